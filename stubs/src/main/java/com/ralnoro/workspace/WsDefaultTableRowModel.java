/* Stand-in for the host program's WsDefaultTableRowModel: the rows of a WsTable and who listens to their changes (not the real host). */
package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.List;

public class WsDefaultTableRowModel
{
   private final List<WsTableRowModelListener> listeners = new ArrayList<WsTableRowModelListener>();

   public void addRowModelListener(WsTableRowModelListener l)
   {
      listeners.add(l);
   }
}
