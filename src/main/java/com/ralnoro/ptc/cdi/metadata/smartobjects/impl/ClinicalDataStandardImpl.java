/*
 * Wraps one metadata object as a clinical data standard. Its scalar settings are read and written
 * through the inherited property accessors under the key constants below, with booleans stored as
 * "true"/"false" text. Domain templates, column groups and the validation library are named
 * references on the object, filtered by type when read. Domain and column property models are
 * stored on the object as property sets with role PropertyModel, one per logical type, and each
 * write replaces the whole set. Domains and columns created here are handed this standard, so
 * their property models come from it without a lookup.
 */
package com.ralnoro.ptc.cdi.metadata.smartobjects.impl;

import com.ralnoro.metadata.remote.Job;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.filter.ClinicalComponentFilter;
import com.ralnoro.ptc.cdi.metadata.smartobjects.server.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A clinical data standard (server type ClinicalDataStandard). Its identity is held in clinical
 * properties (Identifier, DataStandardName, DataStandardType, DataStandardVersion,
 * DataStandardVendor, Active, UsesModel, SupportsValidation); its domain templates, column
 * groups and validation library are associated with it; its property models for domains and domain columns are property sets with the
 * role PropertyModel, named by the logical type, one stored specification per property.
 */
public class ClinicalDataStandardImpl extends ClinicalWrapper implements ClinicalDataStandardInterface {

	static final String IDENTIFIER = "Identifier";
	static final String STANDARD_NAME = "DataStandardName";
	static final String STANDARD_TYPE = "DataStandardType";
	static final String STANDARD_VERSION = "DataStandardVersion";
	static final String STANDARD_VENDOR = "DataStandardVendor";
	static final String IS_ACTIVE = "Active";
	static final String USES_MODEL = "UsesModel";
	static final String SUPPORTS_VALIDATION = "SupportsValidation";
	/**
	 * Reference names passed to getReferences, setReferences and addReference; ColumnGroups also
	 * holds every conditional group, so ConditionalColumnGroups is a subset of it.
	 */
	static final String DOMAIN_TEMPLATES = "DomainTemplates";
	static final String COLUMN_GROUPS = "ColumnGroups";
	static final String CONDITIONAL_COLUMN_GROUPS = "ConditionalColumnGroups";
	static final String VALIDATION_LIBRARY = "ValidationLibrary";
	static final String PROPERTY_MODEL_ROLE = "PropertyModel";
	static final String DATA_MODEL = "DataModel";

	public ClinicalDataStandardImpl(MetadataInterface standard) {
		super(standard);
	}

	/** The standard seen through the job-model API. */
	public ClinicalDataStandardImpl(Job standardJob) throws ServiceException, RemoteException {
		// The job is first turned into a metadata object by the server's factoryProcess, so the
		// ServerConnection singleton must already have a server.
		super(ServerConnection.getInstance().getServer().factoryProcess(standardJob));
	}

	protected Map<String, PropertySpecificationInterface> getPropertyModel() throws ServiceException, RemoteException {
		// The standard's own properties use the type-wide model for data standards, not the
		// PropertyModel sets stored on this object that getDomainPropertyModel reads.
		return ClinicalApplicationUtils.getTypePropertyModel(ClinicalApplicationUtils.DATA_STANDARD_TYPE);
	}

	public String getStandardIdentifier() throws ServiceException, RemoteException {
		return getPropertyValue(IDENTIFIER);
	}

	public void setStandardIdentifier(String identifier) throws ServiceException, RemoteException {
		setPropertyValue(IDENTIFIER, identifier);
	}

	public String getStandardName() throws ServiceException, RemoteException {
		return getPropertyValue(STANDARD_NAME);
	}

	public void setStandardName(String name) throws ServiceException, RemoteException {
		setPropertyValue(STANDARD_NAME, name);
	}

	/** The toolkit knows a standard by its name. */
	public String getToolkitIdentifier() throws ServiceException, RemoteException {
		return getStandardName();
	}

	public String getStandardType() throws ServiceException, RemoteException {
		return getPropertyValue(STANDARD_TYPE);
	}

	public void setStandardType(String type) throws ServiceException, RemoteException {
		setPropertyValue(STANDARD_TYPE, type);
	}

	public String getStandardVersion() throws ServiceException, RemoteException {
		return getPropertyValue(STANDARD_VERSION);
	}

	public void setStandardVersion(String version) throws ServiceException, RemoteException {
		setPropertyValue(STANDARD_VERSION, version);
	}

	public String getStandardVendor() throws ServiceException, RemoteException {
		return getPropertyValue(STANDARD_VENDOR);
	}

	public void setStandardVendor(String vendor) throws ServiceException, RemoteException {
		setPropertyValue(STANDARD_VENDOR, vendor);
	}

	public boolean isActive() throws ServiceException, RemoteException {
		// parseBoolean yields false for null or any text other than "true" in any case, so a
		// standard with no Active property reads as inactive.
		return Boolean.parseBoolean(getPropertyValue(IS_ACTIVE));
	}

	public void setIsActive(boolean active) throws ServiceException, RemoteException {
		setPropertyValue(IS_ACTIVE, Boolean.toString(active));
	}

	public boolean usesModel() throws ServiceException, RemoteException {
		return Boolean.parseBoolean(getPropertyValue(USES_MODEL));
	}

	public void setUsesModel(boolean usesModel) throws ServiceException, RemoteException {
		setPropertyValue(USES_MODEL, Boolean.toString(usesModel));
	}

	public boolean supportsValidation() throws ServiceException, RemoteException {
		return Boolean.parseBoolean(getPropertyValue(SUPPORTS_VALIDATION));
	}

	/**
	 * A standard can be deleted while no clinical component uses it.
	 */
	public boolean canDeleteStandard() throws ServiceException, RemoteException {
		// Searches every clinical component on the server on each call and stops at the first
		// whose associated standards contain this wrapper; that match uses the list's equals
		// against this object.
		for (Object o : wrapped.getRepository().getServer().search(new ClinicalComponentFilter())) {
			if (o instanceof ClinicalComponentInterface
					&& ((ClinicalComponentInterface) o).getAssociatedDataStandards().contains(this)) {
				return false;
			}
		}
		return true;
	}

	public SASLibraryInterface getValidationLibrary() throws ServiceException, RemoteException {
		// Returns the first reference that is a SAS library, skipping other types; null when there
		// is none.
		for (MetadataInterface o : getReferences(VALIDATION_LIBRARY)) {
			if (o instanceof SASLibraryInterface) {
				return (SASLibraryInterface) o;
			}
		}
		return null;
	}

	public void setValidationLibrary(SASLibraryInterface library) throws ServiceException, RemoteException {
		// A null library becomes an empty list, so the reference is set to no entries rather than
		// left unchanged.
		List<SASLibraryInterface> libraries = new ArrayList<SASLibraryInterface>();
		if (library != null) {
			libraries.add(library);
		}
		setReferences(VALIDATION_LIBRARY, libraries);
	}

	public String getReposId() throws ServiceException, RemoteException {
		return wrapped.getRepository().getId();
	}

	// ---- domain templates and column groups ----

	public List<ClinicalDomainInterface> getDomainTemplates() throws ServiceException, RemoteException {
		List<ClinicalDomainInterface> templates = new ArrayList<ClinicalDomainInterface>();
		// Each template gets a new wrapper without the standard, so each resolves its own standard
		// later; references that are not physical tables are dropped by getTables.
		for (PhysicalTableInterface t : getTables(DOMAIN_TEMPLATES)) {
			templates.add(new ClinicalDomainImpl(t));
		}
		return templates;
	}

	/** The template whose DomainIdentifier property is the identifier (ignoring case), or null. */
	public ClinicalDomainInterface getDomainTemplate(String domainIdentifier) throws ServiceException, RemoteException {
		for (ClinicalDomainInterface template : getDomainTemplates()) {
			// Linear scan that rebuilds the wrappers on every call; a template with no identifier
			// value is skipped, a null argument matches nothing because equalsIgnoreCase(null) is
			// false, and with duplicates the first in reference order wins.
			String id = template.getClinicalProperty(ClinicalDomainImpl.DOMAIN_IDENTIFIER).getValue();
			if (id != null && id.equalsIgnoreCase(domainIdentifier)) {
				return template;
			}
		}
		return null;
	}

	/** The domains of a standard's templates, as the standard's own domains. */
	public List<ClinicalDomainInterface> getAllImplementedDomains() throws ServiceException, RemoteException {
		return getDomainTemplates();
	}

	public void addDomainTemplate(ClinicalDomainInterface domain) throws ServiceException, RemoteException {
		// The template's owner identifier is stamped before the reference is added;
		// setDataStandardIdentifier also points the template's TargetTransformations at the
		// standard it resolves.
		domain.setDataStandardIdentifier(getStandardIdentifier());
		addReference(DOMAIN_TEMPLATES, domain);
	}

	public List<PhysicalTableInterface> getColumnGroups() throws ServiceException, RemoteException {
		return getTables(COLUMN_GROUPS);
	}

	public List<PhysicalTableInterface> getConditionalColumnGroups() throws ServiceException, RemoteException {
		return getTables(CONDITIONAL_COLUMN_GROUPS);
	}

	/** A conditional column group is also one of the standard's column groups. */
	public void addColumnGroup(PhysicalTableInterface columnGroup, boolean conditional) throws ServiceException, RemoteException {
		// the group's owner, as the job model (its DataModel activity) and its clinical view (DataStandard) read it
		PropertyModels.associate(columnGroup, ClinicalDomainImpl.TARGET_TRANSFORMATIONS, getDataModelActivity());
		// The DataModel activity is looked up before this group joins ColumnGroups, so for the
		// first group none is found and one is created; later groups find it through the earlier
		// groups.
		PropertyModels.associate(columnGroup, ClinicalDomainImpl.DATA_STANDARD, wrapped);
		// its clinical properties, as a column group holds them: its identifier is its name
		new ClinicalDomainImpl(columnGroup, this).setPropertyValue(ClinicalDomainImpl.DOMAIN_IDENTIFIER, columnGroup.getName());
		// Every group goes into ColumnGroups, and a conditional one goes into
		// ConditionalColumnGroups as well, so getColumnGroups lists both kinds.
		addReference(COLUMN_GROUPS, columnGroup);
		if (conditional) {
			addReference(CONDITIONAL_COLUMN_GROUPS, columnGroup);
		}
	}

	/** The activity named DataModel whose job is this standard, which its column groups target (made for the first). */
	private MetadataInterface getDataModelActivity() throws ServiceException, RemoteException {
		// Returns the first activity named DataModel among the existing groups'
		// TargetTransformations, so all groups share one activity once the first has been added.
		for (PhysicalTableInterface group : getColumnGroups()) {
			for (MetadataInterface o : PropertyModels.getAssociated(group, ClinicalDomainImpl.TARGET_TRANSFORMATIONS)) {
				if (DATA_MODEL.equals(o.getName())) {
					return o;
				}
			}
		}
		// Reached when no group points to a DataModel activity: a new TransformationActivity named
		// DataModel is made in this standard's repository and linked to the standard through Jobs.
		MetadataInterface activity = ServerConnection.getInstance().getInformationService()
				.newMetadata(null, DATA_MODEL, wrapped.getRepository(), "TransformationActivity");
		PropertyModels.associate(activity, "Jobs", wrapped);
		return activity;
	}

	private List<PhysicalTableInterface> getTables(String reference) throws ServiceException, RemoteException {
		// Keeps reference order and skips anything that is not a physical table; the result is
		// empty, not null, when there are no references.
		List<PhysicalTableInterface> tables = new ArrayList<PhysicalTableInterface>();
		for (MetadataInterface o : getReferences(reference)) {
			if (o instanceof PhysicalTableInterface) {
				tables.add((PhysicalTableInterface) o);
			}
		}
		return tables;
	}

	// ---- property models ----

	public Map<String, PropertySpecificationInterface> getDomainPropertyModel() throws ServiceException, RemoteException {
		// Read from this standard's PropertyModel sets; an empty map means none is stored, which
		// the domain and column wrappers take as a cue to use their defaults.
		return getPropertyModel(DOMAIN_MODEL);
	}

	public Map<String, PropertySpecificationInterface> getDomainColumnPropertyModel() throws ServiceException, RemoteException {
		return getPropertyModel(DOMAIN_COLUMN_MODEL);
	}

	/** The stored model of the logical type by key, in stored order (empty when none is stored). */
	public Map<String, PropertySpecificationInterface> getPropertyModel(String logicalType) throws ServiceException, RemoteException {
		return readPropertyModel(wrapped, logicalType);
	}

	public void setPropertyModel(String logicalType, PropertySpecification[] specifications) throws ServiceException, RemoteException {
		writePropertyModel(wrapped, logicalType, specifications);
	}

	static PropertySetInterface findModelSet(MetadataInterface owner, String logicalType) throws ServiceException, RemoteException {
		// Each property set is cast without a check; the first set with role PropertyModel and a
		// name equal to the logical type is returned, and the logical type must not be null
		// because equals is called on it.
		for (Object o : owner.getPropertySets()) {
			PropertySetInterface set = (PropertySetInterface) o;
			if (PROPERTY_MODEL_ROLE.equals(set.getSetRole()) && logicalType.equals(set.getName())) {
				return set;
			}
		}
		return null;
	}

	static Map<String, PropertySpecificationInterface> readPropertyModel(MetadataInterface owner, String logicalType)
			throws ServiceException, RemoteException {
		// LinkedHashMap keeps stored order; a later property with the same key replaces the
		// earlier specification but keeps the earlier position.
		Map<String, PropertySpecificationInterface> model = new LinkedHashMap<String, PropertySpecificationInterface>();
		PropertySetInterface set = findModelSet(owner, logicalType);
		if (set != null) {
			for (Object o : set.getObjectProperties()) {
				PropertySpecification spec = new PropertySpecification((PropertyInterface) o);
				model.put(spec.getKey(), spec);
			}
		}
		return model;
	}

	static void writePropertyModel(MetadataInterface owner, String logicalType, PropertySpecification[] specifications)
			throws ServiceException, RemoteException {
		// The old set is detached and deleted before the new one is made, so findModelSet never
		// sees two sets for one type; null specifications leave an empty set that reads back as an
		// empty model.
		PropertySetInterface old = findModelSet(owner, logicalType);
		if (old != null) {
			owner.removePropertySet(old);
			old.delete();
		}
		PropertySetInterface set = (PropertySetInterface) ServerConnection.getInstance().getInformationService()
				.newMetadata(null, logicalType, owner.getRepository(), "PropertySet");
		set.setSetRole(PROPERTY_MODEL_ROLE);
		owner.addPropertySet(set);
		if (specifications != null) {
			for (PropertySpecification spec : specifications) {
				// Each specification becomes a new Property named by its key, filled by store and
				// added in array order, which readPropertyModel preserves.
				PropertyInterface p = (PropertyInterface) ServerConnection.getInstance().getInformationService()
						.newMetadata(null, spec.getKey(), owner.getRepository(), "Property");
				spec.store(p);
				set.addObjectProperty(p);
			}
		}
	}

	// ---- new domains and columns ----

	public ClinicalDomainInterface newDomain(String id, String name, RepositoryInterface repository) throws ServiceException, RemoteException {
		// The table is created with the given id, name and repository, then gets the same setup as
		// a table created in a folder.
		PhysicalTableInterface table = (PhysicalTableInterface) ServerConnection.getInstance().getInformationService()
				.newMetadata(id, name, repository, "PhysicalTable");
		return newDomain(table);
	}

	public ClinicalDomainInterface newDomainInFolder(FolderInterface folder, RepositoryInterface repository, String name)
			throws ServiceException, RemoteException {
		PhysicalTableInterface table = (PhysicalTableInterface) ServerConnection.getInstance().getInformationService()
				.newMetadataInFolder(folder, repository, "PhysicalTable", name);
		return newDomain(table);
	}

	private ClinicalDomainInterface newDomain(PhysicalTableInterface table) throws ServiceException, RemoteException {
		// The wrapper is given this standard, and the identifier written next equals that
		// standard's own, so setDataStandardIdentifier keeps the cached standard and points
		// TargetTransformations at this object.
		ClinicalDomainImpl domain = new ClinicalDomainImpl(table, this);
		domain.setTableName(table.getName());
		domain.setDataStandardIdentifier(getStandardIdentifier());
		// the domain type (SDTM, ADAM, SEND): its standard's type
		domain.setPropertyValue("Type", getStandardType());
		return domain;
	}

	public ClinicalDomainColumnInterface newDomainColumn(String name, PhysicalTableInterface table) throws ServiceException, RemoteException {
		// The table creates the column; the wrapper gets this standard, so its model is this
		// standard's domain column model.
		ColumnInterface column = table.newColumn(name);
		return new ClinicalDomainColumnImpl(column, this);
	}
}
