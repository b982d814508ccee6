/*
 * Holds library templates, either starting empty or wrapping a caller's list by reference, and
 * answers existence checks by libref or name, sorting, and name-to-index lookups. Existence checks
 * ignore case while indexOf(String) matches case exactly, so "Raw" against a stored "raw" is found
 * by libnameExists but indexOf returns -1.
 */
package com.ralnoro.ptc.cdi.metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A big list of library templates.
 */
public class LibraryTemplateList 
{

    private List<LibraryTemplate> allTemplates;
    
	public LibraryTemplateList()
    {
	    this(new ArrayList<LibraryTemplate>());
    }
	
	public LibraryTemplateList(List<LibraryTemplate> templates)
    {
        this.allTemplates = templates;
    }

	public List<LibraryTemplate> getAllTemplates() {
		return allTemplates;
		
	}

    /**
     * Compares the argument with each stored libref ignoring case; entries with a null libref
     * never match.
     */
    public boolean librefExists(String libref)
    {
        Iterator<LibraryTemplate> i = allTemplates.iterator();
        while (i.hasNext()) {
            LibraryTemplate lib = i.next();
            if (libref.equalsIgnoreCase(lib.getLibref()))
                return true;
        }

        return false;
    }
	
    public boolean libnameExists(String name)
    {
        Iterator<LibraryTemplate> i = allTemplates.iterator();
        while (i.hasNext()) {
            LibraryTemplate lib = i.next();
            if (name.equalsIgnoreCase(lib.getName()))
                return true;
        }

        return false;
    }
	
    /**
     * Sorts libraries alphabetically (by name)
     */
    public void sortLibrariesByName()
    {
        List<LibraryTemplate> libs = getAllTemplates();
        // A null list is left alone; otherwise the shared list is sorted in place, ignoring case.
        if (libs != null)
            Collections.sort(libs, new Comparator<LibraryTemplate>()
            {
                
                public int compare(LibraryTemplate o1, LibraryTemplate o2)
                {
                    // sorting should ignore letter case
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });
    }

    public int indexOf(String templateName) {
    	String[] names = getTemplateNames();
    	for (int i = 0; i < names.length; i++) {
    		if (names[i].equals(templateName)) {
    			return i;
    		}
    	}
    	return -1;
    }
    
    /**
     * Entry i holds the name of template i, which is what lets indexOf(String) turn a name's
     * position into a list index.
     */
    public String[] getTemplateNames()
    {
    	// fill List of names with library template names
        String[] templateNames = new String[allTemplates.size()];
        for (int i = 0; i < allTemplates.size(); i++) {
        	templateNames[i] = allTemplates.get(i).getName();
        }
        
   	    return templateNames;
        
    }
    
    public String toString() {
    	return "Library Templates";
    }
}
