/*
 * Builds a page with two combo boxes, one for the check's lookup type and one for its lookup
 * source, each offering the distinct values already used by the other checks passed in. Both start
 * read-only and only the direct-edit checkbox unlocks them. Typing in either combo's editor is
 * reported through the inherited document update listener, and selections call the owner wizard's
 * updateNavigationButtons. isPageValid tests both the selected item and the editor text of each
 * combo, and commitCheckInfo copies the editor text into the check.
 */
package com.ralnoro.ptc.cdi.admin.checks.ui;

import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.compliance.ComplianceCheckUtils;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;
import com.ralnoro.ptc.cdi.util.StringUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Wizard page for setting up a compliance check's controlled terminology lookup type and
 * lookup source.
 * 
 */
public class CustomCheckLookupWizardPage extends CDIWizardPage {
	
	/**
	 * Width of left spacer component for the advanced checkbox. Lines up
	 * checkbox with other page elements
	 */
	private static final int LEFTSPACER_ADVANCED_CHECKBOX = 0;
	
	/**
	 * Both combo boxes share this preferred size, 40 + 284 = 324 pixels wide.
	 */
	private static final int FIELD_WIDTH = 40+284;
	private static final int FIELD_HEIGHT = 20;
	
	/**
	 * Read only to build the option lists, so it must be non-null and filled before addComponents
	 * runs.
	 */
	private List<ComplianceCheck> allChecks;
	private ComplianceCheck newComplianceCheck;
	private JComboBox lookupTypeField;
	private JCheckBox advancedCheckbox;
	private JComboBox lookupSourceField;

	public CustomCheckLookupWizardPage(CDIWizard ownerWizard, ComplianceCheck newComplianceCheck, List<ComplianceCheck> allChecks) {
		super(ownerWizard);
		this.newComplianceCheck = newComplianceCheck;
		this.allChecks = allChecks;
		setDescription("Set the check's controlled terminology lookup properties");
	}

	@Override
	public void addComponents() {
		// Overall top-level page layout
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	
		// Main box, to hold all components
		Box mainBox = Box.createVerticalBox();
		mainBox.add(Box.createVerticalStrut(6));
	
		// The type and source fields are created before the checkbox, so both exist by the time
		// its listener can fire.
		addLookupTypeField(mainBox);
		mainBox.add(Box.createVerticalStrut(24));
		
		addLookupSourceField(mainBox);
		mainBox.add(Box.createVerticalStrut(6));
		
		addAdvancedCheckbox(mainBox);
		mainBox.add(Box.createVerticalGlue());
	
		add(mainBox);
		add(Box.createVerticalGlue());
	}
	
	
	protected void addLookupTypeField(Box box) {
		BoxLayoutUtils layoutUtils = new BoxLayoutUtils();
		lookupTypeField = layoutUtils.addComboBox("Lookup Type:", 'T', box, getCheckLookupTypeOptions());
		// The combo is made editable before setSelectedItem because an uneditable JComboBox
		// ignores an item that is not in its list, so the check's current value would otherwise
		// not be shown.
		lookupTypeField.setEditable(true);
		
		String src = newComplianceCheck.getLookupType();
		lookupTypeField.setSelectedItem(src);
	
		lookupTypeField.setPreferredSize(new Dimension(FIELD_WIDTH, FIELD_HEIGHT));

		// update navigation buttons when an item is selected.
		lookupTypeField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				getOwnerWizard().updateNavigationButtons();
			}
		});

		// read only until direct edit is chosen
		lookupTypeField.setEnabled(false);
		lookupTypeField.setEditable(false);
		
		// The editor component is cast to JTextField; listening to its document reports each
		// keystroke, which the action listener does not.
		JTextField comboOpenEditor = (JTextField) lookupTypeField.getEditor().getEditorComponent();
		comboOpenEditor.getDocument().addDocumentListener(getDocumentUpdateListener());
	}
	
	protected void addLookupSourceField(Box box) {
		BoxLayoutUtils layoutUtils = new BoxLayoutUtils();
		lookupSourceField = layoutUtils.addComboBox("Lookup Source:", 'S', box, getCheckLookupSourceOptions());
		lookupSourceField.setEditable(true);
		
		String src = newComplianceCheck.getLookupSource();
		lookupSourceField.setSelectedItem(src);
	
		lookupSourceField.setPreferredSize(new Dimension(FIELD_WIDTH, FIELD_HEIGHT));

		// update navigation buttons when an item is selected.
		lookupSourceField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				getOwnerWizard().updateNavigationButtons();
			}
		});

		// read only until direct edit is chosen
		lookupSourceField.setEnabled(false);
		lookupSourceField.setEditable(false);
		
		JTextField comboOpenEditor = (JTextField) lookupSourceField.getEditor().getEditorComponent();
		comboOpenEditor.getDocument().addDocumentListener(getDocumentUpdateListener());
	}
	
	protected void addAdvancedCheckbox(Box mainBox) {
		Box b = Box.createHorizontalBox();
		b.add(Box.createHorizontalStrut(LEFTSPACER_ADVANCED_CHECKBOX));
		advancedCheckbox = new JCheckBox("Direct Edit (Advanced)");
		advancedCheckbox.setMnemonic('A');
		advancedCheckbox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// There is no list to lock on this page, so the checkbox only toggles the two
				// combos.
				boolean advanced = advancedCheckbox.isSelected();
				lookupTypeField.setEnabled(advanced);
				lookupTypeField.setEditable(advanced);
				lookupSourceField.setEnabled(advanced);
				lookupSourceField.setEditable(advanced);
			}
		});
		b.add(advancedCheckbox);
		mainBox.add(b);
	}
	
	/**
	 * The editor text is saved rather than the selected item, so text typed in direct-edit mode is
	 * kept even if it was never committed as a selection.
	 */
	public void commitCheckInfo() {
	
		JTextField comboOpenEditorType = (JTextField) lookupTypeField.getEditor().getEditorComponent();
		newComplianceCheck.setLookupType(comboOpenEditorType.getText());
		
		JTextField comboOpenEditorSource = (JTextField) lookupSourceField.getEditor().getEditorComponent();
		newComplianceCheck.setLookupSource(comboOpenEditorSource.getText());
	}
	
	/**
	 * Collects each non-empty lookup type once and sorts it; for example types "B", "A", "" and
	 * "B" give ["A", "B"].
	 */
	protected List<String> getCheckLookupTypeOptions() {
		List<String> returnList = new ArrayList<String>();
		for (ComplianceCheck c : allChecks) {
			String src = c.getLookupType();
			if (!StringUtils.isEmpty(src) && !returnList.contains(src)){
				returnList.add(src);
			}
		}
		Collections.sort(returnList);
		return returnList;
	}
	
	/**
	 * Same rule as the type options, applied to lookup sources.
	 */
	protected List<String> getCheckLookupSourceOptions() {
		List<String> returnList = new ArrayList<String>();
		for (ComplianceCheck c : allChecks) {
			String src = c.getLookupSource();
			if (!StringUtils.isEmpty(src) && !returnList.contains(src)){
				returnList.add(src);
			}
		}
		Collections.sort(returnList);
		return returnList;
	}

	@Override
	public boolean isPageValid() {
		// A type is a mandatory piece of data, at most 20 characters.
		String lookupTypeSelection = ((String) lookupTypeField.getSelectedItem()).trim();
			
		if (lookupTypeSelection.length() == 0) {
			return false;
		}
		if (lookupTypeSelection.length() > ComplianceCheckUtils.MAXLEN_LOOKUPTYPE) {
			return false;
		}
		// The editor text is checked separately because while the user types it can differ from
		// the selected item.
		JTextField lookupTypeComboOpenEditor = (JTextField) lookupTypeField.getEditor().getEditorComponent();
		String lookupTypeText = lookupTypeComboOpenEditor.getText().trim();
		if (lookupTypeText.length() == 0) {
			return false;
		}
		if (lookupTypeText.length() > ComplianceCheckUtils.MAXLEN_LOOKUPTYPE) {
			return false;
		}

		// Quotes are rejected only in the editor text, which is the value commitCheckInfo stores.
		if (StringUtils.containsQuote(lookupTypeText)) {
			return false;
		}

		
		// A source is a mandatory piece of data, at most 32 characters.
		String lookupSourceSelection = ((String) lookupSourceField.getSelectedItem()).trim();
			
		if (lookupSourceSelection.length() == 0) {
			return false;
		}
		if (lookupSourceSelection.length() > ComplianceCheckUtils.MAXLEN_LOOKUPSOURCE) {
			return false;
		}
		// As with the type, the editor text for the source is tested apart from its selected item
		// against MAXLEN_LOOKUPSOURCE.
		JTextField lookupSourceComboOpenEditor = (JTextField) lookupSourceField.getEditor().getEditorComponent();
		String lookupSourceText = lookupSourceComboOpenEditor.getText().trim();
		if (lookupSourceText.length() == 0) {
			return false;
		}
		if (lookupSourceText.length() > ComplianceCheckUtils.MAXLEN_LOOKUPSOURCE) {
			return false;
		}

		if (StringUtils.containsQuote(lookupSourceText)) {
			return false;
		}
		
		// Reached only when both fields are non-empty, within their length limits and free of
		// quotes.
		return true;
	}


}
