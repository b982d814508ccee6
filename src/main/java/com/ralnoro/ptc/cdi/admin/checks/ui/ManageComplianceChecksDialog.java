package com.ralnoro.ptc.cdi.admin.checks.ui;

import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.ui.util.CDIStandardDialog;
import com.ralnoro.workspace.WsButtonsLayout;

import java.awt.Frame;
import java.util.List;

/**
 * This class represents the dialog that is used to manage compliance checks. The dialog 
 * contains a panel that contains a table which displays all of the compliance checks 
 * in the MDDB for the specified data standard.
 */
public class ManageComplianceChecksDialog extends CDIStandardDialog {
	
	// Member variables:
	private ManageComplianceChecksPanel manageChecksPanel;
	
	/**
	 * Main constructor.
	 *
	 * @param parentFrame the parent frame 
	 * @param checks the list of all of the checks for the current data standard
	 * @param dataStandard the data standard for the checks provided
	 */
	public ManageComplianceChecksDialog(Frame parentFrame, List<ComplianceCheck> checks, 
			DataModelBasicInfo dataStandard) {
		
		// The title includes the standard's display string, so dataStandard must not be null.
		super(parentFrame, "Manage Compliance Checks: " + dataStandard.getDisplayString());
		setResizable(true);		
		manageChecksPanel = new ManageComplianceChecksPanel(this, checks, dataStandard);				
		add(manageChecksPanel);
	}
	
	/**
	 * Overridden so that the buttons panel only holds a Close button.
	 */
	@Override
	protected void updateButtonsPanel(){
		// Replaces the inherited buttons; only the cancel button remains, relabelled as Close.
		m_pnlButtons.removeAll();
		m_pnlButtons.setLayout( new WsButtonsLayout() );
		m_pnlButtons.add( m_btnCancel );
		
		m_btnCancel.setText("Close");
		m_btnCancel.setMnemonic('C');
	}	
}
