/* Stand-in for the host program's user context: the sample repository's current user (not the real host). */
package com.ralnoro.services.user;

import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserContext implements UserContextInterface {
    private final InMemoryInformationService service;
    private final String userName;
    private final boolean administrator;
    private MetadataInterface person;
    private final Map<String, UserIdentityInterface> identities = new LinkedHashMap<String, UserIdentityInterface>();

    public UserContext(InMemoryInformationService service, String userName, boolean administrator) {
        this.service = service;
        this.userName = userName;
        this.administrator = administrator;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public boolean isAdministrator() {
        return administrator;
    }

    public void setPerson(MetadataInterface person) {
        this.person = person;
    }

    @Override
    public MetadataInterface getPerson() {
        return person;
    }

    public void addIdentity(final String domain, final String principal, final String credential) {
        identities.put(domain, new UserIdentityInterface() {
            @Override
            public String getPrincipal() {
                return principal;
            }

            @Override
            public String getCredential() {
                return credential;
            }

            @Override
            public String getDomain() {
                return domain;
            }
        });
    }

    @Override
    public UserIdentityInterface getIdentityByDomain(String domain) {
        return identities.get(domain);
    }

    @Override
    public ServerInterface getAuthServer() {
        return service.getServer();
    }

    @Override
    public RepositoryInterface getAuthRepository() {
        return service.getFoundationRepository();
    }

    @Override
    public List getRepositories() {
        return new ArrayList<Object>(service.getRepositories());
    }

    @Override
    public ServerInterface getServer(String name) {
        return service.getNamedServer(name);
    }
}
