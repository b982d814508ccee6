package com.ralnoro.ptc.cdi.metadata.smartobjects.impl;

import com.ralnoro.metadata.remote.Property;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalMetadataInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.server.ServerConnection;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.ExtensionInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.services.information.metadata.TextStoreInterface;
import com.ralnoro.services.information.publicobject.Responsibility;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The common part of the smart objects: a metadata server object (the wrapped object) seen as
 * clinical metadata. The wrapped object's own calls are passed on to it. Clinical properties
 * live in the wrapped object's property set named
 * {@link ClinicalMetadataInterface#CLINICAL_PROPERTIES_ROLE}, one property per key (its
 * PropertyName; its name may be a label); a property the object does not hold yet reads as the
 * default of its specification in the object's property model and is stored when it is first written. A key that the object
 * does not hold, that its model (when it has one) does not name and that is no property every
 * object of its kind has, is no property of the object (null). Other objects it refers to (standards,
 * studies, tables) are associated with the wrapped object under a name.
 */
public abstract class ClinicalWrapper implements ClinicalMetadataInterface {

	protected final MetadataInterface wrapped;

	protected ClinicalWrapper(MetadataInterface wrapped) {
		// Only one level is unwrapped. That is enough because every smart object already holds an
		// unwrapped server object, so server calls and equality always reach the server object.
		if (wrapped instanceof ClinicalWrapper) {
			wrapped = ((ClinicalWrapper) wrapped).getWrappedObject();
		}
		this.wrapped = wrapped;
	}

	/** The metadata server object behind this smart object. */
	public MetadataInterface getWrappedObject() {
		return wrapped;
	}

	/** The specifications of this object's clinical properties by key (may be empty). */
	protected abstract Map<String, PropertySpecificationInterface> getPropertyModel() throws ServiceException, RemoteException;

	// ---- clinical properties ----

	public ClinicalPropertyInterface getClinicalProperty(String key) throws ServiceException, RemoteException {
		// Reading never creates the clinical property set.
		PropertySetInterface set = getPropertySet(CLINICAL_PROPERTIES_ROLE, false);
		Map<String, PropertySpecificationInterface> model = getPropertyModel();
		PropertySpecificationInterface spec = model.get(key);
		PropertyInterface property = set == null ? null : findProperty(set, key);
		if (property == null) {
			// Null only when the key is unstored, has no specification, the model is non-empty and
			// the key is not common. With an empty model, every key is accepted. Example: with the
			// default domain model, an unstored "Foo" gives null, but a stored "Foo" is returned
			// without a specification.
			if (spec == null && !model.isEmpty() && !isCommonProperty(key)) {
				return null;
			}
			// Nothing is written to the server until this property's value is set.
			return new ClinicalPropertyImpl(this, key, spec);
		}
		return new ClinicalPropertyImpl(property, spec);
	}

	/** Whether every object of this kind has the property, whatever its model holds (none here). */
	protected boolean isCommonProperty(String key) {
		// Subclasses return true for the keys of their default model. That keeps those keys valid
		// when a standard supplies a model without them.
		return false;
	}

	/** Stores a new clinical property on the object (its first value is the default). */
	PropertyInterface storeProperty(String key, String defaultValue) throws ServiceException, RemoteException {
		PropertySetInterface set = getPropertySet(CLINICAL_PROPERTIES_ROLE, true);
		PropertyInterface property = findProperty(set, key);
		// An existing property with the key is reused, so keys never repeat. The default applies
		// only to a new property.
		if (property == null) {
			property = newProperty(key, defaultValue);
			set.addObjectProperty(property);
		}
		return property;
	}

	public Map<String, ClinicalPropertyInterface> getClinicalProperties() throws ServiceException, RemoteException {
		Map<String, ClinicalPropertyInterface> properties = new LinkedHashMap<String, ClinicalPropertyInterface>();
		// Model keys come first, in model order, and are never null because each has a
		// specification. Stored keys the model does not name follow, without a specification.
		for (String key : getPropertyModel().keySet()) {
			properties.put(key, getClinicalProperty(key));
		}
		PropertySetInterface set = getPropertySet(CLINICAL_PROPERTIES_ROLE, false);
		if (set != null) {
			for (Object o : set.getObjectProperties()) {
				String key = getKey((PropertyInterface) o);
				if (!properties.containsKey(key)) {
					properties.put(key, new ClinicalPropertyImpl((PropertyInterface) o, null));
				}
			}
		}
		return properties;
	}

	/** The value of a clinical property, or null. */
	protected String getPropertyValue(String key) throws ServiceException, RemoteException {
		ClinicalPropertyInterface property = getClinicalProperty(key);
		return property == null ? null : property.getValue();
	}

	/** Sets the value of a clinical property, storing the property first when the object has none. */
	protected void setPropertyValue(String key, String value) throws ServiceException, RemoteException {
		ClinicalPropertyInterface property = getClinicalProperty(key);
		// Null means the model rules the key out. The property is stored anyway, and once stored,
		// getClinicalProperty returns it.
		if (property == null) {
			storeProperty(key, null).setValue(value);
		} else {
			property.setValue(value);
		}
	}

	/** The stored value of a clinical property, without creating it or reading the model; or null. */
	protected String getStoredPropertyValue(String key) throws ServiceException, RemoteException {
		PropertySetInterface set = getPropertySet(CLINICAL_PROPERTIES_ROLE, false);
		PropertyInterface property = set == null ? null : findProperty(set, key);
		return property == null ? null : property.getValue();
	}

	/**
	 * The property set with this name (or role, ignoring case); a new one named so, with the
	 * name in lower case as its role, when asked to create it.
	 */
	protected PropertySetInterface getPropertySet(String name, boolean create) throws ServiceException, RemoteException {
		return getPropertySet(wrapped, name, create);
	}

	static PropertySetInterface getPropertySet(MetadataInterface owner, String name, boolean create) throws ServiceException, RemoteException {
		for (Object o : owner.getPropertySets()) {
			PropertySetInterface set = (PropertySetInterface) o;
			// The name matches exactly; the role matches ignoring case. The first matching set
			// wins.
			if (name.equals(set.getName()) || name.equalsIgnoreCase(set.getSetRole())) {
				return set;
			}
		}
		if (!create) {
			return null;
		}
		PropertySetInterface set = (PropertySetInterface) ServerConnection.getInstance().getInformationService()
				.newMetadata(null, name, owner.getRepository(), "PropertySet");
		// The role is the lower-case name, so a later lookup by either name or role finds this
		// set.
		set.setSetRole(name.toLowerCase());
		owner.addPropertySet(set);
		return set;
	}

	protected static PropertyInterface findProperty(PropertySetInterface set, String name) throws ServiceException, RemoteException {
		for (Object o : set.getObjectProperties()) {
			PropertyInterface p = (PropertyInterface) o;
			// Keys match PropertyName exactly, including case, not the object's name. The first
			// match wins.
			if (name.equals(getKey(p))) {
				return p;
			}
		}
		return null;
	}

	/** The key of a stored property: its PropertyName (its name when it has none apart). */
	static String getKey(PropertyInterface p) throws RemoteException {
		// The cast fails with ClassCastException when the repository entity is not a Property.
		return ((Property) p.getRepositoryEntity()).getPropertyName();
	}

	protected PropertyInterface newProperty(String name, String defaultValue) throws ServiceException, RemoteException {
		return newProperty(wrapped, name, defaultValue);
	}

	static PropertyInterface newProperty(MetadataInterface owner, String name, String defaultValue) throws ServiceException, RemoteException {
		PropertyInterface property = (PropertyInterface) ServerConnection.getInstance().getInformationService()
				.newMetadata(null, name, owner.getRepository(), "Property");
		// Only the default is set here; the value is left to later calls.
		property.setDefaultValue(defaultValue);
		return property;
	}

	// ---- quick note ----

	public TextStoreInterface getQuickNote() throws ServiceException, RemoteException {
		PropertySetInterface set = getPropertySet(QUICK_NOTE_ROLE, false);
		if (set == null) {
			return null;
		}
		// The note property is keyed by the role name itself.
		PropertyInterface note = findProperty(set, QUICK_NOTE_ROLE);
		return note == null ? null : note.getConfigurationText();
	}

	public void addQuickNote(String text) throws ServiceException, RemoteException {
		PropertySetInterface set = getPropertySet(QUICK_NOTE_ROLE, true);
		PropertyInterface note = findProperty(set, QUICK_NOTE_ROLE);
		if (note == null) {
			note = newProperty(QUICK_NOTE_ROLE, null);
			set.addObjectProperty(note);
		}
		TextStoreInterface store = note.getConfigurationText();
		// The text store is created once and reused; setText replaces the whole text.
		if (store == null) {
			store = (TextStoreInterface) ServerConnection.getInstance().getInformationService()
					.newMetadata(null, QUICK_NOTE_ROLE, wrapped.getRepository(), "TextStore");
			store.setTextRole(QUICK_NOTE_ROLE);
			note.setConfigurationText(store);
		}
		store.setText(text);
	}

	public void removeQuickNote() throws ServiceException, RemoteException {
		PropertySetInterface set = getPropertySet(QUICK_NOTE_ROLE, false);
		if (set != null) {
			// The whole set goes, including any other properties in it. It is detached from the
			// object before it is deleted.
			wrapped.removePropertySet(set);
			set.delete();
		}
	}

	public List<ClinicalDomainInterface> getAllImplementedDomains() throws ServiceException, RemoteException {
		return new ArrayList<ClinicalDomainInterface>();
	}

	// ---- associations with other objects ----

	/** The objects associated with this one under the name that still exist, as the server hands them out. */
	protected List<MetadataInterface> getReferences(String name) throws ServiceException, RemoteException {
		return PropertyModels.getAssociated(wrapped, name);
	}

	protected void addReference(String name, MetadataInterface object) throws ServiceException, RemoteException {
		PropertyModels.associate(wrapped, name, object);
	}

	protected void removeReference(String name, MetadataInterface object) throws ServiceException, RemoteException {
		PropertyModels.dissociate(wrapped, name, object);
	}

	/** Makes the objects (none when null) the only ones associated under the name. */
	protected void setReferences(String name, List<? extends MetadataInterface> objects) throws ServiceException, RemoteException {
		for (MetadataInterface old : getReferences(name)) {
			removeReference(name, old);
		}
		// The old references are always removed first, so null clears the association.
		if (objects != null) {
			for (MetadataInterface o : objects) {
				addReference(name, o);
			}
		}
	}

	// ---- the wrapped object ----

	public String getIdentifier() throws ServiceException, RemoteException {
		return wrapped.getIdentifier();
	}

	public String getName() throws RemoteException {
		return wrapped.getName();
	}

	public void setName(String name) throws ServiceException, RemoteException {
		wrapped.setName(name);
	}

	public String getDescription() throws RemoteException {
		return wrapped.getDescription();
	}

	public void setDescription(String description) throws ServiceException, RemoteException {
		wrapped.setDescription(description);
	}

	public String getType() throws ServiceException, RemoteException {
		return wrapped.getType();
	}

	public String getMetadataType() throws ServiceException, RemoteException {
		return wrapped.getMetadataType();
	}

	public RepositoryInterface getRepository() throws ServiceException, RemoteException {
		return wrapped.getRepository();
	}

	public FolderInterface getParent() throws ServiceException, RemoteException {
		return wrapped.getParent();
	}

	public PathUrl getPathUrl() throws ServiceException, RemoteException {
		return wrapped.getPathUrl();
	}

	public List getPropertySets() throws ServiceException, RemoteException {
		return wrapped.getPropertySets();
	}

	public void addPropertySet(PropertySetInterface propertySet) throws ServiceException, RemoteException {
		wrapped.addPropertySet(propertySet);
	}

	public void removePropertySet(PropertySetInterface propertySet) throws ServiceException, RemoteException {
		wrapped.removePropertySet(propertySet);
	}

	public List getExtensions() throws ServiceException, RemoteException {
		return wrapped.getExtensions();
	}

	public ExtensionInterface addExtension(String name, String value, String type) throws ServiceException, RemoteException {
		return wrapped.addExtension(name, value, type);
	}

	public void addResponsibleParty(Responsibility responsibility) throws ServiceException, RemoteException {
		wrapped.addResponsibleParty(responsibility);
	}

	public List getAssociatedObjects(String association) throws ServiceException, RemoteException {
		return wrapped.getAssociatedObjects(association);
	}

	public void update() throws ServiceException, RemoteException {
		wrapped.update();
	}

	public void delete() throws ServiceException, RemoteException {
		wrapped.delete();
	}

	public boolean isDeleted() throws ServiceException, RemoteException {
		return wrapped.isDeleted();
	}

	public void refresh() throws ServiceException, RemoteException {
		wrapped.refresh();
	}

	public boolean isAuthorized(String permission) throws ServiceException, RemoteException {
		return wrapped.isAuthorized(permission);
	}

	public Object getRepositoryEntity() throws RemoteException {
		return wrapped.getRepositoryEntity();
	}

	public MetadataInterface copyTo(FolderInterface folder, String name) throws ServiceException, RemoteException {
		return wrapped.copyTo(folder, name);
	}

	/** Smart objects are equal when they stand for the same server object. */
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		// Any metadata object compares by identifier, so a smart object equals the server object
		// it wraps, seen from this side.
		if (!(other instanceof MetadataInterface)) {
			return false;
		}
		try {
			// A failed remote call, or a null identifier on the wrapped object, gives false.
			return wrapped.getIdentifier().equals(((MetadataInterface) other).getIdentifier());
		} catch (Exception e) {
			return false;
		}
	}

	public int hashCode() {
		try {
			// The hash uses the same identifier as equals, so equal objects hash alike. When the
			// identifier cannot be read, the hash is 0.
			return wrapped.getIdentifier().hashCode();
		} catch (Exception e) {
			return 0;
		}
	}

	public String toString() {
		return String.valueOf(wrapped);
	}
}
