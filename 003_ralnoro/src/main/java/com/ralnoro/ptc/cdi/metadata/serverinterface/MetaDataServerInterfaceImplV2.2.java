package com.ralnoro.ptc.cdi.metadata.serverinterface;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainDefinition;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.properties.PropertyDefinition;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.filter.ClinicalDataStandardFilter;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.DataStandardContents;
import com.ralnoro.ptc.cdi.metadata.util.SASDataTypes;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.ColumnAttributes;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableAttributes;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.workspace.MessageUtil;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MetaDataServerInterfaceImplV2 extends  MetaDataServerInterfaceBase
	implements IMetaDataServerInterface {

    /**
     * Creates a domain
     * @param domain The Domain with information already populated to create the
     * new domain.
     * @param domainProperties Map of domain properties.
     */
    public void createDomain(Domain domain, Map<String, Object> domainProperties) {
        try {
            DomainBasicInfo dtBasicInfo  = (DomainBasicInfo) domain.getBasicInfo();
            FolderInterface parentFolder = getUtils().getFolder(dtBasicInfo.getParentFolder());
            
            // for CDI - get the ID of the SASDataStandard that defines this domain.
            DataModelBasicInfo standardInfo = (DataModelBasicInfo) dtBasicInfo.getSourceDataModelID();
            ClinicalDataStandardInterface dataStandard = (ClinicalDataStandardInterface) 
                getUtils().getSASMetadataByID(standardInfo.getMetadataID());
           		
            String tableName = dtBasicInfo.getDomainIdentifier(); 
           		
            // The domain is created inside the caller's folder and repository, not in the
            // standard's repository as createDomainTemplate does.
            ClinicalDomainInterface domainTable =  dataStandard.newDomainInFolder(parentFolder, parentFolder.getRepository(), tableName);
            
            ClinicalPropertyInterface clinicalIDProperty = (ClinicalPropertyInterface) domainTable.getClinicalProperty("DomainIdentifier");
            clinicalIDProperty.setValue(domain.getBasicInfo().getDomainIdentifier());
            
           	domainTable.setDescription(domain.getBasicInfo().getName());
           	domainTable.setTableName(tableName);
            PhysicalTableAttributes attribs = domainTable.getPhysicalTableAttributes();
            attribs.setSasTableName(tableName);
            attribs.setMemberType("DATA");
            domainTable.setPhysicalTableAttributes(attribs);
            // This overload also writes every entry of domainProperties onto the table. A key in
            // the map whose value is null clears that property on the server.
            applyDomainProperties(domain, domainTable, domain.getOwningClinicalComponent(), domainProperties);
           		           				
		    // The library is attached before the columns are created, so the table is already
		    // linked to its library when the columns are added.
		    assignLibraryToTable(domain.getLibrary(), (MetadataInterface)domainTable);
		    
		    List<DomainColumn> dtColumns  = domain.getMemberColumns();
		    for (DomainColumn clientColumn: dtColumns) {
		    	ClinicalDomainColumnInterface sasColumn = dataStandard.newDomainColumn(clientColumn.getName(), domainTable);
				applyColumnProperties(clientColumn, sasColumn);
		    }
		    
            // Domains made through this method are always marked custom. Templates made by
            // createDomainTemplate never set this property.
            ClinicalPropertyInterface isCustomProp = (ClinicalPropertyInterface) domainTable.getClinicalProperty("IsCustom");
            isCustomProp.setValue(Boolean.toString(true));
		    
		    // Keys are applied only after all columns exist, because the key list refers to
		    // columns by name.
		    applyKeys(domain, domainTable);
		    // The table is saved before its parent folder, so the folder update sees the finished
		    // table.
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
        try {
            DomainBasicInfo dtBasicInfo  = (DomainBasicInfo) domain.getBasicInfo();
        	// for CDI - get the ID of the SASDataStandard that defines this domain.
           	DataModelBasicInfo standardInfo = (DataModelBasicInfo) dtBasicInfo.getSourceDataModelID();
            ClinicalDataStandardInterface dataStandard = (ClinicalDataStandardInterface) 
           		getUtils().getSASMetadataByID(standardInfo.getMetadataID());
        	FolderInterface parentFolder = getUtils().getFolder(dtBasicInfo.getParentFolder());
        	
            String tableName                         = dtBasicInfo.getDomainIdentifier();
           		
           	// A template is created in the standard's own repository under the standard's
           	// repository ID, not in the parent folder. The parent folder is still updated at the
           	// end.
           	ClinicalDomainInterface domainTable = dataStandard.newDomain(dataStandard.getReposId(), tableName, dataStandard.getRepository());
           	
           	ClinicalPropertyInterface clinicalIDProperty = (ClinicalPropertyInterface) domainTable.getClinicalProperty("DomainIdentifier");
            clinicalIDProperty.setValue(domain.getBasicInfo().getDomainIdentifier());
            
           	// Unlike createDomain, the table name, SAS table name and member type come from the
           	// client's basic info rather than from the domain identifier and a fixed "DATA".
           	domainTable.setTableName(domain.getBasicInfo().getTableName());
           	PhysicalTableAttributes attribs = domainTable.getPhysicalTableAttributes();
            attribs.setSasTableName(domain.getBasicInfo().getSasTableName());
            attribs.setMemberType(domain.getBasicInfo().getMemberType());
            domainTable.setPhysicalTableAttributes(attribs);
            domainTable.setDescription(domain.getBasicInfo().getName());
           	applyDomainProperties(domain, domainTable, domain.getOwningClinicalComponent());
           	           		
           	assignLibraryToTable(domain.getLibrary(), (MetadataInterface)domainTable);
           	           	
            List<DomainColumn> dtColumns  = domain.getMemberColumns();
            for (DomainColumn clientColumn: dtColumns) {
            	ClinicalDomainColumnInterface sasColumn = dataStandard.newDomainColumn(clientColumn.getName(), domainTable);
    			applyColumnProperties(clientColumn, sasColumn);
            }
            
            applyKeys(domain, domainTable);
            // The template is registered with the standard before the table is saved, so both
            // changes go out in the same update cycle.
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
        
        // The key columns come from the client in key order, and that order is passed to the
        // server unchanged, so the position in this list decides the position in the primary key.
        List<DomainColumn> orderedKeyColumns = clientDomainDefinition.getKeyColumnsInOrder();
        // With no key columns nothing is sent and no flush happens, so a domain without keys keeps
        // whatever keys the server already gives it.
        if (orderedKeyColumns.size() > 0) {
            // Set the primary keys on the server domain in the proper order.
            List<String> keyStrings = new ArrayList<String>();
            for(DomainColumn c:orderedKeyColumns){
                keyStrings.add(c.getName());
            }
            serverDomain.setDomainPrimaryKeys(keyStrings);
            // The flush pushes the pending key change to the server right away rather than waiting
            // for the later update calls in the create methods.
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
    	// Boolean client flags are stored as the strings "true" or "false".
    	ClinicalPropertyInterface prefixProperty = (ClinicalPropertyInterface) sasColumn.getClinicalProperty("PrefixByIdentifier");
    	prefixProperty.setValue(Boolean.toString(clientColumn.isDomainPrefixOnNameRequired()));
    	ClinicalPropertyInterface clinicalContribKeyProperty = (ClinicalPropertyInterface) sasColumn.getClinicalProperty("ContributesToKey");
    	clinicalContribKeyProperty.setValue(Boolean.toString(clientColumn.getContributesToKey()));
    	sasColumn.getClinicalProperty("Core").setValue(clientColumn.getCore().getValue());
    	sasColumn.getClinicalProperty("Origin").setValue(clientColumn.getDataOrigin());
    	sasColumn.getClinicalProperty("Role").setValue(clientColumn.getRole().getValue());
    	sasColumn.getClinicalProperty("Term").setValue(clientColumn.getControlledTermID());
    	sasColumn.getClinicalProperty("XMLCodelist").setValue(clientColumn.getOdmCodeList());
    	sasColumn.getClinicalProperty("XMLDataType").setValue(clientColumn.getOdmDataType());
    	sasColumn.getClinicalProperty("ComputationalMethod").setValue(clientColumn.getComputationalMethod());
    	sasColumn.getClinicalProperty("Qualifiers").setValue(clientColumn.getQualifiers());
    	// The attributes are read, changed and then written back. Changes to the returned object
    	// take effect only through setColumnAttributes.
    	ColumnAttributes attrs = sasColumn.getColumnAttributes();
        attrs.setColumnName(clientColumn.getName());
        // The logical column name and the SAS column name are both taken from the client column
        // name, so they are always the same.
        attrs.setSasColumnName(clientColumn.getName());
        attrs.setSasColumnLength(clientColumn.getLength());
        attrs.setNullable(clientColumn.isNullable());
        attrs.setDescription(clientColumn.getLabel());
        // The type defaults to character. Only SASDataTypes.NUMERIC maps to "N". Any other value,
        // including null, gives "C".
        String sasType = "C";
        SASDataTypes ourType = (SASDataTypes) clientColumn.getSasDataType();
        if (SASDataTypes.NUMERIC.equals(ourType)) {
            sasType = "N";
        }
        attrs.setSasColumnType(sasType);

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
       
        String templateModelID = ((DataModelBasicInfo) domainTemplate.getBasicInfo().getSourceDataModelID()).getMetadataID();
        ClinicalDataStandardInterface dataStandard = (ClinicalDataStandardInterface) getUtils().getSASMetadataByID(templateModelID);
        ClinicalComponentInterface serverClinComp = (ClinicalComponentInterface) getUtils().getSASMetadataByID(owningClinComp.getMetadataID());
        // The component is refreshed so that getDataStandardContents reads its current state from
        // the server rather than a cached copy.
        serverClinComp.refresh();
        String standardID = dataStandard.getStandardIdentifier();
        DataStandardContents contents = serverClinComp.getDataStandardContents(standardID);
        // If the component has no contents for this standard, the domain is not added to any
        // contents, but its properties are still set below.
        if (contents != null) {
            contents.addDomain(domainTable);
        }       
        String domainClass = domainTemplate.getDomainClass().getValue();
        ClinicalPropertyInterface domainClassPropInt = (ClinicalPropertyInterface) domainTable.getClinicalProperty("DomainClassification");
        domainClassPropInt.setValue(domainClass);
            
        String domainID = domainTemplate.getBasicInfo().getDomainIdentifier();
        ClinicalPropertyInterface domainIDPropInt = (ClinicalPropertyInterface) domainTable.getClinicalProperty("DomainIdentifier");
        domainIDPropInt.setValue(domainID);
        
        String domainStructure = domainTemplate.getStructure().getValue();
        ClinicalPropertyInterface domainStructurePropInt = (ClinicalPropertyInterface) domainTable.getClinicalProperty("DomainStructure");
        domainStructurePropInt.setValue(domainStructure);
        
        String domainPurpose = domainTemplate.getPurpose().getValue();
        ClinicalPropertyInterface domainPurposePropInt = (ClinicalPropertyInterface) domainTable.getClinicalProperty("DomainPurpose");
        domainPurposePropInt.setValue(domainPurpose);
        
        String domainArchiveFilename = domainTemplate.getArchiveFileName();
        ClinicalPropertyInterface domainArchiveFileNamePropInt = (ClinicalPropertyInterface) domainTable.getClinicalProperty("DomainArchiveFilename");
        domainArchiveFileNamePropInt.setValue(domainArchiveFilename);
        
        String domainArchiveTitle = domainTemplate.getArchiveTitle();
        ClinicalPropertyInterface domainArchiveTitlePropInt = (ClinicalPropertyInterface) domainTable.getClinicalProperty("DomainArchiveTitle");
        domainArchiveTitlePropInt.setValue(domainArchiveTitle);
        
        boolean domainIsSupplemental = domainTemplate.isSupplemental();
        ClinicalPropertyInterface domainIsSupplementalPropInt = (ClinicalPropertyInterface) domainTable.getClinicalProperty("IsSupplemental");
        // Unlike the string properties above, this flag is passed as a Boolean object.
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
       
        String templateModelID = ((DataModelBasicInfo) domainTemplate.getBasicInfo().getSourceDataModelID()).getMetadataID();
        ClinicalDataStandardInterface dataStandard = (ClinicalDataStandardInterface) getUtils().getSASMetadataByID(templateModelID);
        ClinicalComponentInterface serverClinComp = (ClinicalComponentInterface) getUtils().getSASMetadataByID(owningClinComp.getMetadataID());
        serverClinComp.refresh();
        String standardID = dataStandard.getStandardIdentifier();
        DataStandardContents contents = serverClinComp.getDataStandardContents(standardID);
        if (contents != null) {
            contents.addDomain(domainTable);
        }       
        String domainClass = domainTemplate.getDomainClass().getValue();
        ClinicalPropertyInterface domainClassPropInt = (ClinicalPropertyInterface) domainTable.getClinicalProperty("DomainClassification");
        domainClassPropInt.setValue(domainClass);
            
        String domainID = domainTemplate.getBasicInfo().getDomainIdentifier();
        ClinicalPropertyInterface domainIDPropInt = (ClinicalPropertyInterface) domainTable.getClinicalProperty("DomainIdentifier");
        domainIDPropInt.setValue(domainID);
        
        // These entries are applied after DomainClassification and DomainIdentifier, so a map
        // entry with either key overrides the value set above.
        Set<String> propertyKeys = domainProperties.keySet();
        for(String key:propertyKeys){
            ClinicalPropertyInterface prop = (ClinicalPropertyInterface) domainTable.getClinicalProperty(key);
            Object value = domainProperties.get(key);
            if(value!=null){
                // Boolean values use the Boolean setter. Every other non-null value is stored as
                // its toString text, so a number such as 5 is stored as "5".
                if(value instanceof Boolean){
                    prop.setValue((Boolean) value);
                }else{
                    prop.setValue((String) value.toString());;
                }
            }else{
                // The cast picks the String overload, so a null value clears the property instead
                // of being ambiguous between the overloads.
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
        // The model is created and given its basic info before the server call, so a failure still
        // returns a model with basic info and no property definitions.
        DataModel model = new DataModel();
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
        Set<DataModelBasicInfo> allModels = getAllDataModelInfos();
        // The set has no defined order, so if two standards share the same standard ID, which one
        // is returned is not fixed. Returns null when none matches or when the lookup failed.
        for (DataModelBasicInfo std : allModels) {
            // The comparison is case-sensitive. A standard whose ID is null would throw here.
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
        // Domain specs are applied before column specs. Each step returns quietly if no standard
        // object is found.
        ClinicalDataStandardInterface serverStandard = (ClinicalDataStandardInterface) getUtils().getSASMetadataByID(clientModel.getBasicInfo().getMetadataID());
                
        // Get property specification objects for the domain and domaincolumn properties
        applyDomainPropertySpecificationsToDataModel(clientModel, serverStandard);
        applyDomainColumnPropertySpecificationsToDataModel(clientModel, serverStandard);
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
        // When the standard has no domain property model, the client model's domain definitions
        // are left as they were.
        if (domainProperties != null) {
            domainClassPropertySpec    = (PropertySpecificationInterface) domainProperties.get("DomainClassification");
            clientModel.setDomainClassPropertyDef(getClientPropertyDefinition(domainClassPropertySpec));
            domainIdentifierPropertySpec    = (PropertySpecificationInterface) domainProperties.get("DomainIdentifier");
            // DomainIdentifier is set on the model only when the standard defines it. The other
            // three lookups are passed on whatever the map returns.
            if(domainIdentifierPropertySpec!=null){
                clientModel.setDomainIdentifierPropertyDef(getClientPropertyDefinition(domainIdentifierPropertySpec));
            }
            domainStructurePropertySpec    = (PropertySpecificationInterface) domainProperties.get("DomainStructure");
            clientModel.setDomainStructurePropertyDef(getClientPropertyDefinition(domainStructurePropertySpec));
            domainPurposePropertySpec    = (PropertySpecificationInterface) domainProperties.get("DomainPurpose");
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
        PropertySpecificationInterface columnRolePropertySpec = null;
        PropertySpecificationInterface columnCorePropertySpec = null;
        Map<String, PropertySpecificationInterface> domainColumnProperties = serverStandard.getDomainColumnPropertyModel();
        // When the standard has no column property model, the role and core definitions are left
        // unset.
        if (domainColumnProperties != null) {
            columnRolePropertySpec = (PropertySpecificationInterface) domainColumnProperties.get("Role");
            clientModel.setColumnRolePropertyDef(getClientPropertyDefinition(columnRolePropertySpec));

            columnCorePropertySpec = (PropertySpecificationInterface) domainColumnProperties.get("Core");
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
        PropertyDefinition returnDef = new PropertyDefinition();
        returnDef.setApplicable(serverPropertySpec.isVisible());
        returnDef.setDefaultValue(serverPropertySpec.getDefaultValue());
        // The enum list is cleared first so that only the server's lookup values end up in the
        // definition. A null lookup list leaves it empty.
        returnDef.getEnumValues().getValues().clear();
        
        List<String> enumFromServer = serverPropertySpec.getLookupValues();
        if(enumFromServer!=null){
        	returnDef.getEnumValues().getValues().addAll(enumFromServer);
        }
        returnDef.setMinimumLength(serverPropertySpec.getMinimumLengthValue());
        returnDef.setMaximumLength(serverPropertySpec.getMaximumLengthValue());
        returnDef.setMinimumIntegerValue(serverPropertySpec.getMinimumValue());
        returnDef.setMaximumIntegerValue(serverPropertySpec.getMaximumValue());
        // Free-form values are allowed only when the server spec lets its lookup values be
        // customised.
        returnDef.setFreeformValueAllowed(serverPropertySpec.canCustomizeLookupValues());
        return returnDef;
    }
    
    /**
     * Retrieves info on all clinical data standards in the repository
     * @return records in the standards repository transformed to client objects.
     */
    public Set<DataModelBasicInfo> getAllDataModelInfos() {
     	  // On a server error the set holds whatever standards were read before the failure, and
     	  // it may be empty. Callers never get null.
     	  Set<DataModelBasicInfo> returnSet = new HashSet<DataModelBasicInfo>();
          try {
       	     RepositoryInterface clinicalRepository = getUtils().getStandardsRepository();
       	     // The filter limits the search to clinical data standard objects, so the cast below
       	     // expects only that type.
       	     List stdList = clinicalRepository.search(new ClinicalDataStandardFilter());
       	     for (Object obj: stdList) {
       	    	 ClinicalDataStandardInterface std = (ClinicalDataStandardInterface) obj;
       	    	 DataModelBasicInfo dmbi = new DataModelBasicInfo();
       	    	 populateDataStandardInfo((ClinicalDataStandardInterface) std, dmbi);
       	    	 // Each entry is a new object, so the set holds one entry per standard returned by
       	    	 // the search, as long as DataModelBasicInfo does not define equality that merges
       	    	 // entries.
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
    	// Active status is checked on the client side after all standards have been fetched. This
    	// inherits the empty result when that fetch fails.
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
        List <SASLibrary> returnList = new ArrayList<SASLibrary>();
        try {
            // Libraries are read from the foundation repository of the current user's
            // authorization server, not from the standards repository.
            RepositoryInterface foundationRepository = getServerConnection().getUserContext().getAuthServer().getFoundationRepository();
            Filter librariesFilter = new Filter();
            // This matches metadata objects whose PublicType is "Library".
            FilterComponent lfc = new FilterComponent( "PublicType", 0, "Library" );
            librariesFilter.setFilterComponent( lfc );
            List<MetadataInterface> librariesList = foundationRepository.search( librariesFilter );
            for (MetadataInterface mi : librariesList) {
                // Libraries the user cannot read are skipped silently, so the result may be
                // smaller than the search result.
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
        // On error the list holds the libraries read before the failure, possibly none.
        return returnList;
    }
}
