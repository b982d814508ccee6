package com.ralnoro.ptc.cdi.promotedomain;

import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainDefinitionBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.workspace.OpRequestUI;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Operation to promote custom domain, or ADaM template.
 */
public abstract class PromoteDomainAction implements ActionListener {

    private Domain domain;
    private DataModelBasicInfo dataStandardInfo;
    private Dialog ownerFrame;
    private List<PromotionCompletionListener> promotionCompletionListeners;

    /**
     * Default constructor.
     *
     * @param ownerFrame the owner of the dialog, if/when the dialog is shown.
     * @param domain the data domain to promote.
     * @param dataStandardInfo information about the data marts standard to which the domain
     *            should be promoted.
     */
    protected PromoteDomainAction(Dialog ownerFrame, Domain domain,
            DataModelBasicInfo dataStandardInfo) {
        this.domain = domain;
        this.dataStandardInfo = dataStandardInfo;
        this.ownerFrame = ownerFrame;

        // Listeners are called in the order they were added, each time a promotion has run.
        promotionCompletionListeners = new ArrayList<>();
    }

    /**
     * Get a promote action for the specified domain and data mart.
     *
     * @param owner the owner of the dialog, if/when the dialog is shown.
     * @param domain the data domain to promote.
     * @param dmInfo information about the data marts standard to which the domain
     *            should be promoted.
     * @return the action to do the promotion.
     */
    public static PromoteDomainAction getPromoteAction(Dialog owner,
            Domain domain, DataModelBasicInfo dmInfo) {
        DomainDefinitionBasicInfo basicInfo = domain.getBasicInfo();

        // Domain type "ADAM" (any letter case) picks the ADaM variant; any other type, including
        // null, falls to the SDTM/SEND variant.
        boolean isADAMDomain = "ADAM".equalsIgnoreCase(basicInfo
                .getDomainType());
        if (isADAMDomain) {
            return new PromoteDomainActionAdam(owner, domain, dmInfo);
        }
        return new PromoteDomainActionSdtmSend(owner, domain, dmInfo);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The original ID and name are captured here because doPromote temporarily overwrites them
        // on the shared basic info and must put them back.
        DomainDefinitionBasicInfo ddbi = getDomain().getBasicInfo();
        final String originalDomainId = ddbi.getDomainIdentifier();
        final String originalDomainName = ddbi.getName();

        DataModel dataModel = MetaDataServerInterfaceFactory.getServerInterface()
                .getDataModel(getDataModelBasicInfo());

        // Fetch the templates before the dialog appears; the result is not used here.
        MetaDataServerInterfaceFactory.getServerInterface().getDomainTemplates(dataModel);

        PromotionPromptDialog dialog = PromotionPromptDialog
                .getPromotePromptDialog(getOwnerFrame(), getPromptTitle(), dataModel, ddbi,
                        getPromptMessage());

        // The dialog is shown again when the user declines the confirmation, so they can edit the
        // entries; only cancel or a confirmed promotion ends the loop.
        boolean prompting = true;
        while (prompting) {
            dialog.show();
            // The entered values are read only after the dialog closes without cancel, which means
            // the validator has already run in onOK.
            if (!dialog.wasCanceled()) {
                String enteredDomainId = dialog.getIdentifier();
                String enteredDomainName = dialog.getName();
                // Null means no existing template has the entered identifier and a new template is
                // created; otherwise that template is deleted first.
                DomainTemplateBasicInfo templateToOverwrite = dialog.getTemplateToOverwrite();
                int confirm = JOptionPane.showConfirmDialog(getOwnerFrame(),
                        getConfirmMessage(enteredDomainId), getConfirmTitle(),
                        JOptionPane.YES_NO_OPTION);
                if (confirm == JOptionPane.YES_OPTION) {
                    doPromote(originalDomainId, enteredDomainId, originalDomainName, enteredDomainName, templateToOverwrite);
                    prompting = false;
                }
            } else {
                prompting = false;
            }
        }
    }

    /**
     * Get the domain to promote.
     *
     * @return the domain to promote.
     */
    protected Domain getDomain() {
        return domain;
    }

    /**
     * Get the data marts standard to promote to.
     *
     * @return the data marts standard to promote to.
     */
    protected DataModelBasicInfo getDataModelBasicInfo() {
        return dataStandardInfo;
    }

    /**
     * Get the window in which dialogs should be rendered.
     *
     * @return a frame to inherit into dialogs.
     */
    protected Dialog getOwnerFrame() {
        return ownerFrame;
    }

    public void addPromotionCompletionListener(PromotionCompletionListener l) {
        promotionCompletionListeners.add(l);
    }

    public void removePromotionCompletionListener(PromotionCompletionListener l) {
        promotionCompletionListeners.remove(l);
    }

    /**
     * Runs on the calling thread after the operation has been started; the progress object lets
     * listeners inspect the outcome.
     */
    protected void promoteComplete(OpRequestUI progress) {
        for (PromotionCompletionListener l : promotionCompletionListeners) {
            l.promotionComplete(progress);
        }
    }

    protected abstract String getPromptTitle();

    protected abstract String getPromptMessage();

    protected abstract String getConfirmTitle();

    protected abstract String getConfirmMessage(String newTemplateID);

    protected abstract String getProgressMonitorTitle();

    protected String getProgressMonitorMessage() {
        return "Promoting '"
                + getDomain().getBasicInfo().getDomainIdentifier() + "' to the '"
                + getDataModelBasicInfo().getDisplayString() + "' Standard";
    }

    /**
     * Initiate operation to promote data domain to data marts standard.
     * @param originalID the ID of the domain before any changes.
     * @param newID the ID of the domain to write.
     * @param originalName the name of the domain before any changes.
     * @param newName the name to call the domain template.
     * @param templateToOverwrite the template to overwrite, or null if the new
     *        template would represent a new addition to the data standard.
     */
    protected void doPromote(final String originalID, final String newID, final String originalName, final String newName,
            final DomainTemplateBasicInfo templateToOverwrite) {

        // The template is built from the domain itself, so the entered ID and name are applied to
        // it for the duration of the operation.
        getDomain().getBasicInfo().setDomainIdentifier(newID);
        getDomain().getBasicInfo().setName(newName);

        OpRequestUI op = new OpRequestUI();
        op.setTitle(getProgressMonitorTitle());
        op.setMessage(getProgressMonitorMessage());
        op.execute(new CreateStandardDomainTemplate(getDomain(), templateToOverwrite));

        // Restores the domain's own ID and name so promotion does not rename the source domain. If
        // execute throws, this restore is skipped and the domain keeps the entered values.
        getDomain().getBasicInfo().setDomainIdentifier(originalID);
        getDomain().getBasicInfo().setName(originalName);

        promoteComplete(op);
    }

    /**
     * Work unit run by OpRequestUI; it deletes any replaced template, creates the new one and
     * marks the domain as standard.
     */
    protected static class CreateStandardDomainTemplate implements Runnable {

        private Domain domain;
        private DomainTemplateBasicInfo templateToOverwrite;

        public CreateStandardDomainTemplate(Domain domain, DomainTemplateBasicInfo templateToOverwrite) {
            this.domain = domain;
            this.templateToOverwrite = templateToOverwrite;
        }

        @Override
        public void run() {
            // The delete must come before create, because the new template carries the same
            // identifier as the one it replaces.
            if (templateToOverwrite != null){
                MetaDataServerInterfaceFactory.getServerInterface().deleteDomainTemplate(templateToOverwrite);
            }
            MetaDataServerInterfaceFactory.getServerInterface().createDomainTemplate(domain);
            // The cast assumes the domain's basic info is a DomainBasicInfo; any other type throws
            // ClassCastException at this point.
            DomainBasicInfo dbi = (DomainBasicInfo) domain.getBasicInfo();
            MetaDataServerInterfaceFactory.getServerInterface().setStandardDomain(dbi, true);
        }
    }

}
