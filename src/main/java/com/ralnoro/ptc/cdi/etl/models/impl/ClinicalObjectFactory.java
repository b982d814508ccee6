package com.ralnoro.ptc.cdi.etl.models.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.impl.BaseColumn;
import com.ralnoro.etl.models.data.impl.BasePhysicalTable;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.impl.ObjectFactory;
import com.ralnoro.etl.models.other.IProperty;
import com.ralnoro.etl.models.other.impl.BaseProperty;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.ptc.cdi.etl.models.IClinicalObjectFactory;
import com.ralnoro.ptc.cdi.etl.models.IDataStandard;
import com.ralnoro.ptc.cdi.etl.models.data.IClinicalTable;
import com.ralnoro.ptc.cdi.etl.models.data.impl.BaseClinicalTable;
import com.ralnoro.ptc.cdi.etl.models.other.IExtendedProperty;
import com.ralnoro.ptc.cdi.etl.models.other.IMasterProperty;
import com.ralnoro.ptc.cdi.etl.models.other.IMasterPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.impl.BaseExtendedProperty;
import com.ralnoro.ptc.cdi.etl.models.other.impl.BaseMasterProperty;
import com.ralnoro.ptc.cdi.etl.models.other.impl.BaseMasterPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.impl.BasePropertySet;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.MetadataBrowseUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

/**
 * The factory that creates the types of model objects that are used within the SAS
 * platform.
 */
public class ClinicalObjectFactory extends ObjectFactory implements IClinicalObjectFactory
{
	private IModel model;

	/**
	 * The flags for loading metadata with a template.
	 */
	private static final int METADATA_FLAGS = 524620;

	/**
	 * The default constructor.
	 */
	public ClinicalObjectFactory(IModel model)
	{
		super(model);
		this.model = model;
	}

	/**
	 * Get an instance of the clinical object factory.
	 * @param model	the model used to hold this new object
	 * @return IClinicalObjectFactory	the new instance
	 */
	public static IClinicalObjectFactory getInstance(IModel model)
	{
		return new ClinicalObjectFactory(model);
	}



	/**
	 * Get the "type" property of the first clinical property set, or NULL if none.
	 */
	private String getClinicalType(Root mdo)
	{
		if (mdo == null) return null;
		// Only the first property set whose role is clinicalproperties is inspected; a later set
		// with the same role is never read.
		try 
		{
			AssociationList psets = mdo.getPropertySets(true);
			Iterator psetiter = psets.iterator();

			// Check each property set
			while (psetiter.hasNext())
			{
				PropertySet pset = (PropertySet)psetiter.next();
				String setRole = pset.getSetRole();
				if ("clinicalproperties".equalsIgnoreCase(setRole))
				{
					// This is a clinical table or column - check for the "type"
					AssociationList properties = pset.getProperties();
					Iterator propiter = properties.iterator();
					while (propiter.hasNext())
					{
						Property prop = (Property)propiter.next();
						String name = prop.getPropertyName();
						if ("type".equalsIgnoreCase(name))
						{
							return prop.getDefaultValue();
						}
					}
					// A clinical set without a type property counts as non-clinical, and the
					// search stops here rather than trying other sets.
					return null;
				}
			}			
		} 
		catch (RemoteException re) 
		{
			// Errors are reported to the user and swallowed, so a metadata failure makes the
			// object look non-clinical.
			Workspace.handleRemoteException(re);
		} 
		catch (MdException mde) 
		{
			MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
		}		
		return null;
	}


	/**
	 * Determine if this table belongs to a data standard, which
	 * clinical tables do, and get the identifier for the standard
	 * by reading the properties.
	 * @param mdo	the metadata physical table object to check
	 * @return String	the standard ID or NULL if none is available.
	 */
	private String getDataStandardFromTable(PhysicalTable mdo)
	{
		try 
		{
			AssociationList psets = mdo.getPropertySets(true);
			Iterator psetiter = psets.iterator();

			String stdId = null;
			
			// Check each property set
			while (psetiter.hasNext())
			{
				PropertySet pset = (PropertySet)psetiter.next();
				String setRole = pset.getSetRole();
				// Unlike getClinicalType, every matching owner set is scanned, so the identifier
				// from the last clinicalowners set that carries one wins.
				if ("clinicalowners".equalsIgnoreCase(setRole))
				{
					// The property set matches the one we want, get the identifier from it
					AssociationList properties = pset.getProperties();
					Iterator propiter = properties.iterator();
					while (propiter.hasNext())
					{
						Property prop = (Property)propiter.next();
						String name = prop.getPropertyName();
						if ("DataStandardIdentifier".equalsIgnoreCase(name))
						{
							// We found the owner/data standard identifier, get the ID from the metadata
							stdId = prop.getDefaultValue();
							break;
						}
					}				
				}
			}
			
			if ( stdId == null ) return null;			
			
			// Now we have the standard identifier, now find the repository-based ID for the standard
			// so it can be used for loading in the future.
			List<BrowseMetadataInterface> std = MetadataBrowseUtils.browseForStandard(stdId);
			// The standard identifier is only a name; browsing maps it to a repository ID, and
			// only the first match is used when several standards share it.
			if ((std != null) && (!std.isEmpty()))
			{
				BrowseMetadataInterface browseStd = std.get(0);
				return browseStd.getReposId(); 
			}
			
		} 
		catch (RemoteException re) 
		{
			Workspace.handleRemoteException(re);
		} 
		catch (MdException mde) 
		{
			MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
		} catch (ServiceException e) 
		{
			MessageUtil.displayServiceExceptionMessage(e);
		}		
		
		return null;
	}


	/**
	 * Get the root object from the OMR using a single batch of metadata								 
	 */
	public Root getRootFromOMR(String sid, String type)
	{
		MdFactory factory = Workspace.getMdFactory();
		Root mdo = null;
		
		// Load the property sets in the same round-trip as the object.
		StringBuilder template = new StringBuilder(); 
		// For type PhysicalTable this builds
		// <Templates><PhysicalTable><PropertySets/></PhysicalTable></Templates>, so property sets
		// arrive with the object in one request.
		template.append("<Templates><"); //$NON-NLS-1$
		template.append(type);
		template.append("><"); //$NON-NLS-1$
		template.append("PropertySets"); //$NON-NLS-1$
		template.append("/></"); //$NON-NLS-1$
		template.append(type);
		template.append("></Templates>"); //$NON-NLS-1$
		String sTemplate = template.toString();		
		
		try 
		{
			// Get the root object from the OMR adapter
			MdObjectStore store = factory.createObjectStore(null, "OMRAdapter:");

			// On a remote or metadata error this returns null, or an object whose property sets
			// were not loaded; callers must allow for a null result.
			mdo = (Root)factory.createComplexMetadataObject(store, "", type, sid);
		    factory.getOMIUtil().getMetadataAllDepths(mdo, null, null, sTemplate, METADATA_FLAGS);						
		} 
		catch (RemoteException re) 
		{
			Workspace.handleRemoteException(re);
		} 
		catch (MdException mde) 
		{
			MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
		}
		
		return mdo;
	}

	/**
	 * Create and return the right physical table based on the clinical type
	 */
	private IPhysicalTable createRightPhysicalTable(String sid, Root mdo)
	{
		String clinicalType = getClinicalType(mdo);
		// Any non-null type, even an empty string, selects the clinical table.
		if (clinicalType == null)
			return new BasePhysicalTable(sid, this.model);
		else
			return new BaseClinicalTable(sid, this.model);
	}		


	/**
	 * Create and returns the right column based on the clinical type.
	 */
	private IColumn createRightColumn(String sid, Root mdo)
	{
		// Both branches build a BaseColumn, so clinical metadata does not change the column class
		// here.
		String clinicalType = getClinicalType(mdo);
		if (clinicalType == null)
			return new BaseColumn(sid, this.model);
		else
			return new BaseColumn(sid, this.model);   // ClinicalColumn is not created here
	}


	/**
	 * Create an object from the OMR metadata.
	 */
	public IObject createObjectFromOMRObject(
			Root mdo)
	throws RemoteException, MdException
	{
		String sType = mdo.getCMetadataType();
		String sFQID = mdo.getFQID();

		// Only tables and columns are routed by clinical type; every other metadata type keeps the
		// base factory behaviour.
		if ("PhysicalTable".equals(sType))
			return createRightPhysicalTable(sFQID, mdo);
		else if ("Column".equals(sType))
			return createRightColumn(sFQID, mdo);
		else
			return super.createObjectFromOMRObject(mdo);
	}


	/**
	 * Create a new physical table in the specified container
	 */
	public IPhysicalTable createNewPhysicalTable(String containerID)
	{
		return createPhysicalTable(this.model.createIDForNewObject(containerID));
	}


	/**
	 * Create an IPhysicalTable object loaded with the correct data
	 */
	public IPhysicalTable createPhysicalTable(String sid)
	{
		Root mdo = getRootFromOMR(sid, "PhysicalTable");
		return createRightPhysicalTable(sid, mdo);
	}


	/**
	 * Create a column in the specified table.
	 */
	public IColumn createColumn(String sid, String tablesid)
	{
		// The table ID is ignored; the column is built only from its own metadata.
		Root mdo = getRootFromOMR(sid, "Column");
		return createRightColumn(sid, mdo);
	}


	/**
	 * Create a new column in the specified container.
	 */
	public IColumn createNewColumn(String sContainerID)
	{
		// Determine if the new column belongs to a data standard
		// by verifying that it's table has a data standard

		OMRAdapter omr = null;
		try
		{
			// Get an adapter
			omr = new OMRAdapter(this.model, Workspace.getWorkspace().getMdObjectFactory(), "analyze standards");
			
			// Read the table row to determine if it has a data standard
			PhysicalTable tableObject = (PhysicalTable)this.getRootFromOMR(sContainerID, "PhysicalTable");
			if (tableObject == null) return this.createColumn(this.model.createIDForNewObject(sContainerID));
			String standardId = this.getDataStandardFromTable(tableObject);
			if ( standardId == null ) 
			{
				// Look for a "model" transformation that targets this table and use its job
				List<TransformationActivity> targetTransforms = tableObject.getTargetTransformations();
				// Each target transform with role model overwrites standardId, so the job of the
				// last such transform wins, and only its first job is used.
				if ((targetTransforms != null) && ( targetTransforms.size() > 0 ))
				{
					for ( int index = 0; index < targetTransforms.size(); index++)
					{
						TransformationActivity ta = targetTransforms.get(index);
						if ("model".equals(ta.getTransformRole()) && ta.getJobs().size() > 0)
						{
							standardId = ((Job)ta.getJobs().get(0)).getFQID();
						}
					}					
				}				

				// If we have no standard, use the regular approach
				if ( standardId == null ) return this.createColumn(this.model.createIDForNewObject(sContainerID));
			}
			

			IDataStandard dataStandard = this.createDataStandard(standardId);
			
			// Load up the data standard from the OMR
			dataStandard.loadFromOMR(omr);
			
			// The new column is created without a table and given the placeholder name unnamed.
			return dataStandard.newDomainColumn("unnamed");
		} 
		catch (RemoteException e) 
		{
			MessageUtil.displayRemoteExceptionMessage(e);
		} 
		catch (MdException e) 
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		} 
		finally	
		{
			// The adapter is disposed whether a standard column, a plain column or an error
			// results.
			if (omr != null) omr.dispose();
		}		

		// Reached only after a reported error; the caller still gets a plain, non-clinical column.
		return this.createColumn(this.model.createIDForNewObject(sContainerID));
	}


	/**
	 * Create a new base property, an attribute model.
	 */
	public IProperty createBaseProperty(String sid)
	{
		return new BaseProperty(sid, this.model);
	}


	/**
	 * Create a new base property, an attribute model.
	 */
	public IProperty createNewBaseProperty(String containerID)
	{
		String sid = this.model.createIDForNewObject(containerID);
		return new BaseProperty(sid, this.model);
	}


	/**
	 * Create a new property model object and return it
	 */
	public IProperty createProperty(String sid)
	{
		return new BaseMasterProperty(sid, this.model);
	}


	/**
	 * Create a new property in the specified container.
	 */
	public IProperty createNewProperty(String containerID)
	{
		String sid = this.model.createIDForNewObject(containerID);
		return new BaseMasterProperty(sid, this.model);
	}


	/**
	 * Create a new data standard with the specified ID.
	 */
	public IDataStandard createDataStandard(String sID)
	{
		return new BaseDataStandard(sID, this.model);
	}


	/**
	 * Create a new model for a data standard domain
	 */
	public IClinicalTable createDomain(String sID)
	{
		return new BaseClinicalTable(sID, this.model);
	}


	/**
	 * Create a new master property model object
	 */
	public IMasterProperty createMasterProperty(String sID)
	{
		return new BaseMasterProperty(sID, this.model);
	}


	/**
	 * Create a new master model property
	 */
	public IMasterProperty createNewMasterProperty(String sContainerID)
	{
		return this.createMasterProperty(this.model.createIDForNewObject(sContainerID));
	}


	/**
	 * Create a new extended property model object
	 */
	public IExtendedProperty createExtendedProperty(String sID)
	{
		return new BaseExtendedProperty(sID, model);
	}


	/**
	 * Create a new extended property model object
	 */
	public IExtendedProperty createNewExtendedProperty(String containerID)
	{
		return new BaseExtendedProperty(this.model.createIDForNewObject(containerID), this.model);
	}


	/**
	 * Create a new property set
	 */
	public IPropertySet createPropertySet(String sID)
	{
		return new BasePropertySet(sID, model);
	}


	/**
	 * Create a new property set
	 */
	public IPropertySet createNewPropertySet(String containerID)
	{
		return new BasePropertySet(this.model.createIDForNewObject(containerID), this.model);
	}


	/**
	 * Create a new master property set
	 */
	public IMasterPropertySet createMasterPropertySet(String sID)
	{
		return new BaseMasterPropertySet(sID, model);
	}


	/**
	 * Create a new master property set
	 */
	public IMasterPropertySet createNewMasterPropertySet(String containerID)
	{
		return new BaseMasterPropertySet(this.model.createIDForNewObject(containerID), this.model);
	}
}
