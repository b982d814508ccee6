/* Stand-in for the host program's WsPopupMenuRequestListener: asked for a right-click menu (not the real host). */
package com.ralnoro.workspace;

import java.awt.event.MouseEvent;

public interface WsPopupMenuRequestListener
{
   void popupMenuRequested(MouseEvent evt);
}
