/* Stand-in for the host program's Metadata: the base of every object held by the in-memory metadata server
 * (InMemoryInformationService). It keeps the object's type, id, name, attributes, property sets and named
 * associations to other stored objects (not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.impl.RemoteObjects;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.OMIServerRepository;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.publicobject.Responsibility;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Metadata implements MetadataInterface {
    public static final String PROPERTY_SETS = "PropertySets";
    public static final String EXTENSIONS = "Extensions";
    public static final String MEMBERS = "Members";

    private final InMemoryInformationService service;
    private final OMIServerRepository repository;
    private String identifier;
    private final String metadataType;
    private String publicType;
    private String name;
    private String description;
    private FolderInterface parent;
    private Date modifyDate = new Date();
    private boolean deleted;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private final Map<String, List<MetadataInterface>> associations = new LinkedHashMap<String, List<MetadataInterface>>();
    private final Set<String> deniedPermissions = new HashSet<String>();
    private final List<Responsibility> responsibleParties = new ArrayList<Responsibility>();

    public Metadata(InMemoryInformationService service, OMIServerRepository repository, String identifier,
            String metadataType, String publicType, String name) {
        this.service = service;
        this.repository = repository;
        this.identifier = identifier;
        this.metadataType = metadataType;
        this.publicType = publicType;
        this.name = name;
    }

    public InMemoryInformationService getService() {
        return service;
    }

    // ---- attributes ----

    public String getAttribute(String attributeName) {
        return attributes.get(attributeName);
    }

    public void setAttribute(String attributeName, String value) {
        if (value == null) {
            attributes.remove(attributeName);
        } else {
            attributes.put(attributeName, value);
        }
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String get(String attributeName) {
        if ("Id".equalsIgnoreCase(attributeName)) {
            return identifier;
        }
        if ("Name".equalsIgnoreCase(attributeName)) {
            return name;
        }
        if ("Desc".equalsIgnoreCase(attributeName)) {
            return description;
        }
        if ("PublicType".equalsIgnoreCase(attributeName)) {
            return publicType;
        }
        return attributes.get(attributeName);
    }

    // ---- associations ----

    /** The live list of objects associated under the given name (created empty on first use). */
    public List<MetadataInterface> association(String associationName) {
        List<MetadataInterface> l = associations.get(associationName);
        if (l == null) {
            l = new ArrayList<MetadataInterface>();
            associations.put(associationName, l);
        }
        return l;
    }

    public Map<String, List<MetadataInterface>> getAssociations() {
        return associations;
    }

    public void addAssociation(String associationName, MetadataInterface other) {
        Metadata target = service.resolve(other);
        List<MetadataInterface> l = association(associationName);
        if (target != null && !l.contains(target)) {
            l.add(target);
            touch();
        }
    }

    public void removeAssociation(String associationName, MetadataInterface other) {
        Metadata target = service.resolve(other);
        if (target != null && association(associationName).remove(target)) {
            touch();
        }
    }

    /** Copy of the associated objects, each as its smart object where one is registered for its type. */
    @Override
    public List getAssociatedObjects(String associationName) {
        return service.smartList(association(associationName));
    }

    protected void touch() {
        modifyDate = new Date();
    }

    // ---- MetadataInterface ----

    @Override
    public String getIdentifier() {
        return identifier;
    }

    public String getId() {
        return identifier;
    }

    /** A new object's lasting id, given when it is committed (see InMemoryInformationService.commit). */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
        touch();
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
        touch();
    }

    @Override
    public String getType() {
        return publicType;
    }

    public void setPublicType(String publicType) {
        this.publicType = publicType;
    }

    @Override
    public String getMetadataType() {
        return metadataType;
    }

    @Override
    public RepositoryInterface getRepository() {
        return repository;
    }

    public OMIServerRepository getOMIRepository() {
        return repository;
    }

    @Override
    public FolderInterface getParent() {
        return parent;
    }

    public void setParent(FolderInterface parent) {
        this.parent = parent;
    }

    @Override
    public PathUrl getPathUrl() throws ServiceException, RemoteException {
        String parentPath = parent == null ? "" : parent.getPathUrl().getAbsolutePath();
        if ("/".equals(parentPath)) {
            parentPath = "";
        }
        return new PathUrl(service.getServerName(), parentPath + "/" + name);
    }

    @Override
    public List getPropertySets() {
        return new ArrayList<MetadataInterface>(association(PROPERTY_SETS));
    }

    @Override
    public void addPropertySet(PropertySetInterface propertySet) throws ServiceException, RemoteException {
        addAssociation(PROPERTY_SETS, propertySet);
        propertySet.setOwningObject(this);
    }

    @Override
    public void removePropertySet(PropertySetInterface propertySet) {
        removeAssociation(PROPERTY_SETS, propertySet);
    }

    @Override
    public List getExtensions() {
        return new ArrayList<MetadataInterface>(association(EXTENSIONS));
    }

    @Override
    public ExtensionInterface addExtension(String extensionName, String value, String type)
            throws ServiceException, RemoteException {
        OMRExtension ext = (OMRExtension) service.newMetadata((String) null, extensionName, repository, "Extension");
        ext.setValue(value);
        ext.setExtensionType(type);
        addAssociation(EXTENSIONS, ext);
        return ext;
    }

    @Override
    public void addResponsibleParty(Responsibility responsibility) {
        responsibleParties.add(responsibility);
    }

    public List<Responsibility> getResponsibleParties() {
        return responsibleParties;
    }

    /** Saving commits the objects made since the last commit; saving a deleted object leaves it deleted. */
    @Override
    public void update() throws ServiceException, RemoteException {
        if (!deleted) {
            touch();
        }
        service.commit();
    }

    /** Deletes this object and the objects it owns (property sets, extensions, and what subclasses add). */
    @Override
    public void delete() throws ServiceException, RemoteException {
        if (deleted) {
            return;
        }
        deleted = true;
        for (MetadataInterface owned : ownedObjects()) {
            owned.delete();
        }
        service.remove(this);
    }

    /** Objects deleted along with this one. */
    protected List<MetadataInterface> ownedObjects() {
        List<MetadataInterface> l = new ArrayList<MetadataInterface>(association(PROPERTY_SETS));
        l.addAll(association(EXTENSIONS));
        return l;
    }

    @Override
    public boolean isDeleted() {
        return deleted;
    }

    @Override
    public void refresh() {
        // objects are held in memory: nothing to re-read
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public void denyPermission(String permission) {
        deniedPermissions.add(permission);
    }

    /** Allowed unless denied on this object or (for folder-held objects) on a containing folder. */
    @Override
    public boolean isAuthorized(String permission) throws ServiceException, RemoteException {
        if (deniedPermissions.contains(permission)) {
            return false;
        }
        // only an administrator may administer
        if ("Administer".equals(permission) && getService() != null && getService().getUserContext() != null
                && !getService().getUserContext().isAdministrator()) {
            return false;
        }
        return parent == null || parent.isAuthorized(permission);
    }

    @Override
    public Object getRepositoryEntity() {
        return RemoteObjects.view(this);
    }

    /** A copy of this object (attributes, property sets with their properties), put into folder when given. */
    @Override
    public MetadataInterface copyTo(FolderInterface folder, String newName) throws ServiceException, RemoteException {
        // a clinical type comes back as its smart object: the stored copy is the one behind it
        Metadata copy = service.resolve(service.newMetadata((String) null, newName, repository, metadataType));
        copy.publicType = publicType;
        copy.description = description;
        copy.attributes.putAll(attributes);
        copyContentTo(copy);
        for (MetadataInterface ps : association(PROPERTY_SETS)) {
            copy.addPropertySet((PropertySetInterface) ((Metadata) ps).copyTo(null, ps.getName()));
        }
        if (folder != null) {
            folder.addItem(copy);
        }
        return copy;
    }

    /** Subclasses copy their own state (text, value, columns) here. */
    protected void copyContentTo(Metadata copy) throws ServiceException, RemoteException {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MetadataInterface)) {
            return false;
        }
        try {
            return identifier.equals(((MetadataInterface) o).getIdentifier());
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
