/*
 * Removes the study's codelist-table association, one table at a time. For each codelist table
 * found for the study, it asks the user to confirm. On yes it clears that table's codelist flag,
 * saves the table, then refreshes the chooser widget and the folders tree. Remote and service
 * errors end the loop and are logged and shown in a dialog.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.codelist;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.CodelistTableRaveWrapper;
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
 * Removes the study's association with its codelist tables after confirmation
 * 
 */
public class RemoveCodelistTableAction implements ActionListener
{
    private ClinicalStudyRaveWrapper raveClinComp;
    private WAPropertyTab ownerTab;
    private CodelistTableChooserWidget widget;

    /**
     * Stores the tab that owns the confirm dialogs, the widget to refresh after a removal, and the
     * study whose tables are listed.
     */
    public RemoveCodelistTableAction(WAPropertyTab ownerTab, CodelistTableChooserWidget widget, ClinicalStudyRaveWrapper raveClinComp)
    {
        this.raveClinComp = raveClinComp;
        this.ownerTab = ownerTab;
        this.widget = widget;
    }

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Each table gets its own confirmation. Answering no skips only that table, and the
            // loop goes on to the next one. An empty list shows no dialog.
            List<CodelistTableRaveWrapper> tableWrappers = CDIMetadataUtils.getCodelistTables(raveClinComp);
            for (CodelistTableRaveWrapper codelistTable : tableWrappers)
            {
                int confirm =
                    JOptionPane.showConfirmDialog(ownerTab,
                        "Are you sure you want to remove the study's association with the codelist table '" + codelistTable.getTable().getName() + "'?",
                        "Confirm Removal", JOptionPane.YES_NO_OPTION);
                // Closing the dialog counts as no.
                if ( JOptionPane.YES_OPTION == confirm )
                {
                    // clear the codelist table property and save the table
                    codelistTable.setRaveCodelistTable(false);
                    // Saves the cleared flag before refreshing. If update throws, the refresh is
                    // skipped and the tables after this one are not offered.
                    codelistTable.getTable().update();
    
                    // refresh the widget and the folders tree
                    widget.updateTableUIs();
                    DIStudioUIUtils.refreshFoldersTree();
                }
            }
        }
        catch (RemoteException ex)
        {
            Workspace.getDefaultLogger().error(ex);
            MessageUtil.displayRemoteExceptionMessage(ex);
        }
        catch (ServiceException ex)
        {
            Workspace.getDefaultLogger().error(ex);
            MessageUtil.displayServiceExceptionMessage(ex);
        }
    }

}
