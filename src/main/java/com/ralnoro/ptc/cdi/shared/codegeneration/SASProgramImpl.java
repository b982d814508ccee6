package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 * The Class SASProgramImpl.
 */
public class SASProgramImpl extends CompositeSASCodeSegment {

	/**
	 * Instantiates a new SAS program impl.
	 *
	 * @param specification the specification
	 */
	public SASProgramImpl(SASProgram specification) {
		// The cast assumes SASProgram implementations extend SASCodeSegmentSpec, as SASProgramSpec
		// does.
		super((SASCodeSegmentSpec) specification);
	}

	// ======================================================
	// methods
	// ======================================================

	/**
	 * Generates the sub-segments. Subclasses of {@link SASProgram} typically do not use
	 * this method to generate sub-segments  and instead typically call 
            {@link #addSubSegment(SASCodeSegment subSegment)}
	 * directly as the sub-segments are created.
	 */
	@Override
	protected void generateSubSegments() {
	}

	/**
	 * Adds the sub segment. To enable sub-classes to use addSubSegment, method visibility was
	 * widened from protected to public.
	 *
	 * @param subSegment the sub segment
	 */
	@Override
	public void addSubSegment(SASCodeSegment subSegment) {
		// The visibility is widened so callers can build a program from segments; this adds no
		// behaviour of its own.
		super.addSubSegment(subSegment);
	}

} // SASProgramImpl
