/*
 * Represents a clinical data standard stored as a Job metadata object, and creates that standard's
 * domains (tables) and domain columns. loadFromOMR reads the job's name, description and its
 * Identifier and Type properties, then loads two master property sets: one for domains and one for
 * columns. newDomain, newDomainInFolder and newDomainColumn seed each new object's default
 * properties from those sets. loadFromOMR therefore has to run before any creation method, because
 * until then both sets are null.
 */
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

public class BaseDataStandard extends AbstractDataObject implements IDataStandard 
{
	/**
	 * Standard identifier read from the job's Identifier property by loadFromOMR and stamped onto
	 * each table built by newDomain; it is null before loading.
	 */
	private String m_identifier = null;
	private String m_type = null;
	/**
	 * Master property sets whose specifications seed new domains and new columns; they stay null
	 * until loadFromOMR runs.
	 */
	private IMasterPropertySet domainPropertySet = null;
	private IMasterPropertySet domainColumnPropertySet = null;

	public BaseDataStandard(String sID, IModel model) {
		super(sID, model);
	}

	@Override
	public String getType() {
		return m_type;
	}

	/**
	 * Always reports architecture version 1.0, whatever metadata has been loaded.
	 */
	public UsageVersion getArchitectureVersionNumber() {
		return new UsageVersion(1, 0);
	}

	@Override
	public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
		super.loadFromOMR(omr);
		Job mdoJob = (Job) omr.acquireOMRObject(this);
		// Name and description are taken directly from the job's metadata.
		setName(mdoJob.getName());
		setDescription(mdoJob.getDesc());

		m_identifier = loadPropertyFromOMR(omr, omr.acquireOMRObject(this), "", "Identifier", "", 1);
		m_type = loadPropertyFromOMR(omr, mdoJob, "", "Type", "", 1);
		// Both master sets are located on the job by role, then wrapped by id and loaded one by
		// one, so their specifications are ready for initializeDomainPropertyModel and
		// initializeColumnPropertyModel.
		PropertySet domainSet = findPropertySet(omr, mdoJob, "ClinicalDomain", 128);
		PropertySet columnSet = findPropertySet(omr, mdoJob, "ClinicalDomainColumn", 128);
		domainPropertySet = new BaseMasterPropertySet(domainSet.getId(), getModel());
		domainPropertySet.loadFromOMR(omr);
		domainColumnPropertySet = new BaseMasterPropertySet(columnSet.getId(), getModel());
		domainColumnPropertySet.loadFromOMR(omr);

	}

	/**
	 * Data standards live in the repository as Job objects, which is why loadFromOMR casts the
	 * acquired object to Job.
	 */
	public String getOMRType() {
		return "Job";
	}

	public String getPublicType() {
		return "ClinicalDataStandard";
	}

	@Override
	public String getStandardIdentifier() {
		return m_identifier;
	}

	@Override
	public IClinicalTable newDomain(String name) throws RemoteException, MdException {
		IClinicalTable object = null;
		// The new table gets an id in the workspace's default repository and this standard as its
		// owner; its defaults come from the domain master set before it is tagged with this
		// standard's identifier.
		object = new BaseClinicalTable(getModel().createIDForNewObject(Workspace.getWorkspace().getDefaultRepositoryId()), this);
		object.setName(name);
		initializeDomainPropertyModel(object);
		object.setDataStandardIdentifier(getStandardIdentifier());
		return object;
	}

	@Override
	public IClinicalTable newDomainInFolder(FolderInterface folder, String name) throws RemoteException, MdException {
		IClinicalTable table = newDomain(name);

		IFolder tree;
		try {
			tree = ClinicalObjectFactory.getInstance(getModel()).createFolder(folder.getIdentifier());
		} catch (ServiceException e) {
			// Report the service failure as a remote exception.
			throw new RemoteException(e.getLocalizedMessage());
		}
		// The table is fully built by newDomain before the folder is resolved, so a folder failure
		// leaves that table unreturned.
		table.setFolder(tree);

		return table;
	}

	@Override
	public IClinicalColumn newDomainColumn(String name, IClinicalTable table) throws RemoteException {
		IClinicalColumn object = null;
		// The column is attached to the table before its clinical properties are added, whereas
		// the one-argument overload returns a column that belongs to no table.
		object = new BaseClinicalColumn(getModel().createIDForNewObject(Workspace.getWorkspace().getDefaultRepositoryId()), getModel());
		object.setName(name);
		table.addColumn(object);

		//add in new clinically owned properties.
		initializeColumnPropertyModel(object);

		return object;
	}

	@Override
	public IClinicalColumn newDomainColumn(String name) throws RemoteException {
		IClinicalColumn object = null;
		object = new BaseClinicalColumn(getModel().createIDForNewObject(Workspace.getWorkspace().getDefaultRepositoryId()), getModel());
		object.setName(name);
		//add in new clinically owned properties.
		initializeColumnPropertyModel(object);

		return object;
	}

	protected void initializeDomainPropertyModel(IClinicalTable table) throws RemoteException {
		// The table's defaults are initialised from the specification list together with the
		// master set that holds it.
		List<IPropertySpecification> specs = domainPropertySet.getPropertySpecifications();
		table.initializeDefaultProperties(specs, domainPropertySet);
	}

	protected void initializeColumnPropertyModel(IClinicalColumn column) throws RemoteException {
		List<IPropertySpecification> specs = domainColumnPropertySet.getPropertySpecifications();
		column.initializeDefaultProperties(specs, domainColumnPropertySet);
	}

	@Override
	public IMasterPropertySet getTableModelPropertySet() {
		// Returns the set loaded by loadFromOMR, or null before that call.
		return domainPropertySet;
	}

	@Override
	public IMasterPropertySet getColumnModelPropertySet() {
		return domainColumnPropertySet;
	}

}
