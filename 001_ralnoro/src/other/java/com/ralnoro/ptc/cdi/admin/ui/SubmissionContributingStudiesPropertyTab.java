package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.util.DataModelUtils;
import com.ralnoro.ptc.cdi.ui.table.util.ClinicalComponentsTable;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This is the property tab that allows the user to view and modify the Contributing Studies.
 *
 */
public class SubmissionContributingStudiesPropertyTab extends WAPropertyTab
{
    /**
     * info object for the clinical component that is represented by this property tab.
     */
	private ClinicalCompBasicInfo ccInfo;
	/**
	 * table that shows the currently contributing studies.
	 */
	private ClinicalComponentsTable contributingStudiesTable;
	/**
	 * button the user can use to add studies from the available studies.
	 */
	private JButton addButton;
	/**
	 * button the user can use to remove the selected studies from the table.
	 */
	private JButton removeButton;
	/**
	 * dialog that owns this property tab. Its OK/Cancel button are applied to this panel.
	 */
	private JDialog ownerDialog;
	/**
	 * the studies that were originally associated with the submission. Used to find the
	 * studies that were added or removed.
	 */
	private List<ClinicalCompBasicInfo> originallyAssociatedStudies;


	/**
	 * Constructor
	 */
    public SubmissionContributingStudiesPropertyTab(ClinicalCompBasicInfo ccInfo, JDialog ownerDialog)
	{
		super();
		this.ccInfo = ccInfo;
		this.ownerDialog = ownerDialog;
		this.setName("Contributing Studies");
		addComponents();
	}


	/**
	 * Method to add all the components to the panel.
	 */
	public void addComponents()
	{
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(Box.createVerticalStrut(6));
		createAndAddStandardsTable();
		this.add(Box.createVerticalStrut(6));
		createAndAddAddRemoveButtons();
		this.add(Box.createVerticalGlue());
	}
	
	/**
	 * method to add the contributing studies table.
	 */
	protected void createAndAddStandardsTable()
	{
		try
		{
			List<ClinicalCompBasicInfo> contributingStudies = MetaDataServerInterfaceFactory.getServerInterface().getContributingStudies(this.ccInfo);
			// The copy is taken before the table is built, so later edits to the table cannot
			// change this baseline used by onParentOK to compute the differences.
			this.originallyAssociatedStudies = new ArrayList<ClinicalCompBasicInfo>(contributingStudies);
			
			this.contributingStudiesTable = new ClinicalComponentsTable(contributingStudies);

			JLabel tableLabel = new JLabel();
			tableLabel.setText("Contributing Studies:");
			tableLabel.setDisplayedMnemonic('C');
			tableLabel.setLabelFor(this.contributingStudiesTable);
			Box labelBox = Box.createHorizontalBox();
			labelBox.add(tableLabel);
			labelBox.add(Box.createHorizontalGlue());
			
			Box tableBox = Box.createHorizontalBox();
			JScrollPane scrollPane = new JScrollPane(this.contributingStudiesTable);
			scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			tableBox.add(scrollPane);

			this.add(labelBox);
			this.add(Box.createVerticalStrut(6));
			this.add(tableBox);
			
			// The listener refers to removeButton, which is created later in
			// createAndAddAddRemoveButtons; addComponents builds the table first, and selection
			// events only arrive after both exist.
			this.contributingStudiesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e)
				{
					// Remove is enabled only while at least one row is selected, matching its
					// initial disabled state set when the button is created.
					SubmissionContributingStudiesPropertyTab.this.removeButton.setEnabled(SubmissionContributingStudiesPropertyTab.this.contributingStudiesTable.getSelectedRowCount() != 0);
				}
			});

		}
		catch(ServiceException se)
		{
			ServerConnection.getInstance().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		}
		catch(RemoteException e)
		{
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	
	/**
	 * method to add the Add/Remove buttons.
	 */
	public void createAndAddAddRemoveButtons()
	{
		Box mainBox = Box.createHorizontalBox();
		mainBox.add(Box.createHorizontalGlue());
		
		this.addButton = new JButton();
		this.addButton.setText("Add...");
		this.addButton.setMnemonic('A');
		this.addButton.setEnabled(this.contributingStudiesTable != null);
		mainBox.add(this.addButton);
		this.addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				SubmissionContributingStudiesPropertyTab.this.doAdd();
			}
		});
		mainBox.add(Box.createHorizontalStrut(6));
		this.removeButton = new JButton();
		this.removeButton.setText("Remove");
		this.removeButton.setMnemonic('R');
		this.removeButton.setEnabled(false);
		mainBox.add(this.removeButton);
		this.removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				SubmissionContributingStudiesPropertyTab.this.contributingStudiesTable.removeSelectedClinicalComponents();
			}
		});
		this.add(mainBox);
	}
	

	
	/**
	 * method that gets called when the add button is clicked.
	 */
	protected void doAdd() 
	{
		// The cursor is saved so the finally block restores it even if the server lookup or dialog
		// throws.
		Cursor oldCursor = this.getCursor();
		try
		{
			this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			List<ClinicalCompBasicInfo> alreadyAddedStudies = this.contributingStudiesTable.getClinicalComponents();
			List<ClinicalCompBasicInfo> addableStudies = calculateAddableStudies(alreadyAddedStudies);
			// An empty list means every study known to the server is already in the table, so the
			// dialog is skipped.
			if(addableStudies.isEmpty())
			{
				JOptionPane.showMessageDialog(Workspace.getWorkspace(), "No more studies are available.", "No More Studies to Add", JOptionPane.INFORMATION_MESSAGE);
			}
			else
			{
				SubmissionContributingStudiesAddDialog addDialog = new SubmissionContributingStudiesAddDialog(this.ownerDialog, alreadyAddedStudies, addableStudies);
				// The add dialog is shown and then its result is read, so the table is updated
				// only once the user has closed it.
				addDialog.setVisible(true);
				List<ClinicalCompBasicInfo> addedInfos = addDialog.getStudiesToAdd();
				this.contributingStudiesTable.addClinicalComponents(addedInfos);
			}
		}
		finally
		{
			this.setCursor(oldCursor);
		}
	}

	
	/**
	 * method that is called when the user clicks OK on the dialog that owns this panel. Removed and added
	 * contributing studies are written to the server.
	 */
	public void onParentOK()
	{
		if (this.contributingStudiesTable == null)
		{
			super.onParentOK();
			return;
		}
		// find all of the contributing studies that have been removed. 
		List<ClinicalCompBasicInfo> shownComps = this.contributingStudiesTable.getClinicalComponents();
		// Removals are computed against the baseline snapshot, not the server, so a study shown
		// both before and after is neither removed nor re-added.
		List<ClinicalCompBasicInfo> removedComps = getRemovedStudies(this.originallyAssociatedStudies, shownComps);
		// Removals are sent before additions. An empty list is still passed through when nothing
		// changed.
		MetaDataServerInterfaceFactory.getServerInterface().removeContributingStudiesFromSubmission(this.ccInfo, removedComps);
		
		// find all of the contributing studies that have been added. 
		List<ClinicalCompBasicInfo> addedStudies = getAddedStudies(this.originallyAssociatedStudies, shownComps);
		MetaDataServerInterfaceFactory.getServerInterface().addContributingStudiesToSubmission(this.ccInfo, addedStudies);

		// The superclass handling runs only after both server calls return, so the owning dialog's
		// OK processing follows the writes.
		super.onParentOK();
	}

	/**
	 * method to find all the studies in 'originalStudies' that are not present in 'selectedStudies'.
	 * 
	 * @param originalStudies
	 * @param selectedStudies
	 * @return
	 */
	protected List<ClinicalCompBasicInfo> getRemovedStudies(List<ClinicalCompBasicInfo> originalStudies, List<ClinicalCompBasicInfo> selectedStudies)
	{
		List<ClinicalCompBasicInfo> returnList = new ArrayList<ClinicalCompBasicInfo>();
		for(ClinicalCompBasicInfo original : originalStudies)
		{
			if(!DataModelUtils.isClinicalComponentMemberOfList(selectedStudies, original)) returnList.add(original);
		}
		return returnList;
	}
	

	/**
	 * method to find all the studies in selectedStudies that were not originally present in 'originalStudies'.
	 * 
	 * @param originalStudies
	 * @param selectedStudies
	 * @return
	 */
	protected List<ClinicalCompBasicInfo> getAddedStudies(List<ClinicalCompBasicInfo> originalStudies, List<ClinicalCompBasicInfo> selectedStudies)
	{
		List<ClinicalCompBasicInfo> returnList = new ArrayList<ClinicalCompBasicInfo>();
		for(ClinicalCompBasicInfo selected : selectedStudies)
		{
			if(!DataModelUtils.isClinicalComponentMemberOfList(originalStudies, selected)) returnList.add(selected);
		}
		return returnList;
	}


	
	/**
	 * method to get list of studies that can be added. This is the sorted list of all
	 * the clinical studies that are not already added to this tab.
	 * 
	 * @param alreadyAddedStudies
	 * @return
	 */
	protected List<ClinicalCompBasicInfo> calculateAddableStudies(List<ClinicalCompBasicInfo> alreadyAddedStudies)
	{
		List<ClinicalCompBasicInfo> addableStudies = new ArrayList<ClinicalCompBasicInfo>();
		// Every call queries the server for the full study list, so each click on Add reflects the
		// current server state.
		List<ClinicalCompBasicInfo> allStudies = MetaDataServerInterfaceFactory.getServerInterface().getAllClinicalStudies();
		for(ClinicalCompBasicInfo study : allStudies)
		{
			// Membership is decided by DataModelUtils.isClinicalComponentMemberOfList rather than
			// equals, so the same rule is used here and in the add/remove differences.
			if(!DataModelUtils.isClinicalComponentMemberOfList(alreadyAddedStudies, study)) addableStudies.add(study);
		}
		// Only the addable subset is sorted; the table contents keep their own order.
		DataModelUtils.sortClinicalComponentsList(addableStudies);
		return addableStudies;
	}

}
