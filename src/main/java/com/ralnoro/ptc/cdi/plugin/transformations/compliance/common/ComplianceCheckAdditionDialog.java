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

public class ComplianceCheckAdditionDialog extends CDIStandardDialog {
	
	private static final long serialVersionUID = 5206875573304799424L;
	
	private List<ComplianceCheck> checksToAdd;
	
	private ComplianceCheckAdditionPanel additionPanel;

	public ComplianceCheckAdditionDialog(JDialog parentDialog, List<ComplianceCheck> allChecks, List<ComplianceCheck> alreadySelectedChecks, boolean showDetails) {
		super(parentDialog, "Add Compliance Check(s)");
		additionPanel = new ComplianceCheckAdditionPanel(allChecks, alreadySelectedChecks, showDetails);
		add(additionPanel);
		checksToAdd = new ArrayList<ComplianceCheck>();
		// The apply button is only enabled while rows are selected
		additionPanel.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Apply stays enabled only while at least one row is selected. This pairs with
				// updateButtonsPanel, which starts it disabled.
				ComplianceCheckAdditionDialog.this.getApplyButton().setEnabled(ComplianceCheckAdditionDialog.this.additionPanel.getTable().getSelectedRowCount() != 0);
			}
		});
		// Make sure the initial selection is nothing
		additionPanel.getTable().clearSelection();
		setResizable(true);
	}
	
	/**
	 * Called when the apply button is clicked
	 * @return whether the apply worked successfully
	 */
	@Override
	protected boolean onApply() {
		// Apply keeps the dialog open. Added checks pile up in checksToAdd and their rows are
		// removed, so they cannot be added twice.
		List<ComplianceCheck> addedChecks = additionPanel.getAddedChecks();
		checksToAdd.addAll(addedChecks);
		
		// getAddedChecks maps selected row indexes into the panel's list, so it must be read
		// before the rows are removed.
		additionPanel.removeSelectedChecks();
		showAdditionConfirm(addedChecks.size());
		additionPanel.clearTableSelection();
		
		return super.onApply();
	}

	/**
	 * Called when the ok button is clicked
	 * @return whether the ok worked successfully
	 */
	@Override
	protected boolean onOK() {
		// OK adds the current selection without removing rows, because the dialog then closes.
		// With nothing selected, the confirm message still says one check was added.
		List<ComplianceCheck> addedChecks = additionPanel.getAddedChecks();
		checksToAdd.addAll(addedChecks);
		showAdditionConfirm(addedChecks.size());
		return super.onOK();
	}
	
	/**
	 * Obtains the checks that the user chose to add
	 * @return the checks that the user selected
	 */
	public List<ComplianceCheck> getChecksToAdd() {
		return checksToAdd;
	}
	
	/**
	 * Indicates that the apply button should always be visible/available
	 * 
	 * @return whether the apply button is visible
	 */
	@Override
	public boolean isApplyButtonVisible() {
		return true;
	}

	/**
	 * Shows a message confirming that the selected checks were added
	 * @param numChecksAdded the number of checks added, to be reflected in the message
	 */
	protected void showAdditionConfirm(int numChecksAdded) {
		// Both zero and one use the singular wording. For example, 3 gives "The 3 selected checks
		// have been added."
		String message = "The selected check has been added.";
		
		if (numChecksAdded > 1) {
			message = "The " + numChecksAdded + " selected checks have been added.";
		}
		
		JOptionPane.showMessageDialog(this, message, "Checks Were Added", JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Changes the text on the apply button to 'Add Selected' and on the cancel button to 'Close'. Disables the apply button before the first selection was made.
	 */
	@Override
	protected void updateButtonsPanel() {
		// The button panel is rebuilt so that it holds only Apply and Cancel. OK is left out of
		// the panel but is still set as the default button when the dialog is editable.
		m_pnlButtons.removeAll();
		m_pnlButtons.setLayout(new WsButtonsLayout());
		m_pnlButtons.add(m_btnApply);
		
		m_btnApply.setText("Add Selected");
		m_btnApply.setMnemonic('A');
		
		m_pnlButtons.add(m_btnCancel);
		
		m_btnCancel.setText("Close");
		m_btnCancel.setMnemonic('C');
		
		if (isEditable())
			((WARootPane) getRootPane()).setRealDefaultButton(m_btnOk);
		
		getApplyButton().setEnabled(false);
	}
	
	protected boolean getShowsDetails() {
		return additionPanel.getShowsDetails();
	}
	
}
