package com.ralnoro.ptc.cdi.admin.checks.ui;

import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.workspace.WATextArea;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * A CDIWizardPage used as the tab for setting reporting options for a new
 * compliance check.
 *
 *
 */

public class CustomCheckReportingWizardPage extends CDIWizardPage
{

	private static final int LEFTSPACER_ADVANCED_CHECKBOX = 348; // the width of the strut added to the left of
															// the advanced checkbox

	private static final int FIELD_WIDTH = 532;
	private static final int FIELD_HEIGHT = 240;

	private List<ComplianceCheck> allChecks; // used to collect the code source options

	private ComplianceCheck newComplianceCheck;

	private JTextArea messageField;
	private JCheckBox reportAllCheckbox;
	private JCheckBox advancedCheckbox;

	/**
	 * The CustomCheckReportingWizardPage constructor.
	 *
	 * @param ownerWizard
	 * @param newComplianceCheck
	 *            the ComplianceCheck we are customizing
	 * @param allChecks
	 *            all of the available ComplianceChecks that may be duplicates
	 */
	public CustomCheckReportingWizardPage(CDIWizard ownerWizard, ComplianceCheck newComplianceCheck,
			List<ComplianceCheck> allChecks)
	{
		super(ownerWizard);
		this.newComplianceCheck = newComplianceCheck;
		this.allChecks = allChecks;
		setDescription("Enter reporting options");	
	}

	// ------------- begin methods required by CDIWizardPage -------------
	/**
	 * Add components to the wizard page.
	 */
	@Override
	public void addComponents()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		Box mainBox = Box.createVerticalBox();
		mainBox.add(Box.createVerticalStrut(6));
		addReportAllCheckbox(mainBox);
		mainBox.add(Box.createVerticalStrut(24));
		addMessageField(mainBox);
		mainBox.add(Box.createVerticalStrut(6));
		addAdvancedCheckbox(mainBox);
		mainBox.add(Box.createVerticalGlue());
		add(mainBox);
		add(Box.createVerticalGlue());
	}

	/**
	 * Adds the message field to the Reporting page.
	 *
	 * @param box
	 *            the Box to which to add the message field
	 */
	protected void addMessageField(Box box)
	{
		Box labelBox = Box.createHorizontalBox();
		JLabel label = new JLabel("Error Message:");
		label.setDisplayedMnemonic('E');
		messageField = new WATextArea();
		((WATextArea) messageField).setMaxCharacters(2000);
		label.setLabelFor(messageField);
		labelBox.add(label);
		labelBox.add(Box.createHorizontalGlue());
		Box fieldBox = Box.createHorizontalBox();


		// The field starts with the check's current message and is read-only and disabled until
		// the advanced checkbox is selected, so the stored text is kept unless the user opts in.
		messageField.setText(newComplianceCheck.getMessageText());	
		messageField.setEditable(false);
		messageField.setEnabled(false); //off by default, as most users will not want to touch
		messageField.setLineWrap(true);
		messageField.setWrapStyleWord(true);
		// Registered after setText so loading the initial text does not count as a user edit;
		// later typing reaches the page's document listener, which can re-evaluate the page.
		messageField.getDocument().addDocumentListener(this.getDocumentUpdateListener());
		
		JScrollPane scrollPane = new JScrollPane(messageField);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Preferred, maximum and current size are all set to 532x240 so the BoxLayout neither
		// stretches nor shrinks the scroll pane.
		scrollPane.setPreferredSize(new Dimension(FIELD_WIDTH, FIELD_HEIGHT));
		scrollPane.setMaximumSize(new Dimension(FIELD_WIDTH, FIELD_HEIGHT));
		scrollPane.setSize(new Dimension(FIELD_WIDTH, FIELD_HEIGHT));
		
		fieldBox.add(scrollPane);
		fieldBox.add(Box.createHorizontalGlue());
		box.add(labelBox);
		box.add(Box.createVerticalStrut(6));
		box.add(fieldBox);
	}

	/**
	 * Adds the "Report All Violations" checkbox to the Reporting page.
	 *
	 * @param mainBox
	 *            the Box to which to add the checkbox
	 */
	protected void addReportAllCheckbox(Box mainBox)
	{
		Box b = Box.createHorizontalBox();
		reportAllCheckbox = new JCheckBox("Report All Violations");
		reportAllCheckbox.setMnemonic('R');

		reportAllCheckbox.setSelected(newComplianceCheck.isReportingAll());

		b.add(reportAllCheckbox);
		b.add(Box.createHorizontalGlue());
		mainBox.add(b);
	}

	/**
	 * Adds the checkbox that toggles direct editing of the message field.
	 *
	 * @param mainBox
	 *            the Box to which to add the checkbox
	 */
	protected void addAdvancedCheckbox(Box mainBox)
	{
		Box b = Box.createHorizontalBox();
		b.add(Box.createHorizontalStrut(LEFTSPACER_ADVANCED_CHECKBOX));
		advancedCheckbox = new JCheckBox("Direct Edit (Advanced)");
		advancedCheckbox.setMnemonic('A');
		
		advancedCheckbox.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// Enabled and editable follow the checkbox together; clearing it locks the field
				// again but keeps any text already typed, which commitCheckInfo still saves.
				boolean advanced = advancedCheckbox.isSelected();
				messageField.setEnabled(advanced);
				messageField.setEditable(advanced);
			}
			
		});
		
		b.add(advancedCheckbox);
		mainBox.add(b);
	}

	/**
	 * Commit the reporting info for the new compliance check.
	 */
	public void commitCheckInfo()
	{
		// commit the message text values
		newComplianceCheck.setMessageText(messageField.getText().trim());
		
		// commit the report all check box value
		newComplianceCheck.setReportingAll(reportAllCheckbox.isSelected());
	}

	/**
	 * Get a list of all the distinct sources (i.e. the packages) of the existing
	 * compliance checks.
	 *
	 * @return List of String objects representing the source packages of all
	 *         checks
	 */
	protected List<String> getCheckCodeSourceOptions()
	{
		List<String> returnList = new ArrayList<String>();
		for (ComplianceCheck c : allChecks)
		{
			String src = c.getCodeSource();
			// Empty sources are skipped and duplicates dropped by a linear contains, so the loop
			// is quadratic in the number of checks; the result is sorted, for example sources b,
			// a, b give [a, b].
			if (!StringUtils.isEmpty(src) && !returnList.contains(src))
				returnList.add(src);
		}
		Collections.sort(returnList);
		return returnList;
	}

	/**
	 * @see
	 *      com.ralnoro.ptc.cdi.ui.util.CDIWizardPage#isPageValid()
	 */
	@Override
	public boolean isPageValid()
	{
		String messageText = messageField.getText().trim();

		// Valid only for 1 to 500 characters after trimming, so a message of only spaces counts as
		// empty.
		if (messageText.length() == 0 || (messageText.length() > 500))
		{
			return false;
		}
		
		// messageText contains quotes (both kinds), which cause problems down the line
		if(!StringUtils.containsAtMostOneTypeOfQuote(messageText))
		{
			return false;
		}
			
		// else return true
		return true;
	}

}
