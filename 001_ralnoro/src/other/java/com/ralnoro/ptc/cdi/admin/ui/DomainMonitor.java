/*
 * Opens a domain status dialog for one clinical component when an action fires.
 * setClinicalComponent must be called first, because it stores the component and builds the title,
 * and actionPerformed reads both. If the metadata server reports no domains, a message is shown
 * instead of the dialog.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.workspace.Workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class DomainMonitor implements ActionListener 
{
    private ClinicalCompBasicInfo ccInfo;
    private String title;
    
    public void actionPerformed(ActionEvent e) 
    {
        // Get the number of domains for this Clinical Component.
        IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
        // Only the count is used here, and the server call must return a non-null collection.
        int nRows = mdsi.getDomains(ccInfo).size();
        
        if (nRows == 0)
        {
            String nodomains = "No Domains defined for " + ccInfo.getName();
            JOptionPane.showMessageDialog(null, nodomains);
        }
        else
        {        
            // Pop up a Property Dialog
            DomainMonitorPropertyDialog propDlg = new DomainMonitorPropertyDialog(Workspace.getWorkspace(), title, ccInfo);
            propDlg.show();
        }
    }
    
    public void setClinicalComponent(ClinicalCompBasicInfo selccInfo) 
    {
        ccInfo = selccInfo;
        // The title is fixed when the component is set, so a component named "X" gives "Domain
        // Status:  X"; selccInfo must not be null.
        title = "Domain Status:  " + ccInfo.getName();        
    }
    
    public ClinicalCompBasicInfo getClinicalComponent() 
    {
        return ccInfo;
    }
    
}
