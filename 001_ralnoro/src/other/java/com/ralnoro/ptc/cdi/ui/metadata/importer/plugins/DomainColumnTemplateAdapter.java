package com.ralnoro.ptc.cdi.ui.metadata.importer.plugins;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.data.ColumnTemplateData;
import com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit.ToolkitMetadataAccess;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * A read-only table model of domain column templates from a particular source, able to create
 * metadata objects for them.
 */
public abstract class DomainColumnTemplateAdapter extends ToolkitMetadataAccess implements TableModel {
    /**
     * Constructor.
     * @param appServer        
     * The WsAppServer object created during login.
     */
    protected DomainColumnTemplateAdapter(WsAppServer appServer) {
        // All database access goes through the ToolkitMetadataAccess superclass, which holds the
        // app server passed in here.
        super(appServer);
    }

	/**
	 * @see javax.swing.table.TableModel#addTableModelListener(javax.swing.event.TableModelListener)
	 */
    @Override
	public void addTableModelListener(TableModelListener l) {
		// not needed
	}

	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
    @Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// The model is read-only: no cell is editable, and listeners are dropped because the table
		// never changes after it is loaded.
		return false;
	}

	/**
	 * @see javax.swing.table.TableModel#removeTableModelListener(javax.swing.event.TableModelListener)
	 */
    @Override
	public void removeTableModelListener(TableModelListener l) {
		// not needed
	}

	/** getColumnTemplateData gets the domain column data for the needed domain columns.
	 * 
	 * @return a list of domain column data
	 */
	public abstract List<ColumnTemplateData> getColumnTemplateData(final List<List<java.lang.Object>> columnAllData,
			final List<String> domainColumnsNeeded);
	
	/**
     * This operation adds the column templates to the given physical table in the repository.
    */
    public abstract void addDomainColumns(final PhysicalTableInterface physicalTable, 
    		                                     final List<List<java.lang.Object>> columnValues,
    		                                     final ClinicalDataStandardInterface cssPlugIn,
    		                                     final String selectedStandard, 
    		                                     final List<String> propertyNames) throws RemoteException, ServiceException;

    /**
	* Returns the domain name for the given row.
	*/
    public abstract String getDomainName(int rowIndex);

}
