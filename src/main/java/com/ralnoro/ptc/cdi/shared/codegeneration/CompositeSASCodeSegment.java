package com.ralnoro.ptc.cdi.shared.codegeneration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is a helper class that can be used to define code segments that contain 
 * a list of other code segments.  The CompositeSASCodeSegment object takes care 
 * of assembling the code for each sub-segment in the right order.  This includes 
 * the completeness check, which simply aggregates the completeness issues of 
 * all the sub-segments.
 *
 */
public abstract class  CompositeSASCodeSegment extends SASCodeSegment {

	/**
	 * The constructor calls the overridable generateSubSegments, so subclass fields are not yet
	 * initialised when it runs. Subclasses must rely only on the specification and prefs.
	 */
	protected CompositeSASCodeSegment(SASCodeSegmentSpec specification) {
		super(specification);
		generateSubSegments();
	}

	private List<SASCodeSegment> subSegmentsList = new ArrayList<SASCodeSegment>();

	/**
	 * Null segments are ignored, so a factory that returns null adds nothing.
	 */
	protected void addSubSegment(SASCodeSegment subSegment) {
		if (subSegment != null) {
			subSegmentsList.add(subSegment);			
		}
	}
	protected final void clearSubSegments() {
		subSegmentsList.clear();
	}
	protected final List<SASCodeSegment> getSubSegments() {
		return subSegmentsList;
	}
	/**
	 * Null is replaced by an empty list, so the iterators never meet a null list.
	 */
	protected final void setSubSegments(List<SASCodeSegment> subSegments) {
		if (subSegments==null) {
			subSegments = new ArrayList<SASCodeSegment>();
		}
		this.subSegmentsList = subSegments;
	}

	@Override
	public List<String> getCompletenessIssues() {
		List<String> issues = new ArrayList<String>();
		Iterator<SASCodeSegment> iter = subSegmentsList.iterator();
		SASCodeSegment subSegment = null;
		while(iter.hasNext()==true) {
			subSegment = iter.next();
			issues.addAll(subSegment.getCompletenessIssues());
		}
		return issues;		
	}

	@Override
	final protected List<String> getCodeAsListImpl() {
		List<String> generatedCode = new ArrayList<String>();

		Iterator<SASCodeSegment> iter = subSegmentsList.iterator();
		SASCodeSegment subSegment = null;
		while(iter.hasNext()) {	
			subSegment = iter.next();
			// Calls each child's getCodeAsListImpl directly, so the children's own public wrappers
			// are bypassed.
			generatedCode.addAll(subSegment.getCodeAsListImpl());
		}

		return generatedCode;
	}

	/**
	 * This method adds a comment at the top of the code that lists any and all
	 * completeness issues that were found when the code was generated.
	 */
	private final void generateCompletenessIssuesComment() {
		SASCodeGeneratorFactory factory	= new SASCodeGeneratorFactory();		
		SASCodeSegment codeSegment 		= null;

		// This calls the overridable getCompletenessIssues during construction, so a subclass
		// override sees only its specification.
		List<String> issues = getCompletenessIssues();
		if (issues.size()>0) {
			List<String> commentLines	= new ArrayList<String>();
			commentLines.add("The code is being generated however there are issues with the parameters provided:");

			Iterator<String> iter = issues.iterator();
			while(iter.hasNext()) {
				commentLines.add(" - " + iter.next());
			}

			// A CommentList is used because it has no completeness issues of its own; the comment
			// cannot add new ones.
			CommentBlockSpec commentSpec = new CommentListSpec();
			commentSpec.setCommentLines(commentLines);

			codeSegment = factory.createSASCodeSegment(commentSpec,getSasCodePrefs());
			addSubSegment(codeSegment);
		}
	}

	/**
	 * This method generates the sub segments.  This does not require much. It simply
	 * adds a comment at the top of the code that lists any completeness issues.  In 
	 * cases where the subclass overrides this it should be the very first thing it 
	 * does (or call super.generateSubSegments() first.
	 */
	protected void generateSubSegments() {
		generateCompletenessIssuesComment();			
	}

}
