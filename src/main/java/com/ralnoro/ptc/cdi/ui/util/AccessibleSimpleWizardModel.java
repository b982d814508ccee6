/*
 * A wizard model that reads panels by index and adds the current page's own validity check to the
 * superclass rules for Next and Finish.
 */
package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.workspace.WASimpleWizardModel;
import com.ralnoro.workspace.WizardTabInfo;

public class AccessibleSimpleWizardModel extends WASimpleWizardModel
{
    protected WizardTabInfo getPanelAt( int idx )
    {
        return( (WizardTabInfo)(m_aoPanels.get( idx ) ) );
    }

    public boolean hasNext()
    {
        if( !super.hasNext() ) return false;
        // The current tab must be a CDIWizardPage or this cast throws.
        return ((CDIWizardPage)getCurrent().getTab()).isPageValid();
    }

    public boolean canBeFinish()
    {
        if( !super.canBeFinish() ) return false;
        return ((CDIWizardPage)getCurrent().getTab()).isPageValid();
    }

}
