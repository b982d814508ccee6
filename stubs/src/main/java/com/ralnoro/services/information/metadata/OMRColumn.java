/* Stand-in for the host program's OMRColumn: a column of a table (in-memory metadata server; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.OMIServerRepository;

import java.rmi.RemoteException;

public class OMRColumn extends Metadata implements ColumnInterface {
    private ColumnAttributes columnAttributes = new ColumnAttributes();
    private DataTableInterface table;

    public OMRColumn(InMemoryInformationService service, OMIServerRepository repository, String identifier,
            String metadataType, String publicType, String name) {
        super(service, repository, identifier, metadataType, publicType, name);
        columnAttributes.setColumnName(name);
        columnAttributes.setSasColumnName(name);
    }

    @Override
    public ColumnAttributes getColumnAttributes() {
        return columnAttributes.copy();
    }

    @Override
    public void setColumnAttributes(ColumnAttributes attributes) {
        columnAttributes = attributes.copy();
        if (attributes.getColumnName() != null) {
            super.setName(attributes.getColumnName());
        }
        // the column's label is its description, as the host keeps it
        if (attributes.getDescription() != null) {
            super.setDescription(attributes.getDescription());
        }
        touch();
    }

    @Override
    public void setName(String name) {
        super.setName(name);
        columnAttributes.setColumnName(name);
        columnAttributes.setSasColumnName(name);
    }

    @Override
    public void setDescription(String description) {
        super.setDescription(description);
        columnAttributes.setDescription(description);
    }

    @Override
    public DataTableInterface getTable() {
        return table;
    }

    public void setTable(DataTableInterface table) {
        this.table = table;
        // the "Table" association, as searches follow it
        association("Table").clear();
        if (table != null) {
            association("Table").add(table);
        }
    }

    @Override
    protected void copyContentTo(Metadata copy) throws ServiceException, RemoteException {
        ((OMRColumn) copy).columnAttributes = columnAttributes.copy();
    }
}
