package com.ralnoro.ptc.cdi.rave.adapter.core.util;

import com.ralnoro.plugins.PluginInterface;

/**
 * Static holder of a one-time resolved flag; the constructor is private so it is never
 * instantiated.
 */
public class ClassloaderResolver {

	 /** this we use so that we are not calling it twice. */
    private static boolean resolved = false;
    
    private ClassloaderResolver() { }
    
    /**
     * Marks the classloader as resolved; only the first call has an effect.
     * @param plugin The plugin
     */
    public static synchronized void resolve(final PluginInterface plugin) {
    	// The check and set run under the class lock, so concurrent callers see the flag flip
    	// exactly once.
    	if (!resolved) {
    		resolved = true;
    	}
    }

}
