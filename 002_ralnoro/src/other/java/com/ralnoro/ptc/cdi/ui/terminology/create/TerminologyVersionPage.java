/*
 * Wizard page that lists the versions of the standard chosen on the earlier page and stores the
 * one the user picks as the wizard's standard data. A single-selection table's listener keeps the
 * page's validity flag in step with the selection and refreshes the wizard's navigation buttons.
 * pageShown reloads the table from the source only when the wizard's standard differs from the one
 * last loaded. validateData saves the selected version, whose subtype and subtype version then
 * feed createFinishString and the name page.
 */
package com.ralnoro.ptc.cdi.ui.terminology.create;

import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.StandardVersionAndRevision;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.ptc.cdi.ui.util.TerminologyVersionTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This wizard page shows the terminology versions that are available from the source.
 * The user can select only one version.
 */
public class TerminologyVersionPage extends CDISimpleWizardPage
{
    private static final int GRIDY = 2;
    private static final int GRIDWIDTH = 2;
    protected TerminologyImportWizard wizard = null;
    protected List<StandardVersionAndRevision> versionList = null;
    private List<StandardVersionAndRevision> selectedTerminologyVersions;
    private TerminologyVersionTable terminologyVersionTable;
    /**
     * Starts empty so the first pageShown loads the table for whatever standard is set; because
     * the check uses equals, a null standard from the wizard also counts as a change.
     */
    private String currentStandard = "";
    private boolean isPageValid;
    private ClinicalMetadataImportInterface source;

    public TerminologyVersionPage(TerminologyImportWizard ownerWizard, String pageDescription)
    {
        super(ownerWizard);
        setDescription(pageDescription);
        wizard = ownerWizard;
        source = wizard.getSource();
        initialize();
        addComponents();
    }

    public boolean doDataExchange(boolean saveToModel)
    {
        if (saveToModel)
        {
        	// Stores only the first selected row, so get(0) needs a selection, which is what the
        	// validity flag set by the listener tracks.
        	wizard.setStandardData(terminologyVersionTable.getSelectedTerminologyVersions().get(0));
        }
        return true;
    }

    @Override
    public void addComponents()
    {
    	terminologyVersionTable = new TerminologyVersionTable();
        // SINGLE_SELECTION allows at most one row, so the first selected row is the only one.
        terminologyVersionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        terminologyVersionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
            	selectedTerminologyVersions = terminologyVersionTable.getSelectedTerminologyVersions();
                // An empty selection, for example after clearSelection in pageShown, makes the
                // page invalid and blocks advancing.
                setIsPageValid(selectedTerminologyVersions.size() != 0);
                getOwnerWizard().updateNavigationButtons();
            }
        });
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridy = GRIDY;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridwidth = GRIDWIDTH;
        gridBagConstraints.gridx = 0;

        JScrollPane tablePane = new JScrollPane(this.terminologyVersionTable);
        this.add(tablePane, gridBagConstraints);
    }

    @Override
    public boolean validateData()
    {
        // User data is valid - extract data from ui
        doDataExchange(true);
        return true;
    }

    public String createFinishString()
    {
        // Reads back what doDataExchange stored, so this depends on validateData having run and
        // set the standard data first.
        String subtype = wizard.getStandardData().getStandardSubtype();
        String version = wizard.getStandardData().getStandardSubtypeVersion();
    	return "Version      : " + subtype + ", " + version + System.getProperty("line.separator");
    }

    /**
     * Repopulates the version table when the selected standard has changed.
     */
    @Override
    public void pageShown()
    {
        String standard = wizard.getStandard();

        // Example: the user picks standard A, visits this page, goes back and picks B; on return
        // the table is refilled with B's versions and the old selection and validity are cleared,
        // while returning with A unchanged keeps the selection.
        if (!currentStandard.equals(standard))
        {
            currentStandard = standard;
            terminologyVersionTable.repopulate(source.getVersions(standard));
            terminologyVersionTable.clearSelection();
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

}
