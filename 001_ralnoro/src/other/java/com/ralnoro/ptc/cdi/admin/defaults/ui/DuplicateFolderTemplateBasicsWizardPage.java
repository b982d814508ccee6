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
public class DuplicateFolderTemplateBasicsWizardPage extends CDIWizardPage {

	// Fields
	// ------

	private FolderTemplateGeneralPanel panel;

	// Constructors
	// ------------

	/**
	 * Creates a new DuplicateFolderTemplateBasicsWizardPage.
	 * 
	 * @param ownerWizard
	 *            The wizard that contains this page.
	 * @param existingTemplates
	 *            List of existing folder templates, so a duplicate name can be
	 *            detected.
	 * @param sourceTemplate
	 *            The folder template to copy.
	 */
	public DuplicateFolderTemplateBasicsWizardPage(CDIWizard ownerWizard,
			FolderTemplateList existingTemplates, FolderTemplate sourceTemplate) {

		super(ownerWizard);

		// The panel is seeded from the source template and also gets the existing list, so a copy
		// that keeps the source name can be caught as a duplicate.
		panel = new FolderTemplateGeneralPanel(sourceTemplate, existingTemplates);
		setDescription("Specify general information for the new folder template");

	}

	// Public Methods
	// --------------

	@Override
	public void addComponents() {

		// Layout must be set before the panel is added, so the panel is stacked vertically and
		// fills the page width.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// The panel builds its fields here, so the name field exists only after this call and must
		// not be fetched earlier.
		panel.addComponents();

		// Hook things up to allow data validation
		panel.getNameField().getDocument().addDocumentListener(getDocumentUpdateListener());

		add(panel);

	}

	@Override
	protected DocumentListener getDocumentUpdateListener() {

		// Every edit of the name field, including a removal that leaves it empty, re-runs page
		// validation through the wizard so Next and Finish track the current text.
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
		// Focus and selection are applied each time the page is shown, not once at construction,
		// because the field may not be showing or focusable before then.
		highlightNameField();
	}

	/**
	 * When the page is shown, highlight the name field so that you can
	 * immediately begin typing (without having to mouse over to the name
	 * field).
	 */
	public void highlightNameField() {
		// Selecting after the focus request lets typing replace the copied name outright.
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
