/* Stand-in for the host program's SimpleObjectImpl: a tree object given by name, id, stored type and public type (not the real host). */
package com.ralnoro.workspace.models.impl;

import com.ralnoro.workspace.models.SimpleBrowseObject;

public class SimpleObjectImpl implements SimpleBrowseObject {
    private final String name;
    private final String id;
    private final String metadataType;
    private final String publicType;

    public SimpleObjectImpl(String name, String id, String metadataType, String publicType) {
        this.name = name;
        this.id = id;
        this.metadataType = metadataType;
        this.publicType = publicType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public String getMetadataType() {
        return metadataType;
    }

    @Override
    public String getPublicType() {
        return publicType;
    }

    @Override
    public boolean isAFolder() {
        return "Tree".equals(metadataType) || "Folder".equals(publicType);
    }

    @Override
    public String toString() {
        return name;
    }
}
