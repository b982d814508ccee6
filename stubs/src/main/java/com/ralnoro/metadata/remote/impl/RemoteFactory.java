/* Stand-in for the host program's remote-model factory: makes objects in the in-memory metadata server and hands out their remote views (not the real host). */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdOMIUtil;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.OMIServerRepository;
import com.ralnoro.services.information.metadata.Metadata;

import java.util.ArrayList;
import java.util.List;

public class RemoteFactory implements MdFactory {
    private final InMemoryInformationService service;

    public RemoteFactory(InMemoryInformationService service) {
        this.service = service;
    }

    @Override
    public MdObjectStore createObjectStore(Object parent, String name) {
        return new MdObjectStore() {
            @Override
            public void dispose() {
                // views hold no resources
            }
        };
    }

    private OMIServerRepository repository(String repositoryId) {
        if (repositoryId != null) {
            for (OMIServerRepository r : service.getRepositories()) {
                if (repositoryId.startsWith(r.getId()) || repositoryId.startsWith(r.getShortId())) {
                    return r;
                }
            }
        }
        return service.getFoundationRepository();
    }

    @Override
    public Root createComplexMetadataObject(MdObjectStore store, String name, String type, String id)
            throws MdException {
        try {
            // an existing object's id or FQID ("repositoryId/objectId") gives that object
            if (id != null) {
                Metadata existing = service.lookup(id.substring(id.lastIndexOf('/') + 1));
                if (existing != null) {
                    return (Root) RemoteObjects.view(existing);
                }
            }
            Metadata m = service.resolve(service.newMetadata((String) null, name, repository(id), type));
            return (Root) RemoteObjects.view(m);
        } catch (Exception e) {
            throw new MdException(e.getMessage(), e);
        }
    }

    @Override
    public MdOMIUtil getOMIUtil() {
        return new MdOMIUtil() {
            @Override
            public List getMetadataObjects(String repositoryId, String type) {
                List<Object> l = new ArrayList<Object>();
                OMIServerRepository r = repository(repositoryId);
                for (Metadata m : service.getAllObjects()) {
                    if (m.getOMIRepository() == r && (type.equals(m.getMetadataType()) || type.equals(m.getType()))) {
                        l.add(RemoteObjects.view(m));
                    }
                }
                return l;
            }

            @Override
            public void getMetadataAllDepths(Root object, Object associations, Object options, String template, int flags) {
                // the remote views read the stored objects directly: nothing to fetch
            }

            @Override
            public List getMetadataObjectsSubset(MdObjectStore store, String repositoryId, String type, int flags, Object options) {
                return getMetadataObjects(repositoryId, type);
            }
        };
    }
}
