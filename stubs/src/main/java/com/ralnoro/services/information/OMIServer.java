/* Stand-in for the host program's OMIServer: the metadata server, here the in-memory one (InMemoryInformationService) (not the real host). */
package com.ralnoro.services.information;

import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.impl.RemoteFactory;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadata;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class OMIServer implements ServerInterface {
    private final InMemoryInformationService service;
    private final String name;
    private final String host;
    private final int port;
    private MdFactory mdFactory;

    public OMIServer(InMemoryInformationService service, String name, String host, int port) {
        this.service = service;
        this.name = name;
        this.host = host;
        this.port = port;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public RepositoryInterface getFoundationRepository() {
        return service.getFoundationRepository();
    }

    @Override
    public RepositoryInterface getRepository(String repositoryName) {
        for (OMIServerRepository r : service.getRepositories()) {
            if (r.getName().equals(repositoryName) || r.getId().equals(repositoryName)) {
                return r;
            }
        }
        return null;
    }

    @Override
    public String getRepositoryName(String repositoryId) {
        for (OMIServerRepository r : service.getRepositories()) {
            // a repository id, its short id, or the id of an object held in it
            if (r.getId().equals(repositoryId) || r.getShortId().equals(repositoryId)
                  || repositoryId.startsWith(r.getShortId() + ".")) {
                return r.getName();
            }
        }
        return null;
    }

    @Override
    public List search(Filter filter) throws ServiceException, RemoteException {
        return service.search(filter, null);
    }

    @Override
    public List browseSearch(Filter filter) throws ServiceException, RemoteException {
        List<BrowseMetadataInterface> l = new ArrayList<BrowseMetadataInterface>();
        for (Metadata m : service.find(filter, null)) {
            l.add(new BrowseMetadata(m));
        }
        return l;
    }

    @Override
    public BrowseMetadataInterface browseFetch(String key, Filter filter) throws ServiceException, RemoteException {
        Metadata m = service.lookup(InMemoryInformationService.idOfKey(key));
        return m == null ? null : new BrowseMetadata(m);
    }

    @Override
    public MetadataInterface fetch(String key) throws ServiceException, RemoteException {
        return service.fetch(key);
    }

    @Override
    public MetadataInterface getObjectByPath(PathUrl path) throws ServiceException, RemoteException {
        return service.getObjectByPath(null, path);
    }

    @Override
    public FolderInterface getHomeFolder(String userName, String repositoryName, String folderName)
            throws ServiceException, RemoteException {
        return service.getHomeFolder();
    }

    @Override
    public MetadataInterface factoryProcess(Object remoteObject) throws ServiceException, RemoteException {
        return service.factoryProcess(remoteObject);
    }

    @Override
    public void refreshEntity(Object entity) {
        // objects are held in memory: nothing to re-read
    }

    /** Drops the objects made since the last commit. */
    @Override
    public void clearPendingChanges(boolean all) throws ServiceException, RemoteException {
        service.clearPending();
    }

    /** Commits the objects made since the last commit. */
    @Override
    public void flush() {
        service.commit();
    }

    public void flushAllCachedObjects() {
        // no cache
    }

    public MdFactory getMdFactory() {
        if (mdFactory == null) {
            mdFactory = new RemoteFactory(service);
        }
        return mdFactory;
    }

    public MdObjectStore getObjectStore() throws RemoteException {
        return getMdFactory().createObjectStore(null, "OMRAdapter:");
    }

    @Override
    public String toString() {
        return name;
    }
}
