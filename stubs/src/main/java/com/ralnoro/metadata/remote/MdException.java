/* Stand-in for the host program's MdException (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

public class MdException extends Exception {
    public MdException(String message) {
        super(message);
    }

    public MdException(String message, Throwable cause) {
        super(message, cause);
    }
}
