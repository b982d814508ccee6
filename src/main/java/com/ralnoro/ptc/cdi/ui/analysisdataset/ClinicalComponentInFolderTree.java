package com.ralnoro.ptc.cdi.ui.analysisdataset;

import javax.swing.Icon;

/**
 * Extends ItemInFolderTree, with only a constructor which passes its parameters on to super.
 * This is to provide a different class name, to allow for different icons for different types
 * of items, and just brings visual consistency to the OS file chooser.
 *
 */
public class ClinicalComponentInFolderTree extends ItemInFolderTree
{
	/**
	 * Only delegates; the distinct type lets callers choose a separate icon.
	 */
	public ClinicalComponentInFolderTree(String path, String name, Icon icon)
	{
		super(path, name, icon);
	}
}
