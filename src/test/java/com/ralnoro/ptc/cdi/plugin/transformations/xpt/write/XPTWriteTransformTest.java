package com.ralnoro.ptc.cdi.plugin.transformations.xpt.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.ptc.cdi.plugin.transformations.SampleJob;
import com.ralnoro.wadmin.jobeditor.JobEditor;

import org.junit.Before;
import org.junit.Test;

public class XPTWriteTransformTest
{
	private JobEditor editor;
	private XPTWriteTransformModel xpt;

	@Before
	public void placeInSampleJob()
	{
		editor = SampleJob.open();
		xpt = (XPTWriteTransformModel) SampleJob.place(editor, XPTWriteTransformModel.TRANSFORMATION_TYPE);
		xpt.getOptions().setSourceLibraryLocation("/Clinical/Studies/CDISC01/CDISC01 SDTM");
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
		assertTrue(code.contains("%let xptTargetFile = &xptTargetDir/&dsname..xpt;"));
		assertTrue(code.contains("%exportDataToXPT(dsname=DM,bOverwrite=1);"));
		assertTrue(code.contains("%exportDataToXPT(dsname=AE,bOverwrite=1);"));
		assertTrue(xpt.isComplete());
	}

	@Test
	public void existingFilesAreKeptWhenOverwritingIsOff() throws Exception
	{
		xpt.setOverwriting(false);
		String code = editor.getCode();
		assertTrue(code.contains("%exportDataToXPT(dsname=DM,bOverwrite=0);"));
		assertFalse(code.contains("%exportDataToXPT(dsname=DM,bOverwrite=1);"));
	}

	@Test(expected = CodegenException.class)
	public void aLibraryNotInTheRepositoryIsReportedAndStopsGeneration() throws Exception
	{
		xpt.getOptions().setSourceLibraryLocation("/Clinical/Studies/CDISC01/NOSUCHLIB");
		assertFalse(xpt.isComplete());
		assertEquals(1, xpt.getReasonsIncomplete().size());
		assertTrue(xpt.getReasonsIncomplete().get(0).toString().contains("NOSUCHLIB"));
		editor.getCode();
	}
}
