package com.ralnoro.ptc.cdi.plugin.transformations.compliance.common;

import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.ui.util.CDIStandardDialog;
import com.ralnoro.workspace.WARootPane;
import com.ralnoro.workspace.WsButtonsLayout;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A dialog for adding compliance checks to the selection.
 * 
 */
public class ComplianceCheckAdditionDialog extends CDIStandardDialog {

	private static final long serialVersionUID = 5206875573304799424L;

	private List<ComplianceCheck> checksToAdd;
	private ComplianceCheckAdditionPanel additionPanel;

	/**
	 * C'tor.
	 * 
	 * @param parentDialog
	 *            Parent dialog of the addition dialog
	 * @param allChecks
	 *            All possible compliance checks to be put in the "left column".
	 *            Remove those checks in 'alreadySelectedChecks' from this list to make
	 *            the "left column".
	 * @param alreadySelectedChecks
	 *            The specified checks to be excluded from the "left column"
	 * @param showDetails
	 *            Whether the table initially shows details
	 */
	public ComplianceCheckAdditionDialog(JDialog parentDialog, List<ComplianceCheck> allChecks, List<ComplianceCheck> alreadySelectedChecks,
			boolean showDetails) {
		// The dialog builds its panel first, so the selection listener below can refer to the
		// table.
		super(parentDialog, "Add Compliance Check(s)");

		additionPanel = new ComplianceCheckAdditionPanel(allChecks, alreadySelectedChecks, showDetails);
		add(additionPanel);

		checksToAdd = new ArrayList<ComplianceCheck>();

		// Apply is enabled only while at least one row is selected.
		additionPanel.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				getApplyButton().setEnabled(additionPanel.getTable().getSelectedRowCount() != 0);
			}
		});

		// Starts with nothing selected, which leaves Apply disabled.
		additionPanel.getTable().clearSelection();
		setResizable(true);
	}
	
	/**
	 * Invoked when the "Apply" button is clicked. This method will display a
	 * check added confirmation message.
	 * 
	 * @return the result of the superclass handling
	 */
	@Override
	protected boolean onApply() {
		// Selected checks are collected before the rows are removed; removing first would read the
		// wrong rows.
		List<ComplianceCheck> addedChecks = additionPanel.getAddedChecks();
		checksToAdd.addAll(addedChecks);
		
		// Added rows are taken out of the table so the same check cannot be added twice across
		// several Apply clicks.
		additionPanel.removeSelectedChecks();
		showAdditionConfirm(addedChecks.size());
		
		additionPanel.clearTableSelection();
		
		return super.onApply();
	}
	
	@Override
	protected boolean onOK() {
		// Unlike Apply, OK does not remove rows because the dialog closes; checks already added by
		// Apply stay in checksToAdd.
		List<ComplianceCheck> addedChecks = additionPanel.getAddedChecks();
		checksToAdd.addAll(addedChecks);
		
		showAdditionConfirm(addedChecks.size());
		
		return super.onOK();
	}

	public List<ComplianceCheck> getChecksToAdd() {
		return checksToAdd;
	}

	@Override
	public boolean isApplyButtonVisible() {
		return true;
	}

	/**
	 * Shows the singular message for 0 or 1; for 3 checks the text reads "The 3 selected checks
	 * have been added."
	 */
	protected void showAdditionConfirm(int numChecksAdded) {
		String message = "The selected check has been added.";
				
		if (numChecksAdded > 1) {
			message = "The " + numChecksAdded + " selected checks have been added.";
		}
		
		JOptionPane.showMessageDialog(this,
				message,	
				"Checks Were Added",
				JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Only Apply and Cancel are placed, relabeled "Add Selected" and "Close"; OK is not added to
	 * the panel.
	 */
	@Override
	protected void updateButtonsPanel() {
		// Clear buttons panel
		m_pnlButtons.removeAll();

		// Set the buttons panel layout
		m_pnlButtons.setLayout(new WsButtonsLayout());

		// Set up and add the Apply button
		m_pnlButtons.add(m_btnApply);
		m_btnApply.setText("Add Selected");
		m_btnApply.setMnemonic('A');

		// Set up and add the Cancel button
		m_pnlButtons.add(m_btnCancel);
		m_btnCancel.setText("Close");
		m_btnCancel.setMnemonic('C');

		// Set up the default button
		if (isEditable())
			((WARootPane) this.getRootPane()).setRealDefaultButton(m_btnOk);
		
		// Disabled until a row is selected; the selection listener re-enables it.
		getApplyButton().setEnabled(false);
	}

	protected boolean getShowsDetails() {
		return additionPanel.getShowsDetails();
	}
}
