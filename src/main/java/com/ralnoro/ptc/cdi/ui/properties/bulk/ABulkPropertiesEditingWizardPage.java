package com.ralnoro.ptc.cdi.ui.properties.bulk;

import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;
import com.ralnoro.ptc.cdi.ui.util.UIUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.WAdminResource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This is the base class for wizard pages that allow the bulk editing of properties.
 */
public abstract class ABulkPropertiesEditingWizardPage extends CDIWizardPage {

    // The language bundle to internationalize strings
    private static WAdminResource BUNDLE = WAdminResource.getBundle(ABulkPropertiesEditingWizardPage.class);

    /**
     * Vertical gap in pixels between the groups on the page.
     */
    private static final int SPACER_HEIGHT = 6;

    /**
     * The identifier of the current standard.
     */
    private String standardIdentifier;

    /** Used to keep track of all the properties that have had their values updated in the wizard. */
    private Set<ClinicalPropertyInterface> allUpdatedProperties;

    private List<PropertySpecificationInterface> propertiesList;

    private ABulkPropertiesEditingTable table;

    private JComboBox propertySelector;

    private JButton updateButton;

    /**
     * Constructor that sets the page title and description.
     * 
     * @param ownerWizard
     *            the wizard which owns the page.
     */
    protected ABulkPropertiesEditingWizardPage(CDIWizard ownerWizard) {
        super(ownerWizard);
        allUpdatedProperties = new HashSet<ClinicalPropertyInterface>();
        setDescription(getPageDescription());
    }

    /**
     * Get the page description for the wizard.
     * @return The instruction text.
     */
    protected abstract String getPageDescription();

    /**
     * Create the properties editing table associated with the subclass of this page.
     * 
     * @return the properties editing table associated with the subclass of this page.
     */
    protected abstract ABulkPropertiesEditingTable createDisplayTable();

    /**
     * Get all properties whose values have been updated in the wizard.
     * 
     * @return a {@code Set} of {@code ClinicalPropertyInterface}.
     */
    public Set<ClinicalPropertyInterface> getAllUpdatedProperties() {
        return allUpdatedProperties;
    }

    /**
     * Utility method that adds the page label etc. components to the wizard page.
     */
    @Override
    public void addComponents() {
        // Let's set a box layout.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // Create label above the property selector.

        Box labelBox = Box.createHorizontalBox();
        // The combo box lists the labels from propertiesList in the same order, so the selected
        // index maps straight back into propertiesList.
        JLabel comboLabel = new JLabel(BUNDLE.getString("ABulkPropertiesEditingWizardPage.combo.label.txt"));
        comboLabel.setDisplayedMnemonic('P');
        labelBox.add(comboLabel);
        labelBox.add(Box.createHorizontalGlue());
        add(labelBox);
        propertySelector = new JComboBox();
        comboLabel.setLabelFor(propertySelector);
        add(propertySelector);
        propertySelector.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // removeAllItems in setStandard also fires this listener, and the index can then
                // be -1.
                int comboIndex = propertySelector.getSelectedIndex();
                if (comboIndex < 0) {
                    return;
                }
                PropertySpecificationInterface selectedSpec = propertiesList.get(comboIndex);
                List<PropertySpecificationInterface> tableProperties = new ArrayList<PropertySpecificationInterface>();
                tableProperties.add(selectedSpec);
                try {
                    table.setProperties(tableProperties);
                } catch (RemoteException e1) {
                    ServerConnection.getInstance().getLogger().error(e1);
                } catch (ServiceException e1) {
                    ServerConnection.getInstance().getLogger().error(e1);
                }

            }
        });

        //
        // Insert some space between the edit fields
        //
        add(Box.createVerticalStrut(SPACER_HEIGHT));
        // Create label above the table.

        Box tableLabelBox = Box.createHorizontalBox();
        JLabel tableLabel = new JLabel(getTableLabel());
        tableLabel.setDisplayedMnemonic(getTableLabelMnemonic());
        tableLabelBox.add(tableLabel);
        tableLabelBox.add(Box.createHorizontalGlue());
        add(tableLabelBox);

        // Create the table and add it to the page.
        table = createDisplayTable();
        // Turned on for every bulk table made by this page.
        table.setShowingValueLabel(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // -- Add the Windmill table component to a managed scroll pane.
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        add(scrollPane);

        tableLabel.setLabelFor(table);

        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Navigation buttons are recalculated on every change in the selection.
                getOwnerWizard().updateNavigationButtons();
                // enable/disable the update button depending on selected rows
                updateButton.setEnabled(table.getSelectedRowCount() != 0);
            }
        });
        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalGlue());
        // Starts disabled and is enabled only while at least one row is selected.
        updateButton = new JButton("Update...");
        updateButton.setMnemonic('U');
        updateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                PropertySpecificationInterface propspec = table.getFirstProperty();

                String title = "Property Value Update";
                try {
                    // The common value is read before any property is changed, so the dialog opens
                    // with the current shared value, or empty if the values differ.
                    String commonValue = table.getSelectionCommonPropertyValue();
                    List<ClinicalPropertyInterface> propertiesToUpdate = table.getSelectedPropertyObjects();
                    BulkColumnEditDialog dialog =
                        new BulkColumnEditDialog(getOwnerWizard(), propspec, title, commonValue, propertiesToUpdate);
                    UIUtils.centerDialogToOwner(dialog);
                    dialog.setModal(true);
                    dialog.setVisible(true);
                    // Values are changed only when the dialog is confirmed, and the change goes to
                    // every selected property.
                    if (!dialog.isCanceled()) {
                        String newValue = dialog.getValue();
                        for (ClinicalPropertyInterface prop : propertiesToUpdate) {
                            prop.setValue(newValue);
                        }
                        // Properties are collected in a set so the wizard can apply each changed
                        // property once, even after several updates.
                        allUpdatedProperties.addAll(propertiesToUpdate);
                        table.updateValues();
                    }
                } catch (ServiceException e1) {
                    ServerConnection.getInstance().getLogger().error(e1);
                } catch (RemoteException e1) {
                    ServerConnection.getInstance().getLogger().error(e1);
                }
            }
        });
        updateButton.setEnabled(false);
        buttonBox.add(updateButton);
        add(Box.createVerticalStrut(SPACER_HEIGHT));
        add(buttonBox);
    }

    /**
     * Get the label/description for the table display.
     * @return The label describing the tabular contents.
     */
    protected abstract String getTableLabel();

    /**
     * Get the mnemonic for the display table component.
     * @return the mnemonic character for the table label.
     */
    protected abstract char getTableLabelMnemonic();

    /**
     * Sets the table to contain all properties for the various domains in {@code domainSelection}.
     * 
     * @param domainSelection
     *            the {@code DomainStandardList} definition for the domains.
     * 
     * @throws RemoteException
     *             thrown on connection to server error.
     * @throws ServiceException
     *             thrown on server error.
     */
    public void setDomains(DomainStandardList domainSelection) throws RemoteException, ServiceException {
        table.setDomains(domainSelection);

    }

    /**
     * Tests to see if the Finish button should be enabled.
     * 
     * @return true if valid, false otherwise.
     */
    @Override
    public boolean isPageValid() {
        return true;
    }

    /**
     * Change the data standard in the table model.
     * 
     * @param std
     *            The {@code STDxxxxV1ClinicalDataSTandard} to set in the table model.
     * @throws RemoteException
     *             thrown on connection to server error.
     * @throws ServiceException
     *             thrown on server error.
     */
    public void setStandard(ClinicalDataStandardInterface std) throws RemoteException, ServiceException {
        String newStandardIdentifier = std.getStandardIdentifier();
        // The property list is rebuilt only when the standard identifier changes, so the combo box
        // and its selection stay as they are for the same standard.
        if (!newStandardIdentifier.equals(standardIdentifier)) {
            Map<String, PropertySpecificationInterface> columnPropertyModel = getPropertyModel(std);
            propertiesList = convertPropertyModel(columnPropertyModel);
            propertySelector.removeAllItems();
            for (PropertySpecificationInterface psi : propertiesList) {
                propertySelector.addItem(psi.getPropertyLabel());
            }
            // Stored after the combo box is filled, so a failure before this point leaves the old
            // identifier in place and the next call tries again.
            this.standardIdentifier = newStandardIdentifier;
        }
    }

    /**
     * Get the {@code ClinicalPropertyInterface}s model in the form of a map of property keys to {@code PropertySpecificationInterface}s which are
     * appropriate for the column model (domain vs. variable).
     * @param clinicalDataStandard
     *            the clinical data standard the model should be for.
     * @return a Map of property names to ClinicalProperties.
     * @throws RemoteException
     *             thrown on connection to the server error.
     * @throws ServiceException
     *             thrown on server error.
     */
    protected abstract Map<String, PropertySpecificationInterface> getPropertyModel(ClinicalDataStandardInterface clinicalDataStandard)
        throws RemoteException, ServiceException;

    /**
     * Converts a map of {@code ClinicalPropertyInterface}s to a List of {@code PropertySpecificationInterfce}s filtering out non updateable and expert
     * only properties.
     * @param propModel the input property model
     * @return a List of {@code PropertySpecificationIntefrce}s without non-updateable and non-expert properties.
     * @throws RemoteException rmi transport error
     * @throws ServiceException server service error
     */
    protected static List<PropertySpecificationInterface> convertPropertyModel(Map<String, PropertySpecificationInterface> propModel)
        throws RemoteException, ServiceException {
        List<PropertySpecificationInterface> returnList = new ArrayList<PropertySpecificationInterface>();
        Collection<PropertySpecificationInterface> propSpecs = propModel.values();
        // Filter out properties that are not updateable or are expert only
        for (PropertySpecificationInterface pSpec : propSpecs) {
            boolean updateable = pSpec.isUpdateable();
            boolean expert = pSpec.isExpert();
            // Only properties that are updateable and not expert-only are offered for bulk
            // editing.
            if (updateable && !expert) {
                returnList.add(pSpec);
            }
        }
        Collections.sort(returnList, new Comparator<PropertySpecificationInterface>() {

            @Override
            public int compare(PropertySpecificationInterface o1, PropertySpecificationInterface o2) {
                try {
                    // Sorted by display label so the combo box lists properties alphabetically.
                    return o1.getPropertyLabel().compareTo(o2.getPropertyLabel());
                } catch (ServiceException e) {
                    ServerConnection.getInstance().getLogger().error(e);
                } catch (RemoteException e) {
                    ServerConnection.getInstance().getLogger().error(e);
                }
                // When a label cannot be read the two are treated as equal, so the sort still
                // completes.
                return 0;
            }
        });
        return returnList;
    }
}
