/*
 * Specification contract for the lock step; it holds only the name of the data set to lock.
 */
package com.ralnoro.ptc.cdi.odm.codegeneration;

public interface LockODMLogDS {

    public String getOdmLoggingDS();

    public void setOdmLoggingDS(String odmLoggingDS);
}
