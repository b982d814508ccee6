/*
 * Checks that the Options dialog built by the inherited ws workspace holds exactly one tab, named
 * Clinical.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import static org.junit.Assert.assertEquals;

import com.ralnoro.workspace.HostWindow;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAPropertyTab;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The options plug-in's tab, as the host's Tools > Options dialog builds it.
 */
public class AppOptionsPluginTest extends HostWindow
{
   @Test
   public void optionsDialogShowsTheClinicalTab()
   {
      WAPropertyDialog dlg = ws.createOptionsDialog();
      List<String> names = new ArrayList<String>();
      for (WAPropertyTab tab : dlg.getTabs())
         names.add(tab.getName());
      // Comparing the list text fails if the tab is missing, renamed, or joined by any other tab.
      assertEquals("[Clinical]", names.toString());
   }
}
