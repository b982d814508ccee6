package com.ralnoro.ptc.cdi.ui.clinicalcomponent.create;

import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.ptc.cdi.ui.util.ClinicalCompTerminologyPanel;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Box;
import javax.swing.BoxLayout;

/**
 * Terminology page of the ClinicalComponentWizard: the terminology package of the new component,
 * or none. Leaving the page stores it under "TERMINOLOGY". For a submission, Next leads on to the
 * contributing studies (the wizard's NEXT-STUDIES transition); for a study, to the summary.
 */
public class ClinicalComponentTerminologyWizardPage extends CDISimpleWizardPage
{
	/** Empty space at the bottom, keeping the panel at the top of the page. */
	private static final int BOTTOM_PUSH_STRUT_HEIGHT = 400;

	private static WAdminResource Bundle = WAdminResource.getBundle(ClinicalComponentWizard.class);

	private final ClinicalComponentWizard wizard;
	private ClinicalCompTerminologyPanel terminologySelector;

	public ClinicalComponentTerminologyWizardPage(ClinicalComponentWizard ownerWizard)
	{
		super(ownerWizard);
		wizard = ownerWizard;
		setDescription(Bundle.getString("ClinicalComponentWizard.terminology.description.text"));
		// The state depends only on the wizard's component kind, so it is decided once, in the
		// constructor, before the widgets are built.
		if (wizard.getIsASubmission())
		{
			setConditionState("NEXT-STUDIES");
		}
		initialize();
		layoutWidgets();
		addComponents();
	}

	public void addComponents()
	{
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		terminologySelector = new ClinicalCompTerminologyPanel(wizard);
		add(terminologySelector);
		// The tall strut takes the spare height below the panel.
		add(Box.createVerticalStrut(BOTTOM_PUSH_STRUT_HEIGHT));
	}

	/**
	 * Populate the data model with data from the widgets in this page.
	 *
	 * @param saveToModel True transfers data from controls to the data model.
	 *
	 * @return True if the data that was retrieved from the model is valid
	 *         for the controls that it populates.
	 */
	public boolean doDataExchange(boolean saveToModel)
	{
		if (saveToModel)
		{
			// The stored value is null when no package is picked. createFinishString shows that
			// case as "None Selected".
			wizard.addWizardData("TERMINOLOGY", getSelectedTerminology());
		}
		return true;
	}

	/**
	 * @return the summary line of the terminology package picked on this page.
	 */
	public String createFinishString()
	{
		ControlledTerminology term = getSelectedTerminology();
		return "Terminology         : " + (term == null ? "None Selected" : term.getName()) + System.getProperty("line.separator");
	}

	private ControlledTerminology getSelectedTerminology()
	{
		// Read from the panel on each call, so the stored value and the summary line both reflect
		// the current pick.
		return terminologySelector.getClinicalCompInfo().getTerminology();
	}
}
