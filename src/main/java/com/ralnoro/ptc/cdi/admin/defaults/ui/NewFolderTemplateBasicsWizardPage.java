package com.ralnoro.ptc.cdi.admin.defaults.ui;

import com.ralnoro.ptc.cdi.metadata.FolderTemplate;
import com.ralnoro.ptc.cdi.metadata.FolderTemplateList;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;

import javax.swing.BoxLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The first page in a wizard used for creating a new folder template from the
 * default folders tree.
 */
@SuppressWarnings("serial")
public class NewFolderTemplateBasicsWizardPage extends CDIWizardPage {

	private FolderTemplateGeneralPanel panel;

	/**
	 * Creates an instance of NewFolderTemplateBasicsWizardPage.
	 * 
	 * @param ownerWizard
	 *            The wizard this page belongs to.
	 * @param existingTemplates
	 *            Contains information about the names of all folder templates.
	 *            May be null.
	 */
	public NewFolderTemplateBasicsWizardPage(CDIWizard ownerWizard,
			FolderTemplateList existingTemplates) {
		super(ownerWizard);
		// The panel is created here, but its components are added only later, in addComponents.
		panel = new FolderTemplateGeneralPanel(existingTemplates);
        setDescription("Specify general information for the new folder template");
	}

	@Override
	public void addComponents() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		panel.addComponents();
		// Every edit to the name field makes the wizard refresh its navigation buttons, so their
		// enablement follows the field's content.
		panel.getNameField().getDocument().addDocumentListener(getDocumentUpdateListener());
		add(panel);
	}

	@Override
    protected DocumentListener getDocumentUpdateListener() {
        return new DocumentListener() {
            public void changedUpdate(DocumentEvent e) { go(); }
            public void insertUpdate(DocumentEvent e) { go(); }
            public void removeUpdate(DocumentEvent e) { go(); }
            // This page never checks validity itself; the owner wizard decides the button states.
            public void go() { getOwnerWizard().updateNavigationButtons(); }
        };
    }
	
	/**
	 * Commits all data from this page to the underlying FolderTemplate object.
	 */
	public void applyData() {
		// This writes the field values into the FolderTemplate. The owning wizard calls it before
		// validateData.
		panel.applyData();
	}

	@Override
	public boolean isPageValid() {
        return panel.isPageValid();
	}

	@Override
	public void pageShown() {
		// Each time the page is shown, focus goes to the name field.
		highlightNameField();
	}
	
	/**
	 * Shift focus to the text field used for specifying the template name, and
	 * select any text in that field.
	 */
	public void highlightNameField() {
		panel.getNameField().requestFocusInWindow();
		// Selecting all the text lets typing replace the current name rather than add to it.
		panel.getNameField().selectAll();
	}
	
	/**
	 * Gets the FolderTemplate object this page is modifying.
	 */
	public FolderTemplate getFolderTemplate() {
		return panel.getFolderTemplate();
	}
	
	/**
	 * Get the main panel for this page
	 */
	public FolderTemplateGeneralPanel getPanel() {
		return panel;
	}

	
}
