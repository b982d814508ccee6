package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.workspace.WAdminResource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Intended to provide the UI buttons that provide the Select All and the
 * Deselect All functionality for a table
 * <p>
 * Configures listeners between the table and the buttons to keep what is
 * selected in the table up to date.
 * The buttons are also disabled based upon what is selected in the table
 * and what the row count is.
 */
public class TableSelectAllWidget {

    /** All UI strings should come from this bundle */
    private static WAdminResource BUNDLE = WAdminResource.getBundle(TableSelectAllWidget.class);

    private JButton selectAllButton;
    private JButton deselectAllButton;

    private JTable table;

    private Box unifiedWidget;

    /**
     * @param table - the table that the selection will be based upon
     */
    public TableSelectAllWidget(JTable table) {
        this.table = table;

        // The buttons must exist before the listener is attached, because updateEnablement
        // dereferences them.
        createWidget();
        attachTableListenersToButtons();
    }

    /**
     * Returns the widget to be added into the interface
     */
    public Box getUnifiedWidget() {
        return unifiedWidget;
    }

    /**
     * Select all of the rows in the attached table
     */
    protected void onSelectAll() {
        this.table.selectAll();
    }

    /**
     * Deselect all of the rows in the attached table
     */
    protected void onDeselectAll() {
        this.table.clearSelection();
    }


    protected void createWidget() {
        unifiedWidget = Box.createHorizontalBox();

        // Select All button
        selectAllButton = new JButton();
        selectAllButton.setText(BUNDLE.getString("TableSelectAllWidget.select.label.txt"));
        selectAllButton.setMnemonic('S');
        selectAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // This calls table.selectAll directly rather than onSelectAll, so a subclass
                // overriding onSelectAll does not change this button, whereas Deselect All goes
                // through onDeselectAll.
                table.selectAll();
            }
        });
        // This button is initially enabled only if the table has rows
        selectAllButton.setEnabled((table.getRowCount() > 0));

        // Deselect All button
        deselectAllButton = new JButton();
        deselectAllButton.setText(BUNDLE.getString("TableSelectAllWidget.deselect.label.txt"));
        deselectAllButton.setMnemonic('D');
        // This button is initially disabled until there is selection
        deselectAllButton.setEnabled(false);
        deselectAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onDeselectAll();
            }
        });
        deselectAllButton.setEnabled(false);

        // Pull the two buttons together into a widget that can be added,
        // separated by a 6px strut
        unifiedWidget.add(selectAllButton);
        unifiedWidget.add(Box.createHorizontalStrut(6));
        unifiedWidget.add(deselectAllButton);
        unifiedWidget.add(Box.createHorizontalGlue());
    }

    /**
     * Attaches a listener to the user selection that will enable/disable
     * the buttons if there is no selection etc.
     */
    protected void attachTableListenersToButtons() {

        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                updateEnablement();
            }
        });
    }


    /**
     * With zero rows and zero selected, 0 != 0 is false, so both buttons are disabled. With 5 rows
     * and 5 selected, Select All is disabled and Deselect All is enabled.
     */
    public void updateEnablement() {
        // We need to enable or disable both buttons based upon the state of the
        // table model and the selection therein
        int numSelectedRows = table.getSelectedRowCount();
        int numRows = table.getRowCount();
        // If the number of selected rows = the number in view, disable
        // the Select All button
        selectAllButton.setEnabled((numSelectedRows != numRows));

        // If there are no rows selected, the Deselect All button
        // needs to be disabled
        deselectAllButton.setEnabled((numSelectedRows != 0));
    }

}
