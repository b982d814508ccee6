/*
 * Tests the admin tree's Defaults branch (folder and library templates), plus a standard's bulk
 * clinical-property wizards and its metadata refresh. Each test installs a WAStandardDialog driver
 * that fills and finishes the wizard or dialog, runs a popup item on a selected tree node, then
 * reads the result back from the server through DefaultContentUtils,
 * MetaDataServerInterfaceFactory or the repository. The titles recorded by DialogDriver show which
 * refusal message appeared. close() stops the driver, clears the hook and turns message recording
 * off.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ralnoro.ptc.cdi.admin.defaults.ui.NewLibraryTemplateWizard;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.FolderTemplate;
import com.ralnoro.ptc.cdi.metadata.FolderTemplateFolder;
import com.ralnoro.ptc.cdi.metadata.serverinterface.DefaultContentUtils;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

/** The admin tab's folder and library templates and a standard's bulk properties. */
public class AdminTreeDefaultsTest {

	/**
	 * The node path of the sample Phase I Study folder template, passed as the varargs node.
	 */
	private static final String[] PHASE_I = { "Defaults", "Folder Templates", "Phase I Study" };

	private AdminTab admin;
	private DialogDriver driver;

	@Before
	public void open() throws Exception {
		admin = new AdminTab(true);
	}

	@After
	public void close() {
		if (driver != null) {
			driver.stop();
		}
		WAStandardDialog.setDriver(null);
		MessageUtil.setRecording(false, 0);
	}

	/** The folder template of that name as the server now holds it, or null. */
	private static FolderTemplate template(String name) {
		// Reads the server afresh; the asserts rely on a null result when no template has that
		// name.
		return DefaultContentUtils.getInstance().getAllFolderTemplates().getFolderTemplate(name);
	}

	private static List<String> names(List<FolderTemplateFolder> folders) {
		List<String> l = new ArrayList<String>();
		for (FolderTemplateFolder f : folders) {
			// Name followed by subfolder count; for example, a new empty folder Untitled gives
			// "Untitled0", so contains("Untitled0") checks both name and emptiness.
			l.add(f.getName() + f.getSubfolders().size());
		}
		return l;
	}

	/** Runs the popup item on the node; its wizard (or dialog) gets the texts and is finished. */
	private void fill(String item, final String[] texts, String... node) {
		WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				// The texts are handed over in the order the fields should receive them.
				AdminTreeTest.type(dialog.getContentPane(), texts);
				// Wizards end with Finish and plain dialogs end with OK, so one helper serves
				// both.
				if (dialog instanceof WAWizardDialog) {
					((WAWizardDialog) dialog).clickFinish();
				} else {
					dialog.clickOK();
				}
			}
		});
		admin.select(node);
		// The item acts on the node selected just before it.
		admin.run(item);
	}

	@Test
	public void newFolderTemplateIsListed() {
		fill("New Folder Template...", new String[] { "Phase II Study", "Folders of a phase II study" }, "Defaults",
				"Folder Templates");
		assertEquals("Folders of a phase II study", template("Phase II Study").getDescription());
		admin.path("Defaults", "Folder Templates", "Phase II Study");
	}

	@Test
	public void folderTemplateNameAlreadyTakenIsRefused() {
		driver = DialogDriver.answer(DialogDriver.press("OK"));
		// This name differs from Phase I Study only in case, yet the test expects it refused, and
		// the null lookup confirms nothing was stored under it.
		fill("New Folder Template...", new String[] { "phase i study", "" }, "Defaults", "Folder Templates");
		assertEquals("[Folder Template Name Already Exists]", driver.titles.toString());
		assertNull(template("phase i study"));
	}

	@Test
	public void duplicatedFolderTemplateHasTheFoldersOfItsSource() {
		fill("Duplicate...", new String[] { "Phase I Extension" }, PHASE_I);
		// Comparing name-plus-count lists checks the copy's top-level folders and their subfolder
		// counts, not deeper levels.
		assertEquals(names(template("Phase I Study").getTopLevelSubfolders()),
				names(template("Phase I Extension").getTopLevelSubfolders()));
		admin.path("Defaults", "Folder Templates", "Phase I Extension", "Source Data", "Lab");
	}

	@Test
	public void newFolderInATemplateIsStored() {
		admin.select(PHASE_I);
		admin.run("New Folder");
		assertTrue(names(template("Phase I Study").getTopLevelSubfolders()).contains("Untitled0"));
	}

	@Test
	public void templateFolderRenamedToATakenNameKeepsItsName() {
		driver = DialogDriver.answer(DialogDriver.press("OK"));
		admin.select(PHASE_I);
		admin.run("New Folder");
		// Renames the new Untitled folder to Source Data, a name already in the template; the
		// refusal must leave the stored folder as Untitled0.
		admin.tree.getModel().valueForPathChanged(admin.path("Defaults", "Folder Templates", "Phase I Study", "Untitled"),
				"Source Data");
		assertEquals("[Folder Already Exists]", driver.titles.toString());
		assertTrue(names(template("Phase I Study").getTopLevelSubfolders()).contains("Untitled0"));
	}

	@Test
	public void folderTemplatePropertiesEditIsStored() {
		fill("Properties", new String[] { "Phase I Study", "Phase I with PK sampling" }, PHASE_I);
		assertEquals("Phase I with PK sampling", template("Phase I Study").getDescription());
	}

	@Test
	public void deletedFolderTemplateIsNoLongerListed() {
		driver = DialogDriver.answer(DialogDriver.press("Yes"));
		admin.select(PHASE_I);
		admin.run("Delete");
		assertNull(template("Phase I Study"));
	}

	@Test
	public void newLibraryTemplateIsStored() {
		fill("New Library Template...", new String[] { "Analysis data", "ANALYSIS", "Derived data" }, "Defaults",
				"Library Templates");
		assertTrue(DefaultContentUtils.getInstance().getAllLibraryTemplates().librefExists("ANALYSIS"));
	}

	@Test
	public void libraryTemplatePropertiesEditIsStored() {
		fill("New Library Template...", new String[] { "Analysis data", "ANALYSIS", "" }, "Defaults", "Library Templates");
		// its own libref, unchanged, is not taken by another
		fill("Properties", new String[] { "Derived data", "ANALYSIS", "" }, "Defaults", "Library Templates", "Analysis data:ANALYSIS");
		assertTrue(DefaultContentUtils.getInstance().getAllLibraryTemplates().libnameExists("Derived data"));
		assertTrue(!DefaultContentUtils.getInstance().getAllLibraryTemplates().libnameExists("Analysis data"));
	}

	@Test
	public void libraryTemplateLibrefAlreadyTakenIsRefused() {
		fill("New Library Template...", new String[] { "Analysis data", "ANALYSIS", "" }, "Defaults", "Library Templates");
		driver = DialogDriver.answer(DialogDriver.press("OK"));
		// The lower-case "analysis" is expected to clash with the stored ANALYSIS.
		fill("New Library Template...", new String[] { "Other data", "analysis", "" }, "Defaults", "Library Templates");
		assertEquals("[Libref Already Exists]", driver.titles.toString());
		assertTrue(!DefaultContentUtils.getInstance().getAllLibraryTemplates().libnameExists("Other data"));
	}

	@Test
	public void newLibraryTemplateWithoutATemplateListIsTaken() {
		WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				AdminTreeTest.type(dialog.getContentPane(), "Analysis data", "ANALYSIS", "");
				((WAWizardDialog) dialog).clickFinish();
			}
		});
		// Built directly with null as its second argument, outside any tree action; the hook set
		// above finishes it once show() is called.
		NewLibraryTemplateWizard wizard = new NewLibraryTemplateWizard(Workspace.getWorkspace(), null);
		wizard.show();
		assertEquals("ANALYSIS", wizard.getCreatedLibref().getLibref());
	}

	/** The value of the clinical property of that name of the stored object. */
	private static String value(MetadataInterface m, String name) throws Exception {
		// Returns the first property of that name across all property sets, or null when none has
		// it.
		for (Object ps : m.getPropertySets()) {
			for (Object p : ((PropertySetInterface) ps).getObjectProperties()) {
				if (name.equals(((PropertyInterface) p).getName())) {
					return ((PropertyInterface) p).getValue();
				}
			}
		}
		return null;
	}

	/** Runs a bulk-properties item on the node: all its tables, the property given the value. */
	private void bulkEdit(String item, final String property, final String newValue, String... node) {
		// By default, the Update... dialog is closed with OK.
		bulkEdit(item, property, newValue, DialogDriver.press("OK"), node);
	}

	/** As above, the Update... dialog left by the close step once the value is typed. */
	private void bulkEdit(String item, final String property, final String newValue, final DialogDriver.Step close,
			String... node) {
		WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				WAWizardDialog wiz = (WAWizardDialog) dialog;
				// shown, not modal: the Update... dialog places itself over the wizard
				WAStandardDialog.setDriver(null);
				wiz.setModal(false);
				wiz.setVisible(true);
				wiz.clickNext();
				// After Next, the current page holds the property combo box and the table of
				// targets.
				Container page = (Container) wiz.getWizardModel().getCurrent().getTab();
				AdminTab.find(page, JComboBox.class).setSelectedItem(property);
				// Selecting every row applies the value to every table or column listed.
				AdminTab.find(page, JTable.class).selectAll();
				// Types the value, then delegates closing to the given step and passes on its
				// result.
				DialogDriver update = DialogDriver.answer(new DialogDriver.Step() {
					public boolean apply(Dialog d) {
						AdminTab.find(d, JTextField.class).setText(newValue);
						return close.apply(d);
					}
				});
				AdminTab.button(page, "Update...").doClick();
				// Stopped once the click returns, so it answers no later dialog.
				update.stop();
				wiz.clickFinish();
			}
		});
		admin.select(node);
		admin.run(item);
	}

	private List<Object> children(String... labels) {
		List<Object> l = new ArrayList<Object>();
		Object node = admin.path(labels).getLastPathComponent();
		for (int i = 0; i < admin.tree.getModel().getChildCount(node); i++) {
			l.add(admin.tree.getModel().getChild(node, i));
		}
		return l;
	}

	@Test
	public void bulkTablePropertiesAreStoredOnTheStandardsTemplates() throws Exception {
		bulkEdit("Clinical Table Properties...", "DomainStructure", "One record per finding", "Data Standards",
				"CDISC-SDTM 3.1.2", "Domain Templates");
		List<Object> templates = children("Data Standards", "CDISC-SDTM 3.1.2", "Domain Templates");
		// The sample standard is expected to hold two domain templates.
		assertEquals(2, templates.size());
		for (Object t : templates) {
			MetadataInterface table = admin.repo.lookup(((DomainTemplateBasicInfo) t).getMetadataID());
			assertEquals(t.toString(), "One record per finding", value(table, "DomainStructure"));
		}
	}

	@Test
	public void bulkColumnPropertiesAreStoredOnTheTemplatesColumns() throws Exception {
		bulkEdit("Clinical Column Properties...", "Origin", "eDT", "Data Standards", "CDISC-SDTM 3.1.2",
				"Domain Templates");
		for (Object t : children("Data Standards", "CDISC-SDTM 3.1.2", "Domain Templates")) {
			PhysicalTableInterface table = (PhysicalTableInterface) admin.repo.lookup(((DomainTemplateBasicInfo) t).getMetadataID());
			// Guards against an empty column list letting the loop below pass with nothing
			// checked.
			assertTrue(t.toString(), !table.getColumns().isEmpty());
			for (Object c : table.getColumns()) {
				assertEquals(t + "." + ((MetadataInterface) c).getName(), "eDT", value((MetadataInterface) c, "Origin"));
			}
		}
	}

	@Test
	public void bulkColumnEditClosedFromItsTitleBarChangesNothing() throws Exception {
		bulkEdit("Clinical Column Properties...", "Origin", "eDT", new DialogDriver.Step() {
			public boolean apply(Dialog d) {
				// A WINDOW_CLOSING event stands for closing from the title bar rather than
				// pressing a button.
				d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
				return true;
			}
		}, "Data Standards", "CDISC-SDTM 3.1.2", "Domain Templates");
		for (Object t : children("Data Standards", "CDISC-SDTM 3.1.2", "Domain Templates")) {
			PhysicalTableInterface table = (PhysicalTableInterface) admin.repo.lookup(((DomainTemplateBasicInfo) t).getMetadataID());
			for (Object c : table.getColumns()) {
				assertTrue(t + "." + ((MetadataInterface) c).getName(), !"eDT".equals(value((MetadataInterface) c, "Origin")));
			}
		}
	}

	@Test
	public void bulkColumnEditOfDifferingValuesLeftUneditedChangesNothing() throws Exception {
		Object standard = admin.select("Data Standards", "CDISC-SDTM 3.1.2");
		// the DM columns' origins differ, so the Update... dialog starts empty
		bulkEdit("Clinical Column Properties...", "Origin", "", DialogDriver.pressAny("OK", "Cancel"), "Data Standards",
				"CDISC-SDTM 3.1.2", "Domain Templates");
		// The DM origins still differ, exactly as in the sample data.
		assertEquals("[STUDYID:CRF, USUBJID:Derived, SEX:CRF]", columns(template(standard, "DM")).toString());
	}

	@Test
	public void bulkColumnPropertiesAreStoredOnTheColumnGroupsColumns() throws Exception {
		bulkEdit("Clinical Column Properties...", "Origin", "Protocol", "Data Standards", "CDISC-SDTM 3.1.2",
				"Column Groups");
		List<Object> groups = children("Data Standards", "CDISC-SDTM 3.1.2", "Column Groups");
		assertTrue(groups.toString(), !groups.isEmpty());
		for (Object g : groups) {
			PhysicalTableInterface table = (PhysicalTableInterface) admin.repo.lookup(((DomainColumnGroup) g).getMetadataID());
			for (Object c : table.getColumns()) {
				assertEquals(g + "." + ((MetadataInterface) c).getName(), "Protocol", value((MetadataInterface) c, "Origin"));
			}
		}
	}

	/** The template of the standard with that identifier, as the server holds it. */
	private PhysicalTableInterface template(Object standard, String identifier) throws Exception {
		// When the model is not an AdminTreeModel, an empty list is walked, so the result is null.
		for (Object t : admin.tree.getModel() instanceof AdminTreeModel
				? ((AdminTreeModel) admin.tree.getModel()).getDomainTemplates((DataModelBasicInfo) standard)
				: new ArrayList<Object>()) {
			if (identifier.equals(((DomainTemplateBasicInfo) t).getDomainIdentifier())) {
				return (PhysicalTableInterface) admin.repo.lookup(((DomainTemplateBasicInfo) t).getMetadataID());
			}
		}
		return null;
	}

	private static List<String> columns(PhysicalTableInterface table) throws Exception {
		List<String> l = new ArrayList<String>();
		for (Object c : table.getColumns()) {
			l.add(((MetadataInterface) c).getName() + ":" + value((MetadataInterface) c, "Origin"));
		}
		return l;
	}

	@Test
	public void refreshMetadataRestoresTheStandardsTemplatesFromTheToolkit() throws Exception {
		Object standard = admin.select("Data Standards", "CDISC-SDTM 3.1.2");
		// the DM template edited, the AE template deleted
		PhysicalTableInterface dm = template(standard, "DM");
		dm.setDescription("Demographics as edited");
		((MetadataInterface) dm.getColumns().get(0)).delete();
		MetaDataServerInterfaceFactory.getServerInterface().deleteDomainTemplate(
				(DomainTemplateBasicInfo) children("Data Standards", "CDISC-SDTM 3.1.2", "Domain Templates").get(0));
		assertNull(template(standard, "AE"));
		WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				WAWizardDialog wiz = (WAWizardDialog) dialog;
				// Presses Select All on every page that has it, moving on until no page follows,
				// so the refresh covers everything offered.
				while (true) {
					Container page = (Container) wiz.getWizardModel().getCurrent().getTab();
					if (AdminTab.button(page, "Select All") != null) {
						AdminTab.button(page, "Select All").doClick();
					}
					if (!wiz.getWizardModel().hasNext()) {
						break;
					}
					wiz.clickNext();
				}
				wiz.clickFinish();
			}
		});
		admin.run("Refresh Metadata for Standard...");
		assertEquals("Demographics", template(standard, "DM").getDescription());
		// Before the refresh, DM held only USUBJID and SEX; the toolkit's version restores STUDYID
		// and adds DOMAIN, four columns in all.
		assertEquals("[STUDYID:CRF, DOMAIN:Derived, USUBJID:Derived, SEX:CRF]", columns(template(standard, "DM")).toString());
		assertEquals("Adverse Events", template(standard, "AE").getDescription());
		assertEquals(6, columns(template(standard, "AE")).size());
		// the standard's column group rebuilt from the toolkit's (the others are kept)
		List<String> groups = new ArrayList<String>();
		for (Object g : children("Data Standards", "CDISC-SDTM 3.1.2", "Column Groups")) {
			groups.add(g + columns((PhysicalTableInterface) admin.repo.lookup(((DomainColumnGroup) g).getMetadataID())).toString());
		}
		assertTrue(groups.toString(), groups.contains("IDENTIFIERS[STUDYID:CRF, DOMAIN:Derived, USUBJID:Derived, SEQ:Derived]"));
		// The null origins come from value() finding no Origin property on those columns.
		assertTrue(groups.toString(), groups.contains("Timing[VISITNUM:null, EPOCH:null]"));
		// The recorded message confirms that the refresh ran to its end.
		assertTrue(MessageUtil.getRecordedMessages().toString(),
				MessageUtil.getRecordedMessages().contains("The refresh of data standard 'CDISC-SDTM 3.1.2' is complete."));
	}
}
