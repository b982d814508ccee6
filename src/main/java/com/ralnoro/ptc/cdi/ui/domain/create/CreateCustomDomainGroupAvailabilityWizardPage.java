/*
 * Shows a data model's column groups: non-conditional groups appear read-only as a sorted,
 * comma-separated list, and conditional groups are offered in a combo box that starts with a blank
 * entry. addComponents must run before setDataModel, because dataModelUpdated writes into the
 * widgets it creates. getSelectedColumnGroups returns every non-conditional group plus the
 * conditional group whose name matches the combo choice.
 */
package com.ralnoro.ptc.cdi.ui.domain.create;

import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class CreateCustomDomainGroupAvailabilityWizardPage extends CDIWizardPage
{
	/**
	 * A tall strut below the fields pushes them to the top of the page.
	 */
	private final static int BOTTOM_PUSH_STRUT_HEIGHT = 600;
	private DataModel dataModel;
	private JTextField requiredGroupsTextField;
	private JComboBox conditionalGroupsComboBox;

	public CreateCustomDomainGroupAvailabilityWizardPage(CDIWizard ownerWizard)
	{
		super(ownerWizard);
		this.setDescription("Select the column group(s) from which to get column definitions");
	}

	@Override
	public void addComponents()
	{
		BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		requiredGroupsTextField = boxLayoutUtils.addTextField("Core column groups:", 'R', this);
		requiredGroupsTextField.setEditable(false);
		requiredGroupsTextField.setEnabled(false);
		
		boxLayoutUtils.addVerticalSpacer(this);
		
		// Holds only a blank item until a data model is set.
		conditionalGroupsComboBox = boxLayoutUtils.addComboBox("Select one conditional column group (domain classifier), if applicable:", 'C', this, new String[]{""});

		add(Box.createVerticalStrut(BOTTOM_PUSH_STRUT_HEIGHT));
	}

	public void setDataModel(DataModel dataModel)
	{
		this.dataModel = dataModel;
		dataModelUpdated();
	}

	protected void dataModelUpdated()
	{
		// Splits the groups by isConditional(), sorts each list of names and rebuilds both widgets
		// from them.
		List<DomainColumnGroup> allColGroups = dataModel.getDefinedGroups();
		List<String> requiredColGroupNames = new ArrayList<String>();
		List<String> conditionalColGroupNames = new ArrayList<String>();
		for(DomainColumnGroup cg : allColGroups)
		{
			if(cg.isConditional())
			{
				conditionalColGroupNames.add(cg.getName());
			}
			else
			{
				requiredColGroupNames.add(cg.getName());
			}
		}
		
		Collections.sort(requiredColGroupNames);
		Collections.sort(conditionalColGroupNames);

		// Joins the names with ", " only between entries; sorted names "A", "B" give "A, B".
		StringBuilder sb = new StringBuilder();
		Iterator<String> i = requiredColGroupNames.iterator();
		while(i.hasNext())
		{
			String curName = i.next();
			sb.append(curName);
			if(i.hasNext())
			{
				sb.append(", ");
			}
		}
		
		requiredGroupsTextField.setText(sb.toString());
		
		conditionalGroupsComboBox.removeAllItems();
		// The blank first entry lets the user choose no conditional group.
		conditionalGroupsComboBox.addItem("");
		Iterator<String> j = conditionalColGroupNames.iterator();
		while(j.hasNext())
		{
			String cur = j.next();
			conditionalGroupsComboBox.addItem(cur);
		}
		
		// The combo is disabled when the model defines no conditional groups.
		conditionalGroupsComboBox.setEnabled(conditionalColGroupNames.size() != 0);
	}

	public List<DomainColumnGroup> getSelectedColumnGroups()
	{
		List<DomainColumnGroup> allColGroups = dataModel.getDefinedGroups();
		List<DomainColumnGroup> returnColGroups = new ArrayList<DomainColumnGroup>();
		
		String selectedConditionalName = getSelectedConditionalColumnGroupName();
		
		for(DomainColumnGroup curGroup : allColGroups)
		{
			// A conditional group is included only when its name equals the selected item; with
			// the blank entry chosen, only the non-conditional groups are returned.
			if(curGroup.isConditional())
			{
				if(curGroup.getName().equals(selectedConditionalName))
				{
					returnColGroups.add(curGroup);
				}
			}
			else
			{
				returnColGroups.add(curGroup);
			}
		}
		
		return returnColGroups;
	}
	
	public String getSelectedConditionalColumnGroupName()
	{
		return (String)this.conditionalGroupsComboBox.getSelectedItem();
	}
}
