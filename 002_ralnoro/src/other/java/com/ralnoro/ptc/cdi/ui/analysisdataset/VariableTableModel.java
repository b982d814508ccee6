package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.ADAMDomainColumn;

import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * Provides a JTable model of a seed dataset or analysis dataset's variables.
 *
 */
public class VariableTableModel extends AbstractTableModel
{
   private List<ADAMDomainColumn> variables;
   /**
    * Column count depends only on whether a values map was given, not on its contents.
    */
   private final static int COLUMNCOUNTWITHVALUES = 3;
   private final static int COLUMNCOUNTWITHOUTVALUES = 2;
   private Map<ADAMDomainColumn, List<String>> variablesValues;

  /**
   * Creates a variable table model.
   * 
   * @param vars the variables
   */
   public VariableTableModel(List<ADAMDomainColumn> vars, Map<ADAMDomainColumn, List<String>> vals)
   {
      variables = vars;
      variablesValues = vals;
   }

  /**
   * Creates a additional dataset variable table model.
   * 
   * @param vars the variables
   */
   public VariableTableModel(List<ADAMDomainColumn> vars)
   {
      variables = vars;
      variablesValues = null;
   }

  /**
   * Sets the variables
   */
   public void setVariables(List<ADAMDomainColumn> vars)
   {
      variables = vars;
   }

  /**
   * Gets the variables
   */
   public List<ADAMDomainColumn> getVariables()
   {
      return variables;
   }

  /**
   * Returns the number of rows of variables.
   */
   public int getRowCount()
   {
      return variables.size();
   }

  /**
   * Returns the number of columns.
   */
   public int getColumnCount()
   {
      // A null map means the table has only the name and description columns.
      return variablesValues == null ? COLUMNCOUNTWITHOUTVALUES : COLUMNCOUNTWITHVALUES;
   }

  /**
   * Gets the value for the given row and column.
   * 
   * @param rowIndex the row index
   * @param columnIndex the column index
   */
   public Object getValueAt(int rowIndex, int columnIndex)
   {
      // The row index must be within the variables list; an out-of-range index throws.
      ADAMDomainColumn var = variables.get(rowIndex);

      if (columnIndex == 0) // Name column
         return var.getName();

      if (columnIndex == 1) // Description column
         return var.getLabel();

      //column index == 2, need to construct "Values" column
      List<String> values = variablesValues.get(var);
      // A variable with no entry or an empty list shows an empty cell; values are joined with ",
      // ", e.g. [A, B, C] gives "A, B, C".
      if (values != null && !values.isEmpty())
      {
         StringBuilder builder = new StringBuilder();
         int sz = values.size();
         int last = sz - 1;
         for (int i=0; i<sz;i++)
         {
            builder.append(values.get(i));
            if (i < last)
               builder.append(", ");
         }
         return builder.toString();
      }
      return "";
   }
}
