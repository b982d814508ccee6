package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.metadata.SDTMDomainColumn;
import com.ralnoro.ptc.cdi.ui.util.AbstractTreeTableModel;
import com.ralnoro.ptc.cdi.ui.util.TreeTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DataModelAnalyzeUsageTableModel 
       extends AbstractTreeTableModel
{
    /**
     * Keyed by domain key; values supply the Domain checked for column membership.
     */
    protected Map<String, DataModelAnalyzeUsagePanel.DomainData> dHash;
    protected List<String> domainKeys = new ArrayList<String>();   // includes "Columns" for tree structure
    
    
    public DataModelAnalyzeUsageTableModel(Object root, Map<String, DataModelAnalyzeUsagePanel.DomainData> domHash)
    {
        super(root);
        if (domHash != null) {
            dHash = domHash;
            // Domain columns are shown sorted by key, after the fixed "Columns" tree column.
            domainKeys = new ArrayList<String>(domHash.keySet());
            Collections.sort(domainKeys);
        }
        // Index 0 is always the tree column, so domain keys start at column 1; added even when
        // domHash is null, leaving a one-column model.
        domainKeys.add(0,"Columns");
    }
    
    @Override
    public int getColumnCount() {
        return domainKeys.size();
    }

    @Override
    public String getColumnName(int column)
    {
        String columnName = domainKeys.get(column);
        if (column > 0) {
            // Domain headers show only the part after the last '/', padded with spaces, so
            // "AID/TD" is shown as " TD ".
            String domainKey = " " + this.getDomainIDFromDomainKey(columnName);
            return domainKey + " ";
        } else {
            return columnName;
        }
    }
    
    public String getColumnKey(int column)
    {
        // Returns null for the tree column, which has no domain.
        return (column>0 ? domainKeys.get(column) : null);
    }    
            
    /**
     * Retrieves the <code>object</code> value for node and
     * <code>column</code>. The first column holds the column name; the
     * other columns hold an icon when the domain contains the column.
     *
     * @param node node whose value is to be queried
     * @param column column whose value is to be queried
     * @return Value at <code>column</code> for <code>node</code>.
     */
    public Object getValueAt(Object node, int column) {
        switch (column)
        {
            case 0:
                 if (node instanceof DomainColumnGroup) return ((DomainColumnGroup)node).getName();
                 else if (node instanceof DomainColumn) return ((DomainColumn)node).getName();
                 else return "";
            default:
                 if (node instanceof DomainColumn) {
                   DomainColumn col = (DomainColumn)node;
                   String colName = col.getName();
                   String domainKey = domainKeys.get(column);
                   String domainId = getDomainIDFromDomainKey(domainKey);                                                       
                   // column names for SDTMDomainColumns may have the domain prefix, i.e., DM for the Demographics domain
                   if (col instanceof SDTMDomainColumn) {
                       SDTMDomainColumn sdtmDomainColumn = (SDTMDomainColumn) col;
                       if (sdtmDomainColumn.isDomainPrefixOnNameRequired()) {
                         // The first two characters of the domain ID are prefixed, so column "SEQ"
                         // in domain "DMX" becomes "DMSEQ"; a domain ID shorter than two
                         // characters would throw.
                         colName = domainId.substring(0, 2) + colName;                              
                       }
                   }
                   
                   // return a marker icon if the domain contains the column, otherwise null
                   DataModelAnalyzeUsagePanel.DomainData domainData = dHash.get(domainKey);
                   // Assumes every key in domainKeys past index 0 exists in dHash; a missing key
                   // gives a null and a NullPointerException.
                   Domain domain = domainData.getDomain();              
                   // A new icon is loaded from the class resources on every call for a matching
                   // cell.
                   return (domain.containsColumn(colName) ? new ImageIcon(getClass().getResource("res/shape101.gif")) : null);
                 } else return "";                      
        }
    }
    
    protected String getDomainIDFromDomainKey(String key)
    {
        // if domain has Study as prefix, then domain key will be the domain name with the prefix, such as AID/TD
        // if domain does not have Study as prefix, then domain key will just be the domain name, such as DM
        int lastSlashIndex = key.lastIndexOf('/');
        // Keys without '/' are already the domain ID.
        if (lastSlashIndex == -1) return key;
        return key.substring(lastSlashIndex+1, key.length());
    }
    
    /**
     * Returns the child of <code>parent</code> at <code>index</code> in the
     * parent's child array.
     *
     * @param parent a node in the tree, obtained from this data source
     * @return the child of <code>parent</code> at <code>index</code>
     */
    public Object getChild(Object parent, int index)
    {
        // ArrayList nodes act as list roots; groups expose their member columns; every other node
        // is a leaf.
        if (parent instanceof ArrayList) 
            return ((ArrayList)parent).get(index);
        else if (parent instanceof DomainColumnGroup)
            return ((DomainColumnGroup)parent).getMemberColumns().get(index);
        else
            return null;                  
    }

    /**
     * Returns the number of children of <code>parent</code>.
     *
     * @param parent a node in the tree, obtained from this data source
     * @return The number of children of the node <code>parent</code>
     */
    public int getChildCount(Object parent)
    {
        if (parent instanceof ArrayList)
            return ((ArrayList)parent).size();
        else if (parent instanceof DomainColumnGroup)
            return ((DomainColumnGroup)parent).getMemberColumns().size();
        else
           return 0;
    }

    /**
     * Returns the type of the class of <code>column</code>.
     *
     * @param column an int specifying a column in the JTreeTableNode
     * @return the type of the column
     */
    public Class getColumnClass(int column)
    {
      // Column 0 is the tree renderer; all domain columns render icons, with null for absent
      // columns.
      return (column == 0) ? TreeTableModel.class : Icon.class;
    }

}
