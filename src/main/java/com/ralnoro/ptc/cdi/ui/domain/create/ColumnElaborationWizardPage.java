/*
 * Shows a domain's columns in an editable table, with buttons to move one selected row up or down
 * and a button that opens a key-ordering dialog. addComponents builds the table first, then the
 * label and buttons that refer to it, and then wires the listeners. Row selection sets whether the
 * move buttons are enabled, and every table model change re-checks how many key columns exist.
 * setDomain and setDataModel pass straight to the table, so they work only after addComponents has
 * created it.
 */
package com.ralnoro.ptc.cdi.ui.domain.create;

import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainDefinition;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;
import com.ralnoro.ptc.cdi.ui.util.ColumnTable;
import com.ralnoro.ptc.cdi.ui.util.DomainColumnKeyOrderDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Wizard page allowing a user to adjust all details of the columns of a Domain.
 */
public class ColumnElaborationWizardPage extends CDIWizardPage {
	private static final int SPACER_ABOVE_TABLE = 3;
	private static final int SPACER_BELOW_TABLE = 6;

	private ColumnTable columnTable;
	private JButton upButton;
	private JButton downButton;
	private JButton orderKeysButton; 
	/**
	 * Passed to the ColumnTable constructor; the one-argument page constructor sets it to true.
	 */
	private boolean showSourceGroupColumn;


	public ColumnElaborationWizardPage(CDIWizard ownerWizard) {
		this(ownerWizard, true);
	}

	public ColumnElaborationWizardPage(CDIWizard ownerWizard, boolean showSourceGroupColumn) {
		super(ownerWizard);
		setDescription("Adjust details of your columns as needed by changing values directly in the table, and/or re-ordering the entries");
		this.showSourceGroupColumn = showSourceGroupColumn;
	}

	@Override
	public void addComponents() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		Box outmostBox = Box.createVerticalBox();

		Box tableBox = Box.createHorizontalBox();

		// Must exist before createLabelComponent runs, because that method attaches the label to
		// this table.
		columnTable = new ColumnTable(showSourceGroupColumn);
		// With auto-resize off the columns keep their widths, so the always-shown horizontal
		// scroll bar is what lets the user reach columns beyond the visible area.
		columnTable.setAutoResizeMode(ColumnTable.AUTO_RESIZE_OFF);
		// A standard JTable client property: an edit in progress ends when the table loses focus,
		// for example when a wizard button is clicked, instead of staying open in the cell.
		columnTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		JScrollPane scrollPane = new JScrollPane(columnTable);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		tableBox.add(scrollPane);

		Component labelBox = createLabelComponent();
		outmostBox.add(labelBox);
		outmostBox.add(Box.createVerticalStrut(SPACER_ABOVE_TABLE));
		outmostBox.add(tableBox);

		{
			// bottom of page
			Box bottomBox = Box.createHorizontalBox();

			Component upDownButtonBox = createUpDownButtonBox();
			// Assigns orderKeysButton, which updateOrderKeysButtonEnabledState below needs to be
			// non-null.
			JButton columnOrderButton = createColumnOrderButton();

			bottomBox.add(upDownButtonBox);
			bottomBox.add(Box.createHorizontalGlue());
			bottomBox.add(columnOrderButton);
			
			outmostBox.add(Box.createVerticalStrut(SPACER_BELOW_TABLE));
			outmostBox.add(bottomBox);
		}


		columnTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// The move buttons act on exactly one row, so zero or several selected rows
				// disable both. For example, in a five-row table, selecting row 4 enables only
				// Move Up, and selecting row 2 enables both.
				int selectionCount = columnTable.getSelectedRowCount();
				if (selectionCount == 1) {
					int rowIndex = columnTable.getSelectedRow();
					if (rowIndex == 0) {
						upButton.setEnabled(false);
						downButton.setEnabled(true);
					} 
					else if (rowIndex == columnTable.getRowCount()-1) {
						upButton.setEnabled(true);
						downButton.setEnabled(false);
					} 
					else {
						upButton.setEnabled(true);
						downButton.setEnabled(true);
					}
				} 
				else {
					upButton.setEnabled(false);
					downButton.setEnabled(false);
				}

			}
		});



		columnTable.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				updateOrderKeysButtonEnabledState();
			}
		});
		// Sets the initial state, because the listener only reacts to later model changes.
		updateOrderKeysButtonEnabledState();

		add(outmostBox);
	}

	protected void updateOrderKeysButtonEnabledState() {
		// The cast assumes the table's model is a DomainColumnTableModel. The button is enabled
		// only with at least two key columns, since a single key has no order to change.
		int numKeys = ((ColumnTable.DomainColumnTableModel)columnTable.getModel()).getKeyColumnCount();
		orderKeysButton.setEnabled(numKeys > 1);
	}

	protected JButton createColumnOrderButton() {
		orderKeysButton = new JButton("Order Keys...");
		orderKeysButton.setMnemonic('O');
		orderKeysButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Fetches the domain from the table model at click time, so the dialog works on
				// what the table currently holds.
				DomainDefinition dt = ((ColumnTable.DomainColumnTableModel)columnTable.getModel()).getDomain();
				JDialog keyOrderingDialog = new DomainColumnKeyOrderDialog(getOwnerWizard(), dt);
				keyOrderingDialog.setVisible(true);
			}
		});

		return orderKeysButton;
	}


// GUI component creation methods
	protected Component createLabelComponent() {
		JLabel tableLabel = new JLabel("Selected Columns:");
		tableLabel.setDisplayedMnemonic('S');
		tableLabel.setLabelFor(columnTable);
		// container to avoid automatic stretching:
		Box labelBox = Box.createHorizontalBox();
		labelBox.add(tableLabel);
		labelBox.add(Box.createHorizontalGlue());
		return labelBox;
	}

	protected Component createUpDownButtonBox() {
		BoxLayoutUtils uiUtils = new BoxLayoutUtils();

		Box upDownButtonBox = Box.createHorizontalBox();

		Box upButtonBox = Box.createVerticalBox();
		// Starts disabled until the selection listener sees a single selected row.
		upButton = uiUtils.createJButton("Move Up\u25b2", 'U');
		upButton.setEnabled(false);
		upButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] selectionIndices = columnTable.getSelectedRows();
				// Repeats the single-row check at click time, so the button does nothing unless
				// exactly one row is selected.
				if (selectionIndices.length == 1) {
					int rowIndex = selectionIndices[0];
					columnTable.moveRowUp(rowIndex);
				}
			}
		});
		upButtonBox.add(upButton);

		Box downButtonBox = Box.createVerticalBox();
		downButton = uiUtils.createJButton("Move Down\u25bc", 'D');
		downButton.setEnabled(false);
		downButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] selectionIndices = columnTable.getSelectedRows();
				if (selectionIndices.length == 1) {
					int rowIndex = selectionIndices[0];
					columnTable.moveRowDown(rowIndex);
				}
			}
		});
		downButtonBox.add(downButton);

		upDownButtonBox.add(upButtonBox);
		upDownButtonBox.add(downButtonBox);
		upDownButtonBox.add(Box.createHorizontalGlue());
		return upDownButtonBox;
	}

	/**
	 * Setup which Domain to modify.
	 * @param domain the Domain whose columns are shown
	 */
	public void setDomain(Domain domain) {
		// columnTable is created in addComponents, so calling this before addComponents fails with
		// a null table.
		columnTable.setDomain(domain);
	}

	/**
	 * Setup which DataModel the columns belong to.
	 * @param dataModel the DataModel for the column table
	 */
	public void setDataModel(DataModel dataModel) {
		columnTable.setDataModel(dataModel);
	}

}
