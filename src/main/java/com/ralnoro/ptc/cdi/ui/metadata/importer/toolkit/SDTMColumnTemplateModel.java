/*
 * Presents rows of a reference column table, read from work.ref_columns by a 16-column SQL query,
 * as table data. It turns rows the user picked either into new domain columns on a data standard
 * or into plain template data objects. The constructor loads the rows through queryForData using
 * getQuery, and getColumnCount, getColumnName and getColumnClass describe the same 16 columns in
 * query order. Both conversion methods read each picked row by the COL_ index constants, so every
 * row list passed in must follow the query's column order.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.data.ColumnTemplateData;
import com.ralnoro.ptc.cdi.ui.metadata.importer.data.SDTMColumnTemplateData;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainColumnTemplateAdapter;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SDTMColumnTemplateModel extends DomainColumnTemplateAdapter {
    
    /**
     * Indexes into a row, in the order of the SQL select list. Index 3 (Order) is shown in the
     * table but read by neither conversion method, so it has no constant.
     */
    private static final int COL_DOMAIN        = 0;
    private static final int COL_NAME          = 1;
    private static final int COL_DESCRIPTION   = 2;
    private static final int COL_TYPE          = 4;
    private static final int COL_LENGTH        = 5;
    private static final int COL_CORE          = 6;
    private static final int COL_ORIGIN        = 7;
    private static final int COL_ROLE          = 8;
    private static final int COL_TERM          = 9;
    private static final int COL_METHOD        = 10;
    private static final int COL_QUALIFIER     = 11;
    private static final int COL_XMLTYPE       = 12;
    private static final int COL_XMLCODELIST   = 13;
    private static final int COL_DISPLAYFORMAT = 14;
    private static final int COL_COMMENT       = 15;
    
    /**
     * Header names, one per query column. Its length (16) is what getColumnCount reports, so this
     * array, columnClass and the select list must keep the same length and order.
     */
    private final String[] columns = {
            "Domain", "Name", "Description",
            "Order", "Type", "Length", "Core", "Origin", "Role", "Term", "Method",
            "Qualifier", "XMLType", "XML Codelist", "DisplayFormat", "Comment"};
    
    private final Class<?>[] columnClass = {
            String.class, String.class, String.class, 
            Integer.class, String.class, Integer.class, String.class, String.class, 
            String.class, String.class, String.class, String.class, String.class, 
            String.class, String.class, String.class};
    
    
    /**
     * Selects the 16 reference columns in the same order as the columns array, so the result
     * column read as c + 1 lands at row index c.
     */
    private static final String QUERY = 
            "select table,column,label," +
                    "order,type,length,core,origin,role,term,algorithm," +
                    "qualifiers,xmldatatype,xmlcodelist,displayformat,comment from work.ref_columns;";
    
    public SDTMColumnTemplateModel(WsAppServer appServer) {
        super(appServer);
        // Loads the rows immediately, so the model holds data as soon as it is built.
        queryForData();
    }
    
    protected String getQuery() { return QUERY; }
    
    /**
     * Reports Integer for the Order and Length columns and String for every other column.
     */
    public Class<?> getColumnClass(int columnIndex) {
        return columnClass[columnIndex];
    }

    public final String getColumnName(int columnIndex) {
        return columns[columnIndex];
    }
    
    public int getColumnCount() { return columns.length; }
    
    /**
     * Reads column 0 of the given row and calls toString on it, so the cell must not be null.
     */
    public String getDomainName(int row) { return getValueAt(row, COL_DOMAIN).toString(); }
    
    /**
     * For each picked row, creates a new column on the data standard under the given domain, then
     * fills its description, type, length, quick note and CDISC properties from the row. Every
     * property name looked up below must exist in the map from getClinicalProperties. Remote and
     * service failures propagate to the caller.
     */
    public void addDomainColumns(PhysicalTableInterface domain, List<List<Object>> selectedColumnValues,
                                 ClinicalDataStandardInterface dataStandard, String domainIdentifier, List<String> keyList)
                throws RemoteException, ServiceException {
            
        for (List<Object> rowdata : selectedColumnValues) {
            
            String columnName = (String)rowdata.get(COL_NAME);
            
            ClinicalDomainColumnInterface column = dataStandard.newDomainColumn(columnName, domain);
            
            Map<String,ClinicalPropertyInterface> propMap = column.getClinicalProperties();
            
            // True only when keyList is non-null and lists this exact name. With keyList [STUDYID,
            // USUBJID], USUBJID gives true and AETERM gives false.
            propMap.get("ContributesToKey").setValue(Boolean.valueOf(
                keyList != null && keyList.contains(columnName)));
            
            // Marks names that begin with the domain identifier. With identifier AE, AESEQ gives
            // true and STUDYID gives false. domainIdentifier must not be null, since startsWith is
            // called with it.
            propMap.get("PrefixByIdentifier").setValue(Boolean.valueOf(
                columnName.startsWith(domainIdentifier)));
                
            column.setDescription((String)rowdata.get(COL_DESCRIPTION));
            column.setColumnType((String)rowdata.get(COL_TYPE));
            // The Length cell must be a String holding a decimal integer, so "8" becomes 8. Any
            // other content makes parseInt throw NumberFormatException and stops the loop at this
            // row.
            column.setColumnLength(Integer.parseInt((String)rowdata.get(COL_LENGTH)));
            // The existing quick note is removed before the row's comment is added, so the comment
            // takes its place.
            if (column.getQuickNote() != null) { column.removeQuickNote(); }
            column.addQuickNote((String)rowdata.get(COL_COMMENT));
        
            // add the rest of the cdisc properties
            propMap.get("Core").setValue((String)rowdata.get(COL_CORE));
            propMap.get("Origin").setValue((String)rowdata.get(COL_ORIGIN));
            propMap.get("Role").setValue((String)rowdata.get(COL_ROLE));
            propMap.get("Term").setValue((String)rowdata.get(COL_TERM));
            propMap.get("ComputationalMethod").setValue((String)rowdata.get(COL_METHOD));
            propMap.get("Qualifiers").setValue((String)rowdata.get(COL_QUALIFIER));
            propMap.get("XMLDataType").setValue((String)rowdata.get(COL_XMLTYPE));
            propMap.get("XMLCodelist").setValue((String)rowdata.get(COL_XMLCODELIST));
            propMap.get("DisplayFormat").setValue((String)rowdata.get(COL_DISPLAYFORMAT));
        }
    }

    /**
     * Builds the same values as addDomainColumns into SDTMColumnTemplateData objects without any
     * server calls, one per row and in row order. The key flag follows the same keyList rule. The
     * prefix flag and the Order cell are not carried over.
     */
    public List<ColumnTemplateData> getColumnTemplateData(List<List<Object>> selectedColumnValues, List<String> keyList) {
        List<ColumnTemplateData> templates = new ArrayList<ColumnTemplateData>();
        for (List<Object> rowdata : selectedColumnValues) {
            SDTMColumnTemplateData data = new SDTMColumnTemplateData();
            data.name = (String)rowdata.get(COL_NAME);
            data.contributesToKey = keyList != null && keyList.contains(data.name);
            data.description = (String)rowdata.get(COL_DESCRIPTION);
            data.type = (String)rowdata.get(COL_TYPE);
            // Same parsing rule as in addDomainColumns: the Length cell must be a decimal string.
            data.length = Integer.parseInt((String)rowdata.get(COL_LENGTH));
            data.core = (String)rowdata.get(COL_CORE);
            data.role = (String)rowdata.get(COL_ROLE);
            data.term = (String)rowdata.get(COL_TERM);
            data.qualifier = (String)rowdata.get(COL_QUALIFIER);
            data.xmltype = (String)rowdata.get(COL_XMLTYPE);
            data.xmlcodelist = (String)rowdata.get(COL_XMLCODELIST);
            data.displayformat = (String)rowdata.get(COL_DISPLAYFORMAT);
            data.origin = (String)rowdata.get(COL_ORIGIN);
            data.method = (String)rowdata.get(COL_METHOD);
            data.comment = (String)rowdata.get(COL_COMMENT);
            templates.add(data);
        }
        return templates;
    }
}
