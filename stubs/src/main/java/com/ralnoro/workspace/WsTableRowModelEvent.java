/* Stand-in for the host program's WsTableRowModelEvent: rows hidden or shown (not the real host). */
package com.ralnoro.workspace;

import java.util.EventObject;

public class WsTableRowModelEvent extends EventObject
{
   public WsTableRowModelEvent(Object source)
   {
      super(source);
   }
}
