/* Stand-in for the host program's ETL IModel: holds model objects by id, makes ids for new objects,
 * hands out its object factory and tells its listeners of changes (not the real host). */
package com.ralnoro.etl.models;

import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;

import java.rmi.RemoteException;

public interface IModel {
	/** A new id for an object that will live in the given container. */
	String createIDForNewObject(String containerID);

	IObjectFactory getObjectFactory();

	void setObjectFactory(IObjectFactory factory);

	IObject getObject(String id);

	void addObject(IObject object);

	void removeObject(IObject object);

	void addModelListener(IModelListener listener);

	void removeModelListener(IModelListener listener);

	void fireModelEvent(ModelEvent ev);

	/** Loads the object from the metadata server through an OMRAdapter of its own. */
	void loadFromOMR(IPersistableObject object, MdFactory factory) throws MdException, RemoteException;

	void startCompoundUndoable();

	void endCompoundUndoable();
}
