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
 * Wizard page allowing editing of properties for multiple domains.
 *
 * Page contains a combo box for selecting a property, and then a table displaying
 * properties of that selected type across multiple domains. The user can use the update
 * button to perform a change in the value of a property in multiple domains.
 */
public abstract class ABulkPropertiesEditingWizardPage extends CDIWizardPage {

    /** Resource bundle to load strings from **/
    private static WAdminResource BUNDLE =
            WAdminResource.getBundle(ABulkPropertiesEditingWizardPage.class);

    private static final int SPACER_HEIGHT = 6;
    private String standardIdentifier; // Identifier of the standard whose properties are listed

    private List<PropertySpecificationInterface> propertiesList;
    private ABulkPropertiesEditingTable table;
    private JComboBox propertySelector;  // Control for selecting a property
    private JButton updateButton;

    /**
     * Collects every property changed on this page across all Update presses. Being a set, a
     * property updated twice is held once. The wizard later writes or discards exactly these.
     */
    private Set<ClinicalPropertyInterface> allUpdatedProperties =
                                                new HashSet<ClinicalPropertyInterface>();

    /**
     * getPageDescription() is abstract and runs here, before any subclass field initializers, so
     * overrides must not depend on subclass instance fields.
     */
    protected ABulkPropertiesEditingWizardPage(CDIWizard ownerWizard) {
        super(ownerWizard);
        setDescription(getPageDescription());
    }

    /**
     * Get the descriptive text to show at the top of this wizard page.
     */
    protected abstract String getPageDescription();

    /**
     * Create the table of domain properties for displaying/editing values.
     */
    protected abstract ABulkPropertiesEditingTable createDisplayTable();

    /**
     * Returns an accumulation of all the properties whose values have been changed through this page.
     */
    public Set<ClinicalPropertyInterface> getAllUpdatedProperties() {
        // Returns the live set, not a copy, so the wizard sees later additions.
        return allUpdatedProperties;
    }

    @Override
    public void addComponents() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        
        // Just lay out the components on the page from top to bottom.
        
        // Combo choice of properties:
        Box labelBox = Box.createHorizontalBox();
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
                int comboIndex = propertySelector.getSelectedIndex();
                // Nothing is selected while the combo box is being emptied
                if (comboIndex < 0) {
                    return;
                }
                // The combo's item order matches propertiesList, because setStandard fills both
                // from the same list. That is why the combo index can be used directly as a list
                // index.
                PropertySpecificationInterface selectedSpec = propertiesList.get(comboIndex);
                List<PropertySpecificationInterface> tableProperties =
                    new ArrayList<PropertySpecificationInterface>();
                // The table shows one property specification at a time, the one chosen in the
                // combo.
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

        add(Box.createVerticalStrut(6));  // Space out the various components on the page a little

        // Table of the properties and their values
        Box tableLabelBox = Box.createHorizontalBox();
        JLabel tableLabel = new JLabel(getTableLabel());
        tableLabel.setDisplayedMnemonic(getTableLabelMnemonic());
        tableLabelBox.add(tableLabel);
        tableLabelBox.add(Box.createHorizontalGlue());
        add(tableLabelBox);
        table = createDisplayTable();
        table.setShowingValueLabel(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Multiple intervals let one Update apply to rows that are not next to each other.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        JScrollPane scrPane = new JScrollPane(table);
        scrPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        add(scrPane);
        tableLabel.setLabelFor(table);

        // If the selection changes in the table, handle the enablement of various components.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            // This listener uses updateButton, which is only assigned further down in this method,
            // so it relies on the table firing no selection event before then.
            public void valueChanged(ListSelectionEvent e) {
                // Update the enablement of the buttons of the overall wizard.
                getOwnerWizard().updateNavigationButtons();

                // Update my own components:
                updateButton.setEnabled(table.getSelectedRowCount() != 0);
            }
        });

        // The buttons:
        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalGlue());
        updateButton = new JButton("Update...");
        updateButton.setMnemonic('U');
        // When the Update button is pressed, pop up a dialog for modifying the property values of the
        // selected property... getting the new value from the dialog, and applying the value to 
        // all of the selected properties.
        updateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Get the currently-selected property from the first row of the table, just as
				// a template property specification for the type of property:
                PropertySpecificationInterface propspec = table.getFirstProperty();
                String title = "Property Value Update";
                try {
					// The value shared by all selected rows becomes the dialog's starting value.
					String commonValue = table.getSelectionCommonPropertyValue();
					List<ClinicalPropertyInterface> propertiesToUpdate =
							table.getSelectedPropertyObjects();
					BulkColumnEditDialog dialog = 
							new BulkColumnEditDialog(getOwnerWizard(), propspec, title, commonValue,
									propertiesToUpdate);
					UIUtils.centerDialogToOwner(dialog);
					// Modal, so setVisible blocks until the dialog closes, and isCanceled and
					// getValue below see the user's final choice.
					dialog.setModal(true);
					dialog.setVisible(true);
					if (!dialog.isCanceled()) {
						String newValue = dialog.getValue();
						for (ClinicalPropertyInterface prop : propertiesToUpdate) {
							// This only changes the local objects. The wizard sends them with
							// update() on finish, or reverts them with refresh() on cancel.
							prop.setValue(newValue);
						}
						// Recorded so that finish or cancel covers every property touched, not
						// just the last batch.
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
        // Stays disabled until the selection listener sees at least one selected row.
        updateButton.setEnabled(false);
        buttonBox.add(updateButton);

        add(Box.createVerticalStrut(SPACER_HEIGHT));
        add(buttonBox);
	}

    /**
     * Get the text above the table that identifies to the user that it is a table of properties.
     */
	protected abstract String getTableLabel();

    /**
     * Get the mnemonic key to use for the label above the property table.
     */
	protected abstract char getTableLabelMnemonic();

    /**
     * Tell the page's table which domains have been selected.
     */
    public void setDomains(DomainStandardList domainSelection) throws RemoteException, ServiceException
    {
        // table is created in addComponents, so that must have run before this is called.
        table.setDomains(domainSelection);
    }

    @Override
    public boolean isPageValid() {
        return true;
    }

    /**
     * Tell the page about the standard of the domains it will be updating.
     * The page can react by configuring the properties it will allow the user to modify.
     */
	public void setStandard(ClinicalDataStandardInterface std) throws RemoteException, ServiceException {
		// Cache off the standard identifier, and if it has changed, refresh the list.
		
		String newStandardIdentifier = std.getStandardIdentifier();
		// standardIdentifier starts null, so the first call always builds the list. Calling again
		// with the same standard keeps the current combo contents and selection.
		if (!newStandardIdentifier.equals(standardIdentifier)) {
			Map<String, PropertySpecificationInterface> columnPropertyModel = getPropertyModel(std);
			// propertiesList is replaced before the combo is refilled. Adding the first item
			// selects it and fires the combo listener, which must index the new list, not the old
			// one.
			propertiesList = convertPropertyModel(columnPropertyModel);
			// Emptying the combo fires with index -1, which the combo listener ignores.
			propertySelector.removeAllItems();
			for (PropertySpecificationInterface psi : propertiesList) {
				propertySelector.addItem(psi.getPropertyLabel());
			}
			// Stored only after a successful rebuild, so if an exception is thrown earlier the
			// next call tries again.
			standardIdentifier = newStandardIdentifier; 
		}
	}

    /**
     * Get the map of property specifications which are defined for domains of the given CDISC standard.
     */
	protected abstract Map<String, PropertySpecificationInterface> getPropertyModel(
			ClinicalDataStandardInterface std) throws RemoteException, ServiceException;

    /**
     * Keeps only the property specifications that are updateable and not expert,
     * sorted by their labels.
     */
    protected static List<PropertySpecificationInterface> convertPropertyModel(
    		Map<String, PropertySpecificationInterface> propModel) throws RemoteException, ServiceException {
    	List<PropertySpecificationInterface> returnList = new ArrayList<PropertySpecificationInterface>();
    	// Map keys are ignored. Only the specifications are kept, and an empty map gives an empty
    	// list.
    	Collection<PropertySpecificationInterface> propSpecs = propModel.values();
    	for (PropertySpecificationInterface pSpec : propSpecs) {
    		boolean updateable = pSpec.isUpdateable();
    		boolean expert = pSpec.isExpert();
    		if (updateable && !expert) {
    			returnList.add(pSpec);
    		}
    	}
    	// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
    	Collections.sort(returnList, new Comparator<PropertySpecificationInterface>() {
			public int compare(PropertySpecificationInterface o1,
					PropertySpecificationInterface o2) {
				// If a label cannot be read, the pair compares as equal (0) and the sort continues
				// rather than failing.
				try {
					return o1.getPropertyLabel().compareTo(o2.getPropertyLabel());
				} catch (ServiceException e) {
					ServerConnection.getInstance().getLogger().error(e);
				} catch (RemoteException e) {
					ServerConnection.getInstance().getLogger().error(e);
				}
				return 0;
			}
    	});
    	return returnList;
    }
}
