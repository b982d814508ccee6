/*
 * Loads the rows of a column-group column table and describes its fifteen columns as a table
 * model. The constructor calls the inherited queryForData once the superclass is built. getQuery
 * supplies the select statement for that load. Column names, classes and row lookups all use the
 * COL_ positions declared here. Concrete subclasses supply setAttribute and addNewColumn, which
 * build and fill BaseClinicalColumn objects from the same row lists.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.etl.models.IClinicalObjectFactory;
import com.ralnoro.ptc.cdi.etl.models.data.impl.BaseClinicalColumn;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ColumnGroupColumnAdapter;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;
import java.util.List;

public abstract class ColumnGroupColumnModel extends ColumnGroupColumnAdapter
{
	
	/**
	 * Each COL_ value is a position in columns, in columnClass and in the select list of query, so
	 * COL_ORDER 3 is the "Order" header, Integer.class and the selected order field.
	 */
	protected static final int COL_DOMAIN = 0;
	protected static final int COL_NAME = 1;
	protected static final int COL_DESCRIPTION = 2;
	protected static final int COL_ORDER = 3;
	protected static final int COL_TYPE = 4;
	protected static final int COL_LENGTH = 5;
	protected static final int COL_CORE = 6;
	protected static final int COL_ORIGIN = 7;
	protected static final int COL_ROLE = 8;
	protected static final int COL_TERM = 9;
	protected static final int COL_METHOD = 10;
	protected static final int COL_QUALIFIER = 11;
	protected static final int COL_XMLTYPE = 12;
	protected static final int COL_XMLCODELIST = 13;
	protected static final int COL_DISPLAYFORMAT = 14;
	
	/**
	 * columns, columnClass and the query's select list each hold 15 entries in the same order, so
	 * adding or moving a field means changing all three plus the COL_ constants.
	 */
	private final String[] columns = {"Domain", "Name", "Description", "Order","Type", "Length",
            "Core", "Origin", "Role", "Term", "Method", "Qualifier", "XMLType", "XML Codelist", "DisplayFormat"};
	private final Class<?>[] columnClass = 
		{String.class, String.class, String.class, Integer.class,String.class, 
		 Integer.class,String.class, String.class,String.class, String.class, 
		 String.class,String.class,String.class, String.class, String.class};
	
	private final String query = "select table,column,label,order,type,length,core,origin,role,term,algorithm,qualifiers,xmldatatype,xmlcodelist,displayformat from work.class_columns;";
	
	
	protected ColumnGroupColumnModel(WsAppServer appServer)
	{
		super(appServer);
		// Instance field initializers have already run at this point, so query, columns and
		// columnClass are set when the load starts.
		queryForData();
	}

	@Override
	protected String getQuery() 
	{
		return query;
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) 
	{				
		// There is no range check, so an index outside 0 to 14 throws
		// ArrayIndexOutOfBoundsException, here and in getColumnName.
		return columnClass[columnIndex];
	}

	@Override
	public String getColumnName(int columnIndex) 
	{
		return columns[columnIndex];
	}

	@Override
	public int getColumnCount()
	{
		return columns.length;
	}
	
	@Override
	public String getDomainName(int row) 
	{
		// A null Domain cell makes toString throw NullPointerException.
		return this.getValueAt(row,COL_DOMAIN).toString();
	}
	
	protected abstract void setAttribute(OMRAdapter omrAdapter, String counterPartName, BaseClinicalColumn bcc, List<Object> rowdata, int COLUMN);
	protected abstract BaseClinicalColumn addNewColumn(IClinicalObjectFactory factory, String columnName,
			IPhysicalTable domain, OMRAdapter omrAdapter) throws MdException, RemoteException, ServiceException;
}
