/* Stand-in for the host program's ETL AbstractPersistableObject: the base of model objects. It keeps
 * id, name, description, extended attributes and the changed flag, registers itself with its model,
 * fires ModelEvents there, and loads/saves name and description through an OMRAdapter (not the real
 * host). */
package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObjectFactory;
import com.ralnoro.etl.models.other.IExtendedAttribute;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPersistableObject implements IComplexPersistableObject {
	public static final String NAME_CHANGED = "Object:Name";
	public static final String DESCRIPTION_CHANGED = "Object:Description";
	public static final String OBJECT_DELETED = "Object:Deleted";

	private final String id;
	private final IModel model;
	private String name;
	private String description;
	private boolean changed;
	private boolean deleted;
	private final List<IExtendedAttribute> extendedAttributes = new ArrayList<IExtendedAttribute>();

	protected AbstractPersistableObject(String id, IModel model) {
		this.id = id;
		this.model = model;
		if (model != null) {
			model.addObject(this);
		}
	}

	public String getID() {
		return id;
	}

	public IModel getModel() {
		return model;
	}

	public IObjectFactory getObjectFactory() {
		return model.getObjectFactory();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		if (same(this.name, name)) {
			return;
		}
		this.name = name;
		fireModelChangedEvent(NAME_CHANGED, name);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		if (same(this.description, description)) {
			return;
		}
		this.description = description;
		fireModelChangedEvent(DESCRIPTION_CHANGED, description);
	}

	/** The metadata type of this object, for example PhysicalTable. */
	public String getPublicType() {
		String type = getClass().getSimpleName();
		return type.startsWith("Base") ? type.substring(4) : type;
	}

	public String getMetadataType() {
		return getOMRType();
	}

	/** The metadata type that the OMRAdapter gives this object on the server. */
	public String getOMRType() {
		return getPublicType();
	}

	public List<IExtendedAttribute> getExtendedAttributes() {
		return extendedAttributes;
	}

	public void addExtendedAttribute(IExtendedAttribute attribute) {
		extendedAttributes.add(attribute);
		setChanged(true);
	}

	public boolean isNew() {
		return model instanceof BaseModel && ((BaseModel) model).isNewObjectID(id);
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public boolean isDeleted() {
		return deleted;
	}

	/** Marks the object deleted; deleteFromOMR removes it from the server. */
	public void delete() {
		deleted = true;
		fireModelChangedEvent(OBJECT_DELETED, null);
	}

	public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
		Root mdo = omr.acquireOMRObject(this);
		name = mdo.getName();
		description = mdo.getDesc();
		changed = false;
	}

	public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
		Root mdo = omr.acquireOMRObject(this);
		mdo.setName(name);
		mdo.setDesc(description);
		for (IExtendedAttribute attribute : extendedAttributes) {
			attribute.saveToOMR(omr);
		}
		changed = false;
	}

	public void deleteFromOMR(OMRAdapter omr) throws MdException, RemoteException {
		omr.deleteOMRObject(this);
		if (model != null) {
			model.removeObject(this);
		}
	}

	/** The property set of the metadata object with the given name or role (ignoring case), or null. */
	protected PropertySet findPropertySet(OMRAdapter omr, Root mdo, String name, int flags)
			throws MdException, RemoteException {
		if (mdo == null) {
			return null;
		}
		for (Object o : mdo.getPropertySets()) {
			PropertySet set = (PropertySet) o;
			if (name.equalsIgnoreCase(set.getPropertySetName()) || name.equalsIgnoreCase(set.getSetRole())
					|| name.equalsIgnoreCase(set.getName())) {
				return set;
			}
		}
		return null;
	}

	/**
	 * The value of a property of the metadata object: of its own properties, then of its property
	 * sets, when setName is empty; otherwise of the property set of that name; defaultValue when
	 * there is no such property.
	 */
	protected String loadPropertyFromOMR(OMRAdapter omr, Root mdo, String setName, String propertyName,
			String defaultValue, int flags) throws MdException, RemoteException {
		List<Object> properties = new ArrayList<Object>();
		if (setName == null || setName.length() == 0) {
			properties.addAll(mdo.getAssociatedObjects("Properties"));
			for (Object set : mdo.getPropertySets()) {
				properties.addAll(((PropertySet) set).getProperties());
			}
		} else {
			PropertySet set = findPropertySet(omr, mdo, setName, flags);
			if (set != null) {
				properties.addAll(set.getProperties());
			}
		}
		for (Object o : properties) {
			Property property = (Property) o;
			if (propertyName.equalsIgnoreCase(property.getPropertyName())) {
				return property.getDefaultValue();
			}
		}
		return defaultValue;
	}

	public void startCompoundUndoable() {
		if (model != null) {
			model.startCompoundUndoable();
		}
	}

	public void endCompoundUndoable() {
		if (model != null) {
			model.endCompoundUndoable();
		}
	}

	/** Marks the object changed and tells the model's listeners. */
	protected void fireModelChangedEvent(String type, Object data) {
		changed = true;
		if (model != null) {
			model.fireModelEvent(new ModelEvent(this, type, data));
		}
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public String toString() {
		return name == null ? id : name;
	}
}
