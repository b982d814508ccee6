package com.ralnoro.ptc.cdi.admin.checks.ui;

import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.compliance.ComplianceException;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * This class represents the functionality to manage compliance checks. It displays
 * all of the compliance checks in an MDDB for the specified data standard in a 
 * Manage Compliance Checks Dialog. 
 * The user can view the details of each check if they wish to do so.
 */
public class ManageComplianceChecksAction {
		
	private DataModelBasicInfo dataStandard;
	
	public ManageComplianceChecksAction(DataModelBasicInfo dataStandardInfo) {
		dataStandard = dataStandardInfo;
	}
	
	/**
	 * Displays the dialog, presenting all compliance checks for the specified data standard.
	 */
	public void manageChecks() {
		List<ComplianceCheck> checks = getComplianceChecks();
		// An empty list is shown as "no checks", which also happens when retrieval failed and its
		// error was already reported.
		if (checks.size() == 0) { // there are no checks in the MDDB
			JOptionPane.showMessageDialog(Workspace.getWorkspace(), 
					"No compliance checks exist for data standard '" + dataStandard.getModelName() +"'", 
					"No compliance checks", JOptionPane.INFORMATION_MESSAGE);
		}
		else {
			ManageComplianceChecksDialog manageDialog = new ManageComplianceChecksDialog(Workspace.getWorkspace(), checks, dataStandard);
			manageDialog.setModal(true);		
			manageDialog.setVisible(true);
		}		
	}
	
	/**
	 * Returns the compliance checks in the MDDB for the specified data standard.
	 * 
	 * @return a <code>List</code> of {@link ComplianceCheck}s.
	 */
	protected List<ComplianceCheck> getComplianceChecks() {
		final OpRequestUI op = new OpRequestUI();
		op.setTitle("Retrieving Compliance Checks");
		op.setMessage("Retrieving Compliance Checks for Data Standard '"+dataStandard.getModelName()+"'");
		
		// Filled inside the runnable, so the caller sees the results only because execute returns
		// after the operation runs.
		final List<ComplianceCheck> allChecks = new ArrayList<ComplianceCheck>();
		
		op.execute(new Runnable()
		{
			@Override
			public void run(){	
				try {						
					allChecks.addAll(MetaDataServerInterfaceFactory.getComplianceInterface().getComplianceChecks(dataStandard));	
					
				}catch (ComplianceException e) {
					Workspace.getDefaultLogger().debug(e.getMessage());
					JOptionPane.showMessageDialog(Workspace.getWorkspace(), e.getLocalizedMessage(), 
							"Error retrieving Compliance Checks for Standard", JOptionPane.INFORMATION_MESSAGE);						
				}
			}
		});
		
		return allChecks;
	}
}
