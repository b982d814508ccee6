/*
 * Exercises mdsi, inherited from SampleRepository, against the sample repository. The tests read
 * standards, domain templates, column groups, domains and studies, and they create, change and
 * delete studies, submissions, domains, templates, controlled terminologies, default content and
 * standards. Small helpers find objects by name or path, so tests compare ids and names rather
 * than holding references. Several tests change the repository, yet every count they assert
 * matches only the untouched sample: the templates are [AE, DM] in one test and [AE, DM, XD] after
 * a promotion in another. Lookups such as getDomainTemplates and getDomainColumnGroups fill the
 * DataModel they are given, so they must run before that model's getters are read.
 */
package com.ralnoro.ptc.cdi.metadata.serverinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponent;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponentCreationSpec;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponentDefaultContent;
import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.DefaultContentFolder;
import com.ralnoro.ptc.cdi.metadata.DefaultContentLibref;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.metadata.DomainDefinition;
import com.ralnoro.ptc.cdi.metadata.DomainTemplate;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.properties.ClinicalProperty;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainClinicalColumn;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainDefinitionColumn;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainDefinitionContainer;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * The server interface calls the jobs rest on, through MetaDataServerInterfaceFactory as the
 * program joins it, against the in-memory metadata server over the sample repository.
 */
public class MetaDataServerInterfaceImplV2Test extends SampleRepository
{
	/**
	 * Metadata ids of sample objects: the study's DM domain, the standard's DM template and a
	 * column group, as the type checks in the tests confirm.
	 */
	private static final String STUDY_DM = "A5CDI001.AT000101";
	private static final String TEMPLATE_DM = "A5CDI001.AT000001";
	private static final String COLUMN_GROUP = "A5CDI001.AG000001";
	/**
	 * The study folder, and its SDTM subfolder, which holds the study's domains.
	 */
	private static final PathUrl STUDY_FOLDER = new PathUrl("/Clinical/Studies/CDISC01");
	private static final PathUrl STUDY_SDTM = new PathUrl("/Clinical/Studies/CDISC01/SDTM");

	/**
	 * Looks up the sample standard by its identifier and fails the calling test at once if it is
	 * missing, so callers never get null. Each call asks mdsi again, so a test that changes the
	 * standard sees its new state.
	 */
	private DataModelBasicInfo sdtm()
	{
		DataModelBasicInfo info = mdsi.getDataModelInfo("SDTM-312");
		assertNotNull("the sample standard is listed", info);
		return info;
	}

	/**
	 * Searches all studies for an exact name and returns the first match, or null when none
	 * matches. Tests use the null to check that a study was deleted and that a submission is not
	 * counted as a study.
	 */
	private ClinicalCompBasicInfo study(String name)
	{
		for (ClinicalCompBasicInfo info : mdsi.getAllClinicalStudies())
			if (info.getName().equals(name))
				return info;
		return null;
	}

	@Test
	public void launcherFolderChecks()
	{
		assertEquals("/User Folders/cdiadmin/My Folder", mdsi.getCurrentUserDefaultFolder().getAbsolutePath());
		// The folder is given as a SimpleObjectImpl built from the id of its path, so getFolderUrl
		// must map the object back to that same path.
		SimpleObjectImpl myFolder = new SimpleObjectImpl("My Folder", idOf("/User Folders/cdiadmin/My Folder"), "Tree", "Folder");
		assertEquals("/User Folders/cdiadmin/My Folder", mdsi.getFolderUrl(myFolder).getAbsolutePath());
		assertTrue(mdsi.isUserPermittedToWriteToFolder(myFolder));
		// The write check accepts a PathUrl as well as a SimpleObjectImpl.
		assertTrue(mdsi.isUserPermittedToWriteToFolder(STUDY_FOLDER));
		// a folder that refuses new members, and an object that is no folder
		assertFalse(mdsi.isUserPermittedToWriteToFolder(new PathUrl("/Clinical/Archive")));
		// A table wrapped the same way as a folder is refused for writing and has no folder url.
		SimpleObjectImpl table = new SimpleObjectImpl("DM", STUDY_DM, "PhysicalTable", "Table");
		assertFalse(mdsi.isUserPermittedToWriteToFolder(table));
		assertNull(mdsi.getFolderUrl(table));
	}

	/**
	 * Resolves a repository path to its metadata id through the workspace's information service.
	 * Any exception, from the lookup or from reading the id, is wrapped in an AssertionError so
	 * that it fails the test without a throws clause.
	 */
	private String idOf(String path)
	{
		try
		{
			return Workspace.getWorkspace().getInformationService().getObjectByPath(null, new PathUrl(path)).getIdentifier();
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	@Test
	public void standardListsItsDomainTemplatesWithColumnsAndItsColumnGroups()
	{
		DataModel model = mdsi.getDataModel(sdtm());
		// Fills the model's template list. The names are then built in list order, each paired
		// with the column count of the full template read through mdsi.
		mdsi.getDomainTemplates(model);
		List<String> names = new ArrayList<String>();
		for (DomainTemplateBasicInfo t : model.getDomainTemplates())
			names.add(t.getDomainIdentifier() + ":" + mdsi.getDomainTemplate(t).getMemberColumns().size());
		// The sample has two templates of three columns each, and the string form also fixes their
		// order.
		assertEquals("[AE:3, DM:3]", names.toString());
		// the import and analysis wizards ask for the base or the custom templates only
		mdsi.getDomainTemplates(model, false);
		assertEquals(2, model.getDomainTemplates().size());
		mdsi.getDomainTemplates(model, true);
		assertTrue(model.getDomainTemplates().isEmpty());

		mdsi.getDomainColumnGroups(model);
		List<String> groups = new ArrayList<String>();
		for (DomainColumnGroup g : model.getDefinedGroups())
			groups.add(g.getName() + ":" + g.getMemberColumns().size());
		// Only contains checks are used, so extra groups and any order still pass; Identifiers has
		// three columns and Timing has two.
		assertTrue(groups.toString(), groups.contains("Identifiers:3") && groups.contains("Timing:2"));
	}

	@Test
	public void observationClassLookupKeepsTheStandardsColumnGroups()
	{
		DataModel model = mdsi.getDataModel(sdtm());
		mdsi.getDomainColumnGroups(model);
		int loaded = model.getDefinedGroups().size();
		assertTrue(loaded > 0);
		// Filtering by observation class must not shrink the groups already loaded into the model,
		// so the count before and after is compared.
		mdsi.getDomainColumnGroupsOfObservationClass(model, "Events");
		assertEquals(loaded, model.getDefinedGroups().size());
	}

	@Test
	public void tablesAreToldApartByTheirClinicalMarks()
	{
		// A study domain counts both as a domain and as a standard domain, but not as a template.
		// The template and group ids each pass only their own check.
		assertTrue(mdsi.isDomain(STUDY_DM));
		assertTrue(mdsi.isStandardDomain(STUDY_DM));
		assertTrue(mdsi.isDomainTemplate(TEMPLATE_DM));
		assertFalse(mdsi.isDomainTemplate(STUDY_DM));
		assertTrue(mdsi.isColumnGroup(COLUMN_GROUP));
		assertFalse(mdsi.isColumnGroup(STUDY_DM));
		assertFalse(mdsi.isDomain("A5CDI001.AD000001")); // a terminology table
		// A folder id is not a domain.
		assertFalse(mdsi.isDomain(idOf("/Clinical/Studies/CDISC01/SDTM")));
	}

	@Test
	public void domainIsReadWithItsInfoColumnsAndStudy()
	{
		DomainBasicInfo info = mdsi.getDomainInfo(STUDY_DM);
		assertEquals("DM", info.getDomainIdentifier());
		// Compared by equals with a PathUrl: a domain's parent is the SDTM subfolder, not the
		// study folder.
		assertEquals(STUDY_SDTM, info.getParentFolder());
		Domain dm = mdsi.getDomain(info);
		assertEquals(3, dm.getMemberColumns().size());
		// Walking up from the SDTM subfolder reaches the study component CDISC01.
		assertEquals("CDISC01", mdsi.getContainingClinicalComponent(STUDY_SDTM).getName());
		assertTrue(mdsi.domainIDExistsInFolder(STUDY_SDTM, "DM"));
		// Only DM is in the folder at first; AE appears only once a test creates it.
		assertFalse(mdsi.domainIDExistsInFolder(STUDY_SDTM, "AE"));
	}

	@Test
	public void standardDomainIsCreatedInAFolderAndFoundAgainThenDeleted() throws Exception
	{
		DataModel model = mdsi.getDataModel(sdtm());
		mdsi.getDomainTemplates(model);
		DomainTemplateBasicInfo ae = null;
		// When several templates have the identifier AE, the loop keeps the last one.
		for (DomainTemplateBasicInfo t : model.getDomainTemplates())
			if ("AE".equals(t.getDomainIdentifier()))
				ae = t;
		// Creates the study's AE domain in the SDTM subfolder from its template, with the
		// template's three columns, as checked below.
		mdsi.createStandardDomain(STUDY_SDTM, ae);

		assertTrue(mdsi.domainIDExistsInFolder(STUDY_SDTM, "AE"));
		DomainBasicInfo created = null;
		// The new domain is found by its identifier in the folder listing, since the create call's
		// result is not used.
		for (DomainBasicInfo d : mdsi.getDomainsInFolder(STUDY_SDTM))
			if ("AE".equals(d.getDomainIdentifier()))
				created = d;
		assertTrue(mdsi.isDomain(created.getMetadataID()));
		assertEquals(3, mdsi.getDomain(created).getMemberColumns().size());

		// Deleting the metadata object behind the domain removes it from the folder listing and
		// from lookup by id.
		mdsi.getSASMetadataByID(created.getMetadataID()).delete();
		assertFalse(mdsi.domainIDExistsInFolder(STUDY_SDTM, "AE"));
		assertNull(mdsi.getSASMetadataByID(created.getMetadataID()));
	}

	@Test
	public void studyCreatedIsFoundAgainWithItsStandardAndDeleted()
	{
		// The spec gives the type Study, a name, a parent folder, the sample standard and one
		// library to make. An empty map is passed as the second argument of
		// createClinicalComponent.
		ClinicalComponentCreationSpec spec = new ClinicalComponentCreationSpec();
		ClinicalProperty type = new ClinicalProperty();
		type.setValue("Study");
		spec.setType(type);
		spec.setName("CDISC02");
		spec.setDescription("second study");
		spec.setParentFolder(new PathUrl("/Clinical/Studies"));
		spec.getApplicableDataModels().add(sdtm());
		// The library is given the name SDTM, but the assertions below find it named CDISC02 SDTM,
		// with the study name put before it.
		SASLibrary lib = new SASLibrary();
		lib.setName("SDTM");
		lib.setLibref("SDTM2");
		lib.getServers().add("SASApp");
		spec.getSelectableLibraries().add(lib);
		mdsi.createClinicalComponent(spec, new HashMap<String, Object>());

		ClinicalCompBasicInfo info = study("CDISC02");
		assertNotNull(info);
		// The study's root folder is its parent path followed by its name.
		assertEquals("/Clinical/Studies/CDISC02", info.getRootFolderPath().getAbsolutePath());
		ClinicalComponent component = mdsi.getClinicalComponent(info);
		assertEquals(1, component.getApplicableDataModels().size());
		// the study's default folders come from the default content of its type
		assertTrue(mdsi.folderExists(new PathUrl("/Clinical/Studies/CDISC02"), "SDTM"));
		// its library, named after the study, is one of all libraries, on the server it was given
		SASLibrary created = null;
		// The library is found by libref, which stays as given while its name changes.
		for (SASLibrary l : mdsi.getAllLibraries())
			if ("SDTM2".equals(l.getLibref()))
				created = l;
		assertEquals("CDISC02 SDTM", created.getName());
		assertEquals("/Clinical/Studies/CDISC02", created.getContainingFolderPath().getAbsolutePath());
		assertEquals("[SASApp]", created.getServers().toString());

		// a second study of the same name in the same folder is refused
		mdsi.createClinicalComponent(spec, new HashMap<String, Object>());
		// The second create call's result is not used, so the outcome is checked by counting the
		// studies named CDISC02.
		int count = 0;
		for (ClinicalCompBasicInfo i : mdsi.getAllClinicalStudies())
			if (i.getName().equals("CDISC02"))
				count++;
		assertEquals(1, count);

		// Deletes by the basic info found earlier; after that, study() finds nothing.
		mdsi.deleteClinicalComponent(info);
		assertNull(study("CDISC02"));
	}

	/**
	 * The same first-match name search as study(), over all controlled terminologies.
	 */
	private ControlledTerminology terminology(String name)
	{
		for (ControlledTerminology t : mdsi.getAllControlledTerminologies())
			if (t.getName().equals(name))
				return t;
		return null;
	}

	@Test
	public void terminologyPackageIsCreatedNamedAndRemoved() throws Exception
	{
		ControlledTerminology sample = terminology("CDISC Terminology 2011");
		assertNotNull(sample);
		// Names are matched as exact text, and the new name is still free before it is created.
		assertTrue(mdsi.isTerminologyNameTaken("CDISC Terminology 2011"));
		assertFalse(mdsi.isTerminologyNameTaken("Sponsor Terminology"));

		ControlledTerminology term = new ControlledTerminology();
		term.setName("Sponsor Terminology");
		term.setDescription("sponsor codelists");
		// The create call writes the new id back into the term passed in, as the non-null check
		// shows. The description is read back through a fresh lookup.
		mdsi.createControlledTerminology(term);
		assertTrue(mdsi.isTerminologyNameTaken("Sponsor Terminology"));
		assertNotNull(term.getMetadataID());
		assertEquals("sponsor codelists", terminology("Sponsor Terminology").getDescription());

		// The terminology looked up again is removed, not the local term; afterwards its id no
		// longer resolves.
		mdsi.removeControlledTerminology(terminology("Sponsor Terminology"));
		assertFalse(mdsi.isTerminologyNameTaken("Sponsor Terminology"));
		assertNull(mdsi.getSASMetadataByID(term.getMetadataID()));
	}

	@Test
	public void terminologyInUseIsReportedUntilTheStudyDropsIt()
	{
		ControlledTerminology sample = terminology("CDISC Terminology 2011");
		List<ClinicalCompBasicInfo> users = mdsi.getClinCompsReferencingTerminology(sample);
		// In the sample, only the study CDISC01 references this terminology.
		assertEquals(1, users.size());
		assertEquals("CDISC01", users.get(0).getName());

		// the study's properties: its terminology taken away
		ClinicalCompBasicInfo cdisc01 = users.get(0);
		// Clearing the terminology on the basic info has no effect on the server until
		// updateClinCompTerminology writes it back.
		cdisc01.setTerminology(null);
		mdsi.updateClinCompTerminology(cdisc01);
		assertTrue(mdsi.getClinCompsReferencingTerminology(sample).isEmpty());
	}

	@Test
	public void submissionCreatedListsItsContributingStudy() throws Exception
	{
		ClinicalComponentCreationSpec spec = new ClinicalComponentCreationSpec();
		ClinicalProperty type = new ClinicalProperty();
		type.setValue("Submission");
		spec.setType(type);
		spec.setName("SUB01");
		// A submission placed in /Clinical, with CDISC01 as its one contributing study.
		spec.setParentFolder(new PathUrl("/Clinical"));
		spec.getContributingStudies().add(study("CDISC01"));
		mdsi.createClinicalComponent(spec, new HashMap<String, Object>());

		ClinicalCompBasicInfo submission = null;
		// Searched among all components, because study() does not return submissions, as the null
		// check below shows.
		for (ClinicalCompBasicInfo info : mdsi.getAllClinicalComponents())
			if (info.getName().equals("SUB01"))
				submission = info;
		assertTrue(submission.isSubmission());
		assertNull("a submission is no study", study("SUB01"));
		List<ClinicalCompBasicInfo> contributing = mdsi.getContributingStudies(submission);
		assertEquals(1, contributing.size());
		assertEquals("CDISC01", contributing.get(0).getName());

		// the submission's properties: contributing studies taken out and put back
		mdsi.removeContributingStudiesFromSubmission(submission, contributing);
		assertTrue(mdsi.getContributingStudies(submission).isEmpty());
		mdsi.addContributingStudiesToSubmission(submission, Arrays.asList(study("CDISC01")));
		assertEquals(1, mdsi.getContributingStudies(submission).size());
	}

	@Test
	public void studyListsItsDomainsAndTheStandardItsUsedWith()
	{
		ClinicalCompBasicInfo cdisc01 = study("CDISC01");
		List<DomainBasicInfo> domains = mdsi.getDomains(cdisc01);
		// CDISC01 has two domains with DM first, and the later assertions depend on that order.
		assertEquals(2, domains.size());
		assertEquals(STUDY_DM, domains.get(0).getMetadataID());
		assertEquals(1, mdsi.getClinicalComponentsUsingDataModel(sdtm()).size());
		// The server library of DM has the libref SDTM.
		assertEquals("SDTM", mdsi.getServerLibrary(domains.get(0)).getLibref());
	}

	/**
	 * Returns the first domain in the folder listing with the given identifier, or null.
	 */
	private DomainBasicInfo domainInFolder(PathUrl folder, String identifier)
	{
		for (DomainBasicInfo d : mdsi.getDomainsInFolder(folder))
			if (identifier.equals(d.getDomainIdentifier()))
				return d;
		return null;
	}

	@Test
	public void domainCopiedFromAnExistingOneIsCustomUntilPromoted()
	{
		// A domain read from the sample DM gets a new identifier and name in memory, and
		// createDomain then writes it as a new domain. That domain lands in the same SDTM folder
		// with the same three columns.
		Domain copy = mdsi.getDomain(mdsi.getDomainInfo(STUDY_DM));
		copy.getBasicInfo().setDomainIdentifier("XD");
		copy.getBasicInfo().setName("Extra demographics");
		mdsi.createDomain(copy, new HashMap<String, Object>());

		DomainBasicInfo xd = domainInFolder(STUDY_SDTM, "XD");
		assertNotNull(xd);
		assertTrue(mdsi.isDomain(xd.getMetadataID()));
		// A created copy is a domain but not a standard domain until setStandardDomain marks it.
		assertFalse(mdsi.isStandardDomain(xd.getMetadataID()));
		assertEquals(3, mdsi.getDomain(xd).getMemberColumns().size());

		mdsi.setStandardDomain(xd, true);
		assertTrue(mdsi.isStandardDomain(xd.getMetadataID()));

		// promoted: the standard gets a template made from it
		mdsi.createDomainTemplate(mdsi.getDomain(xd));
		DataModel model = mdsi.getDataModel(sdtm());
		mdsi.getDomainTemplates(model);
		List<String> templates = new ArrayList<String>();
		for (DomainTemplateBasicInfo t : model.getDomainTemplates())
			templates.add(t.getDomainIdentifier());
		assertEquals("[AE, DM, XD]", templates.toString());
	}

	/**
	 * Returns the top-level folder names sorted, so the assertions do not depend on listing order.
	 */
	private static String folderNames(ClinicalComponentDefaultContent content)
	{
		List<String> names = new ArrayList<String>();
		for (DefaultContentFolder f : content.getTopLevelSubfolders())
			names.add(f.getName());
		java.util.Collections.sort(names);
		return names.toString();
	}

	@Test
	public void defaultContentOfAStudyTypeIsEdited() throws Exception
	{
		ClinicalComponentDefaultContent content = mdsi.getClinicalComponentDefaultContent("Study");
		assertEquals("[Jobs, SDTM]", folderNames(content));

		DefaultContentFolder adam = new DefaultContentFolder();
		adam.setName("ADaM");
		// With a null parent, the folder is made at the top level, which is why its new name shows
		// among the top-level names below.
		mdsi.createClinicalComponentDefaultContentFolder(null, adam, "Study");
		// A newly made folder has no contents.
		assertTrue(mdsi.isEmpty(adam));
		// The rename is made through this same object, which is later passed to
		// deleteDefaultContentFolder.
		mdsi.renameClinicalComponentDefaultContentFolder(adam, "Analysis");

		DefaultContentLibref lib = new DefaultContentLibref();
		lib.setName("ADaM data");
		lib.setLibref("ADAM");
		mdsi.createClinicalComponentDefaultContentLibrary("Study", lib);
		// The content is read again so that the new library is listed.
		content = mdsi.getClinicalComponentDefaultContent("Study");
		// after the sample's two (SDTM, ADaM)
		assertEquals(3, content.getLibrefs().size());
		// The new library comes last, at index 2.
		assertEquals("ADaM data", content.getLibrefs().get(2).getName());
		assertEquals("[Analysis, Jobs, SDTM]", folderNames(content));

		mdsi.deleteDefaultContentFolder(adam);
		// The folder is deleted through the object that created it, and the library through the
		// object read back.
		mdsi.deleteClinicalComponentDefaultContentLibrary("Study", content.getLibrefs().get(2));
		content = mdsi.getClinicalComponentDefaultContent("Study");
		assertEquals("[Jobs, SDTM]", folderNames(content));
		assertEquals(2, content.getLibrefs().size());
	}

	@Test
	public void domainMonitorFindsTheStepsWritingAndCheckingADomain() throws Exception
	{
		List<String> ids = Arrays.asList(STUDY_DM);
		// Each query takes a list of ids and returns a map keyed by id. For the study's DM, the
		// job info lists the job named DM.
		assertEquals("DM", mdsi.getDomainJobInfo(ids).get(STUDY_DM).get(0).getName());
		// Writers come as three lists, one for each step kind, in the order the comment below
		// gives.
		List<List<BrowseMetadataInterface>> writers = mdsi.getTrgTransforms(ids).get(STUDY_DM);
		// Select, ClassifierMap and Join steps writing the domain
		assertEquals(0, writers.get(0).size());
		assertEquals("DM mapping", writers.get(1).get(0).getName());
		assertEquals(0, writers.get(2).size());
		// Steps that read the domain: the compliance check is first in the first list. The
		// template has no reading steps, so its first list is empty.
		List<List<BrowseMetadataInterface>> checks = mdsi.getSrcTransforms(ids).get(STUDY_DM);
		assertEquals("Check SDTM compliance", checks.get(0).get(0).getName());
		assertTrue(mdsi.getSrcTransforms(Arrays.asList(TEMPLATE_DM)).get(TEMPLATE_DM).get(0).isEmpty());
	}

	@Test
	public void domainLeadsToItsStandardTemplateWhichCanBeDeleted()
	{
		DomainBasicInfo dm = mdsi.getDomainInfo(STUDY_DM);
		DomainTemplate template = mdsi.getAssociatedDomainTemplate(dm);
		// From the study's DM the lookup reaches the standard's DM template.
		assertEquals(TEMPLATE_DM, template.getBasicInfo().getMetadataID());

		// The basic info is cast to DomainTemplateBasicInfo, which deleteDomainTemplate takes.
		// Only AE is left afterwards.
		mdsi.deleteDomainTemplate((DomainTemplateBasicInfo) template.getBasicInfo());
		DataModel model = mdsi.getDataModel(sdtm());
		mdsi.getDomainTemplates(model);
		assertEquals(1, model.getDomainTemplates().size());
		assertEquals("AE", model.getDomainTemplates().get(0).getDomainIdentifier());
	}

	@Test
	public void standardsAreAddedToAndRemovedFromAStudy()
	{
		ClinicalCompBasicInfo cdisc01 = study("CDISC01");
		// Removing the standard from CDISC01 also leaves the standard with no users, since that
		// study is the sample's only one. Adding it back restores both counts.
		mdsi.removeStandardsFromClinicalComponent(cdisc01, Arrays.asList(sdtm()));
		assertTrue(mdsi.getClinicalComponent(cdisc01).getApplicableDataModels().isEmpty());
		assertTrue(mdsi.getClinicalComponentsUsingDataModel(sdtm()).isEmpty());

		mdsi.addStandardsToClinicalComponent(cdisc01, Arrays.asList(sdtm()));
		assertEquals(1, mdsi.getClinicalComponent(cdisc01).getApplicableDataModels().size());
		assertEquals(1, mdsi.getClinicalComponentsUsingDataModel(sdtm()).size());
	}

	@Test
	public void defineAndComplianceJobsReachTheTerminologyTablesAndValidationDatasets() throws Exception
	{
		List<DomainBasicInfo> domains = mdsi.getDomains(study("CDISC01"));
		List<String> tables = new ArrayList<String>();
		// The referenced terminology tables come back as a map, and only its values are used.
		for (PhysicalTableInterface t : mdsi.getReferencedTerminologyTables(domains).values())
			tables.add(t.getName());
		assertEquals("[CODELISTS]", tables.toString());

		List<String> datasets = new ArrayList<String>();
		// The standard's validation library holds one dataset. A null library gives an empty list,
		// not an exception.
		for (PhysicalTableInterface t : mdsi.getDatasets(sdtm().getValidationLibrary()))
			datasets.add(t.getName());
		assertEquals("[MERGED_VALIDATION]", datasets.toString());
		assertTrue(mdsi.getDatasets(null).isEmpty());
	}

	@Test
	public void administrationNeedsTheAdministerPermission() throws Exception
	{
		assertTrue(mdsi.isCDIAdministrator());
		// The sample grants Administer, so two standards can be administered.
		assertEquals(2, mdsi.getUserAdministratableDataModels().size());

		// The workspace holds the in-memory service set up for the tests, so it can be cast and
		// its objects edited directly.
		InMemoryInformationService server = (InMemoryInformationService) Workspace.getWorkspace().getInformationService();
		for (Metadata m : server.getAllObjects())
			if ("ConfiguredComponent".equals(m.getType()) || "ClinicalDataStandard".equals(m.getType()))
				m.denyPermission("Administer");
		assertFalse(mdsi.isCDIAdministrator());
		assertTrue(mdsi.getUserAdministratableDataModels().isEmpty());
	}

	@Test
	public void studyFolderTablesDomainsAndPermissionsForTheAnalysisAndRefreshJobs() throws Exception
	{
		List<String> tables = new ArrayList<String>();
		// Lists the tables anywhere under the study folder, in the order DM then ADSL.
		for (PhysicalTableInterface t : mdsi.getTablesInFolderHierarchy(STUDY_FOLDER))
			tables.add(t.getName());
		assertEquals("[DM, ADSL]", tables.toString());

		// getContainedDomains takes the folder's repository entity, a CMetadata, so the SDTM
		// folder object is unwrapped first.
		CMetadata sdtmFolder = (CMetadata) mdsi.getSASMetadataByID(idOf("/Clinical/Studies/CDISC01/SDTM")).getRepositoryEntity();
		List<DomainBasicInfo> contained = mdsi.getContainedDomains(sdtmFolder);
		assertEquals(1, contained.size());
		assertEquals(STUDY_DM, contained.get(0).getMetadataID());

		// A domain table reports its standard's type, and a folder reports an empty string.
		assertEquals("SDTM", mdsi.getDomainType(new SimpleObjectImpl("DM", STUDY_DM, "PhysicalTable", "Table")));
		assertEquals("", mdsi.getDomainType(new SimpleObjectImpl("SDTM", idOf("/Clinical/Studies/CDISC01/SDTM"), "Tree", "Folder")));
		assertTrue(mdsi.userHasPermission(STUDY_DM, "WriteMetadata"));
		assertEquals("MERGED_VALIDATION", mdsi.getValidationDatasets(sdtm()).get(0).getName());
	}

	@Test
	public void standardInUseIsNotDeletableAndAnUnusedOneIsDeletedWithItsContent() throws Exception
	{
		// The sample study uses the standard, so it is not deletable until the study drops it.
		// sdtm() is called again afterwards so that the flag is read fresh.
		assertFalse("the sample study uses it", sdtm().isDeletable());
		mdsi.removeStandardsFromClinicalComponent(study("CDISC01"), Arrays.asList(sdtm()));
		DataModelBasicInfo unused = sdtm();
		assertTrue(unused.isDeletable());

		// Deleting the standard also deletes its templates, so the DM template id no longer
		// resolves.
		mdsi.deleteDataStandard(unused);
		assertNull(mdsi.getDataModelInfo("SDTM-312"));
		assertNull(mdsi.getSASMetadataByID(TEMPLATE_DM));
	}

	private static List<String> columnNames(Domain domain)
	{
		List<String> names = new ArrayList<String>();
		for (DomainColumn c : domain.getMemberColumns())
			names.add(c.getName());
		return names;
	}

	@Test
	public void refreshFromTheTemplateBringsBackAColumnAndDropsAnUncheckedExtra() throws Exception
	{
		// Edits the study's DM table directly: it removes the third column, adds EXTRA, and update
		// writes both changes.
		PhysicalTableInterface table = (PhysicalTableInterface) mdsi.getSASMetadataByID(STUDY_DM);
		table.removeColumn((ColumnInterface) table.getColumns().get(2)); // SEX
		table.newColumn("EXTRA");
		table.update();
		Domain local = mdsi.getDomain(mdsi.getDomainInfo(STUDY_DM));
		assertEquals("[STUDYID, USUBJID, EXTRA]", columnNames(local).toString());

		DomainTemplate template = mdsi.getAssociatedDomainTemplate(local);
		// The checked side is a container on the template with a Columns group holding only SEX;
		// the local side wraps the domain as it now is.
		DomainDefinitionContainer checked = new DomainDefinitionContainer(template);
		DomainDefinitionColumn columns = new DomainDefinitionColumn("Columns");
		columns.addChild(new DomainClinicalColumn(template.findColumnWithName("SEX")));
		checked.addColumn(columns);
		// The refresh brings SEX back and drops EXTRA, which is not in the checked set. The list
		// names the domain definitions to refresh.
		mdsi.refreshDomain(checked, new DomainDefinitionContainer(local), Arrays.<DomainDefinition>asList(local));

		Domain refreshed = mdsi.getDomain(mdsi.getDomainInfo(STUDY_DM));
		// SEX comes back at the end, after the columns that were kept.
		assertEquals("[STUDYID, USUBJID, SEX]", columnNames(refreshed).toString());
	}
}
