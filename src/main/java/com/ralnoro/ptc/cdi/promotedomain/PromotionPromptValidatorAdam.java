/*
 * Applies the ADaM rules on OK. An identifier matching an existing template may only replace a
 * custom ADaM template, must not reuse a name held by a different template, and needs the user's
 * confirmation. A new identifier only needs an unused name.
 */
package com.ralnoro.ptc.cdi.promotedomain;

import com.ralnoro.ptc.cdi.api.util.StringUtils;
import com.ralnoro.ptc.cdi.metadata.ADAMDomainTemplate;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DomainTemplate;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class PromotionPromptValidatorAdam extends PromotionPromptValidator {

    PromotionPromptValidatorAdam(DataModel dataStandard, JDialog parentDialog) {
        super(dataStandard, parentDialog);
    }

    @Override
    protected boolean doValidate() {

        // Checks run in order and stop at the first failure, so the user sees at most one warning.
        // The overwrite confirmation appears only after every other check passed.
        if (isOverwriteAttempt()) {
            // If we are overwriting an existing template, make sure it is a
            // non-standard domain.
            if (!validateOverwriteAdamTargetUserDefined()) {
                return false;
            }
            if (!validateOverwriteNameConflictElsewhere()) {
                return false;
            }
            return userConfirmsOverwrite();
        }
        // non-overwrite attempt.
        if (!validateNonOverwriteNameConflict()) {
            return false;
        }
        return true;
    }

    protected boolean validateOverwriteAdamTargetUserDefined() {
        // Fetches the full template from the server to read its custom flag. A result that is not
        // an ADAMDomainTemplate passes this check unchanged.
        DomainTemplate matchingTemplate =
            MetaDataServerInterfaceFactory.getServerInterface().getDomainTemplate(
                        getTemplateMatchingID());
        if (matchingTemplate instanceof ADAMDomainTemplate) {
            ADAMDomainTemplate matchingAdamTemplate = (ADAMDomainTemplate) matchingTemplate;
            if (!matchingAdamTemplate.isCustom()) {
                JOptionPane.showMessageDialog(this.getParentDialog(),
                        "Template \"" + matchingAdamTemplate.getBasicInfo().getDomainIdentifier() + "\""
                        + " already exists in data standard \""
                                + this.getDataStandard().getBasicInfo().getDisplayString() + "\""
                                + ", and is not user-defined." + StringUtils.NEWLINE
                                + "Only user-defined templates may be overwritten.",
                                "Promotion Cannot Proceed", JOptionPane.WARNING_MESSAGE);
                // Marks the identifier as the problem, so the prompt focuses that field and the
                // user can pick an identifier that does not clash.
                setPrimaryProblemArea(PrimaryProblemArea.ID);
                return false;
            }
        }
        return true;
    }

}
