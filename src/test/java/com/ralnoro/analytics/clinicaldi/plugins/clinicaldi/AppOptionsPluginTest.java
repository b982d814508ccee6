package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import static org.junit.Assert.assertEquals;

import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.workspace.HostWindow;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The options plug-in's tab, as the host's Tools > Options dialog builds it.
 */
public class AppOptionsPluginTest
{
   private Workspace ws;

   @Before
   public void start() throws Exception
   {
      ws = HostWindow.start(InMemoryInformationService.fromSampleRepository());
   }

   @After
   public void end()
   {
      HostWindow.end(ws);
   }

   @Test
   public void optionsDialogShowsTheClinicalTab()
   {
      WAPropertyDialog dlg = ws.createOptionsDialog();
      List<String> names = new ArrayList<String>();
      for (WAPropertyTab tab : dlg.getTabs())
         names.add(tab.getName());
      assertEquals("[Clinical]", names.toString());
   }
}
