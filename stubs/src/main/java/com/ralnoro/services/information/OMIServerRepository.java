/* Stand-in for the host program's OMIServerRepository: a repository of the in-memory metadata server (not the real host). */
package com.ralnoro.services.information;

import com.ralnoro.metadata.remote.impl.RemoteObjects;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.List;

public class OMIServerRepository implements OMIRepositoryInterface {
    private final InMemoryInformationService service;
    /** Full id, e.g. "A0000001.A5CDI001". */
    private final String id;
    private final String name;

    public OMIServerRepository(InMemoryInformationService service, String id, String name) {
        this.service = service;
        this.id = id;
        this.name = name;
    }

    @Override
    public String getId() {
        return id;
    }

    /** The short id that starts the ids of this repository's objects, e.g. "A5CDI001". */
    public String getShortId() {
        return id.substring(id.indexOf('.') + 1);
    }

    @Override
    public String getDefaultRepositoryId() {
        return id;
    }

    @Override
    public String getBase() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ServerInterface getServer() {
        return service.getServer();
    }

    @Override
    public String getUniqueId() {
        return service.nextId(this);
    }

    @Override
    public List search(Filter filter) throws ServiceException, RemoteException {
        return service.search(filter, this);
    }

    @Override
    public MetadataInterface fetch(String key) throws ServiceException, RemoteException {
        return service.fetch(key);
    }

    @Override
    public MetadataInterface factoryProcess(Object remoteObject) throws ServiceException, RemoteException {
        return service.factoryProcess(remoteObject);
    }

    @Override
    public Object createMetadata(String objectName, String type) throws ServiceException, RemoteException {
        return RemoteObjects.view(service.resolve(service.newMetadata((String) null, objectName, this, type)));
    }

    @Override
    public String toString() {
        return name;
    }
}
