package com.ralnoro.ptc.cdi.odm.codegeneration;

import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

/**
 * 
 * The specification that holds the parameters for calculating the asOfDateTime
 * of a table from the ODM log table.
 * 
 *
 */
public class CalcAsOfDatetimeFromODMLogSpec extends SASCodeSegmentSpec 
implements CalcAsOfDatetimeFromODMLog{

	/** The code segment type.  */
	public static final String CODESEGTYPE = "CalcAsOfDatetimeFromODMLog"; //$NON-NLS-1$
	/** The log table name. */
	private String odmLogTable;
	/** The table to check.  */
	private String tableToCalculate;
	/** The library of the table to check.  */
	private String librefOfTableToCalculate;
	/** The macro variable name.  */
	private String mvAsOfDatetime;

	/**
	 * The type is set here so the factory can map this spec to its segment implementation, and
	 * CODESEGTYPE has to stay matched with that mapping.
	 */
	public CalcAsOfDatetimeFromODMLogSpec() {
		super();
		setCodeSegmentType(CODESEGTYPE);
	}

	@Override
	public String getOdmLogTable() {
		return odmLogTable;
	}

	@Override
	public void setOdmLogTable(String odmLogTable) {
		this.odmLogTable = odmLogTable;
	}

	@Override
	public String getTableToCalculate() {
		return tableToCalculate;
	}

	@Override
	public void setTableToCalculate(String tableToCalculate) {
		this.tableToCalculate = tableToCalculate;
	}

	@Override
	public String getLibrefOfTableToCalculate() {
		return librefOfTableToCalculate;
	}

	@Override
	public void setLibrefOfTableToCalculate(String libref) {
		this.librefOfTableToCalculate = libref;
	}


	@Override
	public String getMvAsOfDatetime() {
		return mvAsOfDatetime;
	}

	@Override
	public void setMvAsOfDatetime(String mvAsOfDatetime) {
		this.mvAsOfDatetime = mvAsOfDatetime;
	}





}
