package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 *  <p>A CommentBox code segment produces SAS code that puts a /** box /** 
 *  comment around each line and adjusts the lines in the comment so that they 
 *  do not exceed the maximum line width defined in the SAS preferences.</p>
 *
 *  <p>Here is an example of what this code might look like:</p>
 *  <blockquote><pre>
 *	    /************      
 * 	     * This would be line 1 *
 * 	     * This is line 2       *
 * 	     ************\/      
 *  </pre></blockquote>
 *
 */
public class CommentBoxSpec extends CommentBlockSpec {
	
	/**
	 * Code segment type tag for the box style; it shares CommentBlockSpec with the other comment
	 * styles.
	 */
	public static final String CODESEGTYPE = "CommentBox";
	public CommentBoxSpec() {
		super();
		setCodeSegmentType(CODESEGTYPE);
	}

	
}
