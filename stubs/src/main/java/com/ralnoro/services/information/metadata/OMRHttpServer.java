/* Stand-in for the host program's OMRHttpServer: an HTTP server definition (its base URL and domains) (in-memory metadata server; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.OMIServerRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OMRHttpServer extends OMRServerComponent {
    public OMRHttpServer(InMemoryInformationService service, OMIServerRepository repository, String identifier,
            String metadataType, String publicType, String name) {
        super(service, repository, identifier, metadataType, publicType, name);
    }

    /** Authentication domains, stored comma-separated in the "Domains" attribute. */
    public List<String> getDomains() {
        String d = getAttribute("Domains");
        return d == null || d.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(d.split(",")));
    }
}
