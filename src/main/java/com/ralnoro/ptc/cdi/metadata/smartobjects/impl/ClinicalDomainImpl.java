/*
 * Wraps a physical table as a clinical domain, template or column group. The identifiers of its
 * owning standard and component live in a ClinicalOwners property set. The standard is resolved
 * from that identifier, else from the table's DataStandard reference, and cached until the
 * identifier changes. Its property model is that standard's domain model, or the default list when
 * there is no standard or the stored model is empty. Domain keys are kept as one blank-separated
 * property and resolved to columns on read, and the remaining table calls are passed straight
 * through.
 */
package com.ralnoro.ptc.cdi.metadata.smartobjects.impl;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.MetadataBrowseUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.services.information.metadata.DataTableInterface;
import com.ralnoro.services.information.metadata.PhysicalTableAttributes;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.RelationalKeyInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A table seen as a clinical domain (or domain template or column group). The table's own
 * calls are passed on to it. The identifiers of the standard and component that own it are
 * properties of its ClinicalOwners property set. Its property model is the domain model of its
 * data standard, or the default domain model when the table has no standard. The domain keys are the column names in the
 * DomainKeys property, separated by blanks.
 */
public class ClinicalDomainImpl extends ClinicalWrapper implements ClinicalDomainInterface {

	public static final String DOMAIN_IDENTIFIER = "DomainIdentifier";
	public static final String DATA_STANDARD_IDENTIFIER = "DataStandardIdentifier";
	public static final String CLINICAL_COMPONENT_IDENTIFIER = "ClinicalComponentIdentifier";
	public static final String DOMAIN_KEYS = "DomainKeys";
	/** Name of the property set holding the identifiers of the standard and component owning the table. */
	public static final String CLINICAL_OWNERS = "ClinicalOwners";
	/**
	 * Reference names shared with ClinicalDataStandardImpl.addColumnGroup, which sets both on a
	 * new column group.
	 */
	static final String DATA_STANDARD = "DataStandard";
	static final String TARGET_TRANSFORMATIONS = "TargetTransformations";

	private final PhysicalTableInterface table;
	/**
	 * Cache filled by getDataStandard or the constructor; setDataStandardIdentifier clears it only
	 * when the new identifier differs from the cached standard's.
	 */
	private ClinicalDataStandardInterface dataStandard;

	public ClinicalDomainImpl(PhysicalTableInterface table) {
		super(table);
		this.table = (PhysicalTableInterface) wrapped;
	}

	ClinicalDomainImpl(PhysicalTableInterface table, ClinicalDataStandardInterface dataStandard) {
		this(table);
		this.dataStandard = dataStandard;
	}

	/** The domain properties every domain has when its standard gives no model. */
	public static PropertySpecification[] getDefaultPropertyModel() {
		return new PropertySpecification[] {
				specification(DOMAIN_IDENTIFIER, "Domain Identifier", Types.VARCHAR),
				specification("DomainClassification", "Class", Types.VARCHAR),
				specification("DomainStructure", "Structure", Types.VARCHAR),
				specification("DomainPurpose", "Purpose", Types.VARCHAR),
				specification(DOMAIN_KEYS, "Keys", Types.VARCHAR),
				specification("DomainArchiveFilename", "Archive File Name", Types.VARCHAR),
				specification("DomainArchiveTitle", "Archive Title", Types.VARCHAR),
				specification("IsCustom", "Custom", Types.BOOLEAN),
				specification("IsSupplemental", "Supplemental", Types.BOOLEAN),
				specification("DomainTemplate", "Domain Template", Types.BOOLEAN) };
	}

	static PropertySpecification specification(String key, String label, int sqlType) {
		// Only boolean specifications get a default, "false"; all other types have no default
		// value.
		PropertySpecification spec = new PropertySpecification(key, label);
		spec.setSQLType(sqlType);
		if (sqlType == Types.BOOLEAN) {
			spec.setDefaultValue(Boolean.FALSE.toString());
		}
		return spec;
	}

	static Map<String, PropertySpecificationInterface> asModel(PropertySpecification[] specifications) {
		// Keeps array order; a repeated key keeps its first position with the later specification.
		Map<String, PropertySpecificationInterface> model = new LinkedHashMap<String, PropertySpecificationInterface>();
		for (PropertySpecification spec : specifications) {
			model.put(spec.getKey(), spec);
		}
		return model;
	}

	/** The properties of the default domain model every domain has. */
	protected boolean isCommonProperty(String key) {
		return asModel(getDefaultPropertyModel()).containsKey(key);
	}

	protected Map<String, PropertySpecificationInterface> getPropertyModel() throws ServiceException, RemoteException {
		ClinicalDataStandardInterface standard = getDataStandard();
		if (standard != null) {
			Map<String, PropertySpecificationInterface> model = standard.getDomainPropertyModel();
			if (!model.isEmpty()) {
				return model;
			}
		}
		return asModel(getDefaultPropertyModel());
	}

	/**
	 * The standard named by the owners' DataStandardIdentifier, else the standard the table is
	 * associated with (DataStandard); or null.
	 */
	public ClinicalDataStandardInterface getDataStandard() throws ServiceException, RemoteException {
		// An identifier that is null or empty counts as absent; when findStandard returns null the
		// cache stays empty and the lookup repeats on each call.
		if (dataStandard == null) {
			String id = getDataStandardIdentifier();
			if (id != null && id.length() > 0) {
				dataStandard = MetadataBrowseUtils.findStandard(id);
			} else {
				// When several references are standards, the loop keeps the last one, not the
				// first.
				for (MetadataInterface o : getReferences(DATA_STANDARD)) {
					if (o instanceof ClinicalDataStandardInterface) {
						dataStandard = (ClinicalDataStandardInterface) o;
					}
				}
			}
		}
		return dataStandard;
	}

	public String getDataStandardIdentifier() throws ServiceException, RemoteException {
		return getOwner(DATA_STANDARD_IDENTIFIER);
	}

	public void setDataStandardIdentifier(String identifier) throws ServiceException, RemoteException {
		// For example, a cached standard with identifier A and a new identifier B clears the
		// cache, so getDataStandard below resolves B; writing A again keeps the cached object.
		if (dataStandard != null && !Objects.equals(identifier, dataStandard.getStandardIdentifier())) {
			dataStandard = null;
		}
		setOwner(DATA_STANDARD_IDENTIFIER, identifier);
		// the owner as the job model reads it: the standard's job, the table's target transformation
		ClinicalDataStandardInterface standard = getDataStandard();
		// When a standard resolves, TargetTransformations is replaced with a single entry;
		// otherwise the existing references are left as they are.
		if (standard != null) {
			setReferences(TARGET_TRANSFORMATIONS, Collections.singletonList(standard));
		}
	}

	public void setClinicalComponentIdentifier(String identifier) throws ServiceException, RemoteException {
		setOwner(CLINICAL_COMPONENT_IDENTIFIER, identifier);
	}

	private String getOwner(String key) throws ServiceException, RemoteException {
		// Reading passes false and copes with a missing set or property by returning null;
		// setOwner passes true and uses the set without a null check.
		PropertySetInterface owners = getPropertySet(CLINICAL_OWNERS, false);
		PropertyInterface owner = owners == null ? null : findProperty(owners, key);
		return owner == null ? null : owner.getValue();
	}

	private void setOwner(String key, String value) throws ServiceException, RemoteException {
		PropertySetInterface owners = getPropertySet(CLINICAL_OWNERS, true);
		PropertyInterface owner = findProperty(owners, key);
		// A missing owner property is created empty and added first, so the new and existing cases
		// share the final setValue.
		if (owner == null) {
			owner = newProperty(key, null);
			owners.addObjectProperty(owner);
		}
		owner.setValue(value);
	}

	// ---- keys ----

	/** The table's columns named in DomainKeys, in key order. */
	public List getDomainKeys() throws ServiceException, RemoteException {
		List<ColumnInterface> keys = new ArrayList<ColumnInterface>();
		// Normalizing first lets stored values with blanks or commas split the same way; for
		// example "STUDYID, USUBJID" becomes "STUDYID USUBJID" and gives those two columns in
		// order, matched ignoring case.
		for (String name : SpecificationStore.split(normalizeKeys(getPropertyValue(DOMAIN_KEYS)), " ")) {
			for (Object o : table.getColumns()) {
				ColumnInterface column = (ColumnInterface) o;
				// The first column with a matching name is taken; a name with no column is skipped
				// silently, and a repeated name adds the same column twice.
				if (name.equalsIgnoreCase(column.getName())) {
					keys.add(column);
					break;
				}
			}
		}
		return keys;
	}

	public void setDomainPrimaryKeys(List<String> columnNames) throws ServiceException, RemoteException {
		// The list is joined with single blanks as given, without the normalizing that the String
		// overload applies.
		setPropertyValue(DOMAIN_KEYS, SpecificationStore.join(columnNames, " "));
	}

	public void setDomainPrimaryKeys(String columnNames) throws ServiceException, RemoteException {
		setPropertyValue(DOMAIN_KEYS, normalizeKeys(columnNames));
	}

	/** Names separated by blanks or commas, as names separated by one blank. */
	static String normalizeKeys(String columnNames) {
		if (columnNames == null) {
			return null;
		}
		// For example " A,, B\tC " trims to "A,, B\tC", and each run of commas or whitespace
		// becomes one blank, giving "A B C"; null stays null.
		return columnNames.trim().replaceAll("[\\s,]+", " ");
	}

	public RelationalKeyInterface getPrimaryKey() throws ServiceException, RemoteException {
		List keys = table.getAssociatedObjects("PrimaryKey");
		// The first associated PrimaryKey object is cast without a check; a null or empty list
		// gives null.
		return keys == null || keys.isEmpty() ? null : (RelationalKeyInterface) keys.get(0);
	}

	public List getUniqueKeys() throws ServiceException, RemoteException {
		return table.getAssociatedObjects("UniqueKeys");
	}

	public List getForeignKeys() throws ServiceException, RemoteException {
		return table.getAssociatedObjects("ForeignKeys");
	}

	// ---- the table ----

	public String getName() throws RemoteException {
		// From here on each method passes the call straight to the wrapped table.
		return table.getName();
	}

	public String getTableName() throws ServiceException, RemoteException {
		return table.getTableName();
	}

	public void setTableName(String tableName) throws ServiceException, RemoteException {
		table.setTableName(tableName);
	}

	public List getColumns() throws ServiceException, RemoteException {
		return table.getColumns();
	}

	public void addColumn(ColumnInterface column) throws ServiceException, RemoteException {
		table.addColumn(column);
	}

	public void removeColumn(ColumnInterface column) throws ServiceException, RemoteException {
		table.removeColumn(column);
	}

	public ColumnInterface newColumn(String name) throws ServiceException, RemoteException {
		return table.newColumn(name);
	}

	public PhysicalTableAttributes getPhysicalTableAttributes() throws ServiceException, RemoteException {
		return table.getPhysicalTableAttributes();
	}

	public void setPhysicalTableAttributes(PhysicalTableAttributes attributes) throws ServiceException, RemoteException {
		table.setPhysicalTableAttributes(attributes);
	}

	public SASLibraryInterface getLibrary() throws ServiceException, RemoteException {
		return table.getLibrary();
	}

	public void setSchema(SASLibraryInterface library) throws ServiceException, RemoteException {
		table.setSchema(library);
	}
}
