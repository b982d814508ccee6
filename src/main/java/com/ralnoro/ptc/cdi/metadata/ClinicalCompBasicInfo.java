package com.ralnoro.ptc.cdi.metadata;

import com.ralnoro.ptc.cdi.metadata.properties.ClinicalProperty;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.services.information.metadata.PathUrl;

/**
 * Represents the basic information common to all CDI Clinical Components.
 */
public class ClinicalCompBasicInfo implements Cloneable
{
	private String metadataID;
	private String name;
	
	// The type of clinical component.
	private ClinicalProperty type = new ClinicalProperty();
	private String description;
	
	// The top level folder in which the component resides.
	private PathUrl rootFolderPath;
	private ControlledTerminology terminology;
   
   	private static final String STUDY_UPPERCASE = "Study";
   	private static final String STUDY_LOWERCASE = "study";
   	private static final String SUBMISSION_UPPERCASE = "Submission";
   	private static final String SUBMISSION_LOWERCASE = "submission";
	
	public ClinicalCompBasicInfo()
	{
	}
   
    /**
     * Get the metadata object ID that this represents
     * @return
     */
    public String getMetadataID()
    {
	    return metadataID;
    }
	
    /**
     * Set the metadata object ID that this represents
     * @param id
     */
    public void setMetadataID(String id)
    {
	    this.metadataID = id;
    }
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public ClinicalProperty getType()
	{
		return type;
	}
	
	public void setType(ClinicalProperty type)
	{
		this.type = type;
	}
	
	public Object clone()
	{
	   ClinicalCompBasicInfo newObject = null;
	   try {
		   // The shallow copy shares name, description, metadata ID and root folder path; only
		   // type and terminology are cloned.
		   newObject = (ClinicalCompBasicInfo)super.clone();
		   newObject.type = (ClinicalProperty)type.clone();
		   if (terminology != null) {
			   newObject.terminology = (ControlledTerminology)terminology.clone();
		   }
	   } catch (CloneNotSupportedException e) {}
	   return newObject;
	}
	
	public PathUrl getRootFolderPath()
	{
		return rootFolderPath;
	}
	
	public void setRootFolderPath(PathUrl rootFolderPath)
	{
		this.rootFolderPath = rootFolderPath;
	}
	
	public String toString()
	{
		return getName();
	}
	
	/**
	 * Checks for illegal characters in the name of a clinical component
	 * @param ccName the name of the clinical compontent
	 * @return true if the name contains no forward or backward slash
	 */
	public static boolean isLegalName(String ccName){
		//Check for slashes
		return !StringUtils.containsForwardOrBackwardSlash(ccName);
	}
   
    /**
	 * @return Returns the terminology.
	 */
	public ControlledTerminology getTerminology()
	{
		return terminology;
	}
   
	/**
	 * @param terminology The terminology to set.
	 */
	public void setTerminology(ControlledTerminology terminology)
	{
		this.terminology = terminology;
	}
   
   /**
    * Returns true if this is a study.
    * @return true if this is an study, false otherwise.
    */
   public boolean isStudy()
   {
	  // The match is exact and case-sensitive against "Study"; lower-case values are not studies.
	  return STUDY_UPPERCASE.equals(type.getValue());
   }
   
   /**
    * Returns true if this is a submission.
    * @return true if this is a submission, false otherwise.
    */
   public boolean isSubmission()
   {
	  return SUBMISSION_UPPERCASE.equals(type.getValue());
   }
   
	/**
	 * Get type of the clinical component
	 * @return The type of clinical component
	 * (Study or Submission) in upper case
	 */
	public String getTypeUppercase(){
	    if(isStudy()){
	       return STUDY_UPPERCASE;
	    } else if(isSubmission()){
	       return SUBMISSION_UPPERCASE;
	    } else{
	       // Any type that is neither study nor submission, including a null value, gets this
	       // generic label.
	       return "Clinical Component";
	    }
	}
   
	/**
	 * Get type of the clinical component
	 * @return The type of clinical component
	 * (study or submission) in lower case
	 */
	public String getTypeLowercase(){
	    if(isStudy()){
	       return STUDY_LOWERCASE;
	    } else if(isSubmission()){
	       return SUBMISSION_LOWERCASE;
	    } else{
	       return "clinical component";
	    }
	}
}
