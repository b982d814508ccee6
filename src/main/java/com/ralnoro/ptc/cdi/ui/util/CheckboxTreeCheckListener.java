package com.ralnoro.ptc.cdi.ui.util;

import javax.swing.tree.TreePath;

/**
 * Defines the methods expected to be invoked when the checked 
 * state of one or more tree nodes has changed.
 */
public interface CheckboxTreeCheckListener
{	   
    /**
     * isSubTree tells whether the change covers the subtree under the path and not only that one
     * node.
     */
    public void checkedStateChanged(TreePath selectedTreePath, boolean isSubTree);
    
}
