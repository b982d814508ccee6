package com.ralnoro.ptc.cdi.odm.codegeneration;

import com.ralnoro.ptc.cdi.odm.ODMBasedTable;

import java.util.List;

/**
 * This interface generates SAS code segments to make datasets that are used to manage the mapping of tables and variables
 * to the columns and types in the source ODM data.
 */
public interface GenerateODMMappingTables {

    /**
     * Each table supplies one row of the table mapping dataset and one row per column of the
     * column mapping dataset.
     */
    public List<ODMBasedTable> getTablesToProcess();

    public void setTablesToProcess(List<ODMBasedTable> tablesToProcess);


    /**
     * Dataset name used verbatim after "data" in generated SAS code.
     */
    public String getTableMappingTable();

    public void setTableMappingTable(String odmBasesTableMappingTable);
    
    public String getColumnMappingTable();

    public void setColumnMappingTable(String odmBasesColumnMappingTable);

}
