/* Stand-in for the host program's AuthorizationInfoInterface (metadata server API; not the real host). */
package com.ralnoro.services.information.metadata;

public interface AuthorizationInfoInterface {
}
