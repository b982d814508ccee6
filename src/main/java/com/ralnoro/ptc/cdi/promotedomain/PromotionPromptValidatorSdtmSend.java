package com.ralnoro.ptc.cdi.promotedomain;

import com.ralnoro.ptc.cdi.metadata.DataModel;

import javax.swing.JDialog;

class PromotionPromptValidatorSdtmSend extends PromotionPromptValidator {

    PromotionPromptValidatorSdtmSend(DataModel dataStandard, JDialog parentDialog) {
        super(dataStandard, parentDialog);
    }

    @Override
    protected boolean doValidate() {

        // SDTM/SEND has no user-defined check, so any template with a matching identifier may be
        // replaced once the user confirms.
        if (isOverwriteAttempt()) {
            // Overwriting an existing template: check the name is not used
            // by another template, then ask for confirmation.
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
}
