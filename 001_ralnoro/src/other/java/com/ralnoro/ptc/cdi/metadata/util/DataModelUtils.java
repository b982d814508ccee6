package com.ralnoro.ptc.cdi.metadata.util;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class DataModelUtils {

	public static boolean isDataModelMemberOfSet(Set<DataModelBasicInfo> dmInfos, String name) {
		Iterator<DataModelBasicInfo> i = dmInfos.iterator();
		while (i.hasNext()) {
			DataModelBasicInfo curInfo = i.next();
			if (name.equals(curInfo.getModelName())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isDataModelMemberOfList(List<DataModelBasicInfo> dmInfos, String name) {
		Iterator<DataModelBasicInfo> i = dmInfos.iterator();
		while (i.hasNext()) {
			DataModelBasicInfo curInfo = i.next();
			if (name.equals(curInfo.getModelName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns a sorted, duplicate-free list of model names; a null collection gives an empty list.
	 * The contains check scans the list, so the cost is quadratic in the number of models.
	 */
	public static List<String> extractUniqueSortedModelNames(Collection<DataModelBasicInfo> dataModelBasicInfos) {
		List<String> modelNames = new Vector<String>();
		if(dataModelBasicInfos != null){
			  Iterator<DataModelBasicInfo> i = dataModelBasicInfos.iterator();
			  while(i.hasNext()) {
				  DataModelBasicInfo curInfo = i.next();
				  String curName = curInfo.getModelName();
				  if(!modelNames.contains(curName)) {
					  modelNames.add(curName);
				  }
			  }
		}	 
		// The sort is case-sensitive, unlike the other sort helpers here, which ignore case.
		Collections.sort(modelNames);
		return modelNames;
	}
	
	
	
	/**
	 * Groups entries by model name, keeping input order inside each group. A null collection
	 * throws NullPointerException.
	 */
	public static Map<String, List<DataModelBasicInfo>> extractDataModelNameVersionMap(Collection<DataModelBasicInfo> dataModelBasicInfos) {
		Map<String, List<DataModelBasicInfo>> returnMap = new HashMap<String, List<DataModelBasicInfo>>();
		String curName;
		List<DataModelBasicInfo> newList;
		
		for(DataModelBasicInfo curInfo : dataModelBasicInfos) {
			curName  = curInfo.getModelName();
			if(!returnMap.keySet().contains(curName)) {
				newList = new ArrayList<DataModelBasicInfo>();
				newList.add( curInfo);
				returnMap.put(curName, newList);
			} else {
				returnMap.get(curName).add( curInfo );
			}
		}
		
		return returnMap;
	}

	/**
	 * Sorts in place by component name, ignoring case; a null component info or name throws
	 * NullPointerException.
	 */
	public static void sortClinCompsList(List<ClinicalComponentDomains> groups) {
		Collections.sort(groups, new Comparator<ClinicalComponentDomains>() {
			public int compare(ClinicalComponentDomains o1, ClinicalComponentDomains o2) {
				return o1.getClinicalCompBasicInfo().getName().compareToIgnoreCase(o2.getClinicalCompBasicInfo().getName());
			}

		});
	}

	public static void sortClinicalComponentsList(List<ClinicalCompBasicInfo> clinComps) {
		Collections.sort(clinComps, new Comparator<ClinicalCompBasicInfo>() {
			public int compare(ClinicalCompBasicInfo o1, ClinicalCompBasicInfo o2) {
				return o1.getName().compareToIgnoreCase(o2.getName());
			}

		});
	}

	public static void sortDataStandardsList(List<DataModelBasicInfo> standards) {
		Collections.sort(standards, new Comparator<DataModelBasicInfo>() {
			public int compare(DataModelBasicInfo o1, DataModelBasicInfo o2) {
				return o1.getModelName().compareToIgnoreCase(o2.getModelName());
			}
		});
	}

	/**
	 * Orders by domain identifier, then by name, then by parent folder path. A missing identifier
	 * sorts before any present one; entries that both lack one keep their relative order in the
	 * stable sort.
	 */
	public static void sortDomainsList(List<DomainBasicInfo> domainsList) {
		Collections.sort(domainsList, new Comparator<DomainBasicInfo>() {

			public int compare(DomainBasicInfo o1, DomainBasicInfo o2) {

				if (o1.getDomainIdentifier() != null && o2.getDomainIdentifier() != null) {
					int idOrder = o1.getDomainIdentifier().compareTo(o2.getDomainIdentifier());
					if (idOrder != 0) {
						return idOrder;
					}
					int nameOrder = o1.getName().compareTo(o2.getName());
					if (nameOrder != 0) {
						return nameOrder;
					}
					String path1 = o1.getParentFolderDisplayPath();
					String path2 = o2.getParentFolderDisplayPath();
					// A null path on either side makes the pair equal even when the identifier and
					// name match.
					if (path1 != null && path2 != null) {
						return path1.compareTo(path2);
					} else {
						return 0;
					}
				} else {
					return (o1.getDomainIdentifier() == null ? 0 : 1) - (o2.getDomainIdentifier() == null ? 0 : 1);
				}
			}
		});
	}

	public static DataModelBasicInfo getDataStandardFromList(List<DataModelBasicInfo> standards, String name) {
		for (DataModelBasicInfo std : standards) {
			if (std.getModelName().equals(name)) {
				return std;
			}
		}
		return null;
	}

	/**
	 * Matches on metadata ID rather than on object identity; a study with a null ID throws
	 * NullPointerException.
	 */
	public static boolean isClinicalComponentMemberOfList(List<ClinicalCompBasicInfo> alreadyAddedStudies,
			ClinicalCompBasicInfo study) {
		String studyID = study.getMetadataID();
		Iterator<ClinicalCompBasicInfo> i = alreadyAddedStudies.iterator();
		while (i.hasNext()) {
			ClinicalCompBasicInfo curInfo = i.next();
			if (studyID.equals(curInfo.getMetadataID())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Two nulls count as equal; otherwise the standard IDs decide, and a null ID on s0 throws
	 * NullPointerException.
	 */
	public static boolean dataStandardsEqual(DataModelBasicInfo s0, DataModelBasicInfo s1) {
		if (s0 == null && s1 == null) {
			return true;
		} else if (s0 == null || s1 == null) {
			return false;
		} else {
			return s0.getStandardID().equals(s1.getStandardID());
		}
	}
	
	/**
	 * Get a Map with the key  = base model Name and the value  = a list of 
	 * data model basic info objects. This map represents all the "Active" data models
	 */
	public static Map<String, List<DataModelBasicInfo>> getActiveDataModelsMap() {
		// Each call fetches the active models from the server again; the map is keyed by base name
		// only, so different versions share one list.
		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
		Map<String, List<DataModelBasicInfo>> modelsMap= new HashMap<String, List<DataModelBasicInfo>>();
		Set<DataModelBasicInfo> models = mdsi.getActiveDataModelInfos();
		List<DataModelBasicInfo> dmInfoList;
		
		for(DataModelBasicInfo model: models) {
			String modelName = model.getBaseModelName();
			if(!modelsMap.containsKey(modelName)) {
				dmInfoList = new ArrayList<DataModelBasicInfo>();
				dmInfoList.add(model);
				modelsMap.put(modelName, dmInfoList);
			} else {
				modelsMap.get(modelName).add(model);
			}
		}
		
		return modelsMap;
	}
		
	/**
	 * Get a Map with key = base model name + space + base model version and the value = a list of Data Model Basic Info objects.
	 * This list represents the "Active" data models
	 */
	public static Map<String, List<DataModelBasicInfo>> getActiveDataModelsMapByBaseNameAndVersion() {
		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
		Map<String, List<DataModelBasicInfo>> modelsMap= new HashMap<String, List<DataModelBasicInfo>>();
		Set<DataModelBasicInfo> models = mdsi.getActiveDataModelInfos();
		List<DataModelBasicInfo> dmInfoList;
		
		for(DataModelBasicInfo model: models) {
			String modelName = model.getBaseModelName();
			String modelVersion = model.getBaseModelVersion();
			// The key must keep the single space as separator, because filterByModelTypes splits
			// on the first space; for example, base name SDTM with version 3.1.3 gives "SDTM
			// 3.1.3".
			String key = modelName + ' ' + modelVersion;
			if(!modelsMap.containsKey(key)) {
				dmInfoList = new ArrayList<DataModelBasicInfo>();
				dmInfoList.add(model);
				modelsMap.put(key, dmInfoList);
			} else {
				modelsMap.get(key).add(model);
			}
		}
		return modelsMap;
	}
		
	/**
	 * Filter a map of type Map<String, List<DataModelBasicInfo>>. The keys of the input map are expected to be
	 * the base model name followed by a space followed by the data model version
	 * @param inMap - Map<String, List<DataModelBasicInfo>> - it is assumed that the keys are the base model name plus a space plus the data model version, i.e. "SDTM 3.1.3" is one possible key
	 * @param modelTypes with values like "SDTM" or "ADaM", etc.  The input map wil be filtered to only include data models with base model type equal to one of the elements in modelTypes
	 */
	public static Map<String, List<DataModelBasicInfo>> filterByModelTypes(Map<String, List<DataModelBasicInfo>> inMap, String[] modelTypes) {
		Map<String, List<DataModelBasicInfo>> returnMap = new HashMap<String, List<DataModelBasicInfo>>();
		// A null or empty type list copies every entry; the lists are shared with inMap, not
		// copied.
		if((modelTypes == null) || (modelTypes.length == 0)) {
			returnMap.putAll(inMap);
		} else {
			// loop through the input map keys
			Set<String> inKeys = inMap.keySet();
			for(String curKey : inKeys) {				
				// assume that the key is of the format
				// <base model type>-space-value of data model version
				// and extract out the base model type
				int spaceIndex = curKey.indexOf(' ');
				if(spaceIndex != -1) {
					String curBaseModel = curKey.substring(0, spaceIndex);
					for(String mTypeIn : modelTypes ) {
						// The type match ignores case, so "sdtm" selects key "SDTM 3.1.3".
						if(mTypeIn.equalsIgnoreCase(curBaseModel)) {
							returnMap.put(curKey, inMap.get(curKey));							
							break;
						}
					}
				}
			}
		}
		return returnMap;
	}
	
	
	/**
	 * Get a list of the "Active" type data models
	 */
	public static List<DataModelBasicInfo> getActiveDataModels() {
		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
		Set<DataModelBasicInfo> models = mdsi.getActiveDataModelInfos();
		List<DataModelBasicInfo> dmInfoList = new ArrayList<DataModelBasicInfo>();
		for(DataModelBasicInfo model: models) {
			dmInfoList.add(model);
		}		
		return dmInfoList;
	}
	
}
