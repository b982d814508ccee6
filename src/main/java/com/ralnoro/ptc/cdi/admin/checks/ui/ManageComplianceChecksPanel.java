package com.ralnoro.ptc.cdi.admin.checks.ui;

import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.compliance.ComplianceCheckUtils;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.plugin.transformations.compliance.ComplianceChecksTableModel;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class represents the panel that is used in a dialog to manage the compliance
 * checks of a data standard. The panel contains a table that shows all of the compliance
 * checks in the MDDB for the specified data standard. The user can view the details of 
 * each check.
 */

@SuppressWarnings("serial")
public class ManageComplianceChecksPanel extends WAPanel {
	
	// Constants:
	private static final int DEFAULT_TABLE_WIDTH = 720;
	/**
	 * Preferred viewport size in pixels for the checks table; the scroll pane supplies scrollbars
	 * beyond it.
	 */
	private static final int DEFAULT_TABLE_HEIGHT = 300;
	
	// Member variables:
	private List<ComplianceCheck> checks;	
	private DataModelBasicInfo dataStandard; 
	private ManageComplianceChecksTable table;
	private JCheckBox showDetailsCheckBox;
	private boolean showsDetails;
	private JDialog ownerDialog;
	
	private JButton customizeButton;
	private JButton editButton;
	private JButton activeButton;
	private JButton draftButton;
	private JButton deleteButton;
	
	/**
	 * Main Constructor.
	 * 
	 * @param ownerDialog the dialog that holds this panel
	 * @param checks list of compliance checks to display on table
	 * @param dataStandard the data standard that the compliance checks are for 
	 */
	public ManageComplianceChecksPanel(JDialog ownerDialog, List<ComplianceCheck> checks, DataModelBasicInfo dataStandard) {
		this.checks = checks;
		this.showsDetails = true; // default to showing details
		this.ownerDialog = ownerDialog;
		this.dataStandard = dataStandard;
		initUI();
	}
	
	/**
	 * Initializes the UI.
	 */
	protected void initUI() {	
		// Set initial layout:
    	setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        Box mainBox = Box.createVerticalBox();
        add(Box.createHorizontalStrut(6));
        add(mainBox);
        add(Box.createHorizontalStrut(6));
        
        // The label is created before the table, so its target is set only after createAndAddTable
        // assigns the table.
        JLabel label = createAndAddTableLabel(mainBox);					
        // Must follow createAndAddTableLabel because the table reads the Show details checkbox
        // state, and precede createAndAddButtons, which asks the table for its actions.
        createAndAddTable(mainBox);	
        label.setLabelFor(table); 
        
        // A horizontal strut in this vertical box adds width, not vertical space.
        mainBox.add(Box.createHorizontalStrut(6));
        
        createAndAddButtons(mainBox);
        

        mainBox.add(Box.createVerticalStrut(24));
	}
	
	/**
	 * Creates the action buttons and adds them to the main box.
	 * @param mainBox
	 */
	protected void createAndAddButtons(Box mainBox) {
		
		Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalGlue());
        
        // Customize button
        ManageComplianceChecksTable.ComplianceChecksAction customizeAction = table.getCustomizeAction();
        customizeButton = new JButton(customizeAction.getLabel());
        customizeButton.setMnemonic(customizeAction.getMnemonic());
        customizeButton.addActionListener(customizeAction);
        buttonBox.add(customizeButton);
        buttonBox.add(Box.createHorizontalStrut(6));
        
        // Edit button
        ManageComplianceChecksTable.ComplianceChecksAction editAction = table.getEditAction();
        editButton = new JButton(editAction.getLabel());
        editButton.setMnemonic(editAction.getMnemonic());
        editButton.addActionListener(editAction);
        buttonBox.add(editButton);
        buttonBox.add(Box.createHorizontalStrut(6));
        
        // Make Active button
        ManageComplianceChecksTable.ComplianceChecksAction activeAction = table.getActiveAction();
        activeButton = new JButton(activeAction.getLabel());
        activeButton.setMnemonic(activeAction.getMnemonic());
        activeButton.addActionListener(activeAction);
        buttonBox.add(activeButton);
        buttonBox.add(Box.createHorizontalStrut(6));
        
        // Make Draft button
        ManageComplianceChecksTable.ComplianceChecksAction draftAction = table.getDraftAction();
        draftButton = new JButton(draftAction.getLabel());
        draftButton.setMnemonic(draftAction.getMnemonic());
        draftButton.addActionListener(draftAction);
        buttonBox.add(draftButton);
        buttonBox.add(Box.createHorizontalStrut(6));
        
        // Delete button
        ManageComplianceChecksTable.ComplianceChecksAction deleteAction = table.getDeleteAction();
        deleteButton = new JButton(deleteAction.getLabel());
        deleteButton.setMnemonic(deleteAction.getMnemonic());
        deleteButton.addActionListener(deleteAction);
        buttonBox.add(deleteButton);
		
		// Sets initial states before any selection exists, so only an empty-selection state is
		// applied here.
		updateButtonEnablement();
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				updateButtonEnablement();
			}
		});
		
		mainBox.add(buttonBox);
	}
	
	/**
	 * Creates the table label and a checkbox to toggle the detail view.
	 * @param mainBox
	 */
	protected JLabel createAndAddTableLabel(Box mainBox) {
		JLabel label = new JLabel();
        label.setText("Available checks:");
        label.setDisplayedMnemonic('A');
        
        Box labelBox = Box.createHorizontalBox();
        labelBox.add(label);
        labelBox.add(Box.createHorizontalGlue());
        	        
        // Create Show Details checkbox.
        showDetailsCheckBox = new JCheckBox();
        showDetailsCheckBox.setText("Show details");
        showDetailsCheckBox.setMnemonic('w');
        showDetailsCheckBox.setSelected(showsDetails);
        showDetailsCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {				
				((ComplianceChecksTableModel)table.getModel()).setBasicInfoOnly(!showDetailsCheckBox.isSelected());
				showsDetails = showDetailsCheckBox.isSelected();
        		// Captured before the structure change, which clears the table's selection.
        		final int[] selectedRows = table.getSelectedRows();
				((ComplianceChecksTableModel)table.getModel()).fireTableStructureChanged();
				// Reselection is deferred so it runs after the table rebuilds its columns; the
				// adjusting flag groups the re-adds into a single final selection event.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						table.getSelectionModel().setValueIsAdjusting(true);
						for (int i=0; i < selectedRows.length; i++) {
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
	
	/**
	 * Creates the compliance checks table.
	 * @param mainBox
	 */
	protected void createAndAddTable(Box mainBox) {
		// The table starts with the checkbox's initial state, which comes from showsDetails
		// (true).
		table = new ManageComplianceChecksTable(ownerDialog, checks, dataStandard, showDetailsCheckBox.isSelected());
		table.setPreferredScrollableViewportSize(new Dimension(DEFAULT_TABLE_WIDTH, DEFAULT_TABLE_HEIGHT));

		JScrollPane scrollPane = new JScrollPane( table );
		scrollPane.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		scrollPane.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );

		Box tableBox = Box.createHorizontalBox();
		tableBox.add(scrollPane);

		mainBox.add(tableBox);
        mainBox.add(Box.createVerticalStrut(6));   
        
        // Table-driven changes such as activating or deleting checks can alter draft state without
        // a selection change, so buttons are refreshed here too.
        table.addTableActionListener(new ManageComplianceChecksTable.ComplianceTableActionListener() {
        	public void complianceTableActionPerformed() {
        		updateButtonEnablement();
        	}
        });
	}
	
	/**
	 * Returns the checks table.
	 */
	public ManageComplianceChecksTable getTable() {
		return table;
	}
	
	/**
	 * Returns the current state of the 'Show details' checkbox.
	 * @return <code>true</code> if details being shown, <code>false</code> otherwise.
	 */
	public boolean getShowsDetails() {
		return showsDetails;
	}
    
    /**
     * Enables/disables buttons based on user's selection in the checks table.
     */
    protected void updateButtonEnablement() {
    	// Determine intelligent button enablement
    	boolean customizeEnabled = false;
    	boolean editEnabled = false;
    	boolean activeEnabled = false;
    	boolean draftEnabled = false;
    	boolean deleteEnabled = false;

        // Customize button: Enable if exactly 1 check is selected.
        // Edit button: Enable if that check is a draft.
        if (table.getSelectedRowCount() == 1) {
        	customizeEnabled = true;
        	ComplianceCheck selectedCheck = table.getSelectedComplianceCheck();
        	if (selectedCheck.isDraft()) {
        		editEnabled = true;
        	}
        }

        // Enable make active button if a draft check exists in selection; otherwise disable.
        List<ComplianceCheck> selectedChecks = table.getSelectedChecks();
        // Make Active and Make Draft can both be enabled when the selection mixes draft and active
        // checks.
        if (ComplianceCheckUtils.containsDraftCheck(selectedChecks)) {
        	activeEnabled = true;
        }
        
        // Enable make draft button if an active check exists in selection; otherwise disable.
        if (ComplianceCheckUtils.containsActiveCheck(selectedChecks)) {
        	draftEnabled = true;
        }

        // Enable delete button if at least 1 row is selected.
        if(table.getSelectedRowCount() != 0) {
        	deleteEnabled = true;
        }
        
        // set button enablement
        customizeButton.setEnabled(customizeEnabled);
        editButton.setEnabled(editEnabled);
        activeButton.setEnabled(activeEnabled);
        draftButton.setEnabled(draftEnabled);
        deleteButton.setEnabled(deleteEnabled);      
    }
	
}
