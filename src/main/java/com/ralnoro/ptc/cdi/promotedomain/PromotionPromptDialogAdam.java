/*
 * ADaM form of the promotion prompt: same fields and local checks, but on OK it also refuses to
 * overwrite a template that is not user-defined.
 */
package com.ralnoro.ptc.cdi.promotedomain;

import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DomainDefinitionBasicInfo;

import java.awt.Dialog;

class PromotionPromptDialogAdam extends PromotionPromptDialog {

    PromotionPromptDialogAdam(Dialog owner, String title, DataModel dataModel,
            DomainDefinitionBasicInfo domainInfo, String headerText) {
        super(owner, title, dataModel, domainInfo, headerText);
        setValidator(new PromotionPromptValidatorAdam(dataModel, this));
    }
}
