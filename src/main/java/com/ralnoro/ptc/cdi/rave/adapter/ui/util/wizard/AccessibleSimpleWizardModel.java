package com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard;

import com.ralnoro.workspace.WASimpleWizardModel;
import com.ralnoro.workspace.WizardTabInfo;

/**
 * This version of the WASimpleWizardModel adds some methods that lead towards
 * more nuanced capabilities.
 * <p>
 * Namely, we are allowing for finish/next to be enabled in different ways rather
 * than simply going strictly page-by-page.
 * <p>
 * See CDIWizardPage's isPageValid()
 */
public class AccessibleSimpleWizardModel extends WASimpleWizardModel {


    /**
     * Exposes the page at the given index
     *
     * @param index which page is required
     */
    protected WizardTabInfo getPanelAt(int index) {
        // The cast assumes every stored panel is a WizardTabInfo.
        return ((WizardTabInfo)m_aoPanels.get(index));
    }

    /**
     * Next is only possible when the current page reports itself as valid
     */
    @Override
    public boolean hasNext() {
        // The superclass check comes first so that the cast below is reached only when there is a
        // current page to move from.
        if(!super.hasNext()){
            return false;
        }

        // if we get here then there is a CDIWizardPage to deal with
        return ((CDIWizardPage)getCurrent().getTab()).isPageValid();
    }

    /**
     * Finish is only possible when the current page reports itself as valid
     */
    @Override
    public boolean canBeFinish() {
        if(!super.canBeFinish()) {
            return false;
        }
        
        // if we get here then there is a CDIWizardPage to deal with
        return ((CDIWizardPage)getCurrent().getTab()).isPageValid();
    }

}
