package com.ralnoro.ptc.cdi.metadata.serverinterface;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.data.IIndex;
import com.ralnoro.etl.models.data.IKey;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.IProperty;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.ptc.cdi.api.util.SASDataTypes;
import com.ralnoro.ptc.cdi.etl.models.IClinicalObjectFactory;
import com.ralnoro.ptc.cdi.etl.models.IDataStandard;
import com.ralnoro.ptc.cdi.etl.models.data.IClinicalColumn;
import com.ralnoro.ptc.cdi.etl.models.data.IClinicalTable;
import com.ralnoro.ptc.cdi.etl.models.impl.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.etl.models.other.IClinicalProperty;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySet;
import com.ralnoro.ptc.cdi.metadata.ADAMDomain;
import com.ralnoro.ptc.cdi.metadata.ADAMDomainColumn;
import com.ralnoro.ptc.cdi.metadata.ADAMDomainTemplate;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainDefinition;
import com.ralnoro.ptc.cdi.metadata.DomainTemplate;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.SDTMDomain;
import com.ralnoro.ptc.cdi.metadata.SDTMDomainColumn;
import com.ralnoro.ptc.cdi.metadata.SDTMDomainTemplate;
import com.ralnoro.ptc.cdi.metadata.SENDDomainColumn;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.DataStandardContents;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Creates clinical domain tables through the ETL model layer. Each creation builds its own
 * BaseModel and OMRAdapter, and all changes are written in a single adapter save at the end.
 */
public class MetaDataServerInterfaceImplEtlCreation extends MetaDataServerInterfaceImplV2 implements IMetaDataServerInterface {

	@Override
	public void createDomain(Domain domain, Map<String, Object> domainProperties) {
		
		try {
			// Get values from new Domain Definition (client subset "Value Object")
			DomainBasicInfo dtBasicInfo = (DomainBasicInfo) domain.getBasicInfo();
			
			/* Create model object references and prep for save changes */
			// OMR Metadata factory
			MdFactory omrFactory = Workspace.getMdFactory();

			// Create an instance of Base Model reference
			IModel ourEtlModelInstance = new BaseModel();
			// Instantiate the ETL Clinical Object Factory
			IClinicalObjectFactory clinicalFactory = ClinicalObjectFactory.getInstance(ourEtlModelInstance);

			// Create OMRAdapter and load standard
			OMRAdapter omrAdapter = new OMRAdapter(ourEtlModelInstance, omrFactory, "new domain");
			
			// Create ETL Folder Object to contain the resulting new domain
			FolderInterface parentFolder = getUtils().getFolder(dtBasicInfo.getParentFolder()); // get our folder PathUrl
			String folderID = parentFolder.getIdentifier();
			IFolder omrParentFolder = clinicalFactory.createFolder(folderID);

			// Create the ETL Data Standard that would be the parent of this table.
			DataModelBasicInfo standardInfo = dtBasicInfo.getSourceDataModelID();
			IDataStandard omrDataStandard = clinicalFactory.createDataStandard(standardInfo.getMetadataID());
			// Map the information from the ETL Data Standard wrapper object to the full Data Standard object
			// by calling the "loadFromOMR" method.
			omrDataStandard.loadFromOMR(omrAdapter);

			String tableName = dtBasicInfo.getDomainIdentifier();
			// The "newDomain" method returns a new ETL Table Object
			IClinicalTable etlTable = omrDataStandard.newDomain(tableName);
			// Note:  The table GUID is generated with the "newDomain" statement above, 
			// so it is unique upon returning from that statement, and can be referenced with:  etlTable.getID().

			etlTable.setSASTableName(tableName);

			// Add description and comment values to generated SAS table
			etlTable.setDescription(domain.getBasicInfo().getName());
			etlTable.setPrivateNote(domain.getComment());
			
			// set domain identifier etc...
			IClinicalProperty prop = etlTable.getClinicalPropertySet().getProperty("Identifier");
			prop.setValue(domain.getBasicInfo().getDomainIdentifier());

			// set property "TemplateIdentifier" too
			IClinicalProperty tiProp = etlTable.getClinicalPropertySet().getProperty("TemplateIdentifier");
			String templateIdentifier = domain.getTemplateIdentifier(); 
			// TemplateIdentifier is left at its default when the domain has no template
			// identifier.
			if (templateIdentifier != null) {
				tiProp.setValue(domain.getTemplateIdentifier()); // TODO -- refactor this
			}

			// Apply Standard Association
			addStandardAssociation(etlTable, domain.getOwningClinicalComponent(), standardInfo.getStandardID(), clinicalFactory, omrAdapter);

			// This runs after Identifier was set above, so the Identifier value is written again
			// here, and once more if the caller's map also holds it.
			applyDomainProperties(domain, etlTable, domain.getOwningClinicalComponent(), domainProperties);

			// Set Library Assignment, if there is a valid assignment.
			assignLibraryToTable(domain.getLibrary(), etlTable, omrAdapter, clinicalFactory);

			// flesh out our table columns
			List<DomainColumn> dtColumns = domain.getMemberColumns();
			// Columns are created in the domain's member order and must exist before
			// applyKeysOnCreate matches key names against them.
			for (DomainColumn clientColumn : dtColumns) {
				IClinicalColumn etlColumn = omrDataStandard.newDomainColumn(clientColumn.getName(), etlTable);
				applyColumnProperties(clientColumn, etlColumn);
			}
			
			// set Is Custom property as true since this was not created from a template
			IClinicalProperty isCustomProp = etlTable.getClinicalPropertySet().getProperty("IsCustom");
			// A domain created here is marked custom. The template path below writes false
			// instead.
			isCustomProp.setValue(Boolean.toString(true)); // TODO - refactor...
			
			// Apply Keys onto the newly created table
			applyKeysOnCreate(domain, etlTable, omrAdapter, clinicalFactory, ourEtlModelInstance);

			// set table folder, save, etc...
			etlTable.setFolder(omrParentFolder);
			
			// The folder is set before the table is saved, so the save includes its folder
			// placement.
			etlTable.saveToOMR(omrAdapter);

			// call save on the adapter to write out all changes made to it, then call dispose to cleanup.
			omrAdapter.save();
			// Save and dispose run only when no exception occurred. Caught errors are logged and
			// shown to the user, not rethrown, so callers cannot tell that creation failed.
			omrAdapter.dispose();
			
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	    catch (MdException e) {
			getServerConnection().getLogger().error(e);
	    	MessageUtil.displayMetadataExceptionMessage(e, "OMR Access Failure");
	    }
	}

	protected void applyKeysOnCreate(DomainDefinition clientDomainDefinition, IClinicalTable etlTable, OMRAdapter omrAdapter, 
			IClinicalObjectFactory clinicalFactory, IModel ourEtlModelInstance) {
		// First we check to see if we have any Key Columns being assigned.
		// If none are present, we should do nothing, and not create unnecessary/unused objects.
		List<DomainColumn> orderedKeyColumns = clientDomainDefinition.getKeyColumnsInOrder();
		// An empty key list creates no key, index or property set objects at all.
		if (!orderedKeyColumns.isEmpty()) {
			setDomainPrimaryKeysOnCreate(etlTable, orderedKeyColumns, omrAdapter, clinicalFactory, ourEtlModelInstance);
		}
	}
	
	/**
	 * Builds one primary key and one unique index over the same columns, both named after the
	 * table. For table "DM" they are "DM_Primary" and "DM_Index". Every new ID is derived from its
	 * parent object's ID through the same model instance.
	 */
	public void setDomainPrimaryKeysOnCreate(IClinicalTable etlTable, List<DomainColumn> keyColumnList, 
			OMRAdapter omrAdapter, IClinicalObjectFactory clinicalFactory, IModel ourEtlModelInstance) {
	
		// Create the new Primary Key structure for this Domain
		String newKeyID = ourEtlModelInstance.createIDForNewObject(etlTable.getID()); // default collision handling behavior, no need to add parameter
		IKey etlKeyObject = clinicalFactory.createNewKey(newKeyID);
		
		// add some stuff to the key, then assign it to the table
		etlKeyObject.setTable(etlTable);
		String keyName = etlTable.getTableName() + "_Primary";
		etlKeyObject.setName(keyName);
		etlKeyObject.setPrimary(true);

		// Create the new Primary Index structure for this Domain
		String newIndexID = ourEtlModelInstance.createIDForNewObject(etlTable.getID());
		IIndex etlIndexObject = clinicalFactory.createNewIndex(newIndexID);

		// add some stuff to the index, then assign it to the table
		etlIndexObject.setTable(etlTable);
		String indexName = etlTable.getTableName() + "_Index";
		etlIndexObject.setName(indexName);
		etlIndexObject.setUnique(true);
		// Missing values stay allowed in the index even though it is unique.
		etlIndexObject.setNoMissingValues(false);
		
		// Index Options property set
		String indexPropsetName = "OPTIONS";
		String newIndexPropSetID = ourEtlModelInstance.createIDForNewObject(etlIndexObject.getID());
		IPropertySet etlIndexPropSetObject = clinicalFactory.createNewPropertySet(newIndexPropSetID);

		etlIndexPropSetObject.setName(indexPropsetName);
		etlIndexPropSetObject.setPropertySetName(indexPropsetName);
		
		// Index Options - Primary property
		String indexPropName = "Primary";
		String newIndexPropID = ourEtlModelInstance.createIDForNewObject(etlIndexPropSetObject.getID());
		IProperty etlIndexPropObject = clinicalFactory.createNewProperty(newIndexPropID);
		etlIndexPropObject.setName(indexPropName);
		etlIndexPropObject.setPropertyName(indexPropName);
		etlIndexPropObject.setPropertyRole("OPTION");
		etlIndexPropObject.setDefaultValue("false");
		etlIndexPropObject.setUseValueOnly(true);

		// The key column list is walked in its supplied order; each key column is matched by name
		// against the full column list of the table to find the table's own column object.
		IColumn[] allColumns = etlTable.getColumns();

		// The outer loop runs over the key list, so key and index columns keep the caller's key
		// order rather than the table's column order. A key column with no same-named table column
		// is skipped silently. The break keeps only the first match, so a name is never added
		// twice for one key entry.
		for (DomainColumn keyColumn : keyColumnList) {
			for (IColumn column : allColumns) {
				if (column.getName().equals(keyColumn.getName())) {
					etlIndexObject.getColumnsList().add(column);
					etlKeyObject.getColumnsList().add(column);
					break;
				}
			}
		}
	}

	protected void assignLibraryToTable(SASLibrary libAssignment, IClinicalTable etlTable, OMRAdapter omrAdapter,
			IClinicalObjectFactory clinicalFactory) throws RemoteException, MdException {
		// A null assignment, or a library the factory cannot create, leaves the table without a
		// library and does not raise an error.
		if (libAssignment != null) {
			ILibrary etlLibrary = clinicalFactory.createLibrary(libAssignment.getMetadataID());
			if (etlLibrary != null) {
				etlLibrary.loadFromOMR(omrAdapter);
				etlTable.setLibrary(etlLibrary);
			}
		}
	}

	protected void applyDomainProperties(DomainDefinition tearOffDomain, IClinicalTable etlTable, 
			ClinicalCompBasicInfo owningClinComp, Map<String, Object> domainProperties) throws RemoteException {

		// Use the new Clinical Property API

		// Domain class and identifier
		String domainClass = tearOffDomain.getDomainClass();
		setEtlClinicalPropertyValue(etlTable, "Classification", domainClass);
		String domainID = tearOffDomain.getBasicInfo().getDomainIdentifier();
		setEtlClinicalPropertyValue(etlTable, "Identifier", domainID);

		// Loop through the supplied property values for any other domain properties not handled, and automatically map them 
		// to ETL Standard Properties as appropriate, using a supplied "Domain Properties" map:
		// note content of this map changes with the type and standard, so is supplied by the caller:
		Set<String> propertyKeys = domainProperties.keySet();
		// These map entries are applied after Classification and Identifier, so a map key with the
		// same name overrides those two values. Keys that name no property on the table are
		// ignored.
		for (String key : propertyKeys) {
			IClinicalProperty prop = etlTable.getClinicalPropertySet().getProperty(key);
			if (prop != null) {
				Object value = domainProperties.get(key);
				if (value != null) {
					// Boolean values go through the Boolean overload of setValue, and every other
					// type is stored as its toString() text.
					if (value instanceof Boolean) {
						prop.setValue((Boolean)value);
					} else {
						prop.setValue(value.toString());
					}
				} else {
					// A null map value clears the property to an empty string rather than leaving
					// the default in place.
					prop.setValue(""); // default to empty string if property was null for some reason.
				}
			}
		}
	}

	protected void applyColumnProperties(DomainColumn clientColumn, IClinicalColumn etlColumn) throws RemoteException {
		etlColumn.setName(clientColumn.getName());
		etlColumn.setLength(clientColumn.getLength());
		etlColumn.setNullable(clientColumn.isNullable());
		etlColumn.setDescription(clientColumn.getLabel());
		etlColumn.setPrivateNote(clientColumn.getComment());
		
		//  Column type, if numeric, then assign corresponding metadata type from client domain column to the target ETL Column object.
		int sasType = SASDataTypes.NUMERIC.equals(clientColumn.getSasDataType())?1:0;
		etlColumn.setType(sasType);

		// Set various ETL Column Property values, mapping from our client "DomainColumn" object.

		// Subtype 
		setEtlClinicalPropertyValue(etlColumn, "Type", clientColumn.getSubtype());

		setEtlClinicalPropertyValue(etlColumn, "XMLCodelist", clientColumn.getOdmCodeList());
		setEtlClinicalPropertyValue(etlColumn, "XMLDataType", clientColumn.getOdmDataType());

		setEtlClinicalPropertyValue(etlColumn, "Core", clientColumn.getCore());
		setEtlClinicalPropertyValue(etlColumn, "Role", clientColumn.getRole());
		setEtlClinicalPropertyValue(etlColumn, "Term", clientColumn.getControlledTermID());
		setEtlClinicalPropertyValue(etlColumn, "Qualifiers", clientColumn.getQualifiers());
		// ContributesToKey is written on every column, false or true, not only on key columns.
		setEtlClinicalPropertyValue(etlColumn, "ContributesToKey", Boolean.toString(clientColumn.getContributesToKey())); // NOTE ... ContributesToKey is set on ALL column objects
		setEtlClinicalPropertyValue(etlColumn, "DisplayFormat", clientColumn.getDisplayFormat());
		// look at subtype to identify which set of properties to apply...
		String subType = clientColumn.getSubtype();

		// The subtype decides the cast, so a column whose subtype is "SDTM", "ADAM" or "SEND" must
		// be an instance of the matching class, or a ClassCastException follows. Any other subtype
		// gets only the common properties set above.
		if ("SDTM".equals(subType)) {
			applySDTMDomainColumnProperties((SDTMDomainColumn) clientColumn, etlColumn);
		} else if ("ADAM".equals(subType)) {
			applyADAMDomainColumnProperties((ADAMDomainColumn) clientColumn, etlColumn);
		} else if ("SEND".equals(subType)) {
			applySENDDomainColumnProperties((SENDDomainColumn) clientColumn, etlColumn);
		}
	}

	protected void applyADAMDomainColumnProperties(ADAMDomainColumn clientColumn, IClinicalColumn etlColumn) throws RemoteException {
		setEtlClinicalPropertyValue(etlColumn, "SourceDerivation", clientColumn.getSourceDerivation());
		setEtlClinicalPropertyValue(etlColumn, "SourceFolder", clientColumn.getSourceFolder());
		setEtlClinicalPropertyValue(etlColumn, "SourceDataset", clientColumn.getSourceDataset());
		setEtlClinicalPropertyValue(etlColumn, "SourceColumn", clientColumn.getSourceColumn());
	}

	protected void setEtlClinicalPropertyValue(IClinicalColumn targetObject, String propertyName, String value) throws RemoteException {
		IClinicalProperty prop = targetObject.getClinicalPropertySet().getProperty(propertyName);
		// Null is stored as an empty string, so the property is always overwritten. This also
		// means the named property must exist on the column's property set.
		if (value == null) {
			value = ""; // default to empty string if property was null for some reason.
		}
		prop.setValue(value);
	}

	protected void applySDTMDomainColumnProperties(SDTMDomainColumn clientColumn, IClinicalColumn etlColumn) throws RemoteException {
		setEtlClinicalPropertyValue(etlColumn, "ComputationalMethod", clientColumn.getComputationalMethod());
		setEtlClinicalPropertyValue(etlColumn, "Origin", clientColumn.getDataOrigin());
		setEtlClinicalPropertyValue(etlColumn, "PrefixByIdentifier", Boolean.toString(clientColumn.isDomainPrefixOnNameRequired()));
	}
	
	private void applySENDDomainColumnProperties(SENDDomainColumn clientColumn, IClinicalColumn etlColumn) throws RemoteException {
		// SEND columns are identical to SDTM columns at this time ...
		applySDTMDomainColumnProperties(clientColumn, etlColumn);
	}
	
	protected void setEtlClinicalPropertyValue(IClinicalTable targetObject, String propertyName, String value) throws RemoteException {
		IClinicalProperty prop = targetObject.getClinicalPropertySet().getProperty(propertyName);
		// Same null-to-empty rule as the column overload, applied to table properties.
		if (value == null) {
			value = ""; // default to empty string if property was null for some reason.
		}
		prop.setValue(value);
	}

	/**
	 * Adds the table as a target of the data standard's transformation activity for the owning
	 * component. Both objects are acquired through the same adapter, so the link is written by
	 * that adapter's save.
	 */
	protected void addStandardAssociation(IClinicalTable etlTable, ClinicalCompBasicInfo owningClinComp, String dataStandardID,
			IClinicalObjectFactory clinicalFactory, OMRAdapter omrAdapter) 
					throws RemoteException, MdException, ServiceException {

		// Associate the new table with the data standard of its owning clinical component.
		ClinicalComponentInterface clinCompSmart = (ClinicalComponentInterface) this.getSASMetadataByID(owningClinComp.getMetadataID());
		DataStandardContents smartContents = clinCompSmart.getDataStandardContents(dataStandardID);
		TransformationActivity taLogical = smartContents.getWrappedActivity();
		TransformationActivity taModel = (TransformationActivity) omrAdapter.acquireOMRObject(taLogical.getFQID(), taLogical.getCMetadataType());
		// The table must already exist in the model, through newDomain, before it can be acquired
		// here.
		PhysicalTable jomatable = (PhysicalTable) omrAdapter.acquireOMRObject(etlTable);
		taModel.getTransformationTargets().add(jomatable);
		// add clinical component assignment
		etlTable.setClinicalComponentIdentifier(clinCompSmart.getComponentIdentifier());
	}

	protected PathUrl createDomain(DomainTemplate domainTemplate, FolderInterface targetFolder, ClinicalCompBasicInfo targetCCInfo, SASLibrary libAssignment) {

		// Creates a new standard domain table from a domain template in the target folder; always returns null.
		
		PathUrl returnUrl = null;
		
		try {

			// Get values from new Domain Definition (client subset or "Value Object")
			DomainTemplateBasicInfo dtBasicInfo = (DomainTemplateBasicInfo) domainTemplate.getBasicInfo();
			
			/* Create model object references and prep for save changes */
			// OMR Metadata factory
			MdFactory omrFactory = Workspace.getMdFactory();

			// Create an instance of Base Model reference
			IModel ourEtlModelInstance = new BaseModel();
			// Instantiate the ETL Clinical Object Factory
			IClinicalObjectFactory clinicalFactory = ClinicalObjectFactory.getInstance(ourEtlModelInstance);

			// Create OMRAdapter and load standard
			OMRAdapter omrAdapter = new OMRAdapter(ourEtlModelInstance, omrFactory, "new standard domain");
			
			// Create ETL Folder Object to contain the resulting new domain
			String folderID = targetFolder.getIdentifier();
			IFolder omrParentFolder = clinicalFactory.createFolder(folderID);

			// Create the ETL Data Standard that would be the parent of this table.
			DataModelBasicInfo standardInfo = dtBasicInfo.getSourceDataModelID();
			IDataStandard omrDataStandard = clinicalFactory.createDataStandard(standardInfo.getMetadataID());
			// Map the information from the ETL Data Standard wrapper object to the full Data Standard object
			// by calling the "loadFromOMR" method.
			omrDataStandard.loadFromOMR(omrAdapter);

			String tableName = dtBasicInfo.getDomainIdentifier();
			// The "newDomain" method returns a new ETL Table Object
			
			IClinicalTable etlTable = omrDataStandard.newDomain(tableName);
			// Note:  The table GUID is generated with the "newDomain" statement above, 
			// so it is unique upon returning from that statement, and can be referenced with:  etlTable.getID().

			etlTable.setSASTableName(tableName);

			// Prefer the Description field on the SAS Table for applying the domain Label ...
			etlTable.setDescription(domainTemplate.getBasicInfo().getName());

			// set domain identifier etc...
			IClinicalProperty prop = etlTable.getClinicalPropertySet().getProperty("Identifier");
			prop.setValue(domainTemplate.getBasicInfo().getDomainIdentifier());

			// set property "TemplateIdentifier" too - for template creation, just set identifier to template ID as well (redundant)
			IClinicalProperty tiProp = etlTable.getClinicalPropertySet().getProperty("TemplateIdentifier");
			// For a template the TemplateIdentifier is always written, using the domain identifier
			// itself.
			tiProp.setValue(domainTemplate.getBasicInfo().getDomainIdentifier()); // TODO -- refactor this

			// Apply Standard Association
			addStandardAssociation(etlTable, targetCCInfo, standardInfo.getStandardID(), clinicalFactory, omrAdapter);

			// Unlike the custom path, table properties come from the template's own fields and no
			// caller-supplied map is applied.
			applyDomainClinicalProperties(domainTemplate, etlTable);
			
			// Set Library Assignment, if there is a valid assignment.
			assignLibraryToTable(libAssignment, etlTable, omrAdapter, clinicalFactory);

			// flesh out our table columns
			List<DomainColumn> dtColumns = domainTemplate.getMemberColumns();
			for (DomainColumn clientColumn : dtColumns) {
				IClinicalColumn etlColumn = omrDataStandard.newDomainColumn(clientColumn.getName(), etlTable);
				applyColumnProperties(clientColumn, etlColumn);
			}

			// Apply keys onto the newly created table
			applyKeysOnCreate(domainTemplate, etlTable, omrAdapter, clinicalFactory, ourEtlModelInstance);

			// set Is Custom property as false since this was created from a template
			IClinicalProperty isCustomProp = etlTable.getClinicalPropertySet().getProperty("IsCustom");
			isCustomProp.setValue(Boolean.toString(false)); // TODO - refactor...

			// set table folder, save, etc...
			etlTable.setFolder(omrParentFolder);
			
			etlTable.saveToOMR(omrAdapter);

			// call save on the adapter to write out all changes made to it, then call dispose to cleanup.
			omrAdapter.save();
			omrAdapter.dispose();
			
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	    catch (MdException e) {
			getServerConnection().getLogger().error(e);
	    	MessageUtil.displayMetadataExceptionMessage(e, "OMR Access Failure");
	    }
		// returnUrl is never assigned, so callers always receive null.
		return returnUrl;
	}

	protected void applyDomainClinicalProperties(DomainDefinition domainTemplate, IClinicalTable etlTable) throws RemoteException {
		// Use the new Clinical Property API
		// apply our "Classification", "Identifier", etc properties

		setEtlClinicalPropertyValue(etlTable, "Classification", domainTemplate.getDomainClass());
		setEtlClinicalPropertyValue(etlTable, "Identifier", domainTemplate.getBasicInfo().getDomainIdentifier());
		// Type holds the domain type, which also selects the SDTM or ADAM extras below. A type
		// that matches neither gets only these common properties.
		setEtlClinicalPropertyValue(etlTable, "Type", domainTemplate.getBasicInfo().getDomainType());
		setEtlClinicalPropertyValue(etlTable, "Structure", domainTemplate.getStructure());
		setEtlClinicalPropertyValue(etlTable, "Purpose", domainTemplate.getPurpose());
		setEtlClinicalPropertyValue(etlTable, "ArchiveFilename", domainTemplate.getArchiveFileName());
		setEtlClinicalPropertyValue(etlTable, "ArchiveTitle", domainTemplate.getArchiveTitle());

		// get properties for SDTM and apply them ...
		if ("SDTM".equals(domainTemplate.getBasicInfo().getDomainType())) {
			applySDTMDomainProperties(domainTemplate, etlTable);
		}
		
		if ("ADAM".equals(domainTemplate.getBasicInfo().getDomainType())) {
			applyADAMDomainProperties(domainTemplate, etlTable);
		}

		// apply the domain template "comment" value to the "private note" of the newly created etl table.
		String tableComment = domainTemplate.getComment();
		// A null comment leaves the private note unchanged instead of clearing it.
		if (tableComment != null) {
			etlTable.setPrivateNote(tableComment);
		}
		
	}
	
	private void applySDTMDomainProperties(DomainDefinition domainOrTemplate, IClinicalTable etlTable) throws RemoteException {
		// Both flags stay false when the definition is neither an SDTMDomain nor an
		// SDTMDomainTemplate.
		boolean domainIsSplit = false;
		boolean domainIsSupplemental = false;

		if (domainOrTemplate instanceof SDTMDomain) {
			domainIsSplit = ((SDTMDomain)domainOrTemplate).isSplit();
			domainIsSupplemental = ((SDTMDomain)domainOrTemplate).isSupplemental();
		}
		
		if (domainOrTemplate instanceof SDTMDomainTemplate) {
			domainIsSplit = ((SDTMDomainTemplate)domainOrTemplate).isSplit();
			domainIsSupplemental = ((SDTMDomainTemplate)domainOrTemplate).isSupplemental();
		}

		setEtlClinicalPropertyValue(etlTable, "IsSplit", Boolean.toString(domainIsSplit));
		setEtlClinicalPropertyValue(etlTable, "IsSupplemental", Boolean.toString(domainIsSupplemental));
	}

	private void applyADAMDomainProperties(DomainDefinition domainOrTemplate, IClinicalTable etlTable) throws RemoteException {
		// Documentation becomes empty when the definition is neither ADAM class, and a null result
		// from getDocumentation is also stored as empty.
		String domainDocumentation = "";

		if (domainOrTemplate instanceof ADAMDomain) {
			domainDocumentation = ((ADAMDomain)domainOrTemplate).getDocumentation();
		}
		
		if (domainOrTemplate instanceof ADAMDomainTemplate) {
			domainDocumentation = ((ADAMDomainTemplate)domainOrTemplate).getDocumentation();
		}

		setEtlClinicalPropertyValue(etlTable, "Documentation", domainDocumentation);
	}
	
	@Override
	protected void createStandardDomain(FolderInterface targetFolder, DomainTemplateBasicInfo dtInfo,
		SASLibrary libAssignment) {
		try {
			DomainTemplate fullDomainTemplate = getDomainTemplate(dtInfo);
			ClinicalCompBasicInfo ccInfo = getContainingClinicalComponent(targetFolder);
			createDomain(fullDomainTemplate, targetFolder, ccInfo, libAssignment);
			// The folder is refreshed even when createDomain failed, because that method handles
			// its own errors and does not throw.
			targetFolder.refresh();
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		
	}

	@Override
	public void createStandardDomain(PathUrl targetFolderURL, DomainTemplateBasicInfo dtInfo) {
		FolderInterface folder = null;
		try {
			folder = getUtils().getFolder(targetFolderURL);
			// No library is passed on this path, so assignLibraryToTable skips the library
			// assignment.
			createStandardDomain(folder, dtInfo, null);
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	@Override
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

	@Override
	public DomainBasicInfo getDomainInfo(String tableMetadataID) {
		PhysicalTableInterface sasTable;
		DomainBasicInfo basicInfo = null;
		try {
			// Returns null when no object has this ID or when a service or remote error occurs.
			// The table is refreshed first so the information is read from current server state.
			sasTable = (PhysicalTableInterface) getUtils().getSASMetadataByID(tableMetadataID);
			if (sasTable != null) {
				sasTable.refresh();
				basicInfo = getDomainInfo(sasTable);
			}
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return basicInfo;
	}
	
}
