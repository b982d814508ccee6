/*
 * Read-only table showing the server, user name and identifiers of a wrapped Rave study; editing,
 * enabling and row and column selection are all switched off, so it only displays the pairs built
 * by RaveStudyPropertiesTableModel.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.services.ServiceException;
import com.ralnoro.util.SasPasswordEncodingException;

import java.rmi.RemoteException;

public class RaveStudyPropertiesTable extends CDIWATable
{
	
	public RaveStudyPropertiesTable(ClinicalStudyRaveWrapper raveStudyWrapper)
			throws ServiceException, RemoteException, SasPasswordEncodingException
	{
		super(new RaveStudyPropertiesTableModel(raveStudyWrapper));
		setEditable(false);
		setEnabled(false);
		setRowSelectionAllowed(false);
		setColumnSelectionAllowed(false);
	}
	
}
