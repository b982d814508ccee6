/*
 * Modal, resizable dialog that hosts the usage panel for one data standard, with the standard's
 * display string in its title. The standard button row is replaced by a single Close button.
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

public class DataModelAnalyzeUsageDialog extends CDIStandardDialog {
	
	private static final int WIDTH=500;
	private static final int HEIGHT=600;

	public DataModelAnalyzeUsageDialog(Frame owningFrame,
			DataModelBasicInfo dmInfo, List<ClinicalComponent> allClinComps) {
		super(owningFrame, "Analyze Model Usage:  " + dmInfo.getDisplayString());
		setPreferredSize(new Dimension(WIDTH, HEIGHT));
	    setResizable(true);
	    setModal(true);
		// The cast needs the list to be a Vector; DataModelAnalyzeUsage.getCCinDataModel always
		// builds one.
		DataModelAnalyzeUsagePanel panel = new DataModelAnalyzeUsagePanel(owningFrame, dmInfo, (Vector) allClinComps);
		add(panel);
	}
	
	/**
	 * Clears the inherited buttons and keeps only the cancel button, relabelled Close with
	 * mnemonic C and made the default button. Closing therefore goes through the cancel path.
	 */
	@Override
	protected void updateButtonsPanel()
	  {
		  m_pnlButtons.removeAll();
		  m_pnlButtons.setLayout(new WsButtonsLayout());
		  m_pnlButtons.add(m_btnCancel);
		  
		  m_btnCancel.setText("Close");
		  m_btnCancel.setMnemonic('C');
		  ((WARootPane)(Object)getRootPane()).setRealDefaultButton(m_btnCancel);
	  }

}
