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
 * Wizard page allowing a user to choose column groups (from a given DataModel)
 * for column creation.
 */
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

		// Each add or remove of a column refreshes the wizard's navigation buttons, because
		// isPageValid depends on the selection count.
		columnChooser = new ColumnChooser();
		columnChooser.addComponent(this);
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
	 * Get the DataModel on which the user shall select columnGroups.
	 * @return the current DataModel
	 */
	public DataModel getDataModel() {
		return dataModel;
	}

	/**
	 * Get the DomainColumns the user selected on the current DataModel.
	 * @return a List of Domain Columns
	 */
	public List<DomainColumn> getSelectedColumns() {
		return columnChooser.getSelectedColumns();
	}

	/**
	 * Setup the DataModel on which the user shall select ColumnGroups.
	 * @param dataModel the DataModel on which the user shall select columnGroups
	 */
	public void setDataModel(DataModel dataModel) {
		this.dataModel = dataModel;
		// Requires addComponents to have run first, since columnChooser is created there.
		columnChooser.setDataModel(dataModel);
	}

	/**
	 * Allows for definition of a set of pre-selected DomainColumnGroups.
	 * @param selectedGroups the groups handed to the column chooser
	 */
	public void setPreselectedGroups(List<DomainColumnGroup> selectedGroups) {
		// The given groups are passed in as the chooser's available groups.
		columnChooser.setAvailableGroups(selectedGroups);
	}



	@Override
	public boolean isPageValid() {
		// The page blocks progress until at least one column is selected.
		return getSelectedColumns().size() > 0;
	}

}
