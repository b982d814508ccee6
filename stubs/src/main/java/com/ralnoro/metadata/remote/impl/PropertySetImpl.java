/* Stand-in for the host program's remote PropertySet: a view of an in-memory metadata server object (not the real host). */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.OMRPropertySet;

public class PropertySetImpl extends CMetadataImpl implements PropertySet {
    public PropertySetImpl(Metadata stored) {
        super(stored);
    }

    @Override
    public String getPropertySetName() {
        return getStored().getName();
    }

    @Override
    public void setPropertySetName(String name) {
        getStored().setName(name);
    }

    @Override
    public String getSetRole() {
        // The metadata server gives an attribute that was never set as an empty string.
        String role = ((OMRPropertySet) getStored()).getSetRole();
        return role == null ? "" : role;
    }

    @Override
    public void setSetRole(String role) {
        ((OMRPropertySet) getStored()).setSetRole(role);
    }

    @Override
    public AssociationList getProperties() {
        return list(OMRPropertySet.PROPERTIES);
    }

    @Override
    public AssociationList getProperties(boolean fetch) {
        return getProperties();
    }

    @Override
    public AssociationList getSetProperties() {
        return getProperties();
    }

    @Override
    public AssociationList getSetProperties(boolean fetch) {
        return getProperties();
    }
}
