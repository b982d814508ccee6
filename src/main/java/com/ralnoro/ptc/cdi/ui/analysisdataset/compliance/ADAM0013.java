/*
 * Flags variables whose name is longer than eight characters; ComplianceChecker runs it on each
 * variable and collects it when the test returns false.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset.compliance;

import com.ralnoro.ptc.cdi.ui.analysisdataset.GenericVariable;

public class ADAM0013 extends ADAMComplianceCheck {
	private static final String ID = "ADAM0013";
	private static final String MESSAGE = "The length of a variable name exceeds 8 characters";
	private static final int NAME_LENGTH = 8;
	
	public ADAM0013() {
		super(ID, MESSAGE);
	}

	@Override
	public boolean doesCheckPass(GenericVariable gv) {
		// The limit is inclusive: "AVALCAT1" (8 characters) passes, "AVALCAT10" (9) fails.
		return (gv.getName().length() <= NAME_LENGTH);
	}
}
