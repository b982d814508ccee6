/*
 * Flags variables whose name does not begin with a letter, judged only by its first character.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset.compliance;

import com.ralnoro.ptc.cdi.ui.analysisdataset.GenericVariable;

public class ADAM0014 extends ADAMComplianceCheck {
	private static final String ID = "ADAM0014";
	private static final String MESSAGE = "A variable name does not start with an English letter (A-Z, a-z)";
	
	public ADAM0014() {
		super(ID, MESSAGE);
	}

	@Override
	public boolean doesCheckPass(GenericVariable gv) {
		// An empty name makes charAt(0) throw StringIndexOutOfBoundsException instead of returning
		// false.
		char firstChar = gv.getName().charAt(0);
		return (Character.isLetter(firstChar));
	}
}
