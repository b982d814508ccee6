/*
 * Generates SAS code that assembles a URL filename statement at run time. A data _null_ step joins
 * the fileref, the path and the URL parameters copied from the named macro variable into statement
 * text. It stores that text in a macro variable named after the fileref. The lines after it
 * resolve that variable and append the user, pass, recfm and lrecl options before the closing
 * semicolon.
 */
package com.ralnoro.ptc.cdi.shared.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASUtils;

import java.util.ArrayList;
import java.util.List;

public class AssignURLFilenameImpl extends CompositeSASCodeSegment {


	public AssignURLFilenameImpl(AssignURLFilename specification)
	{
		super((SASCodeSegmentSpec) specification);
	}

	@Override
	public List<String> getCompletenessIssues() {
		List<String> issues = new ArrayList<String>();
		
		AssignURLFilename spec = (AssignURLFilename)getSpecification();
		// Unlike the OS variant, an empty name is reported as invalid rather than missing, and the
		// parent's issues are not appended.
		if (spec.getSasFilename() == null)
		{
			issues.add( "The filename must be supplied." );
		}
		else
		{
			if ( !SASUtils.isValidSASName( spec.getSasFilename() ) )
			{
				issues.add( "The filename is invalid." );
			}
			
		}
		
		// Because lrecl must be positive here, a spec that passes this check always gets the lrecl
		// option below.
		if ( spec.getLrecl() <= 0)
		{
			issues.add("Record lengths may not be less than or equal to zero.");
		}
		
		return issues;
	}
	
	@Override
	protected void generateSubSegments() 
	{
		super.generateSubSegments();
		
		AssignURLFilename spec = (AssignURLFilename)getSpecification();

		SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();
		SASCodeSegment codeSegment = null;
		
		SASUtils sasUtils = new SASUtils(this.getSasCodePrefs());
		
		String singleIndent = sasUtils.getSingleIndent();
		List<String> generatedCode = new ArrayList<String>();
		
		// %superq returns the named macro variable's value without resolving macro triggers in it;
		// the data step reads it back as &urlParams2, since macro names ignore case.
		generatedCode.add("%let urlparams2=%superq("+spec.getURLParamsMacroVar()+"); ");
		generatedCode.add("data _null_;");
		generatedCode.add(singleIndent + spec.getSasFilename() + "=\"filename " + spec.getSasFilename() + " URL \'" + spec.getPath() + "\"" +
				"|| \"&urlParams2\" || \"\'\" ;");
		generatedCode.add(singleIndent + "call symputx('"+spec.getSasFilename()+"',"+spec.getSasFilename()+");");

		generatedCode.add("run;");
		
		// Resolving the macro variable emits the statement text. Each option line starts with a
		// space, and the lone ";" ends the statement.
		generatedCode.add("&"+spec.getSasFilename());

		if (spec.getUserName() != null)
		{
			generatedCode.add(" user=\""+spec.getUserName()+"\"");
		}
		
		if (spec.getUserPassword() != null)
		{
			generatedCode.add(" pass=\""+spec.getUserPassword()+"\"");
		}
		if (spec.getRecfm() != null)
		{
			generatedCode.add(" recfm="+spec.getRecfm());
		}
		
		if (spec.getLrecl() != 0)
		{
			generatedCode.add(" lrecl="+spec.getLrecl());
		}
		generatedCode.add(";");
		generatedCode.add("");
		RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
		codeSpec.setCodeLines(generatedCode);
		codeSegment = factory.createSASCodeSegment(codeSpec, this.getSasCodePrefs());
		//Create the segment
		this.addSubSegment(codeSegment);		
	}
}
