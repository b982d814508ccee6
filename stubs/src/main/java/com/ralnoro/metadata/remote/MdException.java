/* Stand-in for the host program's MdException (metadata server API; not the real host). */
package com.ralnoro.metadata.remote;

public class MdException extends Exception {
    public MdException(String message) {
        super(message);
    }
}
