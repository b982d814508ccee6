package com.ralnoro.ptc.cdi.odm.codegeneration;

/**
 * This interface represents the basic information required to complete an
 * ODM logging data set unlock.
 */
public interface UnlockODMLogDS
{
    /* Getters and Setters */

    /**
     * @return the name of the data set being accessed for this process. Cannot
     *         be null or empty.
     */
    public abstract String getOdmLoggingDS();

    /**
     * Implementations accept any value, including null; emptiness is reported only later by
     * getCompletenessIssues.
     */
    public abstract void setOdmLoggingDS(String odmLoggingDS);

}
