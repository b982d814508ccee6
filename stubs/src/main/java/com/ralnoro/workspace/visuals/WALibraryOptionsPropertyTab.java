/* Stand-in for the host program's library Options tab: a library's libref and the path of its
   directory, written back on OK when changed (not the real host). */
package com.ralnoro.workspace.visuals;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JLabel;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.DirectoryInterface;
import com.ralnoro.services.information.metadata.OMRDirectory;
import com.ralnoro.services.information.metadata.OMRSASLibrary;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextField;

public class WALibraryOptionsPropertyTab extends WAPropertyTab
{
   private final OMRSASLibrary library;
   private final WATextField pathField = new WATextField();

   public WALibraryOptionsPropertyTab(OMRSASLibrary library)
   {
      this.library = library;
      setName("Options");
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.insets = new Insets(4, 4, 4, 4);
      c.anchor = GridBagConstraints.NORTHWEST;
      add(new JLabel("Libref:"), c);
      c.gridy = 1;
      add(new JLabel("Path:"), c);
      c.gridx = 1;
      c.gridy = 0;
      c.weightx = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      add(new JLabel(library.getLibref()), c);
      c.gridy = 1;
      c.weighty = 1;
      add(pathField, c);
      listenForDataChangesTo(pathField);
   }

   public void moveDataToView() throws RemoteException
   {
      setListeningForChanges(false);
      List paths = library.getUsingPackages();
      pathField.setText(paths.isEmpty() ? "" : ((DirectoryInterface) paths.get(0)).getAbsolutePath());
      setListeningForChanges(true);
      setDataChanged(false);
   }

   /** The library's directories become the one directory of the path given (none for an empty path). */
   public void moveDataToStore() throws ServiceException, RemoteException
   {
      if (!hasDataChanged())
         return;
      for (Object d : library.getUsingPackages())
         library.removeAssociation(OMRSASLibrary.USING_PACKAGES, (DirectoryInterface) d);
      String path = pathField.getText().trim();
      if (path.length() > 0)
      {
         OMRDirectory dir = (OMRDirectory) library.getService().resolve(
               library.getService().newMetadata(null, path, library.getRepository(), "Directory"));
         dir.setDirectoryName(path);
         library.addUsingPackage(dir);
      }
      library.update();
      setDataChanged(false);
   }
}
