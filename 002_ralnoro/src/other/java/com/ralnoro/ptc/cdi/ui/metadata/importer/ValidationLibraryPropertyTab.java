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

/**
 * This class allows the user to select a library to write the generated
 * metadata to. Its validation displays a warning message when the selected
 * library cannot be used.
 * 
 */
public class ValidationLibraryPropertyTab extends WsDescriptionWizardTab
{
	/**
	 * Each of the source, type and version being checked must be non-null in the wizard data, or
	 * the equals calls throw; every differing value is recorded, so all three are checked even
	 * after the first change.
	 */
	private static final long serialVersionUID = -1918778186877240752L;
	/**
	 * Library connect panel.
	 */
	private LibraryConnectPanel m_libraryPanel;
	/**
	 * The selected library.
	 */
	private SASLibrary m_library = null;

	private MetadataImportWizard wizard;
	private ClinicalMetadataImportInterface lastSource;
	private String lastType;
	private String lastVersion;

	private static WAdminResource Bundle = WAdminResource.getBundle(ValidationLibraryPropertyTab.class);
	
	
	/**
	 * Constructs a library property tab for selecting the library.
	 * 
	 * @param wizard
	 *            the wizard that contains this tab.
	 */
	public ValidationLibraryPropertyTab(MetadataImportWizard wizard) {
		m_libraryPanel = new LibraryConnectPanel("SAS");
		m_libraryPanel.setSelectionCriteria(null, "SAS");
		this.wizard = wizard;
		initialize();
		layoutWidgets();
		setDescription(Bundle.getString("ValidationLibraryPropertyTab.desc.txt"));
	}

	/**
	 * Initialize data components.
	 */
	@Override
	protected void initialize() {
		super.listenForDataChangesTo(m_libraryPanel);
	}

	/**
	 * Layout the GUI widgets.
	 */
	@Override
	protected void layoutWidgets() {
		setLayout(new BorderLayout());
		add(m_libraryPanel, BorderLayout.NORTH);
	}
	
	// checks to see is the standard has changed in the wizard from the last time
    // we checked it
    protected boolean checkDataStandardChanged()
    {
        boolean standardChanged = false;
        ClinicalMetadataImportInterface source = (ClinicalMetadataImportInterface)wizard.getWizardData("SOURCE");
        if (!source.equals(lastSource))
        {
           standardChanged = true;
           lastSource = source;
        }
        String type = (String)wizard.getWizardData("TYPE");
        if (!type.equals(lastType))
        {
        	standardChanged = true;
        	lastType = type;
        }
        String version = (String)wizard.getWizardData("VERSION");
        if (!version.equals(lastVersion))
        {
        	standardChanged = true;
        	lastVersion = version;
        }
        
        return standardChanged;
    }

	/**
	 * When the page is shown to the user, we must move data in the model to the
	 * view.
	 */
	public void moveDataToView() throws MdException {
		if (checkDataStandardChanged()) {
			try {
				m_libraryPanel.doDataExchange(false);
				m_libraryPanel.moveDataToView();
			} catch (RemoteException e) {
				MessageUtil.displayRemoteExceptionMessage(e);
			}
		}
	}

	/**
	 * Exchanges data between the view and the model.
	 */
	public boolean doDataExchange(boolean saveToModel) throws MdException,
			RemoteException {

		// Loading into the panel happens only when the standard changed, while saving always
		// happens; this is the same as checkDataStandardChanged() || saveToModel, except that the
		// check runs, and updates the last seen values, only when loading.
		if (checkDataStandardChanged() && !saveToModel || saveToModel)
		{
			m_libraryPanel.doDataExchange(saveToModel);
			if (!saveToModel)
				m_libraryPanel.moveDataToView();
		}

		if (saveToModel) {
			setDataChanged(false);
		}

		return true;
	}

	/*
	 * Override the super class's method to do our validation logic.
	 */
	@Override
	public boolean validateData() {
		String type = (String) wizard.getWizardData("TYPE");
		try {
			m_library = m_libraryPanel.getLibrary();
			// Test if the SASLibrary has no path, if so return false.
			if (m_library.getUsingPackages().isEmpty()) {
				MessageUtil.displayMessage(
						Bundle.getString("ValidationLibraryPropertyTab.pathError.txt"),
						0);
				return false;
			}
			// Check if the library is already used in a transformation.
			List<TransformationActivity> spectargettrans = m_library
					.getAssociatedObjects("SpecTargetTransformations");
			// A library is in use when a "Validation" transformation linked to it has at least one
			// job; the first job's name goes into the message.
			for (TransformationActivity ta : spectargettrans) {
				if (ta.getName().equals("Validation")) {
					List<Job> jobs = ta.getJobs();
					if (!jobs.isEmpty()) {
						Job job = (Job) jobs.get(0);
						String jobName = job.getName();
						String msg = Bundle.formatString("ValidationLibraryPropertyTab.libraryInUseError.txt",
								jobName);
						MessageUtil.displayMessage(msg, 0);
						return false;
					}
				}
			}
			// Check if the user has permission to create metadata in the
			// folder.
			SASLibraryInterface lib = (SASLibraryInterface) Workspace
					.getWorkspace()
					.getUserContext()
					.getAuthServer()
					.fetch(m_library.getId() + '/'
							+ m_library.getCMetadataType());
			if (!lib.isAuthorized("Create")) {
				MessageUtil.displayMessage(
						Bundle.getString("ValidationLibraryPropertyTab.permissionError.txt"),
						Bundle.getString("ValidationLibraryPropertyTab.permissionError.title.txt"),
						0);
				return false;
			}

			// Let the library panel validate too.
			boolean ret = m_libraryPanel.validateData();
			if (ret) {
				ClinicalMetadataImportInterface selected = (ClinicalMetadataImportInterface) wizard
						.getWizardData("SOURCE");
				String version = (String) wizard.getWizardData("VERSION");
				// The condition state picks the next wizard step by whether the standard uses
				// column groups, with separate states for SDTM and ADaM; any other type leaves the
				// state unchanged.
				if (!selected.usesColumnGroups(type, version)) {
					if ("CDISC-SDTM".equals(type))
						setConditionState("SKIPMODEL");
					else if ("CDISC-ADAM".equals(type))
						setConditionState("SKIPMODEL-ADAM");
					return ret;
				} else {
					if ("CDISC-SDTM".equals(type))
						setConditionState("NEXT");
					else if ("CDISC-ADAM".equals(type))
						setConditionState("NEXT-ADAM");
					return ret;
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
		// Reached only after an exception has been shown to the user.
		return false;
	}

	public void updateWorkspaceUIComponents(boolean active) {
		m_libraryPanel.updateWorkspaceUIComponents(active);
	}

	public void onParentOK() {
		super.onParentOK();
	}

	@Override
	public void onNext() {
		super.onNext();
		// The library is read again here so the wizard data holds the panel's current choice.
		m_library = m_libraryPanel.getLibrary();
		wizard.addWizardData("LIBRARY", m_library);
	}

	public String createFinishString() {
		String result = null;
		try {
			result = "Validation Library: " + m_library.getName()
					+ System.getProperty("line.separator");
		} catch (RemoteException re) {
			Workspace.getDefaultLogger().debug(
					"Exception retrieving library name", re);
		}
		// The result is null when the library name could not be fetched.
		return result;
	}

}
