/*
 * Adds clinical properties to a metadata column by pairing one stored property set, named
 * ClinicalProperties, with a helper that also sees a data standard's column master set. A new
 * column creates the set in its constructor, while an existing one gets it from loadFromOMR. The
 * standard comes from a clinical owning table or, if the table is not clinical, from the
 * constructor or the table's DataModel transformation job. Save, delete and change tracking cover
 * the column and its set together.
 */
package com.ralnoro.ptc.cdi.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.impl.BaseColumn;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.ptc.cdi.etl.models.IDataStandard;
import com.ralnoro.ptc.cdi.etl.models.data.IClinicalColumn;
import com.ralnoro.ptc.cdi.etl.models.data.IClinicalTable;
import com.ralnoro.ptc.cdi.etl.models.impl.BaseDataStandard;
import com.ralnoro.ptc.cdi.etl.models.impl.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.etl.models.other.IClinicalPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IMasterPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySpecification;
import com.ralnoro.ptc.cdi.etl.models.other.impl.BasePropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.impl.ClinicalPropertySetHelper;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

public class BaseClinicalColumn extends BaseColumn implements IClinicalColumn
{
   private IPropertySet propertySet;

   private ClinicalPropertySetHelper clinicalPropertySetHelper;

   private IDataStandard dataStandard;

   /**
    * Only a new column gets a property set here; for an existing one propertySet stays unset until
    * loadFromOMR, so isChanged, saveToOMR, delete and getClinicalType need a load first.
    */
   public BaseClinicalColumn(String sid,IModel model)
   {
      super(sid,model);

      if (isNew())
      {
         propertySet = ClinicalObjectFactory.getInstance(getModel()).createNewPropertySet(getID());
         propertySet.setName("ClinicalProperties");
         propertySet.setPropertySetName("ClinicalProperties");
         propertySet.setPropertySetRole("clinicalproperties");
      }
   }

   public BaseClinicalColumn(String sid,IModel model, String type, IDataStandard std)
   {
      this(sid,model);
      // A standard given here takes precedence over the table lookup in loadFromOMR when the table
      // is not clinical.
      dataStandard = std;
   }

   public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
   {
      super.loadFromOMR(omr);

      Column column = (Column)omr.acquireOMRObject(this);

      PropertySet mdoSet = findPropertySet(omr,omr.acquireOMRObject(this),"ClinicalProperties",128);
      
      propertySet = new BasePropertySet(mdoSet.getId(),getModel());
      propertySet.loadFromOMR(omr);
      
      String tableId = column.getTable().getFQID();
      IPhysicalTable physicalTable = getObjectFactory().createPhysicalTable(tableId);
      
      // A clinical table is loaded fully so its data standard, and from it the column master set,
      // is available for the helper.
      if (physicalTable instanceof IClinicalTable)
      {
         IClinicalTable table = (IClinicalTable)physicalTable;
         table.loadFromOMR(omr);
         clinicalPropertySetHelper = 
            new ClinicalPropertySetHelper(propertySet,table.getDataStandard().getColumnModelPropertySet());
      }
      else
      {
         // Falls back to the standard from the constructor, or for a column built with the
         // two-argument constructor, to the standard found through the table.
         IDataStandard std = dataStandard != null ? dataStandard : findDataStandard(this, omr);
         if (std != null)
         {
            IMasterPropertySet propset = std.getColumnModelPropertySet();
            clinicalPropertySetHelper = new ClinicalPropertySetHelper(propertySet, propset);
         }
      }

      // Clears the flag that loading left on the column itself; isChanged still also reports the
      // property set's own flag.
      setChanged(false);
   }

   /**
    * Scans the target transformations of the column's table for one named DataModel with exactly
    * one job, and loads that job's id as a data standard. If several match, the last one wins;
    * with none the result is null and loadFromOMR builds no helper.
    */
   public static IDataStandard findDataStandard(BaseColumn columnGroupColumn, OMRAdapter omrAdapter) throws RemoteException, MdException
   {
      IDataStandard returnStandard = null;
      DataTable table = (DataTable)omrAdapter.acquireOMRObject(columnGroupColumn.getTable());
      List targets = table.getTargetTransformations();
      for (Object o : targets)
      {
         if (o instanceof TransformationActivity)
         {
            TransformationActivity ta = (TransformationActivity)o;
            if ("DataModel".equals(ta.getName()))
            {
               List jobsList = ta.getJobs();
               if (jobsList != null && jobsList.size() == 1)
               {
                  Job j = (Job)jobsList.get(0);
                  String id = j.getId();
                  returnStandard = new BaseDataStandard(id,columnGroupColumn.getModel());
                  returnStandard.loadFromOMR(omrAdapter);
               }
            }
         }
      }

      return returnStandard;
   }

   public boolean isChanged()
   {
      return super.isChanged() || (propertySet.isChanged());
   }

   public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
   {
      // Skips all writes, including the property set, when neither the column nor its set changed.
      if (!isChanged())
      {
         return;
      }

      super.saveToOMR(omr);
      Column column = (Column)omr.acquireOMRObject(this);

      propertySet.saveToOMR(omr);
      PropertySet set = (PropertySet)omr.acquireOMRObject(propertySet);
      // Attaches the set only if the column has no set with the same property set name, so a
      // second save adds no duplicate.
      if (!propertySetExists(column,set))
      {
         column.getPropertySets().add(set);
      }
   }

   /**
    * Matches by property set name, not identity; for example an existing set named
    * ClinicalProperties makes this true even if it is another object.
    */
   private boolean propertySetExists(Root object, PropertySet set) throws RemoteException, MdException
   {
      List<PropertySet> setlist = object.getPropertySets();
      for (PropertySet aset : setlist)
      {
         if (aset.getPropertySetName().equals(set.getPropertySetName()))
         {
            return true;
         }
      }
      return false;
   }

   public void deleteFromOMR(OMRAdapter omr) throws MdException, RemoteException
   {
      propertySet.deleteFromOMR(omr);
      super.deleteFromOMR(omr);
   }

   public void delete()
   {
      propertySet.delete();
      super.delete();
   }

   public IClinicalPropertySet getClinicalPropertySet()
   {
      // Null until loadFromOMR found a standard or initializeDefaultProperties ran.
      return clinicalPropertySetHelper;
   }

   /*
    * IClinicalColumn Methods
    */

   public boolean isClinical()
   {
      return true;
   }

   public String getClinicalType() throws RemoteException
   {
      // Reads the default value of the Type property, not its current value.
      return propertySet.getProperty("Type").getDefaultValue();
   }
   
   public void initializeDefaultProperties(List<IPropertySpecification> specs, IMasterPropertySet columnPropertySet) throws RemoteException
   {
      // Seeds the set first so the helper is built over the new properties.
      propertySet.initializeDefaultProperties(specs);
      clinicalPropertySetHelper = new ClinicalPropertySetHelper(propertySet, columnPropertySet);
   }

   public Map<String,PropertySpecificationInterface> getLogicalTypePropertySpecifications() throws RemoteException
   {
      return clinicalPropertySetHelper.getLogicalTypePropertySpecifications();
   }
}
