/* Stand-in for the host program's WAdminTreeObject: the main window's folders tree view (not the real host). */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.visuals.tree.FoldersTree;

public class WAdminTreeObject
{
   private final FoldersTree foldersTree;

   public WAdminTreeObject(FoldersTree foldersTree)
   {
      this.foldersTree = foldersTree;
   }

   public FoldersTree getFoldersTree()
   {
      return foldersTree;
   }
}
