/* Stand-in for the study server client library's StringUtils (not the real library). */
package com.ralnoro.ptc.rave.api.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {
    public static final String NEWLINE = System.getProperty("line.separator");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** URL-encodes a value for a query string, spaces as %20. */
    public static String encodeURLForApache(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
