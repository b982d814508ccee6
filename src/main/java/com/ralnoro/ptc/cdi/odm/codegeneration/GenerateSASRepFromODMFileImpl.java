/*
 * Builds the SAS code that reads one ODM file into its SAS representation and then records that
 * read in a log table. generateSubSegments takes four values from the GenerateSASRepFromODMFile
 * specification and emits three sub-segments in order: two macro-variable assignments, then one
 * raw-code block. That block holds the CST-generated lines followed by a call to
 * %__updODMLogRecXMLReadOK. getCompletenessIssues checks the same four values and reports every
 * problem it finds in one pass.
 */
package com.ralnoro.ptc.cdi.odm.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASUtils;
import com.ralnoro.ptc.cdi.shared.codegeneration.CompositeSASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.RawCodeLinesSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeGeneratorFactory;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASMacroVarScope;
import com.ralnoro.ptc.cdi.shared.codegeneration.SetMacroVariableSpec;

import java.util.ArrayList;
import java.util.List;

public class GenerateSASRepFromODMFileImpl extends CompositeSASCodeSegment  {

	public GenerateSASRepFromODMFileImpl(GenerateSASRepFromODMFile specification) {

		super((SASCodeSegmentSpec) specification);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.shared.codegeneration.CompositeSASCodeSegment#generateSubSegments()
	 */
	@Override
	protected void generateSubSegments()
	{
		// The parent's generation runs before this class adds any sub-segments of its own.
		super.generateSubSegments();

		SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();
		ODMCodeGeneratorFactory odmFactory=new ODMCodeGeneratorFactory();
		SASCodeSegment codeSegment=null;
		SASCodeSegment tempCodeSegment=null;
		List<String> generatedCode=null;
		GenerateSASRepFromODMFile spec=(GenerateSASRepFromODMFile)this.getSpecification();
		SASUtils sasUtils=new SASUtils(getSasCodePrefs());
		String singleIndent=sasUtils.getSingleIndent();


		String logTableDS = null;
		String mvTimestamp = null;
		String odmFilePathToProcess = null;
		String odmSASRepresentationLibref = null;

		mvTimestamp			= spec.getMvTimestamp();
		odmFilePathToProcess= spec.getOdmFilePathToProcess();
		odmSASRepresentationLibref 	= spec.getOdmSASRepresentationLibref();

		// Sets xmlFname to the ODM file path with scope SASMacroVarScope.L. It is added first, so
		// this assignment comes before the CST and logging code in the emitted program. The path
		// is inserted unchanged.
		SetMacroVariableSpec mvarSpec= new SetMacroVariableSpec();

		mvarSpec.setMacroVariableName("xmlFname");
		mvarSpec.setMacroVariableValue(odmFilePathToProcess);
		mvarSpec.setMvScope(SASMacroVarScope.L);
		tempCodeSegment=factory.createSASCodeSegment(mvarSpec, getSasCodePrefs());
		this.addSubSegment(tempCodeSegment);

		logTableDS = spec.getLogTableDS();

		// A fresh spec object is built for logt instead of reusing the one already passed to the
		// factory; logt receives the log table name.
		mvarSpec= new SetMacroVariableSpec();
		mvarSpec.setMacroVariableName("logt");
		mvarSpec.setMacroVariableValue(logTableDS);
		mvarSpec.setMvScope(SASMacroVarScope.L);
		tempCodeSegment=factory.createSASCodeSegment(mvarSpec, getSasCodePrefs());
		this.addSubSegment(tempCodeSegment);


		GenerateCSTCode cstCode=null;
		generatedCode=new ArrayList<String>();
		// The CST lines come from ODMCodeGeneratorFactory, which selects a segment by the
		// "GenerateCSTCode" type that GenerateCSTCodeSpec carries. Its references and results data
		// sets are fixed to work.sasreferences and work._odmresults. The CST segment itself is
		// never added as a sub-segment; only its lines are copied into generatedCode.
		cstCode= new GenerateCSTCodeSpec();
		cstCode.setSasReferencesDatasetName("sasreferences");
		cstCode.setSASReferencesLibref("work");
		cstCode.setCSTResultsDatasetName("_odmresults");
		cstCode.setCSTResultsLibref("work");
		cstCode.setODMFilename(odmFilePathToProcess);
		codeSegment= odmFactory.createSASCodeSegment((SASCodeSegmentSpec) cstCode, getSasCodePrefs());
		generatedCode.addAll(codeSegment.getCodeAsList());

		RawCodeLinesSpec codeSpec= new RawCodeLinesSpec();
		codeSpec.setCodeLines(generatedCode);

		// These lines are appended after the CST lines, so the log-update call follows the read
		// inside the same block. Each argument is concatenated verbatim. For example, with
		// mvTimestamp "&ts" and logTableDS "odmlog", the lines read "_processingODMTimestamp=&ts,"
		// and "_odmLogDS=odmlog," after the indent. The last argument closes the call with ");".
		generatedCode.add("%__updODMLogRecXMLReadOK(");
		generatedCode.add(singleIndent + "_processingODMTimestamp=" + mvTimestamp + ",");
		generatedCode.add(singleIndent + "_odmfileName=" + odmFilePathToProcess + ",");
		generatedCode.add(singleIndent + "_odmLogDS=" + logTableDS + ",");
		generatedCode.add(singleIndent + "_odmSASRepnLibref=" + odmSASRepresentationLibref + ");");


		// The CST lines and the macro call become one raw-code segment, the third and last
		// sub-segment added here.
		codeSpec= new RawCodeLinesSpec();
		codeSpec.setCodeLines(generatedCode);
		codeSegment=factory.createSASCodeSegment(codeSpec, getSasCodePrefs());
		this.addSubSegment(codeSegment);

	}

	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegment#getCompletenessIssues()
	 */
	@Override
	public List<String> getCompletenessIssues()
	{
		String logTableDS = null;
		String mvTimestamp = null;
		String odmFilePathToProcess = null;
		String odmSASRepresentationLibref = null;


		// Problems are collected rather than stopping at the first one; an empty list means the
		// specification is complete.
		List<String> issues= new ArrayList<String>();

		GenerateSASRepFromODMFile spec=(GenerateSASRepFromODMFile) this.getSpecification();

		logTableDS = spec.getLogTableDS();
		mvTimestamp = spec.getMvTimestamp();
		odmFilePathToProcess = spec.getOdmFilePathToProcess();
		odmSASRepresentationLibref = spec.getOdmSASRepresentationLibref();

		// Null and "" both count as missing. Only a name that is present goes through
		// SASUtils.isValidSASName, so a missing name yields one message, not two.
		if(logTableDS==null||logTableDS.equals(""))
		{
			issues.add("The log table name cannot be missing.");
		}
		else
		{
			if(!SASUtils.isValidSASName(logTableDS))
			{
				issues.add("The log table name is not a valid SAS name.");
			}
		}

		// The timestamp macro variable and the file path are checked for presence only, with no
		// name validation.
		if(mvTimestamp == null||mvTimestamp.equals(""))
		{
			issues.add("The macro variable name for the GMT timestamp cannot be missing.");
		}

		if(odmFilePathToProcess==null||odmFilePathToProcess.equals(""))
		{
			issues.add("The path to the ODM file must be provided.");
		}

		// Uses the same two-step check as the log table. The specification defaults this value to
		// "work", so it is missing only if it was set to null or "".
		if(odmSASRepresentationLibref == null||odmSASRepresentationLibref.equals(""))
		{
			issues.add("The libref to the SAS representation of the ODM file must be provided.");
		}
		else
		{
			if(!SASUtils.isValidSASName(odmSASRepresentationLibref))
			{
				issues.add("The libref is not a valid SAS name.");
			}
		}

		return issues;
	}
}
