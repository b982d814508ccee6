/*
 * Holds a process-wide flag that the first resolve call sets; later calls leave it unchanged.
 */
package com.ralnoro.ptc.cdi.util;

import com.ralnoro.plugins.PluginInterface;

public class ClassloaderResolver {

    private static boolean RESOLVED = false;

    private ClassloaderResolver() {
    }

    public static synchronized void resolve(PluginInterface plugin) {
        if (!RESOLVED) {
            RESOLVED = true;
        }
    }

}
