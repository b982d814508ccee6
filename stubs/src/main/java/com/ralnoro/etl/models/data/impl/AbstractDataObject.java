/* Stand-in for the host program's ETL AbstractDataObject: the base of data objects (tables, files,
 * data standards), the objects a job diagram shows (not the real host). */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.workspace.models.SimpleObject;

public abstract class AbstractDataObject extends AbstractPersistableObject implements IDataObject, SimpleObject {
	private final java.util.Map<String, String> userProperties = new java.util.HashMap<String, String>();

	protected AbstractDataObject(String id, IModel model) {
		super(id, model);
	}

	public String getUserProperty(String name) {
		return userProperties.get(name);
	}

	public void setUserProperty(String name, String value) {
		userProperties.put(name, value);
		setChanged(true);
	}
}
