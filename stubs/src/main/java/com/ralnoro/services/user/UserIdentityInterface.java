/* Stand-in for the host program's UserIdentityInterface: a user's login in an authentication domain (not the real host). */
package com.ralnoro.services.user;

public interface UserIdentityInterface {
    String getPrincipal();
    String getCredential();
    String getDomain();
}
