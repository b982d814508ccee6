/* Stand-in for the host program's OMRFolder: a folder (Tree) holding subfolders and items (in-memory metadata server; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.OMIServerRepository;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class OMRFolder extends Metadata implements FolderInterface {
    public OMRFolder(InMemoryInformationService service, OMIServerRepository repository, String identifier,
            String metadataType, String publicType, String name) {
        super(service, repository, identifier, metadataType, publicType, name);
    }

    @Override
    public List getChildren() {
        return getService().smartList(association(MEMBERS));
    }

    @Override
    public List getSubfolders() {
        List<MetadataInterface> l = new ArrayList<MetadataInterface>();
        for (MetadataInterface m : association(MEMBERS)) {
            if (m instanceof FolderInterface) {
                l.add(m);
            }
        }
        return l;
    }

    @Override
    public List getItems() {
        List<MetadataInterface> l = new ArrayList<MetadataInterface>();
        for (MetadataInterface m : association(MEMBERS)) {
            if (!(m instanceof FolderInterface)) {
                l.add(m);
            }
        }
        return getService().smartList(l);
    }

    @Override
    public List getItemsByType(String type) throws ServiceException, RemoteException {
        List<MetadataInterface> l = new ArrayList<MetadataInterface>();
        for (MetadataInterface m : association(MEMBERS)) {
            if (!(m instanceof FolderInterface) && (type.equals(m.getMetadataType()) || type.equals(m.getType()))) {
                l.add(m);
            }
        }
        return getService().smartList(l);
    }

    @Override
    public void addItem(MetadataInterface item) throws ServiceException, RemoteException {
        Metadata md = getService().resolve(item);
        if (md.getParent() != null && md.getParent() != this) {
            ((Metadata) md.getParent()).removeAssociation(MEMBERS, md);
        }
        md.setParent(this);
        addAssociation(MEMBERS, md);
    }

    /** Removes the item from this folder and deletes it. */
    @Override
    public void deleteItem(MetadataInterface item) throws ServiceException, RemoteException {
        Metadata md = getService().resolve(item);
        if (md != null) {
            removeAssociation(MEMBERS, md);
            md.delete();
        }
    }

    @Override
    public void removeItem(MetadataInterface item) throws ServiceException, RemoteException {
        Metadata md = getService().resolve(item);
        if (md != null && removeAssociationIfPresent(md)) {
            md.setParent(null);
        }
    }

    private boolean removeAssociationIfPresent(Metadata md) {
        boolean present = association(MEMBERS).contains(md);
        removeAssociation(MEMBERS, md);
        return present;
    }

    @Override
    public MetadataInterface newChild(String childName, String type) throws ServiceException, RemoteException {
        return getService().newMetadataInFolder(this, getRepository(), type, childName);
    }

    @Override
    public FolderInterface makeSubfolder(String subfolderName) throws ServiceException, RemoteException {
        for (Object o : getSubfolders()) {
            FolderInterface f = (FolderInterface) o;
            if (f.getName().equals(subfolderName)) {
                return f;
            }
        }
        return (FolderInterface) newChild(subfolderName, "Folder");
    }

    @Override
    public void deleteSubfolder(String subfolderName) throws ServiceException, RemoteException {
        for (Object o : getSubfolders()) {
            FolderInterface f = (FolderInterface) o;
            if (f.getName().equals(subfolderName)) {
                deleteItem(f);
                return;
            }
        }
    }

    @Override
    public boolean hasDuplicateSubfolder(String subfolderName) throws ServiceException, RemoteException {
        for (Object o : getSubfolders()) {
            if (((FolderInterface) o).getName().equalsIgnoreCase(subfolderName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isEmpty() {
        return association(MEMBERS).isEmpty();
    }

    @Override
    public boolean isCreateChildAllowed() throws ServiceException, RemoteException {
        return isAuthorized("WriteMemberMetadata");
    }

    @Override
    public String getPath() throws RemoteException {
        try {
            return getPathUrl().getAbsolutePath();
        } catch (ServiceException e) {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    @Override
    public PathUrl getPathUrl() throws ServiceException, RemoteException {
        if (getParent() == null) {
            // a root folder of the tree
            return new PathUrl(getService().getServerName(), "/" + getName());
        }
        return super.getPathUrl();
    }

    @Override
    public void removeSubfolder(String subfolderName) throws ServiceException, RemoteException {
        deleteSubfolder(subfolderName);
    }

    private List authorizations = new ArrayList<AuthorizationInfoInterface>();

    @Override
    public AuthorizationUtilInterface getAuthorizationUtil() {
        return new AuthorizationUtilInterface() {
            private List pending;

            @Override
            public List getAuthorizationsAll() {
                return new ArrayList<Object>(authorizations);
            }

            @Override
            public void setAuthorizations(List l) {
                pending = new ArrayList<Object>(l);
            }

            @Override
            public void commit() {
                if (pending != null) {
                    authorizations = pending;
                }
            }
        };
    }

    @Override
    protected List<MetadataInterface> ownedObjects() {
        List<MetadataInterface> l = super.ownedObjects();
        l.addAll(association(MEMBERS));
        return l;
    }
}
