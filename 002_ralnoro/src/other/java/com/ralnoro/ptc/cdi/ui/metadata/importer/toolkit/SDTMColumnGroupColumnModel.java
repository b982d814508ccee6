/*
 * Reads column definitions from work.class_columns into a fifteen-column table. It then writes
 * caller-selected rows onto columns of a physical table in a clinical data standard. The
 * constructor runs the query, after which getDomainName reports the first select-list value of any
 * row. addColumns works on the rows passed to it, not on this model's own rows. It creates one
 * column per row and copies the type, length and clinical properties. A name that begins with two
 * underscores is stored without them and flagged PrefixByIdentifier.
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

/**
 * A utility class for the Standards Toolkit. This class supports the extension
 * point in SAS CDI and enables the design tool to display content from the
 * accompanying Standards Toolkit.
 */
public class SDTMColumnGroupColumnModel extends ColumnGroupColumnAdapter {
    /**
     * These are indexes into each row list. Index 3, the order column, has no constant and is
     * never read here, so COL_TYPE starts at 4.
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

    /**
     * The labels and classes follow the same fifteen positions, with Order and Length declared as
     * Integer.
     */
    private static final String[] COLUMNS = new String[]{"Domain", "Name", "Description", "Order", "Type", "Length", "Core", "Origin", "Role", "Term",
            "Method", "Qualifier", "XMLType", "XML Codelist", "DisplayFormat"};
    private static final Class<?>[] COLUMN_CLASS = new Class<?>[]{String.class, String.class, String.class,
            Integer.class, String.class, Integer.class, String.class, String.class, String.class,
            String.class, String.class, String.class, String.class, String.class, String.class};

    /**
     * The select-list order must match COLUMNS: algorithm appears under the header "Method", and
     * qualifiers under "Qualifier".
     */
    private static final String QUERY = "select table,column,label,order,type,length,core,origin,role,term,algorithm,qualifiers,xmldatatype,xmlcodelist,displayformat from work.class_columns;";

    public SDTMColumnGroupColumnModel(WsAppServer appServer) {
        super(appServer);
        queryForData();
    }

    @Override
    protected String getQuery() {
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
    public String getDomainName(int row) {
        // A null domain cell makes toString throw NullPointerException.
        return this.getValueAt(row, COL_DOMAIN).toString();
    }

    @Override
    public void addColumns(PhysicalTableInterface domain, List<List<Object>> selectedColumnValues, ClinicalDataStandardInterface dataStandard,
                           String domainIdentifier) throws RemoteException, ServiceException {
        // Each row must hold at least fifteen values in the query's order, since indexes up to 14
        // are read. An empty list creates no columns.
        for (List<Object> rowdata : selectedColumnValues) {
            String columnName = (String) rowdata.get(COL_NAME);
            ClinicalDomainColumnInterface column = dataStandard.newDomainColumn(columnName, domain);
            Map<String, ClinicalPropertyInterface> propMap = column.getClinicalProperties();
            //always false
            propMap.get("ContributesToKey").setValue(false);
            ClinicalPropertyInterface cpi = propMap.get("PrefixByIdentifier");
            // A leading "__" makes the stored name drop its first two characters, so "__SEQ"
            // becomes "SEQ" with PrefixByIdentifier set to true. Every other name keeps its
            // spelling and gets false.
            if (columnName.startsWith("__")) {
                cpi.setValue(true);
                //update name and column attributes
                column.setName(column.getName().substring(2));
                ColumnAttributes colattr = column.getColumnAttributes();
                colattr.setColumnName(column.getName());
                colattr.setSasColumnName(column.getName());
                column.setColumnAttributes(colattr);
            } else {
                cpi.setValue(false);
            }
            column.setDescription((String) rowdata.get(COL_DESCRIPTION));
            column.setColumnType((String) rowdata.get(COL_TYPE));
            // Integer.parseInt throws NumberFormatException on a blank or non-numeric length. That
            // ends the loop, and the columns created for earlier rows remain.
            column.setColumnLength(Integer.parseInt((String) rowdata.get(COL_LENGTH)));
            // The remaining cells are copied under the property names the column defines; for
            // example, the algorithm value is stored as "ComputationalMethod".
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

}
