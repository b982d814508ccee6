/* Stand-in for the host program's RelationalKeyInterface (metadata server API; not the real host). */
package com.ralnoro.services.information.metadata;

public interface RelationalKeyInterface extends MetadataInterface {
}
