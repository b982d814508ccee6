/*
 * Emits two SAS DATA steps that build mapping datasets from a list of ODMBasedTable objects. One
 * step writes a row per table with its library, name, item group OID and clinical view version,
 * and the other writes a row per column with its owning table, name, type and item OID. A single
 * pass over the tables fills both line lists side by side, and then the table step followed by the
 * column step becomes one raw-code sub-segment. getCompletenessIssues requires both dataset names
 * and a non-null table list, while generation itself treats a null list as empty.
 */
package com.ralnoro.ptc.cdi.odm.codegeneration;

import com.ralnoro.ptc.cdi.odm.ODMBasedColumn;
import com.ralnoro.ptc.cdi.odm.ODMBasedTable;
import com.ralnoro.ptc.cdi.shared.SASUtils;
import com.ralnoro.ptc.cdi.shared.codegeneration.CompositeSASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.RawCodeLinesSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeGeneratorFactory;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This composite code segment creates tables to map the ODM columns to the identified tables and columns in the destination tables. 
 */
public class GenerateODMMappingTablesImpl extends CompositeSASCodeSegment {

    /**
     * Constructor for the specs.
     */
    public GenerateODMMappingTablesImpl(GenerateODMMappingTables specification) {
        // The spec must also extend SASCodeSegmentSpec, as GenerateODMMappingTablesSpec does, or
        // this cast fails at construction.
        super((SASCodeSegmentSpec) specification);
    }

    /**
     * Generate the sub-segments for the code segment.
     */ 
    @Override
    protected void generateSubSegments() {
        // Base generation runs before the single raw-code sub-segment is added at the end.
        super.generateSubSegments();
        SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();
        SASCodeSegment codeSegment = null;
        

        // Get the spec.
        GenerateODMMappingTables spec = (GenerateODMMappingTables)getSpecification();
        List<String> generatedCode = new ArrayList<String>();

        // Utilities bound to the code segment prefs.
        SASUtils sasUtils = new SASUtils(getSasCodePrefs());
        
        // get the indent string.
        String singleIndent = sasUtils.getSingleIndent();
        
        String tableMappingDSname = spec.getTableMappingTable();
        String columnMappingDSname = spec.getColumnMappingTable();

        // Get the list of tables to process.
        List<ODMBasedTable> tablesToProcess = spec.getTablesToProcess();
        // With a null or empty list both DATA steps contain only their LENGTH statements and no
        // assignments or OUTPUT statements.
        if(tablesToProcess == null) { tablesToProcess = new ArrayList<ODMBasedTable>(); }

        Iterator<ODMBasedTable> itTables = tablesToProcess.iterator();
        ODMBasedTable odmBasedTable = null;
        String tableName = null;
        String libref = null;
        String itemGroupDefOID = null;
        String clinicalViewVersion = null;
        
        
        List<String> tempTableCode = null;
        
        Iterator<ODMBasedColumn> itColumns = null;
        ODMBasedColumn odmBasedColumn = null;
        
        List<String> tempColumnCode = null;
       
        
        
        tempTableCode = new ArrayList<String>();
        tempTableCode.add("");
        tempTableCode.add("data " + tableMappingDSname + ";");
        // Declaring lengths before any assignment fixes each character variable at 200 bytes
        // instead of the length of the first literal assigned, so a later, longer value is not cut
        // short.
        tempTableCode.add(singleIndent + "length library $200 table $200 itemGroupDefOID $200 clinicalViewVersion $200;");
       
        tempColumnCode = new ArrayList<String>();
        tempColumnCode.add("");
        tempColumnCode.add("data " + columnMappingDSname + ";");
        // type is one byte wide, so only the first character of a longer column type is stored.
        tempColumnCode.add(singleIndent + "length table $200 column $200 type $1 itemDefOID $200 ;");
        
        

        while (itTables.hasNext()) {
        	odmBasedTable = itTables.next();
        	tableName = odmBasedTable.getMemname();
        	libref = odmBasedTable.getLibref();
        	itemGroupDefOID  = odmBasedTable.getItemGroupDefOID();
        	clinicalViewVersion = odmBasedTable.getClinicalViewVersion();
            
            // Values are inserted between double quotes exactly as returned, so SAS resolves any
            // macro references they contain.
            tempTableCode.add(singleIndent + "library=\"" + libref + "\";");
            tempTableCode.add(singleIndent + "table=\"" + tableName + "\";");
            tempTableCode.add(singleIndent + "itemGroupDefOID=\"" + itemGroupDefOID + "\";");
            tempTableCode.add(singleIndent + "clinicalViewVersion=\"" + clinicalViewVersion + "\";");
            // An explicit OUTPUT writes one row per table.
            tempTableCode.add(singleIndent + "output;");
            // Blank lines separate table blocks only between tables, never after the last one.
            if (itTables.hasNext()) tempTableCode.add("");

            // Process each column.
            itColumns = odmBasedTable.getColumns().iterator();
            while(itColumns.hasNext()) {
            	odmBasedColumn = itColumns.next();

                tempColumnCode.add(singleIndent + "table=\"" + tableName + "\";");
            	tempColumnCode.add(singleIndent + "column=\"" + odmBasedColumn.getName() + "\";");
            	tempColumnCode.add(singleIndent + "type=\"" + odmBasedColumn.getType() + "\";");
            	tempColumnCode.add(singleIndent + "itemDefOID=\"" + odmBasedColumn.getItemDefOID() + "\";");
                tempColumnCode.add(singleIndent + "output;");
       
            	if(itColumns.hasNext()) tempColumnCode.add("");
            }
            
        }
        // Both steps are closed only after the loop, because the table rows and column rows were
        // built side by side.
        tempTableCode.add("run;");
        tempTableCode.add("");
        tempColumnCode.add("run;");
        tempColumnCode.add("");

        // The table mapping step is emitted before the column mapping step.
        generatedCode.addAll(tempTableCode);
        generatedCode.addAll(tempColumnCode);
        // Generate the raw code for the mapping tables.
        RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
        codeSpec.setCodeLines(generatedCode);
        codeSegment = factory.createSASCodeSegment(codeSpec, getSasCodePrefs());
        addSubSegment(codeSegment);
    }

    /**
     * Checks to make sure that the required specifications have been made.
     */
    @Override
    public List<String> getCompletenessIssues()
    {
        List<String> issues = new ArrayList<String>();

        // Get the spec.
        GenerateODMMappingTables spec = (GenerateODMMappingTables)getSpecification();

        // Ensure the table mapping name is present.
        if(spec.getTableMappingTable() == null || spec.getTableMappingTable().equals("")) {
            issues.add("The table mapping name must be provided.");
        }
        
        // Ensure the column mapping name is present.
        if(spec.getColumnMappingTable() == null || spec.getColumnMappingTable().equals("")) {
            issues.add("The column mapping name must be provided.");
        }
        
        // Ensure the list of tables is present.
        if(spec.getTablesToProcess() == null) { issues.add("The list of tables to process is missing."); }
           
        return issues;
    }

    
}
