/*
 * A compliance-check table whose right-click menu can customize, edit, activate, draft or delete
 * checks. Each action reads the current selection and calls the server compliance interface with
 * the data standard given at construction. Only when that call raises no ComplianceException does
 * it change the model rows and call fireTableActionPerformed, which notifies the registered
 * listeners. Before each popup is shown, populatePopup enables the menu items that fit the
 * selection. The constructor builds the menu and its mouse listener, so the actions and getters
 * are ready as soon as the table exists.
 */
package com.ralnoro.ptc.cdi.admin.checks.ui;

import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.compliance.ComplianceCheckUtils;
import com.ralnoro.ptc.cdi.compliance.ComplianceException;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.plugin.transformations.compliance.ComplianceChecksTable;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractIconFactory;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ManageComplianceChecksTable extends ComplianceChecksTable {

	private JPopupMenu popupMenu;
	private JMenuItem customizeMenuItem;
	private JMenuItem draftMenuItem;
	private JMenuItem activeMenuItem;
	private JMenuItem editMenuItem;
	private JMenuItem deleteMenuItem;
	/**
	 * Parent window for the wizards, the delete confirmation and the delete progress request.
	 */
	private JDialog ownerDialog;
	/**
	 * Data standard passed to every server call and wizard, so all changes apply to this one
	 * standard.
	 */
	private DataModelBasicInfo dataStandard;
	private ComplianceChecksAction deleteAction;

	public ComplianceChecksAction getDeleteAction() {
		return deleteAction;
	}

	private ComplianceChecksAction editAction;

	public ComplianceChecksAction getEditAction() {
		return editAction;
	}

	private ComplianceChecksAction activeAction;

	public ComplianceChecksAction getActiveAction() {
		return activeAction;
	}

	private ComplianceChecksAction draftAction;

	public ComplianceChecksAction getDraftAction() {
		return draftAction;
	}

	private ComplianceChecksAction customizeAction;

	public ComplianceChecksAction getCustomizeAction() {
		return customizeAction;
	}

	/**
	 * Listeners told after an action has changed the server and the table; a cancelled or failed
	 * action does not notify them.
	 */
	private List<ComplianceTableActionListener> tableActionListeners;

	/**
	 * The model is built from the given checks; showDetails picks between the two-column and
	 * nine-column layouts.
	 */
	public ManageComplianceChecksTable(JDialog ownerDialog,
			List<ComplianceCheck> checksToShow,
			DataModelBasicInfo dataStandard, boolean showDetails) {
		super(new ManageComplianceChecksTableModel(checksToShow, showDetails));
		this.ownerDialog = ownerDialog;
		this.dataStandard = dataStandard;
		this.tableActionListeners = new ArrayList<ComplianceTableActionListener>();

		initPopupMenu();

	}

	/**
	 * Derives a new check from the single selected check through the wizard, stores it on the
	 * server, then inserts it just below the selection. The menu item is enabled only when exactly
	 * one row is selected.
	 */
	private class CustomizeAction implements ComplianceChecksAction {

		public String getLabel() {
			return "Customize...";
		}

		public void actionPerformed(ActionEvent e) {

			ComplianceCheck selectedCheck = getSelectedComplianceCheck();

			// The wizard receives the full list of checks in the model along with the selected
			// one.
			CustomizeComplianceCheckWizard customizeWizard = new CustomizeComplianceCheckWizard(
					ownerDialog,
					selectedCheck,
					((ManageComplianceChecksTableModel) getModel())
							.getComplianceChecks(), dataStandard);
			customizeWizard.show();

			// A cancelled wizard leaves the server and the table unchanged.
			if (!customizeWizard.isCanceled()) {
				ComplianceCheck newCheck = customizeWizard
						.getNewComplianceCheck();

				try {
					MetaDataServerInterfaceFactory.getComplianceInterface()
							.addComplianceCheck(newCheck, dataStandard);
					// The server add must succeed before the row is inserted, so a failed add
					// never shows a check the server lacks.
					addCheck(newCheck);
					fireTableActionPerformed();

				} catch (ComplianceException ce) {
					Workspace.getDefaultLogger().debug(ce.getMessage());
					JOptionPane.showMessageDialog(Workspace.getWorkspace(), ce
							.getLocalizedMessage(),
							"Error creating Compliance Check",
							JOptionPane.INFORMATION_MESSAGE);
				}
			}

		}

		public char getMnemonic() {
			return 'C';
		}
	}

	/**
	 * Sets every selected check to draft status in one server call; enabled only when the
	 * selection holds at least one active check.
	 */
	private class DraftAction implements ComplianceChecksAction {

		public String getLabel() {
			return "Make Draft";
		}

		public void actionPerformed(ActionEvent e) {
			List<ComplianceCheck> selectedChecks = getSelectedChecks();

			try {
				MetaDataServerInterfaceFactory.getComplianceInterface()
						.setCheckStatus(selectedChecks, dataStandard, ComplianceCheckUtils.CHECK_STATUS_SAS_DRAFT);

			} catch (ComplianceException ce) {
				Workspace.getDefaultLogger().debug(ce.getMessage());
				JOptionPane.showMessageDialog(Workspace.getWorkspace(), ce
						.getLocalizedMessage(), "Error Setting Check Status",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// The local flags and rows are updated only when the server call succeeded.
			for (ComplianceCheck selectedCheck : selectedChecks) {
				selectedCheck.setDraft(true);
			}

			// Each selected row is refreshed on its own so its Status column repaints as Draft.
			int[] selectedRows = getSelectedRows();
			for (int i = 0; i < selectedRows.length; i++) {
				((ManageComplianceChecksTableModel) getModel())
						.fireTableRowsUpdated(selectedRows[i], selectedRows[i]);

			}
			fireTableActionPerformed();
		}

		public char getMnemonic() {
			return 'r';
		}
	}

	/**
	 * Mirror of DraftAction: marks every selected check active on the server, then clears the
	 * local draft flags and repaints the rows.
	 */
	private class ActiveAction implements ComplianceChecksAction {

		public String getLabel() {
			return "Make Active";
		}

		public void actionPerformed(ActionEvent e) {
			List<ComplianceCheck> selectedChecks = getSelectedChecks();

			try {
				MetaDataServerInterfaceFactory.getComplianceInterface()
						.setCheckStatus(selectedChecks, dataStandard, ComplianceCheckUtils.CHECK_STATUS_SAS_ACTIVE);

			} catch (ComplianceException ce) {
				Workspace.getDefaultLogger().debug(ce.getMessage());
				JOptionPane.showMessageDialog(Workspace.getWorkspace(), ce
						.getLocalizedMessage(), "Error Setting Check Status",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			for (ComplianceCheck selectedCheck : selectedChecks) {
				selectedCheck.setDraft(false);
			}

			int[] selectedRows = getSelectedRows();
			for (int i = 0; i < selectedRows.length; i++) {
				((ManageComplianceChecksTableModel) getModel())
						.fireTableRowsUpdated(selectedRows[i], selectedRows[i]);

			}
			fireTableActionPerformed();
		}

		public char getMnemonic() {
			return 'A';
		}
	}

	/**
	 * Edits the single selected check in place through the wizard, opened with a trailing false
	 * argument and an edit title. The menu enables it only when exactly one draft check is
	 * selected.
	 */
	private class EditAction implements ComplianceChecksAction {

		public String getLabel() {
			return "Edit...";
		}

		public void actionPerformed(ActionEvent e) {

			ComplianceCheck selectedCheck = getSelectedComplianceCheck();
			CustomizeComplianceCheckWizard customizeWizard = new CustomizeComplianceCheckWizard(
					ownerDialog,
					selectedCheck,
					((ManageComplianceChecksTableModel) getModel())
							.getComplianceChecks(), dataStandard, false);
			customizeWizard.setTitle("Edit Compliance Check");
			customizeWizard.show();
			if (!customizeWizard.isCanceled()) {
				ComplianceCheck newCheck = customizeWizard
						.getNewComplianceCheck();

				// The server is updated from a copy holding the edit; the object in the table takes
				// the edit only when the update succeeded.
				ComplianceCheck editedCheck = (ComplianceCheck) selectedCheck.clone();
				editedCheck.copyData(newCheck);

				try {
					MetaDataServerInterfaceFactory.getComplianceInterface()
							.updateComplianceCheck(editedCheck, dataStandard);

				} catch (ComplianceException ce) {
					Workspace.getDefaultLogger().debug(ce.getMessage());
					JOptionPane.showMessageDialog(Workspace.getWorkspace(), ce
							.getLocalizedMessage(),
							"Error Updating Compliance Check",
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				// The table's own object takes the edit only here, after the server update
				// succeeded.
				selectedCheck.copyData(newCheck);

				// Only the one selected row needs repainting, because edit works on a single
				// check.
				int selectedRow = getSelectedRow();
				((ManageComplianceChecksTableModel) getModel())
						.fireTableRowsUpdated(selectedRow, selectedRow);
				fireTableActionPerformed();

			}

		}

		public char getMnemonic() {
			return 'E';
		}
	}

	/**
	 * Asks for confirmation, deletes all selected checks on the server through a progress request,
	 * and removes their rows only if the delete succeeded.
	 */
	private class DeleteAction implements ComplianceChecksAction {

		public String getLabel() {
			return "Delete";
		}

		public void actionPerformed(ActionEvent e) {

			final List<ComplianceCheck> selectedChecks = getSelectedChecks();
			// isPlural adds a trailing "s" to both the confirmation text and the error title when
			// more than one check is selected.
			final boolean isPlural = getSelectedChecks().size() > 1;

			int confirm = JOptionPane
					.showConfirmDialog(
							ownerDialog,
							"The selected compliance check"
									+ (isPlural ? "s" : "")
									+ " will be permanently deleted. Proceed?",
							"Confirm Delete", JOptionPane.YES_NO_OPTION);

			if (confirm == JOptionPane.YES_OPTION) {

				OpRequestUI op = new OpRequestUI(ownerDialog);
				op.setTitle("Deleting");
				op.setMessage("Deleting the selected checks...");
				// A one-element array lets the anonymous Runnable, which can only capture final
				// locals, pass its success flag back to this method.
				final boolean[] deleted = new boolean[1];
				op.execute(new Runnable() {

					public void run() {
						try {

							MetaDataServerInterfaceFactory
									.getComplianceInterface()
									.deleteComplianceCheck(selectedChecks,
											dataStandard);
							deleted[0] = true;

						} catch (ComplianceException ce) {
							Workspace.getDefaultLogger().debug(ce.getMessage());
							JOptionPane.showMessageDialog(Workspace
									.getWorkspace(), ce.getLocalizedMessage(),
									"Error deleting Compliance Check" + 
											(isPlural ? "s" : ""),
									JOptionPane.INFORMATION_MESSAGE);
						}

					}
				});
				// A failed delete leaves the rows, as the server still holds their checks.
				if (!deleted[0]) {
					return;
				}

				int[] selectedRows = getSelectedRows();
				// Rows are removed from the highest index down so each removal leaves the
				// remaining indices valid. With rows 2 and 5 selected, removing 2 first would
				// shift row 5 to 4.
				for (int i = selectedRows.length - 1; i >= 0; i--) {
					((ManageComplianceChecksTableModel) getModel())
							.removeCheck(selectedRows[i]);
				}
				((ManageComplianceChecksTableModel) getModel())
						.fireTableDataChanged();
				fireTableActionPerformed();
			}

		}

		public char getMnemonic() {
			return 'D';
		}
	}

	/**
	 * Wires each action to a menu item with its label, mnemonic and an icon looked up by action
	 * key. Items appear in the order customize, edit, make active, make draft, delete. The popup
	 * listener is then attached to the table.
	 */
	protected void initPopupMenu() {
		popupMenu = new JPopupMenu();

		customizeAction = new CustomizeAction();
		customizeMenuItem = new JMenuItem(customizeAction.getLabel());
		Icon custIcon = WsAbstractIconFactory.getInstance().getIconForAction(
				"Common:Copy");
		customizeMenuItem.setIcon(custIcon);
		customizeMenuItem.setMnemonic(customizeAction.getMnemonic());
		customizeMenuItem.addActionListener(customizeAction);

		draftAction = new DraftAction();
		draftMenuItem = new JMenuItem(draftAction.getLabel());
		Icon draftIcon = WsAbstractIconFactory.getInstance().getIconForAction(
				"Common:Stop");
		draftMenuItem.setIcon(draftIcon);
		draftMenuItem.setMnemonic(draftAction.getMnemonic());
		draftMenuItem.addActionListener(draftAction);

		activeAction = new ActiveAction();
		activeMenuItem = new JMenuItem(activeAction.getLabel());
		Icon activeIcon = WsAbstractIconFactory.getInstance().getIconForAction(
				"Common:Restore");
		activeMenuItem.setIcon(activeIcon);
		activeMenuItem.setMnemonic(activeAction.getMnemonic());
		activeMenuItem.addActionListener(activeAction);

		editAction = new EditAction();
		editMenuItem = new JMenuItem(editAction.getLabel());
		Icon editIcon = WsAbstractIconFactory.getInstance().getIconForAction(
				"Common:Edit");
		editMenuItem.setIcon(editIcon);
		editMenuItem.setMnemonic(editAction.getMnemonic());
		editMenuItem.addActionListener(editAction);

		deleteAction = new DeleteAction();
		deleteMenuItem = new JMenuItem(deleteAction.getLabel());
		Icon deleteIcon = WsAbstractIconFactory.getInstance().getIconForAction(
				"Common:Delete");
		deleteMenuItem.setIcon(deleteIcon);
		deleteMenuItem.setMnemonic(deleteAction.getMnemonic());
		deleteMenuItem.addActionListener(deleteAction);

		popupMenu.add(customizeMenuItem);
		popupMenu.add(editMenuItem);
		popupMenu.add(activeMenuItem);
		popupMenu.add(draftMenuItem);
		popupMenu.add(deleteMenuItem);

		MouseListener popupListener = new PopupListener();
		addMouseListener(popupListener);

	}

	/**
	 * Inserts the check at the row after the current selection; with no selection getSelectedRow
	 * gives -1, so the check goes to row 0. Scrolling and selecting the new row is deferred with
	 * invokeLater, so it runs after the insert has been handled.
	 */
	protected void addCheck(ComplianceCheck check) {
		final int addedRowIndex = getSelectedRow() + 1;
		((ManageComplianceChecksTableModel) getModel()).addCheck(check,
				addedRowIndex);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Rectangle rect = getCellRect(addedRowIndex, 0, true);
				scrollRectToVisible(rect);
				getSelectionModel().setSelectionInterval(addedRowIndex,
						addedRowIndex);
			}
		});
	}

	/**
	 * Returns the first selected check, or null when nothing is selected.
	 */
	protected ComplianceCheck getSelectedComplianceCheck() {
		ComplianceCheck selectedCheck = null;
		List<ComplianceCheck> selectList = getSelectedChecks();
		if (selectList.size() == 0) {
			selectedCheck = null;
		} else {
			selectedCheck = selectList.get(0);
		}
		return selectedCheck;
	}

	/**
	 * Both press and release are checked because Swing reports the popup trigger on different
	 * mouse events on different platforms.
	 */
	private class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			showPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			showPopup(e);
		}

		private void showPopup(MouseEvent e) {

			if (e.isPopupTrigger()) {

				// When nothing is selected, the row under the pointer is selected so the menu has
				// a target.
				if (getSelectedRowCount() == 0) {
					int row = rowAtPoint(e.getPoint());
					getSelectionModel().setSelectionInterval(row, row);
				}

				populatePopup();
				if (popupMenu.getSubElements().length != 0) {
					popupMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			}

		}
	}

	/**
	 * All items are first disabled, then re-enabled by the current selection: customize needs
	 * exactly one row, edit needs that row to be a draft, make active needs any draft check, and
	 * make draft needs any active check. Delete is enabled for any selection.
	 */
	protected void populatePopup() {
		customizeMenuItem.setEnabled(false);
		editMenuItem.setEnabled(false);
		activeMenuItem.setEnabled(false);
		draftMenuItem.setEnabled(false);
		deleteMenuItem.setEnabled(false);

		if (getSelectedRowCount() == 1) {
			customizeMenuItem.setEnabled(true);
			ComplianceCheck selectedCheck = getSelectedComplianceCheck();
			if (selectedCheck.isDraft()) {
				editMenuItem.setEnabled(true);
			}

		}

		List<ComplianceCheck> selectedChecks = getSelectedChecks();
		if (ComplianceCheckUtils.containsDraftCheck(selectedChecks)) {
			activeMenuItem.setEnabled(true);
		}
		if (ComplianceCheckUtils.containsActiveCheck(selectedChecks)) {
			draftMenuItem.setEnabled(true);
		}
		deleteMenuItem.setEnabled(true);

	}

	public void addTableActionListener(ComplianceTableActionListener listener) {
		tableActionListeners.add(listener);
	}

	public void removeTableActionListener(
			ComplianceTableActionListener listener) {
		tableActionListeners.remove(listener);
	}

	/**
	 * Listeners are called in the order they were added, on the caller's thread.
	 */
	protected void fireTableActionPerformed() {
		for (ComplianceTableActionListener l : tableActionListeners) {
			l.complianceTableActionPerformed();
		}
	}

	interface ComplianceTableActionListener {
		void complianceTableActionPerformed();
	}

	/**
	 * An action listener that also supplies the label and mnemonic for its menu item.
	 */
	public interface ComplianceChecksAction extends ActionListener {
		String getLabel();

		char getMnemonic();
	}

}
