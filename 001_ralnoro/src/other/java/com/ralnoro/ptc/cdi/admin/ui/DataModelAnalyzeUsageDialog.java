/*
 * Modal, resizable dialog that shows DataModelAnalyzeUsagePanel for one data standard and its
 * clinical components, with a single Close button in place of the usual buttons.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.ClinicalComponent;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.ui.util.CDIStandardDialog;
import com.ralnoro.workspace.WARootPane;
import com.ralnoro.workspace.WsButtonsLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.List;
import java.util.Vector;

public class DataModelAnalyzeUsageDialog extends CDIStandardDialog
{
    private static final int WIDTH = 640;
    private static final int HEIGHT = 600;

    public DataModelAnalyzeUsageDialog(Frame owner, DataModelBasicInfo dmInfo, List<ClinicalComponent> allClinComps)
    {
        super(owner, "Analyze Model Usage:  " + dmInfo.getDisplayString());
        setPreferredSize(new Dimension(WIDTH, HEIGHT));
        setResizable(true);
        setModal(true);
        
        // Add the panel.
        DataModelAnalyzeUsagePanel panel = new DataModelAnalyzeUsagePanel(this, dmInfo, (Vector)allClinComps);
        add(panel);
    }
    
    /**
     * Overrides the update buttons panel implementation so to only have cancel.
     */
    protected void updateButtonsPanel()
    {
        // Clears the inherited buttons and keeps only the cancel button, relabelled Close and made
        // the default, so Enter also closes the dialog; the root pane must be a WARootPane for
        // that cast.
        m_pnlButtons.removeAll();
        m_pnlButtons.setLayout(new WsButtonsLayout());
        m_pnlButtons.add(m_btnCancel);
        m_btnCancel.setText("Close");
        m_btnCancel.setMnemonic('C');
        ((WARootPane)getRootPane()).setRealDefaultButton(m_btnCancel);
    }
}
