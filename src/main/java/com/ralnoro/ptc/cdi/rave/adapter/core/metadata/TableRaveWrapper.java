/*
 * Stores a physical table's form-level attributes (form OID, name, repeating flag, comment-table
 * flag, clinical view version) as named properties on the inherited wrapper and rebuilds a shallow
 * FormDef from them. Deleting a table also walks its columns, wrapping each in a
 * TableColumnRaveWrapper and clearing that column's properties when it has any.
 * getPathFromStudyRoot turns the table's display path into one relative to the study's parent.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.metadata;

import com.ralnoro.ptc.rave.api.objects.odm.FormDef;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;

import java.rmi.RemoteException;
import java.util.List;

public class TableRaveWrapper extends MetadataRaveWrapper {

    private static final String RAVE_PROPNAME_CLINICAL_VIEW_VERSION = "ClinicalViewVersion";
    private static final String RAVE_PROPNAME_FORMDEF_OID = "FormDefOID";
    private static final String RAVE_PROPNAME_FORMDEF_NAME = "FormDefName";
    private static final String RAVE_PROPNAME_FORMDEF_REPEATING = "FormDefRepeating";
    private static final String RAVE_PROPNAME_ISCOMMENTTABLE = "IsCommentTable";

    public TableRaveWrapper(PhysicalTableInterface table) {
        super(table);
    }

    public PhysicalTableInterface getTable() {
        return (PhysicalTableInterface) getWrappedMetadata();
    }

    /**
     * Connection is judged purely by whether this table has any stored properties.
     */
    public boolean isConnectedToRave() throws ServiceException, RemoteException {
        return isPersisted();
    }

    @Override
    public void delete() throws ServiceException, RemoteException {
        deleteRaveProperty(RAVE_PROPNAME_FORMDEF_OID);
        deleteRaveProperty(RAVE_PROPNAME_FORMDEF_NAME);
        deleteRaveProperty(RAVE_PROPNAME_FORMDEF_REPEATING);
        deleteRaveProperty(RAVE_PROPNAME_ISCOMMENTTABLE);
        deleteRaveProperty(RAVE_PROPNAME_CLINICAL_VIEW_VERSION);

        // remove columns
        List<ColumnInterface> columns = getTable().getColumns();
        if (columns != null) {
            for (ColumnInterface col : columns) {
                TableColumnRaveWrapper colWrapper = new TableColumnRaveWrapper(col);
                if (colWrapper.isConnectedToRave()) {
                    colWrapper.delete();
                }
            }
        }
    }

    @Override
    public boolean isPersisted() throws ServiceException, RemoteException {
        if (getRavePropertySet() == null) {
            return false;
        } else if (isRavePropertySetEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public String getPathFromStudyRoot(ClinicalStudyRaveWrapper studyWrapper)
            throws IllegalStateException, ServiceException, RemoteException {
        // The prefix is the display path of the study's parent, not of the study itself.
        String studyPath = studyWrapper.getClinicalStudy().getParent().getPathUrl()
                .getDisplayPath();
        PathUrl pathURL = getWrappedMetadata().getPathUrl();
        if (pathURL != null) {
            String tablePath = pathURL.getDisplayPath();
            // return substring
            return tablePath.substring(studyPath.length());
        } else {
            // Without a path URL, the plain table name is returned instead of a relative path.
            return getWrappedMetadata().getName();
        }
    }

    public void setRaveFormDefShallow(FormDef fd) throws ServiceException, RemoteException {
        // fd and its OID must be non-null, since the OID is compared at the equals call below. The
        // OID and name setters skip nulls without clearing old values.
        setRaveFormDefOID(fd.getOid());
        setRaveFormDefName(fd.getName());
        setRaveFormDefRepeating(fd.isRepeating());

        // Only the exact OID ".COMMENT" sets the comment flag; other OIDs leave any earlier flag
        // untouched rather than setting it false.
        if (fd.getOid().equals(".COMMENT")) {
            setRaveCommentTable(true);
        }
    }

    public FormDef getRaveFormDefShallow() throws ServiceException, RemoteException {
        // Repeating reads as false when the property is absent.
        return new FormDef(getRaveFormDefOID(), getRaveFormDefName(),
                isRaveFormDefRepeating());
    }

    protected String getRaveFormDefOID() throws ServiceException, RemoteException {
        return getRavePropertyValue(RAVE_PROPNAME_FORMDEF_OID);
    }

    protected String getRaveFormDefName() throws ServiceException, RemoteException {
        return getRavePropertyValue(RAVE_PROPNAME_FORMDEF_NAME);
    }

    public String getRaveClinicalViewVersion() throws ServiceException, RemoteException {
        return getRavePropertyValue(RAVE_PROPNAME_CLINICAL_VIEW_VERSION);
    }

    protected boolean isRaveFormDefRepeating() throws ServiceException, RemoteException {
        String propString = getRavePropertyValue(RAVE_PROPNAME_FORMDEF_REPEATING);
        if (propString != null) {
            return Boolean.parseBoolean(propString);
        } else {
            return false;
        }
    }

    public boolean isRaveCommentTable() throws ServiceException, RemoteException {
        // A missing property means the table is not a comment table.
        String propString = getRavePropertyValue(RAVE_PROPNAME_ISCOMMENTTABLE);
        if (propString != null) {
            return Boolean.parseBoolean(propString);
        } else {
            return false;
        }
    }

    protected void setRaveFormDefOID(String oid) throws ServiceException, RemoteException {
        if (oid != null)
            setRavePropertyValue(RAVE_PROPNAME_FORMDEF_OID, oid);
    }

    protected void setRaveFormDefName(String name) throws ServiceException, RemoteException {
        if (name != null)
            setRavePropertyValue(RAVE_PROPNAME_FORMDEF_NAME, name);
    }

    public void setRaveClinicalViewVersion(String version) throws ServiceException, RemoteException {
        if (version != null)
            setRavePropertyValue(RAVE_PROPNAME_CLINICAL_VIEW_VERSION, version);
    }

    protected void setRaveFormDefRepeating(boolean repeating) throws ServiceException,
            RemoteException {
        // The flag is written as a boolean and read back with Boolean.parseBoolean in
        // isRaveFormDefRepeating.
        setRavePropertyValue(RAVE_PROPNAME_FORMDEF_REPEATING, repeating);
    }

    public void setRaveCommentTable(boolean isCommentTable) throws ServiceException,
            RemoteException {
        // Read back by isRaveCommentTable; setRaveFormDefShallow calls this only with true.
        setRavePropertyValue(RAVE_PROPNAME_ISCOMMENTTABLE, isCommentTable);
    }

}
