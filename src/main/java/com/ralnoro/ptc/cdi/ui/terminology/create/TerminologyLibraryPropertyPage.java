/*
 * Wizard page where the user picks a SAS library for a terminology import, checks it and hands it
 * to the owner wizard. The library panel is reloaded from the model only when the wizard's
 * standard version differs from the one last seen, which lastVersion tracks. validateData fetches
 * the library's metadata, asks before reusing a table named like the wizard's dataset, and
 * requires Create permission. It records tableExists and tableFolder, which onNext and
 * createFinishString later read.
 */
package com.ralnoro.ptc.cdi.ui.terminology.create;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.wadmin.visuals.LibraryConnectPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JOptionPane;

public class TerminologyLibraryPropertyPage extends CDISimpleWizardPage {
	private static final long serialVersionUID = -1918778186877240752L;

	/**
	 * Last library read from the panel; set by validateData and onNext, read by
	 * createFinishString.
	 */
	private SASLibrary m_library = null;
	/**
	 * Parent folder of a table matching the dataset name; only read when tableExists is true.
	 */
	private FolderInterface tableFolder = null;
	private boolean tableExists = false;
	private LibraryConnectPanel m_libraryPanel;
	private TerminologyImportWizard wizard;
	/**
	 * Starts null, so the first standard-version check always reports a change.
	 */
	private String lastVersion;
	
	private static final String LINE_SEP = System.getProperty("line.separator");
	
	private static WAdminResource Bundle = WAdminResource.getBundle(TerminologyLibraryPropertyPage.class);
	private static final String PATH_ERROR_TEXT = Bundle.getString("TerminologyLibraryPropertyPage.pathError.txt");
	private static final String PERMISSION_ERROR = Bundle.getString("TerminologyLibraryPropertyPage.permissionError.txt");
	private static final String PERMISSION_ERROR_TITLE = Bundle.getString("TerminologyLibraryPropertyPage.permissionError.title.txt");
	/**
	 * A bundle key rather than text: it is formatted with the folder path when shown, unlike the
	 * strings above, which are resolved once at class load.
	 */
	private static final String TABLE_EXISTS_ERROR = "TerminologyLibraryPropertyPage.TableExistsError.txt";

	/**
	 * Constructs the library property page.
	 * 
	 * @param wizard
	 *            The owner wizard.
	 * 
	 * @param pageDescription
	 *            The page description.
	 */
	public TerminologyLibraryPropertyPage(
		TerminologyImportWizard wizard,
		String pageDescription) {
		super(wizard);

		// Set page text.
		this.setDescription(pageDescription);
		this.wizard = wizard;

		// Initialize the library connect panel with SAS as the engine type, and a
		// selection criteria with no server.
		m_libraryPanel = new LibraryConnectPanel("SAS");
		m_libraryPanel.setSelectionCriteria(null, "SAS");

		initialize();
		layoutWidgets();
	}

	// ----------------------------------------------------------------------
	// Initialization and layout
	// ----------------------------------------------------------------------
	protected void initialize() {
		super.listenForDataChangesTo(m_libraryPanel);
	}
	
	protected void layoutWidgets() {
		this.setLayout(new BorderLayout());
		this.add(m_libraryPanel, BorderLayout.NORTH);
	}
	// ----------------------------------------------------------------------
	// Data Exchange
	// ----------------------------------------------------------------------
	public void addComponents() {}
	
	public void moveDataToView() throws MdException {
	
		// Move from the model to the GUI when the standard version changed
		if (checkDataStandardChanged()) {
			try {
				m_libraryPanel.moveDataToView();
			} catch (RemoteException e) {
				MessageUtil.displayRemoteExceptionMessage(e);
			}
		}
	}

	/**
	 * checks if the data in the model has changed
	 * 
	 * @return true if data changed
	 */
	protected boolean checkDataStandardChanged() {
		// Has a side effect: it stores the version it sees, so asking twice in a row with the same
		// version gives true and then false.
		boolean standardChanged = false;
		String version = wizard.getStandardData().getStandardVersion();
		if (!version.equals(lastVersion)) {
			standardChanged = true;
			lastVersion = version;
		}
		return standardChanged;
	}


	public boolean doDataExchange(boolean bSaveToModel)
		throws MdException, RemoteException {
		// Reduces to saving, or loading after a version change. The check runs first even when
		// saving, so a save also records the current version and a later load with that version
		// will not refresh the panel.
		if ((checkDataStandardChanged() && !bSaveToModel) || bSaveToModel) {
			m_libraryPanel.doDataExchange(bSaveToModel);
		}
		// If we are saving to the model, then set the data changed flag to
		// false.
		if (bSaveToModel) {
			this.setDataChanged(false);
		}

		return true;
	}

	// ----------------------------------------------------------------------
	// Validate data
	// ----------------------------------------------------------------------

	public boolean validateData() {
		try {
			m_library = m_libraryPanel.getLibrary();
			
			// An empty package list means no path was set, so the page reports an error and stays
			// put.
			if ( m_library.getUsingPackages().isEmpty() ){
				MessageUtil.displayMessage(PATH_ERROR_TEXT, JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// Look for an existing table with the dataset name
			SASLibraryInterface lib = (SASLibraryInterface) Workspace.getWorkspace().
					getUserContext().getAuthServer().
					fetch(m_library.getId() + '/' + m_library.getCMetadataType());
			
			// The library was fetched from the server by its id and metadata type joined with a
			// slash.
			List<MetadataInterface> tableList = lib.getTables();
			// Reset on each validation so an earlier match does not carry over.
			tableExists = false;
			if (tableList != null && tableList.size() > 0) {
				String datasetName = wizard.getDatasetName();
				for (MetadataInterface table : tableList) {
					// The match ignores case, and the loop keeps going after a Yes, so each
					// matching table prompts in turn and tableFolder ends as the last one
					// accepted.
					if (datasetName.equalsIgnoreCase(table.getName())) {
						tableFolder = table.getParent();
						int result = 
							MessageUtil.displayMessage(
								Bundle.formatString(TABLE_EXISTS_ERROR, tableFolder.getPath()),
								JOptionPane.WARNING_MESSAGE,
								JOptionPane.YES_NO_OPTION); 
						
						// Set before the user's answer is checked, so a refusal still
						// leaves tableExists true while the page stays put.
						tableExists = true;					
						if (result == JOptionPane.NO_OPTION) {
								return false;
							}
					}
				}				
			}
			
			// Checked after the table prompt, so the user may answer that prompt and still be
			// refused here.
			if (!lib.isAuthorized("Create")) {
				MessageUtil.displayMessage(
					PERMISSION_ERROR, 
					PERMISSION_ERROR_TITLE, 
					JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// Only when every check above passes does the panel's own validation decide the
			// result.
			return m_libraryPanel.validateData();
		} catch (RemoteException e) {
			MessageUtil.displayRemoteExceptionMessage(e);
		} catch (MdException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
		}

		// Reached only after one of the caught exceptions, whose message has already been shown.
		return false;

	}

	public void updateWorkspaceUIComponents(boolean bActive) {

		m_libraryPanel.updateWorkspaceUIComponents(bActive);

	}


	//-------------------------------------------------------------------------
	// Link to Owner Wizard
	//-------------------------------------------------------------------------

	public void onParentOK() {
		super.onParentOK();
	}

	public void onNext() {
		super.onNext();
		
		// Reads the library again from the panel rather than reusing the copy from validateData.
		m_library = m_libraryPanel.getLibrary();
		wizard.setLibrary(m_library);
		wizard.setUpdateExistingTable(tableExists);
		if (tableExists) {
			// If building the folder object fails, obj stays null and is still passed to the
			// wizard below.
			SimpleObject obj = null;
			try {
				obj = 
					new SimpleObjectImpl(
						tableFolder.getDescription(), 
						tableFolder.getIdentifier(),
						"Tree", 
						tableFolder.getType());
			
			}
			catch (RemoteException e) {
				MessageUtil.displayRemoteExceptionMessage(e);				
			} 
			catch (ServiceException e) {
				MessageUtil.displayServiceExceptionMessage(e);				
			}
			wizard.setTermFolder(obj);
		}
	}
	
	public String createFinishString() {
		// The label padding lines up with the other pages' summary labels. Example: "Library
		// : LIB (Update Metadata) " then a new line with "Folder       : " and the folder path.
		StringBuilder result = new StringBuilder("Library      : ");
		try {
			result.append(m_library.getName());
			if (tableExists) {
				result.append(" (Update Metadata) " + LINE_SEP + "Folder       : ");
				result.append(tableFolder.getPath());
			}
			result.append(LINE_SEP);		
		} catch (RemoteException ex) {
			MessageUtil.displayRemoteExceptionMessage(ex);
		}
		return result.toString();
	}
}
