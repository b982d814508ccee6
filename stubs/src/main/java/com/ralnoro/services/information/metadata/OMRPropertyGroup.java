/* Stand-in for the host program's OMRPropertyGroup: a group of property definitions of a prototype (in-memory metadata server; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.OMIServerRepository;

import java.util.ArrayList;
import java.util.List;

public class OMRPropertyGroup extends Metadata implements PropertyGroupInterface {
    public static final String GROUPED = "GroupedProperties";
    public static final String SUBGROUPS = "SubpropertyGroups";

    public OMRPropertyGroup(InMemoryInformationService service, OMIServerRepository repository, String identifier,
            String metadataType, String publicType, String name) {
        super(service, repository, identifier, metadataType, publicType, name);
    }

    @Override
    public List getGroupedProperties() {
        return new ArrayList<MetadataInterface>(association(GROUPED));
    }

    @Override
    public List getSubpropertyGroups() {
        return new ArrayList<MetadataInterface>(association(SUBGROUPS));
    }
}
