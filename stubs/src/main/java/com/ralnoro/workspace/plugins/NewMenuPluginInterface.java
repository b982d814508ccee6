/* Stand-in for the host program's NewMenuPluginInterface: items for the New menu (not the real host). */
package com.ralnoro.workspace.plugins;

import javax.swing.JMenuItem;

public interface NewMenuPluginInterface extends WorkspacePluginInterface
{
   JMenuItem[] getNewMenuItems();
}
