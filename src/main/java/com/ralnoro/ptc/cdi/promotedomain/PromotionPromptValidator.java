/*
 * Checks an entered identifier and name against the domain templates already in a data standard,
 * talking to the user through dialogs owned by the prompt. validateInput shows a wait cursor and
 * calls init, which records the template sharing the identifier and the one sharing the name. It
 * then runs the subclass's doValidate, which combines the shared helpers here. Results stay in
 * fields until the next call, so the matching template and problem area describe the most recent
 * validation.
 */
package com.ralnoro.ptc.cdi.promotedomain;

import com.ralnoro.ptc.cdi.api.util.StringUtils;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;

import java.awt.Cursor;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Validates the identifier and name of a domain being promoted, as entered in
 * the {@link PromotionPromptDialog}.
 * 
 */
public abstract class PromotionPromptValidator {

    private DataModel dataStandard;
    private JDialog parentDialog;
    /**
     * Set by init: the template with the same identifier and the template with the same name. Each
     * is null when nothing matches.
     */
    private DomainTemplateBasicInfo templateMatchingID;
    private DomainTemplateBasicInfo templateMatchingName;
    private String identifier;
    private String name;
    /**
     * Tells the prompt which field to focus after a failure; init resets it to UNDETERMINED on
     * every call.
     */
    private PrimaryProblemArea primaryProblemArea;

    public enum PrimaryProblemArea {
        NAME, ID, UNDETERMINED
    }

    protected PromotionPromptValidator(DataModel dataStandard, JDialog parentDialog) {
        this.dataStandard = dataStandard;
        this.parentDialog = parentDialog;
    }

    protected void init(String identifier, String name) {
        this.identifier = identifier;
        this.name = name;

        templateMatchingID = null;
        templateMatchingName = null;
        setPrimaryProblemArea(PrimaryProblemArea.UNDETERMINED);

        List<DomainTemplateBasicInfo> existingTemplates = getDataStandard().getDomainTemplates();

        // Determine if we are overwriting an existing template, or if we are
        // creating a new one, and whether the name is already in use.
        for (DomainTemplateBasicInfo template : existingTemplates) {
            // Matching is exact and case-sensitive. If several templates match, the last one in
            // list order is kept.
            if (getIdentifier().equals(template.getDomainIdentifier())) {
                templateMatchingID = template;
            }
            if (getName().equals(template.getName())) {
                templateMatchingName = template;
            }
        }
    }

    public boolean validateInput(String identifier, String name) {
        // The old cursor is restored in finally, so neither an exception nor a return from
        // doValidate leaves the wait cursor showing.
        Cursor oldCursor = getParentDialog().getCursor();
        try {
            getParentDialog().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            init(identifier, name);
            return doValidate();
        } finally {
            getParentDialog().setCursor(oldCursor);
        }
    }

    protected abstract boolean doValidate();

    protected DataModel getDataStandard() {
        return this.dataStandard;
    }

    protected JDialog getParentDialog() {
        return parentDialog;
    }

    protected DomainTemplateBasicInfo getTemplateMatchingID() {
        return this.templateMatchingID;
    }

    protected DomainTemplateBasicInfo getTemplateMatchingName() {
        return this.templateMatchingName;
    }

    protected String getIdentifier() {
        return this.identifier;
    }

    protected String getName() {
        return this.name;
    }

    protected PrimaryProblemArea getPrimaryProblemArea() {
        return primaryProblemArea;
    }

    protected void setPrimaryProblemArea(PrimaryProblemArea primaryProblemArea) {
        this.primaryProblemArea = primaryProblemArea;
    }

    protected boolean isOverwriteAttempt() {
        return (this.getTemplateMatchingID() != null);
    }

    /**
     * For a new template, any existing template already using the name blocks promotion and marks
     * NAME as the problem.
     */
    protected boolean validateNonOverwriteNameConflict() {
        if (this.getTemplateMatchingName() != null) {
            displayNameConflictWarning(this.getTemplateMatchingName());
            setPrimaryProblemArea(PrimaryProblemArea.NAME);
            return false;
        }
        return true;
    }

    /**
     * Only valid on an overwrite, since it dereferences templateMatchingID. A name match passes
     * when it is the very template being replaced, as when re-promoting AB under its current name.
     * It fails when the name belongs to a different template.
     */
    protected boolean validateOverwriteNameConflictElsewhere() {
        if (this.getTemplateMatchingName() != null
                && !this.getTemplateMatchingID().equals(this.getTemplateMatchingName())) {
            displayNameConflictWarning(this.getTemplateMatchingName());
            setPrimaryProblemArea(PrimaryProblemArea.NAME);
            return false;
        }
        return true;
    }

    /**
     * A No answer, or closing the box, returns false without setting a problem area, so the prompt
     * stays open with focus unchanged.
     */
    protected boolean userConfirmsOverwrite() {
        int confirm = JOptionPane.showConfirmDialog(
                this.getParentDialog(),
                "Template \"" + this.getTemplateMatchingID().getDomainIdentifier()
                        + "\" in data standard \"" + this.getDataStandard().getBasicInfo().getDisplayString()
                        + "\" will be overwritten." + StringUtils.NEWLINE + "Proceed?",
                        "Overwriting Existing Template", JOptionPane.YES_NO_OPTION);
        return (confirm == JOptionPane.YES_OPTION);
    }

    protected void displayNameConflictWarning(DomainTemplateBasicInfo templateMatchingName) {
        JOptionPane.showMessageDialog(this.getParentDialog(),
                "The name \"" + templateMatchingName.getName() + "\" is already being used by "
                        + "template \"" + templateMatchingName.getDomainIdentifier() + "\"." + StringUtils.NEWLINE
                        + "Please choose a different name.", "Promotion Cannot Proceed",
                        JOptionPane.WARNING_MESSAGE);
    }

}
