/* Stand-in for the host program's ContextMenuPluginInterface: items for the right-click menu of the
   selected objects (a list of JMenuItems, or null) (not the real host). */
package com.ralnoro.workspace.plugins;

import java.util.List;

import com.ralnoro.workspace.WsActionContextInterface;

public interface ContextMenuPluginInterface extends WorkspacePluginInterface
{
   List getContextMenuItems(WsActionContextInterface context);
}
