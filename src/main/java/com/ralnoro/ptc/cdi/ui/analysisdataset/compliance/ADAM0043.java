/*
 * Flags variables whose name ends in DTM but which have a null or empty display format.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset.compliance;

import com.ralnoro.ptc.cdi.ui.analysisdataset.GenericVariable;

public class ADAM0043 extends ADAMComplianceCheck {
	private static final String ID = "ADAM0043";
	private static final String MESSAGE = "A variable with a suffix of DTM does not have a SAS date/time format";
	
	public ADAM0043() {
		super(ID, MESSAGE);
	}

	@Override
	public boolean doesCheckPass(GenericVariable gv) {
		String name = gv.getName();
		// A DTM name such as "ADTM" also ends in TM, so ADAM0042 reports the same variable
		// whenever this check fails, since both need only a non-empty format.
		if (!name.endsWith("DTM")) {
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
