/* Stand-in for the host program's DataObjectFactoryPluginInterface: a plug-in that creates data
 * objects of its public types and the objects subordinate to them (not the real host). */
package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.plugins.PluginInterface;

import java.rmi.RemoteException;

public interface DataObjectFactoryPluginInterface extends PluginInterface {
	boolean isDataObjectSupported(String dataObjectType);

	IDataObject createDataObject(String publicType, String sID, IModel model);

	IPersistableObject createSubordinateObject(Root object, IModel model) throws RemoteException;
}
