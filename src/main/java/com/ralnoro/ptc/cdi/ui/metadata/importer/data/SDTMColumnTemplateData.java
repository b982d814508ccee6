package com.ralnoro.ptc.cdi.ui.metadata.importer.data;

/**
 * This class defines the fields of an SDTM column template.
 */
public class SDTMColumnTemplateData extends ColumnTemplateData {
	/** variable origin */
	public String origin;
	
	/** variable method */
	public String method;
}
