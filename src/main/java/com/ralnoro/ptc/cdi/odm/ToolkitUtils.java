/*
 * Builds SAS program text as Java strings for setting up and filling a SAS references table. Each
 * method collects lines in a list and joins them with SASUtils.convertCodeLinesToString, using a
 * SASUtils made from the one SASCodePrefs created in the constructor.
 * setRecordsToInsertInSASReferencesTable turns a SASReferencesTableProperties into a values(...)
 * clause, and addRecordsToSASReferencesTable wraps such text in a proc sql insert. The other
 * methods emit single macro calls, a default-version lookup and a startup options line, with
 * arguments concatenated as given.
 */
package com.ralnoro.ptc.cdi.odm;

import com.ralnoro.ptc.cdi.shared.SASCodeGeneratorProperties;
import com.ralnoro.ptc.cdi.shared.SASCodePrefs;
import com.ralnoro.ptc.cdi.shared.SASUtils;

import java.util.ArrayList;
import java.util.List;

public class ToolkitUtils {
	/**
	 * Shared by every method; each call builds its own SASUtils from these preferences.
	 */
	private SASCodePrefs sasPrefs = null;
	
	public ToolkitUtils()
	{
		sasPrefs = new SASCodePrefs();
	}
	
	public String addRecordsToSASReferencesTable(SASCodeGeneratorProperties props, String recordsToAdd)
	{
		List<String> generatedCode = new ArrayList<String>();
		SASUtils sasUtils = new SASUtils(sasPrefs);
		boolean isComplete = true;
				
		String workTableLibref = "work";
		String sasReferenceTableName = "sasReferences";
		
		//Ensure that props is the correct type of object
		if(!(props instanceof SASReferencesTableProperties)){
			// For the wrong properties type the result is only a SAS comment line, so the
			// generated program runs but inserts nothing.
			isComplete = false;
			generatedCode.add("* Properties object was not of the correct type to generate code;");
		}

		if(isComplete){
			String singleIndent = sasUtils.getSingleIndent();
			
			generatedCode.add("");
			generatedCode.add("proc sql;");
			// The target is always work.sasReferences; props is used only for the type check, not
			// for naming the table.
			generatedCode.add(singleIndent + "insert into " + workTableLibref + '.' + sasReferenceTableName);
			// Inserted verbatim, so it must already be one or more values(...) clauses, such as
			// the output of setRecordsToInsertInSASReferencesTable.
			generatedCode.add(recordsToAdd);
			// Ends the insert statement after the last values clause.
			generatedCode.add(";\n");
			generatedCode.add("quit;run;");
		}
		
		return (sasUtils.convertCodeLinesToString(generatedCode));
	}
	
	public String setRecordsToInsertInSASReferencesTable(SASReferencesTableProperties props)
	{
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
		String path = null;
		String memname = null;
		String comment = null;
		// Overwritten from props whenever a values clause is emitted, so this default never
		// reaches the output.
		int order = 1;
		
		//Ensure that props is the correct type of object
		if(!(props instanceof SASReferencesTableProperties)){
			// The parameter is already typed, so this branch is taken only when props is null,
			// giving a SAS comment line instead of a NullPointerException.
			isComplete = false;
			insertRowsCode.add("* Properties object was not of the correct type to generate code;");
		}else{
			sasRefTableProps = props;
			standard = sasRefTableProps.getStandard();
			standardversion = sasRefTableProps.getStandardVersion();
			type = sasRefTableProps.getType();
			subtype = sasRefTableProps.getSubType();
			sasRef = sasRefTableProps.getSasRef();
			reftype = sasRefTableProps.getRefType();
			path = sasRefTableProps.getPath();
			memname = sasRefTableProps.getMemName();
			order = sasRefTableProps.getOrder();
			comment = sasRefTableProps.getComment();
		}

		if(isComplete){
			// Column order is standard, standardversion, type, subtype, sasref, reftype, path,
			// order, memname, comment; only order is unquoted, so order 3 yields 3 , "memname". A
			// null getter value appears as the text null inside quotes.
			insertRowsCode.add(singleIndent + singleIndent + "values (" + 
					"\"" + standard + "\", " + 
					"\"" + standardversion + "\", " +
					"\"" + type + "\", " +
					"\"" + subtype + "\", " +
					"\"" + sasRef + "\", " +
					"\"" + reftype + "\", " + 
					" \"" + path + "\", " + 
					order + " , "+
					"\"" + memname + "\", " +
					"\"" + comment + "\")");
		}
		
		return (sasUtils.convertCodeLinesToString(insertRowsCode));
	}
	
	public String addSetStandardProperties(String standard, String subtype)
	{
		List<String> generatedCode = new ArrayList<String>();
		SASUtils sasUtils = new SASUtils(sasPrefs);
		
		generatedCode.add("%cst_setStandardProperties(_cstStandard=" + standard + ", _cstSubType=" + subtype + ");");
		
		return (sasUtils.convertCodeLinesToString(generatedCode));	
	}
	
	public String addCreateDS(String standard, String type, String subtype, String outputDS)
	{
		List<String> generatedCode = new ArrayList<String>();
		SASUtils sasUtils = new SASUtils(sasPrefs);
		
		generatedCode.add("%cst_createds(_cstStandard=" + standard + ", " + "_cstType=" + type + ", " + "_cstSubType=" + subtype + ", _cstOutputDS=" + outputDS + ");");
		
		return (sasUtils.convertCodeLinesToString(generatedCode));
	}
	
	public String addInsertStandardSASRefs(String sasRef, String outputDS)
	{
		List<String> generatedCode = new ArrayList<String>();
		SASUtils sasUtils = new SASUtils(sasPrefs);
		
		generatedCode.add("%cst_insertStandardSASRefs(_cstSASReferences=" + sasRef + ", _cstOutputDS=" + outputDS + ");");
		
		return (sasUtils.convertCodeLinesToString(generatedCode));
	}
	
	public String addDefaultVersionForStandard(String standard, String mvar)
	{
		List<String> generatedCode = new ArrayList<String>();
		SASUtils sasUtils = new SASUtils(sasPrefs);
		
		// Writes the standard's references to a scratch dataset __dv, which the following steps
		// read and then delete.
		generatedCode.add("%cst_getStandardSASReferences(_cstStandard=" + standard + ", _cstOutputDS=__dv);");
		generatedCode.add("DATA _NULL_;");
		generatedCode.add("set __dv;");
		// CALL SYMPUTX runs once per row of __dv, so the macro variable ends up holding the last
		// row's standardversion.
		generatedCode.add("CALL SYMPUTX('" + mvar + "', standardversion);");
		generatedCode.add("run;");
		// Removes the scratch dataset so repeated calls do not leave or reuse it.
		generatedCode.add("proc datasets nolist; delete __dv; run; quit;");
		
		return (sasUtils.convertCodeLinesToString(generatedCode));
	}
	
	public String addStartupTransformCode()
	{
		List<String> generatedCode = new ArrayList<String>();
		SASUtils sasUtils = new SASUtils(sasPrefs);
		
		generatedCode.add("options nomprint nosyntaxcheck;");	
		
		return (sasUtils.convertCodeLinesToString(generatedCode));
		}

}
