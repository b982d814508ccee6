/* Stand-in for the host program's WorkspacePluginInterface: the base of the workspace's plug-in points (not the real host). */
package com.ralnoro.workspace.plugins;

import com.ralnoro.plugins.PluginInterface;

public interface WorkspacePluginInterface extends PluginInterface
{
}
