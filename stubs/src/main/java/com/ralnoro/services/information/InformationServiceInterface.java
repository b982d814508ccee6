/* Stand-in for the host program's InformationServiceInterface (metadata server API; not the real host). */
package com.ralnoro.services.information;

public interface InformationServiceInterface {
}
