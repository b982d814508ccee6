package com.ralnoro.ptc.cdi.ui.metadata.importer.plugins;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.MetadataImportWizard;
import com.ralnoro.ptc.cdi.ui.metadata.importer.data.DomainTemplateData;
import com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit.ToolkitMetadataAccess;
import com.ralnoro.ptc.cdi.ui.metadata.refresh.MetadataRefreshWizard;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * A read-only table model of domain templates from a particular source, able to create
 * and refresh metadata objects for them.
 */
public abstract class DomainTemplateAdapter extends ToolkitMetadataAccess implements TableModel {
    /**
     * Constructor.
     * @param appServer        
     * The WsAppServer object created during login.
     */
    protected DomainTemplateAdapter(WsAppServer appServer) {
        // Subclasses get repository and query access through the ToolkitMetadataAccess superclass,
        // which holds this app server.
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
		// Every cell is read-only, which is why setValueAt below does nothing and listeners are
		// not stored.
		return false;
	}

	/**
	 * @see javax.swing.table.TableModel#removeTableModelListener(javax.swing.event.TableModelListener)
	 */
    @Override
	public void removeTableModelListener(TableModelListener l) {
		// not needed
	}

	/**
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
    @Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// not needed - must override if setting values
	}
    
    /**
     * This operation adds the domain templates and their columns
     * to the metadata repository.
     *
     * @param importPlugin ClinicalMetadataImportInterface
     * @param dTm WriteMetadata
     * @param appServer RepositoryInterface
     * @param css ClinicalDataStandardInterface
     * @param standardName  Standard name
     * @param version Standard version
     * @param selectedLibrary Directory in which to add domain tables
     * @throws MdException
     * @throws RemoteException
     * @throws ServiceException
     */
    public abstract void addDomainTemplates(final ClinicalMetadataImportInterface importPlugin, final MetadataImportWizard.WriteMetadata dTm, RepositoryInterface appServer,
            final ClinicalDataStandardInterface css, final String standardName, final String version, final FolderInterface selectedLibrary)  throws MdException, RemoteException, ServiceException;
    
	/**
	 * This refreshes the selected domains for RefreshMetadata.
	 *
	 * @param importPlugin ClinicalMetadataImportInterface
	 * @param dTm RefreshMetadata
	 * @param selectedDomains The domains that need to be refreshed.
	 * @param cssPlugIn ClinicalDataStandardInterface
	 * @param selectedLibraryName selected library name
	 * @param selectedStandard standard name
	 * @param selectedVersion version
	 */
	public abstract void refreshDomainTemplates(final ClinicalMetadataImportInterface importPlugin, final MetadataRefreshWizard.RefreshMetadata dTm, final List<String> selectedDomains,
		final ClinicalDataStandardInterface cssPlugIn, final String selectedLibraryName, final String selectedStandard, final String selectedVersion) throws RemoteException, ServiceException;

	/**
	 * This operation re-adds the selected domain templates to the repository.
	 * 
	 * @param importPlugin ClinicalMetadataImportInterface
	 * @param dTm RefreshMetadata
	 * @param appServer RepositoryInterface
	 * @param selectedDomains The domains that need to be refreshed.
	 * @param css ClinicalDataStandardInterface
	 * @param selectedStandard standard name
	 * @param selectedVersion version
	 * @param selectedFolder selected folder
	 */
	public abstract void reAddDomainTemplates(final ClinicalMetadataImportInterface importPlugin, final MetadataRefreshWizard.RefreshMetadata dTm, final RepositoryInterface appServer, 
			final List<String> selectedDomains,
			final ClinicalDataStandardInterface css, final String selectedStandard, final String selectedVersion, final FolderInterface selectedFolder)
			throws RemoteException, ServiceException; 

	/**
	* This operation returns the domain template data of the source.
	*
	* @return a list of domain template data
	*/
	public abstract List<DomainTemplateData> getDomainTemplateData();

}
