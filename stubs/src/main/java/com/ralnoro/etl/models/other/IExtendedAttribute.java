/* Stand-in for the host program's ETL IExtendedAttribute: a name and value pair attached to a model
 * object (not the real host). */
package com.ralnoro.etl.models.other;

import com.ralnoro.etl.models.IPersistableObject;

public interface IExtendedAttribute extends IPersistableObject {
	String getValue();

	void setValue(String value);
}
