/*
 * Implements the metadata helper operations over the information service, user context and logger
 * held by the ServerConnection given at construction. Lookups resolve objects by path or by
 * identifier, and every object found is refreshed before it is returned. Property helpers find
 * property sets by name without regard to case, then properties within a set by exact name, and
 * build higher operations on these two: values, text stores, and folder references that store
 * another object's identifier. Factory methods create properties, property sets, tables,
 * components and folders. Prototype copying builds one property set on an instance from a
 * prototype's primary group and its selected sub-groups.
 */
package com.ralnoro.ptc.cdi.metadata.serverinterface;

import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.AbstractPropertyInterface;
import com.ralnoro.services.information.metadata.AttributePropertyInterface;
import com.ralnoro.services.information.metadata.ColumnAttributes;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.ConfiguredComponentInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableAttributes;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.PropertyGroupInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.services.information.metadata.PrototypeInterface;
import com.ralnoro.services.information.metadata.TextStoreInterface;
import com.ralnoro.services.information.publicobject.Responsibility;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.workspace.MessageUtil;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no state of its own; every call goes through the connection kept by the base class, so
 * that connection must already be connected.
 */
public class MetaDataServerUtilsImplV2 extends MetaDataServerUtilsBase implements IMetaDataServerUtils {
	public MetaDataServerUtilsImplV2(ServerConnection serverConnection) {
		super(serverConnection);
	}

	@Override
	public FolderInterface getFolder(final PathUrl folderPath) throws ServiceException, RemoteException {
		// Only the non-folder case is logged; a path that resolves to nothing returns null
		// silently.
		LoggerInterface logger = getServerConnection().getLogger();
		FolderInterface theFolder = null;
		MetadataInterface folderMetadata = getSASMetadataByPathUrl(folderPath);
		if (folderMetadata == null) {
			return null;
		}

		if (!(folderMetadata instanceof FolderInterface)) {
			logger.error(folderPath.getDisplayPath() + " is not a folder!!!!");
			return null;
		}
		theFolder = (FolderInterface) folderMetadata;
		return theFolder;
	}

	@Override
	public MetadataInterface getSASMetadataByPathUrl(final PathUrl pathUrl) throws ServiceException, RemoteException {
		MetadataInterface md = null;
		if (pathUrl != null) {
			md = getServerConnection().getInformationService()
					.getObjectByPath(getServerConnection().getUserContext(), pathUrl);
			if (md != null) {
				md.refresh();
			}
		}
		return md;
	}

	@Override
	public RepositoryInterface getStandardsRepository() throws ServiceException, RemoteException {
		// This repository is where setProperty, the text store helpers and
		// createConfiguredComponent place the objects they create, whatever the repository of the
		// object they are attached to.
		return getServerConnection().getUserContext().getAuthServer()
				.getFoundationRepository();
	}

	@Override
	public MetadataInterface getSASMetadataByID(final String identifier) throws ServiceException, RemoteException {
		if (identifier == null) {
			return null;
		}

		Filter filter = new Filter();
		FilterComponent fc1 = new FilterComponent("Id", 0, identifier);
		filter.setFilterComponent(fc1);

		// The repository is derived from the part of the identifier before its first dot, so
		// "ABC.XYZ" searches "A0000001.ABC"; an identifier with no dot makes substring throw
		// StringIndexOutOfBoundsException.
		String reposID = "A0000001." + identifier.substring(0, identifier.indexOf('.'));
		filter.setOMRRepository(reposID);

		ServerInterface server = getServerConnection().getUserContext().getAuthServer();
		List<MetadataInterface> l = server.search(filter);

		// Zero matches and more than one match both give null.
		if (l.size() == 1) {
			MetadataInterface md = l.get(0);
			if (md != null) {
				md.refresh();
			}

			return md;
		}

		return null;
	}

	@Override
	public void addMetadataReferenceToFolder(FolderInterface folder, MetadataInterface metadataObject,
			String propertyName) throws RemoteException, ServiceException {
		// An existing "ClinicalProperties" set is reused; a new one is created and attached only
		// when the folder has none.
		PropertySetInterface clinicalPropertiesSet = getPropertySet(folder, "ClinicalProperties");
		if (clinicalPropertiesSet == null) {
			clinicalPropertiesSet = createPropertySet("ClinicalProperties", folder.getRepository());
			folder.addPropertySet(clinicalPropertiesSet);
		}
		// Each call adds a new property even when one with this name is already in the set; later
		// reads through getProperty see only the first one.
		PropertyInterface ccProperty = createProperty(propertyName, folder.getRepository());
		// The folder stores the referenced object's identifier, which
		// getMetadataReferenceFromFolder later resolves through getSASMetadataByID.
		ccProperty.setValue(metadataObject.getIdentifier());
		clinicalPropertiesSet.addObjectProperty(ccProperty);
		// The folder is updated only after the set and the property are attached, so both are
		// saved together.
		folder.update();
	}

	@Override
	public void setProperty(MetadataInterface obj, String propSetName, String propName, String value)
			throws ServiceException, RemoteException {
		PropertySetInterface propSet = getPropertySet(obj, propSetName);
		// When the object has no set with this name, the call does nothing and creates no set.
		if (propSet != null) {
			// see if it exists
			PropertyInterface prop = getProperty(propSet, propName);
			if (prop == null) {
				// prop does not exist so create it.
				RepositoryInterface stdRepos = getStandardsRepository();
				prop = (PropertyInterface) getServerConnection().getInformationService()
						.newMetadata((String) null, propName, stdRepos, "Property");
				propSet.addObjectProperty(prop);
			}
			// now set the value
			prop.setValue(value);
		}
	}

	@Override
	public void setPropertyTextStore(MetadataInterface comp, String propertySetName, String propertyName, String text,
			String textstoreName, String textstoreRole) throws ServiceException, RemoteException {
		// task group transform property has prop set and prop
		PropertySetInterface propSet = getPropertySet(comp, propertySetName);
		// A missing set ends the call without creating anything, unlike getPropertyTextStore,
		// which still builds a property and text store.
		if (propSet == null) {
			return;
		}
		PropertyInterface prop = getProperty(propSet, propertyName);
		RepositoryInterface clinicalRepository = getStandardsRepository();
		if (prop == null) {
			prop = (PropertyInterface) getServerConnection().getInformationService()
					.newMetadata((String) null, propertyName, clinicalRepository, "Property");
			propSet.addObjectProperty(prop);
		}
		// A new text store is created on every call and replaces any configuration text the
		// property already had.
		TextStoreInterface newTextStore = (TextStoreInterface) getServerConnection().getInformationService()
				.newMetadata((String) null, textstoreName, clinicalRepository, "TextStore");
		// xml type so we can use it with the hard tags etc
		newTextStore.setTextType("xml");
		newTextStore.setTextRole(textstoreRole);
		prop.setConfigurationText(newTextStore);
		// The text is written through the property's getter, so it lands on the store that was
		// just attached.
		prop.getConfigurationText().setText(text);
	}

	@Override
	public TextStoreInterface getPropertyTextStore(MetadataInterface comp, String propertySetName, String propertyName,
			String textstoreName, String textstoreRole) throws ServiceException, RemoteException {
		PropertySetInterface propSet = getPropertySet(comp, propertySetName);
		// getProperty accepts a null set and returns null, so a missing set leads to a newly
		// created property that is attached to no set.
		PropertyInterface prop = getProperty(propSet, propertyName);
		RepositoryInterface clinicalRepository = getStandardsRepository();
		if (prop == null) {
			prop = (PropertyInterface) getServerConnection().getInformationService()
					.newMetadata((String) null, propertyName, clinicalRepository, "Property");
			if (propSet != null) {
				propSet.addObjectProperty(prop);
			}
		}
		// An existing text store is returned as is, keeping its own type and role; the name and
		// role arguments apply only when a store has to be created.
		TextStoreInterface textStore = prop.getConfigurationText();
		if (textStore == null) {
			textStore = (TextStoreInterface) getServerConnection().getInformationService()
					.newMetadata((String) null, textstoreName, clinicalRepository, "TextStore");
			// xml type so we can use it with the hard tags etc
			textStore.setTextType("xml");
			textStore.setTextRole(textstoreRole);
			prop.setConfigurationText(textStore);
		}
		return textStore;
	}

	@Override
	public String getPrimaryGroupPropertyTextStore(PrototypeInterface comp, String propertyName)
			throws ServiceException, RemoteException {
		// find the config
		String returnString = null;
		// Only the first match is used. A matching property with no stored configuration gives
		// null.
		List<MetadataInterface> primaryPropertyList = comp.getPrimaryPropertyGroup().getGroupedProperties();
		Iterator<MetadataInterface> i = primaryPropertyList.iterator();
		while (i.hasNext()) {
			MetadataInterface curProperty = i.next();
			// The name must match exactly, including case, and a null propertyName throws
			// NullPointerException here.
			if (propertyName.equals(curProperty.getName()) && curProperty instanceof AttributePropertyInterface) {
				AttributePropertyInterface sasPropertyDef = (AttributePropertyInterface) curProperty;
				TextStoreInterface tsi = sasPropertyDef.getStoredConfiguration();
				if (tsi != null) {
					returnString = tsi.getText();
				}
				break;
			}
		}
		return returnString;
	}

	@Override
	public String getPropertyValue(MetadataInterface object, String setName, String propertyName)
			throws ServiceException, RemoteException {
		String value = null;
		PropertySetInterface propSet = getPropertySet(object, setName);
		// Returns null when the set, the property or its value is missing; a null set passes
		// through getProperty safely.
		PropertyInterface prop = getProperty(propSet, propertyName);
		if (prop != null) {
			value = prop.getValue();
		}
		return value;
	}

	@Override
	public PropertyInterface getProperty(PropertySetInterface propSet, String propertyName)
			throws ServiceException, RemoteException {
		PropertyInterface returnProp = null;
		if (propSet != null) {
			// Only the first property with this exact, case-sensitive name is returned; entries
			// that are not PropertyInterface are skipped even if their name matches.
			List propertyList = propSet.getObjectProperties();
			Iterator j = propertyList.iterator();
			while (j.hasNext()) {
				MetadataInterface prop = (MetadataInterface) j.next();
				if (prop instanceof PropertyInterface && propertyName.equals(prop.getName())) {
					returnProp = (PropertyInterface) prop;
					break;
				}
			}
		}
		return returnProp;
	}

	@Override
	public PropertySetInterface getPropertySet(MetadataInterface object, String setName) throws ServiceException,
			RemoteException {
		PropertySetInterface propSet = null;
		if (object != null) {
			List propertySets = object.getPropertySets();
			Iterator i = propertySets.iterator();
			while (i.hasNext()) {
				PropertySetInterface curPropSet = (PropertySetInterface) i.next();
				// The set name is matched ignoring case, so "clinicalproperties" finds
				// "ClinicalProperties"; the first match wins and a null setName throws
				// NullPointerException.
				if (setName.equalsIgnoreCase(curPropSet.getName())) {
					propSet = curPropSet;
					break;
				}
			}
		}
		return propSet;
	}

	@Override
	public PropertyInterface createProperty(String name, String value, RepositoryInterface repository)
			throws ServiceException, RemoteException {
		PropertyInterface prop = createProperty(name, repository);
		prop.setValue(value);
		return prop;
	}

	@Override
	public PropertyInterface createProperty(String name, RepositoryInterface repository) throws ServiceException,
			RemoteException {
		// The property is created with no identifier in the given repository and is not attached
		// to anything; callers add it to a set.
		PropertyInterface prop = (PropertyInterface) getServerConnection().getInformationService()
				.newMetadata((String) null, name, repository, "Property");
		prop.setName(name);
		return prop;
	}

	@Override
	public PropertySetInterface createPropertySet(String name, RepositoryInterface repository)
			throws ServiceException, RemoteException {
		// Like createProperty, the set is not attached; callers add it to an object.
		PropertySetInterface propSet = (PropertySetInterface) getServerConnection().getInformationService()
				.newMetadata((String) null, name, repository, "PropertySet");
		propSet.setName(name);
		return propSet;
	}

	@Override
	public PhysicalTableInterface createPhysicalTable(FolderInterface parentFolder, String name, String description)
			throws ServiceException, RemoteException {
		// The table is created in the parent folder and the parent's repository, so a null folder
		// throws NullPointerException.
		PhysicalTableInterface newTable = (PhysicalTableInterface) getServerConnection().getInformationService()
				.newMetadataInFolder(parentFolder, parentFolder.getRepository(), "PhysicalTable", name);

		newTable.setDescription(description);
		// The attributes are read, changed and written back as a whole, with the table's name also
		// used as its physical table name.
		PhysicalTableAttributes ptAttrs = newTable.getPhysicalTableAttributes();
		ptAttrs.setSasTableName(name);
		newTable.setPhysicalTableAttributes(ptAttrs);
		// The current user is recorded as the party who modified the new table.
		Responsibility responsibility = new Responsibility(getServerConnection().getUserContext().getPerson(),
				"Modified By");
		newTable.addResponsibleParty(responsibility);
		return newTable;
	}

	@Override
	public ConfiguredComponentInterface createConfiguredComponent(String classIdentifier, String componentName,
			String description) throws RemoteException, ServiceException {
		ConfiguredComponentInterface returnComp = (ConfiguredComponentInterface) getServerConnection()
				.getInformationService()
				.newMetadata((String) null, componentName, getStandardsRepository(), "ConfiguredComponent");
		returnComp.setClassIdentifier(classIdentifier);
		returnComp.setDescription(description);
		return returnComp;
	}

	@Override
	public FolderInterface createFolder(PathUrl parentFolderPath, String name, String description)
			throws RemoteException, ServiceException {
		// If the path does not resolve to a folder, getFolder returns null and the overload below
		// throws NullPointerException on it.
		FolderInterface parentFolder = getFolder(parentFolderPath);
		return createFolder(parentFolder, name, description);
	}

	@Override
	public FolderInterface createFolder(FolderInterface parentFolder, String name, String description)
			throws RemoteException, ServiceException {
		FolderInterface newFolder = (FolderInterface) parentFolder.newChild(name, "Folder");
		// A null description leaves the new folder's description untouched.
		if (description != null) {
			newFolder.setDescription(description);
		}
		Responsibility responsibility = new Responsibility(getServerConnection().getUserContext().getPerson(),
				"Modified By");
		newFolder.addResponsibleParty(responsibility);
		// The parent is updated after the child is created and given its description and
		// responsible party.
		parentFolder.update();
		return newFolder;
	}

	@Override
	public MetadataInterface getMetadataReferenceFromFolder(FolderInterface folder, String propertyName)
			throws RemoteException, ServiceException {
		MetadataInterface returnMeta = null;
		// The reference is read from the "ClinicalProperties" set written by
		// addMetadataReferenceToFolder, and a missing set or property gives null without a search.
		String propID = getPropertyValue(folder, "ClinicalProperties", propertyName);
		if (propID != null) {
			returnMeta = getSASMetadataByID(propID);
		}
		return returnMeta;
	}

	@Override
	public void copyPrototypePropertiesToInstance(PrototypeInterface prototype, MetadataInterface instance,
			List<String> subPropertyGroupsToInclude) throws ServiceException, RemoteException {
		// Copy primary group properties
		RepositoryInterface instanceRepository = instance.getRepository();
		// Every copied property, from the primary group and from the chosen sub-groups alike, goes
		// into the single set created here, which is named after the prototype's primary group.
		List<MetadataInterface> primaryPropertyList = prototype.getPrimaryPropertyGroup().getGroupedProperties();
		PropertySetInterface primaryPropertySet = createPropertySet(
				prototype.getPrimaryPropertyGroup().getName(),
				instanceRepository);
		// The set is attached to the instance before it is filled; nothing in this method calls
		// update on the instance.
		instance.addPropertySet(primaryPropertySet);
		if (primaryPropertyList != null && primaryPropertyList.size() > 0) {
			for (MetadataInterface item : primaryPropertyList) {
				// Copied properties carry only the name, not the prototype's value, with one
				// exception: "ComponentPrototype" is set to the prototype's identifier so the
				// instance records its source.
				PropertyInterface newMeta = createProperty(item.getName(), instanceRepository);
				if (item.getName().equals("ComponentPrototype")) {
					newMeta.setValue(prototype.getIdentifier());
				}
				if (item instanceof AbstractPropertyInterface) {
					AbstractPropertyInterface abProp = (AbstractPropertyInterface) item;
					addTextStoreIfNeeded(abProp, newMeta);
				}
				// add to new property set
				primaryPropertySet.addObjectProperty(newMeta);
			}
		}

		// Now copy parameters
		List<PropertyGroupInterface> subPropertyGroupList = prototype.getPrimaryPropertyGroup()
				.getSubpropertyGroups();
		if (subPropertyGroupList != null && subPropertyGroupList.size() > 0) {
			for (PropertyGroupInterface item : subPropertyGroupList) {
				// if using filter need to move on if not there
				if (subPropertyGroupsToInclude != null) {
					if (!StringUtils.containsIgnoreCase(subPropertyGroupsToInclude, item.getName())) {
						continue;
					}
				}
				List<MetadataInterface> typePropertyList = item.getGroupedProperties();
				for (MetadataInterface newProperty : typePropertyList) {
					// Only sub-group entries of type "AttributeProperty" are copied, whereas the
					// primary group copies every entry regardless of type.
					if (newProperty.getType().equals("AttributeProperty")) {
						PropertyInterface typeProperty = (PropertyInterface) getServerConnection()
								.getInformationService()
								.newMetadata((String) null, newProperty.getName(), instanceRepository, "Property");
						if (newProperty instanceof AbstractPropertyInterface) {
							AbstractPropertyInterface abProp = (AbstractPropertyInterface) newProperty;
							addTextStoreIfNeeded(abProp, typeProperty);
						}
						primaryPropertySet.addObjectProperty(typeProperty);
					}
				}
			}
		}
	}

	protected void addTextStoreIfNeeded(AbstractPropertyInterface prototypeProperty, PropertyInterface instanceProperty)
			throws ServiceException, RemoteException {
		TextStoreInterface existingConfigText = prototypeProperty.getStoredConfiguration();
		if (existingConfigText != null) {
			// Text stores with a role other than "config" are copied to the instance property
			if (!"config".equals(existingConfigText.getTextRole())) {
				// The copy keeps the source store's name and is attached to the instance property,
				// leaving the prototype's store as it was.
				TextStoreInterface newTextStore = (TextStoreInterface) existingConfigText.copyTo(null,
						existingConfigText.getName());
				instanceProperty.setConfigurationText(newTextStore);
			}
		}
	}

	@Override
	public void copyPrototypePropertiesToInstance(PrototypeInterface prototype, MetadataInterface instance)
			throws ServiceException, RemoteException {
		// Passing null as the filter copies the properties of every sub-group.
		copyPrototypePropertiesToInstance(prototype, instance, null);
	}

	@Override
	public void copyColumn(ColumnInterface src, ColumnInterface dest) throws ServiceException, RemoteException {
		// Values are written onto the destination's own attributes object and then set back, so
		// any attribute not listed below keeps the destination's value.
		ColumnAttributes srcAttrs = src.getColumnAttributes();
		ColumnAttributes destAttrs = dest.getColumnAttributes();

		// Twenty attributes are copied in all; the column objects' own names and descriptions
		// outside the attributes are not touched.
		destAttrs.setBeginPosition(srcAttrs.getBeginPosition());
		destAttrs.setColumnLength(srcAttrs.getColumnLength());
		destAttrs.setColumnName(srcAttrs.getColumnName());
		destAttrs.setColumnType(srcAttrs.getColumnType());
		destAttrs.setDescription(srcAttrs.getDescription());
		destAttrs.setDiscrete(srcAttrs.isDiscrete());
		destAttrs.setEndPosition(srcAttrs.getEndPosition());
		destAttrs.setNullable(srcAttrs.isNullable());
		destAttrs.setSasAttribute(srcAttrs.getSasAttribute());
		destAttrs.setSasColumnLength(srcAttrs.getSasColumnLength());
		destAttrs.setSasColumnName(srcAttrs.getSasColumnName());
		destAttrs.setSasColumnType(srcAttrs.getSasColumnType());
		destAttrs.setSasExtendedColumnType(srcAttrs.getSasExtendedColumnType());
		destAttrs.setSasExtendedLength(srcAttrs.getSasExtendedLength());
		destAttrs.setSasFormat(srcAttrs.getSasFormat());
		destAttrs.setSasInformat(srcAttrs.getSasInformat());
		destAttrs.setSasPrecision(srcAttrs.getSasPrecision());
		destAttrs.setSasScale(srcAttrs.getSasScale());
		destAttrs.setSortOrder(srcAttrs.getSortOrder());
		destAttrs.setSummaryRole(srcAttrs.getSummaryRole());
		dest.setColumnAttributes(destAttrs);
	}

	@Override
	public PathUrl getCurrentUserDefaultFolder() {
		ServerInterface server = null;
		PathUrl defaultUserFolderPath = null;
		try {

			server = getServerConnection().getUserContext().getAuthServer();

			// The home folder is requested with all three arguments null.
			FolderInterface altFolder = server.getHomeFolder(null, null, null);
			defaultUserFolderPath = altFolder.getPathUrl();

		} catch (ServiceException e) {
			// Both failure kinds are logged and shown to the user, and the method then returns
			// null instead of throwing.
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return defaultUserFolderPath;
	}
}
