/* Stand-in for the host program's SimpleObject: an object of the folders tree (name, id, stored and public type) (not the real host). */
package com.ralnoro.workspace.models;

public interface SimpleObject {
    String getName();
    String getID();
    /** The stored type, e.g. "PhysicalTable", "Tree". */
    String getMetadataType();
    /** The public type, e.g. "Table", "Folder". */
    String getPublicType();
}
