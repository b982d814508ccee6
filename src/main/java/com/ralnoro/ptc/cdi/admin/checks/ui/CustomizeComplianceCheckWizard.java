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
 * This class represents the wizard used to create a Custom Compliance Check.
 * It clones and edits an existing check, presenting a UI to allow the user to customize
 * their own check.
 */
@SuppressWarnings("serial")
public class CustomizeComplianceCheckWizard extends CDIWizard {

	// Constants:
    private static final String TAB_ID_BASICS = "tab0";
    /**
     * Tab IDs are matched in onLeavingPage to decide which page commits; each must stay unique.
     */
    private static final String TAB_ID_DOMAIN = "tab1";
    private static final String TAB_ID_COLUMN = "tab2";
    private static final String TAB_ID_CODE = "tab3";
    private static final String TAB_ID_LOOKUP = "tab4";
    private static final String TAB_ID_REPORTING = "tab5";

    // Member variables:
    private CustomCheckBasicsWizardPage tab0;
    private CustomCheckDomainWizardPage tab1;
    private CustomCheckColumnWizardPage tab2;
    private CustomCheckCodeWizardPage tab3;
    /**
     * Stays null unless the base check is a controlled term check; only reached through the
     * TAB_ID_LOOKUP branch, which exists only when the tab was added.
     */
    private CustomCheckLookupWizardPage tab4;
    private CustomCheckReportingWizardPage tab5;

    private List<ComplianceCheck> allChecks;
    private DataModelBasicInfo dataStandard;
    private ComplianceCheck newComplianceCheck;

	/**
	 * Main constructor.
	 *
	 * @param ownerDialog The dialog from which this wizard is called.
	 * @param baseComplianceCheck The check that is being cloned to create a custom check.
	 * @param allChecks The list of all existing checks (to insure uniqueness).
	 * @param dataStandard The current data standard being authored.
     */
    public CustomizeComplianceCheckWizard(JDialog ownerDialog, ComplianceCheck baseComplianceCheck,
    		List<ComplianceCheck> allChecks, DataModelBasicInfo dataStandard) {

    	// The two-argument-shorter form always allows the check ID to be edited.
    	this(ownerDialog, baseComplianceCheck, allChecks, dataStandard, true);
    }

	/**
	 * Constructor that controls whether the check ID can be edited.
	 *
	 * @param ownerDialog The dialog from which this wizard is called.
	 * @param baseComplianceCheck The check that is being cloned to create a custom check.
	 * @param allChecks The list of all existing checks (to insure uniqueness).
	 * @param dataStandard The current data standard being authored.
	 * @param checkIDEditable if <code>true</code> wizard will allow user to change check ID.
     */
	public CustomizeComplianceCheckWizard(JDialog ownerDialog, ComplianceCheck baseComplianceCheck,
			List<ComplianceCheck> allChecks, DataModelBasicInfo dataStandard, boolean checkIDEditable) {

        // The wizard model must be set before any page is added.
        super(ownerDialog, "Customize Compliance Check");

        this.allChecks = allChecks;
        this.dataStandard = dataStandard;

        // Clone the base compliance check
        newComplianceCheck = (ComplianceCheck)baseComplianceCheck.clone();
        // Mark the clone as a custom check
        newComplianceCheck.setCheckSource("Custom");

        // Pages are added in display order; every page can finish, so Finish may be pressed from
        // any tab.
        AccessibleSimpleWizardModel wizModel = new AccessibleSimpleWizardModel();
        setWizardModel(wizModel);
        // Basic properties tab
        tab0 = new CustomCheckBasicsWizardPage(this, newComplianceCheck, this.allChecks, checkIDEditable);
        addWizardPage("Check Properties", TAB_ID_BASICS, tab0);
        tab0.setCanFinish(true);

        // Domain properties tab
        tab1 = new CustomCheckDomainWizardPage(this, newComplianceCheck);
        addWizardPage("Domains", TAB_ID_DOMAIN, tab1);
        tab1.setCanFinish(true);

        // Domain column properties tab
        tab2 = new CustomCheckColumnWizardPage(this, newComplianceCheck);
        addWizardPage("Domain Columns", TAB_ID_COLUMN, tab2);
        tab2.setCanFinish(true);

        // Check code properties tab
        tab3 = new CustomCheckCodeWizardPage(this, newComplianceCheck, this.allChecks);
        addWizardPage("Check Code", TAB_ID_CODE, tab3);
        tab3.setCanFinish(true);

        // If this is a Controlled Term Check, add the Lookup Properties tab.
    	if (newComplianceCheck.isControlledTermCheck()) {
	        // Controlled Term Code Properties Tab
	        tab4 = new CustomCheckLookupWizardPage(this, newComplianceCheck, this.allChecks);
	        addWizardPage("Controlled Terminology Lookup", TAB_ID_LOOKUP, tab4);
	        tab4.setCanFinish(true);
    	}

    	// Custom check reporting options tab
        tab5 = new CustomCheckReportingWizardPage(this, newComplianceCheck, this.allChecks);
        addWizardPage("Reporting Options", TAB_ID_REPORTING, tab5);
        tab5.setCanFinish(true);
    }

    /**
     * This method is called whenever a user attempts to move away from a wizard
     * step/tab.  If the tab is the first one ('Basics') we validate to ensure
     * the fields are properly populated.
     * 
     * @param tabID The step/tab ID being left.
     * @return <code>true</code> to indicate it is valid to leave page.
     */
    @Override
    protected boolean onLeavingPage(String tabID) {
    	// Basics
    	if (TAB_ID_BASICS.equals(tabID)) {
    		// Only the Basics tab can block navigation; other tabs commit without validation.
    		if (!tab0.validateCheckData()) {
    			return false; // Invalid; don't let user move away from page
    		}

    		// Commit basic properties:
			tab0.commitCheckInfo();
    	}
    	// Domains
    	else if (TAB_ID_DOMAIN.equals(tabID)) {
    		// Commit domain data:
			tab1.commitCheckInfo();
    	}
    	// Columns
    	else if (TAB_ID_COLUMN.equals(tabID)) {
    		// Commit column data:
			tab2.commitCheckInfo();
    	}
    	// Code
    	else if (TAB_ID_CODE.equals(tabID)) {
    		// Commit check code data:
			tab3.commitCheckInfo();
    	}
    	// Look-up (if a Controlled Term Check)
    	else if (TAB_ID_LOOKUP.equals(tabID)) {
    		// Commit lookup data:
			tab4.commitCheckInfo();
    	}
    	// Reporting options
    	else if (TAB_ID_REPORTING.equals(tabID)) {
    		// Commit reporting-related fields:
			tab5.commitCheckInfo();
    	}

		// Each page writes into the same cloned check, so leaving a page in any order accumulates
		// its edits there.
		return true;
    }

    /**
     * {@inheritDoc}
     */
	@Override
	protected boolean onFinish() {
		// The current tab has not been left, so it is committed here; otherwise its last edits
		// would be lost on Finish.
		String tabID = getWizardModel().getCurrent().getTabName();

		// Process data entered on current tab:
		boolean canLeave = onLeavingPage(tabID);

		if(canLeave){

			//perform the long running op
			final OpRequestUI op = new OpRequestUI();
	        op.setTitle("Creating Custom Check ...");
			op.setMessage("Creating the Custom Check");

			//now perform the longrunning operation
			op.execute(new Runnable()
			{
				@Override
				public void run(){
				    // Assign a unique ID to the new check:
					newComplianceCheck.setUniqueID(ComplianceCheckUtils.generateUniqueCustomCheckID(allChecks, dataStandard, newComplianceCheck));
				}

			});

			// Only called when the current page validated; a false return keeps the wizard open.
			super.onFinish();
		}

		return canLeave;
	}

	/**
	 * This is the main 'output' value of the wizard, the new compliance check.
	 * @return compliance check
	 */
	public ComplianceCheck getNewComplianceCheck() {
		return newComplianceCheck;
	}
}
