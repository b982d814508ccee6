/*
 * Copies client-side clinical domain, domain template and column objects onto server metadata
 * objects, and checks whether a domain identifier or name already exists in a folder or a data
 * standard. The three create methods follow the same sequence. Each resolves the data standard by
 * its metadata ID and has it create the domain table. It then sets identifier, description and
 * physical table attributes, creates and fills each column through applyColumnProperties, sets the
 * primary keys, and finally updates the table before the folder. Service and remote failures are
 * caught, logged and shown through MessageUtil rather than thrown, so callers get false, null or
 * nothing back.
 */
package com.ralnoro.ptc.cdi.metadata.serverinterface;
import com.ralnoro.ptc.cdi.api.util.SASDataTypes;
import com.ralnoro.ptc.cdi.metadata.ADAMDomainColumn;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainDefinition;
import com.ralnoro.ptc.cdi.metadata.DomainTemplate;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SDTMDomainColumn;
import com.ralnoro.ptc.cdi.metadata.SENDDomainColumn;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.DataStandardContents;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnAttributes;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableAttributes;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.workspace.MessageUtil;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MetaDataServerInterfaceImplV2 extends MetaDataServerInterfaceBase implements IMetaDataServerInterface {

	/**
	 * Reads in the direction opposite to applyADAMDomainColumnProperties, copying the same four
	 * clinical property values from the server column into the client column.
	 */
	private void populateADAMDomainColumnDetails(ADAMDomainColumn clientColumn,
			ClinicalDomainColumnInterface serverColumn) throws ServiceException, RemoteException {
		clientColumn.setSourceFolder(serverColumn.getClinicalProperty("SourceFolder").getValue());

		clientColumn.setSourceDataset(serverColumn.getClinicalProperty("SourceDataset")
				.getValue());
		clientColumn.setSourceColumn(serverColumn.getClinicalProperty("SourceColumn")
				.getValue());
		clientColumn
				.setSourceDerivation(serverColumn.getClinicalProperty("SourceDerivation")
						.getValue());
	}

	private void populateSDTMDomainColumnDetails(SDTMDomainColumn clientColumn,
			ClinicalDomainColumnInterface serverColumn) throws ServiceException, RemoteException {
		clientColumn.setComputationalMethod(serverColumn.getClinicalProperty(
				"ComputationalMethod").getValue());
		clientColumn.setDataOrigin(serverColumn.getClinicalProperty("Origin").getValue());
		// The flag is stored as text. Boolean.parseBoolean gives true only for "true" in any
		// letter case, and false for every other value, including null. This pairs with the
		// Boolean.toString written by applySDTMDomainColumnProperties.
		clientColumn
				.setDomainPrefixOnNameRequired(Boolean.parseBoolean(serverColumn.getClinicalProperty(
						"PrefixByIdentifier").getValue()));
	}

	private void populateSENDDomainColumnDetails(SENDDomainColumn clientColumn,
			ClinicalDomainColumnInterface serverColumn) throws ServiceException, RemoteException {
		// A SENDDomainColumn is accepted where an SDTMDomainColumn is expected, so SEND columns
		// carry exactly the SDTM properties.
		populateSDTMDomainColumnDetails(clientColumn, serverColumn);
	}

	@Override
	public boolean domainIDExistsInFolder(PathUrl url, String domainIdentifier) {
		// False is returned both when nothing matches and when a ServiceException or
		// RemoteException was caught, so a caller cannot tell the two apart.
		boolean matchingTableFound = false;
		try {
			FolderInterface folder = getUtils().getFolder(url);

			List<MetadataInterface> kids = folder.getChildren();
			for (MetadataInterface mi : kids) {
				// Only children that are physical tables and that isDomain accepts are examined.
				// Other metadata in the folder is skipped, and isDomain is never called for it.
				if (mi instanceof PhysicalTableInterface && isDomain(mi.getIdentifier())) {
					DomainBasicInfo dbi = getDomainInfo(mi.getIdentifier());
					String domainID = dbi.getDomainIdentifier();
					// The comparison ignores case, so "dm" matches a table whose identifier is
					// "DM". The loop stops at the first match.
					if (domainID.equalsIgnoreCase(domainIdentifier)) {
						matchingTableFound = true;
						break;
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

	@Override
	public boolean domainIDExistsInStandard(DataModelBasicInfo standardInfo, String domainIdentifier) {
		DataModel theStandard = getDataModel(standardInfo);
		// The return value of getDomainTemplates is ignored; the call is made on theStandard
		// before the identifier lookup runs against it.
		getDomainTemplates(theStandard);
		return theStandard.domainIdentifierExists(domainIdentifier);
	}

	@Override
	public boolean domainNameExistsInStandard(DataModelBasicInfo standardInfo, String domainName) {
		DataModel theStandard = getDataModel(standardInfo);
		getDomainTemplates(theStandard);
		return theStandard.domainNameExists(domainName);
	}

	@Override
	public boolean domainNameExistsInFolder(PathUrl url, String domainName) {
		boolean matchingTableFound = false;
		try {
			FolderInterface folder = getUtils().getFolder(url);

			// Unlike domainIDExistsInFolder, this check filters children by the "PhysicalTable"
			// type name and compares domain names rather than identifiers.
			List<MetadataInterface> childTables = folder.getItemsByType("PhysicalTable");
			for (Iterator childIterator = childTables.iterator(); childIterator.hasNext();) {
				MetadataInterface curChild = (MetadataInterface) childIterator.next();

				String curChildName = getDomainName(curChild);

				// A null name means getDomainName found no "ClinicalOwners" property set, so that
				// table is skipped. Matching ignores case and stops at the first hit.
				if (curChildName != null && domainName.equalsIgnoreCase(curChildName)) {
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
	 * The domain name is the table's description, read through a ClinicalDomainImpl wrapper. Null
	 * is returned when the table has no "ClinicalOwners" property set or the object is not a
	 * PhysicalTableInterface.
	 */
	protected String getDomainName(MetadataInterface physicalTable) throws RemoteException, ServiceException {
		String returnValue = null;
		PropertySetInterface clinOwnerPropSet = getUtils().getPropertySet(physicalTable,
				"ClinicalOwners");
		if (clinOwnerPropSet != null && physicalTable instanceof PhysicalTableInterface) {
			ClinicalDomainInterface domain = new ClinicalDomainImpl((PhysicalTableInterface) physicalTable);
			return domain.getDescription();
		}
		return returnValue;
	}

	/**
	 * Creates a Domain based on the passed in DomainTemplate.
	 * 
	 * @param domainTemplate The domainTemplate to be used for creating the Domain.
	 * @param targetFolder The location in which the Domain will be created.
	 * @param targetCCInfo The clinical component that will own the Domain.
	 * @return The path of the created Domain, or null if it could not be created.
	 */
	protected PathUrl createDomain(DomainTemplate domainTemplate, FolderInterface targetFolder,
			ClinicalCompBasicInfo targetCCInfo) {

		// Stays null if any ServiceException or RemoteException is caught, which is the "could not
		// be created" case in the Javadoc.
		PathUrl returnUrl = null;
		try {

			DomainTemplateBasicInfo dtBasicInfo = (DomainTemplateBasicInfo) domainTemplate.getBasicInfo();

			DataModelBasicInfo standardInfo = dtBasicInfo.getSourceDataModelID();
			// The cast requires that the object stored under the template's source data model ID
			// is a ClinicalDataStandardInterface.
			ClinicalDataStandardInterface dataStandard = (ClinicalDataStandardInterface) getUtils()
					.getSASMetadataByID(standardInfo.getMetadataID());

			// Creates the database table using the ClinicalDataStandardInterface
			String tableName = dtBasicInfo.getDomainIdentifier();
			// The domain identifier is used as the name at creation. The physical names are then
			// replaced from the template's own table name and SAS table name further down.
			ClinicalDomainInterface domainTable = dataStandard.newDomainInFolder(targetFolder,
					targetFolder.getRepository(), tableName);

			ClinicalPropertyInterface clinicalIDProperty = domainTable.getClinicalProperty("Identifier");
			clinicalIDProperty.setValue(dtBasicInfo.getDomainIdentifier());

			domainTable.setDescription(dtBasicInfo.getName());

			ClinicalPropertyInterface templateIDProperty = domainTable
					.getClinicalProperty("TemplateIdentifier");
			// This value does not survive. applyDomainProperties below calls
			// applyDomainClinicalProperties, which rewrites TemplateIdentifier with
			// domainTemplate.getTemplateIdentifier() and Identifier with the same identifier set
			// above.
			templateIDProperty.setValue(dtBasicInfo.getDomainIdentifier());

			domainTable.setTableName(dtBasicInfo.getTableName());

			// The attributes object is read, changed and passed back through
			// setPhysicalTableAttributes.
			PhysicalTableAttributes attribs = domainTable.getPhysicalTableAttributes();
			attribs.setSasTableName(dtBasicInfo.getSasTableName());
			attribs.setMemberType(dtBasicInfo.getMemberType());
			domainTable.setPhysicalTableAttributes(attribs);

			applyDomainProperties(domainTemplate, domainTable, targetCCInfo);

			List<DomainColumn> dtColumns = domainTemplate.getMemberColumns();

			// Each template column becomes a new server column under domainTable, created in the
			// order of the template's member list.
			for (DomainColumn clientColumn : dtColumns) {
				ClinicalDomainColumnInterface sasColumn = dataStandard.newDomainColumn(clientColumn.getName(),
						domainTable);
				applyColumnProperties(clientColumn, sasColumn);
			}
			// Keys are applied only after every column exists, since applyKeys identifies key
			// columns by name.
			applyKeys(domainTemplate, domainTable);

			// IsCustom is "false" for domains built from a template. The custom createDomain below
			// writes "true".
			domainTable.getClinicalProperty("IsCustom").setValue(Boolean.toString(false));
			// The table is updated before its folder, and the URL is read only after both updates
			// succeed.
			domainTable.update();
			targetFolder.update();
			returnUrl = domainTable.getPathUrl();
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnUrl;
	}

	/**
	 * Creates a custom Domain on the server from the passed in Domain.
	 * 
	 * @param domain The domain to be used for creating the Domain.
	 */
	@Override
	public void createDomain(Domain domain, Map<String, Object> domainProperties) {

		try {

			DomainBasicInfo dtBasicInfo = (DomainBasicInfo) domain.getBasicInfo();

			// Unlike the template-based overload, the parent folder comes from the domain's basic
			// info rather than from a parameter.
			FolderInterface parentFolder = getUtils().getFolder(dtBasicInfo.getParentFolder());

			DataModelBasicInfo standardInfo = dtBasicInfo.getSourceDataModelID();
			ClinicalDataStandardInterface dataStandard = (ClinicalDataStandardInterface) getUtils()
					.getSASMetadataByID(standardInfo.getMetadataID());

			// Creates the database table using the ClinicalDataStandardInterface
			String tableName = dtBasicInfo.getDomainIdentifier();
			ClinicalDomainInterface domainTable = dataStandard.newDomainInFolder(parentFolder,
					parentFolder.getRepository(), tableName);

			ClinicalPropertyInterface clinicalIDProperty = domainTable.getClinicalProperty("Identifier");
			clinicalIDProperty.setValue(domain.getBasicInfo().getDomainIdentifier());

			domainTable.setDescription(domain.getBasicInfo().getName());
			// A custom domain uses its identifier for the table name and the SAS table name, and
			// always uses member type "DATA". For example, identifier "XY" gives table name "XY"
			// and SAS table name "XY".
			domainTable.setTableName(tableName);
			PhysicalTableAttributes attribs = domainTable.getPhysicalTableAttributes();
			attribs.setSasTableName(tableName);
			attribs.setMemberType("DATA");
			domainTable.setPhysicalTableAttributes(attribs);

			// The owning clinical component is taken from the domain itself, and the caller's
			// property map is forwarded with it.
			applyDomainProperties(domain, domainTable, domain.getOwningClinicalComponent(), domainProperties);

			// in the list of clinical component's libraries, assign the appropriate libname
			assignLibraryToTable(domain.getLibrary(), domainTable);

			List<DomainColumn> dtColumns = domain.getMemberColumns();

			for (DomainColumn clientColumn : dtColumns) {
				ClinicalDomainColumnInterface sasColumn = dataStandard.newDomainColumn(clientColumn.getName(),
						domainTable);
				applyColumnProperties(clientColumn, sasColumn);
			}

			// Marks the domain as custom before the keys are set and before the table and folder
			// updates persist it.
			domainTable.getClinicalProperty("IsCustom").setValue(Boolean.toString(true));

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

	@Override
	public void createDomainTemplate(Domain domain) {

		try {

			DomainBasicInfo dtBasicInfo = (DomainBasicInfo) domain.getBasicInfo();

			DataModelBasicInfo standardInfo = dtBasicInfo.getSourceDataModelID();

			ClinicalDataStandardInterface dataStandard = (ClinicalDataStandardInterface) getUtils()
					.getSASMetadataByID(standardInfo.getMetadataID());

			// The parent folder is used only for the final update. The template table itself is
			// created in the data standard's repository, not in this folder.
			FolderInterface parentFolder = getUtils().getFolder(dtBasicInfo.getParentFolder());

			String tableName = dtBasicInfo.getDomainIdentifier();
			// newDomain places the table under the data standard's own repository ID and
			// repository rather than in a user folder.
			ClinicalDomainInterface domainTable = dataStandard.newDomain(dataStandard.getReposId(), tableName,
					dataStandard.getRepository());

			ClinicalPropertyInterface clinicalIDProperty = domainTable.getClinicalProperty("Identifier");
			// Only ADAM templates get IsCustom set to "true"; for other types the property is left
			// as newDomain created it.
			if (dtBasicInfo.getDomainType().equals("ADAM")) {
				ClinicalPropertyInterface customProperty = domainTable.getClinicalProperty("IsCustom");
				customProperty.setValue("true");
			}

			applyDomainClinicalProperties(domain, domainTable);
			clinicalIDProperty.setValue(domain.getBasicInfo().getDomainIdentifier());
			// Unlike a custom domain, a template keeps its own table name, SAS table name and
			// member type from its basic info.
			domainTable.setTableName(domain.getBasicInfo().getTableName());

			PhysicalTableAttributes attribs = domainTable.getPhysicalTableAttributes();
			attribs.setSasTableName(domain.getBasicInfo().getSasTableName());
			attribs.setMemberType(domain.getBasicInfo().getMemberType());
			domainTable.setPhysicalTableAttributes(attribs);

			domainTable.setDescription(domain.getBasicInfo().getName());

			// in the list of clinical component's libraries, assign the appropriate libname
			assignLibraryToTable(domain.getLibrary(), domainTable);

			List<DomainColumn> dtColumns = domain.getMemberColumns();
			for (DomainColumn clientColumn : dtColumns) {
				ClinicalDomainColumnInterface sasColumn = dataStandard.newDomainColumn(clientColumn.getName(),
						domainTable);
				applyColumnProperties(clientColumn, sasColumn);
			}

			applyKeys(domain, domainTable);

			// Registers the table as one of the standard's templates before the table and folder
			// are updated.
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

	protected void applyKeys(DomainDefinition clientDomainDefinition, ClinicalDomainInterface serverDomain)
			throws RemoteException, ServiceException {
		// The list order becomes the key order passed to setDomainPrimaryKeys.
		List<DomainColumn> orderedKeyColumns = clientDomainDefinition.getKeyColumnsInOrder();
		// With no key columns nothing is sent, so the server domain's keys are left untouched and
		// no flush happens.
		if (orderedKeyColumns.size() > 0) {
			List<String> keyStrings = new ArrayList<String>();
			for (DomainColumn c : orderedKeyColumns) {
				keyStrings.add(c.getName());
			}
			serverDomain.setDomainPrimaryKeys(keyStrings);
			// The server reached through the domain's repository is flushed right after the keys
			// are set.
			serverDomain.getRepository().getServer().flush();
		}
	}

	/**
	 * This method applies the values referenced by the Object's CDISC attributes to the SAS database column.
	 * 
	 * @param clientColumn The DomainColumn Object which holds the values to be applied to the database column.
	 * @param sasColumn The database column where the clientColumn values will be applied.
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected void applyColumnProperties(DomainColumn clientColumn, ClinicalDomainColumnInterface sasColumn)
			throws ServiceException, RemoteException {

		ColumnAttributes attrs = sasColumn.getColumnAttributes();
		attrs.setColumnName(clientColumn.getName());
		// The client name is written as both the column name and the SAS column name.
		attrs.setSasColumnName(clientColumn.getName());
		attrs.setSasColumnLength(clientColumn.getLength());
		attrs.setNullable(clientColumn.isNullable());
		attrs.setDescription(clientColumn.getLabel());
		// The SAS type is "N" only when the client type equals SASDataTypes.NUMERIC. Any other
		// value, null included, gives "C".
		attrs.setSasColumnType(SASDataTypes.NUMERIC.equals(clientColumn.getSasDataType()) ? "N" : "C");
		sasColumn.setColumnAttributes(attrs);

		ClinicalPropertyInterface subtypeProperty = sasColumn.getClinicalProperty("Type");
		// The column's "Type" property holds the subtype string that the dispatch below compares
		// against.
		subtypeProperty.setValue(clientColumn.getSubtype());

		ClinicalPropertyInterface xmlCodelistProperty = sasColumn.getClinicalProperty("XMLCodelist");
		xmlCodelistProperty.setValue(clientColumn.getOdmCodeList());

		ClinicalPropertyInterface xmlTypeProperty = sasColumn.getClinicalProperty("XMLDataType");
		xmlTypeProperty.setValue(clientColumn.getOdmDataType());

		ClinicalPropertyInterface coreProperty = sasColumn.getClinicalProperty("Core");
		coreProperty.setValue(clientColumn.getCore());

		ClinicalPropertyInterface roleProperty = sasColumn.getClinicalProperty("Role");
		roleProperty.setValue(clientColumn.getRole());

		ClinicalPropertyInterface termProperty = sasColumn.getClinicalProperty("Term");
		termProperty.setValue(clientColumn.getControlledTermID());

		ClinicalPropertyInterface qualifierProperty = sasColumn.getClinicalProperty("Qualifiers");
		qualifierProperty.setValue(clientColumn.getQualifiers());

		ClinicalPropertyInterface clinicalContribKeyProperty = sasColumn
				.getClinicalProperty("ContributesToKey");
		// The boolean is stored as the text "true" or "false", the form the other flag properties
		// here use.
		clinicalContribKeyProperty.setValue(Boolean.toString(clientColumn.getContributesToKey()));

		ClinicalPropertyInterface displayFormatProperty = sasColumn
				.getClinicalProperty("DisplayFormat");
		displayFormatProperty.setValue(clientColumn.getDisplayFormat());

		// The dispatch uses exact, case-sensitive matches on the subtype. The cast requires the
		// column object to be of the matching class. Any other subtype, such as "sdtm" or null,
		// gets only the common properties above.
		if ("SDTM".equals(clientColumn.getSubtype())) {
			applySDTMDomainColumnProperties((SDTMDomainColumn) clientColumn, sasColumn);
		}
		else if ("ADAM".equals(clientColumn.getSubtype())) {
			applyADAMDomainColumnProperties((ADAMDomainColumn) clientColumn, sasColumn);
		}
		else if ("SEND".equals(clientColumn.getSubtype())) {
			applySENDDomainColumnProperties((SENDDomainColumn) clientColumn, sasColumn);
		}
		// A comment becomes a quick note on the column only when it is non-null; an empty string
		// is still added.
		String domainComment = clientColumn.getComment();
		if (domainComment != null) {
			sasColumn.addQuickNote(domainComment);
		}

	}

	/**
	 * Writes the four source properties that populateADAMDomainColumnDetails reads back with the
	 * same keys.
	 */
	protected void applyADAMDomainColumnProperties(ADAMDomainColumn clientColumn,
			ClinicalDomainColumnInterface sasColumn) throws RemoteException, ServiceException {
		ClinicalPropertyInterface sourceDerivationProperty = sasColumn
				.getClinicalProperty("SourceDerivation");
		sourceDerivationProperty.setValue(clientColumn.getSourceDerivation());

		ClinicalPropertyInterface sourceFolderProperty = sasColumn
				.getClinicalProperty("SourceFolder");
		sourceFolderProperty.setValue(clientColumn.getSourceFolder());

		ClinicalPropertyInterface sourceDatasetProperty = sasColumn
				.getClinicalProperty("SourceDataset");
		sourceDatasetProperty.setValue(clientColumn.getSourceDataset());

		ClinicalPropertyInterface sourceColumnProperty = sasColumn
				.getClinicalProperty("SourceColumn");
		sourceColumnProperty.setValue(clientColumn.getSourceColumn());
	}

	/**
	 * Writes the three properties that populateSDTMDomainColumnDetails reads back. The prefix flag
	 * is stored through Boolean.toString.
	 */
	protected void applySDTMDomainColumnProperties(SDTMDomainColumn clientColumn,
			ClinicalDomainColumnInterface sasColumn) throws ServiceException, RemoteException {
		ClinicalPropertyInterface methodProperty = sasColumn
				.getClinicalProperty("ComputationalMethod");
		methodProperty.setValue(clientColumn.getComputationalMethod());

		ClinicalPropertyInterface originProperty = sasColumn.getClinicalProperty("Origin");
		originProperty.setValue(clientColumn.getDataOrigin());

		ClinicalPropertyInterface prefixProperty = sasColumn
				.getClinicalProperty("PrefixByIdentifier");
		prefixProperty.setValue(Boolean.toString(clientColumn.isDomainPrefixOnNameRequired()));
	}

	/**
	 * SEND columns get the SDTM properties unchanged, because a SENDDomainColumn is passed where
	 * an SDTMDomainColumn is expected.
	 */
	private void applySENDDomainColumnProperties(SENDDomainColumn clientColumn, ClinicalDomainColumnInterface sasColumn)
			throws ServiceException, RemoteException {
		applySDTMDomainColumnProperties(clientColumn, sasColumn);

	}

	/**
	 * This method applies the values referenced by the Object's CDISC attributes to the SAS database table.
	 * 
	 * @param domainTemplate The DomainTemplate Object which holds the values to be applied to the database table.
	 * @param domainTable The database table where the values will be applied.
	 * @param owningClinComp The clinical component that owns the database table.
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected void applyDomainProperties(DomainDefinition domainTemplate, ClinicalDomainInterface domainTable,
			ClinicalCompBasicInfo owningClinComp) throws ServiceException, RemoteException {
		// Apply the Clinical Component Attributes

		String templateModelID = domainTemplate.getBasicInfo().getSourceDataModelID().getMetadataID();
		// Both the data standard and the owning clinical component are looked up by metadata ID
		// and cast. The casts require the stored objects to have those types.
		ClinicalDataStandardInterface dataStandard = (ClinicalDataStandardInterface) getUtils()
				.getSASMetadataByID(templateModelID);

		// register the domain with the clinical component's contents for this data standard
		ClinicalComponentInterface serverClinComp = (ClinicalComponentInterface) getUtils()
				.getSASMetadataByID(owningClinComp.getMetadataID());
		// The component is refreshed before its data-standard contents are read.
		serverClinComp.refresh();
		String standardID = dataStandard.getStandardIdentifier();
		// Contents are keyed by the standard's identifier. If the component has none for this
		// standard, the domain is not registered, but its clinical properties are still applied
		// below.
		DataStandardContents contents = serverClinComp.getDataStandardContents(standardID);
		if (contents != null) {
			contents.addDomain(domainTable);
		}

		applyDomainClinicalProperties(domainTemplate, domainTable);
	}

	/**
	 * This method applies the values referenced by the Object's CDISC attributes to the SAS database table.
	 * 
	 * @param domainTemplate The DomainTemplate Object which holds the values to be applied to the database table.
	 * @param domainTable The database table where the values will be applied.
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected void applyDomainClinicalProperties(DomainDefinition domainTemplate, ClinicalDomainInterface domainTable)
			throws ServiceException, RemoteException {
		// applying domain class property
		String domainClass = domainTemplate.getDomainClass();
		// Each step in this method follows the same pattern: take a value from the definition and
		// set it on the named clinical property of the table, overwriting whatever it held before.
		ClinicalPropertyInterface domainClassPropInt = domainTable
				.getClinicalProperty("Classification");
		domainClassPropInt.setValue(domainClass);

		// apply domain identifier property
		String domainID = domainTemplate.getBasicInfo().getDomainIdentifier();
		// This overwrites any Identifier set earlier by a caller, for example in createDomain,
		// with the basic info's domain identifier.
		ClinicalPropertyInterface domainIDPropInt = domainTable.getClinicalProperty("Identifier");
		domainIDPropInt.setValue(domainID);

		String domainType = domainTemplate.getBasicInfo().getDomainType();
		// The table-level "Type" property holds the domain type, the same key that columns use for
		// their subtype.
		ClinicalPropertyInterface domainTypePropInt = domainTable.getClinicalProperty("Type");
		domainTypePropInt.setValue(domainType);

		// apply domain structure property
		String domainStructure = domainTemplate.getStructure();
		ClinicalPropertyInterface domainStructurePropInt = domainTable
				.getClinicalProperty("Structure");
		domainStructurePropInt.setValue(domainStructure);

		// apply domain purpose property.
		String domainPurpose = domainTemplate.getPurpose();
		ClinicalPropertyInterface domainPurposePropInt = domainTable.getClinicalProperty("Purpose");
		domainPurposePropInt.setValue(domainPurpose);

		// apply archive filename property.
		String domainArchiveFilename = domainTemplate.getArchiveFileName();
		ClinicalPropertyInterface domainArchiveFileNamePropInt = domainTable
				.getClinicalProperty("ArchiveFilename");
		domainArchiveFileNamePropInt.setValue(domainArchiveFilename);

		// apply archive title property.
		String domainArchiveTitle = domainTemplate.getArchiveTitle();
		ClinicalPropertyInterface domainArchiveTitlePropInt = domainTable
				.getClinicalProperty("ArchiveTitle");
		domainArchiveTitlePropInt.setValue(domainArchiveTitle);

		// apply template identifier property
		String templateIdentifier = domainTemplate.getTemplateIdentifier();
		ClinicalPropertyInterface templateIdentifierPropInt = domainTable
				.getClinicalProperty("TemplateIdentifier");
		// Because this runs after the callers' own writes, the template identifier from the
		// definition is the value that remains on the table.
		templateIdentifierPropInt.setValue(templateIdentifier);

		// These three checks test the same value against different literals, so at most one
		// type-specific helper runs. A null or unknown type runs none.
		if ("SDTM".equals(domainTemplate.getBasicInfo().getDomainType())) {
			applySDTMDomainProperties(domainTemplate, domainTable);
		}

		if ("ADAM".equals(domainTemplate.getBasicInfo().getDomainType())) {
			applyADAMDomainProperties(domainTemplate, domainTable);
		}

		if ("SEND".equals(domainTemplate.getBasicInfo().getDomainType())) {
			applySENDDomainProperties(domainTemplate, domainTable);
		}

		// A non-null domain comment is attached to the table as a quick note, as is done for
		// columns.
		String domainComment = domainTemplate.getComment();
		if (domainComment != null) {
			domainTable.addQuickNote(domainComment);
		}
	}

}
