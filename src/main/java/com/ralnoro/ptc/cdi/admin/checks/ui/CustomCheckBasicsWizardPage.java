package com.ralnoro.ptc.cdi.admin.checks.ui;

import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.compliance.ComplianceCheckUtils;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;
import com.ralnoro.ptc.cdi.util.StringUtils;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Dialog page for editing basic details for low-level compliance checks used to
 * determine whether a domain follows various conventions.
 */
public class CustomCheckBasicsWizardPage extends CDIWizardPage {

    private final static int FIELD_WIDTH = 400;
    private final static int FIELD_HEIGHT = 20;

    private final static int COMBO_WIDTH = 240;

    private final static int TEXTAREA_HEIGHT = 20;

    /**
     * The other checks of the data standard; they feed the combo options and the duplicate ID
     * test, so the edited check should not be in this list while its ID is editable.
     */
    private List<ComplianceCheck> allChecks;
    private ComplianceCheck newComplianceCheck;
    private JTextField checkIDField;
    private JComboBox checkTypeField;
    private JComboBox checkSeverityField;
    private JTextArea checkDescriptionField;
    private JComboBox initialStatusField;

    /**
     * When false, the ID field is read-only and validateCheckData skips the uniqueness test.
     */
    private boolean checkIDEditable;

    public CustomCheckBasicsWizardPage(CDIWizard ownerWizard, ComplianceCheck newComplianceCheck,
            List<ComplianceCheck> allChecks) {
        this(ownerWizard, newComplianceCheck, allChecks, true);
    }

    public CustomCheckBasicsWizardPage(CDIWizard ownerWizard, ComplianceCheck newComplianceCheck,
            List<ComplianceCheck> allChecks, boolean checkIDEditable) {
        super(ownerWizard);
        this.newComplianceCheck = newComplianceCheck;
        this.allChecks = allChecks;
        this.checkIDEditable = checkIDEditable;
        this.setDescription("Specify properties for the custom compliance check");
    }

    @Override
    public void addComponents() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        Box mainBox = Box.createVerticalBox();

        mainBox.add(Box.createVerticalStrut(6));
        addCheckIDField(mainBox);
        mainBox.add(Box.createVerticalStrut(24));
        addCheckTypeField(mainBox);
        mainBox.add(Box.createVerticalStrut(24));
        addCheckSeverityField(mainBox);
        mainBox.add(Box.createVerticalStrut(24));
        addCheckDescriptionField(mainBox);
        mainBox.add(Box.createVerticalStrut(24));
        addInitialStatusField(mainBox);

        this.add(mainBox);
        this.add(Box.createVerticalGlue());
    }

    protected void addCheckIDField(Box box) {
        BoxLayoutUtils layoutUtils = new BoxLayoutUtils();
        checkIDField = layoutUtils.addTextField("Check ID:", 'C', ComplianceCheckUtils.MAXLEN_CHECKID, box);
        checkIDField.setText(newComplianceCheck.getCheckID());

        checkIDField.setPreferredSize(new Dimension(FIELD_WIDTH, FIELD_HEIGHT));
        checkIDField.setSize(new Dimension(FIELD_WIDTH, FIELD_HEIGHT));
        checkIDField.setMaximumSize(new Dimension(FIELD_WIDTH, FIELD_HEIGHT));

        checkIDField.getDocument().addDocumentListener(this.getDocumentUpdateListener());

        checkIDField.setEditable(checkIDEditable);
    }

    protected void addCheckTypeField(Box box) {
        BoxLayoutUtils layoutUtils = new BoxLayoutUtils();
        checkTypeField = layoutUtils.addComboBox("Check Type:", 'T', box, getCheckTypeOptions());
        // Editable so a new check type can be typed; the typed text lives in the editor and can
        // differ from getSelectedItem until committed, hence the second listener below.
        checkTypeField.setEditable(true);
        String checktype = newComplianceCheck.getCheckType();
        checkTypeField.setSelectedItem(checktype);

        checkTypeField.setPreferredSize(new Dimension(COMBO_WIDTH, FIELD_HEIGHT));

        checkTypeField.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                getOwnerWizard().updateNavigationButtons();
            }
        });

        //  Now get the JTextField that represents the open text box in the editable combo-box
        JTextField comboOpenEditor = (JTextField) checkTypeField.getEditor().getEditorComponent();

        //  Add document listener to this editor that enables/disables the Next button
        comboOpenEditor.getDocument().addDocumentListener(this.getDocumentUpdateListener());
    }

    protected void addCheckSeverityField(Box box) {
        BoxLayoutUtils layoutUtils = new BoxLayoutUtils();
        checkSeverityField = layoutUtils.addComboBox("Severity:", 'S', box, getCheckSeverityOptions());
        checkSeverityField.setEditable(true);
        String checksev = newComplianceCheck.getCheckSeverity();
        checkSeverityField.setSelectedItem(checksev);

        checkSeverityField.setPreferredSize(new Dimension(COMBO_WIDTH, FIELD_HEIGHT));

        checkSeverityField.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                getOwnerWizard().updateNavigationButtons();
            }
        });

        //  Now get the JTextField that represents the open text box in the editable combo-box
        JTextField comboOpenEditor = (JTextField) checkSeverityField.getEditor().getEditorComponent();

        //  Add document listener to this editor that enables/disables the Next button
        comboOpenEditor.getDocument().addDocumentListener(this.getDocumentUpdateListener());
    }

    protected void addInitialStatusField(Box box) {
        BoxLayoutUtils layoutUtils = new BoxLayoutUtils();
        initialStatusField = layoutUtils.addComboBox("Initial Status:", 'I', box, getCheckStatusOptions());

        // Selection defaulted to "Draft"
        initialStatusField.setEditable(false);
        // Forces every check opened on this page to Draft before the status is shown, whatever
        // status it had.
        newComplianceCheck.setDraft(true);
        initialStatusField.setSelectedItem(newComplianceCheck.getCheckStatus());

        initialStatusField.setPreferredSize(new Dimension(COMBO_WIDTH, FIELD_HEIGHT));

        initialStatusField.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                getOwnerWizard().updateNavigationButtons();
            }
        });
    }

    protected void addCheckDescriptionField(Box box) {
        BoxLayoutUtils layoutUtils = new BoxLayoutUtils();
        checkDescriptionField = layoutUtils.addTextArea("Description:", 'D',
                ComplianceCheckUtils.MAXLEN_DESCRIPTION, box);
        checkDescriptionField.setLineWrap(true);
        checkDescriptionField.setWrapStyleWord(true);
        checkDescriptionField.setText(newComplianceCheck.getDescription());
        checkDescriptionField.setPreferredSize(new Dimension(FIELD_WIDTH, TEXTAREA_HEIGHT));

        checkDescriptionField.getDocument().addDocumentListener(this.getDocumentUpdateListener());
    }

    /**
     * Copies the UI values into the check. Type and severity come from the combo editors, not the
     * selection, so typed but uncommitted text is kept. ID and description are trimmed; type and
     * severity are not.
     */
    public void commitCheckInfo() {
        newComplianceCheck.setCheckID(checkIDField.getText().trim());
        newComplianceCheck.setDescription(checkDescriptionField.getText().trim());

        //  Obtaining the check type:  may either be the value selected from the static combo-list, or the text
        //  that the user opened into the editable combo-box.
        JTextField checkTypeOpenEditor = (JTextField) checkTypeField.getEditor().getEditorComponent();
        //  If the user hasn't done anything, then the value of the open editor will simply be what was copied in 
        //  from the current setting ComplianceCheck object's check type.  If the user opened text in the combo box, 
        //  this value will be different (whether correct or not later!)
        newComplianceCheck.setCheckType(checkTypeOpenEditor.getText());

        //  Obtaining the check severity: similarly
        JTextField checkSeverityOpenEditor = (JTextField) checkSeverityField.getEditor().getEditorComponent();
        newComplianceCheck.setCheckSeverity(checkSeverityOpenEditor.getText());

        //  For check status, the user can only choose from the Draft or Active options -- hence we can just get
        //  the string from the combo box
        boolean draft = true;
        // Any status other than exactly "Active" is saved as Draft.
        String statusStringUI = (String) initialStatusField.getSelectedItem();
        if ("Active".equals(statusStringUI)) {
            draft = false;
        }
        newComplianceCheck.setDraft(draft);
    }

    /**
     * Returns false and shows a warning when an editable ID matches an existing one, ignoring case
     * and surrounding spaces. For example " chk01" clashes with "CHK01".
     */
    public boolean validateCheckData() {
        //  If the check ID is editable, it must be unique with respect to other ComplianceCheck
        //  objects in the data standard.  
        //  This duplicate checking does not account for the possibility of a user having multiple 
        //  edit pages open at once, where the users have both created/edited checks before saving 
        //  the data standard.
        boolean checkIDUnique = true;
        if (checkIDEditable) {
            String checkIDEntry = checkIDField.getText().trim();

            // The loop does not stop at the first match; the result is the same either way.
            for (ComplianceCheck c : allChecks) {
                if (c.getCheckID().trim().equalsIgnoreCase(checkIDEntry)) {
                    checkIDUnique = false;
                }
            }

            if (!checkIDUnique) {
                JOptionPane.showMessageDialog(this, "Custom check IDs must be unique in the set of checks for the data standard."
                        + StringUtils.NEWLINE + "A check with ID '" + checkIDEntry + "' already exists.",
                        "Invalid Check ID",
                        JOptionPane.WARNING_MESSAGE);
                highlightIDField();
            }
        }

        return checkIDUnique;
    }

    protected void highlightIDField() {
        checkIDField.requestFocusInWindow();
        checkIDField.selectAll();
    }

    /**
     * Distinct check types of the existing checks, sorted; the user may still type a new one.
     */
    protected List<String> getCheckTypeOptions() {
        //  Check a list of ComplianceCheck objects, and compile a list of the possible options for
        //  check type
        List<String> returnList = new ArrayList<String>();

        for (ComplianceCheck c : allChecks) {
            String type = c.getCheckType();
            // contains compares with equals, so types differing only in case both appear.
            if (!returnList.contains(type)) {
                returnList.add(type);
            }
        }
        Collections.sort(returnList);
        return returnList;
    }

    protected List<String> getCheckSeverityOptions() {
        //  Check a list of ComplianceCheck objects, and compile a list of the possible options for
        //  severity
        List<String> returnList = new ArrayList<String>();

        for (ComplianceCheck c : allChecks) {
            String sev = c.getCheckSeverity();
            if (!returnList.contains(sev)) {
                returnList.add(sev);
            }
        }

        Collections.sort(returnList);
        return returnList;
    }

    protected List<String> getCheckStatusOptions() {
        //  For initial check status, the choice is limited to Draft or Active status.

        List<String> returnList = new ArrayList<String>();

        returnList.add("Draft");
        returnList.add("Active");

        return returnList;
    }

    /**
     * isPageValid() - determines whether the entries in the wizard page allow
     * for a custom check to be created.
     */
    @Override
    public boolean isPageValid() {
        // check ID must be specified and must not contain a quote
        String checkID = checkIDField.getText().trim();

        if (checkID.length() == 0) {
            return false;
        }

        // IDs may hold no quote at all, while the description may hold one kind of quote but not
        // both.
        if (StringUtils.containsQuote(checkID)) {
            return false;
        }

        // check description must be specified and may not 
        // contain both double- and single-quotes
        String description = checkDescriptionField.getText().trim();

        if (description.length() == 0) {
            return false;
        }

        if (!StringUtils.containsAtMostOneTypeOfQuote(description)) {
            return false;
        }

        // check type must be specified and pass length limit, then it must also
        // use the same validation rules as the user-specified value might contain
        // more recent edits in the open part of the UI
        String checkTypeSelection = ((String) checkTypeField.getSelectedItem()).trim();

        if (checkTypeSelection.length() == 0) {
            return false;
        }

        // Type is limited to 20 characters and severity to 40; a value of 21 characters blocks the
        // page.
        if (checkTypeSelection.length() > ComplianceCheckUtils.MAXLEN_CHECKTYPE) {
            return false;
        }

        JTextField checkTypeComboOpenEditor = (JTextField) checkTypeField.getEditor().getEditorComponent();
        String checkTypeOpenText = checkTypeComboOpenEditor.getText().trim();

        if (checkTypeOpenText.length() == 0) {
            return false;
        }

        if (checkTypeOpenText.length() > ComplianceCheckUtils.MAXLEN_CHECKTYPE) {
            return false;
        }

        if (StringUtils.containsQuote(checkTypeOpenText)) {
            return false;
        }

        // check severity must be specified and obey length limits
        // use the same validation rules as the user-specified value might contain
        // more recent edits in the open part of the UI
        String severitySelectionText = ((String) checkSeverityField.getSelectedItem()).trim();

        if (severitySelectionText.length() == 0) {
            return false;
        }

        if (severitySelectionText.length() > ComplianceCheckUtils.MAXLEN_CHECKSEVERITY) {
            return false;
        }

        JTextField checkSeverityComboOpenEditor = (JTextField) checkSeverityField.getEditor().getEditorComponent();
        String checkSeverityOpenText = checkSeverityComboOpenEditor.getText().trim();

        if (checkSeverityOpenText.length() == 0) {
            return false;
        }

        if (checkSeverityOpenText.length() > ComplianceCheckUtils.MAXLEN_CHECKSEVERITY) {
            return false;
        }

        if (StringUtils.containsQuote(checkSeverityOpenText)) {
            return false;
        }

        // must be a status selected for the check
        String statusString = ((String) initialStatusField.getSelectedItem()).trim();

        if (statusString.length() == 0) {
            return false;
        }

        return true;
    }
}
