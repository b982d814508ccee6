/* Stand-in for the host program's remote folder (a Root of type Tree): a view of an in-memory metadata server object (not the real host). */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.information.metadata.Metadata;

public class RootImpl extends CMetadataImpl implements Root {
    public RootImpl(Metadata stored) {
        super(stored);
    }

    @Override
    public AssociationList getMembers() {
        return list(Metadata.MEMBERS);
    }

    @Override
    public AssociationList getSubTrees() {
        return list(Metadata.MEMBERS);
    }
}
