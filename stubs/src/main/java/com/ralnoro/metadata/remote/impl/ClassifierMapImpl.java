/* Stand-in for the host program's remote ClassifierMap: a view of an in-memory metadata server object (not the real host). */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.services.information.metadata.Metadata;

public class ClassifierMapImpl extends CMetadataImpl implements ClassifierMap {
    public ClassifierMapImpl(Metadata stored) {
        super(stored);
    }

    @Override
    public AssociationList getClassifierSources() {
        return list("ClassifierSources");
    }

    @Override
    public AssociationList getClassifierSources(boolean fetch) {
        return getClassifierSources();
    }

    @Override
    public AssociationList getClassifierTargets() {
        return list("ClassifierTargets");
    }

    @Override
    public AssociationList getClassifierTargets(boolean fetch) {
        return getClassifierTargets();
    }
}
