/* Stand-in for the host program's remote Column: a view of an in-memory metadata server object (not the real host). */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.OMRColumn;

public class ColumnImpl extends CMetadataImpl implements Column {
    public ColumnImpl(Metadata stored) {
        super(stored);
    }

    @Override
    public String getColumnName() {
        return ((OMRColumn) getStored()).getColumnAttributes().getSasColumnName();
    }

    @Override
    public String getColumnType() {
        return ((OMRColumn) getStored()).getColumnAttributes().getSasColumnType();
    }

    @Override
    public DataTable getTable() {
        Object t = ((OMRColumn) getStored()).getTable();
        return t == null ? null : (DataTable) RemoteObjects.view((Metadata) t);
    }
}
