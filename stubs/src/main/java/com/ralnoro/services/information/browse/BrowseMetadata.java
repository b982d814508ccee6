/* Stand-in for the host program's browse objects: a read-only view of a stored object of the in-memory metadata server (not the real host). */
package com.ralnoro.services.information.browse;

import com.ralnoro.services.information.metadata.Metadata;

public class BrowseMetadata implements BrowseMetadataInterface {
    private final Metadata object;

    public BrowseMetadata(Metadata object) {
        this.object = object;
    }

    @Override
    public Object get(String attribute) {
        return object.get(attribute);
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
