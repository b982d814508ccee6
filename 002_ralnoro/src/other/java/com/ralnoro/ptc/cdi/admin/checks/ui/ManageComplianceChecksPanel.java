package com.ralnoro.ptc.cdi.admin.checks.ui;

import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.compliance.ComplianceCheckUtils;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.plugin.transformations.compliance.common.ComplianceChecksTableModel;
import com.ralnoro.workspace.WAPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This is the single panel that is displayed within a dialog for managing
 * compliance checks. It shows a table showing all available compliance checks,
 * and allows the user to perform various operations on those checks. It also
 * enables/disables buttons based on the user's selection on the table.
 */
public class ManageComplianceChecksPanel extends WAPanel {

	private static final int DEFAULT_TABLE_WIDTH  = 720;
	private static final int DEFAULT_TABLE_HEIGHT = 300;
	
	private List<ComplianceCheck> checks;
	private DataModelBasicInfo dataStandard;
	private ManageComplianceChecksTable table;
	private JCheckBox              showDetailsCheckBox;
	private boolean                showsDetails;
	private JDialog                ownerDialog;	

	private JButton                customizeButton;
	private JButton                editButton;
	private JButton                activeButton;
	private JButton                draftButton;
	private JButton                deleteButton;
	
	/**
	 * Constructor that initializes the panel and creates the table
	 * 
	 * @param ownerDialog The dialog in which this panel is being displayed
	 * @param checks      The list of compliance checks to be displayed within the table
	 * @param dataStandard The data standard passed on to the table
	 */
	public ManageComplianceChecksPanel(
			JDialog ownerDialog, List<ComplianceCheck> checks, DataModelBasicInfo dataStandard) {
		super();

		this.checks      = checks;
		this.showsDetails= true;
		this.ownerDialog = ownerDialog;
		this.dataStandard = dataStandard;

		// Initialize the panel's user interface
		this.initUI();
	}
	
	/**
	 * Initialize's the panel's user interface
	 */
	protected void initUI() {
		// The main layout manager should be boxed along the X axis
		this.setLayout( new BoxLayout(this, BoxLayout.X_AXIS) );
		
		// Create the main Box which will contain everything else
		Box mainBox = Box.createVerticalBox();
		
		// Add a minimum horizontal buffer on the left side of the dialog
		this.add(Box.createHorizontalStrut(6));
		this.add(mainBox);
		
		// Add a minimum horizontal buffer on the right side of the dialog
		this.add(Box.createHorizontalStrut(6));
		
		// The label row must be built before the table, because createAndAddTable reads
		// showDetailsCheckBox to set the table's initial detail mode.
		JLabel label = this.createAndAddTableLabel(mainBox);
		// The table must exist before createAndAddButtons, which takes its actions from it, and
		// before label.setLabelFor.
		this.createAndAddTable(mainBox);
		
		// Connect the label with the table, so that clicking the label's
		// mnemonic will set focus to the table.
		label.setLabelFor(table);
		
		// Create and add the buttons
		this.createAndAddButtons(mainBox);
		
		// Add a vertical buffer at the bottom of the dialog
		mainBox.add( Box.createVerticalStrut(24) );
	}
	
	/**
	 * This method creates the "control bar" that contains the rows of
	 * buttons. It also takes care of the dynamic update of the enablement
	 * state of those buttons, depending on the selection in the table.
	 * 
	 * @param mainBox The main container box on which the button bar is being added
	 */
	protected void createAndAddButtons(Box mainBox) {
		// Leading glue pushes the buttons to the right edge, with 6-pixel gaps between them.
		final Box box = Box.createHorizontalBox();

		box.add( Box.createHorizontalGlue() );
		
		// The customize button
		
		ManageComplianceChecksTable.ComplianceChecksAction action;
		action = table.getCustomizeAction();		
		customizeButton = new JButton(action.getLabel());
		customizeButton.setMnemonic( action.getMnemonic() );
		customizeButton.addActionListener(action);
		
		box.add(customizeButton);
		box.add( Box.createRigidArea(new Dimension(6,1)) );

		// The edit button
		
		action = table.getEditAction();		
		editButton = new JButton(action.getLabel());
		editButton.setMnemonic( action.getMnemonic() );
		editButton.addActionListener(action);
		
		box.add(editButton);
		box.add( Box.createRigidArea(new Dimension(6,1)) );
		
		// The active button
		
		action = table.getActiveAction();		
		activeButton = new JButton(action.getLabel());
		activeButton.setMnemonic( action.getMnemonic() );
		activeButton.addActionListener(action);
		
		box.add(activeButton);
		box.add( Box.createRigidArea(new Dimension(6,1)) );

		// The draft button
		
		action = table.getDraftAction();		
		draftButton = new JButton(action.getLabel());
		draftButton.setMnemonic( action.getMnemonic() );
		draftButton.addActionListener(action);
		
		box.add(draftButton);
		box.add( Box.createRigidArea(new Dimension(6,1)) );
		
		// The delete button

		action = table.getDeleteAction();		
		deleteButton = new JButton(action.getLabel());
		deleteButton.setMnemonic( action.getMnemonic() );
		deleteButton.addActionListener(action);
		
		box.add(deleteButton);
		
		// Update the initial enablement of the buttons in the above button bar
		updateButtonEnablement();
		
		// Add a selection change listener to the table which controls
		// the button enablement.
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						updateButtonEnablement();
					}
				});
		
		// The button row is added after the table so that it sits below it in the vertical box.
		mainBox.add(box);
	}
	
	/**
	 * This method creates the top row within the dialog that contains
	 * the label reading "Available checks:" and the checkbox reading
	 * "Show details".
	 * 
	 * @param mainBox The main container box within this panel
	 * @return The label that was created and will be used as the preceding label for the table
	 */
	protected JLabel createAndAddTableLabel(Box mainBox) {
		// The label that will go above the table
		JLabel label = new JLabel();
		label.setText("Available checks:");
		label.setDisplayedMnemonic('A');

		//
		// Create a horizontal box that will contain the label and the
		// "show detail" checkbox.
		//
		final Box labelBox = Box.createHorizontalBox();

		labelBox.add(label);
		labelBox.add( Box.createHorizontalGlue() );
		
		showDetailsCheckBox = new JCheckBox();
		showDetailsCheckBox.setText("Show details");
		showDetailsCheckBox.setMnemonic('w');
		// Starts checked, because the constructor sets showsDetails to true.
		showDetailsCheckBox.setSelected( showsDetails );
		showDetailsCheckBox.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						((ComplianceChecksTableModel) table.getModel()).setBasicInfoOnly(
								!showDetailsCheckBox.isSelected());
						
						// This field is kept in step with the checkbox so that getShowsDetails
						// reports the current mode after the dialog closes.
						showsDetails = showDetailsCheckBox.isSelected();

						// Save off the list of currently selected rows so we can
						// reselect them later.
						final int[] selectedRows = table.getSelectedRows();
						
						// Fire a table structure changed within the table model,
						// to cause the table to truely reload and repack the columns.
						((ComplianceChecksTableModel) table.getModel()).fireTableStructureChanged();
						
						//
						// Once the updates to the model are done, we need to do
						// two things - one is to repaint the table for the new
						// data, and the second is to reselect the same rows that
						// were previously selected.  We'll actually use the invokeLater
						// method as a mechanism to paint and reselect the rows after
						// everything else has been updated.
						//
						// When we reselect the rows, we set the "value is adjusting" flag
						// to true, to avoid causing any other extra events that will cause
						// table corruption (like firing of multiple selected changed events).
						//
						SwingUtilities.invokeLater(
								new Runnable() {
									public void run() {
										table.getSelectionModel().setValueIsAdjusting(true);
										
										// Each saved row is added back as a one-row interval, so a
										// noncontiguous selection comes back the same; indexes are
										// reused as they were, assuming the row order has not
										// changed.
										for( int i = 0; i < selectedRows.length; i++ )
											table.getSelectionModel().addSelectionInterval(selectedRows[i], selectedRows[i]);
										
										// Clearing the adjusting flag sends one final selection
										// event, which also refreshes the button enablement.
										table.getSelectionModel().setValueIsAdjusting(false);
									}
								});
					}
				});
		
		labelBox.add(showDetailsCheckBox);
		
		mainBox.add( Box.createVerticalStrut(6) );
		mainBox.add(labelBox);
	    mainBox.add( Box.createVerticalStrut(6) );
	    
	    return label;
	}
	
	/**
	 * Create the table, place it within a scroll pane, and add it to the
	 * main container box within the panel.
	 * 
	 * @param mainBox The main container box within this panel
	 */
	protected void createAndAddTable(Box mainBox) {
		// The table
		table = new ManageComplianceChecksTable(this.ownerDialog,
				this.checks, this.dataStandard, showDetailsCheckBox.isSelected());
		
		// Sets a preferred viewport of 720 by 300 pixels; the scroll bars below appear only when
		// the content is larger than that.
		table.setPreferredScrollableViewportSize(
				new Dimension(
						DEFAULT_TABLE_WIDTH, DEFAULT_TABLE_HEIGHT));
		
		final JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		Box tableBox = Box.createHorizontalBox();
		tableBox.add(scrollPane);

		mainBox.add(tableBox);
		mainBox.add( Box.createVerticalStrut(6) );
		
		// Add a listener to the table that will cause buttons to be re-enabled
		// when actions are performed within the table (such as a checkbox being
		// toggled).
		table.addTableActionListener(
				new ManageComplianceChecksTable.ComplianceTableActionListener() {
					// Also re-evaluates the buttons when a table action changes a check, such as
					// its draft or active state, without changing the selection.
					public void complianceTableActionPerformed() {
						updateButtonEnablement();
					}
				});
	}
		
	/**
	 * Provides access to the underlying table object
	 * 
	 * @return A reference to the table created within this panel
	 */
	public ManageComplianceChecksTable getTable() {
		return this.table;
	}
	
	/**
	 * Indicates whether the dialog is currently showing all compliance check details
	 * within the table, or if it's just showing the basic information.
	 * 
	 * @return true if details are being shown within the table, false otherwise
	 */
	public boolean getShowsDetails() {
		return this.showsDetails;
	}
	
	/**
	 * This method analyzes the table selection, and enables or disables
	 * the buttons along the bottom of the panel appropriately.
	 */
	protected void updateButtonEnablement() {
		// Determine whether the customize button should be enabled.
		// It is enabled when exactly one check is selected.
		boolean customizeEnabled = false;
		boolean editEnabled      = false;
		boolean activeEnabled    = false;
		boolean draftEnabled     = false;
		boolean deleteEnabled    = false;

		// Customize and edit need exactly one selected row; edit also needs that check to be a
		// draft.
		if( table.getSelectedRowCount() == 1 ) {
			customizeEnabled = true;

			ComplianceCheck selectedCheck = table.getSelectedComplianceCheck();

			if( selectedCheck.isDraft() )
				editEnabled = true;
		}

		// Determine whether the active button should be enabled.
		// It is enabled if any of the selected checks are draft checks.
		//
		List<ComplianceCheck> selectedChecks = table.getSelectedChecks();
		
		// With several rows selected, active and draft can both be enabled when the selection
		// mixes draft and active checks.
		if( ComplianceCheckUtils.containsDraftCheck(selectedChecks) )
			activeEnabled = true;
		
		if( ComplianceCheckUtils.containsActiveCheck(selectedChecks) )
			draftEnabled = true;
		
		// Delete works on any non-empty selection, one row or many.
		if( table.getSelectedRowCount() != 0 )
			deleteEnabled = true;
		
		// Every button is set on each call, so a button is disabled again as soon as its condition
		// stops holding.
		customizeButton.setEnabled(customizeEnabled);
		editButton.setEnabled(editEnabled);
		activeButton.setEnabled(activeEnabled);
		draftButton.setEnabled(draftEnabled);
		deleteButton.setEnabled(deleteEnabled);
	}
}
