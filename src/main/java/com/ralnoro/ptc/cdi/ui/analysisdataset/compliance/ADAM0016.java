/*
 * Flags variables whose label is longer than forty characters.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset.compliance;

import com.ralnoro.ptc.cdi.ui.analysisdataset.GenericVariable;

public class ADAM0016 extends ADAMComplianceCheck {
	private static final String ID = "ADAM0016";
	private static final String MESSAGE = "The length of a variable label is greater than 40 characters";
	private static final int LABEL_MAX_LENGTH = 40;
	
	public ADAM0016() {
		super(ID, MESSAGE);
	}

	@Override
	public boolean doesCheckPass(GenericVariable gv) {
		// The limit is inclusive: a 40-character label passes and a 41-character one fails.
		return (gv.getLabel().length() <= LABEL_MAX_LENGTH);
	}
}
