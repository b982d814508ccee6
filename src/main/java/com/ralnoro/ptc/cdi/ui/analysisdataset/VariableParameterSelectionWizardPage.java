package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.ADAMDomainColumn;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**The wizard page used to assign parameter values to the selected variables
 * when creating the analysis dataset for a generic data model selection.
 */
public class VariableParameterSelectionWizardPage extends CDISimpleWizardPage {

    /**The maximum 1 digit parameter value.*/
    private static final int ONE_DIGIT_MAX = 9;
    /**The maximum 2 digit parameter value.*/
    private static final int TWO_DIGIT_MAX = 99;
    /**A 2 digit parameter.*/
    private static final int TWO_DIGITS = 2;
    /**Control the width of the horizontal Strut (in pixels) between the left and right panels.*/
    private static final int HORIZONTAL_STRUT_SIZE = 10;

    /**The parent wizard object.*/
    private CreateAnalysisDatasetWizard wizard;
    /**The string describing the parameter type handled by this page.*/
    private String parameterTypeString;
    /**The number of digits supported by this parameter selection panel.*/
    private int nDigits;
    /**The label above the table.*/
    private JLabel tableLabel;
    /**This field specifies the maximum value of variable parameter values for the specific type.*/
    private JFormattedTextField maxValueField;
    /**The table of variables to which parameter values can be assigned.*/
    private VariableTable variableTable;
    /**The list model encapsulating the values to be selected from.*/
    VariableParameterValueListModel listModel;
    /**The list of selected source variables (represented as ADAMDomainColumn objects).*/
    private List<ADAMDomainColumn> selectedVariables;
    /**A map from source columns (as domain column objects) to the value(s) for the variable (if any). */
    private Map<ADAMDomainColumn,List<String>> variablesValues;
    /**The Jlist widget holding the possible parameter values from which the user can choose.*/
    private JList parameterValueJList;
    /**'true' iff the values allowed to be selected comprise a set of 1 digit values.*/
    private boolean oneDigit;
    /**The parameter value pane object.*/
    private JScrollPane parameterValuePane;

    /**The assign button.*/
    private JButton assignButton;

    /**
     * This constructor initializes internal state and creates the JPanel contents for this Wizard page.
     * @param ownerWizard The wizard that launched this page.
     * @param descr The text string to be used in the page header to describe the contents of this page.
     * @param variableParameterType The string value that describes the parameter type being handled.
     * @param nDigits The maximum number of digits supported by this page.
     * @param variablesValues The map used to store the parameter value(s) per variable.
     */
    VariableParameterSelectionWizardPage(CreateAnalysisDatasetWizard ownerWizard, String descr, String variableParameterType, int nDigits, Map<ADAMDomainColumn,List<String>> variablesValues) {
        super(ownerWizard);
        wizard = ownerWizard;
        setDescription(descr);
        this.nDigits = nDigits;
        // Only a value of 1 selects the 1-to-9 list; any other value gives the 01-to-99 list.
        oneDigit = (nDigits == 1);
        this.variablesValues = variablesValues;
        parameterTypeString = variableParameterType ;
        addComponents();
    }

    /** {@inheritDoc}. */
    @Override
    public void addComponents() {
        //Use a horizontal Box with two columns.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        //Create the left box that contains the variable selection list.
        Box leftPanel = Box.createVerticalBox();
        leftPanel.setAlignmentY(Box.TOP_ALIGNMENT);
        createVariableList(leftPanel);
        add(leftPanel);

        //Add a fixed size horizontal strut.
        add(Box.createHorizontalStrut(HORIZONTAL_STRUT_SIZE));

        //Add the controls for selecting a value for the selected variables.
        Box rightPanel = Box.createVerticalBox();
        rightPanel.setAlignmentY(Box.TOP_ALIGNMENT);
        addValuePanelComponents(rightPanel);
        add(rightPanel);
    }

    /**
     * Create the table component holding the variables that can be selected.
     * @param container The Box container holding this scrollable component.
     */
    void createVariableList(Box container) {
        tableLabel = new JLabel();
        tableLabel.setText(parameterTypeString+":");
        tableLabel.setDisplayedMnemonic('V');
        tableLabel.setAlignmentX(Box.LEFT_ALIGNMENT);
        container.add(tableLabel);
        container.add(Box.createVerticalStrut(6));

        variableTable = new VariableTable(variablesValues);
        variableTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        variableTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        //Add a ListSelectionListener so that as table selections vary, so does the "Assign" button.
        variableTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                setAssignButtonState();
            }
        });

        final JScrollPane tablePane = new JScrollPane(variableTable);
        tablePane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        tablePane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        tablePane.setAlignmentX(Box.LEFT_ALIGNMENT);
        container.add(tablePane);
        tableLabel.setLabelFor(variableTable);
    }

    /**
     * Sets the assign button based on the selections in the variable table and the value list. */
    private void setAssignButtonState() {
        assignButton.setEnabled(variableTable.hasSelectedVariables() &&
                (parameterValueJList.getSelectedValues().length > 0));
    }

    /**
     * Add the parameter value selection components.
     * @param container The Box container holding these control components.
     */
    void addValuePanelComponents(Box container) {
        Box maxValueBox = Box.createHorizontalBox();
        maxValueBox.setAlignmentX(Box.LEFT_ALIGNMENT);
        JLabel maxLabel = new JLabel();
        maxLabel.setText("Maximum value:");
        maxLabel.setAlignmentX(Box.LEFT_ALIGNMENT);
        maxValueBox.add(maxLabel);

        NumberFormat format = NumberFormat.getIntegerInstance();
        // The digit limit only affects formatting; larger typed values are refused in the listener.
        format.setMaximumIntegerDigits(nDigits);
        maxValueField = new JFormattedTextField(format);
        maxValueField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The value is cast to Long, which is what an integer NumberFormat usually parses;
                // an empty field gives null and would throw here.
                int newSize = ((Long)maxValueField.getValue()).intValue();
                // Zero or negative values are ignored so the list never becomes empty, and values
                // above the 9 or 99 held by the model are ignored as well.
                if (newSize < 1 || newSize > (oneDigit ? ONE_DIGIT_MAX : TWO_DIGIT_MAX)) return;
                listModel.setSize(newSize);
            }
        });
        maxValueField.setColumns(nDigits);
        //Keep the text field from growing beyond its preferred size.
        maxValueField.setMaximumSize(maxValueField.getPreferredSize());
        maxValueBox.add(maxValueField);
        container.add(maxValueBox);
        // The size is read before the box can be hidden, and it sets the list's cell width so the
        // list lines up with the field.
        Dimension prefSize = maxValueBox.getPreferredSize();       //grab the max value box's preferred size
        if (nDigits == TWO_DIGITS) {
            container.add(Box.createVerticalStrut(6));
        } else {
            // In 1-digit mode the nine values are fixed, so the maximum-value field is hidden.
            maxValueBox.setVisible(false); //make the box non-visible
        }
        JLabel valuesLabel = new JLabel();
        valuesLabel.setAlignmentX(Box.LEFT_ALIGNMENT);
        valuesLabel.setAlignmentY(Box.TOP_ALIGNMENT);
        valuesLabel.setText("Values:");
        container.add(valuesLabel);

        listModel = new VariableParameterValueListModel(oneDigit);      //create the custom list model for 1 vs 2 digit parameter lists.
        parameterValueJList = new JList(listModel);                     //create the list widget.
        parameterValueJList.setVisibleRowCount(9);                      //set the maximum number of rows visible for the list
        parameterValueJList.setAlignmentX(Box.LEFT_ALIGNMENT);
        parameterValueJList.setFixedCellWidth(prefSize.width);
        parameterValueJList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                setAssignButtonState();
            }
        });

        if (nDigits == TWO_DIGITS) {
            parameterValuePane = new JScrollPane(parameterValueJList);
            parameterValuePane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            parameterValuePane.setAlignmentX(Box.LEFT_ALIGNMENT);
            container.add(parameterValuePane);
        } else {
            parameterValueJList.setVisibleRowCount(9);  //set the maximum number of rows visible for the list
            container.add(parameterValueJList);
        }

        container.add(Box.createVerticalStrut(6));
        assignButton = new JButton("Assign");
        assignButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                //We apply the selected value list entries to all selected variables.
                Object[] values = parameterValueJList.getSelectedValues();
                // The same list instance is stored for every selected variable, so they all share
                // one list object.
                List<String>listOfValues = new ArrayList<String>(values.length);
                for (Object val : values) {
                    String selectedValue = (String)val;
                    listOfValues.add(selectedValue);
                }
                //Get the selected variables and apply the values to all of the associated domain column objects.
                selectedVariables = variableTable.getSelectedVariables();
                for (ADAMDomainColumn dc : selectedVariables) {
                    variablesValues.put(dc, listOfValues);
                }
                variableTable.resizeWidthOfValuesColumn();
                //This call will cause the table to reflect the new values.
                ((VariableTableModel)variableTable.getModel()).fireTableDataChanged();
                wizard.updateNavigationButtons(); //refresh the wizard's navigation buttons.
            }
        });
        // setAssignButtonState reads both the table and the list, so it can run only after both
        // exist.
        assignButton.setEnabled(false);  /*can't do anything unless some variables are selected and at least one value is selected */
        container.add(assignButton);
    }

    /** {@inheritDoc}. */
    public boolean doDataExchange(boolean saveToModel) {
        if (!saveToModel) {
            // The rows come from the map's key set, so their order is that of the map, not the
            // selection order.
            List<ADAMDomainColumn> varList = new ArrayList<ADAMDomainColumn>(variablesValues.keySet());
            variableTable.setVariables(varList);
            variableTable.setColumnWidths(true);
            variableTable.resizeWidthOfValuesColumn();
            // With a single variable it is selected automatically so the user only needs to choose
            // values.
            if (varList.size() == 1) { //Whenever some one variable has to have parameter values assigned, we'll select it.
                variableTable.getSelectionModel().setSelectionInterval(0, 0);
            }
        }
        return true;
    }

    /** {@inheritDoc}. */
    @Override
    public boolean validateData() {
        setConditionState(wizard.getNextPage4xyzVars(this));
        return true;
    }

    /** {@inheritDoc}. */
    @Override
    public boolean isPageValid() {
        Collection<List<String>> values = variablesValues.values();
        for (List<String> value : values) {
            // A variable whose value is still null has had no assignment, which keeps the page
            // invalid until every variable has values.
            if (value == null) return false;
        }
        return true;
    }

    /** {@inheritDoc}. */
    @Override
    public void onNext() {}

    public String createFinishString() {
        return "";
    }

    /**The List model for the possible 1-digit or 2-digit parameter values.*/
    private static class VariableParameterValueListModel extends AbstractListModel {
        /**The string values to be used for the model.*/
        private String[] values;
        /**The number of values currently represented by this model.*/
        private int size;

        /**A static value of up to 9 values where each item is a single digit string.*/
        private static final String[] ONE_DIGIT_VALUES =
            {"1","2","3","4","5","6","7","8","9"};

        /**A static value of up to 99 values where each item is a two digit string.*/
        private static final String[] TWO_DIGIT_VALUES = new String[TWO_DIGIT_MAX];

        //Load up the static array with TWO_DIGIT values.
        static {
            // Index i holds value i+1, so index 0 is "01" and index 98 is "99", with the same
            // 1-based values as the one-digit list.
            for(int i=0; i < TWO_DIGIT_VALUES.length; ++i) {
                //Use, zero padded formatted string to generate the "01" ... "99"
                TWO_DIGIT_VALUES[i] = String.format("%02d", (i+1));
            }
        }

        /**
         * Constructor.
         * @param oneDigit 'true' if this is a list model with 1-digit values; 'false' if this list is a 2 digit value list.
         */
        VariableParameterValueListModel(boolean oneDigit) {
            // The size starts at the full range: 9 or 99.
            size = oneDigit ? ONE_DIGIT_MAX : TWO_DIGIT_MAX;
            values = oneDigit ? ONE_DIGIT_VALUES : TWO_DIGIT_VALUES;
        }

        @Override
        public int getSize() {return size;}

        /**
         * Set the desired length to 'sz'.
         * @param sz The new size.
         */
        public void setSize(int sz) {
            // Equal sizes return early so no empty interval event is fired.
            if (sz == size) return;
            int oldSize = size;
            boolean intervalRemoved = (sz < size);
            size = sz;
            if (intervalRemoved) {
                // Going from 99 to 20 removes indices 20 through 98; going from 20 to 50 adds
                // indices 20 through 49.
                fireIntervalRemoved(this, sz, oldSize-1);
            } else {
                fireIntervalAdded(this, oldSize, sz-1);
            }
        }

        @Override
        public Object getElementAt(int index) {return values[index];}
    }
}
