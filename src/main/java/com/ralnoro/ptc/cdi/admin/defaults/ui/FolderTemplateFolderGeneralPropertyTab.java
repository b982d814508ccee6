/*
 * Provides the General tab of the folder-properties dialog, which edits the name and description
 * of one FolderTemplateFolder. The constructor builds the fields at once and fills them from the
 * folder, and applyData trims the field text and writes it back into the same folder object.
 * isPageValid only checks for a non-blank name. validateData must run after applyData, because it
 * reads the folder's stored name; it rejects slashes and names that the owning template reports as
 * taken.
 */
package com.ralnoro.ptc.cdi.admin.defaults.ui;

import com.ralnoro.ptc.cdi.metadata.FolderTemplate;
import com.ralnoro.ptc.cdi.metadata.FolderTemplateFolder;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class FolderTemplateFolderGeneralPropertyTab extends WAPropertyTab
{
   /**
    * Tall strut added below the fields so the box layout keeps them packed at the top of the tab.
    */
   private static final int BOTTOM_PUSH_STRUT_HEIGHT = 600;
   private static final int MAX_LENGTH_FOLDER_NAME = 60;
   private static final int MAX_LENGTH_DESCRIPTION_FIELD = 200;
   private FolderTemplate folderTemplate;
   private FolderTemplateFolder folder;
   private JTextField nameField;
   private JTextField descriptionField;
   
   public FolderTemplateFolderGeneralPropertyTab(FolderTemplateFolder folder, FolderTemplate ownerTemplate)
   {
      setName("General");
      this.folder = folder;
      // May be null, in which case validateData skips the duplicate-name check.
      folderTemplate = ownerTemplate;
               
      addComponents();
   }
   
   public void addComponents()
   {
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      
      BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
      createAndAddNameField();
      boxLayoutUtils.addVerticalSpacer(this);
      createAndAddDescriptionField();
      
      // Each time the tab becomes visible, the name text is focused and selected, ready to be
      // overwritten.
      addComponentListener(new ComponentAdapter()
         {
            public void componentShown(ComponentEvent e)
            {
               highlightNameField();               
            }
         });

      add(Box.createVerticalStrut(BOTTOM_PUSH_STRUT_HEIGHT));
   }
   
   protected void createAndAddNameField()
   {
      BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
      
      nameField = boxLayoutUtils.addTextField("Name:", 'A', MAX_LENGTH_FOLDER_NAME, this);
      
      //Populate the dialog with existing data about the folder
      String initialName = folder.getName();
      if (initialName != null)
      {
         nameField.setText(initialName);
      }
   }

   protected void createAndAddDescriptionField()
   {
      BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
      
      descriptionField = boxLayoutUtils.addTextField("Description:", 'D', MAX_LENGTH_DESCRIPTION_FIELD, this);
      
      //Populate the dialog with existing data about the folder
      String initialDescription = folder.getDescription();
      if (initialDescription != null)
      {
         descriptionField.setText(initialDescription);
      }      
   }   
   
   public JTextField getNameField()
   {
      return nameField;
   }
   
   public boolean isPageValid()
   {
      // Input made only of spaces counts as empty: a name of three spaces has length 0 after trim,
      // so the page is invalid.
      return nameField.getText().trim().length() > 0;
   }
   
   public void applyData()
   {
      // Because of the trim, a typed name such as '  Docs  ' is stored as 'Docs', which is also
      // the value validateData then checks.
      String name = nameField.getText().trim();
      String description = descriptionField.getText().trim();

      folder.setName(name);
      folder.setDescription(description);
   }
   
   public boolean validateData()
   {
      String candidateName = getFolder().getName();
      
      // The checks run in order and stop at the first failure, which shows a warning, refocuses
      // the name field and returns false. A name like 'a/b' fails the first check, so the
      // duplicate lookup never runs.
      if (StringUtils.containsForwardOrBackwardSlash(candidateName))
      {
         JOptionPane.showMessageDialog(this.getParent(), "'" + candidateName + "' is not a valid folder name." , "Invalid Folder Name", JOptionPane.WARNING_MESSAGE);
         highlightNameField();
         return false;
      }
      else if (folderTemplate != null && folderTemplate.folderNameTaken(folder, candidateName))
      {
         JOptionPane.showMessageDialog(this.getParent(), "A template folder named '" + candidateName + "' already exists at this level.", "Folder Already Exists", JOptionPane.WARNING_MESSAGE);
         highlightNameField();
         return false;
      }
      return true;
   }

   public void highlightNameField()
   {
      nameField.requestFocusInWindow();
      nameField.selectAll();      
   }
   
   public FolderTemplateFolder getFolder()
   {
      return folder;
   }
}
