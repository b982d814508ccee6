/*
 * Holds a standard's version, revision and subtype details, set only in the constructor, and
 * renders them as the version with any non-blank revision appended.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.plugins;

public class StandardVersionAndRevision
{
    private String standardVersion;
    private String standardRevision;
    private String standardSubtype;
    private String standardSubtypeVersion;
    private String standardSubtypeDescription;

    public StandardVersionAndRevision(String standardVersion, String standardRevision,
        String standardSubtype, String standardSubtypeVersion, String standardSubtypeDescription)
    {
        this.standardVersion=standardVersion;
        this.standardRevision=standardRevision;
        this.standardSubtype=standardSubtype;
        this.standardSubtypeVersion=standardSubtypeVersion;
        this.standardSubtypeDescription=standardSubtypeDescription;
    }

    public String getStandardVersion()
    {
        return standardVersion;
    }

    public String getStandardRevision()
    {
        return standardRevision;
    }

    public String getStandardSubtype()
    {
        return standardSubtype;
    }

    public String getStandardSubtypeVersion()
    {
        return standardSubtypeVersion;
    }

    public String getStandardSubtypeDescription()
    {
        return standardSubtypeDescription;
    }

    /**
     * Version "3.2" with revision "1" gives "3.2 (Revision: 1)"; a null or all-space revision
     * gives just "3.2", and a null version prints as null. The subtype fields are not included.
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getStandardVersion());
        if(this.getStandardRevision()!=null && this.getStandardRevision().trim().length()!=0)
        {
            sb.append(" (Revision: ");
            sb.append(this.getStandardRevision());
            sb.append(')');
        }

        return(sb.toString());
    }

}
