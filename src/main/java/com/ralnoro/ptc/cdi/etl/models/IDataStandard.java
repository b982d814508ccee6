package com.ralnoro.ptc.cdi.etl.models;

import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.etl.models.data.IClinicalColumn;
import com.ralnoro.ptc.cdi.etl.models.data.IClinicalTable;
import com.ralnoro.ptc.cdi.etl.models.other.IMasterPropertySet;
import com.ralnoro.services.information.metadata.FolderInterface;

import java.rmi.RemoteException;

/**
 * An IDataStandard is a DataObject describing a clinical data standard.
 */
public interface IDataStandard extends IDataObject
{
	/** Property name for the FormalStandardName */
	public static final String PROPERTY_FORMALNAME = "FormalStandardName" ;
	/** Property name for the Version */
	public static final String PROPERTY_VERSION = "Version" ;
	/** Property name for the Vendor */
	public static final String PROPERTY_VENDOR = "Vendor" ;
	/** Property name for the BaseType */
	public static final String PROPERTY_BASETYPE = "BaseType" ;
	/** Property name for the IsActive */
	public static final String PROPERTY_ISACTIVE = "IsActive" ;
	/** Property name for the SupportsValidation */
	public static final String PROPERTY_SUPPORTSVALIDATION = "SupportsValidation" ;
	
	/**
	 * Event names fired when the matching data standard attribute or default property list
	 * changes; each carries the "BaseDataStandard:" prefix.
	 */
	public static final String ACTIVE_CHANGED = "BaseDataStandard:ActiveChanged" ;
	public static final String FORMALNAME_CHANGED = "BaseDataStandard:FormalNameChanged" ;
	public static final String VERSION_CHANGED = "BaseDataStandard:VersionChanged" ;
	public static final String VENDOR_CHANGED = "BaseDataStandard:VendorChanged" ;
	public static final String TYPE_CHANGED = "BaseDataStandard:TypeChanged" ;
	public static final String DEFAULT_TABLE_PROPERTY_ADDED = "BaseDataStandard:TablePropertyAdded" ;
	public static final String DEFAULT_TABLE_PROPERTY_REMOVED = "BaseDataStandard:TablePropertyRemoved" ;
	public static final String DEFAULT_COLUMN_PROPERTY_ADDED = "BaseDataStandard:ColumnPropertyAdded" ;
	public static final String DEFAULT_COLUMN_PROPERTY_REMOVED = "BaseDataStandard:ColumnPropertyRemoved" ;
	
	public String getType();

	/**
	 * Return the standard-specific identifier for this data standard
	 * @return the standard identifier
	 */
	public String getStandardIdentifier() ;

	/**
	 * Creates a domain owned by this standard; the InFolder variant places it in the given folder
	 * instead.
	 */
	public IClinicalTable newDomain(String domainName) throws RemoteException, MdException;
	public IClinicalTable newDomainInFolder(FolderInterface folder, String domainName) throws RemoteException, MdException;
	/**
	 * Creates a column, either attached to parentDomain or with no parent domain.
	 */
	public IClinicalColumn newDomainColumn(String name, IClinicalTable parentDomain) throws RemoteException, MdException;
	public IClinicalColumn newDomainColumn(String name) throws RemoteException, MdException;

	/**
	 * Property sets that hold the default properties applied to this standard's domains (table)
	 * and columns.
	 */
	public IMasterPropertySet getTableModelPropertySet() ;
	
	public IMasterPropertySet getColumnModelPropertySet() ;
}
