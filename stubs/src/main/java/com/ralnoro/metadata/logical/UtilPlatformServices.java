/* Stand-in for the host program's UtilPlatformServices: the smart (metadata server) object behind a logical or remote object (not the real host). */
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.impl.RemoteObjects;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;

public class UtilPlatformServices {
    public static MetadataInterface getSmartObject(LogicalObjectInterface logicalObject) throws LogicalTypeException {
        if (!(logicalObject instanceof LogicalObject)) {
            throw new LogicalTypeException("Not a logical object of the metadata server: " + logicalObject);
        }
        Metadata m = ((LogicalObject) logicalObject).getStored();
        return m.getService().smart(m);
    }

    public static MetadataInterface getSmartObject(CMetadata remoteObject) throws ServiceException, RemoteException {
        Metadata m = RemoteObjects.stored(remoteObject);
        if (m == null) {
            throw new ServiceException("Not a remote object of the metadata server: " + remoteObject);
        }
        return m.getService().smart(m);
    }
}
