package com.ralnoro.ptc.cdi.toolkitinterface;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.util.ClinicalComponentDomains;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Meant to run on a worker thread; callers poll isFinished before reading getClinCompsDomains.
 */
public class RetrieveDomains implements Runnable
{
	private List<ClinicalCompBasicInfo> clinicalCompInfos; 
	/**
	 * Volatile, so once a polling thread reads true it also sees the completed list.
	 */
	private volatile boolean finished = false;
	
	private List<ClinicalComponentDomains> allClinCompsDomains = new ArrayList<ClinicalComponentDomains>();
		
	public RetrieveDomains()
	{
		clinicalCompInfos = new ArrayList<ClinicalCompBasicInfo>();
		allClinCompsDomains = new ArrayList<ClinicalComponentDomains>();
	}
	
	/**
	 * @return if the retrieval is finished.
	 */
	public boolean isFinished()
	{
		return finished;
	}
	
	/**
	 * Collects the domains of every clinical component that has at least one domain
	 */
	@Override
	public void run() 
	{
		// Any exception thrown while fetching the map ends run early and leaves finished false.
		Map<ClinicalCompBasicInfo, List<DomainBasicInfo>> serverSideMap = MetaDataServerInterfaceFactory.getServerInterface().getAllClinCompsDomainsMap();
		
		Iterator<ClinicalCompBasicInfo> keysIterator = serverSideMap.keySet().iterator();
		
		while (keysIterator.hasNext())
		{
			ClinicalCompBasicInfo curKey = keysIterator.next();
			clinicalCompInfos.add(curKey);
			List<DomainBasicInfo> domainsForCC = serverSideMap.get(curKey);
			// Components with an empty domain list are left out; a null list would throw here.
			if (domainsForCC.size() > 0)
			{
				ClinicalComponentDomains ccdg = new ClinicalComponentDomains(curKey, domainsForCC);
			
				allClinCompsDomains.add(ccdg);
			}
		}
		// Set only after every entry is added, so a true value means the list is complete.
		finished = true;
	}
	
	
	/**
	 * @return the complete list of ClinicalComponentDomain objects
	 */
	public List<ClinicalComponentDomains> getClinCompsDomains()
	{
		// The live list is returned, and it fills while run is still in progress.
		return allClinCompsDomains;
	}
	
	/**
	 * @return the List<ClinicalCompBasicInfo> objects
	 */
	public List<ClinicalCompBasicInfo> getClinicalCompInfos() 
	{
		// Every clinical component that run fetched, with or without domains.
		return clinicalCompInfos;
	}
	


}
