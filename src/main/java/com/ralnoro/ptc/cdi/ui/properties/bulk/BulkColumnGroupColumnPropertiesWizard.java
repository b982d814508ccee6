/*
 * Column-group version of BulkColumnPropertiesWizard. It looks up each column group's table by
 * metadata ID and passes the tables to the base wizard under the data model's ID. Instead of
 * taking the standard from the tables, it fetches the standard object by the map's first key. The
 * folder root comes from the parent of the first group's table.
 */
package com.ralnoro.ptc.cdi.ui.properties.bulk;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;

import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BulkColumnGroupColumnPropertiesWizard extends BulkColumnPropertiesWizard {
	
	public BulkColumnGroupColumnPropertiesWizard(Frame frame, String title, DataModelBasicInfo dmInfo, List<DomainColumnGroup> columnGroupList, boolean hidingTablePaths ) throws RemoteException, ServiceException {
		// The helpers are static because they must run inside the super call, before any instance
		// state exists.
		super( getRootPathForColumnGroups(columnGroupList), frame, title, convertColumnGroups( dmInfo, columnGroupList ), hidingTablePaths );
	}
	
	
	
	/**
	 * Looks up the standard using the first key, cast to ClinicalDataStandardInterface, and puts
	 * every collection under that one standard, so each later collection replaces the one before.
	 * convertColumnGroups produces a single key, so there is one collection. An empty map gives an
	 * empty result.
	 */
	protected Map<ClinicalDataStandardInterface, Collection<PhysicalTableInterface>> convertStandardDomainMap( Map<String,Collection<PhysicalTableInterface>> stringMap ) throws RemoteException, ServiceException {
		Map<ClinicalDataStandardInterface, Collection<PhysicalTableInterface>> returnMap = new HashMap<ClinicalDataStandardInterface, Collection<PhysicalTableInterface>>();
		
		if( !stringMap.keySet().isEmpty() ){
			String standardMetadataID = stringMap.keySet().iterator().next();
			ClinicalDataStandardInterface standardObject = (ClinicalDataStandardInterface) MetaDataServerInterfaceFactory.getServerInterface().getSASMetadataByID(standardMetadataID);
			
			Collection<Collection<PhysicalTableInterface>> domainsByStandard = stringMap.values();
			for( Collection<PhysicalTableInterface> domains : domainsByStandard ){
				returnMap.put(standardObject, domains);
			}
		}
		
		return returnMap;
	}
	
	
	
	
	/**
	 * Returns null for an empty list; otherwise returns the path of the parent of the first
	 * group's table.
	 */
	protected static PathUrl getRootPathForColumnGroups( List<DomainColumnGroup> columnGroupList ) throws ServiceException, RemoteException {
		
		PathUrl returnPath = null;
		
		if(!columnGroupList.isEmpty()){
			DomainColumnGroup dt = columnGroupList.get(0);
			MetadataInterface mdi = MetaDataServerInterfaceFactory.getServerInterface().getSASMetadataByID(dt.getMetadataID());
			returnPath = ((PhysicalTableInterface)mdi).getParent().getPathUrl();
		}
		
		return returnPath;
	}
	
	
	/**
	 * Unlike convertDomainTemplates, adds the looked-up tables as they are, without wrapping them
	 * in ClinicalDomainImpl.
	 */
	protected static Map<String, Collection<PhysicalTableInterface>> convertColumnGroups( DataModelBasicInfo dmInfo, List<DomainColumnGroup> columnGroupList ) throws ServiceException, RemoteException {
		
		List<PhysicalTableInterface> domainObjects = new ArrayList<PhysicalTableInterface>();
		for( DomainColumnGroup dtInfo : columnGroupList ){
			MetadataInterface mdi = MetaDataServerInterfaceFactory.getServerInterface().getSASMetadataByID(dtInfo.getMetadataID());
			domainObjects.add((PhysicalTableInterface)mdi);
		}
		
		Map<String,Collection<PhysicalTableInterface>> returnMap = new HashMap<String,Collection<PhysicalTableInterface>>();
		returnMap.put(dmInfo.getMetadataID(), domainObjects);
		
		return returnMap;
	}
	
	
}
