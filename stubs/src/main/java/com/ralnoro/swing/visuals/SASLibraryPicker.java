/* Stand-in for the host program's SASLibraryPicker: chooses a library of the repository by its
   location (its path in the folders tree) and tells its listeners when the choice changes (not the real host). */
package com.ralnoro.swing.visuals;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;

import java.rmi.RemoteException;

import com.ralnoro.models.SASLibraryLocation;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

public class SASLibraryPicker extends JPanel
{
   private final JComboBox locations = new JComboBox();
   private final List<EditorListener> listeners = new ArrayList<EditorListener>();

   public SASLibraryPicker(UserContextInterface context)
   {
      super(new BorderLayout());
      locations.addItem("");
      InformationServiceInterface is = Workspace.getWorkspace().getInformationService();
      try
      {
         if (is instanceof InMemoryInformationService)
            for (Metadata m : ((InMemoryInformationService) is).getAllObjects())
               if ("SASLibrary".equals(m.getMetadataType()))
                  locations.addItem(m.getPathUrl().getAbsolutePath());
      }
      catch (ServiceException e)
      {
         MessageUtil.displayServiceExceptionMessage(e);
      }
      catch (RemoteException e)
      {
         MessageUtil.displayRemoteExceptionMessage(e);
      }
      add(locations, BorderLayout.CENTER);
      locations.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            ChangeEvent change = new ChangeEvent(SASLibraryPicker.this);
            for (EditorListener l : listeners)
               l.valueChanged(change);
         }
      });
   }

   public void addEditorListener(EditorListener l)
   {
      listeners.add(l);
   }

   /** The chosen library's location, or null when none is chosen. */
   public Object getValue()
   {
      String s = (String) locations.getSelectedItem();
      return s == null || s.length() == 0 ? null : new SASLibraryLocation(s);
   }

   public void setValue(String location)
   {
      locations.setSelectedItem(location == null ? "" : location);
   }
}
