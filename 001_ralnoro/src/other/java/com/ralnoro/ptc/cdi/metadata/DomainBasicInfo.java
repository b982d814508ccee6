/*
 * Holds a domain's location and origin on top of the shared definition info: a parent folder
 * reference, its display path and a custom flag. Cloning copies the parent folder, so a clone can
 * move to another folder without changing the source. A static check tells whether a proposed
 * domain name may be used.
 */
package com.ralnoro.ptc.cdi.metadata;

import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.services.information.metadata.PathUrl;

/**
 * basic domain information.
 * 
 * 
 */
public class DomainBasicInfo extends DomainDefinitionBasicInfo implements Cloneable
{
    private PathUrl parentFolder;
    private String parentFolderDisplayPath;

    private boolean custom;

    public DomainBasicInfo(DataModelBasicInfo dataModelInfo)
    {
	super(dataModelInfo);
    }

    public PathUrl getParentFolder()
    {
	return this.parentFolder;
    }

    public void setParentFolder(PathUrl parentFolder)
    {
	this.parentFolder = parentFolder;
    }

    public String getParentFolderDisplayPath()
    {
	return this.parentFolderDisplayPath;
    }

    public void setParentFolderDisplayPath(String parentFolderDisplayPath)
    {
	this.parentFolderDisplayPath = parentFolderDisplayPath;
    }

    public boolean isCustom()
    {
	return this.custom;
    }

    public void setCustom(boolean custom)
    {
	this.custom = custom;
    }

    @Override
    public Object clone()
    {
	// The fields declared here are copied by the superclass clone; only the parent folder then
	// needs its own copy.
	DomainBasicInfo newObject = (DomainBasicInfo) super.clone();

	// The parent folder is copied so the clone can change it independently; a null parent folder
	// stays null.
	if (this.parentFolder != null)
	    newObject.parentFolder = (PathUrl) this.parentFolder.clone();
	return newObject;
    }
    
    /**
     * Gives false for any name holding a forward or a backward slash, so "a/b" and "a\b" are
     * rejected while "ab" passes.
     */
    public static boolean isLegalName(String domainName) {
	return !StringUtils.containsForwardOrBackwardSlash(domainName);
	}
}
