/* Stand-in for the host program's AssociationList (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.util.List;

/** A live list of associated objects: adding or removing changes the association. */
public interface AssociationList extends List {
}
