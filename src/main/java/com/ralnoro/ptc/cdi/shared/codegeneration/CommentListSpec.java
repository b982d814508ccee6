package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 *  <p>A CommentList code segment produces SAS code that puts a /* comment.</p>
 *
 *  <p>Here is an example of what this code might look like:</p>
 *  <blockquote><pre>
 *	    /* This would be line 1      
 * 	     * This is line 2      
 * 	     *\/      
 *  </pre></blockquote>
 *
 */
public class CommentListSpec extends CommentBlockSpec {

	/**
	 * Code segment type tag; this style is also used for the completeness-issues header.
	 */
	public static final String CODESEGTYPE = "CommentList";
	public CommentListSpec() {
		super();
		setCodeSegmentType(CODESEGTYPE);
	}

	
}
