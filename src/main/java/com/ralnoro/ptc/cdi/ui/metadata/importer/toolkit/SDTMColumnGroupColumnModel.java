/*
 * Holds rows from a select over work.class_columns, one per variable with its domain, name, label,
 * order, type, length and SDTM attributes, and turns selected rows into domain columns or template
 * data. addColumns creates a clinical column under the given domain for each row list and fills
 * its properties. A leading "__" on the column name is stripped and recorded as the
 * PrefixByIdentifier flag. getColumnTemplateData copies the same row lists into
 * SDTMColumnTemplateData objects, and getDomainName reads the Domain column of a row.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.data.ColumnTemplateData;
import com.ralnoro.ptc.cdi.ui.metadata.importer.data.SDTMColumnTemplateData;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ColumnGroupColumnAdapter;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnAttributes;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SDTMColumnGroupColumnModel extends ColumnGroupColumnAdapter
{
    /**
     * These constants are positions in the select list and in COLUMNS; position 3, Order, has no
     * constant and is read by neither addColumns nor getColumnTemplateData.
     */
    private static final int COL_DOMAIN = 0;
    private static final int COL_NAME = 1;
    private static final int COL_DESCRIPTION = 2;
    private static final int COL_TYPE = 4;
    private static final int COL_LENGTH = 5;
    private static final int COL_CORE = 6;
    private static final int COL_ORIGIN = 7;
    private static final int COL_ROLE = 8;
    private static final int COL_TERM = 9;
    private static final int COL_METHOD = 10;
    private static final int COL_QUALIFIER = 11;
    private static final int COL_XMLTYPE = 12;
    private static final int COL_XMLCODELIST = 13;
    private static final int COL_DISPLAYFORMAT = 14;

    private static final String[] COLUMNS = {
            "Domain",
            "Name",
            "Description",
            "Order",
            "Type",
            "Length",
            "Core",
            "Origin",
            "Role",
            "Term",
            "Method",
            "Qualifier",
            "XMLType",
            "XML Codelist",
            "DisplayFormat"
    };

    private static final Class<?>[] COLUMN_CLASS = {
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
            String.class,
            String.class,
            String.class
    };

    /**
     * algorithm fills the Method position and qualifiers the Qualifier position, so the select
     * order must match the COL_ constants.
     */
    private static final String QUERY = "select table,column,label,order,type,length,core,origin,"
            + "role,term,algorithm,qualifiers,xmldatatype,xmlcodelist,displayformat from work.class_columns;";

    public SDTMColumnGroupColumnModel(final WsAppServer appServer)
    {
        super(appServer);
        queryForData();
    }

    @Override
    protected String getQuery()
    {
        return QUERY;
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex)
    {
        return COLUMN_CLASS[columnIndex];
    }

    @Override
    public final String getColumnName(final int columnIndex)
    {
        return COLUMNS[columnIndex];
    }

    @Override
    public int getColumnCount()
    {
        return COLUMNS.length;
    }

    @Override
    public String getDomainName(final int row)
    {
        return getValueAt(row, COL_DOMAIN).toString();
    }

    /**
     * Each inner list is read with this model's COL_ positions, so a row needs at least fifteen
     * entries, with the name at 1 and the length at 5.
     */
    @Override
    public void addColumns(final PhysicalTableInterface domain, final List<List<Object>> selectedColumnValues,
            final ClinicalDataStandardInterface dataStandard, final String domainIdentifier) throws RemoteException, ServiceException
    {
        for (List<Object> rowdata : selectedColumnValues)
        {
            final String columnName = (String) rowdata.get(COL_NAME);

            ClinicalDomainColumnInterface column = dataStandard.newDomainColumn(columnName, domain);

            // Set the properties of the column
            final Map<String, ClinicalPropertyInterface> propMap = column.getClinicalProperties();

            // SDTM model specific setup
            propMap.get("ContributesToKey").setValue(Boolean.FALSE);

            final ClinicalPropertyInterface cpi = propMap.get("PrefixByIdentifier");

            // A leading __ marks a column to be prefixed by the domain identifier; strip it from the name
            if (columnName.startsWith("__"))
            {
                cpi.setValue(Boolean.TRUE);
                column.setName(column.getName().substring(2));

                // Set the columnAttributes to not include __
                ColumnAttributes colattr = column.getColumnAttributes();
                colattr.setColumnName(column.getName());
                colattr.setSasColumnName(column.getName());
                column.setColumnAttributes(colattr);
            }
            else
            {
                cpi.setValue(Boolean.FALSE);
            }

            column.setDescription((String) rowdata.get(COL_DESCRIPTION));
            column.setColumnType((String) rowdata.get(COL_TYPE));
            // The length entry must be a String of digits: a non-String value throws
            // ClassCastException, and null or non-numeric text throws NumberFormatException,
            // ending the loop after earlier columns were already created.
            column.setColumnLength(Integer.parseInt((String) rowdata.get(COL_LENGTH)));
            propMap.get("Core").setValue((String) rowdata.get(COL_CORE));
            propMap.get("Origin").setValue((String) rowdata.get(COL_ORIGIN));
            propMap.get("Role").setValue((String) rowdata.get(COL_ROLE));
            propMap.get("Term").setValue((String) rowdata.get(COL_TERM));
            propMap.get("ComputationalMethod").setValue((String) rowdata.get(COL_METHOD));
            propMap.get("Qualifiers").setValue((String) rowdata.get(COL_QUALIFIER));
            propMap.get("XMLDataType").setValue((String) rowdata.get(COL_XMLTYPE));
            propMap.get("XMLCodelist").setValue((String) rowdata.get(COL_XMLCODELIST));
            propMap.get("DisplayFormat").setValue((String) rowdata.get(COL_DISPLAYFORMAT));
        }
    }

    /**
     * Builds one SDTMColumnTemplateData per row without repository calls; unlike addColumns, the
     * name keeps any leading "__" and no prefix flag is recorded, while length is parsed the same
     * way.
     */
    @Override
    public List<ColumnTemplateData> getColumnTemplateData(final List<List<Object>> selectedColumnValues)
    {
        final List<ColumnTemplateData> vars = new ArrayList<ColumnTemplateData>();
        SDTMColumnTemplateData var;
        for (List<Object> rowdata : selectedColumnValues)
        {
            var = new SDTMColumnTemplateData();
            var.name = (String) rowdata.get(COL_NAME);
            var.description = (String) rowdata.get(COL_DESCRIPTION);
            var.type = (String) rowdata.get(COL_TYPE);
            var.length = Integer.parseInt((String) rowdata.get(COL_LENGTH));
            var.core = (String) rowdata.get(COL_CORE);
            var.role = (String) rowdata.get(COL_ROLE);
            var.term = (String) rowdata.get(COL_TERM);
            var.qualifier = (String) rowdata.get(COL_QUALIFIER);
            var.xmltype = (String) rowdata.get(COL_XMLTYPE);
            var.xmlcodelist = (String) rowdata.get(COL_XMLCODELIST);
            var.displayformat = (String) rowdata.get(COL_DISPLAYFORMAT);

            var.origin = (String) rowdata.get(COL_ORIGIN);
            var.method = (String) rowdata.get(COL_METHOD);
            vars.add(var);
        }
        return vars;
    }
}
