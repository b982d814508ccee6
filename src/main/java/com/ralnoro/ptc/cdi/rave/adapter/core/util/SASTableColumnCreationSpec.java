package com.ralnoro.ptc.cdi.rave.adapter.core.util;

import com.ralnoro.ptc.rave.api.util.SASDataTypes;

/**
 * Describes one column and renders it as a SAS attrib statement.
 */
public class SASTableColumnCreationSpec implements ISASCodeGenerator {
	
	private static final int DEFAULT_NUMERIC_LENGTH = 8;
	private static final int DEFAULT_CHARACTER_LENGTH = 200;
	
	private String name;
	private int length;
	private SASDataTypes dataType;
	private boolean nullable;
	private String description;
	
	private boolean primaryKey;

	/*
	 * For character columns
	 */
	public SASTableColumnCreationSpec(SASDataTypes dataType, String name, int length, boolean nullable, String description) {
		this.dataType = dataType;
		this.name = name;
		// set the correct length depending on the data Type. For numeric columns, the length will always be 8.
		if (SASDataTypes.CHARACTER.equals(dataType))
			this.length = length;
		else
			this.length = DEFAULT_NUMERIC_LENGTH;
		this.nullable = nullable;
		this.description = description;
	}

	/*
	 * For numeric columns that have a blank length (since they're always 8).
	 */
	public SASTableColumnCreationSpec(SASDataTypes dataType, String name, boolean nullable, String description) {
		this.dataType = dataType;
		this.name = name;
		// set the correct length depending on the data Type. For numeric columns, the length will always be 8.
		if (SASDataTypes.CHARACTER.equals(dataType))
			this.length = DEFAULT_CHARACTER_LENGTH;
		else
			this.length = DEFAULT_NUMERIC_LENGTH;
		this.nullable = nullable;
		this.description = description;		
	}
	
	/*
	 * Generate code like:
	 * attrib MEDIDATA_FIELD_12345 length=$8
	 * label='FieldDefinition Description';
	 */
	@Override
	public String getSASCodeSegment() {
		
		StringBuilder sasCode = new StringBuilder();
		
		sasCode.append("attrib ").append(name).append(" length=");
		if(SASDataTypes.CHARACTER.equals(dataType)) {
			sasCode.append('$');
		}
		sasCode.append(length);
		
		sasCode.append('\n');
		// A null description yields the literal label='null', since quoteText returns null.
		sasCode.append("label='" + quoteText(getDescription()) + "'");
		
		sasCode.append(';').append('\n');
		
		return sasCode.toString();
	}

	private static String quoteText(String text) {
		// Single quotes are doubled so the label stays a valid quoted SAS literal.
		return text == null ? null : text.replace("'", "''");
	}

	public String getName() {
		return name;
	}

	public boolean isNullable() {
		return nullable;
	}

	public String getDescription() {
		return description;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
	}

}
