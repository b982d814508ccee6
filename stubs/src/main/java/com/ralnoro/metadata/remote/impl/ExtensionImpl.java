/* Stand-in for the host program's remote Extension: a view of an in-memory metadata server object (not the real host). */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.Extension;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.OMRExtension;

public class ExtensionImpl extends CMetadataImpl implements Extension {
    public ExtensionImpl(Metadata stored) {
        super(stored);
    }

    @Override
    public String getValue() {
        return ((OMRExtension) getStored()).getValue();
    }

    @Override
    public void setValue(String value) {
        ((OMRExtension) getStored()).setValue(value);
    }
}
