/*
 * Builds a wizard page where the user picks template variables from the keys of a map, enters a
 * name prefix and a description suffix, and generates one WildcardVariable per selected template.
 * addVariables derives each name and description and checks every one of them. Only after all pass
 * does it append the batch to the map's per-template lists and to wildcardVariables.
 * removeVariables undoes both for the selected rows. The page changes the map passed to its
 * constructor in place. After the first add, the generated-variables table model holds the same
 * list object as wildcardVariables, so a data-changed event is enough to refresh it.
 * doDataExchange reloads the template table from the map's current key set.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.ADAMDomainColumn;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.workspace.Workspace;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard page that generates variables from selected wildcard variable templates.
 *
 */
public class WildcardVariableWizardPage extends CDISimpleWizardPage
{
   private final static int STRUT_SIZE = 10;
   private final static int NAME_MAX_LENGTH = 8;
   private final static int DESC_MAX_LENGTH = 200;
   private final static int NAME_INPUT_FIELD_LENGTH = 6;

   /**
    * Matches a name prefix: one letter, then at most five letters, digits or underscores, so a
    * prefix is one to six characters long.
    */
   private final static Pattern VARIABLE_NAME_PATTERN = Pattern.compile("[a-zA-Z]\\w{0,5}");
   /**
    * Matches a complete generated name of one to eight characters under the same character rules;
    * matches() requires the whole string to fit.
    */
   private final static Pattern VARIABLE_NAME_PATTERN_WHOLE = Pattern.compile("[a-zA-Z]\\w{0,7}");

   /**
    * Keyed by template variable; each value lists the WildcardVariables generated from that
    * template, or is null after removeVariables has emptied it. The key set is what the template
    * table lists.
    */
   private Map<com.ralnoro.ptc.cdi.metadata.ADAMDomainColumn, List<WildcardVariable>> variablesValues;
   private WildcardVariableTable wildcardVariableTable;
   private VariableTable templateVariableTable;
   private JScrollPane templatePane;
   /**
    * Generated variables in display order; row i of the generated-variables table is element i of
    * this list.
    */
   private List<WildcardVariable> wildcardVariables;
   private JScrollPane variableTableScrollPane;
   private JTextField nameField;
   private JTextField descField;
   private JButton addButton;
   private JButton deleteButton;
   private final static int INSET_SIZE = 2;

   WildcardVariableWizardPage(CreateAnalysisDatasetWizard ownerWizard, String descr,
      Map<com.ralnoro.ptc.cdi.metadata.ADAMDomainColumn, List<com.ralnoro.ptc.cdi.ui.analysisdataset.WildcardVariable>> variablesValues)
   {
      super(ownerWizard);
      setDescription(descr);
      // Stored before addComponents runs, because building the template table reads this map's key
      // set.
      this.variablesValues = variablesValues;
      wildcardVariables = new ArrayList<WildcardVariable>();
      addComponents();
   }

   /**
    * Adds page's GUI components.
    */
   public void addComponents()
   {
      // user can select one or more template variables
      // and enter a name prefix and description suffix.
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      final JLabel tableLabel = new JLabel();
      // todo - i18n - updated text value
      tableLabel.setText("Wildcard Variable Templates:");
      tableLabel.setDisplayedMnemonic('V');
      tableLabel.setAlignmentX(0f);
      add(tableLabel);
      add(Box.createVerticalStrut(INSET_SIZE * 3));
      final Box topPanel = Box.createHorizontalBox();
      topPanel.setAlignmentY(0f);
      topPanel.setAlignmentX(0f);
      add(topPanel);
      add(Box.createVerticalStrut(INSET_SIZE * 6));
      // todo - i18n
      final JLabel table2Label = new JLabel();
      table2Label.setText("Generated Variables:");
      table2Label.setDisplayedMnemonic('V');
      table2Label.setAlignmentX(0f);
      add(table2Label);
      final Box bottomPanel = Box.createHorizontalBox();
      bottomPanel.setAlignmentX(0f);
      add(bottomPanel);
      createTemplateVariableList(topPanel);
      
      topPanel.add(Box.createHorizontalStrut(INSET_SIZE * 3));
      
      final Container inputFieldContainer = new Container();
      topPanel.add(inputFieldContainer);
      createInputFields(inputFieldContainer);
      
      
      createVariableList(bottomPanel);
      // put vertical button list in a container to keep the buttons together.
      final Container buttonContainer = new Container();
      buttonContainer.setLayout(new GridBagLayout());
      bottomPanel.add(buttonContainer);
      createButtons(buttonContainer);
      return;
   }

   void createTemplateVariableList(Box container)
   {
      // create template variable list.
      List<ADAMDomainColumn> varList = new ArrayList<ADAMDomainColumn>(variablesValues.keySet());
      // The template table gets a snapshot copy of the key set, so keys added to the map later
      // appear only after doDataExchange reloads it.
      templateVariableTable = new VariableTable(varList);
      
      templateVariableTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      templateVariableTable.setAutoResizeMode(VariableTable.AUTO_RESIZE_LAST_COLUMN);
      final ListSelectionModel rowSM = templateVariableTable.getSelectionModel();
      // Any template selection change re-evaluates the Add button; addButton is only created later
      // in createButtons, so this relies on no selection change occurring before addComponents
      // finishes.
      rowSM.addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent  e)
         {
            setAddButtonEnableFlag();
         }
      });
      templatePane = new JScrollPane(templateVariableTable);
      templatePane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      templatePane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      templatePane.setAlignmentX(0f);
      container.add(templatePane);
   }
   
   /**
    * Creates and adds the variable table list to the specified container.
    * 
    * @param container the container
    */
   void createVariableList(Box container)
   {
      wildcardVariableTable = new WildcardVariableTable();
      wildcardVariableTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      wildcardVariableTable.setAutoResizeMode(VariableTable.AUTO_RESIZE_LAST_COLUMN);
      final ListSelectionModel rowSM = wildcardVariableTable.getSelectionModel();
      rowSM.addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent  e)
         {
            // Remove is enabled only while at least one generated row is selected.
            deleteButton.setEnabled(wildcardVariableTable.getSelectedRowCount() > 0);
         }
      });
      variableTableScrollPane = new JScrollPane(wildcardVariableTable);
      variableTableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      variableTableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      variableTableScrollPane.setAlignmentX(0f);
      container.add(variableTableScrollPane);
      wildcardVariableTable.setMinimumSize(wildcardVariableTable.getPreferredSize());
   }
   
   void createInputFields(Container container)
   {
      container.setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      // position in first column of container
      c.gridx = 0;
      // RELATIVE stacks the two labels one below the other in column 0.
      c.gridy = GridBagConstraints.RELATIVE;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.insets = new Insets(INSET_SIZE, INSET_SIZE, INSET_SIZE, INSET_SIZE);
      c.anchor = GridBagConstraints.EAST;
      // left-aligned label text
      final JLabel nameLabel = new JLabel("Name prefix:", SwingConstants.LEFT);
      nameLabel.setDisplayedMnemonic('N');
      container.add(nameLabel, c);
      
      final JLabel descLabel = new JLabel("Description suffix:", SwingConstants.LEFT);
      descLabel.setDisplayedMnemonic('D');
      c.anchor = GridBagConstraints.LINE_END;
        container.add(descLabel, c);
      
      // create column2
      c.gridx = 1;
      // The name field goes in column 1 of the first row, beside the name prefix label, and takes
      // any extra horizontal space.
      c.gridy = 0;
      c.weightx = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      nameField = new JTextField(4);
      nameLabel.setLabelFor(nameField);
      c.anchor = GridBagConstraints.FIRST_LINE_END;
      container.add(nameField, c);
      
      c.gridx = 0;
      c.gridy = GridBagConstraints.RELATIVE;
       // The description field spans both columns and keeps the horizontal fill and weight set for
       // the name field.
       c.gridwidth = 2;
      descField = new JTextField(15);
      descLabel.setLabelFor(descField);
      container.add(descField, c);
      
      // A JTextField fires its ActionListener when Enter is pressed; an invalid prefix has already
      // shown a dialog inside validateName, and Add is then disabled.
      nameField.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent  e)
         {
            if (validateName())
               setAddButtonEnableFlag();
            else
               addButton.setEnabled(false);
         }
      });
      
      // Only Enter here, or a template selection change, re-evaluates Add; typing alone does not.
      descField.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent  e)
         {
            setAddButtonEnableFlag();
         }
      });
   }
   
   void displayInvalidNameMessage()
   {
      // todo - i18n
      final String msg = "A variable name must begin with a lowercase or uppercase letter, the remaining characters must be either letters, digits, or _.";
      JOptionPane.showMessageDialog(Workspace.getWorkspace(), msg, "Invalid Variable Name", JOptionPane.WARNING_MESSAGE);
      // Returns focus to the name field so the user can correct the prefix straight after closing
      // the dialog.
      nameField.grabFocus();
   }
   /**
    * Each generated name is the prefix plus the template name without its first character, so the
    * prefix is checked against the longest selected template. Returns false after showing a dialog
    * and refocusing the field.
    */
   boolean validateName()
   {
      // first check the length of the resulting names.
      String nameValue = nameField.getText();
      // Example: prefix "AB" with a selected template "XVALUE01" gives 2 + 7 = 9, which exceeds 8
      // and is rejected; with template "XVAL" it gives 2 + 3 = 5 and passes.
      if ((nameValue.length() + getMaxVarSuffixLength()) > NAME_MAX_LENGTH)
      {
         String msg = "The maximum length of a variable name is " +
         Integer.toString(NAME_MAX_LENGTH) +
         " characters.";
         JOptionPane.showMessageDialog(Workspace.getWorkspace(), msg, "Variable name is too long", JOptionPane.WARNING_MESSAGE);
         // focus is lost because we already displayed modal dialog
         nameField.grabFocus();
         return false;
      }
      // The length passed, but the prefix must still match VARIABLE_NAME_PATTERN.
      final Matcher matcher = VARIABLE_NAME_PATTERN.matcher(nameValue);
      if (matcher.matches())
         return true;
      // else invalid
      displayInvalidNameMessage();
      return false;
   }

   /**
    * Returns how many characters the longest selected template name contributes to a generated
    * name, namely its length minus the first character that the prefix replaces. With "XA" and
    * "XVAL" selected it returns 3.
    */
   int getMaxVarSuffixLength()
   {
      List<ADAMDomainColumn> templates = templateVariableTable.getSelectedVariables();
      int max = 0;
      for (ADAMDomainColumn col : templates)
      {
         int len = col.getName().length();
         if (len > max)
            max = len;
      }
      // With nothing selected, or only empty names, the result is 0 rather than -1.
      if (max == 0)
         return 0;
       
      return (max - 1);
   }
   
   void setAddButtonEnableFlag()
   {
      // Add needs a selected template and a non-empty prefix and suffix; the prefix's syntax is
      // not checked here, and addVariables checks every generated name again.
      addButton.setEnabled(templateVariableTable.getSelectedRowCount() > 0 &&
         nameField.getText().length() > 0 &&
         descField.getText().length() > 0);
   }

   /**
    * Creates and adds our pushbuttons to the specified container.
    * 
    * @param container the buttons container
    */
   void createButtons(Container container)
   {
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      // Leaves a STRUT_SIZE gap on the left of each button and 15 pixels below it.
      c.insets = new Insets(0, STRUT_SIZE, 15, 0);
      addButton = new JButton("Add");
      addButton.setEnabled(false);
      addButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent  e)
         {
            addVariables();
         }
      });
      container.add(addButton, c);
      // vertical gap between the buttons
      container.add(Box.createVerticalStrut(STRUT_SIZE));
      c.gridy = 1;

      deleteButton = new JButton("Remove");
      deleteButton.setEnabled(false);
      deleteButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent  e)
         {
            // remove element
            removeVariables();
            deleteButton.setEnabled(false);
         }
      });

      container.add(deleteButton, c);
      // set add button to the width of delete button.
      addButton.setPreferredSize(deleteButton.getPreferredSize());
      // Caps the container at its preferred size so the horizontal Box does not stretch the button
      // column.
      container.setMaximumSize(container.getPreferredSize());
   }

   /**
    * Adds new variables to list.
    */
   private void addVariables()
   {
      String prefix = nameField.getText();
      String suffix = descField.getText();
      List<ADAMDomainColumn> templates = templateVariableTable.getSelectedVariables();
      if (templates.size() == 0)
      {
         String msg = "No variable templates are currently selected";
         JOptionPane.showMessageDialog(Workspace.getWorkspace(), msg, "No variable templates selected", JOptionPane.WARNING_MESSAGE);
         return;
      }
      
      // gather up list of variables to add.
      List<WildcardVariable> variablesToAdd = new ArrayList<WildcardVariable>();
      // Each selected template yields one candidate. The first candidate that fails a check shows
      // a warning and returns, leaving the map and wildcardVariables untouched.
      for (ADAMDomainColumn col : templates)
      {
         String name = null;
         String desc = null;
         String templateName = col.getName();
         String templateDesc = col.getLabel();
         // Example: prefix "AB" and template "XVAL" give "ABVAL". A one-character template name
         // yields the prefix alone. Template names must not be empty, because substring(1) on an
         // empty string throws.
         name = prefix + templateName.substring(1);
         // A missing description, or one shorter than four characters, becomes just the suffix.
         // Otherwise the last three characters are dropped and the suffix is appended, so "Value
         // at ..." with suffix "Week 2" becomes "Value at Week 2".
         if (templateDesc == null || templateDesc.length() < 4)
            desc = suffix;
         else
            desc = templateDesc.substring(0, templateDesc.length() - 3) + suffix;
         
         // Checked again for each name, since validateName may not have run for the current
         // selection.
         if (name.length() > NAME_MAX_LENGTH)
         {
            String msg = "'" + name + "' exceeds maximum variable length of " 
            + Integer.toString(NAME_MAX_LENGTH) + " characters.";
            JOptionPane.showMessageDialog(Workspace.getWorkspace(), msg, "Variable name is too long", JOptionPane.WARNING_MESSAGE);
            // focus is lost because we already displayed modal dialog
            nameField.grabFocus();
            return;
         }
         
         // The whole name must match VARIABLE_NAME_PATTERN_WHOLE, because the template's remaining
         // characters can fail it even when the prefix passed.
         final Matcher matcher = VARIABLE_NAME_PATTERN_WHOLE.matcher(name);
         if (!matcher.matches())
         {
            displayInvalidNameMessage();
            return;
         }
         
         int descLen = desc.length();
         if (descLen > DESC_MAX_LENGTH)
         {
            String msg = "The length of description is " +
            Integer.toString(descLen) +
            " characters, which exceeds the maximum length of " +
            Integer.toString(DESC_MAX_LENGTH) +
            " characters.";
            JOptionPane.showMessageDialog(Workspace.getWorkspace(), msg, "Description value is too long", JOptionPane.WARNING_MESSAGE);
            return;
         }
         
         WildcardVariable tvar = new WildcardVariable(col, name, desc);
         // Duplicates are found through WildcardVariable.equals: the same template instance and an
         // equal name. The same name generated from two different templates does not count as a
         // duplicate here.
         if (wildcardVariables.contains(tvar))
         {
            String msg = "'" + name + "' is already in the list of variables.";
            JOptionPane.showMessageDialog(Workspace.getWorkspace(), msg, "Duplicate variable", JOptionPane.WARNING_MESSAGE);
            return;
         }
         else
         {
            variablesToAdd.add(tvar);
         }
      }
      
      // Entries are written to the map only once every variable in this batch has passed the
      // checks.
      for (WildcardVariable tvar : variablesToAdd)
      {
         ADAMDomainColumn col = tvar.getVariable();
         // A null list, whether the key never had one or removeVariables emptied it, is replaced
         // by a fresh list under the same key.
         List<WildcardVariable> values = variablesValues.get(col);
         if (values == null)
         {
            values = new ArrayList<WildcardVariable>();
            variablesValues.put(col, values);
         }
         values.add(tvar); 
      }
      
      // if you get to this point the generated names
      // and descriptions pass the syntax checks
      // so they are ready to add to the list.
      int indexOfFirstNewRow = wildcardVariables.size();
      // now add
      wildcardVariables.addAll(variablesToAdd);
      
      // Hands over the list itself, so later changes from removeVariables show without another
      // setElements call. When the list holds exactly one element, setElements also selects row 0.
      wildcardVariableTable.setElements(wildcardVariables);
      wildcardVariableTable.fireTableDataChanged();
      
      // show the new variable in the table
      Rectangle rect = wildcardVariableTable.getCellRect(indexOfFirstNewRow, 0, true);
      wildcardVariableTable.scrollRectToVisible(rect);
   }

   /**
    * Removes selected rows from dialog's parameter model.
    */
   void removeVariables()
   {
      // The selected row numbers are used directly as indexes into wildcardVariables, which the
      // table shows row for row.
      int[] rows = wildcardVariableTable.getSelectedRows();
      List<WildcardVariable> varsToRemove = new ArrayList<WildcardVariable>(rows.length);
      
      // we want to work bottom up
      // to remove user selected table rows.
      for (int i = rows.length - 1; i >= 0; i--)
      {
         int index = rows[i];
         WildcardVariable wv = wildcardVariables.get(index);
         ADAMDomainColumn var = wv.getVariable();
         
         List<WildcardVariable> values = variablesValues.get(var);
         
         // only remove this exact instance, compared by identity.
         Iterator<WildcardVariable> iter = values.iterator();
         while (iter.hasNext())
         {
            if (iter.next() == wv)
            {
               iter.remove();
               break;
            }
         }
         
         // An emptied list is replaced by null rather than removing the key, so the template stays
         // in the key set and therefore in the template table.
         if (values.isEmpty())
         {
            variablesValues.put(var, null);
         }
         
         varsToRemove.add(wv);
      }
      // removeAll matches by equals, that is by template instance and name, and runs after the map
      // lists have been updated above.
      wildcardVariables.removeAll(varsToRemove);
      wildcardVariableTable.fireTableDataChanged();
   }

   /**
    * Gets or sets the data.
    */
   public boolean doDataExchange(boolean saveToModel)
   {
      // Only loading into the page does any work here; saving always reports success, as do
      // validateData and isPageValid.
      if (!saveToModel)
      {
         List<ADAMDomainColumn> varList = new ArrayList<ADAMDomainColumn>(variablesValues.keySet());
         templateVariableTable.setVariables(varList);
         // A single template is preselected, which also re-evaluates Add through the selection
         // listener.
         if (varList.size() == 1)
            templateVariableTable.setRowSelectionInterval(0, 0);
         
         Dimension dim = templateVariableTable.getPreferredSize();
         // Widens the template viewport by the width of the generated-variables pane's vertical
         // scroll bar, which is 0 until that pane has been laid out.
         dim.width += variableTableScrollPane.getVerticalScrollBar().getWidth();
         templateVariableTable.setPreferredScrollableViewportSize(dim);
      }
      
      return true;
   }

   public boolean validateData()
   {
      return true;
   }

   @Override
   public boolean isPageValid()
   {
      return true;
   }
}
