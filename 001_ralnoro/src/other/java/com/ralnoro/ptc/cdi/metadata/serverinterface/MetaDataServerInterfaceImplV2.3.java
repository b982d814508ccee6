package com.ralnoro.ptc.cdi.metadata.serverinterface;

import com.ralnoro.ptc.cdi.metadata.ADAMDataModel;
import com.ralnoro.ptc.cdi.metadata.ADAMDomain;
import com.ralnoro.ptc.cdi.metadata.ADAMDomainTemplate;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainDefinition;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.SDTMDataModel;
import com.ralnoro.ptc.cdi.metadata.SDTMDomain;
import com.ralnoro.ptc.cdi.metadata.SDTMDomainTemplate;
import com.ralnoro.ptc.cdi.metadata.SENDDataModel;
import com.ralnoro.ptc.cdi.metadata.properties.PropertyDefinition;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.filter.ClinicalDataStandardFilter;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.DataStandardContents;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.workspace.MessageUtil;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MetaDataServerInterfaceImplV2 extends MetaDataServerInterfaceBase implements IMetaDataServerInterface {

	/**
	 * The domain property values on the template definition are used to set
	 * the property values on the actual domain (table).
	 * @param domainTemplate the template from which the ClincalPropertyInterface(s) get their initial values (modifiable and required)
	 * @param domainTable the table to apply the properties to
	 * @param owningClinComp the owning component
	 * @param domainProperties the serialized representation of the values of the domain properties
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected void applyDomainProperties(DomainDefinition domainTemplate, ClinicalDomainInterface domainTable, ClinicalCompBasicInfo owningClinComp, Map<String, Object> domainProperties) throws ServiceException, RemoteException{
		// The template's source data model ID picks the server standard, so a template from a
		// different model ties the table to that model's standard, not the component's.
		String templateModelID = domainTemplate.getBasicInfo().getSourceDataModelID().getMetadataID();
		ClinicalDataStandardInterface dataStandard = (ClinicalDataStandardInterface)getUtils().getSASMetadataByID(templateModelID);
		ClinicalComponentInterface serverClinComp = (ClinicalComponentInterface)getUtils().getSASMetadataByID(owningClinComp.getMetadataID());
		// Refresh before reading the standard contents so the domain is added to the server's
		// current view of the component, not a cached one.
		serverClinComp.refresh();
		// make sure to associate the standard with the domain table.
		String standardID = dataStandard.getStandardIdentifier();
		// Contents are null when the component holds nothing for this standard. The domain is then
		// left unassociated and no error is raised.
		DataStandardContents contents = serverClinComp.getDataStandardContents(standardID);
		// The properties below are still applied when no contents were found.
		if(contents != null){
			contents.addDomain(domainTable);
		}
		
		//apply the "essential domain properties" which are: class and identifier
		
		//domain classification
		String domainClass = domainTemplate.getDomainClass();
		// Classification and Identifier are written before the loop. A key of the same name in
		// domainProperties overwrites them, so the serialized values win.
		ClinicalPropertyInterface domainClassPropInt = domainTable.getClinicalProperty("Classification");
		domainClassPropInt.setValue(domainClass);
		
		//domain identifier
		String domainID = domainTemplate.getBasicInfo().getDomainIdentifier();
		ClinicalPropertyInterface domainIDPropInt = domainTable.getClinicalProperty("Identifier");
		domainIDPropInt.setValue(domainID);

		//apply the properties that were read from the table
		Set<String> propertyKeys = domainProperties.keySet();
		// Every key must name a property the table defines, because the result of
		// getClinicalProperty is used without a check.
		for(String key: propertyKeys){
			ClinicalPropertyInterface prop = domainTable.getClinicalProperty(key);
			Object value = domainProperties.get(key);
			if(value != null){
				// Booleans keep their type through the Boolean overload. Every other value is
				// stored as its toString() text, so numbers and dates arrive as strings.
				if(value instanceof Boolean){
					prop.setValue((Boolean)value);
				}else{
					prop.setValue(value.toString());
				}
			}else{
				// The cast selects the String overload so a null value clears the property instead
				// of being ambiguous between overloads.
				prop.setValue((String)null);
			}
		}		
		
	}
	
	/**
	 * Works for both a concrete domain and a template, which expose the same flags without a
	 * shared type for them.
	 */
	protected void applySDTMDomainProperties(DomainDefinition domainOrTemplate, ClinicalDomainInterface domainTable) throws ServiceException, RemoteException{
		boolean domainIsSplit = false;
		boolean domainIsSupplemental = false;
		// Any other DomainDefinition leaves both flags false, and false is still written, so a
		// stale true on the table is cleared.
		if(domainOrTemplate instanceof SDTMDomain){
			domainIsSplit = ((SDTMDomain)domainOrTemplate).isSplit();
			domainIsSupplemental = ((SDTMDomain)domainOrTemplate).isSupplemental();
		}
		if(domainOrTemplate instanceof SDTMDomainTemplate){
			domainIsSplit = ((SDTMDomainTemplate)domainOrTemplate).isSplit();
			domainIsSupplemental = ((SDTMDomainTemplate)domainOrTemplate).isSupplemental();
		}
		
		//is it split domain
		ClinicalPropertyInterface domainSplitPropInt = domainTable.getClinicalProperty("IsSplit");
		domainSplitPropInt.setValue(Boolean.valueOf(domainIsSplit));
		
		//is it a supplemental domain
		ClinicalPropertyInterface domainIsSupplementalPropInt = domainTable.getClinicalProperty("IsSupplemental");
		domainIsSupplementalPropInt.setValue(Boolean.valueOf(domainIsSupplemental));
	}

	private void applySENDDomainProperties(DomainDefinition domainOrTemplate, ClinicalDomainInterface domainTable) throws ServiceException, RemoteException {
		applySDTMDomainProperties(domainOrTemplate, domainTable);
	}

	/**
	 * A definition that is neither an ADAM domain nor an ADAM template writes an empty
	 * documentation string.
	 */
	protected void applyADAMDomainProperties(DomainDefinition domainOrTemplate, ClinicalDomainInterface domainTable) throws ServiceException, RemoteException{
		String domainDocumentation = "";
		
		if(domainOrTemplate instanceof ADAMDomain){
			domainDocumentation = ((ADAMDomain)domainOrTemplate).getDocumentation();
		}
		if(domainOrTemplate instanceof ADAMDomainTemplate){
			domainDocumentation = ((ADAMDomainTemplate)domainOrTemplate).getDocumentation();
		}
		//even null value must be set for the property
		ClinicalPropertyInterface domainDocumentationPropInt = domainTable.getClinicalProperty("Documentation");
		// The value from getDocumentation() may be null, and it is written as is so the property
		// is explicitly cleared.
		domainDocumentationPropInt.setValue(domainDocumentation);
	}	
	
	@Override
	public DataModel getDataModel(DataModelBasicInfo info) {
		DataModel model = null;
		try{
			// Base model names are matched exactly and case-sensitively; anything else is routed
			// to the catch below as unsupported.
			if ("SDTM".equals(info.getBaseModelName())) {
				model = new SDTMDataModel();
			}else if ("ADAM".equals(info.getBaseModelName())) {
				model = new ADAMDataModel();
			}else if ("SEND".equals(info.getBaseModelName())) {
				model = new SENDDataModel();				
			} else {
				throw new ServiceException("model type not supported.");
			}
			// Basic info must be set first, because applyModelPropertyDefinitions looks up the
			// server standard through its metadata ID.
			model.setBasicInfo(info);
			applyModelPropertyDefinitions(model);
		}catch(ServiceException e){
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return model;
	}	

	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface#getDataModelInfo(java.lang.String)
	 */
	@Override
	public DataModelBasicInfo getDataModelInfo(String dataModelIdentifier){
		// All standards are fetched from the server on each call, so this is a full repository
		// search per lookup.
		Set<DataModelBasicInfo> allModels = getAllDataModelInfos();
		
		//send it back
		for(DataModelBasicInfo std: allModels){
			// The first info whose standard ID equals the identifier exactly is returned. Null
			// means no match, or that the search failed and returned an empty set.
			if(std.getStandardID().equals(dataModelIdentifier))return std;
		}
		
		return null;
	}
	
	/**
	 * Fetches all the needed definitional attributes from the server and aplies them
	 * on the DataModel and related artifacts.
	 * @param clientModel the client model to apply the attributes to
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected void applyModelPropertyDefinitions(DataModel clientModel) throws ServiceException, RemoteException{
		//get the server standard
		ClinicalDataStandardInterface serverStandard = (ClinicalDataStandardInterface)getUtils().getSASMetadataByID(clientModel.getBasicInfo().getMetadataID());

		//apply the domain property definitions
		applyDomainPropertySpecificationsToDataModel(clientModel, serverStandard);
		
		//apply the domain column property definitions
		applyDomainColumnPropertySpecificationsToDataModel(clientModel, serverStandard);
	}	
	
	/**
	 * Gets the definitions for the domain properties passes them down to the client.
	 * @param clientModel
	 * @param serverStandard
	 * @throws RemoteException
	 * @throws ServiceException
	 */
	@SuppressWarnings("unchecked")
	protected void applyDomainPropertySpecificationsToDataModel(DataModel clientModel, ClinicalDataStandardInterface serverStandard) throws RemoteException, ServiceException{
		// No server standard leaves the model's property definitions untouched, with no error.
		if(serverStandard == null)return;
		Map<String, PropertySpecificationInterface> domainProperties = serverStandard.getDomainPropertyModel();
		if(domainProperties != null){

			//add the properties for all types of domains
			
			//type
			PropertySpecificationInterface domainTypePropertySpec = domainProperties.get("Type");
			// Only Identifier is checked for absence. The other keys are expected in the domain
			// property model, since getClientPropertyDefinition reads the spec directly.
			clientModel.setDomainTypePropertyDef(getClientPropertyDefinition(domainTypePropertySpec));
			
			//class
			PropertySpecificationInterface domainClassPropertySpec = domainProperties.get("Classification");
			clientModel.setDomainClassPropertyDef(getClientPropertyDefinition(domainClassPropertySpec));
			
			//identifier
			PropertySpecificationInterface domainIdentifierPropertySpec = domainProperties.get("Identifier");
			if(domainIdentifierPropertySpec != null){//may not be available
				clientModel.setDomainIdentifierPropertyDef(getClientPropertyDefinition(domainIdentifierPropertySpec));
			}
			
			//structure
			PropertySpecificationInterface domainStructurePropertySpec = domainProperties.get("Structure");
			clientModel.setDomainStructurePropertyDef(getClientPropertyDefinition(domainStructurePropertySpec));
			
			//purpose
			PropertySpecificationInterface domainPurposePropertySpec = domainProperties.get("Purpose");
			clientModel.setDomainPurposePropertyDef(getClientPropertyDefinition(domainPurposePropertySpec));
	
			//archive title
			PropertySpecificationInterface domainArchiveTitlePropertySpec = domainProperties.get("ArchiveTitle");
			clientModel.setDomainArchiveTitlePropertyDef(getClientPropertyDefinition(domainArchiveTitlePropertySpec));
			
			//archive filename
			PropertySpecificationInterface domainArchiveFilenamePropertySpec = domainProperties.get("ArchiveFilename");
			clientModel.setDomainArchiveFilenamePropertyDef(getClientPropertyDefinition(domainArchiveFilenamePropertySpec));
			
			//uses template
			PropertySpecificationInterface domainTemplatePropertySpec = domainProperties.get("UsesTemplate");
			clientModel.setDomainUsesTemplatePropertyDef(getClientPropertyDefinition(domainTemplatePropertySpec));
			
			//is custom 
			PropertySpecificationInterface domainCustomPropertySpec = domainProperties.get("IsCustom");
			clientModel.setDomainIsCustomPropertyDef(getClientPropertyDefinition(domainCustomPropertySpec));
			
			//further specialization based on class
			if(clientModel instanceof SDTMDataModel){
				applySDTMDomainPropertySpecificationsToDataModel((SDTMDataModel)clientModel, serverStandard);
			}
			
			if(clientModel instanceof ADAMDataModel){
				applyADAMDomainPropertySpecificationsToDataModel((ADAMDataModel)clientModel, serverStandard);
			}
			
			if(clientModel instanceof SENDDataModel){
				applySENDDomainPropertySpecificationsToDataModel((SENDDataModel)clientModel, serverStandard);
			}
		}	
	}
	
	/*
	 * Gets the definitions for the SDTM domain properties passes them down to the client.
	 * @param clientModel
	 * @param serverStandard
	 * @throws RemoteException
	 * @throws ServiceException
	 */
	@SuppressWarnings("unchecked")
	private void applySDTMDomainPropertySpecificationsToDataModel(SDTMDataModel clientModel, ClinicalDataStandardInterface serverStandard) throws RemoteException, ServiceException{
		if(serverStandard == null)return;
		Map<String, PropertySpecificationInterface> domainProperties = serverStandard.getDomainPropertyModel();
		if(domainProperties != null){
			
			PropertySpecificationInterface domainSplitPropertySpec = domainProperties.get("IsSplit");
			clientModel.setDomainSplitPropertyDef(getClientPropertyDefinition(domainSplitPropertySpec));
			
			PropertySpecificationInterface domainSupplementalPropertySpec = domainProperties.get("IsSupplemental");
			clientModel.setDomainSupplementalPropertyDef(getClientPropertyDefinition(domainSupplementalPropertySpec));
		}	
	}
	
	/*
	 * Gets the definitions for the SEND domain properties passes them down to the client.
	 * @param clientModel
	 * @param serverStandard
	 * @throws RemoteException
	 * @throws ServiceException
	 */
	private void applySENDDomainPropertySpecificationsToDataModel(SENDDataModel clientModel, ClinicalDataStandardInterface serverStandard) throws RemoteException, ServiceException{
		// SEND takes the same domain property definitions as SDTM.
		applySDTMDomainPropertySpecificationsToDataModel(clientModel, serverStandard);
	}	

	/*
	 * Gets the definitions for the ADAM domain properties passes them down to the client.
	 * @param clientModel
	 * @param serverStandard
	 * @throws RemoteException
	 * @throws ServiceException
	 */
	@SuppressWarnings("unchecked")
	private void applyADAMDomainPropertySpecificationsToDataModel(ADAMDataModel clientModel, ClinicalDataStandardInterface serverStandard) throws RemoteException, ServiceException{
		if(serverStandard == null)return;
		Map<String, PropertySpecificationInterface> domainProperties = serverStandard.getDomainPropertyModel();
		if(domainProperties != null){
			
			PropertySpecificationInterface domainDocumentationPropertySpec = domainProperties.get("Documentation");
			clientModel.setDomainDocumentationPropertyDef(getClientPropertyDefinition(domainDocumentationPropertySpec));
			
		}	
	}	
	
	/**
	 * Gets the definitions for the column properties from the server and passes them down to the client.
	 * This implementation currently uses the definitions for the domain columns (columns in a table).
	 * 
	 * @param clientModel the DataModel on which to set property definitions for the domain columns.
	 * @param serverStandard the server standard to get definitions from
	 * @throws RemoteException
	 * @throws ServiceException
	 */
	@SuppressWarnings("unchecked")
	protected void applyDomainColumnPropertySpecificationsToDataModel(DataModel clientModel, ClinicalDataStandardInterface serverStandard) throws RemoteException, ServiceException{
		if(serverStandard == null)return;
		// Column definitions come from a separate property model than the domain ones above. The
		// same key, for example "Type", can mean different things in each.
		Map<String, PropertySpecificationInterface> domainColumnProperties = serverStandard.getDomainColumnPropertyModel();
		if(domainColumnProperties != null){
			
			//add the properties for all types of domains
			
			//type
			PropertySpecificationInterface columnSubtypePropertySpec = domainColumnProperties.get("Type");
			clientModel.setColumnSubtypePropertyDef(getClientPropertyDefinition(columnSubtypePropertySpec));

			//term
			PropertySpecificationInterface columnTermPropertySpec = domainColumnProperties.get("Term");
			clientModel.setColumnTermPropertyDef(getClientPropertyDefinition(columnTermPropertySpec));
						
			//role
			PropertySpecificationInterface columnRolePropertySpec = domainColumnProperties.get("Role");
			clientModel.setColumnRolePropertyDef(getClientPropertyDefinition(columnRolePropertySpec));
			
			//core
			PropertySpecificationInterface columnCorePropertySpec = domainColumnProperties.get("Core");
			clientModel.setColumnCorePropertyDef(getClientPropertyDefinition(columnCorePropertySpec));			
			
			//contributes to key
			PropertySpecificationInterface columnContributesKeyPropertySpec = domainColumnProperties.get("ContributesToKey");
			clientModel.setColumnContributesKeyPropertyDef(getClientPropertyDefinition(columnContributesKeyPropertySpec));
			
			//qualifiers
			PropertySpecificationInterface columnQualifiersPropertySpec = domainColumnProperties.get("Qualifiers");
			clientModel.setColumnQualifiersPropertyDef(getClientPropertyDefinition(columnQualifiersPropertySpec));
			
			//xml datatype
			PropertySpecificationInterface columnXmlTypePropertySpec = domainColumnProperties.get("XMLDataType");
			clientModel.setColumnXmlTypePropertyDef(getClientPropertyDefinition(columnXmlTypePropertySpec));
			
			//xml codelist
			PropertySpecificationInterface columnXmlCodelistPropertySpec = domainColumnProperties.get("XMLCodelist");
			clientModel.setColumnXmlCodelistPropertyDef(getClientPropertyDefinition(columnXmlCodelistPropertySpec));
			
			//display format
			PropertySpecificationInterface columnDisplayFormatPropertySpec = domainColumnProperties.get("DisplayFormat");
			clientModel.setColumnDisplayFormatPropertyDef(getClientPropertyDefinition(columnDisplayFormatPropertySpec));

			//further specialization based on model type
			if(clientModel instanceof SDTMDataModel){
				applySDTMDomainColumnPropertySpecificationsToDataModel((SDTMDataModel)clientModel, serverStandard);
			}
			
			if(clientModel instanceof ADAMDataModel){
				applyADAMDomainColumnPropertySpecificationsToDataModel((ADAMDataModel)clientModel, serverStandard);
			}
			
			if(clientModel instanceof SENDDataModel){
				applySENDDomainColumnPropertySpecificationsToDataModel((SENDDataModel)clientModel, serverStandard);
			}
		}	
	}

	/*
	 * Sets the ADAM specific column property models for the get from the server.
	 * @param clientModel
	 * @param serverStandard
	 * @throws RemoteException
	 * @throws ServiceException
	 */
	@SuppressWarnings("unchecked")
	private void applyADAMDomainColumnPropertySpecificationsToDataModel(ADAMDataModel clientModel, ClinicalDataStandardInterface serverStandard) throws RemoteException, ServiceException{
		if(serverStandard == null)return;
		Map<String, PropertySpecificationInterface> domainColumnProperties = serverStandard.getDomainColumnPropertyModel();
		if(domainColumnProperties != null){
			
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

	/*
	 * Sets the SDTM specific column property models for the get from the server.
	 * @param clientModel
	 * @param serverStandard
	 * @throws RemoteException
	 * @throws ServiceException
	 */
	@SuppressWarnings("unchecked")
	private void applySDTMDomainColumnPropertySpecificationsToDataModel(SDTMDataModel clientModel, ClinicalDataStandardInterface serverStandard) throws RemoteException, ServiceException{
		if(serverStandard == null)return;
		Map<String, PropertySpecificationInterface> domainColumnProperties = serverStandard.getDomainColumnPropertyModel();
		if(domainColumnProperties != null){
			
			PropertySpecificationInterface columnMethodPropertySpec = domainColumnProperties.get("ComputationalMethod");
			clientModel.setColumnMethodPropertyDef(getClientPropertyDefinition(columnMethodPropertySpec));

			//origin
			PropertySpecificationInterface columnOriginPropertySpec = domainColumnProperties.get("Origin");
			clientModel.setColumnOriginPropertyDef(getClientPropertyDefinition(columnOriginPropertySpec));

			//prefix by identifier
			PropertySpecificationInterface columnPrefixPropertySpec = domainColumnProperties.get("PrefixByIdentifier");
			clientModel.setColumnPrefixPropertyDef(getClientPropertyDefinition(columnPrefixPropertySpec));

		}	
		
	}
	
	/*
	 * Sets the SEND specific column property models for the get from the server.
	 * @param clientModel
	 * @param serverStandard
	 * @throws RemoteException
	 * @throws ServiceException
	 */
	private void applySENDDomainColumnPropertySpecificationsToDataModel(SENDDataModel clientModel, ClinicalDataStandardInterface serverStandard) throws RemoteException, ServiceException{	
		// SEND columns get the SDTM column definitions: method, origin and prefix.
		applySDTMDomainColumnPropertySpecificationsToDataModel(clientModel, serverStandard);
	}
	
	/**
	 * Translates from a server property spec to a client side DataModel Property Definition.
	 * @param serverPropertySpec the specification from the server side
	 * @return a PropertyDefinition for the client (DataModel) side. It only contains the pertinent
	 * details based on the type of the property mentioned and the allowed control set. For example,
	 * if the property definition from the server does not allow the user to enter free form values, then
	 * the property definition will be left with the allowed value set - basically a pick list. 
	 */
	protected PropertyDefinition getClientPropertyDefinition(PropertySpecificationInterface serverPropertySpec) throws RemoteException, ServiceException{
		// A fresh definition is built per call, so the client never shares a definition object
		// between properties.
		PropertyDefinition returnDef = new PropertyDefinition();
		returnDef.setApplicable(serverPropertySpec.isVisible());
		returnDef.setDefaultValue(serverPropertySpec.getDefaultValue());
		// Clear before filling so only the server's lookup values remain, with no defaults left
		// from the constructor.
		returnDef.getEnumValues().getValues().clear();
		List<String> enumFromServer = serverPropertySpec.getLookupValues();
		// A null lookup list from the server leaves the enum empty rather than failing.
		if(enumFromServer != null) returnDef.getEnumValues().getValues().addAll(enumFromServer);
		returnDef.setMinimumLength(serverPropertySpec.getMinimumLengthValue());
		returnDef.setMaximumLength(serverPropertySpec.getMaximumLengthValue());		
		returnDef.setMinimumIntegerValue(serverPropertySpec.getMinimumValue());
		returnDef.setMaximumIntegerValue(serverPropertySpec.getMaximumValue());
		// When lookup values cannot be customized, the enum acts as a closed pick list.
		returnDef.setFreeformValueAllowed(serverPropertySpec.canCustomizeLookupValues());
		return returnDef;
	}


	
	@SuppressWarnings("unchecked")
	@Override
	public Set<DataModelBasicInfo> getAllDataModelInfos(){
		// Duplicates are collapsed by DataModelBasicInfo equality, and the set carries no order.
		Set<DataModelBasicInfo> returnSet = new HashSet<DataModelBasicInfo>();
		
		try {
			RepositoryInterface clinicalRepository = getUtils().getStandardsRepository();
			ClinicalDataStandardFilter filter = new ClinicalDataStandardFilter();
			// The filter restricts the search to clinical data standards, so every result is cast
			// directly.
			List stdList = clinicalRepository.search(filter);
			
			for(Object o : stdList){
				ClinicalDataStandardInterface std = (ClinicalDataStandardInterface)o;
				
				DataModelBasicInfo dmbi = new DataModelBasicInfo();
				populateDataStandardInfo(std, dmbi);
				returnSet.add(dmbi);
			}
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnSet;
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface#getActiveDataModelInfos()
	 */
	@Override
	public Set<DataModelBasicInfo> getActiveDataModelInfos() {
		// Inactive standards are filtered here on the client, after the full search.
		Set<DataModelBasicInfo> allInfos = getAllDataModelInfos();		
		Set<DataModelBasicInfo> returnSet = new HashSet<DataModelBasicInfo>();		
		for(DataModelBasicInfo std: allInfos){
			if(std.isActive()){
				returnSet.add(std);			//skip those that are not marked as active.
			}
		}
		
		return returnSet;
	}	
	
	@SuppressWarnings("unchecked")
	@Override
	public List<SASLibrary> getAllLibraries() {
		List<SASLibrary> returnList = new ArrayList<SASLibrary>();
		try {
			// Libraries come from the foundation repository, not the standards repository used for
			// data models.
			RepositoryInterface foundationRepository = getServerConnection().getUserContext().getAuthServer().getFoundationRepository();
			
			Filter librariesFilter = new Filter();
			librariesFilter.setFilterComponent(new FilterComponent("PublicType", 0, "Library"));
			
			List<MetadataInterface> librariesList = foundationRepository.search(librariesFilter);
			
			for (MetadataInterface mi: librariesList){
				// Libraries the user cannot read are skipped silently instead of failing the whole
				// list.
				if(mi.isAuthorized("Read")){
					SASLibrary lib = getCDILibrary((SASLibraryInterface) mi);
					returnList.add(lib);
				}
			}
			
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnList;
	}

}
