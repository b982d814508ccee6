/*
 * Draws the comment lines inside a star-bordered box and pads each line to the preference's
 * maximum line length. The text width is that maximum minus six, for three border characters on
 * each side, and padCommentLine fills out shorter lines. A null or empty line list produces no
 * output.
 */
package com.ralnoro.ptc.cdi.shared.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASCodePrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class implements logic that generates a comment blocks. In some cases 
 * the code generates a comment block instead of failing.
 * 
 */
public class CommentBoxImpl extends SASCodeSegment {

	public CommentBoxImpl(CommentBlock specification) {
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

			SASCodePrefs sasCodePrefs 	= getSasCodePrefs();
			// For example, a maximum of 80 leaves 74. A 10-character line then gets 64 trailing
			// spaces, and with " * " on both sides the row is 80 long.
			final int maxLineLength		= sasCodePrefs.getMaxLineLength()-6;		
			commentLines = adjustLinesLengthX(commentLines,maxLineLength);

			Iterator<String> iterCommentLines = commentLines.iterator();
			if (iterCommentLines.hasNext()==true) {
				generatedCode.add("/**"+padCommentLine("",maxLineLength,'*')+"** ");
				while (iterCommentLines.hasNext()==true) {			
					generatedCode.add(" * "+padCommentLine(iterCommentLines.next(),maxLineLength,' ')+" * ");		
				}
				generatedCode.add(" **"+padCommentLine("",maxLineLength,'*')+"**/");
			}
		}


		return generatedCode;		
	}		

	private static String padCommentLine(String line, int desiredLength, char padChar) {
		StringBuilder temp = new StringBuilder(line);
		// Lines already at or past the width come back unchanged, so such a row extends past the
		// right border.
		if (temp.length()<desiredLength) {
			int lineLength = temp.length();
			for(int i=lineLength; i<desiredLength; i++) {
				temp.append(padChar);
			}
		}
		return temp.toString();			
	}

	@Override
	public List<String> getCompletenessIssues() {
		return new ArrayList<String>();
	}

}
