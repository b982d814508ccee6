/* Stand-in for the host program's OMRSASLibrary: a library (libref, engine, paths, servers, tables) (in-memory metadata server; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.OMIServerRepository;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class OMRSASLibrary extends Metadata implements SASLibraryInterface {
    public static final String TABLES = "Tables";
    public static final String USING_PACKAGES = "UsingPackages";
    /** The servers (ServerInterface) the library is assigned to. */
    private final List<Object> servers = new ArrayList<Object>();

    public OMRSASLibrary(InMemoryInformationService service, OMIServerRepository repository, String identifier,
            String metadataType, String publicType, String name) {
        super(service, repository, identifier, metadataType, publicType, name);
    }

    @Override
    public String getLibref() {
        return getAttribute("Libref");
    }

    @Override
    public void setLibref(String libref) {
        setAttribute("Libref", libref);
    }

    /** The LIBNAME statement that assigns the library (libref, engine, its directories) in a program. */
    @Override
    public String generateLibref() throws ServiceException, RemoteException {
        StringBuilder paths = new StringBuilder();
        for (MetadataInterface d : association(USING_PACKAGES)) {
            paths.append(paths.length() == 0 ? "" : " ").append('"').append(((DirectoryInterface) d).getAbsolutePath()).append('"');
        }
        String path = association(USING_PACKAGES).size() > 1 ? "(" + paths + ")" : paths.toString();
        return "libname " + getLibref() + (getEngine() == null ? "" : " " + getEngine()) + " " + path + ";\n";
    }

    @Override
    public String getEngine() {
        return getAttribute("Engine");
    }

    @Override
    public void setEngine(String engine) {
        setAttribute("Engine", engine);
    }

    @Override
    public List getTables() {
        return getService().smartList(association(TABLES));
    }

    @Override
    public List getPhysicalTables() {
        List<MetadataInterface> l = new ArrayList<MetadataInterface>();
        for (MetadataInterface m : association(TABLES)) {
            if (m instanceof PhysicalTableInterface) {
                l.add(m);
            }
        }
        return l;
    }

    @Override
    public List getUsingPackages() {
        return new ArrayList<MetadataInterface>(association(USING_PACKAGES));
    }

    @Override
    public void addUsingPackage(DirectoryInterface directory) {
        addAssociation(USING_PACKAGES, directory);
    }

    /** The live list of the servers the library is assigned to. */
    @Override
    public List getServers() {
        return servers;
    }

    /** Assigns the library to the named server of the metadata server (a name it does not know is left out). */
    @Override
    public void addServer(String serverName) {
        Object server = getService().getNamedServer(serverName);
        if (server != null && !servers.contains(server)) {
            servers.add(server);
        }
    }

    @Override
    public MetadataInterface getContainer() {
        return getParent();
    }

    @Override
    protected void copyContentTo(Metadata copy) throws ServiceException, RemoteException {
        OMRSASLibrary lib = (OMRSASLibrary) copy;
        lib.servers.addAll(servers);
        for (MetadataInterface d : association(USING_PACKAGES)) {
            lib.addUsingPackage((DirectoryInterface) d);
        }
    }
}
