package com.ralnoro.ptc.cdi.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.IExtendedAttribute;
import com.ralnoro.metadata.remote.Extension;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.ptc.cdi.etl.models.other.IMasterProperty;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySpecification;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Implementation for product specific properties 
 *
 *
 */
public class BaseMasterProperty extends BaseExtendedProperty implements IMasterProperty
{
	// Tracks the extended attributes of this property by name,
	// including deleted, new, and currently added items.
	private Map<String, PropertyHelper> m_mapPropertyConstraints;
	/**
	 * Fallbacks handed out when a constraint is read before it exists; a constraint still equal to
	 * its fallback at save time counts as a system default and is removed from the OMR rather than
	 * stored.
	 */
	private static final int DEFAULT_MAX_LENGTH = 200;
	private static final int DEFAULT_MIN_LENGTH = 0;
	private static final int DEFAULT_MAX = 8;
	private static final int DEFAULT_MIN = 3;
	private static final boolean DEFAULT_CUSTOMIZABLE = true;
	
	private int m_extensionCount;
	/**
	 * Role written on every initialize; setPropertyRole below ignores its argument and always
	 * stores this value.
	 */
	private String m_role ="masterproperty";
	
   /**
     * Constructor for derived classes to construct a Persistable object with ID.<br />
     * Derived classes should call <code>initialize(IPropertySpecification)</code> method to initialize their properties.
     *
     * @param sID     -- the persisted ID of the object in the OMR.
     */
	public BaseMasterProperty(String sID, IModel model)
	{
		super(sID, model);
		// Created here rather than at the field so the map exists before initialize runs from the
		// three-argument constructor.
		m_mapPropertyConstraints = new HashMap<String, PropertyHelper>();
	}
	
	public BaseMasterProperty(String sID, IModel model, IPropertySpecification spec) 
	{
		this(sID, model);
		this.initialize(spec);
	}

	
	public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException 
	{
		if(!isChanged())
			return;

		super.saveToOMR(omr);
		saveExtendedAttributesToOMR(omr);
	}
	
	/**
	 * Load an Extended Property from the OMR.
	 * 
	 * @param omr
	 *            the reference to the object manager for the repository
	 * 
	 * @throws MdException
	 * 
	 * @throws RemoteException
	 */
	public void loadFromOMR( OMRAdapter omr ) throws MdException, RemoteException 
	{
		super.loadFromOMR( omr );
		loadExtendedAttributesFromOMR(omr);
		// Loading builds helpers whose flags mirror the OMR objects, so all flags are cleared
		// afterwards or a fresh load would already report changes.
		setChanged(false);
	}
	
	/**
	 * Load existing extended attributes from OMR into the constraint map.
	 * At save time the map is iterated and the extended attributes that are new 
	 * or modified are serialized.
	 * 
	 * @param omr
	 * @throws RemoteException
	 * @throws MdException
	 */
	private void loadExtendedAttributesFromOMR( OMRAdapter omr ) throws RemoteException, MdException {
		Property property = (Property)  omr.acquireOMRObject(this);
		List lExtendedAttributes = property.getExtensions();
		
		// Count as of this load; saveExtendedAttributesToOMR recomputes it from the OMR property.
		m_extensionCount = lExtendedAttributes.size();
		for (int iExtendedAttribute = 0; iExtendedAttribute < lExtendedAttributes.size(); iExtendedAttribute++) 
		{
			Extension extension = (Extension)lExtendedAttributes.get(iExtendedAttribute);
			// Keyed by extension name, so two extensions sharing a name leave only the last one in
			// the map.
			m_mapPropertyConstraints.put(extension.getName(),new PropertyHelper(extension.getName(), extension.getValue(), (IExtendedAttribute)omr.acquireObject(extension)));
		}
	}
	
	public void setChanged(boolean bChanged) 
	{
		super.setChanged(bChanged);
		// Clears every constraint flag regardless of the argument, so setChanged(true) marks only
		// the base object as changed.
		for(PropertyHelper p : this.m_mapPropertyConstraints.values())
		{
			p.setChanged(false);
		}
	}

	/**
	 * This method returns the number of extension attributes associated
	 * with this property as of the last load or save.
	 */
	public int getExtensionCount() 
	{
		return m_extensionCount;
	}

	/**
	 * Set the property constraints for a particular extended attribute.
	 * 
	 * @param sName
	 * @param sValue
	 */
	private void setPropertyConstraint(String sName, String sValue)
	{
		PropertyHelper constraint = m_mapPropertyConstraints.get(sName);
		if(constraint == null)
		{
			// A missing constraint gets a new extended attribute owned by this property's ID; it
			// reaches the OMR only on the next save.
			IExtendedAttribute ex = getObjectFactory().createNewExtendedAttribute(this.getID());
			ex.setName(sName);
			m_mapPropertyConstraints.put(sName, new PropertyHelper(sName, sValue, ex));
		}
		else
		{
			constraint.setValue(sValue);
		}
	}
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.etl.models.impl.AbstractPersistableObject#isChanged()
	 */
	public boolean isChanged()
	{
		if (super.isChanged())
			return true;

		
		// isChanged can run from the superclass constructor before the map is assigned, when this
		// field is still null.
		if(m_mapPropertyConstraints == null) 
			return false;
		
		for(PropertyHelper p : m_mapPropertyConstraints.values())
		{
			if(p.isChanged)
				return true;
		}
		return false;
	}

	/**
	 * Get the values for a particular extended attribute. This should only be
	 * used to access system generated extended attributes. The mapping between
	 * the logical type and these attributes is carried out in the methods
	 * below. If the attribute does not exist yet, a new one is created with
	 * the system default value.
	 * 
	 * @return the value of the extended attribute
	 */
	private String getPropertyConstraint(String sName)
	{
		PropertyHelper constraint = m_mapPropertyConstraints.get(sName);
		if(constraint == null)
		{
			IExtendedAttribute ex = getObjectFactory().createNewExtendedAttribute(this.getID());
			ex.setName(sName);
			// Reading a missing constraint creates it with its default, so a getter can make the
			// property look changed; a default value is deleted rather than written at save time.
			m_mapPropertyConstraints.put(sName, new PropertyHelper(sName, getDefaultValue(sName), ex));
		}
		return m_mapPropertyConstraints.get(sName).getValue();
	}
	
	/**
	 * Delete a propertyconstraint for this property
	 * @param sName
	 */
	public void deletePropertyConstraint(String sName) {
		// Does nothing when no constraint of that name is in the map; it is only
		// flagged here and removed from the OMR at save time.
		PropertyHelper constraint = m_mapPropertyConstraints.get(sName);
		if(constraint != null)
			constraint.delete();
	}

	public void setDefaultUserValue(String defaultValue) {
		setPropertyConstraint("DefaultValue", defaultValue);
	}
	
	public void setMaximumLengthValue(int maximumLengthValue) {
		setPropertyConstraint("MaximumLength", Integer.toString(maximumLengthValue));
	}
	
	public void setMinimumLengthValue(int minimumLengthValue) {
		setPropertyConstraint("MinimumLength", Integer.toString(minimumLengthValue));
	}
	
	@Override
	public void setIsLinked(boolean val) {
		super.setIsLinked(val);
		//If the variable is unlinked, remove the Customizable extensionAttribute
		PropertyHelper prop = m_mapPropertyConstraints.get("Customizable");
		if (!val && prop != null) {
			prop.delete();
		}
	}
	
	public void setMaximumValue(int maximumValue) {
		setPropertyConstraint("MaximumValue", Integer.toString(maximumValue));
	}
	
	public void setMinimumValue(int minimumValue) {
		setPropertyConstraint("MinimumValue", Integer.toString(minimumValue));
	}
	
	public String getDefaultUserValue() {
		return getPropertyConstraint("DefaultValue");
	}
	
	public int getMaximumLengthValue() {
		// The length and value getters parse the stored text, so a non-numeric value throws
		// NumberFormatException.
		return Integer.parseInt(getPropertyConstraint("MaximumLength"));
	}
	
	public int getMinimumLengthValue() {
		return Integer.parseInt(getPropertyConstraint("MinimumLength"));
	}
	

	public int getMaximumValue() {
		return Integer.parseInt(getPropertyConstraint("MaximumValue"));
	}
	
	
	public int getMinimumValue() {
		return Integer.parseInt(getPropertyConstraint("MinimumValue"));
	}

	/*
	 * This method will serialize all of the extended attributes associated with
	 * a logical type.
	 */
	private void saveExtendedAttributesToOMR( OMRAdapter omr ) throws RemoteException, MdException
	{
		Property property = (Property) omr.acquireOMRObject(this);
		List<String> lRemoved = new ArrayList<String>();
		for(PropertyHelper p : this.m_mapPropertyConstraints.values())
		{
			// Flagged entries are removed from the OMR and skip the checks below.
			if(p.flaggedForDeletion())
			{
				p.getExtendedAttribute().deleteFromOMR(omr);
				lRemoved.add(p.m_name);
				continue;
			}
			
			// Values equal to their default are never stored; e.g. MaximumLength "200" or
			// Customizable "true" is removed from the OMR instead of being written.
			if (p.isSystemDefault()) 
			{
				p.getExtendedAttribute().deleteFromOMR(omr);
				lRemoved.add(p.m_name);
			} 
			else 
			{
				if (p.isNew || p.isChanged) 
				{
					
					// Customizable is deleted for unlinked properties and not saved.
					if (p.getExtendedAttribute().getName().equals("Customizable") && !this.isLinked()) {
						p.getExtendedAttribute().deleteFromOMR(omr);
						lRemoved.add(p.m_name);
						continue;
					}
					p.getExtendedAttribute().setValue(p.getValue());
					p.getExtendedAttribute().saveToOMR(omr);
					if(p.getExtendedAttribute().isNew())
						property.getExtensions().add(omr.acquireOMRObject(p.getExtendedAttribute()));
					p.isNew = false;
					p.setChanged(false);
				} 
			}
		}
		// After a save only the removed constraints leave the map; saved ones keep their values.
		for(String sName : lRemoved)
			this.m_mapPropertyConstraints.remove(sName);
		m_extensionCount = property.getExtensions().size();
	}
	public boolean isCustomizable() {
		return Boolean.parseBoolean(this.getPropertyConstraint("Customizable"));
	}
	
	public void setCustomizable(boolean isCustomizable) {
		this.setPropertyConstraint("Customizable", Boolean.toString(isCustomizable));
	}
	

	/**
	 * 
	 * @param values - Sets the values list for the lookupvalues
	 */
	public void setValuesList(List<String> values) {
		if(values == null) return;
		StringBuilder sb = new StringBuilder();
		// Only the first character of the delimiter is used to join; getValuesList splits on every
		// character of the delimiter string.
		char delimiter = getDelimiter().charAt(0);
		for(int i = 0; i < values.size(); i++) 
		{
			sb.append(values.get(i));
			// With values ["A","B","C"] and delimiter "," the stored text is "A,B,C".
			if( i < values.size() - 1)  // Don't write the delimiter on the last value
				sb.append(delimiter);
		}
		// The lookup list is held in the base default value, separate from the DefaultValue
		// extended attribute.
		setDefaultValue(sb.toString());
	}

	/**
	 * 
	 * @return all values in the lookupvalues list.
	 */
	public List<String> getValuesList() {
		List<String> returnList = new ArrayList<String>();

		String valueString = getDefaultValue();
		if ( valueString != null ) {
			String delimiter = getDelimiter();
			// StringTokenizer skips empty tokens, so "A,,B" reads back as [A, B] and an empty
			// string gives an empty list.
			StringTokenizer st = new StringTokenizer(valueString, delimiter);
			while ( st.hasMoreTokens() ){
				String val = st.nextToken();
				returnList.add(val);
			}
		}

		return returnList;
	}
	/**
	 * Clear values list by setting default value to an empty string.
	 */
	public void clearValuesList() {
		setDefaultValue("");
	}

	/**
	 * Initialize property with values
	 */
	public void initialize(IPropertySpecification spec) {
		super.initialize(spec);
		this.setDefaultUserValue(spec.getDefaultValue());
		// Length limits apply only to VARCHAR and LONGVARCHAR, and numeric limits only to INTEGER;
		// other SQL types store neither.
		if(getSQLType() == Types.VARCHAR || getSQLType() == Types.LONGVARCHAR)
		{
			this.setMaximumLengthValue(spec.getMaximumLengthValue());
			this.setMinimumLengthValue(spec.getMinimumLengthValue());
		}
		if(getSQLType() == Types.INTEGER)
		{
			this.setMaximumValue(spec.getMaximumValue());
			this.setMinimumValue(spec.getMinimumValue());
		}
		
		this.setCustomizable(spec.canCustomizeLookupValues());
		this.setValuesList( spec.getLookupValues());
		this.setPropertyRole(m_role);
	}

	/**
	 * Copy values into the PropertySpecification
	 */
	protected void copyValues( IPropertySpecification spec ) throws RemoteException {
		super.copyValues(spec);
		spec.setDefaultValue(getDefaultUserValue());
		spec.setLookupValues(getValuesList());
		spec.setCanCustomizeLookupValues(isCustomizable());
		
		if(this.getSQLType() == Types.VARCHAR || this.getSQLType() == Types.LONGVARCHAR)
		{
			spec.setMinimumLengthValue(getMinimumLengthValue());
			spec.setMaximumLengthValue(getMaximumLengthValue());
		}
		if(this.getSQLType() == Types.INTEGER)
		{
			spec.setMinimumValue(getMinimumValue());
			spec.setMaximumValue(getMaximumValue());
		}
	}
	
	/**
	 * Private helper class for managing extended properties
	 * 
	 *
	 */
	private class PropertyHelper 
	{
		private String m_name;
		private String m_value;
		private boolean isChanged = false;
		private boolean m_delete = false;
		private boolean isNew = false;
		private IExtendedAttribute m_ext;
		
		public PropertyHelper( String name, String value, IExtendedAttribute extendedAttribute ) 
		{
			m_name = name;
			setValue(value);
			m_ext = extendedAttribute;
			isNew = extendedAttribute.isNew();
			isChanged = extendedAttribute.isChanged();
		}
		
		public String getValue() {
			return m_value;
		}
		
		public void setChanged(boolean changed) 
		{
			isChanged = changed;
		}
		
		public void setValue(String value) {
			// An empty value always counts as a change even when unchanged, and any new value
			// cancels a pending delete.
			if(value.isEmpty() || !value.equals(m_value)) 
			{
				m_value =value;
				setChanged(true);
				if(m_delete)
					m_delete = false;
			}
		}
		
		public IExtendedAttribute getExtendedAttribute() {
			return m_ext;
		}
		
		public void delete()
		{
			m_delete = true;
			isChanged = true;
		}

		/**
		 * Returns true if this property is flagged for deletion
		 * @return
		 */
		public boolean flaggedForDeletion() 
		{
			return m_delete;
		}
		
		/**
		 * Whether or not the property is a system specified default value or an empty default value
		 * @return
		 */
		public boolean isSystemDefault()
		{
			if(m_name.equals("MinimumValue")) {
				return getValue().equals(Integer.toString(DEFAULT_MIN));
			} 
			else if(m_name.equals("MaximumValue")) {
				return getValue().equals(Integer.toString(DEFAULT_MAX));
			}
			else if(m_name.equals("MinimumLength")) {
				return getValue().equals(Integer.toString(DEFAULT_MIN_LENGTH));
			}
			else if(m_name.equals("MaximumLength")) {
				return getValue().equals(Integer.toString(DEFAULT_MAX_LENGTH));
			}
			else if(m_name.equals("Customizable")) {
				return getValue().equals(Boolean.toString(DEFAULT_CUSTOMIZABLE));
			}
			else if(m_name.equals("DefaultValue") && getValue().isEmpty()) 
			{
				return true;
			}
			return false;
		}
	}
	
	private String getDefaultValue(String propertyName) 
	{
		if(propertyName.equals("MinimumValue"))
			return Integer.toString(DEFAULT_MIN);
		else if(propertyName.equals("MaximumValue"))
			return Integer.toString(DEFAULT_MAX);
		else if(propertyName.equals("MinimumLength"))
			return Integer.toString(DEFAULT_MIN_LENGTH);
		else if(propertyName.equals("MaximumLength"))
			return Integer.toString(DEFAULT_MAX_LENGTH);
		else if(propertyName.equals("Customizable"))
			return Boolean.toString(DEFAULT_CUSTOMIZABLE);
		return "";
	}
	
	@Override
	public void delete() {
		for(PropertyHelper p : this.m_mapPropertyConstraints.values())
		{
			p.getExtendedAttribute().delete();
		}
		super.delete();
	}
	
	@Override
	public void deleteFromOMR(OMRAdapter omr) throws MdException, RemoteException {
		for(PropertyHelper p : this.m_mapPropertyConstraints.values())
		{
			// Attributes never saved have no OMR object to remove.
			if(!p.getExtendedAttribute().isNew())
				p.getExtendedAttribute().deleteFromOMR(omr);
		}
		super.deleteFromOMR(omr);
	}

	@Override
	public void setPropertyRole(String sValue) {
		// The argument is ignored; the role stays "masterproperty".
		super.setPropertyRole(m_role);
	}
}
