/* Stand-in for the host program's OMRPrototype: a prototype (property model) with its primary property group (in-memory metadata server; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.OMIServerRepository;

import java.util.List;

public class OMRPrototype extends Metadata implements PrototypeInterface {
    public static final String PRIMARY = "PrimaryPropertyGroup";

    public OMRPrototype(InMemoryInformationService service, OMIServerRepository repository, String identifier,
            String metadataType, String publicType, String name) {
        super(service, repository, identifier, metadataType, publicType, name);
    }

    @Override
    public PropertyGroupInterface getPrimaryPropertyGroup() {
        List<MetadataInterface> l = association(PRIMARY);
        return l.isEmpty() ? null : (PropertyGroupInterface) l.get(0);
    }
}
