/*
 * Shows the new-log-table wizard over the dialog that owns the property tab and, once setVisible
 * returns, asks the chooser widget to re-read the study's log tables so its buttons, name field
 * and warning match what now exists.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.logtable;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.DIStudioUIUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JDialog;

/**
 * 
 * Launches a wizard which guides user to create a metadata table representing the full log table.
 */

public class NewLogTableAction implements ActionListener {
    private ClinicalStudyRaveWrapper raveClinComp;

    private WAPropertyTab ownerTab;

    private LogTableChooserWidget widget;

    public NewLogTableAction(WAPropertyTab ownerTab, LogTableChooserWidget widget, ClinicalStudyRaveWrapper raveClinComp)
    {
        this.raveClinComp = raveClinComp;
        this.ownerTab = ownerTab;
        this.widget = widget;
    }

    public void actionPerformed(ActionEvent e)
    {
        try {
            // If looking up the dialog or building the wizard throws, the widget refresh is
            // skipped and the error is logged and shown to the user.
            JDialog ownerDialog = DIStudioUIUtils.getOwningDialog(ownerTab);
            NewLogTableWizard wiz = new NewLogTableWizard(ownerDialog, raveClinComp);
            wiz.setVisible(true);
            // The widget queries the metadata itself, so this refresh also runs when the user
            // cancels the wizard.
            widget.updateLogTableUIs();
        }
        catch (RemoteException ex) {
            Workspace.getDefaultLogger().error(ex);
            MessageUtil.displayRemoteExceptionMessage(ex);
        }
        catch (ServiceException ex) {
            Workspace.getDefaultLogger().error(ex);
            MessageUtil.displayServiceExceptionMessage(ex);
        }
    }
}
