package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.ADAMDomainColumn;
import com.ralnoro.ptc.cdi.ui.util.CDITableColumnModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Provides a JTable of variables associated with a analysis or seed dataset.
 *
 */
public class VariableTable extends JTable
{
   private final static int NAME_LEN = 60;
   private final static int DESCR_LEN = 150;
   private final static int NAME_COLUMN = 0;
   private final static int DESC_COLUMN = 1;
   private final static int VALUES_COLUMN = 2;
   final static int WIDTH_NAME_COLUMN = NAME_LEN + 5;
   final static int WIDTH_DESCR_COLUMN = DESCR_LEN + 70;
   final static int WIDTH_VALUES_COLUMN = 200;
   
   private final static int EXTRA_COLUMN_WIDTH = 5;

   private List<ADAMDomainColumn> variables;
   private VariableTableModel model;
   private TableColumnModel colModel;
   private boolean hasValuesColumn = true;

  /**
   * Creates a seed dataset variable table.
   */
   public VariableTable(Map<ADAMDomainColumn, List<String>> variablesValues)
   {
      // todo - support ability to hide columns and to
      // whether to use index? or not.
      variables = new ArrayList<ADAMDomainColumn>();
      // The model and this table share the same list object until setVariables replaces it, so row
      // indexes in the model map directly onto this list.
      setModel(model = new VariableTableModel(variables, variablesValues));
      // Setting an explicit column model replaces the one JTable would build from the data model,
      // so column order here must match the indexes the model uses.
      setColumnModel(colModel = new VariableColumnModel(hasValuesColumn));
   }

  /**
   * Creates an analysis dataset variable table.
   */
   public VariableTable(List<ADAMDomainColumn> variables)
   {
      // todo - support ability to hide columns and to
      // whether to use index? or not.
      hasValuesColumn = false;
      // The field and the model share the passed list, so row indexes in the model map directly
      // onto this list.
      this.variables = variables;
      setModel(model = new VariableTableModel(this.variables));
      setColumnModel(colModel = new VariableColumnModel(hasValuesColumn));
   }

   /**
    * Gets selected variables
    */
   public List<ADAMDomainColumn>getSelectedVariables()
   {
      int[] selectedRows = getSelectedRows();
      List<ADAMDomainColumn>returnList = new ArrayList<ADAMDomainColumn>(selectedRows.length);
      for (int i = 0; i < selectedRows.length; i++)
      {
         // Row indexes are used as list indexes directly, which holds only while the table is not
         // sorted or filtered.
         returnList.add(variables.get(selectedRows[i]));
      }
      return returnList;
   }
   
   /**
    * Answers <code>true</code> if any rows are selected.
    */
   public boolean hasSelectedVariables()
   {
      return getSelectedRowCount() > 0;
   }

  /**
   * Returns the list of variables.
   */
   public List<ADAMDomainColumn> getVariables()
   {
      return variables;
   }

  /**
   * Sets the list of variables.
   */
   public void setVariables(List<ADAMDomainColumn> vars)
   {
      VariableTableModel model = this.model;
      // The field and the model receive the same list so selection lookups and rendering stay
      // aligned.
      model.setVariables(variables = vars);
      // Passing true fixes the maximum width, so the name and description columns cannot be
      // widened past their content.
      setColumnWidths(true);
      if (hasValuesColumn)
         resizeWidthOfValuesColumn();
      // Widths are computed from the new data before the change event, so the repaint uses the new
      // sizes.
      model.fireTableDataChanged();
   }

  /**
   * Computes the maximum width of the specified column in our column model
   * 
   * @param colIndex the column index within the model
   * @param startWidth the initial width
   * @return the width needed for the specified column
   */
   public int getColumnWidth(int colIndex, int startWidth)
   {
      // The start width is a floor: with no rows the result is startWidth plus the padding, e.g.
      // 60 + 5 = 65 for the name column.
      int maxWidth = startWidth;
      TableColumn column = colModel.getColumn(colIndex);

      TableCellRenderer cellRenderer = column.getCellRenderer();

      // A column with no renderer of its own would use the table default, so a plain renderer is
      // used for measuring here.
      if (cellRenderer == null)
         cellRenderer = new DefaultTableCellRenderer();

      int rowcnt = model.getRowCount();

      for (int row = 0; row < rowcnt; row++)
      {
         Object value = model.getValueAt(row, colIndex);
         Component rendererComponent = cellRenderer.getTableCellRendererComponent(this, value, false, false, row, colIndex);

         int valueWidth = rendererComponent.getPreferredSize().width;

         if (valueWidth > maxWidth)
            maxWidth = valueWidth;
      }

      // Padding is added once after the maximum, e.g. a widest value of 180 gives 185.
      return maxWidth + EXTRA_COLUMN_WIDTH;
   }

  /**
   * Adjust the column widths after some element was added or removed from our
   * model
   */
   void resizeWidthOfValuesColumn()
   {
      TableColumn column = colModel.getColumn(VALUES_COLUMN);
      int width = getColumnWidth(VALUES_COLUMN, WIDTH_VALUES_COLUMN);
      // The minimum is set before the preferred width so the preferred width is never held below
      // the old minimum.
      column.setMinWidth(width);
      column.setPreferredWidth(width);
   }

  /**
   * Adjust the column widths after some element was added or removed from our
   * model
   */
   void setColumnWidths(boolean setMaxWidth)
   {
      TableColumn column = colModel.getColumn(NAME_COLUMN);
      int width = getColumnWidth(NAME_COLUMN, NAME_LEN);
      column.setPreferredWidth(width);
      column.setMinWidth(width);

      if (setMaxWidth)
         column.setMaxWidth(width);

      column = colModel.getColumn(DESC_COLUMN);
      width = getColumnWidth(DESC_COLUMN, DESCR_LEN);
      column.setPreferredWidth(width);
      column.setMinWidth(width);

      if (setMaxWidth)
         column.setMaxWidth(width);
   }

   /**
    * Manages the columns in the jtable model.
    */
   class VariableColumnModel extends CDITableColumnModel
   {
      /**
       * These header strings are shared by both table constructors.
       */
      static final String NAME = "Name";
      static final String DESCR = "Description";
      static final String VALUES = "Values";
      private boolean hasValuesColumn;

      public VariableColumnModel(boolean hasValuesColumn)
      {
         this.hasValuesColumn = hasValuesColumn;
         constructModel();
      }

      /**
       * Left empty because columns depend on hasValuesColumn, which is not yet assigned when the
       * base constructor runs; constructModel is called once the field is set.
       */
      @Override
      protected void buildModel()
      {

      }

      void constructModel()
      {
         TableColumn col = addColumn(NAME, WIDTH_NAME_COLUMN);
         col.setMinWidth(WIDTH_NAME_COLUMN);

         col = addColumn(DESCR, WIDTH_DESCR_COLUMN);
         col.setMinWidth(WIDTH_DESCR_COLUMN);

         // Without this column the model must also report two columns, or getValueAt would be
         // asked for column 2.
         if (hasValuesColumn)
         {
            col = addColumn(VALUES, WIDTH_VALUES_COLUMN);
            col.setMinWidth(WIDTH_VALUES_COLUMN);
         }
      }
   }
}
