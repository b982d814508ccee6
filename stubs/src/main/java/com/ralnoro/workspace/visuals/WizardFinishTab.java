/* Stand-in for the host program's WizardFinishTab: the last page of a wizard; on arriving it lists
   what each page passed on the way reports (createFinishString) (not the real host). */
package com.ralnoro.workspace.visuals;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WizardTabInfo;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.WsWizardTab;

public class WizardFinishTab extends WsDescriptionWizardTab
{
   private final WATextArea summary = new WATextArea();

   public WizardFinishTab()
   {
      this("Review the choices below, then click Finish.");
   }

   public WizardFinishTab(String description)
   {
      super(description);
      summary.setEditable(false);
      setLayout(new BorderLayout());
      add(new JScrollPane(summary), BorderLayout.CENTER);
   }

   public void moveDataToView()
   {
      StringBuilder text = new StringBuilder();
      WAWizardDialog wizard = (WAWizardDialog) SwingUtilities.getAncestorOfClass(WAWizardDialog.class, this);
      if (wizard != null)
         for (Object o : wizard.getWizardModel().getHistory())
         {
            Component tab = ((WizardTabInfo) o).getTab();
            String s = tab != this && tab instanceof WsWizardTab ? ((WsWizardTab) tab).createFinishString() : null;
            if (s != null)
               text.append(s).append(System.getProperty("line.separator"));
         }
      summary.setText(text.toString());
   }
}
