package com.ralnoro.ptc.cdi.odm.codegeneration;

import com.ralnoro.ptc.cdi.odm.ODMBasedTable;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Spec implementation for GenerateODMMappingTables.
 */
public class GenerateODMMappingTablesSpec extends SASCodeSegmentSpec implements GenerateODMMappingTables {

    /** Register the code segment type constant. */
    public static final String CODESEGTYPE = "GenerateODMMappingTables";

    /**
     * Constructor. Sets the code segment type specific to this code segment.
     */
    public GenerateODMMappingTablesSpec() {
        super();
        setCodeSegmentType(CODESEGTYPE);
    }

    
    /**
     * Starts as an empty list, so a new spec passes the null-list check unless a setter stores
     * null.
     */
    private List<ODMBasedTable> tablesToProcess = new ArrayList<ODMBasedTable>();

    /** The name of the table which will be used to map tables in ODM to destination tables. */
    private String tableMappingTable;

    /** The name of the table which will be used to map columns in ODM to destination tables. */
    private String columnMappingTable;
    
    @Override
    public List<ODMBasedTable> getTablesToProcess() {
        return tablesToProcess;
    }

    @Override
    public void setTablesToProcess(List<ODMBasedTable> tablesToProcess) {
        // Stores the caller's list by reference, so later changes the caller makes to it show up
        // here.
        this.tablesToProcess = tablesToProcess;
    }

    @Override
    public String getTableMappingTable() {
    	return tableMappingTable;
    }

    @Override
    public void setTableMappingTable(String tableMappingDataset) {
    	// Stored without any check; emptiness is tested by
    	// GenerateODMMappingTablesImpl.getCompletenessIssues.
    	this.tableMappingTable = tableMappingDataset;
    }
    
    @Override
    public String getColumnMappingTable() {
    	return columnMappingTable;
    }

    @Override
    public void setColumnMappingTable(String columnMappingTable) {
    	this.columnMappingTable = columnMappingTable;
    }
}
