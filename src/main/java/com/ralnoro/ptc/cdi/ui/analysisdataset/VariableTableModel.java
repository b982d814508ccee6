package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.ADAMDomainColumn;

import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * Table model to support display of variables
 */
public class VariableTableModel extends AbstractTableModel {
    /**
     * Row order of this list is the row order of the table; the list is held, not copied.
     */
    private List<ADAMDomainColumn> variables;
    //The number of columns, name, label and values, for the table including variable values.
    private static final int COLUMNCOUNTWITHVALUES = 3;
    //The number of columns, name and label, for the table without including variable values.
    private static final int COLUMNCOUNTWITHOUTVALUES = 2;
    //The values of each variables in the table. Each value is a list of Strings.
    private Map<ADAMDomainColumn,List<String>> variablesValues;

    /**
     * Constructs table model with variables and their values
     */
    public VariableTableModel(List<ADAMDomainColumn> vars, Map<ADAMDomainColumn,List<String>> variablesValues) {
        variables = vars;
        this.variablesValues = variablesValues;
    }

    /**
     * Without a values map the table shows only the name and label columns.
     */
    public VariableTableModel(List<ADAMDomainColumn> vars) {
        variables = vars;
        this.variablesValues = null;
    }

    /**
     * Sets elements in table model
     *
     * @param vars list of Variables
     */
    public void setVariables(List<ADAMDomainColumn> vars) {
        variables = vars;
    }

    /**
     * Returns elements in the table model
     *
     * @return elements in the table model
     */
    public List<ADAMDomainColumn> getVariables() {
        return variables;
    }

    public int getRowCount() {
        return variables.size();
    }

    public int getColumnCount() {
        // Whether the map is null decides both the column count and whether column 2 is ever asked
        // for.
        return variablesValues == null ? COLUMNCOUNTWITHOUTVALUES : COLUMNCOUNTWITHVALUES;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        ADAMDomainColumn column = variables.get(rowIndex);
        if(columnIndex == 0) {
            return column.getName();
        } else if (columnIndex == 1){
            return column.getLabel();
        } else {
            // Only reached when the map is non-null, since otherwise there are two columns. A
            // variable with no entry or an empty list shows as blank.
            List<String> values = this.variablesValues.get(column);
            if(values == null || values.isEmpty()){
                return "";
            } else {
                // Values are joined with ", ", so ["1", "2", "3"] becomes "1, 2, 3".
                StringBuilder builder = new StringBuilder();
                int sz = values.size();
                int last = sz - 1;
                for (int i = 0; i < sz; i ++) {
                    builder.append(values.get(i));
                    //Not add ", " to the last one.
                    if(i < last) {
                        builder.append(", ");
                    }
                }
                return builder.toString();
            }
        }
    }
}
