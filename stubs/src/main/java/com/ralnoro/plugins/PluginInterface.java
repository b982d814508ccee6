/* Stand-in for the host program's PluginInterface, the base of all plug-in interfaces (not the real host). */
package com.ralnoro.plugins;

import javax.swing.Icon;

public interface PluginInterface {
    void initPlugin();
    void dispose();
    String getName();
    String getDescription();
    Icon getIcon();
}
