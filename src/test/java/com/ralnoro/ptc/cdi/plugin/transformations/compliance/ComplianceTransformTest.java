/*
 * Tests the compliance-check step in the sample job: the SAS code for a chosen standard, domain
 * and checks, the optional domain report run after the validation, the Properties dialog tabs that
 * choose all three, and the reasons given when the step is incomplete. The setup places a step for
 * the DM domain with the first two checks. The dialog tests run the modal Add... dialog through
 * WAStandardDialog's static driver. They clear that driver in a finally block so that it cannot
 * drive dialogs in later tests.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.compliance;

import static com.ralnoro.ptc.cdi.plugin.transformations.SampleJob.find;
import static com.ralnoro.ptc.cdi.plugin.transformations.SampleJob.findAll;
import static com.ralnoro.ptc.cdi.plugin.transformations.SampleJob.pressOK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.plugin.transformations.ReportProperties;
import com.ralnoro.ptc.cdi.plugin.transformations.SampleJob;
import com.ralnoro.ptc.cdi.ui.util.DataStandardTable;
import com.ralnoro.ptc.cdi.ui.util.DomainsByClinCompCheckboxTree;
import com.ralnoro.ptc.cdi.ui.util.DomainsByClinCompCheckboxTreeModel;
import com.ralnoro.workspace.OptionPaneTimer;
import com.ralnoro.workspace.Swing;
import com.ralnoro.workspace.WAStandardDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.Timer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

public class ComplianceTransformTest extends SampleJob
{
	private ComplianceTransformModel compliance;

	@Before
	public void placeInSampleJobForTheStudyDM()
	{
		// place returns the generic transform; the cast holds because the type id names this
		// step's model.
		compliance = (ComplianceTransformModel) place(ComplianceTransformModel.TRANSFORMATION_TYPE);
		compliance.setDataStandard(activeStandard("SDTM-312"));
		compliance.setDomains(domain("A5CDI001.AT000101"));
		// Only the first two checks of the full list are selected, so the generated IN list holds
		// exactly two check ids.
		compliance.setSelectedChecks(compliance.getAllChecks().subList(0, 2));
	}

	@Test
	public void validatesTheChosenDomainsWithTheSelectedChecks() throws Exception
	{
		// With a standard, a domain and checks set and no report requested, nothing is missing.
		assertTrue(compliance.getReasonsIncompleteList().isEmpty());
		String code = editor.getCode();
		assertTrue(code, code.contains("%let _cstStandard=SDTM;\n%let _cstStandardVersion=3.1.2;"));
		assertTrue(code.contains("VALUES ('SDTM', '3.1.2', 'sourcedata', '', 'SDTM', 'libref', '/tmp/cdi/cdisc01/sdtm'"));
		assertTrue(code.contains("INSERT INTO work.source_tables\nVALUES ('SDTM', 'DM', 'Demographics'"));
		assertTrue(code.contains("IN (\"SDTM000001\",\n\"SDTM000002\")"));
		assertTrue(code.contains("%let _cstResultsDS=__cdiwrk.validation_results;"));
		assertTrue(code.contains("%let _cstMetricsDS=__cdiwrk.validation_metrics;"));
		// References must be allocated before the validate macro runs; the check compares the two
		// calls' positions in the code.
		assertTrue(code.indexOf("%cstutil_allocatesasreferences;") < code.indexOf("%sdtm_validate;"));
		// No report was requested in the setup, so no report macro is generated.
		assertFalse(code.contains("%cstutil_createreport"));
	}

	@Test
	public void aRequestedDomainReportIsCreatedAfterTheValidation() throws Exception
	{
		ReportProperties report = compliance.getDomainReportProperties();
		// A requested report also needs a folder; without one the step gets an incompleteness
		// reason, as the last test shows.
		report.setGenerateReport(true);
		report.setFolder("/tmp/cdi/reports");
		String code = editor.getCode();
		assertTrue(code, code.contains("%let _cstDomainRptOutputFile=%quote(/tmp/cdi/reports/SDTM_DomainCompliance."));
		assertTrue(code.indexOf("%sdtm_validate;") < code.indexOf("%cstutil_createreport("));
		assertTrue(code.contains("_cstreportbytable=Y, _csttablecheckscode=sdtmutil_buildcheckdomainlist,"));
		assertFalse(code.contains("&checkByTable"));
		assertFalse(code.contains("_cstCheckRptOutputFile"));
	}

	/** The Data Standard, Domains and Checks tabs of the step's properties dialog choose what is checked, and how. */
	@Test(timeout = 60000)
	public void theStandardAndDomainsTabsChooseWhatIsChecked() throws Exception
	{
		// A fresh step with nothing set, so every value asserted after OK comes from the dialog.
		ComplianceTransformModel fresh = (ComplianceTransformModel) place(ComplianceTransformModel.TRANSFORMATION_TYPE);
		JDialog properties = editor.createPropertiesDialog(fresh);
		find(properties.getContentPane(), DataStandardTable.class).selectStandard("CDISC-SDTM 3.1.2");
		DomainsByClinCompCheckboxTree domains = find(properties.getContentPane(), DomainsByClinCompCheckboxTree.class);
		// pathTo searches the tree model from its root for the node that wraps the DM domain's
		// metadata id.
		domains.checkPath(pathTo(domains.getModel(), new TreePath(domains.getModel().getRoot()), "A5CDI001.AT000101"), true, true);
		// the Checks tab's Add... dialog: every check of the standard chosen, then OK
		WAStandardDialog.setDriver(new WAStandardDialog.Driver()
		{
			public void drive(WAStandardDialog dialog)
			{
				find(dialog.getContentPane(), ComplianceChecksTable.class).selectAll();
				// OK confirms the addition in a message box: closed from a timer
				Timer closer = new Timer(100, new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						for (Window w : Window.getWindows())
							if (w instanceof JDialog && w.isShowing() && "Checks Were Added".equals(((JDialog) w).getTitle()))
								w.dispose();
					}
				});
				// The Swing timer fires every 100 ms on the event thread, so it also reaches the
				// confirmation box shown during clickOK; stopping it in finally keeps it from
				// outliving this dialog.
				closer.start();
				try
				{
					dialog.clickOK();
				}
				finally
				{
					closer.stop();
				}
			}
		});
		try
		{
			// Clicking Add... opens the Add dialog, which the driver set above runs in place of
			// the user.
			for (JButton button : findAll(properties.getContentPane(), JButton.class))
				if ("Add...".equals(button.getText()))
					button.doClick();
		}
		finally
		{
			// The driver is static and shared; clearing it here keeps it from handling dialogs in
			// later tests.
			WAStandardDialog.setDriver(null);
		}
		// Closing with OK writes the dialog's choices back into the step.
		pressOK(properties.getContentPane());
		assertEquals("SDTM-312", fresh.getDataStandard().getStandardID());
		assertEquals(1, fresh.getDomains().size());
		assertEquals("A5CDI001.AT000101", fresh.getDomains().get(0).getMetadataID());
		String code = editor.getCode();
		assertTrue(code, code.contains("VALUES ('SDTM', 'DM', 'Demographics', 'Special Purpose'"));
		// Every check of the standard was selected, so three ids are listed here, against two in
		// the setup.
		assertTrue(code.contains("IN (\"SDTM000001\",\n\"SDTM000002\",\n\"SDTM000003\")"));
	}

	/** Add Selected in the Checks tab's Add... dialog adds the chosen checks and says so once. */
	@Test(timeout = 60000)
	public void addSelectedConfirmsItsChecksOnce() throws Exception
	{
		// Starting from no checks makes the count in the message equal to the checks added.
		compliance.setSelectedChecks(new ArrayList<ComplianceCheck>());
		JDialog properties = editor.createPropertiesDialog(compliance);
		// The timer collects the option pane messages in its messages list; it is started before
		// any dialog opens.
		OptionPaneTimer answers = new OptionPaneTimer();
		answers.start();
		WAStandardDialog.setDriver(new WAStandardDialog.Driver()
		{
			public void drive(WAStandardDialog dialog)
			{
				find(dialog.getContentPane(), ComplianceChecksTable.class).selectAll();
				Swing.button(dialog.getContentPane(), "Add Selected").doClick();
				// Cancel closes the Add dialog; Add Selected has already added the checks.
				dialog.clickCancel();
			}
		});
		try
		{
			Swing.button(properties.getContentPane(), "Add...").doClick();
		}
		finally
		{
			WAStandardDialog.setDriver(null);
			answers.stop();
		}
		// Exactly one message is expected: Add Selected confirms once, and the three checks are
		// all of the standard's checks, as in the test above.
		assertEquals(Arrays.asList("The 3 selected checks have been added."), answers.messages);
	}

	/** The path of the tree node that wraps the domain with the given metadata id. */
	private static TreePath pathTo(TreeModel model, TreePath path, String domainID)
	{
		// Depth-first search: a node matches if it wraps the domain with this id; otherwise each
		// child's path is searched in order and the first hit wins; the result is null when the
		// subtree holds no match.
		Object node = path.getLastPathComponent();
		if (node instanceof DomainsByClinCompCheckboxTreeModel.DomainInfoWrapper
			&& domainID.equals(((DomainsByClinCompCheckboxTreeModel.DomainInfoWrapper) node).getDomainInfo().getMetadataID()))
			return path;
		for (int i = 0; i < model.getChildCount(node); i++)
		{
			TreePath found = pathTo(model, path.pathByAddingChild(model.getChild(node, i)), domainID);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void withoutDomainsChecksOrAReportFolderTheStepIsIncomplete()
	{
		// Three gaps at once; the reasons come in this order: domains, checks, report folder.
		compliance.setDomains(new ArrayList<DomainBasicInfo>());
		compliance.setSelectedChecks(new ArrayList<ComplianceCheck>());
		compliance.getCheckReportProperties().setGenerateReport(true);
		assertEquals(Arrays.asList("No domains are selected.", "No compliance checks are selected.",
			"To generate a report, in the Reports tab you must provide a server folder to place the report."),
			compliance.getReasonsIncompleteList());
		assertFalse(compliance.isComplete());
	}
}
