package com.ralnoro.ptc.cdi.shared.codegeneration;

import java.util.List;

/**
 * This interface defines the attributes of a comment block that can be 
 * generated in SAS code.
 *
 */
public interface CommentBlock {

	/**
	 * <p>This method returns the lines that should be included in a comment block.
	 * If null is returned then no comment block should be generated.</p>
	 * @return A List of String objects, each representing a string that should be
	 * 			contained in a different line in the comment block.  If null is 
	 * 			returned then no comment block should be generated.
	 * @see CommentLinesSpec
	 */
	public List<String> getCommentLines();

	/**
	 * <p>This method defines the lines that should be included in a comment block
	 * that is generated when code is requested.  If null is passed then no 
	 * comment block will be generated.</p>
	 * @param commentLines Each String in the List should contain a line that should be included 
	 * 						in the comment block.  You can pass null if you do
	 * 						not want a comment block generated.
	 * @see CommentLinesSpec
	 */
	public void setCommentLines(List<String> commentLines);
}
