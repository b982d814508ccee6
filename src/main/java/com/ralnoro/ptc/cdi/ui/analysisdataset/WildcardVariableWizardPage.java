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
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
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
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Implements the wizard page to specify wild cards.
 */
public class WildcardVariableWizardPage extends CDISimpleWizardPage implements FocusListener {

    private static final int STRUT_SIZE = 10;
    private static final int NAME_MAX_LENGTH = 8;
    private static final int DESC_MAX_LENGTH = 200;
    private static final int NAME_INPUT_FIELD_LENGTH = 6;
    /**
     * The prefix may be 1 to 6 characters: a letter followed by up to 5 word characters.
     */
    private static final Pattern VARIABLE_NAME_PATTERN = Pattern.compile("[a-zA-Z]\\w{0," + Integer.toString(NAME_INPUT_FIELD_LENGTH - 1) + "}");
    /**
     * A full generated name may be 1 to 8 characters: a letter followed by up to 7 word
     * characters.
     */
    private static final Pattern VARIABLE_NAME_PATTERN_WHOLE = Pattern.compile("[a-zA-Z]\\w{0," + Integer.toString(NAME_MAX_LENGTH - 1) + "}");
    /**
     * Keys are the template variables. Values list the wildcard variables generated from each key,
     * or null once all have been removed.
     */
    private Map<ADAMDomainColumn, List<WildcardVariable>> variablesValues;
    private WildcardVariableTable wildcardVariableTable;
    private VariableTable templateVariableTable;
    private JScrollPane templatePane;
    /**
     * Rows of the generated-variable table, in the order they were added.
     */
    private List<WildcardVariable> wildcardVariables;
    private JScrollPane variableTableScrollPane;
    private JTextField nameField;
    private JTextField descField;
    private JButton addButton;
    private JButton deleteButton;
    private static final int INSET_SIZE = 2;


    /**
     * Creates wildcard variable wizard page.
     *
     * @param ownerWizard the wizard that owns this wildcard variable wizard page.
     * @param descr       - description of the page
     *
     * @param variablesValues The values of each variables for the dataset.
     */
    WildcardVariableWizardPage(CreateAnalysisDatasetWizard ownerWizard, String descr, Map<ADAMDomainColumn, List<WildcardVariable>> variablesValues) {
        super(ownerWizard);
        setDescription(descr);
        // The map is shared with the caller and changed in place by add and remove.
        this.variablesValues = variablesValues;
        wildcardVariables = new ArrayList<WildcardVariable>();
        addComponents();
    }

    /**
     * Add page components.
     */
    public void addComponents() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        JLabel tableLabel = new JLabel();

        tableLabel.setText("Wildcard Variable Templates:");
        tableLabel.setDisplayedMnemonic('V');
        tableLabel.setAlignmentX(0.0f);
        add(tableLabel);
        // The label is added before the panels so the page reads top to bottom: templates, inputs,
        // then generated variables.
        add(Box.createVerticalStrut(6));

        Box topPanel = Box.createHorizontalBox();
        topPanel.setAlignmentY(0.0f);
        topPanel.setAlignmentX(0.0f);
        add(topPanel);
        add(Box.createVerticalStrut(12));

        JLabel table2Label = new JLabel();
        table2Label.setText("Generated Variables:");
        table2Label.setDisplayedMnemonic('V');
        table2Label.setAlignmentX(0.0f);
        add(table2Label);

        Box bottomPanel = Box.createHorizontalBox();
        bottomPanel.setAlignmentX(0.0f);
        add(bottomPanel);

        // The panels are filled after they are added to the page. The template table must exist
        // before the input fields, since their listeners read its selection.
        createTemplateVariableList(topPanel);
        topPanel.add(Box.createHorizontalStrut(6));
        Container inputFieldContainer = new Container();
        topPanel.add(inputFieldContainer);
        createInputFields(inputFieldContainer);

        createVariableList(bottomPanel);
        Container buttonContainer = new Container();
        buttonContainer.setLayout(new GridBagLayout());
        bottomPanel.add(buttonContainer);
        createButtons(buttonContainer);
    }

    /**
     * Create the list of template variables that the user can pick
     * for the analysis dataset.
     *
     * @param container
     */
    void createTemplateVariableList(Box container) {
        // Template row order follows the map's key iteration order.
        List<ADAMDomainColumn> varList = new ArrayList<ADAMDomainColumn>(variablesValues.keySet());
        templateVariableTable = new VariableTable(varList);
        templateVariableTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        templateVariableTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        templateVariableTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                setAddButtonEnableFlag();
                // The add button status is changed.
            }
        });

        templatePane = new JScrollPane(templateVariableTable);
        templatePane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        templatePane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        templatePane.setAlignmentX(0.0f);
        container.add(templatePane);
    }

    /**
     * Create the list of variables that the user has picked
     * for the analysis dataset so far.
     *
     * @param container
     */
    void createVariableList(Box container) {
        wildcardVariableTable = new WildcardVariableTable();
        wildcardVariableTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        wildcardVariableTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        wildcardVariableTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                deleteButton.setEnabled(wildcardVariableTable.getSelectedRowCount() > 0);
            }
        });

        variableTableScrollPane = new JScrollPane(wildcardVariableTable);
        variableTableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        variableTableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        variableTableScrollPane.setAlignmentX(0.0f);
        container.add(variableTableScrollPane);

        // The empty table's preferred size becomes its floor, so the layout cannot squeeze it
        // smaller.
        wildcardVariableTable.setMinimumSize(wildcardVariableTable.getPreferredSize());
    }

    /**
     * Create the text fields and labels
     */
    void createInputFields(Container container) {

        container.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(INSET_SIZE, INSET_SIZE, INSET_SIZE, INSET_SIZE);
        c.anchor = GridBagConstraints.EAST;

        //create the labels for the text fields
        JLabel nameLabel = new JLabel("Name prefix:", JLabel.LEFT);
        nameLabel.setDisplayedMnemonic('N');
        container.add(nameLabel, c);
        JLabel descLabel = new JLabel("Description suffix:", JLabel.LEFT);
        descLabel.setDisplayedMnemonic('D');
        c.anchor = GridBagConstraints.LINE_END;
        container.add(descLabel, c);

        //create the text field for the name on the first line
        c.gridx = 1;
        // Puts the name field on row 0, beside the name label.
        c.gridy = 0;

        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        nameField = new JTextField(4);
        nameLabel.setLabelFor(nameField);

        c.anchor = GridBagConstraints.FIRST_LINE_END;
        container.add(nameField, c);

        //create the text field for the description
        c.gridx = 0;
        // The description field takes the next free row under both labels and spans two columns.
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = 2;
        descField = new JTextField(15);
        descLabel.setLabelFor(descField);
        container.add(descField, c);

        // Enter in the name field validates the name; an invalid name always disables Add.
        nameField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // One variable name has been typed or re-typed.
                if (validateName()) {
                    setAddButtonEnableFlag();
                } else {
                    addButton.setEnabled(false);
                }
            }
        });
        nameField.addFocusListener(this);

        descField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // One description has been typed or re-typed.
                setAddButtonEnableFlag();
            }
        });
        descField.addFocusListener(this);
    }

    void displayInvalidNameMessage() {
        JOptionPane.showMessageDialog(Workspace.getWorkspace(),
                "A variable name must begin with a lowercase or uppercase letter, the remaining characters must be either letters, digits, or _.",
                "Invalid Variable Name",
                JOptionPane.WARNING_MESSAGE);
        nameField.grabFocus();
    }

    /**
     * validate the name for input in the name field.
     *
     * @return true if the input data is valid.
     */
    boolean validateName() {
        String nameValue = nameField.getText();
        // The prefix plus the longest selected template suffix must fit in 8 characters. For
        // example, prefix "ABCDE" (5) with template "XVALUE" (suffix 5) gives 10, which is
        // rejected.
        if (nameValue.length() + getMaxVarSuffixLength() > NAME_MAX_LENGTH) {
            JOptionPane.showMessageDialog(Workspace.getWorkspace(),
                    "The maximum length of a variable name is " + Integer.toString(NAME_MAX_LENGTH) + " characters.",
                    "Variable name is too long", JOptionPane.WARNING_MESSAGE);
            nameField.grabFocus();
            return false;
        }

        // Checks the prefix alone against the shorter pattern. The length test above has already
        // run.
        Matcher matcher = VARIABLE_NAME_PATTERN.matcher(nameValue);
        if (matcher.matches()) {
            return true;
        } else {
            displayInvalidNameMessage();
            return false;
        }
    }

    /**
     * Figure out the length of the longest of the template
     * variables to subtract it from the max length of the
     * name prefix.
     *
     * @return the length of the longest variable suffix
     */
    int getMaxVarSuffixLength() {
        // Note: assume the first character of a template variable is a letter
        List<ADAMDomainColumn> templates = templateVariableTable.getSelectedVariables();
        int max = 0;
        for (ADAMDomainColumn col : templates) {
            int len = col.getName().length();
            if (len > max) {
                max = len;
            }
        }
        if (max == 0) {
            return 0;
        }
        // The template's first character is replaced by the prefix, so it does not count toward
        // the suffix.
        return max - 1;
    }

    /**
     * Update whether the add button is enabled.
     * Must have at least one template variable selected and
     * a description and a name.
     */
    void setAddButtonEnableFlag() {
        // Only checks that the fields are filled in. Name validity is checked again when the
        // variables are added.
        addButton.setEnabled(templateVariableTable.getSelectedRowCount() > 0 && nameField.getText().length() > 0 &&
                descField.getText().length() > 0);
    }

    public void focusGained(FocusEvent e) {
    }

    /**
     * Update whether the add button is enabled when the user
     * leaves the name or description field.
     * Must have at least one template variable selected and
     * a description and a name.
     */
    public void focusLost(FocusEvent e) {
        setAddButtonEnableFlag();
    }

    /**
     * create the add and remove buttons.
     *
     * @param container
     */
    void createButtons(Container container) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(0, 10, 15, 0);
        addButton = new JButton("Add");
        addButton.setEnabled(false);

        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addVariables();
            }
        });
        container.add(addButton, c);

        container.add(Box.createVerticalStrut(STRUT_SIZE));
        c.gridy = 1;
        deleteButton = new JButton("Remove");
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeVariables();
                deleteButton.setEnabled(false);
            }
        });
        container.add(deleteButton, c);
        // Both buttons take the Remove button's size so they are the same width.
        addButton.setPreferredSize(deleteButton.getPreferredSize());
        // Stops the box layout from stretching the button column.
        container.setMaximumSize(container.getPreferredSize());
    }

    /**
     * Create variables from the selected templates with the given name prefix and description suffix.
     */
    private void addVariables() {
        String prefix = nameField.getText();
        String suffix = descField.getText();

        // Note: assume the first character of a template variable is a letter
        List<ADAMDomainColumn> templates = templateVariableTable.getSelectedVariables();
        if(templates.size() == 0) {
            JOptionPane.showMessageDialog(Workspace.getWorkspace(),
                    "No variable templates are currently selected",
                    "No variable templates selected",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        List<WildcardVariable> variablesToAdd = new ArrayList<WildcardVariable>();

        for (ADAMDomainColumn col : templates) {
            String templateName = col.getName();
            String templateDesc = col.getLabel();
            // The prefix replaces the template name's first character. For example, "XVALUE" with
            // prefix "AB" gives "ABVALUE".
            String name = prefix + templateName.substring(1);
            String desc = null;
            // Labels shorter than 4 characters, or null, are replaced by the suffix alone.
            // Otherwise the last 3 characters give way to the suffix, so "Value xxx" with "Day 1"
            // gives "Value Day 1".
            if(templateDesc != null && templateDesc.length() >= 4) {
                //Drop the last three characters of the template label and append the suffix.
                desc = templateDesc.substring(0, templateDesc.length() - 3) + suffix;
            } else {
                desc = suffix;
            }
            //Check the number of characters in the name String, not bytes.
            if (name.length() > NAME_MAX_LENGTH) {
                JOptionPane.showMessageDialog(Workspace.getWorkspace(),
                        "'" + name + "' exceeds maximum variable length of " + Integer.toString(NAME_MAX_LENGTH) +
                                " characters.",
                        "Variable name is too long", JOptionPane.WARNING_MESSAGE);
                nameField.grabFocus();
                return;
            }

            Matcher matcher = VARIABLE_NAME_PATTERN_WHOLE.matcher(name);
            if (!matcher.matches()) {
                displayInvalidNameMessage();
                return;
            }

            int descLen = desc.length();
            if (descLen > DESC_MAX_LENGTH) {
                JOptionPane.showMessageDialog(Workspace.getWorkspace(),
                        "The length of description is " + Integer.toString(descLen)
                                + " characters, which exceeds the maximum length of " + Integer.toString(DESC_MAX_LENGTH) + " characters.",
                        "Description value is too long", JOptionPane.WARNING_MESSAGE);
                return;
            }

            WildcardVariable wildcardVariable = new WildcardVariable(col, name, desc);
            // check for duplicate
            if (wildcardVariables.contains(wildcardVariable)) {
                JOptionPane.showMessageDialog(Workspace.getWorkspace(),
                        "'" + name + "' is already in the list of variables.", "Duplicate variable",
                        JOptionPane.WARNING_MESSAGE);
                return;
            }

            variablesToAdd.add(wildcardVariable);
        }

        for (WildcardVariable wildcardVariable : variablesToAdd) {
            ADAMDomainColumn col = wildcardVariable.getVariable();
            // A key may map to null after removals, so its list is recreated here.
            List<WildcardVariable> values = variablesValues.get(col);
            if(values == null) {
                values = new ArrayList<WildcardVariable>();
                variablesValues.put(col, values);
            }
            values.add(wildcardVariable);
        }

        // The first new row is scrolled into view after the add.
        int indexOfFirstNewRow = wildcardVariables.size();

        wildcardVariables.addAll(variablesToAdd);

        wildcardVariableTable.setElements(wildcardVariables);
        wildcardVariableTable.fireTableDataChanged();
        Rectangle rect = wildcardVariableTable.getCellRect(indexOfFirstNewRow, 0, true);
        wildcardVariableTable.scrollRectToVisible(rect);
    }

    void removeVariables() {
        int[] rows = wildcardVariableTable.getSelectedRows();
        List<WildcardVariable> varsToRemove = new ArrayList<WildcardVariable>(rows.length);
        // Goes through the selected rows last to first. The rows are only read here and removed
        // together afterwards.
        for (int i = rows.length - 1; i >= 0; i--) {
            int index = rows[i];
            WildcardVariable wildcardVariable = wildcardVariables.get(index);
            ADAMDomainColumn column = wildcardVariable.getVariable();
            List<WildcardVariable> values = variablesValues.get(column);
            //Remove this exact instance from the map by identity, since equal instances may exist for the same variable.
            Iterator<WildcardVariable> iter = values.iterator();
            while(iter.hasNext()) {
                if(iter.next() == wildcardVariable) {
                    iter.remove();
                    break;
                }
            }
            if(values.isEmpty()) {
                // An emptied entry is set to null rather than removed, so the template stays among
                // the map's keys.
                variablesValues.put(column, null);
            }
            varsToRemove.add(wildcardVariable);
        }

        // removeAll goes by equals, so other equal entries in the list are removed too.
        wildcardVariables.removeAll(varsToRemove);
        wildcardVariableTable.fireTableDataChanged();

    }

    /**
     * Loads the template variables into the table when not saving to the model.
     */
    public boolean doDataExchange(boolean saveToModel) {
        // On load, the template table is rebuilt from the map's current keys.
        if (!saveToModel) {
            List<ADAMDomainColumn> varList = new ArrayList<ADAMDomainColumn>(variablesValues.keySet());
            templateVariableTable.setVariables(varList);
            if(varList.size() == 1) {
                templateVariableTable.setRowSelectionInterval(0,0);
            }
            Dimension dim = templateVariableTable.getPreferredSize();
            // The vertical scroll bar's width is added so a scroll bar does not hide the last
            // column.
            dim.width += variableTableScrollPane.getVerticalScrollBar().getWidth();
            templateVariableTable.setPreferredScrollableViewportSize(dim);
        }
        return true;
    }

    /**
     * Validates the page data.
     *
     * @see CDISimpleWizardPage#validateData()
     */
    public boolean validateData() {
        return true;
    }

    /**
     * Returns the validity of user input.
     *
     * @return the validity of user input.
     *
     */
    public boolean isPageValid() {
        return true;
    }
}
