/* Stand-in for the host program's MainTabbedPanePlugin: a tab of the main window, or null for none (not the real host). */
package com.ralnoro.workspace.plugins;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

public interface MainTabbedPanePlugin extends WorkspacePluginInterface
{
   JComponent getTab();
   Icon getTabIcon();
   String getTabName();
   String getTabTitle();
   String getTabToolTipText();
   JMenuItem getViewMenuItem();
}
