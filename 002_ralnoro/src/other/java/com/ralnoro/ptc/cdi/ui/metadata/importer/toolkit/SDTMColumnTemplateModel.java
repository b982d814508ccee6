/*
 * Reads domain column templates from work.ref_columns into a fifteen-column table and creates the
 * selected ones on a domain of a clinical data standard. Its row layout matches the class-column
 * model, but the key and prefix flags come from the arguments. A column contributes to the key
 * when its name is in the domain's key list. It is flagged as prefixed when its name starts with
 * the domain identifier.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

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

/**
 * A utility class for the Standards Toolkit. This class supports the extension
 * point in SAS CDI and enables the design tool to display content from the
 * accompanying Standards Toolkit.
 */
public class SDTMColumnTemplateModel extends DomainColumnTemplateAdapter {
    /**
     * These are indexes into each row list. Index 3, the order column, is skipped and never read.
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
     * The labels and classes share the constants' positions and the query's select order; Order
     * and Length are declared as Integer.
     */
    private final String[] columns = new String[]{"Domain", "Name", "Description", "Order", "Type", "Length", "Core",
            "Origin", "Role", "Term", "Method", "Qualifier", "XMLType", "XML Codelist", "DisplayFormat"};
    private final Class<?>[] columnClass = new Class<?>[]{String.class, String.class, String.class,
            Integer.class, String.class, Integer.class, String.class, String.class, String.class,
            String.class, String.class, String.class, String.class, String.class, String.class};

    /**
     * This uses the same select list as the class-column query but reads from work.ref_columns.
     */
    private static final String QUERY = "select table,column,label,order,type,length,core,origin,role,term,algorithm,qualifiers,xmldatatype,xmlcodelist,displayformat from work.ref_columns;";

    public SDTMColumnTemplateModel(WsAppServer appServer) {
        super(appServer);
        queryForData();
    }

    @Override
    protected String getQuery() {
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
    public String getDomainName(int row) {
        return this.getValueAt(row, COL_DOMAIN).toString();
    }

    @Override
    public void addDomainColumns(PhysicalTableInterface domain, List<List<Object>> selectedColumnValues, ClinicalDataStandardInterface dataStandard,
                                 String domainIdentifier, List<String> keyList) throws RemoteException, ServiceException {
        // The rows come from the caller in the query's column order, and an empty list adds no
        // columns.
        for (List<Object> rowdata : selectedColumnValues) {
            String columnName = (String) rowdata.get(COL_NAME);
            ClinicalDomainColumnInterface column = dataStandard.newDomainColumn(columnName, domain);
            Map<String, ClinicalPropertyInterface> propMap = column.getClinicalProperties();

            // A null key list flags no column. Matching is exact and case-sensitive, so keys
            // [STUDYID, USUBJID] flag USUBJID but not usubjid.
            propMap.get("ContributesToKey").setValue(keyList != null && keyList.contains(columnName));

            // This is a plain prefix test, and the name itself is not shortened. With identifier
            // AE, both AETERM and AEDECOD are flagged. A null domainIdentifier throws
            // NullPointerException.
            propMap.get("PrefixByIdentifier").setValue(columnName.startsWith(domainIdentifier));

            column.setDescription((String) rowdata.get(COL_DESCRIPTION));
            column.setColumnType((String) rowdata.get(COL_TYPE));
            // A blank or non-numeric length makes Integer.parseInt throw NumberFormatException,
            // leaving the columns of earlier rows in place.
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

}
