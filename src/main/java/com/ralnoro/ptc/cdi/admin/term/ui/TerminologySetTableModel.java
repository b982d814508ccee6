package com.ralnoro.ptc.cdi.admin.term.ui;

import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.ui.table.util.CDIWATableModel;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.DataTableInterface;
import com.ralnoro.services.information.metadata.OMRPhysicalTable;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.workspace.MessageUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * The table model used to display a physical tables in a list.
 * This model specifies the column names and their widths.
 */
public class TerminologySetTableModel extends CDIWATableModel {

	private static final int COLINDEX_NAME = 0;
	
	private static final int COLINDEX_SOURCELIB = 1;
	
	private static final int COLINDEX_DESCRIPTION = 2;
			
	private static final int COLWIDTH_NAME = 118;
	
	private static final int COLWIDTH_SOURCELIB = 118;
	
	private static final int COLWIDTH_DESCRIPTION = 368;				
	
	/**
	 * Holds the list it is given, not a copy; getTables returns the same live list.
	 */
	private List<DataTableInterface> termSetTables;
	   
   /**
    * Creates the default model with no rows.
    */
   public TerminologySetTableModel() {
      this(new ArrayList<DataTableInterface>());
   }
   
   /**
    * Takes as input the tables that will be the initial contents of the table.
    *  
    * @param termSetTables the tables that will be initially displayed on the table.
    */
   public TerminologySetTableModel(List<DataTableInterface> termSetTables) {
   	if(termSetTables == null) {
   		termSetTables = new ArrayList<DataTableInterface>();
   	}
   	this.termSetTables = termSetTables;
   }   
	
	
	/**
	 * Returns the table column names array.
	 * 
	 * @return the table column names array.
	 */
	@Override
	protected String[] getTableColumnNamesArray() {
		return new String[] { "Name", "Source Library", "Description"};
	}

	public int getRowCount() {
		return termSetTables.size();
	}
	

	public Object getValueAt(int row, int col) {
		DataTableInterface table = termSetTables.get(row);
		try {
			switch (col) {
				case COLINDEX_NAME:
					return table.getName();
				case COLINDEX_SOURCELIB:
					SASLibraryInterface lib = null;
					// Only OMRPhysicalTable exposes a library; any other table, or a table with no
					// library, shows an empty cell.
					if(table instanceof OMRPhysicalTable) {
						lib = ((OMRPhysicalTable)table).getLibrary();
					}
					if(lib != null) {
						return lib.getName();
					} else {
						return "";
					}				   
				case COLINDEX_DESCRIPTION:
					return table.getDescription();
			}
		} catch (RemoteException e) {
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		} catch (ServiceException e) {
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		return "??";
	}

	/**
	 * Returns the preferred column width of the given column index.
	 *
	 * @param columnIndex the column index.
	 * @return the preferred column width of the given column index.
	 */
	@Override
	protected int getPreferredColumnWidth(int columnIndex) {

		switch(columnIndex) {
			case COLINDEX_NAME:
				return COLWIDTH_NAME;
			case COLINDEX_SOURCELIB:
				return COLWIDTH_SOURCELIB;
			case COLINDEX_DESCRIPTION:
				return COLWIDTH_DESCRIPTION;				
			default:
				return 0;
		}
	}
	
	public void addTables(List<DataTableInterface> tables) {
		if (tables != null) {
			termSetTables.addAll(tables);
			fireTableDataChanged();
		}
	}
	
	public List<DataTableInterface> getTables() {
		return termSetTables;
	}
	
	public void removeTables(int[] selectedRows) {
		// Rows are removed from the highest index down so earlier removals do not shift the
		// indices still to come. This assumes selectedRows is ascending, as JTable.getSelectedRows
		// returns it.
		for(int i = selectedRows.length-1; i >= 0; i--) {
			termSetTables.remove(selectedRows[i]);
		}
		fireTableDataChanged();
	}
	
	public void moveRowUp(int rowIndex) {
		// Row 0 and out-of-range indices are left unchanged. Moving does not fire a change event;
		// the table does that.
		if((rowIndex > 0) && (rowIndex < termSetTables.size())) {
			DataTableInterface selectedTerm = termSetTables.get(rowIndex);
			termSetTables.remove(rowIndex);
			termSetTables.add(rowIndex-1, selectedTerm);
		}
	}
	
	public void moveRowDown(int rowIndex) {
		// The last row and out-of-range indices are left unchanged.
		if((rowIndex >= 0) && (rowIndex < (termSetTables.size()-1) )) {
			DataTableInterface selectedTerm = termSetTables.get(rowIndex);
			termSetTables.remove(rowIndex);
			termSetTables.add(rowIndex+1, selectedTerm);
		}
	}
}
