package com.ralnoro.ptc.cdi.metadata;

import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.services.information.metadata.PathUrl;

/**
 * Basic information of a Domain (SASDomain).
 */
public class DomainBasicInfo extends DomainDefinitionBasicInfo implements Cloneable {

    private PathUrl parentFolder;
    private boolean custom;

    /**
     * @param dataModelInfo the data model that the domain is in
     */
    public DomainBasicInfo(DataModelBasicInfo dataModelInfo) {
        super(dataModelInfo);
    }
    
    /**
     * @return the parent folder of the domain
     */
    public PathUrl getParentFolder() {
        return parentFolder;
    }

    public void setParentFolder(PathUrl parentFolder) {
        this.parentFolder = parentFolder;
    }
    
    
    public boolean isCustom() {
        return custom;
    }
    public void setCustom(boolean custom) {
        this.custom = custom;
    }
    

    public Object clone() {
        DomainBasicInfo newObject = (DomainBasicInfo) super.clone();
        // A domain whose parent folder was never set keeps a null parent folder in its clone.
        if (this.parentFolder != null) {
            newObject.parentFolder = (PathUrl) this.parentFolder.clone();
        }
        return newObject;
    }
    
    /**
     * @param domainName
     * @return true if the domain does not contain a forward or 
     *         backward slash. False otherwise.
     */
    public static boolean isLegalName(String domainName) {
        // Only slashes are rejected, so an empty name passes this check.
        return !StringUtils.containsForwardOrBackwardSlash(domainName);
    }

}
