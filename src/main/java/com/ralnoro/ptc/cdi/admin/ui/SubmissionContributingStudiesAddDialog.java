/*
 * Shows a modal, resizable dialog that lists the studies a caller may add to a submission, in a
 * scrollable table under a label. The layout is built once in the constructor from the addable
 * studies list. After the dialog closes, the caller calls getStudiesToAdd, which returns the
 * table's selected studies unless the dialog was canceled.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.ui.table.util.ClinicalComponentsTable;
import com.ralnoro.ptc.cdi.ui.util.CDIStandardDialog;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class SubmissionContributingStudiesAddDialog extends CDIStandardDialog {
	private static final int WIDTH = 400;
	private static final int HEIGHT = 300;


	private ClinicalComponentsTable table;
	private List<ClinicalCompBasicInfo> addableStudies;


	public SubmissionContributingStudiesAddDialog(JDialog owner, List<ClinicalCompBasicInfo> alreadyCreatedStudies, List<ClinicalCompBasicInfo> addableStudies) {
		super(owner, "Add Contributing Studies to Submission");
		setModal(true);
		setResizable(true);
		setSize(new Dimension(WIDTH, HEIGHT));

		this.addableStudies = addableStudies;	// internalize
		uiLayout();
	}


	/**
	 * Stacks the label, then the table, with 6-pixel struts between them; the label is created
	 * first so it sits above the table in the vertical box.
	 */
	protected void uiLayout() {
		Box mainBox = Box.createVerticalBox();
		mainBox.add(Box.createVerticalStrut(6));

		JLabel tableLabel = createAndAddLabel(mainBox);
		mainBox.add(Box.createVerticalStrut(6));
		createAndAddTable(mainBox);
		tableLabel.setLabelFor(table);	// the table only exists once createAndAddTable has run

		mainBox.add(Box.createVerticalStrut(6));
		add(mainBox);
	}


	protected JLabel createAndAddLabel(Box mainBox) {
		JLabel label = new JLabel();
		label.setText("Available studies:");
		// Together with setLabelFor, the 's' mnemonic moves keyboard focus to the table.
		label.setDisplayedMnemonic('s');

		Box labelBox = Box.createHorizontalBox();
		labelBox.add(label);
		labelBox.add(Box.createHorizontalGlue());
		mainBox.add(labelBox);

		return label;
	}


	protected void createAndAddTable(Box mainBox) {
		table = new ClinicalComponentsTable(addableStudies);
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		Box tableBox = Box.createHorizontalBox();
		tableBox.add(scrollPane);
		mainBox.add(tableBox);
	}


	public List<ClinicalCompBasicInfo> getSelectedStudies() {
		return table.getSelectedClinicalComponents();
	}


	/**
	 * Always returns a new list, empty when the dialog was canceled, so the caller can change it
	 * without touching the table's selection.
	 */
	public List<ClinicalCompBasicInfo> getStudiesToAdd() {
		List<ClinicalCompBasicInfo> returnList = new ArrayList<ClinicalCompBasicInfo>();

		if (!wasCanceled()) {
			returnList.addAll(getSelectedStudies());
		}

		return returnList;
	}

}
