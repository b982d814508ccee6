/* Stand-in for the host program's ApplicationOptionsPluginInterface: a tab of the Options dialog (not the real host). */
package com.ralnoro.wadmin.app;

import com.ralnoro.plugins.PluginInterface;
import com.ralnoro.workspace.WAPropertyTab;

public interface ApplicationOptionsPluginInterface extends PluginInterface
{
   WAPropertyTab getApplicationOptionTab();
}
