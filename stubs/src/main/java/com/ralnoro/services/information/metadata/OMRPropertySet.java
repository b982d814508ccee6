/* Stand-in for the host program's OMRPropertySet: a named set of properties owned by an object (in-memory metadata server; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.OMIServerRepository;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class OMRPropertySet extends Metadata implements PropertySetInterface {
    public static final String PROPERTIES = "SetProperties";
    private MetadataInterface owningObject;

    public OMRPropertySet(InMemoryInformationService service, OMIServerRepository repository, String identifier,
            String metadataType, String publicType, String name) {
        super(service, repository, identifier, metadataType, publicType, name);
    }

    @Override
    public List getObjectProperties() {
        return new ArrayList<MetadataInterface>(association(PROPERTIES));
    }

    @Override
    public void addObjectProperty(PropertyInterface property) {
        addAssociation(PROPERTIES, property);
    }

    @Override
    public String getSetRole() {
        return getAttribute("SetRole");
    }

    @Override
    public void setSetRole(String role) {
        setAttribute("SetRole", role);
    }

    @Override
    public void setOwningObject(MetadataInterface owner) throws ServiceException, RemoteException {
        if (owningObject == null && owner != null) {
            owningObject = owner;
            getService().resolve(owner).addAssociation(PROPERTY_SETS, this);
        }
    }

    @Override
    protected void copyContentTo(Metadata copy) throws ServiceException, RemoteException {
        for (MetadataInterface p : association(PROPERTIES)) {
            ((OMRPropertySet) copy).addObjectProperty((PropertyInterface) ((Metadata) p).copyTo(null, p.getName()));
        }
    }

    @Override
    protected List<MetadataInterface> ownedObjects() {
        List<MetadataInterface> l = super.ownedObjects();
        l.addAll(association(PROPERTIES));
        return l;
    }

    @Override
    public void delete() throws ServiceException, RemoteException {
        if (owningObject != null) {
            getService().resolve(owningObject).removeAssociation(PROPERTY_SETS, this);
        }
        super.delete();
    }
}
