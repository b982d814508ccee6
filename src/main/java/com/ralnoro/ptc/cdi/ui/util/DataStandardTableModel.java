/*
 * Table model that shows a list of data standard infos as rows, with model name, base model name
 * and base model version in columns 0 to 2. The list is held by reference, so removals and
 * additions change the caller's list. Each mutating method fires a full data-changed event so a
 * bound table redraws.
 */
package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;

import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class DataStandardTableModel extends AbstractTableModel 
{
	protected static final int COLUMNINDEX_NAME = 0;
	protected static final int COLUMNINDEX_TYPE = 1;
	protected static final int COLUMNINDEX_VERSION = 2;
	
	public List<DataModelBasicInfo> dataModels;
	
	public DataStandardTableModel(List<DataModelBasicInfo> dataModels)
	{
		this.dataModels = dataModels;
	}
	
	public void setDataStandards(List<DataModelBasicInfo> dataModels)
	{
	    this.dataModels = dataModels;
	    fireTableDataChanged();
	}
	
	@Override
	public int getColumnCount() 
	{
		// The count comes from COLUMN_INDICES (3 entries), so a new column needs an entry there
		// and a case in getValueAt.
		return DataStandardTableModel.COLUMN_INDICES.length;
	}

	@Override
	public int getRowCount() 
	{
		return dataModels.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) 
	{
		switch (columnIndex)
		{
			case COLUMNINDEX_NAME:
				return dataModels.get(rowIndex).getModelName();
			case COLUMNINDEX_TYPE:
				return dataModels.get(rowIndex).getBaseModelName();
			case COLUMNINDEX_VERSION:
				return dataModels.get(rowIndex).getBaseModelVersion();
		}
		
		// Any column index outside 0 to 2 shows "?" instead of failing.
		return "?";		
	}
	
	private static final int[] COLUMN_INDICES = { 
		COLUMNINDEX_NAME,
		COLUMNINDEX_TYPE,
		COLUMNINDEX_VERSION };
	
    public void removeStandards(List<DataModelBasicInfo> selectedStandards)
    {
        // For each candidate in the list of all standards, determine if any selected items
        // match by metadata ID. If one does, then remove from the list.
        int dataModelsCount = dataModels.size();
        
        // Walking backward keeps the indices still to visit valid after a removal; removing index
        // 3 of 5 leaves 0 to 2 where they were.
        for (int i=dataModelsCount - 1; i >= 0; i--)
        {
            DataModelBasicInfo candidate = dataModels.get(i);
            
            for (Iterator<DataModelBasicInfo> j = selectedStandards.iterator();
                 j.hasNext();)
            {
                DataModelBasicInfo std = j.next();
                
                // The metadata ID is the unique identifier for a standard
                if (candidate.getMetadataID().equals(std.getMetadataID()))
                {
                    dataModels.remove(i);
                    // The candidate is gone once it matches, so the remaining selected entries are
                    // not compared against it.
                    break;  // this std matched; break to next candidate
                }
            }
        }
        
        fireTableDataChanged();
    }
    
    public void addStandards(List<DataModelBasicInfo> addedInfos)
    {
        dataModels.addAll(addedInfos);
        
        fireTableDataChanged();
    }
}
