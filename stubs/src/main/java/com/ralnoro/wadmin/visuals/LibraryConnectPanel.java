/* Stand-in for the host program's LibraryConnectPanel: chooses one of the repository's libraries
   from a list (every library of the stand-in repository is of the one engine family) (not the real host). */
package com.ralnoro.wadmin.visuals;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

import javax.swing.JLabel;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.Workspace;

public class LibraryConnectPanel extends WAPanel
{
   /** A library in the list, shown by its name. */
   private static class LibraryItem
   {
      final SASLibrary library;
      final String name;

      LibraryItem(SASLibrary library) throws MdException, RemoteException
      {
         this.library = library;
         this.name = library.getName();
      }

      public String toString()
      {
         return name;
      }
   }

   private final WAComboBox libraries = new WAComboBox();

   public LibraryConnectPanel(String engineFamily)
   {
      super(new BorderLayout(6, 0));
      JLabel label = new JLabel("Library:");
      label.setLabelFor(libraries);
      add(label, BorderLayout.WEST);
      add(libraries, BorderLayout.CENTER);
      listenForDataChangesTo(libraries);
   }

   public void setSelectionCriteria(Object server, String engineFamily)
   {
   }

   /** The list of libraries offered, for choosing one. */
   public WAComboBox getLibraryComboBox()
   {
      return libraries;
   }

   /** The library chosen now, or null. */
   public SASLibrary getLibrary()
   {
      LibraryItem chosen = (LibraryItem) libraries.getSelectedItem();
      return chosen == null ? null : chosen.library;
   }

   /** Lists the repository's libraries; the one chosen before stays chosen. */
   public void moveDataToView() throws MdException, RemoteException
   {
      SASLibrary library = getLibrary();
      String chosen = library == null ? null : library.getName();
      libraries.removeAllItems();
      for (Object o : Workspace.getMdFactory().getOMIUtil().getMetadataObjects(Workspace.getWorkspace().getDefaultRepositoryId(), "SASLibrary"))
      {
         LibraryItem item = new LibraryItem((SASLibrary) o);
         libraries.addItem(item);
         if (item.name.equals(chosen))
            libraries.setSelectedItem(item);
      }
   }

   public boolean validateData()
   {
      return libraries.getSelectedItem() != null;
   }
}
