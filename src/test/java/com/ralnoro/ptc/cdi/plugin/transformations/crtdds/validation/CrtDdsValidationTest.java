/*
 * Tests the CRT-DDS define-document validation step, placed in the sample job with a document
 * connected to its input port. It covers the validate macro call with the chosen log level and the
 * report step that reads the validation results after that call. It also covers the incompleteness
 * reasons when the document is removed and a report lacks a folder.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.ptc.cdi.plugin.transformations.ReportProperties;
import com.ralnoro.ptc.cdi.plugin.transformations.SampleJob;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class CrtDdsValidationTest extends SampleJob
{
	private CrtDdsValidationModel validation;

	/** Places the step and connects a define document to it (its input port). */
	@Before
	public void placeInSampleJobReadingADefineDocument()
	{
		validation = (CrtDdsValidationModel) place(CrtDdsValidationModel.getTransformTypeID());
		// connectDocument reports whether the document was connected; the code below takes its
		// define path from it.
		assertTrue(editor.connectDocument(validation, "/tmp/cdi/cdisc01/define/define.xml"));
	}

	@Test
	public void validatesTheConnectedDefineDocument() throws Exception
	{
		// The chosen level appears in the macro call as _cstLogLevel=Error.
		validation.getValidationOptions().setLogLevel(DefineValidationOptions.LOG_LEVEL_ERROR);
		String code = editor.getCode();
		assertTrue(code, code.contains("%let define=/tmp/cdi/cdisc01/define/define.xml;"));
		assertTrue(code.contains("VALUES ('CDISC-CRTDDS', '1.0', 'externalxml', 'xml', 'extxml', 'fileref', '&definePath', 1, '&defineFile', '' )"));
		assertTrue(code.contains("%crtdds_xmlvalidate(_cstLogLevel=Error, _cstResultsOverrideDS=validation_results);"));
		assertFalse(code.contains("%cstutil_createreport"));
	}

	@Test
	public void aRequestedReportReadsTheValidationResults() throws Exception
	{
		ReportProperties report = validation.getReportProperties();
		report.setGenerateReport(true);
		report.setFolder("/tmp/cdi/reports");
		String code = editor.getCode();
		assertTrue(code, code.contains("%let _cstValidateCRTDDSRptOutputFile=%quote(/tmp/cdi/reports/ValidateCrtdds."));
		assertTrue(code.indexOf("%crtdds_xmlvalidate(") < code.indexOf("%cstutil_createreport("));
		// The report reads the same results data set that the validate macro writes through its
		// results override option.
		assertTrue(code.contains("_cstresultsdset=validation_results"));
	}

	@Test
	public void withoutADocumentOrAReportFolderTheStepIsIncomplete()
	{
		// Removing the document from the first data source leaves the step without one; here the
		// report-folder reason comes before the document reason.
		validation.disconnectDataSource(validation.getDataSources()[0], 1);
		validation.getReportProperties().setGenerateReport(true);
		assertEquals(Arrays.asList(
			"To generate a report, in the Reports tab you must provide a server folder to place the report.",
			"No CRT-DDS Document is specified. Connect a Document object to the transformation source."),
			validation.getReasonsIncompleteList());
	}
}
