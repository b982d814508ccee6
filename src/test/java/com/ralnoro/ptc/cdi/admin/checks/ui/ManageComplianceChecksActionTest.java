package com.ralnoro.ptc.cdi.admin.checks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

import com.ralnoro.ptc.cdi.admin.ui.AdminTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WsAppServer;

/** Managing a standard's compliance checks from the admin tab. */
public class ManageComplianceChecksActionTest {

	@After
	public void end() {
		WAStandardDialog.setDriver(null);
		MessageUtil.setRecording(false, 0);
	}

	@Test
	public void draftCheckMadeActiveIsUpdatedInTheValidationTable() throws Exception {
		AdminTab admin = new AdminTab(true);
		WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
			public void drive(WAStandardDialog dialog) {
				JTable table = AdminTab.find(dialog.getContentPane(), JTable.class);
				for (int r = 0; r < table.getRowCount(); r++) {
					if ("SDTM0003".equals(table.getValueAt(r, 0))) {
						table.setRowSelectionInterval(r, r);
					}
				}
				AdminTab.button(dialog.getContentPane(), "Make Active").doClick();
				dialog.clickCancel();
			}
		});
		int submitted = WsAppServer.getSubmittedCode().size();
		admin.select("Data Standards", "CDISC-SDTM 3.1.2");
		admin.run("Manage Compliance Checks...");
		List<String> code = WsAppServer.getSubmittedCode();
		String update = code.get(code.size() - 1).replaceAll("\\s+", " ");
		assertEquals(submitted + 1, code.size());
		assertTrue(update, update.contains("update SDTMVAL.merged_validation set checkstatus = 1 where uniqueid in (\"SDTM000003\")"));
	}
}
