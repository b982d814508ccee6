/*
 * Wraps a caller-supplied list of folder templates, held by reference rather than copied, and
 * answers lookups on it: names by position, a template by exact name, an index by name or
 * identity, and a duplicate-name check. Sorting reorders the caller's list and shifts every index.
 */
package com.ralnoro.ptc.cdi.metadata;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A big list of FolderTemplate objects.
 * 
 */
public class FolderTemplateList
{

    private List<FolderTemplate> allTemplates;
    

	public FolderTemplateList(List<FolderTemplate> templates)
    {
        this.allTemplates = templates;
    }

	public List<FolderTemplate> getAllTemplates() {
		return allTemplates;
	}
	
	public boolean isEmpty()
	{
		return allTemplates.isEmpty();
	}
	
    /**
     * Names come out in list order, so names[i] belongs to get(i); indexOf(String) relies on that.
     */
    public String[] getTemplateNames()
    {   
        // fill List of names with repository available folder template names
        String[] templateNames = new String[allTemplates.size()];
        for (int i = 0; i < allTemplates.size(); i++) {
        	templateNames[i] = allTemplates.get(i).getName(); 
        }

		return templateNames;
    }
	
    @SuppressWarnings("rawtypes")
    public FolderTemplate getFolderTemplate(String name)
    {
        FolderTemplate t = null;
        
		if (!allTemplates.isEmpty()) {
			Iterator it = allTemplates.iterator();
			while (it.hasNext()) {
				t = (FolderTemplate) it.next();
				if (t.getName().equals(name)) {
					return t;
				}
			}
		}
		
    	return null;

    }
	
    /**
     * Sorts the shared list in place ignoring case, so earlier positions from get or indexOf no
     * longer hold.
     */
    public void sortByName()
    {
    	Collections.sort(allTemplates, new Comparator<FolderTemplate>()
		{

			public int compare(FolderTemplate o1, FolderTemplate o2)
			{
					// sorting should ignore letter case
					return o1.getName().compareToIgnoreCase(o2.getName()); 
			}
		});
    }
    
    public FolderTemplate get(int index)
    {
    	return allTemplates.get(index);
    }
    
    public int size()
    {
    	return allTemplates.size();
    	
    }
	
    /**
     * TRUE if folderTemplate name exists among other folderTemplates.
     * We do not test against ourself.
     */
    public boolean templateNameExists(FolderTemplate fst)
    {
        if (fst == null || fst.getName() == null)
            return false;

    	for (FolderTemplate t : allTemplates) {
            // An unsaved template (no metadata ID) is checked against every entry; a saved one
            // skips entries sharing its metadata ID, so it does not clash with itself. Names are
            // trimmed and compared ignoring case, so " Study A" clashes with "study a".
            if (fst.isNew() || !fst.getMetadataID().equals(t.getMetadataID())) {
                if (fst.getName().trim().equalsIgnoreCase(t.getName().trim()))
                	return true;
            }
		}
    	
    	return false;
	}
    
    /**
     * FolderTemplate does not override equals, so only the same instance is found.
     */
    public int indexOf(FolderTemplate template) {
    	return allTemplates.indexOf(template);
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
    
    public String toString() {
    	return "Folder Templates";
    }
}
