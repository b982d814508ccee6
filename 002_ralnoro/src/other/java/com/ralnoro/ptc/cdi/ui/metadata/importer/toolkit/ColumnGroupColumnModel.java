/*
 * Abstract table model over the column-group variables query, with fifteen fields; next to the
 * ADaM models it adds origin and method. The constructor queries at once, and the view reads
 * headers and classes from parallel arrays in the order given by the COL_ constants. Subclasses
 * must supply column creation through addNewColumn and per-field copying through setAttribute;
 * nothing in this class calls either.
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

/**
 * Table model of the columns of the column groups, read from work.class_columns.
 */
public abstract class ColumnGroupColumnModel extends ColumnGroupColumnAdapter {

	/**
	 * Protected so subclasses can index row data; values follow the select list, and COL_METHOD
	 * (10) reads the algorithm field.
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

	private final String[] columns =
		{ "Domain", "Name", "Description", "Order", "Type", "Length", "Core", "Origin", "Role", "Term", "Method",
				"Qualifier", "XMLType", "XML Codelist", "DisplayFormat" };

	private final Class<?>[] columnClass =
		{ String.class, String.class, String.class, Integer.class, String.class, Integer.class, String.class,
				String.class, String.class, String.class, String.class, String.class, String.class, String.class,
				String.class };

	private final String query =
		"select table,column,label,order,type,length,core,origin,role,term,algorithm,qualifiers,xmldatatype,xmlcodelist,displayformat from work.class_columns;";

	protected ColumnGroupColumnModel(WsAppServer appServer) {
		super(appServer);
		// Field initializers run after super() returns, so query is already set when getQuery is
		// reached from this call.
		queryForData();
	}

	@Override
	protected String getQuery()
	{
		return query;
	}

	public Class<?> getColumnClass(int columnIndex) {
		return columnClass[columnIndex];
	}

	public String getColumnName(int columnIndex) {
		return columns[columnIndex];
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}


	@Override
	public String getDomainName(int row)
	{
		// Throws NullPointerException when a row's domain field is null.
		return getValueAt(row, COL_DOMAIN).toString();
	}

	protected abstract void setAttribute(OMRAdapter model, String addition, BaseClinicalColumn smartColumn, List<Object> rowData, int colIndex);

	protected abstract BaseClinicalColumn addNewColumn(IClinicalObjectFactory factory, String columnName, IPhysicalTable table, OMRAdapter model) throws MdException, RemoteException, ServiceException;


}
