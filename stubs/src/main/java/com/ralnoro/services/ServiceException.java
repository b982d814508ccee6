/* Stand-in for the host program's ServiceException: a failure reported by a host service (not the real host).
 * Unchecked here, so that every caller's catch and throws clauses compile as written. */
package com.ralnoro.services;

public class ServiceException extends RuntimeException {
    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
