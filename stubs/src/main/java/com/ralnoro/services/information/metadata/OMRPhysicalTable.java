/* Stand-in for the host program's OMRPhysicalTable: a physical table with its columns and library (in-memory metadata server; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.OMIServerRepository;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class OMRPhysicalTable extends Metadata implements PhysicalTableInterface {
    public static final String COLUMNS = "Columns";
    public static final String TABLE_PACKAGE = "TablePackage";
    private PhysicalTableAttributes tableAttributes = new PhysicalTableAttributes();

    public OMRPhysicalTable(InMemoryInformationService service, OMIServerRepository repository, String identifier,
            String metadataType, String publicType, String name) {
        super(service, repository, identifier, metadataType, publicType, name);
    }

    @Override
    public String getTableName() {
        return tableAttributes.getSasTableName() != null ? tableAttributes.getSasTableName() : getName();
    }

    @Override
    public void setTableName(String tableName) {
        tableAttributes.setSasTableName(tableName);
        touch();
    }

    @Override
    public List getColumns() {
        return new ArrayList<MetadataInterface>(association(COLUMNS));
    }

    @Override
    public void addColumn(ColumnInterface column) throws ServiceException, RemoteException {
        Metadata c = getService().resolve(column);
        addAssociation(COLUMNS, c);
        if (c instanceof OMRColumn) {
            ((OMRColumn) c).setTable(this);
        }
    }

    @Override
    public void removeColumn(ColumnInterface column) throws ServiceException, RemoteException {
        Metadata c = getService().resolve(column);
        removeAssociation(COLUMNS, c);
        if (c != null) {
            c.delete();
        }
    }

    @Override
    public ColumnInterface newColumn(String columnName) throws ServiceException, RemoteException {
        OMRColumn c = (OMRColumn) getService().newMetadata((String) null, columnName, getRepository(), "Column");
        addColumn(c);
        return c;
    }

    @Override
    public PhysicalTableAttributes getPhysicalTableAttributes() {
        return tableAttributes.copy();
    }

    @Override
    public void setPhysicalTableAttributes(PhysicalTableAttributes attributes) {
        tableAttributes = attributes.copy();
        touch();
    }

    @Override
    public SASLibraryInterface getLibrary() throws ServiceException, RemoteException {
        List<MetadataInterface> l = association(TABLE_PACKAGE);
        return l.isEmpty() ? null : (SASLibraryInterface) l.get(0);
    }

    @Override
    public void setSchema(SASLibraryInterface library) throws ServiceException, RemoteException {
        SASLibraryInterface old = getLibrary();
        if (old != null) {
            ((Metadata) old).removeAssociation(OMRSASLibrary.TABLES, this);
        }
        association(TABLE_PACKAGE).clear();
        if (library != null) {
            addAssociation(TABLE_PACKAGE, library);
            getService().resolve(library).addAssociation(OMRSASLibrary.TABLES, this);
        }
    }

    @Override
    protected void copyContentTo(Metadata copy) throws ServiceException, RemoteException {
        OMRPhysicalTable t = (OMRPhysicalTable) copy;
        t.tableAttributes = tableAttributes.copy();
        for (MetadataInterface c : association(COLUMNS)) {
            t.addColumn((ColumnInterface) ((Metadata) c).copyTo(null, c.getName()));
        }
        if (getLibrary() != null) {
            t.setSchema(getLibrary());
        }
    }

    @Override
    protected List<MetadataInterface> ownedObjects() {
        List<MetadataInterface> l = super.ownedObjects();
        l.addAll(association(COLUMNS));
        return l;
    }

    @Override
    public void delete() throws ServiceException, RemoteException {
        if (getLibrary() != null) {
            ((Metadata) getLibrary()).removeAssociation(OMRSASLibrary.TABLES, this);
        }
        super.delete();
    }
}
