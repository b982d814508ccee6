package com.ralnoro.ptc.cdi.odm.codegeneration;

import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

/**
 * Spec for LockODMLogDSImpl; the instance initializer sets the type tag used by the ODM factory.
 */
public class LockODMLogDSSpec extends SASCodeSegmentSpec implements LockODMLogDS {
    public static final String CODESEGTYPE = "LockODMLogDS"; //$NON-NLS-1$
    {
        this.setCodeSegmentType(CODESEGTYPE);
    }

    /**
     * Null until set, which getCompletenessIssues reports as missing.
     */
    private String odmLoggingDS;

    /**
     * Returns the odmLoggingDS.
     * 
     * @return the odmLoggingDS
     */
    public String getOdmLoggingDS() {
        return odmLoggingDS;
    }

    /**
     * Sets the odmLoggingDS.
     * 
     * @param odmLogDS
     *            the odmLoggingDS to set
     */
    public void setOdmLoggingDS(String odmLogDS) {
        this.odmLoggingDS = odmLogDS;
    }
}
