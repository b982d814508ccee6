package com.ralnoro.ptc.cdi.ui.analysisdataset.compliance;

import com.ralnoro.ptc.cdi.ui.analysisdataset.GenericVariable;

public class ADAM0016 extends ADAMComplianceCheck {
	private static final String	ID	= "ADAM0016";
	private static final String	MESSAGE	= "The length of a variable label is greater than 40 characters";
	private static final int LABEL_MAX_LENGTH = 40; 
	
	public ADAM0016 () {
		super(ID, MESSAGE);
	}

	/*
	 * This will check whether the given label is no longer than the MAX length.
	 * @see com.ralnoro.ptc.cdi.ui.analysisdataset.compliance.ADAMComplianceCheck#doesCheckPass(com.ralnoro.ptc.cdi.ui.analysisdataset.GenericVariable)
	 * @param gv the incoming candidate to validate against
	 */
	@Override
	public boolean doesCheckPass(GenericVariable gv) {
		String label = gv.getLabel();
		// A null label has no length to measure, so it passes rather than failing the check.
		if(label == null) {
			return true;
		}
		// The limit is inclusive: a label of exactly 40 characters passes and one of 41 fails.
		return (label.length() <= LABEL_MAX_LENGTH);
	}

}
