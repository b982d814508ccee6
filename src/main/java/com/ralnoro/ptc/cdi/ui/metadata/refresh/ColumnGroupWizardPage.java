/*
 * Wizard page that shows the wizard's column groups in a multi-select table and hands the rows the
 * user picked back to the wizard. The first loading call to doDataExchange fills the table from
 * the wizard. A selection listener keeps the selected row indexes in a field, and
 * getSelectedColumnGroups maps those indexes back onto the loaded list. The selection goes to the
 * wizard both on a saving doDataExchange and on Next, and createFinishString lists the picked
 * group names for the summary panel.
 */
package com.ralnoro.ptc.cdi.ui.metadata.refresh;

import com.ralnoro.ptc.cdi.ui.metadata.importer.data.ColumnGroupData;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard page that lets the user select the column groups to use.
 */
public class ColumnGroupWizardPage extends CDISimpleWizardPage {
    private static final String
        LINE_SEP = System.getProperty("line.separator");
    
    private static final int BUTTON_SPACER = 10;
    
    // this step's dialog model
    private MetadataRefreshWizard wizard;
    
    // list for allowing user to select column groups
    private ColumnGroupTable table;
    /**
     * Null until the first load in doDataExchange. The Select All button and
     * getSelectedColumnGroups both index into it.
     */
    private List<ColumnGroupData> columnGroups;
    
    // row selection
    private int[] selected;
    
    // buttons
    private JButton
        selectAllButton,
        unselectAllButton;
    
    public ColumnGroupWizardPage (MetadataRefreshWizard wizard, String descr) {
        super(wizard);
        setDescription(descr);
        this.wizard = wizard;
        columnGroups = null;
        selected = null;
        addComponents();
    }
    
    /**
     * Called by constructor to add all GUI components.
     */
    @Override
    public void addComponents() {
        // infrastructure
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        
        // table panel
        Box tableBox = Box.createHorizontalBox();
        
        table = new ColumnGroupTable();
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setCellSelectionEnabled(false);
        table.setRowSelectionAllowed(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Keeps the latest selected view rows. These indexes are used directly as positions in
        // columnGroups, which holds because the table has no sorter or filter.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                selected = table.getSelectedRows();
            }
        });
        
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        
        tableBox.add(scrollPane);
        add(tableBox);
        
        Box buttonBox = Box.createHorizontalBox();
        selectAllButton = new JButton("Select All");
        selectAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ListSelectionModel selectionModel = table.getSelectionModel();
                // Selects every row from 0 to size-1, so with three groups that is rows 0 to 2.
                // columnGroups must already be loaded, since size() is called on it.
                selectionModel.setSelectionInterval(0, columnGroups.size()-1);                    
            }
        });
        buttonBox.add(selectAllButton);
        
        buttonBox.add(Box.createHorizontalStrut(BUTTON_SPACER));
        
        unselectAllButton = new JButton("Unselect All");
        unselectAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // When rows were selected, clearing fires the selection listener, so the stored
                // indexes become an empty array.
                table.getSelectionModel().clearSelection();
            }
        });
        buttonBox.add(unselectAllButton);
        buttonBox.add(Box.createHorizontalGlue());
        add(buttonBox);
        
    }
    
    // This method is where you do dialog validation during transitions
    public boolean doDataExchange(boolean saveToModel) {
        // save data to the model
        if (saveToModel) {
            // Saving builds a fresh list from the current selection each time.
            wizard.setSelectedColumnGroups(getSelectedColumnGroups());
        }

        // populate the table only once
        else if (columnGroups == null) {
            // Loads only on the first non-saving call. Later visits keep the list and the user's
            // selection.
            columnGroups = wizard.getColumnGroups();
            table.clearSelection();
            table.setElements(columnGroups);
            table.fireTableDataChanged();
        }
        
        return true;
    }
    
    /**
     * get List of the column groups that were selected
     * 
     * @return List<ColumnGroupData> user selected column groups
     */
    private List<ColumnGroupData> getSelectedColumnGroups() {
        // Returns a new list in ascending row order, as getSelectedRows reports it. Before any
        // selection change it is empty.
        List<ColumnGroupData> groups = new ArrayList<ColumnGroupData>();
        if (selected != null) {
            for (int i = 0; i < selected.length; i++) {
                groups.add(columnGroups.get(selected[i]));
            }
        }
        return groups;
    }
    
    @Override
    public boolean isPageValid() { return true; }
    
    /**
     * Pushes the same selection as a saving doDataExchange call.
     */
    @Override
    public void onNext() {    
        // pass the selected column groups to the wizard
        wizard.setSelectedColumnGroups(getSelectedColumnGroups());
    }
    
    public String createFinishString() {

        // With groups A and B selected, the result is the heading, then a tab and A, then a tab
        // and B, each followed by the platform line separator.
        StringBuilder sb = new StringBuilder("Selected column groups:" + LINE_SEP);

        // This local list shadows the field holding the selected row indexes.
        List<ColumnGroupData> selected =  getSelectedColumnGroups();
        for (ColumnGroupData group : selected) {
            sb.append('\t'); sb.append(group.name);
            sb.append(LINE_SEP);
        }
        
        return sb.toString();
    }
    
 }
