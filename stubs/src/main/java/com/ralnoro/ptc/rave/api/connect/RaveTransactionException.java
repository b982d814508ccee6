/* Stand-in for the study server client library's RaveTransactionException (not the real library). */
package com.ralnoro.ptc.rave.api.connect;

public class RaveTransactionException extends Exception {
    private static final long serialVersionUID = 1L;

    public RaveTransactionException(String message) {
        super(message);
    }

    public RaveTransactionException(Throwable cause) {
        super(cause);
    }
}
