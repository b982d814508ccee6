/*
 * Shows a domain template's identifier and name as two labelled text fields stacked vertically,
 * with a fixed strut below them. Both fields are read-only and disabled, so the tab only displays
 * the template it was built with.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.workspace.WAPropertyTab;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JTextField;

public class DomainTemplateGeneralPropertyTab extends WAPropertyTab {
	/**
	 * Height in pixels of the rigid strut added below the fields.
	 */
	private static final int BOTTOM_PUSH_STRUT_HEIGHT = 600;
	private static final int MAX_LENGTH_NAME = 60;


	private DomainTemplateBasicInfo templateInfo;
	private JTextField nameField;
	private JTextField identifierField;


	public DomainTemplateGeneralPropertyTab(DomainTemplateBasicInfo templateInfo) {
		setName("General");
		// The template must be stored before addComponents runs, because addComponents reads the
		// identifier and name from it.
		this.templateInfo = templateInfo;
		addComponents();
	}


	public void addComponents() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
		createAndAddIdentifierField();
		boxLayoutUtils.addVerticalSpacer(this);
		createAndAddNameField();
		add(Box.createVerticalStrut(BOTTOM_PUSH_STRUT_HEIGHT));
	}


	protected void createAndAddIdentifierField() {
		BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
		identifierField = boxLayoutUtils.addTextField("Identifier:", 'I', MAX_LENGTH_NAME, this);
		String initialID = templateInfo.getDomainIdentifier();
		// When the identifier is null, the field's text is left untouched.
		if (initialID != null) {
			identifierField.setText(initialID);
		}
		identifierField.setEditable(false);	// identifier is read-only here
		identifierField.setEnabled(false);
	}


	protected void createAndAddNameField() {
		BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
		nameField = boxLayoutUtils.addTextField("Name:", 'A', MAX_LENGTH_NAME, this);
		String initialName = templateInfo.getName();
		if (initialName != null) {
			nameField.setText(initialName);
		}
		nameField.setEditable(false);	// name is read-only here
		nameField.setEnabled(false);
	}


	public JTextField getNameField() {
		return nameField;
	}


	/**
	 * The name field cannot be edited here, so the result depends only on the template's name as
	 * loaded: true when it has at least one non-space character.
	 */
	public boolean isPageValid() {
		return nameField.getText().trim().length() > 0;
	}


	public void highlightNameField() {
		nameField.requestFocusInWindow();
		nameField.selectAll();
	}


	public DomainTemplateBasicInfo getDomainTemplateInfo() {
		return templateInfo;
	}

}
