/* Stand-in for the host program's MetadataVisualsPluginInterface: icon, menu items and property tabs for a metadata object (not the real host). */
package com.ralnoro.workspace.plugins;

import java.util.ArrayList;

import javax.swing.ImageIcon;

import com.ralnoro.metadata.remote.CMetadata;

public interface MetadataVisualsPluginInterface extends WorkspacePluginInterface
{
   ImageIcon getIcon(CMetadata metadata);
   ArrayList getMenuItems(CMetadata metadata);
   ArrayList getPropertyTabs(CMetadata metadata);
}
