/* Stand-in for the host program's WsTableRowModelListener: hears rows dragged, hidden, shown and remapped (not the real host). */
package com.ralnoro.workspace;

import javax.swing.event.ChangeEvent;

import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;

public interface WsTableRowModelListener
{
   void rowDragged(TableRowModelEvent evt);
   void rowsHidden(WsTableRowModelEvent evt);
   void rowsShown(WsTableRowModelEvent evt);
   void rowsRemapped(ChangeEvent evt);
}
