package com.ralnoro.ptc.cdi.admin.defaults.ui;

import com.ralnoro.ptc.cdi.metadata.LibraryTemplate;
import com.ralnoro.ptc.cdi.metadata.LibraryTemplateList;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;

import javax.swing.BoxLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The first page in a wizard used for creating a new library template from the
 * default folders tree.
 */
@SuppressWarnings("serial")
public class NewLibraryTemplateBasicsWizardPage extends CDIWizardPage {

	private LibraryTemplateGeneralPanel panel;

	/**
	 * Creates an instance of NewLibraryTemplateBasicsWizardPage.
	 * 
	 * @param ownerWizard
	 *            The wizard this page belongs to.
	 * @param content
	 *            Contains information about the names of all library templates.
	 *            May be null.
	 */
	public NewLibraryTemplateBasicsWizardPage(CDIWizard ownerWizard,
			LibraryTemplateList content) {
		super(ownerWizard);
		// The panel is created here, but its components are added only later, in addComponents.
		panel = new LibraryTemplateGeneralPanel(content);
        setDescription("Specify general information for the new library template");
	}

	@Override
	public void addComponents() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		panel.addComponents();
		// Edits to either the name field or the libref field make the wizard refresh its
		// navigation buttons, so their enablement follows both fields.
		panel.getNameField().getDocument().addDocumentListener(getDocumentUpdateListener());
		panel.getLibrefField().getDocument().addDocumentListener(getDocumentUpdateListener());
		add(panel);
	}

	@Override
    protected DocumentListener getDocumentUpdateListener() {
        return new DocumentListener() {
            public void changedUpdate(DocumentEvent e) { go(); }
            public void insertUpdate(DocumentEvent e) { go(); }
            public void removeUpdate(DocumentEvent e) { go(); }

            // When something is changed, call method in wizard to set buttons
            // enable/disable
            public void go() {
                getOwnerWizard().updateNavigationButtons();
            }
        };
    }
	
	/**
	 * Commits all data from this page to the underlying LibraryTemplate object.
	 */
	public void applyData() {
		// This writes the field values into the LibraryTemplate. The owning wizard calls it before
		// validateData.
		panel.applyData();
	}

	@Override
	public boolean isPageValid() {
        return panel.isPageValid();
	}

	@Override
	public void pageShown() {
		// Each time the page is shown, focus goes to the name field, not the libref field.
		highlightNameField();
	}
	
	/**
	 * Shift focus to the text field used for specifying the library name, and
	 * select any text in that field.
	 */
	public void highlightNameField() {
		panel.getNameField().requestFocusInWindow();
		// Selecting all the text lets typing replace the current name rather than add to it.
		panel.getNameField().selectAll();
	}
	
	/**
	 * Shift focus to the text field used for specifying the library template
	 * libref, and select any text in that field.
	 */
	public void highlightLibrefField() {
		panel.getLibrefField().requestFocusInWindow();
		// Like highlightNameField, but for the libref field.
		panel.getLibrefField().selectAll();
	}
	
	/**
	 * Gets the LibraryTemplate object this page is modifying.
	 */
	public LibraryTemplate getDefaultLibrary() {
		return panel.getDefaultLibrary();
	}
	
	/**
	 * Gets the main panel for this page.
	 */
	public LibraryTemplateGeneralPanel getPanel() {
		return panel;
	}
	
}
