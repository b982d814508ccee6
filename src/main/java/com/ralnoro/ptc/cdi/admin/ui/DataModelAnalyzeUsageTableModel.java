/*
 * Tree-table model for the usage grid. Column 0 is the tree of column groups and their member
 * columns. Each further column is one domain key from the map, in sorted order. A cell shows an
 * icon when that domain contains the row's column.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.ui.util.AbstractTreeTableModel;
import com.ralnoro.ptc.cdi.ui.util.TreeTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DataModelAnalyzeUsageTableModel extends AbstractTreeTableModel{
	protected Map<String, DataModelAnalyzeUsagePanel.DomainData> dHash;
	/**
	 * Index 0 is always "Columns", followed by the sorted domain keys, so a table column index
	 * maps straight to a key.
	 */
	protected List<String> domainKeys = new ArrayList<String>();
	
	public DataModelAnalyzeUsageTableModel(Object root, Map<String, DataModelAnalyzeUsagePanel.DomainData> dHash)
	{
		super(root);
		if (dHash != null)
		{
			this.dHash = dHash;
			domainKeys = new ArrayList<String>(dHash.keySet());
			Collections.sort(domainKeys);
		}
		// With a null map only the "Columns" entry exists, giving a single tree column.
		domainKeys.add(0, "Columns");
	}
	
	public int getColumnCount() 
	{ 
		return domainKeys.size(); 
	}
			
	public String getColumnName(int column) 
	{
		String columnName = domainKeys.get(column);
		if (column > 0)
		{
			// A header shows the domain id, plus the usage count when it is above 1. For example,
			// key "AE:x" with 3 folder paths gives " AE (3) ", and with 1 path gives " AE ".
			String domainKey = " " + getDomainIDFromDomainKey(columnName);
			int usageCount = dHash.get(columnName).getFolderPaths().size();
			if (usageCount > 1)
				return domainKey + " (" + usageCount + ") ";
			else
				return domainKey + " ";
		}
		return columnName;
	}
	
	public String getColumnKey(int column)
	{
		// Returns null for the tree column, which has no domain key.
		return (column > 0 ? domainKeys.get(column) : null);
	}
	
	public Object getValueAt(Object node, int column)
	{
		switch (column) 
		{
			case 0:
				if (node instanceof DomainColumnGroup)
					return ((DomainColumnGroup) node).getName();
				else if (node instanceof DomainColumn)
					return ((DomainColumn) node).getName();
				else
					return "";
			default:
				if (node instanceof DomainColumn)
				{
					DomainColumn col = (DomainColumn) node;
					String colName = col.getName();
					String domainKey = domainKeys.get(column);
					String domainId = getDomainIDFromDomainKey(domainKey);
					// Prefixed columns take the first two characters of the domain id. For
					// example, domain "AE" with column "TERM" is looked up as "AETERM". This needs
					// an id at least two characters long.
					if (col.isDomainPrefixOnNameRequired())
					{
						colName = domainId.substring(0,2) + colName;
					}
					DataModelAnalyzeUsagePanel.DomainData domainData = dHash.get(domainKey);
					Domain domain = domainData.getDomain();
					// A null result leaves the cell blank; the icon is loaded from a resource
					// beside this class each time a matching cell is drawn.
					return (domain.containsColumn(colName) ? new ImageIcon(getClass().getResource("res/shape101.gif")) : null);
				}
				else
					return "";
		}
	}
	
	/**
	 * Returns the text before the first colon, or the whole key when there is no colon. For
	 * example, "DM:abc" gives "DM".
	 */
	protected String getDomainIDFromDomainKey(String key)
	{
		int colonIndex = key.indexOf(':');
		if (colonIndex == -1)
			return key;
		else
			return key.substring(0, colonIndex);
	}
	
	/**
	 * The root ArrayList's children are its elements, and a column group's children are its member
	 * columns. Any other node, such as a column, is a leaf.
	 */
	public Object getChild(Object parent, int index)
	{
		if (parent instanceof ArrayList)
			return ((ArrayList) parent).get(index);
		else if (parent instanceof DomainColumnGroup)
			return ((DomainColumnGroup) parent).getMemberColumns().get(index);
		else
			return null;
	}

	public int getChildCount(Object parent)
	{
		if (parent instanceof ArrayList)
			return ((ArrayList) parent).size();
		else if (parent instanceof DomainColumnGroup)
			return ((DomainColumnGroup) parent).getMemberColumns().size();
		else
			return 0;
				    	
	}
	@Override
	public Class getColumnClass(int column)
	{
		// Column 0 reports TreeTableModel so it renders as the tree, and every domain column
		// reports Icon.
		return (column == 0 ? TreeTableModel.class : Icon.class);
	}
}
