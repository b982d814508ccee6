package com.ralnoro.ptc.cdi.toolkitinterface;

/**
 * A class to represent a single row in the CST Reference dataset
 * And contains all the information needed to produce that row
 *
 */

public class CstSASReferencesTerminologyRow extends CstSASReferencesRow 
												implements Cloneable 
{
	
	
	/**
	 * Name of the table in Reference Data that contains the codes we are defining in this row
	 */
    private String tableMemName;
    
    /**
     * SAS libname for where the Reference table is
     */
    private String tableSasRef;
    
    /**
     * SAS path to the Reference Table
     */
    private String tableSasPath;
    
	
	public String getTableSasRef() {
		return tableSasRef;
	}

	public void setTableSasRef(String tableSasRef) {
		this.tableSasRef = tableSasRef;
	}

	public String getTableMemName() {
		return tableMemName;
	}

	public void setTableMemName(String tableMemName) {
		this.tableMemName = tableMemName;
	}

	public String getTableSasPath() {
		return tableSasPath;
	}

	public void setTableSasPath(String tableSasPath) {
		this.tableSasPath = tableSasPath;
	}



	/**
	 * The copy is shallow; the three String fields are shared with the original, which is fine
	 * because strings are immutable.
	 */
	@Override
	public Object clone() {
		CstSASReferencesTerminologyRow newObject = null;
		// Relies on the superclass clone returning an instance of this runtime class, so no
		// checked exception needs catching here.
		newObject = (CstSASReferencesTerminologyRow) super.clone();
        return newObject;
	}

}
