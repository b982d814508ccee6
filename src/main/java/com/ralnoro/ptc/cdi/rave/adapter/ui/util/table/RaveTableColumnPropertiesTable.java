/*
 * Read-only table of the Rave item, group and codelist details behind one mapped column, with
 * editing, enabling and selection turned off; its rows come from
 * RaveTableColumnPropertiesTableModel.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.TableColumnRaveWrapper;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public class RaveTableColumnPropertiesTable extends CDIWATable
{
	
	public RaveTableColumnPropertiesTable(TableColumnRaveWrapper raveColumnWrapper)
			throws ServiceException, RemoteException
	{
		super(new RaveTableColumnPropertiesTableModel(raveColumnWrapper));
		setEditable(false);
		setEnabled(false);
		setRowSelectionAllowed(false);
		setColumnSelectionAllowed(false);
	}

	
}
