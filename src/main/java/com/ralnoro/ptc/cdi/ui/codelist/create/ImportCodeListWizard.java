/*
 * Runs a four-page wizard that gathers a target folder, the code lists to import, a table name and
 * description, and a library. On Finish it creates a new code list table in that library and fills
 * it from the chosen code lists. The pages store their choices in the wizard data under
 * ClinicalComponentConstants keys, and onFinish reads them back from there. The creation runs
 * inside an OpRequestUI progress operation. Two private helpers turn the stored folder path and
 * the UI library object into server-side objects.
 */
package com.ralnoro.ptc.cdi.ui.codelist.create;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.core.codelisttable.CodelistTableFiller;
import com.ralnoro.ptc.cdi.core.codelisttable.NewCodelistTableCreator;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.odm.objects.CodeList;
import com.ralnoro.ptc.cdi.ui.create.common.ClinicalComponentConstants;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleFinishPage;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleTransitionWizardModel;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizard;
import com.ralnoro.ptc.cdi.ui.util.DIStudioUIUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;

import java.awt.Dimension;
import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JOptionPane;

public class ImportCodeListWizard extends CDISimpleWizard {

	/**
	 * Obtained once per wizard and used only by getLibrary to look a library up by its metadata
	 * ID.
	 */
	private IMetaDataServerInterface mdi = MetaDataServerInterfaceFactory
			.getServerInterface();
	private WATransitionWizardModel wizModel;
	/**
	 * Handed to the general page so it can open with this folder preselected.
	 */
	private PathUrl initialFolderSelection;

	private static WAdminResource Bundle = WAdminResource
			.getBundle(ImportCodeListWizard.class);

	/**
	 * Each row is {current page ID, event, next page ID}, and the IDs must match those given to
	 * addTab. SUMMARY has no outgoing row because it is the last page.
	 */
	private static final String[][] WIZ_TRANSITIONS = {
			// current pageID Event Next pageID
			{ "GENERAL", "NEXT", "CODELISTS" },
			{ "CODELISTS", "NEXT", "LIBRARY" },
			{ "LIBRARY", "NEXT", "SUMMARY" }

	};

	public ImportCodeListWizard(Frame frame, String title,
			PathUrl initialFolderSelection) {
		super(frame, title);
		this.initialFolderSelection = initialFolderSelection;
		// The model must be in place before createWizardPages, which ends by adding transitions to
		// wizModel.
		wizModel = new CDISimpleTransitionWizardModel();
		setWizardModel(wizModel);
		createWizardPages();

	}

	protected void initializeData() {
	}

	protected void createWizardPages() {

		addTab(Bundle.getString("ImportCodeListWizard.general.title.text"), //$NON-NLS-1$
				"GENERAL",
				new ImportCodeListGeneralWizardPage(this,
						initialFolderSelection), false);

		addTab(Bundle
				.getString("ImportCodeListWizard.codeListSelection.title.text"), //$NON-NLS-1$
				"CODELISTS",
				new ImportCodeListSelectionWizardPage(this), false);

		addTab(Bundle
				.getString("ImportCodeListWizard.tableAndLibrarySelection.title.text"), //$NON-NLS-1$
				"LIBRARY",
				new ImportCodeListTableAndLibraryWizardPage(this), true);

		addTab("SUMMARY",
				"SUMMARY",
				new CDISimpleFinishPage(Bundle
						.getString("ImportCodeListWizard.summary.title.text")), //$NON-NLS-1$
				true);
		// Transitions are registered only after all four pages have been added under their IDs.
		wizModel.addTransitions(WIZ_TRANSITIONS);
	}

	/**
	 * When the user clicks Finish, implement the following actions to create
	 * the code list table
	 * 
	 * Need to create an empty table and populate
	 * 
	 */
	@Override
	protected boolean onFinish() {

		// The table is built only when the base finish handling returns true; otherwise false is
		// returned and nothing is created.
		if (super.onFinish()) {
			final OpRequestUI op = new OpRequestUI();
			op.setTitle(Bundle
					.getString("ImportCodeListWizard.newCodelistTable.create.title.txt")); //$NON-NLS-1$
			op.setDelayBeforeProgressCancelDialog(ClinicalComponentConstants.PROGRESS_CANCEL_DELAY);
			op.setMessagePreferredSize(new java.awt.Dimension(ClinicalComponentConstants.PROGRESS_WIDTH, ClinicalComponentConstants.PROGRESS_HEIGHT));
			// assemble progress steps.
			op.execute(new Runnable() {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					// The casts assume each page stored a value of this exact type under its key.
					FolderInterface targetFolder = getFolderInterface((PathUrl) getWizardData(ClinicalComponentConstants.PROPNAME_SELECTED_FOLDER));

					List<CodeList> codeLists = (List<CodeList>) getWizardData(ClinicalComponentConstants.PROPNAME_CODELISTS);
					String tableName = (String) getWizardData(ClinicalComponentConstants.PROPNAME_TABLE_NAME);
					String tableDescription = (String) getWizardData(ClinicalComponentConstants.PROPNAME_TABLE_DESCRIPTION);
					// getLibrary returns null if the lookup fails, and that null is passed on to
					// the creator and the filler.
					SASLibrary selectedLibrary = getLibrary((com.ralnoro.ptc.cdi.metadata.SASLibrary) getWizardData(ClinicalComponentConstants.PROPNAME_LIBRARY));
					try {

						// tableName must be non-null here, because it is upper-cased only for the
						// progress text.
						op.setMessage(Bundle
								.getString("ImportCodeListWizard.newCodelistTable.creating.txt") + " " + tableName.toUpperCase() + " " + Bundle.getString("ImportCodeListWizard.newCodelistTable.table.txt")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						NewCodelistTableCreator rt = new NewCodelistTableCreator(targetFolder, tableName, tableDescription, selectedLibrary);

						// Runs the creation in this thread to completion, because the filler below
						// writes rows into the table it makes.
						rt.run();

						op.setMessage(Bundle
								.getString("ImportCodeListWizard.newCodelistTable.populating.txt") + " " + tableName.toUpperCase() + " " + Bundle.getString("ImportCodeListWizard.newCodelistTable.table.txt")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

						CodelistTableFiller tableFiller = new CodelistTableFiller(
								codeLists);

						// Populate the newly created table
						tableFiller.fillTable(selectedLibrary, tableName);

					} catch (WsAppServerCodeException e1) {
						// This failure is logged and shown to the user, like the other catches.
						Workspace.getDefaultLogger().error(e1);
						MessageUtil.displayChainedExceptionMessage(e1,
								e1.getLocalizedMessage(), JOptionPane.WARNING_MESSAGE);
					} catch (RemoteException e) {
						// None of these catches rethrows, so a failed import still lets onFinish
						// go on to refresh the tree and return true.
						Workspace.getDefaultLogger().error(e);
						MessageUtil.displayRemoteExceptionMessage(e);
					} catch (MdException e) {
						Workspace.getDefaultLogger().error(e);
						MessageUtil.displayMetadataExceptionMessage(e,
								e.getMessage());
					} catch (WsAppServerLibraryException e) {
						Workspace.getDefaultLogger().error(e);
						MessageUtil.displayChainedExceptionMessage(e,
								e.getLocalizedMessage(), JOptionPane.WARNING_MESSAGE);
					} catch (WsAppServerFailException e) {
						Workspace.getDefaultLogger().error(e);
						MessageUtil.displayChainedExceptionMessage(e,
								e.getLocalizedMessage(), JOptionPane.WARNING_MESSAGE);
					}

				}

			});
			// This follows the call to op.execute, whatever the outcome of the work inside the
			// Runnable.
			DIStudioUIUtils.refreshFoldersTree();
			return true;
		}
		return false;
	}

	/**
	 * Fetches the library's metadata object by ID, takes its repository entity and casts it to the
	 * remote SASLibrary type. On a remote or service error it logs, shows a message and returns
	 * null.
	 */
	private SASLibrary getLibrary(
			com.ralnoro.ptc.cdi.metadata.SASLibrary library) {
		SASLibrary theLibrary = null;
		try {
			SASLibraryInterface lib = (SASLibraryInterface) mdi
					.getSASMetadataByID(library.getMetadataID());
			CMetadata cmObject = (CMetadata) lib.getRepositoryEntity();
			theLibrary = (SASLibrary) cmObject;
		} catch (RemoteException e) {
			Workspace.getDefaultLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		} catch (ServiceException e) {
			Workspace.getDefaultLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		return theLibrary;
	}

	@SuppressWarnings("unchecked")
	private FolderInterface getFolderInterface(PathUrl folder) {
		String folderName = folder.getName();
		FolderInterface theFolder = null;
		try {
			ServerInterface server = Workspace.getWorkspace().getUserContext()
					.getAuthServer();
			MetadataInterface obj = server.getObjectByPath(folder);
			FolderInterface parentFolder = obj.getParent();

			List<FolderInterface> subFolders = parentFolder.getSubfolders();
			for (int index = 0; index < subFolders.size(); index++) {
				FolderInterface subFolder = subFolders.get(index);
				// The match is exact and case-sensitive, and the first match in subfolder order
				// wins.
				if (subFolder.getName().equals(folderName)) {
					theFolder = subFolder;
					break;
				}
			}

		} catch (RemoteException e) {
			Workspace.getDefaultLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		} catch (ServiceException e) {
			Workspace.getDefaultLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		return theFolder;
	}
}
