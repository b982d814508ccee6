/*
 * Translates between the client's model objects (domains, domain templates, data models, clinical
 * components, libraries, default content and controlled terminologies) and their metadata server
 * objects. Most methods follow one path: look up the server object by metadata ID or path through
 * getUtils(), wrap tables and columns as clinical smart objects, then copy named clinical
 * properties and attributes in one direction or the other. When writing, a method calls update()
 * on the table before its parent folder. The only per-instance state is the utility object and the
 * server connection from the base class; the fields are constant names. Many public methods catch
 * ServiceException and RemoteException, log them, show a message and return null, false or a
 * partly filled result, while protected helpers throw so that their caller's handler reports the
 * error.
 */
package com.ralnoro.ptc.cdi.metadata.serverinterface;
import com.ralnoro.collection.Pair;
import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.data.impl.BaseColumn;
import com.ralnoro.etl.models.data.impl.BasePhysicalTable;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.UtilPlatformServices;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.impl.PhysicalTableImpl;
import com.ralnoro.ptc.cdi.metadata.ADAMDataModel;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponent;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponentCreationSpec;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponentDefaultContent;
import com.ralnoro.ptc.cdi.metadata.ClinicalStudy;
import com.ralnoro.ptc.cdi.metadata.ClinicalSubmission;
import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DefaultContentFolder;
import com.ralnoro.ptc.cdi.metadata.DefaultContentLibref;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.metadata.DomainDefinition;
import com.ralnoro.ptc.cdi.metadata.DomainTemplate;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.FolderTemplate;
import com.ralnoro.ptc.cdi.metadata.FolderTemplateFolder;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.properties.PropertyDefinition;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalStudyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalSubmissionInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ControlledTerminologyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.filter.ClinicalComponentFilter;
import com.ralnoro.ptc.cdi.metadata.smartobjects.filter.ClinicalDataStandardFilter;
import com.ralnoro.ptc.cdi.metadata.smartobjects.filter.ClinicalStudyFilter;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainColumnImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalWrapper;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.DataStandardContents;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.ptc.cdi.metadata.util.SASDataTypes;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainBooleanProperty;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainClinicalColumn;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainClinicalColumnProperty;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainDefinitionColumn;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainDefinitionContainer;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainProperty;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.OMIServerRepository;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.ColumnAttributes;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.DataTableInterface;
import com.ralnoro.services.information.metadata.DirectoryInterface;
import com.ralnoro.services.information.metadata.ExtensionInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.OMRColumn;
import com.ralnoro.services.information.metadata.OMRPhysicalTable;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableAttributes;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.services.information.metadata.SoftwareComponentInterface;
import com.ralnoro.services.information.metadata.TextStoreInterface;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import java.awt.Component;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import javax.swing.JOptionPane;
import com.ralnoro.services.information.metadata.PropertyInterface;

/**
 * This class implements the methods of the <b>IMetaDataServerInterface</b> 
 * interface that is used by the client to communicate with the 
 * SAS metadata server.
 * <p>
 * NOTE: Exceptions are logged and reported to the user rather than thrown.
 * </p>
 */
public class MetaDataServerInterfaceImplV2 extends MetaDataServerInterfaceBase implements IMetaDataServerInterface 
{
	
	/**
	 * Member type value for domain tables. createDomain(Domain, Map) writes the same literal
	 * "DATA" into the new table's physical attributes.
	 */
	private static final String DEFAULT_DOMAIN_MEMBER_TYPE = "DATA";
	/**
	 * Name of the property set that isRaveConnectedStudyRootFolder reads; that method passes the
	 * same literal string to getPropertyValue.
	 */
	private static final String RAVE_PROPSET_NAME = "CDIRave";
    /**
     * Name of the property in that set. isRaveConnectedStudyRootFolder treats a non-empty value as
     * a match.
     */
    private static final String RAVE_PROPNAME_RAVESTUDY_OID = "RaveStudyOID";


    /**
     * Creates the MetaDataServerUtils related to this particular interface implementation.
     */
    @Override
    protected IMetaDataServerUtils createUtilsObject()
    {
    	// Builds the V2 utility object over the current server connection. Every lookup this class
    	// makes through getUtils() (by ID, by path, folders, property sets, the standards
    	// repository) is a call on a utility object of this type.
    	return new MetaDataServerUtilsImplV2(getServerConnection());
    }
    
	/**
	 * Only BasePhysicalTable candidates are checked, through isDomain(String) on their ID. Any
	 * other object, null included, gives false without a server call.
	 */
	public boolean isDomain(IComplexPersistableObject candidate)
	{
		boolean returnValue = false;
		if (candidate instanceof BasePhysicalTable)
		{
			BasePhysicalTable table = (BasePhysicalTable) candidate;
			String tableID = table.getID();
			returnValue = isDomain(tableID);
		}
		return returnValue;
	}
	
	/**
	 * Browse objects whose public type is not exactly "Table" give false without a server call.
	 * Tables are then checked by ID through isDomain(String).
	 */
	public boolean isDomain(SimpleBrowseObject candidate)
	{
		boolean returnValue = false;
		if ("Table".equals(candidate.getPublicType()))
		{
			String tableID = candidate.getID();
			returnValue = isDomain(tableID);
		}
		return returnValue;
	}
	
	/**
	 * A table counts as a domain when it carries either a "ClinicalProperties" or a
	 * "ClinicalOwners" property set. A missing object or a type other than "Table" gives false.
	 * Errors are logged, shown to the user and answered with false, so the caller cannot tell a
	 * failed lookup from a table that is not a domain.
	 */
	public boolean isDomain(String metadataID)
	{
		try
		{
			MetadataInterface md = getUtils().getSASMetadataByID(metadataID);
			if (md == null || (!"Table".equals(md.getType())))
                return false;
            
            // Both property sets are fetched before the test, and either one is enough.
            // isDomain(MetadataInterface) applies the same rule without its own error handling.
            PropertySetInterface clinPropSet = getUtils().getPropertySet(md, "ClinicalProperties");
            PropertySetInterface clinOwnerPropSet = getUtils().getPropertySet(md, "ClinicalOwners");
			if (clinPropSet != null || clinOwnerPropSet != null)
				return true;
			else
				return false;
			
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
	        return false;
	        
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
	        return false;
		}
	}

	/**
	 * Only a submission has contributing studies. For a study, or for an ID that does not resolve
	 * to a submission, the returned list is empty. Each server study becomes basic info through
	 * getClinicalComponentInfo. Exceptions reach the caller.
	 */
	public List<ClinicalCompBasicInfo> getContributingStudies(ClinicalCompBasicInfo submission) throws ServiceException, RemoteException
	{
		List<ClinicalCompBasicInfo> returnList = new ArrayList<ClinicalCompBasicInfo>();
		
		// The component is fetched by the metadata ID in the basic info; the instanceof test also
		// covers a null result.
		ClinicalComponentInterface serverClinComp = getServerClinicalComponent(submission);
		if (serverClinComp instanceof ClinicalSubmissionInterface)
		{
			List<ClinicalStudyInterface> contributingStudies = ((ClinicalSubmissionInterface)serverClinComp).getContributingStudies();
			for (ClinicalStudyInterface s:contributingStudies)
			{
				ClinicalCompBasicInfo ccInfo = getClinicalComponentInfo(s);
				returnList.add(ccInfo);
			}
		}
		
		return returnList;
	}

	/**
	 * A table is a column group when its repository entity has at least one target transformation
	 * that is a TransformationActivity named exactly "DataModel". The loop stops at the first
	 * match. Any lookup or metadata error leaves the answer false after it is logged and shown.
	 */
	public boolean isColumnGroup(String metadataID)
	{
		boolean returnValue = false;
		MetadataInterface md;
		try
		{
			md = getUtils().getSASMetadataByID(metadataID);
			if ((md != null) && "Table".equals(md.getType()))
			{
				// The repository entity of a "Table" object is cast to PhysicalTable to reach its
				// target transformations.
				List taList = ((PhysicalTable)md.getRepositoryEntity()).getTargetTransformations();
			
				if (taList!=null && taList.size()>0)
				{
					for(int index = 0 ; index < taList.size() ; index ++)
					{
						Root object = (Root) taList.get(index);
						// Only the name is compared. Other transformations that target the table
						// are ignored.
						if ((object instanceof TransformationActivity) && (object.getName().equals("DataModel")) )
						{
							returnValue = true;
							break;
						}
					}
				}
			}
		} catch (ServiceException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		} catch (MdException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayMessage(e.getLocalizedMessage());
		}
		return returnValue;
	}
	
	/**
	 * A domain template is a table with a "ClinicalProperties" set that does not sit under any
	 * clinical component. Unlike isDomain, a "ClinicalOwners" set alone is not enough here. Errors
	 * give false.
	 */
	public boolean isDomainTemplate(String metadataID)
	{
		try
		{
			MetadataInterface md = getUtils().getSASMetadataByID(metadataID);
			if (md == null || (!"Table".equals(md.getType())))
                return false;

			// Without clinical properties the table cannot be a template, so no folder walk is
			// needed.
			PropertySetInterface clinPropSet = getUtils().getPropertySet(md, "ClinicalProperties");
			if (clinPropSet == null)
				return false;
			
			// getContainingClinicalComponent(PathUrl) resolves the parent folder's path and climbs
			// the folders until one holds a clinical component. Null means nothing above the table
			// does, which is what makes this table a template rather than a domain inside a study
			// or submission.
			if (getContainingClinicalComponent(md.getParent().getPathUrl()) == null)
				return true;
			else
				return false;
			
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
	        return false;
	        
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
	        return false;
		}
	}
	
	/**
	 * A domain is standard unless its "IsCustom" property parses as true. Boolean.parseBoolean is
	 * true only for "true" in any case, so "TRUE" gives false (custom) while "yes", "" or null
	 * give true (standard). Non-domains and objects that are not physical tables give false, as do
	 * errors.
	 */
	public boolean isStandardDomain(String metadataID)
	{
		try
		{
			if (!isDomain(metadataID))
				return false;
			
			MetadataInterface mi = getUtils().getSASMetadataByID(metadataID);
			if (!(mi instanceof PhysicalTableInterface))
				return false;
			
			ClinicalDomainInterface domain = new ClinicalDomainImpl((PhysicalTableInterface)mi);
			// The table is wrapped in ClinicalDomainImpl so its clinical properties can be read by
			// name.
			ClinicalPropertyInterface property = domain.getClinicalProperty("IsCustom");
			if (property == null)
				return true;	//no IsCustom property: treated as a standard domain
			else
				return !Boolean.parseBoolean(property.getValue());
			
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
	        return false;
	        
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
	        return false;
		}
	}
	
	/**
	 * Stores the inverse of the standard flag in the domain's "IsCustom" property. standard=true
	 * writes false. IDs that do not resolve to a physical table are left alone. Errors are logged
	 * and shown and are not passed on.
	 */
	public void setStandardDomain(DomainBasicInfo domainInfo, boolean standard)
	{
		try
		{
			MetadataInterface mi = getUtils().getSASMetadataByID(domainInfo.getMetadataID());
			if (mi instanceof PhysicalTableInterface)
			{
				ClinicalDomainInterface domain = new ClinicalDomainImpl((PhysicalTableInterface)mi);
				// The same property that isStandardDomain reads, so a value written here flips
				// that method's answer.
				ClinicalPropertyInterface property = domain.getClinicalProperty("IsCustom");
				// IsCustom is a property every domain has: one not yet stored is stored by setValue.
				property.setValue(!standard);
			}
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
	        
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}
	
	/**
	 * A column is a domain column when its server object has type "Column" and carries a
	 * "ClinicalProperties" set. Only BaseColumn candidates are looked up; anything else gives
	 * false. Errors are logged and shown and leave the result false.
	 */
	public boolean isDomainColumn(IComplexPersistableObject candidate)
	{
		boolean returnValue = false;
		if (candidate instanceof BaseColumn)
		{
			try
			{
				BaseColumn col = (BaseColumn)candidate;
				String colID = col.getID();
				MetadataInterface md = getUtils().getSASMetadataByID(colID);
                if (md == null || (!"Column".equals(md.getType())))
                    return false;
                // Columns are judged by "ClinicalProperties" only; no "ClinicalOwners" check
                // applies to them.
                PropertySetInterface clinPropSet = getUtils().getPropertySet(md, "ClinicalProperties");
                if (clinPropSet != null)
                    returnValue = true;
				
			} catch (ServiceException e) {
				getServerConnection().getLogger().error(e);
				MessageUtil.displayServiceExceptionMessage(e);
		        
			} catch (RemoteException e) {
				getServerConnection().getLogger().error(e);
				MessageUtil.displayRemoteExceptionMessage(e);
			}
		}
		return returnValue;
	}
	
	/**
	 * Refills the model's defined column groups from the server standard. Each column group table
	 * becomes a DomainColumnGroup with all its member columns, marked conditional when the
	 * standard's conditional list has a table of the same name. An error stops the loop and leaves
	 * the groups added so far.
	 */
	public void getDomainColumnGroups(DataModel dataStandard)
	{
		// The list is cleared before the lookup, so repeated calls do not duplicate groups, and a
		// failed lookup leaves the list empty.
		dataStandard.getDefinedGroups().clear();
		
		try
		{
			ClinicalDataStandardInterface serverDataStandard = 
				(ClinicalDataStandardInterface) getUtils().getSASMetadataByID(dataStandard.getBasicInfo().getMetadataID());
			if (serverDataStandard != null)
			{
				List<PhysicalTableInterface> allColumnGroupTables = serverDataStandard.getColumnGroups();
				// The conditional group tables are matched to the full group list by table name,
				// not by identity.
				List<PhysicalTableInterface> condColumnGroupTables = serverDataStandard.getConditionalColumnGroups();
				
				if (allColumnGroupTables != null)
					for (PhysicalTableInterface curServerTable : allColumnGroupTables)
					{
						DomainColumnGroup curColumnGroup = dataStandard.createDomainColumnGroup();
						populateColumnGroup(dataStandard, curColumnGroup, curServerTable);
						for (PhysicalTableInterface conditionalServerTable : condColumnGroupTables)
						{
							// The first table with the same name marks the group conditional, and
							// the inner loop stops there.
							if (conditionalServerTable.getName().equals(curServerTable.getName()))
							{
								curColumnGroup.setConditional(true);
								break;
							}
						}
						dataStandard.getDefinedGroups().add(curColumnGroup);
					}
			}
		} catch (ServiceException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}
	
	/**
	 * Same group and conditional-flag logic as getDomainColumnGroups, but no member columns are
	 * loaded, and the groups go into a new list that is returned. The model's defined groups are
	 * not filled. On error the returned list holds the groups built so far.
	 */
	public List<DomainColumnGroup> getDomainColumnGroupsWithoutColumns(DataModel dataStandard)
	{
		List<DomainColumnGroup> returnList = new ArrayList<DomainColumnGroup>();
		
		try
		{
			ClinicalDataStandardInterface serverDataStandard = 
				(ClinicalDataStandardInterface) getUtils().getSASMetadataByID(dataStandard.getBasicInfo().getMetadataID());
			if (serverDataStandard != null)
			{
				List<PhysicalTableInterface> allColumnGroupTables = serverDataStandard.getColumnGroups();
				List<PhysicalTableInterface> condColumnGroupTables = serverDataStandard.getConditionalColumnGroups();
				
				if (allColumnGroupTables != null)
					for (PhysicalTableInterface curServerTable : allColumnGroupTables)
					{
						DomainColumnGroup curColumnGroup = dataStandard.createDomainColumnGroup();
						curColumnGroup.setName(curServerTable.getName());
						// The group ID is the group's name, as in populateColumnGroup.
						curColumnGroup.setGroupID(curColumnGroup.getName());
						curColumnGroup.setDescription(curServerTable.getDescription());
						curColumnGroup.setMetadataID(curServerTable.getIdentifier());
						for (PhysicalTableInterface conditionalServerTable : condColumnGroupTables)
						{
							if (conditionalServerTable.getName().equals(curServerTable.getName()))
							{
								curColumnGroup.setConditional(true);
								break;
							}
						}
						returnList.add(curColumnGroup);
					}
			}
		}catch (ServiceException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnList;
	}

	
	/**
	 * Copies a server column group table into a client group: name (also used as group ID),
	 * description and metadata ID, then one client column per server column. A RemoteException
	 * while wrapping or populating a column is logged and that column is skipped, so the group can
	 * end up with fewer members than the table. Other exceptions reach the caller.
	 */
	protected void populateColumnGroup(DataModel dataStandard, DomainColumnGroup clientColumnGroup, PhysicalTableInterface serverTable) throws RemoteException, ServiceException
	{
		clientColumnGroup.setName(serverTable.getName());
		clientColumnGroup.setGroupID(clientColumnGroup.getName());
		clientColumnGroup.setDescription(serverTable.getDescription());
		clientColumnGroup.setMetadataID(serverTable.getIdentifier());
		
		// Every column is wrapped first, and the client columns are then built from the wrapped
		// list.
		List<ColumnInterface> serverColumns = serverTable.getColumns();
		List<ClinicalDomainColumnInterface> smurtColumns = new ArrayList<ClinicalDomainColumnInterface>(serverColumns.size());
		for (ColumnInterface curServerColumn : serverColumns)
		{
			try
			{
				// ClinicalDomainColumnImpl gives access to the column's clinical properties by
				// name.
				smurtColumns.add(new ClinicalDomainColumnImpl(curServerColumn));
			} catch (RemoteException e)
			{
				ServerConnection.getInstance().getLogger().error(e);
			}
		}
		
		for (ClinicalDomainColumnInterface curServerColumn : smurtColumns)
		{
			DomainColumn curColumn = dataStandard.createDomainColumn();
			try
			{
				// true records the owning group table's name in the column's parent group IDs.
				populateColumnFromServer(curColumn, curServerColumn, true);
				clientColumnGroup.getMemberColumns().add(curColumn);
			} catch(RemoteException e)
			{
				ServerConnection.getInstance().getLogger().error(e);
			}
		}
	}
	
	/*
	 * Populates a client DomainColumn from the matching server column.
	 */
	protected void populateColumnFromServer(DomainColumn clientColumn, ClinicalDomainColumnInterface serverColumn, boolean tableNameIsParentGroupID) throws RemoteException, ServiceException
	{
		// Expects every named clinical property read below ("XMLCodelist", "XMLDataType",
		// "PrefixByIdentifier", "ContributesToKey", "Core", "Origin", "Role", "Term",
		// "ComputationalMethod", "Qualifiers") to be present, because each result is dereferenced
		// directly. applyColumnProperties writes the same properties in the other direction.
		ColumnAttributes attrs = serverColumn.getColumnAttributes();
		clientColumn.setName(attrs.getColumnName());
		clientColumn.setLength(attrs.getSasColumnLength());
		clientColumn.setNullable(attrs.isNullable());
		clientColumn.setLabel(attrs.getDescription());
		clientColumn.setMetadataID(serverColumn.getIdentifier());
		// The column label is taken from the attribute description.
		clientColumn.setOdmCodeList(serverColumn.getClinicalProperty("XMLCodelist").getValue());
		clientColumn.setOdmDataType(serverColumn.getClinicalProperty("XMLDataType").getValue());
		
		// Only the column group loaders pass true. The domain and template loaders pass false, so
		// their columns get no parent group ID.
		if (tableNameIsParentGroupID)
			clientColumn.getParentGroupIDs().add(serverColumn.getTable().getName());
		
		// Only the type code "N" gives a numeric column, and only numeric columns receive a
		// display format (the column's format attribute). Any other code, null included, gives a
		// character column with no display format.
		String sasType = attrs.getSasColumnType();
		if ("N".equals(sasType))
		{
			clientColumn.setSasDataType(SASDataTypes.NUMERIC);
			clientColumn.setDisplayFormat(serverColumn.getColumnAttributes().getSasFormat());
		}
		else
		{
			clientColumn.setSasDataType(SASDataTypes.CHARACTER);
		}
		
		ClinicalPropertyInterface prefixProperty = serverColumn.getClinicalProperty("PrefixByIdentifier");
		// Boolean.parseBoolean makes null or any value other than "true" (in any case) false, so a
		// missing value means no prefix is required.
		clientColumn.setDomainPrefixOnNameRequired(Boolean.parseBoolean(prefixProperty.getValue()));
		
		//Contributes to key
		ClinicalPropertyInterface clinicalContribKeyProperty = serverColumn.getClinicalProperty("ContributesToKey");
		clientColumn.setContributesToKey(Boolean.parseBoolean(clinicalContribKeyProperty.getValue()));
		
		//Core
		ClinicalPropertyInterface clinicalCoreProperty = serverColumn.getClinicalProperty("Core");
		clientColumn.getCore().setValue(clinicalCoreProperty.getValue());
		
		//Data origin
		ClinicalPropertyInterface clinicalOriginProperty = serverColumn.getClinicalProperty("Origin");
		clientColumn.setDataOrigin(clinicalOriginProperty.getValue());
		
		//Role
		ClinicalPropertyInterface clinicalRoleProperty = serverColumn.getClinicalProperty("Role");
		clientColumn.getRole().setValue(clinicalRoleProperty.getValue());
		
		//Controlled Term
		ClinicalPropertyInterface clinicalTermProperty = serverColumn.getClinicalProperty("Term");
		clientColumn.setControlledTermID(clinicalTermProperty.getValue());
		
    	//Computational method
    	ClinicalPropertyInterface methodProperty = serverColumn.getClinicalProperty("ComputationalMethod");
    	clientColumn.setComputationalMethod(methodProperty.getValue());

    	//Qualifiers
    	ClinicalPropertyInterface qualProperty = serverColumn.getClinicalProperty("Qualifiers");
    	clientColumn.setQualifiers(qualProperty.getValue());
    	
    	//Quick Note
    	String quickNoteText = getQuickNoteText(serverColumn);
    	clientColumn.setComment(quickNoteText);
	}
	
	/**
	 * Searches only the folder's direct children. Each physical table that passes isDomain has its
	 * domain identifier compared to the given one, ignoring case, so "ae" matches "AE". The first
	 * match stops the search. Errors are logged and shown and leave the answer false.
	 */
	public boolean domainIDExistsInFolder(PathUrl url, String domainIdentifier)	{
		boolean matchingTableFound = false;
		try
		{
			FolderInterface folder = getUtils().getFolder(url);
			List<MetadataInterface> kids = folder.getChildren();
			for (MetadataInterface mi : kids)
			{
				if(mi instanceof PhysicalTableInterface)
				{
					if(isDomain(mi.getIdentifier()))
					{
						DomainBasicInfo dbi = getDomainInfo(mi.getIdentifier());
						String domainID = dbi.getDomainIdentifier();
						// The identifier is read through getDomainInfo, which fetches the table
						// again by ID.
						if(domainID.equalsIgnoreCase(domainIdentifier))
						{
							matchingTableFound = true;
							break;
						}
					}
				}
			}
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return matchingTableFound;
	}
	
	/**
	 * Builds a fresh data model (which reads its property definitions from the server), loads the
	 * standard's domain templates into it, then asks the model. Each call repeats these server
	 * reads.
	 */
	public boolean domainIDExistsInStandard(DataModelBasicInfo standardInfo, String domainIdentifier)
	{
		DataModel theStandard = getDataModel(standardInfo);
		getDomainTemplates(theStandard);
		return theStandard.domainIdentifierExists(domainIdentifier);
	}
	
	/**
	 * Same steps as domainIDExistsInStandard, but the model compares template names instead of
	 * identifiers.
	 */
	public boolean domainNameExistsInStandard(DataModelBasicInfo standardInfo, String domainName)
	{
		DataModel theStandard = getDataModel(standardInfo);
		getDomainTemplates(theStandard);
		return theStandard.domainNameExists(domainName);
	}
	
	/**
	 * Compares the given name with the domain name (the table description) of each physical table
	 * directly in the folder, ignoring case. Subfolders are not searched. Tables without a
	 * description give a null name, which never matches.
	 */
	public boolean domainNameExistsInFolder(PathUrl url, String domainName)
	{
		boolean matchingTableFound = false;
		try
		{
			FolderInterface folder = getUtils().getFolder(url);
			List<MetadataInterface> childTables = folder.getItemsByType("PhysicalTable");
			for (MetadataInterface curChild : childTables)
			{
				// getDomainName returns null for children that are not physical table objects, so
				// those never match.
				String curChildName = getDomainName(curChild);
				if (domainName.equalsIgnoreCase(curChildName))
				{
					matchingTableFound = true;
					break;
				}
			}
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return matchingTableFound;
	}
	
	/**
	 * A domain's display name is its table description. Anything that is not a physical table
	 * gives null.
	 */
	protected String getDomainName(MetadataInterface physicalTable) throws RemoteException, ServiceException
	{
		String returnValue = null;
		if (physicalTable instanceof PhysicalTableInterface)
		{
			ClinicalDomainInterface domain = new ClinicalDomainImpl((PhysicalTableInterface)physicalTable);
			return domain.getDescription();
		}
		return returnValue;
	}
	
	/**
	 * Creates a domain table in the target folder from a fully loaded template and returns the new
	 * table's path, or null if a step fails. Steps: create the table in the folder, copy the
	 * template's identifier, name, table names and member type, apply domain properties and
	 * register it with the component's contents, set the component identifier, create every
	 * template column, set keys, mark the domain not custom, then update the table and after it
	 * the folder.
	 */
	protected PathUrl createDomain(DomainTemplate domainTemplate, FolderInterface targetFolder, ClinicalCompBasicInfo targetCCInfo)
	{
		PathUrl returnUrl = null;
		
		try
		{
			DomainTemplateBasicInfo dtBasicInfo = (DomainTemplateBasicInfo) domainTemplate.getBasicInfo();
			DataModelBasicInfo standardInfo = dtBasicInfo.getSourceDataModelID();
			ClinicalDataStandardInterface dataStandard = 
				(ClinicalDataStandardInterface) getUtils().getSASMetadataByID(standardInfo.getMetadataID());
			
			String tableName = dtBasicInfo.getDomainIdentifier();
			// The table is created under the domain identifier. The template's own table name is
			// applied next with setTableName.
			ClinicalDomainInterface domainTable = dataStandard.newDomainInFolder(targetFolder, targetFolder.getRepository(), tableName);
			
			//
			//Set clinical domain properties with attributes associated with the domain Template
			//
			//Identifier
			ClinicalPropertyInterface clinicalIDProperty = domainTable.getClinicalProperty("DomainIdentifier");
			clinicalIDProperty.setValue(dtBasicInfo.getDomainIdentifier());
			
			//Name
			domainTable.setDescription(dtBasicInfo.getName());
			
			//Table Name
			domainTable.setTableName(dtBasicInfo.getTableName());
			
			//SAS Table Name
			PhysicalTableAttributes attribs = domainTable.getPhysicalTableAttributes();
			attribs.setSasTableName(dtBasicInfo.getSasTableName());
			attribs.setMemberType(dtBasicInfo.getMemberType());
			// The attribute edits are written back through setPhysicalTableAttributes, as in the
			// other create methods.
			domainTable.setPhysicalTableAttributes(attribs);	//Save changes
			
			// The three-argument applyDomainProperties copies classification, identifier,
			// structure, purpose, archive file name and title, and the supplemental flag, and adds
			// the table to the component's contents for the template's standard.
			applyDomainProperties(domainTemplate, domainTable, targetCCInfo);
			// That overload does not set the clinical component identifier, so it is set here from
			// the target component fetched by ID.
			domainTable.setClinicalComponentIdentifier(((ClinicalComponentInterface) getUtils().getSASMetadataByID(targetCCInfo.getMetadataID())).getComponentIdentifier());

			List<DomainColumn> dtColumns = domainTemplate.getMemberColumns();
			for (DomainColumn clientColumn : dtColumns)
			{
				ClinicalDomainColumnInterface sasColumn = dataStandard.newDomainColumn(clientColumn.getName(), domainTable);
				applyColumnProperties(clientColumn, sasColumn);
			}
			
			// Keys are applied after all columns exist, because applyKeys names the key columns by
			// name.
			applyKeys(domainTemplate, domainTable);
			
			//Created from a template, so mark it as not custom
			domainTable.getClinicalProperty("IsCustom").setValue(Boolean.toString(false));
			
			// The table is updated before its folder, as in every create method here.
			domainTable.update();
			targetFolder.update();
			
			// The path is read after the update and becomes the return value; createStandardDomain
			// uses it to fetch the table again.
			returnUrl = domainTable.getPathUrl();
			
		} catch (ServiceException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		
		return returnUrl;
	}

    /**
     * Creates a domain
     * @param domain The Domain with information already populated to create the
     * new domain.
     * @param domainProperties Map of domain properties.
     */
    public void createDomain(Domain domain, Map<String, Object> domainProperties) {
        // Creates a user-defined domain. Both the table name and the member name in the physical
        // attributes are set to the domain identifier, and the member type to "DATA", whereas the
        // template path copies the template's own names. Properties come from the fixed fields
        // plus the caller's map. After the library assignment and the columns, "IsCustom" is set
        // to true, the keys are written, and the table and then the parent folder are updated. The
        // method returns nothing, so a failure is visible only through the logged and displayed
        // message.
        try {
            DomainBasicInfo dtBasicInfo  = (DomainBasicInfo) domain.getBasicInfo();
            FolderInterface parentFolder = getUtils().getFolder(dtBasicInfo.getParentFolder());
            
            // for CDI - get the ID of the SASDataStandard that defines this domain.
            DataModelBasicInfo standardInfo = dtBasicInfo.getSourceDataModelID();
            ClinicalDataStandardInterface dataStandard = (ClinicalDataStandardInterface) 
                getUtils().getSASMetadataByID(standardInfo.getMetadataID());
           		
            // The identifier names the new table and also fills its "DomainIdentifier" property.
            String tableName = dtBasicInfo.getDomainIdentifier(); 
           		
            ClinicalDomainInterface domainTable =  dataStandard.newDomainInFolder(parentFolder, parentFolder.getRepository(), tableName);
            
            ClinicalPropertyInterface clinicalIDProperty = domainTable.getClinicalProperty("DomainIdentifier");
            clinicalIDProperty.setValue(domain.getBasicInfo().getDomainIdentifier());
            
           	domainTable.setDescription(domain.getBasicInfo().getName());
           	domainTable.setTableName(tableName);
            PhysicalTableAttributes attribs = domainTable.getPhysicalTableAttributes();
            attribs.setSasTableName(tableName);
            attribs.setMemberType("DATA");
            domainTable.setPhysicalTableAttributes(attribs);
            // The map entries are written after the fixed classification and identifier, so a map
            // key of "DomainIdentifier" or "DomainClassification" overrides those values.
            applyDomainProperties(domain, domainTable, domain.getOwningClinicalComponent(), domainProperties);
           		           				
		    // assignLibraryToTable does nothing when the domain has no library and otherwise
		    // updates the table itself.
		    assignLibraryToTable(domain.getLibrary(), (MetadataInterface)domainTable);
		    
		    List<DomainColumn> dtColumns  = domain.getMemberColumns();
		    for (DomainColumn clientColumn: dtColumns) {
		    	ClinicalDomainColumnInterface sasColumn = dataStandard.newDomainColumn(clientColumn.getName(), domainTable);
				applyColumnProperties(clientColumn, sasColumn);
		    }
		    
            // Marks the domain as user-defined. isStandardDomain therefore reports false for it.
            ClinicalPropertyInterface isCustomProp = domainTable.getClinicalProperty("IsCustom");
            isCustomProp.setValue(Boolean.toString(true));
		    
		    // Keys are set after all columns exist, because applyKeys refers to them by name.
		    applyKeys(domain, domainTable);
		    domainTable.update();
		    parentFolder.update();
		
        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
    }
    

    /**
     * Creates a domain template
     * @param domain The Domain with information already populated to create the
     * new domain.
     */
    public void createDomainTemplate(Domain domain) {
        // Creates a domain template owned by a data standard. The table is created in the
        // standard's repository with newDomain rather than in a folder, and addDomainTemplate
        // registers it on the standard so getDomainTemplates can list it. The client domain must
        // still name an owning clinical component, because applyDomainProperties looks that
        // component up by ID. The parent folder named in the basic info is updated last.
        try {
            DomainBasicInfo dtBasicInfo  = (DomainBasicInfo) domain.getBasicInfo();
        	// for CDI - get the ID of the SASDataStandard that defines this domain.
           	DataModelBasicInfo standardInfo = dtBasicInfo.getSourceDataModelID();
            ClinicalDataStandardInterface dataStandard = (ClinicalDataStandardInterface) 
           		getUtils().getSASMetadataByID(standardInfo.getMetadataID());
        	FolderInterface parentFolder = getUtils().getFolder(dtBasicInfo.getParentFolder());
        	
            String tableName                         = dtBasicInfo.getDomainIdentifier();
           		
           	// newDomain is given the standard's repository ID and the domain identifier as the
           	// table name.
           	ClinicalDomainInterface domainTable = dataStandard.newDomain(dataStandard.getReposId(), tableName, dataStandard.getRepository());
           	
           	ClinicalPropertyInterface clinicalIDProperty = domainTable.getClinicalProperty("DomainIdentifier");
            clinicalIDProperty.setValue(domain.getBasicInfo().getDomainIdentifier());
            
           	domainTable.setTableName(domain.getBasicInfo().getTableName());
           	PhysicalTableAttributes attribs = domainTable.getPhysicalTableAttributes();
            attribs.setSasTableName(domain.getBasicInfo().getSasTableName());
            attribs.setMemberType(domain.getBasicInfo().getMemberType());
            domainTable.setPhysicalTableAttributes(attribs);
            domainTable.setDescription(domain.getBasicInfo().getName());
           	// Library assignment updates the table on its own when a library is found.
           	applyDomainProperties(domain, domainTable, domain.getOwningClinicalComponent());
           	           		
           	assignLibraryToTable(domain.getLibrary(), (MetadataInterface)domainTable);
           	           	
            List<DomainColumn> dtColumns  = domain.getMemberColumns();
            for (DomainColumn clientColumn: dtColumns) {
            	ClinicalDomainColumnInterface sasColumn = dataStandard.newDomainColumn(clientColumn.getName(), domainTable);
    			applyColumnProperties(clientColumn, sasColumn);
            }
            
            applyKeys(domain, domainTable);
            // The template is registered on the standard before the table's own update.
            dataStandard.addDomainTemplate(domainTable);
            domainTable.update();
        	parentFolder.update();
        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
    }
    
    /**
     * Update the domain table primary key columns on the server.
     * @param clientDomainDefinition used to populate key info.
     * @param serverDomain populated with keys.
     * @throws RemoteException Generic error if you can't talk to the server.
     * @throws ServiceException Generic sas foundation error
     */
    protected void applyKeys(DomainDefinition clientDomainDefinition, ClinicalDomainInterface serverDomain) throws RemoteException, ServiceException {
        
        // Key column names are collected in the order getKeyColumnsInOrder gives them. Key columns
        // STUDYID then USUBJID become ["STUDYID", "USUBJID"]. When the definition has no keys the
        // server keys are left untouched, so keys that already exist remain.
        List<DomainColumn> orderedKeyColumns = clientDomainDefinition.getKeyColumnsInOrder();
        if (orderedKeyColumns.size() > 0) {
            // Set the primary keys on the server domain in the proper order.
            List<String> keyStrings = new ArrayList<String>();
            for(DomainColumn c:orderedKeyColumns){
                keyStrings.add(c.getName());
            }
            serverDomain.setDomainPrimaryKeys(keyStrings);
            // Flushes the repository's server right after setting the keys; copyKeyDefinitions
            // states that this keeps the table cache in step with the server.
            serverDomain.getRepository().getServer().flush();
        }       
    }
    
    /**
     * Populate the server column from the client column.
     * @param clientColumn This object is populated with get methods.
     * @param sasColumn Gets its properties set using the properties on the client.
     * @throws ServiceException generic exception with service access.
     * @throws RemoteException generic error contacting the server.
     */
    protected void applyColumnProperties(DomainColumn clientColumn, ClinicalDomainColumnInterface sasColumn) throws ServiceException, RemoteException {
    	// The reverse of populateColumnFromServer. Clinical properties are written as strings by
    	// name, then the column attributes. The display format and comment are read by
    	// populateColumnFromServer but not written here.
    	ClinicalPropertyInterface prefixProperty = sasColumn.getClinicalProperty("PrefixByIdentifier");
    	prefixProperty.setValue(Boolean.toString(clientColumn.isDomainPrefixOnNameRequired()));
    	ClinicalPropertyInterface clinicalContribKeyProperty = sasColumn.getClinicalProperty("ContributesToKey");
    	clinicalContribKeyProperty.setValue(Boolean.toString(clientColumn.getContributesToKey()));
    	sasColumn.getClinicalProperty("Core").setValue(clientColumn.getCore().getValue());
    	sasColumn.getClinicalProperty("Origin").setValue(clientColumn.getDataOrigin());
    	sasColumn.getClinicalProperty("Role").setValue(clientColumn.getRole().getValue());
    	sasColumn.getClinicalProperty("Term").setValue(clientColumn.getControlledTermID());
    	sasColumn.getClinicalProperty("XMLCodelist").setValue(clientColumn.getOdmCodeList());
    	sasColumn.getClinicalProperty("XMLDataType").setValue(clientColumn.getOdmDataType());
    	sasColumn.getClinicalProperty("ComputationalMethod").setValue(clientColumn.getComputationalMethod());
    	sasColumn.getClinicalProperty("Qualifiers").setValue(clientColumn.getQualifiers());
    	// Attributes are edited on the object the getter returns and written back at the end with
    	// setColumnAttributes.
    	ColumnAttributes attrs = sasColumn.getColumnAttributes();
        attrs.setColumnName(clientColumn.getName());
        attrs.setSasColumnName(clientColumn.getName());
        attrs.setSasColumnLength(clientColumn.getLength());
        attrs.setNullable(clientColumn.isNullable());
        attrs.setDescription(clientColumn.getLabel());
        // Any type other than NUMERIC, null included, is stored as character "C".
        String sasType = "C";
        SASDataTypes ourType = clientColumn.getSasDataType();
        if (SASDataTypes.NUMERIC.equals(ourType)) {
            sasType = "N";
        }
        attrs.setSasColumnType(sasType);

        // The edited attributes reach the server column only through this setter.
        sasColumn.setColumnAttributes(attrs);
    }
    
    /**
     * Apply all of the client properties that are set in the domain template
     * onto the domain table.
     * @param domainTemplate client object
     * @param domainTable server instance.
     * @throws ServiceException thrown if there is a server error attempting to set the property values.
     * @throws RemoteException thrown if there is a client connection error attempting to set the property values.
     */
    protected void applyDomainProperties(DomainDefinition domainTemplate, ClinicalDomainInterface domainTable, ClinicalCompBasicInfo owningClinComp) throws ServiceException, RemoteException {
       
        // The component is looked up by ID and refreshed before its contents for the template's
        // standard are read, so contents added since it was loaded are seen. When the component
        // has no contents for that standard, the table is not registered anywhere but all
        // properties are still written.
        String templateModelID = domainTemplate.getBasicInfo().getSourceDataModelID().getMetadataID();
        ClinicalDataStandardInterface dataStandard = (ClinicalDataStandardInterface) getUtils().getSASMetadataByID(templateModelID);
        ClinicalComponentInterface serverClinComp = (ClinicalComponentInterface) getUtils().getSASMetadataByID(owningClinComp.getMetadataID());
        // Without this refresh, contents added to the component since it was loaded, for example
        // by addStandardsToClinicalComponent, could be missed.
        serverClinComp.refresh();
        String standardID = dataStandard.getStandardIdentifier();
        DataStandardContents contents = serverClinComp.getDataStandardContents(standardID);
        // The contents object groups a component's domains per data standard. getFullDomains and
        // getDomains(ClinicalCompBasicInfo, DataModelBasicInfo) find domains through it.
        if (contents != null) {
            contents.addDomain(domainTable);
        }       
        String domainClass = domainTemplate.getDomainClass().getValue();
        ClinicalPropertyInterface domainClassPropInt = domainTable.getClinicalProperty("DomainClassification");
        domainClassPropInt.setValue(domainClass);
            
        String domainID = domainTemplate.getBasicInfo().getDomainIdentifier();
        ClinicalPropertyInterface domainIDPropInt = domainTable.getClinicalProperty("DomainIdentifier");
        domainIDPropInt.setValue(domainID);
        
        String domainStructure = domainTemplate.getStructure().getValue();
        ClinicalPropertyInterface domainStructurePropInt = domainTable.getClinicalProperty("DomainStructure");
        domainStructurePropInt.setValue(domainStructure);
        
        String domainPurpose = domainTemplate.getPurpose().getValue();
        ClinicalPropertyInterface domainPurposePropInt = domainTable.getClinicalProperty("DomainPurpose");
        domainPurposePropInt.setValue(domainPurpose);
        
        String domainArchiveFilename = domainTemplate.getArchiveFileName();
        ClinicalPropertyInterface domainArchiveFileNamePropInt = domainTable.getClinicalProperty("DomainArchiveFilename");
        domainArchiveFileNamePropInt.setValue(domainArchiveFilename);
        
        String domainArchiveTitle = domainTemplate.getArchiveTitle();
        ClinicalPropertyInterface domainArchiveTitlePropInt = domainTable.getClinicalProperty("DomainArchiveTitle");
        domainArchiveTitlePropInt.setValue(domainArchiveTitle);
        
        boolean domainIsSupplemental = domainTemplate.isSupplemental();
        ClinicalPropertyInterface domainIsSupplementalPropInt = domainTable.getClinicalProperty("IsSupplemental");
        // The Boolean.valueOf result picks the Boolean overload of setValue rather than the String
        // one.
        domainIsSupplementalPropInt.setValue(Boolean.valueOf(domainIsSupplemental));
    }
    
    /**
     * Apply all of the client properties that are set in the domain template
     * onto the domain table.
     * @param domainTemplate client object
     * @param domainTable server instance.
     * @throws ServiceException thrown if there is a server error attempting to set the property values.
     * @throws RemoteException thrown if there is a client connection error attempting to set the property values.
     */
    protected void applyDomainProperties(DomainDefinition domainTemplate, ClinicalDomainInterface domainTable, ClinicalCompBasicInfo owningClinComp, Map<String, Object> domainProperties) throws ServiceException, RemoteException {
       
        // Differs from the three-argument overload in two ways. The component identifier is set
        // only when the component has contents for the standard, and instead of structure,
        // purpose, archive fields and the supplemental flag, the caller's map is applied.
        String templateModelID = domainTemplate.getBasicInfo().getSourceDataModelID().getMetadataID();
        ClinicalDataStandardInterface dataStandard = (ClinicalDataStandardInterface) getUtils().getSASMetadataByID(templateModelID);
        ClinicalComponentInterface serverClinComp = (ClinicalComponentInterface) getUtils().getSASMetadataByID(owningClinComp.getMetadataID());
        serverClinComp.refresh();
        String standardID = dataStandard.getStandardIdentifier();
        DataStandardContents contents = serverClinComp.getDataStandardContents(standardID);
        // Registration and the component identifier go together, so a domain left out of the
        // contents also keeps no component identifier.
        if (contents != null) {
            contents.addDomain(domainTable);
            domainTable.setClinicalComponentIdentifier(serverClinComp.getComponentIdentifier());
        }       
        String domainClass = domainTemplate.getDomainClass().getValue();
        ClinicalPropertyInterface domainClassPropInt = domainTable.getClinicalProperty("DomainClassification");
        domainClassPropInt.setValue(domainClass);
            
        String domainID = domainTemplate.getBasicInfo().getDomainIdentifier();
        ClinicalPropertyInterface domainIDPropInt = domainTable.getClinicalProperty("DomainIdentifier");
        domainIDPropInt.setValue(domainID);
        
        // Each map key must name a clinical property of the table, because the property is used
        // without a null check. A Boolean value uses the Boolean setter; any other value is stored
        // as its toString(), so Integer 3 becomes "3"; a null value clears the property.
        Set<String> propertyKeys = domainProperties.keySet();
        for(String key:propertyKeys){
            ClinicalPropertyInterface prop = domainTable.getClinicalProperty(key);
            Object value = domainProperties.get(key);
            if(value!=null){
                if(value instanceof Boolean){
                    prop.setValue((Boolean) value);
                }else{
                    prop.setValue(value.toString());
                }
            }else{
                // The cast to String selects the String overload of setValue, so the property is
                // cleared rather than the call being ambiguous.
                prop.setValue((String)null);
            }
        }
    }
    
    /**
     * Constructs a model object off an infoObject - though it could return other than classes of particular impl...
     * @param info metadata object identifying a CDI standard collection.
     * @return populated data model object.
     */
    public DataModel getDataModel(DataModelBasicInfo info) {
        // Only a base model name of exactly "ADAM" (case-sensitive) selects ADAMDataModel, whose
        // extra domain and column definitions are then loaded. The model is never null. On error
        // it keeps its basic info but may lack property definitions.
        DataModel model = "ADAM".equals(info.getBaseModelName()) ? new ADAMDataModel() : new DataModel();
        model.setBasicInfo(info);
        try {
            // get the native standard object from imetadataserver
            // extract property definitons
            applyModelPropertyDefinitions(model);
        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        return model;
    }

    /**
     * Finds the data model info whose standard ID matches the given identifier.
     * @param dataModelIdentifier the standard ID to look for.
     * @return a DataModelInfo with the same id, or null if none matches
     */
    public DataModelBasicInfo getDataModelInfo(String dataModelIdentifier) {
        // Reloads every standard from the server on each call and returns the first whose standard
        // ID equals the given one. The source is a HashSet, so if two standards share an ID, which
        // one is returned depends on the set's iteration order.
        Set<DataModelBasicInfo> allModels = getAllDataModelInfos();
        for (DataModelBasicInfo std : allModels) {
            if (std.getStandardID().equals(dataModelIdentifier)) {
                return std;
            }
        }
        return null;
    }
    
    /**
     * Obtain the property definitions from the sas metadata object 
     * and the transform to the client property.
     * @param clientModel the model being populated now. 
     * @throws ServiceException generic error - hopefully never thrown.
     * @throws RemoteException error connecting to the server.
     */
    protected void applyModelPropertyDefinitions(DataModel clientModel) throws ServiceException, RemoteException {
        // Definitions are applied in a fixed order: generic domain, generic column, then the
        // ADAM-only extras for an ADAMDataModel. Each applier returns at once when the standard
        // lookup gave null.
        ClinicalDataStandardInterface serverStandard = (ClinicalDataStandardInterface) getUtils().getSASMetadataByID(clientModel.getBasicInfo().getMetadataID());
                
        // Get property specification objects for the domain and domaincolumn properties
        applyDomainPropertySpecificationsToDataModel(clientModel, serverStandard);
        applyDomainColumnPropertySpecificationsToDataModel(clientModel, serverStandard);
        if (clientModel instanceof ADAMDataModel) {
            applyADAMDomainPropertySpecificationsToDataModel((ADAMDataModel) clientModel, serverStandard);
            applyADAMDomainColumnPropertySpecificationsToDataModel((ADAMDataModel) clientModel, serverStandard);
        }
    }

    /*
     * Gets the definitions for the ADAM domain properties passes them down to the client.
     */
    private void applyADAMDomainPropertySpecificationsToDataModel(ADAMDataModel clientModel, ClinicalDataStandardInterface serverStandard) throws RemoteException, ServiceException {
        // Reads the "Documentation" specification from the standard's domain property model.
        // Nothing is set when the model map is null.
        if (serverStandard == null) return;
        Map<String, PropertySpecificationInterface> domainProperties = serverStandard.getDomainPropertyModel();
        if (domainProperties != null) {
            PropertySpecificationInterface domainDocumentationPropertySpec = domainProperties.get("Documentation");
            clientModel.setDomainDocumentationPropertyDef(getClientPropertyDefinition(domainDocumentationPropertySpec));
        }
    }

    /*
     * Sets the ADAM specific column property models for the get from the server.
     */
    private void applyADAMDomainColumnPropertySpecificationsToDataModel(ADAMDataModel clientModel, ClinicalDataStandardInterface serverStandard) throws RemoteException, ServiceException {
        // Copies four column specifications by key: "SourceDerivation", "SourceFolder",
        // "SourceDataset" and "SourceColumn". Nothing is set when the standard has no column
        // property model.
        if (serverStandard == null) return;
        Map<String, PropertySpecificationInterface> domainColumnProperties = serverStandard.getDomainColumnPropertyModel();
        if (domainColumnProperties != null) {
            PropertySpecificationInterface columnDerivationPropertySpec = domainColumnProperties.get("SourceDerivation");
            clientModel.setColumnDerivationPropertyDef(getClientPropertyDefinition(columnDerivationPropertySpec));

            //source folder
            PropertySpecificationInterface columnFolderPropertySpec = domainColumnProperties.get("SourceFolder");
            clientModel.setColumnSourceFolderPropertyDef(getClientPropertyDefinition(columnFolderPropertySpec));

            //source dataset
            PropertySpecificationInterface columnDatasetPropertySpec = domainColumnProperties.get("SourceDataset");
            clientModel.setColumnSourceDatasetPropertyDef(getClientPropertyDefinition(columnDatasetPropertySpec));

            //source column
            PropertySpecificationInterface columnColumnPropertySpec = domainColumnProperties.get("SourceColumn");
            clientModel.setColumnSourceColumnPropertyDef(getClientPropertyDefinition(columnColumnPropertySpec));
        }
    }

    /**
     * Get the specification for each extended domain property and transform it
     * into a PropertyDefinition object.
     * @param clientModel transform these to client objects.
     * @param serverStandard obtain property specifications from this.
     * @throws RemoteException Thrown when the server is sick and does not respond.
     * @throws ServiceException Thrown if there is an issue accessing content from the service.
     */
    protected void applyDomainPropertySpecificationsToDataModel(DataModel clientModel, ClinicalDataStandardInterface serverStandard) throws RemoteException, ServiceException {
        if (serverStandard == null) {
            return;
        }
        Map<String, PropertySpecificationInterface> domainProperties = serverStandard.getDomainPropertyModel();
        PropertySpecificationInterface domainClassPropertySpec = null;
        PropertySpecificationInterface domainIdentifierPropertySpec = null;
        PropertySpecificationInterface domainStructurePropertySpec = null;
        PropertySpecificationInterface domainPurposePropertySpec = null;
        // With no domain property model the method sets nothing, and the client model keeps
        // whatever definitions it had.
        if (domainProperties != null) {
            domainClassPropertySpec    = domainProperties.get("DomainClassification");
            clientModel.setDomainClassPropertyDef(getClientPropertyDefinition(domainClassPropertySpec));
            domainIdentifierPropertySpec    = domainProperties.get("DomainIdentifier");
            // Only the identifier definition is applied conditionally; when the standard defines
            // none, the model keeps its previous identifier definition.
            if(domainIdentifierPropertySpec!=null){
                clientModel.setDomainIdentifierPropertyDef(getClientPropertyDefinition(domainIdentifierPropertySpec));
            }
            domainStructurePropertySpec    = domainProperties.get("DomainStructure");
            clientModel.setDomainStructurePropertyDef(getClientPropertyDefinition(domainStructurePropertySpec));
            domainPurposePropertySpec    = domainProperties.get("DomainPurpose");
            clientModel.setDomainPurposePropertyDef(getClientPropertyDefinition(domainPurposePropertySpec));
        }
    }
    
    /**
     * Get the specification for each extended column property and transform it
     * into a PropertyDefinition object.
     * @param clientModel transform these to client objects.
     * @param serverStandard obtain property specifications from this.
     * @throws RemoteException Thrown when the server is sick and does not respond.
     * @throws ServiceException Thrown if there is an issue accessing content from the service.
     */
    protected void applyDomainColumnPropertySpecificationsToDataModel(DataModel clientModel, ClinicalDataStandardInterface serverStandard) throws RemoteException, ServiceException {
        if (serverStandard == null) {
            return;
        }
        // Copies the "Role" and "Core" column specifications into the model. These definitions
        // constrain the values that populateColumnFromServer later places in a column's role and
        // core.
        PropertySpecificationInterface columnRolePropertySpec = null;
        PropertySpecificationInterface columnCorePropertySpec = null;
        Map<String, PropertySpecificationInterface> domainColumnProperties = serverStandard.getDomainColumnPropertyModel();
        if (domainColumnProperties != null) {
            columnRolePropertySpec = domainColumnProperties.get("Role");
            clientModel.setColumnRolePropertyDef(getClientPropertyDefinition(columnRolePropertySpec));

            columnCorePropertySpec = domainColumnProperties.get("Core");
            clientModel.setColumnCorePropertyDef(getClientPropertyDefinition(columnCorePropertySpec));
        }
    }
    
    /**
     * Construct a PropertyDefinition object from a PropertySpecificationInterface 
     * @param serverPropertySpec The specification used to populate the returned PropertyDefinition.
     * @throws ServiceException if the service cannot be accessed.
     * @throws RemoteException if the server cannot be reached.
     * @return a populated PropertyDefinition.
     */
    protected PropertyDefinition getClientPropertyDefinition(PropertySpecificationInterface serverPropertySpec) throws RemoteException, ServiceException {
        // Maps a server property specification onto a new client definition: visibility becomes
        // applicability, and the default value, lookup values, length limits and integer limits
        // are copied. Freeform entry is allowed when the specification lets the lookup values be
        // customized.
        PropertyDefinition returnDef = new PropertyDefinition();
        returnDef.setApplicable(serverPropertySpec.isVisible());
        returnDef.setDefaultValue(serverPropertySpec.getDefaultValue());
        // The enumeration is emptied first, so a definition that reuses prior values never mixes
        // them with the server's. A null lookup list leaves it empty.
        returnDef.getEnumValues().getValues().clear();
        
        List<String> enumFromServer = serverPropertySpec.getLookupValues();
        if(enumFromServer!=null){
        	returnDef.getEnumValues().getValues().addAll(enumFromServer);
        }
        returnDef.setMinimumLength(serverPropertySpec.getMinimumLengthValue());
        returnDef.setMaximumLength(serverPropertySpec.getMaximumLengthValue());
        returnDef.setMinimumIntegerValue(serverPropertySpec.getMinimumValue());
        returnDef.setMaximumIntegerValue(serverPropertySpec.getMaximumValue());
        // canCustomizeLookupValues decides whether values outside the lookup list are accepted.
        returnDef.setFreeformValueAllowed(serverPropertySpec.canCustomizeLookupValues());
        return returnDef;
    }
    
    /**
     * Retrieves info on all clinical data standards in the repository
     * @return records in the standards repository transformed to client objects.
     */
    public Set<DataModelBasicInfo> getAllDataModelInfos() {
     	  // Searches the standards repository with ClinicalDataStandardFilter and converts each
     	  // result through populateDataStandardInfo. The result is an unordered HashSet. On error
     	  // it holds the standards converted before the failure.
     	  Set<DataModelBasicInfo> returnSet = new HashSet<DataModelBasicInfo>();
          try {
       	     RepositoryInterface clinicalRepository = getUtils().getStandardsRepository();
       	     List stdList = clinicalRepository.search(new ClinicalDataStandardFilter());
       	     for (Object obj: stdList) {
       	    	 ClinicalDataStandardInterface std = (ClinicalDataStandardInterface) obj;
       	    	 DataModelBasicInfo dmbi = new DataModelBasicInfo();
       	    	 populateDataStandardInfo(std, dmbi);
       	    	 returnSet.add(dmbi);
       		 }  
          } catch (ServiceException e) {
              getServerConnection().getLogger().error(e);
              MessageUtil.displayServiceExceptionMessage(e);
          } catch (RemoteException e) {
              getServerConnection().getLogger().error(e);
              MessageUtil.displayRemoteExceptionMessage(e);
          }
          
          return returnSet;
    }
    
    /**
     * Retrieves info on the active clinical data standards in the repository
     * @return basic info of the active standards
     */
    public Set<DataModelBasicInfo> getActiveDataModelInfos() {
    	// Filters the full list by each standard's active flag, so every call searches the
    	// repository again.
    	Set<DataModelBasicInfo> allInfos = getAllDataModelInfos();
    	Set<DataModelBasicInfo> returnSet = new HashSet<DataModelBasicInfo>();
    	for (DataModelBasicInfo std : allInfos) {
    		if (std.isActive()) {
    			returnSet.add(std);
    		}
    	}
    	return returnSet;  
    }
    
    /**
     * Return a list of SASLibrary objects constructed from 
     * the readable SAS libraries found in the Foundation Repository.
     * @return the list of found SASLibraries
     */
    public List<SASLibrary> getAllLibraries() {
        // Searches the foundation repository of the user's authorization server for objects whose
        // public type is "Library" and keeps only those the user may read. Each kept object is
        // converted through getCDILibrary, which also collects its server names and directory
        // paths.
        List <SASLibrary> returnList = new ArrayList<SASLibrary>();
        try {
            RepositoryInterface foundationRepository = getServerConnection().getUserContext().getAuthServer().getFoundationRepository();
            Filter librariesFilter = new Filter();
            // The filter component is built from the attribute name, the numeric argument as
            // given, and the value "Library".
            FilterComponent lfc = new FilterComponent( "PublicType", 0, "Library" );
            librariesFilter.setFilterComponent( lfc );
            List<MetadataInterface> librariesList = foundationRepository.search( librariesFilter );
            for (MetadataInterface mi : librariesList) {
                // Libraries without "Read" permission are left out without any message.
                if(mi.isAuthorized("Read")) {
                    SASLibrary lib = getCDILibrary((SASLibraryInterface) mi);
                    returnList.add(lib);
                }
            }
        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        return returnList;
    }


    /**
     * Runs in two phases. First the component's folder is created under the parent; a duplicate
     * name or a failure there returns without creating anything else. Then the component is
     * created in that folder with a random identifier, linked to studies or a submission, given
     * the caller's properties, default folders, libraries, terminology and data standards, and
     * updated. The containing submission, if any, is updated after it, and the folder is refreshed
     * last.
     */
    public void createClinicalComponent(ClinicalComponentCreationSpec ccInfo, Map<String, Object> componentProperties) {
        FolderInterface targetFolder = null;

        try
        {
            FolderInterface parentFolder = getUtils().getFolder(ccInfo.getParentFolder());

            // A subfolder of the same name makes the whole call return silently, before any folder
            // is created.
            if( parentFolder.hasDuplicateSubfolder(ccInfo.getName()))
            {
                return; //currently, these aren't allowed
            }

            //create submission folder structure
            targetFolder = getUtils().createFolder(ccInfo.getParentFolder(), ccInfo.getName(), ccInfo.getDescription());
        }
        catch(ServiceException e)
        {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
            return;
        }
        catch(RemoteException e)
        {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
            return;
        }


        //create the Clinical Component
        try {
            // Maps the display type chosen in the creation spec to the server type name passed to
            // the object factory.
            String ccType = ClinicalApplicationUtils.getClinicalComponentServerType(ccInfo.getType().getValue());
            ClinicalSubmissionInterface containingSubmission = null;

            ClinicalComponentInterface newClinComp = (ClinicalComponentInterface) ClinicalObjectFactory.getInstance().newMetadataInFolder(targetFolder, targetFolder.getRepository(), ccType, ccInfo.getName());
            newClinComp.setDescription(ccInfo.getDescription());

            // A random UUID string serves as the component identifier, for example
            // "3f2c9a1e-0b7d-4c1e-9a6f-2d8e5b4c7a10".
            String identifier = UUID.randomUUID().toString();
            newClinComp.setComponentIdentifier(identifier);

            //update the clinical component association
            if( newClinComp instanceof ClinicalSubmissionInterface)
            {
                ClinicalSubmissionInterface sub = (ClinicalSubmissionInterface) newClinComp;
                List<ClinicalCompBasicInfo> contributingStudiesClient = ccInfo.getContributingStudies();

                for( ClinicalCompBasicInfo contribCCInfo : contributingStudiesClient)
                {
                    // Each contributing study is fetched through the interface that
                    // MetaDataServerInterfaceFactory returns rather than through this instance,
                    // then linked to the submission.
                    ClinicalStudyInterface serverStudyContrib = (ClinicalStudyInterface) MetaDataServerInterfaceFactory.getServerInterface().getServerClinicalComponent(contribCCInfo);
                    sub.addContributingStudy(serverStudyContrib);
                }
            }
            else  //a study
            {
                ClinicalStudyInterface study = (ClinicalStudyInterface) newClinComp;
                ClinicalCompBasicInfo sub = ccInfo.getSubmission();

                if( sub != null) //if null, user has not chosen one to add component to.
                {
                    // The study joins the chosen submission from the submission side, and that
                    // submission is updated after the new component.
                    containingSubmission = (ClinicalSubmissionInterface) getSASMetadataByID(sub.getMetadataID());
                    containingSubmission.addContributingStudy(study);
                }
            }

            //update the properties
            Set<String> propertyKeys = componentProperties.keySet();
            // Same value rules as the domain properties: a Boolean uses the Boolean setter, other
            // values are stored as strings, and null clears the property. Every key must name an
            // existing clinical property.
            for( String key : propertyKeys)
            {
                ClinicalPropertyInterface prop = newClinComp.getClinicalProperty(key);
                Object value = componentProperties.get(key);
                if( value != null)
                {
                    if (value instanceof Boolean)
                    {
                        prop.setValue((Boolean)value);
                    }
                    else
                    {
                        prop.setValue(value.toString());
                    }
                }
                else
                    prop.setValue((String)null);
            }

            // Folders and libraries are created before update(), so a failure in them leaves the
            // component unsaved while the new folder remains.
            // A folder template chosen in the wizard gives the subfolders; without one the
            // component type's default content does.
            if( ccInfo.getFolderTemplate() != null)
                createDefaultFolderStructure(targetFolder, ccInfo.getFolderTemplate());
            else
                createDefaultFolderStructure(targetFolder, ccInfo);
            // Renames each selectable library after the component and creates it in the new
            // folder. The names are changed on the spec's own library objects.
            createDefaultLibraries(targetFolder, ccInfo);

            //store the terminology if provided
            ControlledTerminology clientTerm = ccInfo.getTerminology();
            if( clientTerm != null )
            {
                // A terminology that no longer resolves on the server is skipped silently.
                ControlledTerminologyInterface serverTerm = getServerTerminology(clientTerm);

                if( serverTerm != null)
                {
                    newClinComp.setControlledTerminology(serverTerm);
                }
            }

            List<DataModelBasicInfo> defaultStandardsList = ccInfo.getApplicableDataModels();

            for(DataModelBasicInfo standardUsed : defaultStandardsList)
            {
                MetadataInterface mi = getUtils().getSASMetadataByID(standardUsed.getMetadataID());

                // IDs that do not resolve to a data standard are skipped. Each valid standard is
                // associated with the component and gets an empty contents object under its
                // standard identifier.
                if( mi!= null && mi instanceof ClinicalDataStandardInterface)
                {
                    ClinicalDataStandardInterface std = (ClinicalDataStandardInterface) mi;
                    newClinComp.addAssociatedDataStandard(std);

                    // Creating the contents here is what lets the applyDomainProperties overloads
                    // later register domains for this standard.
                    DataStandardContents contents = newClinComp.newDataStandardContents(std.getStandardIdentifier());
                    newClinComp.addDataStandardContents(contents);
                }
            }

            // The component is written before the submission that now refers to it.
            newClinComp.update();

            if( containingSubmission != null)
            {
                containingSubmission.update();
            }

            // Refreshing the folder lets later reads of its children see the new component,
            // libraries and subfolders.
            targetFolder.refresh();
        }
        catch(ServiceException e)
        {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        }
        catch(RemoteException e)
        {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
    }

    /**
     * Builds the subfolder tree that the type's default content defines, one recursive call per
     * top-level folder. Failures inside one branch are reported by createDefaultFolder and do not
     * stop the other branches.
     */
    protected void createDefaultFolderStructure(FolderInterface targetFolder, ClinicalComponentCreationSpec ccInfo) {
        String cctype = ccInfo.getType().getValue();

        ClinicalComponentDefaultContent defaultContent = getClinicalComponentDefaultContent(cctype);

        if( defaultContent != null )    //do these subfolders now!
        {
            List<DefaultContentFolder> rootFolders = defaultContent.getTopLevelSubfolders();

            for( DefaultContentFolder defaultFolder : rootFolders)
            {
                createDefaultFolder(targetFolder, defaultFolder);
            }
        }
    }

    /**
     * Creates the folders of the given template below the target folder.
     */
    protected void createDefaultFolderStructure(FolderInterface targetFolder, FolderTemplate selectedFolderTemplate) {
        // Same as the default-content overload, but the tree comes from the folder template chosen
        // in the wizard.
        List<FolderTemplateFolder> rootFolders = selectedFolderTemplate.getTopLevelSubfolders();
        for( FolderTemplateFolder defaultFolder : rootFolders)
        {
            createDefaultFolder(targetFolder, defaultFolder);
        }
    }

    /**
     * Changes each library object in the spec's list: its folder becomes the target folder, and
     * its name is prefixed with the component name. The library is then created through
     * createLibrary. Calling this twice with the same spec prefixes the names twice.
     */
    protected void createDefaultLibraries(FolderInterface targetFolder, ClinicalComponentCreationSpec ccInfo) throws IllegalStateException, ServiceException, RemoteException {
        List<SASLibrary> libraries = ccInfo.getSelectableLibraries();

        for( SASLibrary lib : libraries)
        {
            lib.setContainingFolderPath(targetFolder.getPathUrl());
            // With component "Study1" and library "Raw" the library becomes "Study1 Raw".
            lib.setName(getDefaultContentLibraryName(ccInfo.getName(), lib.getName()));
            createLibrary(lib);
        }
    }

    // Combines component and library names, shortening the component name to keep the result within 60 characters
    protected String getDefaultContentLibraryName(String ccName, String libraryName)
    {
        // The combined name is trimmed, so an empty component name yields just the library name.
        String returnValue = (ccName + ' ' + libraryName).trim();

        int len = returnValue.length();
        int overflow = len - 60;

        // Overflow counts the characters over 60. With a 55-character component name and the
        // library "Datasets" (8), the combined 64 characters give an overflow of 4, the component
        // name is cut to 51, and the result is 51 + 1 + 8 = 60 characters.
        if( overflow > 0 )
        {
            returnValue = (ccName.substring(0, ccName.length()-overflow) + ' ' + libraryName).trim();
        }

        return returnValue;
    }

    //This is recursive!
    protected void createDefaultFolder(FolderInterface targetFolder, DefaultContentFolder defaultFolder) {
        // Creates the folder and then its whole subtree depth-first, each new folder becoming the
        // parent of its children. A failure at one folder skips that folder's subtree, because
        // each level has its own try block; its siblings are still created.
        try
        {
            FolderInterface newFolder = getUtils().createFolder(targetFolder, defaultFolder.getName(), defaultFolder.getDescription());

            List<DefaultContentFolder> subfolders = defaultFolder.getSubfolders();
            for( DefaultContentFolder subfolder : subfolders)
            {
                // The recursion stops at folders with an empty subfolder list.
                createDefaultFolder(newFolder, subfolder);
            }
        }
        catch(ServiceException e)
        {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        }
        catch(RemoteException e)
        {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
    }

    // Creates a folder from the given template folder and recursively its subfolders; an error
    // skips this folder's subfolders only.
    protected void createDefaultFolder(FolderInterface targetFolder, FolderTemplateFolder defaultFolder) {
        try
        {
            // The new folder, not the target, becomes the parent for this template folder's
            // children.
            FolderInterface newFolder = getUtils().createFolder(targetFolder, defaultFolder.getName(), defaultFolder.getDescription());

            List<FolderTemplateFolder> subfolders = defaultFolder.getSubfolders();
            for( FolderTemplateFolder subfolder : subfolders)
            {
                createDefaultFolder(newFolder, subfolder);
            }
        }
        catch(ServiceException e)
        {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        }
        catch(RemoteException e)
        {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
    }

    /**
     * True when the parent folder already has a subfolder of that name, using the same check
     * createClinicalComponent uses to refuse duplicates. A parent that does not resolve, or an
     * error, gives false.
     */
    public boolean folderExists(PathUrl parentFolder, String candidateFolderName)
    {
        boolean exists = false;

        try {
            FolderInterface serverFolder = getUtils().getFolder(parentFolder);

            if( serverFolder != null)
            {
                exists = serverFolder.hasDuplicateSubfolder(candidateFolderName);
            }
        }
        catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        }
        catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }

        return exists;
    }

    /**
     * Builds a closed choice list (applicable, no freeform values) of the component types the
     * server defines, converted to display names. On error the list holds the types added before
     * it.
     */
    public PropertyDefinition getAvailableClinicalComponentTypes() {

        PropertyDefinition propDef = new PropertyDefinition();
        propDef.setApplicable(true);
        propDef.setFreeformValueAllowed(false);

        try {
            List<String> typesFromServer = ClinicalApplicationUtils.getClinicalComponentTypes();
            for( String ccType : typesFromServer)
            {
                //add types from the supplied metadata objects
                propDef.getEnumValues().addValue(ClinicalApplicationUtils.getClinicalComponentDisplayType(ccType));
            }
        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        return propDef;
    }


    public PathUrl getCurrentUserDefaultFolder()
    {
        // Delegates to the utility object; this method adds no error handling.
        return getUtils().getCurrentUserDefaultFolder();
    }


    /**
     * Only folders are checked. The browse object is converted to a logical object, and write
     * permission means the logical folder allows creating children. A LogicalTypeException is only
     * logged, with no message, and gives false like the other errors.
     */
    public boolean isUserPermittedToWriteToFolder(SimpleBrowseObject folder)
    {
        boolean permitted = false;

        if( folder.isAFolder() )
        {
            try {
                LogicalObjectInterface logicalObject = ObjectConverter.getInstance().convertToLogicalObject(folder);

                // Conversions that do not yield a logical folder leave the answer false.
                if( logicalObject instanceof com.ralnoro.metadata.logical.FolderInterface)
                {
                    com.ralnoro.metadata.logical.FolderInterface logicalFolder = (com.ralnoro.metadata.logical.FolderInterface) logicalObject;
                    permitted = logicalFolder.isCreateChildAllowed();
                }
            } catch (RemoteException e) {
                getServerConnection().getLogger().error(e);
                MessageUtil.displayRemoteExceptionMessage(e);
            } catch (MdException e) {
                getServerConnection().getLogger().error(e);
                MessageUtil.displayMetadataExceptionMessage(e, e.getMessage());
            } catch (LogicalTypeException e) {
                getServerConnection().getLogger().error(e);
            }
        }

        return permitted;
    }


    /**
     * Returns the standards on which the user holds "Administer" permission. Standards without a
     * metadata ID are skipped. On error the list holds what was found before it.
     */
    public List<DataModelBasicInfo> getUserAdministratableDataModels()
    {
        List<DataModelBasicInfo> returnInfos = new ArrayList<>();

        try {
            Set<DataModelBasicInfo> dataModels = getAllDataModelInfos();
            for( DataModelBasicInfo curModelInfo : dataModels)
            {
                String metadataID = curModelInfo.getMetadataID();

                if( metadataID != null)
                {
                    MetadataInterface modelMetadata = getUtils().getSASMetadataByID(metadataID);

                    // "Administer" is the permission name, the same one isAdministrator and
                    // isCDIAdministrator check.
                    if(modelMetadata.isAuthorized("Administer"))
                    {
                        returnInfos.add(curModelInfo);
                    }
                }
            }
        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }

        return returnInfos;
    }

    /**
     * Resolves the path through the information service in the user's context, converts the
     * repository entity to a logical object when it is a Root, and asks the logical folder whether
     * children may be created. Any other object or any error gives false.
     */
    public boolean isUserPermittedToWriteToFolder(PathUrl url) {
        boolean permitted = false;

        try {
            // The lookup goes through the information service in the user's context rather than
            // through getUtils().
            MetadataInterface selectedFolderMetadata = getServerConnection().getInformationService().getObjectByPath(getServerConnection().getUserContext(), url);
            Object obj = selectedFolderMetadata.getRepositoryEntity();

            if (obj instanceof Root) {
                Root daTree = (Root) obj;
                LogicalObjectInterface logicalObject = ObjectConverter.getInstance().convertToLogicalObject(daTree);
                if (logicalObject instanceof com.ralnoro.metadata.logical.FolderInterface) {
                    com.ralnoro.metadata.logical.FolderInterface logicalFolder = (com.ralnoro.metadata.logical.FolderInterface) logicalObject;
                    permitted = logicalFolder.isCreateChildAllowed();
                }
            }
        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        } catch (MdException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayMetadataExceptionMessage(e, e.getMessage());
        } catch (LogicalTypeException e) {
            getServerConnection().getLogger().error(e);
        }


        return permitted;
    }

    /**
     * Converts a folder browse object to its logical object, then to the smart object, and returns
     * that folder's path. Non-folders, conversions that do not yield a folder, and errors all give
     * null.
     */
    public PathUrl getFolderUrl(SimpleBrowseObject folder)
    {
        PathUrl pathUrl = null;

        if( folder.isAFolder() )
        {
            try {
                LogicalObjectInterface logicalObject = ObjectConverter.getInstance().convertToLogicalObject(folder);
                // UtilPlatformServices supplies the smart object that carries the path URL.
                MetadataInterface mi = UtilPlatformServices.getSmartObject(logicalObject);
                if( mi instanceof FolderInterface)
                {
                    FolderInterface fi = (FolderInterface) mi;
                    pathUrl = fi.getPathUrl();
                }
            } catch (ServiceException e) {
                getServerConnection().getLogger().error(e);
                MessageUtil.displayServiceExceptionMessage(e);
            } catch (RemoteException e) {
                getServerConnection().getLogger().error(e);
                MessageUtil.displayRemoteExceptionMessage(e);
            } catch (MdException e) {
                getServerConnection().getLogger().error(e);
                MessageUtil.displayMetadataExceptionMessage(e, e.getMessage());
            } catch (LogicalTypeException e) {
                getServerConnection().getLogger().error(e);
            }
        }

        return pathUrl;
    }

    // Looks up the folder by path and returns the clinical component found among its children
    public ClinicalCompBasicInfo getClinicalComponentInfoFromFolder(PathUrl folderURL)
    {
        ClinicalCompBasicInfo returnInfo = null;

        try {
            FolderInterface theFolder = getUtils().getFolder(folderURL);
            // The folder is resolved only to obtain its ID. The ID overload does the search and
            // reports its own errors, returning null for them.
            returnInfo = getClinicalComponentInfoFromFolder(theFolder.getIdentifier());
        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }

        return returnInfo;
    }

    // Returns the first clinical component found among the children of the folder with the given metadata ID
    public ClinicalCompBasicInfo getClinicalComponentInfoFromFolder(String folderMetadataID)
    {
        ClinicalCompBasicInfo returnInfo = null;

        try
        {
            // The ID must name a folder because of the cast. Children are examined in the order
            // the server returns them, and null is returned when none is a clinical component.
            FolderInterface theFolder = (FolderInterface) getUtils().getSASMetadataByID(folderMetadataID);

            List folderChildren = theFolder.getChildren();
            ClinicalComponentInterface foundComponent = null;

            for( Object o : folderChildren)
            {
                if( o instanceof ClinicalComponentInterface)
                {
                    foundComponent = (ClinicalComponentInterface) o;
                    break; //only the first clinical component is used
                }
            }

            if( foundComponent != null)
            {
                returnInfo = getClinicalComponentInfo(foundComponent);
            }
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        }

        return returnInfo;
    }

    // This method cheats by assuming the clinical component resides in the same subfolder
    protected ClinicalCompBasicInfo getClinicalComponentInfoFromFolder(FolderInterface folder) throws ServiceException, RemoteException
    {
        return getClinicalComponentInfoFromFolder(folder.getIdentifier());
    }

    // Looks up the clinical component directly by its metadata ID
    protected ClinicalCompBasicInfo getClinicalComponentInfo(String metadataID)
    {
        // Null when the ID does not resolve to an object. Errors are logged, shown and also give
        // null.
        ClinicalCompBasicInfo returnInfo = null;

        try {
            ClinicalComponentInterface clinicalComponent =  (ClinicalComponentInterface) getUtils().getSASMetadataByID(metadataID);

            if( clinicalComponent != null)
            {
                returnInfo = getClinicalComponentInfo(clinicalComponent);
            }
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        }

        return returnInfo;
    }

    /**
     * Copies name, description, metadata ID and terminology (null when the component has none),
     * takes the root folder path from the component's parent folder, and sets the display type.
     * Data models and libraries are not filled here; getClinicalComponent adds them.
     */
    protected ClinicalCompBasicInfo getClinicalComponentInfo(ClinicalComponentInterface clinicalComponent) throws RemoteException, ServiceException
    {
        ClinicalCompBasicInfo returnInfo = new ClinicalCompBasicInfo();

        returnInfo.setName(clinicalComponent.getName());
        returnInfo.setDescription(clinicalComponent.getDescription());
        returnInfo.setMetadataID(clinicalComponent.getIdentifier());
        // convertServerTerminology returns null for a component without a terminology.
        returnInfo.setTerminology(convertServerTerminology(clinicalComponent.getControlledTerminology()));


        if (clinicalComponent.getParent() != null)
        {
            returnInfo.setRootFolderPath(clinicalComponent.getParent().getPathUrl());
        }

        // The server type is converted to the display string used in the creation spec, so it can
        // be mapped back with getClinicalComponentServerType.
        String ccType = ClinicalApplicationUtils.getClinicalComponentDisplayType(clinicalComponent.getType()); //covers submissions and studies
        returnInfo.getType().setValue(ccType);

        return returnInfo;
    }

    /**
     * Builds a ClinicalSubmission or ClinicalStudy depending on the server type, sets the given
     * basic info on it, then adds the associated standards, the libraries found directly in the
     * root folder, and the type-specific titles and phase. Returns null when the ID does not
     * resolve. On error it returns the object as far as it was filled.
     */
    public ClinicalComponent getClinicalComponent(ClinicalCompBasicInfo basicInfo)
    {
        ClinicalComponent returnClinComp = null;

        try
        {
            ClinicalComponentInterface clinicalComponent =  (ClinicalComponentInterface) getUtils().getSASMetadataByID(basicInfo.getMetadataID());

            if( clinicalComponent == null)
                return null;

            //get the submission or study-specific information needed for a clinical component and pass it outside
            if( clinicalComponent instanceof ClinicalSubmissionInterface)
            {
                // Any component that is not a submission is handled as a study, including for the
                // property reads below.
                returnClinComp = new ClinicalSubmission();
            }
            else
            {
                returnClinComp = new ClinicalStudy();
            }

            //copy all the basic info (name, desc, root folder, etc.) over to the submission/study-specific object returned
            returnClinComp.setBasicInfo(basicInfo);

            // Each associated standard is converted through populateDataStandardInfo.
            List<ClinicalDataStandardInterface> standards = clinicalComponent.getAssociatedDataStandards();

            for( ClinicalDataStandardInterface std : standards)
            {
                DataModelBasicInfo dmInfo = getDataModelBasicInfo(std);
                returnClinComp.getApplicableDataModels().add(dmInfo);
            }

            // Libraries are found through the root folder path stored in the basic info, not
            // through the component's parent, so that path must be set, as
            // getClinicalComponentInfo does.
            FolderInterface rootFolder = getUtils().getFolder(basicInfo.getRootFolderPath());

            if (rootFolder != null)
            {
                List containedLibraries = rootFolder.getChildren();
                if (containedLibraries != null)
                {
                    Iterator i = containedLibraries.iterator();
                    while (i.hasNext())
                    {
                        Object obj = i.next();

                        // Only direct children of the root folder that are libraries are
                        // collected; libraries in subfolders are not.
                        if( obj instanceof SASLibraryInterface)
                        {
                            SASLibraryInterface serverLib = (SASLibraryInterface) obj;
                            SASLibrary clientLib = new SASLibrary();
                            clientLib.setName(serverLib.getName());
                            clientLib.setMetadataID(serverLib.getIdentifier());
                            clientLib.setLibref(serverLib.getLibref());
                            clientLib.setDescription(serverLib.getDescription());
                            clientLib.setContainingFolderPath(rootFolder.getPathUrl());
                            returnClinComp.getSelectableLibraries().add(clientLib);
                        }
                    }
                }
            }

            //populate the submission- or study-specific properties
            if( clinicalComponent instanceof ClinicalSubmissionInterface)
            {
                // The submission titles and study properties are read directly from named clinical
                // properties, which must exist.
                ClinicalSubmission submission = (ClinicalSubmission) returnClinComp;
                submission.setShortSubmissionTitle(clinicalComponent.getClinicalProperty("ShortSubmissionTitle").getValue());
                submission.setSubmissionTitle(clinicalComponent.getClinicalProperty("SubmissionTitle").getValue());
            }
            else
            {
                ClinicalStudy study = (ClinicalStudy) returnClinComp;
                study.setProtocolPhase(clinicalComponent.getClinicalProperty("ProtocolPhase").getValue());
                study.setProtocolTitle(clinicalComponent.getClinicalProperty("ProtocolTitle").getValue());
                study.setShortProtocolTitle(clinicalComponent.getClinicalProperty("ShortProtocolTitle").getValue());
            }
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        }

        return returnClinComp;
    }

    /**
     * Converts a server standard into a new basic info object through populateDataStandardInfo.
     */
    protected DataModelBasicInfo getDataModelBasicInfo(ClinicalDataStandardInterface std) throws ServiceException, RemoteException {
        DataModelBasicInfo dmInfo = new DataModelBasicInfo();
        populateDataStandardInfo(std, dmInfo);
        return dmInfo;
    }


	/**
	 * Resolves the path. A folder is evaluated itself; any other object starts the climb at its
	 * parent folder. A path that resolves to nothing gives null.
	 */
	public ClinicalCompBasicInfo getContainingClinicalComponent(PathUrl tableURL) {
		ClinicalCompBasicInfo returnInfo = null;
		try {
			MetadataInterface md = getUtils().getSASMetadataByPathUrl(tableURL);
			if (md == null) {
				return returnInfo;
			}
			if (md instanceof FolderInterface) {
				return getContainingClinicalComponent((FolderInterface) md);
			}
			// For a table, the walk starts at the folder holding it.
			return getContainingClinicalComponent(md.getParent());
		} catch (ServiceException se) {
			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (RemoteException re) {
			getServerConnection().getLogger().error(re);
			MessageUtil.displayRemoteExceptionMessage(re);
		}
		return returnInfo;
	}

	/**
	 * Climbs from the given folder until a folder holds a clinical component and returns that
	 * component's info. A table in /Studies/S1/Data, where only S1 holds a component, checks Data,
	 * then S1, and returns S1's info. Reaching a folder without a parent, or a null folder, gives
	 * null.
	 */
	public ClinicalCompBasicInfo getContainingClinicalComponent(FolderInterface curFolderToEval) {
		ClinicalCompBasicInfo returnInfo = null;
		if (curFolderToEval != null) {
			try {
				// A component root folder is one whose direct children include a clinical
				// component.
				if (isClinicalComponentRootFolder(curFolderToEval)) {
					returnInfo = getClinicalComponentInfoFromFolder(curFolderToEval);
				} else {
					FolderInterface parentFolder = curFolderToEval.getParent();
					if (parentFolder == null) {
						return returnInfo;
					}
					return getContainingClinicalComponent(parentFolder);
				}
			} catch (ServiceException se) {
				getServerConnection().getLogger().error(se);
				MessageUtil.displayServiceExceptionMessage(se);
			} catch (RemoteException re) {
				getServerConnection().getLogger().error(re);
				MessageUtil.displayRemoteExceptionMessage(re);
			}
		}
		return returnInfo;
	}

	/**
	 * True when any direct child of the folder is a clinical component. The first match stops the
	 * scan, and errors give false.
	 */
	public boolean isClinicalComponentRootFolder(FolderInterface curFolderToEval) {
		boolean result = false;
		try {
			List folderChildren = curFolderToEval.getChildren();
			Iterator it = folderChildren.iterator();

			while (it.hasNext()) {

				Object curChild = it.next();
				if (curChild instanceof ClinicalComponentInterface) {
					result = true;
					break;
				}
			}

		} catch (RemoteException re) {

			getServerConnection().getLogger().error(re);
			MessageUtil.displayRemoteExceptionMessage(re);

		} catch (ServiceException se) {

			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		}

		return result;
	}

	/**
	 * Resolves the path to a folder and applies the folder check.
	 */
	public boolean isClinicalComponentRootFolder(PathUrl folderPath) {
		boolean result = false;
		try {
			FolderInterface fi = getUtils().getFolder(folderPath);
			result = isClinicalComponentRootFolder(fi);
		} catch (RemoteException re) {

			getServerConnection().getLogger().error(re);
			MessageUtil.displayRemoteExceptionMessage(re);

		} catch (ServiceException se) {

			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		}
		return result;
	}

	/**
	 * Resolves the browse object's ID. Objects that are not folders give false.
	 */
	public boolean isClinicalComponentRootFolder(SimpleBrowseObject folderObject) {
		boolean isRoot = false;
		try {
			String oid = folderObject.getID();
			MetadataInterface mdi = getUtils().getSASMetadataByID(oid);
			if (mdi instanceof FolderInterface) {
				isRoot = isClinicalComponentRootFolder((FolderInterface) mdi);
			}
		} catch (ServiceException se) {
			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (RemoteException re) {
			getServerConnection().getLogger().error(re);
			MessageUtil.displayRemoteExceptionMessage(re);
		}

		return isRoot;
	}

	/**
	 * Resolves the persistable object's ID. Objects that are not folders give false.
	 */
	public boolean isClinicalComponentRootFolder(IComplexPersistableObject candidate) {
		boolean isRoot = false;
		try {
			String oid = candidate.getID();
			MetadataInterface mdi = getUtils().getSASMetadataByID(oid);
			if (mdi instanceof FolderInterface) {
				isRoot = isClinicalComponentRootFolder((FolderInterface) mdi);
			}
		} catch (ServiceException se) {
			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (RemoteException re) {
			getServerConnection().getLogger().error(re);
			MessageUtil.displayRemoteExceptionMessage(re);
		}

		return isRoot;
	}

	/**
	 * Resolves the metadata object's ID. A null candidate or an object that is not a folder gives
	 * false.
	 */
	public boolean isClinicalComponentRootFolder(CMetadata candidate) {
		boolean isRoot = false;
		if (candidate != null) {
			try {
				String oid = candidate.getId();
				MetadataInterface mdi = getUtils().getSASMetadataByID(oid);
				if (mdi instanceof FolderInterface) {
					isRoot = isClinicalComponentRootFolder((FolderInterface) mdi);
				}
			} catch (ServiceException se) {
				getServerConnection().getLogger().error(se);
				MessageUtil.displayServiceExceptionMessage(se);
			} catch (RemoteException re) {
				getServerConnection().getLogger().error(re);
				MessageUtil.displayRemoteExceptionMessage(re);
			}
		}
		return isRoot;
	}

	/**
	 * Like isClinicalComponentRootFolder, but only a submission among the direct children counts,
	 * so a study's root folder gives false.
	 */
	public boolean isSubmissionRootFolder(FolderInterface curFolderToEval) {
		try {
			List folderChildren = curFolderToEval.getChildren();
			Iterator it = folderChildren.iterator();

			while (it.hasNext()) {

				Object curChild = it.next();
				if (curChild instanceof ClinicalSubmissionInterface) {
					return true;
				}
			}

			return false;
		} catch (RemoteException re) {

			getServerConnection().getLogger().error(re);
			MessageUtil.displayRemoteExceptionMessage(re);

			return false;
		} catch (ServiceException se) {

			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);

			return false;
		}
	}

	/**
	 * @param folderObject an object in the repository
	 * @return a boolean value indicating if the folder is a clinical
	 *         submission root
	 */
	public boolean isSubmissionRootFolder(SimpleBrowseObject folderObject) {
		boolean isRoot = false;
		try {
			// The browse object's ID must resolve to a folder, otherwise the answer is false.
			String oid = folderObject.getID();
			MetadataInterface mdi = getUtils().getSASMetadataByID(oid);
			if (mdi instanceof FolderInterface) {
				isRoot = isSubmissionRootFolder((FolderInterface) mdi);
			}
		} catch (ServiceException se) {
			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (RemoteException re) {
			getServerConnection().getLogger().error(re);
			MessageUtil.displayRemoteExceptionMessage(re);
		}
		return isRoot;
	}

	/*
	 * Domain management
	 */

	public DomainBasicInfo getDomainInfo(IComplexPersistableObject clientTable) {
		// Uses the persistable object's ID with the error-reporting ID overload.
		String metadataID = clientTable.getID();
		return getDomainInfo(metadataID);
	}

	/**
	 * The path must name a physical table because of the cast. A path that resolves to nothing
	 * gives null.
	 */
	public DomainBasicInfo getDomainInfo(PathUrl tablePathUrl) {
		DomainBasicInfo basicInfo = null;
		try {
			PhysicalTableInterface sasTable = (PhysicalTableInterface) getUtils().getSASMetadataByPathUrl(tablePathUrl);
			if (sasTable != null) {
				basicInfo = getDomainInfo(sasTable);
			}
		} catch (ServiceException se) {
			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (RemoteException re) {
			getServerConnection().getLogger().error(re);
			MessageUtil.displayRemoteExceptionMessage(re);
		}
		return basicInfo;
	}

	/**
	 * Null when the ID does not resolve. Otherwise the table overload builds the info.
	 */
	public DomainBasicInfo getDomainInfo(String tableMetadataID) {
		DomainBasicInfo basicInfo = null;
		try {
			PhysicalTableInterface sasTable = (PhysicalTableInterface) getUtils().getSASMetadataByID(tableMetadataID);
			if (sasTable != null) {
				basicInfo = getDomainInfo(sasTable);
			}
		} catch (ServiceException se) {
			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (RemoteException re) {
			getServerConnection().getLogger().error(re);
			MessageUtil.displayRemoteExceptionMessage(re);
		}
		return basicInfo;
	}

	/**
	 * hideRemoteException suppresses only the RemoteException dialog, here and in the table
	 * overload; the error is still logged, and ServiceException is always shown. The list builders
	 * pass true, so a folder of broken domains does not raise one dialog per domain.
	 */
	public DomainBasicInfo getDomainInfo(String tableMetadataID, boolean hideRemoteException) {
		DomainBasicInfo basicInfo = null;
		try {
			PhysicalTableInterface sasTable = (PhysicalTableInterface) getUtils().getSASMetadataByID(tableMetadataID);
			if (sasTable != null) {
				basicInfo = getDomainInfo(sasTable, hideRemoteException);
			}
		} catch (ServiceException se) {
			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (RemoteException re) {
			getServerConnection().getLogger().error(re);
			// Only the dialog is skipped; the logging above still happens.
			if (!hideRemoteException) {
				MessageUtil.displayRemoteExceptionMessage(re);
			}
		}
		return basicInfo;
	}

	/**
	 * Never returns null. On error the info is returned as far as it was filled. Callers such as
	 * getDomains(ClinicalCompBasicInfo) drop entries whose metadata ID is still null, which
	 * removes lookups that failed before the ID was set.
	 */
	public DomainBasicInfo getDomainInfo(PhysicalTableInterface sasTable) {
		DomainBasicInfo basicInfo = new DomainBasicInfo();
		try {
			ClinicalDomainInterface domain = new ClinicalDomainImpl(sasTable);
			ClinicalPropertyInterface clinicalIDProperty = domain.getClinicalProperty("DomainIdentifier");
			if (clinicalIDProperty != null) {
				basicInfo.setDomainIdentifier(clinicalIDProperty.getValue());
			}
			// Both the table name and the member name and member type from the physical attributes
			// are copied.
			basicInfo.setTableName(sasTable.getTableName());
			basicInfo.setSasTableName(sasTable.getPhysicalTableAttributes().getSasTableName());
			basicInfo.setMemberType(sasTable.getPhysicalTableAttributes().getMemberType());
			basicInfo.setMetadataID(domain.getIdentifier());
			// The domain's display name is the table description, matching getDomainName.
			basicInfo.setName(domain.getDescription());
			if (domain.getParent() != null) {
				basicInfo.setParentFolder(domain.getParent().getPathUrl());
			}
			ClinicalPropertyInterface templateProp = domain.getClinicalProperty("IsCustom");
			// A missing "IsCustom" property leaves the custom flag at its default. Otherwise
			// Boolean.parseBoolean decides, so only "true" in any case marks the domain custom.
			if (templateProp != null) {
				basicInfo.setCustom(Boolean.parseBoolean(templateProp.getValue()));
			}
			// The source data model comes from the domain's own data standard, converted through
			// populateDataStandardInfo.
			basicInfo.setSourceDataModelID(getSourceDataModelInfo(domain));
		} catch (ServiceException se) {
			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (java.rmi.RemoteException re) {
			getServerConnection().getLogger().error(re);
			MessageUtil.displayRemoteExceptionMessage(re);
		}
		return basicInfo;
	}

	/**
	 * Same steps as the public table overload; only a RemoteException's dialog depends on
	 * hideRemoteException.
	 */
	protected DomainBasicInfo getDomainInfo(PhysicalTableInterface sasTable, boolean hideRemoteException) {
		DomainBasicInfo basicInfo = new DomainBasicInfo();
		try {
			ClinicalDomainInterface domain = new ClinicalDomainImpl(sasTable);
			ClinicalPropertyInterface clinicalIDProperty = domain.getClinicalProperty("DomainIdentifier");
			if (clinicalIDProperty != null) {
				basicInfo.setDomainIdentifier(clinicalIDProperty.getValue());
			}
			basicInfo.setTableName(sasTable.getTableName());
			basicInfo.setSasTableName(sasTable.getPhysicalTableAttributes().getSasTableName());
			basicInfo.setMemberType(sasTable.getPhysicalTableAttributes().getMemberType());
			basicInfo.setMetadataID(domain.getIdentifier());
			basicInfo.setName(domain.getDescription());
			if (domain.getParent() != null) {
				basicInfo.setParentFolder(domain.getParent().getPathUrl());
			}
			ClinicalPropertyInterface templateProp = domain.getClinicalProperty("IsCustom");
			if (templateProp != null) {
				basicInfo.setCustom(Boolean.parseBoolean(templateProp.getValue()));
			}
			basicInfo.setSourceDataModelID(getSourceDataModelInfo(domain));
		

		} catch (ServiceException se) {
			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (java.rmi.RemoteException re) {
			getServerConnection().getLogger().error(re);
			if (!hideRemoteException) {
				MessageUtil.displayRemoteExceptionMessage(re);
			}
		}

		return basicInfo;
	}

	/**
	 * Loads a full template. The data model is built from the source standard, the template object
	 * comes from that model's factory, and the domain properties and columns are read from the
	 * server table. A column's key flag comes from its "ContributesToKey" property and is raised
	 * to true when the column is among the domain keys; it is never lowered here, unlike
	 * getDomain(DomainBasicInfo). On error the template is returned as far as it was built.
	 */
	public DomainTemplate getDomainTemplate(DomainTemplateBasicInfo templateInfo) {
		DomainTemplate returnTemplate = null;

		try {
			// create the template from its data model
			DataModel dataModel = getDataModel(templateInfo.getSourceDataModelID());
			// The model's factory method is used so an ADAMDataModel can supply its own template
			// type.
			returnTemplate = dataModel.createDomainTemplate();
			returnTemplate.setBasicInfo(templateInfo);

			// get the server table behind the template
			PhysicalTableInterface serverTableRaw = (PhysicalTableInterface) getUtils().getSASMetadataByID(templateInfo.getMetadataID());
			ClinicalDomainInterface serverTable = new ClinicalDomainImpl(serverTableRaw);
			// get property: classification
			ClinicalPropertyInterface clinicalClassifierPropInt = serverTable.getClinicalProperty("DomainClassification");
			returnTemplate.getDomainClass().setValue(clinicalClassifierPropInt.getValue());
			// get property: purpose
			ClinicalPropertyInterface clinicalPurposePropInt = serverTable.getClinicalProperty("DomainPurpose");
			returnTemplate.getPurpose().setValue(clinicalPurposePropInt.getValue());
			// get property: structure
			ClinicalPropertyInterface clinicalStructurePropInt = serverTable.getClinicalProperty("DomainStructure");
			returnTemplate.getStructure().setValue(clinicalStructurePropInt.getValue());
			// get property: Archive File Name
			ClinicalPropertyInterface archiveNamePropInt = serverTable.getClinicalProperty("DomainArchiveFilename");
			returnTemplate.setArchiveFileName(archiveNamePropInt.getValue());
			// get property: Archive Title
			ClinicalPropertyInterface archiveTitlePropInt = serverTable.getClinicalProperty("DomainArchiveTitle");
			returnTemplate.setArchiveTitle(archiveTitlePropInt.getValue());
			// get property: supplemental
			ClinicalPropertyInterface supplementalPropInt = serverTable.getClinicalProperty("IsSupplemental");
			// A missing "IsSupplemental" property leaves the template's default. The other
			// properties read above must be present.
			if (supplementalPropInt != null) {
				returnTemplate.setSupplemental(supplementalPropInt.getBooleanValue());
			}
			// get property: custom (a user-defined template)
			ClinicalPropertyInterface customPropInt = serverTable.getClinicalProperty("IsCustom");
			if (customPropInt != null) {
				returnTemplate.setCustom(Boolean.parseBoolean(customPropInt.getValue()));
			}

			// copy columns
			List<ColumnInterface> serverColumns = (List<ColumnInterface>) serverTable.getColumns();
			// Wrapping every column first gives access to each one's clinical properties.
			List<ClinicalDomainColumnInterface> smurtColumns = new ArrayList<ClinicalDomainColumnInterface>(serverColumns.size());
			for (ColumnInterface curServerColumn : serverColumns) {
				smurtColumns.add(new ClinicalDomainColumnImpl(curServerColumn));
			}

			// copy column keys
			List<ColumnInterface> keys = serverTable.getDomainKeys();
			// Key membership is decided by column name against the domain key list.
			for (ClinicalDomainColumnInterface curServerColumn : smurtColumns) {
				DomainColumn curColumn = dataModel.createDomainColumn();
				populateColumnFromServer(curColumn, curServerColumn, false);

				// A null key list leaves every column's key flag as populateColumnFromServer read
				// it.
				if (keys != null) {
					// see if this column contributes to the key
					boolean key = false;
					for (ColumnInterface kc : keys) {
						if (kc.getName().equals(curColumn.getName())) {
							key = true;
							break;
						}
					}
					if (key) {
						curColumn.setContributesToKey(true);
					}
				}

				returnTemplate.getMemberColumns().add(curColumn);
			}

		} catch (ServiceException se) {
			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (java.rmi.RemoteException re) {
			getServerConnection().getLogger().error(re);
			MessageUtil.displayRemoteExceptionMessage(re);
		}

		return returnTemplate;
	}

	/**
	 * Loads a full domain for the basic info. The server table is refreshed before reading; then
	 * the modify date, owning component, domain properties, library, comment and columns are
	 * filled in. When a key list exists, each column's key flag is set to true or false from it.
	 * Returns null when the table is not found. A NullPointerException, for example from a missing
	 * domain property, ends loading silently and returns the domain built so far. A
	 * RemoteException shows the invalid-domain dialog.
	 */
	public Domain getDomain(DomainBasicInfo domainBasicInfo) {
		Domain returnDomain = null;
		ClinicalCompBasicInfo ownerCCInfo = null;
		try {
			// create internal domain
			DataModel dataModel = getDataModel(domainBasicInfo.getSourceDataModelID());
			returnDomain = dataModel.createDomain();
			returnDomain.setBasicInfo(domainBasicInfo);

			// get the server table behind the domain
			PhysicalTableInterface serverTable = (PhysicalTableInterface) getUtils().getSASMetadataByID(domainBasicInfo.getMetadataID());
			// This null check comes after the domain object was created, so a missing table
			// discards it and the caller receives null.
			if (serverTable == null){
				return null;
			}
			
			// The last-modified date is available only when the server object is also a Metadata.
			if (serverTable instanceof Metadata){
				Date lastModifiedDate = ((Metadata)serverTable).getModifyDate();
				returnDomain.setMetadataLastModified(lastModifiedDate);
				
			}
			
			ClinicalDomainInterface smurtDomain = new ClinicalDomainImpl(serverTable);
			// The refresh makes the property reads below use current server values.
			smurtDomain.refresh();

			// get property: classification
			ClinicalPropertyInterface clinicalClassifierPropInt = smurtDomain.getClinicalProperty("DomainClassification");
			returnDomain.getDomainClass().setValue(clinicalClassifierPropInt.getValue());
			// get owning CC
			ownerCCInfo = getContainingClinicalComponent(serverTable.getParent());
			// Null when no folder above the table holds a clinical component.
			returnDomain.setOwningClinicalComponent(ownerCCInfo);

			// get property: purpose
			ClinicalPropertyInterface clinicalPurposePropInt = smurtDomain.getClinicalProperty("DomainPurpose");
			returnDomain.getPurpose().setValue(clinicalPurposePropInt.getValue());
			// get property: structure
			ClinicalPropertyInterface clinicalStructurePropInt = smurtDomain.getClinicalProperty("DomainStructure");
			returnDomain.getStructure().setValue(clinicalStructurePropInt.getValue());
			// get property: Archive File Name
			ClinicalPropertyInterface archPropInt = smurtDomain.getClinicalProperty("DomainArchiveFilename");
			returnDomain.setArchiveFileName(archPropInt.getValue());
			// get property: Archive Title
			ClinicalPropertyInterface archTitlePropInt = smurtDomain.getClinicalProperty("DomainArchiveTitle");
			// The archive title is optional here, while the archive file name above must exist.
			if (archTitlePropInt != null)
				returnDomain.setArchiveTitle(archTitlePropInt.getValue());
			// get property: supplemental
			ClinicalPropertyInterface supplementalPropInt = smurtDomain.getClinicalProperty("IsSupplemental");
			if (supplementalPropInt != null) {
				returnDomain.setSupplemental(supplementalPropInt.getBooleanValue());
			}
			// get library
			SASLibrary lib = getLibrary(serverTable);
			// A table without a library, or one that is not an OMRPhysicalTable, keeps the
			// domain's current library.
			if (lib != null) {
				returnDomain.setLibrary(lib);
			}

			//get comment
			String quickNoteText = getQuickNoteText(serverTable);
			// The domain comment is the table's quick note text, null when there is none.
			returnDomain.setComment(quickNoteText);
			
			
			// copy columns
			List<ColumnInterface> serverColumns = (List<ColumnInterface>) smurtDomain.getColumns();
			List<ClinicalDomainColumnInterface> smurtColumns = new ArrayList<ClinicalDomainColumnInterface>(serverColumns.size());
			for (ColumnInterface curServerColumn : serverColumns) {
				smurtColumns.add(new ClinicalDomainColumnImpl(curServerColumn));
			}

			// copy column keys
			List<ColumnInterface> keys = smurtDomain.getDomainKeys();
			for (ClinicalDomainColumnInterface curServerColumn : smurtColumns) {
				DomainColumn curColumn = dataModel.createDomainColumn();
				populateColumnFromServer(curColumn, curServerColumn, false);

				// When key information exists, every column's flag is overwritten, so key
				// membership outranks the "ContributesToKey" property.
				if (keys != null) {
					// see if this column contributes to the key
					boolean key = false;
					for (ColumnInterface kc : keys) {
						if (kc.getName().equals(curColumn.getName())) {
							key = true;
							break;
						}
					}
					// For example keys [STUDYID, USUBJID] give true for those two columns and
					// false for AETERM, whatever AETERM's property says.
					if (key) {
						curColumn.setContributesToKey(true);
					} else {
						curColumn.setContributesToKey(false);
					}
				}

				returnDomain.getMemberColumns().add(curColumn);
			}

		} catch(NullPointerException ne){
			// missing domain properties: return the domain as far as it was built
		}
		catch (ServiceException se) {
			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (java.rmi.RemoteException re) {
			getServerConnection().getLogger().error(re);
			// "{none}" is shown when the failure came before the owning component was resolved.
			String ownerCCName = "{none}";
			if (ownerCCInfo != null) {
				ownerCCName = ownerCCInfo.getName();
			}
			// The dialog uses the identifier from the basic info the caller passed in.
			showDomainInvalidMessage(null, returnDomain.getBasicInfo().getDomainIdentifier(), ownerCCName, re.getMessage());
		}

		return returnDomain;
	}

	
	/**
	 * Reuses the table as is when it is already a clinical wrapper; otherwise it wraps it in
	 * ClinicalDomainImpl. Null when the table has no quick note text store.
	 */
	protected String getQuickNoteText(PhysicalTableInterface table) throws java.rmi.RemoteException, ServiceException{
			ClinicalWrapper clinicalWrapper = null;
			if (table instanceof ClinicalWrapper){
				clinicalWrapper = (ClinicalWrapper) table;
			}
			else{
				clinicalWrapper = new ClinicalDomainImpl(table);
			}
			
			String quickNote = null;
			TextStoreInterface tsi = clinicalWrapper.getQuickNote();
			if (tsi != null){
				quickNote = tsi.getText();
			}
			return quickNote;
	}


    	
	/**
	 * Same as the table version, wrapping a plain column in ClinicalDomainColumnImpl.
	 */
	protected String getQuickNoteText(ColumnInterface column) throws RemoteException, ServiceException {
		ClinicalWrapper clinicalWrapper = null;
		if (column instanceof ClinicalWrapper) {
			clinicalWrapper = (ClinicalWrapper)column;
		} else {
			clinicalWrapper = new ClinicalDomainColumnImpl(column);
		}
		String quickNote = null;
		TextStoreInterface tsi = clinicalWrapper.getQuickNote();
		if (tsi != null) {
			quickNote = tsi.getText();
		}
		return quickNote;
	}
	
	/**
	 * Clears the cached objects only when the user's authorization server is an OMIServer; for any
	 * other server type nothing happens. Exceptions reach the caller.
	 */
	public void flushServerCache() throws ServiceException, RemoteException {
    	ServerInterface authServer = ServerConnection.getInstance().getUserContext().getAuthServer();
		if (authServer instanceof OMIServer) {
			OMIServer omis = (OMIServer)authServer;
			omis.flushAllCachedObjects();
		}
	}
    		
	/**
	 * Gets the domain with the given metadata ID, including its columns.
	 * The comment is read from the quick note text store and the last modified
	 * date from the metadata's modify date.
	 */    	
    protected Domain getDomain(String metadataID, DataModelBasicInfo dmInfo) {
    	// Loads the columns too; the three-argument overload can skip them.
    	return getDomain(metadataID, dmInfo, true);
    }
    
    /**
     * Differs from getDomain(DomainBasicInfo): the basic info is rebuilt from the server table,
     * the table is not refreshed first, the archive title must exist, and a key match only ever
     * raises a column's key flag. With getColumns false the columns and key lookup are skipped
     * entirely, which getFullDomains uses for faster listing.
     */
    protected Domain getDomain(String metadataID, DataModelBasicInfo dmInfo, boolean getColumns) {
		Domain returnDomain = null;
		ClinicalCompBasicInfo ownerCCInfo = null;
		try {
			DataModel dataModel = getDataModel(dmInfo);
			returnDomain = dataModel.createDomain();
			PhysicalTableInterface serverTable = (PhysicalTableInterface)getUtils().getSASMetadataByID(metadataID);
			// The caller supplies only the ID and data model; name, identifier and source model
			// come from the server.
			returnDomain.setBasicInfo(getDomainInfo(serverTable));
			if (serverTable instanceof Metadata) {
				Date lastModifiedDate = ((Metadata)serverTable).getModifyDate();
				returnDomain.setMetadataLastModified(lastModifiedDate);
			}			
			
			// The owning component is found by climbing from the table's folder.
			FolderInterface folder = serverTable.getParent();
			ownerCCInfo = this.getContainingClinicalComponent(folder);
			returnDomain.setOwningClinicalComponent(ownerCCInfo);
			
			ClinicalDomainInterface smurtDomain = new ClinicalDomainImpl(serverTable);
			ClinicalPropertyInterface clinicalClassifierPropInt = smurtDomain.getClinicalProperty("DomainClassification");						
			returnDomain.getDomainClass().setValue(clinicalClassifierPropInt.getValue());
			ClinicalPropertyInterface clinicalPurposePropInt = smurtDomain.getClinicalProperty("DomainPurpose");						
			returnDomain.getPurpose().setValue(clinicalPurposePropInt.getValue());
			ClinicalPropertyInterface clinicalStructurePropInt = smurtDomain.getClinicalProperty("DomainStructure");						
			returnDomain.getStructure().setValue(clinicalStructurePropInt.getValue());
			ClinicalPropertyInterface archPropInt = smurtDomain.getClinicalProperty("DomainArchiveFilename");						
			returnDomain.setArchiveFileName(archPropInt.getValue());        

			ClinicalPropertyInterface supplementalPropInt = smurtDomain.getClinicalProperty("IsSupplemental");
			if(supplementalPropInt != null){
				returnDomain.setSupplemental(supplementalPropInt.getBooleanValue());
			}

			ClinicalPropertyInterface archTitlePropInt = smurtDomain.getClinicalProperty("DomainArchiveTitle");						
			returnDomain.setArchiveTitle(archTitlePropInt.getValue());        
			SASLibrary lib = getLibrary(serverTable);
			if (lib != null) {
				returnDomain.setLibrary(lib);
			}
			String quickNoteText = getQuickNoteText(serverTable);
			returnDomain.setComment(quickNoteText);
			// Without columns the domain still has every domain-level property, library and
			// comment.
			if(getColumns){
				List<ColumnInterface> serverColumns = smurtDomain.getColumns();			
				List<ClinicalDomainColumnInterface> smurtColumns = new ArrayList<ClinicalDomainColumnInterface>(serverColumns.size());
				for (ColumnInterface curServerColumn: serverColumns) {
					smurtColumns.add(new ClinicalDomainColumnImpl(curServerColumn));
				}
				// A null key list leaves every column's key flag as read from its property.
				List<ColumnInterface> keys = smurtDomain.getDomainKeys();
				for (ClinicalDomainColumnInterface curServerColumn: smurtColumns) {
					DomainColumn curColumn = dataModel.createDomainColumn();
					boolean tableNameIsParentGroupID = false;
					populateColumnFromServer(curColumn, curServerColumn, tableNameIsParentGroupID);
					// mark the column if it is one of the domain keys
					if(keys!=null){
						boolean key = false;
						for(ColumnInterface kc : keys){
							if(kc.getName().equals(curColumn.getName())){
								key=true;
								break;
							}
						}
						if(key){
							curColumn.setContributesToKey(true);
						}
					}				
					
					returnDomain.getMemberColumns().add(curColumn);				
				}
			}
		} catch(ServiceException e){
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			// Both values may be null here, and string concatenation then shows them as "null" in
			// the dialog, for example: Domain "null" in "null" is invalid.
			String domainId = (returnDomain != null && returnDomain.getBasicInfo() != null) ? returnDomain.getBasicInfo().getDomainIdentifier() : null;
			String clinCompName = (ownerCCInfo != null) ? ownerCCInfo.getName() : null;
			showDomainInvalidMessage(null, domainId, clinCompName, e.getMessage());
		}
		return (returnDomain);
	}
    
	/**
	 * Shows a modal warning dialog that blocks the calling thread until it is dismissed. With
	 * domainId "AE", component "Study1" and message "x" it reads: Domain "AE" in "Study1" is
	 * invalid., then x on the next line, then the hint to use the "Repair Domain" tool. A null
	 * parent centers the dialog on a default frame.
	 */
	protected void showDomainInvalidMessage(Component parent, String domainId, String clinCompName, String message){
		JOptionPane.showMessageDialog(parent, "Domain " + "\"" + domainId + "\"" + " in " + "\"" + clinCompName + "\"" + " is invalid." + StringUtils.NEWLINE + message + StringUtils.NEWLINE + "Use the \"Repair Domain\" tool to correct any problems.", "Warning", JOptionPane.WARNING_MESSAGE);
	}
    
	/**
	 * Only an OMRPhysicalTable exposes its library here. Any other table type, or a table without
	 * a library, gives null.
	 */
	public SASLibrary getLibrary (PhysicalTableInterface serverTable) throws ServiceException, RemoteException {
		SASLibrary ourLib = null;
		SASLibraryInterface serverLibrary = null;
		if (serverTable instanceof OMRPhysicalTable) {
			OMRPhysicalTable pt = (OMRPhysicalTable)serverTable;
			serverLibrary = pt.getLibrary();
			if (serverLibrary != null) {
				ourLib = getCDILibrary(serverLibrary);
			}
		}
		return (ourLib);
	}
	
	/**
	 * Null in, null out. The client library receives libref, ID, name, containing folder path,
	 * description, the names of the attached servers, and the absolute paths of the directories
	 * among its using packages.
	 */
	protected SASLibrary getCDILibrary(SASLibraryInterface serverLibrary) throws ServiceException, RemoteException {
		SASLibrary ourLib = null;
		if (serverLibrary != null) {
			ourLib = new SASLibrary();
			ourLib.setLibref(serverLibrary.getLibref());
			ourLib.setMetadataID(serverLibrary.getIdentifier());
			ourLib.setName(serverLibrary.getName());							
			// The library's container is cast to a folder, and a null container leaves the folder
			// path unset.
			FolderInterface serverLibraryContainer = (FolderInterface)serverLibrary.getContainer();
			if (serverLibraryContainer != null) {
				ourLib.setContainingFolderPath(serverLibraryContainer.getPathUrl());
			}
			ourLib.setDescription(serverLibrary.getDescription());
			// Entries that are not server objects are skipped, so the list holds only server
			// names.
			List servers = serverLibrary.getServers();
			for (Object server : servers) {
				if (server instanceof ServerInterface) {
					ServerInterface realServerRef = (ServerInterface)server;
					String serverName = realServerRef.getName();
					ourLib.getServers().add(serverName);
				}
			}
			
			
			// Only directory packages contribute a path; other package types are skipped.
			List packages = serverLibrary.getUsingPackages();
			Iterator packageIterator = packages.iterator();
			while (packageIterator.hasNext()) {
				Object pkgObj = packageIterator.next();
				if (pkgObj instanceof DirectoryInterface) {
					DirectoryInterface dir = (DirectoryInterface)pkgObj;
					String absPath = dir.getAbsolutePath();
					ourLib.getPaths().add(absPath);
				}
			}
		}
		return (ourLib);
	}
	
	/**
	 * Copies the standard's name, type (used as the base model name), toolkit and standard
	 * identifiers, version, metadata ID, vendor, active flag and deletability. The validation
	 * library is fetched and converted only when the standard supports validation; otherwise it
	 * stays unset.
	 */
	protected void populateDataStandardInfo(ClinicalDataStandardInterface dataStandardComponent, DataModelBasicInfo dataModelInfo) throws ServiceException, RemoteException {
		dataModelInfo.setModelName(dataStandardComponent.getName());
		dataModelInfo.setBaseModelName(dataStandardComponent.getStandardType());
		dataModelInfo.setToolkitIdentifier(dataStandardComponent.getToolkitIdentifier());
		dataModelInfo.setStandardID(dataStandardComponent.getStandardIdentifier());
		dataModelInfo.setBaseModelVersion(dataStandardComponent.getStandardVersion());
		dataModelInfo.setMetadataID(dataStandardComponent.getIdentifier());
		dataModelInfo.setVendor(dataStandardComponent.getStandardVendor());
		dataModelInfo.setActive(dataStandardComponent.isActive());
		dataModelInfo.setDeletable(dataStandardComponent.canDeleteStandard());
		boolean supportsValidation = dataStandardComponent.supportsValidation();
		dataModelInfo.setValidationSupported(supportsValidation);
		// getDataModel later tests the base model name set here against "ADAM".
		if (supportsValidation) {
			SASLibraryInterface validationLibrary  = dataStandardComponent.getValidationLibrary(); 
			SASLibrary clientValidationLib = getCDILibrary(validationLibrary);
			dataModelInfo.setValidationLibrary(clientValidationLib);
		}
	}	    
    
    	
	/**
	 * Loads the domain templates of the given data standard from the server,
	 * sorted by domain identifier.
	 * @param clientDataStandard - client side <tt>DataModel</tt> whose template list is refilled
	 */
	public void getDomainTemplates(DataModel clientDataStandard) {
		// The template list is cleared before the lookup, so a failed lookup leaves it empty
		// rather than stale.
		clientDataStandard.getDomainTemplates().clear();
		try {
			ClinicalDataStandardInterface smurtDataStandard = (ClinicalDataStandardInterface)getUtils().getSASMetadataByID(clientDataStandard.getBasicInfo().getMetadataID());
			if (smurtDataStandard != null) {
				List<ClinicalDomainInterface> dts = smurtDataStandard.getDomainTemplates();
				if (dts != null) {
					for (ClinicalDomainInterface curTemplate : dts) {
						DomainTemplateBasicInfo curTemplateInfo = new DomainTemplateBasicInfo();
						this.populateDomainTemplateInfo(clientDataStandard, curTemplateInfo, curTemplate);
						clientDataStandard.getDomainTemplates().add(curTemplateInfo);
					}
				}
				// Identifiers compare case-insensitively, so "ae" and "AE" tie. A pair in which
				// either identifier is null compares as equal.
				Collections.sort(clientDataStandard.getDomainTemplates(), new Comparator<DomainTemplateBasicInfo>(){
					public int compare(DomainTemplateBasicInfo o1,
							DomainTemplateBasicInfo o2) {
						if(o1.getDomainIdentifier() != null && o2.getDomainIdentifier() != null){
							return o1.getDomainIdentifier().compareToIgnoreCase(o2.getDomainIdentifier());
						}else{
							return 0;
						}
					}
				});
				}
		} catch(ServiceException e){
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}
	
    /**
     * Fills template info from a server template. The name is the table description, the
     * identifier comes from "DomainIdentifier" when present, and the table names and member type
     * come from the physical attributes. The source model is the given client standard's basic
     * info, with no server lookup.
     */
    protected void populateDomainTemplateInfo(DataModel dataStandard, DomainTemplateBasicInfo templateInfo, ClinicalDomainInterface smurtDomainTemplate) throws RemoteException, ServiceException{
		templateInfo.setName(smurtDomainTemplate.getDescription());
		templateInfo.setMetadataID(smurtDomainTemplate.getIdentifier());
		ClinicalPropertyInterface clinicalIDProperty = smurtDomainTemplate.getClinicalProperty("DomainIdentifier");
		if (clinicalIDProperty != null) {
			templateInfo.setDomainIdentifier(clinicalIDProperty.getValue());
		}
		templateInfo.setTableName(smurtDomainTemplate.getTableName());
		templateInfo.setSasTableName(smurtDomainTemplate.getPhysicalTableAttributes().getSasTableName());
		templateInfo.setMemberType(smurtDomainTemplate.getPhysicalTableAttributes().getMemberType());		
		// Shares the model's own basic info object, so every template of one load points to the
		// same info.
		templateInfo.setSourceDataModelID(dataStandard.getBasicInfo());
    }
    
	/**
	 * Resolves the folder and creates the standard domain without assigning a library.
	 */
	public void createStandardDomain(PathUrl targetFolderURL, DomainTemplateBasicInfo dtInfo) {
		FolderInterface folder = null;
		try {
			folder = getUtils().getFolder(targetFolderURL);
			createStandardDomain(folder, dtInfo, null);
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}
	
	/**
	 * Resolves the folder and creates the standard domain, then assigns the given library when it
	 * is not null.
	 */
	public void createStandardDomain(PathUrl targetFolderURL, DomainTemplateBasicInfo dtInfo, SASLibrary libAssignment) {
		FolderInterface folder = null;
		try {
			folder = getUtils().getFolder(targetFolderURL);
			createStandardDomain(folder, dtInfo, libAssignment);
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}	
	
	/**
	 * Does nothing for a null library or a table that is not a physical table. Otherwise it looks
	 * the library up by ID, sets it as the table's schema and updates the table. An ID that does
	 * not resolve to a library leaves the table unchanged.
	 */
	protected void assignLibraryToTable(SASLibrary libAssignment, MetadataInterface table) throws ServiceException, RemoteException {
		if (libAssignment != null && table instanceof PhysicalTableInterface) {
			PhysicalTableInterface downcastedTable = (PhysicalTableInterface)table;
			MetadataInterface libraryMetadata = getUtils().getSASMetadataByID(libAssignment.getMetadataID());
			if (libraryMetadata != null && libraryMetadata instanceof SASLibraryInterface) {
				SASLibraryInterface serverLibrary = (SASLibraryInterface)libraryMetadata;
				downcastedTable.setSchema(serverLibrary);
				// The table is updated here, separately from the update its creator makes.
				table.update();
			}
		}
	}
	
	
	/**
	 * Loads the full template, finds the component above the target folder, and creates the domain
	 * from them. The new table is then fetched again by its returned path to assign the library,
	 * and the folder is updated and refreshed.
	 */
	protected void createStandardDomain(FolderInterface targetFolder, DomainTemplateBasicInfo dtInfo, SASLibrary libAssignment) {
		try {
			DomainTemplate fullDomainTemplate = this.getDomainTemplate(dtInfo);
			ClinicalCompBasicInfo ccInfo = this.getContainingClinicalComponent(targetFolder);
			PathUrl newDomainUrl = createDomain(fullDomainTemplate, targetFolder, ccInfo);
			
			// createDomain returns the table's path, so the table has to be looked up again to
			// assign the library.
			MetadataInterface newTable = getUtils().getSASMetadataByPathUrl(newDomainUrl);
			assignLibraryToTable(libAssignment, newTable);
			targetFolder.update();
			targetFolder.refresh();
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}
	
	/**
	 * Collects the domains directly inside the folder, without recursion. A RemoteException on one
	 * child is logged and that child skipped, so a single broken table does not empty the list.
	 * Info lookups pass true to suppress per-domain remote dialogs.
	 */
	public List<DomainBasicInfo> getDomainsInFolder(PathUrl folderURL) {
		List<DomainBasicInfo> returnDomains = new ArrayList<DomainBasicInfo>();
		try {
			FolderInterface folder = getUtils().getFolder(folderURL);
			List<MetadataInterface> tables = folder.getChildren();
			if (tables != null) {
				for (MetadataInterface curObject : tables) {
					// This inner try covers only the per-child checks; errors fetching the folder
					// reach the outer handlers.
					try {
						if (isDomain(curObject.getIdentifier())) {
							DomainBasicInfo curDomainInfo = null;
							// The child's ID is fetched again inside getDomainInfo.
							curDomainInfo = getDomainInfo(((PhysicalTableInterface)curObject).getIdentifier(), true);
							if (curDomainInfo != null) {
								returnDomains.add(curDomainInfo);
							}
						}
					} catch (RemoteException e) {
						// log and go on with the next object
						getServerConnection().getLogger().error(e);
					}
				}								
			}
		} catch(ServiceException e){
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}		
		return returnDomains;
	}
	
    /**
     * Lists every domain the component implements, across all its standards. Entries whose info
     * has no metadata ID, which happens when the info lookup failed early, are dropped.
     */
    public List<DomainBasicInfo> getDomains(ClinicalCompBasicInfo ccInfo){
    	List<DomainBasicInfo> returnDomains = new ArrayList<DomainBasicInfo>();
		try {
			ClinicalComponentInterface serverClinComp = (ClinicalComponentInterface)getUtils().getSASMetadataByID(ccInfo.getMetadataID());
			List<ClinicalDomainInterface> serverDomains = serverClinComp.getAllImplementedDomains();
			if ( serverDomains != null) {
				for (ClinicalDomainInterface d : serverDomains)  {
					DomainBasicInfo dbi = getDomainInfo(d, true);
					// getDomainInfo(table, true) never returns null, so the metadata ID is what
					// marks a failed lookup.
					if ( (dbi != null) && (dbi.getMetadataID() != null)) 
						returnDomains.add(dbi);
				}
			}
		} catch(ServiceException e){
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnDomains;
    }    	
    
    /**
     * Searches the component's associated standards for the one whose identifier equals the
     * requested standard ID and lists the domains in its contents. Only the first match is used. A
     * standard that is not associated gives an empty list.
     */
    public List<DomainBasicInfo> getDomains(ClinicalCompBasicInfo ccInfo, DataModelBasicInfo dmInfo){
    	List<DomainBasicInfo> returnDomains = new ArrayList<DomainBasicInfo>();
		try {
			ClinicalComponentInterface serverClinComp = (ClinicalComponentInterface)getUtils().getSASMetadataByID(ccInfo.getMetadataID());
			List<ClinicalDataStandardInterface> stds = serverClinComp.getAssociatedDataStandards();
			Iterator standardIterator = stds.iterator();
			while (standardIterator.hasNext()) {
				ClinicalDataStandardInterface std = (ClinicalDataStandardInterface)standardIterator.next();
				String standardID = std.getStandardIdentifier();
				// found the requested standard
				if (standardID.equals(dmInfo.getStandardID())) {
					// The contents are read only after the association check; getFullDomains asks
					// for them directly.
					DataStandardContents contents = serverClinComp.getDataStandardContents(standardID);
					Set<ClinicalDomainInterface> domains = contents.getDomains();
					for(ClinicalDomainInterface d : domains){
						returnDomains.add(getDomainInfo(d));
					}
					break;
				}
			}
		} catch(ServiceException e){
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnDomains;
    }

	/**
	 * Reads the contents for the standard ID straight from the component and loads each domain in
	 * full, with columns. A component without contents for that standard gives an empty list.
	 */
	public List<Domain> getFullDomains(ClinicalCompBasicInfo ccInfo, DataModelBasicInfo dmInfo){
		List<Domain> returnDomains = new ArrayList<Domain>();
		try {
			ClinicalComponentInterface serverClinComp = (ClinicalComponentInterface)getUtils().getSASMetadataByID(ccInfo.getMetadataID());
			String standardID = dmInfo.getStandardID();

			// A null contents object simply yields an empty result here.
			DataStandardContents contents = serverClinComp.getDataStandardContents(standardID);
			if(contents != null){
				Set<ClinicalDomainInterface> domains = contents.getDomains();
				for(ClinicalDomainInterface d : domains){
					returnDomains.add(getDomain(d.getIdentifier(), dmInfo));
				}
			}
		} catch(ServiceException e){
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnDomains;
	}

	/**
	 * As above, but getColumns false skips the columns and key lookup of each domain.
	 */
	public List<Domain> getFullDomains(ClinicalCompBasicInfo ccInfo, DataModelBasicInfo dmInfo, boolean getColumns){
		List<Domain> returnDomains = new ArrayList<Domain>();
		try {
			ClinicalComponentInterface serverClinComp = (ClinicalComponentInterface)getUtils().getSASMetadataByID(ccInfo.getMetadataID());
			String standardID = dmInfo.getStandardID();

			DataStandardContents contents = serverClinComp.getDataStandardContents(standardID);
			if(contents != null){
				Set<ClinicalDomainInterface> domains = contents.getDomains();
				for(ClinicalDomainInterface d : domains){
					returnDomains.add(getDomain(d.getIdentifier(), dmInfo, getColumns));
				}
			}
		} catch(ServiceException e){
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnDomains;
	}


	/**
	 * Collects domains recursively into the caller's list. A child that is a domain is added and
	 * not searched further; a subfolder is descended into. Nothing happens for a null folder.
	 * Exceptions reach the caller, which may leave the list partly filled.
	 */
	protected void getDomains(FolderInterface folder, List<DomainBasicInfo> collectedDomains) throws ServiceException,
	RemoteException
	{
		//get the children of the present folder
		List<MetadataInterface> children = (folder != null) ? folder.getChildren() : null;
		// A folder with no children list is treated as empty.
		if(folder != null && children != null)
		{
			for(MetadataInterface curObject : children)
			{
				// isDomain(String) reports its own errors and answers false for them, so a failed
				// check turns the child into a candidate subfolder.
				if(isDomain(curObject.getIdentifier()))
				{
					DomainBasicInfo curDomainInfo = getDomainInfo(
							((PhysicalTableInterface)curObject).getIdentifier());
					if(curDomainInfo != null)
					{
						collectedDomains.add(curDomainInfo);
					}
				}
				else
				{
					//if this object is a subfolder, recurse
					if(curObject instanceof FolderInterface)
					{
						FolderInterface subfolder = (FolderInterface)curObject;
						// Depth-first: a subfolder's domains are added before the next sibling is
						// examined.
						getDomains(subfolder, collectedDomains);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the source data model of the first domain directly in the folder, in the order the
	 * folder returns its children. Null when the folder holds no domains.
	 */
	public DataModelBasicInfo getDataModelUsedByMemberDomains(PathUrl folderURL)
	{
		DataModelBasicInfo returnModel = null;
		//get all the domains in the folder
		List<DomainBasicInfo> domainsInFolder = getDomainsInFolder(folderURL);
		//if there any domains in the folder
		if(domainsInFolder.size() > 0)
		{
			//return the model of the first domain that we come across
			returnModel = domainsInFolder.get(0).getSourceDataModelID();
		}
		
		return returnModel;
	}
	
	/**
	 * Searches the standards repository with ClinicalComponentFilter and converts each clinical
	 * component found to basic info. On error the list holds what was converted before it.
	 */
	public List<ClinicalCompBasicInfo> getAllClinicalComponents() {
		List<ClinicalCompBasicInfo> returnList = new ArrayList<ClinicalCompBasicInfo>();
		try
		{
			RepositoryInterface clinicalRepository = getUtils().getStandardsRepository();
			Filter filter = new ClinicalComponentFilter();
			// The flag value is passed to the search as given, as in getAllClinicalStudies and
			// getAllClinCompsDomainsMap.
			filter.setOMRFlags(8192);
			List<MetadataInterface> l = clinicalRepository.search(filter);
			for(MetadataInterface curMetadata : l)
			{
				if(curMetadata instanceof ClinicalComponentInterface)
				{
					ClinicalCompBasicInfo info = 
						getClinicalComponentInfo((ClinicalComponentInterface)curMetadata);
					returnList.add(info);
				}
			}	
		}
		catch (ServiceException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		catch(RemoteException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnList;
	}
	
	

	/**
	 * Same search as getAllClinicalComponents, but ClinicalStudyFilter limits the results to
	 * studies.
	 */
	public List<ClinicalCompBasicInfo> getAllClinicalStudies()
	{
		List<ClinicalCompBasicInfo> returnList = new ArrayList<ClinicalCompBasicInfo>();
		try
		{
			RepositoryInterface clinicalRepository = getUtils().getStandardsRepository();
			Filter filter = new ClinicalStudyFilter();
			filter.setOMRFlags(8192);
			List<MetadataInterface> l = clinicalRepository.search(filter);
			for(MetadataInterface curMetadata : l)
			{
				if(curMetadata instanceof ClinicalComponentInterface)
				{
					ClinicalCompBasicInfo info = 
						getClinicalComponentInfo((ClinicalComponentInterface)curMetadata);
					returnList.add(info);
				}	
			}
		}
		catch (ServiceException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		catch(RemoteException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnList;
	}

	/**
	 * Deletes only the component object. Its folder and the contents of the folder remain. The
	 * parent is read before the delete and refreshed afterwards so later child lists reflect the
	 * removal.
	 */
	public void deleteClinicalComponent(ClinicalCompBasicInfo ccInfo) 
	{
		String ccID = ccInfo.getMetadataID();
		try {
			ClinicalComponentInterface serverCC = 
				(ClinicalComponentInterface)getUtils().getSASMetadataByID(ccID);
			// Read before the delete so there is a folder to refresh afterwards.
			FolderInterface ccParentFolder = serverCC.getParent();
			serverCC.delete();
			if(ccParentFolder != null)
				ccParentFolder.refresh();

		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}


	/**
	 * Delegates to the utility lookup; exceptions reach the caller.
	 */
	public MetadataInterface getSASMetadataByID(String identifier) throws ServiceException, RemoteException {
		return getUtils().getSASMetadataByID(identifier);
	}

	/**
	 * Deletes the standard and then empties and deletes its parent folder and that folder's direct
	 * subfolders. Subfolders are each inserted at the front of the work list, so the parent folder
	 * is processed last. With subfolders A and B the list becomes [B, A, parent]; each folder
	 * loses its remaining items and is deleted, and the parent is then updated.
	 */
	public void deleteDataStandard(DataModelBasicInfo dataStandard) {
		String ccID = dataStandard.getMetadataID();
		try {

			MetadataInterface serverStandard = 
				getUtils().getSASMetadataByID(ccID);	
			FolderInterface parentFolder = 
				serverStandard.getParent();
			serverStandard.delete();
			// The parent goes in first, so the front insertions below keep it at the end of the
			// list.
			List<FolderInterface> cleanupFolderList = new ArrayList<FolderInterface>();
			cleanupFolderList.add(parentFolder);
			if(parentFolder != null)
			{
				List subFolderList = parentFolder.getSubfolders();
				if(subFolderList != null && subFolderList.size() > 0)
				{
					for(int index = 0; index < subFolderList.size(); index++)
					{
						// Only direct subfolders are gathered; subfolders below them are not added
						// to the list.
						cleanupFolderList.add(0, (FolderInterface)subFolderList.get(index));
					}	
				}
				// The work list shrinks by one folder per pass until it is empty.
				while(cleanupFolderList.size() > 0)
				{
					FolderInterface folder = cleanupFolderList.get(0);
					List memberList = folder.getItems();
					if(memberList != null && memberList.size() > 0)
					{
						while(memberList.size() > 0)
						{
							MetadataInterface metadataObject = (MetadataInterface)memberList.get(0);
							// Items already marked deleted, such as the standard itself, are
							// skipped but still removed from the local member list.
							if(!metadataObject.isDeleted())
								folder.deleteItem((MetadataInterface)memberList.get(0));
							memberList.remove(0);
						}
					}
					// A folder is deleted only after its items have been handled.
					folder.delete();
					cleanupFolderList.remove(0);
				}
				// The parent was deleted in the last pass, and this update saves the result.
				parentFolder.update();
			}

		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}
	
	/**
	 * Deletes recursively: each subfolder with all its contents first, other children directly,
	 * and the folder itself last, followed by an update. Exceptions reach the caller and can leave
	 * a partial deletion.
	 */
	public void deleteFolderAndContents(FolderInterface rootFolder)
	throws ServiceException, RemoteException
	{
		List children = rootFolder.getChildren();
		for(Iterator i = children.iterator(); i.hasNext();)
		{
			Object o = i.next();
			if(o instanceof MetadataInterface)
			{
				MetadataInterface mi = (MetadataInterface)o;
				if(mi instanceof FolderInterface)
				{
					FolderInterface subfolder = (FolderInterface)mi;
					deleteFolderAndContents(subfolder);
				}
				else
				{
					mi.delete();
				}
			}
		}
		// The folder is deleted only after all of its children.
		rootFolder.delete();
		rootFolder.update();
	}

	/**
	 * Deletes the template object, then refreshes its former parent folder. The standard's
	 * template list is not changed here.
	 */
	public void deleteDomainTemplate(DomainTemplateBasicInfo domainTemplate) {
		String domainTemplateID = domainTemplate.getMetadataID();
		try {

			MetadataInterface serverDomain = getUtils().getSASMetadataByID(domainTemplateID);
			FolderInterface parentFolder = serverDomain.getParent();
			serverDomain.delete();
			if(parentFolder != null)
				parentFolder.refresh();

		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	/**
	 * Creates a library object as a child of the folder named by the library's containing path. It
	 * sets libref, description and the servers resolved by name in the user context, with unknown
	 * names skipped, and fixes the engine to "BASE". After update and refresh, the new metadata ID
	 * is written back into the client library so later lookups by ID work.
	 */
	public void createLibrary(SASLibrary library)
	{
		try{
			PathUrl folderPath = library.getContainingFolderPath();
			FolderInterface folder = getUtils().getFolder(folderPath);
			SASLibraryInterface newServerLibrary = 
				(SASLibraryInterface)folder.newChild(
						library.getName(), "SASLibrary");
			newServerLibrary.setLibref(library.getLibref());
			newServerLibrary.setDescription(library.getDescription());
			List<String> serverNames = library.getServers();
			List servers = newServerLibrary.getServers();
			// Server names the user context cannot resolve are skipped without a message.
			for(String curServerName : serverNames)
			{
				ServerInterface si = 
					getServerConnection().getUserContext().getServer(curServerName);
				if(si != null)
					servers.add(si);
			}
			// Every library created here uses the engine "BASE", whatever the client object held.
			newServerLibrary.setEngine("BASE");

			newServerLibrary.update();
			newServerLibrary.refresh();
			// The ID is read after the refresh and stored on the caller's library object.
			library.setMetadataID(newServerLibrary.getIdentifier());
		}
		catch(ServiceException se)
		{
			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);			
		}
		catch(RemoteException re)
		{
			getServerConnection().getLogger().error(re);
			MessageUtil.displayRemoteExceptionMessage(re);
		}
	}

	/**
	 * Maps the display type to the server type, then reads that type's default libraries and
	 * default folder tree. Never returns null. On error it returns the content loaded before the
	 * failure.
	 */
	public ClinicalComponentDefaultContent getClinicalComponentDefaultContent(
			String componentType) {
		String serverType = 
			ClinicalApplicationUtils.getClinicalComponentServerType(componentType);
		ClinicalComponentDefaultContent returnContent = new ClinicalComponentDefaultContent();
		try {
			List<ExtensionInterface> serverLibs = 
				ClinicalApplicationUtils.getDefaultLibraries(serverType);
			populateClinicalComponentDefaultContentLibraries(returnContent, serverLibs);
			FolderInterface defaultFolderRoot = 
				ClinicalApplicationUtils.getDefaultTreeRoot(serverType);
			populateClinicalComponentDefaultContentFolders(returnContent, defaultFolderRoot);
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnContent;
	}

	/**
	 * Converts each default library extension into a client libref and appends it.
	 */
	protected void populateClinicalComponentDefaultContentLibraries(
			ClinicalComponentDefaultContent defaultContent, 
			List<ExtensionInterface> serverLibs) throws RemoteException, ServiceException {
		for(ExtensionInterface curServerLib : serverLibs)
		{
			defaultContent.getLibrefs().add(getClientDefaultContentLibref(curServerLib));
		}
	}

	/**
	 * In a default library extension the libref is kept as the extension's value.
	 */
	protected DefaultContentLibref getClientDefaultContentLibref(
			ExtensionInterface serverLib) throws RemoteException, ServiceException {
		DefaultContentLibref libref = new DefaultContentLibref();
		libref.setName(serverLib.getName());
		libref.setMetadataID(serverLib.getIdentifier());
		// updateClinicalComponentDefaultContentLibrary writes this value back with setValue.
		libref.setLibref(serverLib.getValue());
		libref.setDescription(serverLib.getDescription());
		return libref;
	}

	/**
	 * Removes the extension from the type's default library list, deletes it, and flushes the
	 * standards repository's server.
	 */
	public void deleteClinicalComponentDefaultContentLibrary(
			String componentType, DefaultContentLibref libref) {
		String serverType = ClinicalApplicationUtils.getClinicalComponentServerType(componentType);
		ExtensionInterface serverLibref = null;
		try {
			serverLibref = getExistingServerDefaultContentLibref(libref);
			// The extension is detached from the type before it is deleted.
			ClinicalApplicationUtils.removeDefaultLibrary(serverType, serverLibref);
			serverLibref.delete();
			getUtils().getStandardsRepository().getServer().flush();
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	/**
	 * Writes the client's name, description and libref into the existing extension found by the
	 * client's metadata ID, then updates it.
	 */
	public void updateClinicalComponentDefaultContentLibrary(
			DefaultContentLibref clientLibref) {
		ExtensionInterface serverLibref = null;
		try {
			serverLibref = getExistingServerDefaultContentLibref(clientLibref);
			serverLibref.setName(clientLibref.getName());
			serverLibref.setDescription(clientLibref.getDescription());
			serverLibref.setValue(clientLibref.getLibref());
			serverLibref.update();
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	/**
	 * Creates a new extension for the libref, adds it to the type's default libraries, and updates
	 * it.
	 */
	public void createClinicalComponentDefaultContentLibrary(String componentType,
			DefaultContentLibref libref)
	{
		String serverType = ClinicalApplicationUtils.getClinicalComponentServerType(componentType);
		ExtensionInterface serverLibref = null;
		try {
			serverLibref = getNewServerDefaultContentLibref(libref);
			ClinicalApplicationUtils.addDefaultLibrary(serverType, serverLibref);
			serverLibref.update();
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	/**
	 * Creates an Extension object in the standards repository with a fresh unique ID and copies
	 * name, description and libref into it. The new metadata ID is stored on the client object at
	 * once, before the caller updates the extension.
	 */
	protected ExtensionInterface getNewServerDefaultContentLibref(
			DefaultContentLibref clientLibref) throws RemoteException, ServiceException {
		ExtensionInterface libraryAsExtension = 
			(ExtensionInterface)ClinicalObjectFactory.getInstance()
			.newMetadata(getUtils().getStandardsRepository().getUniqueId(), 
					clientLibref.getName(), 
					getUtils().getStandardsRepository(), "Extension");

		libraryAsExtension.setName(clientLibref.getName());
		libraryAsExtension.setDescription(clientLibref.getDescription());
		libraryAsExtension.setValue(clientLibref.getLibref());
		// Storing the ID here lets later update or delete calls find the extension by ID.
		clientLibref.setMetadataID(libraryAsExtension.getIdentifier());
		return libraryAsExtension;
	}

	/**
	 * The client's metadata ID must name an extension, because of the cast.
	 */
	protected ExtensionInterface getExistingServerDefaultContentLibref(
			DefaultContentLibref clientLibref) throws RemoteException, ServiceException {
		return (ExtensionInterface)getUtils().getSASMetadataByID(clientLibref.getMetadataID());
	}


	/**
	 * Starts the recursive copy at the subfolders of the server's default tree root, so the root
	 * itself is not represented on the client.
	 */
	protected void populateClinicalComponentDefaultContentFolders(
			ClinicalComponentDefaultContent defaultContent, 
			FolderInterface serverFolderRoot) throws ServiceException, RemoteException {
		List<DefaultContentFolder> topLevelSubfolders = 
			defaultContent.getTopLevelSubfolders();
		List serverChildren = serverFolderRoot.getSubfolders();
		populateClinicalComponentDefaultContentFolders(topLevelSubfolders, 
				serverChildren);
	}

	/**
	 * Each server folder becomes a client folder appended to the given list, and its subfolders
	 * are copied into that client folder's own list, recursively. Entries that are not folders,
	 * and a null server list, add nothing.
	 */
	protected void populateClinicalComponentDefaultContentFolders(
			List<DefaultContentFolder> clientFolderList, List serverFolders) 
	throws RemoteException, ServiceException
	{
		if(serverFolders != null)
			for(Iterator i = serverFolders.iterator(); i.hasNext(); )
			{
				Object o = i.next();
				if(o instanceof FolderInterface)
				{
					FolderInterface f = (FolderInterface)o;
					DefaultContentFolder clientFolder = getClientDefaultContentFolder(f);
					clientFolderList.add(clientFolder);
					List serverChildren = f.getSubfolders();
					populateClinicalComponentDefaultContentFolders(clientFolder.getSubfolders(), serverChildren);
				}			
			}
	}

	/**
	 * Copies only the ID, name and description; the subfolders are filled by the caller.
	 */
	protected DefaultContentFolder getClientDefaultContentFolder(
			FolderInterface serverFolder) throws RemoteException, ServiceException {
		DefaultContentFolder clientFolder = new DefaultContentFolder();
		clientFolder.setMetadataID(serverFolder.getIdentifier());
		clientFolder.setName(serverFolder.getName());
		clientFolder.setDescription(serverFolder.getDescription());
		return clientFolder;
	}

	/**
	 * A null parent places the new folder under the type's default tree root; otherwise the parent
	 * is looked up by its metadata ID. The new folder's ID is written back into the client object.
	 * Exceptions reach the caller.
	 */
	public void createClinicalComponentDefaultContentFolder(
			DefaultContentFolder parentFolder, DefaultContentFolder newFolder, 
			String componentType) 
	throws ServiceException, RemoteException
	{
		FolderInterface serverParentFolder = null;
		// The top level of the tree has no client parent object, so null selects the root.
		if(parentFolder == null)
		{
			serverParentFolder = 
				ClinicalApplicationUtils.getDefaultTreeRoot(
						ClinicalApplicationUtils.getClinicalComponentServerType(componentType));
		}
		else
		{
			serverParentFolder = 
				(FolderInterface)getUtils().getSASMetadataByID(parentFolder.getMetadataID());
			
		}
		FolderInterface serverNewFolder = 
			getUtils().createFolder(serverParentFolder, 
				newFolder.getName(), newFolder.getDescription());
		newFolder.setMetadataID(serverNewFolder.getIdentifier());
	}

	/**
	 * Renames the server folder found by the client folder's ID and updates it. The client
	 * object's own name is not changed here.
	 */
	public void renameClinicalComponentDefaultContentFolder(
			DefaultContentFolder folder, String newName) {
		try {
			FolderInterface serverFolder = 
				(FolderInterface)getUtils().getSASMetadataByID(folder.getMetadataID());
			serverFolder.setName(newName);
			serverFolder.update();
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	/**
	 * Writes the client folder's name and description to the server folder and updates it.
	 */
	public void updateDefaultContentFolder(DefaultContentFolder folder) {
		try {
			FolderInterface serverFolder = (FolderInterface)getUtils().getSASMetadataByID(folder.getMetadataID());
			serverFolder.setName(folder.getName());
			serverFolder.setDescription(folder.getDescription());
			serverFolder.update();
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	/**
	 * The folder is removed from its parent by name, then deleted, then the parent is updated.
	 */
	public void deleteDefaultContentFolder(DefaultContentFolder folder) {
		try {
			FolderInterface serverFolder = 
				(FolderInterface)getUtils().getSASMetadataByID(folder.getMetadataID());
			FolderInterface serverParentFolder = serverFolder.getParent();
			// Removal goes by name, so it relies on the folder's current server name.
			serverParentFolder.removeSubfolder(serverFolder.getName());
			serverFolder.delete();
			serverParentFolder.update();
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	/**
	 * Runs one search per domain ID for the PhysicalTable with that Id, returning name,
	 * description, update and lock fields and its property sets. Results are keyed by domain ID,
	 * and IDs whose search gives null are left out of the map. Each ID is inserted into the query
	 * text as it stands.
	 */
	public Map<String, List<BrowseMetadataInterface>> getDomainJobInfo(List<String> domInfo) 
	{
		String select  = "";
		String template = "";
		List<BrowseMetadataInterface> domainJobInfo = null;
		Map<String, List<BrowseMetadataInterface>> domainsJobInfo = new HashMap<String, List<BrowseMetadataInterface>>();
		for (int i = 0; i < domInfo.size(); i++) { 
			String domainID = domInfo.get(i);
			// For an ID X1 the select string is <XMLSelect search="@Id='X1'"/>.
			select =
				   "<XMLSelect search=\"@Id='"+domainID+"'\"/>";
			// The template lists the attributes and associations the search returns for each
			// object.
			template =
					"<Templates><PhysicalTable  Desc=\"\" Name=\"\"" + 
					" MetadataUpdated=\"\" TableName=\"\" ChangeState=\"\"" + 
					"\tLockedBy=\"\" SASTableName=\"\"><PropertySets/></PhysicalTable><PropertySet><Properties/></PropertySet><Property Name=\"\" DefaultValue=\"\"/> </Templates>" ;
			domainJobInfo = doSearch(select, template, "PhysicalTable");
			// doSearch returns null on error, and such IDs get no entry.
			if(domainJobInfo != null)
				domainsJobInfo.put(domainID, domainJobInfo);
		}		
		return domainsJobInfo;
	}
	
	/**
	 * Fetches the Person object with the given ID from the authorization server, with its name,
	 * description and title. Errors are logged by message only, without a dialog, and give null.
	 */
	public BrowseMetadataInterface getPersonBrowseObject(String personId)
	{
		BrowseMetadataInterface person = null;
		try {
			ServerInterface si = getServerConnection().getUserContext().getAuthServer();
			Filter filter = new Filter();
			filter.setOMRTemplate("<Templates><Person  Desc=\"\" Name=\"\" Title=\"\" /> </Templates>");
			filter.setOMRFlags(-2147483644); 
			// The fetch key is the ID followed by "/Person"; the flag value above is passed as
			// given.
			person = si.browseFetch(personId + "/Person", filter);
		} catch (RemoteException re) {
			getServerConnection().getLogger().error(re.getMessage());
		} catch (ServiceException se) {
			getServerConnection().getLogger().error(se.getMessage());
		}
		return person;
	}

	/**
	 * For each domain ID, finds the transformation steps whose TransformRole is 'CDICompliance'
	 * and whose transformations read the table as a classifier source. Every ID gets an entry: a
	 * list holding the search result, or an empty list when the search returned null.
	 */
	public Map<String, List<List<BrowseMetadataInterface>>> getSrcTransforms(List<String> domInfo) 
	{
		String select  = "";
		String template = "";
		List<BrowseMetadataInterface> cMapInfo = null;
		Map<String, List<List<BrowseMetadataInterface>>> srcInfo = new HashMap<String, List<List<BrowseMetadataInterface>>>();
		for (int i = 0; i < domInfo.size(); i++) { 
			String domainID = domInfo.get(i);
			List<List<BrowseMetadataInterface>> transList = new ArrayList<List<BrowseMetadataInterface>>();
			select =
				   "<XMLSELECT search=\"TransformationStep[@TransformRole='CDICompliance'][Transformations/*/ClassifierSources/PhysicalTable[@ID='"+domainID+"']]\"/>";
			template = "<Templates><TransformationStep Desc=\"\" Name=\"\"/></Templates>";
			cMapInfo = doSearch(select, template, "TransformationStep");
			// At most one inner list per domain here.
			if(cMapInfo != null) 
				transList.add(cMapInfo); 
			
			// The entry is stored even when empty, unlike getDomainJobInfo.
			srcInfo.put(domainID, transList);
		}
		return srcInfo;
	}


    /*
     * For the List of domain object IDs in domInfo;
     *  this method will return the trasformations and 
     *  ClassifierMaps that are associated with that domain in 
     *  an eventual target role in one nice place 
     */
    @SuppressWarnings("unchecked")
    public Map<String, List<List<BrowseMetadataInterface>>> getTrgTransforms(List<String> domInfo) {
        // For each domain ID, runs three searches for objects whose classifier targets include the
        // table, in the order Select, ClassifierMap, Join, each returning the steps' names and
        // roles. Non-null results are appended in that order, so when one search fails the later
        // results move up; position 0 is not always the Select result.
        List<BrowseMetadataInterface> cMapInfo = null;
        Map<String, List<List<BrowseMetadataInterface>>> trgInfo = new HashMap<String, List<List<BrowseMetadataInterface>>>();
        String select = "";
        String template = "";

        for (int i = 0; i < domInfo.size(); i++) {
            String domainID = domInfo.get(i);
            List<List<BrowseMetadataInterface>> transList = new ArrayList<List<BrowseMetadataInterface>>();
            /*
             * Need to get the distinct transformations that this domain occurs in.
             */
            // First - Transformations.
            select = "<XMLSelect search=\"Select[ClassifierTargets/PhysicalTable[@Id='" + domainID + "']]" + "\"/>";
            // The template asks for each Select's steps with their names and transform roles.
            template = "<Templates><Select  Desc=\"\" Name=\"\"><Steps> " + "<TransformationStep Name=\"\" TransformRole=\"\" />" + "\t</Steps></Select> </Templates>";
            cMapInfo = doSearch(select, template, "Select");
            // A null result is skipped rather than stored as an empty list, which is why the
            // positions can shift.
            if (cMapInfo != null) {
                transList.add(cMapInfo);
            }

            // ClassifierMaps
            select = "<XMLSelect search=\"ClassifierMap[ClassifierTargets/PhysicalTable[@Id='" + domainID + "']]" + "\"/>";
            // Same pattern for ClassifierMap objects targeting the table.
            template = "<Templates><ClassifierMap  Desc=\"\" Name=\"\" ><Steps> " + "<TransformationStep Name=\"\" TransformRole=\"\"/></Steps></ClassifierMap> </Templates>";
            cMapInfo = doSearch(select, template, "ClassifierMap");
            if (cMapInfo != null) {
                transList.add(cMapInfo);
            }

            // Joins:
            select = "<XMLSelect search=\"Join[ClassifierTargets/PhysicalTable[@Id='" + domainID + "']]" + "\"/>";
            // Same pattern for Join objects targeting the table.
            template = "<Templates><Join  Desc=\"\" Name=\"\" ><Steps> " + "<TransformationStep Name=\"\" TransformRole=\"\"/> </Steps></Join> </Templates>";
            cMapInfo = doSearch(select, template, "Join");
            if (cMapInfo != null) {
                transList.add(cMapInfo);
            }
            // Every ID gets an entry, even when all three searches failed.
            trgInfo.put(domainID, transList);
        }
        return trgInfo;
    }

    /**
     * Search for objects by type and template.
     * 
     * @param select the search string
     * @param template the OMR template
     * @param objectTypeName the type name
     * @return list of objects matched by the search
     */
    private List<BrowseMetadataInterface> doSearch(String select, String template, String objectTypeName) {
        // Runs a browse search on the user's authorization server with an explicit "omi" search
        // string, the given template and type, and a fixed flag value. Errors are logged by
        // message only and give null, so callers must check for null.
        List<BrowseMetadataInterface> searchResults = null;
        int flags = 388;

        try {
            // Perform the search.
            Filter filter = new Filter();
            // The select text is passed as the explicit search string under the key "omi".
            filter.setExplicitSearchString("omi", select);
            filter.setOMRFlags(flags);
            filter.setOMRTemplate(template);
            filter.setType(objectTypeName);
            ServerInterface si = getServerConnection().getUserContext().getAuthServer();
            searchResults = si.browseSearch(filter);
        } catch (RemoteException re) {
            getServerConnection().getLogger().error(re.getMessage());
        } catch (ServiceException se) {
            getServerConnection().getLogger().error(se.getMessage());
        }

        return searchResults;
    }

    /**
     * Finds the template that a standard domain came from: the source standard is looked up by ID,
     * then asked for the template with the domain's identifier. Null when the standard has no such
     * template or an error occurs. Otherwise the full template is loaded with columns.
     */
    public DomainTemplate getAssociatedDomainTemplate(Domain standardDomain) {
        try {
            // We need the MetadataID of the ClinicalDataStandard that
            // the standardDomain came from: (e.g. "." or an extension, null is okay.)
            String standardMetadataID = standardDomain.getBasicInfo().getSourceDataModelID().getMetadataID();

            // Get the metadataobject for it.
            ClinicalDataStandardInterface serverStandard = (ClinicalDataStandardInterface) getUtils().getSASMetadataByID(standardMetadataID);

            // Get the standard domain template's DomainIdentifier:
            String domainIdentifier = standardDomain.getBasicInfo().getDomainIdentifier();

            // Get the clinical Domain's with that ID:
            ClinicalDomainInterface domainTemplate = serverStandard.getDomainTemplate(domainIdentifier);
            // No matching template means the domain is not based on one in this standard.
            if (domainTemplate == null) return null;
            // Find the CDIDomainTemplate for this LocalDomaiuiTemplate:
            DomainTemplateBasicInfo dtInfo = getDomainTemplateInfo(domainTemplate);
            return getDomainTemplate(dtInfo);
        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        return null;
    }

    /**
     * Same lookup as the Domain overload, taking the standard ID and identifier directly from the
     * basic info.
     */
    public DomainTemplate getAssociatedDomainTemplate(DomainBasicInfo dbi) {
        try {
            // We need the MetadataID of the ClinicalDataStandard that
            // the standardDomain came from: (e.g. "." or an extension, null is okay.)
            String standardMetadataID = dbi.getSourceDataModelID().getMetadataID();

            // Get the metadataobject for it.
            ClinicalDataStandardInterface serverStandard = (ClinicalDataStandardInterface) getUtils().getSASMetadataByID(standardMetadataID);

            // Get the standard domain template's DomainIdentifier:
            String domainIdentifier = dbi.getDomainIdentifier();

            // Get the clinical Domain's with that ID:
            ClinicalDomainInterface domainTemplate = serverStandard.getDomainTemplate(domainIdentifier);
            if (domainTemplate == null) return null;
            // Find the CDIDomainTemplate for this LocalDomaiuiTemplate:
            DomainTemplateBasicInfo dtInfo = getDomainTemplateInfo(domainTemplate);
            return getDomainTemplate(dtInfo);
        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        return null;
    }

    /**
     * Builds template info from a server template. The identifier comes from "DomainIdentifier",
     * which must exist, and the source model from the template's own standard. Never returns null;
     * on error the info is as far as it was filled.
     */
    protected DomainTemplateBasicInfo getDomainTemplateInfo(ClinicalDomainInterface serverDomain) {
        DomainTemplateBasicInfo basicInfo = new DomainTemplateBasicInfo();
        try {
            // The argument is wrapped in a new ClinicalDomainImpl before its properties are read.
            ClinicalDomainInterface domain = new ClinicalDomainImpl(serverDomain);
            ClinicalPropertyInterface clinicalIDProperty = domain.getClinicalProperty("DomainIdentifier");

            basicInfo.setDomainIdentifier(clinicalIDProperty.getValue());
            basicInfo.setTableName(domain.getTableName());
            basicInfo.setSasTableName(domain.getPhysicalTableAttributes().getSasTableName());
            basicInfo.setMemberType(domain.getPhysicalTableAttributes().getMemberType());
            basicInfo.setMetadataID(domain.getIdentifier());
            basicInfo.setName(domain.getDescription());

            basicInfo.setSourceDataModelID(getSourceDataModelInfo(domain));

        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        return basicInfo;
    }

    /**
     * The source model is the domain's own data standard, converted through
     * populateDataStandardInfo.
     */
    protected DataModelBasicInfo getSourceDataModelInfo(ClinicalDomainInterface domain) throws RemoteException, ServiceException {
        ClinicalDataStandardInterface sourceStandard = domain.getDataStandard();
        return getDataModelBasicInfo(sourceStandard);
    }

    /**
     * Looks among the user context's OMI repositories for one whose default repository ID, with
     * everything up to and including the first '.' removed, equals the given ID. Null when none
     * matches.
     */
    public RepositoryInterface getRepository(String repositoryID) throws RemoteException {
        RepositoryInterface theRepository = null;
        @SuppressWarnings("rawtypes")
        List repoList = getServerConnection().getUserContext().getRepositories();
        for (Object r : repoList) {
            if (r instanceof OMIServerRepository) {
                OMIServerRepository cRepo = (OMIServerRepository) r;
                String candidateID = cRepo.getDefaultRepositoryId();
                // For a default ID "X.Y" the compared part is "Y". Without a dot, indexOf gives -1
                // and substring(0) keeps the whole ID.
                int dotIndex = candidateID.indexOf('.');
                candidateID = candidateID.substring(dotIndex + 1);
                if (candidateID.equals(repositoryID)) {
                    theRepository = cRepo;
                    break;
                }
            }
        }
        return theRepository;
    }

    /**
     * Finds the components that use a standard through the standard's job: each spec target
     * transformation is a component's job, which is turned into a smart component by its own
     * repository and loaded in full. Jobs whose repository is not among the user's repositories
     * are skipped. On error the set holds what was found before it.
     */
    public Set<ClinicalComponent> getClinicalComponentsUsingDataModel(DataModelBasicInfo dmInfo) {
        Set<ClinicalComponent> returnSet = new HashSet<ClinicalComponent>();

        try {
            ClinicalDataStandardInterface std = (ClinicalDataStandardInterface) getUtils().getSASMetadataByID(dmInfo.getMetadataID());

            // The standard's repository entity is expected to be a Job, and so is each target.
            Job standardJob = (Job) std.getRepositoryEntity();
            @SuppressWarnings("rawtypes")
            List targets = standardJob.getSpecTargetTransformations();
            for (Object o : targets) {
                Job ccJob = (Job) o;
                String repoID = ccJob.getRepositoryID();
                RepositoryInterface theRepository = getRepository(repoID);
                // Repository lookup goes through getRepository, which matches on the part of the
                // ID after the first '.'.
                if (theRepository != null) {
                    ClinicalComponentInterface smurtComponent = (ClinicalComponentInterface) theRepository.factoryProcess(ccJob);
                    ClinicalCompBasicInfo ccInfo = getClinicalComponentInfo(smurtComponent);
                    ClinicalComponent ccInstance = getClinicalComponent(ccInfo);
                    returnSet.add(ccInstance);
                }
            }

        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        } catch (MdException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayMetadataExceptionMessage(e, e.getMessage());
        }
        return returnSet;
    }

    /**
     * Refreshes a domain from the source, but only adds the selected properties/columns/etc.. back to the domain.
     * 
     * @param standardDomain the source domain to use as an update source
     * @param localDomain the domain to update
     * @param selectedDomains the selected domain(s); not used here
     */
    public void refreshDomain(DomainDefinitionContainer standardDomain, DomainDefinitionContainer localDomain, List<DomainDefinition> selectedDomains) {
        // The selected items come from the standard container's definition columns, and each one's
        // first child decides its kind. Domain properties are applied to the local table, and a
        // selected boolean property sets the reorder flag, where the last one seen wins. Column
        // items either update the matching local column's properties or add a missing column
        // copied from the standard. Afterwards, unmatched local columns are deleted, the table is
        // updated, and the columns are reordered when the flag is set.
        try {
            // get the SAS Domain Object
            PhysicalTableInterface localServerTable = (PhysicalTableInterface) getUtils().getSASMetadataByID(localDomain.getDomainDefinition().getBasicInfo().getMetadataID());
            // get the Source Data Model to find the original Standards ID.
            DataModelBasicInfo standardInfo = standardDomain.getDomainDefinition().getBasicInfo().getSourceDataModelID();
            // Get the Data Standard Object:
            ClinicalDataStandardInterface dataStandard = (ClinicalDataStandardInterface) getUtils().getSASMetadataByID(standardInfo.getMetadataID());

            // Each item's children are either domain properties or clinical columns, never both,
            // which is why only the first child is inspected.
            List<DomainDefinitionColumn> selectedDefinitionColumns = standardDomain.getColumns();
            /*
             * We need to know if the order of columns changed or not; a selected
             * DomainBooleanProperty among the domain properties carries this.
             */
            boolean sortSelectedDomain = false;
            // Items without children carry nothing to apply.
            for (DomainDefinitionColumn curDefinitionColumn : selectedDefinitionColumns) {
                if (curDefinitionColumn.getChildren().size() != 0) {
                    // DomainDefinitionColumns on the DomainDefinition tab are either
                    // DomainClinicalColumns (for columns) or DomainProperties (for the domain itself):
                    Object o = curDefinitionColumn.getChildren().get(0);
                    // The first child decides how every child of this item is handled.
                    if (o instanceof DomainProperty) {
                        List<Object> selectedStandardDomainProperties = curDefinitionColumn.getChildren();
                        for (Object property : selectedStandardDomainProperties) {
                            // The boolean property controls only the reorder at the end; it is not
                            // written to the table.
                            if (property instanceof DomainBooleanProperty) {
                                sortSelectedDomain = ((DomainBooleanProperty) property).getBooleanPropertyValue();
                            } else {
                                DomainProperty curSelectedStdDomainProp = (DomainProperty) property;
                                // A new wrapper is built for each property; the table itself is
                                // updated after the loop.
                                applyNewValueToExistingDomainProperty(new ClinicalDomainImpl(localServerTable), curSelectedStdDomainProp.getDomainProperty(), curSelectedStdDomainProp.getPropertyValue());
                            }
                        }
                    } else if (o instanceof DomainClinicalColumn) {
                        // Sync the DomainProperties on a per-column basis:
                        // Applying the selected properties from the SELECTED TEMPLATE:
                        List<Object> selectedStandardColumns = curDefinitionColumn.getChildren();
                        for (Object selectedStandardColumn : selectedStandardColumns) {
                            DomainClinicalColumn curStandardColumn = (DomainClinicalColumn) selectedStandardColumn;
                            // get a list of the ColumnProperties for this DomainColumn:
                            List<Object> standardPropData = curStandardColumn.getChildren();
                            // A null result means the standard column has no counterpart in the
                            // local domain, so it is added.
                            DomainColumn localColumnObject = curStandardColumn.getCorrespondingColumn(localDomain);
                            if (localColumnObject != null) {
                                // COLUMN EXISTS IN DOMAIN: (this is an update).
                                ColumnInterface localServerColumn = (ColumnInterface) getUtils().getSASMetadataByID(localColumnObject.getMetadataID());
                                for (Object pdata : standardPropData) {
                                    DomainClinicalColumnProperty propdata = (DomainClinicalColumnProperty) pdata;
                                    DomainColumnPropertyTypes proptype = propdata.getDomainColumnProperty();
                                    String propvalue = propdata.getPropertyValue();
                                    applyNewValueToExistingColumnProperty(localServerColumn, proptype, propvalue);
                                }
                                // Each changed column is updated on its own, right after its
                                // properties are applied.
                                localServerColumn.update();
                            } else {
                                // COLUMN DOES NOT EXISTS IN DOMAIN: (this is an add).
                            	refreshDomainWithNewColumn(dataStandard, curStandardColumn, localServerTable);
                            }
                        }
                    }
                }
            }
            // At this point, any new columns have been added and any changed columns have been synced.
            // We need to remove any columns that don't match.
            deleteLocalColumnsAsNeeded(localDomain, standardDomain, localServerTable);

            // Need to update this server object here or we'll possibly lose this work.
            localServerTable.update();
            // The reorder needs a freshly loaded local domain, because columns may have been added
            // or removed above.
            if (sortSelectedDomain) {
                // If the source domain got re-sorted, then we need to re-sort the target domain:
                DomainBasicInfo localDomainInfo = getDomainInfo(localServerTable);
                // getDomain reloads the local domain from the server after the update above.
                DomainDefinition localDomainDef = getDomain(localDomainInfo);
                refreshDomainColumnReorder(standardDomain.getDomainDefinition(), localDomainDef);
            }

        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        } catch (MdException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayMetadataExceptionMessage(e, e.getMessage());
        }
    }

    /**
     * Copies the source's ordered key names, keeping only the columns the target also has. Source
     * keys [STUDYID, USUBJID, AESEQ] with a target lacking AESEQ give [STUDYID, USUBJID]. A source
     * without keys leaves the target untouched, but a source whose key columns the target lacks
     * entirely sets an empty key list.
     */
    protected void copyKeyDefinitions(DomainDefinition srcDomainDef, DomainDefinition targetDomainDef, ClinicalDomainInterface targetServerDomain) throws RemoteException, ServiceException {
        // update any keys:
        List<DomainColumn> orderedKeyColumns = srcDomainDef.getKeyColumnsInOrder();
        if (orderedKeyColumns.size() > 0) {
            List<String> keyStrings = new ArrayList<String>();
            for (DomainColumn c : orderedKeyColumns) {
                // The test is by name, through the target definition's containsColumn.
                if (targetDomainDef.containsColumn(c.getName())) {
                    keyStrings.add(c.getName());
                }
            }
            // The filtered list replaces the target's keys in the source order.
            targetServerDomain.setDomainPrimaryKeys(keyStrings);
            // Sets the new key and keeps the table memory cache in synch with
            // the OMI information: 
            targetServerDomain.getRepository().getServer().flush();
        }
    }

    protected void refreshDomainColumnReorder(DomainDefinition standardDomain, DomainDefinition localDomain) throws ServiceException, RemoteException, MdException {
        /*
         * Sorts the columns of the local server table into the order of the standard
         * domain's member columns (columns missing from the standard go last), then
         * updates and refreshes the server object. Called from 'refreshDomain' above.
         */
        final List<DomainColumn> standardColumnList = standardDomain.getMemberColumns();
        // Works on the logical table behind the server object, whose column list can be sorted in
        // place and written back.
        PhysicalTableInterface localServerDomain = (PhysicalTableInterface) getUtils().getSASMetadataByID(localDomain.getBasicInfo().getMetadataID());
        Object logical = localServerDomain.getRepositoryEntity();
        PhysicalTableImpl logicalTable = (PhysicalTableImpl) logical;
        @SuppressWarnings("unchecked")
		List<Column> localLogicalColumns = (List<Column>) logicalTable.getColumns();
        // Each column's rank is its index in the standard's member list; a column absent from the
        // standard ranks Integer.MAX_VALUE and sorts last. With standard [A, B, C] and local [C,
        // X, A] the result is A, C, X. Subtracting two ranks cannot overflow because both lie
        // between 0 and Integer.MAX_VALUE.
        Collections.sort(localLogicalColumns, new Comparator() {
            public int compare(Object o1, Object o2) {
            	try {
                    Column col1 = (Column) o1;
                    Column col2 = (Column) o2;
                    @SuppressWarnings("rawtypes")
					Pair foundIndices = findColumnIndices(col1.getName(), col2.getName());
                    int col1Index = (Integer) foundIndices.getFirst();
                    int col2Index = (Integer) foundIndices.getSecond();
                    // Two columns missing from the standard both rank MAX_VALUE and compare equal,
                    // so they keep their relative order under Collections.sort.
                    return (col1Index - col2Index);
				} catch (RemoteException e) {
	                getServerConnection().getLogger().error(e);
	                MessageUtil.displayRemoteExceptionMessage(e);
				}
            	// A RemoteException inside the comparator is logged and shown, and the pair
            	// compares as equal.
            	return 0;
            }

            @SuppressWarnings("rawtypes")
			protected Pair findColumnIndices(String col1Name, String col2Name) {
                Integer col1Index = Integer.MAX_VALUE;
                Integer col2Index = Integer.MAX_VALUE;
                // The scan stops once both names are found or the standard list ends.
                for (int i = 0; (i < standardColumnList.size()) && ((col1Index == Integer.MAX_VALUE) || (col2Index == Integer.MAX_VALUE)); i++) {
                    String nameToTest = standardColumnList.get(i).getName();
                    if (nameToTest.equals(col1Name)) {
                        col1Index = i;
                    } else if (nameToTest.equals(col2Name)) {
                        col2Index = i;
                    }
                }
                return new Pair(col1Index, col2Index);
            }
        });
        // The sorted list is written back as an AssociationList, then the table is updated and
        // refreshed so its server order matches.
        logicalTable.setColumns((AssociationList) localLogicalColumns);
        localServerDomain.update();
        localServerDomain.refresh();
    }

	/**
	 * Adds a column that exists in the standard but not locally: a new column named like the
	 * standard column is created in the local table through the standard. Its attributes are
	 * copied by the utility object, then its clinical properties through copyClinicalProperties.
	 */
	protected void refreshDomainWithNewColumn(ClinicalDataStandardInterface dataStandard, DomainClinicalColumn curStandardColumn, PhysicalTableInterface localServerTable) throws ServiceException, RemoteException {
		String standardMetadataID = curStandardColumn.getDomainColumn().getMetadataID();
		ColumnInterface standardColumn = (ColumnInterface) getUtils().getSASMetadataByID(standardMetadataID);
		String newColumnName = curStandardColumn.getDomainColumn().getName();
		// The standard creates the column, as when a domain is first created.
		ClinicalDomainColumnInterface newColumn = dataStandard.newDomainColumn(newColumnName, localServerTable);
		// The attribute copy comes first, then the clinical properties.
		getUtils().copyColumn(standardColumn, newColumn);
		copyClinicalProperties(standardColumn, newColumn);
	}

    /**
     * Deletes local columns whose names are not in the standard domain, except names that also
     * appear as clinical column items in the local container; those are kept. With standard [A,
     * B], local [A, B, X, Y] and X listed in the local container, only Y is removed. Returns early
     * when every local column is in the standard.
     */
    protected void deleteLocalColumnsAsNeeded(DomainDefinitionContainer localDomain, DomainDefinitionContainer standardDomain, PhysicalTableInterface localServerTable) throws ServiceException, RemoteException {
        // take the column list from the standard domain and build a mapping of it:
        Map<String, DomainColumn> standardTable = new Hashtable<String, DomainColumn>();
        for (DomainColumn standardColumn : standardDomain.getDomainDefinition().getMemberColumns()) {
            standardTable.put(standardColumn.getName(), standardColumn);
        }

        // take the local columns and build a mapping of columns to remove:
        Map<String, DomainColumn> removeTable = new Hashtable<String, DomainColumn>();
        for (DomainColumn localColumn : localDomain.getDomainDefinition().getMemberColumns()) {
            // Matching is by exact column name.
            if (standardTable.get(localColumn.getName()) == null) {
                // not found in standard, add it to the remove table:
                removeTable.put(localColumn.getName(), localColumn);
            }
        }
        // When nothing is unmatched there is nothing to look up or remove.
        if (removeTable.size() == 0) {
            // no columns to remove form local table, done.
            return;
        }

        // Keep any column that appears as a DomainClinicalColumn of the localDomain:
        // drop those from the remove table.
        for (DomainDefinitionColumn localColumns : localDomain.getColumns()) {
            // Only DomainClinicalColumn children protect a column from removal.
            for (Object localColumn : localColumns.getChildren()) {
                if (localColumn instanceof DomainClinicalColumn) {
                    DomainColumn checked = ((DomainClinicalColumn) localColumn).getDomainColumn();
                    if (removeTable.get(checked.getName()) != null) {
                        removeTable.remove(checked.getName());
                    }
                }
            }
        }
        // iterate over the columns remaining on the removeTable and remove them from the localTable:
        for (DomainColumn column : removeTable.values()) {
            ColumnInterface serverColumn = (ColumnInterface) getUtils().getSASMetadataByID(column.getMetadataID());

            // Removal goes through the table using the server column looked up by the client
            // column's metadata ID.
            localServerTable.removeColumn(serverColumn);
        }
    }


  /*
   * Applies a single property value to a server column. Changing ContributesToKey
   * also adds the column to, or removes it from, the domain's primary keys.
   */
  protected void applyNewValueToExistingColumnProperty(ColumnInterface serverColumn, DomainColumnPropertyTypes proptype, 
          String propvalue) throws ServiceException, RemoteException {
    // Attributes are edited on a local object and written back once after the switch, even for
    // cases that change only clinical properties.
    ClinicalDomainColumnInterface col = new ClinicalDomainColumnImpl(serverColumn);
    ColumnAttributes columnAttrs = serverColumn.getColumnAttributes();
    
    switch (proptype) {
      case NAME:
        col.setName(propvalue);
        columnAttrs.setColumnName(propvalue);
        columnAttrs.setSasColumnName(propvalue);
        break;
      case DATATYPE:
        String sasType  = "C";
        // Only the exact string "NUMERIC" gives the type code "N"; any other value gives "C".
        if ("NUMERIC".equals(propvalue)) {
          sasType = "N";
        }
        columnAttrs.setSasColumnType(sasType);
        break;
      case ROLE:
        col.getClinicalProperty("Role").setValue(propvalue);
        break;
      case CONTRIBUTESTOKEY:
        // The property is written first; the domain's primary key list is then brought into line
        // with it below.
        col.getClinicalProperty("ContributesToKey").setValue(propvalue);
        ClinicalDomainInterface domainObject = new ClinicalDomainImpl((PhysicalTableInterface)col.getTable());
        List<OMRColumn> existingKeys = domainObject.getDomainKeys();
        boolean isKeyRequested = Boolean.parseBoolean(propvalue);
        boolean isColumnAlreadyAKey = false;
        OMRColumn existingKeyFound = null;
        
        // A null key list is treated as empty, so requesting a key creates a one-column key list.
        if (existingKeys == null) {
          existingKeys = new ArrayList<>();
        }
        for (OMRColumn k : existingKeys) {
          if (k.getIdentifier().equals(col.getIdentifier())) {
            isColumnAlreadyAKey = true;
            existingKeyFound = k;
            break;
          }
        }
        // Four cases: already a key and requested stays; already a key and not requested is
        // removed; not a key and requested is appended; neither changes nothing. Keys [STUDYID,
        // USUBJID] with AESEQ requested become [STUDYID, USUBJID, AESEQ]; removing USUBJID leaves
        // [STUDYID]. The remaining keys keep their order.
        if (isColumnAlreadyAKey) {
          if (!isKeyRequested) {
            existingKeys.remove(existingKeyFound);
            List<String> existingKeysStringList = new ArrayList<>(existingKeys.size());
            for (OMRColumn oc : existingKeys) {
              existingKeysStringList.add(oc.getName());
            }
            domainObject.setDomainPrimaryKeys(existingKeysStringList);
            domainObject.getRepository().getServer().flush();
          }
        } else {
          // A newly requested key is appended at the end of the key order.
          if (isKeyRequested) {
            List<String> existingKeysStringList = new ArrayList<>(existingKeys.size());
            for (OMRColumn oc : existingKeys) {
              existingKeysStringList.add(oc.getName());
            }
            existingKeysStringList.add(col.getName());
            domainObject.setDomainPrimaryKeys(existingKeysStringList);
            domainObject.getRepository().getServer().flush();
          } // else there is no change required
        }
        break;
      case NULLABLE:
        columnAttrs.setNullable(Boolean.parseBoolean(propvalue));
        break;
      case LENGTH:
        // propvalue must be a decimal integer, because Integer.parseInt throws
        // NumberFormatException otherwise. Both the column length and the column-type length get
        // the same value.
        columnAttrs.setColumnLength(Integer.parseInt(propvalue));
        columnAttrs.setSasColumnLength(Integer.parseInt(propvalue));
        break;
      case LABEL:
        columnAttrs.setDescription(propvalue);
        break;
      case DATAORIGIN:
        col.getClinicalProperty("Origin").setValue(propvalue);
        break;
      case CONTROLLEDTERMID:
        col.getClinicalProperty("Term").setValue(propvalue);
        break;
      // Other property types change nothing on the column.
      default:
    } // switch
    
    // push the new column attributes to the server
    serverColumn.setColumnAttributes(columnAttrs);
  } // applyNewValueToExistingColumnProperty method


  /**
   * Maps the four editable domain properties to their clinical property names and sets the value;
   * any other type changes nothing. No update happens here; refreshDomain updates the table after
   * its loop.
   */
  private void applyNewValueToExistingDomainProperty(ClinicalDomainInterface localServerTable, 
          DomainTablePropertyTypes proptype, String propvalue) 
          throws ServiceException, RemoteException {
    // Updating a table/dataset in SAS Metadata is really 
    // setting a property on the table.
    // There are four properties that this application can change on a domain table:
    //   Purpose, Structure, Dataset Identifier, Archive file name

    switch (proptype) {
      case IDENTIFIER:
        localServerTable.getClinicalProperty("DomainIdentifier").setValue(propvalue);
        break;
      case PURPOSE:
        localServerTable.getClinicalProperty("DomainPurpose").setValue(propvalue);
        break;
      case STRUCTURE:
        localServerTable.getClinicalProperty("DomainStructure").setValue(propvalue);
        break;
      case ARCHIVEFILENAME:
        localServerTable.getClinicalProperty("DomainArchiveFilename").setValue(propvalue);
        break;
      default:
    }
  } // applyNewValueToExistingDomainProperty method


  /**
   * Copies exactly seven clinical properties by name from source to destination:
   * "ContributesToKey", "Core", "DisplayFormat", "ComputationalMethod", "Origin", "Role" and
   * "Term". Others such as "Qualifiers" or "XMLCodelist" are not copied here. Each property must
   * exist on both columns.
   */
  protected void copyClinicalProperties(ColumnInterface srcColumn, ColumnInterface destColumn) 
          throws ServiceException, RemoteException {
    // Copies the extended properties from one column to another
    ClinicalDomainColumnInterface src = new ClinicalDomainColumnImpl(srcColumn);
    ClinicalDomainColumnInterface dest = new ClinicalDomainColumnImpl(destColumn);
    dest.getClinicalProperty("ContributesToKey").setValue(src.getClinicalProperty("ContributesToKey").getValue());
    dest.getClinicalProperty("Core").setValue(src.getClinicalProperty("Core").getValue());
    dest.getClinicalProperty("DisplayFormat").setValue(src.getClinicalProperty("DisplayFormat").getValue());
    dest.getClinicalProperty("ComputationalMethod").setValue(src.getClinicalProperty("ComputationalMethod").getValue());
    dest.getClinicalProperty("Origin").setValue(src.getClinicalProperty("Origin").getValue());
    dest.getClinicalProperty("Role").setValue(src.getClinicalProperty("Role").getValue());
    dest.getClinicalProperty("Term").setValue(src.getClinicalProperty("Term").getValue());
  } // copyClinicalProperties method


  /**
   * Returns the component's associated standards that are active, converted to basic info. On
   * error the set holds what was converted before it.
   */
  @Override
  public Set<DataModelBasicInfo> getActiveDataStandardsUsedByClinicalComponent(ClinicalCompBasicInfo ccInfo) {
    Set<DataModelBasicInfo> returnSet = new HashSet<>();
    // get the clinical component object
    try {
      ClinicalComponentInterface clinicalComponent = (ClinicalComponentInterface) getUtils().getSASMetadataByID(ccInfo.getMetadataID());
      List<ClinicalDataStandardInterface> dataStandards = clinicalComponent.getAssociatedDataStandards();
      for (ClinicalDataStandardInterface std : dataStandards) {
        if (std.isActive()) {
          returnSet.add(getDataModelBasicInfo(std));
        }
      }
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    } 
    return returnSet;
  }


  /**
   * Like the previous method, but a standard must also report that it uses a model.
   */
  @Override
  public Set<DataModelBasicInfo> getActiveUsingModelDataStandardsUsedByClinicalComponent(ClinicalCompBasicInfo ccInfo) {
    Set<DataModelBasicInfo> returnSet = new HashSet<>();
    // get the clinical component object
    try {
      ClinicalComponentInterface clinicalComponent = (ClinicalComponentInterface) getUtils().getSASMetadataByID(ccInfo.getMetadataID());
      List<ClinicalDataStandardInterface> dataStandards = clinicalComponent.getAssociatedDataStandards();
      for (ClinicalDataStandardInterface std : dataStandards) {
        if (std.isActive() && std.usesModel()) {
          returnSet.add(getDataModelBasicInfo(std));
        }
      }
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    } 
    return returnSet;
  }


  /**
   * Sets the standard's active flag and updates it. getActiveDataModelInfos and the component
   * standard lists filter on this flag.
   */
  @Override
  public void setDataStandardActive(DataModelBasicInfo dmInfo, boolean active) {
    try {
      ClinicalDataStandardInterface dataStandard = (ClinicalDataStandardInterface) getUtils().getSASMetadataByID(dmInfo.getMetadataID());
      dataStandard.setIsActive(active);
      dataStandard.update();
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }
  }


  /**
   * Associates each selected standard with the component and makes sure contents exist for it. The
   * component is updated after each standard, so a failure later in the list keeps the standards
   * already added.
   */
  @Override
  public void addStandardsToClinicalComponent(ClinicalCompBasicInfo ccInfo, List<DataModelBasicInfo> selectedStandards) {
    try {
      ClinicalComponentInterface serverClinComp = (ClinicalComponentInterface) getUtils().getSASMetadataByID(ccInfo.getMetadataID());
      for (DataModelBasicInfo dmInfo : selectedStandards) {
        ClinicalDataStandardInterface serverStandard = (ClinicalDataStandardInterface) getUtils().getSASMetadataByID(dmInfo.getMetadataID());
        serverClinComp.addAssociatedDataStandard(serverStandard);
        String standardID = serverStandard.getStandardIdentifier();
        
        // create an empty data standard content object if one does not already exist
        DataStandardContents contents = serverClinComp.getDataStandardContents(standardID);
        // Existing contents are kept, so re-adding a standard does not discard its domains.
        if (contents == null) {
          // make it and add it to the clinical component
          contents = serverClinComp.newDataStandardContents(standardID);
          serverClinComp.addDataStandardContents(contents);
        }
        // Updating inside the loop saves each standard as soon as it is added.
        serverClinComp.update();
      }
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }
  }


  /**
   * Removes the association of each selected standard and updates the component once after the
   * loop, so a failure midway saves none of the removals.
   */
  @Override
  public void removeStandardsFromClinicalComponent(ClinicalCompBasicInfo ccInfo, List<DataModelBasicInfo> selectedStandards) {
    try {
      ClinicalComponentInterface serverClinComp = (ClinicalComponentInterface) getUtils().getSASMetadataByID(ccInfo.getMetadataID());
      for (DataModelBasicInfo dmInfo : selectedStandards) {
        ClinicalDataStandardInterface serverStandard = (ClinicalDataStandardInterface) getUtils().getSASMetadataByID(dmInfo.getMetadataID());
        serverClinComp.removeAssociatedDataStandard(serverStandard);
      }
      serverClinComp.update();
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }
  }


  /**
   * Adds each study as a contributor of the submission and updates the submission once at the end.
   * The IDs must name a submission and studies, because of the casts.
   */
  @Override
  public void addContributingStudiesToSubmission(ClinicalCompBasicInfo submission, List<ClinicalCompBasicInfo> studies) {
    try {
      ClinicalSubmissionInterface serverSubmission = (ClinicalSubmissionInterface) getServerClinicalComponent(submission);
      for (ClinicalCompBasicInfo study : studies) {
        ClinicalStudyInterface serverStudy = (ClinicalStudyInterface) getServerClinicalComponent(study);
        serverSubmission.addContributingStudy(serverStudy);
      }
      serverSubmission.update();
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }
  }


  /**
   * The reverse of addContributingStudiesToSubmission, also with a single update at the end.
   */
  @Override
  public void removeContributingStudiesFromSubmission(ClinicalCompBasicInfo submission, List<ClinicalCompBasicInfo> studies) {
    try {
      ClinicalSubmissionInterface serverSubmission = (ClinicalSubmissionInterface) getServerClinicalComponent(submission);
      for (ClinicalCompBasicInfo study : studies) {
        ClinicalStudyInterface serverStudy = (ClinicalStudyInterface) getServerClinicalComponent(study);
        serverSubmission.removeContributingStudy(serverStudy);
      }
      serverSubmission.update();
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }
  }



  /**
   * Returns a client column for a server column ID, or null when the ID names something else or an
   * error occurs. false means no parent group ID is recorded.
   */
  @Override
  public DomainColumn getClinicalColumn(String columnObjectID) {
    DomainColumn clientColumn = null;
    
    try {
      MetadataInterface mi = getUtils().getSASMetadataByID(columnObjectID);
      if (mi instanceof ColumnInterface) {
        ColumnInterface ci = (ColumnInterface)mi;
        ClinicalDomainColumnInterface serverColumn = new ClinicalDomainColumnImpl(ci);
        clientColumn = new DomainColumn();
        populateColumnFromServer(clientColumn, serverColumn, false);
      }
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }
    return clientColumn;
  } 


  /**
   * Lists the physical tables of the given library. A null library, an ID that does not resolve to
   * a library, or an error gives an empty list.
   */
  @Override
  public List<PhysicalTableInterface> getDatasets(SASLibrary validationLibrary) {
    List<PhysicalTableInterface> returnList = new ArrayList<>();
    if (validationLibrary != null) {
      try {
        MetadataInterface mi = getUtils().getSASMetadataByID(validationLibrary.getMetadataID());
        if (mi instanceof SASLibraryInterface) {
          SASLibraryInterface serverLibrary = (SASLibraryInterface)mi;
          List tables = serverLibrary.getTables();
          Iterator it = tables.iterator();
          while(it.hasNext()) {
            Object item = it.next();
            if (item instanceof PhysicalTableInterface) {
              PhysicalTableInterface table = (PhysicalTableInterface)item;
              returnList.add(table);
            }
          }
        }

      } catch (ServiceException e) {
        getServerConnection().getLogger().error(e);
        MessageUtil.displayServiceExceptionMessage(e);
      } catch (RemoteException e) {
        getServerConnection().getLogger().error(e);
        MessageUtil.displayRemoteExceptionMessage(e);
      }
    }
    return returnList;
  }


  /**
   * True only when the user holds "Administer" permission on the application component. Errors
   * give false.
   */
  @Override
  public boolean isCDIAdministrator() {
    SoftwareComponentInterface appComponent;
    try {
      appComponent = com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils.getApplicationComponent();
      if (appComponent.isAuthorized("Administer")) {
        return true;
      }
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    } 
    return false;
  }


  /**
   * True when the user holds "Administer" on the standard. Errors give false.
   */
  @Override
  public boolean isAdministrator(DataModelBasicInfo dataStandard) {
    try {
      MetadataInterface mi = getUtils().getSASMetadataByID(dataStandard.getMetadataID());
      if (mi.isAuthorized("Administer")) {
        return true;
      }
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
     } catch (RemoteException e) {
       getServerConnection().getLogger().error(e);
       MessageUtil.displayRemoteExceptionMessage(e);
     }
    return false;
  }

  /**
   * Looks up the component by the basic info's metadata ID; exceptions reach the caller.
   */
  public ClinicalComponentInterface getServerClinicalComponent(ClinicalCompBasicInfo ccInfo) 
          throws ServiceException, RemoteException {
    return (ClinicalComponentInterface) getUtils().getSASMetadataByID(ccInfo.getMetadataID());
  }

  /**
   * Asks the server folder whether it is empty. Errors give false, so a failure reads as "not
   * empty", which keeps callers from treating the folder as deletable.
   */
  @Override
  public boolean isEmpty(DefaultContentFolder contentFolder) {
    try {
      FolderInterface serverFolder = (FolderInterface) getUtils().getSASMetadataByID(contentFolder.getMetadataID());
      return serverFolder.isEmpty();
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }
    return false;
  }
  
  /**
   * Converts every terminology object directly in the terminology folder and sorts by name,
   * case-sensitive, so "Zeta" sorts before "alpha". A missing folder gives an empty list.
   */
  public List<ControlledTerminology> getAllControlledTerminologies() {
    List<ControlledTerminology> returnList = new ArrayList<>();
    try {
      FolderInterface terminologyFolder = com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils.getControlledTerminologyFolder();
      if (terminologyFolder != null) {
        List folderContents = terminologyFolder.getChildren();
        if (folderContents != null) {
          Iterator it = folderContents.iterator();
          while (it.hasNext()) {
            Object item = it.next();
            if (item instanceof ControlledTerminologyInterface) {
              ControlledTerminologyInterface serverTerm = (ControlledTerminologyInterface)item;
              // convert
              returnList.add(convertServerTerminology(serverTerm));
            }
          }
        }
      }
      // The name comparison assumes every terminology has a name.
      Collections.sort(returnList, new Comparator<ControlledTerminology>() {
        @Override
        public int compare(ControlledTerminology o1, ControlledTerminology o2) {
          return o1.getName().compareTo(o2.getName());
        }
      });
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }
    return returnList;
  }


  /**
   * Creates the terminology in the terminology folder and fills it from the client; that step
   * already updates it. It then gives both client and server a new random package identifier,
   * replacing the one just written, adds the object to the folder, stores its ID on the client,
   * and updates the object and then the folder. A missing folder means nothing is created.
   */
  @Override
  public void createControlledTerminology(ControlledTerminology clientTerminology) {
    try {
      FolderInterface terminologyFolder = com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils.getControlledTerminologyFolder();
      if (terminologyFolder != null) {
        ControlledTerminologyInterface serverTerminology = (ControlledTerminologyInterface) ClinicalObjectFactory.getInstance().newMetadataInFolder(terminologyFolder,
                terminologyFolder.getRepository(), "ControlledTerminology", clientTerminology.getName());
        // populate the server object with the client values
        populateServerTerminology(clientTerminology, serverTerminology);
        // The generated identifier is written after the populate step, so any package identifier
        // the client carried is replaced.
        String identifier = UUID.randomUUID().toString();
        clientTerminology.setTerminologyPackageIdentifier(identifier);
        serverTerminology.setTerminologyIdentifier(identifier);
        
        // The object is added to the folder explicitly before the folder is updated.
        terminologyFolder.addItem(serverTerminology);
        clientTerminology.setMetadataID(serverTerminology.getIdentifier());
        serverTerminology.update();
        terminologyFolder.update();
      }
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }
  }

  /**
   * Deletes each terminology from the folder, then updates the folder once. A missing folder means
   * nothing is removed.
   */
  @Override
  public void removeControlledTerminologies(List<ControlledTerminology> clientTerminologies) {
    try {
      FolderInterface terminologyFolder = com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils.getControlledTerminologyFolder();
      if (terminologyFolder != null) {
        for (ControlledTerminology t : clientTerminologies) {
          terminologyFolder.deleteItem(getServerTerminology(t));
        }
        terminologyFolder.update();
      }
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }    
  }
  

  @Override
  public void removeControlledTerminology(ControlledTerminology clientTerminology) {
    try {
      FolderInterface terminologyFolder = com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils.getControlledTerminologyFolder();
      // The terminology is taken out of the folder, deleted, and then the folder is saved; like
      // the other terminology methods, this does nothing when the folder is missing.
      if (terminologyFolder == null) {
        return;
      }
      // The object is removed from the folder before it is deleted, and the folder is saved last.
      ControlledTerminologyInterface serverTerm = getServerTerminology(clientTerminology);
      terminologyFolder.removeItem(serverTerm);
      serverTerm.delete();
      terminologyFolder.update();
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }      
  }

  /**
   * The client terminology's metadata ID must name a terminology, because of the cast.
   */
  protected ControlledTerminologyInterface getServerTerminology(ControlledTerminology clientTerm) 
          throws ServiceException, RemoteException {
    return (ControlledTerminologyInterface) getUtils().getSASMetadataByID(clientTerm.getMetadataID());
}


	
	/**
	 * Null in, null out. The client receives name, description, package identifier, version and
	 * ID, and its table list is cleared and refilled with the server's tables.
	 */
	protected ControlledTerminology convertServerTerminology(ControlledTerminologyInterface serverTerm) throws RemoteException, ServiceException {
		if (serverTerm == null) {
			return null;
		}
		ControlledTerminology clientTerm = new ControlledTerminology();
		clientTerm.setName(serverTerm.getName());
		clientTerm.setDescription(serverTerm.getDescription());
		
		clientTerm.setTerminologyPackageIdentifier(serverTerm.getTerminologyIdentifier());
		clientTerm.setTerminologyPackageVersion(serverTerm.getTerminologyVersion());
		
		clientTerm.setMetadataID(serverTerm.getIdentifier());
		
		// Clearing first keeps tables from an earlier conversion out of the result.
		clientTerm.getTerminologyTables().clear();
		List<DataTableInterface> tables = serverTerm.getTables();
		if (tables != null) {
			clientTerm.getTerminologyTables().addAll(tables);
		}
		return clientTerm;
	}
	
	/**
	 * Populates a terminology with attributes from the client version.
	 */
	protected void populateServerTerminology(ControlledTerminology clientTerm, ControlledTerminologyInterface serverTerm) throws RemoteException, ServiceException {
		// Copies name and description, then the package fields and tables, which ends with an
		// update.
		serverTerm.setName(clientTerm.getName());
		serverTerm.setDescription(clientTerm.getDescription());
		
		populateServerTerminologyCDIOnly(clientTerm, serverTerm);
	}

	/**
	 * Populates a terminology with attributes from the client version. Only the
	 * terminology package identifier, version and tables are populated.
	 */
	protected void populateServerTerminologyCDIOnly(ControlledTerminology clientTerm, ControlledTerminologyInterface serverTerm) throws RemoteException, ServiceException {
		// The update at the end of this method means every populate call already saves the object.
		serverTerm.setTerminologyIdentifier(clientTerm.getTerminologyPackageIdentifier());
		serverTerm.setTerminologyVersion(clientTerm.getTerminologyPackageVersion());
		serverTerm.setTables(clientTerm.getTerminologyTables());
		// Callers that update again afterwards write the same values a second time.
		serverTerm.update();

	}

	// Checks whether an object in the controlled terminology folder already has the given name.
	public boolean isTerminologyNameTaken(String termName) {
		// Scans the terminology folder's direct children for an exact, case-sensitive name match;
		// any metadata object counts, not only terminologies. A missing folder or an error gives
		// false.
		try {
			FolderInterface terminologyFolder = ClinicalApplicationUtils.getControlledTerminologyFolder();
			if (terminologyFolder != null) {
				List folderContents = terminologyFolder.getChildren();
				if (folderContents != null) {
					for(Iterator i = folderContents.iterator(); i.hasNext(); ) {
						Object o = i.next();
						if (o instanceof MetadataInterface) {
							MetadataInterface smartObject = (MetadataInterface)o;
							// "Terms" and "terms" are different names here.
							if (smartObject.getName().equals(termName)) {
								return true;
							}
						}
					}
				}
			}
		} catch (ServiceException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return false;
	}
	
	/**
	 * Finds the server terminology by ID, copies the client values into it (which updates it), and
	 * updates it once more.
	 */
	public void updateControlledTerminology(ControlledTerminology clientTerm) {
		try {
			ControlledTerminologyInterface serverTerm = getServerTerminology(clientTerm);
			this.populateServerTerminology(clientTerm, serverTerm);
			// The populate step has already updated the object, so this is a second update.
			serverTerm.update();
		} catch (ServiceException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}
	
	/**
	 * Copies only the package identifier, version and tables into the given server object, which
	 * updates it; errors are logged and shown.
	 */
	public void updateControlledTerminologyCDIOnly(ControlledTerminology clientTerm, ControlledTerminologyInterface serverTerm) {
		try {
			this.populateServerTerminologyCDIOnly(clientTerm, serverTerm);
		} catch (ServiceException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}		
	}
	
	/**
	 * The component's current terminology is always removed first. A terminology in the basic info
	 * is then looked up by ID and set; a null terminology leaves the component without one. The
	 * component is updated at the end.
	 */
	public void updateClinCompTerminology(ClinicalCompBasicInfo ccInfo) {
		
		try {
			ClinicalComponentInterface serverComp = (ClinicalComponentInterface)this.getUtils().getSASMetadataByID(ccInfo.getMetadataID());
			ControlledTerminologyInterface serverTerm = null;
			ControlledTerminology clientTerm = ccInfo.getTerminology();
			// Removing first makes the same call either replace or clear the terminology.
			serverComp.removeControlledTerminology();
			if (clientTerm != null) {
				serverTerm = (ControlledTerminologyInterface)this.getUtils().getSASMetadataByID(clientTerm.getMetadataID());
				serverComp.setControlledTerminology(serverTerm);
			}
			serverComp.update();

		} catch (ServiceException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}		
	}
	
	/**
	 * A table belongs to the toolkit when one of its extensions is named exactly
	 * "CDI_ToolkitTerm". A null table, no extensions, or an error gives false.
	 */
	public boolean isToolkitTerminology(DataTableInterface table) {
		try {
			if (table != null) {
				List Extensions = table.getExtensions();
				if (Extensions != null) {
					for (Iterator i = Extensions.iterator() ; i.hasNext(); ) {
						Object o = i.next();
						if (o instanceof ExtensionInterface) {
							ExtensionInterface ext = (ExtensionInterface)o;
							// The first extension with that name settles the answer.
							if ("CDI_ToolkitTerm".equals(ext.getName())) {
								return true;
							}
						}
					}
				}
			}
		} catch (ServiceException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return false;
	}

	/**
	 * Loads every clinical component, which converts each one's terminology, and keeps those whose
	 * terminology equals the given one. The server lookup only decides whether to search at all: a
	 * terminology that no longer exists on the server gives an empty list.
	 */
	public List<ClinicalCompBasicInfo> getClinCompsReferencingTerminology(ControlledTerminology clientTerm) {
		List<ClinicalCompBasicInfo> returnList = new ArrayList<ClinicalCompBasicInfo>();
		try {
			ControlledTerminologyInterface serverTerm = getServerTerminology(clientTerm);
			if (serverTerm != null) {
				List<ClinicalCompBasicInfo> allClinComps = this.getAllClinicalComponents();
				
				for (ClinicalCompBasicInfo ccInfo : allClinComps) {
					ControlledTerminology testTerm = ccInfo.getTerminology();
					// Matching relies on ControlledTerminology.equals, not on the server object.
					if (testTerm != null && testTerm.equals(clientTerm)) {
						returnList.add(ccInfo);
					}
				}
			}
		} catch (ServiceException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		
		return returnList;
	}
	
	/**
	 * Returns a map, where the clinical component is the key and its list of domains is the value.
	 */
	public Map<ClinicalCompBasicInfo, List<DomainBasicInfo>> getAllClinCompsDomainsMap() {
		// Searches the standards repository for clinical components and maps each one's basic info
		// to its implemented domains. Entries without a metadata ID are dropped, and components
		// that end up with no domains get no key.
		Map<ClinicalCompBasicInfo, List<DomainBasicInfo>> returnMap = new HashMap<ClinicalCompBasicInfo, List<DomainBasicInfo>>();
		
		try {
			RepositoryInterface clinicalRepository = this.getUtils().getStandardsRepository();
			Filter filter = new ClinicalComponentFilter();
			filter.setOMRFlags(8192);

			List<MetadataInterface> l = clinicalRepository.search(filter);
			for (MetadataInterface curMetadata : l) {
				if (curMetadata instanceof ClinicalComponentInterface) {
					ClinicalComponentInterface serverClinComp = (ClinicalComponentInterface)curMetadata;
					List<ClinicalDomainInterface> serverDomList = serverClinComp.getAllImplementedDomains();
					if (serverDomList != null) {
						List<DomainBasicInfo> domainList = new ArrayList<DomainBasicInfo>();
						for (ClinicalDomainInterface d : serverDomList) {
							DomainBasicInfo dbi = this.getDomainInfo(d, true);
							if (dbi != null && dbi.getMetadataID() != null) {
								domainList.add(dbi);
							}
						}
						// The component's basic info is built only when it has domains to add.
						if (domainList.size() > 0) {
							ClinicalCompBasicInfo info = this.getClinicalComponentInfo(serverClinComp);
							returnMap.put(info, domainList);
						}
					}
				}
			}
		} catch (ServiceException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		
		return returnMap;
	}

	
	/**
	 * Returns the client form of the library the domain's table is assigned to. A missing object,
	 * a non-table, a table without a library, or an error gives null.
	 */
	public SASLibrary getServerLibrary(DomainBasicInfo dbi) {
		try {
			MetadataInterface mi = this.getUtils().getSASMetadataByID(dbi.getMetadataID());
			if (mi == null) {
				return null;
			}
			if (!(mi instanceof PhysicalTableInterface)) {
				return null;
			}
			PhysicalTableInterface pt = (PhysicalTableInterface)mi;
			SASLibraryInterface serverLibrary = pt.getLibrary();
			if (serverLibrary == null) {
				return null;
			}
			return this.getCDILibrary(serverLibrary);

		} catch (ServiceException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return null;
	}
	
	/**
	 * Collects the physical tables of the terminologies that the given domains' components use,
	 * keyed by table ID. The first object for each ID is kept. Errors are logged and shown, and
	 * the map holds what was collected before them.
	 */
	public Map<String,PhysicalTableInterface> getReferencedTerminologyTables(List<DomainBasicInfo> domains) {
		
		Collection<ControlledTerminologyInterface> terms = getReferencedTerminologies(domains).values();
		
		Map<String, PhysicalTableInterface> returnMap = new HashMap<String, PhysicalTableInterface>();
		try {
			for (ControlledTerminologyInterface term : terms) {
				List<DataTableInterface> termTables = term.getTables();
				if (termTables != null) {
					for (DataTableInterface table : termTables) {
						if (table instanceof PhysicalTableInterface) {
							PhysicalTableInterface pt = (PhysicalTableInterface)table;
							if (pt != null) {
								String tableID = pt.getIdentifier();
								// Deduplication by ID: a table shared by two terminologies appears
								// once.
								if (!returnMap.containsKey(tableID)) {
									returnMap.put(tableID, pt);
								}
							}
						}
					}
				}
			}
		} catch (ServiceException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnMap;
	}
	
	/**
	 * Same collection as the domain-list overload, starting from terminologies; exceptions reach
	 * the caller.
	 */
	public Map<String,PhysicalTableInterface> getReferencedTerminologyTables(Collection<ControlledTerminologyInterface> terms) throws RemoteException, ServiceException {
		
		Map<String, PhysicalTableInterface> returnMap = new HashMap<String, PhysicalTableInterface>();
		
		for (ControlledTerminologyInterface term : terms) {
			List<DataTableInterface> termTables = term.getTables();
			if (termTables != null) {
				for (DataTableInterface table : termTables) {
					if (table instanceof PhysicalTableInterface) {
						PhysicalTableInterface pt = (PhysicalTableInterface)table;
						if (pt != null) {
							String tableID = pt.getIdentifier();
							if (!returnMap.containsKey(tableID)) {
								returnMap.put(tableID, pt);
							}
						}
					}
				}
			}
		}
		return returnMap;
	}
	
	/**
	 * Gathers the libraries of the referenced terminology tables, deduplicated by library ID;
	 * tables without a library add nothing.
	 */
	public Collection<SASLibraryInterface> getReferencedTerminologyLibraries(List<DomainBasicInfo> domains) throws ServiceException, RemoteException {
	
		Collection<PhysicalTableInterface> tables = getReferencedTerminologyTables(domains).values();
		
		Map<String, SASLibraryInterface> libraryMap = new HashMap<String, SASLibraryInterface>();
		
		for (PhysicalTableInterface t : tables) {
			SASLibraryInterface lib = t.getLibrary();
			if (lib != null) {
				String mdID = lib.getIdentifier();
				if (!libraryMap.containsKey(mdID)) {
					libraryMap.put(mdID, lib);
				}
			}
		}
		return libraryMap.values();
	}
	
	/**
	 * Each domain's table is looked up, its containing component is found by path, and that
	 * component's terminology is collected. A component is checked only once however many of its
	 * domains appear, and terminologies are keyed by their ID. Domains outside any component are
	 * skipped.
	 */
	public Map<String,ControlledTerminologyInterface> getReferencedTerminologies(List<DomainBasicInfo> domains) {
		
		Set<String> componentsSearchedForTerminology = new HashSet<String>();
		
		Map<String, ControlledTerminologyInterface> returnMap = new HashMap<String, ControlledTerminologyInterface>();
		
		try {
			for (DomainBasicInfo dom : domains) {
				PhysicalTableInterface pTable = (PhysicalTableInterface)this.getUtils().getSASMetadataByID(dom.getMetadataID());
				if (pTable != null) {
					ClinicalCompBasicInfo ccInfo = this.getContainingClinicalComponent(pTable.getPathUrl());
					String compID = ccInfo != null ? ccInfo.getMetadataID() : null;
					// The set of component IDs already handled prevents looking up the same
					// component twice.
					if (ccInfo != null && !componentsSearchedForTerminology.contains(compID)) {
						componentsSearchedForTerminology.add(compID);
						ClinicalComponentInterface smartComp = (ClinicalComponentInterface)this.getSASMetadataByID(compID);
						ControlledTerminologyInterface term = smartComp.getControlledTerminology();
						if (term != null) {
							String termKey = term.getIdentifier();
							if (!returnMap.containsKey(termKey)) {
								returnMap.put(termKey, term);
							}
						}
					}
				}
			}
		} catch (ServiceException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		
		return returnMap;
	}

	/**
	 * Same deduplication as the domain-list overload, starting from components directly.
	 * Components without an ID are skipped, and exceptions reach the caller.
	 */
	public Map<String,ControlledTerminologyInterface> getReferencedTerminologies(
			Collection<ClinicalComponentInterface> clinComps) throws ServiceException, RemoteException {
		
		Set<String> componentsSearchedForTerminology = new HashSet<String>();
				
		Map<String, ControlledTerminologyInterface> returnMap = new HashMap<String, ControlledTerminologyInterface>();
		
		for (ClinicalComponentInterface cc : clinComps) {
			String compID = cc.getIdentifier();
			if (compID != null && !componentsSearchedForTerminology.contains(compID)) {
				componentsSearchedForTerminology.add(compID);
				ControlledTerminologyInterface term = cc.getControlledTerminology();
				if (term != null) {
					String termKey = term.getIdentifier();
					if (!returnMap.containsKey(termKey)) {
						returnMap.put(termKey, term);
					}
				}
			}
		}
		
		return returnMap;
	}

	/**
	 * Returns each distinct component containing one of the domains, in the order first met, found
	 * by climbing from each table's path. Tables not found and domains outside any component are
	 * skipped.
	 */
	public Collection<ClinicalComponentInterface> getAllContainingClinicalComponents(Collection<DomainBasicInfo> domains) throws ServiceException, RemoteException {
		
		Set<String> componentsFound = new HashSet<String>();
		
		List<ClinicalComponentInterface> returnList = new ArrayList<ClinicalComponentInterface>();
		
		for (DomainBasicInfo dom : domains) {
			PhysicalTableInterface pTable = (PhysicalTableInterface)this.getUtils().getSASMetadataByID(dom.getMetadataID());
			if (pTable != null) {
				ClinicalCompBasicInfo ccInfo = this.getContainingClinicalComponent(pTable.getPathUrl());
				String compID = ccInfo != null ? ccInfo.getMetadataID() : null;
				if (ccInfo != null && !componentsFound.contains(compID)) {
					componentsFound.add(compID);
					ClinicalComponentInterface smartComp = (ClinicalComponentInterface)this.getSASMetadataByID(compID);
					if (smartComp != null) {
						returnList.add(smartComp);
					}
				}
			}
		}
		return returnList;
	}
	
	/**
	 * Collects the distinct libraries of the given tables, keyed by library ID; tables without a
	 * library add nothing.
	 */
	public Collection<SASLibraryInterface> getAllReferencedLibraries(Collection<PhysicalTableInterface> tables) throws ServiceException, RemoteException {
		
		Map<String, SASLibraryInterface> libraryMap = new HashMap<String, SASLibraryInterface>();
		
		for (PhysicalTableInterface t : tables) {
			SASLibraryInterface lib = t.getLibrary();
			if (lib != null) {
				String mdID = lib.getIdentifier();
				if (!libraryMap.containsKey(mdID)) {
					libraryMap.put(mdID, lib);
				}
			}
		}
		return libraryMap.values();
	}
	
	/**
	 * The object must be a browse object naming a folder that holds a clinical component; that
	 * component's property in the set named "CDIRave" and property "RaveStudyOID" decides. Any
	 * non-empty value gives true; null or "" gives false. Exceptions reach the caller.
	 */
	public boolean isRaveConnectedStudyRootFolder(SimpleObject simpleObject) throws ServiceException, RemoteException {
		SimpleBrowseObject sbo = (SimpleBrowseObject)simpleObject;
		ClinicalCompBasicInfo ccInfo = getClinicalComponentInfoFromFolder(sbo.getID());
		MetadataInterface ccSmartObject = getSASMetadataByID(ccInfo.getMetadataID());
		// The set and property names are the same literals as RAVE_PROPSET_NAME and
		// RAVE_PROPNAME_RAVESTUDY_OID.
		String raveStudyOID = getUtils().getPropertyValue(ccSmartObject, "CDIRave", "RaveStudyOID");
		if (raveStudyOID != null && raveStudyOID.length() != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Lists the domains among the folder's physical tables, without subfolders, sorted by
	 * identifier ignoring case. A null candidate or one that is not a folder gives an empty list.
	 * Exceptions reach the caller.
	 */
	@Override
	public List<DomainBasicInfo> getContainedDomains(CMetadata folderCandidate) throws ServiceException, RemoteException {
		List<DomainBasicInfo> returnList = new ArrayList<DomainBasicInfo>();
		if (folderCandidate != null) {
			String oid = folderCandidate.getId();
			MetadataInterface mdi = getUtils().getSASMetadataByID(oid);
			if (mdi instanceof FolderInterface) {
				FolderInterface fi = (FolderInterface)mdi;
				List containedTables = fi.getItemsByType("PhysicalTable");
				Iterator i = containedTables.iterator();
				Object o;
				PhysicalTableInterface table;
				DomainBasicInfo dbi;
				while (i.hasNext()) {
					o = i.next();
					table = (PhysicalTableInterface) o;
					// The MetadataInterface overload checks the table object directly, without
					// fetching it again.
					if (this.isDomain(table)) {
						dbi = this.getDomainInfo(table);
						returnList.add(dbi);
					}
				}
			}
		}
		// The comparison assumes every listed domain has an identifier.
		Collections.sort(returnList, new Comparator<DomainBasicInfo>() {
			@Override
			public int compare(DomainBasicInfo o1, DomainBasicInfo o2) {
				return o1.getDomainIdentifier().compareToIgnoreCase(o2.getDomainIdentifier());
			}
		});
		return returnList;
	}


	/**
	 * Fills the caller's column object from the server column with that ID and records the
	 * column's table name as a parent group ID. Errors are logged and shown, leaving the column
	 * partly filled.
	 */
	@Override
	public void getDomainColumnInfo(String metadataID, DomainColumn domainColumn) {
		try {
			ColumnInterface column = (ColumnInterface) getUtils().getSASMetadataByID(metadataID);
			ClinicalDomainColumnImpl cdci = new ClinicalDomainColumnImpl(column);
			populateColumnFromServer(domainColumn,cdci,true);
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}


	/**
	 * Lists the physical tables directly in the validation folder of the standard with the given
	 * standard ID. A missing folder gives an empty list; exceptions reach the caller.
	 */
	@Override
	public List<PhysicalTableInterface> getValidationDatasets(DataModelBasicInfo dataModelInfo) throws ServiceException, RemoteException {
		List<PhysicalTableInterface> returnList = new ArrayList<PhysicalTableInterface>();
		FolderInterface validationFolder = ClinicalApplicationUtils.getDataStandardValidationFolder(dataModelInfo.getStandardID());
		if (validationFolder != null)
		{
			List contents = validationFolder.getChildren();
			if (contents != null)
			{
				for (Object o: contents) {
					if (o instanceof PhysicalTableInterface)
						returnList.add((PhysicalTableInterface)o);
				}
			}
		}
		return returnList;
	}

    
    /**
     * Looks in the specified folder, and its subfolders, for tables. It does not consider whether they are domains.
     * @param folderURL path of the folder to search
     * @return the tables found in the folder hierarchy
     */
    @Override
	public List<PhysicalTableInterface> getTablesInFolderHierarchy(PathUrl folderURL) {
        // Collects the physical tables in the folder and, through recursive calls by path, in
        // every subfolder below it. A RemoteException on one child is logged and that child
        // skipped; a failure on the folder itself is shown and returns what was collected.
        List<PhysicalTableInterface> returnTables = new ArrayList<PhysicalTableInterface>();
        try {
            FolderInterface folder= getUtils().getFolder(folderURL);
            List<MetadataInterface> tables = folder.getChildren();
            if (tables != null) {
            	for (MetadataInterface mi : tables) {
                    try {
	                   	// Each subfolder is resolved again by its path in the recursive call.
	                   	if(mi instanceof FolderInterface){
	                            FolderInterface fi = (FolderInterface) mi;
	                            returnTables.addAll(getTablesInFolderHierarchy(fi.getPathUrl()));
	                    }else if(mi instanceof PhysicalTableInterface){
	                            returnTables.add((PhysicalTableInterface) mi);
	                    }
                    } catch (RemoteException e) {
                    	// Only logged, so one unreadable subfolder does not stop the scan or raise
                    	// a dialog.
                    	getServerConnection().getLogger().error(e);
                    }
                }
            }
        } catch (ServiceException e) {
        	getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
        	getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }    
        return returnTables;
    }

	
	
	/**
	 * Finds columns of model tables that belong to the standard job with the given ID and whose
	 * "ColumnGroupProperties" set has a property whose default value equals the column class. The
	 * results carry the column name, ID, description, table, and the "Core" property from
	 * "ClinicalProperties". Both arguments are inserted into the query as they stand.
	 */
	@Override
	public List<BrowseMetadataInterface> getADAMVariableNames(String dataStandard, String columnClass){
		 
		// The three conditions are joined with AND: model target, group property value, owning job
		// ID.
		String select = "<xmlselect search=\"Column[Table/PhysicalTable/TargetTransformations/TransformationActivity[@TransformRole='model']] AND " +
						"[Table/PhysicalTable/PropertySets/PropertySet[@Name='ColumnGroupProperties']/Properties/Property[@DefaultValue='"+columnClass+"']] " +
						"AND [Table/PhysicalTable/TargetTransformations/TransformationActivity[@TransformRole='model']/Jobs/Job[@Id='"+dataStandard+"']]\"/>";		
		// The template limits the property sets to "ClinicalProperties" and its properties to
		// "Core", which getDomainColumnGroupsOfObservationClass then reads.
		String template = "<templates><Column name=\"\" Id=\"\" Desc=\"\"><Table/><PropertySets/></Column>"+
 						   "<PropertySet name=\"ClinicalProperties\"><Properties search=\"Property[@PropertyName?'Core']\"/></PropertySet>" +
						  "<Property Name=\"\" PropertyName=\"\" DefaultValue=\"\"/><PhysicalTable Id=\"\" Name=\"\"/></templates>";		
		return doSearch(select, template, "Column");
	}


	/**
	 * Moves each domain to the new standard: it sets the domain's standard identifier, updates its
	 * "Type" and its columns' "Type" to the uppercased base model name, moves the domain from the
	 * old standard's contents to the new one's, and updates it. The component is updated once at
	 * the end. The component must already have contents for the new standard, and exceptions reach
	 * the caller.
	 */
	@Override
	public void changeStandardAssociation(List<DomainBasicInfo> domains, ClinicalCompBasicInfo ccInfo, DataModelBasicInfo newStandard) throws ServiceException,
			RemoteException
	{
		// The type is compared and stored in upper case; a stored "adam" and a new "ADAM"
		// therefore count as equal and are not rewritten.
		String newStandardType = (newStandard.getBaseModelName()).toUpperCase();
		ClinicalComponentInterface ci = getServerClinicalComponent(ccInfo);
		DataStandardContents newContentsObject = ci.getDataStandardContents(newStandard.getStandardID());
		for(DomainBasicInfo dbi : domains)
		{
			PhysicalTableInterface pti=(PhysicalTableInterface)this.getSASMetadataByID(dbi.getMetadataID());
			ClinicalDomainInterface domain = new ClinicalDomainImpl(pti);
			domain.setDataStandardIdentifier(newStandard.getStandardID());
			ClinicalPropertyInterface propObj = domain.getClinicalProperty("Type");
			// The existing "Type" value must be present, since it is uppercased directly.
			String oldStandardType = (propObj.getValue()).toUpperCase();
			if(newStandardType == null)
				newStandardType = "";
			if(!newStandardType.equals(oldStandardType))
				propObj.setValue(newStandardType);
			changeDomainColumnsType(domain, newStandardType);
			// Old contents are found through the domain's recorded source model; when there are
			// none, the domain is only added to the new contents.
			DataStandardContents oldContentsObject = ci.getDataStandardContents(dbi.getSourceDataModelID().getStandardID());
			if(oldContentsObject != null)
				oldContentsObject.removeDomain(domain);
			newContentsObject.addDomain(domain);
			domain.update();
		}
		ci.update();
		
	}


	/**
	 * Applies the new type to every column that has a "Type" property, writing only when the
	 * uppercased old value differs. Columns without the property are left alone.
	 */
	protected void changeDomainColumnsType(ClinicalDomainInterface domain, String newStandardType) throws RemoteException, ServiceException
	{
		List columns = domain.getColumns();
		for (Object o : columns)
		{
			if (o instanceof ColumnInterface)
			{
				ColumnInterface coli = (ColumnInterface) o;
				ClinicalDomainColumnInterface dci = new ClinicalDomainColumnImpl(coli);
				ClinicalPropertyInterface colPropObj = dci.getClinicalProperty("Type");
				if (colPropObj != null)
				{
					String oldColStandardType = (colPropObj.getValue()).toUpperCase();
					if(newStandardType == null)
						newStandardType = "";
					if (!newStandardType.equals(oldColStandardType))
						colPropObj.setValue(newStandardType);
				}
			}
		}
	}


	/**
	 * Checks the named permission on the object with that ID; exceptions reach the caller.
	 */
	@Override
	public boolean userHasPermission(String metadataID, String permissionInterfaceConstant) throws ServiceException, RemoteException
	{
		MetadataInterface mi = getSASMetadataByID(metadataID);
		return mi.isAuthorized(permissionInterfaceConstant);
	}


    
    /**
     * Returns the type of the domain object in the meta data repository.
     *
     * @param candidate
     *          a browse object of the meta data repository.
     * @return
     *          the type of the domain object in the meta data repository as a String, or an
     *          empty String if the candidate is not a clinical table
     */
    @Override
    public String getDomainType(SimpleBrowseObject candidate) 
    {
    	// The order of checks decides the answer. A non-table browse object, an object not found,
    	// or a table without a "ClinicalOwners" set gives "". With owners but no
    	// "ClinicalProperties", or without a "Type" value, the answer is "Domain"; otherwise it is
    	// the "Type" value. A table with only "ClinicalProperties" therefore gives "" here
    	// although isDomain calls it a domain. Errors give "".
    	if (!"Table".equals(candidate.getPublicType()))
    	{
    		return "";
    	}
    	 
    	try 
        {
    		IMetaDataServerUtils util = getUtils();
    		MetadataInterface md = util.getSASMetadataByID(candidate.getID());
    		if (md == null)
    			return "";
    		
            if (!"Table".equals(md.getType())) 
            {
                return "";
            }
            
            // Owners are required here, unlike in isDomain, where either property set is enough.
            PropertySetInterface clinOwnerPropSet = util.getPropertySet(md, "ClinicalOwners");

            if (clinOwnerPropSet == null) 
            {
                return "";
            }
            
            // Read only after the owners check has passed.
            PropertySetInterface clinPropSet = util.getPropertySet(md, "ClinicalProperties");
            
            if (clinPropSet == null) 
            {
                return "Domain";
            }

            // The "Type" property supplies the domain type when present.
            PropertyInterface prop = util.getProperty(clinPropSet, "Type");
            
            if ((prop == null) || (prop.getValue() == null)) 
            {
                return "Domain";
            }
            else
            {
                return prop.getValue();
            }
        } 
        catch (ServiceException e) 
        {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } 
        catch (RemoteException e) 
        {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        
    	return "";
    }

    

	/**
	 * Only standards whose type is "ADAM" are searched; others give an empty list. Each found
	 * column is placed in a group keyed by its table's description, which becomes both the group's
	 * name and its description. Groups appear in the order their first column is met. Core comes
	 * from the first property of the first property set the search returned.
	 */
	@Override			
    public List<DomainColumnGroup> getDomainColumnGroupsOfObservationClass(DataModel dataStandard, String observationClass)
    {
       List<DomainColumnGroup> columnGroups = new ArrayList<DomainColumnGroup>();
        	   
       try 
       {
           ClinicalDataStandardInterface serverDataStandard = (ClinicalDataStandardInterface)getUtils().getSASMetadataByID(dataStandard.getBasicInfo().getMetadataID());

           // The standard type is read from the server, not from the client basic info.
           if ( (serverDataStandard != null) && "ADAM".equals( serverDataStandard.getStandardType() ) )
           {
        	   List<BrowseMetadataInterface> varNames = getADAMVariableNames(dataStandard.getBasicInfo().getMetadataID(), observationClass);
        	   
        	   Map<String,DomainColumnGroup> columnGroupMap = new HashMap<String,DomainColumnGroup>();

        	   // Each result is read by its template keys: "ColumnName", "Id", "Desc", "Table" and
        	   // "PropertySets".
        	   for (BrowseMetadataInterface bmi : varNames)
        	   {
        		   String colName = (String) bmi.get("ColumnName");
        		   String id = (String) bmi.get("Id");
        		   String desc = (String) bmi.get("Desc");
        		   List<BrowseMetadataInterface> tableList = (List<BrowseMetadataInterface>) bmi.get("Table");
        		   BrowseMetadataInterface table = tableList.get(0);
        		   String tableDescr = (String) table.get("Desc");
        		   List<BrowseMetadataInterface> propertySetList = (List<BrowseMetadataInterface>) bmi.get("PropertySets");
        		   BrowseMetadataInterface map = propertySetList.get(0);
        		   List<BrowseMetadataInterface> props = (List<BrowseMetadataInterface>) map.get("Properties");
        		   BrowseMetadataInterface map2 = props.get(0);
        		   String core = (String) map2.get("DefaultValue");
        		   
        		   // The map keeps one group per table description, so columns of the same table
        		   // land together.
        		   DomainColumnGroup dcg = columnGroupMap.get(tableDescr);
        		   if (dcg == null)
        		   {
        			   dcg = dataStandard.createDomainColumnGroup();
        			   dcg.setName(tableDescr);
        			   dcg.setDescription(tableDescr);
        			   
        			   columnGroups.add(dcg);
        			   columnGroupMap.put(tableDescr, dcg);
        		   }
        		   
        		   DomainColumn curColumn = dataStandard.createDomainColumn();
                   curColumn.setName(colName);
                   curColumn.setLabel(desc);
                   curColumn.getCore().setValue(core);
                   curColumn.setMetadataID(id);
                   dcg.getMemberColumns().add(curColumn);
        	   }
           }
       } 
       catch (ServiceException e) 
       {
           getServerConnection().getLogger().error(e);
           MessageUtil.displayServiceExceptionMessage(e);
       } 
       catch (RemoteException e) 
       {
           getServerConnection().getLogger().error(e);
           MessageUtil.displayRemoteExceptionMessage(e);
       }
       
	   return columnGroups;
    }


    
    /**
     * Determines if the passed in information related to an object in the meta data repository<br>
     * represents a domain of that repository.
     *
     * @param md
     *          an object in the meta data repository.
     * @return
     *          true if the candidate represents a domain.  False otherwise.
     */
    @Override
    public boolean isDomain(MetadataInterface md) throws RemoteException, ServiceException
    {
        // Same rule as isDomain(String), given the object itself: a "Table" carrying
        // "ClinicalProperties" or "ClinicalOwners" is a domain. Null or another type gives false,
        // and exceptions reach the caller.
        PropertySetInterface clinPropSet;

        if (md != null && "Table".equals(md.getType())) 
        {
            clinPropSet = getUtils().getPropertySet(md, "ClinicalProperties");
            PropertySetInterface clinOwnerPropSet = getUtils().getPropertySet(md, "ClinicalOwners");

            // Only when both property sets are missing is the table not a domain.
            if (clinPropSet == null && clinOwnerPropSet == null) {

                // this is not a C&T managed domain.
                return false;
            }
        } 
        else 
        {
            return false;
        }
        
        // if c&t has either of these, then it is managed and is a domain.
        return true;
    }

	
	/**
	 * Gets the DomainTemplates referenced by this DataModel.
	 * @param clientDataStandard the DataModel to fill in.
	 * @param useCustom true if we want custom templates, false if we want base ones.
	 */
	@Override
	public void getDomainTemplates(DataModel clientDataStandard, boolean useCustom)
	{
		// Same as getDomainTemplates(DataModel), plus a filter on "IsCustom". A template is kept
		// when its custom flag equals useCustom: with useCustom true, non-custom templates are
		// skipped, and with false, custom ones are. Templates without the property pass in both
		// modes. The list is cleared first and sorted by identifier ignoring case.
		clientDataStandard.getDomainTemplates().clear();
		try {
			ClinicalDataStandardInterface smurtDataStandard = (ClinicalDataStandardInterface) getUtils().getSASMetadataByID(clientDataStandard.getBasicInfo().getMetadataID());
			if (smurtDataStandard != null) {
				List<ClinicalDomainInterface> dts = smurtDataStandard.getDomainTemplates();
				if (dts != null) {
					for (ClinicalDomainInterface curTemplate: dts) {
						ClinicalPropertyInterface customProperty = curTemplate.getClinicalProperty("IsCustom");
						if (customProperty != null) {
							String custom = customProperty.getValue();
							boolean isCustom = "true".equals(custom);
							// XOR is true when the flags differ, which is exactly when the
							// template must be skipped.
							if (useCustom ^ isCustom) {
								continue;
							}
						}
						DomainTemplateBasicInfo curTemplateInfo = new DomainTemplateBasicInfo();
						populateDomainTemplateInfo(clientDataStandard, curTemplateInfo, curTemplate);
						clientDataStandard.getDomainTemplates().add(curTemplateInfo);
					}
				}	
				// Sort the list.
				Collections.sort(clientDataStandard.getDomainTemplates(), new Comparator<DomainTemplateBasicInfo>(){
					@Override
					public int compare(DomainTemplateBasicInfo o1, DomainTemplateBasicInfo o2) {
						// A pair with a null identifier compares as equal, so such templates are
						// not ordered by identifier.
						if (o1.getDomainIdentifier() != null && o2.getDomainIdentifier() != null)
							return o1.getDomainIdentifier().compareToIgnoreCase(o2.getDomainIdentifier());
						return 0;
					}});
			}
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

    
    
	/**
	 * Returns the name of the model this domain originated from
	 * 
	 * @param table - A physical table that represents a domain in the MO.
	 * @return the name of the original model name as string or null if not found
	 * 
	 */
	@Override
    public String getBaseModelName(PhysicalTableInterface table)
	{
		// Returns the base model name of the standard a domain table came from, or null when the
		// table is not a domain. Errors are shown but not logged, and also give null.
		try 
		{
			String identifier = table.getIdentifier();
			
			// isDomain(String) fetches the table again by its ID, and its errors already read as
			// false.
			if ( !isDomain(identifier) )
				return null;
			
			ClinicalDomainInterface domain = new ClinicalDomainImpl( table );
			DataModelBasicInfo dmbi = getSourceDataModelInfo(domain);
			return dmbi.getBaseModelName();
		} 
		catch (ServiceException e) 
		{
			MessageUtil.displayServiceExceptionMessage(e);
		} 
		catch (RemoteException e) 
		{
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return null;
	}
}
