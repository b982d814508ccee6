package com.ralnoro.ptc.cdi.metadata;

/**
 * The parts shared by every library description: the library name shown to the user, its
 * libref, a description and the metadata ID of the library object on the server (null until it
 * is stored).
 */
public class LibraryDefinition implements Cloneable {

	private String name;
	private String libref;
	private String description;
	private String metadataID;

	public LibraryDefinition() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLibref() {
		return libref;
	}

	public void setLibref(String libref) {
		this.libref = libref;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMetadataID() {
		return metadataID;
	}

	public void setMetadataID(String metadataID) {
		this.metadataID = metadataID;
	}

	/**
	 * Two definitions of the same server library (same metadata ID) are equal.
	 */
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		// Without a metadata ID only the same object is equal. instanceof lets any
		// LibraryDefinition subclass match on the same ID.
		if (!(other instanceof LibraryDefinition) || metadataID == null) {
			return false;
		}
		return metadataID.equals(((LibraryDefinition) other).getMetadataID());
	}

	public int hashCode() {
		return metadataID == null ? 0 : metadataID.hashCode();
	}

	/**
	 * A shallow copy; all fields are strings.
	 */
	public Object clone() {
		try {
			// All fields are immutable Strings, so sharing them keeps the copies independent.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Unreachable while the class implements Cloneable.
			throw new InternalError(e.toString());
		}
	}
}
