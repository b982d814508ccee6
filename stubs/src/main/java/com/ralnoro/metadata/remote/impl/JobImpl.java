/* Stand-in for the host program's remote Job: a view of an in-memory metadata server object (not the real host). */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.services.information.metadata.Metadata;

public class JobImpl extends CMetadataImpl implements Job {
    public JobImpl(Metadata stored) {
        super(stored);
    }

    @Override
    public AssociationList getSpecTargetTransformations() {
        return list("SpecTargetTransformations");
    }

    @Override
    public AssociationList getTargetSpecifications() {
        return list("TargetSpecifications");
    }

    @Override
    public AssociationList getProperties() {
        return list("Properties");
    }
}
