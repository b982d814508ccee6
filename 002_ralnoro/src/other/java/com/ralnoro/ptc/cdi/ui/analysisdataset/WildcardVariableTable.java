package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.ui.util.CDITableColumnModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Provides a JTable of additional variables associated with a additional dataset.
 *
 */
public class WildcardVariableTable extends JTable
{
   private WildcardVariableTableModel model;
   private WildcardVariableColumnModel colModel;

   /**
    * Model for the wildcard variable table.
    */
   class WildcardVariableTableModel extends AbstractTableModel
   {
      private List<WildcardVariable> elements = new ArrayList<WildcardVariable>();

      public WildcardVariableTableModel()
      {

      }

      /**
       * Sets the elements displayed in the table.
       * 
       * @param elements the elements
       */
      public void setElements(List<WildcardVariable> elements)
      {
         // The given list is kept, not copied, so later changes by the caller show up after a
         // data-changed event.
         this.elements = elements;
      }

      /**
       * Gets the table's elements.
       */
      public List<WildcardVariable> getElements()
      {
         return elements;
      }

      /**
       * Returns the number of rows being displayed
       */
      public int getRowCount()
      {
         return elements.size();
      }

      /**
       * Answers the column count.
       */
      public int getColumnCount()
      {
         return WildcardVariableColumnModel.COLUMN_COUNT;
      }

      /**
       * Returns the value of a specific row cell'.
       * 
       * @param rowIndex the row index
       * @param columnIndex the column index
       */
      public Object getValueAt(int rowIndex, int columnIndex)
      {
         WildcardVariable var = elements.get(rowIndex);

         // Every column other than 0 shows the description.
         if (columnIndex == 0) // Name column
            return var.getName();
         else
            return var.getDescription();
      }
   }

   class WildcardVariableColumnModel extends CDITableColumnModel
   {
      private static final String NAME = "Name";

      private static final String DESCR = "Description";
      
      final static int COLUMN_COUNT = 2;

      private static final int NAME_LEN = 60;

      private static final int DESCR_LEN = 180;

      /**
       * Create a new ColumnModel
       */
      public WildcardVariableColumnModel()
      {
      }

      /**
       * Create the name and description columns
       */
      protected void buildModel()
      {
         // Create name column
         addColumn(NAME, NAME_LEN);
         // Create description column
         addColumn(DESCR, DESCR_LEN);
      }
   }

   /**
    * Constructs an WildcardVariableTable.
    */
   public WildcardVariableTable()
   {
      super();
      setModel(model = new WildcardVariableTableModel());
      setColumnModel(colModel = new WildcardVariableColumnModel());
      // Column 0 is pinned to the rendered width of eight wide characters, matching the
      // eight-character name limit.
      TableColumn col = colModel.getColumn(0);
      TableCellRenderer cellRenderer = col.getCellRenderer();
      if (cellRenderer == null)
         cellRenderer = new DefaultTableCellRenderer();
      Component rendererComponent = cellRenderer.getTableCellRendererComponent(this, "MMMMMMMM", false, false, 0, 0);
      int maxWidth = rendererComponent.getPreferredSize().width;
      col.setMinWidth(maxWidth);
      col.setMaxWidth(maxWidth);
      // Tells the view the model is ready after the column model has been replaced.
      model.fireTableDataChanged();
   }

   public void setElements(List<WildcardVariable> elements)
   {
      model.setElements(elements);
 
      // A single row is selected automatically; no data-changed event is sent here, so callers
      // must fire one themselves.
      if (elements.size() == 1)
         setRowSelectionInterval (0, 0);
   }

   public void setColumn0Width(int width)
   {
      TableColumn col = colModel.getColumn(0);
      col.setMinWidth(width);
      col.setMaxWidth(width);
      // A data-changed event refreshes the view without rebuilding the columns, so the custom
      // column widths are kept.
      model.fireTableDataChanged();
   }

   /**
    * Signals table's model elements have been updated to refresh the table.
    */
   public void fireTableDataChanged()
   {
      model.fireTableDataChanged();
   }
}
