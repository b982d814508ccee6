/*
 * Shows compliance checks in a Swing table with a right-click menu of five actions: customize,
 * edit, make active, make draft and delete. Each action first calls the compliance server
 * interface for the table's data standard. It changes the table model and its check objects only
 * after that call returns without a ComplianceException. A failure is logged at debug level and
 * shown in a message dialog. After each successful change, every registered table action listener
 * is told, and populatePopup enables the menu items to fit the current selection just before the
 * menu opens.
 */
package com.ralnoro.ptc.cdi.admin.checks.ui;

import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.compliance.ComplianceCheckUtils;
import com.ralnoro.ptc.cdi.compliance.ComplianceException;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.plugin.transformations.compliance.common.ComplianceChecksTable;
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
	private JDialog ownerDialog;
	private DataModelBasicInfo dataStandard;
	private ComplianceChecksAction deleteAction;
	/**
	 * Kept in registration order and allows duplicates, so a listener added twice is notified
	 * twice per action.
	 */
	private List<ComplianceTableActionListener> tableActionListeners;
	private ComplianceChecksAction editAction;
	private ComplianceChecksAction activeAction;
	private ComplianceChecksAction draftAction;
	private ComplianceChecksAction customizeAction;

	/**
	 * These getters return the same action instances that back the popup items, so invoking one
	 * from another control runs the same server call and table update.
	 */
	public ComplianceChecksAction getDeleteAction() {
		return deleteAction;
	}

	public ComplianceChecksAction getEditAction() {
		return editAction;
	}

	public ComplianceChecksAction getActiveAction() {
		return activeAction;
	}

	public ComplianceChecksAction getDraftAction() {
		return draftAction;
	}

	public ComplianceChecksAction getCustomizeAction() {
		return customizeAction;
	}

	/**
	 * The listener list is created before initPopupMenu runs, so it exists before any action can
	 * fire. The actions read ownerDialog and dataStandard only when invoked.
	 */
	public ManageComplianceChecksTable(JDialog ownerDialog,
			List<ComplianceCheck> checksToShow,
			DataModelBasicInfo dataStandard,
			boolean showDetails) {
		super(new ManageComplianceChecksTableModel(checksToShow, showDetails));

		this.ownerDialog = ownerDialog;
		this.dataStandard = dataStandard;
		this.tableActionListeners = new ArrayList<ComplianceTableActionListener>();

		initPopupMenu();
	}

	/**
	 * Opens the wizard with the first selected check and every check in the model. The check it
	 * produces is added on the server and then inserted below the selected row.
	 */
	private class CustomizeAction implements ComplianceChecksAction {
		public String getLabel() {
			return "Customize...";
		}

		public void actionPerformed(ActionEvent e) {
			ComplianceCheck selectedCheck = getSelectedComplianceCheck();

			CustomizeComplianceCheckWizard customizeWizard = new CustomizeComplianceCheckWizard(
					ownerDialog, selectedCheck,
					((ManageComplianceChecksTableModel) getModel())
							.getComplianceChecks(), dataStandard);
			customizeWizard.show();
			// A canceled wizard leaves both the server and the table untouched.
			if (!customizeWizard.isCanceled()) {
				ComplianceCheck newCheck = customizeWizard
						.getNewComplianceCheck();
				try {
					MetaDataServerInterfaceFactory.getComplianceInterface()
							.addComplianceCheck(newCheck, dataStandard);
					// Reached only if the server add did not throw, so a failed add never shows a
					// row that the server lacks.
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

	private class DraftAction implements ComplianceChecksAction {
		public String getLabel() {
			return "Make Draft";
		}

		public void actionPerformed(ActionEvent e) {
			List<ComplianceCheck> selectedChecks = getSelectedChecks();
			// The server status is 0 for draft. The local draft flags and row repaints below run
			// only when this call succeeds.
			try {
				MetaDataServerInterfaceFactory.getComplianceInterface()
						.setCheckStatus(selectedChecks, ManageComplianceChecksTable.this.dataStandard,
								0);
			} catch (ComplianceException ce) {
				Workspace.getDefaultLogger().debug(ce.getMessage());
				JOptionPane.showMessageDialog(Workspace.getWorkspace(), ce
						.getLocalizedMessage(),
						"Error Setting Check Status",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			for (ComplianceCheck check : selectedChecks) {
				check.setDraft(true);
			}

			// Each selected row is repainted on its own so the changed draft flag shows without
			// rebuilding the whole table.
			int[] selectedRows = getSelectedRows();
			for (int i = 0; i < selectedRows.length; i++) {
				((ManageComplianceChecksTableModel) getModel())
						.fireTableRowsUpdated(selectedRows[i],
								selectedRows[i]);
			}
			fireTableActionPerformed();
		}

		public char getMnemonic() {
			return 'r';
		}
	}

	private class ActiveAction implements ComplianceChecksAction {
		public String getLabel() {
			return "Make Active";
		}

		public void actionPerformed(ActionEvent e) {
			List<ComplianceCheck> selectedChecks = getSelectedChecks();
			// The server status is 1 for active. As with DraftAction, the local flags are flipped
			// only if the server call succeeds.
			try {
				MetaDataServerInterfaceFactory.getComplianceInterface()
						.setCheckStatus(selectedChecks, ManageComplianceChecksTable.this.dataStandard,
								1);
			} catch (ComplianceException ce) {
				Workspace.getDefaultLogger().debug(ce.getMessage());
				JOptionPane.showMessageDialog(Workspace.getWorkspace(), ce
						.getLocalizedMessage(),
						"Error Setting Check Status",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			for (ComplianceCheck check : selectedChecks) {
				check.setDraft(false);
			}

			// Same row-by-row repaint as in DraftAction, run after the flags have been cleared.
			int[] selectedRows = getSelectedRows();
			for (int i = 0; i < selectedRows.length; i++) {
				((ManageComplianceChecksTableModel) getModel())
						.fireTableRowsUpdated(selectedRows[i],
								selectedRows[i]);
			}
			fireTableActionPerformed();
		}

		public char getMnemonic() {
			return 'A';
		}

	}

	/**
	 * Same wizard as CustomizeAction but with an extra false argument and its own title. The
	 * result is written into the existing check rather than added as a new one.
	 */
	private class EditAction implements ComplianceChecksAction {
		public String getLabel() {
			return "Edit...";
		}

		public void actionPerformed(ActionEvent e) {
			ComplianceCheck selectedCheck = getSelectedComplianceCheck();

			CustomizeComplianceCheckWizard customizeWizard = new CustomizeComplianceCheckWizard(
					ownerDialog, selectedCheck,
					((ManageComplianceChecksTableModel) getModel())
							.getComplianceChecks(), dataStandard, false);
			customizeWizard.setTitle("Edit Compliance Check");
			customizeWizard.show();
			if (!customizeWizard.isCanceled()) {
				ComplianceCheck newCheck = customizeWizard
						.getNewComplianceCheck();
				// The server is updated from a copy holding the edit; the existing check object in
				// the table takes the edit only when the update succeeded.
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
				// The table's own object takes the edit only now, after the server accepted the
				// clone.
				selectedCheck.copyData(newCheck);

				// Only one row is repainted because the edit applies to the first selected check
				// alone.
				int selectedRow = getSelectedRow();
				((ManageComplianceChecksTableModel) getModel())
						.fireTableRowsUpdated(selectedRow,
								selectedRow);
				fireTableActionPerformed();
			}
		}

		public char getMnemonic() {
			return 'E';
		}
	}

	private class DeleteAction implements ComplianceChecksAction {
		public String getLabel() {
			return "Delete";
		}

		public void actionPerformed(ActionEvent e) {
			final List<ComplianceCheck> selectedChecks = getSelectedChecks();
			// With three rows selected, isPlural is true and the prompt reads "compliance checks".
			final boolean isPlural = getSelectedChecks().size() > 1;
			int confirm = JOptionPane.showConfirmDialog(
					ownerDialog,
					"The selected compliance check" + (isPlural ? "s" : "")
					+ " will be permanently deleted. Proceed?",
					"Confirm Delete", JOptionPane.YES_NO_OPTION);
			if (confirm == JOptionPane.YES_OPTION) {
				OpRequestUI op = new OpRequestUI(ownerDialog);
				op.setTitle("Deleting");
				op.setMessage("Deleting the selected checks...");
				// The one-element array lets the anonymous Runnable report success, since a local
				// captured by it must be final.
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
									"Error deleting Compliance Check"
											+ (isPlural ? "s" : ""),
									JOptionPane.INFORMATION_MESSAGE);
						}
					}
				});

				// Rows are read after the server delete returns; a failed delete (its error shown)
				// leaves them, as the server still holds their checks.
				if (!deleted[0]) {
					return;
				}
				// JTable returns the selected rows in ascending order, so removing from the last
				// index backwards keeps the earlier indices valid. For rows {1, 3}, row 3 goes
				// first and then row 1. Going forward would shift old row 3 to index 2 and remove
				// the wrong row.
				int[] selectedRows = getSelectedRows();
				// Delete in reverse order (bottom to top)
				for (int i = selectedRows.length - 1; i >= 0; i--) {
					((ManageComplianceChecksTableModel) getModel())
							.removeCheck(selectedRows[i]);
				}
				((ManageComplianceChecksTableModel) getModel())
						.fireTableDataChanged();
				// Listeners run only after the rows are removed and the data-changed event is
				// fired.
				fireTableActionPerformed();
			}
		}

		public char getMnemonic() {
			return 'D';
		}
	}

	/**
	 * For each action, the menu item copies its label and mnemonic and registers the action as its
	 * listener. The items are added in the order customize, edit, active, draft, delete, which
	 * differs from the order they are built in. One PopupListener on the table opens the menu.
	 */
	protected void initPopupMenu() {
		this.popupMenu = new JPopupMenu();

		// Customize
		this.customizeAction = new CustomizeAction();
		this.customizeMenuItem = new JMenuItem(customizeAction.getLabel());
		Icon custIcon = WsAbstractIconFactory.getInstance().getIconForAction(
				"Common:Copy");
		customizeMenuItem.setIcon(custIcon);
		customizeMenuItem.setMnemonic(customizeAction.getMnemonic());
		customizeMenuItem.addActionListener(customizeAction);

		// Draft
		this.draftAction = new DraftAction();
		this.draftMenuItem = new JMenuItem(draftAction.getLabel());
		Icon draftIcon = WsAbstractIconFactory.getInstance().getIconForAction(
				"Common:Stop");
		draftMenuItem.setIcon(draftIcon);
		draftMenuItem.setMnemonic(draftAction.getMnemonic());
		draftMenuItem.addActionListener(draftAction);

		// Active
		this.activeAction = new ActiveAction();
		this.activeMenuItem = new JMenuItem(activeAction.getLabel());
		Icon activeIcon = WsAbstractIconFactory.getInstance().getIconForAction(
				"Common:Restore");
		activeMenuItem.setIcon(activeIcon);
		activeMenuItem.setMnemonic(activeAction.getMnemonic());
		activeMenuItem.addActionListener(activeAction);

		// Edit
		this.editAction = new EditAction();
		this.editMenuItem = new JMenuItem(editAction.getLabel());
		Icon editIcon = WsAbstractIconFactory.getInstance().getIconForAction(
				"Common:Edit");
		editMenuItem.setIcon(editIcon);
		editMenuItem.setMnemonic(editAction.getMnemonic());
		editMenuItem.addActionListener(editAction);

		// Delete
		this.deleteAction = new DeleteAction();
		this.deleteMenuItem = new JMenuItem(deleteAction.getLabel());
		Icon deleteIcon = WsAbstractIconFactory.getInstance()
				.getIconForAction("Common:Delete");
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
	 * The new row goes just below the current selection. With row 4 selected it lands at row 5,
	 * and with no selection getSelectedRow gives -1, so it lands at row 0. Scrolling and selecting
	 * are deferred with invokeLater so they run after the insert has been processed and the cell
	 * rectangle covers the new row.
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
	 * Returns the first element of getSelectedChecks, or null when nothing is selected.
	 */
	protected ComplianceCheck getSelectedComplianceCheck() {
		List<ComplianceCheck> selectList = getSelectedChecks();
		if (selectList.size() == 0)
			return null;
		return selectList.get(0);
	}

	/**
	 * Both press and release are checked because Swing reports the popup trigger on press on some
	 * platforms and on release on others.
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
				// A right-click with nothing selected selects the row under the pointer so the
				// actions have a target. An existing selection is kept even if the click lands on
				// another row.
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
	 * All items are disabled first, so no state carries over from the last time the menu opened.
	 * Customize needs exactly one selected row, and Edit also needs that check to be a draft. Make
	 * Active needs any draft among the selection and Make Draft needs any active check. Delete is
	 * always enabled. For example, one draft and one active check selected enables Active, Draft
	 * and Delete but not Customize or Edit.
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
			if (selectedCheck.isDraft())
				editMenuItem.setEnabled(true);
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
		// ArrayList.remove drops only the first equal entry, so a listener added twice needs two
		// removals.
		tableActionListeners.remove(listener);
	}

	/**
	 * Listeners are called one after another, in registration order, on the calling thread. A
	 * listener that adds or removes listeners during this loop makes the ArrayList iterator throw
	 * ConcurrentModificationException.
	 */
	protected void fireTableActionPerformed() {
		for (ComplianceTableActionListener l : tableActionListeners) {
			l.complianceTableActionPerformed();
		}
	}

	/**
	 * The callback carries no arguments, so a listener must read the table or its model itself to
	 * see what changed.
	 */
	interface ComplianceTableActionListener {
		public void complianceTableActionPerformed();
	}
	
	/**
	 * The label and mnemonic are copied onto the popup menu item, and actionPerformed from
	 * ActionListener does the work when the item is chosen.
	 */
	public interface ComplianceChecksAction extends ActionListener {
		public String getLabel();

		public char getMnemonic();
	}
}
