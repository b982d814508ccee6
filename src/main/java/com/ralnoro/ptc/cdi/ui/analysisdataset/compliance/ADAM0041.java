/*
 * Flags variables whose name ends in DT but which carry no display format; names with any other
 * ending pass untouched.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset.compliance;

import com.ralnoro.ptc.cdi.ui.analysisdataset.GenericVariable;

public class ADAM0041 extends ADAMComplianceCheck {
	private static final String ID = "ADAM0041";
	private static final String MESSAGE = "A variable with a suffix of DT does not have a SAS Date format";
	
	public ADAM0041() {
		super(ID, MESSAGE);
	}

	@Override
	public boolean doesCheckPass(GenericVariable gv) {
		String name = gv.getName();
		// endsWith is case-sensitive, so "TRTSDT" is tested while "trtsdt" and "ADTM" pass here
		// without the format being read.
		if (!name.endsWith("DT")) {
			return true;
		}
		String format = gv.getDisplayFormat();
		if ((format == null) || format.isEmpty()) {
			return false;
		}
		// any non-empty format is accepted
		return true;
	}
}
