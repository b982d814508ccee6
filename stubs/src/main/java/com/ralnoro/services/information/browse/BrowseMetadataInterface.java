/* Stand-in for the host program's BrowseMetadataInterface: a light read-only view of a found object (not the real host). */
package com.ralnoro.services.information.browse;

public interface BrowseMetadataInterface {
    /** An attribute of the object ("Id", "Name", "Desc", ...). */
    Object get(String attribute);
    String getId();
    String getName();
    String getDescription();
    /** "id/StoredType", the key that ServerInterface.fetch takes. */
    String getISEntityKey();
    String getReposId();
    /** The public type, e.g. a clinical component's type. */
    String getSmartType();
}
