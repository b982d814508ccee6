/* Stand-in for the host program's SASIOMDefs (metadata server API; not the real host). */
package com.ralnoro.iom;

public class SASIOMDefs {
    /** Error raised by the application server connection. */
    public static class GenericError extends Exception {
        public GenericError(String message) {
            super(message);
        }
    }
}
