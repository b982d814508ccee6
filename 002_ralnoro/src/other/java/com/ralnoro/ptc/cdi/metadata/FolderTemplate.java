/*
 * Holds a named folder template whose tree starts at a list of top-level folders, each carrying
 * its own subfolders. Name checks walk the tree to find the list that contains a folder, then
 * compare a proposed name with the other members of that list, ignoring case. Sorting reorders
 * every level in place. Cloning copies the whole tree and clears metadata IDs, so the copy counts
 * as new.
 */
package com.ralnoro.ptc.cdi.metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FolderTemplate implements Cloneable
{
	private String name;

	private String description;

	private String metadataID;

	private List<FolderTemplateFolder> topLevelSubfolders = new ArrayList<FolderTemplateFolder>();

	public FolderTemplate()
	{
		this(null);
	}

	public FolderTemplate(String name)
	{
		this.name = name;
	}

	/**
	 * A template counts as new until a metadata ID is set; clone clears the ID, so every copy is
	 * new.
	 */
	public boolean isNew()
	{
		return metadataID == null;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getMetadataID()
	{
		return metadataID;
	}

	public void setMetadataID(String metadataID)
	{
		this.metadataID = metadataID;
	}

	public List<FolderTemplateFolder> getTopLevelSubfolders()
	{
		return topLevelSubfolders;
	}

	/**
	 * Only folders in the same list as the given one are compared, so a child may share its
	 * parent's name. Example: with siblings "Data" and "Docs", proposing "DATA" returns true. The
	 * folder's own current name never conflicts, since the folder is removed from its sibling
	 * list. A folder not found in the tree has no siblings, so the result is false.
	 */
	public boolean folderNameTaken(FolderTemplateFolder folder,
			String proposedName)
	{
		List<FolderTemplateFolder> siblings = findFolderSiblings(folder);
		for (FolderTemplateFolder curSibling : siblings)
		{
			if (proposedName.equalsIgnoreCase(curSibling.getName()))
			{
				return true;
			}
		}
		return false;
	}

	protected List<FolderTemplateFolder> findFolderSiblings(
			FolderTemplateFolder folder)
	{
		List<FolderTemplateFolder> returnList = new ArrayList<FolderTemplateFolder>();
		List<FolderTemplateFolder> testFolders = getTopLevelSubfolders();
		findFolderSiblings(testFolders, folder, returnList, Boolean.FALSE);
		return returnList;
	}

	protected void findFolderSiblings(List<FolderTemplateFolder> testFolders,
			FolderTemplateFolder folder,
			List<FolderTemplateFolder> returnList,
			Boolean found)
	{
		if (found)
		{
			return;
		} else
		{
			// contains() uses FolderTemplateFolder.equals, which matches on metadata ID, or by
			// identity for a folder with no ID.
			if (testFolders.contains(folder))
			{
				returnList.addAll(testFolders);
				returnList.remove(folder);
				found = Boolean.TRUE;
				return;
			} else
			{
				for (FolderTemplateFolder subfolder : testFolders)
				{
					List<FolderTemplateFolder> subfoldersToTest = subfolder
							.getSubfolders();
					findFolderSiblings(subfoldersToTest,
							folder,
							returnList,
							found);
					if (found)
					{
						return;
					}

				}
			}
		}
	}

	public void sortFoldersByName()
	{
		List<FolderTemplateFolder> topFolders = getTopLevelSubfolders();
		sortFoldersByName(topFolders);
	}

	protected void sortFoldersByName(List<FolderTemplateFolder> topFolders)
	{
		Collections.sort(topFolders, new Comparator<FolderTemplateFolder>()
		{
			public int compare(FolderTemplateFolder o1, FolderTemplateFolder o2)
			{
				return o1.getName().compareToIgnoreCase(o2.getName());
			}

		});
		for (FolderTemplateFolder folder : topFolders)
		{
			sortFoldersByName(folder.getSubfolders());
		}
	}

	public String toString()
	{
		return getName();
	}

	/**
	 * Clones the folderTemplate, making deep copies of all subfolders. The
	 * copy has no metadata ID.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		FolderTemplate other = (FolderTemplate) super.clone();
		// subfolders
		other.topLevelSubfolders = new ArrayList<FolderTemplateFolder>();
		// Each folder clone copies its own subfolders and clears its ID; without the fresh list
		// above, the copy would share the original's list.
		for (FolderTemplateFolder ftf : topLevelSubfolders)
		{
			other.getTopLevelSubfolders().add(
					(FolderTemplateFolder) ftf.clone());
		}
		other.metadataID = null;
		return other;
	}
	
}
