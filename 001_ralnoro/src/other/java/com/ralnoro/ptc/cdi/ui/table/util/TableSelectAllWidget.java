/*
 * Builds a horizontal pair of Select All and Deselect All buttons for a JTable and keeps their
 * enablement in step with the table's selection. The constructor creates the buttons before it
 * attaches the selection listener, because updateEnablement reads both button fields. Callers
 * place the Box from getUnifiedWidget in their own layout.
 */
package com.ralnoro.ptc.cdi.ui.table.util;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A widget for the select all/deselect all function of a table.
 *
 */
public class TableSelectAllWidget {
	
	
	private JButton selectAllButton;
	private JButton deselectAllButton;
	private JTable table;
	private Box unifiedWidget;


	public TableSelectAllWidget(JTable table) {
		this.table = table;
		createWidget();
		attachTableListenersToButtons();
	}
	
	public Box getUnifiedWidget() {
		return unifiedWidget;
	}
	
	protected void onSelectAll() {
		table.selectAll();
	}

	protected void onDeselectAll() {
		table.clearSelection();
	}
	
	protected void createWidget() {
		unifiedWidget = Box.createHorizontalBox();
		
		selectAllButton = new JButton();
		selectAllButton.setText("Select All");
		selectAllButton.setMnemonic('S');
		selectAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				table.selectAll();
			}
		});
		// Starts enabled only if the table already has rows, while Deselect All starts disabled.
		selectAllButton.setEnabled(table.getRowCount() > 0);
				
		deselectAllButton = new JButton();
		deselectAllButton.setText("Deselect All");
		deselectAllButton.setMnemonic('D');
		deselectAllButton.setEnabled(false);
		deselectAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onDeselectAll();
			}
		});
		deselectAllButton.setEnabled(false);
		
		unifiedWidget.add(selectAllButton);
		// A fixed 6-pixel gap separates the buttons, and trailing glue keeps the pair at the left
		// of a wider container.
		unifiedWidget.add(Box.createRigidArea(new Dimension(6,1)));
		unifiedWidget.add(deselectAllButton);
		unifiedWidget.add(Box.createHorizontalGlue());

	}
	
	protected void attachTableListenersToButtons() {
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				updateEnablement();
			}
		});
	}
	

	/**
	 * Runs on each selection change. With 5 rows and 2 selected, both buttons are enabled. With
	 * all 5 selected, only Deselect All is enabled. With an empty table, both are disabled.
	 */
	public void updateEnablement() {
		int numSelectedRows = table.getSelectedRowCount();
		int numRows = table.getRowCount();
		selectAllButton.setEnabled(numSelectedRows != numRows);
		deselectAllButton.setEnabled(numSelectedRows != 0);
	}
	
	
}
