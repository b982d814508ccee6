/* Stand-in for the host program's OMRServerComponent: a server definition (host and the libraries it serves) (in-memory metadata server; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.OMIServerRepository;

import java.util.ArrayList;
import java.util.List;

public class OMRServerComponent extends Metadata implements ServerComponentInterface {
    public static final String DATA_PACKAGES = "DataPackages";

    public OMRServerComponent(InMemoryInformationService service, OMIServerRepository repository, String identifier,
            String metadataType, String publicType, String name) {
        super(service, repository, identifier, metadataType, publicType, name);
    }

    @Override
    public String getHost() {
        return getAttribute("Host");
    }

    @Override
    public List getDataPackages() {
        return new ArrayList<MetadataInterface>(association(DATA_PACKAGES));
    }
}
