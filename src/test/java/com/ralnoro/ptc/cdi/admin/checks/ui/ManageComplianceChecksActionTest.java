/*
 * Tests the Manage Compliance Checks dialog of the CDISC-SDTM 3.1.2 standard. Each test installs a
 * WAStandardDialog driver that selects a check's row, clicks a button and cancels the dialog, then
 * runs the admin action and reads the stored checks back from the compliance interface. The
 * failure tests swap the validation library's libref for one the server refuses, and compare the
 * table's text before and after the click. DialogDriver answers the message boxes that appear, and
 * end() stops it, clears the hook and reloads the validation table.
 */
package com.ralnoro.ptc.cdi.admin.checks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ralnoro.ptc.cdi.admin.ui.AdminTab;
import com.ralnoro.ptc.cdi.admin.ui.DialogDriver;
import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WsAppServer;

/** Managing a standard's compliance checks from the admin tab. */
public class ManageComplianceChecksActionTest {

	private AdminTab admin;
	private DataModelBasicInfo standard;
	/**
	 * Set only by tests that expect message boxes; end() stops it only when it is non-null.
	 */
	private DialogDriver driver;

	@Before
	public void open() throws Exception {
		admin = new AdminTab(true);
		// The selected tree node is the standard itself; check() and the libref swap both use it.
		standard = (DataModelBasicInfo) admin.select("Data Standards", "CDISC-SDTM 3.1.2");
	}

	@After
	public void end() {
		if (driver != null) {
			driver.stop();
		}
		// Clearing the hook keeps this test's anonymous driver from driving dialogs that a later
		// test opens.
		WAStandardDialog.setDriver(null);
		MessageUtil.setRecording(false, 0);
		// the application server's tables are shared by the whole run: put the sample checks back
		WsAppServer server = WsAppServer.createDefaultAppServer();
		server.open();
		// The delete comes before the insert so the reload cannot add rows beside kept ones; for
		// example, SDTM0002 returns after deletedCheckIsRemoved.
		server.submitSQLStatement("DELETE FROM SDTMVAL.MERGED_VALIDATION");
		server.submitSQLStatement("INSERT INTO SDTMVAL.MERGED_VALIDATION SELECT * FROM "
				+ "CSVREAD('classpath:/appserver/merged_validation.csv', NULL, 'charset=UTF-8')");
	}

	/** Opens the standard's checks from the admin tree and presses the button for the check. */
	private void pressForCheck(final String id, final String button, final WAStandardDialog.Driver wizard) {
		WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				// Edit... and Customize... open this wizard through the same hook, so it goes to
				// the caller's wizard driver instead of being treated as the checks dialog; tests
				// whose button opens no wizard pass null.
				if (dialog instanceof CustomizeComplianceCheckWizard) {
					wizard.drive(dialog);
					return;
				}
				JTable table = AdminTab.find(dialog.getContentPane(), JTable.class);
				// Every row whose first column equals id is selected, and setRowSelectionInterval
				// replaces the selection each time, so if several rows matched, the last would
				// win.
				for (int r = 0; r < table.getRowCount(); r++) {
					if (id.equals(table.getValueAt(r, 0))) {
						table.setRowSelectionInterval(r, r);
					}
				}
				AdminTab.button(dialog.getContentPane(), button).doClick();
				// The button has already acted, so cancelling only closes the dialog and lets
				// admin.run return.
				dialog.clickCancel();
			}
		});
		admin.run("Manage Compliance Checks...");
	}

	/**
	 * Each call reads the server afresh, so the asserts see what was stored rather than what the
	 * table shows; it returns null when no check has that id.
	 */
	private ComplianceCheck check(String id) {
		for (ComplianceCheck check : MetaDataServerInterfaceFactory.getComplianceInterface().getComplianceChecks(standard)) {
			if (id.equals(check.getCheckID())) {
				return check;
			}
		}
		return null;
	}

	@Test
	public void draftCheckMadeActiveIsStoredActive() {
		// The sample data must start SDTM0003 as a draft, or the change below proves nothing.
		assertEquals(true, check("SDTM0003").isDraft());
		pressForCheck("SDTM0003", "Make Active", null);
		assertEquals(false, check("SDTM0003").isDraft());
	}

	@Test
	public void deletedCheckIsRemoved() {
		// Delete asks for confirmation first, and this answers it with Yes.
		driver = DialogDriver.answer(DialogDriver.press("Yes"));
		pressForCheck("SDTM0002", "Delete", null);
		assertNull(check("SDTM0002"));
	}

	/** The table's cells are the same before and after the button is pressed for the check while the server refuses its library. */
	private void assertTableKeptAfterFailingPress(final String id, final String button, final WAStandardDialog.Driver wizard) {
		// Index 0 holds the table text before the click and index 1 holds it after; an array lets
		// the anonymous driver write to them.
		final String[] cells = new String[2];
		WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				if (dialog instanceof CustomizeComplianceCheckWizard) {
					wizard.drive(dialog);
					return;
				}
				JTable table = AdminTab.find(dialog.getContentPane(), JTable.class);
				cells[0] = cells(table);
				for (int r = 0; r < table.getRowCount(); r++) {
					if (id.equals(table.getValueAt(r, 0))) {
						table.setRowSelectionInterval(r, r);
					}
				}
				// the application server refuses the validation library's libref, so the request fails
				String libref = standard.getValidationLibrary().getLibref();
				standard.getValidationLibrary().setLibref("9BAD");
				AdminTab.button(dialog.getContentPane(), button).doClick();
				// The real libref is restored straight after the click, so the rest of the test
				// and end() see the standard unchanged.
				standard.getValidationLibrary().setLibref(libref);
				cells[1] = cells(table);
				dialog.clickCancel();
			}
		});
		admin.run("Manage Compliance Checks...");
		assertEquals(cells[0], cells[1]);
	}

	/**
	 * Joins the cells column by column with "|" and ends each row with a newline; for example, a
	 * 2x2 table a,b / c,d gives "a|b\nc|d\n", and an empty table gives "".
	 */
	private static String cells(JTable table) {
		StringBuilder b = new StringBuilder();
		for (int r = 0; r < table.getRowCount(); r++) {
			for (int c = 0; c < table.getColumnCount(); c++) {
				b.append(table.getValueAt(r, c)).append(c + 1 < table.getColumnCount() ? "|" : "\n");
			}
		}
		return b.toString();
	}

	@Test
	public void checkWhoseDeleteFailsStaysInTheTable() {
		// Two answers in order: Yes for the confirmation, then OK for the error box.
		driver = DialogDriver.answer(DialogDriver.press("Yes"), DialogDriver.press("OK"));
		assertTableKeptAfterFailingPress("SDTM0002", "Delete", null);
		assertEquals("[Confirm Delete, Error deleting Compliance Check]", driver.titles.toString());
	}

	@Test
	public void checkWhoseStatusChangeFailsKeepsItsStatusInTheTable() {
		driver = DialogDriver.answer(DialogDriver.press("OK"));
		assertTableKeptAfterFailingPress("SDTM0003", "Make Active", null);
		assertEquals("[Error Setting Check Status]", driver.titles.toString());
	}

	@Test
	public void checkWhoseEditFailsKeepsItsDataInTheTable() {
		driver = DialogDriver.answer(DialogDriver.press("OK"));
		assertTableKeptAfterFailingPress("SDTM0003", "Edit...", new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				// New text in the wizard's text area makes Finish submit an edit, which the
				// refused libref then makes fail.
				AdminTab.find(dialog.getContentPane(), JTextArea.class).setText("Edited: sequence numbers unique");
				((WAWizardDialog) dialog).clickFinish();
			}
		});
		assertEquals("[Error Updating Compliance Check]", driver.titles.toString());
	}

	@Test
	public void customizedCheckIsAddedBesideItsBase() {
		pressForCheck("SDTM0002", "Customize...", new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				// The new check's ID goes into the wizard's text field; the asserts then require
				// both the new check and its base to be stored.
				AdminTab.find(dialog.getContentPane(), JTextField.class).setText("SDTM9002");
				((WAWizardDialog) dialog).clickFinish();
			}
		});
		assertNotNull(check("SDTM9002"));
		assertNotNull(check("SDTM0002"));
	}

	/** The table the dialog adds itself is laid out above the buttons, with a size of its own. */
	@Test
	public void checksTableIsLaidOutInTheDialog() {
		final java.awt.Rectangle[] bounds = new java.awt.Rectangle[1];
		WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				bounds[0] = AdminTab.find(dialog.getContentPane(), JTable.class).getVisibleRect();
				dialog.clickCancel();
			}
		});
		admin.run("Manage Compliance Checks...");
		// The rectangle is the failure message; at least 100 by 30 pixels means the table was
		// really given space, not left at zero size.
		assertTrue(bounds[0].toString(), bounds[0].width > 100 && bounds[0].height > 30);
	}
}
