/*
 * Generates SAS code that prepares a CST toolkit run for the CDISC-ODM standard and then calls
 * %odm_read. getCompletenessIssues checks the specification's SASReferences and results dataset
 * names and librefs, the four values generateSubSegments reads. Generation appends, in order,
 * toolkit startup and standard-property code, and a macro variable holding the work library path.
 * Next come global macro variables naming the SASReferences dataset, creation of that dataset, ten
 * reference rows, reallocation and the read call. Order matters because later lines refer to macro
 * variables set earlier, such as _cdiwrk and _cstStandardVersion.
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
import com.ralnoro.ptc.cdi.shared.codegeneration.SASMacroVarScope;
import com.ralnoro.ptc.cdi.shared.codegeneration.SetMacroVariableSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides the implementation for the GenerateCSTCode class.
 */
public class GenerateCSTCodeImpl extends CompositeSASCodeSegment {

    public GenerateCSTCodeImpl(final GenerateCSTCode specification) {
        super(specification);
    }

    /**
     * Validate the contents of the specification class.
     * 
     * @return list of any problems encountered
     */
    @Override
    public List<String> getCompletenessIssues() {
        // Each dataset name gets at most one message: missing, or present but not a valid SAS
        // name. Librefs are checked only for null, so an empty libref passes.
        final List<String> issues = new ArrayList<>();
        final GenerateCSTCode spec = (GenerateCSTCode) this.getSpecification();

        // validation of the various specification attributes goes here.
        if (spec.getSasReferencesDatasetName() == null) {
            issues.add("The CST SASReferences dataset name must be supplied."); //$NON-NLS-1$
        } else if (!SASUtils.isValidSASName(spec.getSasReferencesDatasetName())) {
            issues.add("The CST SASReferences dataset name is invalid."); //$NON-NLS-1$
        }

        // The value checked is the libref that generateSubSegments joins to the SASReferences
        // dataset name.
        if (spec.getSASReferencesLibref() == null) {
            issues.add("The path for the CST SASReferences dataset must be supplied."); //$NON-NLS-1$
        }
        if (spec.getCSTResultsDatasetName() == null) {
            issues.add("The CST Results dataset name must be supplied."); //$NON-NLS-1$
        } else if (!SASUtils.isValidSASName(spec.getCSTResultsDatasetName())) {
            issues.add("The CST Results dataset name is invalid."); //$NON-NLS-1$
        }
        // The results libref and dataset name become the sasref and member name of the results row
        // in the SASReferences table.
        if (spec.getCSTResultsLibref() == null) {
            issues.add("The path for the CST Results dataset must be supplied."); //$NON-NLS-1$
        }

        return issues;
    }

    /*
     * @see com.ralnoro.ptc.cdi.shared.codegeneration.CompositeSASCodeSegment#
     * generateSubSegments ()
     */
    @Override
    public void generateSubSegments() {
        // Base-class generation runs before this segment builds its own lines.
        super.generateSubSegments();
        final GenerateCSTCode spec = (GenerateCSTCode) this.getSpecification();
        final SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();
        SASCodeSegment codeSegment = null;
        SASCodeSegment tempCodeSegment = null;
        RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
        List<String> generatedCode = new ArrayList<>();
        
        // add the cst reference file information to the sas references using the standard cst toolkit.
        
        ToolkitUtils tkUtils = new ToolkitUtils();
        SASReferencesTableProperties sasRefProps = new SASReferencesTableProperties();
        StringBuilder tkCode = new StringBuilder();
        StringBuilder sasRefRows = new StringBuilder();
        
        generatedCode = new ArrayList<>();
        
        // Toolkit setup comes first: startup code, then standard properties initialised for
        // CST-FRAMEWORK and then CDISC-ODM, before any macro variable or reference row below.
        generatedCode.add(tkUtils.addStartupTransformCode());
        generatedCode.add(tkUtils.addSetStandardProperties("CST-FRAMEWORK", "initialize"));
        generatedCode.add(tkUtils.addSetStandardProperties("CDISC-ODM", "initialize"));

        codeSegment = factory.createSASCodeSegment(codeSpec, this.getSasCodePrefs());
        generatedCode.addAll(codeSegment.getCodeAsList());

        // create a work library path macro variable
        final GetWorkLibPathToMacroVarSpec getWorkLibPathSpec = new GetWorkLibPathToMacroVarSpec();
        // The work library path goes into _cdiwrk with local scope; later lines refer to it as
        // &_cdiwrk, so this segment must come before them.
        getWorkLibPathSpec.setMvWorkLibPath("_cdiwrk"); //$NON-NLS-1$
        getWorkLibPathSpec.setMvScope(SASMacroVarScope.L);
        codeSegment = factory.createSASCodeSegment(getWorkLibPathSpec, this.getSasCodePrefs());
        generatedCode.addAll(codeSegment.getCodeAsList());

        // now add mvars that define the cst reference table.
        // they are all global mvars.
        
        SetMacroVariableSpec mvarSpec = new SetMacroVariableSpec();
        
        // For libref mylib and dataset name sasrefs this gives mylib.sasrefs, used both for
        // _cstSASRefs and as the dataset created below. A null part would become the text null,
        // the case getCompletenessIssues reports.
        String sasref = spec.getSASReferencesLibref() + "." + spec.getSasReferencesDatasetName();
        
        mvarSpec = new SetMacroVariableSpec();
        // _cstSASRefs holds the full libref.dataset reference, while _cstSASRefsLoc and
        // _cstSASRefsName below hold the location and the bare name separately.
        mvarSpec.setMacroVariableName("_cstSASRefs");
        mvarSpec.setMacroVariableValue(sasref);
        mvarSpec.setMvScope(SASMacroVarScope.G);
        tempCodeSegment = factory.createSASCodeSegment(mvarSpec, this.getSasCodePrefs());
        generatedCode.addAll(tempCodeSegment.getCodeAsList());
        
        
        mvarSpec = new SetMacroVariableSpec();
        mvarSpec = new SetMacroVariableSpec();
        mvarSpec.setMacroVariableName("_cstSASRefsLoc");
        // The value refers to the work path macro variable created above, so the SASReferences
        // location is the work library path.
        mvarSpec.setMacroVariableValue("&_cdiwrk");
        mvarSpec.setMvScope(SASMacroVarScope.G);
        tempCodeSegment = factory.createSASCodeSegment(mvarSpec, this.getSasCodePrefs());
        generatedCode.addAll(tempCodeSegment.getCodeAsList());
        
        mvarSpec = new SetMacroVariableSpec();
        mvarSpec.setMacroVariableName("_cstSASRefsName");
        mvarSpec.setMacroVariableValue(spec.getSasReferencesDatasetName());
        mvarSpec.setMvScope(SASMacroVarScope.G);
        tempCodeSegment = factory.createSASCodeSegment(mvarSpec, this.getSasCodePrefs());
        generatedCode.addAll(tempCodeSegment.getCodeAsList());
        
        mvarSpec = new SetMacroVariableSpec();
        // _cstStandard names the same standard that the CDISC-ODM rows below use.
        mvarSpec.setMacroVariableName("_cstStandard");
        mvarSpec.setMacroVariableValue("CDISC-ODM");
        mvarSpec.setMvScope(SASMacroVarScope.G);
        tempCodeSegment = factory.createSASCodeSegment(mvarSpec, this.getSasCodePrefs());
        generatedCode.addAll(tempCodeSegment.getCodeAsList());
        
        // Toolkit code that creates the dataset named by sasref, passing CST-FRAMEWORK, control
        // and reference to describe it; it must come before the rows are added.
        generatedCode.add(tkUtils.addCreateDS("CST-FRAMEWORK", "control", "reference", sasref));
        // Sets _cstStandardVersion to the default CDISC-ODM version; rows that use
        // &_cstStandardVersion depend on this line preceding them.
        generatedCode.add(tkUtils.addDefaultVersionForStandard("CDISC-ODM", "_cstStandardVersion"));
        
        // now add the rows we need to add to sasreferences table

        sasRefProps.setStandard("CST-FRAMEWORK");
        sasRefProps.setStandardVersion("1.2");
        sasRefProps.setType("messages");
        sasRefProps.setSubType("");
        sasRefProps.setSasRef("_msg");
        sasRefProps.setRefType("libref");
        sasRefProps.setIoType("input");
        sasRefProps.setFileType("dataset");
        sasRefProps.setAllowOverwrite("N");
        sasRefProps.setRelativePathPrefix("");
        sasRefProps.setPath("");
        // The two messages rows are numbered 1 and 2; every other row uses order 1.
        sasRefProps.setOrder(1);
        sasRefProps.setMemName("");
        sasRefProps.setComment("");

        sasRefRows.append(tkUtils.setRecordsToInsertInSASReferencesTable(sasRefProps));

        sasRefProps.setStandard("CDISC-ODM");
        sasRefProps.setStandardVersion("1.3.0");
        sasRefProps.setType("messages");
        sasRefProps.setSubType("");
        sasRefProps.setSasRef("_odmmsg");
        sasRefProps.setRefType("libref");
        sasRefProps.setIoType("input");
        sasRefProps.setFileType("dataset");
        sasRefProps.setAllowOverwrite("N");
        sasRefProps.setRelativePathPrefix("");
        sasRefProps.setPath("");
        sasRefProps.setOrder(2);
        sasRefProps.setMemName("");
        sasRefProps.setComment("");

        sasRefRows.append(tkUtils.setRecordsToInsertInSASReferencesTable(sasRefProps));

        sasRefProps.setStandard("CDISC-ODM");
        sasRefProps.setStandardVersion("1.3.0");
        sasRefProps.setType("autocall");
        sasRefProps.setSubType("");
        sasRefProps.setSasRef("odmcode");
        sasRefProps.setRefType("fileref");
        sasRefProps.setIoType("input");
        sasRefProps.setFileType("folder");
        sasRefProps.setAllowOverwrite("N");
        sasRefProps.setRelativePathPrefix("");
        sasRefProps.setPath("");
        sasRefProps.setOrder(1);
        sasRefProps.setMemName("");
        sasRefProps.setComment("");

        sasRefRows.append(tkUtils.setRecordsToInsertInSASReferencesTable(sasRefProps));

        sasRefProps.setStandard("CDISC-ODM");
        // Rows for work-library data use the run-time version and the path &_cdiwrk, while the
        // messages, autocall, reference-metadata and results rows use fixed versions and empty
        // paths.
        sasRefProps.setStandardVersion("&_cstStandardVersion");
        sasRefProps.setType("sourcedata");
        sasRefProps.setSubType("");
        sasRefProps.setSasRef("_cdiwrk");
        sasRefProps.setRefType("libref");
        sasRefProps.setIoType("output");
        sasRefProps.setFileType("folder");
        // Output rows allow overwrite with Y; the input rows use N.
        sasRefProps.setAllowOverwrite("Y");
        sasRefProps.setRelativePathPrefix("");
        sasRefProps.setPath("&_cdiwrk");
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
        sasRefProps.setIoType("output");
        sasRefProps.setFileType("dataset");
        sasRefProps.setAllowOverwrite("Y");
        sasRefProps.setRelativePathPrefix("");
        sasRefProps.setPath("&_cdiwrk");
        sasRefProps.setOrder(1);
        // The two sourcemetadata rows differ only in subtype and member name: srcMetaTables for
        // table, srcMetaColumns for column.
        sasRefProps.setMemName("srcMetaTables");
        sasRefProps.setComment("");

        sasRefRows.append(tkUtils.setRecordsToInsertInSASReferencesTable(sasRefProps));

        sasRefProps.setStandard("CDISC-ODM");
        sasRefProps.setStandardVersion("&_cstStandardVersion");
        sasRefProps.setType("sourcemetadata");
        sasRefProps.setSubType("column");
        sasRefProps.setSasRef("_cdiwrk");
        sasRefProps.setRefType("libref");
        sasRefProps.setIoType("output");
        sasRefProps.setFileType("dataset");
        sasRefProps.setAllowOverwrite("Y");
        sasRefProps.setRelativePathPrefix("");
        sasRefProps.setPath("&_cdiwrk");
        sasRefProps.setOrder(1);
        sasRefProps.setMemName("srcMetaColumns");
        sasRefProps.setComment("");

        sasRefRows.append(tkUtils.setRecordsToInsertInSASReferencesTable(sasRefProps));

        sasRefProps.setStandard("CDISC-ODM");
        sasRefProps.setStandardVersion("1.3.0");
        sasRefProps.setType("referencemetadata");
        sasRefProps.setSubType("table");
        sasRefProps.setSasRef("refmeta");
        sasRefProps.setRefType("libref");
        sasRefProps.setIoType("input");
        sasRefProps.setFileType("dataset");
        sasRefProps.setAllowOverwrite("N");
        sasRefProps.setRelativePathPrefix("");
        sasRefProps.setPath("");
        sasRefProps.setOrder(1);
        sasRefProps.setMemName("");
        sasRefProps.setComment("");

        sasRefRows.append(tkUtils.setRecordsToInsertInSASReferencesTable(sasRefProps));

        sasRefProps.setStandard("CDISC-ODM");
        sasRefProps.setStandardVersion("1.3.0");
        sasRefProps.setType("referencemetadata");
        sasRefProps.setSubType("column");
        sasRefProps.setSasRef("refmeta");
        sasRefProps.setRefType("libref");
        sasRefProps.setIoType("input");
        sasRefProps.setFileType("dataset");
        sasRefProps.setAllowOverwrite("N");
        sasRefProps.setRelativePathPrefix("");
        sasRefProps.setPath("");
        sasRefProps.setOrder(1);
        sasRefProps.setMemName("");
        sasRefProps.setComment("");

        sasRefRows.append(tkUtils.setRecordsToInsertInSASReferencesTable(sasRefProps));

        sasRefProps.setStandard("CDISC-ODM");
        sasRefProps.setStandardVersion("1.3.0");
        sasRefProps.setType("results");
        sasRefProps.setSubType("results");
        // The results row is the only one built from specification values: its libref and its
        // member name.
        sasRefProps.setSasRef(spec.getCSTResultsLibref());
        sasRefProps.setRefType("libref");
        sasRefProps.setIoType("output");
        sasRefProps.setFileType("dataset");
        sasRefProps.setAllowOverwrite("Y");
        sasRefProps.setRelativePathPrefix("");
        sasRefProps.setPath("");
        sasRefProps.setOrder(1);
        sasRefProps.setMemName(spec.getCSTResultsDatasetName());
        sasRefProps.setComment("");

        sasRefRows.append(tkUtils.setRecordsToInsertInSASReferencesTable(sasRefProps));

        sasRefProps.setStandard("CDISC-ODM");
        sasRefProps.setStandardVersion("&_cstStandardVersion");
        sasRefProps.setType("externalxml");
        sasRefProps.setSubType("xml");
        sasRefProps.setSasRef("odmxml");
        sasRefProps.setRefType("fileref");
        sasRefProps.setIoType("input");
        sasRefProps.setFileType("file");
        sasRefProps.setAllowOverwrite("N");
        sasRefProps.setRelativePathPrefix("");
        // &xmlFname is left for SAS to resolve; this method never assigns it, so it must be
        // defined before the generated code runs.
        sasRefProps.setPath("&xmlFname");
        sasRefProps.setOrder(1);
        sasRefProps.setMemName("");
        sasRefProps.setComment("");

        sasRefRows.append(tkUtils.setRecordsToInsertInSASReferencesTable(sasRefProps));
        
        final String recordsToAdd = sasRefRows.toString();
        
        // All ten row fragments go into one call; sasRefProps still holds the externalxml row's
        // values when passed here.
        generatedCode.add(tkUtils.addRecordsToSASReferencesTable(sasRefProps, recordsToAdd));
        generatedCode.add(tkUtils.addInsertStandardSASRefs("sasreferences", "sasreferences"));

        // The reallocation flag is set immediately before %cstutil_allocatesasreferences, which
        // runs only after the rows are in the table; %odm_read comes last, and its string carries
        // a trailing newline.
        generatedCode.add("%let _cstReallocateSasrefs=1;");  
        generatedCode.add("%cstutil_allocatesasreferences;");
        generatedCode.add("%odm_read();\n");

        generatedCode.add(tkCode.toString());
        
        // codeSpec receives the finished list only here; the whole sequence becomes one raw-code
        // sub-segment built with the current SAS code preferences.
        codeSpec.setCodeLines(generatedCode);
        codeSegment = factory.createSASCodeSegment(codeSpec, this.getSasCodePrefs());
        this.addSubSegment(codeSegment);
    }
}
