/* Stand-in for the host program's ServiceException: a failure reported by a host service (not the real host). */
package com.ralnoro.services;

public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
