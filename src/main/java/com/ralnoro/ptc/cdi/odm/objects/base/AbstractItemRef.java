package com.ralnoro.ptc.cdi.odm.objects.base;

/**
 * A column reference of a table in a define file (ODM ItemRef): which column, whether it is
 * mandatory, its role and the method that derives it. Filled by the define reader.
 */
public abstract class AbstractItemRef {

	protected String itemOid = "";
	/**
	 * Defaults to false, so a reference without a mandatory flag reads as not mandatory.
	 */
	protected boolean mandatory;
	protected String role = "";
	protected String roleCodeListOID = "";
	protected String methodOID = "";
	/** The key sequence given on the reference (define 2.0), or -1 when none is given. */
	protected int keySequence = -1;

	public String getItemOid() {
		return itemOid;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public String getRole() {
		return role;
	}

	public String getRoleCodeListOID() {
		return roleCodeListOID;
	}

	public String getMethodOID() {
		return methodOID;
	}

	public int getKeySequence() {
		return keySequence;
	}
}
