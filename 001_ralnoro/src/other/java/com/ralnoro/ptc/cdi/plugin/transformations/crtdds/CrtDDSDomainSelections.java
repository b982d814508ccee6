package com.ralnoro.ptc.cdi.plugin.transformations.crtdds;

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
import java.util.Set;

/**
 * Cloneable so a panel can keep an untouched copy for cancel; equals compares only the selected
 * domains, in order, so model or clinical component changes alone never count as a change.
 */
public class CrtDDSDomainSelections implements Cloneable {

	private List<ClinicalComponentDomains> allClinCompsDomains = new ArrayList<ClinicalComponentDomains>();
	private List<DomainBasicInfo> selectedDomains = new ArrayList<DomainBasicInfo>();

	/**
	 * Loaded once per instance; may be null or empty, in which case no data models are offered and
	 * the selected model becomes "".
	 */
	private Map<String, List<DataModelBasicInfo>> modelsMap = DataModelUtils.getActiveDataModelsMapByBaseNameAndVersion();
	private Map<String, List<DomainBasicInfo>> clinCompMap;

	private String selectedDataModel, selectedClinComp;

	/**
	 * Creates a new <code>CrtDDSDomainSelections</code> and sets
	 * the selected data model to the first available type.
	 */
	public CrtDDSDomainSelections() {
		List<String> modelTypes = getAvailableDataModels();
		// With no models the selection is "", so getSelectedDataModelBaseName returns "" and
		// getDataModels looks up "".
		setSelectedDataModel(!modelTypes.isEmpty() ? modelTypes.get(0) : "");
	}

	/**
	 * Retrieves the clinical components and their domains for the selected data model.
	 */
	protected void initializeData() {
		// Retrieve the domains for the selected data model:
		RetrieveDomains domainsGetter = new RetrieveDomains(this.getDataModels(selectedDataModel));
		OpRequestUI op = new OpRequestUI();
		op.setTitle("Retrieving Tables...");
		op.setMessage("Retrieving Tables");
		op.execute(domainsGetter);

		// Keep the activities/domains only if the retrieval has finished:
		if (domainsGetter.isFinished()) {
			// If the retrieval did not finish, the previous list and clinCompMap are left as they
			// were.
			this.allClinCompsDomains = domainsGetter.getClinCompsDomainsList();
			createClinCompMap();
		}
	}

	/**
	 * This method will refresh the available clinical components and
	 * available domains for the selected clinical component.
	 */
	public void refreshAvailableDomains() {
		// Clears the shared list in place, so a clone's deep copy is unaffected but any object
		// that received this list via copyIn sees it emptied.
		this.allClinCompsDomains.clear();
		initializeData();
	}

	/**
	 * @return list of all clinical components and the domains associated with them found on the mart.
	 */
	public List<ClinicalComponentDomains> getClinCompsDomains() {
		return this.allClinCompsDomains;
	}

	/**
	 * @return list of all domains found on the mart for all clinical components.
	 */
	public List<DomainBasicInfo> getAllDomains() {
		List<DomainBasicInfo> returnList = new ArrayList<DomainBasicInfo>();
		for (ClinicalComponentDomains ccDomains : this.allClinCompsDomains) {
			returnList.addAll(ccDomains.getDomains());
		}
		return returnList;
	}

	/**
	 * @return list of domains currently selected.
	 */
	public List<DomainBasicInfo> getSelectedDomains() {
		return selectedDomains;
	}

	/**
	 * @param selectedDomains - list of domains to be set as selected.
	 */
	public void setSelectedDomains(List<DomainBasicInfo> selectedDomains) {
		clearSelectedDomains();
		this.selectedDomains.addAll(selectedDomains);
	}

	/**
	 * Clears/wipes the list of selected domains so that none will be marked as selected/used.
	 */
	public void clearSelectedDomains() {
		selectedDomains.clear();
	}

	/**
	 * @param dataModel - selected data model.
	 */
	public void setSelectedDataModel(String dataModel) {
		selectedDataModel = dataModel;
	}

	/**
	 * @return the selected data model that is currently being used.
	 */
	public String getSelectedDataModel() {
		return selectedDataModel;
	}

	/**
	 * @return the selected data model base(only name - no version/date info) that is currently being used.
	 */
	public String getSelectedDataModelBaseName() {
		if (selectedDataModel.startsWith("SDTM")) {
			return "SDTM";
		} else if (selectedDataModel.startsWith("SEND")) {
			return "SEND";
		} else if (selectedDataModel.startsWith("ADAM")) {
			return "ADAM";
		} else {
			return "";
		}
	}

	/**
	 * @return a sorted list of all data models found on the mart (excluding the SEND models)
	 */
	public List<String> getAvailableDataModels() {
		List<String> modelsList = new ArrayList<String>();
		if (modelsMap != null && !modelsMap.isEmpty()) {
			Set<String> keys = modelsMap.keySet();
			for (String key : keys) {
				if (!key.startsWith("SEND")) {
					modelsList.add(key);
				}
			}
			Collections.sort(modelsList);
		}
		return modelsList;
	}

	/**
	 * @param clinComp - selected clinical component.
	 */
	public void setSelectedClinComp(String clinComp) {
		selectedClinComp = clinComp;
	}

	/**
	 * @return the selected clinical component that is currently being used.
	 */
	public String getSelectedClinComp() {
		return selectedClinComp;
	}

	/**
	 * @return a sorted list of all clinical components found on the mart
	 */
	public List<String> getAvailableClinComps() {
		// clinCompMap is only built after a finished retrieval; calling this before that throws a
		// NullPointerException.
		List<String> keys = new ArrayList<String>(clinCompMap.keySet());
		Collections.sort(keys);
		return keys;
	}

	/**
	 * @param clinComp - clincal component
	 * @return a list of all domains found on the mart for the specified clinical component.
	 */
	public List<DomainBasicInfo> getDomainsForClinComp(String clinComp) {
		// Returns the live list held in the map, or null for an unknown component; sorting it
		// reorders the stored domains.
		return clinCompMap.get(clinComp);
	}

	/**
	 * @return a list of metadata IDs, from the selected domains, that need
	 * to have data mapped/transformed.
	 */
	public List<String> getDomainsMetadataIds() {
		List<String> domsMetaIds = new ArrayList<String>();
		for (DomainBasicInfo currDom : selectedDomains) {
			domsMetaIds.add(currDom.getMetadataID());
		}
		return domsMetaIds;
	}

	protected Object clone() {
		CrtDDSDomainSelections other;
		try {
			other = (CrtDDSDomainSelections) super.clone();
			// Clinical component entries are cloned one by one; the selection list is a new list
			// holding the same domain objects.
			other.allClinCompsDomains = new ArrayList<ClinicalComponentDomains>();
			for (ClinicalComponentDomains ccd : allClinCompsDomains) {
				other.allClinCompsDomains.add((ClinicalComponentDomains) ccd.clone());
			}
			other.selectedDomains = new ArrayList<DomainBasicInfo>(this.selectedDomains);
		} catch (CloneNotSupportedException e) {
			// Cannot occur since the class implements Cloneable, but callers would receive null.
			other = null;
		}
		return other;
	}

	public void copyIn(CrtDDSDomainSelections other) {
		// Shares the lists rather than copying them, so later edits on either object show in both;
		// the selected model and clinical component are not copied.
		this.allClinCompsDomains = other.allClinCompsDomains;
		this.selectedDomains = other.selectedDomains;
	}

	/**
	 * hashCode is not overridden, so equal instances may hash differently.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (!this.getClass().equals(o.getClass())) {
			return false;
		}
		CrtDDSDomainSelections other = (CrtDDSDomainSelections) o;
		List<DomainBasicInfo> mySelections = this.selectedDomains;
		List<DomainBasicInfo> otherSelections = other.selectedDomains;
		int mySize = mySelections.size();
		if (mySize != otherSelections.size()) {
			return false;
		}
		// Order matters: the same domains in a different order are unequal, so reordering tables
		// counts as a change.
		for (int i = 0; i < mySize; i++) {
			DomainBasicInfo myDomain = mySelections.get(i);
			DomainBasicInfo otherDomain = otherSelections.get(i);
			if (!myDomain.equals(otherDomain)) {
				return false;
			}
		}
		return true;
	}

	private List<DataModelBasicInfo> getDataModels(String selectedDataModel) {
		return modelsMap != null ? modelsMap.get(selectedDataModel) : null;
	}

	private void createClinCompMap() {
		clinCompMap = new HashMap<String, List<DomainBasicInfo>>();
		if(allClinCompsDomains != null){
			for (ClinicalComponentDomains ccdInfo : allClinCompsDomains) {
				String ccName = ccdInfo.getClinicalCompBasicInfo().getName();
				// A later component with the same name replaces an earlier one's domains.
				clinCompMap.put(ccName, ccdInfo.getDomains());
			}
		}
	}
}
