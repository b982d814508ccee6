package com.ralnoro.ptc.cdi.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a clinical component in CDI.
 */
public abstract class ClinicalComponent
{
   private ClinicalCompBasicInfo basicInfo;
   private List<SASLibrary> selectableLibraries;
   /**
    * The returned lists are the live ones; callers add and remove entries in place.
    */
   private List<DataModelBasicInfo> applicableDataModels = new ArrayList<DataModelBasicInfo>();
   
   protected ClinicalComponent()
   {
      this.selectableLibraries = new ArrayList<SASLibrary>();
      this.basicInfo = new ClinicalCompBasicInfo();
   }
   
   /**
    * 
    * @return A list of Data Models that can be used in association with this Clinical
    * Component. 
    */
   public List<DataModelBasicInfo> getApplicableDataModels()
   {
      return applicableDataModels;
   }
   
   public ClinicalCompBasicInfo getBasicInfo()
   {
      return basicInfo;
   }
   
   public void setBasicInfo(ClinicalCompBasicInfo basicInfo)
   {
      this.basicInfo = basicInfo;
   }
   
   /**
    * 
    * @return A list of libraries which can be referenced by objects
    * residing in this Clinical Component.
    */
   public List<SASLibrary> getSelectableLibraries()
   {
      return selectableLibraries;
   }
   
   /**
	 * @return the name of the Clinical Component
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Returns null when the basic info has no name yet.
		return getBasicInfo().getName();
	}
}
