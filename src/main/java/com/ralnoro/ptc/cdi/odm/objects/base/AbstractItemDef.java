package com.ralnoro.ptc.cdi.odm.objects.base;

import com.ralnoro.ptc.cdi.api.objects.enums.ODMDataTypes130;

/**
 * A column definition in a define file (ODM ItemDef). Filled by the define reader.
 */
public abstract class AbstractItemDef {

	/**
	 * Strings default to empty and the data type to TEXT. The getters therefore return "" rather
	 * than null for anything the define reader did not set.
	 */
	protected String oid = "";
	protected String name = "";
	protected String label = "";
	protected ODMDataTypes130 dataType = ODMDataTypes130.TEXT;
	/** -1 when the define file gives no length. */
	protected int length = -1;
	protected String codeListOID = "";
	protected String origin = "";
	protected String displayFormat = "";
	protected String comment = "";

	public String getOid() {
		return oid;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public ODMDataTypes130 getDataType() {
		return dataType;
	}

	public int getLength() {
		return length;
	}

	public String getCodeListOID() {
		return codeListOID;
	}

	public String getOrigin() {
		return origin;
	}

	public String getDisplayFormat() {
		return displayFormat;
	}

	public String getComment() {
		return comment;
	}
}
