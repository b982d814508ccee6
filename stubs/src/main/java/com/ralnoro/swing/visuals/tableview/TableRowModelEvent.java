/* Stand-in for the host program's TableRowModelEvent: a row dragged from one place to another (no table of the stand-in drags rows) (not the real host). */
package com.ralnoro.swing.visuals.tableview;

import java.util.EventObject;

public class TableRowModelEvent extends EventObject
{
   public TableRowModelEvent(Object source)
   {
      super(source);
   }
}
