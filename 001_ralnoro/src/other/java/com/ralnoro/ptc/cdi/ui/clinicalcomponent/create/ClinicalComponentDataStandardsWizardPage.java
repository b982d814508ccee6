package com.ralnoro.ptc.cdi.ui.clinicalcomponent.create;

import com.ralnoro.ptc.cdi.api.util.StringUtils;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.util.DataModelUtils;
import com.ralnoro.ptc.cdi.odm.api.ODMDefineMiner;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.ptc.cdi.ui.util.DataStandardTable;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class ClinicalComponentDataStandardsWizardPage extends
		CDISimpleWizardPage {
	private static final int WARNING_LABEL_WIDTH = 356;
	private static final int WARNING_LABEL_HEIGHT = 14;

	private final ClinicalComponentWizard wizard;

	private List<DataModelBasicInfo> dataStandards;

	private DataStandardTable table;
	
	private ODMDefineMiner currentStudyMiner;

	private static WAdminResource Bundle = WAdminResource
			.getBundle(ClinicalComponentWizard.class);

	public ClinicalComponentDataStandardsWizardPage(
			ClinicalComponentWizard ownerWizard,
			Set<DataModelBasicInfo> dataStandards) {
		super(ownerWizard);

		wizard = ownerWizard;
		// The incoming set is copied into a list so it can be sorted without changing the caller's
		// set. The sorted order is the row order of the table.
		this.dataStandards = new ArrayList<DataModelBasicInfo>(dataStandards);
		DataModelUtils.sortDataStandardsList(this.dataStandards);

		// initial the table with the data standards set if exists
		table = new DataStandardTable(this.dataStandards);

		setDescription(Bundle
				.getString("ClinicalComponentWizard.dataStandards.description.text"));
		initialize();
		layoutWidgets();
		addComponents();
	}

	public void addComponents() {
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

		Box mainBox = Box.createVerticalBox();

		Box labelBox = Box.createHorizontalBox();
		JLabel label = new JLabel();
		label.setText("Select the Data Standards:");
		label.setDisplayedMnemonic('S');
		label.setLabelFor(table);

		Box tableBox = Box.createHorizontalBox();
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		labelBox.add(label);
		labelBox.add(Box.createHorizontalGlue());

		tableBox.add(scrollPane);

		mainBox.add(labelBox);
		mainBox.add(Box.createVerticalStrut(6));
		mainBox.add(tableBox);

		// The warning is added below the table only when there are no standards to pick.
		if (dataStandards == null || dataStandards.isEmpty()) {
			addNoStandardsLabel(mainBox);
		}

		this.add(mainBox);
	}

	protected void addNoStandardsLabel(Box parentBox) {
		JLabel noStandardsLabel = new JLabel();

		Box noStandardsLabelBox = Box.createHorizontalBox();
		noStandardsLabel.setText(Bundle
				.getString("ClinicalComponentWizard.dataStandards.warning.text"));
		Font font = noStandardsLabel.getFont();
		Font boldFont = font.deriveFont(Font.BOLD);
		noStandardsLabel.setFont(boldFont);
		noStandardsLabelBox.add(noStandardsLabel);
		noStandardsLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		// Setting the minimum and maximum to the same size pins the label at 356x14 inside the box
		// layout.
		noStandardsLabel.setMinimumSize(new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));
		noStandardsLabel.setMaximumSize(new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));

		parentBox.add(Box.createVerticalStrut(6));
		parentBox.add(noStandardsLabelBox);
	}

	/**
	 * Populate the data model with data from the widgets in this page.
	 * 
	 * @param saveToModel
	 *            True transfers data from controls to the data model.
	 * 
	 * @return True if the data that was retrieved from the model is valid for
	 *         the controls that it populates.
	 */
	public boolean doDataExchange(boolean saveToModel) {
		if (saveToModel) {
			getOwnerWizard().addWizardData(
					"DATASTANDARDS",
					table.getSelectedStandards());
		}
		return true;
	}

	/**
	 * Called by the PageController associated with this page and used by the
	 * PageController to determine if the information in the entry controls on
	 * this page is valid. If it is valid the page controller will likely allow
	 * the Next or Finished buttons to be pressed. Otherwise the PageController
	 * will likely disable those buttons.
	 */
	@Override
	public boolean validateData() {
		// This always returns true. Choosing no standard is allowed.
		doDataExchange(true);
		return true;
	}

	/**
	 * Called by the ClinicalComponentWizard to generate the text that will be
	 * displayed in the confirmation panel of the wizard when the wizard
	 * finishes normally.
	 * 
	 * @return A string containing summary information describing the users data
	 *         standards selections on this page.
	 */
	public String createFinishString() {
		StringBuffer sb = new StringBuffer();
		List<DataModelBasicInfo> standards = table.getSelectedStandards();

		if (standards != null) {
			Iterator<DataModelBasicInfo> index = standards.iterator();
			while (index.hasNext()) {
				sb.append(index.next().getDisplayString());

				if (index.hasNext()) {
					sb.append(StringUtils.NEWLINE + "                      ");
				}
			}
		}

		if (sb.length() == 0)
			sb.append("None Selected");

		// The label is padded to line up the colon with the "Contributing Studies" summary line.
		return "Data Standards      : " + sb.toString()
				+ System.getProperty("line.separator");
	}
	
	/**
	 * When the wizard is importing, a different study miner from an earlier page clears the
	 * selection, so standards picked for another study are not kept. A null miner under
	 * "STUDYMINER" throws.
	 */
	@Override
	public void pageShown() {
		if (wizard.getIsImported()) {
			ODMDefineMiner newStudyMiner = (ODMDefineMiner) wizard.getWizardData("STUDYMINER");
			if (currentStudyMiner == null || !newStudyMiner.equals(currentStudyMiner)) {
				currentStudyMiner = newStudyMiner;
				table.clearSelection();
			}
		}
	}
}
