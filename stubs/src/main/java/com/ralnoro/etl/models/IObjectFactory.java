/* Stand-in for the host program's ETL IObjectFactory: creates model objects by type, for an id of an
 * existing object or a new id inside a container (not the real host). */
package com.ralnoro.etl.models;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.data.IIndex;
import com.ralnoro.etl.models.data.IKey;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.other.IExtendedAttribute;
import com.ralnoro.etl.models.other.IProperty;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;

public interface IObjectFactory {
	IPhysicalTable createPhysicalTable(String id);

	IPhysicalTable createNewPhysicalTable(String containerID);

	IWorkTable createWorkTable(String id);

	IWorkTable createNewWorkTable(String containerID);

	IColumn createColumn(String id);

	IColumn createNewColumn(String containerID);

	IProperty createProperty(String id);

	IKey createKey(String id);

	IKey createNewKey(String containerID);

	IIndex createIndex(String id);

	IIndex createNewIndex(String containerID);

	ILibrary createLibrary(String id);

	/** The folder with the given id. */
	IFolder createFolder(String id);

	IExtendedAttribute createExtendedAttribute(String id);

	IExtendedAttribute createNewExtendedAttribute(String containerID);

	/** The model object for a metadata object, chosen by the object's metadata type. */
	IObject createObjectFromOMRObject(Root mdo) throws RemoteException, MdException;
}
