package com.ralnoro.ptc.cdi.admin.term.ui;

import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;

import javax.swing.Box;
import javax.swing.BoxLayout;

/**
 * A wizard panel for adding the terminology set information for the controlled
 * terminology.
 */
public class NewTerminologyPackageSetSelectWizardPage extends CDIWizardPage {
	private TerminologySetTablePanel tablePanel;
	private ControlledTerminology terminology;

	/**
	 * Constructor. Prepares the description for this wizard page and does not
	 * initialize any data.
	 * 
	 * @param ownerWizard
	 *            owning wizard
	 * @param terminology
	 *            the ControlledTerminology object
	 */
	public NewTerminologyPackageSetSelectWizardPage(CDIWizard ownerWizard,
			ControlledTerminology terminology) {
		super(ownerWizard);

		this.terminology = terminology;

		setDescription("Specify the terminology datasets for the new Terminology Package");
	}

	/**
	 * Perform layout/initialization activities.
	 */
	public void addComponents() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		Box outerBox = Box.createHorizontalBox();

		// The panel is created here and not in the constructor, so applyData and isPageValid must
		// not be called before addComponents.
		tablePanel = new TerminologySetTablePanel(terminology);
		outerBox.add(tablePanel);

		add(outerBox);
	}

	/**
	 * Apply the user's changes to the terminology package.
	 */
	public void applyData() {
		tablePanel.applyData();
	}

	/**
	 * Is the page in a valid state?
	 * 
	 * @return whether or not the page is in a valid state
	 */
	public boolean isPageValid() {
		return tablePanel.isPageValid();
	}

	/**
	 * Called when the page is shown.
	 */
	public void pageShown() {
	}
}
