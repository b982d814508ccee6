/* Stand-in for the host program's ETL BaseModel: holds model objects by id, makes ids for new
 * objects, hands out its object factory (an ObjectFactory unless one is set) and tells its
 * IModelListeners of each ModelEvent; events fired inside a compound undoable are held and sent
 * when the outermost one ends (not the real host). */
package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IObjectFactory;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;

import java.rmi.RemoteException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseModel implements IModel {
	private static final String NEW_ID_PREFIX = "$new";

	private final Map<String, IObject> objects = new LinkedHashMap<String, IObject>();
	private final Set<String> newIDs = new HashSet<String>();
	private final List<IModelListener> listeners = new ArrayList<IModelListener>();
	private final List<ModelEvent> heldEvents = new ArrayList<ModelEvent>();
	private IObjectFactory objectFactory;
	private int compoundDepth;
	private int lastID;

	public BaseModel() {
	}

	public synchronized String createIDForNewObject(String containerID) {
		String id = NEW_ID_PREFIX + (++lastID) + (containerID == null ? "" : "@" + containerID);
		newIDs.add(id);
		return id;
	}

	/** True for an id this model made for a new object. */
	public boolean isNewObjectID(String id) {
		return newIDs.contains(id);
	}

	public IObjectFactory getObjectFactory() {
		if (objectFactory == null) {
			objectFactory = new ObjectFactory(this);
		}
		return objectFactory;
	}

	public void setObjectFactory(IObjectFactory factory) {
		objectFactory = factory;
	}

	public IObject getObject(String id) {
		return objects.get(id);
	}

	public List<IObject> getObjects() {
		return new ArrayList<IObject>(objects.values());
	}

	public void addObject(IObject object) {
		objects.put(object.getID(), object);
	}

	public void removeObject(IObject object) {
		objects.remove(object.getID());
	}

	public void addModelListener(IModelListener listener) {
		listeners.add(listener);
	}

	public void removeModelListener(IModelListener listener) {
		listeners.remove(listener);
	}

	public void fireModelEvent(ModelEvent ev) {
		if (compoundDepth > 0) {
			heldEvents.add(ev);
			return;
		}
		for (IModelListener listener : new ArrayList<IModelListener>(listeners)) {
			listener.modelChanged(ev);
		}
	}

	public void loadFromOMR(IPersistableObject object, MdFactory factory) throws MdException, RemoteException {
		OMRAdapter omr = new OMRAdapter(this, factory, "load " + object.getID());
		try {
			object.loadFromOMR(omr);
		} finally {
			omr.dispose();
		}
	}

	public void startCompoundUndoable() {
		compoundDepth++;
	}

	public void endCompoundUndoable() {
		if (compoundDepth == 0 || --compoundDepth > 0) {
			return;
		}
		List<ModelEvent> events = new ArrayList<ModelEvent>(heldEvents);
		heldEvents.clear();
		for (ModelEvent ev : events) {
			fireModelEvent(ev);
		}
	}
}
