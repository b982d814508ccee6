package com.ralnoro.ptc.cdi.metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a folder structure of arbitrary depth. When cloned, the copy
 * and its folders get no metadata ID.
 *
 */
public class FolderTemplate implements Cloneable
{

    // name displayed to user
    private String name;    

    // description displayed to user
    private String description;    
    
    // metadata ID of the template
    private String metadataID;    
    
    // collection of FolderTemplateFolder objects
    private List<FolderTemplateFolder> topLevelSubfolders;


    public boolean isNew()
    {
        return metadataID == null;
    }

    public FolderTemplate()
    {
        this(null);
    }

	
    public FolderTemplate(String name)
    {
        this.topLevelSubfolders = new ArrayList<FolderTemplateFolder>();
        this.name = name;
    }

    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
    public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMetadataID() {
		return metadataID;
	}

	public void setMetadataID(String metadataID) {
		this.metadataID = metadataID;
	}
	
	public List<FolderTemplateFolder> getTopLevelSubfolders() {
		return topLevelSubfolders;
	}

	/**
     * Returns true if the specified name matches the name of any other folders at the
     * same level under the selected folder.
     */
    public boolean folderNameTaken(FolderTemplateFolder folder, String proposedName)
    {
        List<FolderTemplateFolder> siblings = findFolderSiblings(folder);

        Iterator<FolderTemplateFolder> i = siblings.iterator();
        while (i.hasNext()) {
            FolderTemplateFolder curSibling = i.next();
            // The comparison ignores case, so "Data" and "data" clash; the folder's own name is
            // never counted because it is removed from the siblings.
            if (proposedName.equalsIgnoreCase(curSibling.getName())) //should compare without case
                return true;
        }

        return false;
    }
    
    /**
     * Returns a list of all the folders at the same level in the hierarchy that
     * the specified folder is in. If the folder is at top level, find all
     * other folders at top level.
     */
    protected List<FolderTemplateFolder> findFolderSiblings(FolderTemplateFolder folder)
    {
        // Stays empty when the folder is not in the tree.
        List<FolderTemplateFolder> returnList = new ArrayList<FolderTemplateFolder>();

        // Search the tree for the folder & stuff its siblings in a list
        List<FolderTemplateFolder> testFolders = getTopLevelSubfolders();
        findFolderSiblings(testFolders, folder, returnList, Boolean.FALSE);

        return returnList;

    }

    protected void findFolderSiblings(List<FolderTemplateFolder> testFolders, FolderTemplateFolder folder, List<FolderTemplateFolder> returnList, Boolean found)
    {
        // found is a local copy of a Boolean, so setting it below never reaches the caller; the
        // early returns here and after the recursive call do not stop the search of later
        // branches.
        if (found) 
            return;

        // contains uses FolderTemplateFolder.equals, which matches on metadata ID, or by identity
        // for a folder without one.
        if (testFolders.contains(folder)) {
            returnList.addAll(testFolders);
            // Removes the first element equal to the folder, again by metadata ID.
            returnList.remove(folder);
            found = Boolean.TRUE;
            return;
        }

        else {
            Iterator<FolderTemplateFolder> it1 = testFolders.iterator();
            while (it1.hasNext()) {
                FolderTemplateFolder subfolder = it1.next();
                List<FolderTemplateFolder> subfoldersToTest = subfolder.getSubfolders();
                findFolderSiblings(subfoldersToTest, folder, returnList, found);
                if(found) {
                    return;
                }

            }
        }
    }

	
    /*
     * Sorts top level folders and sub-folders contained in top level
     * alphabetically 
     */
    public void sortFoldersByName()
    {
        List<FolderTemplateFolder> topFolders = getTopLevelSubfolders();
        sortFoldersByName(topFolders);
    }

    protected void sortFoldersByName(List<FolderTemplateFolder> topFolders)
    {
        // Sorts each level in place, then goes down into every subfolder, so the whole tree is
        // sorted at any depth; a null folder name throws.
        Collections.sort(topFolders, new Comparator<FolderTemplateFolder>()
        {

            public int compare(FolderTemplateFolder o1, FolderTemplateFolder o2)
            {
                // sorting should ignore letter case
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });

        Iterator<FolderTemplateFolder> i = topFolders.iterator();
        while (i.hasNext()) {
            FolderTemplateFolder folder = i.next();
            sortFoldersByName(folder.getSubfolders());
        }
    }

    @Override
    public String toString() {
        return getName();
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
		FolderTemplate other = (FolderTemplate) super.clone();
		// New lists of cloned folders, so changing the copy's tree does not change the original.
		other.topLevelSubfolders = new ArrayList<FolderTemplateFolder>();
		for (FolderTemplateFolder ftf : topLevelSubfolders) {
			other.getTopLevelSubfolders().add((FolderTemplateFolder) ftf.clone());
		}
		
		// important, else will overwrite.
		other.metadataID = null;
		return other;
	}


}
