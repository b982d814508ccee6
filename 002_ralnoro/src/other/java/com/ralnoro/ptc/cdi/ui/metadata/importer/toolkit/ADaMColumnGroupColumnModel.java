/*
 * Lists ADaM variable-group variables read from work.class_columns, and for the rows a user picks
 * it creates matching domain columns on a physical table. The constructor runs the query at once,
 * so the model holds data from construction on. The view reads thirteen headers and classes from
 * the parallel arrays, and getDomainName takes each row's group from its first field. addColumns
 * walks the selected rows and makes one column per row through the data standard. It copies
 * description, type, length and the clinical properties onto each column, and fills in a date or
 * time display format when the row has none.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ColumnGroupColumnAdapter;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnAttributes;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

public class ADaMColumnGroupColumnModel extends ColumnGroupColumnAdapter {

	/**
	 * Positions follow the select list of QUERY; index 3 (order) has no constant because
	 * addColumns never copies it.
	 */
	private static final int COL_DOMAIN = 0;
	private static final int COL_NAME = 1;
	private static final int COL_DESCRIPTION = 2;
	private static final int COL_TYPE = 4;
	private static final int COL_LENGTH = 5;
	private static final int COL_CORE = 6;
	private static final int COL_ROLE = 7;
	private static final int COL_TERM = 8;
	private static final int COL_QUALIFIER = 9;
	private static final int COL_XMLTYPE = 10;
	private static final int COL_XMLCODELIST = 11;
	private static final int COL_DISPLAYFORMAT = 12;

	/**
	 * Header text for each query field in select order; COLUMN_CLASS must keep the same length and
	 * order.
	 */
	private static final String[] COLUMNS =
			{ "Variable Group", "Variable Name", "Description", "Order", "Type", "Length", "Core", "Role", "Term",
					"Qualifier", "XMLType", "XML Codelist", "DisplayFormat" };

	private static final Class<?>[] COLUMN_CLASS =
			{ String.class, String.class, String.class, Integer.class, String.class, Integer.class, String.class,
					String.class, String.class, String.class, String.class, String.class, String.class };

	private static final String QUERY = "select table,column,label,order,type,length,core,role,term,qualifiers,xmldatatype,xmlcodelist,displayformat from work.class_columns;";

	public ADaMColumnGroupColumnModel(WsAppServer appServer) {
		super(appServer);
		// Loads rows immediately; QUERY is static, so it is already set when getQuery is reached
		// from here.
		queryForData();
	}

	@Override
	protected String getQuery()
	{
		return QUERY;
	}

	public Class<?> getColumnClass(int columnIndex) {
		return COLUMN_CLASS[columnIndex];
	}

	public final String getColumnName(int columnIndex) {
		return COLUMNS[columnIndex];
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}


	@Override
	public String getDomainName(int row)
	{
		// Throws NullPointerException when a row's group field is null, since toString is called
		// unchecked.
		return getValueAt(row, COL_DOMAIN).toString();
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ColumnGroupColumnAdapter#addColumns(com.ralnoro.services.information.metadata.PhysicalTableInterface, java.util.List, com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface, java.lang.String)
	 */
	@Override
	public void addColumns(PhysicalTableInterface domain, List<List<Object>> selectedColumnValues, ClinicalDataStandardInterface dataStandard, String domainIdentifier) throws RemoteException, ServiceException
	{	
		ClinicalDomainColumnInterface column;
		String columnName, columnType, displayFormat;
		Map<String, ClinicalPropertyInterface> propMap;
		
		// loop through and add the columns from the source to the output
		for (List<Object> rowdata : selectedColumnValues)
		{
			columnName = (String) rowdata.get(1);
			column = dataStandard.newDomainColumn(columnName, domain);
			propMap = column.getClinicalProperties();
			
			// Group columns are never flagged as key contributors, unlike template variables,
			// which take the flag from a key list.
			propMap.get("ContributesToKey").setValue(false);
			
			// The test uses the raw row value, so the suffix checks further down still see the
			// prefixed name, which does not change their outcome: "__ADT" still ends in DT.
			if (columnName.startsWith("__"))
			{
				// Drop the leading "__" from the name and use the result as the column and SAS column name
				column.setName(column.getName().substring(2));
				ColumnAttributes colattr = column.getColumnAttributes();
				colattr.setColumnName(column.getName());
				colattr.setSasColumnName(column.getName());
				column.setColumnAttributes(colattr);
			}
			column.setDescription((String) rowdata.get(COL_DESCRIPTION));
			columnType = (String)rowdata.get(COL_TYPE); 
			column.setColumnType(columnType);
			// Length arrives as text; a non-numeric value throws NumberFormatException, and the
			// columns already created for earlier rows stay in place.
			column.setColumnLength(Integer.parseInt((String)rowdata.get(COL_LENGTH)));
			
			propMap.get("Core").setValue((String)rowdata.get(COL_CORE));
			propMap.get("Role").setValue((String)rowdata.get(COL_ROLE));
			propMap.get("Term").setValue((String)rowdata.get(COL_TERM));
			propMap.get("Qualifiers").setValue( (String)rowdata.get(COL_QUALIFIER));
			propMap.get("XMLDataType").setValue((String)rowdata.get(COL_XMLTYPE));
			propMap.get("XMLCodelist").setValue((String)rowdata.get(COL_XMLCODELIST));
			
			displayFormat = (String) rowdata.get(COL_DISPLAYFORMAT);
			// A format is derived only when the row has none, the name ends in DT, DTM or TM, and
			// the type starts with N; charAt(0) runs only after the first two tests pass, so the
			// type must be non-empty then.
			if ((displayFormat == null || displayFormat.isEmpty()) &&
					(columnName.endsWith("DT") || columnName.endsWith("DTM") || columnName.endsWith("TM")) &&
					columnType.charAt(0)=='N')
			{
				// A name ending in DTM does not end in DT but does end in TM, so DTM must be
				// tested before TM: ADT gets E8601DA10., ADTM gets E8601DT16. and ATM gets
				// E8601TM5.
				if (columnName.endsWith("DT"))
				{
					displayFormat = "E8601DA10.";
				}
				else if (columnName.endsWith("DTM"))
				{
					displayFormat = "E8601DT16.";
				}
				else if (columnName.endsWith("TM"))
				{
					displayFormat = "E8601TM5.";
				}
			}		
			// Stored even when null, so a character variable with no format keeps a null
			// DisplayFormat.
			propMap.get("DisplayFormat").setValue(displayFormat);
		}
	}
}
