/* Stand-in for the host program's logical objects: the logical-layer view of an in-memory metadata server object (folders get LogicalFolder) (not the real host). */
package com.ralnoro.metadata.logical;

import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.OMRFolder;

public class LogicalObject implements LogicalObjectInterface {
    private final Metadata stored;

    protected LogicalObject(Metadata stored) {
        this.stored = stored;
    }

    /** The logical view of a stored object. */
    public static LogicalObjectInterface of(Metadata stored) throws LogicalTypeException {
        if (stored == null) {
            throw new LogicalTypeException("No object");
        }
        if (stored instanceof OMRFolder) {
            return new LogicalFolder((OMRFolder) stored);
        }
        return new LogicalObject(stored);
    }

    public Metadata getStored() {
        return stored;
    }

    @Override
    public String getName() {
        return stored.getName();
    }

    @Override
    public String getType() {
        return stored.getType();
    }

    static class LogicalFolder extends LogicalObject implements FolderInterface {
        LogicalFolder(OMRFolder folder) {
            super(folder);
        }

        @Override
        public boolean isCreateChildAllowed() throws java.rmi.RemoteException {
            try {
                return ((OMRFolder) getStored()).isCreateChildAllowed();
            } catch (com.ralnoro.services.ServiceException e) {
                throw new java.rmi.RemoteException(e.getMessage(), e);
            }
        }
    }
}
