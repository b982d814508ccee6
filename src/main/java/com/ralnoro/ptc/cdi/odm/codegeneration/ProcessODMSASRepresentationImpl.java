/*
 * Emits the chain of SAS macro calls that processes the SAS representation of an ODM file, driven
 * by a ProcessODMSASRepresentation specification. All calls go into one list of lines in a fixed
 * order: check the file type, clear tables if a snapshot, optionally set an empty repeat key,
 * create the view, split the log record, process the data, and delete the view. The list becomes a
 * single raw-code sub-segment. getCompletenessIssues requires five of the six settings; the
 * missing repeat key value is optional.
 */
package com.ralnoro.ptc.cdi.odm.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASUtils;
import com.ralnoro.ptc.cdi.shared.codegeneration.CompositeSASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.RawCodeLinesSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeGeneratorFactory;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

import java.util.ArrayList;
import java.util.List;

public class ProcessODMSASRepresentationImpl extends CompositeSASCodeSegment {

	public ProcessODMSASRepresentationImpl(
			ProcessODMSASRepresentation specification) {
		super((SASCodeSegmentSpec) specification);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.shared.codegeneration.CompositeSASCodeSegment#generateSubSegments()
	 */
	@Override
	protected void generateSubSegments() {
		super.generateSubSegments();
		SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();

		SASCodeSegment codeSegment=null;
		ProcessODMSASRepresentation spec=(ProcessODMSASRepresentation)this.getSpecification();
		SASUtils sasUtils=new SASUtils(this.getSasCodePrefs());
		String singleIndent=sasUtils.getSingleIndent();

		List<String> generatedCode=null;
		// Generate the call to the %__checkODMFileType macro
		generatedCode=new ArrayList<String>();
		// Each call opens with "%name(" on its own line, then has one indented line per argument,
		// then an indented ");". Arguments are joined with a trailing comma here and a leading
		// comma in some later calls; both styles produce the same comma-separated list.
		generatedCode.add("%__checkODMFileType("); //$NON-NLS-1$
		generatedCode.add(singleIndent + "_processingODMTimestamp=" + spec.getOdmLoggingTimestampToProcess() + ","); //$NON-NLS-1$ //$NON-NLS-2$
		generatedCode.add(singleIndent + "_odmLogDS=" + spec.getOdmLoggingDS() + ","); //$NON-NLS-1$ //$NON-NLS-2$
		// This is the last argument, so it has no comma and the closing ");" follows on the next
		// line.
		generatedCode.add(singleIndent + "_odmSASRepnLibref=" + spec.getSasLibrefForODMRepresentation());
		generatedCode.add(singleIndent + ");");  //$NON-NLS-1$
		// Generate the call to the %__clearDataTablesIfSnapshot macro
		generatedCode.add("%__clearDataTablesIfSnapshot("); //$NON-NLS-1$
		generatedCode.add(singleIndent + "_tablesToProcessDS=" + spec.getMappingTableDSName() + ","); //$NON-NLS-1$ //$NON-NLS-2$
		generatedCode.add(singleIndent + "_odmSASRepnLibref=" + spec.getSasLibrefForODMRepresentation()); //$NON-NLS-1$
		generatedCode.add(singleIndent + ");");  //$NON-NLS-1$
		// The repeat-key call is generated only for a non-empty value; null or "" omits all three
		// of its lines.
		String missingRepeatKeyValue = spec.getMissingRepeatKeyValue();
		if ((missingRepeatKeyValue != null) && !missingRepeatKeyValue.equals("")){
		    // Generate the call to the %__setEmptyOdmRepeatKey macro
		    generatedCode.add("%__setEmptyOdmRepeatKey("); //$NON-NLS-1$
		    generatedCode.add(singleIndent + "_odmSASRepnLibref=" + spec.getSasLibrefForODMRepresentation()); //$NON-NLS-1$
            // %nrstr stops SAS from resolving any & or % in the value when the call runs, so the
            // value is passed literally. The leading comma separates it from the libref argument
            // on the line above. For example, a value X gives ",_newValue=%nrstr(X)".
            generatedCode.add(singleIndent + ",_newValue=%nrstr(" + missingRepeatKeyValue + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		    generatedCode.add(singleIndent + ");");  //$NON-NLS-1$
		}
		// Generate the call to the %__createODMView macro
		generatedCode.add("%__createODMView("); //$NON-NLS-1$
		generatedCode.add(singleIndent + "_tablesToProcessDS=" + spec.getMappingTableDSName() + ","); //$NON-NLS-1$ //$NON-NLS-2$
		generatedCode.add(singleIndent + "_columnsToProcessDS=" + spec.getMappingColumnDSName() + ","); //$NON-NLS-1$ //$NON-NLS-2$
		generatedCode.add(singleIndent + "_odmSASRepnLibref=" + spec.getSasLibrefForODMRepresentation());
		generatedCode.add(singleIndent + ");");  //$NON-NLS-1$
		// Generate the call to the %__splitRecInODMLogTable macro
		generatedCode.add("%__splitRecInODMLogTable("); //$NON-NLS-1$
		generatedCode.add(singleIndent + "_odmLogDS=" + spec.getOdmLoggingDS()); //$NON-NLS-1$
		generatedCode.add(singleIndent + ",_processingODMTimestamp=" + spec.getOdmLoggingTimestampToProcess()); //$NON-NLS-1$
		generatedCode.add(singleIndent + ",_tablesToProcessDS=" + spec.getMappingTableDSName()); //$NON-NLS-1$
		generatedCode.add(singleIndent + ");");
		// Generate the call to the %__processODMData macro
		generatedCode.add("%__processODMData(");
		generatedCode.add(singleIndent + "_processingODMTimestamp=" + spec.getOdmLoggingTimestampToProcess() + ",");
		generatedCode.add(singleIndent + "_tablesToProcessDS=" + spec.getMappingTableDSName() + ",");
		generatedCode.add(singleIndent + "\t_columnsToProcessDS=" + spec.getMappingColumnDSName() + ",");
		generatedCode.add(singleIndent + "_odmLogDS=" + spec.getOdmLoggingDS() + ",");
		generatedCode.add(singleIndent + "_odmSASRepnLibref=" + spec.getSasLibrefForODMRepresentation());
		generatedCode.add(singleIndent + ");");
		// Generate the call to the %__deleteODMView macro
		generatedCode.add("%__deleteODMView("); //$NON-NLS-1$
		generatedCode.add(singleIndent + "_tablesToProcessDS=" + spec.getMappingTableDSName() + ","); //$NON-NLS-1$ //$NON-NLS-2$
		generatedCode.add(singleIndent + "_columnsToProcessDS=" + spec.getMappingColumnDSName());
		generatedCode.add(singleIndent + ");"); //$NON-NLS-1$
		
		// Every call above ends up in this one raw-code segment, so their order in generatedCode
		// is their order in the emitted program.
		RawCodeLinesSpec codeSpec = new RawCodeLinesSpec(); 
		codeSpec.setCodeLines(generatedCode);
		codeSegment = factory.createSASCodeSegment(codeSpec, getSasCodePrefs());
		
		addSubSegment(codeSegment);


	}

	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegment#getCompletenessIssues()
	 */
	@Override
	public List<String> getCompletenessIssues() {
		// Each of the five required settings fails on null or "", and every failure is listed.
		// missingRepeatKeyValue is not checked because generation simply skips its call when it is
		// empty.
		List<String> issues= new ArrayList<String>();
		ProcessODMSASRepresentation spec=(ProcessODMSASRepresentation)this.getSpecification();

		if(spec.getMappingColumnDSName()==null||spec.getMappingColumnDSName().equals(""))  //$NON-NLS-1$
			issues.add("The column mapping data set name must be provided.");
		if(spec.getMappingTableDSName()==null||spec.getMappingTableDSName().equals(""))
			issues.add("The table mapping data set name must be provided.");
		if(spec.getOdmLoggingDS()==null||spec.getOdmLoggingDS().equals(""))
			issues.add("The ODM logging data set name must be provided.");
		if(spec.getOdmLoggingTimestampToProcess()==null||spec.getOdmLoggingTimestampToProcess().equals(""))
			issues.add("The ODM logging timestamp to process must be provided.");			
		if(spec.getSasLibrefForODMRepresentation()==null||spec.getSasLibrefForODMRepresentation().equals(""))
			issues.add("The SAS Libref for the ODM representation must be provided.");

		return issues;
	}
}
