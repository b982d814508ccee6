/* Stand-in for the host program's UserContextInterface (metadata server API; not the real host). */
package com.ralnoro.services.user;

public interface UserContextInterface {
}
