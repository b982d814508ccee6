/*
 * Supplies the shared name-and-description editor for a folder template, used by both the
 * duplicate wizard page and the template property tab. A caller constructs it with a template, or
 * lets the one-argument constructor create a new FolderTemplate, then calls addComponents to build
 * and fill the fields. Later the caller calls applyData and then validateData. Edits stay in the
 * fields until applyData copies them into the template. validateData rejects names that contain
 * slashes or that existingTemplates already reports.
 */
package com.ralnoro.ptc.cdi.admin.defaults.ui;

import com.ralnoro.ptc.cdi.metadata.FolderTemplate;
import com.ralnoro.ptc.cdi.metadata.FolderTemplateList;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.workspace.WAPanel;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * General information for a folder template.
 */
public class FolderTemplateGeneralPanel extends WAPanel
{
   private static final int BOTTOM_PUSH_STRUT_HEIGHT = 600;
   private static final int MAX_LENGTH_LIBRARY_NAME = 60;
   private static final int MAX_LENGTH_DESCRIPTION_FIELD = 200;
   private static final int FIELD_WIDTH = 500;

   private FolderTemplate folderTemplate;
   private FolderTemplateList existingTemplates;

   private JTextField nameField;
   private JTextField descriptionField;

   /**
    * Created lazily by getLayoutUtils, so every field this panel adds shares one instance with
    * FIELD_WIDTH as its preferred width.
    */
   private BoxLayoutUtils boxLayoutUtils;
   
   public FolderTemplateGeneralPanel(FolderTemplateList existingTemplates)
   {
      this(new FolderTemplate(), existingTemplates);
   }

   public FolderTemplateGeneralPanel(FolderTemplate folderTemplate, FolderTemplateList existingTemplates)
   {
      this.folderTemplate = folderTemplate;
      this.existingTemplates = existingTemplates;
   }

   protected BoxLayoutUtils getLayoutUtils()
   {
      if (boxLayoutUtils == null)
      {
         boxLayoutUtils = new BoxLayoutUtils();
         boxLayoutUtils.setPreferredWidth(FIELD_WIDTH);
      }
      return boxLayoutUtils;
   }

   /**
    * Must be called once before applyData, isPageValid, highlightNameField or getNameField,
    * because each of them uses fields that are null until this runs.
    */
   public void addComponents()
   {
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      
      createAndAddNameField();
      getLayoutUtils().addVerticalSpacer(this);
      createAndAddDescriptionField();
      add(Box.createVerticalStrut(BOTTOM_PUSH_STRUT_HEIGHT));
   }
   
   protected void createAndAddNameField()
   {
      nameField = getLayoutUtils().addTextField("Name:", 'A', MAX_LENGTH_LIBRARY_NAME, this);
      
      //Populate the dialog with existing data about the folder template
      String initialName = folderTemplate.getName();
      if (initialName != null)
      {
         nameField.setText(initialName);
      }
   }
   
   protected void createAndAddDescriptionField()
   {
      descriptionField = getLayoutUtils().addTextField("Description:", 'D', MAX_LENGTH_DESCRIPTION_FIELD, this);
      
      //Populate the dialog with existing data about the folder template
      String initialDescription = folderTemplate.getDescription();
      if (initialDescription != null)
      {
         descriptionField.setText(initialDescription);
      }
   }
   
   public void applyData()
   {
      // Both values are trimmed before they are stored, so leading and trailing spaces never reach
      // the template.
      String libraryName = nameField.getText().trim();
      String description = descriptionField.getText().trim();

      folderTemplate.setName(libraryName);
      folderTemplate.setDescription(description);
   }
   
   public boolean isPageValid()
   {
      // Checks only that the trimmed name is non-empty; the slash and duplicate checks are left to
      // validateData.
      return nameField.getText().trim().length() > 0;
   }
   
   public void pageShown()
   {
      highlightNameField();
   }

   public void highlightNameField()
   {
      nameField.requestFocusInWindow();
      nameField.selectAll();      
   }
   
   public FolderTemplate getFolderTemplate()
   {
      return folderTemplate;
   }
   
   public JTextField getNameField()
   {
      return nameField;
   }
   
   public boolean validateData()
   {
      // Reads the name held by the template, so applyData must have run first; otherwise the check
      // sees the template's earlier name.
      String candidateName = getFolderTemplate().getName();
      
      // The checks run in order and stop at the first failure, which shows a warning, refocuses
      // the name field and returns false. The duplicate lookup passes the whole template to
      // existingTemplates, so existingTemplates must be non-null whenever a name passes the slash
      // check.
      if (StringUtils.containsForwardOrBackwardSlash(candidateName))
      {
         JOptionPane.showMessageDialog(this.getParent(), "'" + candidateName + "' is not a valid Folder Template name." + StringUtils.NEWLINE + "Folder template names cannot contain forward slashes or backward slashes.", "Invalid Folder Template Name", JOptionPane.WARNING_MESSAGE);
         highlightNameField();
         return false;
      }
      else if (existingTemplates.templateNameExists(getFolderTemplate()))
      {
         JOptionPane.showMessageDialog(this.getParent(), "A folder template named '" + candidateName + "' already exists.", "Folder Template Name Already Exists", JOptionPane.WARNING_MESSAGE);
         highlightNameField();
         return false;
      }
      return true;
   }
}
