/*
 * Builds the reporting-options step of a compliance-check wizard: a "Report All Violations"
 * checkbox, an error-message text area, and a checkbox that unlocks that text area for direct
 * editing. The constructor only stores the check and the list of all checks; the widgets are built
 * later in addComponents, seeded from the check's current values. commitCheckInfo writes the
 * trimmed message and the reporting flag back into that same check object. isPageValid and
 * commitCheckInfo both read messageField, so they must only run after addComponents has created
 * it.
 */
package com.ralnoro.ptc.cdi.admin.checks.ui;

import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.compliance.ComplianceCheckUtils;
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
 * This is the 'Reporting Options' step/tab of the Customize Compliance Check wizard.
 */
@SuppressWarnings("serial")
public class CustomCheckReportingWizardPage extends CDIWizardPage {

	/* This pixel width left-offsets the advanced checkbox. */
    private static final int LEFTSPACER_ADVANCED_CHECKBOX = 348;
    /**
     * Pixel size of the message scroll pane, used as its preferred, maximum and current size; the
     * maximum stops the BoxLayout from stretching the pane.
     */
    private static final int FIELD_WIDTH = 532;
    private static final int FIELD_HEIGHT = 240;

	/**
	 * Read only by getCheckCodeSourceOptions; the page never changes this list.
	 */
	private List<ComplianceCheck> allChecks;
    private ComplianceCheck newComplianceCheck;

    private JTextArea messageField;
    private JCheckBox reportAllCheckbox;

    /** Allows direct editing of the error message text **/
    private JCheckBox advancedCheckbox;

    /**
     * Main constructor.
     *
     */
	public CustomCheckReportingWizardPage(CDIWizard ownerWizard, ComplianceCheck newComplianceCheck, List<ComplianceCheck> allChecks) {
		super(ownerWizard);
		this.newComplianceCheck = newComplianceCheck;
		this.allChecks = allChecks;

        setDescription("Enter reporting options");
	}

	@Override
	public void addComponents() {
		// The trailing vertical glue lets spare height collect below the controls instead of
		// spreading them apart.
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
	 * Adds the error message field and label to the passed the box.
	 *
	 * @param box The box to which the error message field and label are added.
	 */
    protected void addMessageField(Box box) {
        Box labelBox = Box.createHorizontalBox();
        JLabel label = new JLabel("Error Message:");
        label.setDisplayedMnemonic('E');
        // Limit the length of the message text.
        messageField = new WATextArea();
        ((WATextArea)messageField).setMaxCharacters(2000);
        label.setLabelFor(messageField);
        labelBox.add(label);
        labelBox.add(Box.createHorizontalGlue());

        Box fieldBox = Box.createHorizontalBox();
        // The field starts with the check's existing text but is disabled and read-only; only the
        // advanced checkbox listener turns editing on.
        messageField.setText(newComplianceCheck.getMessageText());
        messageField.setEditable(false);
        messageField.setEnabled(false);
        messageField.setLineWrap(true);
        messageField.setWrapStyleWord(true);
        // Every change to the text notifies the document listener supplied by the base page.
        messageField.getDocument().addDocumentListener(getDocumentUpdateListener());

        JScrollPane scrollPane = new JScrollPane(messageField);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setPreferredSize(new Dimension(FIELD_WIDTH, FIELD_HEIGHT));
        // With the width capped, the horizontal glue added after the pane takes up any extra width
        // instead.
        scrollPane.setMaximumSize(new Dimension(FIELD_WIDTH, FIELD_HEIGHT));
        scrollPane.setSize(new Dimension(FIELD_WIDTH, FIELD_HEIGHT));

        fieldBox.add(scrollPane);
        fieldBox.add(Box.createHorizontalGlue());

        box.add(labelBox);
        box.add(Box.createVerticalStrut(6));
        box.add(fieldBox);
    }

    protected void addReportAllCheckbox(Box mainBox) {
        Box b = Box.createHorizontalBox();
        reportAllCheckbox = new JCheckBox( "Report All Violations" );
        reportAllCheckbox.setMnemonic( 'R' );
        // Starts from the check's current reporting flag; the flag is written back only when
        // commitCheckInfo runs.
        reportAllCheckbox.setSelected( newComplianceCheck.isReportingAll() );
        b.add( reportAllCheckbox );
        b.add( Box.createHorizontalGlue() );
        mainBox.add(b);
    }

    /**
     * Creates the Advanced checkbox that enables plain text editing of the Error Message field.
     */
    protected void addAdvancedCheckbox(Box mainBox) {
    	Box b = Box.createHorizontalBox();

    	/* Add some horizontal space to left-offset the checkbox. */
    	b.add(Box.createHorizontalStrut(LEFTSPACER_ADVANCED_CHECKBOX));

    	// Create checkbox.
    	advancedCheckbox = new JCheckBox("Direct Edit (Advanced)");
    	advancedCheckbox.setMnemonic('A');
		advancedCheckbox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Enabled and editable always follow the checkbox together. Unchecking it locks
				// the field again but keeps any edited text, and commitCheckInfo still saves that
				// text.
				boolean advanced = advancedCheckbox.isSelected();

				// Apply to Error Message field.
				messageField.setEnabled(advanced);
				messageField.setEditable(advanced);
			}
		});

    	b.add(advancedCheckbox);

        mainBox.add(b);
    }

	public void commitCheckInfo() {
		// Leading and trailing whitespace is dropped, so "  Bad value  " is stored as "Bad value".
		newComplianceCheck.setMessageText(messageField.getText().trim());
		newComplianceCheck.setReportingAll(reportAllCheckbox.isSelected());
	}

	/**
	 * Returns the sorted, distinct, non-empty code sources of all checks.
	 * @return the code sources.
	 */
    protected List<String> getCheckCodeSourceOptions() {
    	// Keeps the first occurrence of each source, skips values that StringUtils.isEmpty
    	// rejects, then sorts the result. For example, sources "B", "", "A", "B" give ["A", "B"].
    	List<String> returnList = new ArrayList<String>();
    	for (ComplianceCheck c : allChecks) {
    		String src = c.getCodeSource();
    		if (!StringUtils.isEmpty(src) && !returnList.contains(src)) {
    			returnList.add(src);
    		}
    	}

    	Collections.sort(returnList);
    	return returnList;
    }

	@Override
	public boolean isPageValid() {
		String messageText = messageField.getText().trim();
		// The length is checked after trimming, so whitespace-only text fails as empty. This limit
		// is separate from the 2000-character cap set on the text area.
		if (messageText.length() == 0 || messageText.length() > ComplianceCheckUtils.MAXLEN_MESSAGETEXT) {
			return false;
		} else if (!StringUtils.containsAtMostOneTypeOfQuote(messageText)) {
			return false;
		}

		return true;
	}
}
