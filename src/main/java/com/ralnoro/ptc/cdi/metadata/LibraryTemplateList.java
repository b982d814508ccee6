/*
 * Holds library templates for name and libref lookups and for sorting. The list given to the
 * constructor is kept by reference, and the no-argument form starts with an empty one.
 */
package com.ralnoro.ptc.cdi.metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LibraryTemplateList
{
	private List<LibraryTemplate> allTemplates;
	
	public LibraryTemplateList()
	{
		this(new ArrayList<LibraryTemplate>());
	}


	public LibraryTemplateList(List<LibraryTemplate> templates)
	{
		allTemplates = templates;
	}

	public List<LibraryTemplate> getAllTemplates()
	{
		return allTemplates;
	}

	
	/**
	 * Case-insensitive, so "sdtm" matches an existing libref "SDTM".
	 */
	public boolean librefExists(String libref) {
		for(LibraryTemplate lib : allTemplates) {
			if(libref.equalsIgnoreCase(lib.getLibref())) {
				return true;
			}
		}
		return false;
	}
	
	public boolean libnameExists(String name) {
		for(LibraryTemplate lib : allTemplates) {
			if(name.equalsIgnoreCase(lib.getName())) {
				return true;
			}
		}
		return false;
	}
	
		public void sortLibrariesByName()
	{
		List<LibraryTemplate> libs = getAllTemplates();
		// A null list passed to the constructor is left alone instead of being sorted.
		if (libs != null)
		{
			Collections.sort(libs, new Comparator<LibraryTemplate>()
			{
				public int compare(LibraryTemplate o1, LibraryTemplate o2)
				{
					// Order ignores case, so "ae" and "AE" compare equal and Collections.sort
					// keeps their prior order.
					return o1.getName().compareToIgnoreCase(o2.getName());
				}
	
			});
		}
	}
	

	/**
	 * indexOf search of templates by LibraryTemplate Name.
	 * 
	 * @param templateName
	 * @return index of libref template or -1 if not found.
	 */
	public int indexOf(String templateName)
	{
		String[] names = getTemplateNames();
		for (int i = 0; i < names.length; i++)
		{
			// Unlike librefExists and libnameExists, this match is case-sensitive, and it returns
			// the first matching position.
			if (names[i].equals(templateName))
			{
				return i;
			}
		}
		return -1;
	}

	public String[] getTemplateNames()
	{
		String[] templateNames = new String[allTemplates.size()];
		for (int i = 0; i < allTemplates.size(); i++)
		{
			templateNames[i] = allTemplates.get(i).getName();
		}
		return templateNames;
	}

	public String toString()
	{
		return "Library Templates";
	}

	
}
