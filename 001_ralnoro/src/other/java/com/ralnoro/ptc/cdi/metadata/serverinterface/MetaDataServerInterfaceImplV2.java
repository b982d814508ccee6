package com.ralnoro.ptc.cdi.metadata.serverinterface;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.data.impl.BaseColumn;
import com.ralnoro.etl.models.data.impl.BasePhysicalTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.ptc.cdi.api.util.SASDataTypes;
import com.ralnoro.ptc.cdi.metadata.ADAMDomainColumn;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.metadata.SDTMDomainColumn;
import com.ralnoro.ptc.cdi.metadata.SENDDomainColumn;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalStudyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalSubmissionInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainColumnImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainImpl;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.ColumnAttributes;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Version 2 implementation of the metadata server interface. Covers domain, domain column group
 * and domain column lookups against the server metadata, and copies server-side column details
 * into client-side domain objects.
 */
public class MetaDataServerInterfaceImplV2 extends MetaDataServerInterfaceBase implements IMetaDataServerInterface
{

    private static final String DEFAULT_DOMAIN_MEMBER_TYPE = "DATA";
    
    private static final String RAVE_PROPSET_NAME = "CDIRave";
    private static final String RAVE_PROPNAME_RAVESTUDY_OID = "RaveStudyOID";


    /**
     * Returns the version-specific utility class for interacting with the metadata server.
     * 
     * @return
     *          an implementation of IMetaDataServerUtils for the server's version.
     */
    @Override
    protected IMetaDataServerUtils createUtilsObject() 
    {
        return new MetaDataServerUtilsImplV2(getServerConnection());
    }

    
    /**
     * Determines if the passed in information related to an object in the meta data repository<br>
     * represents a domain of that repository.
     *
     * @param candidate
     *          a persistable object; only physical tables can represent a domain.
     * @return
     *          true if the candidate represents a domain.  False otherwise.
     */
    @Override
    public boolean isDomain(IComplexPersistableObject candidate) 
    {
    	boolean returnValue = false;
    	
    	// Only physical tables are looked up; other candidates, including null, return false
    	// without a server call.
    	if (candidate instanceof BasePhysicalTable)
    	{
    		BasePhysicalTable table = (BasePhysicalTable) candidate;
    		String tableID = table.getID();
    		
    		returnValue = isDomain(tableID);
    	}
    	
        return returnValue;
    }

    
    /**
     * Determines if the passed in information related to an object in the meta data repository<br>
     * represents a domain of that repository.
     *
     * @param candidate
     *          a browse object; only objects of public type "Table" can represent a domain.
     * @return
     *          true if the candidate represents a domain.  False otherwise.
     */
    @Override
    public boolean isDomain(SimpleBrowseObject candidate) 
    {
    	boolean returnValue = false;
    	
    	// Candidates whose public type is not exactly "Table", including a null type, are never
    	// looked up.
    	if ("Table".equals(candidate.getPublicType()))
    	{
	        String tableID = candidate.getID();
	        
	        returnValue = isDomain(tableID);
    	}
    	
    	return returnValue;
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
    	// A non-table yields an empty string without contacting the server.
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
            
            PropertySetInterface clinOwnerPropSet = util.getPropertySet(md, "ClinicalOwners");

            // Without a ClinicalOwners set the table is not treated as clinical, even if it has
            // ClinicalProperties; this is stricter than isDomain, which accepts either set.
            if (clinOwnerPropSet == null) 
            {
                return "";
            }
            
            PropertySetInterface clinPropSet = util.getPropertySet(md, "ClinicalProperties");
            
            // A clinical table lacking ClinicalProperties or a Type value falls back to "Domain".
            if (clinPropSet == null) 
            {
                return "Domain";
            }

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
        
    	// Reached only after an exception has been logged and shown.
    	return "";
    }

    
    /**
     * Determines if the passed in information related to an object in the meta data repository<br>
     * represents a domain of that repository.
     *
     * @param metadataID
     *          a String value reprsenting an ID of an object in the meta data repository.
     * @return
     *          true if the candidate represents a domain.  False otherwise.
     */
    @Override
    public boolean isDomain(String metadataID) 
    {
        try 
        {
            // Errors are logged and shown to the user, and the method then returns false, so
            // callers cannot tell a failed lookup from a non-domain.
            MetadataInterface md = getUtils().getSASMetadataByID(metadataID);
            return isDomain(md);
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
        
        return false;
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
        PropertySetInterface clinPropSet;

        if (md != null && "Table".equals(md.getType())) 
        {
            clinPropSet = getUtils().getPropertySet(md, "ClinicalProperties");
            PropertySetInterface clinOwnerPropSet = getUtils().getPropertySet(md, "ClinicalOwners");

            // Either property set alone is enough to count the table as a domain.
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
	 * Returns the name of the model this domain originated from
	 * 
	 * @param table - A physical table that represents a domain in the MO.
	 * @return the name of the original model name as string or null if not found
	 * 
	 */
	@Override
    public String getBaseModelName(PhysicalTableInterface table)
	{
		try 
		{
			String identifier = table.getIdentifier();
			
			// isDomain looks the table up again by identifier and reports its own errors,
			// returning false, so this method returns null for tables that are not domains or
			// could not be read.
			if ( !isDomain(identifier) )
				return null;
			
			ClinicalDomainInterface domain = new ClinicalDomainImpl( table );
			DataModelBasicInfo dmbi = getSourceDataModelInfo(domain);
			// Throws NullPointerException if no source data model info is found, which the catch
			// blocks here do not handle.
			return dmbi.getBaseModelName();
		} 
		catch (ServiceException e) 
		{
			// Unlike the other methods, these errors are displayed but not logged.
			MessageUtil.displayServiceExceptionMessage(e);
		} 
		catch (RemoteException e) 
		{
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return null;
	}
    

    /**
     * Returns a List of the studies contributing to this submission in the meta data repository
     * 
     * @param submission
     *          the Clinical Component that represents a submission in the meta data repository.
     * @return
     *          a List of ClinicalCompBasicInfo objects that represent the contributing studies.  The List
     *          will be empty if none were found.
     */
    @Override
    public List<ClinicalCompBasicInfo> getContributingStudies(ClinicalCompBasicInfo submission) throws ServiceException, RemoteException 
    {
        List<ClinicalCompBasicInfo> returnList = new ArrayList<ClinicalCompBasicInfo>();

        ClinicalComponentInterface serverClinComp = 
            getServerClinicalComponent(submission);

        // Anything that is not a submission, including null, gives an empty list.
        if (serverClinComp instanceof ClinicalSubmissionInterface) 
        {
            ClinicalSubmissionInterface serverSubName = (ClinicalSubmissionInterface)serverClinComp;

            List<ClinicalStudyInterface> contributingStudies = serverSubName.getContributingStudies();

            for (ClinicalStudyInterface s : contributingStudies) 
            {
                ClinicalCompBasicInfo ccInfo = getClinicalComponentInfo(s);
                returnList.add(ccInfo);
            }
        }
        
        return returnList;
    }


	/**
	 * Determines if the passed in information related to an object in the meta data repository<br>
	 * represents a column group, i.e. a table that is the target of a "DataModel" transformation activity.
	 * 
	 * @param metadataID
	 *          a String value reprsenting an ID of an object in the meta data repository.
	 * @return
	 *          true if the candidate represents a column group.  False otherwise.
	 */
	@Override
	public boolean isColumnGroup(String metadataID)
	{
		try 
		{
			boolean returnValue = false;
            MetadataInterface md = getUtils().getSASMetadataByID(metadataID);
			if (md != null && "Table".equals(md.getType())) 
			{
				// The cast assumes every metadata object of type "Table" wraps a PhysicalTable
				// repository entity.
				List taList = ((PhysicalTable) md.getRepositoryEntity()).getTargetTransformations();
				
				if ((taList == null) || (taList.size() <= 0)) 
				{
					return returnValue;
				}
				
				for (int index = 0; index < taList.size(); index++) 
				{
					Root object = (Root)taList.get(index);
					// A match needs both a TransformationActivity and the exact name "DataModel";
					// the first match ends the search.
					if (object instanceof TransformationActivity && object.getName().equals("DataModel")) 
					{
						returnValue = true;
						break;
					}
				}
			}
			return returnValue;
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
		catch (MdException e)
		{
            getServerConnection().getLogger().error(e);
			MessageUtil.displayMessage(e.getLocalizedMessage());
		}
		
		return false;
	}
	

	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface#isDomainTemplate(java.lang.String)
	 */
	@Override
	public boolean isDomainTemplate(String metadataID)
	{
        try 
        {
            MetadataInterface md = getUtils().getSASMetadataByID(metadataID);

            if (md == null || !"Table".equals(md.getType())) 
            {
                return false;
            }
            
            // This is a table, so check for domain specific properties 
            PropertySetInterface clinPropSet = getUtils().getPropertySet(md, "ClinicalProperties");
            
            // A template must carry ClinicalProperties; ClinicalOwners is not checked here.
            if (clinPropSet == null) 
            {
                return false;
            }
            
            // Check to see if its a clinical component
            if (getContainingClinicalComponent(md.getParent().getPathUrl()) != null) 
            {
            	// It is, so we know its not a template
            	return false;
            }
            
            return true;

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
            
        return false;
	}
	

	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface#isStandardDomain(java.lang.String)
	 */
	@Override
	public boolean isStandardDomain(String metadataID)
	{
		try 
		{
			// isDomain catches its own errors and returns false, so a failed lookup counts as not
			// a standard domain.
			if (!isDomain(metadataID))
				return false;
			
			MetadataInterface mi = getUtils().getSASMetadataByID(metadataID);
			if (!(mi instanceof PhysicalTableInterface))
				return false;
			
			ClinicalDomainInterface domain = new ClinicalDomainImpl((PhysicalTableInterface) mi);
			
			ClinicalPropertyInterface property = domain.getClinicalProperty("IsCustom");
			// A domain with no IsCustom property counts as standard.
			if (property == null)
				return true;
			
			// Any value other than "true", ignoring case, counts as standard.
			return !Boolean.parseBoolean(property.getValue());
			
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
		
		return false;
	}
	
	
	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface#setStandardDomain(com.ralnoro.ptc.cdi.metadata.DomainBasicInfo, boolean)
	 */
	@Override
	public void setStandardDomain(DomainBasicInfo domainInfo, boolean standard)
	{
		try 
		{
			MetadataInterface mi = getUtils().getSASMetadataByID(domainInfo.getMetadataID());
			if (mi instanceof PhysicalTableInterface)
			{
				ClinicalDomainInterface domain = new ClinicalDomainImpl((PhysicalTableInterface) mi);
				
				// IsCustom is a property every domain has: one not yet stored is stored by setValue.
				ClinicalPropertyInterface property = domain.getClinicalProperty("IsCustom");
				// The stored flag is the inverse of the argument: standard true writes IsCustom
				// false.
				property.setValue(Boolean.valueOf(!standard));	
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
	}

	
    /**
     * Determines if the passed in information related to an object in the meta data repository<br>
     * represents a domain column.
     *
     * @param candidate
     *          a Column Object of the repository
     * @return
     *          true if the candidate represents a domain column.  False otherwise.
     */
    @Override
    public boolean isDomainColumn(IComplexPersistableObject candidate) 
    {
    	boolean returnValue = false;
        
    	// Only BaseColumn candidates are looked up; anything else, including null, is not a domain
    	// column.
    	if (candidate instanceof BaseColumn)
    	{
	        try 
	        {
	        	BaseColumn col = (BaseColumn) candidate;
	        	String colID = col.getID();
	            MetadataInterface md = getUtils().getSASMetadataByID(colID);
	            
	            // A column counts as a domain column when it has ClinicalProperties;
	            // ClinicalOwners is not consulted for columns.
	            if (md != null && "Column".equals(md.getType())) 
	            {
	                PropertySetInterface clinPropSet = getUtils().getPropertySet(md, "ClinicalProperties");
	    
	                if (clinPropSet != null) 
	                {
	                    returnValue = true;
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
    	}
    	
    	return returnValue;
    }
    

    /********************************************************************
     *  DataStandard methods
     ********************************************************************/
    
    /**
     * @see com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface#getDomainColumnGroups(com.ralnoro.ptc.cdi.metadata.DataModel)
     */
    @Override
    public void getDomainColumnGroups(DataModel dataStandard) 
    {
        // The defined groups are cleared before the lookup, so on a server or remote error the
        // data standard is left with no groups, or with only those added before the failure.
        dataStandard.getDefinedGroups().clear();
        
        try 
        {
            // The cast assumes the ID of the data standard resolves to a
            // ClinicalDataStandardInterface; any other metadata type throws ClassCastException,
            // which is not caught.
            ClinicalDataStandardInterface serverDataStandard = (ClinicalDataStandardInterface)getUtils().getSASMetadataByID(dataStandard.getBasicInfo().getMetadataID());

            if (serverDataStandard != null) 
            {
            	List<PhysicalTableInterface> allColumnGroupTables = serverDataStandard.getColumnGroups();
            	
            	if (allColumnGroupTables != null) 
            	{
            		// The conditional groups are read once before the loop so each column group is
            		// checked against the same map without further server calls.
            		Map<Integer, List<PhysicalTableInterface>> allConditionalColumnGroups = getAllConditionalColumnGroups(serverDataStandard);
                
            		for (PhysicalTableInterface curServerTable : allColumnGroupTables) 
            		{
                        DomainColumnGroup curColumnGroup = dataStandard.createDomainColumnGroup();
                        populateColumnGroup(dataStandard, curColumnGroup, curServerTable);
                        // This must run after populateColumnGroup, which sets the name the
                        // conditional match relies on.
                        applyConditionalAttributesToClientColumnGroup(curServerTable, curColumnGroup, allConditionalColumnGroups);
                        dataStandard.getDefinedGroups().add(curColumnGroup);
            		}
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
    }
    
    
    /**
     * Retrieves all of the conditional column groups defined in the specified data standard metadata.
     * 
     * @param serverDataStandard
     *          the metadata-side data standard to get conditional column groups from.
     *          
     * @return
     *          a Map, keyed by the 1-based group number, whose values are lists of PhysicalTableInterface objects.
     *          
     * @throws RemoteException
     * @throws ServiceException
     */
    protected Map<Integer, List<PhysicalTableInterface>> getAllConditionalColumnGroups(ClinicalDataStandardInterface serverDataStandard) throws RemoteException, ServiceException {
        
        Map<Integer, List<PhysicalTableInterface>> returnMap = new HashMap<Integer, List<PhysicalTableInterface>>();
        
        int conditionalColumnGroupCount = serverDataStandard.getConditionalGroupsCount();
        
        // The server numbers conditional groups from 1, so index i asks for group i + 1 and is
        // stored under key i + 1; with a count of 3 the map holds keys 1, 2 and 3. A count of zero
        // or less yields an empty map.
        for (int i = 0; i <conditionalColumnGroupCount; i++) {
            
            // Note!  In the server, the index is 1-based. In the client, it's 0-based (like everything else in Java).
            List<PhysicalTableInterface> conditionalColumnGroupSet = serverDataStandard.getConditionalColumnGroups(i + 1);
            returnMap.put(new Integer(i + 1), conditionalColumnGroupSet);
        }
        
        return returnMap;
    }
    

    /**
     * Checks all of the conditional column groups defined in the specified data standard metadata, and
     * sets the conditional group identifier in the specified client-side column group object to the
     * one it was found in, if any.  
     * 
     * @param curServerTable
     *          the server-side column group whose "conditional group" status we're interested in.
     * @param clientColumnGroup
     *          the client-side column group object to update with conditional-group information.
     * @param allConditionalColumnGroups
     *          a Map, keyed by Integer, whose values are lists of PhysicalTableInterface objects.
     *          
     * @throws RemoteException
     */
    protected void applyConditionalAttributesToClientColumnGroup(PhysicalTableInterface curServerTable, DomainColumnGroup clientColumnGroup, Map<Integer, List<PhysicalTableInterface>> allConditionalColumnGroups) throws RemoteException {

        Set<Integer> conditionalColumnGroupSetKeys = allConditionalColumnGroups.keySet();
        
        // Every key is checked and the loop over keys is never broken out of, so if a table name
        // appears in more than one conditional group the identifier ends up as whichever matching
        // key the HashMap visits last. The inner break only stops scanning the current group.
        for (int i : conditionalColumnGroupSetKeys) {
            
            List<PhysicalTableInterface> curConditionalColumnGroupSet = allConditionalColumnGroups.get(i);
            
            for (PhysicalTableInterface conditionalServerTable : curConditionalColumnGroupSet) {
                
                // Column group tables are matched by name, not by metadata ID.
                if (conditionalServerTable.getName().equals(curServerTable.getName())) {

                    // The group is only ever marked conditional here; a group not found in any set
                    // keeps whatever conditional state it was created with.
                    clientColumnGroup.setConditional(true);
                    clientColumnGroup.setConditionalGroupIdentifier(i);
                    break;
                }
            }
        }
    }
    

	@Override			
    public List<DomainColumnGroup> getDomainColumnGroupsOfObservationClass(DataModel dataStandard, String observationClass)
    {
       List<DomainColumnGroup> columnGroups = new ArrayList<DomainColumnGroup>();
        	   
       try 
       {
           ClinicalDataStandardInterface serverDataStandard = (ClinicalDataStandardInterface)getUtils().getSASMetadataByID(dataStandard.getBasicInfo().getMetadataID());

           // Only ADAM standards are handled; for any other standard type, or an unknown ID, the
           // list returned is empty.
           if ( (serverDataStandard != null) && "ADAM".equals( serverDataStandard.getStandardType() ) )
           {
        	   List<BrowseMetadataInterface> varNames = getADAMVariableNames(dataStandard.getBasicInfo().getMetadataID(), observationClass);
        	   
        	   Map<String,DomainColumnGroup> columnGroupMap = new HashMap<String,DomainColumnGroup>();

        	   for (BrowseMetadataInterface bmi : varNames)
        	   {
        		   String colName = (String) bmi.get("ColumnName");
        		   String id = (String) bmi.get("Id");
        		   String desc = (String) bmi.get("Desc");
        		   // Each browse result is assumed to carry at least one table, one property set
        		   // and one property; an empty list here throws IndexOutOfBoundsException, which
        		   // is not caught.
        		   List<BrowseMetadataInterface> tableList = (List<BrowseMetadataInterface>) bmi.get("Table");
        		   BrowseMetadataInterface table = tableList.get(0);
        		   String tableDescr = (String) table.get("Desc");
        		   List<BrowseMetadataInterface> propertySetList = (List<BrowseMetadataInterface>) bmi.get("PropertySets");
        		   BrowseMetadataInterface map = propertySetList.get(0);
        		   List<BrowseMetadataInterface> props = (List<BrowseMetadataInterface>) map.get("Properties");
        		   BrowseMetadataInterface map2 = props.get(0);
        		   // Only the first property of the first property set is read, and its default
        		   // value is used as the column's core setting.
        		   String core = (String) map2.get("DefaultValue");
        		   
        		   // Groups are keyed by the table description, so tables sharing a description
        		   // are merged into one group, and the group's name is that description rather
        		   // than the table name.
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
                   curColumn.setCore(core);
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
     * @see com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface#getDomainColumnGroupsWithoutColumns(com.ralnoro.ptc.cdi.metadata.DataModel)
     */
    @Override             
    public List<DomainColumnGroup >getDomainColumnGroupsWithoutColumns(DataModel dataStandard)
    {
        List<DomainColumnGroup> returnList = new ArrayList<DomainColumnGroup>();
        
        try 
        {
            ClinicalDataStandardInterface serverDataStandard = (ClinicalDataStandardInterface)getUtils().getSASMetadataByID(dataStandard.getBasicInfo().getMetadataID());
            
            if (serverDataStandard != null) 
            {
            	// Same source as getDomainColumnGroups, but member columns and observation class
            	// are not loaded and the data standard's defined groups are left untouched.
            	List<PhysicalTableInterface> allColumnGroupTables = serverDataStandard.getColumnGroups();
            	
            	if (allColumnGroupTables != null) 
            	{
            		Map<Integer, List<PhysicalTableInterface>> allConditionalColumnGroups = getAllConditionalColumnGroups(serverDataStandard);
                
            		for(PhysicalTableInterface curServerTable: allColumnGroupTables) 
            		{
            			// Create a new domain column group
                        DomainColumnGroup curColumnGroup = dataStandard.createDomainColumnGroup();
                        curColumnGroup.setName(curServerTable.getName());
                        curColumnGroup.setGroupID(curColumnGroup.getName());
                        curColumnGroup.setDescription(curServerTable.getDescription());
                        curColumnGroup.setMetadataID(curServerTable.getIdentifier());
                         
                        // If the table is part of the conditional set in the standard, mark the column group as conditional
                        applyConditionalAttributesToClientColumnGroup(curServerTable, curColumnGroup, allConditionalColumnGroups);
                        
                        // Add the column group to the list of column groups
                        returnList.add(curColumnGroup);
            		}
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
        
        return returnList;
    }

    
    /**
     * Populates a client-side column group object using a given server-side table object.
     * 
     * @param dataStandard
     * 			the data standard used to create the client-side columns.
     * @param clientColumnGroup
     * 			the DomainColumnGroup object to populate.
     * @param serverTable
     * 			the server-side table to use as the source of information.
     * 
     * @throws RemoteException
     * @throws ServiceException
     */
    protected void populateColumnGroup(DataModel dataStandard, DomainColumnGroup clientColumnGroup, PhysicalTableInterface serverTable) throws RemoteException, ServiceException {
    	
        clientColumnGroup.setName(serverTable.getName());
    	// The group ID is the same as the table name, which is the value later used as each member
    	// column's parent group ID.
    	clientColumnGroup.setGroupID(clientColumnGroup.getName());
        clientColumnGroup.setDescription(serverTable.getDescription());
        clientColumnGroup.setMetadataID(serverTable.getIdentifier());
        
        // The observation class is set only when the property exists, so a reused client group
        // keeps its earlier value if the server has none.
        String obsclass = getUtils().getPropertySetPropertyValue(serverTable, "ColumnGroupProperties", "dataset" );
        if ( obsclass != null )
        	clientColumnGroup.setObservationClass(obsclass);
        
        // Populate columns
        List<ColumnInterface> serverColumns = serverTable.getColumns();
        // Columns are wrapped first and converted second; a column whose wrapper cannot be built
        // is logged and skipped, so the group may end up with fewer member columns than the server
        // table has.
        List<ClinicalDomainColumnInterface> smurtColumns = new ArrayList<ClinicalDomainColumnInterface>(serverColumns.size());
        for (ColumnInterface curServerColumn : serverColumns) {
            try {
                smurtColumns.add(new ClinicalDomainColumnImpl(curServerColumn));
            } catch (RemoteException e) {
                ServerConnection.getInstance().getLogger().error(e);
            }
        }
        
        for (ClinicalDomainColumnInterface curServerColumn : smurtColumns) {
            
            DomainColumn curColumn = dataStandard.createDomainColumn();
            // A RemoteException while copying one column drops only that column; the rest of the
            // group is still populated.
            try {
            	populateColumnFromServer(curColumn, curServerColumn, true);
                clientColumnGroup.getMemberColumns().add(curColumn);
            } catch (RemoteException e) {
                ServerConnection.getInstance().getLogger().error(e);
            }
        }
        
    }
    

    /**
     * 
     * This method populates all of the common domain column properties from the
     * server, then the properties specific to the column's SDTM, ADAM or SEND subtype.
     */
    protected void populateColumnFromServer(DomainColumn clientColumn, ClinicalDomainColumnInterface serverColumn, boolean tableNameIsParentGroupID) throws RemoteException, ServiceException {

        
        ColumnAttributes attrs = serverColumn.getColumnAttributes();
        clientColumn.setName(attrs.getColumnName());
        
        clientColumn.setLength(attrs.getSasColumnLength());
        clientColumn.setNullable(attrs.isNullable());
        clientColumn.setLabel(attrs.getDescription());
        clientColumn.setMetadataID(serverColumn.getIdentifier());
        
        // The parent group ID is the server table's name, matching the group ID set from the table
        // name in populateColumnGroup.
        if (tableNameIsParentGroupID) {
            
        	// Populate the parent group
            clientColumn.getParentGroupIDs().add(serverColumn.getTable().getName());
        }
        
        String sasType = attrs.getSasColumnType();
        // Only "N" maps to numeric; any other value, including null, is treated as character.
        clientColumn.setSasDataType("N".equals(sasType) ? SASDataTypes.NUMERIC : SASDataTypes.CHARACTER);
        
        // The Type property is read without a null check, so every server column must carry a Type
        // clinical property with a non-null value, or this line and the subtype comparison below
        // throw.
        String subtype = serverColumn.getClinicalProperty("Type").getValue();
        clientColumn.setSubtype(subtype);
        
        // Each of these clinical properties is likewise dereferenced directly, so a column missing
        // any of them throws a NullPointerException rather than a RemoteException and is not
        // caught by the per-column handler in populateColumnGroup.
        clientColumn.setOdmCodeList(serverColumn.getClinicalProperty("XMLCodelist").getValue());
        clientColumn.setOdmDataType(serverColumn.getClinicalProperty("XMLDataType").getValue());
        clientColumn.setCore(serverColumn.getClinicalProperty("Core").getValue());            
        clientColumn.setRole(serverColumn.getClinicalProperty("Role").getValue());
        clientColumn.setControlledTermID(serverColumn.getClinicalProperty("Term").getValue());
        clientColumn.setQualifiers(serverColumn.getClinicalProperty("Qualifiers").getValue());        
        clientColumn.setComment(getQuickNoteText(serverColumn));
        clientColumn.setDisplayFormat(serverColumn.getClinicalProperty("DisplayFormat").getValue());
        // Boolean.parseBoolean returns false for null or any text other than "true" ignoring case,
        // so a missing value means the column does not contribute to the key.
        clientColumn.setContributesToKey(Boolean.parseBoolean(serverColumn.getClinicalProperty("ContributesToKey").getValue()));
        
        // The cast assumes the client column object already has the class matching its subtype; a
        // subtype other than SDTM, ADAM or SEND gets only the common properties set above.
        if (subtype.equals("SDTM"))
        	populateSDTMDomainColumnDetails((SDTMDomainColumn) clientColumn, serverColumn);
        else if (subtype.equals("ADAM"))
        	populateADAMDomainColumnDetails((ADAMDomainColumn) clientColumn, serverColumn);
        else if (subtype.equals("SEND"))
        	populateSENDDomainColumnDetails((SENDDomainColumn) clientColumn, serverColumn);
    }
    
    
}
