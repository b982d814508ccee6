package com.ralnoro.ptc.cdi.ui.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreePath;

public class TreeUtils {

    /**
     * Return a path that is the parent of the given path, or the given path if the path
     * has only one element.
     * 
     * @param treePath
     * @return
     */
    public static TreePath getParentPath(TreePath treePath) {

        // A root-only path is returned unchanged, so callers walking upward stop at the root
        // instead of getting null.
        if (treePath.getPathCount() == 1) {
            return treePath;
        }
  
        Object[] pathObjects = treePath.getPath();
        // For example, [root, a, b] gives [root, a].
        Object[] parentPathObjects = new Object[pathObjects.length - 1];
        System.arraycopy(pathObjects, 0, parentPathObjects, 0, parentPathObjects.length);
        
        return new TreePath(parentPathObjects);
    }
    
    /**
     * Return a new list holding the entries of the given collection without duplicates.
     * 
     * @param pathsIn
     * @return
     */
    public static List<TreePath> filterDuplicatePaths(Collection<TreePath> pathsIn) {
        
        List<TreePath> returnList = new ArrayList<TreePath>();
        
        Iterator<TreePath> i = pathsIn.iterator();
        while (i.hasNext()) {
            TreePath p = i.next();
            
            // TreePath.equals compares elements, so equal paths from different instances count as
            // duplicates. The first occurrence and the input order are kept.
            if (!returnList.contains(p)) {
                returnList.add(p);
            }
        }
        
        return returnList;
    }
}
