package com.ralnoro.ptc.cdi.ui.util;

import javax.swing.tree.TreeModel;

/**
 * Base for TreeModel implementations, built on TreeModelSupport.
 * This class is meant to be subclassed for specific applications.
 */
public abstract class AbstractTreeModel extends TreeModelSupport
                                        implements TreeModel
{

}
