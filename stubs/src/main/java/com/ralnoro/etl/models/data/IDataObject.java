/* Stand-in for the host program's ETL IDataObject: a model object that holds data (a table, a file)
 * (not the real host). */
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IComplexPersistableObject;

public interface IDataObject extends IComplexPersistableObject {
	/** A property a transformation keeps on the object, or null. */
	String getUserProperty(String name);

	void setUserProperty(String name, String value);
}
