package com.ralnoro.ptc.cdi.etl.models.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.impl.BasePhysicalTable;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.ptc.cdi.etl.models.IClinicalPhysicalTable;
import com.ralnoro.workspace.MessageUtil;

import java.rmi.RemoteException;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JOptionPane;

/**
 * This class implements a IClinicalPhysicalTable model object.
 */
public class BaseClinicalPhysicalTable extends BasePhysicalTable implements IClinicalPhysicalTable
{
   protected boolean isClinical = false;
   protected boolean isClinicalDomain = false;
   protected String ownerId = null;
   protected DataTable table = null;
   
   /**
    * Constructor
    * @param sid the subject identifier of this object.
    * @param model the owning model object.
    */
   public BaseClinicalPhysicalTable(String sid, IModel model)
   {
      super(sid, model);
   }
   
   /**
    * Saves this physical table to the OMR
    * @param omr the adapter to write with
    * @throws MdException
    */
   public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
   {
      // if nothing has changed, we can skip saving to OMR
      if (isChanged()) {
         // Skipping the save when unchanged means a caller must mark the table changed for edits
         // to reach the OMR.
         super.saveToOMR(omr);
      }
   }
   
   /**
    * Loads this physical table from the OMR
    * @param omr the adapter to read with
    * @throws MdException
    */
   public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
   {
   	try
   	{
         // A NullPointerException from the base load is only logged, frame by frame, so loading
         // goes on to the clinical checks with whatever state the base load left.
         super.loadFromOMR(omr);
   	}
   	catch(NullPointerException e)
   	{
   		Throwable cause = e.getCause() != null ? e.getCause() : e;
   		StackTraceElement[] se = cause.getStackTrace();
   		for(int i=0; i < se.length; i++)
   		{
   			ModelLogger.getDefaultLogger().warn(se[i].toString());
   		}
   	}
      
      DataTable mdoTable = (DataTable)omr.acquireOMRObject(this);
      this.table = mdoTable;
      
      // a table carrying the clinical property set is a clinical domain
      if(isClinicalTable(mdoTable)) {
        isClinicalDomain = true;
      }
      
      // Cleared last, because the flags set above must not count as user changes that would force
      // a save.
      setChanged(false);
   }
   
   /**
    * 
    * @return true if this table was found to belong to a clinical component.
    */
   public boolean isClinicalContainer()
   {
      return isClinical;
   }
   
   /**
    * 
    * @param mdoTable
    * @return true if this is a clinical table, i.e. it has the
    * clinical property set. isClinical will then be true.
    */
   private boolean isClinicalTable(DataTable mdoTable)
      throws RemoteException, MdException {
      PropertySet set = getClinicalPropertySet(mdoTable);
      if(set == null)
      {
    	  // no clinical property set: walk the target transformations and
          // look for the DataModel transformation, whose job owns this table.
          List tt = mdoTable.getTargetTransformations();
          if(tt == null || tt.isEmpty())
          {
        	  return false;
          }
          
          ListIterator li = tt.listIterator();
          while(li.hasNext())
          {
        	  Root root = (Root)li.next();
        	  String taName = root.getName();
        	  if("DataModel".equals(taName))
        	  {
        		 TransformationActivity ta = (TransformationActivity)root;
        		 // Only the first job of the DataModel transformation is taken as the owner; an
        		 // empty job list throws.
        		 Job job = (Job) ta.getJobs().get(0);
        		 this.ownerId = job.getFQID();
        		 this.isClinical = true;
        		 // Returns false even though ownership was found: the table belongs to a component
        		 // but is not a domain.
        		 return false;
        	  }
          }
          return false; // odd case were we can't find the transformation
      }
      // use the data standard owner to identify the component this relates to
      this.ownerId = getDataStandardOwner(mdoTable).getFQID();
      this.isClinical = true;
      return true;
   }
   
   /*
    * gets the clinical property set, which should exist 
    * in case of a clinical table. 
    * returns null if not present.
    */
   private PropertySet getClinicalPropertySet(DataTable mdoTable)
      throws RemoteException, MdException {
      PropertySet set = null;
      List sets = mdoTable.getPropertySets();
      if (sets == null || sets.isEmpty()) {
        return null;
      }
      ListIterator li = sets.listIterator();
      while (li.hasNext()) {
        set = (PropertySet) li.next();
        String setRole = set.getSetRole();
        // Role comparison is case-sensitive; a set with a null role throws here.
        if (setRole.equals("clinicalproperties")) {
           // find the owning job
           Job std = getDataStandardOwner(mdoTable);
           if (std == null) {
              //This probably means the metadata has been hosed
              //and needs to be rebuilt using plugins.
              MessageUtil.displayDetailsMessage(
                "Metadata relationships are broken.",
                "Error", JOptionPane.ERROR_MESSAGE,
                "This is most likely due to copying and pasting"
                + " a domain rather than using the Create Domain"
                + " from Existing plugin.");
              // With broken relationships the table is treated as not clinical, after the user has
              // been shown the message.
              return null;
           }
           this.ownerId = std.getFQID();
           this.isClinical = true;
           return set;
        }
      }
      return null;
    }

   /*
    * Get the data standard job whose Identifier property matches the identifier.
    */
   @SuppressWarnings("unchecked")
   private Job getDataStandardOwner(Job ta, String id)
      throws RemoteException, MdException
   {
      List<Root> models = (List<Root>)ta.getTargetSpecifications();
      if (models == null || models.isEmpty()) {
         return null;
      }
      ListIterator<Root> li = models.listIterator();
      while (li.hasNext()) {
        Job model = (Job) li.next();
        List props = model.getProperties();
        if (props == null || props.isEmpty()) {
           // A target specification without properties ends the whole search, not just this job.
           return null;
        }
        ListIterator lip = props.listIterator();
        while (lip.hasNext()) {
           Property p = (Property) lip.next();
           if (!p.getPropertyName().equals("Identifier")) {
              continue;
           }
           String value = p.getDefaultValue();
           if ((!value.equals(id))) {
              continue;
           }
           return model;
           }
        }
      return null;
      }
        
   /*
    * Get the job that owns the given table through its target transformations.
    */
   private Job getDataStandardOwner(DataTable mdoTable)
      throws RemoteException, MdException {
      List models = mdoTable.getTargetTransformations();
      if (models == null || models.isEmpty()) {
         return null;
      }
      // A single target transformation that is itself a Job is taken as the owner directly.
      if (models.size() == 1) {
         Root r = (Root) models.get(0);
         if (r instanceof Job) {
            return (Job) r;
         }
      }
      ListIterator li = models.listIterator();
      while (li.hasNext()) {
         // Beyond that case every target transformation must be a TransformationActivity, or the
         // cast throws.
         TransformationActivity model = (TransformationActivity) li.next();
         List jobs = model.getJobs();
         if (jobs == null || jobs.isEmpty()) {
            continue;
         }
         // a column group's DataModel transformation belongs to its standard's job
         if ("DataModel".equals(model.getName())) {
            return (Job) jobs.get(0);
         }
         ListIterator lij = jobs.listIterator();
         while (lij.hasNext()) {
            Job ta = (Job) lij.next();
            String type = ta.getPublicType();
            // Only jobs whose public type starts with ClinicalComponent are searched, using the
            // transformation name as the identifier to match.
            if (!type.startsWith("ClinicalComponent")) {
               continue;
            }
            Job owner = getDataStandardOwner(ta, model.getName());
            if (owner != null) {
               return owner;
            }
         }
      }
      return null;
   }
   
   /**
    * 
    * @return the FQID of the job that owns this table
    * if this table is a clinical table.
    */
   public String getDataStandardId()
   {
     return this.ownerId;        
   }
   
   /**
    * 
    * @return true if this is a clinical domain table.
    */
   public boolean isClinical()
   {
      return isClinicalDomain;
   }

   /**
    * Copies the given physical table into this one.
    * 
    * @param physicalTable The physical table object which needs to be copied
    */
           
   public void copy(IPhysicalTable physicalTable)
   {
      super.copy(physicalTable);
   }
   
} // end class file
