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

public class DataModelAnalyzeUsageTableModel extends AbstractTreeTableModel {
    protected Map<String, DataModelAnalyzeUsagePanel.DomainData> dHash;

    protected List<String> domainKeys = new ArrayList<String>();

    // Creates the model with root as the root of the tree; the first column
    // is "Columns", followed by one column per sorted domain key.
    public DataModelAnalyzeUsageTableModel(Object root,
            Map<String, DataModelAnalyzeUsagePanel.DomainData> domHash) {
        super(root);

        // With a null map only the "Columns" column exists, and dHash stays null.
        if (domHash != null) {
            dHash = domHash;
            domainKeys = new ArrayList<String>(domHash.keySet());
            Collections.sort(domainKeys);
        }

        // The "Columns" header is inserted at index 0 after sorting, so domain keys always occupy
        // columns 1 and above in sorted order.
        domainKeys.add(0, "Columns");
    }

    // Returns the number of columns in this model.
    public int getColumnCount() {
        return domainKeys.size();
    }

    // Returns the name to use for the specified column; domain columns show
    // the usage count when the domain is used more than once.
    public String getColumnName(int column) {
        String columnName = domainKeys.get(column);

        // Column 0 is the tree column; every other index maps to a domain key, whose prefix before
        // ':' is shown padded with spaces, e.g. "DM:1" used in 3 folders shows " DM (3) ".
        if (column > 0) {
            String domainKey = " " + getDomainIDFromDomainKey(columnName);
            int usageCount = dHash.get(columnName).getFolderPaths().size();

            if (usageCount > 1) {
                return domainKey + " (" + usageCount + ") ";
            } else {
                return domainKey + " ";
            }
        } else {
            return columnName;
        }

    }

    /**
     * Returns the full domain key for a domain column, or null for the tree column.
     */
    public String getColumnKey(int column) {
        if (column > 0) {
            return domainKeys.get(column);
        }

        return null;
    }

    // Returns the value to be displayed for node at column: the name in the
    // first column, otherwise an icon if the domain contains the column.
    public Object getValueAt(Object node, int column) {

        switch (column) {
        case 0:
            if (node instanceof DomainColumnGroup) {
                return ((DomainColumnGroup) node).getName();
            } else if (node instanceof DomainColumn) {
                return ((DomainColumn) node).getName();
            } else {
                return "";
            }

        default:
            if (node instanceof DomainColumn) {
                DomainColumn col = (DomainColumn) node;
                String colName = col.getName();

                String domainKey = domainKeys.get(column);
                String domainId = getDomainIDFromDomainKey(domainKey);

                if (col instanceof SDTMDomainColumn) {
                    SDTMDomainColumn sdtmDomainColumn = (SDTMDomainColumn) col;

                    if (sdtmDomainColumn.isDomainPrefixOnNameRequired()) {
                        // Prefixed columns are stored in the domain with the first two characters
                        // of the domain ID, e.g. "SEQ" in domain "AE" is looked up as "AESEQ";
                        // this needs a domain ID of at least two characters.
                        colName = domainId.substring(0, 2) + colName;
                    }
                }

                DataModelAnalyzeUsagePanel.DomainData domainData = dHash.get(domainKey);
                Domain domain = domainData.getDomain();

                // The icon is loaded from the class's resource folder on each call; a cell is
                // empty (null) when the domain lacks the column.
                return (domain.containsColumn(colName)) ? new ImageIcon(this.getClass().getResource("res/shape101.gif"))
                        : null;
            } else {
                return "";
            }

        }

    }

    /**
     * A domain key may carry a suffix after the first ':'; only the part before it is the domain
     * ID, and a key without a colon is returned whole.
     */
    protected String getDomainIDFromDomainKey(String key) {
        int colonIndex = key.indexOf(':');

        if (colonIndex == -1) {
            return key;
        }

        return key.substring(0, colonIndex);
    }

    // Retrieves the child of parent at index index from the parent. Returns
    // null if this node has no children.
    public Object getChild(Object parent, int index) {

        // The root is expected to be an ArrayList of top-level nodes; groups expose their member
        // columns as children and any other node is a leaf.
        if (parent instanceof ArrayList) {
            return ((ArrayList) parent).get(index);

        } else if (parent instanceof DomainColumnGroup) {

            return ((DomainColumnGroup) parent).getMemberColumns().get(index);
        } else {
            return null;
        }
    }

    // Returns the number of children of node.
    public int getChildCount(Object parent) {

        if (parent instanceof ArrayList) {
            return ((ArrayList) parent).size();
        } else if (parent instanceof DomainColumnGroup) {

            return ((DomainColumnGroup) parent).getMemberColumns().size();
        } else {
            return 0;
        }
    }

    // Returns the type of the column.
    @Override
    public Class getColumnClass(int column) {
        // Column 0 must report TreeTableModel so the tree renderer is used there; all domain
        // columns render icons.
        return column == 0 ? TreeTableModel.class : Icon.class;
    }
}
