/* Stand-in for the host program's ServerConnectionException: a server could not be reached (not the real host). */
package com.ralnoro.storage.exception;

public class ServerConnectionException extends Exception {
    public ServerConnectionException(String message) {
        super(message);
    }

    public ServerConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
