/*
 * Lets the user choose the library that holds imported terminology. The library panel is reloaded
 * only when the source, type or version chosen on earlier pages has changed. validateData checks
 * the library's path and looks for an existing TERMS table, asking whether to update it and
 * picking the NEXT or SKIPFOLDER condition. It also checks Create permission. It sets tableExists
 * and tableFolder, which onNext and createFinishString then read, so it must run before them.
 * onNext publishes LIBRARY, UPDATE_EXISTING and, for an update, TERM_FOLDER.
 */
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

public class TerminologyLibraryPropertyTab extends WsDescriptionWizardTab
{

	private static final long	serialVersionUID	= -1918778186877240752L;

	private LibraryConnectPanel	m_libraryPanel;
	private WAWizardDialog wizard;

	private SASLibrary m_library = null;
	private FolderInterface tableFolder = null;
	private boolean tableExists = false;
	private ClinicalMetadataImportInterface lastSource;
	private String lastType;
	private String lastVersion;
	
	private static WAdminResource	Bundle			= WAdminResource.getBundle(TerminologyLibraryPropertyTab.class);

	public TerminologyLibraryPropertyTab(WAWizardDialog wizard)
	{
		m_libraryPanel = new LibraryConnectPanel("SAS");
		m_libraryPanel.setSelectionCriteria(null, "SAS");
		this.wizard = wizard;
		initialize();
		layoutWidgets();
		setDescription(Bundle.getString("TerminologyLibraryPropertyTab.desc.txt"));
	}

	@Override
	protected void initialize()
	{
		super.listenForDataChangesTo(m_libraryPanel);
	}

	@Override
	protected void layoutWidgets()
	{
		setLayout(new BorderLayout());
		add(m_libraryPanel, BorderLayout.NORTH);
	}

	public void moveDataToView() throws MdException
	{
		// Reloading only on a change keeps the user's panel edits when they step back and forward
		// with the same earlier choices.
		if (checkDataStandardChanged())
		{
			try
			{
				m_libraryPanel.moveDataToView();
			}
			catch (RemoteException e)
			{
				MessageUtil.displayRemoteExceptionMessage(e);
			}
		}
	}

	/**
	 * Compares SOURCE, TYPE and VERSION with the last values seen and records any new ones. All
	 * three are always checked, so every last value is kept current. On the first call the last
	 * values are null, so the result is true; a second call with the same data gives false. Each
	 * call records what it saw, so of two calls in a row only the first reports a change. A null
	 * SOURCE, TYPE or VERSION throws NullPointerException.
	 */
	protected boolean checkDataStandardChanged() {
		boolean standardChanged = false;
		ClinicalMetadataImportInterface source = (ClinicalMetadataImportInterface) wizard.getWizardData("SOURCE");
		if (!source.equals(lastSource)) {
			standardChanged = true;
			lastSource = source;
		}
		String type = (String) wizard.getWizardData("TYPE");
		if (!type.equals(lastType)) {
			standardChanged = true;
			lastType = type;
		}
		String version = (String) wizard.getWizardData("VERSION");
		if (!version.equals(lastVersion)) {
			standardChanged = true;
			lastVersion = version;
		}
		
		return standardChanged;
	}
	
	public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
	{
		// checkDataStandardChanged is evaluated first on every call, saves included, so it updates
		// the last values each time. The test reduces to: a save always writes the panel, and a
		// load reads it only on a change.
		if ((checkDataStandardChanged() && !bSaveToModel) || bSaveToModel)
			m_libraryPanel.doDataExchange(bSaveToModel);

		if (bSaveToModel)
		{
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
		try
		{			
			// get the library
			m_library = m_libraryPanel.getLibrary();
			
			// check the library path
			List pathList = m_library.getUsingPackages();
			// A library with no path cannot take the table, so validation stops with an error.
			if (pathList.size() == 0)
			{
				MessageUtil.displayMessage(Bundle.getString("TerminologyLibraryPropertyTab.pathError.txt"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
								
			// check for an existing terms table
			SASLibraryInterface lib = (SASLibraryInterface)Workspace.getWorkspace().getUserContext().getAuthServer().fetch(m_library.getId()  + "/" + m_library.getCMetadataType());
			List tableList = lib.getTables();
			// Reset on every validation, so a library chosen after one that had a TERMS table
			// starts as a plain create, with the NEXT condition.
			tableExists = false;
			setConditionState("NEXT");
			if (tableList != null && tableList.size() > 0) {
				for (int index = 0; index < tableList.size(); index++) {
					DataTableInterface table = (DataTableInterface)tableList.get(index);
					// The name match ignores case. The loop does not stop at a match, so each
					// TERMS table prompts, and the last one accepted sets tableFolder.
					if ("TERMS".equalsIgnoreCase(table.getName())) {
						tableFolder = table.getParent(); 
						int result = MessageUtil.displayMessage(Bundle.formatString("TerminologyLibraryPropertyTab.TableExistsError.txt", tableFolder.getPath()), 
							JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
						tableExists = true;
						// No backs out; otherwise the folder page is skipped through
						// the SKIPFOLDER condition.
						if (result == JOptionPane.NO_OPTION) {
							return false;
						}

						setConditionState("SKIPFOLDER");
					}
				}
			}
				
			// check authorization
			if (!lib.isAuthorized("Create"))
			{
				MessageUtil.displayMessage(Bundle.getString("TerminologyLibraryPropertyTab.permissionError.txt"), 
						Bundle.getString("TerminologyLibraryPropertyTab.permissionError.title.txt"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return m_libraryPanel.validateData();
		}
		catch (RemoteException e)
		{
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		catch(MdException e) 
		{
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
		}
	
		// Any remote, metadata or service failure is shown and fails validation.
		return false;
	}

	public void updateWorkspaceUIComponents(boolean bActive)
	{
		m_libraryPanel.updateWorkspaceUIComponents(bActive);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.workspace.WAPropertyTab#onParentOK()
	 */
	@Override
	public void onParentOK()
	{
		super.onParentOK();
	}
	
	
	/* (non-Javadoc)
	 * 
	 * @see com.ralnoro.workspace.WsDescriptionWizardTab#onNext() */
	@Override
	public void onNext()
	{
		super.onNext();
		m_library = m_libraryPanel.getLibrary();
		wizard.addWizardData("LIBRARY", m_library);
		// Stored as the string "true" or "false", not a Boolean.
		wizard.addWizardData("UPDATE_EXISTING", Boolean.toString(tableExists));
		if (tableExists)
		{
			SimpleObject obj = null;
			
			try 
			{
				// If building this fails, the message is shown and obj stays null, and that null
				// is still stored as TERM_FOLDER.
				obj = new SimpleObjectImpl(tableFolder.getDescription(), tableFolder.getIdentifier(), "Tree", tableFolder.getType());
			} 
			catch (RemoteException e)
			{
				MessageUtil.displayRemoteExceptionMessage(e);
			}
			catch (ServiceException e)
			{
				MessageUtil.displayServiceExceptionMessage(e);
			}
			wizard.addWizardData("TERM_FOLDER", obj);
		}
	}

	public String createFinishString()
	{
		String result = null;
		try
		{
			// For a library named "TLIB" with no existing table, this gives "Terminology Library:
			// TLIB" followed by a line separator. If getName fails, null is returned. If getPath
			// fails, the text so far is returned without the trailing separator.
			result = "Terminology Library: " + m_library.getName();
			if (tableExists)
			{
				result += " (Update Metadata) " + System.getProperty("line.separator") + "Folder: " + 
				tableFolder.getPath();
			}
			result += System.getProperty("line.separator");

		}
		catch (RemoteException ex)
		{
			MessageUtil.displayRemoteExceptionMessage(ex);
		}

		return result;
	}	

}
