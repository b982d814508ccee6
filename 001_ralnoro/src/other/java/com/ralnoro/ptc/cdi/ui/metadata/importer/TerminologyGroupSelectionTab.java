/*
 * A wizard tab that wraps an ObjectSelectorPanel in which the user picks the destination folder
 * for terminology. Loading, validation and saving are handed to that panel. On Next the chosen
 * object is stored under "TERM_FOLDER" in the owning wizard's data. createFinishString then
 * fetches that object from the server to show its path, so it reads the folder field that only
 * onNext sets.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

/**
 * This is a wizard tab that allows the user to select a destination folder for terminology.
 */
public class TerminologyGroupSelectionTab extends WsDescriptionWizardTab {

    private static final long serialVersionUID = -1918778186877240752L;

    private static WAdminResource Bundle = WAdminResource
            .getBundle(TerminologyGroupSelectionTab.class);

	private SimpleObject folder;
	ObjectSelectorPanel m_groupPanel;
	WAWizardDialog wizard;

	/**
	 * User must specify the destination for the object.
	 * 
	 * @param wizard
	 */
	public TerminologyGroupSelectionTab(WAWizardDialog wizard) {
		super();
		m_groupPanel = new ObjectSelectorPanel(Workspace.getWorkspace()
				.getUserContext(), 0);
		this.wizard = wizard;
		initialize();
		layoutWidgets();
		setDescription(Bundle
				.getString("TerminologyGroupSelectionTab.desc.txt"));
	}

	@Override
	protected void initialize() {
		super.listenForDataChangesTo(m_groupPanel);
	}

	@Override
	protected void layoutWidgets() {
		this.setLayout(new BorderLayout());
		this.add(m_groupPanel, BorderLayout.NORTH);
	}

	@Override
	public void moveDataToView() throws MdException {
		try {
			m_groupPanel.moveDataToView();
		} catch (RemoteException e) {
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	public boolean doDataExchange(boolean bSaveToModel) throws MdException,
			RemoteException {
		m_groupPanel.doDataExchange(bSaveToModel);
		// After saving to the model, the changed flag is cleared so the saved state counts as
		// unchanged.
		if (bSaveToModel) {
			setDataChanged(false);
		}
		return true;
	}

	@Override
	public boolean validateData() {
		return m_groupPanel.validateData();
	}

	public void updateWorkspaceUIComponents(boolean bActive) {
		m_groupPanel.updateWorkspaceUIComponents(bActive);
	}

	/**
	 * Stores the selected folder in the wizard data.
	 */
	@Override
	public void onNext() {
		super.onNext();
		// Kept in the field as well as the wizard data, because createFinishString looks the
		// folder up from it.
		folder = m_groupPanel.getSelectedObject();
		wizard.addWizardData("TERM_FOLDER", folder);
	}

	/**
	 * Selection complete, return final data. In this case, the path of the
	 * selected folder.
	 */
	public String createFinishString() {
		String result = null;
		try {
			// The fetch key joins the object's ID and metadata type with a slash, so ID "A1" with
			// type "Tree" gives "A1/Tree".
			FolderInterface x = (FolderInterface)Workspace.getWorkspace()
					.getUserContext().getAuthServer()
					.fetch(folder.getID() + '/' + folder.getMetadataType());
			result = "Folder: " + x.getPath()
					+ System.getProperty("line.separator");
		} catch (RemoteException ex) {
			MessageUtil.displayRemoteExceptionMessage(ex);
		} catch (ServiceException ex) {
			MessageUtil.displayServiceExceptionMessage(ex);
		}
		// If either exception was caught, the error has been shown and null is returned instead of
		// a summary line.
		return result;
	}
}
