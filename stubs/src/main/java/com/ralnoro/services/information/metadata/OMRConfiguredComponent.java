/* Stand-in for the host program's OMRConfiguredComponent: a configured software component (in-memory metadata server; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.OMIServerRepository;

public class OMRConfiguredComponent extends Metadata implements ConfiguredComponentInterface {
    public OMRConfiguredComponent(InMemoryInformationService service, OMIServerRepository repository, String identifier,
            String metadataType, String publicType, String name) {
        super(service, repository, identifier, metadataType, publicType, name);
    }

    @Override
    public void setClassIdentifier(String classIdentifier) {
        setAttribute("ClassIdentifier", classIdentifier);
    }
}
