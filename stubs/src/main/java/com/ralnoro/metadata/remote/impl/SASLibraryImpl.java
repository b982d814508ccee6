/* Stand-in for the host program's remote SASLibrary: a view of an in-memory metadata server object (not the real host). */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.OMRSASLibrary;

public class SASLibraryImpl extends CMetadataImpl implements SASLibrary {
    public SASLibraryImpl(Metadata stored) {
        super(stored);
    }

    @Override
    public String getLibref() {
        return ((OMRSASLibrary) getStored()).getLibref();
    }

    @Override
    public void setLibref(String libref) {
        ((OMRSASLibrary) getStored()).setLibref(libref);
    }

    @Override
    public String getEngine() {
        return ((OMRSASLibrary) getStored()).getEngine();
    }

    @Override
    public AssociationList getTables() {
        return list(OMRSASLibrary.TABLES);
    }

    @Override
    public AssociationList getTables(boolean fetch) {
        return getTables();
    }

    @Override
    public AssociationList getUsingPackages() {
        return list(OMRSASLibrary.USING_PACKAGES);
    }
}
