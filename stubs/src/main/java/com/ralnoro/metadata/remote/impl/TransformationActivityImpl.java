/* Stand-in for the host program's remote TransformationActivity: a view of an in-memory metadata server object (not the real host). */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.services.information.metadata.Metadata;

public class TransformationActivityImpl extends CMetadataImpl implements TransformationActivity {
    public TransformationActivityImpl(Metadata stored) {
        super(stored);
    }

    @Override
    public AssociationList getJobs() {
        return list("Jobs");
    }

    @Override
    public String getTransformRole() {
        return getStored().getAttribute("TransformRole");
    }

    @Override
    public AssociationList getTransformationTargets() {
        return list("TransformationTargets");
    }
}
