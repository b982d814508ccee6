package com.ralnoro.ptc.cdi.ui.domain.create;

import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.properties.PropertyDefinition;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;
import com.ralnoro.workspace.WATextField;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard page for fields for the basic information of a new custom Domain.
 */
public class CreateCustomDomainBasicsWizardPage extends CDIWizardPage {
	/**
	 * A tall strut to push the fields toward the top of the vertical layout.
	 */
	private static final int BOTTOM_PUSH_STRUT_HEIGHT = 600;

	private static final int MAX_LENGTH_NAME_FIELD = 60;

	private DataModel dataModel;

	private String domainName;
	private String domainIdentifier;
	private JTextField domainNameField;
	private JTextField domainIdentifierField;



	public CreateCustomDomainBasicsWizardPage(CDIWizard ownerWizard) {
		super(ownerWizard);
		setDescription("Specify general information for your new Domain");
	}

	@Override
	public void addComponents() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();

		createAndAddNameField();
		boxLayoutUtils.addVerticalSpacer(this);
		createAndAddIdentifierField();

		// Added last so the fields stay at the top and the extra space goes below them.
		add(Box.createVerticalStrut(BOTTOM_PUSH_STRUT_HEIGHT));
	}

	protected void createAndAddNameField() {
		BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
		domainNameField = boxLayoutUtils.addTextField("Name:", 'a', MAX_LENGTH_NAME_FIELD, this);
		domainNameField.getDocument().addDocumentListener(getDocumentUpdateListener());
	}

	protected void createAndAddIdentifierField() {
		BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
		// The identifier limit depends on the data model and is applied in setDataModel.
		domainIdentifierField = boxLayoutUtils.addTextField("Identifier:", 'I', this);  // no max length defined here, set later by DataModel
		domainIdentifierField.getDocument().addDocumentListener(getDocumentUpdateListener());
	}

	@Override
	protected DocumentListener getDocumentUpdateListener() {
		// Every edit of either field re-evaluates the navigation buttons, since isPageValid reads
		// the live field text.
		return new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				go();
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				go();
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				go();
			}
			public void go() {
				getOwnerWizard().updateNavigationButtons();
			}
		};
	}

	/**
	 * Update the internally held values with the currently selected data from the UI.
	 */
	public void applyData() {
		// Values are trimmed, so leading or trailing blanks never reach the stored name or
		// identifier.
		setDomainName(domainNameField.getText().trim());
		setDomainIdentifier(domainIdentifierField.getText().trim());
	}


	/**
	 * Gets the currently set data model.
	 * @return the DataModel
	 */
	public DataModel getDataModel() {
		return dataModel;
	}

	/**
	 * Sets the DataModel for which to create a Domain.
	 * @param dataModel the DataModel for which to create a Domain
	 */
	public void setDataModel(DataModel dataModel) {
		this.dataModel = dataModel;
		// Must be called after addComponents; it requires a non-null dataModel and assumes the
		// identifier field is a WATextField.
		PropertyDefinition propertyDef = dataModel.getDomainIdentifierPropertyDef();

		if(propertyDef!=null){
			int domainIDMaxLength = propertyDef.getMaximumLength();
			((WATextField)domainIdentifierField).setMaxCharacters(domainIDMaxLength);
		}

		// Switching data models clears both fields, so text entered for another model is not
		// carried over.
		domainNameField.setText("");
		domainIdentifierField.setText("");
	}


	/**
	 * Get the Domain Name as last applied from the UI.
	 * @return the Domain Name
	 */
	public String getDomainName() {
		return domainName;
	}

	/**
	 * Internally holds which Domain name to use
	 * @param domainName the Domain Name
	 */
	protected void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	
	/**
	 * Get the Domain Identifier as last applied from the UI.
	 * @return the Domain Identifier
	 */
	public String getDomainIdentifier() {
		return domainIdentifier;
	}

	/**
	 * Internally holds which Domain Identifier to use
	 * @param domainIdentifier the Domain Identifier
	 */
	protected void setDomainIdentifier(String domainIdentifier) {
		this.domainIdentifier = domainIdentifier;
	}


	@Override
	public boolean isPageValid() {
		// Requires setDataModel to have run, otherwise dataModel is null here.
		PropertyDefinition idDef = dataModel.getDomainIdentifierPropertyDef();
		int minimumIDLength = 0;
		if (idDef != null) {
			minimumIDLength = idDef.getMinimumLength();
		}
		// An identifier of at least one character is always required, even when the definition
		// allows zero or has none.
		if (minimumIDLength < 1) {
			minimumIDLength = 1;
		}
		// Validity is checked on the live trimmed text, not the values last stored by applyData,
		// so "  ab " counts as length 2.
		boolean domainIDValid = domainIdentifierField.getText().trim().length() >= minimumIDLength;
		boolean domainNameValid = domainNameField.getText().trim().length() > 0;
		return domainIDValid && domainNameValid;
	}

	@Override
	public void pageShown() {
		highlightNameField();
	}

	/**
	 * Highlight the Identifier field.
	 */
	public void highlightDomainIdentifierField() {
		domainIdentifierField.requestFocusInWindow();
		domainIdentifierField.selectAll();
	}

	/**
	 * Highlight the Name field.
	 */
	public void highlightNameField() {
		domainNameField.requestFocusInWindow();
		domainNameField.selectAll();
	}

	/**
	 * @return the field holding the domain Name
	 */
	public JTextField getDomainNameField() {
		return domainNameField;
	}

	/**
	 * @return the field holding the domain Identifier
	 */
	public JTextField getDomainIdentifierField() {
		return domainIdentifierField;
	}

}
