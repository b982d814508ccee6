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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wrapping panel used to manage compliance checks in a dialog.
 *
 *
 */

public class ManageComplianceChecksPanel extends WAPanel
{

	// default width and height, measured in pixels, for the table component
	private static final int DEFAULT_TABLE_WIDTH = 720;
	private static final int DEFAULT_TABLE_HEIGHT = 300;

	// the list of ComplianceCheck items from which to choose
	private List<ComplianceCheck> checks;
	private DataModelBasicInfo dataStandard;

	// UI components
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
	 * The ManageComplianceChecksPanel constructor.
	 *
	 * @param ownerDialog
	 *            the dialog that is using this panel
	 * @param checks
	 *            the list of ComplianceCheck objects representing the checks from
	 *            which the user can choose
	 * @param dataStandard
	 *            the data standard whose compliance checks we are managing
	 */
	public ManageComplianceChecksPanel(JDialog ownerDialog, List<ComplianceCheck> checks,
			DataModelBasicInfo dataStandard)
	{
		this.checks = checks;
		this.showsDetails = true;
		this.ownerDialog = ownerDialog;
		this.dataStandard = dataStandard;
		initUI();
	}

	/**
	 * Initialize the UI components on the panel.
	 */
	protected void initUI()
	{
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		Box mainBox = Box.createVerticalBox();
		add(Box.createHorizontalStrut(6));
		add(mainBox);
		add(Box.createHorizontalStrut(6));

		// initialize the table label
		JLabel label = createAndAddTableLabel(mainBox);
		// initialize the table
		createAndAddTable(mainBox);
		// set the table label's "label for" attribute
		label.setLabelFor(table);
		
		createAndAddButtons(mainBox);
		mainBox.add(Box.createVerticalStrut(24));
	}

	/**
	 * Requires the table to exist already, since each button takes its label, mnemonic and
	 * listener from the table's actions.
	 */
	protected void createAndAddButtons(Box mainBox)
	{
		// add buttons
		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(Box.createHorizontalGlue());
		
		ManageComplianceChecksTable.ComplianceChecksAction customizeAction = table.getCustomizeAction();
		customizeButton = new JButton(customizeAction.getLabel());
		customizeButton.setMnemonic(customizeAction.getMnemonic());
		customizeButton.addActionListener(customizeAction);
		buttonBox.add(customizeButton);
		buttonBox.add(Box.createRigidArea(new Dimension(6,1)));
		
		ManageComplianceChecksTable.ComplianceChecksAction editAction = table.getEditAction();
		editButton = new JButton(editAction.getLabel());
		editButton.setMnemonic(editAction.getMnemonic());
		editButton.addActionListener(editAction);
		buttonBox.add(editButton);
		buttonBox.add(Box.createRigidArea(new Dimension(6,1)));
		
		ManageComplianceChecksTable.ComplianceChecksAction activeAction = table.getActiveAction();
		activeButton = new JButton(activeAction.getLabel());
		activeButton.setMnemonic(activeAction.getMnemonic());
		activeButton.addActionListener(activeAction);
		buttonBox.add(activeButton);
		buttonBox.add(Box.createRigidArea(new Dimension(6,1)));
		
		ManageComplianceChecksTable.ComplianceChecksAction draftAction =  table.getDraftAction();
		draftButton = new JButton(draftAction.getLabel());
		draftButton.setMnemonic(draftAction.getMnemonic());
		draftButton.addActionListener(draftAction);
		buttonBox.add(draftButton);
		buttonBox.add(Box.createRigidArea(new Dimension(6,1)));
		
		ManageComplianceChecksTable.ComplianceChecksAction deleteAction = table.getDeleteAction();
		deleteButton = new JButton(deleteAction.getLabel());
		deleteButton.setMnemonic(deleteAction.getMnemonic());
		deleteButton.addActionListener(deleteAction);
		buttonBox.add(deleteButton);
		
		// Called once before any selection event so the buttons start in a state that matches the
		// initial empty selection.
		updateButtonEnablement();
		
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				updateButtonEnablement();
			}
		});
		
		// add button panel to mainBox
		mainBox.add(buttonBox);
	}

	/**
	 * Add the table label to the panel.
	 *
	 * @param mainBox
	 *            the Vertical Box to which to add the label
	 */
	protected JLabel createAndAddTableLabel(Box mainBox)
	{
		JLabel label = new JLabel();
		label.setText("Available checks:");
		label.setDisplayedMnemonic('A');
		Box labelBox = Box.createHorizontalBox();
		labelBox.add(label);
		labelBox.add(Box.createHorizontalGlue());

		showDetailsCheckBox = new JCheckBox();
		showDetailsCheckBox.setText("Show details");
		showDetailsCheckBox.setMnemonic('w');
		showDetailsCheckBox.setSelected(showsDetails);
		showDetailsCheckBox.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				((ComplianceChecksTableModel) table.getModel())
						.setBasicInfoOnly(!showDetailsCheckBox.isSelected());
				showsDetails = showDetailsCheckBox.isSelected();
				// The selection is captured before fireTableStructureChanged, which clears it in
				// the table.
				final int[] selectedRows = table.getSelectedRows();
				((ComplianceChecksTableModel) table.getModel()).fireTableStructureChanged();
				// The selection is restored later on the event thread so it runs after the table
				// has rebuilt its columns; the adjusting flag groups the re-added rows into one
				// final selection event.
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						table.getSelectionModel().setValueIsAdjusting(true);
						for (int i = 0; i < selectedRows.length; i++)
						{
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
	 * Add the table to the panel.
	 *
	 * @param mainBox
	 *            the Vertical Box to which to add the table
	 */
	protected void createAndAddTable(Box mainBox)
	{
		// Reads the checkbox state, so createAndAddTableLabel must have run first or
		// showDetailsCheckBox is still null.
		table = new ManageComplianceChecksTable(ownerDialog, checks, dataStandard,
				showDetailsCheckBox.isSelected());
		table.setPreferredScrollableViewportSize(new Dimension(DEFAULT_TABLE_WIDTH, DEFAULT_TABLE_HEIGHT));
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		Box tableBox = Box.createHorizontalBox();
		tableBox.add(scrollPane);
		mainBox.add(tableBox);
		mainBox.add(Box.createVerticalStrut(6));
		// Table actions such as activate or delete can change check states without changing the
		// selection, so the buttons are refreshed here as well.
		table.addTableActionListener(new ManageComplianceChecksTable.ComplianceTableActionListener()
		{
			@Override
			public void complianceTableActionPerformed()
			{
				updateButtonEnablement();
			}
		});
	}

	/**
	 * Get the table component.
	 *
	 * @return the table for selecting compliance checks
	 */
	public ManageComplianceChecksTable getTable()
	{
		return table;
	}

	/**
	 * Get whether the "Show Details" checkbox was selected.
	 *
	 * @return true if we must show details, false otherwise
	 */
	public boolean getShowsDetails()
	{
		return showsDetails;
	}

	/**
	 * Sets the enablement of the various Compliance Check buttons in the Panel
	 */
	protected void updateButtonEnablement()
	{
		boolean customizeEnabled = false;
		boolean editEnabled = false;
		boolean activeEnabled = false;
		boolean draftEnabled = false;
		boolean deleteEnabled = false;
		
		// Customize and edit act on exactly one row, and edit only when that check is a draft;
		// activate needs a draft in the selection, draft needs an active check, and delete needs
		// at least one selected row.
		if(table.getSelectedRowCount() == 1)
		{
			customizeEnabled = true;
			ComplianceCheck selectedCheck = table.getSelectedComplianceCheck();
			if(selectedCheck.isDraft())
			{
				editEnabled = true;
			}
		}
		List<ComplianceCheck> selectedChecks = table.getSelectedChecks();
		if(ComplianceCheckUtils.containsDraftCheck(selectedChecks))
		{
			activeEnabled = true;
		}
		if(ComplianceCheckUtils.containsActiveCheck(selectedChecks))
		{
			draftEnabled = true;
		}
		if(table.getSelectedRowCount() != 0)
		{
			deleteEnabled = true;
		}
		customizeButton.setEnabled(customizeEnabled);
		editButton.setEnabled(editEnabled);
		activeButton.setEnabled(activeEnabled);
		draftButton.setEnabled(draftEnabled);
		deleteButton.setEnabled(deleteEnabled);
	}
	
}
