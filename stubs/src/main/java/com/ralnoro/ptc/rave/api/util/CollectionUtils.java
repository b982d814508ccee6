/* Stand-in for the study server client library's CollectionUtils (not the real library). */
package com.ralnoro.ptc.rave.api.util;

import java.util.Map;

public class CollectionUtils {
    public static boolean containsKeyIgnoreCase(Map<String, ?> map, String key) {
        for (String k : map.keySet()) {
            if (k == null ? key == null : k.equalsIgnoreCase(key)) {
                return true;
            }
        }
        return false;
    }
}
