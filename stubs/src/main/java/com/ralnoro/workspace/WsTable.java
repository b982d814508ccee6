/* Stand-in for the host program's WsTable: a JTable that can be made read-only, sorted and have
   its columns reordered; column widths are kept under a settings name for the session (not the real host). */
package com.ralnoro.workspace;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class WsTable extends JTable
{
   private static final Map<String, int[]> settings = new HashMap<String, int[]>();

   private final WsDefaultTableRowModel rowModel = new WsDefaultTableRowModel();
   private boolean editable = true;
   private boolean columnHidingEnabled;
   private boolean columnHoldingEnabled;
   private boolean rowHoldingEnabled;
   private boolean rowsReorderable;
   private WAUndoManager undoManager;

   public WsTable()
   {
      super();
   }

   public WsTable(TableModel model)
   {
      super(model);
   }

   public boolean isCellEditable(int row, int column)
   {
      return editable && super.isCellEditable(row, column);
   }

   public boolean isEditable()
   {
      return editable;
   }

   public void setEditable(boolean b)
   {
      editable = b;
   }

   public void setSortingEnabled(boolean b)
   {
      setAutoCreateRowSorter(b);
      if (!b)
         setRowSorter(null);
   }

   public void setColumnsReorderable(boolean b)
   {
      getTableHeader().setReorderingAllowed(b);
   }

   public void setColumnHidingEnabled(boolean b)
   {
      columnHidingEnabled = b;
   }

   public void setColumnHoldingEnabled(boolean b)
   {
      columnHoldingEnabled = b;
   }

   public void setRowHoldingEnabled(boolean b)
   {
      rowHoldingEnabled = b;
   }

   public void setRowsReorderable(boolean b)
   {
      rowsReorderable = b;
   }

   public void setUndoManager(WAUndoManager mgr)
   {
      undoManager = mgr;
   }

   public WsDefaultTableRowModel getRowModel()
   {
      return rowModel;
   }

   public void selectCell(int row, int column)
   {
      if (row < getRowCount() && column < getColumnCount())
         changeSelection(row, column, false, false);
   }

   /** The right-click menu of the row headers (empty: the stand-in offers no row commands). */
   public JPopupMenu createRowHeaderPopupMenu()
   {
      return new JPopupMenu();
   }

   public void saveSettings(String name)
   {
      int[] widths = new int[getColumnCount()];
      for (int i = 0; i < widths.length; i++)
         widths[i] = getColumnModel().getColumn(i).getWidth();
      settings.put(name, widths);
   }

   public void restoreSettings(String name)
   {
      int[] widths = settings.get(name);
      if (widths != null)
         for (int i = 0; i < widths.length && i < getColumnCount(); i++)
            getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
   }
}
