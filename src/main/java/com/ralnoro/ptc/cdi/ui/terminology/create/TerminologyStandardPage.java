package com.ralnoro.ptc.cdi.ui.terminology.create;

import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.StandardVersionAndRevision;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.ptc.cdi.ui.util.TerminologyStandardTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel for selecting the terminology standard
 */
public class TerminologyStandardPage extends CDISimpleWizardPage
{
	/**
	 * Each map value holds two entries: the revision first, then the comment.
	 */
	private static final int REVANDCOMCOLS = 2;
	private static final int GRIDY = 2;
	private static final int GRIDWIDTH = 2;

	protected JScrollPane jScrollPane = null;
	protected TerminologyImportWizard wizard = null;
	protected java.util.List<StandardVersionAndRevision> versionList = null;
	private List<String> selectedTerminologys;
	private TerminologyStandardTable terminologyStandardTable;
	private boolean isPageValid;
	private ClinicalMetadataImportInterface source;

	/**
	 * Constructor for the panel
	 * 
	 * @param ownerWizard the parent wizard
	 * @param pageDescription Description
	 */
	public TerminologyStandardPage(TerminologyImportWizard ownerWizard, String pageDescription) {
		super(ownerWizard);
		this.setDescription(pageDescription);
		this.wizard = ownerWizard;
		this.source = wizard.getSource();

		initialize();
		addComponents();
	}

	/**
	 * Manages the data flow between the panel and the wizard.
	 * 
	 * @param saveToModel
	 *            - true if data moves into the model - false if out to view
	 * @return true
	 */
	public boolean doDataExchange(boolean saveToModel) {
		if (saveToModel) { // view -> model
			// Only the first selected standard is kept. This needs at least one selected row, or
			// get(0) throws.
			wizard.setStandard(terminologyStandardTable.getSelectedTerminologyStandards().get(0));					
		} else { // model -> view
			// Loading from the model always rebuilds the list and clears the selection, so the
			// page stays invalid until the user picks again.
			terminologyStandardTable.repopulate(getTerminologyStandards());
			terminologyStandardTable.clearSelection();
			setIsPageValid(false);
		}

		return true;
	}

	/**
	 * Adds component to the panel
	 */
	public void addComponents() {
		terminologyStandardTable = new TerminologyStandardTable();
		// This allows a contiguous multi-row selection, but only the first selected row is ever
		// used.
		terminologyStandardTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		terminologyStandardTable.getSelectionModel()
				 .addListSelectionListener(new ListSelectionListener() {			
					 public void valueChanged(ListSelectionEvent e) {
						selectedTerminologys = terminologyStandardTable.getSelectedTerminologyStandards();

						// The page is valid exactly when at least one row is selected. The
						// navigation buttons are refreshed right after, so Next follows the
						// selection.
						setIsPageValid(selectedTerminologys.size() != 0);

						getOwnerWizard().updateNavigationButtons();
					 }

				 });

		this.setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints(); 		
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridy = GRIDY;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.gridwidth = GRIDWIDTH;
		gridBagConstraints.gridx = 0;

		JScrollPane tablePane = new JScrollPane(terminologyStandardTable);
		this.add(tablePane, gridBagConstraints);
	}

	/**
	 * Validates the data in the panel
	 * 
	 * @return true if the data is good
	 */
	public boolean validateData() {
		// Validation always passes. Its real job is to push the selection into the wizard.
		doDataExchange(true);

		return true;
	}

	/**
	 * @return The final page text
	 */
	public String createFinishString()
	{
		return("Standard     : " + wizard.getStandard() + System.getProperty("line.separator"));
	}

	/**
	 * Activities required when the page is shown. Refreshes the table when no standard is selected.
	 */
	public void pageShown() {
		// The list is refreshed only while no standard has been chosen, so coming back to this
		// page keeps the earlier choice.
		if (wizard.getStandard() == null)
		{
			terminologyStandardTable.repopulate(getTerminologyStandards());
			terminologyStandardTable.clearSelection();
			setIsPageValid(false);
		}
	}

	/**
	 * Return true if the page has the appropriate input for it to be valid
	 * @return true if the panel is valid
	 */
	public boolean isPageValid()
	{
		return isPageValid;
	}

	/**
	 * Sets the isPageValid attribute.
	 * @param state The validity of the page
	 */
	public void setIsPageValid(boolean state)
	{
		isPageValid = state;
	}

	/**
	 * Builds a map from each terminology standard to its revision and comment.
	 */
	private Map<String, List<String>> getTerminologyStandards() {
		Map<String, List<String>> standardsMap = new HashMap<String, List<String>>();

		List<String> types = source.getTypes();

		// Only types that the source marks as terminology are listed.
		for(int index1 =0; index1<types.size();index1++) {
			String standard = types.get(index1);

			if (source.isTerminology(standard))
			{
				List<String> standardVersions = source.getStandardVersions(standard);

				for(int index2 =0; index2<standardVersions.size();index2++) {
					String standardVersion = standardVersions.get(index2);
					List <String> revisionAndComments = new ArrayList<String>(REVANDCOMCOLS);
					revisionAndComments.add(source.getDataStandardRevision(standard, standardVersion));
					revisionAndComments.add(source.getDataStandardComment(standard, standardVersion));
					// The key is the standard alone, so each version overwrites the one before.
					// Only the last version's revision and comment remain for each standard.
					standardsMap.put(standard, revisionAndComments);
				}
			}
		}

		return standardsMap;
	}

}
