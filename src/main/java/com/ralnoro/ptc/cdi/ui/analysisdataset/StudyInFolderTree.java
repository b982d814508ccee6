package com.ralnoro.ptc.cdi.ui.analysisdataset;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The study (clinical component) at the root of the source dataset tree.
 */
public class StudyInFolderTree extends ClinicalComponentInFolderTree
{
    /**
     * The icon is loaded once for the class, from a resource beside it, and shared by every
     * instance.
     */
    private static final Icon ICON = new ImageIcon(StudyInFolderTree.class.getResource("res/Study.gif"));

    public StudyInFolderTree(String path, String name)
    {
        super(path, name, ICON);
    }
}
