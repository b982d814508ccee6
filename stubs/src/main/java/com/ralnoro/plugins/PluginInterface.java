/* Stand-in for the host program's PluginInterface, the base of all plug-in interfaces (not the real host). */
package com.ralnoro.plugins;

public interface PluginInterface {
}
