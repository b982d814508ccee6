/* Stand-in for the host program's SimpleObject (metadata server API; not the real host). */
package com.ralnoro.workspace.models;

public interface SimpleObject {
}
