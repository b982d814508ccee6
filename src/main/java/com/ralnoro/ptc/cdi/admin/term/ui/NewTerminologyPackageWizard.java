package com.ralnoro.ptc.cdi.admin.term.ui;

import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.util.AccessibleSimpleWizardModel;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.workspace.OpRequestUI;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * A dialog that is used to create a new <tt>ControlledTerminology</tt> object.
 */
public class NewTerminologyPackageWizard extends CDIWizard {

	/** Preferred width of the wizard. */
	private static final int WIZARD_WIDTH = 640;
	/** Preferred height of the wizard. */
	private static final int WIZARD_HEIGHT = 480;
	/** Unique identifier for the General Info tab of this wizard. */
	private static final String TAB_ID_GENERAL = "tab0";
	/** Unique identifier for the Set Select tab of this wizard. */
	private static final String TAB_ID_SET_SELECT = "tab1";

	/** The General Info page of this wizard. */
	private NewTerminologyPackageGeneralWizardPage tab0;
	/** The Set Select page of this wizard. */
	private NewTerminologyPackageSetSelectWizardPage tab1;

	/** The new <tt>ControlledTerminology</tt> object. */
	private ControlledTerminology newTerminologyPackage;


	/**
	 * Constructor that allows this dialog's owning frame to be specified.
	 * 
	 * @param parentIn
	 *            the owner frame for this dialog.
	 */
	public NewTerminologyPackageWizard(JFrame parentIn) {
		super(parentIn, "New Terminology Package");

		setPreferredSize(new Dimension(WIZARD_WIDTH, WIZARD_HEIGHT));
		setSize(new Dimension(WIZARD_WIDTH, WIZARD_HEIGHT));
		AccessibleSimpleWizardModel wizModel = new AccessibleSimpleWizardModel();
		setWizardModel(wizModel);

		// Both pages are handed this same object and write into it through applyData, so whatever
		// the pages enter ends up on the instance returned by getNewTerminologyPackage.
		newTerminologyPackage = new ControlledTerminology();

		tab0 = new NewTerminologyPackageGeneralWizardPage(this, newTerminologyPackage);
		addWizardPage("General Information", TAB_ID_GENERAL, tab0);
		// Finish stays disabled on the first page so the set-selection page is reached before the
		// package can be created.
		tab0.setCanFinish(false);

		tab1 = new NewTerminologyPackageSetSelectWizardPage(this, newTerminologyPackage);
		addWizardPage("Terminology Sets", TAB_ID_SET_SELECT, tab1);
		tab1.setCanFinish(true);
	}


	/**
	 * This method is subclassed in order to apply the data values into the associated <tt>ControlledTerminology</tt> object.
	 * 
	 * @param tabIDIn
	 *            the tab ID of the tab that is being left.
	 * @return true if the wizard can set the current tab, false otherwise.
	 */
	@Override
	protected boolean onLeavingPage(String tabIDIn) {
		if (TAB_ID_GENERAL.equals(tabIDIn)) {
			// Data is applied before validation because the name checks read it back from the
			// shared package object, not from the page's fields.
			tab0.applyData();
			// Make sure there are no invalid characters in the terminology name.
			String termName = newTerminologyPackage.getName();
			// A name with a forward or backward slash is rejected and the wizard stays on this
			// page, with the name field highlighted for correction.
			if (StringUtils.containsForwardOrBackwardSlash(termName)) {
				JOptionPane.showMessageDialog(getParent(), "'" + termName + "' is an invalid name because it contains slash characters.", "Invalid Name",
						JOptionPane.WARNING_MESSAGE);
				tab0.highlightNameField();
				return false;
			}
			// Make sure the terminology name is not already in use.
			else if (MetaDataServerInterfaceFactory.getServerInterface().isTerminologyNameTaken(termName)) {
				JOptionPane.showMessageDialog(this, "A terminology package named '" + termName + "' already exists." + StringUtils.NEWLINE
						+ "Please choose another name.", "Name In Use", JOptionPane.WARNING_MESSAGE);
				tab0.highlightNameField();
				return false;
			}
		} else if (TAB_ID_SET_SELECT.equals(tabIDIn)) {
			tab1.applyData();
		}
		return true;
	}


	/**
	 * This method is subclassed in order to apply all changes into the associated new <tt>ControlledTerminology</tt>
	 * object.
	 * 
	 * @return true if the wizard can close, false otherwise.
	 */
	@Override
	protected boolean onFinish() {
		// Finish can be pressed from any page that allows it, so the current page is validated and
		// applied first; otherwise its last edits would be lost or an invalid name could slip
		// through.
		String tabID = getWizardModel().getCurrent().getTabName();
		boolean canLeave = onLeavingPage(tabID);
		if (canLeave) {

			OpRequestUI op = new OpRequestUI();
			op.setTitle("Creating Terminology Package ...");
			op.setMessage("Creating the Terminology Package");
			// The package is created only after every applyData call has filled it in.
			op.execute(new Runnable() {
				@Override
				public void run() {
					MetaDataServerInterfaceFactory.getServerInterface().createControlledTerminology(newTerminologyPackage);
				}
			});
			// The base class is told to finish only when the current page was left successfully;
			// on failure the wizard stays open and false is returned.
			super.onFinish();
		}
		return canLeave;
	}


	/**
	 * Returns the newly created terminology package.
	 * 
	 * @return the newly created terminology package.
	 */
	public ControlledTerminology getNewTerminologyPackage() {
		return newTerminologyPackage;
	}
}
