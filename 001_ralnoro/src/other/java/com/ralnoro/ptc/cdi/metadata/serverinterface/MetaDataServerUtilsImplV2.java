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
import com.ralnoro.workspace.ILogger;
import com.ralnoro.workspace.MessageUtil;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

/**
 * Metadata helper that works against the connection's information service and user context; every
 * lookup and creation goes through the ServerConnection handed to the constructor.
 */
public class MetaDataServerUtilsImplV2 extends MetaDataServerUtilsBase implements IMetaDataServerUtils
{

   public MetaDataServerUtilsImplV2(ServerConnection serverConnection)
	{
		super(serverConnection);
	}


   /**
    * Gets a SAS folder from the specified path.  If the path points to an object that is not a folder or points to null, null is returned.
    * @param folderPath
    * @return
    * @throws ServiceException
    * @throws RemoteException
    */
   public FolderInterface getFolder(final PathUrl folderPath) throws ServiceException, RemoteException
	{
		ILogger logger = getServerConnection().getLogger();
		FolderInterface theFolder = null;

		MetadataInterface folderMetadata = getSASMetadataByPathUrl(folderPath);
		
		if(folderMetadata == null)
			return null;
		if(!(folderMetadata instanceof FolderInterface))
		{
			logger.error(folderPath.getDisplayPath() + " is not a folder!!!!");
			return null;
		}
		theFolder = (FolderInterface) folderMetadata;

		return theFolder;
	}

   /**
    * Gets a SAS Object by path.
    * @param pathUrl
    * @return
    * @throws ServiceException
    * @throws RemoteException
    */
	public MetadataInterface getSASMetadataByPathUrl(final PathUrl pathUrl) throws ServiceException, RemoteException
	{
		MetadataInterface md = null;
		
		if (pathUrl != null)
			md = ((MetadataInterface) getServerConnection().getInformationService().getObjectByPath(getServerConnection().getUserContext(), pathUrl));
		
		if (md != null)
			md.refresh();
		return md;
	}
	

	/**
	 * Get the default (current method of getting) foundation repository.
	 * @return
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public RepositoryInterface getStandardsRepository() throws ServiceException, RemoteException
	{
		RepositoryInterface foundationRepository = getServerConnection().getUserContext().getAuthServer().getFoundationRepository();
		return foundationRepository;
	}
	
	/**
	 * Gets a SAS Object by ID.
	 * @param identifier
	 * @return
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public MetadataInterface getSASMetadataByID(final String identifier) throws ServiceException, RemoteException
	{
	    if (identifier == null){return null;}
	    
		Filter filter = new Filter();
		FilterComponent fc1 = new FilterComponent("Id", 0, identifier);

		filter.setFilterComponent(fc1);
		// The repository id is built from the text before the first dot of the identifier, so an
		// identifier "ABC.DEF" searches repository "A0000001.ABC". An identifier with no dot makes
		// indexOf return -1 and substring throws StringIndexOutOfBoundsException.
		String reposID = "A0000001." + identifier.substring(0, identifier.indexOf('.'));

		filter.setOMRRepository(reposID);
		ServerInterface server = getServerConnection().getUserContext().getAuthServer();

		@SuppressWarnings("unchecked")
		List<MetadataInterface> l = server.search(filter);

		// Only an exact single match is returned; zero hits or more than one hit both give null,
		// so a duplicate id is treated as not found.
		if (l.size() == 1)
		{
			MetadataInterface md = l.get(0);

			if (md != null)
				md.refresh();
			return md;
		}
		return null;
	}

	/**
	 * Attaches a piece of metadata to a folder.
	 * @param folder
	 * @param metadataObject
	 * @throws RemoteException
	 * @throws ServiceException
	 */
	public void addMetadataReferenceToFolder(final FolderInterface folder, final MetadataInterface metadataObject, final String propertyName
			) throws RemoteException, ServiceException
	{
		// A "ClinicalProperties" set is created and added only when the folder does not already
		// hold one. getPropertySet returns only the first one whose name matches, ignoring case.
		PropertySetInterface clinicalPropertiesSet = getPropertySet(folder, "ClinicalProperties");
		if (clinicalPropertiesSet == null)
		{
			clinicalPropertiesSet = createPropertySet("ClinicalProperties", folder.getRepository());
			folder.addPropertySet(clinicalPropertiesSet);
		}

		PropertyInterface ccProperty = createProperty(propertyName, folder.getRepository());
		ccProperty.setValue(metadataObject.getIdentifier());
		clinicalPropertiesSet.addObjectProperty(ccProperty);

		// Nothing is written to the server until folder.update() runs; the set and property added
		// above exist only locally before this call.
		folder.update();
	}



	/**
	 * Sets the specified property value in the specified object with the specified name.  The property is created if it doesn't exist;
	 * nothing is done if the property set doesn't exist.
	 * @param obj
	 * @param propSetName
	 * @param propName
	 * @param value
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public void setProperty(final MetadataInterface obj, final String propSetName, final String propName, final String value)
			throws ServiceException, RemoteException
	{
		PropertySetInterface propSet = getPropertySet(obj, propSetName);
		if (propSet != null)
		{
			PropertyInterface prop = getProperty(propSet, propName);

			if (prop == null)
			{
				// A newly created property is placed in the standards repository, not in the
				// repository of obj.
				RepositoryInterface clinicalRepository = getStandardsRepository();
				prop = (PropertyInterface) getServerConnection().getInformationService().newMetadata((String) null, propName, clinicalRepository, "Property");
				propSet.addObjectProperty((MetadataInterface) prop);
			}
			prop.setValue(value);
		}
	}
	

	/**
	 * Create a property in the property set on the object, if it doesn't exist, a TextStore and attach it to the property.
	 * then set the TextStore text property to 'text'
	 * @param comp
	 * @param propertySetName
	 * @param propertyName
	 * @param text
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public void setPropertyTextStore(final MetadataInterface comp, final String propertySetName, final String propertyName, final String text,
			final String textstoreName, final String textstoreRole) throws ServiceException, RemoteException
	{
		PropertySetInterface propSet = getPropertySet(comp, propertySetName);
		// As in setProperty, nothing is stored when the set is missing.
		if (propSet == null)
		{
			return;
		}
		PropertyInterface prop = getProperty(propSet, propertyName);

		RepositoryInterface clinicalRepository = getStandardsRepository();
		if (prop == null)
		{
			prop = (PropertyInterface) getServerConnection().getInformationService().newMetadata((String) null, propertyName, clinicalRepository, "Property");
			propSet.addObjectProperty((MetadataInterface) prop);
		}

		// A fresh TextStore replaces any existing one on every call, so the text is never appended
		// to an earlier store.
		TextStoreInterface newTextStore = (TextStoreInterface) getServerConnection().getInformationService().newMetadata((String) null, textstoreName, clinicalRepository,
				"TextStore");
		newTextStore.setTextType("xml");
		newTextStore.setTextRole(textstoreRole);
		prop.setConfigurationText(newTextStore);
		prop.getConfigurationText().setText(text);
	}

	/**
	 * Get the TextStore attached to the property in the property set on the object.
	 * The property and the TextStore are created if they don't exist.
	 * @param comp
	 * @param propertySetName
	 * @param propertyName
	 * @return the property's TextStore
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public TextStoreInterface getPropertyTextStore(final MetadataInterface comp, final String propertySetName, final String propertyName,
			final String textstoreName, final String textstoreRole) throws ServiceException, RemoteException
	{
		PropertySetInterface propSet = getPropertySet(comp, propertySetName);
		PropertyInterface prop = getProperty(propSet, propertyName);

		RepositoryInterface clinicalRepository = getStandardsRepository();
		if (prop == null)
		{
			prop = (PropertyInterface) getServerConnection().getInformationService().newMetadata((String) null, propertyName, clinicalRepository, "Property");
			// When the set is missing, the new property is not attached to anything; the returned
			// TextStore then belongs to a detached property.
			if (propSet != null)
				propSet.addObjectProperty((MetadataInterface) prop);
		}

		TextStoreInterface textStore = prop.getConfigurationText();
		// An existing TextStore is returned unchanged, even when its name or role differ from the
		// ones passed in.
		if (textStore == null)
		{
			textStore = (TextStoreInterface) getServerConnection().getInformationService().newMetadata((String) null, textstoreName, clinicalRepository,
					"TextStore");
			textStore.setTextType("xml");
			textStore.setTextRole(textstoreRole);
			prop.setConfigurationText(textStore);
		}
		return textStore;
	}
	
	/**
	 * Get Confguration Text of a PrototypeInterface; Primary Property Group Property
	 * 
	 * @param comp
	 * @return
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public String getPrimaryGroupPropertyTextStore(final PrototypeInterface comp, final String propertyName)
			throws ServiceException, RemoteException
	{
		String returnString=null;
		List<MetadataInterface> primaryPropertyList = comp.getPrimaryPropertyGroup().getGroupedProperties();
		for (Iterator<MetadataInterface> i = primaryPropertyList.iterator(); i.hasNext();)
		{
			MetadataInterface curProperty = i.next();
			// The first property with a matching name that is an AttributePropertyInterface wins.
			// The method returns null if there is no match or if the match has no stored
			// configuration.
			if (propertyName.equals(curProperty.getName())) {
				if (curProperty instanceof AttributePropertyInterface) {
					AttributePropertyInterface sasPropertyDef = (AttributePropertyInterface)curProperty; 
					TextStoreInterface tsi = (TextStoreInterface)sasPropertyDef.getStoredConfiguration();
					
					if (tsi != null)
						returnString=tsi.getText();
					break;
				}
			}
		}
		
		return returnString;
	}

	/**
	 * Gets the property values for the specified object with the specified name.  Property set may be null.
	 * @param object
	 * @param setName
	 * @param propertyName
	 * @return the property's value. If the property not exists, null will be returned
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public String getPropertyValue(final MetadataInterface object, final String setName, final String propertyName)
			throws ServiceException, RemoteException
	{
		String value = null;
		PropertySetInterface propSet = getPropertySet(object, setName);
		// getProperty accepts a null set, so a missing set or a missing property both end in null.
		PropertyInterface prop = getProperty(propSet, propertyName);

		if (prop != null)
		{
			value = prop.getValue();
		}

		return value;
	}

	/**
	 * Get a property within the root of the set (not in a sub-property group)
	 * @param object
	 * @param setName
	 * @param propertyName
	 * @return the property's value. If the property not exists, null will be returned
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public String getPropertySetPropertyValue(final MetadataInterface object, final String setName, final String propertyName)
	throws ServiceException, RemoteException
	{
		PropertySetInterface propSet = getPropertySet(object, setName);
		if (propSet == null)
			return null;
		List<?> properties = propSet.getObjectProperties();
		if (properties == null)
			return null;
		for (Iterator<?> iter = properties.iterator(); iter.hasNext();)
		{
			Object obj = iter.next();
			if (obj instanceof PropertyInterface) 
			{
				PropertyInterface property = (PropertyInterface) obj;
				// The name match here is case sensitive, while set names are matched ignoring case
				// in getPropertySet.
				if (propertyName.equals(property.getName()))
					return property.getValue();			}
		}
		return null;
	}
	
	/**
	 * Returns the first PropertyInterface in the set whose name equals propertyName exactly. A
	 * null set gives null; a null propertyName throws NullPointerException once the list has an
	 * entry.
	 */
	public PropertyInterface getProperty(final PropertySetInterface propSet, final String propertyName)
			throws ServiceException, RemoteException
	{
		PropertyInterface returnProp = null;
		if (propSet != null)
		{
			List propertyList = propSet.getObjectProperties();
			for (Iterator j = propertyList.iterator(); j.hasNext();)
			{
				MetadataInterface prop = (MetadataInterface) j.next();
				if ((prop instanceof PropertyInterface) && propertyName.equals(prop.getName()))
				{
					returnProp = (PropertyInterface) prop;
					break;
				}
			}
		}
		return returnProp;
	}
	
	/**
	 * Gets a property set with the specified name.  If set does not exist, returns null.
	 * 
	 * @param object
	 * @param setName
	 * @return
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public PropertySetInterface getPropertySet(final MetadataInterface object, final String setName)
			throws ServiceException, RemoteException
	{
		PropertySetInterface propSet = null;

		if (object != null)
		{
			List propertySets = object.getPropertySets(); 
			for (Iterator i = propertySets.iterator(); i.hasNext();)
			{
				PropertySetInterface curPropSet = (PropertySetInterface) i.next();
				// Set names are compared ignoring case, and the first match wins.
				if ((setName.equalsIgnoreCase(curPropSet.getName())))
				{
					propSet = curPropSet;
					break;
				}
			}
		}

		return propSet;
	}
	
	public PropertyInterface createProperty(final String name, final String value, final RepositoryInterface repository) 
	    throws ServiceException, RemoteException
	{
	    PropertyInterface prop = createProperty(name, repository);
	    prop.setValue(value);
	    return prop;
	}

	
	public PropertyInterface createProperty(final String name, final RepositoryInterface repository) 
        throws ServiceException, RemoteException
    {
	    PropertyInterface prop = (PropertyInterface)getServerConnection().getInformationService().newMetadata(null, name, repository, "Property");
	    // The name is set again after newMetadata, which already received it, so the returned
	    // property always carries the given name.
	    prop.setName(name);
        return prop;
    }

	
	public PropertySetInterface createPropertySet(final String name, final RepositoryInterface repository) 
        throws ServiceException, RemoteException
    {
	    PropertySetInterface propSet = (PropertySetInterface)getServerConnection().getInformationService().newMetadata(null, name, repository,"PropertySet");
	    propSet.setName(name);
        return propSet;
    }
	
	public PhysicalTableInterface createPhysicalTable(final FolderInterface parentFolder, final String name,
			final String description) throws ServiceException, RemoteException 
	{
		// The table goes into the parent folder's repository. Its SAS table name is set to the
		// same value as the metadata name.
		PhysicalTableInterface newTable = (PhysicalTableInterface)getServerConnection().getInformationService().newMetadataInFolder(parentFolder, 
            parentFolder.getRepository(), "PhysicalTable", name);
        newTable.setDescription(description);
        PhysicalTableAttributes ptAttrs = newTable.getPhysicalTableAttributes();
        // The attributes object is written back through setPhysicalTableAttributes so that the new
        // SAS table name reaches the table.
        ptAttrs.setSasTableName(name); 
        newTable.setPhysicalTableAttributes(ptAttrs);
        Responsibility responsibility = new Responsibility(getServerConnection().getUserContext().getPerson(), "Modified By");
        newTable.addResponsibleParty(responsibility);
        return newTable;
    }
	
    public ConfiguredComponentInterface createConfiguredComponent(final String classIdentifier,
            final String componentName, 
            final String description) throws RemoteException, ServiceException
	{
	    ConfiguredComponentInterface returnComp = (ConfiguredComponentInterface) 
            getServerConnection().getInformationService()
    		.newMetadata((String) null, componentName, getStandardsRepository(), "ConfiguredComponent");
	    returnComp.setClassIdentifier(classIdentifier);
	    returnComp.setDescription(description);
		return returnComp;
	}

	/**
	 * Assume parent folder already exists but that the one to be created does not.
	 * 
	 * @param parentFolderPath
	 * @param name
	 * @param description
	 * @return
	 */
	public FolderInterface createFolder(final PathUrl parentFolderPath, final String name, final String description)
	throws RemoteException, ServiceException
	{
		// getFolder returns null for a missing path or a non-folder, which then fails with
		// NullPointerException in the overload below.
		FolderInterface parentFolder = getFolder(parentFolderPath);
		
	    FolderInterface newFolder = createFolder(parentFolder, name, description);
		
		return newFolder;
	}

	/**
	 * Assume parent folder already exists but that the one to be created does not.
	 * 
	 * @param parentFolder
	 * @param name
	 * @param description
	 * @return
	 */
	public FolderInterface createFolder(final FolderInterface parentFolder, final String name, final String description)
	throws RemoteException, ServiceException
	{		
		
		FolderInterface newFolder = (FolderInterface) parentFolder
				.newChild(name, "Folder");
		if (description != null)
			newFolder.setDescription(description);
		Responsibility responsibility = new Responsibility(
				getServerConnection().getUserContext().getPerson(),
				"Modified By");
		newFolder.addResponsibleParty(responsibility);
		// The parent, not the new child, is updated; this is the step that persists the new
		// folder.
		parentFolder.update();
		
		return newFolder;
	}
	
	public MetadataInterface getMetadataReferenceFromFolder(final FolderInterface folder, final String propertyName) 
    throws RemoteException, ServiceException
    {
	    MetadataInterface returnMeta = null;
        // Reads the identifier stored by addMetadataReferenceToFolder under the same property
        // name, then resolves it with a server search.
        String propID = getPropertyValue(folder, "ClinicalProperties", propertyName);
        if (propID != null) {
            returnMeta = getSASMetadataByID(propID);
        }
        return returnMeta;
    }

	public void copyPrototypePropertiesToInstance(final PrototypeInterface prototype, 
            final MetadataInterface instance, final List<String> subPropertyGroupsToInclude) throws ServiceException, RemoteException
	{
	    RepositoryInterface instanceRepository = instance.getRepository();
		List<MetadataInterface> primaryPropertyList = prototype.getPrimaryPropertyGroup().getGroupedProperties();

	    // A new set named after the prototype's primary group is added on each call, so copying
	    // twice gives duplicate sets on the instance.
	    PropertySetInterface primaryPropertySet = createPropertySet(prototype.getPrimaryPropertyGroup().getName(), instanceRepository);
	    instance.addPropertySet(primaryPropertySet);

	    if(primaryPropertyList != null && primaryPropertyList.size() > 0)
		{
			for(Object item : primaryPropertyList)
			{
                PropertyInterface newMeta = createProperty(((MetadataInterface)item).getName(), instanceRepository);
                // The "ComponentPrototype" property is the only one given a value: the prototype's
                // identifier, which links the instance back to it.
                if (((MetadataInterface)item).getName().equals("ComponentPrototype")) {
                    newMeta.setValue(prototype.getIdentifier());
                }
                
			    if (item instanceof AbstractPropertyInterface) {
			        AbstractPropertyInterface itemProperty = (AbstractPropertyInterface)item;
			        addTextStoreIfNeeded(itemProperty, newMeta);
			    }

			   primaryPropertySet.addObjectProperty(newMeta);
			}
			
		}
		List<PropertyGroupInterface> subPropertyGroupList= prototype.getPrimaryPropertyGroup().getSubpropertyGroups();
        if(subPropertyGroupList != null && subPropertyGroupList.size() > 0)
        {
            for(PropertyGroupInterface item : subPropertyGroupList)
            {
                // A null include list copies every subgroup; otherwise the names are matched
                // ignoring case. Properties from included subgroups go into the same primary set,
                // not into sets of their own.
                if (subPropertyGroupsToInclude != null && 
                        StringUtils.containsIgnoreCase(subPropertyGroupsToInclude, item.getName()) == false) {
                    continue;
                }
                
                List<MetadataInterface> typePropertyList = item.getGroupedProperties();
                for (MetadataInterface newProperty: typePropertyList){
                    // Only entries whose type is "AttributeProperty" are copied from subgroups;
                    // other types are skipped.
                    if(newProperty.getType().equals("AttributeProperty")){
                        PropertyInterface typeProperty = (PropertyInterface) 
                            getServerConnection().getInformationService().newMetadata((String)null, newProperty.getName(), 
                            instanceRepository,"Property");
                        if (newProperty instanceof AbstractPropertyInterface) {
                            AbstractPropertyInterface newTypeProperty = (AbstractPropertyInterface)newProperty;
                            addTextStoreIfNeeded(newTypeProperty, typeProperty);
                        }
                        primaryPropertySet.addObjectProperty(typeProperty);
                    }
                }
            }
        }
	}
	
	protected void addTextStoreIfNeeded(final AbstractPropertyInterface prototypeProperty, 
	        final PropertyInterface instanceProperty) throws ServiceException, RemoteException 
	{
        TextStoreInterface existingConfigText = prototypeProperty.getStoredConfiguration();
        // Stored configuration with the text role "config" is not copied to the instance; any
        // other role is copied under the same name.
        if (existingConfigText != null && !"config".equals(existingConfigText.getTextRole())) {
            TextStoreInterface newTextStore = 
                (TextStoreInterface)existingConfigText.copyTo(null, existingConfigText.getName());
            instanceProperty.setConfigurationText(newTextStore);
        }
    }

    public void copyPrototypePropertiesToInstance(final PrototypeInterface prototype, 
            final MetadataInterface instance) throws ServiceException, RemoteException
	{
	    copyPrototypePropertiesToInstance(prototype, instance, null);
	}
	
	/**
     * Copy of logical ColumnInterface to logical ColumnInterface
     * @param src
     * @param dest
     * @throws ServiceException
     * @throws RemoteException
     */
	public void copyColumn(final ColumnInterface src, final ColumnInterface dest) throws ServiceException, RemoteException
    {
        ColumnAttributes srcAttrs=src.getColumnAttributes();
        ColumnAttributes destAttrs=dest.getColumnAttributes();

        // Every attribute is copied one by one onto dest's own attribute object, which is then set
        // back, so the identity of dest and its other state stay untouched.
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
		
    public PathUrl getCurrentUserDefaultFolder()
	{
		ServerInterface server = null;
		PathUrl defaultUserFolderPath = null;

		try
		{
			server = getServerConnection().getUserContext().getAuthServer();
			
			// The home folder of the authenticated user. On failure the error is logged and shown,
			// and null is returned instead of throwing.
			FolderInterface altFolder = server.getHomeFolder(null, null, null);
			defaultUserFolderPath = altFolder.getPathUrl();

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
		
		return defaultUserFolderPath;
	}
    
  
}
