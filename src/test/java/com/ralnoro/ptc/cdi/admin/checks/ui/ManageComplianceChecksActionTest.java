package com.ralnoro.ptc.cdi.admin.checks.ui;

import static org.junit.Assert.assertEquals;

import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

import com.ralnoro.ptc.cdi.admin.ui.AdminTab;
import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;

/** Managing a standard's compliance checks from the admin tab. */
public class ManageComplianceChecksActionTest {

	@After
	public void end() {
		WAStandardDialog.setDriver(null);
		MessageUtil.setRecording(false, 0);
	}

	@Test
	public void draftCheckMadeActiveIsStoredActive() throws Exception {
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
		DataModelBasicInfo standard = (DataModelBasicInfo) admin.select("Data Standards", "CDISC-SDTM 3.1.2");
		assertEquals("draft", status(standard, "SDTM0003"));
		admin.run("Manage Compliance Checks...");
		try {
			assertEquals("active", status(standard, "SDTM0003"));
		} finally {
			// the application server's tables are shared by the whole run: put the check back
			MetaDataServerInterfaceFactory.getComplianceInterface().setCheckStatus(check(standard, "SDTM0003"), standard, 0);
		}
	}

	private static ComplianceCheck check(DataModelBasicInfo standard, String id) {
		for (ComplianceCheck check : MetaDataServerInterfaceFactory.getComplianceInterface().getComplianceChecks(standard)) {
			if (id.equals(check.getCheckID())) {
				return check;
			}
		}
		return null;
	}

	private static String status(DataModelBasicInfo standard, String id) {
		return check(standard, id).isDraft() ? "draft" : "active";
	}
}
