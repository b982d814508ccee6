/*
 * Edits the name, libref and description of a library template in a vertical form and checks them
 * before they are accepted. A caller builds the fields with addComponents, copies the trimmed text
 * into the template with applyData, then calls validateData, which reads the template's stored
 * values rather than the fields. isPageValid is the cheap check used for button enabling and only
 * requires that name and libref are non-blank. validateData applies the character rules for each
 * value and the duplicate checks against defaultContent. Each failed check warns the user and
 * moves focus to the field at fault.
 */
package com.ralnoro.ptc.cdi.admin.defaults.ui;

import com.ralnoro.ptc.cdi.metadata.LibraryTemplate;
import com.ralnoro.ptc.cdi.metadata.LibraryTemplateList;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.util.SASUtils;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.workspace.WAPanel;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * General information for a library.
 */
public class LibraryTemplateGeneralPanel extends WAPanel
{
   private static final int BOTTOM_PUSH_STRUT_HEIGHT = 600;
   private static final int MAX_LENGTH_LIBRARY_NAME = 60;
   private static final int MAX_LENGTH_DESCRIPTION_FIELD = 200;
   private static final int FIELD_WIDTH = 500;

   /**
    * Template list used only for the duplicate checks in validateData. It may be null, which skips
    * those checks.
    */
   private LibraryTemplateList defaultContent;
   /**
    * The template being edited. The one-argument constructor creates a fresh LibraryTemplate;
    * otherwise applyData changes the object passed in, in place.
    */
   private LibraryTemplate defaultLibrary;

   private JTextField nameField;
   private JTextField librefField;
   private JTextField descriptionField;

   private BoxLayoutUtils boxLayoutUtils;
   
   public LibraryTemplateGeneralPanel(LibraryTemplateList defaultContent)
   {
      this(new LibraryTemplate(), defaultContent);
   }

   public LibraryTemplateGeneralPanel(LibraryTemplate libref, LibraryTemplateList defaultContent)
   {
      this.defaultLibrary = libref;
      this.defaultContent = defaultContent;
   }

   /**
    * Builds the helper on first use and then reuses it, so all three fields share FIELD_WIDTH as
    * their preferred width.
    */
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
    * Fields are added top to bottom as name, libref and description, with spacers between them and
    * a tall strut last so the form stays packed at the top. This must run before any other method
    * that touches the fields.
    */
   public void addComponents()
   {
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      
      createAndAddNameField();
      getLayoutUtils().addVerticalSpacer(this);
      createAndAddLibrefField();
      getLayoutUtils().addVerticalSpacer(this);
      createAndAddDescriptionField();
      add(Box.createVerticalStrut(BOTTOM_PUSH_STRUT_HEIGHT));
   }
   
   protected void createAndAddNameField()
   {
      nameField = getLayoutUtils().addTextField("Name:", 'A', MAX_LENGTH_LIBRARY_NAME, this);
      
      //Populate the dialog with existing data about the new library
      String initialName = defaultLibrary.getName();
      if (initialName != null)
      {
         nameField.setText(initialName);
      }
   }

   protected void createAndAddLibrefField()
   {
      librefField = getLayoutUtils().addTextField("Libref:", 'L', 8, this);
      
      //Populate the dialog with existing data about the new library
      String initialLibref = defaultLibrary.getLibref();
      if (initialLibref != null)
      {
         librefField.setText(initialLibref);
      }
   }

   protected void createAndAddDescriptionField()
   {
      descriptionField = getLayoutUtils().addTextField("Description:", 'D', MAX_LENGTH_DESCRIPTION_FIELD, this);
      
      //Populate the dialog with existing data about the new library
      String initialDescription = defaultLibrary.getDescription();
      if (initialDescription != null)
      {
         descriptionField.setText(initialDescription);
      }
   }   
   
   public void applyData()
   {
      // All three values are trimmed, so ' _lib1 ' is stored, and later validated, as '_lib1'.
      String libraryName = nameField.getText().trim();
      String libref = librefField.getText().trim();
      String description = descriptionField.getText().trim();

      defaultLibrary.setName(libraryName);
      defaultLibrary.setLibref(libref);
      defaultLibrary.setDescription(description);
   }
   
   public boolean isPageValid()
   {
      // A page with a name but a blank libref, or the reverse, is invalid; both fields need at
      // least one non-space character.
      boolean nameNonEmpty = nameField.getText().trim().length() > 0;
      boolean librefNonEmpty = librefField.getText().trim().length() > 0;
      return nameNonEmpty && librefNonEmpty;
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

   public void highlightLibrefField()
   {
      librefField.requestFocusInWindow();
      librefField.selectAll();
   }
   
   public LibraryTemplate getDefaultLibrary()
   {
      return defaultLibrary;
   }
   
   public JTextField getNameField()
   {
      return nameField;
   }

   public JTextField getLibrefField()
   {
      return librefField;
   }
   
   public boolean validateData()
   {
      String candidateName = getDefaultLibrary().getName();
      
      // The checks run in this order: slash in the name, libref first character, the libref's
      // remaining characters, duplicate name, then duplicate libref. The first failure returns
      // false, so at most one warning appears per call.
      if (StringUtils.containsForwardOrBackwardSlash(candidateName))
      {
         JOptionPane.showMessageDialog(this.getParent(), "'" + candidateName + "' is not a valid library name." , "Invalid Library Name", JOptionPane.WARNING_MESSAGE);
         highlightNameField();
         return false;
      }
      
      String candidateLibref = getDefaultLibrary().getLibref();
      // The first-character rule is checked on its own so that its more specific message appears
      // before the general character check.
      if (!SASUtils.isSASLibrefFirstCharValid(candidateLibref))
      {
         JOptionPane.showMessageDialog(this.getParent(), "Librefs must begin with a letter or an underscore." , "Invalid Libref", JOptionPane.WARNING_MESSAGE);
         highlightLibrefField();
         return false;
      }
      if (!SASUtils.isSASLibrefValid(candidateLibref))
      {
         JOptionPane.showMessageDialog(this.getParent(), "Librefs may contain only letters, numbers, or underscores." , "Invalid Libref", JOptionPane.WARNING_MESSAGE);
         highlightLibrefField();
         return false;
      }
      // Duplicates are looked up by name and by libref alone, without passing the library being
      // edited; without a template list (null) there is none to look up.
      if (defaultContent != null && defaultContent.libnameExists(candidateName))
      {
         JOptionPane.showMessageDialog(this.getParent(), "A library template with name '" + candidateName + "' already exists.", "Library Name Already Exists", JOptionPane.WARNING_MESSAGE);
         highlightNameField();
         return false;
      }
      if (defaultContent != null && defaultContent.librefExists(candidateLibref))
      {
         JOptionPane.showMessageDialog(this.getParent(), "A library template with libref '" + candidateLibref + "' already exists.", "Libref Already Exists", JOptionPane.WARNING_MESSAGE);
         highlightLibrefField();
         return false;
      }
      return true;
   }
}
