package com.ralnoro.ptc.cdi.ui.properties.bulk;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.ui.table.util.CDIWATable;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * This is the base class for editing tables to bulk update many instances of a property on many domains.
 */
public abstract class ABulkPropertiesEditingTable extends CDIWATable {

    /**
     * Constructor.
     * @param inputModel A concrete subclass of {@code ABulkPropertiesEditingTableModel}.
     */
    protected ABulkPropertiesEditingTable(ABulkPropertiesEditingTableModel inputModel) {
        // Every call below casts getModel() to the abstract model, so the model passed here must
        // be a subclass of it.
        super(inputModel);
    }

    /**
     * Set the domains for which the properties should be edited.
     * @param domainSelection The domains to include in the table.
     * @throws RemoteException
     *             on server error.
     * @throws ServiceException
     *             on server error.
     */
    public void setDomains(DomainStandardList domainSelection) throws RemoteException, ServiceException {
        ((ABulkPropertiesEditingTableModel) getModel()).setDomains(domainSelection);
    }

    /**
     * Set the values of the properties in the chosen property that are the common value in the selected row of the table.
     * @param selectedProperties The chosen properties in which we wish to display/edit for the domains in the table
     * @throws RemoteException thrown on problem connecting to server.
     * @throws ServiceException thrown on server error.
     */
    public void setProperties(List<PropertySpecificationInterface> selectedProperties) throws RemoteException,
            ServiceException {
        ((ABulkPropertiesEditingTableModel) getModel()).setProperties(selectedProperties);
    }

    /**
     * Get the first {@code PropertySpecificationInterface} for the current property name.
     * @return a {@code PropertySpecificationInterface} representation of the current property name.
     */
    public PropertySpecificationInterface getFirstProperty() {
        // Returns null when no property has been selected yet.
        return ((ABulkPropertiesEditingTableModel) getModel()).getFirstProperty();
    }

    /**
     * Whether the 'value:' label is shown.
     * @return true if showing the console 'value:' label.
     */
    public boolean isShowingValueLabel() {
        return ((ABulkPropertiesEditingTableModel) getModel()).isShowingValueLabel();
    }

    /**
     * Set whether to show the console 'value:' label.
     * @param showingValueLabel true to show 'value:'
     */
    public void setShowingValueLabel(boolean showingValueLabel) {
        ((ABulkPropertiesEditingTableModel) getModel()).setShowingValueLabel(showingValueLabel);
    }

    /**
     * Get a list of {@code ClinicalPropertyInterface} for the{@code PropertySpecificationInterface} from the subclass selectedPropertySpecificationModel
     * for the selected rows.
     * @return a list of {@code ClinicalPropertyInterface}
     * @throws RemoteException
     *             thrown on problem connecting to server.
     * @throws ServiceException
     *             thrown on server error.
     */
    public List<ClinicalPropertyInterface> getSelectedPropertyObjects() throws RemoteException, ServiceException {
        // Row indexes come from the view. The model is given these indexes without any
        // view-to-model conversion.
        int[] selectedRows = getSelectedRows();
        return ((ABulkPropertiesEditingTableModel) getModel()).getPropertiesAtRows(selectedRows, 0);
    }

    /**
     * Set the column values to be displayed in the table to the common value and render the cell in the proper font.
     */
    public void updateValues() {
        int[] selectedRows = getSelectedRows();
        ((ABulkPropertiesEditingTableModel) getModel()).updateValues(selectedRows);
        for (int row : selectedRows) {
            // The repaint is sent through the sorter as well as the model, so a sorted view also
            // refreshes the first property column, which sits at the static column count.
            getSorter().fireTableCellUpdated(row, ((ABulkPropertiesEditingTableModel) getModel()).getStaticColumnCount());
        }
    }

    /**
     * Get the common property value in a range of rows in the selected column.
     * @return the common string value of the property or an empty string if there is no common value.
     * @throws ServiceException
     *             thrown on server error.
     * @throws RemoteException
     *             thrown on remote error.
     */
    public String getSelectionCommonPropertyValue() throws ServiceException, RemoteException {
        // Returns an empty string when the selected rows hold different values or when nothing is
        // selected.
        return ((ABulkPropertiesEditingTableModel) getModel()).getCommonPropertyValue(getSelectedRows(), 0);
    }
}
