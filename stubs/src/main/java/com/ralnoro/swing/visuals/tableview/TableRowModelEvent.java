/* Stand-in for the host program's TableRowModelEvent: a row dragged from one place to another (not the real host). */
package com.ralnoro.swing.visuals.tableview;

import java.util.EventObject;

public class TableRowModelEvent extends EventObject
{
   private final int fromRow;
   private final int toRow;

   public TableRowModelEvent(Object source, int fromRow, int toRow)
   {
      super(source);
      this.fromRow = fromRow;
      this.toRow = toRow;
   }

   public int getFromRow()
   {
      return fromRow;
   }

   public int getToRow()
   {
      return toRow;
   }
}
