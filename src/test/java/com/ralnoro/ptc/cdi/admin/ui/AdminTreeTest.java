/*
 * Each test opens a fresh AdminTab as an administrator, selects a tree node by its labels, runs
 * one of its popup items on the event thread and then checks the repository, the tree or the
 * recorded messages. WAStandardDialog dialogs are answered by a Driver set just before the run.
 * Where a test passes steps to DialogDriver.answer, its titles list is what the test asserts, in
 * the order the dialogs came. close clears the driver, the dialog driver and message recording so
 * that no test answers another's dialogs.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.PropertySpecification;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.wadmin.app.TableDataView;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;

/** The admin tab's tree actions, run from the tree's popup on the sample repository. */
public class AdminTreeTest {

	/**
	 * Made new in open for every test, so each test starts from an unchanged sample repository.
	 */
	private AdminTab admin;
	/**
	 * Set only by tests that pass steps to DialogDriver.answer, so it stays null in the rest.
	 */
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
		// setDriver is static, so a driver left set here would answer the dialogs of the next
		// test.
		WAStandardDialog.setDriver(null);
		MessageUtil.setRecording(false, 0);
	}

	/** The stored objects of that type and name. */
	private List<Metadata> stored(String type, String name) {
		// Scans every stored object and matches name and type exactly; the list is empty when
		// nothing matches and holds each duplicate, which lets tests compare counts.
		List<Metadata> l = new ArrayList<Metadata>();
		for (Metadata m : admin.repo.getAllObjects()) {
			if (name.equals(m.getName()) && type.equals(m.getType())) {
				l.add(m);
			}
		}
		return l;
	}

	/** Types the texts into the dialog's text fields, in order. */
	static void type(Container dialog, String... texts) {
		// Fields are gathered depth first in component order, and the i-th text goes into the i-th
		// field. Fields beyond the texts are left as they are; more texts than fields throws from
		// get.
		List<JTextField> fields = new ArrayList<JTextField>();
		collect(dialog, fields);
		for (int i = 0; i < texts.length; i++) {
			fields.get(i).setText(texts[i]);
		}
	}

	/**
	 * A JTextField is itself a Container, and the else keeps the walk from descending into it.
	 */
	private static void collect(Container c, List<JTextField> fields) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTextField) {
				fields.add((JTextField) child);
			} else if (child instanceof Container) {
				collect((Container) child, fields);
			}
		}
	}

	/** Opens the node's properties, types the text into its n-th editable text field and presses OK. */
	private void editProperties(final int field, final String text, String... node) {
		WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				// Only editable text components are counted, so field is an index among those
				// alone, text areas included.
				List<JTextComponent> fields = new ArrayList<JTextComponent>();
				collectEditable(dialog.getContentPane(), fields);
				fields.get(field).setText(text);
				dialog.clickOK();
			}
		});
		// The driver is in place before run, which clicks Properties and waits until the dialog
		// and its store are done.
		admin.select(node);
		admin.run("Properties");
	}

	private static void collectEditable(Container c, List<JTextComponent> fields) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTextComponent && ((JTextComponent) child).isEditable()) {
				fields.add((JTextComponent) child);
			} else if (child instanceof Container) {
				collectEditable((Container) child, fields);
			}
		}
	}

	@Test
	public void dataStandardPropertiesEditIsStored() {
		// Index 1 is the second editable field, the one the assertion reads back as the standard's
		// description.
		editProperties(1, "SDTM 3.1.2 as the sponsor uses it", "Data Standards", "CDISC-SDTM 3.1.2");
		assertEquals("SDTM 3.1.2 as the sponsor uses it",
				stored("ClinicalDataStandard", "CDISC-SDTM 3.1.2").get(0).getDescription());
	}

	@Test
	public void studyPropertiesEditIsStored() {
		editProperties(1, "Pilot study", "Study", "Instances", "CDISC01");
		assertEquals("Pilot study", stored("ClinicalComponent.Study", "CDISC01").get(0).getDescription());
	}

	@Test
	public void terminologyPackagePropertiesEditIsStored() {
		// Index 0 here is the package version; the assertion takes the server's first terminology
		// to be this package.
		editProperties(0, "2012-03-30", "Controlled Terminology", "CDISC Terminology 2011");
		assertEquals("2012-03-30", MetaDataServerInterfaceFactory.getServerInterface()
				.getAllControlledTerminologies().get(0).getTerminologyPackageVersion());
	}

	@Test
	public void defaultFolderPropertiesEditIsStored() {
		// Counted first, so the check is that only the renamed folder changed: SDTM falls by one
		// and exactly one Tabulations folder exists.
		int folders = stored("Folder", "SDTM").size();
		editProperties(0, "Tabulations", "Study", "Default Content", "Root Folder", "SDTM");
		assertEquals(folders - 1, stored("Folder", "SDTM").size());
		assertEquals(1, stored("Folder", "Tabulations").size());
	}

	/** Runs the popup item on the node and returns the rows of the first table its dialog shows. */
	private List<String> tableOfDialog(String item, String... node) {
		// Takes column 0 of the first JTable found depth first, then cancels so that nothing is
		// stored.
		final List<String> rows = new ArrayList<String>();
		WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				JTable table = AdminTab.find(dialog.getContentPane(), JTable.class);
				for (int r = 0; r < table.getRowCount(); r++) {
					rows.add(String.valueOf(table.getValueAt(r, 0)));
				}
				dialog.clickCancel();
			}
		});
		admin.select(node);
		admin.run(item);
		return rows;
	}

	@Test
	public void domainStatusListsTheStudysDomains() {
		// contains rather than equals, so other domains of the study may be listed too.
		List<String> domains = tableOfDialog("Monitor Domain Status...", "Study", "Instances", "CDISC01");
		assertTrue(domains.toString(), domains.contains("DM"));
	}

	@Test
	public void modelUsageListsTheStandardsColumnGroups() {
		assertEquals("[Identifiers, Timing]",
				tableOfDialog("Analyze Model Usage...", "Data Standards", "CDISC-SDTM 3.1.2").toString());
	}

	@Test
	public void openOnAValidationDatasetShowsItsRows() {
		admin.select("Data Standards", "CDISC-SDTM 3.1.2", "Validation Datasets", "MERGED_VALIDATION");
		admin.run("Open");
		// Open shows a TableDataView window instead of a driven dialog; if none is showing, rows
		// stays -1 and the assertion fails with that value.
		int rows = -1;
		for (Window w : Window.getWindows()) {
			if (w instanceof TableDataView && w.isShowing()) {
				rows = AdminTab.find(w, JTable.class).getRowCount();
				// Disposed so the window does not stay open into later tests.
				w.dispose();
			}
		}
		assertEquals(4, rows);
	}

	/**
	 * Makes the study's DM a custom domain XQ and runs Promote... on it from the standard's model
	 * usage; the steps answer the dialogs that the promotion shows.
	 */
	private void promoteXQ(DialogDriver.Step... steps) throws Exception {
		// The study's table is renamed in identifier, name and description, so that it can be
		// promoted as a domain that the SDTM templates AE and DM lack.
		PhysicalTableInterface table = (PhysicalTableInterface) admin.repo.lookup("A5CDI001.AT000101");
		new ClinicalDomainImpl(table).getClinicalProperty("DomainIdentifier").setValue("XQ");
		table.setName("XQ");
		table.setDescription("Extra questions");
		promote(table, "CDISC-SDTM 3.1.2", steps);
	}

	/** Makes the study's table a custom domain and runs Promote... on it from the standard's model usage. */
	private void promote(PhysicalTableInterface table, String standard, DialogDriver.Step... steps) throws Exception {
		// Order matters: the custom flag and the message-box steps are set before the Analyze
		// Model Usage dialog is driven, since Promote... runs inside that driver.
		new ClinicalDomainImpl(table).getClinicalProperty("IsCustom").setValue("true");
		driver = DialogDriver.answer(steps);
		WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				// shown for real (not modal) so that the table header's popup can open
				WAStandardDialog.setDriver(null);
				// A modal setVisible(true) blocks until the dialog closes; a non-modal one
				// returns, so the code below can go on.
				dialog.setModal(false);
				dialog.setVisible(true);
				AdminTab.find(dialog.getContentPane(), JList.class).setSelectedIndex(0);
				// Choosing the first list entry and showing its details fills the usage table
				// whose header is clicked next.
				AdminTab.button(dialog.getContentPane(), "Show Domain Details").doClick();
				JTable usage = AdminTab.find(dialog.getContentPane(), JTable.class);
				JTableHeader header = usage.getTableHeader();
				// The promoted table's column is taken to be the last one; the press lands 2
				// pixels inside its header cell.
				Rectangle xq = header.getHeaderRect(usage.getColumnCount() - 1);
				// A right-button press with popupTrigger set, handed straight to the header's
				// listeners instead of going through the event queue.
				MouseEvent click = new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, 0, xq.x + 2, xq.y + 2, 1, true,
						MouseEvent.BUTTON3);
				for (MouseListener l : header.getMouseListeners()) {
					l.mousePressed(click);
				}
				// The popup opens in the dialog's layered pane; hiding it before the click leaves
				// no popup behind once the item has run.
				JPopupMenu popup = AdminTab.find(dialog.getLayeredPane(), JPopupMenu.class);
				popup.setVisible(false);
				for (Component c : popup.getComponents()) {
					if (c instanceof JMenuItem && "Promote...".equals(((JMenuItem) c).getText())) {
						((JMenuItem) c).doClick();
					}
				}
				// By now the promotion and the dialogs it opened have returned, so the usage
				// dialog can go.
				dialog.dispose();
			}
		});
		// run waits for the whole chain, so the tests assert on it only after it ends.
		admin.select("Data Standards", standard);
		admin.run("Analyze Model Usage...");
	}

	/**
	 * Types the name and identifier into the promotion prompt and presses OK later, so that the
	 * driver can answer the message boxes its check shows.
	 */
	private static DialogDriver.Step prompt(final String name, final String id) {
		return new DialogDriver.Step() {
			public boolean apply(Dialog dialog) {
				// Only the WAStandardDialog prompt is typed into; for any other dialog this step
				// returns false without touching it.
				if (!(dialog instanceof WAStandardDialog)) {
					return false;
				}
				// The name goes into the prompt's first text field and the identifier into the
				// second.
				type(dialog, name, id);
				final AbstractButton ok = DialogDriver.find(dialog, "OK");
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						ok.doClick();
					}
				});
				return true;
			}
		};
	}

	/**
	 * The SDTM prompt's title; the ADaM test below expects a prompt with a different title.
	 */
	private static final String PROMPT = "Domain Template Name and Identifier";

	@Test
	public void customDomainPromotedFromModelUsageBecomesATemplateOfTheStandard() throws Exception {
		// The prompt's own name and identifier are kept with OK, and Yes confirms the promotion,
		// which adds XQ beside AE and DM.
		promoteXQ(DialogDriver.press("OK"), DialogDriver.press("Yes"));
		assertEquals("[" + PROMPT + ", Promote Custom Domain]", driver.titles.toString());
		// the admin tree refreshed itself when the promotion completed
		assertEquals("[AE (Adverse Events), DM (Demographics), XQ (Extra questions)]",
				children("Data Standards", "CDISC-SDTM 3.1.2", "Domain Templates"));
	}

	@Test
	public void promotingUnderATemplatesIdentifierOverwritesItOnceConfirmed() throws Exception {
		// DM is a template's identifier, so an overwrite question comes between the prompt and the
		// confirmation; DM then carries the new description and no XQ appears.
		promoteXQ(prompt("Extra questions", "DM"), DialogDriver.press("Yes"), DialogDriver.press("Yes"));
		assertEquals("[" + PROMPT + ", Overwriting Existing Template, Promote Custom Domain]",
				driver.titles.toString());
		assertEquals("[AE (Adverse Events), DM (Extra questions)]",
				children("Data Standards", "CDISC-SDTM 3.1.2", "Domain Templates"));
	}

	@Test
	public void aNameAnotherTemplateHoldsKeepsThePromptOpen() throws Exception {
		// Demographics is the DM template's name: the refusal box is closed with OK, the prompt
		// comes back and Cancel ends the promotion with the templates unchanged.
		promoteXQ(prompt("Demographics", "XQ"), DialogDriver.press("OK"), DialogDriver.press("Cancel"));
		assertEquals("[" + PROMPT + ", Promotion Cannot Proceed, " + PROMPT + "]", driver.titles.toString());
		assertEquals("[AE (Adverse Events), DM (Demographics)]",
				children("Data Standards", "CDISC-SDTM 3.1.2", "Domain Templates"));
	}

	@Test
	public void declinedPromotionAsksForTheNameAndIdentifierAgain() throws Exception {
		// Answering No to the confirmation reopens the prompt, and Cancel there leaves the
		// templates as they were.
		promoteXQ(DialogDriver.press("OK"), DialogDriver.press("No"), DialogDriver.press("Cancel"));
		assertEquals("[" + PROMPT + ", Promote Custom Domain, " + PROMPT + "]", driver.titles.toString());
		assertEquals("[AE (Adverse Events), DM (Demographics)]",
				children("Data Standards", "CDISC-SDTM 3.1.2", "Domain Templates"));
	}

	@Test
	public void anAnalysisDatasetOverwritesOnlyAUserDefinedAdamTemplate() throws Exception {
		// the study, which holds the analysis dataset ADSL, is one the ADaM standard lists
		admin.repo.lookup("A5CDI001.AS000002").addAssociation("SpecTargetTransformations",
				admin.repo.lookup("A5CDI001.AK000001"));
		// Traced through the expected titles: the first prompt asks for ADSL and is refused; OK
		// returns to a second prompt asking for ADCM, which overwrites after two Yes answers. The
		// templates afterward list ADCM under the new name.
		promote((PhysicalTableInterface) admin.repo.lookup("A5CDI001.AT000201"), "CDISC-ADAM 2.1",
				prompt("Sponsor medications", "ADSL"), DialogDriver.press("OK"),
				prompt("Sponsor medications", "ADCM"), DialogDriver.press("Yes"), DialogDriver.press("Yes"));
		String adam = "ADaM Template Name and Identifier";
		assertEquals("[" + adam + ", Promotion Cannot Proceed, " + adam
				+ ", Overwriting Existing Template, Promote ADaM Dataset]", driver.titles.toString());
		assertEquals("[ADAE (Adverse Events Analysis Dataset), ADCM (Sponsor medications), ADSL (Subject-Level Analysis Dataset)]",
				children("Data Standards", "CDISC-ADAM 2.1", "Domain Templates"));
	}

	@Test
	public void newDefaultLibraryIsStored() {
		newDefaultLibrary();
		// path throws when a label is missing, so this line asserts that the node shows as
		// name:libref.
		admin.path("Study", "Default Content", "Libraries", "Raw data:RAW");
		// the default content stores its libraries as extensions
		assertEquals(1, stored("Extension", "Raw data").size());
	}

	private void newDefaultLibrary() {
		WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				// Name, libref and description fill the first three text fields in that order;
				// Finish is clicked without any Next.
				type(dialog.getContentPane(), "Raw data", "RAW", "Collected data");
				((WAWizardDialog) dialog).clickFinish();
			}
		});
		admin.select("Study", "Default Content", "Libraries");
		admin.run("New Default Library ...");
	}

	@Test
	public void defaultLibraryPropertiesEditIsStored() {
		newDefaultLibrary();
		// Renaming through the first editable field must replace the stored extension, not add a
		// second one, as the two assertions check.
		editProperties(0, "Source data", "Study", "Default Content", "Libraries", "Raw data:RAW");
		admin.path("Study", "Default Content", "Libraries", "Source data:RAW");
		assertEquals(1, stored("Extension", "Source data").size());
		assertTrue(stored("Extension", "Raw data").isEmpty());
	}

	@Test
	public void refreshShowsWhatOthersStoredMeanwhile() throws Exception {
		// Stored straight through the server interface, past the tree, so the node can only appear
		// after Refresh; path then asserts it.
		ControlledTerminology term = new ControlledTerminology();
		term.setName("Sponsor Terms");
		MetaDataServerInterfaceFactory.getServerInterface().createControlledTerminology(term);
		admin.select("Controlled Terminology");
		admin.run("Refresh");
		admin.path("Controlled Terminology", "Sponsor Terms");
	}

	@Test
	public void propertyModelEditOfTheStudyTypeIsStored() throws Exception {
		WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				// The asserted property model is read back from storage, so OK must have stored
				// the change made here.
				AdminTab.find(dialog.getContentPane(), JList.class).setSelectedValue("ComponentIdentifier", false);
				AdminTab.button(dialog.getContentPane(), "Required").doClick();
				dialog.clickOK();
			}
		});
		admin.select("Study");
		admin.run("Edit Property Model");
		assertTrue(((PropertySpecification) ClinicalApplicationUtils.getTypePropertyModel("ClinicalComponent.Study")
				.get("ComponentIdentifier")).isRequired());
	}

	@Test
	public void repairOfASoundTerminologyPackageFindsNoProblems() {
		admin.select("Controlled Terminology", "CDISC Terminology 2011");
		admin.run("Repair");
		// AdminTab set up the recording, so the recorded messages are exactly what Repair showed.
		assertEquals("[No Problems Found]", MessageUtil.getRecordedMessages().toString());
	}

	@Test
	public void repairGivesADomainTemplateWithoutClinicalPropertiesTheStandardsOnes() throws Exception {
		admin.select("Data Standards", "CDISC-SDTM 3.1.2", "Domain Templates", "AE (Adverse Events)");
		// This is the AE template selected above; it is changed behind the tree's back before
		// Repair runs.
		PhysicalTableInterface ae = (PhysicalTableInterface) admin.repo.lookup("A5CDI001.AT000002");
		// owned by its standard, as the standard's addDomainTemplate stores a template
		new ClinicalDomainImpl(ae).setDataStandardIdentifier("SDTM-312");
		// With its ClinicalProperties set removed, the template has nothing to repair from except
		// its standard; the question Repair asks is answered by the recording set up in AdminTab.
		ae.removePropertySet(clinicalProperties(ae));
		admin.run("Repair");
		assertEquals("[Problems were found with the clinical metadata. Do you want to repair?, Repair completed successfully]",
				MessageUtil.getRecordedMessages().toString());
		// the table name as its identifier, the standard's domain model defaults
		List<String> restored = properties(clinicalProperties(ae));
		assertTrue(restored.toString(), restored.contains("DomainIdentifier=AE") && restored.contains("DomainPurpose=Tabulation"));
		// Recording restarts here, so the next assertion sees only the second Repair's message,
		// which shows that the first run left nothing to fix.
		MessageUtil.setRecording(true, 0);
		admin.run("Repair");
		assertEquals("[No problems found]", MessageUtil.getRecordedMessages().toString());
	}

	/**
	 * Returns null when the object has no ClinicalProperties set.
	 */
	private static PropertySetInterface clinicalProperties(MetadataInterface m) throws Exception {
		for (Object ps : m.getPropertySets()) {
			if ("ClinicalProperties".equals(((PropertySetInterface) ps).getName())) {
				return (PropertySetInterface) ps;
			}
		}
		return null;
	}

	/**
	 * Each property comes out as name=value, so that the test can look for pairs such as
	 * DomainIdentifier=AE.
	 */
	private static List<String> properties(PropertySetInterface set) throws Exception {
		List<String> l = new ArrayList<String>();
		for (Object p : set.getObjectProperties()) {
			l.add(((PropertyInterface) p).getName() + "=" + ((PropertyInterface) p).getValue());
		}
		return l;
	}

	/** Fills the new terminology package wizard's first page and finishes it. */
	private void newTerminologyPackage(final String name) {
		WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				WAWizardDialog wizard = (WAWizardDialog) dialog;
				// The name and version fill the first page's two text fields; Next then Finish
				// completes the wizard.
				type(wizard, name, "1.0");
				wizard.clickNext();
				wizard.clickFinish();
			}
		});
		admin.select("Controlled Terminology");
		admin.run("New Terminology Package...");
	}

	@Test
	public void newTerminologyPackageIsStoredAndShown() {
		newTerminologyPackage("Sponsor Terms");
		assertEquals(1, stored("ControlledTerminology", "Sponsor Terms").size());
		admin.path("Controlled Terminology", "Sponsor Terms");
	}

	@Test
	public void terminologyNameAlreadyTakenIsRefused() {
		// The driver is started before the wizard, so the Name In Use box is answered with OK and
		// the count stays at the sample's one package.
		driver = DialogDriver.answer(DialogDriver.press("OK"));
		newTerminologyPackage("CDISC Terminology 2011");
		assertEquals("[Name In Use]", driver.titles.toString());
		assertEquals(1, stored("ControlledTerminology", "CDISC Terminology 2011").size());
	}

	@Test
	public void deletedTerminologyPackageIsRemoved() {
		newTerminologyPackage("Sponsor Terms");
		// Started only after creation, so its Yes answers the delete confirmation and not anything
		// the wizard showed.
		driver = DialogDriver.answer(DialogDriver.press("Yes"));
		admin.select("Controlled Terminology", "Sponsor Terms");
		admin.run("Delete");
		// The message carries the titles, recorded messages and count, so a failure shows how far
		// the delete got.
		assertTrue(driver.titles + " " + MessageUtil.getRecordedMessages() + " " + stored("ControlledTerminology", "Sponsor Terms").size(), stored("ControlledTerminology", "Sponsor Terms").isEmpty());
	}

	@Test
	public void deletedStudyLosesItsMetadataButKeepsItsFolder() {
		driver = DialogDriver.answer(DialogDriver.press("Yes"));
		admin.select("Study", "Instances", "CDISC01");
		admin.run("Delete");
		assertTrue(stored("ClinicalComponent.Study", "CDISC01").isEmpty());
		// Deleting the study removes its Study object while its folder stays stored.
		assertEquals(1, stored("Folder", "CDISC01").size());
	}

	@Test
	public void deletedDomainTemplateIsRemovedFromTheStandard() {
		// Counted first, so the check is that exactly one AE table went, whatever other AE tables
		// are stored.
		int templates = stored("Table", "AE").size();
		driver = DialogDriver.answer(DialogDriver.press("Yes"));
		admin.select("Data Standards", "CDISC-SDTM 3.1.2", "Domain Templates", "AE (Adverse Events)");
		admin.run("Delete");
		assertEquals(driver.titles + " " + MessageUtil.getRecordedMessages(), templates - 1, stored("Table", "AE").size());
		assertEquals("[DM (Demographics)]", children("Data Standards", "CDISC-SDTM 3.1.2", "Domain Templates"));
	}

	/**
	 * Like path, it throws when a label is missing; the child labels come back as one string, in
	 * tree order.
	 */
	private String children(String... labels) {
		List<String> l = new ArrayList<String>();
		Object node = admin.path(labels).getLastPathComponent();
		for (int i = 0; i < admin.tree.getModel().getChildCount(node); i++) {
			l.add(String.valueOf(admin.tree.getModel().getChild(node, i)));
		}
		return l.toString();
	}

	@Test
	public void terminologyAStudyStillReferencesIsNotRemoved() {
		// The step names both OK and Yes, so the test does not hang on whichever button the
		// refusal box shows; the package must still be stored afterward.
		driver = DialogDriver.answer(DialogDriver.pressAny("OK", "Yes"));
		admin.select("Controlled Terminology", "CDISC Terminology 2011");
		admin.run("Delete");
		assertEquals("[Cannot Delete Terminology Package]", driver.titles.toString());
		assertEquals(1, stored("ControlledTerminology", "CDISC Terminology 2011").size());
	}

	@Test
	public void standardInUseIsNotDeleted() {
		driver = DialogDriver.answer(DialogDriver.pressAny("OK", "Yes"));
		admin.select("Data Standards", "CDISC-SDTM 3.1.2");
		admin.run("Delete");
		assertEquals("[Cannot Delete Data Standard]", driver.titles.toString());
		assertEquals(1, stored("ClinicalDataStandard", "CDISC-SDTM 3.1.2").size());
	}

	@Test
	public void newSubfolderOfTheDefaultRootFolderIsStored() {
		// The new folder takes the name Untitled, as the store count and the tree path both check.
		admin.select("Study", "Default Content", "Root Folder");
		admin.run("New Subfolder");
		assertEquals(1, stored("Folder", "Untitled").size());
		admin.path("Study", "Default Content", "Root Folder", "Untitled");
	}

	@Test
	public void folderThatIsNotEmptyIsNotDeleted() {
		admin.select("Study", "Default Content", "Root Folder", "SDTM");
		// The new subfolder makes SDTM non-empty, so the Delete below must be refused and leave
		// the SDTM count unchanged.
		admin.run("New Subfolder");
		int folders = stored("Folder", "SDTM").size();
		driver = DialogDriver.answer(DialogDriver.pressAny("OK", "Yes"));
		admin.select("Study", "Default Content", "Root Folder", "SDTM");
		admin.run("Delete");
		assertEquals("[Cannot Delete]", driver.titles.toString());
		assertEquals(folders, stored("Folder", "SDTM").size());
	}
}
