/* Stand-in for the host program's remote TransformationStep: a view of an in-memory metadata server object (not the real host). */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.services.information.metadata.Metadata;

public class TransformationStepImpl extends CMetadataImpl implements TransformationStep {
    public TransformationStepImpl(Metadata stored) {
        super(stored);
    }

    @Override
    public AssociationList getTransformationSources() {
        return list("TransformationSources");
    }

    @Override
    public AssociationList getTransformationTargets() {
        return list("TransformationTargets");
    }

    @Override
    public AssociationList getTransformations() {
        return list("Transformations");
    }
}
