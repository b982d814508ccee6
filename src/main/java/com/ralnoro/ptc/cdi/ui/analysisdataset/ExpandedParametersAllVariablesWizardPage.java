/*
 * A wizard page that shows the new dataset's variables in a table. Each time the page is loaded
 * from the model (doDataExchange with false), it refills the table from the owning wizard's
 * getAllVariables. It writes nothing back to the wizard, and validateData never blocks the user.
 * Its summary line lists the variable names.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.ADAMDomainColumn;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Shows every variable of the new analysis dataset, in order, with the xx, y and zz parameters
 * and the wildcards replaced by the values chosen on the earlier pages.
 */
public class ExpandedParametersAllVariablesWizardPage extends CDISimpleWizardPage
{
    /**
     * The platform's line separator, used to end the summary line.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    private CreateAnalysisDatasetWizard wizard;
    private VariableTable variableTable;

    public ExpandedParametersAllVariablesWizardPage(CreateAnalysisDatasetWizard ownerWizard, String descr)
    {
        super(ownerWizard);
        wizard = ownerWizard;
        setDescription(descr);
        addComponents();
    }

    @Override
    public void addComponents()
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        JLabel label = new JLabel("Variables of the dataset:");
        add(label);
        // The table starts empty; its rows arrive only through doDataExchange.
        variableTable = new VariableTable(new ArrayList<ADAMDomainColumn>());
        label.setLabelFor(variableTable);
        add(new JScrollPane(variableTable));
    }

    public boolean doDataExchange(boolean saveToModel)
    {
        if (!saveToModel)
        {
            List<ADAMDomainColumn> vars = wizard.getAllVariables();
            // A null list from the wizard is shown as an empty table.
            variableTable.setVariables(vars == null ? new ArrayList<ADAMDomainColumn>() : vars);
        }
        return true;
    }

    public boolean validateData()
    {
        return true;
    }

    public String createFinishString()
    {
        StringBuilder sb = new StringBuilder("Variables: ");
        // Here getAllVariables must return a list, since there is no null check. Each name is
        // followed by one space, so AGE and SEX give "Variables: AGE SEX ".
        for (ADAMDomainColumn col : wizard.getAllVariables())
            sb.append(col.getName()).append(' ');
        return sb.append(LINE_SEP).toString();
    }
}
