/*
 * Lists ADaM variable definitions from work.ref_columns and creates domain columns from the rows
 * chosen for one dataset. The constructor runs the query at once. Thirteen headers and classes
 * come from parallel instance arrays, and getDomainName returns each row's dataset.
 * addDomainColumns receives one dataset's selected rows and key list, as ADaMDatasetTemplateModel
 * supplies them. Each row becomes a column with its description, type, length, clinical properties
 * and display format, and a column whose name is in the key list is marked as a key contributor.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.ptc.cdi.etl.models.IClinicalObjectFactory;
import com.ralnoro.ptc.cdi.etl.models.impl.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainColumnTemplateAdapter;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

public class ADaMVariableTemplateModel extends DomainColumnTemplateAdapter {

	/**
	 * Positions follow the select list of QUERY; index 3 holds the order field and has no constant
	 * because it is never copied.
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

	private final String[] columns =
			{ "Dataset", "Variable", "Description", "Order", "Type", "Length", "Core", "Role", "Term",
					"Qualifier", "XMLType", "XML Codelist", "DisplayFormat" };

	private final Class<?>[] columnClass =
			{ String.class, String.class, String.class, Integer.class, String.class, Integer.class, String.class,
					String.class, String.class, String.class, String.class, String.class, String.class };

	private static final String QUERY = "select table,column,label,order,type,length,core,role,term,qualifiers,xmldatatype,xmlcodelist,displayformat from work.ref_columns;";

	private IClinicalObjectFactory factory;

	public ADaMVariableTemplateModel(WsAppServer appServer) {
		super(appServer);
		this.factory = ClinicalObjectFactory.getInstance(new BaseModel());
		// The arrays are instance fields, but their initializers run right after super() returns,
		// so they and the static QUERY are set before this call.
		queryForData();
	}

	@Override
	protected String getQuery()
	{
		return QUERY;
	}

	public Class<?> getColumnClass(int columnIndex) {
		return columnClass[columnIndex];
	}

	public final String getColumnName(int columnIndex) {
		return columns[columnIndex];
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}
	
	@Override
	public String getDomainName(int row)
	{
		return getValueAt(row, COL_DOMAIN).toString();
	}

	@Override
	public void addDomainColumns(PhysicalTableInterface domain, List<List<Object>> selectedColumnValues, ClinicalDataStandardInterface dataStandard, String domainIdentifier, List<String> keyList) throws RemoteException, ServiceException
	{
		String columnName;
		String columnType;
		ClinicalDomainColumnInterface column;
		Map<String, ClinicalPropertyInterface> propMap;
		String displayFormat;
		
		// Rows are handled in list order; an empty list adds no columns.
		for (List<Object> rowData:selectedColumnValues)
		{
			// This name is also the key lookup value, and matching is exact: "USUBJID" in the list
			// flags column USUBJID but not "usubjid", and a null keyList flags no column.
			columnName = (String) rowData.get(COL_NAME);
			// add the new column to the domain
			column = dataStandard.newDomainColumn(columnName, domain);
			
			// Get the list of properties for the column
			propMap = column.getClinicalProperties();
			
			// Set if its a key column
			propMap.get("ContributesToKey").setValue(keyList!=null && keyList.contains(columnName));

			// Update the column description
			column.setDescription((String) rowData.get(COL_DESCRIPTION));
			
			columnType = (String) rowData.get(COL_TYPE);
			column.setColumnType(columnType);
			// Length is parsed from text; a non-numeric value throws NumberFormatException after
			// the columns for earlier rows were already created.
			column.setColumnLength(Integer.parseInt((String) rowData.get(COL_LENGTH)));
			propMap.get("Core").setValue((String) rowData.get(COL_CORE));
			propMap.get("Role").setValue((String) rowData.get(COL_ROLE));
			propMap.get("Term").setValue((String) rowData.get(COL_TERM));
			propMap.get("Qualifiers").setValue( (String) rowData.get(COL_QUALIFIER));
			propMap.get("XMLDataType").setValue( (String) rowData.get(COL_XMLTYPE));
			propMap.get("XMLCodelist").setValue( (String) rowData.get(COL_XMLCODELIST));

			displayFormat= (String) rowData.get(COL_DISPLAYFORMAT);
			// A format is filled in only when the row has none, the name ends in DT, DTM or TM,
			// and the type's first character is N; the type must be non-empty once the first two
			// tests pass.
			if ((displayFormat==null || displayFormat.isEmpty())&& (columnName.endsWith("DT")||
					columnName.endsWith("DTM") ||
					columnName.endsWith("TM")) &&
					columnType.charAt(0)=='N')
			{ 
				// A DTM name also ends in TM, so DTM is tested before TM: ADT gets E8601DA10.,
				// ADTM gets E8601DT16. and ATM gets E8601TM5.
				if (columnName.endsWith("DT"))
				{
					displayFormat="E8601DA10.";
				}
				else if (columnName.endsWith("DTM"))
				{
					displayFormat="E8601DT16.";
				}
				else if (columnName.endsWith("TM"))
				{
					displayFormat="E8601TM5.";
				}
			}
			// Stored even when null, e.g. for a character variable with no format.
			propMap.get("DisplayFormat").setValue( displayFormat);
		}
	}
}
