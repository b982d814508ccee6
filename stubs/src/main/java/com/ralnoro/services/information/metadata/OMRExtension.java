/* Stand-in for the host program's OMRExtension: a name/value extension attached to an object (in-memory metadata server; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.OMIServerRepository;

public class OMRExtension extends Metadata implements ExtensionInterface {
    public OMRExtension(InMemoryInformationService service, OMIServerRepository repository, String identifier,
            String metadataType, String publicType, String name) {
        super(service, repository, identifier, metadataType, publicType, name);
    }

    @Override
    public String getValue() {
        return getAttribute("Value");
    }

    @Override
    public void setValue(String value) {
        setAttribute("Value", value);
        touch();
    }

    public void setExtensionType(String type) {
        setAttribute("ExtensionType", type);
    }
}
