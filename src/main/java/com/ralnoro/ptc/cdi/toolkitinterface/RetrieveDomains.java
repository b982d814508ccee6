package com.ralnoro.ptc.cdi.toolkitinterface;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponent;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.util.ClinicalComponentDomains;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 
 * Runnable that retrieves clinical components from the MDSI and their associated
 * domains, keyed by the names of the clinical components. If data models are given,
 * only clinical components using those data models are retrieved; otherwise all are.
 * <p>
 * 
 * When finished, isFinished() returns true.
 * Results are stored in the private clinCompDomainsMap object. The results may be accessed
 * as a Map of ClinicalComponentDomains objects (the key is the Clinical Component name) 
 * by calling the getClinCompsDomainsMap() method or may be accessed as a list of 
 * ClinicalComponentDomains objects by calling the getClinCompsDomainsList() method.
 * 
 */
public class RetrieveDomains implements Runnable {

  /**
   * Set only at the very end of run; if run throws, it stays false. It is volatile, so a
   * poller on another thread that sees it true also sees the completed results.
   */
  private volatile boolean finished = false;
  private Map<String, ClinicalComponentDomains> clinCompDomainsMap;
  private List<DataModelBasicInfo> dmInfos;
    
   /** Creates the task for the domains of all clinical components. */
  public RetrieveDomains() {
    this(null);
  }

   /** Creates the task for the given data models. */
  public RetrieveDomains(List<DataModelBasicInfo> dmInfos) {
  	this.dmInfos = dmInfos;
  	this.clinCompDomainsMap = new HashMap<String, ClinicalComponentDomains>();
  }
  
  /** Returns whether the task is finished or not.
   * 
   * @return boolean - true if finished; false otherwise
   */
  public boolean isFinished (){
    return this.finished;
  }
  
  @Override
  public void run () {
    IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
    // A null or empty list means no filter, so every clinical component is fetched.
    if (dmInfos != null && dmInfos.size() > 0) {
      for (DataModelBasicInfo dmInfo : dmInfos) {
        Set<ClinicalComponent> clinCompset = mdsi.getClinicalComponentsUsingDataModel(dmInfo);
        for (ClinicalComponent currCC : clinCompset) {
          ClinicalCompBasicInfo ccbi = currCC.getBasicInfo();
          List<DomainBasicInfo> domainsForCC = mdsi.getDomains(ccbi, dmInfo);
          if (domainsForCC.size() > 0) {
            String ccName = ccbi.getName();
            // A component can use more than one data model, so domains from later models are
            // merged into the existing entry by name. Duplicates are not removed.
            if (this.clinCompDomainsMap.containsKey(ccName)) {
             // This appends to the list held by the ClinicalComponentDomains, which may be the
             // list returned by the MDSI.
             this.clinCompDomainsMap.get(ccName).getDomains().addAll(domainsForCC);
            } else {
              this.clinCompDomainsMap.put(ccName, new ClinicalComponentDomains(ccbi, domainsForCC));
            }
          }
       }
      }
    } else {
      Map<ClinicalCompBasicInfo, List<DomainBasicInfo>> ccMap = mdsi.getAllClinCompsDomainsMap();
      for (Map.Entry<ClinicalCompBasicInfo, List<DomainBasicInfo>> entry: ccMap.entrySet()) {
        ClinicalCompBasicInfo  ccbi = entry.getKey();
        List<DomainBasicInfo> dmbList = entry.getValue();
          // Components with no domains are left out of the result.
          if (dmbList.size() > 0) {
            String ccName = ccbi.getName();
            if (this.clinCompDomainsMap.containsKey(ccName)) {
             this.clinCompDomainsMap.get(ccName).getDomains().addAll(dmbList);
            } else {
              this.clinCompDomainsMap.put(ccName, new ClinicalComponentDomains(ccbi, dmbList));
            }
          }
       }
      }
    this.finished = true;
  }
  
  /** Returns a map of the clinical component domains.
   * 
   * @return Map - map with names of clinical components as keys and a ClinicalComponentDomains object as the values
   */
  public Map<String, ClinicalComponentDomains> getClinCompsDomainsMap () {
    return this.clinCompDomainsMap;
  }

  /** Returns a list of the clinical component domains.
   * 
   * @return List - list of ClinicalComponentDomains objects
   */
  public List<ClinicalComponentDomains> getClinCompsDomainsList () {
    // A fresh list of the map's values; its order follows the HashMap and is not stable.
    return new ArrayList<ClinicalComponentDomains>(this.clinCompDomainsMap.values());
  }

  /** Returns the clinical component domains, as getClinCompsDomainsList does. */
  public List<ClinicalComponentDomains> getClinCompsDomains () {
    return getClinCompsDomainsList();
  }

  /** Returns the clinical components whose domains were retrieved. */
  public List<ClinicalCompBasicInfo> getClinicalCompInfos () {
    List<ClinicalCompBasicInfo> infos = new ArrayList<ClinicalCompBasicInfo>();
    for (ClinicalComponentDomains ccDomains : this.clinCompDomainsMap.values()) {
      infos.add(ccDomains.getClinicalCompBasicInfo());
    }
    return infos;
  }
}
