/*
 * Tests the ADaM compliance step placed in the sample job. The tests cover the code it generates
 * for its analysis tables and checks, what adding source tables changes, cancelling its Properties
 * dialog, and the reasons it gives for being incomplete. Setup places the step, gives it the
 * active ADAM-2.1 standard, one analysis table chosen by id, and every check. Each test then
 * changes that state and reads the code back from the editor.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.adam.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.plugin.transformations.SampleJob;
import com.ralnoro.ptc.cdi.ui.util.DomainsByClinCompCheckboxTree;
import com.ralnoro.workspace.Swing;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

public class AdamComplianceTransformTest extends SampleJob
{
	/**
	 * The placed step, which each test starts from in the state setup leaves.
	 */
	private AdamComplianceTransformModel adam;

	@Before
	public void placeInSampleJobForTheStudyADSL()
	{
		adam = (AdamComplianceTransformModel) place(AdamComplianceTransformModel.TRANSFORMATION_TYPE);
		adam.setDataStandard(activeStandard("ADAM-2.1"));
		adam.setDomains(domain("A5CDI001.AT000201"));
		// All checks are selected, so the generated code lists every check id.
		adam.setSelectedChecks(adam.getAllChecks());
	}

	@Test
	public void validatesTheChosenAnalysisTablesWithTheSelectedChecks() throws Exception
	{
		// The standard's model name is listed in this form.
		assertEquals(Arrays.asList("ADAM 2.1"), adam.getAdamModels());
		assertTrue(adam.getReasonsIncompleteList().isEmpty());
		String code = editor.getCode();
		assertTrue(code, code.contains("%let _cstStandard=CDISC-ADAM;"));
		assertTrue(code.contains("VALUES ('CDISC-ADAM', '2.1', 'sourcedata', '', 'ADAM', 'libref', '/tmp/cdi/cdisc01/adam'"));
		assertTrue(code.contains("VALUES ('ADAM', 'ADSL', 'TRT01P', 'Planned Treatment for Period 01', 3, 'C', 40,"));
		assertTrue(code.contains("IN (\"ADAM000001\",\n\"ADAM000002\")"));
		// References must be allocated before validation runs, so the test checks the order in the
		// code, not just that both calls are present.
		assertTrue(code.indexOf("%cstutil_allocatesasreferences;") < code.indexOf("%adam_validate;"));
		assertFalse(code.contains("%sdtm_validate;"));
	}

	@Test
	public void theSourceTablesAreCheckedWithTheAnalysisTables() throws Exception
	{
		// Adding the study's source table adds an SDTM source row next to the ADaM one, plus a
		// source_tables1 insert for DM.
		adam.setSrcDomains(domain("A5CDI001.AT000101"));
		String code = editor.getCode();
		assertTrue(code, code.contains("VALUES ('CDISC-SDTM', '3.1.2', 'sourcedata', '', 'SDTM', 'libref', '/tmp/cdi/cdisc01/sdtm'"));
		assertTrue(code.contains("VALUES ('CDISC-ADAM', '2.1', 'sourcedata', '', 'ADAM', 'libref', '/tmp/cdi/cdisc01/adam'"));
		assertTrue(code.contains("INSERT INTO work.source_tables1\nVALUES ('SDTM', 'DM', 'Demographics'"));
	}

	/** Cancel in the step's Properties dialog leaves the analysis tables chosen before it opened. */
	@Test(timeout = 60000)
	public void cancelKeepsTheChosenTables()
	{
		JDialog properties = editor.createPropertiesDialog(adam);
		DomainsByClinCompCheckboxTree tables = find(properties.getContentPane(), DomainsByClinCompCheckboxTree.class);
		// Unchecks the whole tree from its root, so a table still chosen after Cancel can only
		// come from the state before the dialog opened.
		tables.checkPath(new TreePath(tables.getModel().getRoot()), false, true);
		Swing.button(properties.getContentPane(), "Cancel").doClick();
		assertEquals(1, adam.getDomains().size());
		assertEquals("A5CDI001.AT000201", adam.getDomains().get(0).getMetadataID());
	}

	@Test
	public void withoutTablesOrChecksTheStepIsIncomplete()
	{
		// With both lists empty, the reasons come in this order, tables first.
		adam.setDomains(new ArrayList<DomainBasicInfo>());
		adam.setSelectedChecks(new ArrayList<ComplianceCheck>());
		assertEquals(Arrays.asList("No tables are selected.", "No compliance checks are selected."),
			adam.getReasonsIncompleteList());
		assertFalse(adam.isComplete());
	}
}
