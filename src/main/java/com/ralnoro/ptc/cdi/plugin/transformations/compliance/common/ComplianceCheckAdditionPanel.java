/*
 * Shows the compliance checks not yet selected in a table, with a show-details toggle and
 * select-all controls, and reports which of them the user has selected. initData computes the
 * available list before initUI builds the label row, the table and the buttons, because the table
 * is created from that list and from the checkbox state. Selected table rows are mapped back to
 * checksAvailableForAdd by position to produce the added checks.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.compliance.common;

import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.ui.table.util.TableSelectAllWidget;
import com.ralnoro.ptc.cdi.plugin.transformations.compliance.ComplianceChecksTable;
import com.ralnoro.ptc.cdi.plugin.transformations.compliance.ComplianceChecksTableModel;
import com.ralnoro.workspace.WAPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Provides the list of checks allowed to be added, with "select all" options
 */
public class ComplianceCheckAdditionPanel extends WAPanel {
	
	private static final long serialVersionUID = 3415874517797913095L;
	
	/**
	 * Preferred table viewport size in pixels, 600 by 300; scroll bars appear only when the
	 * content exceeds it.
	 */
	private static final int DEFAULT_TABLE_WIDTH = 600;
	private static final int DEFAULT_TABLE_HEIGHT = 300;
	
	private List<ComplianceCheck> allChecks;
	private List<ComplianceCheck> alreadySelectedChecks;
	/**
	 * Holds allChecks minus alreadySelectedChecks, in allChecks order; it is computed once, in
	 * initData.
	 */
	private List<ComplianceCheck> checksAvailableForAdd;
	
	private ComplianceChecksTable table;
	private JCheckBox showDetailsCheckBox;
	
	/**
	 * Mirrors the details checkbox: it starts from the constructor argument and is updated on each
	 * toggle.
	 */
	private boolean showsDetails;
	
	public ComplianceCheckAdditionPanel(List<ComplianceCheck> allChecks, List<ComplianceCheck> alreadySelectedChecks, boolean showsDetails) {
		this.allChecks = allChecks;
		this.alreadySelectedChecks = alreadySelectedChecks;
		this.showsDetails = showsDetails;
		// Order matters: initUI builds the table from checksAvailableForAdd, which initData must
		// fill first.
		initData();
		initUI();
	}
	
	protected void initData() {
		checksAvailableForAdd = subtractChecks(allChecks, alreadySelectedChecks);
	}
	
	/**
	 * 
	 * @param allChecks - some list including 1 or more checks
	 * @param alreadySelectedChecks - some list which is a subset (optional) of allChecks
	 * @return allChecks without all alreadySelectedChecks
	 */
	protected List<ComplianceCheck> subtractChecks(List<ComplianceCheck> allChecks, List<ComplianceCheck> alreadySelectedChecks) {
		// Matching uses List.contains, so it depends on ComplianceCheck.equals. Example: all = [A,
		// B, C] and selected = [B] gives [A, C]. An empty selected list yields a new list with
		// every check.
		List<ComplianceCheck> returnList = new ArrayList<ComplianceCheck>();
		
		for (ComplianceCheck curCheck : allChecks) {
			if (!alreadySelectedChecks.contains(curCheck))
				returnList.add(curCheck);
		}
		
		return returnList;
	}
	
	protected void initUI() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		Box mainBox = Box.createVerticalBox();
		
		add(Box.createHorizontalStrut(6));
		add(mainBox);
		add(Box.createHorizontalStrut(6));
		
		// The label row must be built before the table, because createAndAddTable reads the
		// details checkbox created there. setLabelFor then lets the label's mnemonic move focus to
		// the table.
		JLabel label = createAndAddTableLabel(mainBox);
		createAndAddTable(mainBox);
		
    	label.setLabelFor(table);
		
    	createAndAddActionButtons(mainBox);
	}
	
	protected JLabel createAndAddTableLabel(Box mainBox) {
		JLabel label = new JLabel();
    	label.setText("Checks available to be added to the selection:");
    	label.setDisplayedMnemonic('h');
    	
    	Box labelBox = Box.createHorizontalBox();
    	labelBox.add(label);
    	labelBox.add(Box.createHorizontalGlue());
    	
    	showDetailsCheckBox = new JCheckBox();
    	showDetailsCheckBox.setText("Show details");
    	showDetailsCheckBox.setMnemonic('w');
    	showDetailsCheckBox.setSelected(showsDetails);
    	showDetailsCheckBox.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				( (ComplianceChecksTableModel) table.getModel()).setBasicInfoOnly(!showDetailsCheckBox.isSelected());
				showsDetails = showDetailsCheckBox.isSelected();
				final int[] selectedRows = table.getSelectedRows();
				( (ComplianceChecksTableModel) table.getModel()).fireTableStructureChanged();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// The adjusting flag brackets the re-adds so listeners can treat them as
						// one change; for example, saved rows {1, 4} are re-added as two
						// single-row intervals.
						table.getSelectionModel().setValueIsAdjusting(true);
						for (int  i = 0; i < selectedRows.length; i++) {
							table.getSelectionModel().addSelectionInterval(selectedRows[i], selectedRows[i]);
						}
						table.getSelectionModel().setValueIsAdjusting(false);
					}
				});

			}
		});
    	labelBox.add(showDetailsCheckBox);
    	
    	mainBox.add(Box.createVerticalStrut(6));
    	mainBox.add(labelBox);
    	mainBox.add(Box.createVerticalStrut(6));
    	
    	return label;
	}
	
	protected void createAndAddTable(Box mainBox) {
		// Reads showDetailsCheckBox, which createAndAddTableLabel creates, so running this first
		// would throw NullPointerException.
		table = new ComplianceChecksTable(checksAvailableForAdd, showDetailsCheckBox.isSelected());
		table.setPreferredScrollableViewportSize(new Dimension(DEFAULT_TABLE_WIDTH, DEFAULT_TABLE_HEIGHT));
		
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		Box tableBox = Box.createHorizontalBox();
    	tableBox.add(scrollPane);
    	
        mainBox.add(tableBox);
        
        mainBox.add(Box.createVerticalStrut(6));
	}
	
	protected void createAndAddActionButtons(Box mainBox) {
        // The select-all controls are bound to this table and placed beneath it.
        TableSelectAllWidget widget = new TableSelectAllWidget(table);
        mainBox.add(widget.getUnifiedWidget());
	}
	
	/**
	 * The added checks are the checks available for add that have since been selected by the user
	 * @return the checks that the user selected
	 */
	public List<ComplianceCheck> getAddedChecks() {
		// Walks the rows from getSelectedRows in order and takes the check at each index. For
		// example, rows {0, 2} over [A, B, C] give [A, C], and an empty selection gives an empty
		// list.
		List<ComplianceCheck> returnList = new ArrayList<ComplianceCheck>();
		int[] selectedTableRows = table.getSelectedRows();
		
		for (int i = 0; i < selectedTableRows.length; i++) {
			int curRow = selectedTableRows[i];
			returnList.add(checksAvailableForAdd.get(curRow));
		}
		
		return returnList;
	}
	
	/**
	 * Given that checks were added, removes the selectedChecks from this dialog
	 */
	public void removeSelectedChecks() {
		table.removeSelectedChecks();
	}
	
	public void clearTableSelection() {
		// Deferred with invokeLater, so the selection is cleared only after the work already
		// queued on the event thread, not at once.
		SwingUtilities.invokeLater(new Runnable() {
			
			public void run() {
				table.clearSelection();
			}
		});
	}

	public ComplianceChecksTable getTable() {
		return table;
	}
	
	public boolean getShowsDetails() {
		return showsDetails;
	}
	
}
