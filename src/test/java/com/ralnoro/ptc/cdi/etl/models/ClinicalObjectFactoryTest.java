/*
 * Loads clinical tables and columns through ClinicalObjectFactory from a sample repository that is
 * set once for the whole class, and checks their clinical properties, a save and reload, and
 * name-based field access. Message boxes are recorded from the start to the end of the class, so
 * loads neither block on a dialog nor fail silently: the first test asserts that none was
 * recorded. Each load wires a fresh model and factory together, reads through an OMRAdapter, and
 * disposes of the adapter afterwards.
 */
package com.ralnoro.ptc.cdi.etl.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.ptc.cdi.etl.models.impl.BaseClinicalColumn;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The clinical table and column models that jobs and property tabs get from the clinical object
 * factory, loaded from the sample repository.
 */
public class ClinicalObjectFactoryTest {

	/**
	 * Recording turns message boxes into recorded messages, which lets the first test assert that
	 * loading reported nothing.
	 */
	@BeforeClass
	public static void connect() {
		MessageUtil.setRecording(true, 0);
		Workspace.getWorkspace().setInformationService(InMemoryInformationService.fromSampleRepository());
	}

	@AfterClass
	public static void stopRecording() {
		MessageUtil.setRecording(false, 0);
	}

	/**
	 * The model and factory are each handed to the other before createPhysicalTable is called. The
	 * finally block disposes of the adapter even when loadFromOMR throws.
	 */
	private static IClinicalPhysicalTable load(String tableId) throws Exception {
		BaseModel model = new BaseModel();
		ClinicalObjectFactory factory = new ClinicalObjectFactory(model);
		model.setObjectFactory(factory);
		IClinicalPhysicalTable table = (IClinicalPhysicalTable) factory.createPhysicalTable(tableId);
		OMRAdapter omr = new OMRAdapter(model, Workspace.getMdFactory(), "test");
		try {
			table.loadFromOMR(omr);
		} finally {
			omr.dispose();
		}
		return table;
	}

	/**
	 * Expects the DM study table to be clinical and tied to its standard, with column lookup
	 * ignoring case ("sex" finds the column). It also expects the codelist table to be neither a
	 * clinical table nor a clinical container, and the loads to record no messages.
	 */
	@Test
	public void studyDomainIsAClinicalTableOfItsStandardAndOtherTablesAreNot() throws Exception {
		IClinicalPhysicalTable dm = load("A5CDI001.AT000101");
		assertEquals("DM", dm.getName());
		assertTrue(dm.isClinical());
		assertTrue(dm.getDataStandardId().endsWith("A5CDI001.AS000001"));
		IClinicalColumn sex = (IClinicalColumn) dm.getColumnWithMatchingName("sex");
		assertEquals("Record Qualifier", sex.getRole());
		assertEquals("Req", sex.getCore());

		IClinicalPhysicalTable codelists = load("A5CDI001.AD000001");
		assertFalse(codelists.isClinical());
		assertFalse(codelists.isClinicalContainer());
		assertTrue(MessageUtil.getRecordedMessages().isEmpty());
	}

	/**
	 * The edited core is flagged as changed, written through the adapter and saved. A separate
	 * load with its own model then reads it back, so the assertion sees the stored value and not
	 * the edited object; the change stays in the repository the class shares.
	 */
	@Test
	public void editedColumnPropertyIsSavedToTheServer() throws Exception {
		BaseModel model = new BaseModel();
		ClinicalObjectFactory factory = new ClinicalObjectFactory(model);
		model.setObjectFactory(factory);
		IClinicalPhysicalTable dm = (IClinicalPhysicalTable) factory.createPhysicalTable("A5CDI001.AT000101");
		OMRAdapter omr = new OMRAdapter(model, Workspace.getMdFactory(), "test");
		dm.loadFromOMR(omr);
		IClinicalColumn usubjid = (IClinicalColumn) dm.getColumnWithMatchingName("USUBJID");
		usubjid.setCore("Perm");
		usubjid.setChanged(true);
		usubjid.saveToOMR(omr);
		omr.save();
		omr.dispose();

		IClinicalColumn reloaded = (IClinicalColumn) load("A5CDI001.AT000101").getColumnWithMatchingName("USUBJID");
		assertEquals("Perm", reloaded.getCore());
	}

	/**
	 * Needs no server. Unknown property names are ignored on set and give null on get, and a
	 * boolean property is kept as the string "true" while getBooleanValue turns it into
	 * Boolean.TRUE.
	 */
	@Test
	public void columnPropertiesAreReadAndWrittenByPropertyName() {
		BaseModel model = new BaseModel();
		BaseClinicalColumn column = (BaseClinicalColumn) new ClinicalObjectFactory(model).createNewColumn("A5CDI001.AT000101");
		column.setField("Core", "Req");
		column.setField("ContributesToKey", "true");
		column.setField("NoSuchProperty", "x");
		assertEquals("Req", column.getCore());
		assertEquals("true", column.getField("ContributesToKey"));
		assertEquals(Boolean.TRUE, column.getBooleanValue("ContributesToKey"));
		assertEquals(null, column.getField("NoSuchProperty"));
	}
}
