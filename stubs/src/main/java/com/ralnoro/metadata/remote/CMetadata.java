/* Stand-in for the host program's CMetadata (metadata server API; not the real host). */
package com.ralnoro.metadata.remote;

public interface CMetadata {
}
