/* Stand-in for the host program's ETL ObjectFactory: creates the working model objects by type, for
 * the id of an existing object or for a new id made by the model inside a container. A host model's
 * factory comes from the registered object-factory plug-ins (fromPlugins): what a plug-in's factory
 * leaves to this class goes on to the next plug-in's factory; a data object of a public type that a
 * registered data-object plug-in supports is that plug-in's (not the real host). */
package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IObjectFactory;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.data.IIndex;
import com.ralnoro.etl.models.data.IKey;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.data.impl.BaseColumn;
import com.ralnoro.etl.models.data.impl.BaseFolder;
import com.ralnoro.etl.models.data.impl.BaseIndex;
import com.ralnoro.etl.models.data.impl.BaseKey;
import com.ralnoro.etl.models.data.impl.BaseLibrary;
import com.ralnoro.etl.models.data.impl.BasePhysicalTable;
import com.ralnoro.etl.models.data.impl.BaseWorkTable;
import com.ralnoro.etl.models.other.IExtendedAttribute;
import com.ralnoro.etl.models.other.IProperty;
import com.ralnoro.etl.models.other.impl.BaseExtendedAttribute;
import com.ralnoro.etl.models.other.impl.BaseProperty;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

public class ObjectFactory implements IObjectFactory {
	private final IModel model;
	private IObjectFactory next;

	public ObjectFactory(IModel model) {
		this.model = model;
	}

	/** The model's factory from the registered object-factory plug-ins, chained in their order; the host's own without one. */
	public static IObjectFactory fromPlugins(IModel model) {
		IObjectFactory first = null;
		ObjectFactory last = null;
		for (Object p : Workspace.getWorkspace().getPluginLoader().getPlugins(ObjectFactoryFactoryPluginInterface.class.getName())) {
			IObjectFactory factory = ((ObjectFactoryFactoryPluginInterface) p).createObjectFactory(model);
			if (first == null) {
				first = factory;
			} else {
				last.next = factory;
			}
			if (!(factory instanceof ObjectFactory)) {
				break;
			}
			last = (ObjectFactory) factory;
		}
		return first != null ? first : new ObjectFactory(model);
	}

	public IModel getModel() {
		return model;
	}

	public IPhysicalTable createPhysicalTable(String id) {
		return next != null ? next.createPhysicalTable(id) : new BasePhysicalTable(id, model);
	}

	public IPhysicalTable createNewPhysicalTable(String containerID) {
		return createPhysicalTable(model.createIDForNewObject(containerID));
	}

	public IWorkTable createWorkTable(String id) {
		return next != null ? next.createWorkTable(id) : new BaseWorkTable(id, model);
	}

	public IWorkTable createNewWorkTable(String containerID) {
		return createWorkTable(model.createIDForNewObject(containerID));
	}

	public IColumn createColumn(String id) {
		return next != null ? next.createColumn(id) : new BaseColumn(id, model);
	}

	public IColumn createNewColumn(String containerID) {
		return createColumn(model.createIDForNewObject(containerID));
	}

	public IProperty createProperty(String id) {
		return next != null ? next.createProperty(id) : new BaseProperty(id, model);
	}

	public IKey createKey(String id) {
		return next != null ? next.createKey(id) : new BaseKey(id, model);
	}

	public IKey createNewKey(String containerID) {
		return createKey(model.createIDForNewObject(containerID));
	}

	public IIndex createIndex(String id) {
		return next != null ? next.createIndex(id) : new BaseIndex(id, model);
	}

	public IIndex createNewIndex(String containerID) {
		return createIndex(model.createIDForNewObject(containerID));
	}

	public ILibrary createLibrary(String id) {
		return next != null ? next.createLibrary(id) : new BaseLibrary(id, model);
	}

	public IFolder createFolder(String id) {
		return next != null ? next.createFolder(id) : new BaseFolder(id, model);
	}

	public IExtendedAttribute createExtendedAttribute(String id) {
		return next != null ? next.createExtendedAttribute(id) : new BaseExtendedAttribute(id, model);
	}

	public IExtendedAttribute createNewExtendedAttribute(String containerID) {
		return createExtendedAttribute(model.createIDForNewObject(containerID));
	}

	/**
	 * The model object for a metadata object: the data object of the first registered data-object
	 * plug-in that supports its public type, else by its metadata type; null for other types.
	 */
	public IObject createObjectFromOMRObject(Root mdo) throws RemoteException, MdException {
		String type = mdo.getCMetadataType();
		String id = mdo.getId();
		String publicType = mdo.getPublicType();
		for (Object p : Workspace.getWorkspace().getPluginLoader().getPlugins(DataObjectFactoryPluginInterface.class.getName())) {
			if (((DataObjectFactoryPluginInterface) p).isDataObjectSupported(publicType)) {
				return ((DataObjectFactoryPluginInterface) p).createDataObject(publicType, id, model);
			}
		}
		if ("PhysicalTable".equals(type)) {
			return createPhysicalTable(id);
		} else if ("WorkTable".equals(type)) {
			return createWorkTable(id);
		} else if ("Column".equals(type)) {
			return createColumn(id);
		} else if ("Property".equals(type)) {
			return createProperty(id);
		} else if ("SASLibrary".equals(type)) {
			return createLibrary(id);
		} else if ("Tree".equals(type)) {
			return createFolder(id);
		} else if ("Extension".equals(type)) {
			return createExtendedAttribute(id);
		}
		return null;
	}
}
