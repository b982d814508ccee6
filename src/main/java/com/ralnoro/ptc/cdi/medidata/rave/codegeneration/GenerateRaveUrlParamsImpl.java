package com.ralnoro.ptc.cdi.medidata.rave.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASUtils;
import com.ralnoro.ptc.cdi.shared.codegeneration.CommentLinesSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.CompositeSASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.RawCodeLinesSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeGeneratorFactory;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This code segment generates SAS code that builds a string of key value pairs,
 * which will be used to call Rave REST web services.
 */
public class GenerateRaveUrlParamsImpl extends CompositeSASCodeSegment
{
	/**
	 * The specification must also be a SASCodeSegmentSpec, or the cast throws ClassCastException.
	 */
	public GenerateRaveUrlParamsImpl(GenerateRaveUrlParams specification)
	{
		super((SASCodeSegmentSpec)specification);
	}
	
	@Override
	protected void generateSubSegments()
	{
		// The parent's sub-segments are generated first, so the code emitted here follows them.
		super.generateSubSegments();

		SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();
		SASCodeSegment codeSegment = null;
		
		GenerateRaveUrlParams spec = (GenerateRaveUrlParams)getSpecification();
		SASUtils sasUtils = new SASUtils(getSasCodePrefs());
		
		Map<String,String> valuesToCheck = null;
		String mvToPopulate = null;
		
		valuesToCheck = spec.getValuesToCheck();
		mvToPopulate = spec.getMacroVarToPopulate();

		
	      
		String singleIndent = sasUtils.getSingleIndent();
	      String doubleIndent = singleIndent+singleIndent;
	      String tripleIndent = doubleIndent+singleIndent;

		// generate comments 
		List<String> commentLines = new ArrayList<String>();
		
		commentLines.add("START: Generate a macro variable containing the RAVE URL parameters.");
		
		CommentLinesSpec commentSpec = new CommentLinesSpec();
		commentSpec.setCommentLines(commentLines);
		
		codeSegment = factory.createSASCodeSegment(commentSpec, getSasCodePrefs());
		
		addSubSegment(codeSegment);
		
		// A null or empty map produces only comments and no DATA step, so the target macro
		// variable is never set.
		if (valuesToCheck != null && valuesToCheck.size()!=0)
		{
			// specified values exist - generate the code
			List<String> generatedCode = new ArrayList<String>();
			
	         generatedCode.add("data _null_;");
	         generatedCode.add(singleIndent+"length urlParams A $1000;");
	         generatedCode.add(singleIndent+"urlParams = '';");
	         
	         List<String> macroDecalarationCode = new ArrayList<String>();
	          
	         String key = null;
	         String value = null;
	         String nameIfValueIsMacroVar = null;
	         boolean isMacroVar = false;

			// the "start" key is always processed first
			List<String> orderedKeys = new ArrayList<String>(valuesToCheck.keySet());
			// This comparator only moves "start" to the front; every other pair compares equal.
			// Because the sort is stable, the remaining keys keep the iteration order of the map,
			// which is unordered for a HashMap.
			Collections.sort(orderedKeys, new Comparator<String>()
			{
				public int compare(String o1, String o2)
				{
					if ("start".equals(o1))
						return -1;
					if ("start".equals(o2))
						return 1;
					return 0;
				}
			});

			Iterator<String> keyIter = orderedKeys.iterator();
			
	         while (keyIter.hasNext())
	         {
	        	key = keyIter.next();
	 			// A null value is skipped; every other value must be non-empty, because charAt(0)
	 			// throws on an empty string.
	 			value = valuesToCheck.get(key);
	 			if (value == null)
	 				continue;
	 			nameIfValueIsMacroVar = null;
	 			
	 			// determine if the value is a macro variable or constant value
	 			if (value.charAt(0) =='&')
	 			{
	 				// isMacroVar is reassigned on every pass, so no state carries over from the
	 				// previous key.
	 				isMacroVar = true;
	 			}
	 			else
	 			{
	 				isMacroVar = false;
	 			}
	 			
	 			if (isMacroVar)
	 			{
	 				// need to strip off the leading '&' to get the name
	 				// of the macro variable to declare
	 				nameIfValueIsMacroVar = value.substring(1);
	 				
	 				// generate a declaration statement of "%global mvname;"
	 				// for the macro variable
	 				macroDecalarationCode.add("%global "+nameIfValueIsMacroVar+";");	 				
	 			}
	 				
	         	// first check to see if the value is not blank or null
		         generatedCode.add(singleIndent+"if (^(\""+value+"\"=\"\"  )) then do;");  	// blank
		         
		         // A macro value is resolved and stripped inside the DATA step. A constant is
		         // instead wrapped in %nrstr so the '&' separator is not resolved as a macro
		         // reference.
		         if (isMacroVar)
		         {
			         // The macro branch appends "&key=" in single quotes, like the constant
			         // branch.
			         generatedCode.add(doubleIndent+"urlParams=strip(urlParams) || '&"+key+"=';");
			         generatedCode.add(doubleIndent+"A=strip(\""+value+"\");");
		        	 generatedCode.add(doubleIndent+"urlParams=strip(urlParams) || "+"A;");
		         }
		         else
		         {
			         // With key "start" and value ".", this emits "&start=.", which the later
			         // find() removes together with everything before it.
			         generatedCode.add(tripleIndent+"urlParams=strip(urlParams) || \"%nrstr(&"+key+"="+value+")\";");
		         }
		         
	 	         generatedCode.add(singleIndent+"end;");
	         }

	         // drop everything up to and including a "start=." entry
	         generatedCode.add(singleIndent+"if (find(urlparams,'start=.','i')>0 )then urlparams=substr(urlparams,find(urlparams,'start=.','i')+length('start=.'));");
	         // A leading '&' left over from the first appended pair is dropped here, so the string
	         // never starts with a separator.
	         generatedCode.add(singleIndent+"if substr(urlParams,1,1)=\"&\" then");
	         generatedCode.add(singleIndent+"urlParams=strip(substr(urlParams,2));");
	         // '?' is prefixed only when at least one pair remains, so an empty result sets the
	         // macro variable to blank.
	         generatedCode.add(singleIndent+"if (lengthn(urlParams) > 0) then");
	         generatedCode.add(doubleIndent+"urlParams='?' || strip(urlParams);");
	         // call symputx sets the macro variable even when urlParams is empty.
	         generatedCode.add(singleIndent+"call symputx('"+mvToPopulate+"',urlParams);");
	         generatedCode.add("run;");
	         
	         // insert the %global statement at the top of the code
	         generatedCode.addAll(0, macroDecalarationCode);
	         
	 		// generate the raw code lines using the generator factory - this will
			// create the appropriate generator specification
			RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
			// The %global declarations have already been inserted at the top, ahead of "data
			// _null_;", so that each macro variable exists before the step references it.
			codeSpec.setCodeLines(generatedCode);
			
			codeSegment = factory.createSASCodeSegment(codeSpec, getSasCodePrefs());
			
			addSubSegment(codeSegment);


		}
		else
		{
			// specifications are missing - just generate a comment
			commentLines = new ArrayList<String>();
			
			commentLines.add("There are no values that need to be checked.");
			commentLines.add("No code will be generated for this section.");
			
			commentSpec = new CommentLinesSpec();
			commentSpec.setCommentLines(commentLines);
			
			codeSegment = factory.createSASCodeSegment(commentSpec, getSasCodePrefs());
			
			addSubSegment(codeSegment);
		}

		// generate comments 
		commentLines = new ArrayList<String>();
		
		commentLines.add("END: Generate a macro variable containing the RAVE URL parameters.");
		
		commentSpec = new CommentLinesSpec();
		commentSpec.setCommentLines(commentLines);
		
		codeSegment = factory.createSASCodeSegment(commentSpec, getSasCodePrefs());
		
		addSubSegment(codeSegment);
	
	}
	 
	@Override
	public List<String> getCompletenessIssues()
	{
		List<String> issues = new ArrayList<String>();
			
		GenerateRaveUrlParams spec = (GenerateRaveUrlParams)getSpecification();

		Map<String,String> valuesToCheck = null;
		String mvToPopulate = null;
		
		valuesToCheck = spec.getValuesToCheck();
		mvToPopulate = spec.getMacroVarToPopulate();
		
		if (valuesToCheck == null )
			issues.add("The list of values to check cannot be null.");
		
		// A null map is reported as an issue, but an empty map is not; it only produces the
		// comment branch.
		if (mvToPopulate == null || mvToPopulate.equals(""))
			issues.add("The macro variable to create cannot be missing.");
		else if (!SASUtils.isValidSASName(mvToPopulate))
			issues.add("The macro variable must be a valid SAS name.");
		
		return issues;
	}

}
