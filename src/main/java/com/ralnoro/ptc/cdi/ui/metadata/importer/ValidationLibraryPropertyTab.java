/*
 * Wizard page that embeds a library chooser restricted to SAS libraries and hands the chosen
 * library to the wizard under "LIBRARY". The chooser reloads only when the "SOURCE", "TYPE" or
 * "VERSION" values in the wizard data differ from those seen last time. Validation checks that the
 * library has using packages, that the user holds "Create" permission on it as fetched from the
 * workspace's auth server, and that the panel's own checks pass. When the source reports that the
 * chosen type and version use no column groups, the page sets the condition state "SKIPMODEL" for
 * the wizard to act on.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.wadmin.visuals.LibraryConnectPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * This class is used to present the users list of meta libraries to choose from
 * @see MetadataImportWizard
 */
public class ValidationLibraryPropertyTab extends WsDescriptionWizardTab {
	
	private static final long serialVersionUID = -1918778186877240752L;
	private LibraryConnectPanel m_libraryPanel;
	private WAWizardDialog wizard;

	/**
	 * Set by validateData and onNext, and read by createFinishString, so the summary shows the
	 * library last validated or stored.
	 */
	private SASLibrary m_library = null;
	
	/**
	 * The last seen source, type and version; all start null, so the first comparison always
	 * reports a change.
	 */
	private ClinicalMetadataImportInterface lastSource;
	private String lastType;
	private String lastVersion;
	
	/**
	 * Creates a new instance of ValidationLibraryPropertyTab
	 */
	public ValidationLibraryPropertyTab(WAWizardDialog wizard) {
		//  Make the default library type be SAS
		m_libraryPanel = new LibraryConnectPanel("SAS");
		m_libraryPanel.setSelectionCriteria(null, "SAS");
		this.wizard = wizard;
		initialize();
		layoutWidgets();
		setDescription(Bundle.getString("ValidationLibraryPropertyTab.desc.txt")); //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.workspace.WsDescriptionWizardTab#initialize()
	 */
	protected void initialize() {
		// Registers the panel with the base class's change tracking; the save path clears the flag
		// through setDataChanged(false).
		super.listenForDataChangesTo(m_libraryPanel);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.workspace.WsDescriptionWizardTab#layoutWidgets()
	 */
	protected void layoutWidgets() {
		setLayout(new BorderLayout());
		add(m_libraryPanel, BorderLayout.NORTH);
	}
	
	
	/**
	 * Every value that differs is recorded before returning, so one call uses up the change: with
	 * source, type and version unchanged since the previous call it returns false. "SOURCE",
	 * "TYPE" and "VERSION" must all be set, since equals is called on each.
	 */
	protected boolean checkDataStandardChanged() {
		boolean standardChanged = false;
		ClinicalMetadataImportInterface source = (ClinicalMetadataImportInterface)wizard.getWizardData("SOURCE");
		if (!source.equals(lastSource)) {
			standardChanged = true;
			lastSource = source;
		}
		String type = (String)wizard.getWizardData("TYPE");
		if (!type.equals(lastType)) {
			standardChanged = true;
			lastType = type;
		}
		String version = (String)wizard.getWizardData("VERSION");
		if (!version.equals(lastVersion)) {
			standardChanged = true;
			lastVersion = version;
		}
		return standardChanged;
	}
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.workspace.WsDescriptionWizardTab#moveDataToView()
	 */
	public void moveDataToView() throws MdException {
		// Reloads the panel only after an upstream choice changed, so the user's library selection
		// survives moving back and forth.
		if(checkDataStandardChanged()) {

			try {
				m_libraryPanel.doDataExchange(false);
				m_libraryPanel.moveDataToView();
			} catch (RemoteException e) {
				// Remote failures are shown to the user and not thrown further, so the page still
				// appears.
				MessageUtil.displayRemoteExceptionMessage(e);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.workspace.WsWizardTab#doDataExchange(boolean)
	 */
	public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
		// Loading into the view happens only after an upstream change; saving always goes through.
		// The change check shares its state with moveDataToView, so whichever runs first both
		// loads and refreshes the panel.
		if ((checkDataStandardChanged() && !bSaveToModel) || (bSaveToModel)) {
			m_libraryPanel.doDataExchange(bSaveToModel);
			if (!bSaveToModel) {
				m_libraryPanel.moveDataToView();
			}
		}
		// Only a save clears the dirty flag; a load leaves it as it was.
		if(bSaveToModel)
			setDataChanged(false);
		return true;
	}

	public boolean validateData() {
		try {
			m_library = m_libraryPanel.getLibrary();
			List pathList = m_library.getUsingPackages();
			// A library with no using packages has no valid path and is rejected before any server
			// lookup.
			if (pathList.size() == 0) {
				//path is not valid
				MessageUtil.displayMessage(Bundle.getString("ValidationLibraryPropertyTab.pathError.txt"), JOptionPane.ERROR_MESSAGE);  //$NON-NLS-1$
				return false;
			}
			// The lookup key is the library id, a '/', then its metadata type.
			SASLibraryInterface lib = (SASLibraryInterface)Workspace.getWorkspace().getUserContext().getAuthServer().fetch(m_library.getId() + '/' + m_library.getCMetadataType());
			if (!lib.isAuthorized("Create")) { //$NON-NLS-1$
				MessageUtil.displayMessage(Bundle.getString("ValidationLibraryPropertyTab.permissionError.txt"), Bundle.getString("ValidationLibraryPropertyTab.permissionError.title.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}
			boolean ret = m_libraryPanel.validateData();
			if (ret) {
				ClinicalMetadataImportInterface selected = (ClinicalMetadataImportInterface)wizard.getWizardData("SOURCE");
				String type = (String)wizard.getWizardData("TYPE");
				String version = (String)wizard.getWizardData("VERSION");
				// Both branches return ret; the only difference is that "SKIPMODEL" is set when
				// the source reports no column groups for this type and version.
				if (!selected.usesColumnGroups(type, version)) {
					this.setConditionState("SKIPMODEL");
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
		return false;
	}

	public void updateWorkspaceUIComponents(boolean bActive) {
		m_libraryPanel.updateWorkspaceUIComponents(bActive);
	}

	public void onParentOK() {
		super.onParentOK();
	}

	public void onNext() {
		super.onNext();
		// The library is read from the panel again on leaving the page, so "LIBRARY" holds the
		// current choice.
		m_library = m_libraryPanel.getLibrary();
		wizard.addWizardData("LIBRARY", m_library);
	}
	
	public String createFinishString() {
		String result = null;
		try {
			// Returns null if the name lookup fails remotely, after the error is shown.
			result = "Validation Library: " + m_library.getName() + System.getProperty("line.separator");
		} catch (RemoteException ex) {
			MessageUtil.displayRemoteExceptionMessage(ex);
		}
		return result;
	}
	

	private static WAdminResource Bundle = WAdminResource.getBundle(ValidationLibraryPropertyTab.class);

}
