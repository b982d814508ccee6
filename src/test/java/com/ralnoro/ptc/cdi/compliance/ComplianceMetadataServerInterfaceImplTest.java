/*
 * Exercises the compliance interface against the sample SDTM standard: checks are read from the
 * standard's validation library and are added, activated, updated and deleted there, and each
 * write can also be seen as the SAS code the application server records. connect() runs once for
 * the whole class, so all tests share one repository, and each test that adds a check deletes it
 * again so that the read test's expectations still hold. lastSubmittedCode and the size of the
 * submitted-code list show what was sent to the server, and find picks a check out of a returned
 * list by its unique ID.
 */
package com.ralnoro.ptc.cdi.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.SampleRepository;
import com.ralnoro.workspace.WsAppServer;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The compliance checks of the sample SDTM standard, read from and written to the merged validation
 * table of its validation library on the application server stand-in.
 */
public class ComplianceMetadataServerInterfaceImplTest {

	/**
	 * The standard that SampleRepository.sampleSdtm picks by base model version 3.1.2; it is null
	 * if the sample lists no such standard.
	 */
	private static DataModelBasicInfo sdtm;

	@BeforeClass
	public static void connect() {
		SampleRepository.connect();
		sdtm = SampleRepository.sampleSdtm();
	}

	private static IComplianceMetadataServerInterface compliance() {
		return MetaDataServerInterfaceFactory.getComplianceInterface();
	}

	/**
	 * Needs at least one submission, because on an empty list get(-1) throws
	 * IndexOutOfBoundsException.
	 */
	private static String lastSubmittedCode() {
		List<String> code = WsAppServer.getSubmittedCode();
		return code.get(code.size() - 1);
	}

	/**
	 * Scans the list in order and returns the first check whose unique ID equals uniqueId, or null
	 * if none does; calling equals on uniqueId means checks with a null ID are passed over without
	 * error.
	 */
	private static ComplianceCheck find(List<ComplianceCheck> checks, String uniqueId) {
		for (ComplianceCheck c : checks) {
			if (uniqueId.equals(c.getUniqueID())) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Expects the values read from the table to be trimmed (unique ID SDTM000001 carries check ID
	 * SDTM0001), an empty lookup type to come back as "" rather than null, rows without a check ID
	 * to be dropped, and the draft SDTM000003 to appear among all checks but not among the active
	 * ones.
	 */
	@Test
	public void checkListIsReadTrimmedAndActiveListLeavesDraftsOut() throws Exception {
		List<ComplianceCheck> all = compliance().getComplianceChecks(sdtm);
		ComplianceCheck dates = find(all, "SDTM000001");
		assertEquals("SDTM0001", dates.getCheckID());
		assertEquals("Dates must be ISO 8601 values", dates.getDescription());
		assertEquals("", dates.getLookupType());
		assertTrue(find(all, "SDTM000003").isDraft());
		assertNull("a row without check id is skipped", find(all, "SDTM000004"));

		List<ComplianceCheck> active = compliance().getActiveComplianceChecks(sdtm);
		assertNotNull(find(active, "SDTM000001"));
		assertNull(find(active, "SDTM000003"));
	}

	/**
	 * A draft check is inserted into the merged validation table with PROC SQL; it can be read
	 * back but is not active, becomes active once setCheckStatus is given 1, keeps the later
	 * change of severity from Warning to Error, and is gone after deleteComplianceCheck.
	 */
	@Test
	public void checkIsAddedSetActiveUpdatedAndDeletedInTheValidationTable() throws Exception {
		ComplianceCheck check = new ComplianceCheck();
		check.setCheckID("CDI0099");
		check.setUniqueID("CDI000099");
		check.setStandard("CDISC-SDTM");
		check.setCheckSeverity("Warning");
		check.setDescription("Added by the test");
		check.setDraft(true);
		compliance().addComplianceCheck(check, sdtm);
		assertTrue(lastSubmittedCode().startsWith("PROC SQL NOPRINT;\nINSERT INTO SDTMVAL.merged_validation\nset checkid=\"CDI0099\",\n"));
		assertEquals("Warning", find(compliance().getComplianceChecks(sdtm), "CDI000099").getCheckSeverity());
		assertNull(find(compliance().getActiveComplianceChecks(sdtm), "CDI000099"));

		compliance().setCheckStatus(Arrays.asList(check), sdtm, 1);
		assertNotNull(find(compliance().getActiveComplianceChecks(sdtm), "CDI000099"));

		check.setCheckStatus("1");
		check.setCheckSeverity("Error");
		compliance().updateComplianceCheck(check, sdtm);
		assertEquals("Error", find(compliance().getComplianceChecks(sdtm), "CDI000099").getCheckSeverity());

		compliance().deleteComplianceCheck(check, sdtm);
		assertNull(find(compliance().getComplianceChecks(sdtm), "CDI000099"));
	}

	/**
	 * The update must still go through when the status is an empty string: the severity read back
	 * is Error.
	 */
	@Test
	public void checkWithEmptyStatusIsUpdated() throws Exception {
		ComplianceCheck check = new ComplianceCheck();
		check.setCheckID("CDI0098");
		check.setUniqueID("CDI000098");
		compliance().addComplianceCheck(check, sdtm);
		check.setCheckStatus(""); // as read from an empty checkstatus column
		check.setCheckSeverity("Error");
		compliance().updateComplianceCheck(check, sdtm);
		assertEquals("Error", find(compliance().getComplianceChecks(sdtm), "CDI000098").getCheckSeverity());
		compliance().deleteComplianceCheck(check, sdtm);
	}

	/**
	 * A description holding both ' and " is refused with ComplianceException. The submitted-code
	 * count is unchanged, which shows the refusal comes before any SAS code reaches the server.
	 * Because the add fails, editing the first check that was read leaves the repository as it
	 * was.
	 */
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

	/**
	 * A DataModelBasicInfo that carries only a validation library whose libref the server cannot
	 * assign; the test expects the read to fail with ComplianceException rather than return an
	 * empty list.
	 */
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

	/**
	 * An empty ID list gives empty code. Two IDs give a CREATE TABLE over the merged validation
	 * table, filtered by an IN list of the quoted IDs one per line and ordered by uniqueid. The
	 * messages code creates work.messages.
	 */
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
