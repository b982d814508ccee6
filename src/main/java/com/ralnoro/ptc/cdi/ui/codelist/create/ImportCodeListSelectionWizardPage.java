/*
 * The second page of the import-codelist wizard, where the user picks the code lists to import.
 * Each time it is shown, it takes the define reader stored by the first page; if that reader
 * differs from the one it holds, it reloads the table and clears the selection. A selection
 * listener refreshes the navigation buttons, and isPageValid allows moving on only while at least
 * one code list is selected. validateData stores the selection for later pages, and the summary
 * line wraps the names five to a line.
 */
package com.ralnoro.ptc.cdi.ui.codelist.create;

import com.ralnoro.ptc.cdi.odm.objects.CodeList;
import com.ralnoro.ptc.cdi.ui.create.common.ClinicalComponentConstants;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizard;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.ptc.cdi.ui.util.CDIStudyMiner;
import com.ralnoro.ptc.cdi.ui.util.CodeListTable;
import com.ralnoro.workspace.WAdminResource;

import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Second page of the import-codelist wizard: the code lists of the define file, of which the user
 * selects those that fill the new table. The selection is stored under "CODELISTS".
 */
public class ImportCodeListSelectionWizardPage extends CDISimpleWizardPage
{
	/**
	 * The number of names on one summary line before the next line starts.
	 */
	private static final int NAMES_PER_ROW = 5;
	private static WAdminResource Bundle = WAdminResource.getBundle(ImportCodeListWizard.class);

	private CodeListTable codeListTable;
	/**
	 * The reader whose code lists the table shows; null until the page is first shown.
	 */
	private CDIStudyMiner currentStudyMiner;

	public ImportCodeListSelectionWizardPage(CDISimpleWizard ownerWizard) {
		super(ownerWizard);
		setDescription(Bundle.getString("ImportCodeListWizard.codeListSelection.description.text"));
		initialize();
		layoutWidgets();
		addComponents();
	}

	@Override
	public void addComponents() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		codeListTable = new CodeListTable();
		// Each selection change lets the wizard recheck isPageValid.
		codeListTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				getOwnerWizard().updateNavigationButtons();
			}
		});

		Box labelBox = Box.createHorizontalBox();
		JLabel label = new JLabel("Code lists:");
		label.setDisplayedMnemonic('C');
		label.setLabelFor(codeListTable);
		labelBox.add(label);
		labelBox.add(Box.createHorizontalGlue());
		add(labelBox);
		add(Box.createVerticalStrut(6));
		add(new JScrollPane(codeListTable));
	}

	/**
	 * Lists the code lists of the define file read on the first page; a new file replaces the
	 * rows and clears the selection.
	 */
	@Override
	public void pageShown() {
		CDIStudyMiner newStudyMiner = (CDIStudyMiner) getOwnerWizard().getWizardData(ClinicalComponentConstants.PROPNAME_STUDYMINER);
		// newStudyMiner must be non-null here. The first page passes the same reader while the
		// file is unchanged, so going Back and then Next keeps the user's choice.
		if (currentStudyMiner == null || !newStudyMiner.equals(currentStudyMiner)) {
			currentStudyMiner = newStudyMiner;
			codeListTable.repopulate(currentStudyMiner.getCodeLists());
			codeListTable.clearSelection();
		}
	}

	@Override
	public boolean isPageValid() {
		return codeListTable.getSelectedCodeLists().size() > 0;
	}

	public boolean validateData() {
		// The list stored is whatever getSelectedCodeLists returns at this moment.
		getOwnerWizard().addWizardData(ClinicalComponentConstants.PROPNAME_CODELISTS, codeListTable.getSelectedCodeLists());
		return true;
	}

	public String createFinishString() {
		List<CodeList> codeLists = codeListTable.getSelectedCodeLists();
		StringBuffer sb = new StringBuffer("Code lists          : ");
		for (int i = 0; i < codeLists.size(); i++) {
			if (i > 0) {
				// Before the names at index 5, 10 and so on, a comma, a line break and spaces as
				// wide as the label start a new line. With 7 names, the first line holds names 0–4
				// and the second holds 5–6.
				sb.append(i % NAMES_PER_ROW == 0 ? "," + System.getProperty("line.separator") + "                      " : ", ");
			}
			sb.append(codeLists.get(i).getName());
		}
		return sb.toString() + System.getProperty("line.separator");
	}
}
