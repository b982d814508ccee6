/*
 * Builds a single raw SAS code segment that prepares a SASReferences dataset for the CDISC-ODM
 * standard and then runs the ODM read macro. getCompletenessIssues checks that the spec supplies
 * the SASReferences and results dataset names and librefs. generateSubSegments then collects code
 * lines in a fixed order: toolkit startup and standard initialization, the WORK path saved in the
 * local macro variable _cdiwrk, global macro variables naming the SASReferences dataset, creation
 * of that dataset, one inserted row per reference, and finally allocation and the read. Every line
 * goes into one list, which becomes the only sub-segment this class adds.
 */
package com.ralnoro.ptc.cdi.odm.codegeneration;

import com.ralnoro.ptc.cdi.odm.SASReferencesTableProperties;
import com.ralnoro.ptc.cdi.odm.ToolkitUtils;
import com.ralnoro.ptc.cdi.shared.SASUtils;
import com.ralnoro.ptc.cdi.shared.codegeneration.CompositeSASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.GetWorkLibPathToMacroVarSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.RawCodeLinesSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeGeneratorFactory;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASMacroVarScope;
import com.ralnoro.ptc.cdi.shared.codegeneration.SetMacroVariableSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Composite segment driven by a GenerateCSTCode spec; its output is one RawCodeLinesSpec
 * sub-segment produced by generateSubSegments.
 */
public class GenerateCSTCodeImpl extends CompositeSASCodeSegment {

	public GenerateCSTCodeImpl(GenerateCSTCode specification) {
		// The spec must also be a SASCodeSegmentSpec, as GenerateCSTCodeSpec is; any other
		// GenerateCSTCode implementation fails this cast when the object is constructed.
		super((SASCodeSegmentSpec) specification);
	}

	@Override
	public List<String> getCompletenessIssues() {
		// An empty returned list means the spec is complete; each problem adds one message.
		List<String> issues = new ArrayList<String>();
		GenerateCSTCode spec = (GenerateCSTCode) getSpecification();

        // Validate the CST SASReferences dataset name and path.
		if(spec.getSasReferencesDatasetName() == null) issues.add("The CST SASReferences dataset name must be supplied.");
		else if(!SASUtils.isValidSASName(spec.getSasReferencesDatasetName())) issues.add("The CST SASReferences dataset name is invalid.");
		// The else-if above only tests the name's validity when a name exists, so a missing name
		// gives one message rather than two; the libref itself is only checked for null and never
		// passed through isValidSASName.
		if(spec.getSASReferencesLibref() == null) issues.add("The path for the CST SASReferences dataset must be supplied.");
		
		// Validate the CST Results dataset name and path.
		if(spec.getCSTResultsDatasetName() == null) issues.add("The CST Results dataset name must be supplied.");
		else if (!SASUtils.isValidSASName(spec.getCSTResultsDatasetName())) issues.add("The CST Results dataset name is invalid.");
		if(spec.getCSTResultsLibref() == null) issues.add("The path for the CST Results dataset must be supplied.");
		
		return issues;
	}

	@Override
	public void generateSubSegments() {
		// Base-class generation runs first; this method's own raw-code sub-segment is added at the
		// very end through addSubSegment.
		super.generateSubSegments();
		GenerateCSTCode spec = (GenerateCSTCode) getSpecification();

		// Factory for creating the sub-segments.
		SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();
		SASCodeSegment codeSegment = null;
		SASCodeSegment tempCodeSegment = null;
		RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
		
		List<String> generatedCode = new ArrayList<String>();
		
		// Helpers for the Toolkit code and the SASReferences rows.
		ToolkitUtils tkUtils = new ToolkitUtils();
		SASReferencesTableProperties sasRefProps = new SASReferencesTableProperties();
		
		StringBuilder tkCode = new StringBuilder();
		StringBuilder sasRefRows = new StringBuilder();		
		
		// Start generating the Toolkit code using ToolkitUtils.
		generatedCode = new ArrayList<String>();
		// Startup code comes first, then the framework and ODM standard properties are
		// initialized, before any macro variable or dataset code that depends on them.
		generatedCode.add(tkUtils.addStartupTransformCode());
		generatedCode.add(tkUtils.addSetStandardProperties("CST-FRAMEWORK","initialize"));
		generatedCode.add(tkUtils.addSetStandardProperties("CDISC-ODM", "initialize"));
				
		// At this point codeSpec has no lines set yet, and the same codeSpec object later receives
		// the full line list before the final segment is created.
		codeSegment = factory.createSASCodeSegment(codeSpec, getSasCodePrefs());
		generatedCode.addAll(codeSegment.getCodeAsList());

		// Store the WORK library path in the _cdiwrk macro variable.
		GetWorkLibPathToMacroVarSpec getWorkLibPathSpec = new GetWorkLibPathToMacroVarSpec();
		getWorkLibPathSpec.setMvWorkLibPath("_cdiwrk");
		// Local scope is enough because _cdiwrk is only resolved later in this same generated
		// code: in _cstSASRefsLoc and in the path column of the WORK-based rows.
		getWorkLibPathSpec.setMvScope(SASMacroVarScope.L);
		codeSegment = factory.createSASCodeSegment(getWorkLibPathSpec, getSasCodePrefs());
		generatedCode.addAll(codeSegment.getCodeAsList());
		
		// Two-level name of the SAS References dataset.
		SetMacroVariableSpec mvarSpec = new SetMacroVariableSpec();
		// Two-level name, for example libref "work" and name "sasrefs" give "work.sasrefs"; it is
		// reused below as the dataset created by addCreateDS.
		String sasref = spec.getSASReferencesLibref()  + '.' + spec.getSasReferencesDatasetName(); 
		
		mvarSpec = new SetMacroVariableSpec();
		mvarSpec.setMacroVariableName("_cstSASRefs");
		mvarSpec.setMacroVariableValue(sasref);
		// Global scope lets the toolkit macros called later read _cstSASRefs regardless of where
		// they run.
		mvarSpec.setMvScope(SASMacroVarScope.G);
		tempCodeSegment = factory.createSASCodeSegment(mvarSpec, getSasCodePrefs());
		generatedCode.addAll(tempCodeSegment.getCodeAsList());

		// Location of the SAS References dataset.
		mvarSpec = new SetMacroVariableSpec();
		mvarSpec = new SetMacroVariableSpec();
		mvarSpec.setMacroVariableName("_cstSASRefsLoc");
		// The value is the literal text "&_cdiwrk", so SAS resolves it to the WORK path only when
		// this statement executes, after _cdiwrk has been set.
		mvarSpec.setMacroVariableValue("&_cdiwrk");
		mvarSpec.setMvScope(SASMacroVarScope.G);
		tempCodeSegment = factory.createSASCodeSegment(mvarSpec, getSasCodePrefs());
		generatedCode.addAll(tempCodeSegment.getCodeAsList());

		// Name of the SAS References dataset.
		mvarSpec = new SetMacroVariableSpec();
		mvarSpec.setMacroVariableName("_cstSASRefsName");
		mvarSpec.setMacroVariableValue(spec.getSasReferencesDatasetName());
		mvarSpec.setMvScope(SASMacroVarScope.G);
		tempCodeSegment = factory.createSASCodeSegment(mvarSpec, getSasCodePrefs());
		generatedCode.addAll(tempCodeSegment.getCodeAsList());
						
		mvarSpec = new SetMacroVariableSpec();
		mvarSpec.setMacroVariableName("_cstStandard");
		mvarSpec.setMacroVariableValue("CDISC-ODM");
		mvarSpec.setMvScope(SASMacroVarScope.G);
		tempCodeSegment = factory.createSASCodeSegment(mvarSpec, getSasCodePrefs());
		generatedCode.addAll(tempCodeSegment.getCodeAsList());
		
		// The reference dataset must exist at the sasref name before the rows are added by
		// addRecordsToSASReferencesTable.
		generatedCode.add(tkUtils.addCreateDS("CST-FRAMEWORK","control","reference", sasref));
		// Loads the default ODM version into _cstStandardVersion; rows below that store
		// "&_cstStandardVersion" depend on this running before them.
		generatedCode.add(tkUtils.addDefaultVersionForStandard("CDISC-ODM","_cstStandardVersion"));
		
		// Populate the SASReferences rows.
		sasRefProps.setStandard("CST-FRAMEWORK");
		sasRefProps.setStandardVersion("");
		sasRefProps.setType("messages");
		sasRefProps.setSubType("");
		sasRefProps.setSasRef("_msg");
		sasRefProps.setRefType("libref");
		sasRefProps.setPath("");
		sasRefProps.setOrder(1);
		sasRefProps.setMemName("");
		sasRefProps.setComment("");
		sasRefRows.append(tkUtils.setRecordsToInsertInSASReferencesTable(sasRefProps));
		
		sasRefProps.setStandard("CDISC-ODM");
		sasRefProps.setStandardVersion("");
		sasRefProps.setType("messages");
		sasRefProps.setSubType("");
		sasRefProps.setSasRef("_odmmsg");
		sasRefProps.setRefType("libref");
		sasRefProps.setPath("");
		// Second messages row, so it gets order 2 after the framework messages row with order 1.
		sasRefProps.setOrder(2);
		sasRefProps.setMemName("");
		sasRefProps.setComment("");
		sasRefRows.append(tkUtils.setRecordsToInsertInSASReferencesTable(sasRefProps));

		sasRefProps.setStandard("CDISC-ODM");
		sasRefProps.setStandardVersion("");
		sasRefProps.setType("autocall");
		sasRefProps.setSubType("");
		sasRefProps.setSasRef("odmcode");
		sasRefProps.setRefType("fileref");
		sasRefProps.setPath("");
		sasRefProps.setOrder(1);
		sasRefProps.setMemName("");
		sasRefProps.setComment("");
		sasRefRows.append(tkUtils.setRecordsToInsertInSASReferencesTable(sasRefProps));

		sasRefProps.setStandard("CDISC-ODM");
		sasRefProps.setStandardVersion("");
		sasRefProps.setType("results");
		sasRefProps.setSubType("results");
		// This results row is the only one filled from the spec, taking its libref and member name
		// from the results settings checked in getCompletenessIssues.
		sasRefProps.setSasRef(spec.getCSTResultsLibref());
		sasRefProps.setRefType("libref");
		sasRefProps.setPath("");
		sasRefProps.setOrder(1);
		sasRefProps.setMemName(spec.getCSTResultsDatasetName());
		sasRefProps.setComment("");
		sasRefRows.append(tkUtils.setRecordsToInsertInSASReferencesTable(sasRefProps));

		sasRefProps.setStandard("CDISC-ODM");
		sasRefProps.setStandardVersion("&_cstStandardVersion");
		sasRefProps.setType("sourcedata");
		sasRefProps.setSubType("");
		// Source data points at the WORK library through the _cdiwrk reference and its resolved
		// path.
		sasRefProps.setSasRef("_cdiwrk");
		sasRefProps.setRefType("libref");
		sasRefProps.setPath("&_cdiwrk");
		sasRefProps.setOrder(1);
		sasRefProps.setMemName("");
		sasRefProps.setComment("");
		sasRefRows.append(tkUtils.setRecordsToInsertInSASReferencesTable(sasRefProps));

		sasRefProps.setStandard("CDISC-ODM");
		sasRefProps.setStandardVersion("");
		sasRefProps.setType("referencemetadata");
		sasRefProps.setSubType("table");
		sasRefProps.setSasRef("refmeta");
		sasRefProps.setRefType("libref");
		sasRefProps.setPath("");
		sasRefProps.setOrder(1);
		sasRefProps.setMemName("");
		sasRefProps.setComment("");
		sasRefRows.append(tkUtils.setRecordsToInsertInSASReferencesTable(sasRefProps));

		sasRefProps.setStandard("CDISC-ODM");
		sasRefProps.setStandardVersion("");
		sasRefProps.setType("referencemetadata");
		sasRefProps.setSubType("column");
		sasRefProps.setSasRef("refmeta");
		sasRefProps.setRefType("libref");
		sasRefProps.setPath("");
		sasRefProps.setOrder(1);
		sasRefProps.setMemName("");
		sasRefProps.setComment("");
		sasRefRows.append(tkUtils.setRecordsToInsertInSASReferencesTable(sasRefProps));

		sasRefProps.setStandard("CDISC-ODM");
		sasRefProps.setStandardVersion("&_cstStandardVersion");
		sasRefProps.setType("externalxml");
		sasRefProps.setSubType("xml");
		sasRefProps.setSasRef("odmxml");
		sasRefProps.setRefType("fileref");
		// &xmlFname is resolved by SAS at run time; it is not set by these generated lines, so it
		// must be defined when the code runs.
		sasRefProps.setPath("&xmlFname");
		sasRefProps.setOrder(1);
		sasRefProps.setMemName("");
		sasRefProps.setComment("");
		sasRefRows.append(tkUtils.setRecordsToInsertInSASReferencesTable(sasRefProps));

		sasRefProps.setStandard("CDISC-ODM");
		sasRefProps.setStandardVersion("&_cstStandardVersion");
		sasRefProps.setType("sourcemetadata");
		sasRefProps.setSubType("table");
		sasRefProps.setSasRef("_cdiwrk");
		sasRefProps.setRefType("libref");
		sasRefProps.setPath("&_cdiwrk");
		sasRefProps.setOrder(1);
		// The table and column source metadata rows differ only in subtype and member name,
		// srcMetaTables here and srcMetaColumns below, both in WORK.
		sasRefProps.setMemName("srcMetaTables");
		sasRefProps.setComment("");
		sasRefRows.append(tkUtils.setRecordsToInsertInSASReferencesTable(sasRefProps));

		sasRefProps.setStandard("CDISC-ODM");
		sasRefProps.setStandardVersion("&_cstStandardVersion");
		sasRefProps.setType("sourcemetadata");
		sasRefProps.setSubType("column");
		sasRefProps.setSasRef("_cdiwrk");
		sasRefProps.setRefType("libref");
		sasRefProps.setPath("&_cdiwrk");
		sasRefProps.setOrder(1);
		sasRefProps.setMemName("srcMetaColumns");
		sasRefProps.setComment("");
		sasRefRows.append(tkUtils.setRecordsToInsertInSASReferencesTable(sasRefProps));
				
		// Add the collected rows to the SASReferences dataset.
		String recordsToAdd = sasRefRows.toString();
		// All collected rows are inserted in one call; the properties object passed along still
		// holds the values of the last row set above.
		generatedCode.add(tkUtils.addRecordsToSASReferencesTable(sasRefProps,recordsToAdd));

		generatedCode.add(tkUtils.addInsertStandardSASRefs("sasreferences","sasreferences"));
		// Setting _cstReallocateSasrefs to 1 before allocation makes the allocation step run
		// against the finished table, after every insert.
		generatedCode.add("%let _cstReallocateSasrefs=1;");
		generatedCode.add("%cstutil_allocatesasreferences;");
		// The read follows allocation, so the librefs and filerefs listed in the table are in
		// place when %odm_read runs.
		generatedCode.add("%odm_read();\n");
		generatedCode.add(tkCode.toString());
		
		codeSpec.setCodeLines(generatedCode);
		// The whole collected list becomes one raw-code segment built with the same code
		// preferences as the other pieces.
		codeSegment = factory.createSASCodeSegment(codeSpec, getSasCodePrefs());
		addSubSegment(codeSegment);
	}
	

}
