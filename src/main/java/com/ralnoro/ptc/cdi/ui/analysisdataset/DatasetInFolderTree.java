package com.ralnoro.ptc.cdi.ui.analysisdataset;

import java.util.List;

import javax.swing.Icon;

/**
 * An item of the folder tree that holds variables: a source dataset a new analysis dataset can
 * take variables from.
 */
public abstract class DatasetInFolderTree extends ItemInFolderTree
{
    /**
     * The path places the item under its folder node in the check box tree, and the name is shown
     * as its leaf.
     */
    protected DatasetInFolderTree(String path, String name, Icon icon)
    {
        super(path, name, icon);
    }

    /**
     * The variables (columns) of the dataset, in column order.
     */
    public abstract List<GenericVariable> getGenericVariables();
}
