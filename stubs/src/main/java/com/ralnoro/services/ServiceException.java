/* Stand-in for the host program's ServiceException (metadata server API; not the real host). */
package com.ralnoro.services;

public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }
}
