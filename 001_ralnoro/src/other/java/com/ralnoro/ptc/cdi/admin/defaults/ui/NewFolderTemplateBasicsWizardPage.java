package com.ralnoro.ptc.cdi.admin.defaults.ui;

import com.ralnoro.ptc.cdi.metadata.FolderTemplate;
import com.ralnoro.ptc.cdi.metadata.FolderTemplateList;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;

import javax.swing.BoxLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Page to enter in folder template name / description / shortcut.
 * 
 */
public class NewFolderTemplateBasicsWizardPage extends CDIWizardPage {

	// Fields
	// ------

	private FolderTemplateGeneralPanel panel;

	// Constructors
	// ------------

	/**
	 * Creates a new NewFolderTemplateBasicsWizardPage.
	 * 
	 * @param ownerWizard
	 *            The wizard that contains this page.
	 */
	public NewFolderTemplateBasicsWizardPage(CDIWizard ownerWizard, FolderTemplateList existingTemplates) {

		super(ownerWizard);

		// This constructor has no source template, so the panel starts with empty fields; the
		// existing list is used to reject a duplicate name.
		panel = new FolderTemplateGeneralPanel(existingTemplates);
		setDescription("Specify general information for the new folder template");

	}

	// Public Methods
	// --------------

	@Override
	public void addComponents() {

		// The layout must be installed before the panel is added, so the panel stacks along the
		// vertical axis.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// The panel creates its fields here, so its name field cannot be used before this call.
		panel.addComponents();

		// Hook things up to allow data validation
		panel.getNameField().getDocument().addDocumentListener(getDocumentUpdateListener());

		add(panel);

	}

	@Override
	protected DocumentListener getDocumentUpdateListener() {

		// Any insert, removal or attribute change in the name field makes the wizard re-check
		// isPageValid and refresh Next and Finish.
		return new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				go();
			}

			public void insertUpdate(DocumentEvent e) {
				go();
			}

			public void removeUpdate(DocumentEvent e) {
				go();
			}

			public void go() {
				getOwnerWizard().updateNavigationButtons();
			}
		};
	}

	/**
	 * Saves the form's state back into the model (e.g. if the name field has
	 * changed, then the model folder gets its name changed).
	 */
	public void applyData() {
		panel.applyData();
	}

	@Override
	public boolean isPageValid() {
		return panel.isPageValid();
	}

	@Override
	public void pageShown() {
		// Focusing on each show, not at build time, works because the field is showing and
		// focusable by then.
		highlightNameField();
	}

	/**
	 * When the page is shown, highlight the name field so that you can
	 * immediately begin typing (without having to mouse over to the name
	 * field).
	 */
	public void highlightNameField() {
		// The focus request comes before selection so that the first keystroke replaces any
		// existing text.
		panel.getNameField().requestFocusInWindow();
		panel.getNameField().selectAll();
	}

	public FolderTemplate getFolderTemplate() {
		return panel.getFolderTemplate();
	}

	public FolderTemplateGeneralPanel getPanel() {
		return panel;
	}

}
