package com.ralnoro.ptc.cdi.admin.term.ui;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;
import com.ralnoro.wadmin.visuals.LibraryConnectPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.util.List;

/**
 * This wizard page allows a library to be selected.
 */
public class AddTerminologySetSourceLibraryWizardPage extends CDIWizardPage {

	private LibraryConnectPanel m_libraryPanel;

	private WAWizardDialog wizard;

	private SASLibrary m_library = null;

	/**
	 * Constructor.
	 * 
	 * @param wizard
	 *            owning wizard
	 */
	public AddTerminologySetSourceLibraryWizardPage(
			CDIWizard wizard) {
		super(wizard);
		// Both arguments to the panel and its selection criteria are the same engine name, so only
		// libraries of that kind are offered.
		m_libraryPanel = new LibraryConnectPanel("SAS");
		m_libraryPanel.setSelectionCriteria(null, "SAS");

		this.wizard = wizard;

		initialize();
		layoutWidgets();

		setDescription("Select a library that contains terminology data");
	}

	protected void initialize() {
		// Registers the panel so edits in it mark this page as changed; it must run after the
		// panel is built in the constructor.
		super.listenForDataChangesTo(m_libraryPanel);
	}

	/**
     * Render components.
     */
    protected void layoutWidgets() {        
        setLayout(new BorderLayout());
        add(m_libraryPanel, BorderLayout.NORTH);       
    }

	/** 
	 * Display data on screen.
	 * 
	 * @throws MdException
	 */
	public void moveDataToView() throws MdException {
		try {
			m_libraryPanel.moveDataToView();
		} catch (RemoteException e) {
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	
	/**
	 * Do the data exchange
	 * 
	 * @param bSaveToModel
	 *            direction of the data exchange (true = save user edits to the model)
	 * @throws MdException
	 *             metadata exception
	 * @throws RemoteException
	 *             remoting exception
	 */
	public boolean doDataExchange(boolean bSaveToModel) throws MdException,
			RemoteException {
		m_libraryPanel.doDataExchange(bSaveToModel);
		if (bSaveToModel) {
			// Only a save clears the changed flag; loading data into the view leaves it as it was.
			this.setDataChanged(false);
		}
		return true;

	}

	/**
	 * Validate the page.
	 * 
	 * @return whether or not the page is valid
	 */
	public boolean validateData() {
		try {
			// A library with no using packages has no path, so it is rejected before the panel's
			// own validation runs.
			List pathList = m_libraryPanel.getLibrary().getUsingPackages();
			if (pathList.size() == 0) {
				MessageUtil
						.displayMessage(
								"The selected library does not have a path defined.",
								0);
				return false;
			} else {
				return m_libraryPanel.validateData();	
			}
		} catch (RemoteException e) {
			MessageUtil.displayRemoteExceptionMessage(e);
		}catch (MdException e){
			MessageUtil.displayMessage(e.getLocalizedMessage());
		}
		
		// Reached only when a remote or metadata exception was shown, so a failed lookup always
		// leaves the page invalid.
		return false;
	}

	/**
	 * update user interface
	 * 
	 * @param bActive
	 */
	public void updateWorkspaceUIComponents(boolean bActive) {
		m_libraryPanel.updateWorkspaceUIComponents(bActive);
	}

	
	public void onNext(){
		super.onNext();
		// The library is read after the superclass step and published under the "LIBRARY" key for
		// later pages to use.
		m_library = m_libraryPanel.getLibrary();
		wizard.addWizardData("LIBRARY", m_library);
	}
	
	@Override
	public void addComponents() {

	}

	   public SASLibrary getLibrary(){
	    	return m_libraryPanel.getLibrary();	    			
	    }
	

}
