/*
 * Checked exception raised while populating ODM objects from elements, carrying a message, a
 * cause, or both.
 */
package com.ralnoro.ptc.cdi.odm.utils;

public class ODMTransactionException extends Exception {
    
    public ODMTransactionException(String msg) {
        super(msg);
    }
    
    public ODMTransactionException(Throwable cause) {
        super(cause);
    }
    
    public ODMTransactionException(String msg, Throwable cause) {
        super(msg, cause);
    }
    
} //end class
