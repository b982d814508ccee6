/*
 * Flags variables whose name ends in TM but which have a null or empty display format.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset.compliance;

import com.ralnoro.ptc.cdi.ui.analysisdataset.GenericVariable;

public class ADAM0042 extends ADAMComplianceCheck {
	private static final String ID = "ADAM0042";
	private static final String MESSAGE = "A variable with a suffix of TM does not have a SAS Time format";
	
	public ADAM0042() {
		super(ID, MESSAGE);
	}

	@Override
	public boolean doesCheckPass(GenericVariable gv) {
		String name = gv.getName();
		// Names ending in DTM also end in TM, so "ADTM" is tested both here and by ADAM0043; both
		// accept the same formats and so agree.
		if (!name.endsWith("TM")) {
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
