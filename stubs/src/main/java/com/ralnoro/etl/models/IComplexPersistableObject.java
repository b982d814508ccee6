/* Stand-in for the host program's ETL model IComplexPersistableObject: a persistable object with a
 * metadata type and extended attributes (not the real host). */
package com.ralnoro.etl.models;

import com.ralnoro.etl.models.other.IExtendedAttribute;

import java.util.List;

public interface IComplexPersistableObject extends IPersistableObject {
	/** The object's metadata type, for example PhysicalTable or Column. */
	String getPublicType();

	/** The type the object is stored under on the metadata server. */
	String getMetadataType();

	List<IExtendedAttribute> getExtendedAttributes();

	void addExtendedAttribute(IExtendedAttribute attribute);
}
