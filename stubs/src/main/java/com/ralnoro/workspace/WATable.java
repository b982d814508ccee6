/* Stand-in for the host program's WATable: the application's table (a WsTable) with sorting that
   can be turned on and off (not the real host). */
package com.ralnoro.workspace;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class WATable extends WsTable
{
   public WATable(TableModel model, boolean bSortingEnabled, boolean bEditable)
   {
      super(model);
      setSortingEnabled(bSortingEnabled);
      setEditable(bEditable);
   }

   public void enableSorting(boolean b)
   {
      setSortingEnabled(b);
   }

   /** The model the sorted view shows; its change events reach the view through the sorter. */
   public AbstractTableModel getSorter()
   {
      return (AbstractTableModel) getModel();
   }
}
