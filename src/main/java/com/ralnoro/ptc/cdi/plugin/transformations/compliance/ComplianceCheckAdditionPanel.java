package com.ralnoro.ptc.cdi.plugin.transformations.compliance;

import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.ui.table.util.TableSelectAllWidget;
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
 * Panel for adding compliance checks to the selection of checks for the
 * Compliance Check.
 */
public class ComplianceCheckAdditionPanel extends WAPanel {
	/** Serial version UID. */
	private static final long serialVersionUID = 3415874517797913095L;
	
	/** Default table width. */
	private static final int DEFAULT_TABLE_WIDTH = 600;
	
	/** Default table height. */
	private static final int DEFAULT_TABLE_HEIGHT = 300;
	
	/** All checks. */
	private List<ComplianceCheck> allChecks;
	
	/** Checks already selected. */
	private List<ComplianceCheck> alreadySelectedChecks;
	
	/**
	 * Checks that are available to be added to the selection (initially all
	 * of them, but can be reduced after clicking "Add Selected").
	 */
	private List<ComplianceCheck> checksAvailableForAdd;
	
	/** Table of checks. */
	private ComplianceChecksTable table;
	
	/** UI: Checkbox: Show details? */
	private JCheckBox showDetailsCheckBox;
	
	/** Specifies if the table is showing details or not. */
	private boolean showsDetails;
	
	/**
	 * Constructor.
	 * @param allChecks All compliance checks available to be added.
	 * @param alreadySelectedChecks Checks that are selected so far (any
	 *       selected checks here will be excluded from the checks that are
	 *       shown on the available checks list).
	 * @param showsDetails Specifies if table should initially show details or
	 *       basic info only.
	 */
	public ComplianceCheckAdditionPanel(
			List<ComplianceCheck> allChecks,
			List<ComplianceCheck> alreadySelectedChecks,
			boolean showsDetails) {
		// Store data, but don't process it here.
		this.allChecks = allChecks;
		this.alreadySelectedChecks = alreadySelectedChecks;
		// Must be set before initUI, which reads it to set up the details checkbox.
		this.showsDetails = showsDetails;
		
		// Init data and UI.
		initData();
		initUI();
	}
	
	/**
	 * Process data on checks to generate checks available for adding.
	 */
	protected void initData() {
		// The checks available to be added are all checks minus the already
		// selected checks.
		checksAvailableForAdd = subtractChecks(allChecks, alreadySelectedChecks);
	}
	
	/**
	 * Subtract one list of checks from another (remove "subtracted"
	 * checks from "all" checks).
	 * @param allChecks All list.
	 * @param alreadySelectedChecks matching checks to remove.
	 * @return New list based on all checks not on the remove list.
	 */
    protected List<ComplianceCheck> subtractChecks(
            List<ComplianceCheck> allChecks,
            List<ComplianceCheck> alreadySelectedChecks) {
        List<ComplianceCheck> returnList = new ArrayList<ComplianceCheck>();
        for (ComplianceCheck curCheck : allChecks) {
            // Matching uses ComplianceCheck.equals via contains; this is O(n*m) over the two
            // lists.
            if (!alreadySelectedChecks.contains(curCheck))
                returnList.add(curCheck);
        }
        
        return returnList;
    }
	
	/**
	 * Initialize UI.
	 */
	protected void initUI() {
		// Set layout for this panel.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		// Create master box.
		Box mainBox = Box.createVerticalBox();
		
		// Add padding strut and the main box.
		add(Box.createHorizontalStrut(6));
		add(mainBox);
		add(Box.createHorizontalStrut(6));
		
		// Create table label.
		JLabel label = createAndAddTableLabel(mainBox);
		
		// Add table and its components.
		createAndAddTable(mainBox);
		
		// Wire the table label to the table.
		label.setLabelFor(table);
		
		// Add the action buttons below the table.
		createAndAddActionButtons(mainBox);
	}
	
	/**
	 * Creates the table label.
	 * @param mainBox Main vertical top-level UI component box for this UI.
	 * @return Table label control.
	 */
	protected JLabel createAndAddTableLabel(Box mainBox) {
		// Create label.
		JLabel label = new JLabel();
		label.setText("Checks available to be added to the selection:");
		// Mnemonic 'h' is used because 'w' belongs to the details checkbox.
		label.setDisplayedMnemonic('h');
		
		// Place the table label in a box so we can have it on its own row
		// while putting other controls next to the label (such as showing
		// details checkbox).
		Box labelBox = Box.createHorizontalBox();
		labelBox.add(label);
		
		// Create check box for showing details of table or not.
		labelBox.add(Box.createHorizontalGlue());
		showDetailsCheckBox = new JCheckBox();
		showDetailsCheckBox.setText("Show details");
        showDetailsCheckBox.setMnemonic('w');
        showDetailsCheckBox.setSelected(showsDetails);
        showDetailsCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Update table to show basic info or details, based on the
                // checkbox value.
                ((ComplianceChecksTableModel) table.getModel()).setBasicInfoOnly(
                        !showDetailsCheckBox.isSelected());
                
                // Remember if it shows details or not.
                showsDetails = showDetailsCheckBox.isSelected();
                
                // Preserve selection, and make sure that the selections aren't lost
                // when updating the table.
                final int[] selectedRows = table.getSelectedRows();
                ((ComplianceChecksTableModel) table.getModel()).fireTableStructureChanged();
                // The restore is deferred so it runs after the table has rebuilt from the
                // structure change.
                SwingUtilities.invokeLater(new Runnable() {
                   public void run() {
                        // Now restore the selection of rows that were previously selected.
                        table.getSelectionModel().setValueIsAdjusting(true);
                        for (int i = 0; i < selectedRows.length; i++)
                            table.getSelectionModel().addSelectionInterval(
                                    selectedRows[i], selectedRows[i]);
                        table.getSelectionModel().setValueIsAdjusting(false);
                   } 
                });
            }
        });
		labelBox.add(showDetailsCheckBox);
		
		// Add in padding and label.
		mainBox.add(Box.createVerticalStrut(6));
		mainBox.add(labelBox);
		mainBox.add(Box.createVerticalStrut(6));
		
		// Return label control.
		return label;
	}
	
	/**
	 * Create the checks table and add it and its components to the main box.
	 * @param mainBox Main vertical top-level UI component box for this UI.
	 */
	protected void createAndAddTable(Box mainBox) {
		// Create table.
		table = new ComplianceChecksTable(
				checksAvailableForAdd, showDetailsCheckBox.isSelected());
		
		// Desired preferred table size.
		table.setPreferredScrollableViewportSize(
				new Dimension(DEFAULT_TABLE_WIDTH, DEFAULT_TABLE_HEIGHT));
		
		// Add table to scroll pane.
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		// Add panel to horizontal box.  The scrollpane resizing dynamically
		// doesn't deal well with box resizing which messes up the vertical
		// scrollbar, so adding a horizontal wrapper box for the scroll pane
		// is important so that the dynamic scroll pane resizing will not
		// mess up the scrollbar appearing as needed.
		Box tableBox = Box.createHorizontalBox();
		tableBox.add(scrollPane);
		mainBox.add(tableBox);
		mainBox.add(Box.createVerticalStrut(6));
	}
	
	/**
	 * Create the action buttons used with the table elements.
	 * @param mainBox Main vertical top-level UI component box for this UI.
	 */
	protected void createAndAddActionButtons(Box mainBox) {
		// Default table widget: select all/none, invert selection.
		TableSelectAllWidget widget = new TableSelectAllWidget(table);
		
		// Add in the control(s).
		mainBox.add(widget.getUnifiedWidget());
	}
	
	/**
	 * Get the selected checks (selected in the table), that can be added.
	 * @return Selected checks that can be added.
	 */
	public List<ComplianceCheck> getAddedChecks() {
		List<ComplianceCheck> returnList = new ArrayList<ComplianceCheck>();
		
		// Add the selected checks.
		int[] selectedTableRows = table.getSelectedRows();
		for (int i = 0; i < selectedTableRows.length; i++) {
			int curRow = selectedTableRows[i];
			// Table row indices are mapped straight into checksAvailableForAdd, so the table must
			// not be sorted or filtered apart from that list.
			returnList.add(checksAvailableForAdd.get(curRow));
		}
		
		return returnList;
	}
	
	/**
	 * Remove selected checks from the list to show for addition and refresh
	 * the table.
	 */
	public void removeSelectedChecks() {
		table.removeSelectedChecks();
	}
	
	/**
	 * Clear selection in the table.
	 */
	public void clearTableSelection() {
		// Deferred so it runs after the table refresh from removeSelectedChecks and the confirm
		// dialog.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				table.clearSelection();
			}
		});
	}

    public ComplianceChecksTable getTable() {
        return table;
    }
    
    /**
     * Get flag for if the table is showing details.
     * @return Flag for if the table is showing details.
     */
    public boolean getShowsDetails() {
        return showsDetails;
    }
}
