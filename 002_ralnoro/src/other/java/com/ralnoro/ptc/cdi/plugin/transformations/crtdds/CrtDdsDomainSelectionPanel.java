/*
 * Builds a property tab where the user picks a data model type, then a clinical component, then
 * one or more domains from a table, and each choice is written straight into a shared
 * CrtDDSDomainSelections object. A clone of that object, taken at construction, is the baseline:
 * Cancel hands it back to the transform model, and OK compares it with the live object to decide
 * whether to mark the model changed. Changing the model type reloads the domains and refills the
 * component list, while changing the component clears the domain selection; both ask first when
 * domains are already picked. Validation rejects selections that repeat a domain identifier, and a
 * button opens an ordering dialog over the picked domains once two or more are selected.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds;

import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.DomainOrderDialog;
import com.ralnoro.ptc.cdi.ui.util.DomainTable;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATabbedPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CrtDdsDomainSelectionPanel extends WAPropertyTab 
                                        implements ListSelectionListener,
                                                   Comparable<DomainBasicInfo> {

    private static final long serialVersionUID = 7589773280411751551L;
    
    private CrtDDSDomainSelections domainSelection;
    /**
     * Snapshot of the selections when the tab opened, used for rollback on Cancel, change
     * detection on OK and restoring the table selection at start-up.
     */
    private CrtDDSDomainSelections originalDomainSelection;
    
    /** The sort button. */
    private JButton sortButton;    
    
    private static final int SPACER_ABOVE_TABLE = 3;    
    private CrtDdsTransformModel crtDdsTransformModel;
    
    /** The field height. */
    private static final int FIELD_HEIGHT = 20;
    
    private static final int COMBO_WIDTH = 240;
    
    private JComboBox modelTypesComboBox;
    private JComboBox clinCompComboBox;
    private JLabel domainTableLabel;
    private DomainTable domainTable; 
    private static final WAdminResource BUNDLE = WAdminResource.getBundle(CrtDdsDomainSelectionPanel.class);
    
    public CrtDdsDomainSelectionPanel(CrtDdsTransformModel crtDdsTransformModel) {
        // The delegated constructor builds the panel before this field is set, so nothing reached
        // during construction uses it; rollbackModel and onParentOK do use it.
        this(crtDdsTransformModel.getDomainSelections());
        this.crtDdsTransformModel = crtDdsTransformModel;
    }

    public CrtDdsDomainSelectionPanel(CrtDDSDomainSelections transformParams) {
        domainSelection = transformParams;
        // The clone is taken before refreshing, so the baseline keeps the selections and component
        // lists as passed in; refreshing must come before buildPanel because the combo boxes and
        // table read the retrieved data.
        originalDomainSelection = (CrtDDSDomainSelections) transformParams.clone();
        transformParams.refreshAvailableDomains();
        buildPanel();
        setName(BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.Name.txt"));        
    }
    
    protected void rollbackModel() {
        // Hands the baseline clone itself to the transform model, so that object becomes the
        // model's selections.
        crtDdsTransformModel.setDomainSelections(originalDomainSelection);
        
    }
    
    @Override
    public void onParentCancel() {
        // The baseline is restored before the parent handles the cancel.
        rollbackModel();
        super.onParentCancel();
    }
    
    protected void buildPanel() {
        
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        Box outmostBox = Box.createVerticalBox();
        
        addDataModelTypeComboBox(outmostBox);
        outmostBox.add(Box.createVerticalStrut(24));
        // The component combo box must exist before addTableSelector, because populateDomainTable
        // reads its item count.
        addClinCompSelectComboBox(outmostBox);
        outmostBox.add(Box.createVerticalStrut(24));
        createTableLabel(outmostBox);
        outmostBox.add(Box.createVerticalStrut(SPACER_ABOVE_TABLE));
        addTableSelector(outmostBox);
        addSortButton(outmostBox);
        add(outmostBox); 
    }

    private void createTableLabel(Box box) {        
        domainTableLabel = new JLabel();
        domainTableLabel.setDisplayedMnemonic('S'); //$NON-NLS-1$
        domainTableLabel.setLabelFor(domainTable); 
        setDomainTableLabelText();
        
        Box labelBox = Box.createHorizontalBox();
        labelBox.add(domainTableLabel);
        labelBox.add(Box.createHorizontalGlue());
        
        box.add(labelBox);
    }
    
    
    /**
     * Adds the data model type combo box.
     *
     * @param box the box
     */
    private void addDataModelTypeComboBox(Box box) {
        BoxLayoutUtils layoutUtils = new BoxLayoutUtils();

        modelTypesComboBox = layoutUtils.addComboBox(
                BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.DataModelTypeComboLabel.txt"), 'T', 
                box, domainSelection.getAvailableDataModelTypes());
        modelTypesComboBox.setPreferredSize(new Dimension(COMBO_WIDTH, FIELD_HEIGHT));
        modelTypesComboBox.setEditable(false);
        // The action listener is added afterwards, so this initial selection triggers no reload.
        modelTypesComboBox.setSelectedItem(domainSelection.getSelectedDataModelType());
        
        modelTypesComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String newSelectedModelType = (String) modelTypesComboBox.getSelectedItem();
                // Re-selecting the stored type, including the revert below, does nothing here, so
                // the revert does not loop.
                if (!domainSelection.getSelectedDataModelType().equals(newSelectedModelType)) {
                    // Zero is JOptionPane's YES answer, so with nothing selected the change goes
                    // ahead without a prompt.
                    int confirm = 0;
                    if (domainSelection.getSelectedDomains().size() > 0) {
                        confirm = JOptionPane.showConfirmDialog(CrtDdsDomainSelectionPanel.this, BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.Warning.ChangeModel.txt"), //$NON-NLS-1$
                                BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.Warning.ChangeModel.DialogTitle.txt"), //$NON-NLS-1$
                                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                    }
                    if (0 == confirm) {
                        // The type is stored first because initializeData retrieves the models of
                        // the stored type.
                        domainSelection.setSelectedDataModelType(newSelectedModelType);
                        domainSelection.initializeData();
                        // Clearing before resetClinCompItems means the item events raised while
                        // the component combo is refilled switch the component without a prompt.
                        domainSelection.clearSelectedDomains();
                        resetClinCompItems();
                        setDomainTableLabelText();
                        populateDomainTable(false);
                    } else {
                        // On No, the combo is put back to the stored type.
                        modelTypesComboBox.setSelectedItem(domainSelection.getSelectedDataModelType());
                        modelTypesComboBox.firePopupMenuCanceled();
                    }
                }
            }
        });        
    }
    
    /**
     * Adds the clinical component select combo box.
     *
     * @param box the box
     */
    private void addClinCompSelectComboBox(Box box) {
        BoxLayoutUtils layoutUtils = new BoxLayoutUtils();

        clinCompComboBox = layoutUtils.addComboBox(BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.ClinCompComboLabel.txt"),
                                                   'v', box, domainSelection.getAvailableClinComps());
        clinCompComboBox.setSelectedItem(domainSelection.getSelectedClinComp());
        clinCompComboBox.setPreferredSize(new Dimension(COMBO_WIDTH, FIELD_HEIGHT));
        clinCompComboBox.setEditable(false);
        // The item listener is added afterwards, so these initial selections trigger no prompt.
        clinCompComboBox.setSelectedItem(domainSelection.getSelectedClinComp());
        
        clinCompComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Only the SELECTED half of a change is handled, so each switch prompts once.
                // Items added by resetClinCompItems also trigger this when they differ from the
                // current component.
                if (e.getStateChange() == ItemEvent.SELECTED
                        && !e.getItem().equals(domainSelection.getSelectedClinComp())) {
                    int confirm = 0;
                    if (domainSelection.getSelectedDomains().size() > 0) {
                        confirm = JOptionPane.showConfirmDialog(CrtDdsDomainSelectionPanel.this, BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.Warning.ChangeClinComp.txt"), //$NON-NLS-1$
                                BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.Warning.ChangeClinComp.DialogTitle.txt"), //$NON-NLS-1$
                                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                    }
                    if (0 == confirm) {
                        domainSelection.setSelectedClinComp((String) clinCompComboBox.getSelectedItem());
                        domainSelection.clearSelectedDomains();
                        populateDomainTable(false);
                    } else {
                        // Reverting fires a SELECTED event for the stored component, which the
                        // check above ignores.
                        clinCompComboBox.setSelectedItem(domainSelection.getSelectedClinComp());
                        clinCompComboBox.firePopupMenuCanceled();
                    }
                }
            }
        });          
    }    
    
    /**
     * Adds the table selector.
     *
     * @param box the box
     */
    private void addTableSelector(Box box) {

        Box tableBox = Box.createHorizontalBox();   
        domainTable = new DomainTable();
        // The table is filled and its start-up selection restored before the listener is added, so
        // the restore neither rewrites the live selections nor reaches valueChanged, which needs
        // sortButton, built later.
        populateDomainTable(true);
        domainTable.getSelectionModel().addListSelectionListener(this);
        JScrollPane scrollPane = new JScrollPane(domainTable);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        
        tableBox.add(scrollPane);            
        box.add(tableBox);
    }  
    
    /**
     * Adds the sort button.
     *
     * @param box the box
     */
    private void addSortButton(Box box) {
        Box sortButtonBox = Box.createHorizontalBox();
        sortButtonBox.add(Box.createHorizontalGlue());
        sortButton = new JButton();
        sortButton.setText(BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.OrderTables.txt"));
        sortButton.setMnemonic('r');
        // Ordering needs at least two selected domains; valueChanged keeps this state in step with
        // the table.
        sortButton.setEnabled(domainSelection.getSelectedDomains().size() > 1);
        sortButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Walks six container levels up and casts the result to JDialog, so this relies on
                // the tab sitting exactly that deep inside the dialog.
                Container parent = getParent();
                Container gramps = parent.getParent();
                Container greatGramps = gramps.getParent();
                Container greatgreatGramps = greatGramps.getParent();
                Container ancestor = greatgreatGramps.getParent();
                JDialog dialog = (JDialog) ancestor.getParent();
                DomainOrderDialog orderDialog =
                        new DomainOrderDialog(dialog, domainSelection.getSelectedDomains());
                orderDialog.setVisible(true);
            }});
        sortButtonBox.add(sortButton);
        box.add(Box.createVerticalStrut(SPACER_ABOVE_TABLE));
        box.add(sortButtonBox);
    }      
    
    /* (non-Javadoc)
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Only events from the table's own selection model update the selections, and the list's
        // contents are replaced in place so domainSelection keeps the same list object; the button
        // state is refreshed for every event.
        if (e.getSource().equals(domainTable.getSelectionModel())) {
            domainSelection.getSelectedDomains().clear();
            domainSelection.getSelectedDomains().addAll(domainTable.getSelectedDomains());
        }  
        sortButton.setEnabled(domainSelection.getSelectedDomains().size() > 1);
    }      

    
    @Override
    public boolean validateData() {
        // Returns false exactly when repeated identifiers were found, after the error message has
        // been shown.
        if (hasDuplicateTables()) {
            return false;
        } else {
            return true;
        }
    }
    
    @Override
    public void onParentOK() {
        // Equality compares only the selected domains in order, so reordering or changing them
        // counts as a change, while a new model type or component alone does not.
        if (!domainSelection.equals(originalDomainSelection)) {
            crtDdsTransformModel.setChanged(true);
            // The baseline and the live object are passed as the old and new values.
            crtDdsTransformModel.fireChanged(originalDomainSelection, domainSelection);
        } 
        
        super.onParentOK();
    }
    
    private void setDomainTableLabelText() {
        Font font = domainTableLabel.getFont();
        // Bold text flags that retrieval produced no clinical components for the chosen model
        // type.
        if (domainSelection.getClinCompsDomains().size() > 0) {
            domainTableLabel.setText(BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.AvailableTables.txt")); //$NON-NLS-1$
            domainTableLabel.setFont(font.deriveFont(Font.PLAIN));     
        } else {
            domainTableLabel.setText(BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.NoTables.txt")); //$NON-NLS-1$
            domainTableLabel.setFont(font.deriveFont(Font.BOLD));
        }        
    }
    
    private void resetClinCompItems() {
        // Refilled from the freshly retrieved map in sorted name order; each removal and addition
        // can fire the combo's item listener.
        clinCompComboBox.removeAllItems();
        for (String ccName : domainSelection.getAvailableClinComps()) {
          clinCompComboBox.addItem(ccName);
        }
    }
    
    
    @SuppressWarnings("unchecked")
    private void populateDomainTable(boolean isInit) {
        List<DomainBasicInfo> domains;
        // No items, or no stored component, gives an empty table.
        if (clinCompComboBox.getItemCount() <= 0 || domainSelection.getSelectedClinComp() == null) {
            domains = new ArrayList<DomainBasicInfo>();
        } else {
            domains = domainSelection.getDomainsForClinComp(domainSelection.getSelectedClinComp());
            // Sorts the list held by domainSelection in place, by identifier ignoring case.
            Collections.sort(domains, DomainIDComparator);
        }
        domainTable.repopulate(domains); 
        
        if (isInit) {
            List<DomainBasicInfo> selectedDomains = originalDomainSelection.getSelectedDomains();
            
            if (selectedDomains.size() > 0) {
                ListSelectionModel selectionModel = domainTable.getSelectionModel();
                // Each baseline selection selects the first equal row, and selections with no
                // matching row are dropped; for example, rows [AE, CM, DM] and baseline [DM, AE]
                // select rows 2 and 0.
                for (int i = 0; i < selectedDomains.size(); i++) {
                    for (int j = 0; j < domains.size(); j++) {
                        if (domains.get(j).equals(selectedDomains.get(i))) {
                            selectionModel.addSelectionInterval(j, j);
                            break;
                        }
                    }
                }
            }
        }
    }    
    
    /**
     * Checks to see if the user is trying to add duplicate domains and warns
     * them if so. Returns true if the use has selected duplicate domains.
     * 
     * @return true, if there are duplicate selected domains
     */
    private boolean hasDuplicateTables() {
        int selListSize = this.domainTable.getSelectedDomains().size();
        if (selListSize > 0) {
            List<DomainBasicInfo>selectedDomains = domainTable.getSelectedDomains();
            
            Set<String> duplicateSet = new HashSet<String>();
            int index = 0;
            // Each identifier is compared with those after it and recorded once; for example,
            // selected [AE, DM, AE] gives {AE}. The do-while is reached only with at least one
            // selection.
            do {
                String domainID = selectedDomains.get(index).getDomainIdentifier();
                for (int i = index + 1; i < selListSize; i++) {
                    if (domainID.equals(selectedDomains.get(i).getDomainIdentifier())) {
                        duplicateSet.add(domainID);
                        break;
                    }
                }
            } while (++index < selListSize);
            
            if (duplicateSet.size() > 0) {
                // Casts the grandparent to the tabbed panel and brings this tab to the front
                // before the error is shown.
                WATabbedPanel panel = (WATabbedPanel) getParent().getParent();
                panel.setSelectedTab(this);
                JOptionPane.showMessageDialog(this, 
                                              BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.Error.Table.Multiples.txt") + " " //$NON-NLS-1$ //$NON-NLS-2$
                                                  + StringUtils.NEWLINE + duplicateSet.toString() + StringUtils.NEWLINE
                                                  + BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.Error.Table.Correct.txt"), //$NON-NLS-1$ 
                                              BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.Error.Table.DialogName.txt"), 
                                              JOptionPane.ERROR_MESSAGE);                
                return true;
            } else {            
                return false;
            }
        } else {
            return false;
        }
    }   
    
    /**
     *  Always reports this panel as greater than the given domain.
     */
    public int compareTo(DomainBasicInfo domain) {
        return 1;
    }   

    /** The domain ID comparator. */
    public static Comparator<DomainBasicInfo> DomainIDComparator = new Comparator<DomainBasicInfo>() {
        public int compare(DomainBasicInfo id1, DomainBasicInfo id2) {
            // Upper-casing makes the order ignore case, so "ae" and "AE" compare equal.
            String name1 = id1.getDomainIdentifier().toUpperCase();
            String name2 = id2.getDomainIdentifier().toUpperCase();
            return name1.compareTo(name2);
        }
    };    
}
