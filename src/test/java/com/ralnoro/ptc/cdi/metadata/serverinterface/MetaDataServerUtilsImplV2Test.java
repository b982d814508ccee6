/*
 * Runs against a fresh sample repository for each test, because the class extends
 * SampleRepository: its @Before sets mdsi and turns on message recording, and its @After fails the
 * test if any message box was shown. The utilities are taken from mdsi before each test. Each test
 * then reads, creates or edits folders, tables, properties and columns through them and checks the
 * result by reading it back.
 */
package com.ralnoro.ptc.cdi.metadata.serverinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.services.information.metadata.ColumnAttributes;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;

import org.junit.Before;
import org.junit.Test;

/**
 * The low-level metadata calls the jobs rest on (IMetaDataServerUtils), through the server
 * interface the program gets from MetaDataServerInterfaceFactory, against the sample repository.
 */
public class MetaDataServerUtilsImplV2Test extends SampleRepository
{
	/**
	 * The sample's DM study table.
	 */
	private static final String STUDY_DM = "A5CDI001.AT000101";
	/**
	 * Sample study folder in which the tests create folders and tables.
	 */
	private static final PathUrl STUDY_FOLDER = new PathUrl("/Clinical/Studies/CDISC01");

	private IMetaDataServerUtils utils;

	@Before
	public void utilsOfTheServerInterface()
	{
		utils = ((MetaDataServerInterfaceBase) mdsi).getUtils();
	}

	@Test
	public void currentUserDefaultFolderIsTheUsersHomeFolder()
	{
		// The expected home folder of the sample's current user.
		assertEquals("/User Folders/cdiadmin/My Folder", utils.getCurrentUserDefaultFolder().getAbsolutePath());
	}

	/**
	 * Expects an unknown ID and a null ID both to give null rather than throw.
	 */
	@Test
	public void objectsAreFoundByIdAndUnknownOrMissingIdsGiveNull() throws Exception
	{
		MetadataInterface dm = utils.getSASMetadataByID(STUDY_DM);
		assertEquals("DM", dm.getName());
		assertTrue(dm instanceof PhysicalTableInterface);
		assertNull(utils.getSASMetadataByID("A5CDI001.ZZ999999"));
		assertNull(utils.getSASMetadataByID(null));
	}

	/**
	 * A folder created under a path is found again by its full path, with the same identifier and
	 * description. A path that ends at a table, and a path that does not exist, both give null
	 * from getFolder.
	 */
	@Test
	public void folderCreatedUnderAPathIsFoundAgainAndATableIsNotAFolder() throws Exception
	{
		FolderInterface created = utils.createFolder(STUDY_FOLDER, "Listings", "analysis data");
		FolderInterface found = utils.getFolder(new PathUrl("/Clinical/Studies/CDISC01/Listings"));
		assertEquals(created.getIdentifier(), found.getIdentifier());
		assertEquals("analysis data", found.getDescription());
		assertNull(utils.getFolder(new PathUrl("/Clinical/Studies/CDISC01/SDTM/DM")));
		assertNull(utils.getFolder(new PathUrl("/Clinical/Studies/NoSuchStudy")));
	}

	/**
	 * update() is called on the new table before any checks. The table's parent is the given
	 * folder, its SAS table name is the name argument "AE", and a lookup by its identifier finds
	 * it.
	 */
	@Test
	public void tableCreatedInAFolderCarriesItsNameAsTableName() throws Exception
	{
		FolderInterface folder = utils.getFolder(STUDY_FOLDER);
		PhysicalTableInterface table = utils.createPhysicalTable(folder, "AE", "Adverse Events");
		table.update();
		assertEquals(folder.getIdentifier(), table.getParent().getIdentifier());
		assertEquals("AE", table.getPhysicalTableAttributes().getSasTableName());
		assertEquals(table.getIdentifier(), utils.getSASMetadataByID(table.getIdentifier()).getIdentifier());
	}

	/**
	 * Property sets are matched ignoring case (ClinicalProperties, then clinicalproperties).
	 * Setting a value in a set the object lacks creates no set, and an unknown property in an
	 * existing set gives null.
	 */
	@Test
	public void propertyValuesAreSetInExistingSetsOnly() throws Exception
	{
		MetadataInterface dm = utils.getSASMetadataByID(STUDY_DM);
		assertEquals("DM", utils.getPropertyValue(dm, "ClinicalProperties", "DomainIdentifier"));

		utils.setProperty(dm, "ClinicalProperties", "DomainArchiveTitle", "Demographics");
		assertEquals("Demographics", utils.getPropertyValue(dm, "clinicalproperties", "DomainArchiveTitle"));

		utils.setProperty(dm, "NoSuchSet", "X", "1");
		assertNull(utils.getPropertySet(dm, "NoSuchSet"));
		assertNull(utils.getPropertyValue(dm, "ClinicalProperties", "NoSuchProperty"));
	}

	/**
	 * A reference added under one name is read back by that name only, and a null folder
	 * description is accepted.
	 */
	@Test
	public void folderReferenceIsReadBackThroughTheNamedProperty() throws Exception
	{
		FolderInterface folder = utils.createFolder(STUDY_FOLDER, "Reports", null);
		MetadataInterface dm = utils.getSASMetadataByID(STUDY_DM);
		utils.addMetadataReferenceToFolder(folder, dm, "ReportedDomain");
		assertEquals(STUDY_DM, utils.getMetadataReferenceFromFolder(folder, "ReportedDomain").getIdentifier());
		assertNull(utils.getMetadataReferenceFromFolder(folder, "Other"));
	}

	/**
	 * Index 2 is expected to be the SEX column. The copy takes the source's name as well, so the
	 * target created as SEXCOPY reports SEX, with length 2 and description Sex.
	 */
	@Test
	public void copiedColumnTakesTheSourceAttributes() throws Exception
	{
		PhysicalTableInterface dm = (PhysicalTableInterface) utils.getSASMetadataByID(STUDY_DM);
		ColumnInterface sex = (ColumnInterface) dm.getColumns().get(2);
		ColumnInterface target = dm.newColumn("SEXCOPY");
		utils.copyColumn(sex, target);
		ColumnAttributes copied = target.getColumnAttributes();
		assertEquals("SEX", copied.getColumnName());
		assertEquals(2, copied.getSasColumnLength());
		assertEquals("Sex", copied.getDescription());
	}
}
