package com.ralnoro.ptc.cdi.admin.checks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import com.ralnoro.ptc.cdi.admin.ui.AdminTab;
import com.ralnoro.ptc.cdi.admin.ui.DialogDriver;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WsAppServer;

/** Managing a standard's compliance checks from the admin tab. */
public class ManageComplianceChecksActionTest {

	private DialogDriver driver;

	@After
	public void end() {
		if (driver != null) {
			driver.stop();
		}
		WAStandardDialog.setDriver(null);
		MessageUtil.setRecording(false, 0);
	}

	/** Opens the standard's checks from the admin tree, presses the button for the check, returns the code then submitted. */
	private static String pressForCheck(final String id, final String button) throws Exception {
		return pressForCheck(id, button, null);
	}

	private static String pressForCheck(final String id, final String button, final WAStandardDialog.Driver wizard)
			throws Exception {
		AdminTab admin = new AdminTab(true);
		WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				if (dialog instanceof CustomizeComplianceCheckWizard) {
					wizard.drive(dialog);
					return;
				}
				JTable table = AdminTab.find(dialog.getContentPane(), JTable.class);
				for (int r = 0; r < table.getRowCount(); r++) {
					if (id.equals(table.getValueAt(r, 0))) {
						table.setRowSelectionInterval(r, r);
					}
				}
				AdminTab.button(dialog.getContentPane(), button).doClick();
				dialog.clickCancel();
			}
		});
		int submitted = WsAppServer.getSubmittedCode().size();
		admin.select("Data Standards", "CDISC-SDTM 3.1.2");
		admin.run("Manage Compliance Checks...");
		List<String> code = WsAppServer.getSubmittedCode();
		assertEquals(submitted + 1, code.size());
		return code.get(code.size() - 1).replaceAll("\\s+", " ");
	}

	@Test
	public void draftCheckMadeActiveIsUpdatedInTheValidationTable() throws Exception {
		String update = pressForCheck("SDTM0003", "Make Active");
		assertTrue(update, update.contains("update SDTMVAL.merged_validation set checkstatus = 1 where uniqueid in (\"SDTM000003\")"));
	}

	@Test
	public void deletedCheckIsDeletedFromTheValidationTable() throws Exception {
		driver = DialogDriver.answer(DialogDriver.press("Yes"));
		String delete = pressForCheck("SDTM0002", "Delete");
		assertTrue(delete, delete.contains("delete from SDTMVAL.merged_validation where uniqueid in (\"SDTM000002\")"));
	}

	@Test
	public void customizedCheckIsAddedToTheValidationTable() throws Exception {
		String insert = pressForCheck("SDTM0002", "Customize...", new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				AdminTab.find(dialog.getContentPane(), JTextField.class).setText("SDTM9002");
				((WAWizardDialog) dialog).clickFinish();
			}
		});
		assertTrue(insert, insert.contains("INSERT INTO SDTMVAL.merged_validation set checkid=\"SDTM9002\""));
	}
}
