/* Stand-in for the host program's WsDescriptionWizardTab: a wizard page with a description, which
   the wizard shows above the page (not the real host). */
package com.ralnoro.workspace;

public class WsDescriptionWizardTab extends WsWizardTab
{
   private String description;

   public WsDescriptionWizardTab()
   {
      super();
   }

   public WsDescriptionWizardTab(String description)
   {
      super();
      this.description = description;
   }

   public String getDescription()
   {
      return description;
   }

   public void setDescription(String description)
   {
      this.description = description;
   }
}
