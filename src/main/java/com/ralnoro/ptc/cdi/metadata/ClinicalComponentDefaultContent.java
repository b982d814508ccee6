package com.ralnoro.ptc.cdi.metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A container class which is used as metadata for Clinical Components
 * which provides two lists:
 * <UL>
 * <LI>a list of {@link DefaultContentFolder} folders to add to a new Clinical Component</LI>
 * <LI>a list of {@link DefaultContentLibref} libraries to add to a new Clinical Component</LI>
 * </UL>
 */
public class ClinicalComponentDefaultContent
{
    private List<DefaultContentFolder> topLevelSubfolders;
    private List<DefaultContentLibref> librefs;
    
    public ClinicalComponentDefaultContent()
    {
        this.topLevelSubfolders = new ArrayList<DefaultContentFolder>();
        this.librefs = new ArrayList<DefaultContentLibref>();
    }
    
    public List<DefaultContentFolder> getTopLevelSubfolders()
    {
        return topLevelSubfolders;
    }
    
    public List<DefaultContentLibref> getLibrefs() 
    {
        return librefs;
    }

    /**
     * Returns whether the passed libref conflicts, ignoring case, with any
     * of the librefs already in this object.
     * @param libref the proposed libref
     * @return whether the libref already exists.
     */
    public boolean librefExists(String libref)
    {
        for (DefaultContentLibref lib : librefs) {
            // A null libref argument throws here; the comparison ignores case, so "SDTM" matches
            // "sdtm".
            if (libref.equalsIgnoreCase(lib.getLibref())) return true;
        }
        return false;
    }
    
    /**
     * Returns whether the passed name conflicts, ignoring case, with any
     * of the library names already in this object.
     * @param name the proposed SAS_NAME
     * @return whether a library with the given name already exists.
     */
    public boolean libnameExists(String name)
    {
        for (DefaultContentLibref lib : librefs) {
            if (name.equalsIgnoreCase(lib.getName())) return true;
        }
        return false;
    }
    
    /**
     * Siblings exclude the folder itself, so keeping its current name is not a conflict; a folder
     * not in the tree has no siblings and no name is taken.
     */
    public boolean folderNameTaken(DefaultContentFolder folder, String proposedName) {
		List<DefaultContentFolder> siblings = findFolderSiblings(folder);
		for (DefaultContentFolder curSibling : siblings) {
			if (proposedName.equalsIgnoreCase(curSibling.getName())) {
				return true;
			}
		}
		return false;
	}

	// collects the siblings of the given folder into a new list;
	// the folder tree itself is not modified
	protected List<DefaultContentFolder> findFolderSiblings(DefaultContentFolder folder) {
		List<DefaultContentFolder> returnList = new ArrayList<DefaultContentFolder>();
		// start with this object's subfolders
		List<DefaultContentFolder> testFolders = getTopLevelSubfolders();
		findFolderSiblings(testFolders, folder, returnList, Boolean.FALSE);
		return returnList;
	}

	protected void findFolderSiblings(List<DefaultContentFolder> testFolders,
			DefaultContentFolder folder, List<DefaultContentFolder> returnList, Boolean found) {
		if (!found) {
			if (testFolders.contains(folder)) {
				// found our sublist, so we're done
				returnList.addAll(testFolders);
				returnList.remove(folder);
				// Reassigning the parameter is not seen by the caller, so the loop in the caller
				// keeps searching other branches after a match; returnList only gains entries once
				// because the folder is in one list.
				found = Boolean.TRUE;
				return;
			}
			// descend into each of these folders and test it out
			for (DefaultContentFolder subfolder : testFolders) {
				List<DefaultContentFolder> subfoldersToTest = subfolder.getSubfolders();
				findFolderSiblings(subfoldersToTest, folder, returnList, found);
				if (found) {// we're done
					return;
				}
			}
		}
	}

    public void sortLibrariesByName()
    {
        List<DefaultContentLibref> libs = getLibrefs();
        if (libs != null) {
            // Sorts the live list in place, ignoring case; a library with a null name throws.
            Collections.sort(libs, new Comparator<DefaultContentLibref>() {
                public int compare(DefaultContentLibref o1,
                        DefaultContentLibref o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });
        }
    }

    public void sortFoldersByName() {
		List<DefaultContentFolder> topFolders = getTopLevelSubfolders();
		sortFoldersByName(topFolders);
	}
    
	protected void sortFoldersByName(List<DefaultContentFolder> topFolders) {
        Collections.sort(topFolders, new Comparator<DefaultContentFolder>() {
            public int compare(DefaultContentFolder o1,
                    DefaultContentFolder o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });
		// Recurses depth first so every level of the tree is sorted the same way.
		for (DefaultContentFolder folder : topFolders) {
			sortFoldersByName(folder.getSubfolders());
		}
	}
}
