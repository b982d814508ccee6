/*
 * Lets the user pick the folder that imported terminology goes into, using an ObjectSelectorPanel.
 * Loading, saving, validation and UI updates go straight to that panel. onNext keeps the selected
 * object in the folder field and publishes it to the wizard as TERM_FOLDER. createFinishString
 * then fetches that folder from the authorization server to show its path, so onNext must run
 * before it.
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

public class TerminologyGroupSelectionTab extends WsDescriptionWizardTab
{
	private static final long serialVersionUID = -1918778186877240752L;

	private static WAdminResource	Bundle			= WAdminResource.getBundle(TerminologyGroupSelectionTab.class);
	
	private  SimpleObject folder;
	
	/**
	 * Built while the field is initialized, before the constructor body runs, so the workspace
	 * must already have a user context.
	 */
	ObjectSelectorPanel	m_groupPanel	= new ObjectSelectorPanel(Workspace.getWorkspace().getUserContext(), 0);
	WAWizardDialog wizard;

	public TerminologyGroupSelectionTab(WAWizardDialog wizard)
	{
		this.wizard = wizard;
		initialize();
		layoutWidgets();
		// The description is set after the panel is registered and laid out; initialize must run
		// first because it registers this tab for the panel's data changes.
		setDescription(Bundle.getString("TerminologyGroupSelectionTab.desc.txt"));
	}

	@Override
	protected void initialize()
	{
		super.listenForDataChangesTo(m_groupPanel);
	}

	@Override
	protected void layoutWidgets()
	{
		setLayout(new BorderLayout());
		add(m_groupPanel, BorderLayout.NORTH);
	}

	public void moveDataToView() throws MdException
	{
		try
		{
			m_groupPanel.moveDataToView();
		}
		catch (RemoteException e)
		{
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
	{
		m_groupPanel.doDataExchange(bSaveToModel);

		if (bSaveToModel)
		{
			// Only a save clears the changed flag; a remote or metadata failure from the panel is
			// thrown to the caller, and the flag is left set.
			setDataChanged(false);
		}

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.workspace.WAPropertyTab#validateData()
	 */
	@Override
	public boolean validateData()
	{
		return m_groupPanel.validateData();
	}

	public void updateWorkspaceUIComponents(boolean bActive)
	{
		m_groupPanel.updateWorkspaceUIComponents(bActive);
	}


	/* (non-Javadoc)
	 * 
	 * @see com.ralnoro.workspace.WsDescriptionWizardTab#onNext() */
	@Override
	public void onNext()
	{
		super.onNext();
		// super.onNext runs first, then the current selection is read. No check is made here for
		// an empty selection.
		folder = m_groupPanel.getSelectedObject();
		wizard.addWizardData("TERM_FOLDER", folder);
	}
	
	public String createFinishString()
	{
		String result = null;
		try
		{
			// The object key is the folder ID and metadata type joined by a slash, so ID "X" and
			// type "T" give "X/T". If folder was never set by onNext, this line throws.
			FolderInterface x = (FolderInterface) Workspace.getWorkspace().getUserContext().getAuthServer().fetch(folder.getID() + "/" + folder.getMetadataType());
			result = "Folder: " +  
							x.getPath() + System.getProperty("line.separator");
		}			
		catch (RemoteException ex)	
		{
			MessageUtil.displayRemoteExceptionMessage(ex);		
		}
		catch (ServiceException ex)
		{
			MessageUtil.displayServiceExceptionMessage(ex);
		}		

		// On a remote or service failure the message is shown and null is returned, not a partial
		// string.
		return result;
	}

}
