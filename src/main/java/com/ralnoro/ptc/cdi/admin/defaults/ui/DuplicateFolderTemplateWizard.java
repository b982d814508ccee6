/*
 * Builds a one-page wizard that collects a name and description for a duplicated folder template
 * and returns the result through getCreatedTemplate. When the dialog is shown, it focuses the name
 * field, makes Finish the default button, hides Back and Next, and relabels Finish as OK.
 * onLeavingPage copies the field values into the template before validating them, and records
 * createdFolderTemplate only when validation passes.
 */
package com.ralnoro.ptc.cdi.admin.defaults.ui;

import com.ralnoro.ptc.cdi.metadata.FolderTemplate;
import com.ralnoro.ptc.cdi.metadata.FolderTemplateList;
import com.ralnoro.ptc.cdi.ui.util.AccessibleSimpleWizardModel;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Wizard for duplicating a folder template.
 */
public class DuplicateFolderTemplateWizard extends CDIWizard
{
   private static final int WIDTH = 500;
   private static final int HEIGHT = 400;
   private static final String TAB_ID_BASICS = "tab0";
   
   private DuplicateFolderTemplateBasicsWizardPage tab0;
   /**
    * Stays null until the basics page is left with valid data. It is the same object the page's
    * panel edited, which is the sourceTemplate passed to the constructor.
    */
   private FolderTemplate createdFolderTemplate;

   /**
    * Prompts the user for the general information of the duplicated folder
    * template.
    */
   public DuplicateFolderTemplateWizard(Frame frame, FolderTemplateList existingTemplates, FolderTemplate sourceTemplate)
   {
      super(frame, "Duplicate Folder Template");

      setPreferredSize(new Dimension(WIDTH, HEIGHT));

      AccessibleSimpleWizardModel wizModel = new AccessibleSimpleWizardModel();
      setWizardModel(wizModel);
      
      tab0 = new DuplicateFolderTemplateBasicsWizardPage(this, existingTemplates, sourceTemplate);
      addWizardPage("Folder Template Information", TAB_ID_BASICS, tab0);
      
      addComponentListener(new ComponentAdapter()
         {
            public void componentShown(ComponentEvent e)
            {
               tab0.highlightNameField();
               DuplicateFolderTemplateWizard.this.getRootPane().setDefaultButton(m_btnFinish);
               m_btnBack.setVisible(false);
               m_btnNext.setVisible(false);
               m_btnFinish.setText("OK");
            }
         });
   }
   
   /**
    * Require valid user input before transferring from page 1.
    */
   protected boolean onLeavingPage(String tabID)
   {
      if (TAB_ID_BASICS.equals(tabID))
      {
         DuplicateFolderTemplateBasicsWizardPage page = (DuplicateFolderTemplateBasicsWizardPage)getWizardModel().getCurrent().getTab();
         // applyData must run before validateData, because validation reads the name from the
         // template rather than from the text field. When validation fails, the template keeps the
         // rejected values.
         page.applyData();
         boolean isValid = page.getPanel().validateData();
         if (!isValid)
         {
            return false;
         }
         createdFolderTemplate = tab0.getFolderTemplate();
      }      
      return true;
   }

   public FolderTemplate getCreatedTemplate()
   {
      return createdFolderTemplate;
   }
}
