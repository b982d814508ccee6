/*
 * Gathers clinical components and their domains from the metadata server, and is run as a
 * Runnable. When data models are given, it asks for the components using each model, then for each
 * component's domains under that model. When none are given, it reads one map of all components to
 * their domains. A caller waits until isFinished returns true before reading the two result lists,
 * which run fills in place.
 */
package com.ralnoro.ptc.cdi.toolkitinterface;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponent;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.util.ClinicalComponentDomains;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RetrieveDomains implements Runnable {

	/**
	 * Every component visited, including ones without domains; a component returned for more than
	 * one data model is added once per model.
	 */
	private List<ClinicalCompBasicInfo> clinicalCompInfos = new ArrayList<ClinicalCompBasicInfo>();

	/**
	 * This flag is volatile, so once it reads true the lists filled by run() are visible to the
	 * reading thread.
	 */
	private volatile boolean finished = false;
	/**
	 * Only components that have at least one domain get an entry here.
	 */
	private List<ClinicalComponentDomains> clinCompsDomains = new ArrayList<ClinicalComponentDomains>();
	/**
	 * May be null or empty, and either one selects the all-components branch in run.
	 */
	private List<DataModelBasicInfo> dmInfos;

	public RetrieveDomains(List<DataModelBasicInfo> dmInfos) {
		this.dmInfos = dmInfos;
		clinicalCompInfos = new ArrayList<ClinicalCompBasicInfo>();
		clinCompsDomains = new ArrayList<ClinicalComponentDomains>();
	}

	public boolean isFinished() {
		return finished;
	}

	public void run() {

		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory
				.getServerInterface();

		if (dmInfos != null && dmInfos.size() > 0) {

			/*
			 * first getClinicalComponentsUsingDataModel and then query the metadata
			 * for domains
			 */
			for (DataModelBasicInfo dmInfo : dmInfos) {
				Set<ClinicalComponent> clinCompset = mdsi
						.getClinicalComponentsUsingDataModel(dmInfo);
				for (ClinicalComponent currCC : clinCompset) {
					ClinicalCompBasicInfo ccbi = currCC.getBasicInfo();
					clinicalCompInfos.add(ccbi);
					List<DomainBasicInfo> domainsForCC = mdsi.getDomains(
							ccbi, dmInfo);
					if (domainsForCC.size() > 0) {
						ClinicalComponentDomains ccd = new ClinicalComponentDomains(
								ccbi, domainsForCC);
						clinCompsDomains.add(ccd);
					}

				}
			}

		}

		else {
			/*
			 * when there's no data model, get all clinical components and domains
			 */
			Map<ClinicalCompBasicInfo, List<DomainBasicInfo>> ccMap = mdsi.getAllClinCompsDomainsMap();
			for (Map.Entry<ClinicalCompBasicInfo, List<DomainBasicInfo>> entry : ccMap.entrySet()) {
				ClinicalCompBasicInfo ccbi = entry.getKey();
				clinicalCompInfos.add(ccbi);
				List<DomainBasicInfo> dmbList = entry.getValue();
				if (dmbList.size() > 0) {
					ClinicalComponentDomains ccd = new ClinicalComponentDomains(
							ccbi, dmbList);
					clinCompsDomains.add(ccd);
				}
			}
			
		}

		// Set only after both lists are filled, so a true value means the results are complete.
		finished = true;
	}

	/**
	 * Returns the live list rather than a copy; reading it before isFinished returns true gives an
	 * incomplete list.
	 */
	public List<ClinicalComponentDomains> getClinCompsDomains() {
		return clinCompsDomains;
	}

	public List<ClinicalCompBasicInfo> getClinicalCompInfos() {
		return clinicalCompInfos;
	}

}
