/* Stand-in for the host program's LogicalTypeException: an object has no logical type the host knows (not the real host). */
package com.ralnoro.metadata.logical;

public class LogicalTypeException extends Exception {
    public LogicalTypeException(String message) {
        super(message);
    }
}
