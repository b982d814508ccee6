/* Stand-in for the host program's remote SASLibrary: a view of an in-memory metadata server object that, like
 * the host's remote objects, keeps an association list as first fetched (not the real host). */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.OMRSASLibrary;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class SASLibraryImpl extends CMetadataImpl implements SASLibrary {
    private AssociationList tables;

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

    /** The tables as first fetched by this view; getTables(true) fetches them again. */
    @Override
    public AssociationList getTables() {
        return getTables(tables == null);
    }

    @Override
    public AssociationList getTables(boolean fetch) {
        if (fetch || tables == null) {
            tables = new FetchedList(list(OMRSASLibrary.TABLES));
        }
        return tables;
    }

    @Override
    public AssociationList getUsingPackages() {
        return list(OMRSASLibrary.USING_PACKAGES);
    }

    /** The objects of a live list as fetched; adding or removing still changes the association. */
    private static class FetchedList extends AbstractList implements AssociationList {
        private final AssociationList live;
        private final List<Object> fetched;

        FetchedList(AssociationList live) {
            this.live = live;
            this.fetched = new ArrayList<Object>(live);
        }

        @Override
        public Object get(int index) {
            return fetched.get(index);
        }

        @Override
        public int size() {
            return fetched.size();
        }

        @Override
        public void add(int index, Object element) {
            live.add(element);
            fetched.add(index, element);
        }

        @Override
        public Object remove(int index) {
            Object o = fetched.remove(index);
            live.remove(o);
            return o;
        }
    }
}
