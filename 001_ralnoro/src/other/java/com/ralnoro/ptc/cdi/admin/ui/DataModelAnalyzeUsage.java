/*
 * Opens the usage analysis for one data standard when an action fires. actionPerformed asks the
 * metadata server which clinical components use the standard held in dmInfo, so setDMInfo must be
 * called first. With no components it shows a message; otherwise it opens a modal
 * DataModelAnalyzeUsageDialog on the list.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.ClinicalComponent;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.workspace.Workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

public class DataModelAnalyzeUsage implements ActionListener 
{
    private DataModelBasicInfo dmInfo;
    
    public void actionPerformed(ActionEvent e) 
    {
        // Get the clinical components using the selected data model.
        List<ClinicalComponent> allClinComps = getCCinDataModel(dmInfo);        
        // This covers both a null and an empty server result, since getCCinDataModel turns either
        // into an empty list.
        if (allClinComps.size() == 0)
        {
            String nodomains = "No studies or submissions are available to analyze for standard \"" + dmInfo.getDisplayString() + "\".  "+
                                StringUtils.NEWLINE + "Possibly, you do not have the appropriate permissions or there are no studies or submissions defined.";
            JOptionPane.showMessageDialog(null, nodomains);
        }
        else
        {        
            // Pop up the usage dialog
            DataModelAnalyzeUsageDialog propDlg = new DataModelAnalyzeUsageDialog(Workspace.getWorkspace(), dmInfo, allClinComps);
            propDlg.show();
        }
    }
    
    public void setDMInfo(DataModelBasicInfo seldmInfo) 
    {
        dmInfo = seldmInfo;
    }    
    
    public DataModelBasicInfo getDMInfo() 
    {
        return dmInfo;
    }    

    public List<ClinicalComponent> getCCinDataModel(DataModelBasicInfo dm)
    {
        /*
         * This routine gets all Clinical Components using the indicated data model
        */
        IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
        Set<ClinicalComponent> allCCs = mdsi.getClinicalComponentsUsingDataModel(dm);

        // The set is copied into a Vector and the method never returns null; the Vector type
        // matters because DataModelAnalyzeUsageDialog casts the list to Vector.
        if (allCCs != null && allCCs.size() > 0) {
            return new Vector<ClinicalComponent>(allCCs);
        }
            
        return new Vector<ClinicalComponent>();
    }
    
}
