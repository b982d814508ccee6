/*
 * Backs a read-only three-column table of clinical components and keeps its own sorted copy of the
 * list it is given. Rows map by index into that list: getValueAt reads the name, description and
 * root folder display path, and the row-lookup methods return the same objects for selected
 * indices. setClinicalComponents replaces the contents and re-sorts, removeClinicalComponents
 * drops entries by metadata ID, and addClinicalComponents appends without sorting. Each of these
 * fires a data-changed event so attached views repaint.
 */
package com.ralnoro.ptc.cdi.ui.table.util;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.util.DataModelUtils;
import com.ralnoro.services.information.metadata.PathUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * CDI: ClinicalComponentsTableModel.java
 *  
 */
public class ClinicalComponentsTableModel extends CDIWATableModel
{	

	/*
	 * Column indexes
	 */
	private static final int COLINDEX_NAME = 0;
	private static final int COLINDEX_DESCRIPTION = 1;
	private static final int COLINDEX_ROOT_FOLDER_PATH = 2;
	
	
	/*
	 * Preferred column widths.
	 */	
	private static final int COLWIDTH_NAME = 132;
	private static final int COLWIDTH_DESCRIPTION = 192;
	private static final int COLWIDTH_ROOT_FOLDER_PATH = 224;
	
	
	
	/* 
	 * Fields
	 */
	private List<ClinicalCompBasicInfo> clinicalComponents;

	

	/*
	 * Constructor
	 */
	public ClinicalComponentsTableModel(List<ClinicalCompBasicInfo> clinicalComponents)
	{
		// The copy means later changes to the caller's list do not alter the rows, and the clear
		// and addAll calls below work on this copy only.
		this.clinicalComponents = new ArrayList<ClinicalCompBasicInfo>(clinicalComponents);
		sortTables();
	}

	
	
    /**
     * Sorts the table contents.
     */
    protected void sortTables()
    {
    	DataModelUtils.sortClinicalComponentsList(this.clinicalComponents);
    }
	


    
	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.ui.table.util.CDIWATableModel#getPreferredColumnWidth(int)
	 */
	protected int getPreferredColumnWidth(int columnIndex)
	{
		// Widths are looked up by model index, so column 1 (Description) gets 192, and any index
		// above 2 gets 0.
		switch (columnIndex)
		{
			case COLINDEX_NAME: 
				return COLWIDTH_NAME; 
			case COLINDEX_DESCRIPTION: 
				return COLWIDTH_DESCRIPTION; 
			case COLINDEX_ROOT_FOLDER_PATH: 
				return COLWIDTH_ROOT_FOLDER_PATH; 
			default:
				return 0;
		}
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.ui.table.util.CDIWATableModel#getTableColumnNamesArray()
	 */
	@Override
	protected String[] getTableColumnNamesArray()
	{
        // The order must match the COLINDEX constants, and the length of 3 is the column count the
        // table uses.
        return new String[] {"Name", "Description", "Root Folder Path"};
	}

	
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		if (clinicalComponents != null)
			return clinicalComponents.size();
		else
			return 0;			
	}

	
	
    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int col)
    {        
    	// A row outside 0 to size-1 throws from the list lookup.
    	ClinicalCompBasicInfo clinComp = clinicalComponents.get(row);
        switch (col)
        {
            case COLINDEX_NAME:
                return clinComp.getName();
            case COLINDEX_DESCRIPTION:
                return clinComp.getDescription();
            case COLINDEX_ROOT_FOLDER_PATH:
            	// A component with no root folder shows an empty cell instead of failing.
            	PathUrl rootFolderPath = clinComp.getRootFolderPath();
            	if (rootFolderPath != null)
            		return clinComp.getRootFolderPath().getDisplayPath();
            	else
            		return "";
            default:
            	return "";
        }
    }
	

    
	/**
	 * Gets the clinicalComponent object that corresponds to the given row.
	 */	
	public ClinicalCompBasicInfo getClinicalComponentAt(int selectedRowIndex) {
		return clinicalComponents.get(selectedRowIndex);
	}

	
	
	/**
	 * Gets the clinicalComponents <code>List</code>.
	 */	
	public List<ClinicalCompBasicInfo> getClinicalComponents() {
		// This is the live internal list, so changes made through it skip sorting and fire no
		// change event.
		return this.clinicalComponents;
	}
	
	

	/**
	 * Gets the clinicalComponent objects that correspond to the given rows.
	 */	
	public List<ClinicalCompBasicInfo> getClinicalComponentsAt(int[] selectedRows) {
		// The result follows the order of selectedRows, and a repeated index gives a repeated
		// entry.
		List<ClinicalCompBasicInfo> returnList = new ArrayList<ClinicalCompBasicInfo>();
		for (int i=0; i<selectedRows.length; i++) {
			returnList.add(clinicalComponents.get(selectedRows[i])); 	
		}
		return returnList;
	}	
	
	

	/**
	 * Sets the clinicalComponents 
	 * @param newClinComps The new <code>List</code> of clinical components.
	 */
	public void setClinicalComponents(List<ClinicalCompBasicInfo> newClinComps) {
		this.clinicalComponents.clear();
		this.clinicalComponents.addAll(newClinComps);
		// Sorting before the event means the view only ever redraws sorted rows.
		sortTables();
		fireTableDataChanged();
	}
	
	
	
	/** 
	 * Removes the given clinical components from the clinicalComponents table model. Useful for example after delete operations. 
	 */
	public void removeClinicalComponents(List<ClinicalCompBasicInfo> selectedClinicalComps) {	
		// Walking from the end keeps the indices still to be checked valid after each removal, and
		// the break removes an entry at most once. For example, IDs [A,B,A] with selection [A]
		// lose indices 2 and 0, which leaves [B].
		int clinCompsCount = clinicalComponents.size();		
		for (int i = clinCompsCount-1; i>=0; i--) {
			ClinicalCompBasicInfo candidate = clinicalComponents.get(i);			
			for (ClinicalCompBasicInfo std : selectedClinicalComps) {
				if (candidate.getMetadataID().equals(std.getMetadataID())) {
					clinicalComponents.remove(i);
					break;
				}
			}
		}		
		fireTableDataChanged();
	}
	
	

	/** 
	 * Add Clinical Components to the clinicalComponents table model.
	 */
	public void addClinicalComponents(List<ClinicalCompBasicInfo> addedCCInfos) {	
		// Added entries are not sorted, so they show at the end until the next
		// setClinicalComponents.
		clinicalComponents.addAll(addedCCInfos);
		fireTableDataChanged();
		
	}
}
