/*
 * Supplies the ADaM-specific texts that the shared promotion flow in PromoteDomainAction shows.
 * These are the prompt title and header, the confirmation title and question, and the progress
 * title. The factory there picks this subclass when the domain type equals ADAM, ignoring case.
 */
package com.ralnoro.ptc.cdi.promotedomain;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;

import java.awt.Dialog;

public class PromoteDomainActionAdam extends PromoteDomainAction {

    public PromoteDomainActionAdam(Dialog ownerFrame, Domain domain,
            DataModelBasicInfo dataStandardInfo) {
        super(ownerFrame, domain, dataStandardInfo);
    }

    @Override
    protected String getPromptTitle() {
        return "ADaM Template Name and Identifier";
    }

    @Override
    protected String getPromptMessage() {
        return "Specify a name and identifer for the user-defined template to create.";
    }

    @Override
    protected String getConfirmTitle() {
        return "Promote ADaM Dataset";
    }

    @Override
    protected String getConfirmMessage(String newTemplateID) {
        // The question names the identifier the user entered, not the domain's original one. For
        // example, entering ADXY gives: Promote ADaM dataset "ADXY" to the "<standard display
        // string>" standard?
        return "Promote ADaM dataset \"" + newTemplateID + "\" to the \""
                + getDataModelBasicInfo().getDisplayString() + "\" standard?";
    }

    @Override
    protected String getProgressMonitorTitle() {
        return "Promote ADaM Dataset to User-Defined Template";
    }

}
