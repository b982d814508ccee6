/*
 * Ordered list of domain/standard pairs, built either empty or from a map of standards to their
 * domains. The map form flattens each standard's domains into pairs and sorts them by domain name,
 * then by display path. Callers can take subsets by position, test whether one standard covers
 * every pair, and collect the domains or their wrapped columns in list order.
 */
package com.ralnoro.ptc.cdi.ui.properties.bulk;

import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainColumnImpl;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DomainStandardList {
	private List<DomainStandardPair> list;

	public DomainStandardList() {
		list = new ArrayList<DomainStandardPair>();
	}


	public DomainStandardList(Map<ClinicalDataStandardInterface,Collection<PhysicalTableInterface>> standardToDomainMap) {
		list = convertDomainCollection(standardToDomainMap);
	}


	/**
	 * Order and repeats follow the index array: indexes {2, 0} give the third pair then the first.
	 * An index outside the list throws IndexOutOfBoundsException.
	 */
	public DomainStandardList getSubsetList(int[] indexesToKeep) {
		DomainStandardList returnList = new DomainStandardList();
		for (int i : indexesToKeep) {
			returnList.add(get(i));
		}
		return returnList;
	}

	/**
	 * Returns true if all pairs in this list have the same standard.
	 */
	public boolean isStandardUnique() {
		// Seeded from the first pair, so an empty list returns true; standards A, A, B return
		// false at the third pair.
		ClinicalDataStandardInterface std = null;
		for (DomainStandardPair p : list) {
			ClinicalDataStandardInterface currStandard = p.getStandard();
			if (std == null) {
				std = currStandard;
			}
			if (!std.equals(currStandard)) {
				return false;
			}
		}
		return true;
	}

	public ClinicalDataStandardInterface getFirstStandard() {
		if (!list.isEmpty()) {
			return list.get(0).getStandard();
		} else {
			return null;
		}
	}

	public void add(DomainStandardPair p) {
		list.add(p);
	}

	public int size() {
		return list.size();
	}

	public DomainStandardPair get(int i) {
		return list.get(i);
	}

	/**
	 * Returns all domain columns, in order of domain in the list, and then in column order within
	 * each domain.
	 */
	public List<ClinicalDomainColumnInterface> getAllDomainColumns() throws RemoteException, ServiceException {
		List<ClinicalDomainColumnInterface> returnList = new ArrayList<ClinicalDomainColumnInterface>();
		for (DomainStandardPair p : list) {
			List columnList = p.getDomain().getColumns();
			for (Object o : columnList) {
				// Each raw column is cast to ColumnInterface and wrapped in a new
				// ClinicalDomainColumnImpl, so repeated calls return fresh wrapper objects.
				ClinicalDomainColumnInterface column = new ClinicalDomainColumnImpl((ColumnInterface)o);
				returnList.add(column);
			}
		}
		return returnList;
	}

	/**
	 * Returns all domains, in order of the list.
	 */
	public List<PhysicalTableInterface> getAllDomains() {
		List<PhysicalTableInterface> returnList = new ArrayList<PhysicalTableInterface>();
		for (DomainStandardPair p : list) {
			returnList.add(p.getDomain());
		}
		return returnList;
	}

	/**
	 * Inverts the map into a list of domain/standard pairs, one pair per domain of each standard.
	 * 
	 * Also, sorts list by domain name, and then by path.
	 * 
	 * @param standardToDomainMap
	 */
	protected static List<DomainStandardPair> convertDomainCollection(
			Map<ClinicalDataStandardInterface, Collection<PhysicalTableInterface>> standardToDomainMap) {
		List<DomainStandardPair> returnList = new ArrayList<DomainStandardPair>();

		// Map order does not matter for the final order except among pairs that compare equal.
		for (ClinicalDataStandardInterface standard : standardToDomainMap.keySet()) {
			Collection<PhysicalTableInterface> domains = standardToDomainMap.get(standard);
			for (PhysicalTableInterface dom : domains) {
				returnList.add( new DomainStandardPair(dom, standard) );
			}
		}

		// Collections.sort is stable, so pairs with the same name and path (one domain under two
		// standards) keep their order from the map. For example, AE at /b, DM, AE at /a becomes AE
		// /a, AE /b, DM.
		Collections.sort(returnList, new Comparator<DomainStandardPair>() {
			public int compare(DomainStandardPair o1, DomainStandardPair o2) {
				try {
					String name1 = o1.getDomain().getName();
					String name2 = o2.getDomain().getName();			
					int nameCompare = name1.compareTo(name2);
					if (nameCompare != 0) {
						return nameCompare;
					} else {
						String path1 = o1.getDomain().getPathUrl().getDisplayPath();
						String path2 = o2.getDomain().getPathUrl().getDisplayPath();	
						return path1.compareTo(path2);
					}
				} catch (RemoteException e) {
					ServerConnection.getInstance().getLogger().error(e);
				} catch (IllegalStateException e) {
					ServerConnection.getInstance().getLogger().error(e);
				} catch (ServiceException e) {
					ServerConnection.getInstance().getLogger().error(e);
				}
				return 0;
			}
		});
		return returnList;
	}


	

}
