package com.ralnoro.ptc.cdi.shared.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASCodePrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>This class implements logic that generates a comment block using the 
 * /* start and terminator.  In some cases the code generates a comment 
 * block instead of failing.</p>
 * 
 */
public class CommentListImpl extends SASCodeSegment {

	public CommentListImpl(CommentBlock specification) {
		super((SASCodeSegmentSpec)specification);
		spec = specification;
		setAllowLineLengthAdjustment(false);
	}

	private CommentBlock spec;

	@Override
	protected List<String> getCodeAsListImpl() {

		List<String> generatedCode 	= new ArrayList<String>();

		if (spec.getCommentLines()!=null) {
			List<String> commentLines 	= spec.getCommentLines();

			final int numCharsForCommentStartEnd = 3;
			SASCodePrefs sasCodePrefs 	= getSasCodePrefs();
			final int maxLineLength		= sasCodePrefs.getMaxLineLength() - numCharsForCommentStartEnd;		
			commentLines = adjustLinesLengthX(commentLines,maxLineLength);

			Iterator<String> iterCommentLines = commentLines.iterator();
			if (iterCommentLines.hasNext()==true) {
				generatedCode.add("/*");
				while (iterCommentLines.hasNext()==true) {			
					// Text lines are not padded, so there is no closing column to align.
					generatedCode.add(" * "+iterCommentLines.next());		
				}
				generatedCode.add(" */");
			}
		}

		return generatedCode;		
	}		

	@Override
	public List<String> getCompletenessIssues() {
		return new ArrayList<String>();
	}

}
