/*
 * Names a SAS library reference by a display name and a libref, with value copying, cloning and
 * equality built on those two fields.
 */
package com.ralnoro.ptc.cdi.metadata;

import com.ralnoro.ptc.cdi.util.StringUtils;

public class DefaultContentLibref extends LibraryDefinition implements Cloneable {
	
	public DefaultContentLibref() {
		super();
	}
	
	/**
	 * Joins name and libref with a colon, so name Staging and libref STG give "Staging:STG".
	 */
	public String toString() {
		return getName() + ":" + getLibref();
	}
	
	public void copy(DefaultContentLibref other) {
		setName(other.getName());
		setLibref(other.getLibref());
		setDescription(other.getDescription());
		setMetadataID(other.getMetadataID());
	}
	
	public Object clone() {
		return (DefaultContentLibref)super.clone();
	}
	
	/**
	 * Matching name and libref decide equality at once; otherwise the decision passes to
	 * LibraryDefinition's own equals.
	 */
	public boolean equals(Object other) {
		if (!getClass().equals(other.getClass())) {
			return false;
		}
		else {
			DefaultContentLibref otherLibref = (DefaultContentLibref)other;
			if (getName().equals(otherLibref.getName()) && getLibref().equals(otherLibref.getLibref())) {
				return true;
			}
			else {
				return super.equals(other);
			}
		}
	}
	public int hashCode() {
		return getName().hashCode() + getLibref().hashCode();
	}
	
    public static boolean isLegalName(String domainName) {
        return !StringUtils.containsForwardOrBackwardSlash(domainName);
    }
}
