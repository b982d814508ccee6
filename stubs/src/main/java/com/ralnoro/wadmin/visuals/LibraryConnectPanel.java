/* Stand-in for the host program's LibraryConnectPanel (not the real host): a plain combo box of the
 * metadata server stand-in's libraries of the given engine kind ("SAS": any engine). */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.impl.RemoteObjects;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.workspace.Workspace;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class LibraryConnectPanel extends com.ralnoro.workspace.WAPanel
{
   private final JComboBox<Object> libraries = new JComboBox<Object>();

   public LibraryConnectPanel()
   {
      this("SAS");
   }

   public LibraryConnectPanel(String libraryKind)
   {
      super(new BorderLayout());
      add(new JLabel("Library:"), BorderLayout.WEST);
      add(libraries, BorderLayout.CENTER);
      fill();
   }

   /** Criteria the real panel narrows its list by; all libraries stay listed here. */
   public void setSelectionCriteria(Object server, String libraryKind)
   {
   }

   private void fill()
   {
      libraries.removeAllItems();
      if (Workspace.getWorkspace() == null
            || !(Workspace.getWorkspace().getInformationService() instanceof InMemoryInformationService))
      {
         return;
      }
      InMemoryInformationService service = (InMemoryInformationService) Workspace.getWorkspace().getInformationService();
      for (Metadata m : service.getAllObjects())
      {
         if ("SASLibrary".equals(m.getMetadataType()))
         {
            libraries.addItem(RemoteObjects.view(m));
         }
      }
   }

   /** The libraries offered, for selecting one. */
   public JComboBox<Object> getLibraryComboBox()
   {
      return libraries;
   }

   public SASLibrary getLibrary()
   {
      return (SASLibrary) libraries.getSelectedItem();
   }

   @Override
   public boolean validateData()
   {
      return libraries.getSelectedItem() != null;
   }
}
