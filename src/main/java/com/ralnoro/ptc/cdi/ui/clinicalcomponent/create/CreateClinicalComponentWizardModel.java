package com.ralnoro.ptc.cdi.ui.clinicalcomponent.create;

import com.ralnoro.ptc.cdi.ui.util.AccessibleSimpleWizardModel;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;

/**
 * Wizard model for creating a clinical component.
 * 
 */
public class CreateClinicalComponentWizardModel extends AccessibleSimpleWizardModel
{
   private boolean componentASubmission;

   /**
    * @return the componentASubmission
    */
   public boolean isComponentASubmission()
   {
      return componentASubmission;
   }

   /**
    * @param componentASubmission the componentASubmission to set
    */
   public void setComponentASubmission(boolean componentASubmission)
   {
      this.componentASubmission = componentASubmission;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.ptc.cdi.ui.util.AccessibleSimpleWizardModel#hasNext()
    */
   @Override
   public boolean hasNext()
   {
      // The base model's answer is respected first, so the last page never reports a next page.
      if (!super.hasNext()) {
         return false;
      }

      // Pages after the terminology page apply to submissions only.
      CDIWizardPage currentTab = (CDIWizardPage) getCurrent().getTab();
      // For a study, the terminology page is the final page, so the submission-only pages after it
      // are never reached.
      if (currentTab instanceof CreateClinicalComponentTermWizardPage) {
         return componentASubmission;
      }

      return true;
   }


}
