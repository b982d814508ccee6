/*
 * Library template identified by name and libref, with copy, clone and slash-free name checks.
 */
package com.ralnoro.ptc.cdi.metadata;

import com.ralnoro.ptc.cdi.util.StringUtils;

public class LibraryTemplate extends LibraryDefinition implements Cloneable
{
	public String toString()
	{
		return this.getName() + ":" + getLibref();
	}

	/**
	 * Overwrites all four fields, metadata ID included, so this object then stands for the same
	 * stored library as the other.
	 */
	public void copy(LibraryTemplate other)
	{
		this.setName(other.getName());
		this.setLibref(other.getLibref());
		this.setDescription(other.getDescription());
		this.setMetadataID(other.getMetadataID());
	}

	public Object clone()
	{
		LibraryTemplate newObject = (LibraryTemplate) super.clone();
		return newObject;
	}

	public boolean equals(Object other)
	{
		if (!getClass().equals(other.getClass()))
		{
			return false;
		}
		LibraryTemplate otherLibref = (LibraryTemplate) other;
		// Matching name and libref, compared case-sensitively, is enough for equality; otherwise
		// the superclass decides.
		if (getName().equals(otherLibref.getName())
				&& getLibref().equals(otherLibref.getLibref()))
		{
			return true;
		}
		return super.equals(other);
	}

	public int hashCode()
	{
		return getName().hashCode() + getLibref().hashCode();
	}

	public static boolean isLegalName(String domainName)
	{
		return !StringUtils.containsForwardOrBackwardSlash(domainName);
	}
}
