/*
 * Holds the state behind a domain-selection screen: the chosen data model type and clinical
 * component, the domains retrieved for that model grouped by clinical component, and the domains
 * the user has picked. initializeData runs a RetrieveDomains operation for the models of the
 * selected type. Once that operation finishes, it replaces the retrieved lists and rebuilds the
 * name-to-domains map that getAvailableClinComps and getDomainsForClinComp read, so the type must
 * be set before initializeData is called. clone and equals support snapshotting and change
 * detection, and equality looks only at the selected domains, in order.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.util.ClinicalComponentDomains;
import com.ralnoro.ptc.cdi.metadata.util.DataModelUtils;
import com.ralnoro.ptc.cdi.toolkitinterface.RetrieveDomains;
import com.ralnoro.workspace.OpRequestUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrtDDSDomainSelections implements Cloneable {
    private List<ClinicalCompBasicInfo> clinicalCompInfos = new ArrayList<ClinicalCompBasicInfo>();
    private List<ClinicalComponentDomains> allClinCompsDomains = new ArrayList<ClinicalComponentDomains>();
    private List<DomainBasicInfo> selectedDomains = new ArrayList<DomainBasicInfo>();
    /**
     * Filled once per instance from DataModelUtils and keyed by data model type; getDataModels
     * looks the selected type up here.
     */
    private Map<String, List<DataModelBasicInfo>> modelsMap = DataModelUtils.getActiveDataModelsMap();
    
    /** The clinical component map. */
    private Map<String, List<DomainBasicInfo>> clinCompMap;

    private String selectedDataModelType;

    private String selectedClinComp;
    
    public CrtDDSDomainSelections() {
        // SDTM is the default, so a fresh instance retrieves SDTM domains on its first
        // initializeData call.
        setSelectedDataModelType("SDTM");
    }
    
    protected void initializeData() {  
        RetrieveDomains domainsGetter = new RetrieveDomains(getDataModels(selectedDataModelType));
    
        OpRequestUI op = new OpRequestUI();         
        op.setTitle("Retrieving Domains...");
        op.setMessage("Retrieving Domains");
        op.execute(domainsGetter);
        
        // If the operation did not finish, the retrieved lists and clinCompMap keep their previous
        // values.
        if (domainsGetter.isFinished()) {
            allClinCompsDomains = domainsGetter.getClinCompsDomains();
            clinicalCompInfos = domainsGetter.getClinicalCompInfos();
            createClinCompMap();
        }
    }

    public void refreshAvailableDomains() {
        // Clearing first means an unfinished retrieval leaves the component domain list empty
        // rather than stale, while clinCompMap keeps its old contents.
        allClinCompsDomains.clear();
        initializeData();
    }
    
    public List<ClinicalComponentDomains> getClinCompsDomains() {
        return allClinCompsDomains;
    }
    
    /**
     * Flattens every component's domain list into one new list in component order; a domain listed
     * under two components appears twice.
     */
    public List<DomainBasicInfo> getAllDomains() {
        List<DomainBasicInfo> returnList = new ArrayList<DomainBasicInfo>();
        for (ClinicalComponentDomains ccDomains : allClinCompsDomains) {
            returnList.addAll(ccDomains.getDomains());
        }
        return returnList;
    }
    
    public List<DomainBasicInfo> getSelectedDomains() {
        return selectedDomains;
    }
    
    public void setSelectedDomains(List<DomainBasicInfo> selectedDomains) {
        clearSelectedDomains();
        // Copies the elements into the existing list rather than keeping the caller's list;
        // passing this object's own list empties it, since it is cleared before the copy.
        this.selectedDomains.addAll(selectedDomains);
    }
    
    public void clearSelectedDomains() {
        this.selectedDomains.clear();
    }
    
    public void setSelectedDataModelType(String dataModelType) {
        selectedDataModelType = dataModelType;
    }
    
    public String getSelectedDataModelType() {    
        return selectedDataModelType;
    }
    
    public List<String> getAvailableDataModelTypes() {
        // The SEND key is removed from the map itself, so getDataModels no longer finds that type
        // afterwards; the remaining keys come back in map iteration order.
        modelsMap.remove("SEND");
        return new ArrayList<String>(modelsMap.keySet());
    }        
    
    public void setSelectedClinComp(String clinComp) {
        selectedClinComp = clinComp;
    }
    
    public String getSelectedClinComp() {
        return selectedClinComp;
    }
    
    /**
	 * Gets the available clinical components.
	 *
	 * @return the available clinical components
	 */
	public List<String> getAvailableClinComps() {
		// Returns an empty list if called before a retrieval has finished, because
		// clinCompMap is only built by createClinCompMap.
		if (clinCompMap == null) {
			return new ArrayList<String>();
		}
		List<String> keys = new ArrayList<String>(clinCompMap.keySet());
		Collections.sort(keys);
		return keys;
	}    
	
	public List<DomainBasicInfo> getDomainsForClinComp(String clinComp) {
	    // Returns the list stored in the map, not a copy, so a caller that sorts or changes it
	    // alters the map's contents; an unknown name yields null.
	    return clinCompMap.get(clinComp);
	}
	
	public List<String> getDomainsMetadataIds() {
	    List<String> domsMetaIds = new ArrayList<String>();
	    for (DomainBasicInfo currDom : selectedDomains) {
	        domsMetaIds.add(currDom.getMetadataID());
	    }
	    
	    return domsMetaIds;
	}
	
    @Override
    protected Object clone() {
        CrtDDSDomainSelections other = null;
        
        try {
            // super.clone copies every field by reference, so clinCompMap, modelsMap and both
            // selection strings are shared with the clone; the three lists are replaced below.
            other = (CrtDDSDomainSelections) super.clone();
            
            other.clinicalCompInfos =
                    new ArrayList<ClinicalCompBasicInfo>(clinicalCompInfos);
            
            other.allClinCompsDomains = new ArrayList<ClinicalComponentDomains>();
            
            for (ClinicalComponentDomains ccd : allClinCompsDomains) {
                // Each component's domains are cloned as well, so changes to the clone's retrieved
                // data don't reach this instance; selectedDomains gets a new list holding the same
                // domain objects.
                other.allClinCompsDomains.add((ClinicalComponentDomains) ccd.clone());
            }
            
            other.selectedDomains =
                    new ArrayList<DomainBasicInfo>(selectedDomains);
            
            
            
        } catch (CloneNotSupportedException ignore) { }  // can't happen
        
        return other;
    }
    
    // Don't copy in the DataModelType or initialized/cached data.
    public void copyIn(CrtDDSDomainSelections other) {
        // References are taken, not copied, so both objects share the same two lists afterwards.
        allClinCompsDomains = other.allClinCompsDomains;
        selectedDomains = other.selectedDomains; 
    }
    

    @Override
    public boolean equals(Object o) {
        // Equal means same class and selected domains of the same size, element-wise equal in the
        // same order, so [AE, DM] and [DM, AE] are unequal.
        if (o == null || !getClass().equals(o.getClass())) {
            return false;
        }
        
        CrtDDSDomainSelections other = (CrtDDSDomainSelections) o;
        
        List<DomainBasicInfo> mySelections = this.selectedDomains;
        List<DomainBasicInfo> otherSelections = other.selectedDomains;
        
        int mySize = mySelections.size();
        
        if (mySize != otherSelections.size()) {
            return false;
        }
        
        for (int i = 0; i < mySize; i++) {
            DomainBasicInfo myDomain = mySelections.get(i);
            DomainBasicInfo otherDomain = otherSelections.get(i);
            if (!myDomain.equals(otherDomain)) {
                return false;
            }
        }
            
        return true;
    }
    
    private List<DataModelBasicInfo> getDataModels(String selectedDataModelType) {
        return modelsMap.get(selectedDataModelType);
    }
    
    /**
     * Creates the clinical component map.
     */
    @SuppressWarnings("unchecked")
    private void createClinCompMap() {

        clinCompMap = new HashMap<String, List<DomainBasicInfo>>();
        if (allClinCompsDomains != null) {
        	for (ClinicalComponentDomains dmInfo: allClinCompsDomains) {
        		// Keys are component names; if two components share a name, the later one's
        		// domains replace the earlier ones.
        		clinCompMap.put(dmInfo.getClinicalCompBasicInfo().getName(), dmInfo.getDomains());
        	}
        } 
    }      
}
