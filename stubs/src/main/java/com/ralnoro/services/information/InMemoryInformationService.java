/* Stand-in for the metadata server: the minimum of the seam the host stand-in uses (the metadata
   server stand-in owns and fills this class) (not the real host). */
package com.ralnoro.services.information;

import com.ralnoro.services.user.UserContextInterface;

public class InMemoryInformationService implements InformationServiceInterface {
    private final UserContextInterface userContext = new UserContextInterface() { };

    public static InMemoryInformationService fromSampleRepository() {
        return new InMemoryInformationService();
    }

    public UserContextInterface getUserContext() {
        return userContext;
    }
}
