/*
 * Table model for ADaM variable rows that turns selected rows into domain columns on a data
 * standard, or into plain template data objects. The constructor calls queryForData and then
 * updateDateFields, which reads rows through getRowCount and getValueAt, so that order matters.
 * addColumns and getColumnTemplateData read each row by the COL_ index constants. Those constants
 * must match the select order in QUERY and the positions in COLUMNS and COLUMN_CLASS.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.data.ADaMVariableTemplateData;
import com.ralnoro.ptc.cdi.ui.metadata.importer.data.ColumnTemplateData;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ColumnGroupColumnAdapter;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnAttributes;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ADaMColumnGroupColumnModel extends ColumnGroupColumnAdapter {

	/**
	 * Row indexes follow the select order in QUERY. Index 3 holds the order value, which has no
	 * constant and is never read here, so COL_TYPE is 4.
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

	private static final String[] COLUMNS = { "Variable Group",

			"Variable Name", "Description",
			"Order", "Type",
			"Length", "Core",
			"Role", "Term", "Qualifier", "XMLType", "XML Codelist",
			"DisplayFormat" };

	/**
	 * getColumnClass indexes this array directly, so it needs one entry per name in COLUMNS; that
	 * makes 13 entries.
	 */
	private static final Class< ? >[] COLUMN_CLASS =
			{
					String.class,
					String.class,
					String.class,
					Integer.class,
					String.class,
					Integer.class,
					String.class,
					String.class,
					String.class,
					String.class,
					String.class,
					String.class,
					String.class };

	/**
	 * Selects 13 values per row, in the same order as COLUMNS, so the header names line up with
	 * the data.
	 */
	private static final String QUERY =
			"select table,column,label,order,type,length,core,role,"
					+ "term,qualifiers,xmldatatype,xmlcodelist,displayformat from work.class_columns;";

	/**
	 * @param appServer
	 */
	public ADaMColumnGroupColumnModel( final WsAppServer appServer ) {
		super( appServer );
		queryForData();
		updateDateFields();
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ColumnGroupColumnAdapter#getQuery()
	 */
	@Override
	protected String getQuery() {
		return ADaMColumnGroupColumnModel.QUERY;
	}

	@Override
	public Class< ? > getColumnClass( final int columnIndex ) {
		return ADaMColumnGroupColumnModel.COLUMN_CLASS[columnIndex];
	}

	@Override
	public final String getColumnName( final int columnIndex ) {
		return ADaMColumnGroupColumnModel.COLUMNS[columnIndex];
	}

	@Override
	public int getColumnCount() {
		return ADaMColumnGroupColumnModel.COLUMNS.length;
	}

	/**
	 * Method to get the domain this column is a part of
	 * 
	 * @param row
	 * @return domain name
	 */
	@Override
	public String getDomainName( final int row ) {
		// A null domain cell makes toString throw a NullPointerException.
		return getValueAt( row, COL_DOMAIN ).toString();
	}

	@Override
	public void addColumns( final PhysicalTableInterface domain,
			final List<List<Object>> selectedColumnValues,
			final ClinicalDataStandardInterface dataStandard,
			final String domainIdentifier ) throws RemoteException,
			ServiceException {

		String columnName, columnType, displayFormat;
		ColumnAttributes colattr;
		// Creates one new domain column per selected row, and each row must hold Strings at the
		// COL_ indexes that are cast below.
		for (final List<Object> rowdata : selectedColumnValues) {
			columnName = (String) rowdata.get(COL_NAME);
			final ClinicalDomainColumnInterface column = dataStandard.newDomainColumn(columnName, domain);
			final Map<String, ClinicalPropertyInterface> propMap = column.getClinicalProperties();
			//default to false
			propMap.get("ContributesToKey").setValue(Boolean.valueOf(false)); //$NON-NLS-1$
			// A name with a leading double underscore loses those two characters; for example
			// "__ABC" becomes "ABC". The column attributes are then rewritten so the column name
			// and SAS column name carry the stripped name too.
			if (columnName.startsWith("__")) { //$NON-NLS-1$
				column.setName(column.getName().substring(2));
				colattr = column.getColumnAttributes();
				colattr.setColumnName(column.getName());
				colattr.setSasColumnName(column.getName());
				column.setColumnAttributes(colattr);
			}
			column.setDescription((String) rowdata.get(COL_DESCRIPTION));
			columnType = (String) rowdata.get(COL_TYPE);
			column.setColumnType(columnType);
			// Integer.parseInt throws NumberFormatException on a non-numeric or null length.
			// Nothing catches it, so rows after the failing one are not added, while columns
			// already created remain.
			column.setColumnLength(Integer.parseInt((String) rowdata.get(COL_LENGTH)));
			propMap.get("Core").setValue((String) rowdata.get(COL_CORE)); //$NON-NLS-1$
			propMap.get("Role").setValue((String) rowdata.get(COL_ROLE)); //$NON-NLS-1$
			propMap.get("Term").setValue((String) rowdata.get(COL_TERM)); //$NON-NLS-1$
			propMap.get("Qualifiers").setValue((String) rowdata.get(COL_QUALIFIER)); //$NON-NLS-1$
			propMap.get("XMLDataType").setValue((String) rowdata.get(COL_XMLTYPE)); //$NON-NLS-1$
			propMap.get("XMLCodelist").setValue((String) rowdata.get(COL_XMLCODELIST)); //$NON-NLS-1$

			displayFormat = (String) rowdata.get(COL_DISPLAYFORMAT);
			// A null format leaves both the DisplayFormat property and the SAS format unset. An
			// empty string still passes this check and is written.
			if (displayFormat != null) {
				propMap.get("DisplayFormat").setValue(displayFormat); //$NON-NLS-1$
				final ColumnAttributes ca = column.getColumnAttributes();
				ca.setSasFormat(displayFormat);
				column.setColumnAttributes(ca);
			}
		}
	}

	/**
	 * trying to make sure display format is populated with the correct date values
	 */
	private void updateDateFields() {
		String columnType, columnName, displayFormat;
		final int rowcnt = getRowCount();
		for (int row = 0; row < rowcnt; row++) {
			columnType = (String) getValueAt(row, COL_TYPE);
			// Only types whose first character is 'N' get a default format. An empty type string
			// would throw here.
			if (columnType.charAt(0) == 'N') {
				displayFormat = (String) getValueAt(row, COL_DISPLAYFORMAT);
				if (displayFormat == null || displayFormat.isEmpty()) {
					columnName = (String) getValueAt(row, COL_NAME);
					// Checks run in order DT, DTM, then TM. For example "ADT" gets the first
					// format, "ADTM" fails the DT test and gets the second, and "ATM" gets the
					// third. DTM must be tested before TM, because "ADTM" also ends with "TM".
					// Names matching none of these keep their empty format.
					if (columnName.endsWith("DT")) //$NON-NLS-1$
						setValueAt("E8601DA10.", row, COL_DISPLAYFORMAT); //$NON-NLS-1$
					else if (columnName.endsWith("DTM")) //$NON-NLS-1$
						setValueAt("E8601DT16.", row, COL_DISPLAYFORMAT); //$NON-NLS-1$
					else if (columnName.endsWith("TM")) //$NON-NLS-1$
						setValueAt("E8601TM5.", row, COL_DISPLAYFORMAT); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Method to return the individual data for each column for a single domain only
	 * 
	 * @param selectedColumnValues
	 * @return List&lt;ColumnTemplateData&gt; columns information for a single domain
	 */
	@Override
	public List<ColumnTemplateData> getColumnTemplateData( final List<List<Object>> selectedColumnValues ) {
		// Builds one ADaMVariableTemplateData per row with no repository calls, so it has no side
		// effects on the data standard.
		final List<ColumnTemplateData> vars = new ArrayList<ColumnTemplateData>();

		for (final List<Object> rowdata : selectedColumnValues) {
			ADaMVariableTemplateData var = new ADaMVariableTemplateData();
			var.name = (String) rowdata.get(COL_NAME);
			var.description = (String) rowdata.get(COL_DESCRIPTION);
			var.type = (String) rowdata.get(COL_TYPE);
			// Length is parsed the same way as in addColumns, so a bad length throws and no list
			// is returned.
			var.length = Integer.parseInt((String) rowdata.get(COL_LENGTH));
			var.core = (String) rowdata.get(COL_CORE);
			var.role = (String) rowdata.get(COL_ROLE);
			var.term = (String) rowdata.get(COL_TERM);
			var.qualifier = (String) rowdata.get(COL_QUALIFIER);
			var.xmltype = (String) rowdata.get(COL_XMLTYPE);
			var.xmlcodelist = (String) rowdata.get(COL_XMLCODELIST);
			var.displayformat = (String) rowdata.get(COL_DISPLAYFORMAT);
			vars.add(var);
		}
		return vars;
	}
}
