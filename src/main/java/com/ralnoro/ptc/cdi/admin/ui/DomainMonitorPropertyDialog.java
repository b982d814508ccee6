/*
 * Resizable dialog with a single Close button that shows a DomainMonitorPanel for one component.
 * The panel is loaded with moveDataToView before it is added. The buttons panel is rebuilt to hold
 * only the OK button, relabelled Close and made the default button.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.ui.util.CDIStandardDialog;
import com.ralnoro.workspace.WARootPane;
import com.ralnoro.workspace.WsButtonsLayout;

import java.awt.Dimension;
import java.awt.Frame;

public class  DomainMonitorPropertyDialog extends CDIStandardDialog
{
    private static final int WIDTH = 500;
    private static final int HEIGHT = 400;



    public DomainMonitorPropertyDialog(Frame owner, String title, ClinicalCompBasicInfo ccInfo)
    {
        super(owner, title);

        this.setPreferredSize(new Dimension(WIDTH, HEIGHT));

        setResizable(true);
        // OK and Cancel are hidden and Close shown, and updateButtonsPanel then decides which
        // button object actually remains.
        setOKButtonVisible(false);
        setCancelButtonVisible(false);
        setCloseButtonVisible(true);
        
        layoutUIComponents(ccInfo);

    }

    protected void layoutUIComponents(ClinicalCompBasicInfo ccInfo)
    {
    	DomainMonitorPanel panel = new DomainMonitorPanel(ccInfo);
    	panel.moveDataToView();

    	add(panel);
            
    }
    
    @Override
    protected void updateButtonsPanel() {

        // Whatever buttons the base class placed are cleared first. The one button added back is
        // still the OK button object, only relabelled, and it also becomes the root pane's default
        // button.
        m_pnlButtons.removeAll();
        m_pnlButtons.setLayout(new WsButtonsLayout());

        m_pnlButtons.add(m_btnOk);
        ((WARootPane) (Object) getRootPane()).setRealDefaultButton(m_btnOk);

        // Relabel the OK button as the close button

        m_btnOk.setText("Close");
        m_btnOk.setMnemonic('C');
    }    
    
}
