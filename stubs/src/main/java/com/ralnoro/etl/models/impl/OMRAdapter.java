/* Stand-in for the host program's ETL OMRAdapter: joins the model objects of an IModel to their
 * metadata objects on the metadata server (through the MdFactory and an object store of its own).
 * A model object's metadata object is found by its id; an object the model made a new id for gets
 * a new metadata object in the repository of its container. save() writes the changes, dispose()
 * lets the store go (not the real host). */
package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OMRAdapter {
	private final IModel model;
	private final MdFactory factory;
	private final String name;
	private MdObjectStore store;
	private final Map<String, Root> acquired = new LinkedHashMap<String, Root>();
	private final List<Root> deleted = new ArrayList<Root>();

	public OMRAdapter(IModel model, MdFactory factory, String name) {
		this.model = model;
		this.factory = factory;
		this.name = name;
	}

	public IModel getModel() {
		return model;
	}

	public MdFactory getOMRFactory() {
		return factory;
	}

	public MdObjectStore getOMRStore() throws RemoteException, MdException {
		if (store == null) {
			store = factory.createObjectStore(null, "OMRAdapter: " + name);
		}
		return store;
	}

	/** The metadata object of a model object. */
	public Root acquireOMRObject(IPersistableObject object) throws MdException, RemoteException {
		Root mdo = acquired.get(object.getID());
		if (mdo != null) {
			return mdo;
		}
		String type = object instanceof AbstractPersistableObject
				? ((AbstractPersistableObject) object).getOMRType()
				: object instanceof IComplexPersistableObject ? ((IComplexPersistableObject) object).getPublicType()
				: object.getClass().getSimpleName();
		boolean isNew = object.isNew();
		String id = isNew ? repositoryOf(object.getID()) : object.getID();
		mdo = factory.createComplexMetadataObject(getOMRStore(), isNew ? object.getName() : "", type, id);
		acquired.put(object.getID(), mdo);
		return mdo;
	}

	/** The metadata object with the given id and type. */
	public Root acquireOMRObject(String id, String type) throws MdException, RemoteException {
		Root mdo = acquired.get(id);
		if (mdo == null) {
			mdo = factory.createComplexMetadataObject(getOMRStore(), "", type, id);
			acquired.put(id, mdo);
		}
		return mdo;
	}

	/** The model object of a metadata object, made by the model's object factory and loaded. */
	public IObject acquireObject(Root mdo) throws MdException, RemoteException {
		String id = mdo.getId();
		IObject object = model.getObject(id);
		if (object == null) {
			acquired.put(id, mdo);
			object = model.getObjectFactory().createObjectFromOMRObject(mdo);
			if (object instanceof IPersistableObject) {
				((IPersistableObject) object).loadFromOMR(this);
			}
		}
		return object;
	}

	/** Marks the metadata object of a model object for deletion at save(). */
	public void deleteOMRObject(IPersistableObject object) throws MdException, RemoteException {
		if (object.isNew() && !acquired.containsKey(object.getID())) {
			return;
		}
		deleted.add(acquireOMRObject(object));
		acquired.remove(object.getID());
	}

	/** Writes the acquired metadata objects to the server and deletes the ones marked. */
	public void save() throws MdException, RemoteException {
		for (Root mdo : acquired.values()) {
			mdo.updateMetadataAll();
		}
		for (Root mdo : deleted) {
			mdo.deleteMetadataObject();
		}
		deleted.clear();
	}

	public void dispose() {
		acquired.clear();
		deleted.clear();
		if (store != null) {
			try {
				store.dispose();
			} catch (Exception e) {
				ModelLogger.getDefaultLogger().warn(e.getMessage(), e);
			}
			store = null;
		}
	}

	/* The repository part of a container's id (the part before the first dot), for new objects. */
	private static String repositoryOf(String newID) {
		int at = newID.lastIndexOf('@');
		String container = at < 0 ? newID : newID.substring(at + 1);
		int dot = container.indexOf('.');
		return dot < 0 ? container : container.substring(0, dot);
	}
}
