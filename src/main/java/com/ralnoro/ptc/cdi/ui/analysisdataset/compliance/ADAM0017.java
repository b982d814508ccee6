/*
 * Flags variables whose length, as returned by getLength, exceeds 200.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset.compliance;

import com.ralnoro.ptc.cdi.ui.analysisdataset.GenericVariable;

public class ADAM0017 extends ADAMComplianceCheck {
	private static final String ID = "ADAM0017";
	private static final String MESSAGE = "ADaM character variables must be no more than 200 characters in length";
	private static final int VALUE_MAX_LENGTH = 200;
	
	public ADAM0017() {
		super(ID, MESSAGE);
	}

	@Override
	public boolean doesCheckPass(GenericVariable gv) {
		// Inclusive bound: a length of 200 passes and 201 fails; zero and negative values also
		// pass.
		return (gv.getLength() <= VALUE_MAX_LENGTH);
	}
}
