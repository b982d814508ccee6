package com.ralnoro.ptc.cdi.metadata.logical.clinicaldatastandard;

import java.util.ResourceBundle;

/**
 * Strings of the data-standard objects, read from RB.properties beside this class.
 */
public class RB {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(RB.class.getName());

    /**
     * Returns the string for the key.
     */
    public static String getStringResource(String key) {
        return BUNDLE.getString(key);
    }
}
