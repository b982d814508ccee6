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
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * A wizard page that allows editing the selected DomainColumns.  The ordering of the DomainColumns
 * can be manipulated.
 *
 **/
public class ColumnElaborationWizardPage extends CDIWizardPage {
	private static final int SPACER_ABOVE_TABLE = 3;
	private static final int SPACER_BELOW_TABLE = 6;
	private ColumnTable columnTable;
	private JButton upButton;
	private JButton downButton;
	private JButton orderKeysButton;
	private boolean showSourceGroupColumn;

    public ColumnElaborationWizardPage(CDIWizard ownerWizard) {
        this(ownerWizard, true);
    }

	/**
	 * When showSourceGroupColumn is false the table is built without the source group column; the
	 * one-argument constructor passes true.
	 */
	public ColumnElaborationWizardPage(CDIWizard ownerWizard, boolean showSourceGroupColumn) {
		super(ownerWizard);
		setDescription("Adjust details of your columns as needed by changing values directly " +
			"in the table, and/or re-ordering the entries");
		this.showSourceGroupColumn = showSourceGroupColumn;
	}
	
	@Override
	public void addComponents() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		Box outmostBox = Box.createVerticalBox();
		Box tableBox = Box.createHorizontalBox();
		
		// Every other handler in this page reads columnTable, so it must be created before the
		// listeners and buttons below.
		columnTable = new ColumnTable(showSourceGroupColumn);
		
		//Turn off autoResizeMode seems to enable horizontal scroll bar:
		columnTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		//Turn on:  terminateEditOnFocusLost, because user leaving a table cell to edit by clicking
		//outside of the table should terminate the edit:
		columnTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		
		JScrollPane scrollPane = new JScrollPane(columnTable);
		//Turn on using scroll, needed so that the table won't resize as
		//column values change causing the whole dialog to jitter as it resizes 
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		tableBox.add(scrollPane);
		
		// The label is built after the table exists because setLabelFor needs a non-null target
		// for the 'S' mnemonic to move focus.
		Component labelBox = createLabelComponent();
		
		outmostBox.add(labelBox);
		outmostBox.add(Box.createVerticalStrut(SPACER_ABOVE_TABLE));
		outmostBox.add(tableBox);
		
		Box bottomBox = Box.createHorizontalBox();
		// Building the button boxes here also assigns upButton, downButton and orderKeysButton,
		// which the listeners and the state update further down depend on.
		Component upDownButtonBox = createUpDownButtonBox();
		JButton columnOrderButton = createColumnOrderButton();
		bottomBox.add(upDownButtonBox);
		bottomBox.add(Box.createHorizontalGlue());
		bottomBox.add(columnOrderButton);
		
		outmostBox.add(Box.createVerticalStrut(SPACER_BELOW_TABLE));
		outmostBox.add(bottomBox);
		
		//listen to the selection model to know when to enable/disable up/down buttons
		ListSelectionModel lsModel = columnTable.getSelectionModel();
		// Up and down are enabled only for a single selected row; with zero or several selected
		// rows both stay disabled.
		lsModel.addListSelectionListener(
			new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					//looking for rows to move, wait for a single row to be selected:
					
					int selectionCount = columnTable.getSelectedRowCount();
					
					//for use selecting up/down rows
					if (selectionCount == 1) {
						int rowIndex = columnTable.getSelectedRow();
						// With a one-row table row 0 is also the last row, so down stays enabled
						// here; moveRowDown is then asked to move past the end.
						if (rowIndex == 0) {
							//selected the first row, disable up button:
							upButton.setEnabled(false);
							downButton.setEnabled(true);
						}
						else if (rowIndex == columnTable.getRowCount() - 1) {
							//last row is selected
							upButton.setEnabled(true);
							downButton.setEnabled(false);
						}
						else {
							//middle row is selected
							upButton.setEnabled(true);
							downButton.setEnabled(true);
						}
					}
					else{
						//however many rows are selected, at whatever index, disable up and down
						//since only one row may be moved at a time
						upButton.setEnabled(false);
						downButton.setEnabled(false);
					}
				}
			}
		);
        // Edits to the table model can change how many columns are keys, so the Order Keys button
        // is re-evaluated on every change.
        columnTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                updateOrderKeysButtonEnabledState();
            }
        });

        // Sets the initial state, because no model event has fired yet; createColumnOrderButton
        // must already have run or this throws a NullPointerException.
        updateOrderKeysButtonEnabledState();

		add(outmostBox);
	}

    /**
     * sets the enabled state of the order keys button.  only disabled if there are less than 2 key columns
     */
    protected void updateOrderKeysButtonEnabledState() {
        // The cast requires ColumnTable to use a DomainColumnTableModel.
        int numKeys = ((ColumnTable.DomainColumnTableModel)columnTable.getModel()).getKeyColumnCount();
        // Ordering needs at least two keys; with zero or one key the button is disabled.
        orderKeysButton.setEnabled(numKeys > 1);
    }

    protected JButton createColumnOrderButton() {
        orderKeysButton = new JButton("Order Keys...");
        orderKeysButton.setMnemonic('O');
        orderKeysButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                DomainDefinition domainDefinition =
                        ((ColumnTable.DomainColumnTableModel)columnTable.getModel()).getDomain();
                // The dialog is created fresh on each click and works on the domain definition
                // held by the table model.
                JDialog keyOrderingDialog = new DomainColumnKeyOrderDialog(getOwnerWizard(), domainDefinition);
                keyOrderingDialog.setVisible(true);
            }
        });
        return orderKeysButton;
    }

	protected Component createLabelComponent() {
		JLabel tableLabel = new JLabel("Selected Columns:");
		tableLabel.setDisplayedMnemonic('S');
		tableLabel.setLabelFor(columnTable);
		Box labelBox = Box.createHorizontalBox();
		labelBox.add(tableLabel);
		labelBox.add(Box.createHorizontalGlue());
		return labelBox;
	}

	protected Component createUpDownButtonBox() {
		BoxLayoutUtils uiUtils = new BoxLayoutUtils();
		
		
		Box upDownButtonBox = Box.createHorizontalBox();
		
		Box upButtonBox = Box.createVerticalBox();
		upButton = uiUtils.createJButton("Move Up\u25b2", 'U');
		upButton.setEnabled(false);
		upButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int[] selectionIndices = columnTable.getSelectedRows();
				//should be exactly one row selected
				if (selectionIndices.length == 1) {
					int rowIndex = selectionIndices[0];
					//ask the table to move the row
					columnTable.moveRowUp(rowIndex);
				}
			}
		});
		upButtonBox.add(upButton);
		
		Box downButtonBox = Box.createVerticalBox();
		downButton = uiUtils.createJButton("Move Down\u25bc", 'D');
		downButton.setEnabled(false);
		downButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int[] selectionIndices = columnTable.getSelectedRows();
				//should be exactly one row selected
				if (selectionIndices.length == 1) {
					int rowIndex = selectionIndices[0];
					//ask the table to move the row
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
	 * Both setters delegate to columnTable, so they must only be called after addComponents has
	 * run.
	 */
	public void setDomain(Domain domain) {
		columnTable.setDomain(domain);
	}
	
	public void setDataModel(DataModel dataModel) {
		columnTable.setDataModel(dataModel);
	}
}
