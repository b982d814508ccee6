/*
 * Runs a one-page wizard that creates a default library. Leaving the basics page copies the page's
 * data into its panel and validates it. If validation fails, the wizard stays on the page; if it
 * succeeds, the panel's library is stored for getCreatedLibref.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.ClinicalComponentDefaultContent;
import com.ralnoro.ptc.cdi.metadata.DefaultContentLibref;
import com.ralnoro.ptc.cdi.ui.util.AccessibleSimpleWizardModel;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class NewDefaultLibrefWizard extends CDIWizard {
	private static final int WIDTH = 500;
	private static final int HEIGHT = 400;

	private static final String TAB_ID_BASICS = "tab0";

	private NewDefaultLibrefBasicsWizardPage tab0;
	private DefaultContentLibref createdLibref;

	
	public NewDefaultLibrefWizard(Frame frame, ClinicalComponentDefaultContent defaultContent) {
		super(frame, "New Default Library");
		setPreferredSize(new Dimension(WIDTH, HEIGHT));

		AccessibleSimpleWizardModel wizModel = new AccessibleSimpleWizardModel();
		setWizardModel(wizModel);
		tab0 = new NewDefaultLibrefBasicsWizardPage(this, defaultContent);
		addWizardPage("Default Library Information", TAB_ID_BASICS, tab0);

		// Focuses and selects the name field whenever the wizard window becomes visible.
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				tab0.highlightNameField();
			}
		});
	}

	
	/**
	 * Returning false keeps the wizard on the basics page; any other tab ID passes through with
	 * true.
	 */
	protected boolean onLeavingPage(String tabID) {
		if (TAB_ID_BASICS.equals(tabID)) {
			NewDefaultLibrefBasicsWizardPage page = (NewDefaultLibrefBasicsWizardPage) getWizardModel().getCurrent().getTab();
			page.applyData();
			boolean isValid = page.getPanel().validateData();

			if (!isValid) {
				return false;
			}

			createdLibref = tab0.getDefaultLibrary();
		}

		return true;
	}
	
	
	/**
	 * Stays null until the basics page has been left with valid data.
	 */
	public DefaultContentLibref getCreatedLibref() {
		return createdLibref;
	}
	
}
