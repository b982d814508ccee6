/*
 * Wraps a caller-supplied list of folder templates for lookup by name, ordering and duplicate-name
 * checks. The list is held by reference, so sorting reorders the caller's list, and the caller's
 * changes show here.
 */
package com.ralnoro.ptc.cdi.metadata;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * I am a wrapper for a list of folder templates
 */

public class FolderTemplateList
{
	private List<FolderTemplate> allTemplates;

	public FolderTemplateList(List<FolderTemplate> templates)
	{
		allTemplates = templates;
	}

	public List<FolderTemplate> getAllTemplates()
	{
		return allTemplates;
	}

	public boolean isEmpty()
	{
		return allTemplates.isEmpty();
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

	public FolderTemplate getFolderTemplate(String name)
	{
		FolderTemplate returnValue = null;
		if (!allTemplates.isEmpty())
		{
			for (FolderTemplate t : allTemplates)
			{
				// Exact, case-sensitive match; the first hit wins, and null is returned when none
				// matches.
				if (t.getName().equals(name))
				{
					returnValue = t;
					break;
				}
			}
		}
		return returnValue;
	}

	public void sortByName()
	{
		Collections.sort(allTemplates, new Comparator<FolderTemplate>()
		{
			public int compare(FolderTemplate o1, FolderTemplate o2)
			{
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

	public boolean templateNameExists(FolderTemplate fst)
	{
		if (fst == null)
		{
			return false;
		}
		if (fst.getName() == null)
		{
			return false;
		}
		// a template with the same metadata ID is the template itself
		for (FolderTemplate t : allTemplates)
		{
			// Names are compared trimmed and ignoring case, except against the saved template's
			// own entry. Example: saved "Labs" with ID A, checked against entries Labs (ID A) and
			// " labs " (ID B), gives true from the second entry. A new template has no ID to skip,
			// so it also matches itself if it is in the list.
			if (!(!fst.isNew() && fst.getMetadataID().equals(t.getMetadataID()))
					&& fst.getName().trim()
							.equalsIgnoreCase(t.getName().trim()))
			{
				return true;
			}
		}
		return false;
	}

	public int indexOf(FolderTemplate template)
	{
		return allTemplates.indexOf(template);
	}

	/**
	 * indexOf search of templates by FolderTemplate Name.
	 * 
	 * @param templateName
	 * @return index of folder template or -1 if not found.
	 */
	public int indexOf(String templateName)
	{
		String[] names = getTemplateNames();
		for (int i = 0; i < names.length; i++)
		{
			if (names[i].equals(templateName))
			{
				return i;
			}
		}
		return -1;
	}

	public String toString()
	{
		return "Folder Templates";
	}
}
