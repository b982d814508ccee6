/* Stand-in for the host program's SasPasswordEncodingException (not the real host). */
package com.ralnoro.util;

public class SasPasswordEncodingException extends Exception {
    private static final long serialVersionUID = 1L;

    public SasPasswordEncodingException(String message) {
        super(message);
    }
}
