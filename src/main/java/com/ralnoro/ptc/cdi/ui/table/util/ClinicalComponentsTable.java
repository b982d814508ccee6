package com.ralnoro.ptc.cdi.ui.table.util;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;

import java.util.List;

public class ClinicalComponentsTable extends CDIWATable {

	public ClinicalComponentsTable(List<ClinicalCompBasicInfo> clinicalComponents)  {
		super(new ClinicalComponentsTableModel(clinicalComponents));
	}

	

	/**
	 * @return  the selected clinical component or null if no or multiple rows are selected 
	 */
	public ClinicalCompBasicInfo getSelectedClinicalComponent() {
		// Zero or several selected rows give null, so callers cannot tell the two cases apart.
		if (getSelectedRowCount() != 1) {
			return null;
		} else {
			// The view row is used directly as a model index; that holds only while the table view
			// is not sorted or filtered.
			int selectedRowIndex = getSelectedRow();
			return ((ClinicalComponentsTableModel) getModel()).getClinicalComponentAt(selectedRowIndex);
		}
	}
	
	
	
	/**
	 * @return  a <code>List</code> with the selected clinical components or null if no rows are selected 
	 */
	public List<ClinicalCompBasicInfo> getSelectedClinicalComponents() {
		int numRows = getSelectedRowCount();			
		// Null, not an empty list, when nothing is selected.
		if (numRows == 0) {
			return null;
		} else {			
			int[] selectedRows = getSelectedRows();
			return ((ClinicalComponentsTableModel) getModel()).getClinicalComponentsAt(selectedRows);
		}
	}
	
	
	
	public void setClinicalComponents(List<ClinicalCompBasicInfo> clinicalComponents) {
		((ClinicalComponentsTableModel) getModel()).setClinicalComponents(clinicalComponents);
	}

	
	
	public List<ClinicalCompBasicInfo> getClinicalComponents() {
		return ((ClinicalComponentsTableModel) getModel()).getClinicalComponents();
	}

	
	
	/** 
	 * Removes the selected items from this list. 
	 */
	public void removeSelectedClinicalComponents() {
		// With no selection there is nothing to remove.
		List<ClinicalCompBasicInfo> selectedComps = getSelectedClinicalComponents();		
		if (selectedComps == null) {
			return;
		}
		((ClinicalComponentsTableModel) getModel()).removeClinicalComponents(selectedComps);
	}
	
	
	
	/** 
	 * Add Clinical Components into this list
	 */
	public void addClinicalComponents(List<ClinicalCompBasicInfo> addedInfos) {
		((ClinicalComponentsTableModel) getModel()).addClinicalComponents(addedInfos);
	}

}
