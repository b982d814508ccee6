/* Stand-in for the host program's WizardTabInfo: one page of a wizard (label, id, page, whether
   the wizard may finish on it) (not the real host). */
package com.ralnoro.workspace;

import java.awt.Component;

public class WizardTabInfo
{
   private final String label;
   private final String tabName;
   private final Component tab;
   private boolean canFinish;

   public WizardTabInfo(String label, String tabName, Component tab, boolean canFinish)
   {
      this.label = label;
      this.tabName = tabName;
      this.tab = tab;
      this.canFinish = canFinish;
   }

   public String getLabel()
   {
      return label;
   }

   public String getTabName()
   {
      return tabName;
   }

   public Component getTab()
   {
      return tab;
   }

   public boolean canFinish()
   {
      return canFinish;
   }

   public void setCanFinish(boolean b)
   {
      canFinish = b;
   }
}
