/*
 * Builds model objects for repository metadata, choosing clinical implementations where the
 * metadata marks an object as clinical. A physical table becomes a clinical table when a
 * clinicalproperties property set carries a Type property; columns are always base columns.
 * createNewColumn first works out which data standard owns the containing table, from a
 * clinicalowners property set or else from the table's model-role target transformations. It then
 * loads that standard and lets it create the column with the standard's column property model. The
 * remaining methods construct the property, property-set, domain and standard types, minting an id
 * in a container when asked to.
 */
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

public class ClinicalObjectFactory extends ObjectFactory implements IClinicalObjectFactory {

	// constants
	private static String REPOSITORY_PREFIX = "A0000001.";
	/**
	 * Flag word passed unchanged to getMetadataObjectsSubset.
	 */
	private static final int METADATA_FLAGS = 524764;

	/**
	 * Model used to build every object and to mint new ids.
	 */
	private IModel model;

	public ClinicalObjectFactory(IModel model) {
		super(model);
		this.model = model;
	}

	//=================================================================
	// Static Methods
	//=================================================================

	public static IClinicalObjectFactory getInstance(IModel model) {
		// Returns a new factory on every call; no instance is cached or shared.
		return new ClinicalObjectFactory(model);
	}

	/**
	 * Returns the default value of the first Type property (matched ignoring case) in the object's
	 * first clinicalproperties set. Returns null when the object is null, has no such set or
	 * property, or the lookup fails; failures are reported through the workspace handlers rather
	 * than thrown.
	 */
	private String getClinicalType(Root mdo)
	{
		if (mdo == null) {
			return null;
		}
		try {
			//Now determine if we need to create a clinical object or the default object.
			AssociationList psets = mdo.getPropertySets(true);
			Iterator<?> psetiter = psets.iterator();
			while (psetiter.hasNext())
			{
				PropertySet pset = (PropertySet) psetiter.next();
				String setRole = pset.getSetRole();

				if ("clinicalproperties".equalsIgnoreCase(setRole))
				{
					AssociationList properties = pset.getProperties();
					Iterator<?> propiter = properties.iterator();
					while (propiter.hasNext())
					{
						Property prop = (Property) propiter.next();
						String name = prop.getPropertyName();
						if ("type".equalsIgnoreCase(name))
						{
							String type = prop.getDefaultValue(); 
							return type;
						}
					}
					// Only the first clinical property set is examined.
					return null;
				}
			}
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		} catch (MdException mde) {
			MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
		}
		return null;
	}
	
	/**
	 * Reads DataStandardIdentifier from every clinicalowners set, so a later set holding the
	 * property replaces an earlier value. It then browses for that standard and returns the
	 * repository id of the first match. Null means no identifier, no matching standard, or a
	 * reported failure.
	 */
	private String getDataStandardFromTable(PhysicalTable mdo)
	{
		try {
			// Look up the data standard identifier in the clinical ownership property set.
			AssociationList psets = mdo.getPropertySets(true);
			Iterator<?> psetiter = psets.iterator();
			
			String stdId = null;
			
			while (psetiter.hasNext())
			{
				PropertySet pset = (PropertySet) psetiter.next();
				String setRole = pset.getSetRole();

				if ("clinicalowners".equalsIgnoreCase(setRole))
				{
					AssociationList properties = pset.getProperties();
					Iterator<?> propiter = properties.iterator();
					while (propiter.hasNext())
					{
						Property prop = (Property) propiter.next();
						String name = prop.getPropertyName();
						if ("DataStandardIdentifier".equalsIgnoreCase(name))
						{
							stdId = prop.getDefaultValue();
							break;
						}
					}
				}
			}
			
			if ( stdId == null ) {
				return null;
			}
			
			List<BrowseMetadataInterface> std = MetadataBrowseUtils.browseForStandard(stdId);
			if ( std == null || std.isEmpty() ) {
				return null;
			}
			
			BrowseMetadataInterface browseStd = std.get(0);
			
			return browseStd.getReposId();
			
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		} catch (MdException mde) {
			MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
		} catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
		}
		return null;
	}

	//=================================================================
	// Clinical Overrides
	//=================================================================

	public Root getRootFromOMR(String sid, String type) {

		// Fetches one object of the given type by id, searching only the repository derived from
		// the id's first eight characters, so sid must hold at least eight characters. Returns
		// null when nothing matches or the lookup fails; with several matches only the first is
		// used.
		MdFactory factory = Workspace.getMdFactory();
		Root mdo = null;

		try {
			MdObjectStore store = factory.createObjectStore(null, "OMRAdapter:");
			String sOptions = "<XMLSELECT Search=\"@Id='" + sid + "'\"/>";
			List<?> list = factory.getOMIUtil().getMetadataObjectsSubset(store, REPOSITORY_PREFIX + sid.substring(0, 8), type, METADATA_FLAGS, sOptions);
			if (list.size() > 0) {
				mdo = (Root) list.get(0);
			}
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		} catch (MdException mde) {
			MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
		}			
		return mdo;
	}

	private IPhysicalTable createRightPhysicalTable(String sid, Root mdo)
	{
		// Any non-null clinical type yields a clinical table; the type's value itself is not
		// inspected.
		String clinicalType = getClinicalType(mdo);
		// A null mdo gives a null clinical type, so a base table is created.
		if (clinicalType == null) {
			return new BasePhysicalTable(sid, model);
		} else {
			return new BaseClinicalTable(sid, model);
		}
	}

	private IColumn createRightColumn(String sid, Root mdo)
	{
		String clinicalType = getClinicalType(mdo);
		if (clinicalType == null) {
			return new BaseColumn(sid, model);
		} else {
			// Clinical columns are also created as base columns.
			return new BaseColumn(sid, model);
		}
	}

	//=================================================================
	// IObject Overrides
	//=================================================================

	@Override
	public IObject createObjectFromOMRObject(Root mdo) throws RemoteException, MdException {
		// Only tables and columns go through the clinical checks, keyed by fully qualified id;
		// every other metadata type goes to the base factory.
		String sType = mdo.getCMetadataType();
		String sFQID = mdo.getFQID();
		if ("PhysicalTable".equals(sType)) {
			return createRightPhysicalTable(sFQID, mdo);
		} else if ("Column".equals(sType)) {
			return createRightColumn(sFQID, mdo);
		} else {
			return super.createObjectFromOMRObject(mdo);
		}
	}

	//=================================================================
	// IPhysicalTable Methods
	//=================================================================

	public IPhysicalTable createNewPhysicalTable(String containerID) {
		// Mints a fresh id in the container and builds through createPhysicalTable, so the new
		// table passes the same repository lookup.
		return createPhysicalTable(model.createIDForNewObject(containerID));
	}

	@Override
	public IPhysicalTable createPhysicalTable(String sid) {
		// If the id is not in the repository, mdo is null and a base physical table results.
		Root mdo = getRootFromOMR(sid, "PhysicalTable");	
		return createRightPhysicalTable(sid, mdo);
	}

	//=================================================================
	// IColumn Methods
	//=================================================================

	public IColumn createColumn(String sid, String tablesid) {
		// Resolved the same way as tables, but every path ends in a base column.
		Root mdo = getRootFromOMR(sid, "Column");
		return createRightColumn(sid, mdo);
	}

	@Override
	public IColumn createNewColumn(String sContainerID)
	{
		OMRAdapter omr = null;
		try {
			// The adapter is created up front so that the standard can load through it; the
			// finally block disposes it whenever it was created, after newDomainColumn has already
			// produced its return value.
			omr = new OMRAdapter(model, Workspace.getWorkspace().getMdObjectFactory(), "analyze standards");
			PhysicalTable tableObject = (PhysicalTable)getRootFromOMR(sContainerID, "PhysicalTable");
			// Only a container whose public type is Table is searched for a standard; any other
			// container, one not found, or a reported failure falls through to a plain column with
			// a new id at the end.
			if(tableObject != null && "Table".equals( tableObject.getPublicType() ))
			{
				String standardId = getDataStandardFromTable(tableObject);

				// If no standardID is found, find which standard the table maps to as a target
				if( standardId == null )
				{ 
					// Fallback scan of the table's target transformations: the loop does not stop
					// at a match, so the first job of the last model-role transform that has jobs
					// wins, and its FQID becomes the standard id.
					List<TransformationActivity> targetTransforms = tableObject.getTargetTransformations();
					if (targetTransforms != null && targetTransforms.size() > 0) 
					{
						for (int index = 0; index < targetTransforms.size(); index++)
						{
							TransformationActivity ta = targetTransforms.get(index);
							String roleType = ta.getTransformRole();
							// A transform with no role, or a model transform with no jobs, is skipped.
							if( "model".equals(roleType) && ta.getJobs().size() > 0 )
							{
								standardId = (( Job )(ta.getJobs().get(0))).getFQID();
							}
						}
					}
					
					// If no standard id found, return a new column.
					if( standardId == null ) return createColumn(model.createIDForNewObject(sContainerID));
				}
				
				//return the appropriate column object based on the standard 
				IDataStandard dataStandard = createDataStandard(standardId);
				// The standard must be loaded before newDomainColumn so that its column master set
				// exists; the resulting column is named unnamed and attached to no table.
				dataStandard.loadFromOMR(omr) ;
				return dataStandard.newDomainColumn("unnamed");
			}
		} catch (RemoteException e) {
			// Failures are shown to the user, and the method then falls back to a plain column
			// instead of throwing.
			MessageUtil.displayRemoteExceptionMessage(e);
		} catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		}
		finally 
		{
			if (omr != null) {
				omr.dispose();
			}
		}
		return createColumn(model.createIDForNewObject(sContainerID));
	}

	//=================================================================
	// IProperty Methods
	//=================================================================

	public IProperty createBaseProperty(String sid) {
		// Plain properties come only from this method and createNewBaseProperty; createProperty
		// and createNewProperty build master properties instead.
		return new BaseProperty(sid, model);
	}

	@Override
	public IProperty createNewBaseProperty(String containerID) {
		// Each createNew method mints a new id in the given container and builds the same type as
		// its id-taking counterpart.
		String sid = model.createIDForNewObject(containerID);
		return new BaseProperty(sid, model);
	}

	@Override
	public IProperty createProperty(String sid) {
		// Generic property requests through this factory therefore yield master properties.
		return new BaseMasterProperty(sid, model);
	}

	@Override
	public IProperty createNewProperty(String containerID) {
		String sid = model.createIDForNewObject(containerID);
		return new BaseMasterProperty(sid, model);
	}

	//=================================================================
	// IDataStandard Methods
	//=================================================================

	@Override
	public IDataStandard createDataStandard(String sID) {
		// The standard is built empty; the caller must run loadFromOMR on it before creating
		// domains or columns, as createNewColumn does.
		return new BaseDataStandard(sID, model);
	}

	//=================================================================
	// IClinicalTable Methods
	//=================================================================

	@Override
	public IClinicalTable createDomain(String sID) {
		// Builds the clinical table directly, skipping the repository lookup that
		// createPhysicalTable performs.
		return new BaseClinicalTable(sID, model);
	}

	//=================================================================
	// IMasterProperty Methods
	//=================================================================

	@Override
	public IMasterProperty createMasterProperty(String sID) {
		return new BaseMasterProperty(sID, model);
	}

	@Override
	public IMasterProperty createNewMasterProperty(String sContainerID) {
		// Delegates after minting the id, so both paths build the same type.
		return createMasterProperty(model.createIDForNewObject(sContainerID));
	}

	//=================================================================
	// IExtendedProperty Methods
	//=================================================================

	@Override
	public IExtendedProperty createExtendedProperty(String sID) {
		return new BaseExtendedProperty(sID, model);
	}

	@Override
	public IExtendedProperty createNewExtendedProperty(String containerID) {
		return new BaseExtendedProperty(model.createIDForNewObject(containerID), model);
	}

	//=================================================================
	// IPropertySet Methods
	//=================================================================

	@Override
	public IPropertySet createPropertySet(String sID) {
		// Sets built here are plain; master sets, whose property specifications seed a standard's
		// domains and columns, come from createMasterPropertySet.
		return new BasePropertySet(sID, model);
	}

	@Override
	public IPropertySet createNewPropertySet(String containerID) {
		return new BasePropertySet(model.createIDForNewObject(containerID), model);
	}

	//=================================================================
	// IMasterPropertySet Methods
	//=================================================================

	@Override
	public IMasterPropertySet createMasterPropertySet(String sID) {
		// BaseDataStandard builds its master sets directly rather than through this method.
		return new BaseMasterPropertySet(sID, model);
	}

	@Override
	public IMasterPropertySet createNewMasterPropertySet(String containerID) {
		return new BaseMasterPropertySet(model.createIDForNewObject(containerID), model);
	}
}
