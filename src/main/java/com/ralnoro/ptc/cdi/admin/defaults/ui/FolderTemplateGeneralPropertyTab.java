/*
 * Wraps a FolderTemplateGeneralPanel as the General property tab. It builds the panel's fields
 * during construction and focuses and selects the name field each time the tab is shown. Callers
 * reach the fields, data transfer and validation through getPanel.
 */
package com.ralnoro.ptc.cdi.admin.defaults.ui;

import com.ralnoro.ptc.cdi.metadata.FolderTemplate;
import com.ralnoro.ptc.cdi.metadata.FolderTemplateList;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BoxLayout;

public class FolderTemplateGeneralPropertyTab extends WAPropertyTab
{
   private FolderTemplateGeneralPanel panel;

   public FolderTemplateGeneralPropertyTab(FolderTemplate folderTemplate, FolderTemplateList allFolderTemplates)
   {
      setName("General");

      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

      panel = new FolderTemplateGeneralPanel(folderTemplate, allFolderTemplates);
      // The fields are built here, before the panel is added, so getPanel().getNameField() is
      // non-null as soon as the constructor returns.
      panel.addComponents();
      add(panel);

      addComponentListener(new ComponentAdapter()
         {
            public void componentShown(ComponentEvent e)
            {
               panel.highlightNameField();
            }
         });
   }
   
   public FolderTemplateGeneralPanel getPanel()
   {
      return panel;
   }
}
