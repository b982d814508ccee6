package com.ralnoro.ptc.cdi.rave.adapter.ui.tableimporter;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.rave.adapter.core.tableimporter.TableMetadataImport;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.LibraryChooserWizardPage;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.RaveMessageDialogs;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.AccessibleSimpleWizardModel;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.CDIWizard;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.ptc.rave.api.objects.odm.FormDef;
import com.ralnoro.ptc.rave.api.objects.odm.MetaDataVersion;
import com.ralnoro.ptc.rave.api.util.StringUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Cursor;
import java.awt.Dimension;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Wizard that gathers the information needed to import Rave table definitions.
 */
public class ImportTablesWizard extends CDIWizard
{
	// BUNDLE
	private static WAdminResource BUNDLE = WAdminResource.getBundle(ImportTablesWizard.class);
	
	/**
	 * Milliseconds the import may run before the progress dialog with its cancel button appears.
	 */
	private static final int PROGRESS_CANCEL_DELAY = 500;
	private static final int PROGRESS_WIDTH = 240;
	private static final int PROGRESS_HEIGHT = 20;
	
	private static final int WIZARD_WIDTH = 520;
	private static final int WIZARD_HEIGHT = 380;
	/**
	 * Names per line in the duplicate warning; for example 20 duplicates are split after the 8th
	 * and 16th name.
	 */
	private static final int MAX_TABLES_ON_ERROR_LINE = 8;
	
	/**
	 * Tab IDs used by onLeavingPage to tell which page is being left; they must match those given
	 * to addWizardPage.
	 */
	private static final String TAB_ID_TABLES = "tab0";
	private static final String TAB_ID_LIBRARIES = "tab1";
	
	// BUILT-IN TABS
	private ImportTablesRaveTablesChooserWizardPage tab0;
	private LibraryChooserWizardPage tab1;
	
	// BUILT-IN DATA
	private RaveServerInfo raveServer;
	/**
	 * Set when the table page is left; onLeavingLibraryPage and onFinish rely on it, so that page
	 * must be left first.
	 */
	private List<FormDef> selectedTables;
	/**
	 * May be null when the clinical view did not have exactly one metadata version; passed through
	 * unchanged to the import.
	 */
	private MetaDataVersion clinicalViewVersion;
	private FolderInterface targetFolder;
	/**
	 * Never assigned in this class; onLeavingLibraryPage uses a local of the same name.
	 */
	protected SASLibrary library;
	
	/**
	 * Creates the wizard with the tables available for import and the target folder.
	 * @throws ServiceException 
	 * @throws RemoteException 
	 */
	public ImportTablesWizard(JFrame ownerFrame, RaveServerInfo raveServer, List<FormDef> availableRaveTables, String folderMetadataID, MetaDataVersion clinicalViewVersion)
		throws ServiceException, RemoteException
	{
		super(ownerFrame, BUNDLE.getString("ImportTables.title.txt"));
		setPreferredSize(new Dimension(WIZARD_WIDTH, WIZARD_HEIGHT));
		setSize(new Dimension(WIZARD_WIDTH, WIZARD_HEIGHT));
		//The models for the wizard
		AccessibleSimpleWizardModel wizModel = new AccessibleSimpleWizardModel();
		setWizardModel(wizModel);
		this.raveServer = raveServer;
		this.clinicalViewVersion = clinicalViewVersion;
		//Used for validation of library selections
		targetFolder = (FolderInterface)CDIMetadataUtils.getSASMetadataByID(folderMetadataID);
		// TAB 0
		tab0 = new ImportTablesRaveTablesChooserWizardPage(this, availableRaveTables);
		addWizardPage(BUNDLE.getString("ImportTables.pagetitle.tablechooser.txt"), TAB_ID_TABLES, tab0);
		// Finish stays disabled on both pages; the import runs only through onFinish.
		tab0.setCanFinish(false);
		// TAB 1
		tab1 = new LibraryChooserWizardPage(this);
		addWizardPage(BUNDLE.getString("ImportTables.pagetitle.librarychooser.txt"), TAB_ID_LIBRARIES, tab1);
		tab1.setCanFinish(false);
	}
	
	/**
	 * Called when leaving the table selection page.
	 * 
	 * Checks if any of the selected tables have previously been imported.
	 * If so, ask the user to deselect them.
	 * 
	 * true - data is good, page can be accepted
	 * false - data is not ready, page should not be allowed to close
	 * 
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected boolean onLeavingTableSelectionPage() throws ServiceException, RemoteException
	{
		// get the selected RaveTables
		selectedTables = tab0.getSelectedTables();
		// get the existing table OIDs
		List<String> alreadyExistingOIDs = CDIMetadataUtils.getRaveTableOIDsInFolder(targetFolder);
		// find out which selected tables have duplicates in the folder
		List<FormDef> duplicateTables = new ArrayList<FormDef>();
		// Duplicates are found by OID, but the warning lists them by name.
		for (FormDef formDef : selectedTables)
		{
			if (alreadyExistingOIDs.contains(formDef.getOid()))
			{
				duplicateTables.add(formDef);
			}
		}
		// have duplicates
		if (!duplicateTables.isEmpty())
		{
			StringBuilder sb = new StringBuilder("The following tables have already been imported into this folder: ").append(StringUtils.NEWLINE);
			Iterator<FormDef> i = duplicateTables.iterator();
			int tableIndex = 0;
			while (i.hasNext())
			{
				FormDef dup = i.next();
				sb.append(dup.getName());
				// The separator goes only between names, so the list has no trailing comma.
				if (i.hasNext())
				{
					sb.append(", ");
				}
				tableIndex++;
				// Adds a line break after every eighth name; the break comes after the comma.
				if (tableIndex % MAX_TABLES_ON_ERROR_LINE == 0)
				{
					sb.append(StringUtils.NEWLINE);
				}
			}
			JOptionPane.showMessageDialog(this, sb.toString(), "Cannot Import Table Definitions", JOptionPane.WARNING_MESSAGE);
			// Returning false keeps the user on the page to deselect the listed tables.
			return false;
		}
		return true;
	}
	
	/**
	 * Called when the user tries to go to another panel.
	 *
	 * The user will not be allowed to go to the next page if this
	 * method returns false.
	 *
	 * @param tabID The ID of the tab being left.
	 */
	@Override
	protected boolean onLeavingPage(String tabID)
	{
		if (TAB_ID_TABLES.equals(tabID))
		{
			Cursor oldCursor = getCursor();
			try
			{
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				if (onLeavingTableSelectionPage())
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			catch (ServiceException e)
			{
				Workspace.getDefaultLogger().error(e);
				// Any metadata failure during the folder check is shown as a credentials retrieval
				// error for the Rave server.
				RaveMessageDialogs.showRaveCredentialsRetrievalError(this, raveServer);
				return false;
			}
			catch (RemoteException e)
			{
				Workspace.getDefaultLogger().error(e);
				RaveMessageDialogs.showRaveCredentialsRetrievalError(this, raveServer);
				return false;
			}
			finally
			{
				setCursor(oldCursor);
			}
		}
		else if (TAB_ID_LIBRARIES.equals(tabID))
		{
			// validate data
			boolean go = tab1.validateData();
			// Stops before the metadata lookups when the page's own checks fail.
			if (!go)
			{
				return false;
			}
			Cursor oldCursor = getCursor();
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			try
			{
				if (onLeavingLibraryPage())
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			catch (ServiceException e)
			{
				Workspace.getDefaultLogger().error(e);
				MessageUtil.displayServiceExceptionMessage(e);
				return false;
			}
			catch (RemoteException e)
			{
				Workspace.getDefaultLogger().error(e);
				MessageUtil.displayRemoteExceptionMessage(e);
				return false;
			}
			catch (MdException e)
			{
				Workspace.getDefaultLogger().error(e);
				MessageUtil.displayMetadataExceptionMessage(e, e.getMessage());
				return false;
			}
			finally
			{
				setCursor(oldCursor);
			}
		}
		// Pages with other IDs are always allowed to close.
		return true;
	}
	
	/**
	 * Called when leaving the library selection page. Checks that a usable library
	 * has been selected and that none of the selected tables already exist in it.
	 *
	 * @return true if the page can be left, false otherwise
	 * @throws MdException 
	 * @throws RemoteException 
	 * @throws ServiceException 
	 */
	protected boolean onLeavingLibraryPage() throws ServiceException, RemoteException, MdException
	{
		SASLibrary library = tab1.getSelectedLibrary();
		if (library == null)
		{
			JOptionPane.showMessageDialog(this, "No Library has been selected.", null, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// Its return value is not used; the checks below decide whether the page may be left.
		tab1.validateLibraryPanel();
		// check to see if the library is in a folder tree (a tree not headed by the top cluster)
		List pathList = library.getUsingPackages();
		// An empty list of using packages means the library is outside a folder tree and cannot
		// receive the import.
		if (pathList.isEmpty())
		{
			// must be something like, in the Applications tree.
			MessageUtil.displayMessage(BUNDLE.getString("ImportTablesLibrary.pathError.txt"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// check for proper permissions
		SASLibraryInterface lib = (SASLibraryInterface)Workspace.getWorkspace().getUserContext().getAuthServer().fetch(library.getId() + '/' + library.getCMetadataType());
		// The user needs Create permission on the library, since the import adds table definitions
		// to it.
		if (!lib.isAuthorized("Create"))
		{
			MessageUtil.displayMessage(BUNDLE.getString("ImportTablesLibrary.permissionError.txt"), BUNDLE.getString("ImportTablesLibrary.permissionError.title.txt"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// get the existing table OIDs
		List<String> alreadyExistingOIDs = CDIMetadataUtils.getRaveTableOIDsInLibrary(library);
		// find out which selected tables have duplicates in the library
		List<FormDef> duplicateTables = new ArrayList<FormDef>();
		// The same OID duplicate check as for the folder, now against tables already in the chosen
		// library.
		for (FormDef formDef : selectedTables)
		{
			if (alreadyExistingOIDs.contains(formDef.getOid()))
			{
				duplicateTables.add(formDef);
			}
		}
		// have duplicates
		if (!duplicateTables.isEmpty())
		{
			StringBuilder sb = new StringBuilder("The following tables have already been imported into this library: ").append(StringUtils.NEWLINE);
			Iterator<FormDef> i = duplicateTables.iterator();
			int tableIndex = 0;
			while (i.hasNext())
			{
				FormDef dup = i.next();
				sb.append(dup.getName());
				if (i.hasNext())
				{
					sb.append(", ");
				}
				tableIndex++;
				if (tableIndex % MAX_TABLES_ON_ERROR_LINE == 0)
				{
					sb.append(StringUtils.NEWLINE);
				}
			}
			JOptionPane.showMessageDialog(this, sb.toString(), "Cannot Import Table Definitions", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
	
	/**
	 * Called when the user finishes the wizard.  It should retrieve
	 * any data from the wizard panels.
	 *
	 * true - data is good, page can be accepted
	 * false - data is not ready, page should not be allowed to close
	 */
	@Override
	protected boolean onFinish()
	{		
		// Finish may be pressed on either page, so the current page's checks run first; they
		// include both duplicate checks when that page is the library page.
		String id = getWizardModel().getCurrent().getTabName();
		boolean canLeave = onLeavingPage(id);
		if ( canLeave)
		{
			OpRequestUI op = new OpRequestUI();
			op.setTitle(BUNDLE.getString("ImportTables.finish.progress.title.txt"));
			op.setDelayBeforeProgressCancelDialog(PROGRESS_CANCEL_DELAY);
			op.setMessagePreferredSize(new Dimension(PROGRESS_WIDTH, PROGRESS_HEIGHT));
			op.setMessage(BUNDLE.getString("ImportTables.finish.progress.message.txt"));
			TableMetadataImport rt = new TableMetadataImport(targetFolder, selectedTables, tab1.getSelectedLibrary(), clinicalViewVersion);
			// Runs the import under a progress dialog; an error keeps the wizard open rather than
			// closing it.
			op.execute(rt);
			if (rt.getLastRunHadError())
			{
				return false;
			}
			//If no error was found, continue on.
			return super.onFinish();
		}
		return canLeave;
	}
}
