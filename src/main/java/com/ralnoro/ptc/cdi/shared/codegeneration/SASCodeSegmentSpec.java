package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 * The abstract Class <code>SASCodeSegmentSpec</code> defines a value object
 * that contains the fields needed to create a SAS code segment of a particular type.
 * It includes a type field where implementations will add additional properties
 * corresponding to specific types.
 *
 */
public abstract class SASCodeSegmentSpec {

	// ================================================
	// member variables
	// ================================================

	/**
	 * The Type of SAS Code Segment.
	 * It is used by {@link SASCodeGeneratorFactory} to create the appropriate SASCodeSegment subclass instance
	 * for this type of data.
	 * Subclasses must contain value set in constructor and don't change.
	 */
	protected String codeSegmentType;

	// ================================================
	// methods
	// ================================================


	/**
	 * Sets the code segment type. The code segment type is used as a key for {@link SASCodeGeneratorFactory}
	 * to create the appropriate SASCodeSegment subclass instance for this type of data.
	 * Subclasses must use value set in constructor and don't change.
	 *
	 * @param codeSegmentType the new code segment type
	 */
	protected void setCodeSegmentType(String codeSegmentType) {
		// Setting the type is protected so that only Spec subclasses choose their factory key.
		this.codeSegmentType = codeSegmentType;
	}
	
	/**
	 * Gets the code segment type.
	 * Subclasses should set value in constructor and don't change.
	 *
	 * @return the code segment type. 
            The code segment type is used as a key for {@link SASCodeGeneratorFactory}
	 * to create the appropriate SASCodeSegment subclass instance
	 * for this type of data.
	 */
	public String getCodeSegmentType() {
		// Null if a subclass never set it; the factory then throws a NullPointerException.
		return codeSegmentType;
	}

} // SASCodeSegmentSpec
