/*
 * Drives the admin tab's data-standard import wizard and the dialogs opened from the imported
 * standard, then checks the repository, the tree and the recorded messages. Each wizard or dialog
 * is run by a WAStandardDialog driver set before admin.run opens it, and end clears that driver
 * and message recording after each test so no later dialog meets a stale driver. Several tests
 * change the toolkit's tables with SQL to make a table missing or renamed and undo the change in a
 * finally block, so the shared tables are restored even when the import fails. importSdtm and
 * importTerminology hold the common wizard paths; children, eventsAeColumns and registeredTerms
 * read results back.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import com.ralnoro.ptc.cdi.admin.ui.AdminTab;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.ptc.cdi.ui.properties.ClinicalPropertyTable;
import com.ralnoro.ptc.cdi.ui.properties.DomainPropertyTab;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.wadmin.visuals.LibraryConnectPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Swing;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;

/**
 * Importing a data standard from the admin tab: the import wizard finds the toolkit import plug-in
 * through the host's plug-in loader and builds the standard from the toolkit's sample tables.
 */
public class MetadataImportWizardTest {

	@After
	public void end() {
		// Without this, a driver set by one test would run the dialogs of the next.
		WAStandardDialog.setDriver(null);
		MessageUtil.setRecording(false, 0);
	}

	/** Picks the list entry starting with the text on the current page. */
	private static void pick(WAWizardDialog wizard, String text) {
		// Every entry whose text starts with the given text is selected in turn, so the last match
		// stays selected; with no match the list keeps its previous selection.
		JList list = AdminTab.find((Container) wizard.getWizardModel().getCurrent().getTab(), JList.class);
		for (int i = 0; i < list.getModel().getSize(); i++) {
			if (String.valueOf(list.getModel().getElementAt(i)).startsWith(text)) {
				list.setSelectedIndex(i);
			}
		}
	}

	/**
	 * Imports the toolkit's SDTM 3.1.2 from the admin tab: on the General page each name and
	 * identifier pair is typed in and Next pressed; cancelled on the page after it when asked, else
	 * on to Finish. The pages passed (Summary aside), and after each pair the page shown.
	 */
	private static List<String> importSdtm(AdminTab admin, final boolean cancel, final String... general) {
		// The driver is set before admin.run, so it runs inside the Import... action: three picks
		// choose the source, the standard and its version, each followed by Next.
		final List<String> pages = new ArrayList<String>();
		WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				WAWizardDialog wizard = (WAWizardDialog) dialog;
				pick(wizard, "Clinical Data Standards Toolkit");
				wizard.clickNext();
				pick(wizard, "CDISC-SDTM");
				wizard.clickNext();
				pick(wizard, "3.1.2");
				wizard.clickNext();
				DataStandardGeneralPanel panel = AdminTab.find((Container) wizard.getWizardModel().getCurrent().getTab(),
						DataStandardGeneralPanel.class);
				// The varargs are read two at a time as a name and an identifier. For the call
				// giving SDTM-312 and then ACMESDTM, the first pair is refused and the page stays
				// GENERAL, the second is accepted and DOMAINPROP is shown, so pages begins with
				// GENERAL, DOMAINPROP.
				for (int i = 0; i < general.length; i += 2) {
					panel.getNameComponent().setText(general[i]);
					panel.getIdentifierComponent().setText(general[i + 1]);
					wizard.clickNext();
					pages.add(wizard.getWizardModel().getCurrent().getTabName());
				}
				// With no pairs the wizard is still on the General page here, so Next then Cancel
				// leaves it on the page after General.
				if (cancel) {
					wizard.clickNext();
					wizard.clickCancel();
					return;
				}
				// Records each page and presses Next until the Summary page, which is not
				// recorded, then finishes; with no pairs the first page recorded is GENERAL.
				while (!"SUMMARY".equals(wizard.getWizardModel().getCurrent().getTabName())) {
					pages.add(wizard.getWizardModel().getCurrent().getTabName());
					wizard.clickNext();
				}
				wizard.clickFinish();
			}
		});
		// The Data Standards node is selected first, as the import acts on the selected node.
		admin.select("Data Standards");
		admin.run("Import...");
		return pages;
	}

	@Test
	public void importedStandardHasTheToolkitsDomainTemplatesAndColumnGroups() throws Exception {
		AdminTab admin = new AdminTab(true);
		// an import cancelled after its General page leaves no standard behind
		importSdtm(admin, true);
		List<String> pages = importSdtm(admin, false);

		assertEquals("[GENERAL, DOMAINPROP, DOMAINCOLPROP, MODELGRP, MODELCOLGRP, DOMAIN, DOMAINCOL]",
				pages.toString());
		// No message was recorded over both imports.
		assertEquals("[]", MessageUtil.getRecordedMessages().toString());
		List<String> standards = new ArrayList<String>();
		// Lists the names of every ClinicalDataStandard object: the sample's two standards and
		// exactly one imported New Data Standard, which shows the cancelled import added nothing.
		for (Metadata m : admin.repo.getAllObjects()) {
			if ("ClinicalDataStandard".equals(m.getType())) {
				standards.add(m.getName());
			}
		}
		assertEquals("[CDISC-SDTM 3.1.2, CDISC-ADAM 2.1, New Data Standard]", standards.toString());
		assertEquals("[AE (Adverse Events), DM (Demographics)]",
				children(admin, "Data Standards", "New Data Standard", "Domain Templates"));
		assertEquals("[IDENTIFIERS, EVENTS]",
				children(admin, "Data Standards", "New Data Standard", "Column Groups"));
		// it holds its base model and toolkit name as the sample's do, so Refresh Metadata finds it in the toolkit
		DataModelBasicInfo imported = (DataModelBasicInfo) admin.select("Data Standards", "New Data Standard");
		assertEquals("SDTM CDISC-SDTM", imported.getBaseModelName() + " " + imported.getToolkitIdentifier());
		final List<String> domains = new ArrayList<String>();
		// Records the first column of every row on the refresh wizard's first page before
		// selecting them all, then steps Next to the end and finishes, so domains holds what the
		// refresh offered.
		WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				WAWizardDialog wizard = (WAWizardDialog) dialog;
				JTable table = AdminTab.find((Container) wizard.getWizardModel().getCurrent().getTab(), JTable.class);
				for (int i = 0; i < table.getRowCount(); i++) {
					domains.add(String.valueOf(table.getValueAt(i, 0)));
				}
				table.selectAll();
				while (wizard.getWizardModel().hasNext()) {
					wizard.clickNext();
				}
				wizard.clickFinish();
			}
		});
		admin.run("Refresh Metadata for Standard...");
		// The refresh offers DM before AE, while the tree listing checked above shows AE first.
		assertEquals("[DM, AE]", domains.toString());
		assertTrue(MessageUtil.getRecordedMessages().toString(), MessageUtil.getRecordedMessages()
				.contains("The refresh of data standard 'New Data Standard' is complete."));
		// the domains it made take its base model as their type
		DomainTemplateBasicInfo ae = (DomainTemplateBasicInfo) admin.select("Data Standards", "New Data Standard",
				"Domain Templates", "AE (Adverse Events)");
		// The template's metadata ID is wrapped as a PhysicalTable so the server interface can
		// report its domain type.
		assertEquals("SDTM", MetaDataServerInterfaceFactory.getServerInterface()
				.getDomainType(new SimpleObjectImpl("AE", ae.getMetadataID(), "PhysicalTable", "Table")));
	}

	@Test
	public void templatesColumnGroupsAndNewDomainsOpenWithTheirOwners() throws Exception {
		AdminTab admin = new AdminTab(true);
		importSdtm(admin, false);
		// Recording with YES answers the Repair confirmation below without a visible dialog.
		MessageUtil.setRecording(true, JOptionPane.YES_OPTION);
		// the tabs of each Properties dialog, the Clinical tab with the domain name it shows
		final List<String> tabs = new ArrayList<String>();
		WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				// For the Clinical tab the first text field's value, the domain name, is added to
				// its title; every other tab is listed by title alone.
				for (WAPropertyTab tab : ((WAPropertyDialog) dialog).getTabs()) {
					tabs.add(tab instanceof DomainPropertyTab ? tab.getTitle() + " " + AdminTab.find(tab, JTextField.class).getText()
							: tab.getTitle());
				}
				// Each Properties dialog is cancelled, so opening it changes nothing in the
				// repository.
				dialog.clickCancel();
			}
		});
		String[][] nodes = { { "CDISC-SDTM 3.1.2", "Domain Templates", "DM (Demographics)" },
				{ "CDISC-SDTM 3.1.2", "Column Groups", "Identifiers" },
				{ "CDISC-ADAM 2.1", "Domain Templates", "ADSL (Subject-Level Analysis Dataset)" },
				{ "New Data Standard", "Domain Templates", "AE (Adverse Events)" },
				{ "New Data Standard", "Column Groups", "EVENTS" } };
		// Each node is selected and its Properties opened, giving three tab entries per node in
		// the expected list.
		for (String[] node : nodes) {
			admin.select("Data Standards", node[0], node[1], node[2]);
			admin.run("Properties");
		}
		assertEquals("[General, Columns, Clinical Demographics, General, Columns, Clinical Identifier variables for all classes, "
				+ "General, Columns, Clinical Subject-Level Analysis Dataset, General, Columns, Clinical Adverse Events, "
				+ "General, Columns, Clinical Columns of the events class]", tabs.toString());
		// a domain made from a template, opened from the folders tree
		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
		DataModel model = mdsi.getDataModel(mdsi.getDataModelInfo("SDTM-312"));
		// Its return value is not kept; the model's own template list is read below.
		mdsi.getDomainTemplates(model);
		PathUrl sdtmFolder = admin.repo.lookup("A5CDI001.AT000101").getParent().getPathUrl();
		mdsi.createStandardDomain(sdtmFolder, model.getDomainTemplates().get(0));
		// The first domain in the SDTM folder is taken as the one just made from the first
		// template.
		String ae = mdsi.getDomainsInFolder(sdtmFolder).get(0).getMetadataID();
		// The driver still set above cancels this dialog too; the empty message list shows it
		// opened without errors.
		AppPropertiesDialogFactory.getInstance().showPropertiesDialog(Workspace.getWorkspace(),
				new SimpleObjectImpl("AE", ae, "PhysicalTable", "Table"));
		assertEquals("[]", MessageUtil.getRecordedMessages().toString());
		// an imported column group that lost its clinical properties: Repair gives them back, and its Properties read them
		Metadata events = admin.repo.lookup(((DomainColumnGroup) admin.select("Data Standards", "New Data Standard",
				"Column Groups", "EVENTS")).getMetadataID());
		// Removing the group's first property set breaks its clinical metadata, so Repair finds a
		// problem and asks before fixing it.
		events.removePropertySet((PropertySetInterface) events.getPropertySets().get(0));
		admin.run("Repair");
		assertEquals("[Problems were found with the clinical metadata. Do you want to repair?, Repair completed successfully]",
				MessageUtil.getRecordedMessages().toString());
		// The EVENTS group is still selected, so this Properties opens the repaired group.
		tabs.clear();
		admin.run("Properties");
		assertEquals("[General, Columns, Clinical Columns of the events class]", tabs.toString());
	}

	@Test
	public void theGeneralPageRefusesATakenIdentifierAndTheImportedStandardCanBeMadeActive() throws Exception {
		AdminTab admin = new AdminTab(true);
		// The first identifier is already taken and is refused; the second pair is accepted and
		// carries the wizard on to Finish.
		List<String> pages = importSdtm(admin, false, "Acme SDTM 3.1.2 Lab", "SDTM-312", "Acme SDTM 3.1.2 Lab", "ACMESDTM");
		assertEquals("[GENERAL, DOMAINPROP]", pages.subList(0, 2).toString());
		assertEquals("[A data standard with this identifier already exists.]", MessageUtil.getRecordedMessages().toString());
		// its properties hold Active, as the standard's property model names it
		WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				ClinicalPropertyTable table = AdminTab.find(dialog.getContentPane(), ClinicalPropertyTable.class);
				// The Active row is found by its name and its value column put into editing, so a
				// reordered property model still finds it.
				table.editCellAt(Swing.rowNaming(table, "Active"), 1);
				((JComboBox) table.getEditorComponent()).setSelectedItem("true");
				// stopCellEditing commits the combo's value before OK, else the change would be
				// left in the editor.
				table.getCellEditor().stopCellEditing();
				dialog.clickOK();
			}
		});
		admin.select("Data Standards", "Acme SDTM 3.1.2 Lab");
		admin.run("Properties");
		// the standards a study's Add Standard(s) offers
		List<String> active = new ArrayList<String>();
		// Gathers the identifiers of every active data model to find the imported one among them.
		for (DataModelBasicInfo info : MetaDataServerInterfaceFactory.getServerInterface().getActiveDataModelInfos()) {
			active.add(info.getStandardID());
		}
		assertTrue(active.toString(), active.contains("ACMESDTM"));
	}

	@Test
	public void theImportStaysOnTheSourcePageWhileTheToolkitCannotBeReached() throws Exception {
		AdminTab admin = new AdminTab(true);
		final List<String> pages = new ArrayList<String>();
		// The source is picked while the toolkit is reachable; the models table is then renamed so
		// that Next fails to connect.
		WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				WAWizardDialog wizard = (WAWizardDialog) dialog;
				pick(wizard, "Clinical Data Standards Toolkit");
				// the toolkit's standards table is missing: connecting to the toolkit fails
				sql("ALTER TABLE WORK.MODELS RENAME TO MODELS_AWAY");
				// The finally block renames the table back even if Next throws, so the retry below
				// and later tests see it again.
				try {
					wizard.clickNext();
					// The page recorded after the failed Next is still SOURCE.
					pages.add(wizard.getWizardModel().getCurrent().getTabName());
				} finally {
					sql("ALTER TABLE WORK.MODELS_AWAY RENAME TO MODELS");
				}
				// With the table restored, the same Next now reaches TYPE and the wizard is
				// cancelled there.
				wizard.clickNext();
				pages.add(wizard.getWizardModel().getCurrent().getTabName());
				wizard.clickCancel();
			}
		});
		admin.select("Data Standards");
		admin.run("Import...");
		assertEquals("[SOURCE, TYPE]", pages.toString());
		assertTrue(MessageUtil.getRecordedMessages().toString(),
				MessageUtil.getRecordedMessages().contains("Unable to connect to Clinical Data Standards Toolkit"));
	}

	@Test
	public void refreshRebuildsAColumnGroupWhoseToolkitNameHasASlash() throws Exception {
		AdminTab admin = new AdminTab(true);
		importSdtm(admin, false);
		// the toolkit's EVENTS column group, and the standard's, are named Events/AE
		admin.repo.lookup(((DomainColumnGroup) admin.select("Data Standards", "New Data Standard", "Column Groups",
				"EVENTS")).getMetadataID()).setName("EVENTS/AE");
		for (String statement : TO_EVENTS_AE) {
			sql(statement);
		}
		WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				WAWizardDialog wizard = (WAWizardDialog) dialog;
				// Every page's table is fully selected before Next, so the refresh takes every
				// item it offers.
				while (wizard.getWizardModel().hasNext()) {
					AdminTab.find((Container) wizard.getWizardModel().getCurrent().getTab(), JTable.class).selectAll();
					wizard.clickNext();
				}
				wizard.clickFinish();
			}
		});
		try {
			admin.select("Data Standards", "New Data Standard");
			admin.run("Refresh Metadata for Standard...");
		} finally {
			for (String statement : TO_EVENTS_AE) {
				// Undoes each statement by swapping its two quoted names: SET TABLE = 'EVENTS/AE'
				// WHERE TABLE = 'EVENTS' becomes SET TABLE = 'EVENTS' WHERE TABLE = 'EVENTS/AE'.
				sql(statement.replaceFirst("'EVENTS/AE'(.*)'EVENTS'", "'EVENTS'$1'EVENTS/AE'"));
			}
		}
		// The rebuilt group appears in the tree as EVENTS AE, the label eventsAeColumns also
		// selects it by.
		assertEquals("[IDENTIFIERS, EVENTS AE]", children(admin, "Data Standards", "New Data Standard", "Column Groups"));
		assertEquals("[TERM]", eventsAeColumns(admin));
	}

	@Test
	public void importKeepsTheColumnsOfAColumnGroupWhoseToolkitNameHasASlash() throws Exception {
		AdminTab admin = new AdminTab(true);
		// The toolkit tables are changed before the import runs and restored in the finally block
		// even if it fails.
		for (String statement : TO_EVENTS_AE) {
			sql(statement);
		}
		try {
			importSdtm(admin, false);
		} finally {
			for (String statement : TO_EVENTS_AE) {
				sql(statement.replaceFirst("'EVENTS/AE'(.*)'EVENTS'", "'EVENTS'$1'EVENTS/AE'"));
			}
		}
		assertEquals("[TERM]", eventsAeColumns(admin));
	}

	/** The toolkit's EVENTS column group renamed EVENTS/AE. */
	private static final String[] TO_EVENTS_AE = { "UPDATE WORK.CLASS_DOMAINS SET TABLE = 'EVENTS/AE' WHERE TABLE = 'EVENTS'",
			"UPDATE WORK.CLASS_COLUMNS SET TABLE = 'EVENTS/AE' WHERE TABLE = 'EVENTS'",
			"UPDATE WORK.LOOKUP SET VALUE = 'EVENTS/AE' WHERE VALUE = 'EVENTS'" };

	private static String eventsAeColumns(AdminTab admin) throws Exception {
		List<String> columns = new ArrayList<String>();
		// Resolves the tree node EVENTS AE to its repository object and lists the names of its
		// Columns association in order.
		for (MetadataInterface column : admin.repo.lookup(((DomainColumnGroup) admin.select("Data Standards",
				"New Data Standard", "Column Groups", "EVENTS AE")).getMetadataID()).association("Columns")) {
			columns.add(column.getName());
		}
		return columns.toString();
	}

	private static void sql(String statement) {
		// Each statement opens its own app server connection, submits the statement and closes it.
		WsAppServer server = WsAppServer.createDefaultAppServer();
		server.open();
		server.submitSQLStatement(statement);
		server.close();
	}

	private static String children(AdminTab a, String... labels) {
		List<String> l = new ArrayList<String>();
		// Walks the tree model's children of the node at the given labels, so the labels are those
		// the tree shows.
		Object node = a.path(labels).getLastPathComponent();
		for (int i = 0; i < a.tree.getModel().getChildCount(node); i++) {
			l.add(String.valueOf(a.tree.getModel().getChild(node, i)));
		}
		return l.toString();
	}

	/** Imports the toolkit's CDISC-SDTM 201101 terminology into the sample's terminology library and folder. */
	private static void importTerminology(AdminTab admin) {
		String folderId = null;
		// Takes the last folder named Controlled Terminology; if none exists, folderId stays null.
		for (Metadata m : admin.repo.getAllObjects()) {
			if ("Controlled Terminology".equals(m.getName()) && "Folder".equals(m.getType())) {
				folderId = m.getIdentifier();
			}
		}
		// Wraps the folder so the object selector page can be given it as the target.
		final SimpleObject folder = new SimpleObjectImpl("Controlled Terminology", folderId, "Tree", "Folder");
		WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				WAWizardDialog wizard = (WAWizardDialog) dialog;
				pick(wizard, "Clinical Data Standards Toolkit");
				wizard.clickNext();
				pick(wizard, "CDISC-TERMINOLOGY");
				wizard.clickNext();
				pick(wizard, "CDISC-SDTM, 201101");
				wizard.clickNext();
				WAComboBox libraries = AdminTab.find((Container) wizard.getWizardModel().getCurrent().getTab(),
						LibraryConnectPanel.class).getLibraryComboBox();
				// Selects the library whose shown name matches exactly; with no match the combo
				// keeps its default.
				for (int i = 0; i < libraries.getItemCount(); i++) {
					if (String.valueOf(libraries.getItemAt(i)).equals("CDISC Terminology 2011")) {
						libraries.setSelectedIndex(i);
					}
				}
				wizard.clickNext();
				// The chosen folder is where the terms table is registered, which registeredTerms
				// checks.
				AdminTab.find((Container) wizard.getWizardModel().getCurrent().getTab(), ObjectSelectorPanel.class)
						.setSelectedObject(folder);
				wizard.clickNext();
				wizard.clickFinish();
			}
		});
		admin.select("Data Standards");
		admin.run("Import...");
	}

	/** The folders holding a registered terms table. */
	private static String registeredTerms(AdminTab admin) {
		List<String> registered = new ArrayList<String>();
		for (Metadata m : admin.repo.getAllObjects()) {
			// Matches the table name without regard to case and keeps the names of the folders
			// holding it, ignoring an object without a parent.
			if ("terms".equalsIgnoreCase(m.getName()) && m.getParent() != null) {
				registered.add(((Metadata) m.getParent()).getName());
			}
		}
		return registered.toString();
	}

	@Test
	public void importedTerminologyRegistersTheToolkitsCodeListTableInTheChosenFolder() throws Exception {
		AdminTab admin = new AdminTab(true);
		importTerminology(admin);

		assertEquals("[]", MessageUtil.getRecordedMessages().toString());
		assertEquals("[Controlled Terminology]", registeredTerms(admin));
	}

	@Test
	public void aTerminologyImportThatCannotReadTheToolkitsTermsCopiesAndRegistersNothing() throws Exception {
		AdminTab admin = new AdminTab(true);
		// With the terms table renamed, the import cannot read the toolkit's terms; the finally
		// block restores it for later tests.
		sql("ALTER TABLE _CST.CTERMS RENAME TO CTERMS_AWAY");
		try {
			importTerminology(admin);
		} finally {
			sql("ALTER TABLE _CST.CTERMS_AWAY RENAME TO CTERMS");
		}

		assertTrue(MessageUtil.getRecordedMessages().toString(),
				MessageUtil.getRecordedMessages().toString().contains("The standard is incomplete"));
		// No terms table is registered in any folder after the failed import.
		assertEquals("[]", registeredTerms(admin));
	}
}
