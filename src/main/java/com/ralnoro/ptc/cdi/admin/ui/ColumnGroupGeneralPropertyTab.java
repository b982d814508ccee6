/*
 * Shows a column group's name and description in a "General" property tab that cannot be edited.
 * The constructor stores the group and then builds the layout top to bottom: the name field, a
 * spacer, the description field and a tall strut. Both fields are filled from the group, then made
 * non-editable and disabled, so nothing typed here is written back. isPageValid and
 * highlightNameField both use the name field, so they rely on the constructor having built it.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.workspace.WAPropertyTab;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JTextField;

public class ColumnGroupGeneralPropertyTab extends WAPropertyTab
{
	/**
	 * Fixed-height strut added after the fields, taking up the vertical space below them in the
	 * Y-axis box layout.
	 */
	private static final int BOTTOM_PUSH_STRUT_HEIGHT=600;
	private static final int MAX_LENGTH_NAME=60;
	private static final int MAX_LENGTH_DESCRIPTION=200;
	private DomainColumnGroup columnGroup;
	private JTextField nameField;
	private JTextField descriptionField;

	public ColumnGroupGeneralPropertyTab(DomainColumnGroup columnGroup)
	{
		setName("General");
		this.columnGroup=columnGroup;
		addComponents();
	}

	public void addComponents()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		BoxLayoutUtils boxLayoutUtils=new BoxLayoutUtils();

		createAndAddNameField();
		boxLayoutUtils.addVerticalSpacer(this);
		createAndAddDescriptionField();

		add(Box.createVerticalStrut(BOTTOM_PUSH_STRUT_HEIGHT));
	}

	protected void createAndAddNameField()
	{
		BoxLayoutUtils boxLayoutUtils=new BoxLayoutUtils();
		nameField=boxLayoutUtils.addTextField("Name:", 'A', MAX_LENGTH_NAME, this);
		String initialName=columnGroup.getName();
		// A null name leaves the field empty, which makes isPageValid return false.
		if (initialName != null)
			nameField.setText(initialName);
		nameField.setEditable(false);
		nameField.setEnabled(false);
	}

	protected void createAndAddDescriptionField()
	{
		BoxLayoutUtils boxLayoutUtils=new BoxLayoutUtils();
		descriptionField=boxLayoutUtils.addTextField("Description:", 'D', MAX_LENGTH_DESCRIPTION, this);
		String initialDescription=columnGroup.getDescription();
		if (initialDescription != null)
			descriptionField.setText(initialDescription);
		descriptionField.setEditable(false);
		descriptionField.setEnabled(false);
	}

	public JTextField getNameField()
	{
		return nameField;
	}

	public boolean isPageValid()
	{
		// Trims before measuring, so a name of "   " gives length 0 and the page is invalid.
		return nameField.getText().trim().length() > 0;
	}

	public void highlightNameField()
	{
		nameField.requestFocusInWindow();
		nameField.selectAll();
	}

	public DomainColumnGroup getColumnGroup()
	{
		return columnGroup;
	}
}
