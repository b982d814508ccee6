/*
 * Handles the action that reports which studies or submissions use a data standard. setDMInfo must
 * be called before the action fires, because actionPerformed reads the stored standard straight
 * away. The matching components are fetched from the metadata server interface. If there are none,
 * a message is shown; otherwise they go to a modal usage dialog.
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
	/**
	 * The selected standard, set through setDMInfo; it is read both in the no-results message and
	 * by the dialog.
	 */
	private DataModelBasicInfo dmInfo;
	
	public void actionPerformed(ActionEvent e)
	{
		List<ClinicalComponent> allClinComps = getCCinDataModel(dmInfo);
		// Only an empty list comes back here, never null, so the size check is enough.
		if (allClinComps.size() == 0)
		{
			String nodomains = "No studies or submissions are available to analyze for standard \"" + dmInfo.getDisplayString() + "\".  " 
			+ StringUtils.NEWLINE + "Possibly, you do not have the appropriate permissions or there are no studies or submissions defined.";
			JOptionPane.showMessageDialog(null, nodomains);
		}
		else
		{
			DataModelAnalyzeUsageDialog propDlg=new DataModelAnalyzeUsageDialog(Workspace.getWorkspace(), dmInfo, allClinComps);
			propDlg.show();
		}

	}
	
	public void setDMInfo(DataModelBasicInfo seldmInfo)
	{
		dmInfo=seldmInfo;
	}

	public DataModelBasicInfo getDMInfo()
	{
		return dmInfo;
	}
	
	public List<ClinicalComponent> getCCinDataModel(DataModelBasicInfo dm)
	{
		IMetaDataServerInterface mdsi=MetaDataServerInterfaceFactory.getServerInterface();
		Set<ClinicalComponent>allCCs=mdsi.getClinicalComponentsUsingDataModel(dm);
		// Both a null set and an empty set give an empty Vector. A Vector is always returned
		// because the usage dialog casts the list to Vector.
		if (allCCs!=null && allCCs.size()>0)
			return new Vector<ClinicalComponent>(allCCs);
		else
			return new Vector<ClinicalComponent>();
	}

}
