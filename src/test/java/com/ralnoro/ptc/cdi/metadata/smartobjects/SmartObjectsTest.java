/*
 * Exercises the clinical smart objects on a fresh sample repository for each test: a study is
 * found by search, its standard and domains are reached, standards give domain templates and make
 * new domains from their property models, property specifications are edited through
 * LinkedPropertyContents, domain keys are set, and a new study is created. The server is taken
 * from the ServerConnection singleton after the repository is replaced in freshRepository.
 * sampleStudy locates the study that the other tests start from and asserts that exactly one study
 * matches.
 */
package com.ralnoro.ptc.cdi.metadata.smartobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.remote.Job;
import com.ralnoro.ptc.cdi.metadata.smartobjects.filter.ClinicalComponentFilter;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.DataStandardContents;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.LinkedPropertyContents;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.PropertySpecification;
import com.ralnoro.ptc.cdi.metadata.smartobjects.server.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.MetadataBrowseUtils;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.workspace.Workspace;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

public class SmartObjectsTest {

    private ServerInterface server;

    /**
     * The server is fetched only after the information service has been replaced.
     */
    @Before
    public void freshRepository() throws Exception {
        Workspace.getWorkspace().setInformationService(InMemoryInformationService.fromSampleRepository());
        server = ServerConnection.getInstance().getServer();
    }

    /**
     * Searches for the component by its ComponentIdentifier property and fails unless exactly one
     * object matches, which it casts to a study.
     */
    private ClinicalStudyInterface sampleStudy() throws Exception {
        ClinicalComponentFilter filter = new ClinicalComponentFilter();
        filter.searchByProperty("ComponentIdentifier", "0B6F1A52-8C37-4F0E-9C54-4A3E2A6C0001");
        List found = server.search(filter);
        assertEquals(1, found.size());
        return (ClinicalStudyInterface) found.get(0);
    }

    /**
     * Expects the study's first associated standard to be SDTM-312, the first domain of its
     * contents to be DM with that same standard, the standard to refuse deletion and to be stored
     * as a Job, and contents for a standard identifier the study lacks to be null.
     */
    @Test
    public void studyIsFoundByItsIdentifierWithItsStandardAndDomains() throws Exception {
        ClinicalStudyInterface study = sampleStudy();
        ClinicalDataStandardInterface standard = study.getAssociatedDataStandards().get(0);
        assertEquals("SDTM-312", standard.getStandardIdentifier());
        DataStandardContents contents = study.getDataStandardContents("SDTM-312");
        ClinicalDomainInterface dm = contents.getDomains().iterator().next();
        assertEquals("DM", dm.getClinicalProperty("DomainIdentifier").getValue());
        assertEquals(standard, dm.getDataStandard());
        assertFalse(standard.canDeleteStandard());
        assertTrue(standard.getRepositoryEntity() instanceof Job);
        assertNull(study.getDataStandardContents("ADAM-21"));
    }

    /**
     * Template lookup ignores case ("ae" finds AE), and a name with no template gives null. After
     * a domain property model is set, a new LB domain takes the default value, lookup values and
     * SQL type of each specification, and carries the standard's identifier.
     */
    @Test
    public void standardFindsTemplatesIgnoringCaseAndMakesDomainsOfItsModel() throws Exception {
        ClinicalDataStandardInterface standard = MetadataBrowseUtils.findStandard("SDTM-312");
        assertEquals(2, standard.getDomainTemplates().size());
        assertEquals("AE", standard.getDomainTemplate("ae").getTableName());
        assertNull(standard.getDomainTemplate("LB"));

        PropertySpecification purpose = new PropertySpecification("DomainPurpose", "Purpose");
        purpose.setDefaultValue("Tabulation");
        purpose.setLookupValues(Arrays.asList("Tabulation", "Analysis"));
        PropertySpecification custom = new PropertySpecification("IsCustom", "Custom");
        custom.setSQLType(Types.BOOLEAN);
        standard.setPropertyModel(ClinicalDataStandardInterface.DOMAIN_MODEL, new PropertySpecification[] { purpose, custom });

        FolderInterface folder = sampleStudy().getParent();
        ClinicalDomainInterface domain = standard.newDomainInFolder(folder, folder.getRepository(), "LB");
        ClinicalPropertyInterface p = domain.getClinicalProperty("DomainPurpose");
        assertEquals("Tabulation", p.getValue());
        assertEquals(Arrays.asList("Tabulation", "Analysis"), p.getLookupValues());
        assertEquals(Types.BOOLEAN, domain.getClinicalProperty("IsCustom").getSQLType());
        assertEquals("SDTM-312", domain.getDataStandardIdentifier());
        // a key that the model does not name is no property of the domain, unless every domain has it
        assertNull(domain.getClinicalProperty("ObservationClass"));
        assertNotNull(domain.getClinicalProperty("IsSupplemental"));
    }

    /**
     * The editor wraps the stored Core specification. Renaming it, adding Exp, removing Perm and
     * marking it required are all expected to show in the specification read again from the
     * standard, giving lookups [Req, Exp].
     */
    @Test
    public void editedSpecificationIsWrittenToTheStoredModel() throws Exception {
        ClinicalDataStandardInterface standard = MetadataBrowseUtils.findStandard("SDTM-312");
        PropertySpecification core = new PropertySpecification("Core", "Core");
        core.setLookupValues(Arrays.asList("Req", "Perm"));
        standard.setPropertyModel(ClinicalDataStandardInterface.DOMAIN_COLUMN_MODEL, new PropertySpecification[] { core });

        LinkedPropertyContents editor = new LinkedPropertyContents(
                standard.getDomainColumnPropertyModel().get("Core").getWrappedProperty());
        editor.getBaseProperty().setName("Core Status");
        editor.addLinkedPropertyValue("Exp");
        editor.removeLinkedPropertyValue("Perm");
        editor.setIsRequired(true);

        PropertySpecificationInterface stored = standard.getDomainColumnPropertyModel().get("Core");
        assertEquals("Core Status", stored.getPropertyLabel());
        assertEquals(Arrays.asList("Req", "Exp"), stored.getLookupValues());
        assertTrue(((PropertySpecification) stored).isRequired());
    }

    /**
     * The string form is comma-separated, may hold spaces and lower case, and keeps its order, so
     * USUBJID comes before STUDYID. Setting the keys again with a one-item list leaves one key, so
     * each call replaces the earlier keys.
     */
    @Test
    public void domainKeysFollowTheKeyListInOrder() throws Exception {
        ClinicalDomainInterface dm = MetadataBrowseUtils.findStandard("SDTM-312").getDomainTemplate("DM");
        dm.setDomainPrimaryKeys("usubjid, STUDYID");
        List keys = dm.getDomainKeys();
        assertEquals("USUBJID", ((ColumnInterface) keys.get(0)).getName());
        assertEquals("STUDYID", ((ColumnInterface) keys.get(1)).getName());
        dm.setDomainPrimaryKeys(Arrays.asList("SEX"));
        assertEquals(1, dm.getDomainKeys().size());
    }

    /**
     * The study is created in the folder two levels above the sample study. Being created with the
     * study type gives it a study interface and the type model's ProtocolPhase property. The test
     * expects no duplicate to be reported for id-2 and the object to be fetchable by its
     * identifier as a study.
     */
    @Test
    public void newStudyIsStoredAsSmartObjectWithTypeModel() throws Exception {
        FolderInterface folder = sampleStudy().getParent().getParent();
        ClinicalComponentInterface study = (ClinicalComponentInterface) ClinicalObjectFactory.getInstance()
                .newMetadataInFolder(folder, folder.getRepository(), ClinicalApplicationUtils.STUDY_TYPE, "CDISC02");
        study.setComponentIdentifier("id-2");
        assertTrue(study instanceof ClinicalStudyInterface);
        assertTrue(study.getClinicalProperties().containsKey("ProtocolPhase"));
        assertFalse(MetadataBrowseUtils.componentHasDuplicate("id-2"));
        assertTrue(server.fetch(study.getIdentifier()) instanceof ClinicalStudyInterface);
    }
}
