package com.ralnoro.ptc.cdi.metadata;

import com.ralnoro.services.information.metadata.DataTableInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a Controlled Terminology Package. 
 */
public class ControlledTerminology implements Cloneable
{
   private String name;
   private String description;
   private String metadataID;
   private String terminologyPackageIdentifier;
   private String terminologyPackageVersion;
   private List<DataTableInterface> terminologyTables = new ArrayList<DataTableInterface>();
   
   public String getName()
   {
	  return name;
   }
   
   public void setName(String name)
   {
	  this.name = name;
   }

   public String getMetadataID()
   {
	  return metadataID;
   }
   
   public void setMetadataID(String metadataID)
   {
	  this.metadataID = metadataID;
   }

   public String getDescription()
   {
       return description;
   }
   
   public void setDescription(String description)
   {
	  this.description = description;
   }
   
   public String getTerminologyPackageIdentifier()
   {
      return this.terminologyPackageIdentifier;
   }
   
   public void setTerminologyPackageIdentifier(String terminologyPackageIdentifier)
   {
      this.terminologyPackageIdentifier = terminologyPackageIdentifier;
   }
   
   /**
    * Gets the list of DataTableInterface objects that represent the tables comprising this
    * controlled vocabulary.
    * @return the list of DataTableInterface objects that represent the tables comprising this
    * controlled vocabulary.
    */
   public List<DataTableInterface> getTerminologyTables()
   {
      return terminologyTables;
   }
   
   /**
    * Sets the version for this CT Package
    * @param terminologyVersion the version of the CT Package
    */
   public void setTerminologyPackageVersion (String terminologyVersion)
   {
	   terminologyPackageVersion = terminologyVersion;
   }
   
   /**
    * Gets the version for this CT Package
    * @return the version of the CT Package
    */
   public String getTerminologyPackageVersion ()
   {
	   return terminologyPackageVersion;
   }
   
   public String toString()
   {
      return getName();
   }

   public Object clone()
   {
      ControlledTerminology newObject = null;

      try
      {
         // Shallow: the clone shares the terminology tables list with this object.
         newObject = (ControlledTerminology) super.clone();
      }
      catch (CloneNotSupportedException e)
      {
      }

      return newObject;
   }
   
   
   public boolean equals(Object obj)
   {	
	   if(obj == null)
	   {
		   return false;
	   }
	   // Equality depends only on the package identifier, so two packages with different names or
	   // versions but the same identifier are equal.
	   if(this.getClass().equals(obj.getClass()))
	   {
		   String CTpackageID = ((ControlledTerminology)obj).getTerminologyPackageIdentifier();
		   // Throws if the other object's identifier is null.
		   return CTpackageID.equals(this.getTerminologyPackageIdentifier());
	   }
	   return false;
   }
   
   public int hashCode()
   {
	   // Matches equals by hashing only the identifier; throws while the identifier is null, so
	   // set it before using this in a hash collection.
	   return this.getTerminologyPackageIdentifier().hashCode();
   }

}
