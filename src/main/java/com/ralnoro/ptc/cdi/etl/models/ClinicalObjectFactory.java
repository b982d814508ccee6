package com.ralnoro.ptc.cdi.etl.models;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.ObjectFactory;
import com.ralnoro.ptc.cdi.etl.models.impl.BaseClinicalColumn;
import com.ralnoro.ptc.cdi.etl.models.impl.BaseClinicalPhysicalTable;

/**
 * The ClinicalObjectFactory is used for creating new clinical model objects
 * (physical tables and columns).
 * <p>
 * The <code>createNewXXX</code> methods use the <code>IModel</code>'s
 * <code>createIDForNewObject</code> method to generate a new object id for the
 * given container.
 * </p>
 * 
 */
public class ClinicalObjectFactory extends ObjectFactory {
	/**
	 * Kept here as well as in the superclass, so the create methods can reach createIDForNewObject
	 * and the constructors below.
	 */
	private IModel	m_model;

	public ClinicalObjectFactory(IModel model) {
		super(model);
		m_model = model;
	}

	public IPhysicalTable createNewPhysicalTable(String containerID) {
		// A new id is generated inside the container first, then the table is built with that id.
		return createPhysicalTable(m_model.createIDForNewObject(containerID));
	}

	public IPhysicalTable createPhysicalTable(String sid) {
		// Every table from this factory is a BaseClinicalPhysicalTable, so it can be cast to the
		// clinical types.
		return new BaseClinicalPhysicalTable(sid, m_model);
	}

	public IColumn createColumn(String sid) {
		return new BaseClinicalColumn(sid, m_model);
	}

	public IColumn createNewColumn(String containerID) {
		return createColumn(m_model.createIDForNewObject(containerID));
	}

}
