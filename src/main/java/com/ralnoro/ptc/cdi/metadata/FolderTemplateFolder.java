package com.ralnoro.ptc.cdi.metadata;

import com.ralnoro.ptc.cdi.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FolderTemplateFolder implements Cloneable
{


    // collection of subfolders of arbitrary depth
    private List<FolderTemplateFolder> subfolders;

    // name displayed to user
    private String name;    
    
    // description displayed to user
    private String description;    

    // metadata of the dependent folder
    private String metadataID;   
    
    
    public FolderTemplateFolder() {
    	this.subfolders = new ArrayList<FolderTemplateFolder>();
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

	
    /**
     * Used mainly for UI trees
     */
    @Override
    public String toString()
    {
        return this.getName();
    }
	
    public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}

	
    /**
     * Returns true if the specified name contains no forward or backward slash.
     */
    public static boolean isLegalName(String domainName)
    {
        return !StringUtils.containsForwardOrBackwardSlash(domainName);
    }
	

	public String getMetadataID() {
		return metadataID;
	}


	public void setMetadataID(String metadataID) {
		this.metadataID = metadataID;
	}

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (obj == null)
            return false;
        if (!obj.getClass().equals(this.getClass()))
            return false;

        FolderTemplateFolder dcf = (FolderTemplateFolder) obj;
        // Folders without a metadata ID equal only themselves, so list contains and
        // remove find them by identity.
        if ( getMetadataID() != null && dcf.getMetadataID() != null)
            return getMetadataID().equals(dcf.getMetadataID());

        return false;
    }

    @Override
    public int hashCode()
    {
        // All folders without an ID hash to 0, which keeps hashing consistent with equals.
        if (getMetadataID() == null)
            return 0;

        return getMetadataID().hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        FolderTemplateFolder other = (FolderTemplateFolder) super.clone();
		// Deep copy: each subfolder is cloned in turn and every copy loses its metadata ID.
		other.subfolders = new ArrayList<FolderTemplateFolder>();
		for (FolderTemplateFolder ftf : subfolders) {
			other.getSubfolders().add((FolderTemplateFolder) ftf.clone());
		}
		
		// important, else will overwrite.
		other.metadataID = null;

        return other;
    }
}
