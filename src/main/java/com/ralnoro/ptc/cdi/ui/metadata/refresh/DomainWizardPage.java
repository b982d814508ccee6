/*
 * Wizard page that lists the wizard's domain templates in a multi-select table and reports the
 * user's picks back to the wizard. doDataExchange fetches the templates from the wizard on its
 * first loading call and fills the table. A selection listener records the selected row indexes,
 * and getSelectedTemplates turns them into templates from the loaded list. The picks go to the
 * wizard on a saving doDataExchange and on Next, and createFinishString lists their names for the
 * final summary.
 */
package com.ralnoro.ptc.cdi.ui.metadata.refresh;

import com.ralnoro.ptc.cdi.ui.metadata.importer.data.DomainTemplateData;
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
 * Wizard page that lets the user select the domain templates to use.
 */
public class DomainWizardPage extends CDISimpleWizardPage {
    private static final String 
        LINE_SEP = System.getProperty("line.separator");
    
    private static final int BUTTON_SPACER = 10;
    
    // this step's dialog model
    private MetadataRefreshWizard wizard;
    
    // lookup list for allowing user to select domain templates
    private List<DomainTemplateData>
        allTemplates,       
        selectedTemplates;           
    
    // table for viewing domain templates
    private DomainTemplateTable table;
    /**
     * Set by the selection listener to the table's selected view rows, in ascending order. It
     * stays null until the first selection change, which getSelectedTemplates treats as no
     * selection.
     */
    private int[] selectedRows;
    
    // button members
    private JButton
    selectAllButton,
    unselectAllButton;
    
    public DomainWizardPage(MetadataRefreshWizard wizard, String descr) {
        super(wizard);
        this.wizard = wizard;
        setDescription(descr);
        selectedTemplates = new ArrayList<DomainTemplateData>();
        selectedRows = null;
        allTemplates = null;
        
        addComponents();
    }
    
    @Override
    public void addComponents() {
        // infrastructure
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        
        Box tableBox = Box.createHorizontalBox();
        table = new DomainTemplateTable();
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Only the last column absorbs width changes, unlike the column group page, which resizes
        // all columns.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // These indexes are used as positions in allTemplates, which holds while the table
                // has no sorter or filter.
                selectedRows = table.getSelectedRows();
            }
        });
        
        JScrollPane tablePane = new JScrollPane(table);
        tablePane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        tablePane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        tableBox.add(tablePane);
        add(tableBox);
        
        Box buttonBox = Box.createHorizontalBox();
        selectAllButton = new JButton("Select All");
        selectAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ListSelectionModel selectionModel = table.getSelectionModel();
                // allTemplates must already be loaded. With five templates this selects rows 0 to
                // 4.
                selectionModel.setSelectionInterval(0, allTemplates.size()-1);                    
            }
        });
        buttonBox.add(selectAllButton);
        
        buttonBox.add(Box.createHorizontalStrut(BUTTON_SPACER));
        
        unselectAllButton = new JButton("Unselect All");
        unselectAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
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
            // Each save rebuilds the list from the current selection.
            wizard.setSelectedTemplates(getSelectedTemplates());
        }
        
        // load from the model, on the initial dialog load
        else if (allTemplates == null) {
            // Runs only on the first loading call, while allTemplates is still null, so returning
            // to the page keeps the list and the user's selection.
            allTemplates = wizard.getTemplates();
            table.clearSelection();
            // setElements fires the data change itself, so no separate refresh call is needed.
            table.setElements(allTemplates);
        }
        
        return true;
    }
    
    /**
     * Builds a new list on each call, in ascending row order. Before any selection it is empty.
     */
    public List<DomainTemplateData> getSelectedTemplates() {
        // rebuild the list of selected templates
        List<DomainTemplateData> templates = new ArrayList<DomainTemplateData>();
        if (selectedRows != null) {
            for (int i = 0; i < selectedRows.length; i++) {
                templates.add(allTemplates.get(selectedRows[i]));
            }
        }
        return templates;
    }
    
    @Override
    public void onNext() {
        // Sends the same selection as a saving doDataExchange.
        wizard.setSelectedTemplates(getSelectedTemplates());
    }
    
    @Override
    public boolean isPageValid() { return true; }
    
    public String createFinishString() {
        
        // Lists each template's name field, while the table shows the abbreviation. With templates
        // named AE and DM, the text is the heading, then a tab and AE, then a tab and DM, each
        // followed by the line separator.
        StringBuilder sb = new StringBuilder("Selected templates:" + LINE_SEP);
        
        List<DomainTemplateData> selected =  getSelectedTemplates();
        for (DomainTemplateData template : selected) {
            sb.append('\t'); sb.append(template.name);
            sb.append(LINE_SEP);
        }
        
        return sb.toString();
    }
    
}
