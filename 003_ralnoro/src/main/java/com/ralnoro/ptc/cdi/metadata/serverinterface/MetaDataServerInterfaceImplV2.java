package com.ralnoro.ptc.cdi.metadata.serverinterface;
import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.data.impl.BaseColumn;
import com.ralnoro.etl.models.data.impl.BasePhysicalTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.metadata.DomainTemplate;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalStudyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalSubmissionInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainColumnImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainImpl;
import com.ralnoro.ptc.cdi.metadata.util.SASDataTypes;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnAttributes;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableAttributes;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class MetaDataServerInterfaceImplV2 extends MetaDataServerInterfaceBase implements IMetaDataServerInterface 
{
	
	private static final String DEFAULT_DOMAIN_MEMBER_TYPE = "DATA";
	private static final String RAVE_PROPSET_NAME = "CDIRave";
    private static final String RAVE_PROPNAME_RAVESTUDY_OID = "RaveStudyOID";


    /**
     * Creates the MetaDataServerUtils related to this particular interface implementation.
     */
    @Override
    protected IMetaDataServerUtils createUtilsObject()
    {
    	// Each interface version supplies its own utilities bound to the current server
    	// connection.
    	return new MetaDataServerUtilsImplV2(getServerConnection());
    }
    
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
	
	public boolean isDomain(SimpleBrowseObject candidate)
	{
		boolean returnValue = false;
		// Only browse objects whose public type is "Table" are looked up; anything else is not a
		// domain.
		if ("Table".equals(candidate.getPublicType()))
		{
			String tableID = candidate.getID();
			returnValue = isDomain(tableID);
		}
		return returnValue;
	}
	
	public boolean isDomain(String metadataID)
	{
		try
		{
			MetadataInterface md = getUtils().getSASMetadataByID(metadataID);
			if (md == null || (!"Table".equals(md.getType())))
                return false;
            
            PropertySetInterface clinPropSet = getUtils().getPropertySet(md, "ClinicalProperties");
            PropertySetInterface clinOwnerPropSet = getUtils().getPropertySet(md, "ClinicalOwners");
			// Either property set alone is enough to treat the table as a domain.
			if (clinPropSet != null || clinOwnerPropSet != null)
				return true;
			else
				return false;
			
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
	        // Service and remote failures are logged, shown to the user, and then reported as "not
	        // a domain", so callers cannot tell a failure from a negative answer.
	        return false;
	        
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
	        return false;
		}
	}

	public List<ClinicalCompBasicInfo> getContributingStudies(ClinicalCompBasicInfo submission) throws ServiceException, RemoteException
	{
		List<ClinicalCompBasicInfo> returnList = new ArrayList<ClinicalCompBasicInfo>();
		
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

	public boolean isColumnGroup(String metadataID)
	{
		boolean returnValue = false;
		MetadataInterface md;
		try
		{
			md = getUtils().getSASMetadataByID(metadataID);
			if ((md != null) && "Table".equals(md.getType()))
			{
				// The cast assumes that every metadata object of type "Table" has a PhysicalTable
				// as its repository entity.
				List taList = ((PhysicalTable)md.getRepositoryEntity()).getTargetTransformations();
			
				if (taList!=null && taList.size()>0)
				{
					for(int index = 0 ; index < taList.size() ; index ++)
					{
						Root object = (Root) taList.get(index);
						// Only a transformation activity named exactly "DataModel" that targets
						// this table marks it as a column group; the first match ends the search.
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
		// Any exception leaves the result false, so a lookup failure reads as "not a column
		// group".
		return returnValue;
	}
	
	public boolean isDomainTemplate(String metadataID)
	{
		try
		{
			MetadataInterface md = getUtils().getSASMetadataByID(metadataID);
			if (md == null || (!"Table".equals(md.getType())))
                return false;

			PropertySetInterface clinPropSet = getUtils().getPropertySet(md, "ClinicalProperties");
			if (clinPropSet == null)
				return false;
			
			// A table with clinical properties counts as a template only when no clinical
			// component contains its parent folder; the same table placed inside a component is
			// not a template.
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
	
	public void setStandardDomain(DomainBasicInfo domainInfo, boolean standard)
	{
		try
		{
			MetadataInterface mi = getUtils().getSASMetadataByID(domainInfo.getMetadataID());
			if (mi instanceof PhysicalTableInterface)
			{
				ClinicalDomainInterface domain = new ClinicalDomainImpl((PhysicalTableInterface)mi);
				ClinicalPropertyInterface property = domain.getClinicalProperty("IsCustom");
				// The property is used without a null check, so a domain that lacks IsCustom is
				// not covered here, even though isStandardDomain accepts that case.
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
	
	public void getDomainColumnGroups(DataModel dataStandard)
	{
		// The defined groups are cleared before the server read, so a ServiceException or
		// RemoteException leaves the standard with no groups, or with only the groups added before
		// the failure.
		dataStandard.getDefinedGroups().clear();
		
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
						populateColumnGroup(dataStandard, curColumnGroup, curServerTable);
						// The inner loop has no null check, so a standard that returns column
						// groups must also return a non-null conditional list; a group is flagged
						// conditional when any conditional table has the same name, compared
						// case-sensitively.
						for (PhysicalTableInterface conditionalServerTable : condColumnGroupTables)
						{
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
						// This builds the same group header as populateColumnGroup but skips the
						// columns, so member lists stay empty and no column lookups are made.
						curColumnGroup.setName(curServerTable.getName());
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

	
	protected void populateColumnGroup(DataModel dataStandard, DomainColumnGroup clientColumnGroup, PhysicalTableInterface serverTable) throws RemoteException, ServiceException
	{
		clientColumnGroup.setName(serverTable.getName());
		clientColumnGroup.setGroupID(clientColumnGroup.getName());
		clientColumnGroup.setDescription(serverTable.getDescription());
		clientColumnGroup.setMetadataID(serverTable.getIdentifier());
		
		List<ColumnInterface> serverColumns = serverTable.getColumns();
		// Server columns are wrapped before any client column is built; a column whose wrapper
		// throws RemoteException is logged and skipped, so the group can hold fewer columns than
		// the server table.
		List<ClinicalDomainColumnInterface> smurtColumns = new ArrayList<ClinicalDomainColumnInterface>(serverColumns.size());
		for (ColumnInterface curServerColumn : serverColumns)
		{
			try
			{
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
				// The client column is created before population and added only if population
				// succeeds, so a RemoteException drops just that column and the remaining columns
				// are still processed.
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
		ColumnAttributes attrs = serverColumn.getColumnAttributes();
		clientColumn.setName(attrs.getColumnName());
		clientColumn.setLength(attrs.getSasColumnLength());
		clientColumn.setNullable(attrs.isNullable());
		clientColumn.setLabel(attrs.getDescription());
		clientColumn.setMetadataID(serverColumn.getIdentifier());
		// Every clinical property read in this method is dereferenced without a null check, so
		// each server column is expected to carry all of these properties.
		clientColumn.setOdmCodeList(serverColumn.getClinicalProperty("XMLCodelist").getValue());
		clientColumn.setOdmDataType(serverColumn.getClinicalProperty("XMLDataType").getValue());
		
		if (tableNameIsParentGroupID)
			clientColumn.getParentGroupIDs().add(serverColumn.getTable().getName());
		
		String sasType = attrs.getSasColumnType();
		// Only the type "N" is numeric and gets a display format; any other value, including null,
		// is mapped to character and no format is set.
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
					// Each child triggers a fresh metadata lookup in isDomain and another one in
					// getDomainInfo; the first table whose domain identifier matches, ignoring
					// case, ends the scan.
					if(isDomain(mi.getIdentifier()))
					{
						DomainBasicInfo dbi = getDomainInfo(mi.getIdentifier());
						String domainID = dbi.getDomainIdentifier();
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
	
	public boolean domainIDExistsInStandard(DataModelBasicInfo standardInfo, String domainIdentifier)
	{
		DataModel theStandard = getDataModel(standardInfo);
		// The templates are loaded into the freshly fetched standard first, because the check
		// below only searches what that call has added.
		getDomainTemplates(theStandard);
		return theStandard.domainIdentifierExists(domainIdentifier);
	}
	
	public boolean domainNameExistsInStandard(DataModelBasicInfo standardInfo, String domainName)
	{
		DataModel theStandard = getDataModel(standardInfo);
		getDomainTemplates(theStandard);
		return theStandard.domainNameExists(domainName);
	}
	
	public boolean domainNameExistsInFolder(PathUrl url, String domainName)
	{
		boolean matchingTableFound = false;
		try
		{
			FolderInterface folder = getUtils().getFolder(url);
			List<MetadataInterface> childTables = folder.getItemsByType("PhysicalTable");
			for (MetadataInterface curChild : childTables)
			{
				String curChildName = getDomainName(curChild);
				// The name compared here is the table description, read through getDomainName; a
				// child that is not a PhysicalTableInterface yields null and never matches.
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
			// The template's domain identifier is used as the name of the new table.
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
			// The attributes object is written back explicitly; the setter calls above are not
			// assumed to take effect without this.
			domainTable.setPhysicalTableAttributes(attribs);	//Save changes
			
			applyDomainProperties(domainTemplate, domainTable, targetCCInfo);

			List<DomainColumn> dtColumns = domainTemplate.getMemberColumns();
			for (DomainColumn clientColumn : dtColumns)
			{
				ClinicalDomainColumnInterface sasColumn = dataStandard.newDomainColumn(clientColumn.getName(), domainTable);
				applyColumnProperties(clientColumn, sasColumn);
			}
			
			// Keys are applied only after every template column has been created on the table.
			applyKeys(domainTemplate, domainTable);
			
			//Created from a template, so mark it as not custom
			domainTable.getClinicalProperty("IsCustom").setValue(Boolean.toString(false));
			
			// The table is updated before its folder, and the path is read only after both updates
			// succeed; on any failure the method returns null.
			domainTable.update();
			targetFolder.update();
			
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

}
