package com.ralnoro.ptc.cdi.admin.defaults.ui;

import com.ralnoro.ptc.cdi.metadata.LibraryTemplate;
import com.ralnoro.ptc.cdi.metadata.LibraryTemplateList;
import com.ralnoro.ptc.cdi.ui.util.AccessibleSimpleWizardModel;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * A wizard used to create a new library template in the default folders tree.
 */
@SuppressWarnings("serial")
public class NewLibraryTemplateWizard extends CDIWizard {
	
	private static final int WIDTH = 500;
	private static final int HEIGHT = 400;
	
	private static final String TAB_ID_BASICS = "tab0";
	
	private NewLibraryTemplateBasicsWizardPage tab0;
	
	private LibraryTemplate createdLibref;
	
	/**
	 * Creates an instance of NewLibraryTemplateWizard.
	 * 
	 * @param frame The frame this wizard is a child of
	 * @param content Contains information about the libref and names of all 
	 *                libraries.  May be null.
	 */
	public NewLibraryTemplateWizard(Frame frame, LibraryTemplateList content) {
		super(frame, "New Library Template");
		setPreferredSize(new Dimension(WIDTH, HEIGHT));
		
		AccessibleSimpleWizardModel wizModel = new AccessibleSimpleWizardModel();
		setWizardModel(wizModel);
		
		tab0 = new NewLibraryTemplateBasicsWizardPage(this, content);
		// onLeavingPage checks this same ID. If the two differ, the data is neither applied nor
		// validated when the page is left.
		addWizardPage("Library Template Information", TAB_ID_BASICS, tab0);
		
		// The button setup runs each time the wizard is shown. With only one page, Back and Next
		// are hidden and Finish acts as OK.
		addComponentListener(new ComponentAdapter() {
				public void componentShown(ComponentEvent e) {
					tab0.highlightNameField();
					// Pressing Enter triggers Finish.
					getRootPane().setDefaultButton(m_btnFinish);
					
					// Settings for single-tab wizard
					m_btnBack.setVisible(false);
					m_btnNext.setVisible(false);
					m_btnFinish.setText("OK");
				}
			});
	}
	
	@Override
	protected boolean onLeavingPage(String tabID) {
		if (TAB_ID_BASICS.equals(tabID)) {
			
			// There is only one page, so this is the same object as tab0.
			NewLibraryTemplateBasicsWizardPage page =
				(NewLibraryTemplateBasicsWizardPage) getWizardModel()
						.getCurrent().getTab();

			// The data is applied, then validated. If it is invalid, the wizard stays on the page
			// and createdLibref stays null until some attempt passes validation.
			page.applyData();
			
			boolean isValid = page.getPanel().validateData();
			if (!isValid) {
				return false;
			}
			
			createdLibref = tab0.getDefaultLibrary();
		}

		// Any other page ID is allowed to leave without checks.
		return true;
	}

	/**
	 * Gets the library template that was created by this wizard.
	 */
	public LibraryTemplate getCreatedLibref() {
		return createdLibref;
	}

}
