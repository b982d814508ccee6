/*
 * Adds clinical metadata to a physical table through two stored property sets: ClinicalOwners,
 * holding the data standard and clinical component identifiers, and ClinicalProperties, wrapped by
 * a helper together with the standard's table master set. The standard-based constructor creates
 * both sets for a new table and seeds the owner identifiers. The model-based constructor leaves
 * them to loadFromOMR, which reads the standard identifier from the owner set, browses the
 * metadata service for it and loads the first match. saveToOMR writes the table, then both sets,
 * attaching each only when not already present.
 */
package com.ralnoro.ptc.cdi.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.impl.BasePhysicalTable;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.IProperty;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.ptc.cdi.etl.models.IDataStandard;
import com.ralnoro.ptc.cdi.etl.models.data.IClinicalTable;
import com.ralnoro.ptc.cdi.etl.models.impl.BaseDataStandard;
import com.ralnoro.ptc.cdi.etl.models.impl.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.etl.models.other.IClinicalPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IMasterPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySpecification;
import com.ralnoro.ptc.cdi.etl.models.other.impl.BasePropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.impl.ClinicalPropertySetHelper;
import com.ralnoro.ptc.cdi.etl.models.other.impl.PropertySpecification;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.MetadataBrowseUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class BaseClinicalTable extends BasePhysicalTable implements IClinicalTable
{
   /**
    * isClinicalContainer returns this flag and isClinical returns isClinicalDomain; neither is set
    * in this class, so both stay false unless a subclass changes them.
    */
   protected boolean isClinical = false;

   protected boolean isClinicalDomain = false; // means this table represents a clinical domain

   protected DataTable table = null;

   private IPropertySet clinicalPropertySet = null;

   private IPropertySet ownerPropertySet = null;

   private String type = null;

   private IDataStandard dataStandard = null;

   private ClinicalPropertySetHelper clinicalPropertySetHelper = null;

   /**
    * The type and model come from the standard. For a new table both sets are created here, but
    * the helper stays null until initializeDefaultProperties runs.
    */
   public BaseClinicalTable(String sid, IDataStandard standard)
   {
      super(sid,standard.getModel());

      type = standard.getType();
      dataStandard = standard;

      if (isNew())
      {
         ownerPropertySet = ClinicalObjectFactory.getInstance(getModel()).createNewPropertySet(getID());
         ownerPropertySet.setName("ClinicalOwners");
         ownerPropertySet.setPropertySetName("ClinicalOwners");
         ownerPropertySet.setPropertySetRole("clinicalowners");
         initializeOwnerProperties();

         clinicalPropertySet = ClinicalObjectFactory.getInstance(getModel()).createNewPropertySet(getID());
         clinicalPropertySet.setName("ClinicalProperties");
         clinicalPropertySet.setPropertySetName("ClinicalProperties");
         clinicalPropertySet.setPropertySetRole("clinicalproperties");
      }
   }

   /**
    * Leaves both property sets and the standard null, so isChanged and the accessors over them
    * need loadFromOMR first.
    */
   public BaseClinicalTable(String sid,IModel model)
   {
      super(sid,model);
   }

   public boolean isChanged()
   {
      // Reports a change if the table or either property set changed; both sets must exist.
      return super.isChanged() || clinicalPropertySet.isChanged() || ownerPropertySet.isChanged();
   }

   public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
   {
      super.loadFromOMR(omr);

      // The owner set must be loaded first, since its DataStandardIdentifier drives the standard
      // lookup below.
      PropertySet mdoSet = findPropertySet(omr,omr.acquireOMRObject(this),"clinicalowners",128);
      
      ownerPropertySet = new BasePropertySet(mdoSet.getId(),getModel());
      ownerPropertySet.loadFromOMR(omr);

      mdoSet = findPropertySet(omr,omr.acquireOMRObject(this),"ClinicalProperties",128);
      
      clinicalPropertySet = new BasePropertySet(mdoSet.getId(),getModel());
      clinicalPropertySet.loadFromOMR(omr);
      
      String dataStandardIdentifier = ownerPropertySet.getProperty("DataStandardIdentifier").getValue();

      List<BrowseMetadataInterface> std;
      try
      {
         std = MetadataBrowseUtils.browseForStandard(dataStandardIdentifier);
      }
      catch (ServiceException e)
      {
         // Only the service error's message is carried over, so callers see just a
         // RemoteException.
         throw new RemoteException(e.getLocalizedMessage());
      }

      // Uses only the first browse match; an empty result throws from get(0) before any standard
      // is set.
      BrowseMetadataInterface bmi = std.get(0);

      String dataStandardId = bmi.getReposId();

      dataStandard = new BaseDataStandard(dataStandardId,getModel());
      dataStandard.loadFromOMR(omr);
      
      // The helper pairs the loaded set with the standard's table master set, while columns use
      // the column master set.
      clinicalPropertySetHelper = new ClinicalPropertySetHelper(clinicalPropertySet, dataStandard.getTableModelPropertySet());
   }

   public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
   {
      // Unlike the column's save, no isChanged check guards this, so both sets are written on
      // every call.
      super.saveToOMR(omr);
      PhysicalTable table = (PhysicalTable)omr.acquireOMRObject(this);

      ownerPropertySet.saveToOMR(omr);
      clinicalPropertySet.saveToOMR(omr);

      PropertySet set = (PropertySet)omr.acquireOMRObject(ownerPropertySet);
      // The owner set is checked by list membership, while the clinical set below is checked by
      // name through propertySetExists.
      if (!table.getPropertySets().contains(set))
      {
         table.getPropertySets().add(set);
      }

      set = (PropertySet)omr.acquireOMRObject(clinicalPropertySet);
      if (!propertySetExists(table, set))
      {
         table.getPropertySets().add(set);
      }
   }

   /**
    * True when any attached set has the same property set name, for example an older
    * ClinicalProperties set, so no duplicate is added.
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
      super.deleteFromOMR(omr);
   }

   public void delete()
   {
   }

   public String getDataStandardIdentifier() throws MdException, RemoteException
   {
      return ownerPropertySet.getProperty("DataStandardIdentifier").getValue();
   }

   public void setDataStandardIdentifier(String standardIdentifier) throws RemoteException, MdException
   {
      IProperty property = ownerPropertySet.getProperty("DataStandardIdentifier");
      // Writes the default value; when the owner set has no such property the call does nothing.
      if (property != null)
      {
         property.setDefaultValue(standardIdentifier);
      }
   }

   public String getClinicalComponentIdentifier() throws RemoteException
   {
      IProperty property = ownerPropertySet.getProperty("ClinicalComponentIdentifier");

      // Returns null when the owner set has no such property, for example on a set loaded without
      // it.
      return property == null ? null : property.getDefaultValue();
   }

   public void setClinicalComponentIdentifier(String componentIdentifier) throws RemoteException
   {
      IProperty property = ownerPropertySet.getProperty("ClinicalComponentIdentifier");
      if (property != null)
      {
         property.setDefaultValue(componentIdentifier);
      }
   }

   public boolean isClinicalContainer()
   {
      return isClinical;
   }

   public IClinicalPropertySet getClinicalPropertySet()
   {
      return clinicalPropertySetHelper;
   }

   public IPropertySet getOwnerPropertySet()
   {
      return ownerPropertySet;
   }

   public boolean isClinical()
   {
      return isClinicalDomain;
   }

   public void copy(IPhysicalTable physicalTable)
   {
      super.copy(physicalTable);
   }

   public String getClinicalType() throws RemoteException
   {
      // Reads the Type default value from the clinical set, which must have been created or
      // loaded.
      return clinicalPropertySet.getProperty("Type").getDefaultValue();
   }

   /**
    * Builds specifications for the two owner identifiers, both optional, hidden and expert-only;
    * the component identifier is also not updateable.
    */
   private void initializeOwnerProperties()
   {
      List<IPropertySpecification> ownerPropertyModel = new ArrayList<IPropertySpecification>();

      IPropertySpecification ds = new PropertySpecification("DataStandardIdentifier");
      ds.setPropertyRole("clinicalproperties");
      ds.setIsRequired(false);
      ds.setIsVisible(false);
      ds.setIsExpert(true);
      ownerPropertyModel.add(ds);

      IPropertySpecification cc = new PropertySpecification("ClinicalComponentIdentifier");
      cc.setPropertyRole("clinicalproperties");
      cc.setIsRequired(false);
      cc.setIsUpdateable(false);
      cc.setIsVisible(false);
      cc.setIsExpert(true);
      ownerPropertyModel.add(cc);

      try
      {
         // A RemoteException here is only logged at debug level, so the constructor never throws
         // it and the owner set may be left unseeded.
         ownerPropertySet.initializeDefaultProperties(ownerPropertyModel);
      }
      catch (RemoteException e)
      {
         ModelLogger.getDefaultLogger().debug("RemoteException",e);
      }
   }

   public void initializeDefaultProperties(List<IPropertySpecification> specs, IMasterPropertySet domainPropertySet) throws RemoteException
   {
      // Seeds the clinical set first so the helper built next wraps the new properties and the
      // given domain master set.
      clinicalPropertySet.initializeDefaultProperties(specs);
      clinicalPropertySetHelper = new ClinicalPropertySetHelper(clinicalPropertySet, domainPropertySet);
   }
   
   public IDataStandard getDataStandard()
   {
      // Set by the standard-based constructor or by loadFromOMR; null for a model-built table
      // before loading.
      return dataStandard;
   }
}
