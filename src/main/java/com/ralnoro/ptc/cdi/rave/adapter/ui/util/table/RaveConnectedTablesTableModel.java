/*
 * Table model listing the Rave tables of one study; each row shows the table's path from the study
 * root, its Rave form name and its OID. Rows come from CDIMetadataUtils.getRaveTables and are
 * sorted by path with case ignored. populate does both steps: the constructor runs it, and
 * setRaveStudy runs it again when the study changes and then fires a full data change. Cell
 * lookups call the server; a failure blanks the cell and shows one message per study.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.TableRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RaveConnectedTablesTableModel extends CDIWATableModel {
	private static WAdminResource BUNDLE = WAdminResource.getBundle(RaveConnectedTablesTableModel.class);
	private static final int COLINDEX_TABLE_PATH = 0;
	private static final int COLINDEX_RAVE_NAME = 1;
	private static final int COLINDEX_RAVE_OID = 2;
	private static final int COLWIDTH_TABLE_PATH = 218;
	private static final int COLWIDTH_RAVE_NAME = 218;
	private static final int COLWIDTH_RAVE_OID = 120;
	
	/**
	 * This is null until a study is given, and the row list stays empty while it is null.
	 */
	private ClinicalStudyRaveWrapper study;
	private List<TableRaveWrapper> tables;
	private boolean cellErrorShown = false;
	
	public RaveConnectedTablesTableModel(ClinicalStudyRaveWrapper studyWrapper) throws ServiceException, RemoteException {
		this.study = studyWrapper;
		this.tables = new ArrayList<TableRaveWrapper>();
		// A null study leaves the model with zero rows and skips the server fetch.
		if (studyWrapper != null) {
			populate();
		}
	}
		
	protected void populate() throws ServiceException, RemoteException {
		// Fetching must come first, because it replaces the list that the sort then orders.
		fetchTables();		
		sortTables();
	}
	
	protected void fetchTables() throws ServiceException, RemoteException {
		tables.clear();
		// The cleared list is swapped for the utility's result, so later sorting and row lookups
		// work on the returned list.
		tables = CDIMetadataUtils.getRaveTables(study);
	}
	
	protected void sortTables() {
		Collections.sort(tables, new Comparator<TableRaveWrapper>() {
			public int compare(TableRaveWrapper o1, TableRaveWrapper o2) {
				int comp = 0;
				try {
					// A failed path lookup leaves comp at 0, so that pair counts as equal.
					// ServiceException and RemoteException also show a message on every comparison
					// that fails.
					comp = o1.getPathFromStudyRoot(study).compareToIgnoreCase(o2.getPathFromStudyRoot(study));
				} catch (IllegalStateException e) {
					Workspace.getDefaultLogger().error(e);
				} catch (ServiceException ex) {
					Workspace.getDefaultLogger().error(ex);				
					MessageUtil.displayServiceExceptionMessage(ex);
				} catch (RemoteException ex) {
					Workspace.getDefaultLogger().error(ex);				
					MessageUtil.displayRemoteExceptionMessage(ex);
				}
				return comp;
			}
		});
	}
	
	public void setRaveStudy(ClinicalStudyRaveWrapper newStudy) throws ServiceException, RemoteException {
		// A change means a non-null new study whose clinical study identifier differs from the
		// current one. A null new study never counts, and giving the same study again skips the
		// refetch.
		boolean studyHasChanged = false;
		if (study == null) {
			studyHasChanged = (newStudy != null);
		} else {
			studyHasChanged = (newStudy != null && !study.getClinicalStudy().getIdentifier().equals(newStudy.getClinicalStudy().getIdentifier()));
		}
		if (newStudy != null && studyHasChanged) {
			study = newStudy;
			populate();
			// The new study's rows may fail on their own, so their first failure is shown again.
			cellErrorShown = false;
			// This is fired after populate, so the view rereads the new row count and cells.
			fireTableDataChanged();
		}
	}
	
	// column widths
	protected int getPreferredColumnWidth(int columnIndex) {
		switch(columnIndex) {
			case COLINDEX_TABLE_PATH: return COLWIDTH_TABLE_PATH;
			case COLINDEX_RAVE_NAME: return COLWIDTH_RAVE_NAME;
			case COLINDEX_RAVE_OID: return COLWIDTH_RAVE_OID;
		}
		return 0;
	}

	// column names
	protected String[] getTableColumnNamesArray() {
		return new String[] {
			BUNDLE.getString("RaveConnectedTablesTableModel.column.tablepath.txt"),
			BUNDLE.getString("RaveConnectedTablesTableModel.column.ravetablename.txt"),
			BUNDLE.getString("RaveConnectedTablesTableModel.column.ravetableoid.txt")
		};
	}
	
	public int getRowCount() {
		return tables.size();
	}
	
	/**
	 * The name and OID come from the shallow form definition. An unknown column, or a caught
	 * failure, gives an empty string.
	 */
	public Object getValueAt(int row, int col) {
		TableRaveWrapper t = tables.get(row);
		try {
			switch(col) {
			case COLINDEX_TABLE_PATH: return t.getPathFromStudyRoot(study);
			case COLINDEX_RAVE_NAME: return t.getRaveFormDefShallow().getName();
			case COLINDEX_RAVE_OID: return t.getRaveFormDefShallow().getOid();
			}
		} catch (ServiceException ex) {
			Workspace.getDefaultLogger().error(ex);				
			if (!cellErrorShown) {
				cellErrorShown = true;
				MessageUtil.displayServiceExceptionMessage(ex);
			}
		} catch (RemoteException ex) {
			Workspace.getDefaultLogger().error(ex);				
			if (!cellErrorShown) {
				cellErrorShown = true;
				MessageUtil.displayRemoteExceptionMessage(ex);
			}
		}
		return "";
	}

	public TableRaveWrapper getTable(int selectedRowIndex) {
		return tables.get(selectedRowIndex);
	}

	/**
	 * Indices refer to the sorted row order, and the result keeps the order of the given array.
	 */
	public List<TableRaveWrapper> getTables(int[] indices) {
		List<TableRaveWrapper> returnList = new ArrayList<TableRaveWrapper>();
		for (int i=0; i<indices.length; ++i) {
			returnList.add(getTable(indices[i]));
		}
		return returnList;
	}

	/**
	 * Rows are matched by the underlying table's identifier, not by wrapper identity, so a wrapper
	 * from an earlier fetch still finds its row. The result is -1 when no row matches.
	 */
	public int getIndex(TableRaveWrapper table) throws ServiceException, RemoteException {
		int index = 0;
		for (TableRaveWrapper tableWrapper: tables) {
			if (table.getTable().getIdentifier().equals(tableWrapper.getTable().getIdentifier())) {
				return index;
			}
			++index;
		}
		return -1;
	}
}
