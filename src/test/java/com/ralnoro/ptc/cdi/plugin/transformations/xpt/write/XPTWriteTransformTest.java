/*
 * Tests the step that writes SAS transport files. For a source library given by its repository
 * path and a semicolon-separated table list, the code assigns the library, sets the target folder
 * and calls the export macro once per table with an overwrite flag. The Parameters tab picks the
 * library and its tables. A library path the repository lacks makes the step incomplete and stops
 * code generation.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.xpt.write;

import static com.ralnoro.ptc.cdi.plugin.transformations.SampleJob.find;
import static com.ralnoro.ptc.cdi.plugin.transformations.SampleJob.pressOK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.ptc.cdi.plugin.transformations.SampleJob;
import com.ralnoro.ptc.cdi.ui.table.util.PhysicalTableTable;
import com.ralnoro.swing.visuals.SASLibraryPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;

import org.junit.Before;
import org.junit.Test;

public class XPTWriteTransformTest extends SampleJob
{
	private XPTWriteTransformModel xpt;

	@Before
	public void placeInSampleJob()
	{
		xpt = (XPTWriteTransformModel) place(XPTWriteTransformModel.TRANSFORMATION_TYPE);
		// The library is named by its folder path in the repository; the generated code resolves
		// it to the libref SDTM and that library's physical path.
		xpt.getOptions().setSourceLibraryLocation("/Clinical/Studies/CDISC01/CDISC01 SDTM");
		// Names are separated by semicolons, including a trailing one; each name yields one export
		// call.
		xpt.getOptions().setSourceTableNames("DM;AE;");
		xpt.setTargetFolderPath("/tmp/cdi/cdisc01/xpt");
	}

	@Test
	public void writesOneTransportFilePerChosenTable() throws Exception
	{
		String code = editor.getCode();
		assertTrue(code, code.contains("libname SDTM BASE \"/tmp/cdi/cdisc01/sdtm\";"));
		assertTrue(code.contains("%let xptSrcLib = SDTM;"));
		assertTrue(code.contains("%let xptTargetDir = %nrquote(/tmp/cdi/cdisc01/xpt);"));
		// The first dot ends the macro variable reference and the second stays in the name, so for
		// DM, &dsname..xpt becomes DM.xpt.
		assertTrue(code.contains("%let xptTargetFile = &xptTargetDir/&dsname..xpt;"));
		assertTrue(code.contains("%exportDataToXPT(dsname=DM,bOverwrite=1);"));
		assertTrue(code.contains("%exportDataToXPT(dsname=AE,bOverwrite=1);"));
		assertTrue(xpt.isComplete());
	}

	@Test
	public void existingFilesAreKeptWhenOverwritingIsOff() throws Exception
	{
		// With overwriting off, the flag is 0 in the export calls.
		xpt.setOverwriting(false);
		String code = editor.getCode();
		assertTrue(code.contains("%exportDataToXPT(dsname=DM,bOverwrite=0);"));
		assertFalse(code.contains("%exportDataToXPT(dsname=DM,bOverwrite=1);"));
	}

	/** The XPT Parameters tab of the step's properties dialog chooses the library and its tables. */
	@Test
	public void theParametersTabChoosesTheLibraryAndItsTables() throws Exception
	{
		XPTWriteTransformModel fresh = (XPTWriteTransformModel) place(XPTWriteTransformModel.TRANSFORMATION_TYPE);
		fresh.setTargetFolderPath("/tmp/cdi/cdisc01/xpt2"); // the tab shows it; its Browse... asks the server
		JDialog properties = editor.createPropertiesDialog(fresh);
		// Choosing the library fills the tables table, which lists the one row DM.
		find(properties.getContentPane(), SASLibraryPicker.class).setValue("/Clinical/Studies/CDISC01/CDISC01 SDTM");
		PhysicalTableTable tables = find(properties.getContentPane(), PhysicalTableTable.class);
		assertEquals(Arrays.asList("DM"), tableNames(tables));
		tables.selectAll();
		pressOK(properties.getContentPane());
		assertEquals("/Clinical/Studies/CDISC01/CDISC01 SDTM", fresh.getOptions().getSourceLibraryLocation());
		assertTrue(fresh.isComplete());
		String code = editor.getCode();
		assertTrue(code, code.contains("%let xptTargetDir = %nrquote(/tmp/cdi/cdisc01/xpt2);"));
		assertTrue(code.contains("%exportDataToXPT(dsname=DM,bOverwrite=1);"));
	}

	/**
	 * Reads the first column of each row as text, in display order.
	 */
	private static List<String> tableNames(PhysicalTableTable table)
	{
		List<String> names = new ArrayList<String>();
		for (int row = 0; row < table.getRowCount(); row++)
			names.add(String.valueOf(table.getValueAt(row, 0)));
		return names;
	}

	/**
	 * The expected exception can only come from the final getCode; the checks before it run first,
	 * so a wrong reason fails with an assertion error instead.
	 */
	@Test(expected = CodegenException.class)
	public void aLibraryNotInTheRepositoryIsReportedAndStopsGeneration() throws Exception
	{
		xpt.getOptions().setSourceLibraryLocation("/Clinical/Studies/CDISC01/NOSUCHLIB");
		assertFalse(xpt.isComplete());
		// Exactly one reason, and it names the missing library.
		assertEquals(1, xpt.getReasonsIncomplete().size());
		assertTrue(xpt.getReasonsIncomplete().get(0).toString().contains("NOSUCHLIB"));
		editor.getCode();
	}
}
