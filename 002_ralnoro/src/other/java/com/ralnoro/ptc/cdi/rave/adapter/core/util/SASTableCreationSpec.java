package com.ralnoro.ptc.cdi.rave.adapter.core.util;

import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An object for specifying the creation parameters of a SAS dataset.
 */
public class SASTableCreationSpec implements ISASCodeGenerator
{

    private FolderInterface parentFolder;

    private SASLibrary sasLibrary;

    private String tableName;

    private String tableDescription;

    private List<SASTableColumnCreationSpec> columnSpecs;

    /**
     * Specify creation of a SAS dataset associated with a SAS library.
     * 
     * @param targetFolder The parent folder for the new dataset
     *            metadata object.
     * @param sasLibrary The associated SAS library metadata object.
     * @param tableName The name of the SAS dataset.
     * @param tableDescription The description of the SAS dataset.
     */
    public SASTableCreationSpec(FolderInterface targetFolder, SASLibrary sasLibrary, String tableName,
            String tableDescription)
    {
        super();

        this.parentFolder = targetFolder;

        this.sasLibrary = sasLibrary;

        this.tableName = tableName;

        this.tableDescription = tableDescription;

        columnSpecs = new ArrayList<SASTableColumnCreationSpec>();
    }

    /**
     * For specifying a SAS dataset literal name.
     * 
     * @param tableName
     */
    public SASTableCreationSpec(String tableName)
    {
        super();
        this.tableName = tableName;
        columnSpecs = new ArrayList<SASTableColumnCreationSpec>();
    }

    /**
     * Facilitiate changing the max lengths of a subset of
     * character columns. Do not have logic to identify any specific columns or attribute which ones are character
     * to class invoking this method.
     * 
     * @param factor
     * @param startIndex
     * @param endIndex
     */
    public void multiplyCharacterColumnMaxLengths(int factor, int startIndex, int endIndex)
    {
        // A start index at or past the end does nothing; an end index past the size is clipped, so
        // the range is half open [start, end).
        if (startIndex < columnSpecs.size())
        {

            if (endIndex > columnSpecs.size())
                endIndex = columnSpecs.size();

            // Each column decides for itself; non-character columns in the range are left
            // unchanged.
            for (int i = startIndex; i < endIndex; i++)
                columnSpecs.get(i).multiplyCharacterColumnMaxLength(factor);
        }
    }

    /**
     * Add a new column to the list of new columns.
     * 
     * @param cs
     */
    public void addColumnSpec(SASTableColumnCreationSpec cs)
    {
        columnSpecs.add(cs);
    }

    /**
     * Add new columns to the list of new columns.
     * 
     * @param cspecs
     */
    public void addAllColumnSpecs(Collection<SASTableColumnCreationSpec> cspecs)
    {
        columnSpecs.addAll(cspecs);
    }

    /**
     * @return FolderInterface
     */
    public FolderInterface getParentFolder()
    {
        return parentFolder;
    }

    /**
     * @return SASLIbrary
     */
    public SASLibrary getSasLibrary()
    {
        return sasLibrary;
    }

    /**
     * @return String
     */
    public String getTableName()
    {
        return tableName;
    }

    /**
     * @return String
     */
    public String getTableDescription()
    {
        return tableDescription;
    }

    /**
     * @return List<SASTableColumnCreationSpec>
     */
    public List<SASTableColumnCreationSpec> getColumnSpecs()
    {
        return columnSpecs;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralnoro.ptc.cdi.rave.adapter.core.util.ISASCodeGenerator#getSASCodeSegment()
     */
    public String getSASCodeSegment() throws RemoteException, ServiceException
        {
        StringBuilder sasCode = new StringBuilder();
        // Without a library, or a library with no FQID, no code is generated at all and an empty
        // string is returned.
        if (getSasLibrary() == null)
            return sasCode.toString();

        String repid = getSasLibrary().getFQID();
        if (repid == null)
            return sasCode.toString();

        sasCode.append("data ").append(getSasLibrary().getLibref()).append('.').append(getTableName()).append('\n');
        // A null description throws here; only a blank description skips the label.
        if (getTableDescription().trim().length() != 0)
        {
            // The description is wrapped in macro quoting functions so macro characters in it are
            // not resolved by SAS.
            sasCode.append("(LABEL=\"%nrbquote(%nrstr(" + getTableDescription() + "))\")");
            sasCode.append('\n');
        }
        sasCode.append(';').append('\n');

        for (SASTableColumnCreationSpec colspec : getColumnSpecs())
        {
            sasCode.append(colspec.getSASCodeSegment());
        }

        // Setting all variables missing and deleting the only row yields an empty table that still
        // carries the declared attributes.
        sasCode.append("call missing(of _all_);").append('\n');
        sasCode.append("delete;").append('\n');
        sasCode.append("run;").append('\n');

        // The PROC DATASETS step runs only when at least one column is not nullable or marked as a
        // primary key.
        if (getNotNullableCount() != 0 || getPrimaryKeyCount() != 0)
        {
            sasCode.append("proc datasets library=").append(getSasLibrary().getLibref()).append(';');
            sasCode.append('\n');
            sasCode.append("modify ").append(getTableName()).append(';');
            sasCode.append('\n');
            
            for (SASTableColumnCreationSpec colspec : getColumnSpecs())
            {
                if (!colspec.isNullable())
                    sasCode.append("ic create ").append(colspec.getName()).append(" = not null(" // Apply INTEGRITY CONSTRAINTS to RAVE table columns via PROC DATASETS.
                            + colspec.getName() + ")").append(';');
            }
            
            sasCode.append('\n');

            if (getPrimaryKeyCount() !=0){
                // Key columns are listed in column order, separated by spaces, as one composite
                // key.
                sasCode.append("ic create PK_RAVE = primary key(");
                for (SASTableColumnCreationSpec colspec : getColumnSpecs())
                {
                    if (colspec.isPrimaryKey())
                        sasCode.append(colspec.getName()).append(' ');
                }
                sasCode.append(");");
            }   
            sasCode.append("run;").append('\n');
        }

        // The FQID is split at its first dot: the part before is the repository id, the part after
        // the library id. With no dot, indexOf returns -1, so libid becomes the whole FQID and the
        // substring for librepid throws.
        String libid = repid.substring(repid.indexOf('.')+1); 
        String librepid = repid.substring(0, repid.indexOf('.'));        
        // Set before PROC METALIB so table and column names that are not standard SAS names are
        // accepted.
        sasCode.append("options VALIDVARNAME=ANY;\n");
        sasCode.append("proc metalib;\n");
        sasCode.append("omr (libid=\"" + libid + "\"").append('\n');
        sasCode.append("repid=\"" + librepid + "\");").append('\n');
        // Requires a parent folder; the single name constructor leaves it null, so this line then
        // throws.
        sasCode.append("folderid=\"").append(getParentFolder().getIdentifier()).append("\";").append('\n');
        sasCode.append("report(type=summary);\n");
        sasCode.append("select (\"").append(getTableName()).append('"').append(");").append('\n');
        sasCode.append("run;\n");

        return sasCode.toString();
    }

    protected int getPrimaryKeyCount(){
        int returnVal = 0;
        for (SASTableColumnCreationSpec colspec : getColumnSpecs())
        {
            if (colspec.isPrimaryKey())
            {

                returnVal++;
            }

        }
        return returnVal;
    }
    protected int getNotNullableCount(){
        int returnVal = 0;
        for (SASTableColumnCreationSpec colspec : getColumnSpecs())
        {
            if (!colspec.isNullable())
            {

                returnVal++;
            }

        }
        return returnVal;
    }
}
