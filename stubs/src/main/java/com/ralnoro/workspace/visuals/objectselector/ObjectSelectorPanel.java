/* Stand-in for the host program's ObjectSelectorPanel: chooses a folder of the repository in a
   folders tree (not the real host). */
package com.ralnoro.workspace.visuals.objectselector;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.tree.FoldersTree;

public class ObjectSelectorPanel extends WAPanel
{
   private final FoldersTree tree = new FoldersTree(FoldersTree.repositoryLoader(true));
   private SimpleObject selected;

   public ObjectSelectorPanel(UserContextInterface context, int mode)
   {
      super(new BorderLayout());
      JScrollPane scroll = new JScrollPane(tree);
      scroll.setPreferredSize(new Dimension(300, 200));
      add(scroll, BorderLayout.CENTER);
      tree.addTreeSelectionListener(new TreeSelectionListener()
      {
         public void valueChanged(TreeSelectionEvent e)
         {
            Object[] sel = tree.getSelectedObjects();
            selected = sel.length == 1 ? (SimpleObject) sel[0] : null;
            if (isListeningForChanges())
               setDataChanged(true);
         }
      });
   }

   public SimpleObject getSelectedObject()
   {
      return selected;
   }

   public void setSelectedObject(SimpleObject so)
   {
      boolean listening = isListeningForChanges();
      setListeningForChanges(false);
      selected = so;
      if (so != null)
         tree.selectObject(so);
      setListeningForChanges(listening);
   }

   public boolean validateData()
   {
      return selected != null;
   }
}
