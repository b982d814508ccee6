/* Stand-in for the host program's association lists: a live remote-model list over one named association of an in-memory metadata server object (not the real host). */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.util.AbstractList;
import java.util.List;

public class AssociationListImpl extends AbstractList implements AssociationList {
    private final Metadata owner;
    private final String association;

    public AssociationListImpl(Metadata owner, String association) {
        this.owner = owner;
        this.association = association;
    }

    private List<MetadataInterface> items() {
        return owner.association(association);
    }

    @Override
    public Object get(int index) {
        return RemoteObjects.view((Metadata) items().get(index));
    }

    @Override
    public int size() {
        return items().size();
    }

    @Override
    public void add(int index, Object element) {
        Metadata m = element instanceof MetadataInterface ? owner.getService().resolve((MetadataInterface) element)
                : RemoteObjects.stored(element);
        if (m == null) {
            throw new IllegalArgumentException("Not an object of the metadata server: " + element);
        }
        if (!items().contains(m)) {
            items().add(index, m);
        }
    }

    @Override
    public Object remove(int index) {
        return RemoteObjects.view((Metadata) items().remove(index));
    }
}
