package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.workspace.Workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Action listener that opens a domain status dialog for one clinical component.
 * setClinicalComponent must be called first: it stores the component and builds the dialog title
 * from its name, and actionPerformed reads both. When the server reports no domains for the
 * component, a plain message appears instead of the dialog.
 */
public class DomainMonitor implements ActionListener
{
    private ClinicalCompBasicInfo ccInfo;
    private String title;

    /**
     * Show the domain status dialog for the selected component, or a message
     * if it has no domains
     */
    public void actionPerformed(ActionEvent e)
    {
    	IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
		// The domain list is fetched from the metadata server on each action, and only its size is
		// used here. The dialog is handed the component, not this list.
		int nRows = mdsi.getDomains( ccInfo).size();
		
		if ( nRows == 0 ) {
			String nodomains = "No Domains defined for "+ccInfo.getName();
			JOptionPane.showMessageDialog( null,nodomains);
		} else {
			DomainMonitorPropertyDialog propDlg = new DomainMonitorPropertyDialog(Workspace.getWorkspace(), title, ccInfo);
		    propDlg.show();
		}
    }


    /**
     * @param selccInfo the currently selected component
     */
    public void setClinicalComponent(ClinicalCompBasicInfo selccInfo)
    {
    	ccInfo = selccInfo;
    	// The title is built at selection time, so it reflects the component's name when it was
    	// set.
    	title = "Domain Status:  "+ccInfo.getName();
    }

    public ClinicalCompBasicInfo getClinicalComponent()
    {
		return ccInfo;
	}

}
