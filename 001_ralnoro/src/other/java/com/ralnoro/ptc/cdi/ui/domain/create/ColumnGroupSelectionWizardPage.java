package com.ralnoro.ptc.cdi.ui.domain.create;

import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;
import com.ralnoro.ptc.cdi.ui.util.ColumnChooser;

import java.util.List;

import javax.swing.BoxLayout;

/**
 * This page displays ColumnGroups and their DomainColumns for the user to select columns from.
 *
 **/
public class ColumnGroupSelectionWizardPage extends CDIWizardPage {
	private DataModel dataModel;
	private ColumnChooser columnChooser;

    public ColumnGroupSelectionWizardPage(CDIWizard ownerWizard) {
        super(ownerWizard);
		setDescription("Select columns for your new Domain");
    }

	@Override
    public void addComponents() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		columnChooser = new ColumnChooser("Columns");
		// The chooser adds its own widgets to this page, so the layout must be set first.
		columnChooser.addComponent(this);

        // update the button states if a column is added or removed
        columnChooser.addColumnChoiceListener(new ColumnChooser.ColumnChoiceListener() {
            @Override
            public void columnAdded() {
                getOwnerWizard().updateNavigationButtons();
            }

            @Override
            public void columnRemoved() {
                getOwnerWizard().updateNavigationButtons();
            }
        });
    }
	
	/**
	 * Returns the DataModel that belongs here.
	 * @return DataModel
	 */
	public DataModel getDataModel() {
		return dataModel;
	}
	
	/**
	 * Returns a list of the DomainColumns selected in the column chooser.
	 * @return List<DomainColumn>
	 */
    public List<DomainColumn> getSelectedColumns() {
        return columnChooser.getSelectedColumns();
    }
	
	/**
	 * Sets the dataModel and passes it on to the column chooser.
	 * @param dataModel DataModel
	 */
	public void setDataModel(DataModel dataModel){
		// Kept here as well as in the chooser so getDataModel can return it; must be called after
		// addComponents.
		this.dataModel = dataModel;
		columnChooser.setDataModel(dataModel);
	}

    @Override
    public boolean isPageValid() {
        // The page is valid only once at least one column has been chosen.
        return getSelectedColumns().size() > 0;
    }

    /**
     * Sets the groups that the column chooser makes available.
     *
     * @param selectedGroups List<DomainColumnGroup>
     */
    public void setPreselectedGroups(List<DomainColumnGroup> selectedGroups) {
        // Despite the parameter name, these groups become the chooser's available groups, not
        // selected columns.
        columnChooser.setAvailableGroups(selectedGroups);
    }
}
