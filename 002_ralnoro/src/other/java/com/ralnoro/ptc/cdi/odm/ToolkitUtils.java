/*
 * Builds short SAS code fragments as strings: each method collects lines in a list and joins them
 * with SASUtils.convertCodeLinesToString, using the default preferences held in sasPrefs. Most
 * methods emit a single macro call with their arguments spliced in unquoted, while
 * addDefaultVersionForStandard emits a small multi-step program.
 * setRecordsToInsertInSASReferencesTable renders a properties object as a values clause, and that
 * output fits the recordsToAdd argument of addRecordsToSASReferencesTable, which wraps it in a
 * PROC SQL insert. The methods keep no state between calls apart from the shared preferences.
 */
package com.ralnoro.ptc.cdi.odm;

import com.ralnoro.ptc.cdi.shared.SASCodeGeneratorProperties;
import com.ralnoro.ptc.cdi.shared.SASCodePrefs;
import com.ralnoro.ptc.cdi.shared.SASUtils;

import java.util.ArrayList;
import java.util.List;

public class ToolkitUtils {
	
	/**
	 * Each method builds a fresh SASUtils from these preferences, so indentation and line joining
	 * always follow them.
	 */
	private SASCodePrefs sasPrefs = null;
			
	/**
	 * Constructor for the ToolkitUtils. Uses default SAS code preferences
	 * for the generated code.
	 */
	public ToolkitUtils(){
		sasPrefs = new SASCodePrefs();
	}

	/**
	 * Generates SAS Code to insert records into the SAS references table.
	 * @param props - The properties which drive the generation logic.
	 * @param recordsToAdd - The values clause of the records to insert.
	 * @return - The generated SAS code to be added to SAS program.
	 */

	public String addRecordsToSASReferencesTable(SASCodeGeneratorProperties props, String recordsToAdd) {
		List<String> generatedCode = new ArrayList<String>();
		
		SASUtils sasUtils = new SASUtils(sasPrefs);
		
		boolean isComplete = true;
		String workTableLibref = "work";
		String sasReferenceTableName = "sasReferences";

		// props is typed as the interface, so any other implementation, or null, yields only a SAS
		// comment line instead of an exception.
		if (!(props instanceof SASReferencesTableProperties)) {
			isComplete = false;
			generatedCode.add("* Properties object was not of the correct type to generate code;");
		}
		
		if (isComplete) {
			String singleIndent = sasUtils.getSingleIndent();
			generatedCode.add("");
			generatedCode.add("proc sql;");
			// The target is fixed as work.sasReferences. recordsToAdd follows on its own line
			// verbatim and must supply the values clause.
			generatedCode.add(singleIndent + "insert into " + workTableLibref + '.' + sasReferenceTableName);
			generatedCode.add(recordsToAdd);
			// This semicolon ends the INSERT statement that the values clause leaves open.
			generatedCode.add(";\n");
			generatedCode.add("quit;run;");
		}
		
		return sasUtils.convertCodeLinesToString(generatedCode);
	}

	public String setRecordsToInsertInSASReferencesTable(SASReferencesTableProperties props) {
		List<String> insertRowsCode = new ArrayList<String>();
		SASUtils sasUtils = new SASUtils(sasPrefs);
		String singleIndent = sasUtils.getSingleIndent();
		
		boolean isComplete = true;
	
		SASReferencesTableProperties sasRefTableProps = null;
		String standard = null;
		String standardversion = null;
		String type = null;
		String subtype = null;
		String sasRef = null;
		String reftype = null;
		String ioType = null;
		String fileType = null;
		String allowOverwrite = null;
		String relpathpref = null;
		String path = null;
		String memname = null;
		String comment = null;
		int order = 1;
		
		// props is already typed as SASReferencesTableProperties, so this test fails only for
		// null, which yields the comment line.
		if (!(props instanceof SASReferencesTableProperties)) {
			isComplete = false;
			insertRowsCode.add("* Properties object was not of the correct type to generate code;");
		} else {
			sasRefTableProps = props;
			standard = sasRefTableProps.getStandard();
			standardversion = sasRefTableProps.getStandardVersion();
			type = sasRefTableProps.getType();
			subtype = sasRefTableProps.getSubType();
			sasRef = sasRefTableProps.getSasRef();
			reftype = sasRefTableProps.getRefType();
			ioType = sasRefTableProps.getIoType();
			fileType = sasRefTableProps.getFileType();
			allowOverwrite = sasRefTableProps.getAllowOverwrite();
			relpathpref = sasRefTableProps.getRelativePathPrefix();
			path = sasRefTableProps.getPath();
			memname = sasRefTableProps.getMemName();
			order = sasRefTableProps.getOrder();
			comment = sasRefTableProps.getComment();
		}

		if (isComplete) {
				// The values follow the table's column order. Every field is double-quoted except
				// order, which is written as a number. A null field becomes the text "null"
				// through string concatenation, so standard "S", version "1.0" and order 3 give
				// values ("S", "1.0", …,  "path", 3 ,  "mem", …).
				insertRowsCode.add(singleIndent + singleIndent +"values (" + 
						"\"" + standard + "\", " + 
						"\"" + standardversion + "\", " + 
						"\"" + type + "\", " +
						"\"" + subtype + "\", " +
						"\"" + sasRef + "\", " +
						"\"" + reftype + "\", " +
						"\"" + ioType + "\", " +
						"\"" + fileType + "\", " +
						"\"" + allowOverwrite + "\", " +
						"\"" + relpathpref + "\", " +
						" \"" + path + "\", " +
						order + " , " +
						" \"" + memname + "\", " + 
						"\"" + comment + "\")"
						);	
	} 

    // Returns the single values line, or the comment line when props is null.
    return sasUtils.convertCodeLinesToString(insertRowsCode);
	}

	/**
	 * Generates SAS Code to set the standard properties.
	 * @param standard - The standard whose properties are set.
	 * @param subtype - The subtype of the standard properties.
	 * @return - The generated SAS code to be added to SAS program.
	 */

	public String addSetStandardProperties(String standard, String subtype) {
		List<String> generatedCode = new ArrayList<String>();
		
		SASUtils sasUtils = new SASUtils(sasPrefs);

		// standard and subtype are inserted as unquoted macro parameters, so they must already be
		// valid macro argument text.
		generatedCode.add("%cst_setStandardProperties(_cstStandard=" + standard + ", _cstSubType=" + subtype + ");");
		
		return sasUtils.convertCodeLinesToString(generatedCode);
	}

	public String addCreateDS(String standard, String type, String subtype, String outputDS) {
		List<String> generatedCode = new ArrayList<String>();
		
		SASUtils sasUtils = new SASUtils(sasPrefs);
		
		// The output data set is created from the template selected by standard, type and subtype.
		generatedCode.add("%cst_createdsfromtemplate(_cstStandard=" + standard + ", _cstType=" + type + ", _cstSubType=" + subtype + ", _cstOutputDS=" + outputDS + ");");

		return sasUtils.convertCodeLinesToString(generatedCode);
	}
	
	public String addInsertStandardSASRefs(String sasRef, String outputDS) {
		
		List<String> generatedCode = new ArrayList<String>();
		
		SASUtils sasUtils = new SASUtils(sasPrefs);
		
		// Inserts the standard's SAS references into the named output data set.
		generatedCode.add("%cst_insertStandardSASRefs(_cstSASReferences=" + sasRef + ", _cstOutputDS=" + outputDS + ");");
		
		return sasUtils.convertCodeLinesToString(generatedCode);
	}
	
	public String addDefaultVersionForStandard(String standard, String mvar) {
		
		List<String> generatedCode = new ArrayList<String>();
		
		SASUtils sasUtils = new SASUtils(sasPrefs);
		
		// __dv is a temporary work data set holding the standard's references; it is deleted at
		// the end.
		generatedCode.add("%cst_getStandardSASReferences(_cstStandard=" + standard + ", _cstOutputDS=__dv);");
		generatedCode.add("DATA _NULL_;");
		generatedCode.add("set __dv;");
		// CALL SYMPUTX runs once per row, so when __dv has several rows the last row's
		// standardversion wins.
		generatedCode.add("CALL SYMPUTX('" + mvar + "', standardversion);");
		generatedCode.add("run;");
		// Deleting __dv afterwards keeps the temporary table from lingering in the work library.
		generatedCode.add("proc datasets nolist; delete __dv; run; quit;");
		
		return sasUtils.convertCodeLinesToString(generatedCode);
	}

	/**
	 * Adds the transform startup code.
	 * @return - The generated SAS code to be added to SAS program, before generating the transform.
	 */
	public String addStartupTransformCode() {
		List<String> generatedCode = new ArrayList<String>();
		
		SASUtils sasUtils = new SASUtils(sasPrefs);
		// nomprint stops macro-generated statements from being echoed to the log. nosyntaxcheck
		// keeps SAS from switching to syntax-check mode after an error.
		generatedCode.add("options nomprint nosyntaxcheck;");

		return sasUtils.convertCodeLinesToString(generatedCode);
		
	}

}
