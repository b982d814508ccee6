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

/**
 * A static utility class for performing several different operations for the various data models.
 */

public class DataModelUtils {


     /**
  	 * Determines if the supplied name is contained in the Set.
  	 * @param dmInfos The Set of DataModelBasicInfo objects.
  	 * @param name String to determine if is present.
  	 * @return True if name is contained in the Set.
  	 */
    public static boolean isDataModelMemberOfSet (Set<DataModelBasicInfo> dmInfos, String name) {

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
	 * Determines if the supplied name is contained in the List.
	 * @param dmInfos List of DataModelBasicInfo objects.
	 * @param name String to determine if is present.
	 * @return True if name is contained in the List.
	 */
    public static boolean isDataModelMemberOfList (List<DataModelBasicInfo> dmInfos, String name) {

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
	 * Extracts the unique sorted list of names from the supplied collection of DataModelBasicInfos.
	 * @param dataModelBasicInfos Collection of DataModelBasicInfo objects.
	 * @return The list of unique names.
	 */
    public static List<String> extractUniqueSortedModelNames (Collection<DataModelBasicInfo> dataModelBasicInfos) {

        // Now make a list of the unique model names
        List<String> modelNames = new Vector<String>();
        // A null collection yields an empty list rather than an exception.
        if (dataModelBasicInfos != null) {
            Iterator<DataModelBasicInfo> i = dataModelBasicInfos.iterator();
            while (i.hasNext()) {
                DataModelBasicInfo curInfo = i.next();
                String curName = curInfo.getModelName();
                // Linear contains check keeps the first occurrence only; cost grows quadratically
                // with the number of entries.
                if (!modelNames.contains(curName)) {
                    modelNames.add(curName);
                }
            }
        }
        // sort the names
        Collections.sort(modelNames);
        return modelNames;
    }

    /**
	 * Generates a Map, key of the the name the list of DataModelBasicInfos for the corresponding name.
	 * @param dataModelBasicInfos Collection of DataModelBasicInfo objects.
	 * @return Map, key of the the name the list of DataModelBasicInfos for the corresponding name.
	 */
    public static Map<String, List<DataModelBasicInfo>> extractDataModelNameVersionMap (Collection<DataModelBasicInfo> dataModelBasicInfos) {

        // The return variable
        Map<String, List<DataModelBasicInfo>> returnMap = new HashMap<String, List<DataModelBasicInfo>>();

        // Groups entries by model name in encounter order, e.g. [A v1, B v1, A v2] gives {A=[A v1,
        // A v2], B=[B v1]}. A null collection throws NullPointerException.
        for (DataModelBasicInfo curInfo : dataModelBasicInfos) {
            // Get the name
            String curName = curInfo.getModelName();
            // Add a key to the Map if necessary
            if (!returnMap.keySet().contains(curName)) {
                List<DataModelBasicInfo> newList = new ArrayList<DataModelBasicInfo>();
                newList.add(curInfo);
                returnMap.put(curName, newList);
            }
            else {
                returnMap.get(curName).add(curInfo);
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
    
    public static void sortDomainsList(List<DomainBasicInfo> domainsList) {
        Collections.sort(domainsList, new Comparator<DomainBasicInfo>() {
			public int compare(DomainBasicInfo o1, DomainBasicInfo o2) {
				// A missing identifier sorts before any present identifier; entries that both lack
				// one compare as equal.
				if(o1.getDomainIdentifier() == null || o2.getDomainIdentifier() == null) {
					return (o1.getDomainIdentifier() == null ? 0 : 1) - (o2.getDomainIdentifier() == null ? 0 : 1);
				}
				int idOrder = o1.getDomainIdentifier().compareTo(o2.getDomainIdentifier());
				if(idOrder != 0) {
					return idOrder;
				}

				// Ties on identifier fall back to name, then to parent folder path, so same-named
				// domains in different folders still sort consistently.
				int nameOrder = o1.getName().compareTo(o2.getName());
				if(nameOrder != 0) {
					return nameOrder;
				}
				
			    // A missing parent folder compares as the empty path and so sorts before any real
			    // folder.
			    String path1 = "";
			    String path2 = "";
			    if(o1.getParentFolder() != null) {
			    	path1 = o1.getParentFolder().getAbsolutePath();
			    }
			    if(o2.getParentFolder() != null) {
			    	path2 = o2.getParentFolder().getAbsolutePath();
			    }
			    return path1.compareTo(path2);
			}
		});
    }
    
    /**
     * Returns the first entry whose model name matches exactly (case-sensitive), or null when none
     * does.
     */
    public static DataModelBasicInfo getDataStandardFromList(List<DataModelBasicInfo> standards, String name) {
        DataModelBasicInfo std;
    	for (java.util.Iterator<DataModelBasicInfo> iter = standards.iterator(); iter.hasNext();) {
            std = iter.next();
            if(std.getModelName().equals(name)) {
            	return std;
            }
        }
    	return null;
    }
    
	
	/**
	 * Returns true if the list of ClinicalCompBasicInfo contains an entry with the provided study's metadata ID.
	 * @param alreadyAddedStudies  List of ClinicalCompBasicInfo objects.
	 * @param study ClinicalCompBasicInfo to determine if is present.
	 * @return True if the study is contained in the List.
	 */
    public static boolean isClinicalComponentMemberOfList (List<ClinicalCompBasicInfo> alreadyAddedStudies, ClinicalCompBasicInfo study) {

    	// Matches on metadata ID, not on object identity or name.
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
     * Returns true if the both data standards have the same ID
     * @param first DataModelBasicInfo to be tested
     * @param second DataModelBasicInfo to be tested
     * @return boolean
     */
    public static boolean dataStandardsEqual (DataModelBasicInfo first, DataModelBasicInfo second) {
    	if(first == null && second == null) {
    		return true;
    	}
    	if(first == null || second == null) {
    		return false;
    	}
    	// Both non-null but with a null standard ID on the first throws NullPointerException.
    	return first.getStandardID().equals(second.getStandardID());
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
