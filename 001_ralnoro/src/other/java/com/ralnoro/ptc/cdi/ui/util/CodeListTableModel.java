package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.api.objects.enums.ODMDataTypes130;
import com.ralnoro.ptc.cdi.odm.objects.base.AbstractCodeList;
import com.ralnoro.ptc.cdi.ui.table.util.CDIWATableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The model behind the CodeListTable.
 *
 */
public class CodeListTableModel extends CDIWATableModel {

	/**
	 * These indexes must match the order of the names in getTableColumnNamesArray.
	 */
	private static final int COLINDEX_NAME 		= 0;
	private static final int COLINDEX_DATATYPE = 1;
	private static final int COLINDEX_ITEMCOUNT = 2;
	
	private static final int COLWIDTH_NAME 		= 136;
	private static final int COLWIDTH_DATATYPE 	= 80;
	private static final int COLWIDTH_ITEMCOUNT = 80;
	
	private List<AbstractCodeList> codeLists;
	
	public CodeListTableModel(List<AbstractCodeList> codeLists) {
		this.codeLists = codeLists;
	}

	protected String[] getTableColumnNamesArray() {
		// NOTE...updating the array here doesn't guarantee that 
		//   everything about the column composition is properly
		//   updated.  There are other integration points that need to
		//   be aware of column counts and such...one of them being
		//   the getValueAt method	
		
		return new String[] {"Name", "Data Type", "Item Count"};	
	}

	public int getRowCount() {
		return codeLists.size();
	}

	public Object getValueAt(int row, int col) {
		// Throws IndexOutOfBoundsException if row is outside the current list.
		AbstractCodeList codeList = codeLists.get( row);
		
		switch( col) {
		case COLINDEX_NAME: 		return codeList.getName();
		case COLINDEX_DATATYPE: 	return ODMDataTypes130.getODMDataTypeString( codeList.getDataType());
		case COLINDEX_ITEMCOUNT:	
			// An external code list counts as a single item.
			switch( codeList.getCodeListType()) {
			case CL_ITEM:				return codeList.getCodeListItems().size();
			case CL_ENUMERATED:			return codeList.getEnumeratedItems().size();
			// An external code list counts as one item; any other type counts as zero.
			case CL_EXTERNAL: 			return 1;
			default:					return 0;
			}
		// An unexpected column shows the "??" placeholder instead of throwing.
		default: 					return "??";
		}
	}

	@Override
	protected int getPreferredColumnWidth(int columnIndex) {
		switch( columnIndex) {
		case COLINDEX_NAME: 		return COLWIDTH_NAME;
		case COLINDEX_DATATYPE: 	return COLWIDTH_DATATYPE;
		case COLINDEX_ITEMCOUNT:	return COLWIDTH_ITEMCOUNT;
		default: 					return 0;
		}
	}

	/**
	 * Get the code list items representing the current selections.
	 * @param selectedRows interested in.
	 * @return selected items from the list.
	 */
	public List<AbstractCodeList> getCodeLists(int[] selectedRows) {
		List<AbstractCodeList> returnList = new ArrayList<AbstractCodeList>();
		// Indexes must be valid for the current list; the result keeps the order of selectedRows
		// and may hold duplicates.
		for ( int i=0; i< selectedRows.length; i++) {
			returnList.add( codeLists.get( selectedRows[ i]));
		}
		return returnList;
	}

	/**
	 * Repopulate the table with this collection of items.
	 * <p>This will cause the associated tables/etc. to be adjusted.</p>
	 * @param allItems in the repopulated table
	 */
	public void repopulate(List<AbstractCodeList> allItems) {
		// The list is kept by reference, not copied; later outside changes to it appear only after
		// another data-change event.
		this.codeLists = allItems;
		fireTableDataChanged();
	}

}
