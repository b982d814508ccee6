package com.ralnoro.ptc.cdi.shared.codegeneration;

import java.util.List;

/**
 * Common value object of the comment styles (box, lines, list): holds the lines of the comment.
 * Each subclass sets its own code segment type, which picks the implementation in
 * {@link SASCodeGeneratorFactory}.
 */
public abstract class CommentBlockSpec extends SASCodeSegmentSpec implements CommentBlock {

	/**
	 * Null until set; the comment generators then produce no lines at all.
	 */
	private List<String> commentLines;

	protected CommentBlockSpec() {
		super();
	}

	public List<String> getCommentLines() {
		return commentLines;
	}

	/**
	 * The list is stored as given, not copied.
	 */
	public void setCommentLines(List<String> commentLines) {
		this.commentLines = commentLines;
	}

}
