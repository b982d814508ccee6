/*
 * Carries the inputs for a code segment tagged ProcessODMSASRepresentation: the names of a mapping
 * table data set, a mapping column data set and a logging data set, plus a SAS libref, a logging
 * timestamp to process and a missing repeat key value. Each value is held as a String and returned
 * exactly as set, with no checks. Any field read before its setter runs is therefore null. The
 * constructor records the type tag on the inherited spec, and the accessors fulfil the
 * ProcessODMSASRepresentation interface.
 */
package com.ralnoro.ptc.cdi.odm.codegeneration;

import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

public class ProcessODMSASRepresentationSpec extends SASCodeSegmentSpec implements ProcessODMSASRepresentation
{
    /**
     * Type tag that every instance records through setCodeSegmentType when it is constructed.
     */
    public static final String CODESEGTYPE = "ProcessODMSASRepresentation"; //$NON-NLS-1$

    /**
     * All six fields start null, and the setters accept null or empty strings without complaint.
     */
    private String mappingTableDSName;
    private String mappingColumnDSName;
    private String odmLoggingDS;
    private String sasLibrefForODMRepresentation;
    private String odmLoggingTimestampToProcess;
    /**
     * Kept as a plain String with no default, so it stays null until setMissingRepeatKeyValue is
     * called.
     */
    private String missingRepeatKeyValue;

    /**
     * Constructor for the specification item.
     */
    public ProcessODMSASRepresentationSpec()
    {
        setCodeSegmentType(CODESEGTYPE);
    }

    /**
     * @see com.ralnoro.ptc.cdi.odm.codegeneration.
     *      ProcessODMSASRepresentation#getMappingTableDSName()
     */
    public String getMappingTableDSName()
    {
        return mappingTableDSName;
    }

    /**
     * @see com.ralnoro.ptc.cdi.odm.codegeneration.
     *      ProcessODMSASRepresentation#setMappingTableDSName(java.lang.String)
     */
    public void setMappingTableDSName(String mappingTableDSName)
    {
        this.mappingTableDSName = mappingTableDSName;
    }

    public String getMappingColumnDSName()
    {
        return mappingColumnDSName;
    }

    public void setMappingColumnDSName(String mappingColumnDSName)
    {
        this.mappingColumnDSName = mappingColumnDSName;
    }

    /**
     * @see com.ralnoro.ptc.cdi.odm.codegeneration.
     *      ProcessODMSASRepresentation#getOdmLoggingDS()
     */
    public String getOdmLoggingDS()
    {
        return odmLoggingDS;
    }

    /**
     * @see com.ralnoro.ptc.cdi.odm.codegeneration.
     *      ProcessODMSASRepresentation#setOdmLoggingDS(java.lang.String)
     */
    public void setOdmLoggingDS(String odmLoggingDS)
    {
        this.odmLoggingDS = odmLoggingDS;
    }

    public String getSasLibrefForODMRepresentation()
    {
        return sasLibrefForODMRepresentation;
    }

    public void setSasLibrefForODMRepresentation(String sasLibrefForODMRepresentation)
    {
        this.sasLibrefForODMRepresentation = sasLibrefForODMRepresentation;
    }

    public String getOdmLoggingTimestampToProcess()
    {
        return odmLoggingTimestampToProcess;
    }

    public void setOdmLoggingTimestampToProcess(String odmLoggingTimestampToProcess)
    {
        this.odmLoggingTimestampToProcess = odmLoggingTimestampToProcess;
    }

    /**
     * @see com.ralnoro.ptc.cdi.odm.codegeneration.
     *      ProcessODMSASRepresentation#getMissingRepeatKeyValue()
     */
    public String getMissingRepeatKeyValue()
    {
        return missingRepeatKeyValue;
    }

    /**
     * @see com.ralnoro.ptc.cdi.odm.codegeneration.
     *      ProcessODMSASRepresentation
     *      #setMissingRepeatKeyValue(java.lang.String)
     */
    public void setMissingRepeatKeyValue(String missingRepeatKeyValue)
    {
        this.missingRepeatKeyValue = missingRepeatKeyValue;
    }

}
