/* Stand-in for the host program's ETL ModelEvent: a change of a model object, by type (not the real
 * host). */
package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IObject;

import java.util.EventObject;

public class ModelEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final String type;
	private final Object data;

	public ModelEvent(IObject modelObject, String type, Object data) {
		super(modelObject);
		this.type = type;
		this.data = data;
	}

	public IObject getModelObject() {
		return (IObject) getSource();
	}

	public String getType() {
		return type;
	}

	public Object getData() {
		return data;
	}
}
