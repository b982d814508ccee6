/* Stand-in for the host program's OMRAbstractProperty: the common part of properties and attribute properties (in-memory metadata server; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.OMIServerRepository;

import java.rmi.RemoteException;
import java.util.List;

public class OMRAbstractProperty extends Metadata implements AbstractPropertyInterface {
    private TextStoreInterface storedConfiguration;

    public OMRAbstractProperty(InMemoryInformationService service, OMIServerRepository repository, String identifier,
            String metadataType, String publicType, String name) {
        super(service, repository, identifier, metadataType, publicType, name);
    }

    @Override
    public String getDefaultValue() {
        return getAttribute("DefaultValue");
    }

    @Override
    public void setDefaultValue(String value) {
        setAttribute("DefaultValue", value);
    }

    @Override
    public TextStoreInterface getStoredConfiguration() {
        return storedConfiguration;
    }

    @Override
    public void setStoredConfiguration(TextStoreInterface textStore) {
        storedConfiguration = textStore;
        touch();
    }

    @Override
    protected void copyContentTo(Metadata copy) throws ServiceException, RemoteException {
        if (storedConfiguration != null) {
            ((OMRAbstractProperty) copy).storedConfiguration =
                    (TextStoreInterface) storedConfiguration.copyTo(null, storedConfiguration.getName());
        }
    }

    @Override
    protected List<MetadataInterface> ownedObjects() {
        List<MetadataInterface> l = super.ownedObjects();
        if (storedConfiguration != null) {
            l.add(storedConfiguration);
        }
        return l;
    }
}
