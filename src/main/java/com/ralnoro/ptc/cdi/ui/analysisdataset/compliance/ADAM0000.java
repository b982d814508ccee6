/*
 * Defines a compliance check carrying a message about source variable names that clash with ADAM
 * variables; ComplianceChecker does not list it among its checks.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset.compliance;

import com.ralnoro.ptc.cdi.ui.analysisdataset.GenericVariable;

public class ADAM0000 extends ADAMComplianceCheck {
	private static final String ID = "";
	private static final String MESSAGE = "The source variable's name conflicts with an ADAM variable, use the ADAM variable instead";
	
	public ADAM0000() {
		super(ID, MESSAGE);
	}

	@Override
	public boolean doesCheckPass(GenericVariable gv) {
		// always passes
		return true;
	}
}
