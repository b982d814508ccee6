package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ralnoro.ptc.cdi.ui.properties.ClinicalComponentFolderPropertyTab;
import com.ralnoro.ptc.cdi.ui.properties.ClinicalPropertyTable;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

/**
 * The property tabs of the registered PropertyPageExtensions in the host's Properties dialog: the
 * stored clinical properties are shown.
 */
public class PropertyPageExtensionsTest
{
   private Workspace ws;
   private InMemoryInformationService repository;

   @Before
   public void start() throws Exception
   {
      MessageUtil.setRecording(true, 0);
      repository = InMemoryInformationService.fromSampleRepository();
      ws = Workspace.getWorkspace();
      ws.setInformationService(repository);
      ws.startConnection(ws, true);
      ws.startupDesktop();
   }

   @After
   public void end()
   {
      MessageUtil.setRecording(false, 0);
   }

   static <T> T find(Container c, Class<T> type)
   {
      for (Component child : c.getComponents())
      {
         if (type.isInstance(child))
            return type.cast(child);
         if (child instanceof Container && find((Container) child, type) != null)
            return find((Container) child, type);
      }
      return null;
   }

   @Test
   public void theRootFolderTabOfAStudyShowsItsStoredProperties() throws Exception
   {
      Metadata study = repository.lookup("A5CDI001.AK000001");
      Metadata folder = (Metadata) study.getParent();
      WAPropertyDialog dialog = AppPropertiesDialogFactory.getInstance().createPropertiesDialog(ws,
            new SimpleObjectImpl(folder.getName(), folder.getIdentifier(), "Tree", "Folder"));
      ClinicalComponentFolderPropertyTab tab = null;
      for (WAPropertyTab t : dialog.getTabs())
         if (t instanceof ClinicalComponentFolderPropertyTab)
            tab = (ClinicalComponentFolderPropertyTab) t;
      assertNotNull(tab);
      ClinicalPropertyTable table = find(tab, ClinicalPropertyTable.class);
      List<Object> shown = new ArrayList<Object>();
      for (int r = 0; r < table.getRowCount(); r++)
         for (int c = 0; c < table.getColumnCount(); c++)
            shown.add(String.valueOf(table.getValueAt(r, c)));
      assertTrue(shown.toString(), shown.contains("ProtocolTitle") && shown.contains("ProtocolPhase"));
      // the component's properties are shown, not edited, on its root folder
      assertFalse(table.isCellEditable(0, table.getColumnCount() - 1));
   }
}
