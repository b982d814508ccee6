/* Stand-in for the host program's OMRAttributeProperty: a property definition of a prototype (in-memory metadata server; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.OMIServerRepository;

public class OMRAttributeProperty extends OMRAbstractProperty implements AttributePropertyInterface {
    public OMRAttributeProperty(InMemoryInformationService service, OMIServerRepository repository, String identifier,
            String metadataType, String publicType, String name) {
        super(service, repository, identifier, metadataType, publicType, name);
    }
}
