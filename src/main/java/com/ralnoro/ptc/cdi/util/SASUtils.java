package com.ralnoro.ptc.cdi.util;

import java.util.List;

public class SASUtils {

    
    /**
     * The maximum number of characters accepted in a libref.
     */
    public static final int MAX_LENGTH_LIBREF = 8;
    
    public static boolean isSASLibrefFirstCharValid(String libref) {
        if (!StringUtils.isEmpty(libref)) {
            char firstChar = libref.charAt(0);
            return isSASLibrefFirstCharValid(firstChar);
        } else {
            return false;
        }
    }
    
    
    public static boolean isSASLibrefFirstCharValid(char c) {
        if ((c >= 'a' && c <= 'z') ||
                (c >= 'A' && c <= 'Z') ||
                (c == '_')) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * A null or empty string fails the first-character check before length is read.
     */
    public static boolean isSASLibrefValid(String libref) {
        if (!isSASLibrefFirstCharValid(libref)) {
            return false;
        }
        
        if (libref.length() > MAX_LENGTH_LIBREF) {
            return false;
        }
        
        if (libref.length() > 1) {
            // Later positions may also be digits.
            for (int i = 1; i<libref.length(); i++) {
                if (!isSASLibrefNonFirstCharValid(libref.charAt(i))) {
                    return false;
                }
            }
        }
        
        return true;
    }
    
    protected static boolean isSASLibrefNonFirstCharValid(char c) {
        boolean sastisfiesFirstChar = isSASLibrefFirstCharValid(c);
        boolean isNumber = (c >= '0' && c <= '9');
        return (sastisfiesFirstChar || isNumber);
    }
    
    /**
     * <p>Given a set of library paths on the IOM server, produces a 
     * concatenated set of paths in a form which can be used by an 
     * options libname().</p>
     * 
     * @param paths a list of paths to be assigned via the libname() directive
     * @return a String whose value is usable directly to assign the 
     * listed directories to the libname() directive such that SAS will 
     * use all the listed directories as a single JES-type concatenated
     * library.
     */
    public static String concatenateLibraryPaths(List<String> paths) {
        // An empty list yields "", not "()". Example: [a, b] gives ("a" "b").
        StringBuilder concatenatedPath = new StringBuilder();
        int i = 0;
        if (paths.size() > 0) {
            concatenatedPath.append('(');
            for (String path : paths) {
                if (i > 0) {
                    concatenatedPath.append(' ');
                }
                concatenatedPath.append('"').append(path).append('"');
                i++;
            }
            concatenatedPath.append(')');
        }
        return concatenatedPath.toString();
    }

}
