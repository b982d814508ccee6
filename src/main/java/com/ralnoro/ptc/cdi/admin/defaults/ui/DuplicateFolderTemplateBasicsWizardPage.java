/*
 * Wraps a FolderTemplateGeneralPanel as the single page of the duplicate-template wizard, and
 * hands data transfer, validity and the template itself to that panel. The panel is built in the
 * constructor, but its fields exist only after addComponents runs. addComponents also hooks the
 * name field, so each edit asks the owner wizard to update its navigation buttons.
 */
package com.ralnoro.ptc.cdi.admin.defaults.ui;

import com.ralnoro.ptc.cdi.metadata.FolderTemplate;
import com.ralnoro.ptc.cdi.metadata.FolderTemplateList;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;

import javax.swing.BoxLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DuplicateFolderTemplateBasicsWizardPage extends CDIWizardPage
{
   /**
    * Edits the source template passed to the constructor in place. It is set in the constructor,
    * so it is non-null, but its name field stays null until addComponents runs.
    */
   private FolderTemplateGeneralPanel panel;
   
   public DuplicateFolderTemplateBasicsWizardPage(CDIWizard ownerWizard, FolderTemplateList existingTemplates, FolderTemplate sourceTemplate)
   {
      super(ownerWizard);
      
      panel = new FolderTemplateGeneralPanel(sourceTemplate, existingTemplates);
      setDescription("Specify general information for the new folder template");
   }

   public void addComponents()
   {
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      
      panel.addComponents();      
      // Must follow panel.addComponents, because getNameField returns null before the panel has
      // built its fields.
      panel.getNameField().getDocument().addDocumentListener(getDocumentUpdateListener());
      
      add(panel);      
   }
   
   protected DocumentListener getDocumentUpdateListener()
   {
      // Insert, remove and attribute changes all route to go, so typing, deleting and pasting each
      // refresh the buttons.
      return new DocumentListener()
      {
         public void changedUpdate(DocumentEvent e)
         {
            go();            
         }

         public void insertUpdate(DocumentEvent e)
         {
            go();            
         }

         public void removeUpdate(DocumentEvent e)
         {
            go();            
         }
         
         public void go()
         {
            //Update the navigation buttons now that the text has changed.
            DuplicateFolderTemplateBasicsWizardPage.this.getOwnerWizard().updateNavigationButtons();
         }
      };
   }
   
   public void applyData()
   {
      panel.applyData();
   }
   
   public boolean isPageValid()
   {
      return panel.isPageValid();      
   }
   
   public void pageShown()
   {
      highlightNameField();
   }
   
   public void highlightNameField()
   {
      panel.getNameField().requestFocusInWindow();
      panel.getNameField().selectAll();
   }
   
   public FolderTemplate getFolderTemplate()
   {
      return panel.getFolderTemplate();
   }
   
   public FolderTemplateGeneralPanel getPanel()
   {
      return panel;
   }

}
