/*
 * Presents ADaM variable templates read from ref_columns as a fourteen-column table model. The
 * constructor loads the rows and then fills in default date, datetime and time display formats.
 * addDomainColumns turns selected rows into new domain columns in a data standard.
 * getColumnTemplateData copies the same rows into ADaMVariableTemplateData objects. Both methods
 * read each row by the COL_ positions declared here.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.ptc.cdi.etl.models.IClinicalObjectFactory;
import com.ralnoro.ptc.cdi.etl.models.impl.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.data.ADaMVariableTemplateData;
import com.ralnoro.ptc.cdi.ui.metadata.importer.data.ColumnTemplateData;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainColumnTemplateAdapter;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnAttributes;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ADaMVariableTemplateModel extends DomainColumnTemplateAdapter
{
	/**
	 * These positions index both the table and each selected row list. Position 3 (Order) has no
	 * constant and is read by neither addDomainColumns nor getColumnTemplateData.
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
	private static final int COL_COMMENT = 13;
	
	/**
	 * The 14 headers and classes line up with the 14 fields selected by QUERY.
	 */
	private final String[] columns = {"Dataset", "Variable", "Description", "Order", "Type", "Length",
            "Core", "Role", "Term", "Qualifier", "XMLType", "XML Codelist", "DisplayFormat", "Comment"};
	private final Class<?>[] columnClass = 
		{String.class, String.class, String.class, Integer.class, String.class, 
		 Integer.class,String.class, String.class, String.class, String.class,
		 String.class, String.class, String.class, String.class};
	
	private static final String QUERY = "select table,column,label,order,type,length,core,role,term,qualifiers,xmldatatype,xmlcodelist,displayformat, comment from work.ref_columns;";
	
	private IClinicalObjectFactory         factory        = ClinicalObjectFactory.getInstance(new BaseModel());
	
	public ADaMVariableTemplateModel (WsAppServer appServer)
	{
		super(appServer);
		queryForData();
		// This must run after queryForData, because it rewrites display formats in the rows just
		// loaded.
		updateDateFields();
	}

	@Override
	protected String getQuery() 
	{
		return QUERY;
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) 
	{				
		return columnClass[columnIndex];
	}

	@Override
	public final String getColumnName(int columnIndex) 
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
		return this.getValueAt(row,COL_DOMAIN).toString();
	}
	
	@Override
	public void addDomainColumns (PhysicalTableInterface domain, List<List<Object>> selectedColumnValues, ClinicalDataStandardInterface dataStandard, String domainIdentifier, List<String> keyList) throws RemoteException, ServiceException
	{
		ClinicalDomainColumnInterface column = null;
		Map<String, ClinicalPropertyInterface> propMap = null;
		for (List<Object> rowdata : selectedColumnValues)
        {
        	// Each row must have at least 14 entries, laid out in COL_ order.
        	String columnName = (String)rowdata.get(COL_NAME);
        	column = dataStandard.newDomainColumn(columnName, domain);
            propMap = column.getClinicalProperties();
			// The flag is true only when keyList is non-null and holds the exact name. For
			// example, keyList ["USUBJID"] marks USUBJID and no other column.
			propMap.get("ContributesToKey").setValue(keyList != null && keyList.contains(columnName));
            column.setDescription((String)rowdata.get(COL_DESCRIPTION));
            String columnType = (String)rowdata.get(COL_TYPE); 
            column.setColumnType(columnType);
            // Length is read from the row as a String and parsed, so a non-numeric value throws
            // NumberFormatException partway through the loop.
            column.setColumnLength(Integer.parseInt((String) rowdata.get(COL_LENGTH)));
            propMap.get("Core").setValue((String)rowdata.get(COL_CORE));			
			propMap.get("Role").setValue((String)rowdata.get(COL_ROLE));
			propMap.get("Term").setValue((String)rowdata.get(COL_TERM));
			propMap.get("Qualifiers").setValue((String)rowdata.get(COL_QUALIFIER));
			propMap.get("XMLDataType").setValue((String)rowdata.get(COL_XMLTYPE));
			propMap.get("XMLCodelist").setValue((String)rowdata.get(COL_XMLCODELIST));
            String displayFormat = (String) rowdata.get(COL_DISPLAYFORMAT);
            // A null display format leaves both the property and the SAS format untouched. An
            // empty string is still applied.
            if (displayFormat != null)
            {
            	propMap.get("DisplayFormat").setValue(displayFormat);
            	// The attributes are fetched, changed, and written back with setColumnAttributes
            	// so the new SAS format is applied.
            	ColumnAttributes ca = column.getColumnAttributes();
            	ca.setSasFormat(displayFormat);
            	column.setColumnAttributes(ca);            	
            }
            // Any existing quick note is removed first, so the column ends up with the row's
            // comment as its only note.
            if (column.getQuickNote() != null)
            	column.removeQuickNote();
            column.addQuickNote((String)rowdata.get(COL_COMMENT));
        }
	}
	
	private void updateDateFields()
	{
		int rowcnt = getRowCount();
		for (int row = 0; row < rowcnt; row++)
		{
			String columnType = (String)getValueAt(row,COL_TYPE);
			// Only types starting with 'N' get default formats. An empty type throws
			// StringIndexOutOfBoundsException, and a null type throws NullPointerException.
			if (columnType.charAt(0) == 'N')
			{
				// If displayformat is empty then set date display format
				String displayFormat = (String) getValueAt(row,COL_DISPLAYFORMAT);
				if (displayFormat == null || displayFormat.isEmpty())
		        {
					String columnName = (String)getValueAt(row,COL_NAME);
					// The checks run in this order, so "ADT" gets E8601DA10. and "ADTM" (which
					// does not end in "DT") gets E8601DT16. Because "ADTM" also ends in "TM", that
					// test has to come last; "ATM" gets E8601TM5. Names matching none of the three
					// keep an empty format.
					if (columnName.endsWith("DT"))
						setValueAt("E8601DA10.", row,COL_DISPLAYFORMAT);
					else if (columnName.endsWith("DTM"))
						setValueAt("E8601DT16.", row,COL_DISPLAYFORMAT);
					else if (columnName.endsWith("TM"))
						setValueAt("E8601TM5.", row,COL_DISPLAYFORMAT);
		        }
			}
		}
	}

	@Override
	public List<ColumnTemplateData> getColumnTemplateData (List<List<Object>> selectedColumnValues, List<String> keyList)
	{
		// Builds one data object per selected row with the same fields and key rule as
		// addDomainColumns, but leaves the data standard untouched. Length parsing can throw in
		// the same way.
		List<ColumnTemplateData> vars = new ArrayList<ColumnTemplateData>();
		for (List<Object> rowdata : selectedColumnValues)
        {
			ADaMVariableTemplateData var = new ADaMVariableTemplateData();
			var.name = (String)rowdata.get(COL_NAME);
			var.contributesToKey = keyList != null && keyList.contains(var.name);
			var.description = (String)rowdata.get(COL_DESCRIPTION);
			var.type = (String)rowdata.get(COL_TYPE);
			var.length = Integer.parseInt((String) rowdata.get(COL_LENGTH));
			var.core = (String)rowdata.get(COL_CORE);
			var.role = (String)rowdata.get(COL_ROLE);
			var.term = (String)rowdata.get(COL_TERM);
			var.qualifier = (String)rowdata.get(COL_QUALIFIER);
			var.xmltype = (String)rowdata.get(COL_XMLTYPE);
			var.xmlcodelist = (String)rowdata.get(COL_XMLCODELIST);
			var.displayformat = (String) rowdata.get(COL_DISPLAYFORMAT);
			var.comment = (String)rowdata.get(COL_COMMENT);
			vars.add(var);
        }
		return vars;
	}
}
