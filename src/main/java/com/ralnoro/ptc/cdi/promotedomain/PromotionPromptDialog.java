/*
 * Builds a modal form with a header line and Name and Identifier fields, both prefilled from the
 * domain being promoted. A factory picks an ADaM or SDTM/SEND subclass, and that subclass installs
 * a matching validator. Each edit in either field calls the base dialog's updateButtonEnablement,
 * and isDataValid holds the local format checks. On OK, onOK passes the trimmed identifier and
 * name to the validator, which scans existing templates and may show its own dialogs. The template
 * that validator matched by identifier is then exposed as the template to overwrite. A subclass
 * must call setValidator in its constructor, because onOK and getTemplateToOverwrite read the
 * validator directly.
 */
package com.ralnoro.ptc.cdi.promotedomain;

import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DomainDefinitionBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.shared.SASUtils;
import com.ralnoro.ptc.cdi.ui.util.CDIStandardDialog;
import com.ralnoro.workspace.WATextField;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A dialog used to prompt the user to enter a name and identifier for a domain
 * that is presumed to be in the process of promotion.
 * 
 */
abstract class PromotionPromptDialog extends CDIStandardDialog {

    /**
     * Typing caps passed to setMaxCharacters, so the name field accepts at most 60 characters and
     * the identifier field at most 8.
     */
    private static final int MAX_LENGTH_NAME_FIELD = 60;
    private static final int MAX_LENGTH_ID_FIELD = 8;
    private static final int VERTICAL_SEPARATOR = 10;
    private static final int HORIZONTAL_SPACER = 10;

    /**
     * Length limits that isDataValid applies to the trimmed text; they are separate from the
     * typing caps above.
     */
    private static final int MAXLEN_IDENTIFIER = 200;
    private static final int MAXLEN_NAME = 200;

    private WATextField nameField;
    private WATextField idField;
    private String headerText;
    /**
     * Initial values copied from the domain info by the constructor and placed into the fields by
     * addComponents.
     */
    private String domainId;
    private String domainName;

    private DataModel dataModel;
    private PromotionPromptValidator validator;

    private static final String ACTION_COMMAND_CLOSE = "Close";

    /**
     * Chooses the subclass by domain type with a case-insensitive match on ADAM. So "adam" gets
     * the ADaM validator, and any other type, including null, gets the SDTM/SEND one.
     */
    public static PromotionPromptDialog getPromotePromptDialog(Dialog owner, String title,
            DataModel dataModel, DomainDefinitionBasicInfo domainInfo, String headerText) {

        boolean isADAMDomain = "ADAM".equalsIgnoreCase(domainInfo
                .getDomainType());
        if (isADAMDomain) {
            return new PromotionPromptDialogAdam(owner, title, dataModel, domainInfo, headerText);
        }
        return new PromotionPromptDialogSdtmSend(owner, title, dataModel, domainInfo, headerText);
    }

    protected PromotionPromptDialog(Dialog owner, String title, DataModel dataModel,
            DomainDefinitionBasicInfo domainInfo, String headerText) {
        super(owner, title);

        this.dataModel = dataModel;
        this.domainId = domainInfo.getDomainIdentifier();
        this.domainName = domainInfo.getName();
        this.headerText = headerText;

        // Modal, so that show() in PromoteDomainAction blocks until the dialog closes; the caller
        // then reads wasCanceled and the field values.
        setModal(true);
        setResizable(false);
        // Runs last because it reads headerText, domainName and domainId, which must already be
        // set. The validator is still unset here, and the subclass constructor supplies it right
        // after super returns.
        addComponents();
    }

    protected void setValidator(PromotionPromptValidator validator) {
        this.validator = validator;
    }

    protected void addComponents() {
        Container container = getContentPane();
        container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
        container.add(Box.createVerticalStrut(VERTICAL_SEPARATOR));

        // Each row is a horizontal box with 10-pixel struts on both sides and trailing glue, which
        // keeps the label or field at the left margin.
        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalStrut(HORIZONTAL_SPACER));
        JLabel header = new JLabel(headerText);
        box.add(header);
        box.add(Box.createHorizontalStrut(HORIZONTAL_SPACER));
        box.add(Box.createHorizontalGlue());
        container.add(box);

        container.add(Box.createVerticalStrut(VERTICAL_SEPARATOR));

        box = Box.createHorizontalBox();
        box.add(Box.createHorizontalStrut(HORIZONTAL_SPACER));
        JLabel nameLabel = new JLabel("Name:");
        nameLabel.setAlignmentX(LEFT_ALIGNMENT);
        box.add(nameLabel);
        box.add(Box.createHorizontalStrut(HORIZONTAL_SPACER));
        box.add(Box.createHorizontalGlue());
        container.add(box);

        box = Box.createHorizontalBox();
        box.add(Box.createHorizontalStrut(HORIZONTAL_SPACER));
        nameField = new WATextField();
        nameField.setMaxCharacters(MAX_LENGTH_NAME_FIELD);
        nameField.setText(domainName);
        box.add(nameField);
        nameLabel.setLabelFor(nameField);
        nameLabel.setDisplayedMnemonic('N');
        box.add(Box.createHorizontalStrut(HORIZONTAL_SPACER));
        box.add(Box.createHorizontalGlue());
        container.add(box);

        container.add(Box.createVerticalStrut(VERTICAL_SEPARATOR));

        box = Box.createHorizontalBox();
        box.add(Box.createHorizontalStrut(HORIZONTAL_SPACER));
        JLabel idLabel = new JLabel("Identifier:");
        box.add(idLabel);
        box.add(Box.createHorizontalStrut(HORIZONTAL_SPACER));
        box.add(Box.createHorizontalGlue());
        container.add(box);

        box = Box.createHorizontalBox();
        box.add(Box.createHorizontalStrut(HORIZONTAL_SPACER));
        idField = new WATextField();
        idField.setMaxCharacters(MAX_LENGTH_ID_FIELD);
        idField.setText(domainId);
        idLabel.setLabelFor(idField);
        idLabel.setDisplayedMnemonic('I');
        box.add(idField);
        box.add(Box.createHorizontalStrut(HORIZONTAL_SPACER));
        box.add(Box.createHorizontalGlue());
        container.add(box);

        container.add(Box.createVerticalStrut(VERTICAL_SEPARATOR));

        // Each field gets its own listener instance; any insert, removal or attribute change in
        // either field refreshes the button state.
        nameField.getDocument().addDocumentListener(getDocumentUpdateListener());
        idField.getDocument().addDocumentListener(getDocumentUpdateListener());

        // === Allow Escape Key and Ctrl-W to escape from dialog
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Both keystrokes map to the same action key, so they share one handler, and the dialog is
        // disposed only when onCancel returns true.
        KeyStroke stroke2 = KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, ACTION_COMMAND_CLOSE);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke2, ACTION_COMMAND_CLOSE);
        getRootPane().getActionMap().put(ACTION_COMMAND_CLOSE, new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (onCancel()) {
                    dispose();
                }
            }
        });
    }

    protected DataModel getDataStandard() {
        return this.dataModel;
    }

    /**
     * Overrides Component.getName to return the name field's text with whitespace trimmed, so "
     * My Domain " yields "My Domain".
     */
    @Override
    public String getName() {
        return nameField.getText().trim();
    }

    @Override
    public void setName(String name) {
        nameField.setText(name);
    }

    /**
     * Trimmed like getName; these trimmed values are what the validator and PromoteDomainAction
     * receive.
     */
    public String getIdentifier() {
        return idField.getText().trim();
    }

    public void setIdentifier(String id) {
        idField.setText(id);
    }

    protected DocumentListener getDocumentUpdateListener() {
        return new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent e) {
                go();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                go();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                go();
            }

            // All three document callbacks funnel here, so every kind of change re-runs the same
            // enablement logic.
            public void go() {
                updateButtonEnablement();
            }
        };
    }

    @Override
    protected boolean isDataValid() {
        if (getName().isEmpty() || getIdentifier().isEmpty()) {
            return false;
        }
        if (getName().trim().length() > MAXLEN_NAME) {
            return false;
        }
        if (getIdentifier().trim().length() > MAXLEN_IDENTIFIER) {
            return false;
        }
        if (!SASUtils.isValidSASName(getIdentifier())) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onOK() {
        // The validator may open warning or confirmation boxes. On failure, focus and selection
        // move to the field it blames so the user can retype at once. UNDETERMINED, as after a
        // declined overwrite, leaves focus where it was.
        boolean valid = validator.validateInput(getIdentifier(), getName());
        if (!valid) {
            switch (validator.getPrimaryProblemArea()) {
            case NAME:
                nameField.requestFocus();
                nameField.selectAll();
                break;
            case ID:
                idField.requestFocus();
                idField.selectAll();
                break;
            default:
                break;
            }
        }
        return valid;
    }

    /**
     * Returns the existing template whose identifier equals the last validated identifier. It is
     * null when none matched or before any validation has run.
     */
    public DomainTemplateBasicInfo getTemplateToOverwrite() {
        return validator.getTemplateMatchingID();
    }

}
