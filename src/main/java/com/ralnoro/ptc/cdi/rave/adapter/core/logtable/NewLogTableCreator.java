/*
 * Creates a Rave extract log table by giving SASTableCreator a LogTableCreationSpec. In the
 * applyMetadata hook it marks the resulting metadata table as a Rave log.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.logtable;

import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.LogTableRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.SASTableCreationSpec;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.SASTableCreator;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;

import java.rmi.RemoteException;

public class NewLogTableCreator extends SASTableCreator {

	public NewLogTableCreator(FolderInterface targetFolder,
			String tableName, 
			String tableDescription, 
			SASLibrary sasLibrary) {
		super(new LogTableCreationSpec(targetFolder, tableName, tableDescription, sasLibrary));
	}

	@Override
	protected void applyMetadata(SASTableCreationSpec tableSpec)
			throws ServiceException, RemoteException {
		//set Rave Log PropertySet
		LogTableRaveWrapper wrapper = new LogTableRaveWrapper(getMetadataTable(tableSpec));
		// Writes IsRaveExtractLog=true into the CDIRaveLog property set, creating the set and the
		// property if either is missing. The wrapper and getTable() refer to the same table, so
		// both update calls below act on that one object.
		wrapper.setRaveLogTable(true);
		wrapper.update();
		wrapper.getTable().update();
	}

}
