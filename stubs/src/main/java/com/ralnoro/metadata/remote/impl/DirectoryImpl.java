/* Stand-in for the host program's remote Directory: a view of an in-memory metadata server object (not the real host). */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.OMRDirectory;

public class DirectoryImpl extends CMetadataImpl implements Directory {
    public DirectoryImpl(Metadata stored) {
        super(stored);
    }

    @Override
    public String getDirectoryName() {
        return ((OMRDirectory) getStored()).getAbsolutePath();
    }
}
