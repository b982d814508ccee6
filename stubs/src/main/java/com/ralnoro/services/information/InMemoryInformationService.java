/* Stand-in for the host program's information service: a small working in-memory metadata server. It stores
 * objects (type, id, name, attributes, property sets, associations) in repositories, creates, updates, deletes
 * and finds them (by id, by folder path, by search filter), and reads its start content from the sample
 * repository file (sample-repository.xml on the classpath) (not the real host). */
package com.ralnoro.services.information;

import com.ralnoro.metadata.remote.impl.RemoteObjects;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.OMRAttributeProperty;
import com.ralnoro.services.information.metadata.OMRColumn;
import com.ralnoro.services.information.metadata.OMRConfiguredComponent;
import com.ralnoro.services.information.metadata.OMRDirectory;
import com.ralnoro.services.information.metadata.OMRExtension;
import com.ralnoro.services.information.metadata.OMRFolder;
import com.ralnoro.services.information.metadata.OMRHttpServer;
import com.ralnoro.services.information.metadata.OMRPhysicalTable;
import com.ralnoro.services.information.metadata.OMRPrototype;
import com.ralnoro.services.information.metadata.OMRProperty;
import com.ralnoro.services.information.metadata.OMRPropertyGroup;
import com.ralnoro.services.information.metadata.OMRPropertySet;
import com.ralnoro.services.information.metadata.OMRSASLibrary;
import com.ralnoro.services.information.metadata.OMRServerComponent;
import com.ralnoro.services.information.metadata.OMRTextStore;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class InMemoryInformationService implements InformationServiceInterface {
    /** Class path resource the start content is read from. */
    public static final String SAMPLE_REPOSITORY = "/sample-repository.xml";

    private static final List<SmartObjectFactoryInterface> SMART_FACTORIES = new CopyOnWriteArrayList<SmartObjectFactoryInterface>();
    private static boolean smartFactoriesLoaded;

    private Map<String, Metadata> objects = new LinkedHashMap<String, Metadata>();
    /** Objects made since the last commit; each holds a temporary id (with a "$") and no search finds it until then. */
    private final Set<Metadata> pending = Collections.newSetFromMap(new IdentityHashMap<Metadata, Boolean>());
    private final List<OMIServerRepository> repositories = new ArrayList<OMIServerRepository>();
    private final List<OMRFolder> rootFolders = new ArrayList<OMRFolder>();
    private final Map<String, ServerInterface> namedServers = new LinkedHashMap<String, ServerInterface>();
    private OMIServerRepository foundationRepository;
    private OMIServer server;
    private UserContext userContext;
    private FolderInterface homeFolder;
    private int nextObjectNumber = 1;

    public InMemoryInformationService(String serverName, String host, int port) {
        server = new OMIServer(this, serverName, host, port);
    }

    /** A new metadata server holding the sample repository's content. */
    public static InMemoryInformationService fromSampleRepository() {
        InputStream in = InMemoryInformationService.class.getResourceAsStream(SAMPLE_REPOSITORY);
        if (in == null) {
            throw new IllegalStateException("Sample repository " + SAMPLE_REPOSITORY + " is not on the class path");
        }
        try {
            try {
                return SampleRepositoryReader.read(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the sample repository: " + e.getMessage(), e);
        }
    }

    // ---- smart objects ----

    public static void registerSmartObjectFactory(SmartObjectFactoryInterface factory) {
        if (!SMART_FACTORIES.contains(factory)) {
            SMART_FACTORIES.add(factory);
        }
    }

    private static synchronized List<SmartObjectFactoryInterface> smartFactories() {
        if (!smartFactoriesLoaded) {
            smartFactoriesLoaded = true;
            for (SmartObjectFactoryInterface f : ServiceLoader.load(SmartObjectFactoryInterface.class)) {
                registerSmartObjectFactory(f);
            }
        }
        return SMART_FACTORIES;
    }

    /** The object as handed out: its smart object where a registered factory gives one, else itself. */
    public MetadataInterface smart(MetadataInterface object) {
        if (!(object instanceof Metadata)) {
            return object;
        }
        for (SmartObjectFactoryInterface f : smartFactories()) {
            MetadataInterface s = f.getSmartObject((Metadata) object);
            if (s != null) {
                return s;
            }
        }
        return object;
    }

    public List smartList(List<? extends MetadataInterface> list) {
        List<MetadataInterface> l = new ArrayList<MetadataInterface>();
        for (MetadataInterface m : list) {
            l.add(smart(m));
        }
        return l;
    }

    // ---- store ----

    public UserContextInterface getUserContext() {
        return userContext;
    }

    public void setUserContext(UserContext userContext) {
        this.userContext = userContext;
    }

    public OMIServer getServer() {
        return server;
    }

    public String getServerName() {
        return server.getName();
    }

    public OMIServerRepository addRepository(String id, String repositoryName, boolean foundation) {
        OMIServerRepository r = new OMIServerRepository(this, id, repositoryName);
        repositories.add(r);
        if (foundation || foundationRepository == null) {
            foundationRepository = r;
        }
        return r;
    }

    public List<OMIServerRepository> getRepositories() {
        return repositories;
    }

    public OMIServerRepository getFoundationRepository() {
        return foundationRepository;
    }

    public void addNamedServer(String serverName, ServerInterface namedServer) {
        namedServers.put(serverName, namedServer);
    }

    public ServerInterface getNamedServer(String serverName) {
        return namedServers.get(serverName);
    }

    public void setHomeFolder(FolderInterface folder) {
        homeFolder = folder;
    }

    public FolderInterface getHomeFolder() {
        return homeFolder;
    }

    public List<OMRFolder> getRootFolders() {
        return rootFolders;
    }

    public synchronized String nextId(OMIServerRepository repository) {
        String id;
        do {
            id = String.format("%s.B%07d", repository.getShortId(), nextObjectNumber++);
        } while (objects.containsKey(id));
        return id;
    }

    /** The stored object with this identifier, or null. */
    public Metadata lookup(String identifier) {
        return identifier == null ? null : objects.get(identifier);
    }

    /** The stored object behind any object handed out (itself or its smart object). */
    public Metadata resolve(MetadataInterface object) {
        if (object == null) {
            return null;
        }
        if (object instanceof Metadata) {
            return (Metadata) object;
        }
        try {
            return lookup(object.getIdentifier());
        } catch (Exception e) {
            return null;
        }
    }

    /** Every stored object, in the order created. */
    public List<Metadata> getAllObjects() {
        return new ArrayList<Metadata>(objects.values());
    }

    /** Takes a deleted object out of the store and out of every association that named it. */
    public void remove(Metadata object) {
        objects.remove(object.getIdentifier());
        rootFolders.remove(object);
        for (Metadata m : objects.values()) {
            for (List<MetadataInterface> l : m.getAssociations().values()) {
                l.remove(object);
            }
        }
    }

    static String idOfKey(String key) {
        int slash = key.indexOf('/');
        return slash < 0 ? key : key.substring(0, slash);
    }

    public MetadataInterface fetch(String key) {
        Metadata m = lookup(idOfKey(key));
        return m == null ? null : smart(m);
    }

    public List<Metadata> find(Filter filter, OMIServerRepository repository) throws ServiceException, RemoteException {
        List<Metadata> l = new ArrayList<Metadata>();
        String repositoryId = filter.getOMRRepository();
        filter.service = this;
        for (Metadata m : getAllObjects()) {
            if (repository != null && m.getOMIRepository() != repository) {
                continue;
            }
            if (repositoryId != null && !repositoryId.equals(m.getOMIRepository().getId())) {
                continue;
            }
            if (pending.contains(m)) {
                continue;
            }
            if (filter.matches(smart(m))) {
                l.add(m);
            }
        }
        return l;
    }

    public List search(Filter filter, OMIServerRepository repository) throws ServiceException, RemoteException {
        return smartList(find(filter, repository));
    }

    public MetadataInterface factoryProcess(Object remoteObject) {
        Metadata m = RemoteObjects.stored(remoteObject);
        return m == null ? null : smart(m);
    }

    public boolean isLibrefTaken(String libref, Metadata except) {
        for (Metadata m : objects.values()) {
            if (m != except && m instanceof OMRSASLibrary && libref.equalsIgnoreCase(((OMRSASLibrary) m).getLibref())) {
                return true;
            }
        }
        return false;
    }

    // ---- InformationServiceInterface ----

    @Override
    public MetadataInterface getObjectByPath(UserContextInterface context, PathUrl path) throws ServiceException, RemoteException {
        if (path == null) {
            return null;
        }
        String[] parts = path.getAbsolutePath().split("/");
        MetadataInterface current = null;
        for (String part : parts) {
            if (part.isEmpty()) {
                continue;
            }
            List<? extends MetadataInterface> candidates;
            if (current == null) {
                candidates = rootFolders;
            } else if (current instanceof OMRFolder) {
                candidates = ((OMRFolder) current).association(Metadata.MEMBERS);
            } else {
                return null;
            }
            MetadataInterface found = null;
            for (MetadataInterface c : candidates) {
                if (part.equals(c.getName())) {
                    found = c;
                    break;
                }
            }
            if (found == null) {
                return null;
            }
            current = found;
        }
        return current == null ? null : smart(current);
    }

    @Override
    public MetadataInterface newMetadata(String id, String name, RepositoryInterface repository, String type)
            throws ServiceException, RemoteException {
        OMIServerRepository repo = repository instanceof OMIServerRepository ? (OMIServerRepository) repository : foundationRepository;
        // an id that names a repository (or none) asks for a new id in that repository
        for (OMIServerRepository r : repositories) {
            if (r.getId().equals(id) || r.getShortId().equals(id)) {
                repo = r;
                id = null;
            }
        }
        String identifier = id != null ? id : String.format("%s.$%07d", repo.getShortId(), nextObjectNumber++);
        if (objects.containsKey(identifier)) {
            throw new ServiceException("An object with id " + identifier + " already exists.");
        }
        Metadata m = create(repo, identifier, type, name);
        objects.put(identifier, m);
        if (id == null) {
            pending.add(m);
        }
        return smart(m);
    }

    /** Commits the objects made since the last commit: each gets its lasting id (store order kept). */
    public synchronized void commit() {
        if (pending.isEmpty()) {
            return;
        }
        Map<String, Metadata> committed = new LinkedHashMap<String, Metadata>();
        for (Metadata m : objects.values()) {
            if (pending.contains(m)) {
                String id = m.getIdentifier().replace('$', 'B');
                m.setIdentifier(objects.containsKey(id) ? nextId(m.getOMIRepository()) : id);
            }
            committed.put(m.getIdentifier(), m);
        }
        objects = committed;
        pending.clear();
    }

    /** Drops (deletes) the objects made since the last commit. */
    public synchronized void clearPending() throws ServiceException, RemoteException {
        List<Metadata> dropped = new ArrayList<Metadata>(pending);
        pending.clear();
        for (Metadata m : dropped) {
            m.delete();
        }
    }

    @Override
    public MetadataInterface newMetadataInFolder(FolderInterface folder, RepositoryInterface repository, String type, String name)
            throws ServiceException, RemoteException {
        if (folder == null) {
            throw new ServiceException("No folder given for the new " + type + " " + name + ".");
        }
        Metadata m = resolve(newMetadata((String) null, name, repository, type));
        folder.addItem(m);
        return smart(m);
    }

    /** Adds a folder at the top of the folder tree. */
    public OMRFolder newRootFolder(String name) throws ServiceException, RemoteException {
        OMRFolder f = (OMRFolder) resolve(newMetadata((String) null, name, foundationRepository, "Folder"));
        rootFolders.add(f);
        return f;
    }

    private Metadata create(OMIServerRepository repo, String id, String type, String name) {
        if ("Folder".equals(type) || "Tree".equals(type)) {
            return new OMRFolder(this, repo, id, "Tree", "Folder", name);
        } else if ("PhysicalTable".equals(type) || "Table".equals(type)) {
            return new OMRPhysicalTable(this, repo, id, "PhysicalTable", "Table", name);
        } else if ("Column".equals(type)) {
            return new OMRColumn(this, repo, id, "Column", "Column", name);
        } else if ("PropertySet".equals(type)) {
            return new OMRPropertySet(this, repo, id, type, type, name);
        } else if ("Property".equals(type)) {
            return new OMRProperty(this, repo, id, type, type, name);
        } else if ("AttributeProperty".equals(type)) {
            return new OMRAttributeProperty(this, repo, id, type, type, name);
        } else if ("PropertyGroup".equals(type)) {
            return new OMRPropertyGroup(this, repo, id, type, type, name);
        } else if ("Prototype".equals(type)) {
            return new OMRPrototype(this, repo, id, type, type, name);
        } else if ("TextStore".equals(type)) {
            return new OMRTextStore(this, repo, id, type, type, name);
        } else if ("Extension".equals(type)) {
            return new OMRExtension(this, repo, id, type, type, name);
        } else if ("SASLibrary".equals(type) || "Library".equals(type)) {
            return new OMRSASLibrary(this, repo, id, "SASLibrary", "Library", name);
        } else if ("Directory".equals(type)) {
            return new OMRDirectory(this, repo, id, type, type, name);
        } else if ("ConfiguredComponent".equals(type)) {
            return new OMRConfiguredComponent(this, repo, id, type, type, name);
        } else if ("ServerComponent".equals(type)) {
            return new OMRServerComponent(this, repo, id, type, type, name);
        } else if ("HttpServer".equals(type)) {
            return new OMRHttpServer(this, repo, id, type, type, name);
        }
        return new Metadata(this, repo, id, type, type, name);
    }
}
