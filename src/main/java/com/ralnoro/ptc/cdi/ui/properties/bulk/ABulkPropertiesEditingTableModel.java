package com.ralnoro.ptc.cdi.ui.properties.bulk;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.ui.table.util.CDIWATableModel;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This is the base class for the TableModels that describe the display and editing of bulk properties for the {@code BulkPropertiesEditingWizardPage}.
 */
public abstract class ABulkPropertiesEditingTableModel extends CDIWATableModel {
    /**
     * Cache for the labels of the selected properties.
     */
    private List<String> propertyLabels;

    /**
     * Cache for the keys of the selected properties.
     */
    private List<String> propertyNames;

    /**
     * Cache for the properties in the currently rendered property list.
     */
    private List<PropertySpecificationInterface> propertySpecifications;

    /**
     * Whether to show the value: label on the left of the bulk value dialog.
     */
    private boolean showingValueLabel;

    /**
     * Constructor.
     */
    protected ABulkPropertiesEditingTableModel() {
        // The lists are created once and cleared in place later, so callers of the getters always
        // see the current contents.
        propertyLabels = new ArrayList<String>();
        propertyNames = new ArrayList<String>();
        propertySpecifications = new ArrayList<PropertySpecificationInterface>();
    }

    /**
     * Whether the value: label is shown in the bulk update dialog.
     * @return true if showing the value: label.
     */
    public boolean isShowingValueLabel() {
        return showingValueLabel;
    }

    /**
     * Set whether to show the value: label in the bulk update dialog.
     * @param showingValueLabel true to show the value: label.
     */
    public void setShowingValueLabel(boolean showingValueLabel) {
        this.showingValueLabel = showingValueLabel;
    }

    /**
     * Set the domains in the table.
     * 
     * @param domainSelection
     *            The {@code DomainStandardsList} describing the domains in the table
     * @throws RemoteException
     *             on server error.
     * @throws ServiceException
     *             on server error.
     */
    public abstract void setDomains(DomainStandardList domainSelection) throws RemoteException, ServiceException;

    /**
     * Set the values of the properties in a range of column rows.
     * 
     * @param selectedProperties
     *            The chosen properties in which we wish to display/edit for the domains in the table
     * @throws RemoteException
     *             thrown on problem connecting to server.
     * @throws ServiceException
     *             thrown on server error.
     */
    public void setProperties(List<PropertySpecificationInterface> selectedProperties) throws RemoteException,
            ServiceException {
        // Labels, names and specifications are rebuilt together, so list index i describes the
        // same property in all three.
        propertyLabels.clear();
        propertyNames.clear();
        for (PropertySpecificationInterface pspec : selectedProperties) {
            propertyLabels.add(pspec.getPropertyLabel());
            propertyNames.add(pspec.getKey());

        }
        propertySpecifications.clear();
        propertySpecifications.addAll(selectedProperties);
        // A structure change is fired because the property columns depend on the selected
        // properties.
        fireTableStructureChanged();
    }

    /**
     * Get a list of {@code ClinicalPropertyInterface} for the{@code PropertySpecificationInterface} from the subclass selectedPropertySpecificationModel
     * for a given range of selected rows.
     * 
     * @param selectedRows
     *            the non-contiguous selection indices of the table.
     * @param colIndex
     *            the 0-based column index.
     * 
     * @return a list of {@code ClinicalPropertyInterface}
     * @throws RemoteException
     *             thrown on problem connecting to server.
     * @throws ServiceException
     *             thrown on server error.
     */
    public abstract List<ClinicalPropertyInterface> getPropertiesAtRows(int[] selectedRows, int colIndex)
        throws RemoteException, ServiceException;

    /**
     * Get the common property value in a range of rows in the selected column.
     * 
     * @param selectedRows
     *            the non-contiguous selection indices of the table.
     * @param colIndex
     *            the 0-based column index.
     * @return the common string value of the property or an empty string if there is no common value.
     * @throws ServiceException
     *             thrown on server error.
     * @throws RemoteException
     *             thrown on remote error.
     */
    public String getCommonPropertyValue(int[] selectedRows, int colIndex) throws ServiceException, RemoteException {
        List<ClinicalPropertyInterface> props = getPropertiesAtRows(selectedRows, colIndex);
        Set<String> valuesSet = new HashSet<String>();
        for (ClinicalPropertyInterface prop : props) {
            // The first value seeds the set. Any later value that differs returns "" at once, so
            // the set never holds more than one value.
            if (valuesSet.isEmpty()) {
                valuesSet.add(prop.getValue());
            } else if (!valuesSet.contains(prop.getValue())) {
                return "";
            }
        }
        if (!valuesSet.isEmpty()) {
            // The set holds exactly one value here. For example, values A, A, A return A, while A,
            // B returns "".
            return (String) valuesSet.toArray()[0];
        }
        return "";
    }

    /**
     * Get the first {@code PropertySpecificationInterface} for the current property name.
     * @return the first {@code PropertySpecificationInterface} for the current property name or null.
     */
    public PropertySpecificationInterface getFirstProperty() {
        if (!propertySpecifications.isEmpty()) {
            return propertySpecifications.get(0);
        }
        return null;
    }

    /**
     * Do the job of updating the values after a bulk update.
     * 
     * @param selectedRows
     *            the selected rows of the table.
     * 
     */
    public void updateValues(int[] selectedRows) {
        for (int row : selectedRows) {
            // Only the first property column, the one at index getStaticColumnCount(), is
            // refreshed.
            fireTableCellUpdated(row, getStaticColumnCount());
        }
    }

    /**
     * The number of permanent columns before the first dynamic property column.
     * @return The number of static columns when no properties are loaded
     */
    public abstract int getStaticColumnCount();

    /**
     * @return the propertyNames
     */
    protected List<String> getPropertyNames() {
        return propertyNames;
    }

    /**
     * @return a {@code List<String>} containing the labels of the selected properties.
     */
    protected List<String> getPropertyLabels() {
        return propertyLabels;
    }
}
