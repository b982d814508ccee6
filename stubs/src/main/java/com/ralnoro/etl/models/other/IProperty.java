/* Stand-in for the host program's ETL IProperty: a named property of a model object, with a value,
 * a role and a delimiter for multiple values (not the real host). */
package com.ralnoro.etl.models.other;

import com.ralnoro.etl.models.IComplexPersistableObject;

public interface IProperty extends IComplexPersistableObject {
	String getPropertyName();

	void setPropertyName(String name);

	String getDefaultValue();

	void setDefaultValue(String value);

	String getValue();

	void setValue(String value);

	String getPropertyRole();

	void setPropertyRole(String role);

	String getDelimiter();

	void setDelimiter(String delimiter);

	boolean getUseValueOnly();

	void setUseValueOnly(boolean valueOnly);
}
