package com.ralnoro.ptc.cdi.plugin.transformations.compliance.common;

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
 * Defines a panel with a JTable with a list of all possible checks that can be
 * added to compliance checks.
 * 
 */
public class ComplianceCheckAdditionPanel extends WAPanel {

	private static final long serialVersionUID = 3415874517797913095L;

	private static final int DEFAULT_TABLE_WIDTH = 600;
	private static final int DEFAULT_TABLE_HEIGHT = 300;

	private List<ComplianceCheck> allChecks;
	private List<ComplianceCheck> alreadySelectedChecks;
	private List<ComplianceCheck> checksAvailableForAdd;

	private ComplianceChecksTable table;
	private JCheckBox showDetailsCheckBox;
	private boolean showsDetails;

	/**
	 * C'tor.
	 * 
	 * @param allChecks
	 *            All possible compliance checks to be put in the "left column".
	 *            Remove those checks in 'alreadySelectedChecks' from this list to make
	 *            the "left column".
	 * @param alreadySelectedChecks
	 *            The specified checks to be excluded from the "left column"
	 * @param showsDetails
	 *            Currently enabling "show details"?
	 */
	public ComplianceCheckAdditionPanel(List<ComplianceCheck> allChecks, List<ComplianceCheck> alreadySelectedChecks, boolean showsDetails) {
		this.allChecks = allChecks;
		this.alreadySelectedChecks = alreadySelectedChecks;
		this.showsDetails = showsDetails;

		initData();
		initUI();
	}

	/**
	 * Builds the available list before initUI so the table is filled from it.
	 */
	protected void initData() {
		checksAvailableForAdd = subtractChecks(allChecks, alreadySelectedChecks);
	}

	/**
	 * Subtracts each potential check, getting the "subtraction" of all
	 * potential checks and the check to be excluded (i.e., all potential checks
	 * minus the checks to be excluded).
	 * 
	 * @param allChecks
	 *            All potential checks
	 * @param alreadySelectedChecks
	 *            Check to be removed from 'allChecks'.
	 * @return
	 *         The subtraction result ('allChecks' - 'alreadySelectedChecks')
	 */
	protected List<ComplianceCheck> subtractChecks(List<ComplianceCheck> allChecks, List<ComplianceCheck> alreadySelectedChecks) {
		// Keeps the order of allChecks; contains relies on ComplianceCheck.equals, and duplicates
		// in allChecks are kept.
		List<ComplianceCheck> returnList = new ArrayList<ComplianceCheck>();

		// (Potential checks) minus (Excluded checks)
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

		// The label must be created first because it creates the show-details box that
		// createAndAddTable reads.
		JLabel label = createAndAddTableLabel(mainBox);
		createAndAddTable(mainBox);
		label.setLabelFor(table);
		createAndAddActionButtons(mainBox);
	}

	/**
	 * @return The label for the "left column"
	 */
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
			@Override
			public void actionPerformed(ActionEvent e) {
				// Disable or enable sub-level rows in table, depends on the
				// check box
				((ComplianceChecksTableModel) table.getModel()).setBasicInfoOnly(!showDetailsCheckBox.isSelected());

				// Stored so the dialog can reopen with the same detail setting.
				showsDetails = showDetailsCheckBox.isSelected();

				// Record the current selected rows
				final int[] selectedRows = table.getSelectedRows();

				// Refresh the table layout
				((ComplianceChecksTableModel) table.getModel()).fireTableStructureChanged();

				// Set selected rows
				SwingUtilities.invokeLater(new Runnable() {
					// Restored later on the event thread, after the table has rebuilt. Adjusting
					// mode groups the additions into one selection event.
					public void run() {
						table.getSelectionModel().setValueIsAdjusting(true);
						for (int i = 0; i < selectedRows.length; i++) {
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
		// The initial detail setting comes from the checkbox, which was set from showsDetails.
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
		TableSelectAllWidget widget = new TableSelectAllWidget(table);
		mainBox.add(widget.getUnifiedWidget());
	}

	/**
	 * Returns the compliance checks selected in the table to be added into
	 * the selection.
	 * 
	 * @return A list of compliance checks to be added into selection
	 */
	public List<ComplianceCheck> getAddedChecks() {
		List<ComplianceCheck> returnList = new ArrayList<ComplianceCheck>();

		int[] selectedTableRows = table.getSelectedRows();

		// Get all the selected checks
		for (int i = 0; i < selectedTableRows.length; i++) {
			int curRow = selectedTableRows[i];
			// Table rows map by index into checksAvailableForAdd; this holds only while the table
			// keeps the same order and rows as this list.
			returnList.add(checksAvailableForAdd.get(curRow));
		}

		return returnList;
	}

	/**
	 * Removes the selected checks from the table.
	 */
	public void removeSelectedChecks() {
		// Only the table's rows are removed; checksAvailableForAdd is unchanged, so later row
		// indexes may no longer match it.
		table.removeSelectedChecks();
	}
	
	public void clearTableSelection() {
		// Deferred so it runs after the pending table updates; clearing at once would be
		// overridden.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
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
