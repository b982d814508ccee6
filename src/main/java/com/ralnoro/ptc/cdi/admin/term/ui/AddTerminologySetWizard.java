/*
 * Two-step wizard that picks a library and then some of its tables for new terminology sets.
 * onLeavingPage acts on whichever page is being left. Leaving the library page checks that the
 * library has datasets and reloads the table page only when the library changed. Leaving the table
 * page records the chosen tables. getLibrary and getSelectedTables return null until those steps
 * have run.
 */
package com.ralnoro.ptc.cdi.admin.term.ui;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.ui.util.AccessibleSimpleWizardModel;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.services.information.metadata.DataTableInterface;
import com.ralnoro.workspace.MessageUtil;

import java.awt.Dimension;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class AddTerminologySetWizard extends CDIWizard {

	private static final int WIZARD_WIDTH = 520;
	private static final int WIZARD_HEIGHT = 380;
	private static final String TAB_ID_LIB = "tab0";
	private static final String TAB_ID_TABLES = "tab1";

	private AddTerminologySetSourceLibraryWizardPage tab0;
	private AddTerminologySetSourceTablesWizardPage tab1;
	
	private SASLibrary library;
	private List<DataTableInterface> selectedTables;

	public AddTerminologySetWizard(JFrame ownerFrame, List<DataTableInterface> alreadySelectedTables) {
		super(ownerFrame, "Add Terminology Sets");

		setPreferredSize(new Dimension(WIZARD_WIDTH, WIZARD_HEIGHT));
		setSize(new Dimension(WIZARD_WIDTH, WIZARD_HEIGHT));

		AccessibleSimpleWizardModel wizModel = new AccessibleSimpleWizardModel();
		setWizardModel(wizModel);

		tab0 = new AddTerminologySetSourceLibraryWizardPage(this);
		addWizardPage("Source Library", TAB_ID_LIB, tab0);
		// Only the table page can finish, so the user must pass through library selection first.
		tab0.setCanFinish(false);

		tab1 = new AddTerminologySetSourceTablesWizardPage(this, alreadySelectedTables);
		addWizardPage("Source Terminology Tables", TAB_ID_TABLES, tab1);
		tab1.setCanFinish(true);
	}

	protected boolean onLeavingPage(String tabID) {
		if (TAB_ID_LIB.equals(tabID)) {
			try {
				if (tab0.getLibrary().getTables().size() == 0) {
					JOptionPane
							.showMessageDialog(
									this,
									"The selected library does not contain any datasets.",
									"No Datasets",
									JOptionPane.WARNING_MESSAGE);
					// Returning false keeps the user on the library page.
					return false;
				}
			} catch (RemoteException e) {
				ServerConnection.getInstance().getLogger().error(e);
				MessageUtil.displayRemoteExceptionMessage(e);
			} catch (MdException e) {
				ServerConnection.getInstance().getLogger().error(e);
				MessageUtil.displayMetadataExceptionMessage(e, e.getMessage());
			}
			// Reloading only when the id changes keeps the user's selections on the table page
			// when they go back and forward with the same library. The first pass always reloads,
			// because library starts null.
			if (!librarySelectionEquivalent(library,
					tab0.getLibrary())) {
				library= tab0.getLibrary();
				tab1.setLibrary(library);
			}
		} else if (TAB_ID_TABLES.equals(tabID)) {
			selectedTables = tab1.getSelectedTables();
		}
		return true;
	}

	/**
	 * Compares by id. Two nulls count as equal and one null as different. A failed id lookup also
	 * counts as different, which forces a reload.
	 */
	protected boolean librarySelectionEquivalent(SASLibrary oldLib, SASLibrary newLib) {
		if (oldLib == null && newLib == null) {
			return true;
		}

		if (oldLib != null && newLib != null) {
			boolean equiv = false;
			try {
				equiv = oldLib.getId().equals(newLib.getId());
			} catch (RemoteException e) {
				ServerConnection.getInstance().getLogger().error(e);
				MessageUtil.displayRemoteExceptionMessage(e);
			}
			return equiv;
		}

		return false;
	}

	protected boolean onFinish() {
		String tabID = getWizardModel().getCurrent().getTabName();

		// Finish does not run the usual leave step, so it is run here to capture the current
		// page's data. If that step refuses, the wizard stays open.
		boolean canLeave = onLeavingPage(tabID);

		if (canLeave) {
			super.onFinish();
		}
		return canLeave;
	}

	/**
	 * Get the library information that was selected
	 * 
	 * @return the selected library
	 */
	public SASLibrary getLibrary() {
		return library;
	}

	/**
	 * Get a list of the selected tables for new terminology sets.
	 * 
	 * @return the selected tables
	 */
	public List<DataTableInterface> getSelectedTables() {
		return selectedTables;
	}
}
