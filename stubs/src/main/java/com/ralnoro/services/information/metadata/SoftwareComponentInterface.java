/* Stand-in for the host program's SoftwareComponentInterface (metadata server API; not the real host). */
package com.ralnoro.services.information.metadata;

public interface SoftwareComponentInterface extends MetadataInterface {
}
