/*
 * Reads a SAS table, named by a metadata library and a table name, through a workspace application
 * server and exposes it as a JDBC ResultSet or as a list of String rows. The ResultSet is opened
 * lazily on first request and cached. Building the row list reads every row, then closes the
 * result set and disposes the server that opened it. A static helper compares two result sets cell
 * by cell as strings.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.util;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SASDatasetReader {
	
	private SASLibraryInterface lib;
	private String tableName;
	
	private ResultSet resultSet;
	private List<String[]> resultsList;
	private WsAppServer appServer;
	
	public SASDatasetReader(SASLibraryInterface lib, String tableName) {
		this.lib = lib;
		this.tableName = tableName;
	}
	
	public SASDatasetReader(PhysicalTableInterface pTable) throws ServiceException, RemoteException {
		lib = pTable.getLibrary();
		tableName = pTable.getTableName();
	}
	
	/**
	 * Opens the table on the first call and returns the same object afterwards; the result is null
	 * when the library's repository entity is not a SASLibrary.
	 */
	public ResultSet getResultSet() throws RemoteException, ServiceException, WsAppServerFailException, MdException, WsAppServerLibraryException, WsAppServerCodeException {
		if (resultSet == null) {
			resultSet = readSASDataset();
		}
		return resultSet;
	}
	
	/**
	 * Closes the cached result set, opening it first if needed, and disposes the server that
	 * readSASDataset created.
	 */
	public void closeResultSet() throws RemoteException, ServiceException, SQLException, WsAppServerFailException, MdException, WsAppServerLibraryException, WsAppServerCodeException {
		ResultSet toClose = getResultSet();
		toClose.close();
		// The result set is read through the server that readSASDataset opened for it.
		appServer.dispose();
	}
	
	/**
	 * The list is built once, and building it closes the result set, so later calls return only
	 * the cached list.
	 */
	public List<String[]> getResultsList() throws RemoteException, ServiceException, SQLException, WsAppServerFailException, MdException, WsAppServerLibraryException, WsAppServerCodeException {
		if (resultsList == null)
			resultsList = buildResultsList();
		return resultsList;
	}
	
	/**
	 * Both sets must support beforeFirst, since they are rewound before comparison. Equal data
	 * means the same column count, the same number of rows and the same getString value in each
	 * cell.
	 */
	public static boolean resultSetDataEqual(ResultSet rs0, ResultSet rs1) throws SQLException {
		// reset them
		rs0.beforeFirst();
		rs1.beforeFirst();
		
		ResultSetMetaData md0 = rs0.getMetaData();
		int colCount0 = md0.getColumnCount();
		
		ResultSetMetaData md1 = rs1.getMetaData();
		int colCount1 = md1.getColumnCount();
		
		// column counts differ.
		if (colCount0 != colCount1)
			return false;
		
		boolean moreRows0 = true;
		boolean moreRows1 = true;
		// advance both result sets each time so that differing row counts are detected
		while ((moreRows0 = rs0.next()) | (moreRows1 = rs1.next())) {
			
			// Example: with 2 rows against 3, the third pass gets moreRows0 false and moreRows1
			// true, so the sets differ; when both run out together the loop ends and true is
			// returned, which also covers two empty sets.
			if (moreRows0 != moreRows1)
				return false;
			
			for (int i = 1; i <= colCount0; i++) {
				String s0 = rs0.getString(i);
				String s1 = rs1.getString(i);
				// A missing value in a column matches only a missing value in the other set.
				if (!Objects.equals(s0, s1))
					return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Each row is copied into a String array sized to the column count, moving JDBC's 1-based
	 * column i to array index i-1. The finally block closes the result set and disposes the server
	 * even if reading fails.
	 */
	protected List<String[]> buildResultsList() throws SQLException, RemoteException, ServiceException, WsAppServerFailException, MdException, WsAppServerLibraryException, WsAppServerCodeException {
		
		List<String[]> returnList = new ArrayList<String[]>();
		
		try {
		
		    ResultSetMetaData md = getResultSet().getMetaData();
		    int colCount = md.getColumnCount();
				
			while (getResultSet().next()){
				
				String [] curRowArray = new String[colCount];
				
				// for each column in row.
				for (int i = 1; i <= colCount; i++) {
					String s = getResultSet().getString(i);
					curRowArray[i-1] = s;
				}
				
				returnList.add(curRowArray);
			}
		} finally {
			closeResultSet();
		}
		
		return returnList;
	}
	
	/**
	 * A new default server is created on every call and kept in appServer for closeResultSet. The
	 * library's repository entity must be a SASLibrary, whose libref is assigned on the server
	 * before the table is opened by libref and table name. Otherwise the server is disposed and
	 * null returned.
	 */
	protected ResultSet readSASDataset() throws WsAppServerFailException, RemoteException, MdException, WsAppServerLibraryException, WsAppServerCodeException, ServiceException{
		appServer = WsAppServer.createDefaultAppServer();
					
		Object repoObject = getLib().getRepositoryEntity();
		
		if (repoObject instanceof SASLibrary) {
			SASLibrary theOtherLib = (SASLibrary)repoObject;
			appServer.assignLibref(theOtherLib);
			
			// open table and get results.
			return appServer.getTable(getLib().getLibref(), getTableName(), null, null, null);
		
		}
		appServer.dispose();
		return null;
	}
	
	protected SASLibraryInterface getLib() {
		return lib;
	}
	
	protected String getTableName() {
		return tableName;
	}

}
