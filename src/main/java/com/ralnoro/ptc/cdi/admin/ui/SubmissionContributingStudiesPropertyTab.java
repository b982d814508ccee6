/*
 * Shows a submission's contributing studies in a table on a property tab and lets the user add or
 * remove entries; nothing is saved until the parent dialog's OK. At construction the studies are
 * fetched once from the server interface, and a separate snapshot list is kept. Add offers every
 * server study not already in the table through a selection dialog. On OK the table contents are
 * compared with the snapshot: studies that have gone are removed on the server first, then new
 * ones are added.
 */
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SubmissionContributingStudiesPropertyTab extends
		WAPropertyTab {
	private ClinicalCompBasicInfo ccInfo;
	private ClinicalComponentsTable contributingStudiesTable;
	private JButton addButton;
	private JButton removeButton;
	private JDialog ownerDialog;
	/**
	 * Snapshot of the studies as first loaded, compared against the table on OK to work out what
	 * changed.
	 */
	private List<ClinicalCompBasicInfo> originallyAssociatedStudies;

	public SubmissionContributingStudiesPropertyTab(
			ClinicalCompBasicInfo ccInfo, JDialog ownerDialog) {
		this.ccInfo = ccInfo;
		this.ownerDialog = ownerDialog;
		setName("Contributing Studies");
		addComponents();
	}

	/**
	 * The table must be built before the buttons: the add button's enabled state depends on
	 * whether the table exists, and the table's selection listener uses removeButton, which is
	 * assigned in the next call.
	 */
	public void addComponents() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		add(Box.createVerticalStrut(6));
		createAndAddStandardsTable();
		add(Box.createVerticalStrut(6));
		createAndAddAddRemoveButtons();
		add(Box.createVerticalGlue());		
	}

	/**
	 * If the server call fails, the error is logged and shown, and contributingStudiesTable stays
	 * null; this leaves the add button disabled and makes onParentOK skip saving.
	 */
	protected void createAndAddStandardsTable() {
		try {
			List<ClinicalCompBasicInfo> contributingStudies = MetaDataServerInterfaceFactory.getServerInterface().getContributingStudies(ccInfo);
			//Need to keep copy of originally displayed studies to correctly handle OK
			this.originallyAssociatedStudies = new ArrayList(contributingStudies);
			this.contributingStudiesTable = new ClinicalComponentsTable(
					contributingStudies);
			JLabel tableLabel = new JLabel();
			tableLabel.setText("Contributing Studies:");
			tableLabel.setDisplayedMnemonic('C');
			tableLabel.setLabelFor(contributingStudiesTable);
			Box labelBox = Box.createHorizontalBox();
			labelBox.add(tableLabel);
			labelBox.add(Box.createHorizontalGlue());
			Box tableBox = Box.createHorizontalBox();
			JScrollPane scrollPane = new JScrollPane(contributingStudiesTable);
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			tableBox.add(scrollPane);
			add(labelBox);
			add(Box.createVerticalStrut(6));
			add(tableBox);
			contributingStudiesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Remove is enabled only while at least one row is selected.
					removeButton.setEnabled(contributingStudiesTable.getSelectedRowCount() != 0);
				}});
		} catch (ServiceException e) {
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}
	
	public void createAndAddAddRemoveButtons() {
		Box mainBox = Box.createHorizontalBox();
		mainBox.add(Box.createHorizontalGlue());
		addButton =  new JButton();
    	addButton.setText("Add...");
    	addButton.setMnemonic('A');
    	addButton.setEnabled(contributingStudiesTable != null);
		mainBox.add(addButton);
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doAdd();
			}
		});
    	mainBox.add(Box.createHorizontalStrut(6));
    	removeButton = new JButton();
    	removeButton.setText("Remove");
    	removeButton.setMnemonic('R');
    	// Starts disabled because no row is selected yet; the selection listener turns it on.
    	removeButton.setEnabled(false);
		mainBox.add(removeButton);
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				contributingStudiesTable.removeSelectedClinicalComponents();
			}
		});
		add(mainBox);
	}

	/**
	 * The wait cursor is restored in finally, so it is reset even if fetching studies throws. With
	 * nothing left to offer, an information message is shown instead of the dialog.
	 */
	protected void doAdd() {
		Cursor oldCursor = getCursor();
		try {
			setCursor(new Cursor(Cursor.WAIT_CURSOR));	
			List<ClinicalCompBasicInfo> alreadyAddedStudies = contributingStudiesTable.getClinicalComponents();
			List<ClinicalCompBasicInfo> addableStudies = calculateAddableStudies(alreadyAddedStudies);
			if (addableStudies.isEmpty()) {
				JOptionPane.showMessageDialog(Workspace
						.getWorkspace(), "No more studies are available.",
						"No More Studies to Add",
						JOptionPane.INFORMATION_MESSAGE);

			} else {
				SubmissionContributingStudiesAddDialog addDialog = new SubmissionContributingStudiesAddDialog(
						this.ownerDialog, alreadyAddedStudies, addableStudies);
				addDialog.setVisible(true);
				// The chosen studies are read back after setVisible returns and then appended to
				// the table.
				List<ClinicalCompBasicInfo> addedInfos = addDialog.getStudiesToAdd();
				contributingStudiesTable.addClinicalComponents(addedInfos);
			}
		}
		finally {
			setCursor(oldCursor);
		}
	}
	
	/**
	 * With no table (loading failed) there is nothing to compare, so only the parent behaviour
	 * runs. Otherwise removals are sent before additions, each as one call with the whole computed
	 * list, which may be empty.
	 */
	public void onParentOK() {
		if (contributingStudiesTable == null) {
			super.onParentOK();
			return;
		}
		List<ClinicalCompBasicInfo> shownComps = contributingStudiesTable.getClinicalComponents();
		List<ClinicalCompBasicInfo> removedComps = getRemovedStudies(originallyAssociatedStudies, shownComps);
		MetaDataServerInterfaceFactory.getServerInterface().removeContributingStudiesFromSubmission(ccInfo, removedComps);
		List<ClinicalCompBasicInfo> addedStudies = getAddedStudies(originallyAssociatedStudies, shownComps);
		MetaDataServerInterfaceFactory.getServerInterface().addContributingStudiesToSubmission(ccInfo, addedStudies);
		super.onParentOK();
	}

	/**
	 * Returns original studies no longer shown. Example: original [A, B] and shown [B, C] give
	 * [A]; duplicates in the original list are each returned.
	 */
	protected List<ClinicalCompBasicInfo> getRemovedStudies(List<ClinicalCompBasicInfo> originalStudies, List<ClinicalCompBasicInfo> selectedStudies) {
		List<ClinicalCompBasicInfo> returnList = new ArrayList();
		for (ClinicalCompBasicInfo original : originalStudies) {
			if (!DataModelUtils.isClinicalComponentMemberOfList(selectedStudies, original)) {
				returnList.add(original);
			}
		}
		return returnList;
	}
	
	/**
	 * Returns shown studies not in the original list; with original [A, B] and shown [B, C] this
	 * gives [C].
	 */
	protected List<ClinicalCompBasicInfo> getAddedStudies(List<ClinicalCompBasicInfo> originalStudies, List<ClinicalCompBasicInfo> selectedStudies) {
		List<ClinicalCompBasicInfo> returnList = new ArrayList();
		for (ClinicalCompBasicInfo selected : selectedStudies) {
			if (!DataModelUtils.isClinicalComponentMemberOfList(originalStudies, selected)) {
				returnList.add(selected);
			}
		}
		return returnList;
	}
	
	/**
	 * Fetches every clinical study from the server, drops those already in the table and returns
	 * the rest sorted; an empty result makes doAdd show its "no more studies" message.
	 */
	protected List<ClinicalCompBasicInfo> calculateAddableStudies(List<ClinicalCompBasicInfo> alreadyAddedStudies) {
		List<ClinicalCompBasicInfo> addableStudies = new ArrayList();
		List<ClinicalCompBasicInfo> allStudies = MetaDataServerInterfaceFactory.getServerInterface().getAllClinicalStudies();
		for (ClinicalCompBasicInfo study : allStudies) {
			if (!DataModelUtils.isClinicalComponentMemberOfList(alreadyAddedStudies, study)) {
				addableStudies.add(study);
			}
		}
		DataModelUtils.sortClinicalComponentsList(addableStudies);
		return addableStudies;
	}

}
