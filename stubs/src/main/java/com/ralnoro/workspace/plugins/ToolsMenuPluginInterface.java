/* Stand-in for the host program's ToolsMenuPluginInterface: items for the Tools menu (null entries are skipped) (not the real host). */
package com.ralnoro.workspace.plugins;

import javax.swing.JMenuItem;

public interface ToolsMenuPluginInterface extends WorkspacePluginInterface
{
   JMenuItem[] getToolsMenuItems();
}
