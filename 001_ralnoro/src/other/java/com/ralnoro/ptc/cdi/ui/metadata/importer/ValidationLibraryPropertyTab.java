package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.wadmin.visuals.LibraryConnectPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * The wizard page for entering the validation library on the metadata import process.
 */
public class ValidationLibraryPropertyTab extends
    WsDescriptionWizardTab {

	private static final long serialVersionUID = -1918778186877240752L;

    //  Membership variables
    private LibraryConnectPanel m_libraryPanel;

    private SASLibrary m_library = null;

    
    private MetadataImportWizard wizard;
    
    private ClinicalMetadataImportInterface lastSource;
	private String lastType;
	private String lastVersion;
	
	private static WAdminResource Bundle = WAdminResource.getBundle(ValidationLibraryPropertyTab.class);

	/**
	 * Constructor
	 */
	public ValidationLibraryPropertyTab(MetadataImportWizard _wizard) {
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
		setDescription(Bundle.getString("ValidationLibraryPropertyTab.desc.txt"));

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
	 * Same rule as in the terminology page: true on the first call and whenever SOURCE, TYPE or
	 * VERSION changes, and the new values are recorded.
	 */
	protected boolean checkDataStandardChanged() {
		boolean standardChanged = false;
		ClinicalMetadataImportInterface source = (ClinicalMetadataImportInterface)wizard.getWizardData("SOURCE");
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
     * Move the data to view
     *
     * @exception com.ralnoro.metadata.remote.MdException
     *               Metadata exception
     */
    public void moveDataToView() throws MdException {
    	
    	// The panel is refreshed only when the data standard changed, which keeps the user's
    	// entries on return to this page.
    	if ( checkDataStandardChanged()) {
    		try {
    			m_libraryPanel.doDataExchange(false);
    			m_libraryPanel.moveDataToView();
    		} catch (RemoteException e) {
				MessageUtil.displayRemoteExceptionMessage(e);				
			}
    	}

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
			// When loading, the change check shares its state with moveDataToView, so the
			// first of the two calls both loads and refreshes the panel.
			m_libraryPanel.doDataExchange(bSaveToModel);
			if (!bSaveToModel) {
				m_libraryPanel.moveDataToView();
			}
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
    	
    	// TYPE is read before the try block because it decides the condition state at the end.
    	String type = (String) wizard.getWizardData("TYPE");
    	try {
			m_library = m_libraryPanel.getLibrary();
			// Check that they actually entered a path
			List pathList = m_library.getUsingPackages();
			if (pathList.isEmpty()) {
				MessageUtil.displayMessage(Bundle.getString("ValidationLibraryPropertyTab.pathError.txt"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// check if library is in use, ie by transformation "Validation".
			
			// use the specialized library type to get the "SpecTargetTransformations" of the library
			List<TransformationActivity> spectargettrans = (List<TransformationActivity>) 
			    m_library.getAssociatedObjects("SpecTargetTransformations");
			for (TransformationActivity ta : spectargettrans) {
			    // The name match is exact and case sensitive.
			    if( ta.getName().equals("Validation")) {
			        List jobs = ta.getJobs();
			        if ( !jobs.isEmpty()) {
			            // Report the first job which is using the validation library.
			            Job job = (Job)jobs.get(0);
			            String jobName = job.getName();
			            String msg = Bundle.formatString("ValidationLibraryPropertyTab.libraryInUseError.txt",jobName);
			            MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
			            return false;			            
			        }
			    }
			}
			
			
			// Could be a library exists, but the user doesn't have authorization
			// to create in it
			SASLibraryInterface lib = (SASLibraryInterface) Workspace
					.getWorkspace().getUserContext().getAuthServer()
					.fetch(m_library.getId() + '/' + m_library.getCMetadataType());	
	
			if ( !lib.isAuthorized("Create") ) {  
				MessageUtil.displayMessage(Bundle.getString(
						"ValidationLibraryPropertyTab.permissionError.txt"), Bundle.getString(
						"ValidationLibraryPropertyTab.permissionError.title.txt"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			boolean ret = m_libraryPanel.validateData();
			// The condition state is set only when the panel's own checks pass; a TYPE other than
			// CDISC-SDTM or CDISC-ADAM leaves it as it was.
			if (ret) {
			    ClinicalMetadataImportInterface selected = (ClinicalMetadataImportInterface)wizard.getWizardData("SOURCE");
			    String version = (String) wizard.getWizardData("VERSION");
			    boolean usesColumnGroups = selected.usesColumnGroups(type, version);
			    // Without column groups, the SKIPMODEL states are set, which name the conditions
			    // for the following step.
			    if ( !usesColumnGroups ) {
				if ( "CDISC-SDTM".equals(type) ) {
				    setConditionState("SKIPMODEL");
				} else if ( "CDISC-ADAM".equals(type)) {
				    setConditionState("SKIPMODEL-ADAM"); 
				    }
				}
			else {
			    if ( "CDISC-SDTM".equals(type) ) {
				setConditionState("NEXT");
			    } else if ( "CDISC-ADAM".equals(type)) {
				setConditionState("NEXT-ADAM");
			    } 
			}
		}

			return ret;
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
    }
    
    public String createFinishString() {
        String result = null;
        try {
            result =  "Validation Library: "
                    + m_library.getName() + System.getProperty("line.separator");
        } catch (RemoteException re) {
            // A failure is only logged at debug level, and null is returned as the finish string.
            Workspace.getDefaultLogger().debug("Exception retrieving library name",re);
        }
        return result;
    }
}
