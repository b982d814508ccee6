package com.ralnoro.ptc.cdi.odm.objects.base;

/**
 * The study of a define file (ODM Study element): its name and description as given in the
 * study's GlobalVariables. Filled by the define reader for the define version it reads.
 */
public abstract class AbstractStudy {

	protected String oid = "";
	protected String name = "";
	protected String description = "";

	public String getOid() {
		return oid;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String toString() {
		// For example, with oid "ST.1" and name "DEMO", a subclass named Study prints "[Study]
		// ST.1 DEMO".
		return "[" + getClass().getSimpleName() + "] " + oid + " " + name;
	}
}
