package com.ralnoro.ptc.cdi.admin.checks.ui;

import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.compliance.ComplianceCheckUtils;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.ui.util.AccessibleSimpleWizardModel;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.workspace.OpRequestUI;

import java.util.List;

import javax.swing.JDialog;

/**
 * A wizard with tabs for customizing a compliance check. This wizard is
 * launched when the user chooses to create a custom check from an existing
 * compliance check or edit an existing custom function
 *
 *
 */

public class CustomizeComplianceCheckWizard extends CDIWizard
{

	private static final String TAB_ID_BASICS = "tab0";
	private static final String TAB_ID_DOMAIN = "tab1";
	private static final String TAB_ID_COLUMN = "tab2";
	private static final String TAB_ID_CODE = "tab3";
	private static final String TAB_ID_LOOKUP = "tab4";
	private static final String TAB_ID_REPORTING = "tab5";

	private CustomCheckBasicsWizardPage tab0;
	private CustomCheckDomainWizardPage tab1;
	private CustomCheckColumnWizardPage tab2;
	private CustomCheckCodeWizardPage tab3;
	private CustomCheckLookupWizardPage tab4;
	private CustomCheckReportingWizardPage tab5;

	private List<ComplianceCheck> allChecks;
	private DataModelBasicInfo dataStandard;
	private ComplianceCheck newComplianceCheck;

	/**
	 * CustomizeComplianceCheckWizard constructor.
	 *
	 * @param ownerDialog
	 *            the dialog that created this wizard
	 * @param baseComplianceCheck
	 *            the compliance check we are using as a model for the custom check
	 * @param allChecks
	 *            all of the available compliance checks that may be duplicates
	 * @param dataStandard
	 *            the standard for which we are creating a custom check
	 */
	public CustomizeComplianceCheckWizard(JDialog ownerDialog, ComplianceCheck baseComplianceCheck,
			List<ComplianceCheck> allChecks, DataModelBasicInfo dataStandard)
	{
		this(ownerDialog, baseComplianceCheck, allChecks, dataStandard, true);
	}
	
	/**
	 * CustomizeComplianceCheckWizard constructor.
	 * 
	 * @param ownerDialog
	 *            the dialog that created this wizard
	 * @param baseComplianceCheck
	 *            the compliance check we are using as a model for the custom check
	 * @param allChecks
	 *            all of the available compliance checks that may be duplicates
	 * @param dataStandard
	 *            the standard for which we are creating a custom check
	 * @param checkIDEditable
	 *            whether or not the check ID is editable
	 */
	public CustomizeComplianceCheckWizard(JDialog ownerDialog, ComplianceCheck baseComplianceCheck,
			List<ComplianceCheck> allChecks, DataModelBasicInfo dataStandard, boolean checkIDEditable)
	{
		super(ownerDialog, "Customize Compliance Check");
		this.allChecks = allChecks;
		this.dataStandard = dataStandard;
		// The wizard edits a clone, so cancelling leaves the base check untouched; only
		// getNewComplianceCheck exposes the edited copy.
		this.newComplianceCheck = (ComplianceCheck) baseComplianceCheck.clone();
		// Every check made through this wizard is marked Custom, whatever the source of the base
		// check.
		this.newComplianceCheck.setCheckSource("Custom");

		// make sure we use an Accessible wizard
		AccessibleSimpleWizardModel wizModel = new AccessibleSimpleWizardModel();
		setWizardModel(wizModel);

		// add the basics tab
		tab0 = new CustomCheckBasicsWizardPage(this, newComplianceCheck, this.allChecks, checkIDEditable);
		this.addWizardPage("Check Properties", TAB_ID_BASICS, tab0);
		tab0.setCanFinish(true);

		// add the domain tab
		tab1 = new CustomCheckDomainWizardPage(this, newComplianceCheck);
		this.addWizardPage("Domains", TAB_ID_DOMAIN, tab1);
		tab1.setCanFinish(true);

		// add the column tab
		tab2 = new CustomCheckColumnWizardPage(this, newComplianceCheck);
		this.addWizardPage("Domain Columns", TAB_ID_COLUMN, tab2);
		tab2.setCanFinish(true);

		// add the code tab
		tab3 = new CustomCheckCodeWizardPage(this, newComplianceCheck, this.allChecks);
		this.addWizardPage("Check Code", TAB_ID_CODE, tab3);
		tab3.setCanFinish(true);

		// add the Lookup tab for Controlled Terminology Checks
		if (newComplianceCheck.isControlledTermCheck())
		{
			tab4 = new CustomCheckLookupWizardPage(this, newComplianceCheck, this.allChecks);
			this.addWizardPage("Controlled Terminology Lookup", TAB_ID_LOOKUP, tab4);
			tab4.setCanFinish(true);
		}

		// add the Reporting Options tab
		tab5 = new CustomCheckReportingWizardPage(this, newComplianceCheck, this.allChecks);
		this.addWizardPage("Reporting Options", TAB_ID_REPORTING, tab5);
		tab5.setCanFinish(true);

	}

	/**
	 * Performs the appropriate data commit when the user leaves each tab.
	 *
	 * @param tabID
	 *            the tab the user is leaving--a String representing the tab from
	 *            which the user is navigating
	 */
	@Override
	protected boolean onLeavingPage(String tabID)
	{
		// Only the basics tab can block navigation: when its validation fails, nothing is
		// committed and the user stays on the tab. Other tabs commit without checking.
		if (TAB_ID_BASICS.equals(tabID))
		{
			// validate before allowing transition
			if (!tab0.validateCheckData())
				return false;
			tab0.commitCheckInfo();
		}
		else if (TAB_ID_DOMAIN.equals(tabID))
			tab1.commitCheckInfo();
		else if (TAB_ID_COLUMN.equals(tabID))
			tab2.commitCheckInfo();
		else if (TAB_ID_CODE.equals(tabID))
			tab3.commitCheckInfo();
		else if (TAB_ID_LOOKUP.equals(tabID))
			tab4.commitCheckInfo();
		else if (TAB_ID_REPORTING.equals(tabID))
			tab5.commitCheckInfo();
		return true;
	}

	/**
	 * Performs the appropriate data commit when the user clicks the Finish button.
	 */
	@Override
	protected boolean onFinish()
	{
		String tabID = getWizardModel().getCurrent().getTabName();

		// Finishing reuses the leave-page path so the current tab's data is validated and
		// committed before the ID is generated.
		boolean canLeave = onLeavingPage(tabID);

		// generate unique ID for Custom Check when selecting Finish
		if (canLeave)
		{
			OpRequestUI op = new OpRequestUI();
			op.setTitle("Creating Custom Check ...");
			op.setMessage("Creating the Custom Check");
			op.execute(new Runnable()
			{
				@Override
				public void run()
				{
					// generate a unique ID for the Custom Check
					newComplianceCheck.setUniqueID(ComplianceCheckUtils.generateUniqueCustomCheckID(allChecks,
							dataStandard, newComplianceCheck));
				}
			});

			// Runs only when the current tab could be left; when it could not, false is returned
			// and the wizard stays open.
			super.onFinish();
		}

		return canLeave;
	}

	/**
	 * Get the new ComplianceCheck that was created through the wizard.
	 *
	 * @return the new ComplianceCheck
	 */
	public ComplianceCheck getNewComplianceCheck()
	{
		return newComplianceCheck;
	}

}
