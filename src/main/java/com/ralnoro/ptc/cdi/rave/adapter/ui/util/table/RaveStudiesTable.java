/*
 * Swing table listing the studies on a Rave server, backed by RaveStudiesTableModel, which fetches
 * and sorts them; this class only forwards server changes to that model and reads rows back from
 * it.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.ptc.rave.api.connect.RaveTransactionException;
import com.ralnoro.ptc.rave.api.objects.odm.Study;
import com.ralnoro.services.ServiceException;
import com.ralnoro.util.SasPasswordEncodingException;

import java.rmi.RemoteException;
import java.util.List;

public class RaveStudiesTable extends CDIWATable
{
	public RaveStudiesTable(RaveServerInfo server) 
			throws ServiceException, RemoteException, 
				SasPasswordEncodingException, RaveTransactionException
	{
		super(new RaveStudiesTableModel(server));
	}
	
	public Study getSelectedStudy()
	{
		// Returns null unless exactly one row is selected, so an empty selection and a multi-row
		// selection both yield no study.
		if (getSelectedRowCount() != 1)
		{
			return null;
		}
		int selectedRowIndex = getSelectedRow();
		return ((RaveStudiesTableModel)getModel()).getStudy(selectedRowIndex);
	}
	
	public void setRaveServer(RaveServerInfo server) 
			throws ServiceException, RemoteException, 
				SasPasswordEncodingException, RaveTransactionException
	{
		((RaveStudiesTableModel)getModel()).setRaveServer(server);
	}
	
	public List<Study> getStudies()
	{
		return ((RaveStudiesTableModel)getModel()).getStudies();
	}

}
