/*
 * Creates SAS tables from a list of table specs and then lets subclasses attach metadata to them.
 * run groups the specs by library id, and for each group it opens an app server session, assigns
 * the libref, submits that library's combined code and refreshes the library metadata. After that
 * it calls applyMetadata for each spec and refreshes every parent folder. Metadata must come after
 * creation, because getMetadataTable finds the new physical table by name in the parent folder.
 * Failures are logged and shown to the user rather than thrown, and are recorded in a flag that
 * callers read once run has returned.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.util;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public abstract class SASTableCreator implements Runnable {

	/**
	 * Replaced by the setter and returned live by the getter, so the list a caller holds is the
	 * one run processes.
	 */
	private List<SASTableCreationSpec> tableCreationSpecs;

	// TRUE IF THE LAST RUN HAD AN ERROR
	private boolean lastRunHadError;


	protected SASTableCreator() {
		this.tableCreationSpecs = new ArrayList<SASTableCreationSpec>();
	}

	protected SASTableCreator(SASTableCreationSpec tableCreationSpec) {
		this();
		this.tableCreationSpecs.add(tableCreationSpec);
	}

	protected SASTableCreator(List<SASTableCreationSpec> tableCreationSpecs) {
		this();
		this.tableCreationSpecs.addAll(tableCreationSpecs);
	}

	@Override
	public void run() {
		// Reset first so the flag reflects only the current run.
		this.lastRunHadError = false;
		try {
			// FIRST WE CREATE THE TABLES
			// IN CASE SEVERAL SPECS REFER TO THE SAME LIB, WE NEED TO GROUP THEM UP
			// WE WILL DELEGATE IT TO RUN THE SAS CODE
			Collection<List<SASTableCreationSpec>> tablesLists = this.getTableSpecsByLibrary().values();
			for (List<SASTableCreationSpec> tableSpecList : tablesLists) {
				if (!tableSpecList.isEmpty()) {
					// Every spec in a group shares the same library id, so the first spec's
					// library stands for the whole group.
					SASLibrary sasLibrary = tableSpecList.get(0).getSasLibrary();
				// Each library group submits only the code for the tables of its own library.
				createTablesWithSASCode(sasLibrary);
			}
			}
			// NOW ADJUST THE METADATA
			this.applyMetadata();

			// FINALLY UPDATE THE PARENT FOLDERS
			this.refreshParentFolders();
		} catch (ServiceException ex) {
			// Any of these failures stops the remaining library groups, applyMetadata and the
			// folder refresh; SAS code errors are handled inside createTablesWithSASCode and let
			// run continue.
			this.lastRunHadError = true;
			Workspace.getDefaultLogger().error(ex);
			MessageUtil.displayServiceExceptionMessage(ex);
		} catch (RemoteException ex) {
			this.lastRunHadError = true;
			Workspace.getDefaultLogger().error(ex);
			MessageUtil.displayRemoteExceptionMessage(ex);
		} catch (WsAppServerFailException e) {
			this.lastRunHadError = true;
			Workspace.getDefaultLogger().error(e);
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}  catch (MdException e) {
			this.lastRunHadError = true;
			Workspace.getDefaultLogger().error(e);
			MessageUtil.displayMetadataExceptionMessage(e, e.getMessage());
		}  catch (WsAppServerLibraryException e) {
			this.lastRunHadError = true;
			Workspace.getDefaultLogger().error(e);
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Specs with a null library are left out and therefore never created. Example: s1 and s3 in
	 * library X and s2 in Y give {X: [s1, s3], Y: [s2]}, with spec order kept inside each list.
	 */
	protected Map<String, List<SASTableCreationSpec>> getTableSpecsByLibrary() throws RemoteException {
		Map<String, List<SASTableCreationSpec>> returnMap = new HashMap<String, List<SASTableCreationSpec>>();
		for (SASTableCreationSpec tableSpec : tableCreationSpecs) {
			SASLibrary sasLibrary = tableSpec.getSasLibrary();
			if (sasLibrary != null) {
				String libid = sasLibrary.getId();
				if (returnMap.containsKey(libid)) {
					List<SASTableCreationSpec> tablesForLib = returnMap.get(libid);
					tablesForLib.add(tableSpec);
				} else {
					List<SASTableCreationSpec> tablesForLib = new ArrayList<SASTableCreationSpec>();
					tablesForLib.add(tableSpec);
					returnMap.put(libid, tablesForLib);
				}
			}
		}
		return returnMap;
	}

	// WE REFRESH THE PARENTING FOLDERS, IN CASE ADDITIONAL TABLES WERE CREATED INSIDE
	protected void refreshParentFolders() throws ServiceException, RemoteException {
		// Runs once per spec, even when several specs share a folder, and needs every spec to have
		// a parent folder.
		for (SASTableCreationSpec tableSpec : tableCreationSpecs) {
			tableSpec.getParentFolder().refresh();
		}
	}

	// WE CAN ALSO UPDATE THE PARENTING FOLDERS
	protected void updateParentFolders() throws ServiceException, RemoteException {
		// Called from the finally block of createTablesWithSASCode, so it runs for every spec
		// after each library group, whether or not that group failed.
		for (SASTableCreationSpec tableSpec : tableCreationSpecs) {
			tableSpec.getParentFolder().update();
		}
	}

	//THE CALLER TAKES THE LIB OUT OF THE FIRST TABLE OF A GROUP,
	//SINCE THEY ARE ALL ASSUMED TO BELONG TO THE SAME LIB,ITS PROPER ID SHOULD BE THE SAME
	protected void createTablesWithSASCode(SASLibrary sasLibrary)
			throws WsAppServerFailException, ServiceException,
			RemoteException, MdException, WsAppServerLibraryException {
		// Each library group gets its own app server, which is disposed in the finally block.
		WsAppServer appServer = WsAppServer.createDefaultAppServer();
		try {
			// The libref must be assigned before the code is submitted, because the generated code
			// names the library only by its libref.
			appServer.open();
			appServer.openSASCodeSession();
			appServer.assignLibref(sasLibrary);
			appServer.submitSASCode(getSasCode(sasLibrary));
			// NOW REFRESH THE LIBRARY METADATA
			sasLibrary.updateMetadataAll();
		} catch (WsAppServerCodeException e) {
			// A SAS code error sets the flag and shows the log dialog but is not rethrown, so run
			// goes on to the next group and to applyMetadata.
			this.lastRunHadError = true;
			Workspace.getDefaultLogger().error(e);
			MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
		} finally {
			appServer.dispose();
			this.updateParentFolders();
		}
	}


	/**
	 * Concatenates the code of all specs regardless of library; run uses the per-library overload
	 * instead.
	 */
	protected String getSasCode() throws RemoteException, ServiceException {
		StringBuilder sasCode = new StringBuilder();
		for (ISASCodeGenerator tableSpec : tableCreationSpecs) {
			sasCode.append(tableSpec.getSASCodeSegment());
		}
		return sasCode.toString();
	}

	private String getSasCode(SASLibrary sasLibrary) throws RemoteException, ServiceException {
		StringBuilder sasCode = new StringBuilder();
		for (SASTableCreationSpec tableSpec : tableCreationSpecs) {
			SASLibrary specLibrary = tableSpec.getSasLibrary();
			// Matches on the same getId key that getTableSpecsByLibrary groups by.
			if (specLibrary != null && specLibrary.getId().equals(sasLibrary.getId())) {
				sasCode.append(tableSpec.getSASCodeSegment());
			}
		}
		return sasCode.toString();
	}

	protected void applyMetadata() throws ServiceException, RemoteException {
		for (SASTableCreationSpec tableSpec : tableCreationSpecs) {
			this.applyMetadata(tableSpec);
		}
	}

	// SUBCLASSES GIVE A RICHER IMPLEMENTATION OF THIS FOR THE VARIOUS KINDS OF TABLES
	protected abstract void applyMetadata(SASTableCreationSpec tableSpec)
			throws ServiceException, RemoteException;

	/**
	 * The folder is refreshed first so that a table registered by PROC METALIB is among its
	 * children. Names are compared without regard to case, the first match wins, and null means no
	 * table was found.
	 */
	protected PhysicalTableInterface getMetadataTable(SASTableCreationSpec tableSpec) throws ServiceException, RemoteException {
		tableSpec.getParentFolder().refresh();
		PhysicalTableInterface pt = null;
		List<MetadataInterface> objectsInFolder = tableSpec.getParentFolder()
				.getChildren();
		for (MetadataInterface mi : objectsInFolder) {
			if (mi instanceof PhysicalTableInterface
					&& mi.getName().equalsIgnoreCase(tableSpec.getTableName())) {
				pt = (PhysicalTableInterface) mi;
				break;
			}
		}
		return pt;
	}


	public void setTableCreationSpecs(List<SASTableCreationSpec> tableCreationSpecs) {
		this.tableCreationSpecs = tableCreationSpecs;
	}

	public List<SASTableCreationSpec> getTableCreationSpecs () {
		return this.tableCreationSpecs;
	}

	/**
	 * Only meaningful once run has returned.
	 */
	public boolean getLastRunHadError () {
		return this.lastRunHadError;
	}


}
