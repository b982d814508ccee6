package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.util.DataModelUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/**
 * Table of data standards. The rows are linked back to list entries by name, not by position.
 */
public class DataStandardTable extends JTable 
{
	private List<DataModelBasicInfo> dataModels;
	
	public DataStandardTable(List<DataModelBasicInfo> dataModels)
	{
		super();
		
		this.dataModels = dataModels;
		setModel(new DataStandardTableModel(this.dataModels));
		setColumnModel(new DataStandardColumnModel());
	}	
	
	/**
	 * Searches this table for selected rows and grabs 
	 * the name of the standard in that row, searches the list
	 * for a standard with that name, and returns it.
	 * @return the currently selected data standards as a list.
	 */
	public List<DataModelBasicInfo> getSelectedStandards()
	{
		List<DataModelBasicInfo> returnList = new ArrayList<DataModelBasicInfo>();
		
		// Loop through the rows as we would a table, but find the data standard that matches the
		// values in each of the rows.
		// We could do it by index, but that assumes the table and list are kept in lockstep.
		int[] selectedRows = getSelectedRows();
		for (int i=0; i<selectedRows.length; i++)
		{
			// Column 0 holds the model name, which is used to look up the matching entry.
			String curName = (String)getModel().getValueAt(selectedRows[i], 0);
			DataModelBasicInfo curStandard = DataModelUtils.getDataStandardFromList(dataModels, curName);
			
			// Names not found in the list are skipped, so the result can be shorter than the
			// selection.
			if (curStandard != null)
			{
				returnList.add(curStandard);
			}
		}
		
		return returnList;
	}
	
	public DataModelBasicInfo getSelectedStandard()
	{
	    List<DataModelBasicInfo> selectedStandards = getSelectedStandards();
	    if (selectedStandards.size() == 0)
	    {
	        return null;
	    }
	    else
	    {
	        // With several rows selected, returns the first one found, in row order.
	        return selectedStandards.get(0);
	    }
	}
	
	/**
	 * Shows the passed data standards in the table representation.
	 * Useful for updating display of list (e.g. after addition of given list to the
	 * standards that were present in the table).
	 * @param dataStandards the list of data standards to show
	 */
	public void setDataStandards(List<DataModelBasicInfo> dataStandards)
	{
	    // The table and its model share the same list object, so later add and remove calls change
	    // the caller's list.
	    dataModels = dataStandards;
	    
	    ((DataStandardTableModel)getModel()).setDataStandards(dataStandards);
	}
	
	/**
	 * Selects the row showing the name of the given data model's standard.
	 * If no standard is found with that name then the table selection is simply cleared.
	 * 
	 * @param dataModel
	 */
	public void selectStandard(DataModel dataModel)
	{
	    selectStandard(dataModel.getBasicInfo());
	}
	
    /**
     * Selects the row showing the model name of the given standard.
     * If no standard is found with that name then the table selection is simply cleared.
     * 
     * @param dataModelBasicInfo
     */
	public void selectStandard(DataModelBasicInfo dataModelBasicInfo)
    {
	    // Only the name is used, so any row with an equal name counts as a match.
	    selectStandard(dataModelBasicInfo.getModelName());
    }
	
	/**
	 * Selects the data standard with the given name (only the last instance of
	 * a row with that name is selected). If no standard is found with that name
	 * then the table selection is simply cleared.
	 * 
	 * @param standardName
	 */
	public void selectStandard(String standardName)
	{
		getSelectionModel().clearSelection();
		
		int rowCount = getModel().getRowCount();
		for (int i=0; i<rowCount; i++)
		{
			String curRowName = (String)getModel().getValueAt(i, 0);
			
			// safe, ensure not null
			if (standardName.equals(curRowName))
			{
				// Each match replaces the previous selection, so the last matching row stays
				// selected.
				getSelectionModel().setSelectionInterval(i,i);
			}
		}
	}
	
	public List<DataModelBasicInfo> getShownStandards()
	{
		return dataModels;
	}
	
	static class DataStandardColumnModel extends CDITableColumnModel
	{
		private static final int WIDTH_NAME_COLUMN = 72;	
		private static final int WIDTH_BASENAME_COLUMN = 72;
		private static final int WIDTH_BASEVERSION_COLUMN = 72;

		/**
		 * Builds the model for this column model.
		 */
		@Override
		protected void buildModel() 
		{
			// Add the columns in order
			addColumn("Name", WIDTH_NAME_COLUMN);
			addColumn("Base Standard", WIDTH_BASENAME_COLUMN);
			addColumn("Base Standard Version", WIDTH_BASEVERSION_COLUMN);
		}
	}
	
	public void removeSelectedStandards()
	{
		List<DataModelBasicInfo> selectedStandards = getSelectedStandards();
		
		((DataStandardTableModel)getModel()).removeStandards(selectedStandards);
	}
	
	public void addStandards(List<DataModelBasicInfo> addedInfos)
	{
		((DataStandardTableModel)getModel()).addStandards(addedInfos);
	}
}
