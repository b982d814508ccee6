package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.ui.analysisdataset.compliance.ADAMComplianceCheck;
import com.ralnoro.ptc.cdi.ui.util.CDIStandardDialog;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * NonComplianceDialog displays the compliance check failures of analysis
 * dataset variables. This class always creates a modal dialog.
 */
public class NonComplianceDialog extends CDIStandardDialog
{
    private final static int DIALOG_WIDTH = 800;
    private final static int DIALOG_HEIGHT = 300;
    private final static Dimension DIALOG_SIZE = new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT);
    private final static int COLUMN_COUNT = 3;

    private void commonInit()
    {
        setSize(DIALOG_SIZE);
        setApplyButtonVisible(false); // Hide the Apply button
        setModal(true);
        setResizable(true);
        setEditable(false);
    }

    /**
     * Constructor for NonComplianceDialog.
     * @param owner "Owner" dialog box; may be null.
     * @param title Title for the dialog box.
     * @param variables List of variables that failed compliance checks
     * @param variableFailures Failed compliance checks, one list per variable
     */
    public NonComplianceDialog(JDialog owner, String title, List<GenericVariable> variables,
                               List<List<ADAMComplianceCheck>> variableFailures)
    {
        super(owner, title);
        commonInit();

        int nrows = 0;
        // Row count is the total failures over all variables; for example, lists of sizes 2, 0 and
        // 3 give 5 rows. variableFailures must have at least as many entries as variables, each
        // non-null.
        for (int i=0; i<variables.size(); i++)
        {
            List<ADAMComplianceCheck> failures = variableFailures.get(i);
            nrows += failures.size();
        }

        String[][] displayData = new String [nrows] [COLUMN_COUNT];
        int row = 0;
        int nvars = variables.size();
        for (int i=0; i<nvars; i++)
        {
            GenericVariable gv = variables.get(i);
            List<ADAMComplianceCheck> failures = variableFailures.get(i);
            int sz = failures.size();
            // row advances once per failure across all variables, so each variable's failures fill
            // consecutive rows, and a variable with no failures adds none.
            for (int j=0; j<sz; j++, row++)
            {
                ADAMComplianceCheck check = failures.get(j);
                // A null variable still gets its rows, with a blank name.
                displayData[row][0] = (gv == null) ? "" : gv.getName();
                displayData[row][1] = check.getCheckID();
                displayData[row][2] = check.getMessage();
            }
        }
        NonComplianceTable table = new NonComplianceTable(displayData);
        // Only the last column resizes with the dialog; the other two have fixed widths set by the
        // table.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        add(scrollPane);
    }
}
