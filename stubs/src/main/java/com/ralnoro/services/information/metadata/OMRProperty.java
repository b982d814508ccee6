/* Stand-in for the host program's OMRProperty: a property with a value (and an optional text store) (in-memory metadata server; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.OMIServerRepository;

public class OMRProperty extends OMRAbstractProperty implements PropertyInterface {
    public OMRProperty(InMemoryInformationService service, OMIServerRepository repository, String identifier,
            String metadataType, String publicType, String name) {
        super(service, repository, identifier, metadataType, publicType, name);
    }

    @Override
    public String getValue() {
        String v = getAttribute("Value");
        return v != null ? v : getDefaultValue();
    }

    @Override
    public void setValue(String value) {
        setAttribute("Value", value);
        touch();
    }

    @Override
    public TextStoreInterface getConfigurationText() {
        return getStoredConfiguration();
    }

    @Override
    public void setConfigurationText(TextStoreInterface textStore) {
        setStoredConfiguration(textStore);
    }
}
