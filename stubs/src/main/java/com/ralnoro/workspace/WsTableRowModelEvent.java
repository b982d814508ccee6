/* Stand-in for the host program's WsTableRowModelEvent: rows hidden or shown (not the real host). */
package com.ralnoro.workspace;

import java.util.EventObject;

public class WsTableRowModelEvent extends EventObject
{
   private final int[] rows;

   public WsTableRowModelEvent(Object source, int[] rows)
   {
      super(source);
      this.rows = rows;
   }

   public int[] getRows()
   {
      return rows;
   }
}
