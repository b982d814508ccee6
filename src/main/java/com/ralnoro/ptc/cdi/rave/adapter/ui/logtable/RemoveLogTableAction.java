package com.ralnoro.ptc.cdi.rave.adapter.ui.logtable;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.LogTableRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.DIStudioUIUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Removes the metadata relationship to one or more log tables.
 * 
 */
public class RemoveLogTableAction implements ActionListener {

    private ClinicalStudyRaveWrapper raveClinComp;

    private WAPropertyTab ownerTab;

    private LogTableChooserWidget widget;

    /**
     * Constructor needing parent tab, logtable chooser, and bundling study component
     * 
     * @param ownerTab
     * @param widget
     * @param raveClinComp
     */
    public RemoveLogTableAction(WAPropertyTab ownerTab, LogTableChooserWidget widget, ClinicalStudyRaveWrapper raveClinComp) {
        this.raveClinComp = raveClinComp;
        this.ownerTab = ownerTab;
        this.widget = widget;
    }

    /**
     * Remove the relationships between log table and the the specified study.
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        try {
            //find the log tables associated with the study
            List<LogTableRaveWrapper> tableWrappers = CDIMetadataUtils.getLogTables(raveClinComp);
            for (LogTableRaveWrapper logTable : tableWrappers) {
                //verify with user
                String tableName = logTable.getTable().getName();
                String msg = "Are you sure you want to remove the study's association with the log table '" + tableName + "'?";
                int confirm = JOptionPane.showConfirmDialog(ownerTab, msg, "Confirm Removal", JOptionPane.YES_NO_OPTION);
                // Closing the dialog or answering No leaves that table linked.
                if (JOptionPane.YES_OPTION == confirm) {
                    //destroy the relationship to that table
                    logTable.setRaveLogTable(false);
                    logTable.getTable().update();
                    //inform the widget to update its UI
                    widget.updateLogTableUIs();
                    //force a refresh on the metadata tree
                    DIStudioUIUtils.refreshFoldersTree();
                }
            }

        }
        catch (RemoteException ex) {
            // A failure stops the loop, and tables still to come in the list are left untouched.
            Workspace.getDefaultLogger().error(ex);
            MessageUtil.displayRemoteExceptionMessage(ex);
        }
        catch (ServiceException ex) {
            Workspace.getDefaultLogger().error(ex);
            MessageUtil.displayServiceExceptionMessage(ex);
        }
    }

}
