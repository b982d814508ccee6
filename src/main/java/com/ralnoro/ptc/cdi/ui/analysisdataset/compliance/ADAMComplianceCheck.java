package com.ralnoro.ptc.cdi.ui.analysisdataset.compliance;

import com.ralnoro.ptc.cdi.ui.analysisdataset.GenericVariable;

/**
 * Base class for every rule; the ID and message are fixed at construction and never change
 * afterwards.
 */
public abstract class ADAMComplianceCheck {
	private String checkId;
	private String message;
	
	protected ADAMComplianceCheck(String id, String msg) {
		checkId = id;
		message = msg;
	}
	
	/**
	 * Unique ID of the check
	 * @return
	 */
	public String getCheckID() {
		return checkId;
	}
	
	/**
	 * Message describing the check's failure
	 * @return
	 */
	public String getMessage() {
		return message;
	}
	
	/**
	 * Runs the check to see if the variable is valid
	 * @param gv
	 * @return true if the variable passes the compliance check
	 */
	public abstract boolean doesCheckPass(GenericVariable gv);
}
