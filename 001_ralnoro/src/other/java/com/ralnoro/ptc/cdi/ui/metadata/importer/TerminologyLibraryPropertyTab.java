package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.DataTableInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.wadmin.visuals.LibraryConnectPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * The wizard page for entering library information on the import terminology process.
 */
public class TerminologyLibraryPropertyTab extends
    WsDescriptionWizardTab {

	private static final long serialVersionUID = -1918778186877240752L;

    //  Membership variables
    private LibraryConnectPanel m_libraryPanel = null;

    private SASLibrary m_library = null;

    // For importing CDISC standard tables
    private WAWizardDialog wizard = null;
    private FolderInterface tableFolder = null;
    private boolean tableExists = false;    
 
    
    private ClinicalMetadataImportInterface lastSource;
	private String lastType;
	private String lastVersion;
	private static WAdminResource Bundle = WAdminResource.getBundle(TerminologyLibraryPropertyTab.class);

	/**
	 * Constructor
	 */
	public TerminologyLibraryPropertyTab(WAWizardDialog _wizard) {
		// Call super constructor
		super();

		// Create the library panel
		m_libraryPanel = new LibraryConnectPanel("SAS");
		m_libraryPanel.setSelectionCriteria(null, "SAS");

		// set the wizard
		wizard = _wizard;		
		
		// Initialize the data
		initialize();

		// Layout the widgets
		layoutWidgets();

		// Set the description for the panel
		setDescription(Bundle.getString("TerminologyLibraryPropertyTab.desc.txt"));

	}

	/**
	 * Initialize the data for the dialog
	 */
	protected void initialize() {
		listenForDataChangesTo(m_libraryPanel);
	}

	/**
	 * Layout the widgets for the dialog
	 */
	protected void layoutWidgets() {
		// Set the new layout
		setLayout(new BorderLayout());

		// Add the library panel
		add(m_libraryPanel, BorderLayout.NORTH);
	}

    /**
     * Move the data to view
     *
     * @exception com.ralnoro.metadata.remote.MdException
     *               Metadata exception
     */
    public void moveDataToView() throws MdException {
    	
    	// The panel is refreshed only when the data standard changed, so returning to this page
    	// keeps what the user entered.
    	if ( checkDataStandardChanged()) {
    		try {
    			m_libraryPanel.moveDataToView();
    		} catch (RemoteException e) {
				MessageUtil.displayRemoteExceptionMessage(e);				
			}
    	}
    }
    
	/**
	 * Returns true on the first call and whenever the wizard's SOURCE, TYPE or VERSION differs
	 * from what this page last saw, and records the new values, so each call consumes the change.
	 */
	protected boolean checkDataStandardChanged() {
		boolean standardChanged = false;
		ClinicalMetadataImportInterface source = (ClinicalMetadataImportInterface)wizard.getWizardData("SOURCE");
		// SOURCE, TYPE and VERSION must already be set in the wizard data; a null value here
		// throws instead of counting as a change.
		if ( !source.equals(lastSource)) {
			standardChanged = true;
			lastSource = source;
		}
		
		String type = (String) wizard.getWizardData("TYPE");
		if ( !type.equals(lastType)) {
			standardChanged = true;
			lastType = type;
		}
		String version = (String) wizard.getWizardData("VERSION");
		if ( !version.equals(lastVersion)) {
			standardChanged = true;
			lastVersion = version;
		}
		
		return standardChanged;
	}


	/**
     * Transfer data to and from the dialog
     *
     * @param bSaveToModel
     *            Whether the data should be transferred to the model
     * @return Whether data transfer was successful
     * @exception com.ralnoro.metadata.remote.MdException
     *                Metadata exception
     * @exception java.rmi.RemoteException
     *                Remote exception
     */
	public boolean doDataExchange(boolean bSaveToModel)
			throws MdException,
			RemoteException {
		// Exchange data when saving, or when the data standard changed
		
		if ( (checkDataStandardChanged() && !bSaveToModel) || bSaveToModel) {
			// When loading, checkDataStandardChanged is evaluated here as well as in
			// moveDataToView, and whichever runs first consumes the change, so the other sees no
			// change.
			m_libraryPanel.doDataExchange(bSaveToModel);
		}

		if (bSaveToModel) {
			// Mark the data as saved
			setDataChanged(false);
		}

		return true;
	}

    /**
     * Check the validity of the data
     *
     * @return Whether data is valid
     */
    public boolean validateData() {
    	try {
			m_library = m_libraryPanel.getLibrary();
			// Check that they actually entered a path
			List pathList = m_library.getUsingPackages();
			if (pathList.size() == 0) {
				MessageUtil.displayMessage(Bundle.getString("TerminologyLibraryPropertyTab.pathError.txt"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			SASLibraryInterface lib = (SASLibraryInterface) Workspace
					.getWorkspace().getUserContext().getAuthServer()
					.fetch(m_library.getId() + '/' + m_library.getCMetadataType());

		    List tableList = lib.getTables();
		    // Reset on every validation so a library chosen earlier with a TERMS table does not
		    // leave the page in update mode.
		    tableExists = false;
		    setConditionState("NEXT");
		    // check for an existing TERMS table	
			if ( tableList != null && tableList.size() > 0) {
			    for ( int index = 0; index < tableList.size(); index ++) {
			    	DataTableInterface table = (DataTableInterface)tableList.get(index);
			    	// The name match ignores case, so "terms" or "Terms" also counts as an
			    	// existing terminology table.
			    	if ( "TERMS".equalsIgnoreCase(table.getName())) {
						// Remembers the folder of the matching table; onNext and
						// createFinishString read it when tableExists is true.
						tableFolder = table.getParent();
						int result = MessageUtil.displayMessage(Bundle.formatString(
								"TerminologyLibraryPropertyTab.TableExistsError.txt",
								tableFolder.getPath()) , JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
						
						tableExists = true;
						// Answering No keeps the user on this page; Yes continues in update mode
						// and sets SKIPFOLDER, which names the condition for the following step.
						if ( result == JOptionPane.NO_OPTION ) {
							return false;
						} else {
							setConditionState("SKIPFOLDER");
						}
			    	}
			    }	
			}
			
			// Could be a library exists, but the user doesn't have authorization
			// to create in it
			if ( !lib.isAuthorized("Create") ) {  
				MessageUtil.displayMessage(Bundle.getString(
						"TerminologyLibraryPropertyTab.permissionError.txt"), Bundle.getString(
						"TerminologyLibraryPropertyTab.permissionError.title.txt"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// The panel's own checks run last, after the path, table and permission checks.
			return m_libraryPanel.validateData();
    	} catch (RemoteException e) {
			MessageUtil.displayRemoteExceptionMessage(e);
		} catch (MdException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
		}
		return false;
    }

    /**
     * Update the UI components when the workspace is set or unset
     * 
     * @param bActive
     *            Whether the workspace is active
     */
    public void updateWorkspaceUIComponents(boolean bActive) {
        m_libraryPanel.updateWorkspaceUIComponents(bActive);
    }
    
    /**
     * Handle OK command
     */
    public void onParentOK() 
    {
    	super.onParentOK();
    }
    /**
     * Save information and enable the finish button.
     */
    public void onNext() {
    	super.onNext();
    	// Get the library
    	m_library = m_libraryPanel.getLibrary();
    	wizard.addWizardData("LIBRARY", m_library );
    	// Stored as the text "true" or "false", not as a Boolean.
    	wizard.addWizardData("UPDATE_EXISTING", Boolean.toString(tableExists) );
    	if ( tableExists) {
    		// If reading the folder fails, the error is shown and TERM_FOLDER is still stored, as
    		// null.
    		SimpleObject obj = null;
    		try {
    			obj = new SimpleObjectImpl(
    					tableFolder.getDescription(), tableFolder.getIdentifier(),
    					"Tree", tableFolder.getType());
    		} catch ( RemoteException e) {
    			MessageUtil.displayRemoteExceptionMessage(e);
    		} catch ( ServiceException ex ) { 
    			MessageUtil.displayServiceExceptionMessage(ex);
    		}
    		wizard.addWizardData("TERM_FOLDER", obj);
    	}
    }
    
    /**
     * Expects validateData or onNext to have set m_library; a remote failure is shown and null is
     * returned.
     */
    public String createFinishString() {
        String result = null;
            try {
                 result =  "Terminology Library: "
                    + m_library.getName(); 
                 if ( tableExists) {
                     // Example: "Terminology Library: LIB (Update Metadata) ", a line break,
                     // "Folder: " and the folder path.
                     result = result + " (Update Metadata) " + System.getProperty("line.separator")+ "Folder: " + tableFolder.getPath();
                 }
                 result = result + System.getProperty("line.separator");
            } catch (RemoteException ex) {
                MessageUtil.displayRemoteExceptionMessage(ex);
            }
        return result;
    }
}
