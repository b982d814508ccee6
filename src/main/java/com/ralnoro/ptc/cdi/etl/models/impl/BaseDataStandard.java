package com.ralnoro.ptc.cdi.etl.models.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.data.impl.AbstractDataObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.ptc.cdi.etl.models.IDataStandard;
import com.ralnoro.ptc.cdi.etl.models.data.IClinicalColumn;
import com.ralnoro.ptc.cdi.etl.models.data.IClinicalTable;
import com.ralnoro.ptc.cdi.etl.models.data.impl.BaseClinicalColumn;
import com.ralnoro.ptc.cdi.etl.models.data.impl.BaseClinicalTable;
import com.ralnoro.ptc.cdi.etl.models.other.IMasterPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySpecification;
import com.ralnoro.ptc.cdi.etl.models.other.impl.BaseMasterPropertySet;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;

/**
 * A data standard is an implementation of an industry documented
 * set of domains and columns/fields.  Data standards are usually
 * a set of table and column descriptions, identifiers and universal
 * names.
 *
 * A data standard includes the set of domains (tables) which
 * make up that specific standard.
 *
 * A data standard optionally contains a model property set and
 * a column property set which define the global properties for
 * all domains and columns within the standard.
 */
public class BaseDataStandard extends AbstractDataObject implements IDataStandard
{
	/**
	 * The identifier for the standard
	 */
	private String m_identifier = null;

	/**
	 * The type for the data standard, such as CDISC, HL7, etc.
	 */
	private String m_type = null;

	/**
	 * The master property set for the domain/table level.
	 */
	private IMasterPropertySet domainPropertySet = null;

	/**
	 * The master property set for the standard column level.
	 */
	private IMasterPropertySet domainColumnPropertySet = null;


	/**
	 * The default constructor.
	 * @param sID	the ID of the standard
	 */
	public BaseDataStandard(String sID, IModel model) 
	{
		super(sID, model);
	}


	/**
	 * Get the standard type, such as CDISC, HL7, etc.
	 */
	public String getType() 
	{
		return m_type;
	}


	/**
	 * Get the "Architecture" version of the OMR so the
	 * ETL service can warn or prevent you from using an
	 * incompatible metadata version
	 */
	public UsageVersion getArchitectureVersionNumber()
	{
		// A fixed 1.0 version; changing it changes which metadata versions the ETL service treats
		// as compatible.
		return new UsageVersion(1,0);
	}


	/**
	 * Load the data standard from the OMR metadata.
	 * @param omr	the adapter for the OMR.
	 * @throws MdException 
	 * @throws RemoteException 
	 */
	public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException 
	{
		super.loadFromOMR(omr);
		
		Job mdoJob = (Job)omr.acquireOMRObject(this);
		setName(mdoJob.getName());
		setDescription(mdoJob.getDesc());
		// The identifier is read from a second acquireOMRObject call on the same object rather
		// than from mdoJob; both must resolve to the same Job for the identifier and type to
		// agree.
		m_identifier = this.loadPropertyFromOMR(omr, omr.acquireOMRObject(this), "", "Identifier", "", 1);
		m_type = this.loadPropertyFromOMR(omr, mdoJob, "", "Type", "", 1);

		// Both property sets are dereferenced right below, so a standard stored without a
		// ClinicalDomain or ClinicalDomainColumn set cannot be loaded and fails here instead of
		// leaving the sets null.
		PropertySet domPs = this.findPropertySet(omr, mdoJob, "ClinicalDomain", 128);
		PropertySet colPs = this.findPropertySet(omr, mdoJob, "ClinicalDomainColumn", 128);
		
		// The master sets are built from the property set IDs and loaded immediately, so newDomain
		// and newDomainColumn can only be used after loadFromOMR has run.
		domainPropertySet = new BaseMasterPropertySet(domPs.getId(), getModel());
		domainPropertySet.loadFromOMR(omr);
		
		domainColumnPropertySet = new BaseMasterPropertySet(colPs.getId(), getModel());
		domainColumnPropertySet.loadFromOMR(omr);
	}


	/**
	 * Get the OMR metadata type that represents this object when
	 * it is stored in the OMR
	 */
	public String getOMRType() 
	{
		return "Job";
	}


	/**
	 * Get the public type for this object.
	 */
	public String getPublicType()
	{
		return "ClinicalDataStandard";
	}


	/**
	 * Get the standard identifier.
	 */
	public String getStandardIdentifier() 
	{
		return m_identifier;
	}


	/**
	 * Creates a domain with an ID in the workspace default repository, names it, applies the
	 * domain master properties and stamps it with this standard's identifier.
	 */
	public IClinicalTable newDomain(String name) throws RemoteException, MdException
	{
		IClinicalTable object = null;
		object = new BaseClinicalTable(getModel().createIDForNewObject(Workspace.getWorkspace().getDefaultRepositoryId()),this);
		object.setName(name);
		
		// Default properties are applied before the identifier is set, so the identifier set on
		// the next line is not overwritten by defaults.
		this.initializeDomainPropertyModel(object);
		
		object.setDataStandardIdentifier(this.getStandardIdentifier());
		return object;
	}


	/**
	 * Create a domain directly in a new folder
	 * @see com.ralnoro.ptc.cdi.etl.models.IDataStandard#newDomainInFolder(com.ralnoro.services.information.metadata.FolderInterface, java.lang.String)
	 */
	public IClinicalTable newDomainInFolder(FolderInterface folder, String name) throws RemoteException, MdException
	{
		// The domain is fully initialized before any folder work, so a folder failure loses only
		// the unattached table.
		IClinicalTable out = this.newDomain(name);

		// Create the folder for the table
		IFolder tree;
		try {
			tree = ClinicalObjectFactory.getInstance(getModel()).createFolder(folder.getIdentifier());
		} catch (ServiceException e) {
			// ServiceException is rethrown as RemoteException so callers handle one remote failure
			// type for both OMR and folder errors.
			throw new RemoteException(e.getLocalizedMessage());
		}
		
		// Now put the table in the new folder
		out.setFolder(tree);
		return out;
	}


	/**
	 * Create a column and attach it to the domain.
	 */
	public IClinicalColumn newDomainColumn(String name, IClinicalTable table) throws RemoteException
	{
		IClinicalColumn object = null;
		object = new BaseClinicalColumn(
				getModel().createIDForNewObject(Workspace.getWorkspace().getDefaultRepositoryId()),
				this.getModel());
		object.setName(name);
		
		// The column joins the table before its defaults are applied; the column-less overload
		// below skips only this step.
		table.addColumn(object);
		
		this.initializeColumnPropertyModel(object);
		return object;
	}



	/**
	 * Create a column without a domain.
	 */
	public IClinicalColumn newDomainColumn(String name) throws RemoteException
	{
		IClinicalColumn object = null;
		object = new BaseClinicalColumn(
				getModel().createIDForNewObject(Workspace.getWorkspace().getDefaultRepositoryId()),
				this.getModel());
		object.setName(name);
		
		this.initializeColumnPropertyModel(object);
		return object;
	}


	/**
	 * Helper method that initializes a standard domain with domain properties.
	 * @param table	the domain to initialize with properties
	 * @throws RemoteException 
	 */
	protected void initializeDomainPropertyModel(IClinicalTable table) throws RemoteException
	{
		// Throws if loadFromOMR has not been called, since the domain property set is still null
		// then.
		List<IPropertySpecification> specs = this.domainPropertySet.getPropertySpecifications();
		table.initializeDefaultProperties(specs, this.domainPropertySet);
	}
	

	/**
	 * Helper method that initializes a standard column with column properties.
	 * @param column	the column to initialize with properties
	 * @throws RemoteException 
	 */
	protected void initializeColumnPropertyModel(IClinicalColumn column) throws RemoteException
	{
		// Same precondition as the domain case: the column property set exists only after
		// loadFromOMR.
		List<IPropertySpecification> specs = this.domainColumnPropertySet.getPropertySpecifications();
		column.initializeDefaultProperties(specs, this.domainColumnPropertySet);
	}


	public IMasterPropertySet getTableModelPropertySet() 
	{
		return this.domainPropertySet;
	}


	public IMasterPropertySet getColumnModelPropertySet() 
	{
		return this.domainColumnPropertySet;
	}

}
