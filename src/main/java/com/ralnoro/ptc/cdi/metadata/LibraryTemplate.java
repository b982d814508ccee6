package com.ralnoro.ptc.cdi.metadata;

import com.ralnoro.ptc.cdi.util.StringUtils;

/**
 * A libref, plus pointers to the metadata of the library.
 */
public class LibraryTemplate extends LibraryDefinition implements Cloneable
{


	@Override
	public String toString() {
		return getName() + ":" + getLibref();
	}

    public void copy(LibraryTemplate other)
    {
        setName(other.getName());
        setLibref(other.getLibref());
        setDescription(other.getDescription());
        setMetadataID(other.getMetadataID());
    }


    @Override
    public Object clone()
    {
	    // No deep copy here, so the copy holds whatever the superclass clone gives it.
	    return (LibraryTemplate) super.clone();
    }
	


    @Override
    public boolean equals(Object other)
    {
        if (other == null)
            return false;
        if (!this.getClass().equals(other.getClass()))
            return false;
	    
        LibraryTemplate otherLibref = (LibraryTemplate) other;
        // Equal if both the library name and libref match, otherwise defer to the superclass
        if (this.getName().equals(otherLibref.getName()) && this.getLibref().equals(otherLibref.getLibref()))
            return true;
        
        return super.equals(other);
    }
	


    @Override
    public int hashCode()
    {
        // Built only from name and libref, so two objects equal only through the superclass may
        // have different hashes; a null name or libref throws.
        return getName().hashCode() + getLibref().hashCode();
    }
	
    /*
     * Returns true if the specified name contains no forward or backward slash.
     */
    public static boolean isLegalName(String domainName)
    {
        return !StringUtils.containsForwardOrBackwardSlash(domainName);
    }

    
}
