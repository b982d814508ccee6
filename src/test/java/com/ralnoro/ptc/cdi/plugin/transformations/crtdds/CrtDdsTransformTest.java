/*
 * Tests the define document step in the sample job. The tests cover the code it generates for the
 * chosen domains, how production options change the write call, the Generation tab of its dialog,
 * its results port, and the reasons it gives for being incomplete. Setup places the step, selects
 * the study's DM domain and connects a define.xml document. After setup the step already has a
 * results table, which the disconnect test relies on.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds;

import static com.ralnoro.ptc.cdi.plugin.transformations.SampleJob.find;
import static com.ralnoro.ptc.cdi.plugin.transformations.SampleJob.pressOK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.plugin.transformations.SampleJob;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JTextArea;

import org.junit.Before;
import org.junit.Test;

public class CrtDdsTransformTest extends SampleJob
{
	/**
	 * The placed step, set up again for each test.
	 */
	private CrtDdsTransformModel define;

	/** Places the step, chooses the study's DM domain and connects a define document to it (its output port). */
	@Before
	public void placeInSampleJobForTheStudyDM()
	{
		define = (CrtDdsTransformModel) place(CrtDdsTransformModel.getTransformTypeID());
		define.getDomainSelections().setSelectedDomains(domain("A5CDI001.AT000101"));
		// connectDocument returns true when the document is attached, and its path then appears in
		// the code's define macro variable.
		assertTrue(editor.connectDocument(define, "/tmp/cdi/cdisc01/define/define.xml"));
	}

	@Test
	public void writesTheDefineDocumentOfTheChosenDomains() throws Exception
	{
		// With a domain, a document and a results table in place, nothing is reported missing.
		assertTrue(define.getReasonsIncompleteList().isEmpty());
		String code = editor.getCode();
		assertTrue(code, code.contains("%let define=/tmp/cdi/cdisc01/define/define.xml;"));
		assertTrue(code.contains("INSERT INTO work.source_tables\nVALUES ('1', 'DM', 'Demographics'"));
		assertTrue(code.contains("VALUES ('1', 'DM', 'SEX', 'Sex', 3, 'C', 2,"));
		// The conversion macro comes before the write macro. With the default options no style
		// sheet is made, UTF-8 is used and the work tables are not copied.
		assertTrue(code.indexOf("%crtdds_sdtm311todefine10(") < code.indexOf("%crtdds_write(_cstCreateDisplayStyleSheet=0"));
		assertTrue(code.contains(",_cstOutputEncoding=UTF-8,"));
		assertFalse(code.contains("proc copy in=__cdiwrk"));
	}

	@Test
	public void productionOptionsShapeTheWrite() throws Exception
	{
		// The options object is read from the step and changed in place, and the code reflects the
		// changes without setting it back.
		DefineProductionOptions options = define.getProductionOptions();
		options.setOutputEncoding("ISO-8859-1");
		options.setCreatingDisplayStylesheet(true);
		options.setSavingWorkTables(true);
		options.setSavedWorkTablesPath("/tmp/cdi/cdisc01/define/work");
		String code = editor.getCode();
		assertTrue(code, code.contains("%crtdds_write(_cstCreateDisplayStyleSheet=1"));
		assertTrue(code.contains(",_cstOutputEncoding=ISO-8859-1,"));
		// Keeping work tables adds a libname for the given folder and a copy of the work data into
		// it.
		assertTrue(code.contains("libname _svWork \"/tmp/cdi/cdisc01/define/work\";\nproc copy in=__cdiwrk out=_svWork memtype=data;"));
	}

	/** The Generation tab of the step's properties dialog edits the header comment; OK hands it to the step. */
	@Test
	public void theGenerationTabEditsTheHeaderComment() throws Exception
	{
		JDialog properties = editor.createPropertiesDialog(define);
		// The first text area found in the dialog is taken to be the header comment field.
		JTextArea header = find(properties.getContentPane(), JTextArea.class);
		header.setText("Define of study CDISC01");
		pressOK(properties.getContentPane());
		assertEquals("Define of study CDISC01", define.getProductionOptions().getHeaderCommentText());
		// The header text goes into the write call quoted with %nrbquote.
		assertTrue(editor.getCode().contains(",_cstHeaderComment=%nrbquote(Define of study CDISC01),"));
	}

	/** A table of the job connected to the results port (1) becomes the step's results table. */
	@Test
	public void aTableConnectedToTheResultsPortTakesTheResults()
	{
		CrtDdsTransformAdapter adapter = (CrtDdsTransformAdapter) editor.getAdapter(define);
		// The job's first table is checked as valid for port 1 before being connected, and it then
		// becomes the results table.
		IDataObject table = editor.getTables().get(0);
		assertTrue(adapter.isValidConnectToOutput(table, 1));
		assertTrue(adapter.connectToOutput(table, 1));
		assertEquals(table, define.getTargetResultsTable());
	}

	/** Disconnecting the results table from its port takes it from the step's targets. */
	@Test
	public void disconnectingTheResultsTableLeavesNone()
	{
		CrtDdsTransformAdapter adapter = (CrtDdsTransformAdapter) editor.getAdapter(define);
		assertTrue(adapter.disconnectFromOutput(define.getTargetResultsTable(), 1));
		// Once the table is disconnected, the only reason reported is the missing results table.
		assertEquals(Arrays.asList("No target results table is connected."), define.getReasonsIncompleteList());
	}

	@Test
	public void withoutDomainsOrAWorkTablesFolderTheStepIsIncomplete()
	{
		define.getDomainSelections().setSelectedDomains(new ArrayList<DomainBasicInfo>());
		define.getProductionOptions().setSavingWorkTables(true);
		// With keeping work tables on, an empty path counts as no folder. The two reasons come in
		// this order.
		define.getProductionOptions().setSavedWorkTablesPath("");
		assertEquals(Arrays.asList("No domains are selected.", "To keep the work tables, give a folder for them."),
			define.getReasonsIncompleteList());
	}
}
