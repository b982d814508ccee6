package com.ralnoro.ptc.cdi.odm.codegeneration;

import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

/**
 * Specification of an unlock data set name
 */
public class UnlockODMLogDSSpec extends SASCodeSegmentSpec implements UnlockODMLogDS
{
    /**
     * The constructor stamps this type on every instance; it must match the type the code
     * generator factory uses to pick UnlockODMLogDSImpl.
     */
    public static final String CODESEGTYPE = "UnlockODMLogDS";

    /**
     * The data set name
     */
    private String odmLoggingDS;

    /**
     * Constructor for the specification item.
     */
    public UnlockODMLogDSSpec()
    {
        setCodeSegmentType(CODESEGTYPE);
    }

    /**
     * @return the odmLoggingDS
     */
    public String getOdmLoggingDS()
    {
        return odmLoggingDS;
    }

    /**
     * @param odmLogDS
     *            the data set name to set
     */
    public void setOdmLoggingDS(String odmLogDS)
    {
        // Stored as given; a null or empty name is only reported by the implementation's
        // completeness check.
        this.odmLoggingDS = odmLogDS;
    }

}
