/*
 * Tree node for one clinical column. Its children are property nodes built from wrappers, each
 * pointing back to this node, and it can look up the column with the same name in another domain
 * definition.
 */
package com.ralnoro.ptc.cdi.refreshdomain.core;

import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainDefinition;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public class DomainClinicalColumn extends DomainDefinitionBase {

	private DomainColumn column;
	
	public DomainClinicalColumn(DomainColumn column) {
		this.column = column;
	}
	
	public void addChild(PropertyWrapper p) throws ServiceException, RemoteException {
		addChild(new DomainPropertyClinicalColumn(p, this));
	}
	
	public DomainColumn getDomainColumn() {
		return column;
	}
	
	public String toString() {
		return column.getName();
	}
	
	/**
	 * Matches by exact, case-sensitive name and returns the first match. Returns null when the
	 * given definition has no member column with this column's name.
	 */
	public DomainColumn getCorrespondingColumn(DomainDefinition columnset) {
		DomainColumn returnColumn = null;
		List<DomainColumn> allColumnsIn = columnset.getMemberColumns();
		for (DomainColumn curColumn : allColumnsIn) {
			if (column.getName().equals(curColumn.getName())) {
				returnColumn = curColumn;
				break;
			}
		}
		return returnColumn;
	}

	/**
	 * Searches the container's domain definition, so the result is the same as passing that
	 * definition directly.
	 */
	public DomainColumn getCorrespondingColumn(DomainDefinitionContainer ddData) {
		return getCorrespondingColumn(ddData.getDomainDefinition());
	}
}
