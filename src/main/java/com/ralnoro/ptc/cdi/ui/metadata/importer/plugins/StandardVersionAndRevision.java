package com.ralnoro.ptc.cdi.ui.metadata.importer.plugins;

/**
 * Class used to provide support for custom toString methods.
 * 
 * This object allows us to provide more refined text for a specific data standard if necessary.
 * 
 *
 */
public class StandardVersionAndRevision {
	
	/**
	 * The version is printed as given, so a null version shows as the text "null".
	 */
	private String standardVersion;
	private String standardRevision;
	
	/**
	 * Constructor for a StandardVersionAndRevision object.
	 * @param standardVersion
	 * @param standardRevision
	 */
	public StandardVersionAndRevision(String standardVersion, String standardRevision) {
		this.standardVersion = standardVersion;
		this.standardRevision = standardRevision;
	}
	
	/**
	 * Method used to return the standardVersion which will be used as the "version" identifier in any 
	 * datasets generated from this data standard. 
	 * @return the standardVersion
	 */
	public String getStandardVersion() {
		return standardVersion;
	}
	
	/**
	 * Method used to return the standardRevision. Will be used to provide further information on any revisions to 
	 * supported or relevant data standards.
	 * @return the standardRevision
	 */
	public String getStandardRevision() {
		return standardRevision;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getStandardVersion());
		// The revision is appended only when it holds non-blank text, e.g. "3.1.2" with revision
		// "1" gives "3.1.2 (Revision: 1)", and with revision "  " gives just "3.1.2".
		if (getStandardRevision() != null && getStandardRevision().trim().length() != 0) {
			sb.append(" (Revision: ");
			sb.append(getStandardRevision());
			sb.append(')');
		}
		return sb.toString();
	}
	
	/* The subtype members (a terminology version's subtype standard, its version and description)
	 * are for the terminology data set wizard. */
	private String standardSubtype;
	private String standardSubtypeVersion;
	private String standardSubtypeDescription;

	public StandardVersionAndRevision(String standardVersion, String standardRevision,
		String standardSubtype, String standardSubtypeVersion, String standardSubtypeDescription) {
		this(standardVersion, standardRevision);
		this.standardSubtype = standardSubtype;
		this.standardSubtypeVersion = standardSubtypeVersion;
		this.standardSubtypeDescription = standardSubtypeDescription;
	}

	public String getStandardSubtype() {
		return standardSubtype;
	}

	public String getStandardSubtypeVersion() {
		return standardSubtypeVersion;
	}

	public String getStandardSubtypeDescription() {
		return standardSubtypeDescription;
	}
}
