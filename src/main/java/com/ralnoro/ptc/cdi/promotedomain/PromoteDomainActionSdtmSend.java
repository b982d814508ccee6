/*
 * Supplies the texts for promoting a non-ADaM custom domain. These are the prompt title and
 * header, the confirmation title and question, and the progress title. PromoteDomainAction's
 * factory returns this subclass for every domain type other than ADAM.
 */
package com.ralnoro.ptc.cdi.promotedomain;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;

import java.awt.Dialog;

public class PromoteDomainActionSdtmSend extends PromoteDomainAction {

    public PromoteDomainActionSdtmSend(Dialog ownerFrame, Domain domain,
            DataModelBasicInfo dataStandardInfo) {
        super(ownerFrame, domain, dataStandardInfo);
    }

    @Override
    protected String getPromptTitle() {
        return "Domain Template Name and Identifier";
    }

    @Override
    protected String getPromptMessage() {
        return "Specify a name and identifer for the domain template to create.";
    }

    @Override
    protected String getConfirmTitle() {
        return "Promote Custom Domain";
    }

    @Override
    protected String getConfirmMessage(String newTemplateID) {
        // Uses the identifier typed in the prompt, so a domain renamed from XX to ZZ is asked
        // about as "ZZ". The standard's display string fills the second quotes.
        return "Promote custom domain \"" + newTemplateID + "\" to the \""
                + getDataModelBasicInfo().getDisplayString() + "\" standard?";
    }

    @Override
    protected String getProgressMonitorTitle() {
        return "Promote Custom Domain";
    }
}
