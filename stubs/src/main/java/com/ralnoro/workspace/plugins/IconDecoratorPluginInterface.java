/* Stand-in for the host program's IconDecoratorPluginInterface: an icon drawn over a tree object's icon, or null (not the real host). */
package com.ralnoro.workspace.plugins;

import javax.swing.Icon;

import com.ralnoro.workspace.models.SimpleObject;

public interface IconDecoratorPluginInterface extends WorkspacePluginInterface
{
   Icon getIconDecoration(SimpleObject simpleObject);
}
