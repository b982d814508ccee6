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
 * Class encapsulating the action management of Compliance Checks.
 *
 *
 */

public class ManageComplianceChecksAction
{

	private DataModelBasicInfo dataStandard;

	/**
	 * Constructor for the ManageComplianceChecksAction
	 *
	 * @param dataStandardInfo
	 *            the standard whose compliance checks we want to manage
	 */
	public ManageComplianceChecksAction(DataModelBasicInfo dataStandardInfo)
	{
		this.dataStandard = dataStandardInfo;
	}

	/**
	 * Methods used to handle the management of compliance checks.
	 */
	public void manageChecks()
	{
		List<ComplianceCheck> checks = getComplianceChecks();
		// An empty list also results when retrieval failed, so after the error dialog the user
		// sees the no-checks message as well.
		if (checks.size() == 0)
			JOptionPane.showMessageDialog(Workspace.getWorkspace(),
					"No compliance checks exist for " + "data standard '" + dataStandard.getModelName() + "'",
					"No compliance checks", JOptionPane.INFORMATION_MESSAGE);
		else
		{
			ManageComplianceChecksDialog manageDialog = new ManageComplianceChecksDialog(Workspace.getWorkspace(),
					checks, dataStandard);
			manageDialog.setModal(true);
			manageDialog.setVisible(true);
		}
	}

	/**
	 * Method to get all the compliance checks for the standard. This returns the
	 * full check metadata for displaying in an Edit or Customization dialog.
	 *
	 * @return List of ComplianceCheck objects representing all checks that apply to
	 *         the standard.
	 */
	protected List<ComplianceCheck> getComplianceChecks()
	{
		OpRequestUI op = new OpRequestUI();
		op.setTitle("Retrieving Compliance Checks");
		op.setMessage("Retrieving Compliance Checks for Data Standard '" + dataStandard.getModelName() + "'");
		final List<ComplianceCheck> allChecks = new ArrayList<ComplianceCheck>();
		op.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Results are gathered into a final list created outside the runnable, because
					// the anonymous class cannot reassign a local variable.
					allChecks.addAll(
							MetaDataServerInterfaceFactory.getComplianceInterface().getComplianceChecks(dataStandard));
				}
				catch (ComplianceException e)
				{
					Workspace.getDefaultLogger().debug(e.getMessage());
					JOptionPane.showMessageDialog(Workspace.getWorkspace(), e.getLocalizedMessage(),
							"Error retrieving Compliance Checks for Standard", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		return allChecks;
	}

}
