/* Stand-in for the host program's remote PhysicalTable: a view of an in-memory metadata server object (not the real host). */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.OMRColumn;
import com.ralnoro.services.information.metadata.OMRPhysicalTable;

import java.util.List;

public class PhysicalTableImpl extends CMetadataImpl implements PhysicalTable {
    public PhysicalTableImpl(Metadata stored) {
        super(stored);
    }

    @Override
    public AssociationList getColumns() {
        return list(OMRPhysicalTable.COLUMNS);
    }

    /** Makes the table's columns the given ones, in that order. */
    public void setColumns(AssociationList columns) {
        List<Object> wanted = new java.util.ArrayList<Object>(columns);
        AssociationList current = getColumns();
        current.clear();
        for (Object c : wanted) {
            current.add(c);
            Metadata m = RemoteObjects.stored(c);
            if (m instanceof OMRColumn) {
                ((OMRColumn) m).setTable((OMRPhysicalTable) getStored());
            }
        }
    }

    @Override
    public AssociationList getTargetTransformations() {
        return list("TargetTransformations");
    }

    @Override
    public String getSASTableName() {
        return ((OMRPhysicalTable) getStored()).getTableName();
    }
}
