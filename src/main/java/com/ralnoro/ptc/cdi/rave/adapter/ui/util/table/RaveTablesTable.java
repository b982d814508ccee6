/*
 * Swing table of Rave forms for choosing tables, filled either from a server, study and metadata
 * version or from a given list of forms; selection and reload calls are forwarded to
 * RaveTablesTableModel.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.ptc.rave.api.objects.odm.FormDef;
import com.ralnoro.ptc.rave.api.objects.odm.MetaDataVersion;
import com.ralnoro.ptc.rave.api.objects.odm.Study;
import com.ralnoro.services.ServiceException;
import com.ralnoro.util.SasPasswordEncodingException;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.plaf.basic.BasicTableUI;

public class RaveTablesTable extends CDIWATable
{
	
	public RaveTablesTable(RaveServerInfo server, Study raveStudy, MetaDataVersion raveMDV) 
			throws ServiceException, RemoteException, SasPasswordEncodingException
	{
		super(new RaveTablesTableModel(server, raveStudy, raveMDV));
		// use the plain Swing table UI
		setUI(new BasicTableUI());
	}
	
	/**
	 * Unlike the server-based constructor, this one declares no checked exceptions.
	 */
	public RaveTablesTable(List<FormDef> availableRaveTables)
	{
		super(new RaveTablesTableModel(availableRaveTables));
		// use the plain Swing table UI
		setUI(new BasicTableUI());
	}
	
	public FormDef getSelectedTable()
	{
		// Single selection only: zero or several selected rows both give null.
		if (getSelectedRowCount() != 1)
		{
			return null;
		}
		int selectedRowIndex = getSelectedRow();
		return ((RaveTablesTableModel)getModel()).getSelectedTable(selectedRowIndex);
	}
	
	public List<FormDef> getSelectedTables()
	{
		int numRows = getSelectedRowCount();
		// No selection gives null rather than an empty list, so callers must check for null;
		// otherwise the selected row indices go to the model in one call.
		if (numRows == 0)
		{
			return null;
		}
		int[] selectedRows = getSelectedRows();
		return ((RaveTablesTableModel)getModel()).getTablesAt(selectedRows);
	}
	
	public void setRaveServerAndStudyAndMDV(RaveServerInfo server, Study raveStudy, MetaDataVersion raveMDV) 
			throws ServiceException, RemoteException, SasPasswordEncodingException
	{
		((RaveTablesTableModel)getModel()).setRaveServerAndStudyAndMDV(server, raveStudy, raveMDV);
	}
	
	public List<FormDef> getTables()
	{
		return ((RaveTablesTableModel)getModel()).getTables();
	}
}
