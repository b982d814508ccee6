/* Stand-in for the host program's ETL extended attribute object: a name and value pair (not the
 * real host). */
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.other.IExtendedAttribute;

public class BaseExtendedAttribute extends AbstractPersistableObject implements IExtendedAttribute {
	private String value;

	public BaseExtendedAttribute(String sid, IModel model) {
		super(sid, model);
	}

	public String getPublicType() {
		return "Extension";
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
		fireModelChangedEvent("Extension:Value", value);
	}
}
