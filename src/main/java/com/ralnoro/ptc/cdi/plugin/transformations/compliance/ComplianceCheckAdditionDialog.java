package com.ralnoro.ptc.cdi.plugin.transformations.compliance;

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
 * Dialog for adding compliance checks to the selection of checks for the
 * Compliance Check.
 */
public class ComplianceCheckAdditionDialog extends CDIStandardDialog {
	
	// For this dialog, show a "Add Selected" button (rather than OK button)
	// that keeps track of the chosen checks and keeps the dialog open so that
	// further actions can be done.
	
	/** Serial version UID. */
	private static final long serialVersionUID = 5206875573304799424L;
	
	/** Checks chosen to be added to the selection. */
	private List<ComplianceCheck> checksToAdd;
	
	/** UI panel for this dialog. */
	private ComplianceCheckAdditionPanel additionPanel;
	
	/**
	 * Constructor.
	 * @param parentDialog Dialog that is creating this dialog.
	 * @param allChecks All compliance checks available to be added.
	 * @param alreadySelectedChecks Checks that are selected so far (any
	 *       selected checks here will be excluded from the checks that are
	 *       shown on the available checks list).
	 * @param showDetails Specifies if table should initially show details or
	 *       basic info only.
	 */
	public ComplianceCheckAdditionDialog(
			JDialog parentDialog,
			List<ComplianceCheck> allChecks,
			List<ComplianceCheck> alreadySelectedChecks,
			boolean showDetails) {
		// Uses the Apply button as a non-closing "Add Selected" button; chosen checks pile up in
		// checksToAdd until the dialog closes.
		super(parentDialog, "Add Compliance Check(s)");
		
		// Create the addition panel.
		additionPanel = new ComplianceCheckAdditionPanel(
				allChecks, alreadySelectedChecks, showDetails);
		add(additionPanel);
		
		// Initialize other elements.
		checksToAdd = new ArrayList<ComplianceCheck>();
		
		// Listen to the selections in the table and enable/disable the "Add"
		// button based on whether any rows are selected in the table.
		additionPanel.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Keeps "Add Selected" enabled only while at least one row is selected.
				getApplyButton().setEnabled(
						additionPanel.getTable().getSelectedRowCount() != 0);
			}
		});
		// Clearing after the listener is attached fires it, so the Add button starts disabled.
		additionPanel.getTable().clearSelection();  // re-clear selection from before
		
		// Resizable.
		setResizable(true);
	}
	
	/**
	 * Add any checks that are currently selected in the table.  This doesn't
	 * change the domain model (so the dialog can be canceled).  Keeps the
	 * dialog open for further actions.
	 */
	@Override
	protected boolean onApply() {
		// Add the checks that are currently selected.
		List<ComplianceCheck> addedChecks = additionPanel.getAddedChecks();
		// Must be read before removeSelectedChecks, because row indices map into the available
		// list as it stands now.
		checksToAdd.addAll(addedChecks);
		
		// Remove checks from available-to-add list, so they won't be shown
		// anymore.
		additionPanel.removeSelectedChecks();
		
		// Show confirm message.
		showAdditionConfirm(addedChecks.size());
		
		// Clear table selection just to get rid of all the checkmarks that
		// look like they're still selected.  (But don't clear the checksToAdd
		// list.  That will be used at the end to add the checks to the domain
		// model.)
		additionPanel.clearTableSelection();
		
		// Returns the parent result so the dialog stays open for more additions.
		return super.onApply();
	}
	
	/**
	 * Add all remaining selected checks (that haven't been added through the
	 * Add button).
	 */
	@Override
	protected boolean onOK() {
	    // Add the checks that are currently selected that still remain in the
	    // usable list (not removed through the "Add" button).
        List<ComplianceCheck> addedChecks = additionPanel.getAddedChecks();
        // Rows still selected at OK are added too; rows already added were removed from the table,
        // so none is counted twice.
        checksToAdd.addAll(addedChecks);
        
	    // Show confirm message.
	    showAdditionConfirm(addedChecks.size());
		
		return super.onOK();
	}
	
	/**
	 * Callers read this after the dialog closes; it holds the checks from all Add rounds plus the
	 * final OK, in that order.
	 */
	public List<ComplianceCheck> getChecksToAdd() {
		return checksToAdd;
	}
	
	/**
	 * Apply button should be visible.
	 */
	@Override
	public boolean isApplyButtonVisible() {
		return true;
	}
	
	/**
	 * Show confirm dialog about additions.
	 * @param numChecksAdded Number of checks added this round.
	 */
	protected void showAdditionConfirm(int numChecksAdded) {
		String message = "The selected check has been added.";
		// Singular text is used for zero and one; only counts above one get the plural form.
		if (numChecksAdded > 1)
			message = "The " + numChecksAdded
					+ " selected checks have been added.";
		JOptionPane.showMessageDialog(
				this,
				message,
				"Checks Were Added",
				JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Update the UI buttons to have just "Add" and "Close" buttons and not
	 * "OK" and "Cancel".  Also disable the "Add" button until there is a
	 * selection (since there is no selection by default).
	 */
	@Override
	protected void updateButtonsPanel() {
        // Remove all of the default buttons from the panel.  We will be
        // adding the buttons back in the proper order.
        m_pnlButtons.removeAll();
        m_pnlButtons.setLayout(new WsButtonsLayout());
        
        // Add apply button (set to "Add Selected").
        m_pnlButtons.add(m_btnApply);
        m_btnApply.setText("Add Selected");
        m_btnApply.setMnemonic('A');
        
        // Add cancel button (set to "Close").
        m_pnlButtons.add(m_btnCancel);
        m_btnCancel.setText("Close");
        m_btnCancel.setMnemonic('C');
        
        // The default button stays OK, though OK was removed from the panel.
        if (isEditable()) {
            ((WARootPane) getRootPane()).setRealDefaultButton(m_btnOk);
        }
        
        // Disable "Add" button by default since there is no selection.
        getApplyButton().setEnabled(false);
	}
	
	/**
	 * Get if the addition panel is showing details or not.
	 * @return Flag to state if the addition panel is showing details or not.
	 */
	protected boolean getShowsDetails() {
	    return additionPanel.getShowsDetails();
	}
}
