package com.ralnoro.ptc.cdi.ui.domain.create;

import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * 
 * Wizard panel to allow user to select column groups to include in the domain being created.
 * <p>
 * Core column groups are always included; up to two conditional column groups (domain
 * classifiers) can be chosen from combo boxes.
 *
 */
public class CreateCustomDomainGroupAvailabilityWizardPage extends CDIWizardPage {
	/**
	 * Tall strut at the bottom of the Y-axis box so the fields stay packed at the top instead of
	 * stretching to fill the page.
	 */
	private static final int BOTTOM_PUSH_STRUT_HEIGHT = 600;
	private static final int MAX_ALLOWED_COLGROUPS = 2;

	private DataModel dataModel;
	private JTextField requiredGroupsTextField;
	private JComboBox conditionalGroupsComboBox_1;
	private Box comboBoxPanel_1;
	private JComboBox conditionalGroupsComboBox_2;
	private Box comboBoxPanel_2;

	/**
	 * Constructor. <i>addComponents()</i> must be called after this, before any attempt to interact
	 * with components within the object.
	 * @param ownerWizard
	 */
	public CreateCustomDomainGroupAvailabilityWizardPage(CDIWizard ownerWizard) {
		super(ownerWizard);
		setDescription("Select the column group(s) from which to get column definitions");
	}
	
	@Override
	public void addComponents() {
		BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		requiredGroupsTextField = boxLayoutUtils.addTextField("Core column groups:", 'R', this);
		requiredGroupsTextField.setEditable(false);
		requiredGroupsTextField.setEnabled(false);

		boxLayoutUtils.addVerticalSpacer(this);
		
		// Each combo box sits in its own box so the label and the combo can be hidden together
		// through the box's visibility.
		comboBoxPanel_1 = Box.createVerticalBox();
		conditionalGroupsComboBox_1 = boxLayoutUtils.addComboBox(
				"Select a conditional column group (domain classifier):", 
				'C', comboBoxPanel_1, new String [] { "" });
		add(comboBoxPanel_1);

		boxLayoutUtils.addVerticalSpacer(this);

		comboBoxPanel_2 = Box.createVerticalBox();
		conditionalGroupsComboBox_2 = boxLayoutUtils.addComboBox(
				"Select another conditional column group (domain classifier):", 
				'a', comboBoxPanel_2, new String [] { "" });
		add(comboBoxPanel_2);

		add(Box.createVerticalStrut(BOTTOM_PUSH_STRUT_HEIGHT));
	}
	
	public void setDataModel(DataModel dataModel) {
		this.dataModel = dataModel;
		dataModelUpdated();
	}
	
	/**
	 * Rebuilds every field from the current data model. Groups that are not conditional are
	 * listed, sorted and comma-joined, in the read-only core field. Conditional groups are
	 * bucketed by their conditional group identifier, and each bucket's names are sorted.
	 */
	protected void dataModelUpdated() {
		// Requires setDataModel to have been called and addComponents to have run, or this throws
		// a NullPointerException.
		List<DomainColumnGroup> allColGroups = dataModel.getDefinedGroups();
		List<String> requiredColGroupNames = new ArrayList<String>();
		Map<Integer, List<String>> conditionalColumnGroupSets = new HashMap<Integer, List<String>>();
		for (DomainColumnGroup cg : allColGroups) {
			if (cg.isConditional()) {
				int setIdentifier = cg.getConditionalGroupIdentifier();
				List<String> conditionalColGroupSet = conditionalColumnGroupSets.get(setIdentifier);
				if (conditionalColGroupSet == null) {
					conditionalColGroupSet = new ArrayList<String>();
					conditionalColumnGroupSets.put(setIdentifier, conditionalColGroupSet);
				}
				conditionalColGroupSet.add(cg.getName());
			} else {
				requiredColGroupNames.add(cg.getName());
			}
		}
		Collections.sort(requiredColGroupNames);
		Set<Integer> conditionalColumnGroupSetIDs = conditionalColumnGroupSets.keySet();
		for (int setID : conditionalColumnGroupSetIDs) {
			Collections.sort(conditionalColumnGroupSets.get(setID));
		}
		StringBuilder sb = new StringBuilder();
		// Joins with ", " and no trailing separator, for example "AE, DM, VS". An empty list
		// leaves the field blank.
		for (Iterator<String> i = requiredColGroupNames.iterator(); i.hasNext(); ) {
			String curName = i.next();
			sb.append(curName);
			if (i.hasNext()) {
				sb.append(", ");
			}
		}
		requiredGroupsTextField.setText(sb.toString());

		// Clears both combos first so that a changed data model never leaves stale names behind.
		conditionalGroupsComboBox_1.removeAllItems();
		conditionalGroupsComboBox_2.removeAllItems();
		// Sorted set identifiers decide the order: the lowest identifier fills the first combo and
		// the next lowest fills the second.
		List<Integer> conditionalSetKeys = new ArrayList<Integer>(conditionalColumnGroupSets.keySet());
		Collections.sort(conditionalSetKeys);
		if (!conditionalSetKeys.isEmpty()) {
			List<String> conditionalColGroupNames_1 = conditionalColumnGroupSets.get(conditionalSetKeys.get(0));
			comboBoxPanel_1.setVisible(true);
			for (Iterator<String> j = conditionalColGroupNames_1.iterator(); j.hasNext(); ) {
				String cur = j.next();
				conditionalGroupsComboBox_1.addItem(cur);
			}
			conditionalGroupsComboBox_1.setEnabled(!conditionalColGroupNames_1.isEmpty());

			// The second combo is shown when there are at least two identifier sets. With
			// three or more sets the extra sets are not offered.
			if (conditionalSetKeys.size() >= MAX_ALLOWED_COLGROUPS) {
				List<String> conditionalColGroupNames_2 = conditionalColumnGroupSets.get(conditionalSetKeys.get(1));
				comboBoxPanel_2.setVisible(true);
				for (Iterator<String> j2 = conditionalColGroupNames_2.iterator(); j2.hasNext(); ) {
					String cur = j2.next();
					conditionalGroupsComboBox_2.addItem(cur);
				}
				conditionalGroupsComboBox_2.setEnabled(!conditionalColGroupNames_2.isEmpty());
			} else {
				comboBoxPanel_2.setVisible(false);
			}
		} else {
			// With no conditional sets both combos end up empty, so each returns a null selection.
			comboBoxPanel_1.setVisible(false);
		}
	}
	
	/** Returns a list of all groups selected by the user for domain creation.
	 */
	public List<DomainColumnGroup> getSelectedColumnGroups() {
		// Keeps the data model's defined order. Every group that is not conditional is included,
		// and a conditional group only when its name matches one of the combo selections.
		List<DomainColumnGroup> allColGroups = dataModel.getDefinedGroups();
		List<DomainColumnGroup> returnColGroups = new ArrayList<DomainColumnGroup>();
		List<String> selectedConditionalNames = getSelectedConditionalColumnGroupNames();
		for (DomainColumnGroup curGroup : allColGroups) {
			if (curGroup.isConditional()) {
				if (selectedConditionalNames.contains(curGroup.getName())) {
					returnColGroups.add(curGroup);
				}
			} else {
				returnColGroups.add(curGroup);
			}
		}
		return returnColGroups;
	}
	
	/** Returns the conditional column groups selected by the user. These will be 
	 *  organizational classifiers for the domain being created.
	 *  @return List of names, in order from the first combo box to the second. The list
	 *  always has two entries; an entry is null when its combo box has no selection.
	 */
	public List<String> getSelectedConditionalColumnGroupNames() {
		// Always returns two entries, so callers may index the last entry safely. Null entries
		// never match a group name in contains().
		List<String> returnList = new ArrayList<String>();
		returnList.add((String) conditionalGroupsComboBox_1.getSelectedItem());
		returnList.add((String) conditionalGroupsComboBox_2.getSelectedItem());
		return returnList;
	}
}
