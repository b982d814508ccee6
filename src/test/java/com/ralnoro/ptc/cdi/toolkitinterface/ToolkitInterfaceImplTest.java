/*
 * These tests check the SAS code strings that the toolkit interface builds for the sample SDTM
 * data model over the sample repository. A single class-level setup connects the repository and
 * keeps the sample model in a static field that every test reads, while each test fetches the
 * interface afresh from the factory. The checks cover the standard-properties macro calls, the
 * reference and source metadata datasets for one domain, the controlled-terminology SAS references
 * and their format catalog, and the columns of a results work table. Most checks use contains, and
 * each passes the whole generated code as its failure message so that it is printed when a check
 * fails.
 */
package com.ralnoro.ptc.cdi.toolkitinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.IObjectFactory;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.SampleRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The toolkit code that the compliance and define jobs put in front of the toolkit's macros, for the
 * sample SDTM standard and the sample study.
 */
public class ToolkitInterfaceImplTest {

	/**
	 * The one-domain id list given to every metadata-dataset call; singletonList is immutable, so
	 * sharing it across tests is harmless.
	 */
	private static final List<String> STUDY_DM = Collections.singletonList("A5CDI001.AT000101");

	private static DataModelBasicInfo sdtm;

	/**
	 * This runs once for the class: the repository is connected before the sample model is read,
	 * and every test then uses the same sdtm.
	 */
	@BeforeClass
	public static void connect() {
		SampleRepository.connect();
		sdtm = SampleRepository.sampleSdtm();
	}

	private static IToolkitInterface toolkit() {
		return MetaDataServerInterfaceFactory.getToolkitInterface();
	}

	@Test
	public void standardPropertiesAreSetForTheStandardOrTheGivenOne() {
		// The version 3.1.2 comes from the model itself; the two-argument overload on the next
		// check emits no _cstStandardVersion parameter at all.
		assertEquals("%cst_setStandardProperties(_cstStandard=" + sdtm.getBaseModelName()
				+ ", _cstStandardVersion=3.1.2, _cstSubType=initialize);\n", toolkit().getCodeToSetStandardProperties(sdtm));
		assertEquals("%cst_setStandardProperties(_cstStandard=CST-FRAMEWORK, _cstSubType=initialize);\n",
				toolkit().getCodeToSetStandardProperties("CST-FRAMEWORK", "initialize"));
	}

	@Test
	public void referenceMetadataComesFromTheDomainsTemplate() {
		// A null second argument is accepted here; the code must call the macro with
		// _cstType=referencemetadata and insert a DM row into work.reference_tables.
		String tables = toolkit().createReferenceTablesDatasetSASCode(STUDY_DM, null, sdtm);
		assertTrue(tables, tables.contains("_cstType=referencemetadata, _cstSubType=table, _cstOutputDS=reference_tables);"));
		assertTrue(tables, tables.contains("INSERT INTO\nwork.reference_tables\n"));
		assertTrue(tables, tables.contains("'DM'"));
		String columns = toolkit().createReferenceColumnsDatasetSASCode(STUDY_DM, null, sdtm);
		assertTrue(columns, columns.contains("_cstOutputDS=reference_columns);"));
		assertTrue(columns, columns.contains("'STUDYID'") && columns.contains("'SEX'"));
	}

	@Test
	public void sourceMetadataComesFromTheDomainItself() {
		String tables = toolkit().createSourceTablesDatasetSASCode(STUDY_DM, null, "srcdata", true, sdtm);
		assertTrue(tables, tables.contains("_cstOutputDS=source_tables);"));
		assertTrue(tables, tables.contains("INSERT INTO work.source_tables\n"));
		assertTrue(tables, tables.contains("'srcdata'"));
		// With the flag false, the code must leave out the %cst_createds call and still carry the
		// column rows, such as SEX.
		String appended = toolkit().createSourceColumnsDatasetSASCode(STUDY_DM, null, "srcdata", false, sdtm);
		assertTrue(appended, !appended.contains("%cst_createds"));
		assertTrue(appended, appended.contains("'SEX'"));
	}

	@Test
	public void toolkitTerminologyIsReferencedThroughAFormatCatalog() throws Exception {
		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
		List<ClinicalCompBasicInfo> study = new ArrayList<ClinicalCompBasicInfo>();
		// Only the server's first clinical study is used, so exactly one terminology row is
		// expected.
		study.add(mdsi.getAllClinicalStudies().get(0));
		List<CstSASReferencesRow> rows = toolkit().createControlledTermSASRefRows(study);
		assertEquals(1, rows.size());
		assertEquals("fmtsearch", rows.get(0).getType());
		assertEquals("cterms1", rows.get(0).getMemName());

		// The dataset code inserts into work.sasreferences, assigns a library, and builds the
		// catalog named by the row's member, cterms1, through proc format cntlin.
		String code = toolkit().createCstSASReferencesDatasetCode(rows);
		assertTrue(code, code.contains("INSERT INTO work.sasreferences \n"));
		assertTrue(code, code.contains("libname CT2011\n"));
		assertTrue(code, code.contains("proc format cntlin=__cdiwrk._cdi_fmt library=__cdiwrk.cterms1;"));
		// The search directive names the same __cdiwrk.cterms1 catalog, so the formats built above
		// are found.
		assertEquals("options fmtsearch = ( __cdiwrk.cterms1 );\n", toolkit().createTerminologyFormatSearchOrderDirective(rows));
		// The cleanup is returned as a builder-like object, hence toString; only its final reset
		// macro call is checked.
		assertTrue(toolkit().createFormatSasautosCleanupCode().toString().endsWith("%resetautocallpathpt2;\n"));
	}

	@Test
	public void resultsWorkTableGetsTheResultsColumns() {
		// A fresh BaseModel supplies the factory, and the work table gets a new id inside the
		// given container.
		IObjectFactory factory = new BaseModel().getObjectFactory();
		IWorkTable table = factory.createNewWorkTable("A5CDI001.AJ000001");
		toolkit().buildNewResultsWorkTable(factory, table);
		List<String> names = new ArrayList<String>();
		for (IColumn c : table.getColumns()) {
			names.add(c.getName());
		}
		// Column order matters: checkid comes first, and resultseq comes third with type 1, the
		// NUMERIC constant of IColumn.
		assertEquals("checkid", names.get(0));
		assertEquals("resultseq", names.get(2));
		assertEquals(1, table.getColumns()[2].getType());
		// The first column, checkid, must carry the character format $8.
		assertEquals("$8.", table.getColumns()[0].getFormat());
	}
}
