package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.api.objects.enums.ODMDataTypes130;
import com.ralnoro.ptc.cdi.odm.objects.CodeList;
import com.ralnoro.ptc.cdi.ui.table.util.CDIWATableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>A class that implements the model for the {@link CodeListTable}</p>
 * <p>It takes in a list of CodeList and puts them in a simple table format
 *
 */
public class CodeListTableModel extends CDIWATableModel
{
	/**
	 * Column indexes must follow the order of names in getTableColumnNamesArray.
	 */
	private static final int COLINDEX_NAME = 0;
	private static final int COLINDEX_DATATYPE = 1;
	private static final int COLINDEX_ITEMCOUNT = 2;
	
	/**
	 * Widths in pixels for each column; for example, the name column gets 136.
	 */
	private static final int COLWIDTH_NAME = 136;
	private static final int COLWIDTH_DATATYPE = 80;
	private static final int COLWIDTH_ITEMCOUNT = 80;

	private List<CodeList>	codeLists;

	public CodeListTableModel(List<CodeList> codeLists) {
		this.codeLists = codeLists;
	}

	@Override
	protected String[] getTableColumnNamesArray() 
	{
		return  new String[] {
				"Name",
				"Data Type",
				"Item Count"};
	}

	public int getRowCount() {
		return codeLists.size();
	}

	public Object getValueAt(int row, int col) {
		CodeList codeList = codeLists.get(row);

		switch (col) {
		case COLINDEX_NAME:		return codeList.getName();
		case COLINDEX_DATATYPE:	return ODMDataTypes130.getODMDataTypeString(codeList.getDataType());		
		// The count is returned as a String, so the column sorts and shows as text.
		case COLINDEX_ITEMCOUNT:	return ""+ codeList.getItems().size();
		}

		// Returned for any column index outside the three defined ones.
		return "??";
	}

	@Override
	protected int getPreferredColumnWidth(int columnIndex)
	{
		switch(columnIndex)
		{
		case COLINDEX_NAME:		return COLWIDTH_NAME;
		case COLINDEX_DATATYPE:		return COLWIDTH_DATATYPE;	
		case COLINDEX_ITEMCOUNT:		return COLWIDTH_ITEMCOUNT;
		// Columns without a defined index get a preferred width of 0.
		default:				return 0;
		}		
	}
	
	/**
	 * A method that returns all of the codeLists selected based on the selectedRows.
	 * This is called primarily by the CodeListTable interface via the getSelectedCodeLists method.
	 * 
	 * @param selectedRows
	 * @return the CodeLists at the selected rows
	 */
	public List<CodeList> getCodeLists(int[] selectedRows) 
	{
		List<CodeList> returnList = new ArrayList<CodeList>();
		for( int i = 0; i < selectedRows.length; i++ )
		{
			// Each index must lie in range of the current list, or get throws
			// IndexOutOfBoundsException.
			returnList.add(codeLists.get( selectedRows[i] ));
		}
		
		return returnList;
	}

	/**
	 * A method to re-populate the model with allItems.
	 * This fires off a tableDataChanged event so the model will be refreshed.
	 * @param allItems
	 */
	public void repopulate(List<CodeList> allItems) 
	{
		codeLists = allItems;   // repoints this.codeLists object, so the tableDataModel doesn't have to be touched.
		fireTableDataChanged() ; // but it needs to be fired, so if the table's already looking at the model, it will see something changed.
	}
}
