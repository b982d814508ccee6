/*
 * Extends a repository physical table with two property sets: "ClinicalOwners", holding
 * DataStandardIdentifier and ClinicalComponentIdentifier, and "ClinicalProperties" for the
 * clinical attributes. For a new table, the standard-based constructor builds both sets.
 * loadFromOMR instead reads both from the repository, resolves the data standard by browsing for
 * the stored identifier, and pairs the clinical set with that standard's table model in a
 * ClinicalPropertySetHelper. saveToOMR writes both sets and attaches each to the repository table
 * when it is absent. The model-only constructor leaves both sets null, so isChanged and saveToOMR
 * need loadFromOMR to run first.
 */
package com.ralnoro.ptc.cdi.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.impl.BasePhysicalTable;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.IProperty;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.ptc.cdi.etl.models.IDataStandard;
import com.ralnoro.ptc.cdi.etl.models.data.IClinicalTable;
import com.ralnoro.ptc.cdi.etl.models.impl.BaseDataStandard;
import com.ralnoro.ptc.cdi.etl.models.impl.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.etl.models.other.IClinicalPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IMasterPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySpecification;
import com.ralnoro.ptc.cdi.etl.models.other.impl.BasePropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.impl.ClinicalPropertySetHelper;
import com.ralnoro.ptc.cdi.etl.models.other.impl.PropertySpecification;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.MetadataBrowseUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class BaseClinicalTable extends BasePhysicalTable implements
		IClinicalTable {

	/**
	 * Returned by isClinicalContainer; no code here assigns it, so it stays false unless a
	 * subclass sets it.
	 */
	protected boolean      isClinical               = false;
	/**
	 * Returned by isClinical; like isClinical, it is never assigned here.
	 */
	protected boolean      isClinicalDomain         = false;
	protected DataTable    table                    = null;
	private IPropertySet clinicalPropertySet      = null;
	
	/**
	 * Table attributes
	 */
	private IPropertySet ownerPropertySet = null;
	
	/**
	 * The type of clinical table
	 */
	private String type = null;
	
	/**
	 * Set by the standard-based constructor or by loadFromOMR; clinical columns of this table take
	 * their column model from it.
	 */
	private IDataStandard dataStandard = null;
		
	/**
	 * Null until loadFromOMR or initializeDefaultProperties runs.
	 */
	private ClinicalPropertySetHelper clinicalPropertySetHelper = null;

	/**
	 * Constructor that creates instance based on the specified data standard.
	 * 
	 * @param sid
	 *            The SID associated with the BaseClinicalTable object.
	 * @param standard
	 *            The data standard that supplies the model and type.
	 */
	public BaseClinicalTable(String sid, IDataStandard standard) {
		// The model and the table type both come from the standard.
		super(sid, standard.getModel());
		type = standard.getType();
		dataStandard = standard;

		if (isNew()) {
			ownerPropertySet = ClinicalObjectFactory.getInstance(getModel()).createNewPropertySet(getID());
			ownerPropertySet.setName("ClinicalOwners");
			ownerPropertySet.setPropertySetName("ClinicalOwners");
			ownerPropertySet.setPropertySetRole("clinicalowners");
			
			// The owner set gets its two properties immediately, so the identifier getters and
			// setters can find them on a new table.
			initializeOwnerProperties();
			
			clinicalPropertySet = ClinicalObjectFactory.getInstance(getModel()).createNewPropertySet(getID());
			clinicalPropertySet.setName("ClinicalProperties");
			clinicalPropertySet.setPropertySetName("ClinicalProperties");
			clinicalPropertySet.setPropertySetRole("clinicalproperties");			
		}
	}

	/**
	 * Constructor that creates instance based on the specified model.
	 * 
	 * @param sid
	 *            The SID associated with the BaseClinicalTable object.
	 * @param model
	 *            The model that owns this object.
	 */
	public BaseClinicalTable(String sid, IModel model) {
		// Nothing clinical is built here; loadFromOMR must run before the property sets or the
		// standard are used.
		super(sid, model);
	}
	
	/**
	 * Determines if the domain object has been changed.
	 * 
	 * @return true if the domain object has been changed (and needs to be saved
	 *         to the repository); otherwise, false.
	 */
	@Override
	public boolean isChanged() {
		return super.isChanged() || clinicalPropertySet.isChanged() || ownerPropertySet.isChanged();
	}

	@Override
	public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {

		super.loadFromOMR(omr);

		PropertySet mdoSet = findPropertySet(omr, omr.acquireOMRObject(this), "clinicalowners",
				128);

		ownerPropertySet = new BasePropertySet(mdoSet.getId(), getModel());

		ownerPropertySet.loadFromOMR(omr);
		
		// The clinical set is loaded after the owner set, and the standard lookup below reads only
		// the owner set.
		mdoSet = findPropertySet(omr, omr.acquireOMRObject(this), "ClinicalProperties",
				128);

		clinicalPropertySet = new BasePropertySet(mdoSet.getId(), getModel());

		clinicalPropertySet.loadFromOMR(omr);
		
		// The identifier is taken from the property's value and passed to the metadata browse
		// service to locate the standard.
		String dataStandardIdentifier = ownerPropertySet.getProperty("DataStandardIdentifier").getValue();
		
		List<BrowseMetadataInterface> std;
		try {
			std = MetadataBrowseUtils.browseForStandard(dataStandardIdentifier);
		} catch (ServiceException e) {
			// The ServiceException is rethrown as a RemoteException carrying only its message, so
			// callers handle only the declared exception types.
			throw new RemoteException(e.getLocalizedMessage());
		}
		// Only the first browse result is used, and an empty result list throws
		// IndexOutOfBoundsException here.
		BrowseMetadataInterface bmi = std.get(0);
		String dataStandardId = bmi.getReposId();
		dataStandard = new BaseDataStandard(dataStandardId, getModel());
		dataStandard.loadFromOMR(omr);
		
		// Tables pair with the standard's table model, whereas columns use its column model.
		clinicalPropertySetHelper = new ClinicalPropertySetHelper(clinicalPropertySet,dataStandard.getTableModelPropertySet());
		
	}

	@Override
	public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
		super.saveToOMR(omr);
		
		PhysicalTable table = (PhysicalTable) omr.acquireOMRObject(this);

		ownerPropertySet.saveToOMR(omr);
		clinicalPropertySet.saveToOMR(omr);
		
		PropertySet set = (PropertySet) omr.acquireOMRObject(ownerPropertySet);
		
		// The owner set is checked with List.contains, and the clinical set is checked by name
		// through propertySetExists.
		if (!table.getPropertySets().contains(set)) {
			table.getPropertySets().add(set);
		}
		
		set = (PropertySet)omr.acquireOMRObject(clinicalPropertySet);
		if (!propertySetExists(table, set)) {
			table.getPropertySets().add(set);
		}
	}
	
	private boolean propertySetExists(Root object, PropertySet set) throws RemoteException, MdException {
		List<PropertySet> setlist = object.getPropertySets();
		for (PropertySet aset : setlist) {
			if (aset.getPropertySetName().equals(set.getPropertySetName())) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void deleteFromOMR(OMRAdapter omr) throws MdException, RemoteException {
		super.deleteFromOMR(omr);
	}
	
	public void delete() {
	}

	@Override
	public String getDataStandardIdentifier() throws MdException, RemoteException {
		// Reads the default value, which is what setDataStandardIdentifier writes.
		return ownerPropertySet.getProperty("DataStandardIdentifier").getDefaultValue();
	}

	@Override
	public void setDataStandardIdentifier(String standardIdentifier) throws RemoteException, MdException {
		IProperty property = ownerPropertySet.getProperty("DataStandardIdentifier");
		if (property != null) {
			// When the owner set lacks the property, the call does nothing and reports nothing.
			property.setDefaultValue(standardIdentifier);
		}	
	}

	@Override
	public String getClinicalComponentIdentifier() throws RemoteException {
		IProperty property = ownerPropertySet.getProperty("ClinicalComponentIdentifier");
		// Returns null when the owner set has no such property, for example on a table whose owner
		// properties were never initialized.
		return property == null ? null : property.getDefaultValue();		
	}

	@Override
	public void setClinicalComponentIdentifier(String componentIdentifier) throws RemoteException {
		IProperty property = ownerPropertySet.getProperty("ClinicalComponentIdentifier");
		if (property != null) {
			property.setDefaultValue(componentIdentifier);
		}
	}
	
	@Override
	public boolean isClinicalContainer() {
		return isClinical;
	}

	@Override
	public IClinicalPropertySet getClinicalPropertySet() {
		return clinicalPropertySetHelper;
	}
	
	@Override
	public IPropertySet getOwnerPropertySet() {
		return ownerPropertySet;
	}

	@Override
	public boolean isClinical() {
		return isClinicalDomain;
	}	
	
	@Override
	public void copy(IPhysicalTable physicalTable) {
		super.copy(physicalTable);	
	}

	@Override
	public String getClinicalType() throws RemoteException {
		// Reads the "Type" default value from the clinical set, not from the owner set.
		return clinicalPropertySet.getProperty("Type").getDefaultValue();
	}
	
	/**
	 * Builds hidden expert specifications for the two owner properties, both with role
	 * "clinicalproperties"; ClinicalComponentIdentifier is also marked not updateable.
	 */
	private void initializeOwnerProperties() {
		List<IPropertySpecification> ownerPropertyModel = new ArrayList<IPropertySpecification>();
		
		IPropertySpecification ds = new PropertySpecification("DataStandardIdentifier");
		ds.setPropertyRole("clinicalproperties");
		ds.setIsRequired(false);
		ds.setIsVisible(false);
		ds.setIsExpert(true);
		ownerPropertyModel.add(ds);
		
		IPropertySpecification cc = new PropertySpecification("ClinicalComponentIdentifier");
		cc.setPropertyRole("clinicalproperties");
		cc.setIsRequired(false);
		cc.setIsUpdateable(false);
		cc.setIsVisible(false);
		cc.setIsExpert(true);
		ownerPropertyModel.add(cc);
		
		try {
			ownerPropertySet.initializeDefaultProperties(ownerPropertyModel);
		} catch (RemoteException e) {
			// The exception is only logged at debug level so the constructor need not declare it;
			// if it occurs, the owner properties may be missing, which the identifier setters
			// tolerate.
			ModelLogger.getDefaultLogger().debug("RemoteException", e);
		}
	}

	@Override
	public void initializeDefaultProperties(List<IPropertySpecification> specs, IMasterPropertySet domainPropertySet) throws RemoteException {
		// Fills the clinical set from the specs and replaces any helper from loading with one tied
		// to the given domain model.
		clinicalPropertySet.initializeDefaultProperties(specs);
		
		clinicalPropertySetHelper = new ClinicalPropertySetHelper(clinicalPropertySet,domainPropertySet);		
	}

	@Override
	public IDataStandard getDataStandard() {
		// Null for a table built with the model-only constructor until loadFromOMR runs.
		return dataStandard;
	}
}
