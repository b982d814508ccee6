package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 *  <p>A CommentLines code segment produces SAS code where each line is wrapped
 *  in a SAS style comment that does not use the /* /* style but instead 
 *  starts the line with an asterisk and terminates it with a semicolon
 *  after a space.  For example:</p>
 *  <blockquote><pre>
 *    * This would be line 1 ;
 *    * This is line 2 ;
 *  </pre></blockquote>
 *
 */
public class CommentLinesSpec extends CommentBlockSpec {

	/**
	 * Code segment type tag for the asterisk-and-semicolon comment style.
	 */
	public static final String CODESEGTYPE = "CommentLines";
	public CommentLinesSpec() {
		super();
		setCodeSegmentType(CODESEGTYPE);
	}

	
}
