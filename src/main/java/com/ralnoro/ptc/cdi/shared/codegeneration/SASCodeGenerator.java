package com.ralnoro.ptc.cdi.shared.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASCodePrefs;

/**
 * This abstract <code>SASCodeGenerator</code> defines a method for creating SAS code segments
 * from SAS code segment specifications.
 * <p>
 * Subclasses are responsible for implementing {@link #createSASCodeSegment(SASCodeSegmentSpec)}.
 * </p><p>
 * Subclasses of Spec and SASCodeSegment will typically create instances of one of these
 * classes as part of their contructor.
 * </p><p>
 * <em>WARNING:</em> subclasses that are not <code>final</code> should not be created by
 * dependency injection methods for Commons Factory / Registry fields.
 * </p>
 */
public abstract class SASCodeGenerator {

	/**
	 * Generate code using the supplied specification and create a SAS Code Segment object.
	 * @param specification Details of the code to be generated. The <code>codeSegmentType</code>
	 * property must match a supported code segment type, or <code>null</code> will be returned.
	 * It must also contain any necessary parameter values for a SASCodeSegment type.
	 * @return A <code>SASCodeSegment</code> object corresponding to the given specification.
	 * If the code type was not recognized, <code>null</code> will be returned.
	 */
	abstract public SASCodeSegment createSASCodeSegment(SASCodeSegmentSpec specification);

	/**
	 * Generate code using the supplied specification and codePrefs, and create a SAS Code Segment
	 * object.
	 * @param specification Details of the code to be generated. The <code>codeSegmentType</code>
	 * property must match a supported code segment type, or <code>null</code> will be returned.
	 * It must also contain any necessary parameter values for a SASCodeSegment type.
	 * @param codePrefs the specified SAS Code Preferences.
	 * @return A <code>SASCodeSegment</code> object corresponding to the given specification.
	 * If the code type was not recognized, <code>null</code> will be returned.
	 */
	public final SASCodeSegment createSASCodeSegment(SASCodeSegmentSpec specification, SASCodePrefs codePrefs) {
		// The subclass decides the type and returns null for types it does not know.
		SASCodeSegment codeSeg = createSASCodeSegment(specification);
		// Prefs are set only on a created segment, so a caller must still check for null.
		if (codeSeg != null) {
			// Prefs are applied after construction, so constructors must not depend on them.
			codeSeg.setSasCodePrefs(codePrefs);
		}
		return codeSeg;
	}

} // SASCodeGenerator
