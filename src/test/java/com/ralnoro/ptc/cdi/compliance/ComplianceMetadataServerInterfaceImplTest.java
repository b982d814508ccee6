package com.ralnoro.ptc.cdi.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The compliance checks of the sample SDTM standard, read from and written to the merged validation
 * table of its validation library on the application server stand-in.
 */
public class ComplianceMetadataServerInterfaceImplTest {

	private static DataModelBasicInfo sdtm;

	@BeforeClass
	public static void connect() {
		Workspace.getWorkspace().setInformationService(InMemoryInformationService.fromSampleRepository());
		for (DataModelBasicInfo info : MetaDataServerInterfaceFactory.getServerInterface().getAllDataModelInfos()) {
			if ("3.1.2".equals(info.getBaseModelVersion())) {
				sdtm = info;
			}
		}
	}

	private static IComplianceMetadataServerInterface compliance() {
		return MetaDataServerInterfaceFactory.getComplianceInterface();
	}

	private static String lastSubmittedCode() {
		List<String> code = WsAppServer.getSubmittedCode();
		return code.get(code.size() - 1);
	}

	@Test
	public void checkListIsReadTrimmedAndActiveListLeavesDraftsOut() throws Exception {
		List<ComplianceCheck> all = compliance().getComplianceChecks(sdtm);
		List<String> ids = new ArrayList<String>();
		for (ComplianceCheck c : all) {
			ids.add(c.getCheckID());
		}
		assertEquals(Arrays.asList("SDTM0001", "SDTM0002", "SDTM0003"), ids);
		assertEquals("Dates must be ISO 8601 values", all.get(0).getDescription());
		assertEquals("", all.get(0).getLookupType());

		List<ComplianceCheck> active = compliance().getActiveComplianceChecks(sdtm);
		assertEquals(2, active.size());
		for (ComplianceCheck c : active) {
			assertFalse(c.isDraft());
		}
	}

	@Test
	public void addedCheckIsInsertedIntoTheValidationTable() throws Exception {
		ComplianceCheck check = compliance().getComplianceChecks(sdtm).get(0);
		check.setUniqueID("SDTM000099");
		compliance().addComplianceCheck(check, sdtm);
		String code = lastSubmittedCode();
		assertTrue(code, code.startsWith("PROC SQL NOPRINT;\nINSERT INTO SDTMVAL.merged_validation\nset checkid=\"SDTM0001\",\n"));
		assertTrue(code, code.contains("uniqueid=\"SDTM000099\",\n"));
		assertTrue(code, code.endsWith(";\nquit;\n"));
	}

	@Test
	public void statusUpdateAndDeleteAddressRowsByUniqueId() throws Exception {
		List<ComplianceCheck> checks = compliance().getComplianceChecks(sdtm).subList(0, 2);

		compliance().setCheckStatus(checks, sdtm, 0);
		assertEquals("PROC SQL NOPRINT;\nupdate SDTMVAL.merged_validation\nset\ncheckstatus = 0\n"
				+ " where uniqueid in (\"SDTM000001\",\n\"SDTM000002\");\nquit;\n", lastSubmittedCode());

		ComplianceCheck changed = checks.get(1);
		changed.setCheckSeverity("Error");
		compliance().updateComplianceCheck(changed, sdtm);
		String code = lastSubmittedCode();
		assertTrue(code, code.contains("checkseverity = \"Error\",\n"));
		assertTrue(code, code.endsWith(" where uniqueid = \"SDTM000002\";\nquit;\n"));

		compliance().deleteComplianceCheck(checks, sdtm);
		assertEquals("PROC SQL NOPRINT;\ndelete from SDTMVAL.merged_validation\n"
				+ "where uniqueid in (\"SDTM000001\",\n\"SDTM000002\");\nquit;\n", lastSubmittedCode());
	}

	@Test
	public void valueWithBothQuoteKindsIsRefusedBeforeAnythingIsSubmitted() throws Exception {
		ComplianceCheck check = compliance().getComplianceChecks(sdtm).get(0);
		check.setDescription("it's \"quoted\"");
		int submitted = WsAppServer.getSubmittedCode().size();
		try {
			compliance().addComplianceCheck(check, sdtm);
			fail("both quote kinds accepted");
		} catch (ComplianceException expected) {
			assertEquals(submitted, WsAppServer.getSubmittedCode().size());
		}
	}

	@Test
	public void libraryTheServerCannotAssignGivesComplianceException() {
		DataModelBasicInfo broken = new DataModelBasicInfo();
		SASLibrary lib = new SASLibrary();
		lib.setLibref("no such libref");
		broken.setValidationLibrary(lib);
		try {
			compliance().getComplianceChecks(broken);
			fail("read from an unassignable library");
		} catch (ComplianceException expected) {
			// the server's refusal, passed on
		}
	}

	@Test
	public void controlAndMessagesDatasetCodeNameTheChosenChecks() throws Exception {
		assertEquals("", compliance().createControlDatasetSASCode(sdtm, "", null));
		String control = compliance().createControlDatasetSASCode(sdtm, "SDTM000001,SDTM000002", null);
		assertTrue(control, control.contains("CREATE TABLE work.valdation_control \nAS SELECT * FROM SDTMVAL.merged_validation"));
		assertTrue(control, control.contains("IN (\"SDTM000001\",\n\"SDTM000002\") \nORDER BY uniqueid;"));
		String messages = compliance().createMessagesDatasetSASCode(sdtm, null);
		assertTrue(messages, messages.contains("CREATE TABLE work.messages \n"));
	}
}
