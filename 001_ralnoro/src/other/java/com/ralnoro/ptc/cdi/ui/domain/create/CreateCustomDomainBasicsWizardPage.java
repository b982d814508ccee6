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
 * A wizard page that gathers some important basic values for creating a new Domain.  It also
 * validates these values while they are being entered.
 *
 **/
public class CreateCustomDomainBasicsWizardPage extends CDIWizardPage {

    /**
     * A tall strut that pushes the fields to the top of the vertical box.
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
		
		// Name
		createAndAddNameField();
		
		boxLayoutUtils.addVerticalSpacer(this);
	
		// Identifier
		createAndAddIdentifierField();

        add(Box.createVerticalStrut(BOTTOM_PUSH_STRUT_HEIGHT));
    }

	protected void createAndAddNameField() {
		BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
		// Name input is limited to 60 characters.
		domainNameField = boxLayoutUtils.addTextField("Name:", 'a', MAX_LENGTH_NAME_FIELD, this);
		domainNameField.getDocument().addDocumentListener(getDocumentUpdateListener());
	}

	protected void createAndAddIdentifierField() {
		BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
		domainIdentifierField = boxLayoutUtils.addTextField("Identifier:", 'I', this);
		domainIdentifierField.getDocument().addDocumentListener(getDocumentUpdateListener());
	}

	@Override
	protected DocumentListener getDocumentUpdateListener() {
		// Every text change refreshes the navigation buttons so isPageValid is checked as the user
		// types.
		return new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) { go(); }

            @Override
            public void insertUpdate(DocumentEvent e) { go(); }

            @Override
            public void removeUpdate(DocumentEvent e) { go(); }

			public void go() {
                getOwnerWizard().updateNavigationButtons();
            }
        };
	}
	
	/**
	 * Apply the values from the text fields to internal fields.
	 */
	public void applyData() {
		// Values are trimmed, so whitespace-only input is stored as an empty string.
		setDomainName(domainNameField.getText().trim());
		setDomainIdentifier(domainIdentifierField.getText().trim());
	}
	
	public DataModel getDataModel(){
		return dataModel;
	}
	
	/**
	 * Sets the DataModel the page will use in its calculations,
	 * its features, etc.
	 * @param dataModel
	 */
	public void setDataModel(DataModel dataModel) {
		this.dataModel = dataModel;
		// limit the identifier length to what its property definition allows
		PropertyDefinition propertyDef = dataModel.getDomainIdentifierPropertyDef();
		if (propertyDef != null){
			int domainIDMaxLength = propertyDef.getMaximumLength();
			((WATextField)domainIdentifierField).setMaxCharacters(domainIDMaxLength);
		}
		// Clearing the fields fires document events, which refresh the wizard buttons against the
		// new model.
		domainNameField.setText("");
		domainIdentifierField.setText("");
	}
	
	public String getDomainName() {
		return domainName;
	}
	
	protected void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getDomainIdentifier() {
		return domainIdentifier;
	}
	
	protected void setDomainIdentifier(String domainIdentifier) {
		this.domainIdentifier = domainIdentifier;
	}
	
	/**
	 * True only if both name and id are provided and the id value conforms to specifications
	 * that come from the relevant DomainIdentifierPropertyDef.
	 */
	@Override
	public boolean isPageValid() {
		// Requires setDataModel to have been called first, otherwise dataModel is null.
		PropertyDefinition idDef = dataModel.getDomainIdentifierPropertyDef();
		int minimumIDLength = 0;
		if (idDef != null) {
            minimumIDLength = idDef.getMinimumLength();
	    }
		// set minimum to 1 if argument would make it less
		if (minimumIDLength < 1) {
		    minimumIDLength = 1;
		}

		// Measured after trimming, so "  AB " counts as 2 characters.
		boolean domainIDValid = domainIdentifierField.getText().trim().length() >= minimumIDLength;
		boolean domainNameValid = domainNameField.getText().trim().length() > 0;

		return domainIDValid && domainNameValid;
	}
	
	@Override
	public void pageShown() {
		highlightNameField();
	}
	
	public void highlightDomainIdentifierField() {
		domainIdentifierField.requestFocusInWindow();
		domainIdentifierField.selectAll();
	}
	
	public void highlightNameField() {
		domainNameField.requestFocusInWindow();
		domainNameField.selectAll();
	}
	
	public JTextField getDomainNameField() {
		return domainNameField;
	}
	
	public JTextField getDomainIdentifierField() {
		return domainIdentifierField;
	}
}
