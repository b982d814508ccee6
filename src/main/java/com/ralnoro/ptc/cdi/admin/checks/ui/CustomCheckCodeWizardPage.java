/*
 * Second wizard page for a custom compliance check. It shows the check's code source in a combo
 * box offering every distinct non-empty source among all checks, and its code logic in a scrolled
 * text area. Both stay read-only until the Direct Edit checkbox is ticked. Document and action
 * listeners make the owner wizard refresh its navigation buttons, and commitCheckInfo writes the
 * edited values back into the check. addComponents must run before commitCheckInfo or isPageValid,
 * since both read the fields it creates.
 */
package com.ralnoro.ptc.cdi.admin.checks.ui;

import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.compliance.ComplianceCheckUtils;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.workspace.WATextArea;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * Dialog page for editing the validation logic for low-level compliance checks
 * used to determine whether a domain follows various conventions.
 */
public class CustomCheckCodeWizardPage extends CDIWizardPage {

    /**
     * Horizontal strut that pushes the Direct Edit checkbox toward the right edge of the page.
     */
    private final static int LEFTSPACER_ADVANCED_CHECKBOX = 348;

    /**
     * Fixed size of the code scroll pane, used as both preferred and maximum size.
     */
    private final static int FIELD_WIDTH = 532;
    private final static int FIELD_HEIGHT = 240;
    private final static int FIELD_WIDTH_CODESOURCE = 240;
    private final static int FIELD_HEIGHT_CODESOURCE = 20;

    private List<ComplianceCheck> allChecks;
    /**
     * Held by reference, so commitCheckInfo changes the caller's object in place.
     */
    private ComplianceCheck newComplianceCheck;

    private JComboBox codeSourceField;
    private JTextArea codeField;

    private JCheckBox advancedCheckbox;

    public CustomCheckCodeWizardPage(CDIWizard ownerWizard, ComplianceCheck newComplianceCheck,
            List<ComplianceCheck> allChecks) {
        super(ownerWizard);
        this.newComplianceCheck = newComplianceCheck;
        this.allChecks = allChecks;
        this.setDescription("Edit the check code as needed");
    }

    @Override
    public void addComponents() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        Box mainBox = Box.createVerticalBox();

        mainBox.add(Box.createVerticalStrut(6));
        // The checkbox is added last because its listener toggles codeField and codeSourceField,
        // which must already exist.
        addCodeSourceField(mainBox);
        mainBox.add(Box.createVerticalStrut(24));
        addCodeField(mainBox);
        mainBox.add(Box.createVerticalStrut(6));
        addAdvancedCheckbox(mainBox);
        mainBox.add(Box.createVerticalGlue());

        this.add(mainBox);
        this.add(Box.createVerticalGlue());
    }

    protected void addCodeSourceField(Box box) {
        BoxLayoutUtils layoutUtils = new BoxLayoutUtils();
        codeSourceField = layoutUtils.addComboBox("Code Source:", 'S', box, getCheckCodeSourceOptions());
        // JComboBox only selects an item missing from its list when the box is editable. Making it
        // editable first lets the check's current source show even if getCheckCodeSourceOptions
        // filtered it out, for example an empty source.
        codeSourceField.setEditable(true);
        String src = newComplianceCheck.getCodeSource();
        codeSourceField.setSelectedItem(src);

        codeSourceField.setPreferredSize(new Dimension(FIELD_WIDTH_CODESOURCE, FIELD_HEIGHT_CODESOURCE));

        // Picking an item from the list, as opposed to typing, reaches the wizard through this
        // listener.
        codeSourceField.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                getOwnerWizard().updateNavigationButtons();
            }
        });

        // only editable if the advanced option is selected
        codeSourceField.setEnabled(false);
        // Editing is switched off only after the selection is set, so the selection loaded above
        // stays in place.
        codeSourceField.setEditable(false);

        //  Now get the JTextField that represents the open text box in the editable combo-box
        JTextField comboOpenEditor = (JTextField) codeSourceField.getEditor().getEditorComponent();
        // Typed text changes the editor's document, not the selected item, so the same page-wide
        // document listener is attached here as well.
        comboOpenEditor.getDocument().addDocumentListener(this.getDocumentUpdateListener());
    }

    protected void addCodeField(Box box) {
        Box labelBox = Box.createHorizontalBox();

        JLabel label = new JLabel("Code:");
        label.setDisplayedMnemonic('C');
        // The field is declared as JTextArea, so the cast is needed to set the WATextArea
        // character limit.
        codeField = new WATextArea();
        ((WATextArea) codeField).setMaxCharacters(ComplianceCheckUtils.MAXLEN_CODELOGIC);
        label.setLabelFor(codeField);
        labelBox.add(label);
        labelBox.add(Box.createHorizontalGlue());

        Box fieldBox = Box.createHorizontalBox();

        // The text is loaded before the document listener is attached, so loading it triggers no
        // update.
        codeField.setText(newComplianceCheck.getCodeLogic());

        // field only editable if the advanced option is selected
        codeField.setEditable(false);
        codeField.setEnabled(false);

        codeField.setLineWrap(true);
        codeField.setWrapStyleWord(true);

        codeField.getDocument().addDocumentListener(this.getDocumentUpdateListener());

        JScrollPane scrollPane = new JScrollPane(codeField);
        // Lines wrap at word boundaries, so a horizontal scrollbar would never be needed.
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Setting the maximum as well as the preferred size keeps BoxLayout from stretching the
        // pane; the glue added next takes any extra width.
        scrollPane.setPreferredSize(new Dimension(FIELD_WIDTH, FIELD_HEIGHT));
        scrollPane.setMaximumSize(new Dimension(FIELD_WIDTH, FIELD_HEIGHT));
        scrollPane.setSize(new Dimension(FIELD_WIDTH, FIELD_HEIGHT));

        fieldBox.add(scrollPane);
        fieldBox.add(Box.createHorizontalGlue());

        box.add(labelBox);
        box.add(Box.createVerticalStrut(6));
        box.add(fieldBox);
    }

    protected void addAdvancedCheckbox(Box mainBox) {
        Box b = Box.createHorizontalBox();
        b.add(Box.createHorizontalStrut(LEFTSPACER_ADVANCED_CHECKBOX));
        advancedCheckbox = new JCheckBox("Direct Edit (Advanced)");

        advancedCheckbox.setMnemonic('A');
        advancedCheckbox.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // Both fields follow the checkbox together. Unticking makes them read-only again
                // but keeps any edits already made.
                boolean advanced = advancedCheckbox.isSelected();
                codeField.setEnabled(advanced);
                codeField.setEditable(advanced);
                codeSourceField.setEnabled(advanced);
                codeSourceField.setEditable(advanced);
            }
        });
        b.add(advancedCheckbox);
        mainBox.add(b);
    }

    public void commitCheckInfo() {
        // The code is stored untrimmed. The source is read from the combo's editor text rather
        // than the selected item, so text typed but not yet committed as a selection is still
        // captured.
        newComplianceCheck.setCodeLogic(codeField.getText());
        JTextField comboOpenEditor = (JTextField) codeSourceField.getEditor().getEditorComponent();
        newComplianceCheck.setCodeSource(comboOpenEditor.getText());
    }

    protected List<String> getCheckCodeSourceOptions() {
        //  Check a list of ComplianceCheck objects, and compile a list of the possible options for
        //  code source.
        List<String> returnList = new ArrayList<String>();

        // Skips empty sources and drops repeats. For example, sources "beta", "", "alpha", "beta"
        // give "alpha", "beta" after sorting.
        for (ComplianceCheck c : allChecks) {
            String src = c.getCodeSource();
            if (!StringUtils.isEmpty(src)) {
                if (!returnList.contains(src)) {
                    returnList.add(src);
                }
            }
        }

        // Natural String order is case-sensitive, so uppercase sources sort before lowercase ones.
        Collections.sort(returnList);
        return returnList;
    }

    /**
     * isPageValid() - determines whether the entries in the wizard page allow
     * for a custom check to be created.
     */
    @Override
    public boolean isPageValid() {
        // check source must be specified and pass length limit, then it must also
        // use the same validation rules as the user-specified value might contain
        // more recent edits in the open part of the UI
        String codeSourceSelection = (String) codeSourceField.getSelectedItem();

        // The selected item is null-checked here before it is trimmed.
        if (codeSourceSelection == null || codeSourceSelection.trim().length() == 0) {
            return false;
        }

        if (codeSourceSelection.trim().length() > ComplianceCheckUtils.MAXLEN_CODESOURCE) {
            return false;
        }

        // value typed into the editor must match all the rules for the selection
        JTextField comboOpenEditor = (JTextField) codeSourceField.getEditor().getEditorComponent();
        String text = comboOpenEditor.getText().trim();

        // The editor text is tested separately because it may hold newer typing than the selected
        // item.
        if (text.length() == 0) {
            return false;
        }

        if (text.length() > ComplianceCheckUtils.MAXLEN_CODESOURCE) {
            return false;
        }

        // A code source may contain no quote of either kind.
        if (StringUtils.containsQuote(text)) {
            return false;
        }

        // Code logic may not contain both single- and double-quotes
        String codeLogicText = codeField.getText().trim();
        // Unlike the source, the code logic is not tested for emptiness here. Only its quotes are
        // checked, and single and double quotes may not both appear.
        if (!StringUtils.containsAtMostOneTypeOfQuote(codeLogicText)) {
            return false;
        }

        return true;
    }
}
