package com.ralnoro.ptc.cdi.shared.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class implements logic that generates code that deletes macro variables.  
 * These macro variables are treated as a set of macro variables that need to 
 * be deleted from the users SAS session.  In some cases the code generates a 
 * comment block instead of failing.
 * 
 */
public class DeleteMacroVarsImpl extends CompositeSASCodeSegment {

	public DeleteMacroVarsImpl(DeleteMacroVars specification) {
		super((SASCodeSegmentSpec)specification);
	}

	@Override
	protected void generateSubSegments() {
		super.generateSubSegments();

		SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();
		SASCodeSegment codeSegment		= null;
		DeleteMacroVars spec	= (DeleteMacroVars)getSpecification();		

		List<String> generatedCode 	= new ArrayList<String>();

		// A null list emits only the blank line; the issues comment reports the null.
		if (spec.getMacroVars()!=null) {
			Iterator<String> iter = spec.getMacroVars().iterator();
			while(iter.hasNext()==true) {
				// nowarn keeps SAS quiet when the variable does not exist, so deleting it twice is
				// harmless.
				generatedCode.add("%symdel "+iter.next()+" / nowarn;");
			}
		}

		generatedCode.add("");

		RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
		codeSpec.setCodeLines(generatedCode);
		codeSegment = factory.createSASCodeSegment(codeSpec,getSasCodePrefs());
		addSubSegment(codeSegment);
	}

	@Override
	public List<String> getCompletenessIssues() {
		List<String> issues 	= new ArrayList<String>();
		DeleteMacroVars spec	= (DeleteMacroVars)getSpecification();		
		if (spec.getMacroVars()==null) {
			issues.add("The list of macro variables cannot be null");						
		} else {
			String mName = null;
			Iterator<String> iter = spec.getMacroVars().iterator();
			while(iter.hasNext()==true) {
				mName = iter.next();
				// Each name is checked separately, so every bad name gets its own issue.
				if (SASUtils.isValidSASName(mName)==false) {
					issues.add("The supplied macro variable "+mName+"is invalid.");			
				}
			}						
		}
		return issues;

	}

}
