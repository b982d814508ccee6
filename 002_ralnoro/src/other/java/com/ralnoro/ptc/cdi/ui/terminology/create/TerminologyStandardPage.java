/*
 * Wizard page that lists the terminology standards offered by the wizard's import source and
 * records the one the user picks. The constructor takes the source from the wizard and then builds
 * a single table. That table's selection listener sets the page's validity flag and refreshes the
 * wizard's navigation buttons. pageShown and doDataExchange(false) reload the table from
 * getTerminologyStandards and clear the selection. validateData stores the first selected row as
 * the wizard's standard, which the version page later reads through getStandard.
 */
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

public class TerminologyStandardPage extends CDISimpleWizardPage
{
	/**
	 * Capacity of each per-standard list: one slot for the revision and one for the comment.
	 */
	private static final int REVANDCOMCOLS = 2;
	private static final int GRIDY = 2;
	private static final int GRIDWIDTH = 2;
	
	protected JScrollPane jScrollPane = null;
    protected TerminologyImportWizard wizard = null;
    protected List<StandardVersionAndRevision> versionList = null;
    
	private List<String> selectedTerminologys;
	private TerminologyStandardTable terminologyStandardTable;
	private boolean isPageValid;
	private ClinicalMetadataImportInterface source;

    public TerminologyStandardPage(TerminologyImportWizard ownerWizard, String pageDescription)
    {
        super(ownerWizard);
        setDescription(pageDescription);
        wizard = ownerWizard;
        // The source has to be taken here, before any reload, because getTerminologyStandards
        // reads every standard from it.
        source = wizard.getSource();

        initialize();
        addComponents();
    }

	public boolean doDataExchange(boolean saveToModel)
	{
	    if (saveToModel)
	    {
	    	// Only the first selected standard is stored, and get(0) needs a non-empty selection;
	    	// the listener below marks the page valid only when the selection is non-empty.
	    	wizard.setStandard(terminologyStandardTable.getSelectedTerminologyStandards().get(0));
	    }
	    else
	    {
	    	// Loading from the model side resets the table and leaves the page invalid until the
	    	// user picks a row again.
	    	terminologyStandardTable.repopulate(getTerminologyStandards());
	    	terminologyStandardTable.clearSelection();
	    	setIsPageValid(false);
	    }
	    
	    return true;
	}

    @Override
	public void addComponents()
	{
		terminologyStandardTable = new TerminologyStandardTable();
		terminologyStandardTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		terminologyStandardTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
			    selectedTerminologys = terminologyStandardTable.getSelectedTerminologyStandards();
			    // Validity follows the selection, so clearing it blocks advancing, and the buttons
			    // are refreshed at once to show the new state.
			    setIsPageValid(selectedTerminologys.size() != 0);
			    getOwnerWizard().updateNavigationButtons();
			}
		});
		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// Row 2, spanning two columns, with both weights at 1.0 so the scroll pane takes all spare
		// space in both directions.
		gridBagConstraints.gridy = GRIDY;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridwidth = GRIDWIDTH;
		gridBagConstraints.gridx = 0;
        JScrollPane tablePane = new JScrollPane(terminologyStandardTable);
		this.add(tablePane, gridBagConstraints);
	}

	@Override
	public boolean validateData()
	{
		//User data is valid - extract data from ui
		doDataExchange(true);
		return true;
	}

	public String createFinishString()
	{
		return "Standard     : " + wizard.getStandard() + System.getProperty("line.separator");
	}

	/**
	 * Reloads the standards table while no standard has been chosen yet.
	 */
	@Override
	public void pageShown()
	{
		// Once a standard has been stored, the table is left as it is, so coming back to this page
		// keeps the earlier list and selection.
		if (wizard.getStandard() == null)
		{
			terminologyStandardTable.repopulate(getTerminologyStandards());
			terminologyStandardTable.clearSelection();
			setIsPageValid(false);
		}
	}


	@Override
    public boolean isPageValid()
	{
		return isPageValid;
	}

	public void setIsPageValid(boolean state)
	{
		isPageValid = state;
	}

	/**
	 * Builds a map keyed by standard name, each value a two-element list of revision then comment
	 * taken from the source. Types the source does not report as terminology are skipped, and an
	 * empty type list gives an empty map.
	 */
	private Map<String, List<String>> getTerminologyStandards()
	{
	    Map<String, List<String>> standardsMap = new HashMap<String, List<String>>();
		String standard;
		List<String> revisionAndComments;
	    List<String> types = source.getTypes();

		for (int typeIndex = 0; typeIndex < types.size(); ++typeIndex)
        {
            standard = types.get(typeIndex);

            // Only terminology types are handled
            if (source.isTerminology(standard))
            {
            	List<String> standardVersions = source.getStandardVersions(standard);
                for (int versionIndex = 0; versionIndex < standardVersions.size(); ++versionIndex)
                {

                	String standardVersion = standardVersions.get(versionIndex);
                    revisionAndComments = new ArrayList<String>(REVANDCOMCOLS);
                    revisionAndComments.add(source.getDataStandardRevision(standard, standardVersion));
                    revisionAndComments.add(source.getDataStandardComment(standard, standardVersion));

                    standardsMap.put(standard,  revisionAndComments);
                }
            }
        }
		return standardsMap;
	}
}
