/*
 * Maps an ODM code-segment specification to the segment class that generates its SAS code,
 * choosing the class by the specification's type string.
 */
package com.ralnoro.ptc.cdi.odm.codegeneration;

import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeGenerator;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

public class ODMCodeGeneratorFactory 	extends SASCodeGenerator {
	

	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeGenerator#createSASCodeSegment(com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec)
	 */
	@Override
	public SASCodeSegment createSASCodeSegment(SASCodeSegmentSpec specification) {
		// Stays null when no branch matches, so an unrecognized type returns null rather than
		// throwing.
		SASCodeSegment codeSeg = null;
		// A null type throws NullPointerException at the first equalsIgnoreCase call. Matching
		// ignores case, so "lockodmlogds" also selects LockODMLogDSImpl. Each branch casts the
		// specification to the interface for its type, so a spec whose type string names a
		// different step fails with ClassCastException. A new step needs a branch whose string
		// equals its spec's CODESEGTYPE.
		String type=specification.getCodeSegmentType();

		// Construct the correct SAS code segment based on the specification type
		if (type.equalsIgnoreCase("AddRecordToLogTable"))
			codeSeg = new AddRecordToLogTableImpl((AddRecordToLogTable)specification);
		else if (type.equalsIgnoreCase("CalcAsOfDatetimeFromODMLog"))
			codeSeg = new CalcAsOfDatetimeFromODMLogImpl((CalcAsOfDatetimeFromODMLog)specification);
		else if (type.equalsIgnoreCase("DeclareODMProcessingMacros"))
			codeSeg = new DeclareODMProcessingMacrosImpl((DeclareODMProcessingMacros)specification);
		else if (type.equalsIgnoreCase("DeclareODMProcessingVariables"))
			codeSeg = new DeclareODMProcessingVariablesImpl((DeclareODMProcessingVariables)specification);
		else if (type.equalsIgnoreCase("GenerateCSTCode"))
			codeSeg = new GenerateCSTCodeImpl((GenerateCSTCode)specification);
		else if (type.equalsIgnoreCase("GenerateODMMappingTables"))
			codeSeg = new GenerateODMMappingTablesImpl((GenerateODMMappingTables)specification);
		else if (type.equalsIgnoreCase("GenerateSASRepFromODMFile"))
			codeSeg = new GenerateSASRepFromODMFileImpl((GenerateSASRepFromODMFile)specification);
		else if (type.equalsIgnoreCase("InitializeODMProcessingVariables"))
			codeSeg = new InitializeODMProcessingVariablesImpl((InitializeODMProcessingVariables)specification);
		else if (type.equalsIgnoreCase("LockODMLogDS"))
			codeSeg = new LockODMLogDSImpl((LockODMLogDS)specification);
		else if (type.equalsIgnoreCase("ProcessODMSASRepresentation"))
			codeSeg = new ProcessODMSASRepresentationImpl((ProcessODMSASRepresentation)specification);
		else if (type.equalsIgnoreCase("UnlockODMLogDS"))
			codeSeg = new UnlockODMLogDSImpl((UnlockODMLogDS)specification);
		
		
		// Returns either the segment built for the matching type or null.
		return codeSeg;
	}
}
