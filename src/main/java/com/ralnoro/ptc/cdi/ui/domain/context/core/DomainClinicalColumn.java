package com.ralnoro.ptc.cdi.ui.domain.context.core;

import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainDefinition;
import com.ralnoro.ptc.cdi.metadata.serverinterface.DomainColumnPropertyTypes;

import java.util.List;

/**
 * <code>DomainClinicalColumn</code> expands on <code>DomainDefinitionBase</code>
 * and represents the modeled stacked domain view columns to be set in SAS.  This 
 * node is meant to be member of the second level of the <code>JTree</code>.
 * This class also provides the ability to get the corresponding <code>DomainColumn</code>
 * by name from another domain definition.
 */
public class DomainClinicalColumn extends DomainDefinitionBase {
	private DomainColumn column;
	
	/**
	 * Constructor for the DomainClinicalColumn
	 * @param column <code>DomainColumn</code> created on the UI from a database metadata table view
	 */
	public DomainClinicalColumn(DomainColumn column) {
		super();
		this.column = column;
	}
	
	/**
	 * This method accepts a domain column property and stores that data into a wrapper
	 * added as a child of this node.
	 * @param p <code>DomainColumnPropertyTypes</code> enumerated type for different properties of a column
	 */
	public void addChild(DomainColumnPropertyTypes p) {
		// Each property becomes its own child wrapper pointing back at this node, so the tree
		// shows one leaf per property.
		super.addChild(new DomainClinicalColumnProperty(p, this));
	}

	/**
	 * 
	 * @return <code>DomainColumn</code>
	 */
	public DomainColumn getDomainColumn() {
		return column;
	}

	/**
	 * Based on the <code>DomainColumn</code> name, returns name as a string.
	 */
	public String toString() {
		// The tree shows this node by the column name, so a null name shows as an empty or failing
		// label.
		return column.getName();
	}

	/**
	 * Finds the column with the same name in the given domain definition.
	 * @param columnset <code>DomainDefinition</code>
	 * @return <code>DomainColumn</code> corresponding column, or null if none matches
	 */
	public DomainColumn getCorrespondingColumn(DomainDefinition columnset) {
		// find corresponding column in Context list
		DomainColumn returnColumn = null;
		// Matching is by exact, case-sensitive name and the first match wins, so duplicate names
		// in the definition hide later columns.
		List<DomainColumn> allColumnsIn  = columnset.getMemberColumns();
		for (DomainColumn curColumn : allColumnsIn) {
			// This column's name must be non-null, or the comparison throws before any match is
			// tried.
			if (column.getName().equals(curColumn.getName())) {
				returnColumn = curColumn;
				break;
			}
		}
		// Stays null when the definition has no column of this name or has no member columns.
		return returnColumn;
	}

	public DomainColumn getCorrespondingColumn(DomainDefinitionContainer ddData) {
		// Delegates with the container's definition; a null container throws NullPointerException.
		return this.getCorrespondingColumn(ddData.getDomainDefinition());
	}
}
