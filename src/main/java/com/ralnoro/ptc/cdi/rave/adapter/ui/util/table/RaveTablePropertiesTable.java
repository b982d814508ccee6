/*
 * Read-only table of a mapped table's Rave form details, built by RaveTablePropertiesTableModel,
 * with editing, enabling and row and column selection all turned off.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.TableRaveWrapper;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public class RaveTablePropertiesTable extends CDIWATable
{
	
	public RaveTablePropertiesTable(TableRaveWrapper raveTableWrapper)
			throws ServiceException, RemoteException
	{
		super(new RaveTablePropertiesTableModel(raveTableWrapper));
		setEditable(false);
		setEnabled(false);
		setRowSelectionAllowed(false);
		setColumnSelectionAllowed(false);
	}

}
