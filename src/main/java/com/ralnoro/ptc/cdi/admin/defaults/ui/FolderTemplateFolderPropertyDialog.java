/*
 * Hosts the folder General tab in a property dialog and ties the dialog's buttons to the tab's
 * state. Every edit to the name field calls updateButtonEnablement, and isDataValid reports
 * whether the name is non-blank. onOK copies the fields into the folder and validates them before
 * handing off to the superclass, returning false at the first validation failure.
 */
package com.ralnoro.ptc.cdi.admin.defaults.ui;

import com.ralnoro.ptc.cdi.metadata.FolderTemplate;
import com.ralnoro.ptc.cdi.metadata.FolderTemplateFolder;
import com.ralnoro.ptc.cdi.ui.util.CDIPropertyDialog;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FolderTemplateFolderPropertyDialog extends CDIPropertyDialog
{
   private static final int WIDTH = 500;
   private static final int HEIGHT = 400;
   private FolderTemplateFolderGeneralPropertyTab generalPage;
   
   /**
    * Passes the title and size to the protected constructor, then creates the tab. generalPage
    * must be assigned before the listener is attached and before isDataValid or onOK can run.
    */
   public FolderTemplateFolderPropertyDialog(Frame owner, FolderTemplateFolder folder, FolderTemplate ownerTemplate)
   {
      this(owner, folder);
      generalPage = new FolderTemplateFolderGeneralPropertyTab(folder, ownerTemplate);
      addTab(generalPage);

      //Add document listener to name field
      generalPage.getNameField().getDocument().addDocumentListener(getDocumentUpdateListener());            
   }
   
   protected FolderTemplateFolderPropertyDialog(Frame owner, FolderTemplateFolder folder)
   {
      super(owner, "Folder Properties");
      setPreferredSize(new Dimension(WIDTH, HEIGHT));      
   }
   
   protected DocumentListener getDocumentUpdateListener()
   {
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
            updateButtonEnablement();
         }
      };
   }
   
   protected boolean isDataValid()
   {
      return generalPage.isPageValid();
   }
   
   protected boolean onOK()
   {
      // Stores the field values before validation, because validateData reads the folder's name
      // rather than the field.
      generalPage.applyData();
      boolean isValid = generalPage.validateData();
      if (!isValid)
      {
         return false;
      }
      return super.onOK();      
   }   
}
