package com.ralnoro.ptc.cdi.metadata;

import com.ralnoro.ptc.cdi.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One node in a folder template tree; it owns its list of child folders.
 */
public class FolderTemplateFolder implements Cloneable
{
	private List<FolderTemplateFolder> subfolders;

	private String name, description, metadataID;

	public FolderTemplateFolder()
	{
		subfolders = new ArrayList<FolderTemplateFolder>();

	}

	public List<FolderTemplateFolder> getSubfolders()
	{
		return subfolders;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return getName();
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * A name is legal when it holds no forward or backward slash.
	 */
	public static boolean isLegalName(String domainName)
	{
		return !StringUtils.containsForwardOrBackwardSlash(domainName);
	}

	public String getMetadataID()
	{
		return metadataID;
	}

	public void setMetadataID(String metadataID)
	{
		this.metadataID = metadataID;
	}


	// Folders are equal only when both have the same metadata ID.
public boolean equals(Object obj)
{
	if (obj == this)
		return true;
	// A null argument throws here instead of returning false.
	if (!obj.getClass().equals(getClass()))
		return false;
	FolderTemplateFolder dcf = (FolderTemplateFolder) obj;
	// Two distinct folders without IDs are never equal; a folder always equals itself.
	if (getMetadataID() != null && dcf.getMetadataID() != null) 	
		return getMetadataID().equals(dcf.getMetadataID());
	else	
		return false;
		}
		
	/**
	 * Every folder without an ID hashes to 0, which agrees with equals, since such folders match
	 * only themselves.
	 */
	public int hashCode()
{
	if (getMetadataID() == null) 
	   return 0;
	else
	   return getMetadataID().hashCode();
	
	}
	
	
	
	/**
	 * Deep copy of the subtree; every copied folder has its ID cleared.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		FolderTemplateFolder other = (FolderTemplateFolder) super.clone();
		// subfolders
		other.subfolders = new ArrayList<FolderTemplateFolder>();
		for (FolderTemplateFolder ftf : subfolders)
		{
			other.getSubfolders().add((FolderTemplateFolder) ftf.clone());
		}
		other.metadataID = null;
		return other;
	}
}
