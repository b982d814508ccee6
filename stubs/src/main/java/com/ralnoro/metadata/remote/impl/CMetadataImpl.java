/* Stand-in for the host program's remote metadata objects: a remote-model view of one object of the in-memory metadata server (not the real host). */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.information.metadata.Metadata;

public class CMetadataImpl implements Root {
    private final Metadata stored;

    public CMetadataImpl(Metadata stored) {
        this.stored = stored;
    }

    /** The in-memory server's object this view shows. */
    public Metadata getStored() {
        return stored;
    }

    protected AssociationList list(String association) {
        return new AssociationListImpl(stored, association);
    }

    @Override
    public String getId() {
        return stored.getIdentifier();
    }

    @Override
    public String getFQID() {
        return stored.getOMIRepository().getId() + "/" + stored.getIdentifier();
    }

    @Override
    public String getName() {
        return stored.getName();
    }

    @Override
    public void setName(String name) {
        stored.setName(name);
    }

    @Override
    public String getDesc() {
        return stored.getDescription();
    }

    @Override
    public void setDesc(String desc) {
        stored.setDescription(desc);
    }

    @Override
    public String getCMetadataType() {
        return stored.getMetadataType();
    }

    @Override
    public String getPublicType() {
        return stored.getType();
    }

    @Override
    public String getRepositoryID() {
        return stored.getOMIRepository().getShortId();
    }

    @Override
    public AssociationList getPropertySets() {
        return list(Metadata.PROPERTY_SETS);
    }

    @Override
    public AssociationList getPropertySets(boolean fetch) {
        return getPropertySets();
    }

    @Override
    public AssociationList getExtensions() {
        return list(Metadata.EXTENSIONS);
    }

    @Override
    public AssociationList getAssociatedObjects(String association) {
        return list(association);
    }

    @Override
    public void updateMetadataAll() throws MdException {
        if (stored.isDeleted()) {
            throw new MdException("Object " + getId() + " has been deleted.");
        }
    }

    @Override
    public AssociationList getMembers() {
        return list(Metadata.MEMBERS);
    }

    @Override
    public AssociationList getSubTrees() {
        return list(Metadata.MEMBERS);
    }

    @Override
    public void deleteMetadataObject() throws MdException {
        try {
            stored.delete();
        } catch (Exception e) {
            throw new MdException(e.getMessage(), e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CMetadataImpl && ((CMetadataImpl) o).stored == stored;
    }

    @Override
    public int hashCode() {
        return stored.hashCode();
    }

    @Override
    public String toString() {
        return stored.getName();
    }
}
