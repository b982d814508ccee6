package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.ADAMDataModel;
import com.ralnoro.ptc.cdi.metadata.ADAMDomain;
import com.ralnoro.ptc.cdi.metadata.ADAMDomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.ptc.cdi.ui.util.DomainColumnKeyOrderDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Implements the wizard page that is used to order the Analysis Dataset's variables.<p>
 * Notes:
 *  <ol>
 *  <li>Any variables that need to be replaced with wildcard expansions are replaced by their expansions on entry into this page.
 *  <li>The Analysis Domain has been created and its input data variables have been set (i.e, the selectedVariables input parameter).
 *      But, these are still in the GUI input order, etc. and may or may not be in the same order the user wants.
 *  <li>The User is expected to arrange the order of the table using the buttons to move variables up or down.
 *  <li>On entry into this wizard page, we create a list of ordered variables and then update the
 *      Analysis Domain model's member columns from that list.
 *  </ol>
 *  So, pressing Next on this page just records the order of the variables by handing it to the Wizard.
 */
public class VariableOrderingWizardPage extends CDISimpleWizardPage {

    /**This parameter controls the amount of vertical space (in pixels) between the table and the label above the table.*/
    private static final int SPACER_ABOVE_TABLE = 3;
    /**This parameter controls the amount of vertical space between the table and the button row below it.*/
    private static final int SPACER_BELOW_TABLE = 6;

    private CreateAnalysisDatasetWizard wizard;      //The parent wizard object.
    private VariableOrderingTable variableTable;         //The table holding the analysis dataset variables.
    private JButton upButton;                            //The Up button widget.
    private JButton downButton;                          //The Down button widget.
    private JButton orderKeysButton;                     //The Order Keys... button widget.

    //The following variables that hold data are given their corresponding pieces of information after doDataExchange() is called:
    //   selectedVariables ==> This is a simple list of the selected variables.
    //   xxVariables     ==> These are the variables with xx parameters.
    //   yVariables      ==> These are the variables with y parameters.
    //   zzVariables     ==> These are the variables with zz parameters.
    //   variables       ==> This is the GUI's ordered list of all the variables.
    private List<ADAMDomainColumn> selectedVariables;              //This is the list of selected variables.
    private Map<ADAMDomainColumn, List<String>> xxVariables;          //This is a map of xx-parameter variables and their values.
    private Map<ADAMDomainColumn, List<String>> yVariables;           //This is a map of y-parameter variables and their values.
    private Map<ADAMDomainColumn, List<String>> zzVariables;          //This is a map of zz-parameter variables and their values.
    private Map<ADAMDomainColumn, List<WildcardVariable>> wildcardVariables; //This holds information about the wildcard expansions (if any).
    private List<ADAMDomainColumn> sourceVariablesAsDomainColumns;    //This is a list of the original selected source variables as ADAMDomainColumns.
    private Map<ADAMDomainColumn, GenericVariable> columnToGenericVariable; //This is the mapping of original ADAMDomainColumns to GenericVariables.
    //This is a kind of temporary collection and coupled with sourceVariablesAsDomainColumns so that we can look up the
    //   GenericVariable corresponding to a (possibly concretized wildcard) domain column.
    private Map<ADAMDomainColumn, GenericVariable> columnToGenericVariableLookup;

    private List<ADAMDomainColumn> variables;      //This is the current list of variables "in order" (as displayed in the GUI).
    private ADAMDomain domain;                   //The Analysis Domain associated with the parent wizard.

    /**
     * This constructor initializes internal state and creates the JPanel contents for this Wizard page.
     *
     * @param ownerWizard The wizard that launched this page.
     * @param descr The text string to be used in the page header to describe the contents of this page.
     */
    VariableOrderingWizardPage(CreateAnalysisDatasetWizard ownerWizard, String descr) {
        super(ownerWizard);
        wizard = ownerWizard;
        setDescription(descr);
        addComponents();
    }

    /**
     * Answers 'true' if the specified array of integers are all in monotonically increasing order without gaps.
     * A length 1 array is "contiguous" and will answer 'true'; the array must not be empty.
     * @param values The array to be tested for contiguous indices.
     * @return 'true' if all elements are contiguous; otherwise 'false'.
     */
    boolean isContiguousEntries(int[] values) {
        // values[0] is read before any length check, so an empty array throws; callers only pass
        // arrays with at least one entry. For {3,4,5} the expected value runs 4 then 5 and the
        // result is true; {3,5} fails at 5.
        int val = values[0] + 1;
        for (int i = 1; i < values.length; i++,val++) {
            if (values[i] != val) return false;
        }
        return true;
    }

    /** {@inheritDoc}. */
    @Override
    public void addComponents() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        Box outmostBox = Box.createVerticalBox();
        add(outmostBox);

        Box tableBox = Box.createHorizontalBox();
        variableTable = new VariableOrderingTable(this);
        variableTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        //Prevent serious cell editing requirements by auto-committing when table loses focus.
        variableTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        //Add a ListSelectionListener so that as table selections vary, so do the "Up" and "Down" buttons.
        variableTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //"Up" button is enabled iff not top row was selected and
                //"Down" button is enabled iff not bottom row was selected.
                final int[] selected = variableTable.getSelectedRows(); //get a list of selected rows (if any).
                //If no rows were selected, then neither button is useful.
                if (selected.length == 0) {
                    upButton.setEnabled(false);
                    downButton.setEnabled(false);
                    return;
                }
                // A non-contiguous selection such as rows 1 and 3 cannot be moved as a block, so
                // both buttons are disabled rather than moving only part of it.
                if ((selected.length > 1) && (!isContiguousEntries(selected))) {
                    upButton.setEnabled(false);
                    downButton.setEnabled(false);
                    return;
                }

                //At least one row entry must be selected.
                int lowIndex = selected[0],
                    highIndex = selected[selected.length - 1];
                //Enable the up button if the first selected row entry is NOT in the top position.
                upButton.setEnabled( (lowIndex > 0));
                //Enable the down button if the last selected row entry is NOT in the bottom position.
                downButton.setEnabled((highIndex < variableTable.getRowCount() - 1));
            }
        });
        JScrollPane scrollPane = new JScrollPane(variableTable);                //Embed the table in a scroll pane.
        //The horizontal scroll bar is always shown, since the table's columns are not auto-resized.
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        tableBox.add(scrollPane);                                               //Add the scroll pane to the panel.

        JLabel tableLabel = new JLabel("Selected Variables:");
        tableLabel.setDisplayedMnemonic('V');
        tableLabel.setLabelFor(variableTable);

        Box labelBox = Box.createHorizontalBox();
        labelBox.add(tableLabel);
        labelBox.add(Box.createHorizontalGlue());
        outmostBox.add(labelBox);
        outmostBox.add(Box.createVerticalStrut(SPACER_ABOVE_TABLE));
        outmostBox.add(tableBox);

        Box bottomBox = Box.createHorizontalBox();
        Component upDownButtonBox = createUpDownDeleteButtonBox(); //create the up/down button box
        JButton columnOrderButton = createColumnOrderButton();
        bottomBox.add(upDownButtonBox);
        bottomBox.add(Box.createHorizontalGlue());
        bottomBox.add(columnOrderButton);
        outmostBox.add(Box.createVerticalStrut(SPACER_BELOW_TABLE));
        outmostBox.add(bottomBox);

        // Moving rows or reloading the elements fires model events, and the Order Keys button must
        // be recounted each time because the key count may change.
        variableTable.getTableModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                // This can fire while the table is filled, which may be before doDataExchange has
                // set selectedVariables.
                updateOrderKeysButtonEnabledState();
            }
        });
    }

    /**
     * Returns the box that contains up/down/delete buttons for the table.<p>
     * In this page, the delete button is not in the display.
     * @return The box that contains up/down/delete buttons for the table.
     */
    protected Component createUpDownDeleteButtonBox() {
        BoxLayoutUtils uiUtils = new BoxLayoutUtils();
        Box upDownButtonBox = Box.createHorizontalBox();

        Box upButtonBox = Box.createVerticalBox();
        upButton = uiUtils.createJButton("Move Up \u25b2", 'U');
        upButton.setEnabled(false);                       // initial state:disabled
        upButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final int[] selectionIndices = variableTable.getSelectedRows();
                if (selectionIndices.length == 0) return;    //no entries were selected, so no action was taken.
                if (selectionIndices.length == 1) {
                    variableTable.moveRowUp(selectionIndices[0]); //just one row was selected
                } else if (isContiguousEntries(selectionIndices)) {
                    variableTable.moveRowsUp(selectionIndices);  //a group of rows was selected.
                }
            }
        });
        upButtonBox.add(upButton);

        // this box contains DownButton
        Box downButtonBox = Box.createVerticalBox();
        downButton = uiUtils.createJButton("Move Down \u25bc", 'D');
        downButton.setEnabled(false);                      // initial state:disabled
        downButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final int[] selectionIndices = variableTable.getSelectedRows();
                if (selectionIndices.length == 0) return;     //no entries were selected, so no action was taken.
                if (selectionIndices.length == 1) {
                    variableTable.moveRowDown(selectionIndices[0]); //just one row was selected
                } else if (isContiguousEntries(selectionIndices)) {
                    variableTable.moveRowsDown(selectionIndices);  //a group of rows was selected.
                }
            }
        });
        downButtonBox.add(downButton);

        // add button boxes
        upDownButtonBox.add(upButtonBox);
        upDownButtonBox.add(downButtonBox);

        upDownButtonBox.add(Box.createHorizontalGlue());
        return upDownButtonBox;
    }

    /**
     * Create a "Deduced Parameters" column string, given the parameter values and appending it to a specified StringBuilder.
     * @param buf The string buffer to which the results should be appended.
     * @param values The list of values that should be appended.
     */
    void appendValues(StringBuilder buf, List<String> values) {
        // An empty list appends nothing; three values "1","2","3" append "1,2,3" with no trailing
        // comma.
        int size = values.size();
        int lastIndex = size - 1;
        for (int i=0; i < size; ++i) {
            buf.append(values.get(i));
            if (i < lastIndex) {
                buf.append(',');
            }
        }
    }

    /**
     * Create the "Deduced Parameters" column entry string.<p>
     * If there are no such values for this variabe, then an empty string is used.
     * @param col The column for which to get any parameters.
     * @return The entry string.
     */
    String getParameterValues(ADAMDomainColumn col) {
        String name = col.getName();
        // This is only a name shortcut; a name without any of the three substrings gets an empty
        // entry even if it appears in a parameter map.
        if ((!name.contains("xx")) && (!name.contains("y")) && (!name.contains("zz"))) {
            return "";
        }
        StringBuilder buf = new StringBuilder();
        List<String> xxValues = xxVariables.get(col);
        if (xxValues != null) {
            buf.append("xx(");
            appendValues(buf, xxValues);
            buf.append(')');
        }
        List<String> yValues = yVariables.get(col);
        if (yValues != null) {
            // The comma separates groups, e.g. xx(1,2),y(3); it is only written when an earlier
            // group was written.
            if (xxValues != null) {
                buf.append(',');
            }
            buf.append("y(");
            appendValues(buf, yValues);
            buf.append(')');
        }
        List<String> zzValues = zzVariables.get(col);
        if (zzValues != null) {
            if ((xxValues != null) || (yValues != null)) {
                buf.append(',');
            }
            buf.append("zz(");
            appendValues(buf, zzValues);
            buf.append(')');
        }
        return buf.toString();
    }

    /**
     * Get the source information string for the specified variable.<p>
     * Note: It is possible that the specified variable is actually one that expands to a wildcard
     * in which case the wildcard expansions have happened by now.  In such cases, we refer back to the
     * <b>ORIGINAL</b> wildcard variable (i.e, found in the GenericVariable object) that was used to create the wildcard expansions.
     * @param col The variable for which to get a source string.
     * @return The source string ("source-path/source-dataset") for the column.
     */
    String getSourceValue(ADAMDomainColumn col) {
        // The lookup is null until source variables have been processed, and stays null when there
        // are none, so no source is shown then.
        if (columnToGenericVariableLookup == null) return "";
        GenericVariable gv = columnToGenericVariableLookup.get(col);
        if (gv == null) return "";
        return gv.getSourcePath()+'/'+gv.getSourceDataset();
    }

    /**
     * Answers 'true' if there is some key variable, that is not nullable, other than this specified variable.
     * @param column The variable to be tested.
     * @return 'true' if there is some other nonnull key variable.
     */
    boolean hasNonNullKeyVariableExceptThisOne(ADAMDomainColumn column) {
        for (ADAMDomainColumn col : variables) {
            // Reference comparison is used on purpose: the specified column itself is skipped,
            // while an equal but different column still counts.
            if ((col != column) && col.getContributesToKey() && (!col.isNullable())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The "Order Keys..." action button should be enabled as long as there are at least 2 keys.
     */
    protected void updateOrderKeysButtonEnabledState() {
        int numKeys = 0;
        // variables is the expanded list shown in the table, so wildcard expansions and source
        // columns are counted.
        for (ADAMDomainColumn col : variables) {
            if (col.getContributesToKey()) ++numKeys;
            // Two keys are enough to enable the button, so counting stops early.
            if (numKeys > 1) break;
        }
        orderKeysButton.setEnabled(numKeys > 1);
    }

    /**
     * @return The "Order keys" button widget for this wizard page.
     */
    protected JButton createColumnOrderButton() {
        orderKeysButton = new JButton("Order Keys...");
        orderKeysButton.setMnemonic('O');
        orderKeysButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog edits the key order of the wizard's domain directly; nothing on this
                // page is refreshed after it closes.
                javax.swing.JDialog keyOrderingDialog = new DomainColumnKeyOrderDialog(getOwnerWizard(), wizard.getADAMDomain());
                keyOrderingDialog.setVisible(true);
            }
         });
        return orderKeysButton;
    }

    /**
     * Answers 'true' if the specified column is defined to be parameter variable.
     * @param col The column to be tested.
     * @return 'true' if the specified column is defined to be parameter variable.
     */
    boolean isParameterVariable(ADAMDomainColumn col) {
        if (xxVariables.containsKey(col) || yVariables.containsKey(col) || zzVariables.containsKey(col)) {
            return true;
        }
        return false;
    }

    /**
     * If any of the variables use a wildcard expansion, then in this method,
     * those various expansions are added to the specified collection instead of
     * the original wildcard based variable, as "empty" variables corresponding to each wildcard expansion.
     * @see #processSourceVariables(java.util.List, java.util.List)
     * @param inputvars The collection of selected variables from the previous wizard page.
     *                  Wildcard type variables among this collection will be replaced entirely with their wildcard expansions
     *                  in the variables list.
     * @param variables The list to be modified with additional variables corresponding to any discovered wildcards.
     */
    void processVariables(List<ADAMDomainColumn> inputvars, List<ADAMDomainColumn> variables) {
        ADAMDataModel adamModel = wizard.getADAMDataModel();
        for (ADAMDomainColumn col : inputvars) {
            if (wildcardVariables.containsKey(col)) {
                List<WildcardVariable> values = wildcardVariables.get(col);
                // A wildcard column mapped to null is dropped entirely: it is neither expanded nor
                // kept.
                if (values == null) continue;
                for (WildcardVariable wv : values) {
                    // Each expansion is a new column that copies only length, type and nullability
                    // from the wildcard column; key and source settings are not copied.
                    ADAMDomainColumn newcol = (ADAMDomainColumn) adamModel.createDomainColumn();
                    newcol.setName(wv.getName());
                    newcol.setLabel(wv.getDescription());
                    newcol.setLength(col.getLength());
                    newcol.setSasDataType(col.getSasDataType());
                    newcol.setNullable(col.isNullable());
                    variables.add(newcol);
                }
            } else {
                variables.add(col);
            }
        }
    }

    /**
     * This methods works similarly to #processVariables except that it operates on the list of source variables
     * as represented using ADAMDomainColumn objects, and it also copies the source information and records the
     * mapping of each resulting column to its GenericVariable.
     * @param inputvars The collection of selected variables from the previous wizard page.
     *                  Wildcard type variables among this collection will be replaced entirely with their wildcard expansions
     *                  in the variables list.
     * @param variables The list to be modified with additional variables corresponding to any discovered wildcards.
     */
    void processSourceVariables(List<ADAMDomainColumn> inputvars, List<ADAMDomainColumn> variables) {
        // The lookup is rebuilt on every entry to the page, so columns from an earlier visit do
        // not remain in it.
        columnToGenericVariableLookup = new HashMap<ADAMDomainColumn, GenericVariable>(); //Initialize the lookup table to be empty and to accept key-value pairs.
        ADAMDataModel adamModel = wizard.getADAMDataModel();
        for (ADAMDomainColumn col : inputvars) {
            // gv may be null when the column has no mapping; getSourceValue then shows an empty
            // source for it.
            GenericVariable gv = columnToGenericVariable.get(col);  //get the generic variable corresponding to either a wildcard or concrete variable name.
            if (wildcardVariables.containsKey(col)) {
                List<WildcardVariable> values = wildcardVariables.get(col);
                if (values == null) continue;
                //We need to take the mapping of the original generic variable (to the original wildcard-based variable)
                //   and add mappings for each and every wVarX TO the same GenericVariable object.
                //The result is that we will get various domain column objects--all sharing the *same* GenericVariable
                //   corresponding to the original wildcard, but each wVarX is a new unique analysis domain column corresponding
                //   to one of the source variables.
                for (WildcardVariable wv : values) {
                    ADAMDomainColumn newcol = (ADAMDomainColumn) adamModel.createDomainColumn();   //create a column for the wildcard expansion.
                    newcol.setName(wv.getName());               //new wVarX variable
                    newcol.setLabel(wv.getDescription());
                    newcol.setLength(col.getLength());
                    newcol.setSasDataType(col.getSasDataType());
                    newcol.setNullable(col.isNullable());
                    newcol.setSourceFolder(col.getSourceFolder());
                    newcol.setSourceDataset(col.getSourceDataset());
                    newcol.setSourceColumn(col.getSourceColumn());
                    variables.add(newcol);                     //This will eventually be added to the Analysis Domain as a wVarX variable.
                    // Every expansion maps to the same GenericVariable object, so all expansions
                    // report the source of the original wildcard.
                    columnToGenericVariableLookup.put(newcol, gv);  //mapping WVAR1 ==> GenericVariable(original: e.g., wVarx1)

                    // The wizard is also told about each expansion; repeated visits add new
                    // columns each time because expansions are created anew.
                    wizard.addWildcardToGenericVariableMapping(newcol, gv);
                }
            } else {
                variables.add(col);
                columnToGenericVariableLookup.put(col, gv); //ADAMDomainColumn -> GenericVariable of original non-wildcard variable.
            }
        }
    }

    /** {@inheritDoc}. */
    public boolean doDataExchange(boolean saveToModel) {
        if (!saveToModel) {
            domain = wizard.getADAMDomain();
            selectedVariables = wizard.getSelectedVariables();
            xxVariables = wizard.getxxVariables();
            yVariables = wizard.getyVariables();
            zzVariables = wizard.getzzVariables();
            wildcardVariables = wizard.getWildcardVariables();
            sourceVariablesAsDomainColumns = wizard.getSourceVariablesAsDomainColumns();
            // Cleared before processing so that no source columns from an earlier visit remain
            // when there are no source variables this time.
            columnToGenericVariableLookup = null;

            //Here's we'll make a copy of the source column to generic variable mapping.
            Map<ADAMDomainColumn, GenericVariable> col2generic = wizard.getColumnToGenericVariable();
            // A copy is taken so this page does not alter the wizard's map; a null map stays null,
            // and processSourceVariables then needs it to be set.
            columnToGenericVariable = (col2generic==null) ? null : new HashMap<ADAMDomainColumn, GenericVariable>(col2generic); //we'll copy the values.

            // The list is rebuilt from the wizard's inputs on each entry, so any reordering from
            // an earlier visit is lost.
            variables = new ArrayList<ADAMDomainColumn>();
            processVariables(selectedVariables, variables);
            if ((sourceVariablesAsDomainColumns != null) && (sourceVariablesAsDomainColumns.size() > 0)) {
                //Processing the source variables also builds the lookup table that assigns any
                //   <b>concretized wildcard and original non-wildcard</b> column
                //   to its corresponding original GenericVariable.
                processSourceVariables(sourceVariablesAsDomainColumns, variables);
            }
            // The table is filled before the domain is updated; the order is displayed first and
            // the domain then gets the same list.
            variableTable.setElements(variables);
            //Push the updated order into the Analysis Domain ...
            List<DomainColumn> cols = domain.getMemberColumns();
            //Remove all the existing domain member columns and replace them with the ones we curated as e.g each variables expands
            //to one or more columns, etc.
            cols.clear();
            for (ADAMDomainColumn adc : variables) {
                cols.add(adc);
            }
            updateOrderKeysButtonEnabledState();
        }
        return true;
    }

    /** {@inheritDoc}. */
    @Override
    public void onNext() {
        // The wizard receives this page's variables list; any reordering made in the table is only
        // passed on if the table changes the same list.
        wizard.setOrderedVariables(variables);
    }

    /** {@inheritDoc}. */
    @Override
    public boolean validateData() {return true;} //There is no one value in the table that needs validation.

    /** {@inheritDoc}. */
    @Override
    public boolean isPageValid() {return true;}
}
