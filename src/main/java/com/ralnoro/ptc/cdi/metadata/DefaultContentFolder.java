package com.ralnoro.ptc.cdi.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the default content that a new Clinical Component is given: its name, its
 * description, the metadata ID of the folder that holds it on the server, and its subfolders
 * of arbitrary depth.
 */
public class DefaultContentFolder {

	// collection of subfolders of arbitrary depth
	private List<DefaultContentFolder> subfolders = new ArrayList<DefaultContentFolder>();

	private String name;

	private String description;

	// metadata ID of the server folder
	private String metadataID;

	public DefaultContentFolder() {
	}

	/**
	 * Returns the live list. There is no setter, so subfolders are added through it, and it is
	 * never null.
	 */
	public List<DefaultContentFolder> getSubfolders() {
		return subfolders;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
	 * Used mainly for UI trees
	 */
	public String toString() {
		// Returns null until setName is called.
		return getName();
	}
}
