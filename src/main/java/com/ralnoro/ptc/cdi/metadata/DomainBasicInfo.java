/*
 * Adds a parent folder and a custom flag to a domain's basic info, along with a clone that copies
 * the folder and a name check based on the slash test in StringUtils.
 */
package com.ralnoro.ptc.cdi.metadata;

import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.services.information.metadata.PathUrl;

public class DomainBasicInfo extends DomainDefinitionBasicInfo implements Cloneable {

    private PathUrl parentFolder;
    private boolean custom;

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
        DomainBasicInfo newObject = (DomainBasicInfo)super.clone();
        // The folder is cloned only when present: a null folder stays null, and a folder that is
        // set is not shared with the copy.
        if (parentFolder != null) {
            newObject.parentFolder = (PathUrl)parentFolder.clone();
        }
        return newObject;
    }

    public static boolean isLegalName(String domainName) {
        return !StringUtils.containsForwardOrBackwardSlash(domainName);
    }
}
