/*
 * Writes comment lines as SAS asterisk comment statements, each padded to the preference's maximum
 * line length and closed by a space and a semicolon. A blank padded statement comes before and
 * after the text. The "* " prefix and " ;" suffix take four characters, so the text width is the
 * maximum minus four. A null or empty list gives no lines.
 */
package com.ralnoro.ptc.cdi.shared.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASCodePrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class implements logic that generates a comment block using lines that start
 * with an * character.  In some cases the code generates a comment block instead of failing.
 * 
 */
public class CommentLinesImpl extends SASCodeSegment {

	public CommentLinesImpl(CommentBlock specification) {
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
			// For example, a maximum of 80 leaves 76, so every statement, the blank ones included,
			// is 80 characters when its text fits.
			final int maxLineLength		= sasCodePrefs.getMaxLineLength()-4;		
			commentLines = adjustLinesLengthX(commentLines,maxLineLength);

			Iterator<String> iterCommentLines = commentLines.iterator();
			if (iterCommentLines.hasNext()==true) {
				generatedCode.add("* "+padCommentLine("",maxLineLength,' ')+" ;");
				while (iterCommentLines.hasNext()==true) {			
					// Semicolons in the text become spaces because a semicolon ends a SAS asterisk
					// comment, and the rest of the line would then be read as code.
					generatedCode.add("* "+padCommentLine(iterCommentLines.next().replace(';', ' '),maxLineLength,' ')+" ;");		
				}
				generatedCode.add("* "+padCommentLine("",maxLineLength,' ')+" ;");
			}
		}

		return generatedCode;		
	}		

	private static String padCommentLine(String line, int desiredLength, char padChar) {
		StringBuilder temp = new StringBuilder(line);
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
