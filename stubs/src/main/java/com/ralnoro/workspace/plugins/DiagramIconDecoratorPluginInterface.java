/* Stand-in for the host program's DiagramIconDecoratorPluginInterface: an icon drawn over an object's node in a job diagram, or null (not the real host). */
package com.ralnoro.workspace.plugins;

import javax.swing.Icon;

import com.ralnoro.workspace.models.SimpleObject;

public interface DiagramIconDecoratorPluginInterface extends WorkspacePluginInterface
{
   Icon getDiagramIconDecoration(SimpleObject simpleObject);
}
