/* Stand-in for the host program's browse objects: a read-only view of a stored object of the in-memory metadata server (not the real host). */
package com.ralnoro.services.information.browse;

import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.OMRPropertySet;

import java.util.ArrayList;
import java.util.List;

public class BrowseMetadata implements BrowseMetadataInterface {
    private final Metadata object;

    public BrowseMetadata(Metadata object) {
        this.object = object;
    }

    @Override
    /**
     * An attribute's value; a column's ColumnName is its name; a name that is no attribute but an
     * association of the object gives the associated objects, each as a browse object (as a
     * search template that names the association returns them); a property set's Properties are its
     * set properties.
     */
    public Object get(String attribute) {
        Object value = object.get(attribute);
        if (value == null && "ColumnName".equals(attribute) && "Column".equals(object.getMetadataType())) {
            return object.getName();
        }
        if (value == null && "Properties".equals(attribute) && object instanceof OMRPropertySet) {
            attribute = OMRPropertySet.PROPERTIES;
        }
        if (value == null && object.getAssociations().containsKey(attribute)) {
            List<BrowseMetadataInterface> l = new ArrayList<BrowseMetadataInterface>();
            for (MetadataInterface m : object.association(attribute)) {
                l.add(new BrowseMetadata((Metadata) m));
            }
            return l;
        }
        return value;
    }

    @Override
    public String getId() {
        return object.getIdentifier();
    }

    @Override
    public String getName() {
        return object.getName();
    }

    @Override
    public String getDescription() {
        return object.getDescription();
    }

    @Override
    public String getISEntityKey() {
        return object.getIdentifier() + "/" + object.getMetadataType();
    }

    /** The object's id in its repository (the id that fetch takes, with "/Type" added). */
    @Override
    public String getReposId() {
        return object.getIdentifier();
    }

    @Override
    public String getSmartType() {
        return object.getType();
    }

    @Override
    public String toString() {
        return object.getName();
    }
}
