/*
 * Adds eleven clinical attributes (nine strings, two booleans) to a column and stores them in a
 * property set with role "clinicalproperties" on the column's metadata object. Four static maps
 * link each metadata property name to a reflective getter or setter, so loading and saving can
 * work by name. loadFromOMR finds the set and feeds each stored property through setField.
 * saveToOMR, only for changed columns in clinical tables, calls setClinicalProperties. On the
 * first save, that method builds the set from templates held by the data standard's Job, then
 * writes every field's current value into the properties with setPropertyDefaultValue.
 */
package com.ralnoro.ptc.cdi.etl.models.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.impl.BaseColumn;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.ptc.cdi.etl.models.IClinicalColumn;
import com.ralnoro.ptc.cdi.etl.models.IClinicalPhysicalTable;
import com.ralnoro.ptc.cdi.ui.properties.ClinicalPropertyTable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Base implementation of an <code>IClinicalColumn</code>.
 * 
 * The clinical properties are stored in a "clinicalproperties" property set
 * of the column's metadata object.
 * 
 */
public class BaseClinicalColumn extends BaseColumn
implements IClinicalColumn
{
	/**
	 * User interface table for this column's clinical properties; the constructor sets it to null
	 * and this class only stores and returns it.
	 */
	protected ClinicalPropertyTable propertyGUI;
    
	protected boolean isClinical = false;

	protected String term;

	protected String origin;

	protected String role;

	protected String core;

	protected boolean contributesToKey;

	protected boolean prefixByIdentifier;

	protected String computationalMethod;

	protected String displayFormat;

	protected String qualifiers;
	
	protected String xmlDataType;
	
	protected String xmlCodelist;
	
	/**
	 * Parameter-type arrays for Class.getMethod; a null NO_PARAM means no parameters, and a null
	 * NO_ELEMENTS passed to Method.invoke means no arguments.
	 */
	private static final Class[] BOOLEAN_PARAM = {boolean.class};

	private static final Class[] STRING_PARAM = {String.class};

	private static final Class[] NO_PARAM = null;

	private static final Object[] NO_ELEMENTS = null;

	/**
	 * Shared by all instances and keyed by the property names used in the metadata set, for
	 * example "Term" maps to getTerm. Loading and saving dispatch only through these maps, so a
	 * stored property whose name is in none of them is silently ignored.
	 */
	private static Map<String, Method> GET_STRING_PROPERTY;

	private static Map<String, Method> SET_STRING_PROPERTY;

	private static Map<String, Method> GET_BOOLEAN_PROPERTY;

	private static Map<String, Method> SET_BOOLEAN_PROPERTY;

	static
	{
		try
		{
			// Sized for the nine string-valued clinical properties.
			GET_STRING_PROPERTY = new HashMap<String, Method>(9);
			GET_STRING_PROPERTY.put("Term", BaseClinicalColumn.class.getMethod("getTerm", NO_PARAM));
			GET_STRING_PROPERTY.put("Origin", BaseClinicalColumn.class.getMethod("getOrigin", NO_PARAM));
			GET_STRING_PROPERTY.put("Role", BaseClinicalColumn.class.getMethod("getRole", NO_PARAM));
			GET_STRING_PROPERTY.put("Core", BaseClinicalColumn.class.getMethod("getCore", NO_PARAM));
			GET_STRING_PROPERTY.put(
				"DisplayFormat",
				BaseClinicalColumn.class.getMethod("getDisplayFormat", NO_PARAM));
			GET_STRING_PROPERTY.put(
				"ComputationalMethod",
				BaseClinicalColumn.class.getMethod("getComputationalMethod", NO_PARAM));
			GET_STRING_PROPERTY.put("Qualifiers", BaseClinicalColumn.class.getMethod("getQualifiers", NO_PARAM));
			GET_STRING_PROPERTY.put("XMLCodelist", BaseClinicalColumn.class.getMethod("getXmlCodelist", NO_PARAM));
			GET_STRING_PROPERTY.put("XMLDataType", BaseClinicalColumn.class.getMethod("getXmlDataType", NO_PARAM));
	
			SET_STRING_PROPERTY = new HashMap<String, Method>(9);
			SET_STRING_PROPERTY.put("Term", BaseClinicalColumn.class.getMethod("setTerm", STRING_PARAM));
			SET_STRING_PROPERTY.put("Origin", BaseClinicalColumn.class.getMethod("setOrigin", STRING_PARAM));
			SET_STRING_PROPERTY.put("Role", BaseClinicalColumn.class.getMethod("setRole", STRING_PARAM));
			SET_STRING_PROPERTY.put("Core", BaseClinicalColumn.class.getMethod("setCore", STRING_PARAM));
			SET_STRING_PROPERTY.put(
				"DisplayFormat",
				BaseClinicalColumn.class.getMethod("setDisplayFormat", STRING_PARAM));
			SET_STRING_PROPERTY.put(
				"ComputationalMethod",
				BaseClinicalColumn.class.getMethod("setComputationalMethod", STRING_PARAM));
			SET_STRING_PROPERTY.put("Qualifiers", BaseClinicalColumn.class.getMethod("setQualifiers", STRING_PARAM));
			SET_STRING_PROPERTY.put("XMLCodelist", BaseClinicalColumn.class.getMethod("setXmlCodelist", STRING_PARAM));
			SET_STRING_PROPERTY.put("XMLDataType", BaseClinicalColumn.class.getMethod("setXmlDataType", STRING_PARAM));
	
			// Boolean accessors are kept apart because their values travel as text and must be
			// converted on the way in and out.
			GET_BOOLEAN_PROPERTY = new HashMap<String, Method>(2);
			GET_BOOLEAN_PROPERTY.put(
				"PrefixByIdentifier",
				BaseClinicalColumn.class.getMethod("getPrefixByIdentifier", NO_PARAM));
			GET_BOOLEAN_PROPERTY.put(
				"ContributesToKey",
				BaseClinicalColumn.class.getMethod("getContributesToKey", NO_PARAM));
	
			SET_BOOLEAN_PROPERTY = new HashMap<String, Method>(2);
			SET_BOOLEAN_PROPERTY.put(
				"PrefixByIdentifier",
				BaseClinicalColumn.class.getMethod("setPrefixByIdentifier", BOOLEAN_PARAM));
			SET_BOOLEAN_PROPERTY.put(
				"ContributesToKey",
				BaseClinicalColumn.class.getMethod("setContributesToKey", BOOLEAN_PARAM));
		}
		catch (NoSuchMethodException e)
		{
			// A failed lookup is logged rather than rethrown, so class initialisation still
			// completes.
			ModelLogger.getDefaultLogger().error(e);
		}
	}
	
	/**
	 * Tries the string setters first and returns, so a name in the string map never reaches the
	 * boolean branch. For boolean names the text is parsed with Boolean.valueOf: "TRUE" gives
	 * true, while "yes" or null give false. Reflection failures are logged and the field keeps its
	 * old value.
	 */
	public void setField(String propertyName, String value)
	{
		Method method = SET_STRING_PROPERTY.get(propertyName);
		if (method != null)
		{
			try
			{
				method.invoke(this, new Object[]{value});
			}
			catch (InvocationTargetException e)
			{
				ModelLogger.getDefaultLogger().error(e);
			}
			catch (IllegalAccessException e)
			{
				ModelLogger.getDefaultLogger().error(e);
			}
			return;
		}

		method = SET_BOOLEAN_PROPERTY.get(propertyName);
		if (method != null)
		{
			try
			{
				method.invoke(this, new Object[]{Boolean.valueOf(value)});
			}
			catch (InvocationTargetException e)
			{
				ModelLogger.getDefaultLogger().error(e);
			}
			catch (IllegalAccessException e)
			{
				ModelLogger.getDefaultLogger().error(e);
			}
		}
	}

	/**
	 * Only boolean property names have an effect here. The value must be non-null, because it is
	 * unboxed before the invoke.
	 */
	public void setField(String propertyName, Boolean value)
	{
		Method method = SET_BOOLEAN_PROPERTY.get(propertyName);
		if (method != null)
		{
			try
			{
				method.invoke(this, new Object[]{value.booleanValue()});
			}
			catch (InvocationTargetException e)
			{
				ModelLogger.getDefaultLogger().error(e);
			}
			catch (IllegalAccessException e)
			{
				ModelLogger.getDefaultLogger().error(e);
			}
		}
	}

	/**
	 * Returns string fields as they are, which may be null, and boolean fields as "true" or
	 * "false". It returns null for an unknown name or a failed invoke, so a null result can mean
	 * any of these.
	 */
	public String getField(String propertyName)
	{
		//string
		Method method = GET_STRING_PROPERTY.get(propertyName);
		if (method != null)
		{
			try
			{
				return (String)method.invoke(this, NO_ELEMENTS);
			}
			catch (InvocationTargetException e)
			{
				ModelLogger.getDefaultLogger().error(e);
			}
			catch (IllegalAccessException e)
			{
				ModelLogger.getDefaultLogger().error(e);
			}
		}

		//boolean
		method = GET_BOOLEAN_PROPERTY.get(propertyName);
		if (method != null)
		{
			try
			{
				// Method.invoke boxes the primitive boolean result, which makes this cast valid.
				Boolean val = (Boolean)method.invoke(this, NO_ELEMENTS);
				return val.toString();
			}
			catch (InvocationTargetException e)
			{
				ModelLogger.getDefaultLogger().error(e);
			}
			catch (IllegalAccessException e)
			{
				ModelLogger.getDefaultLogger().error(e);
			}
		}
		
		return null;
	}

	/**
	 * Returns null when the name is a string property, is unknown, or the invoke fails; otherwise
	 * returns the boxed field value.
	 */
	public Boolean getBooleanValue(String propertyName)
	{
		Boolean value = null;
		Method method = GET_BOOLEAN_PROPERTY.get(propertyName);
		if (method != null)
		{
			try
			{
				value = (Boolean)method.invoke(this, NO_ELEMENTS);
			}
			catch (InvocationTargetException e)
			{
				ModelLogger.getDefaultLogger().error(e);
			}
			catch (IllegalAccessException e)
			{
				ModelLogger.getDefaultLogger().error(e);
			}
		}
		return value;
	}

	/**
	 * Stores this column's current value in the property's default-value slot, which is where
	 * getClinicalProperties reads it back. For example, contributesToKey true is written as
	 * "true". Properties whose names match no map are left untouched.
	 */
	private void setPropertyDefaultValue(Property property) throws RemoteException
	{
		String propertyName = property.getPropertyName();

		//string
		Method method = GET_STRING_PROPERTY.get(propertyName);
		if (method != null)
		{
			try
			{
				String val = (String)method.invoke(this, NO_ELEMENTS);	
				property.setDefaultValue(val);
			}
			catch (InvocationTargetException e)
			{
				ModelLogger.getDefaultLogger().error(e);
			}
			catch (IllegalAccessException e)
			{
				ModelLogger.getDefaultLogger().error(e);
			}
			return;
		}

		//boolean
		method = GET_BOOLEAN_PROPERTY.get(propertyName);
		if (method != null)
		{
			try
			{
				Boolean val = (Boolean)method.invoke(this, NO_ELEMENTS);
				property.setDefaultValue(val.toString());
			}
			catch (InvocationTargetException e)
			{
				ModelLogger.getDefaultLogger().error(e);
			}
			catch (IllegalAccessException e)
			{
				ModelLogger.getDefaultLogger().error(e);
			}
		}
	}
	
	public BaseClinicalColumn(String sid, IModel model)
	{
		super(sid, model);
		propertyGUI = null;
	}

	public void setClinicalPropertyTable(ClinicalPropertyTable cpt) {
		propertyGUI = cpt;		   	
	}

	public ClinicalPropertyTable getClinicalPropertyTable() {
		return propertyGUI;		   	
	}
	
	/**
	 * The base fields are copied first; the clinical fields are copied only when the argument is
	 * itself clinical. Wrapping the eleven setter calls in one compound undoable lets them be
	 * undone as a single step, and the finally block closes that step even if a setter throws.
	 */
	@Override
	public void copy(IColumn column)
	{
		super.copy(column);

        if (!(column instanceof IClinicalColumn)) {
            return;
        }
        IClinicalColumn ccol = (IClinicalColumn) column;

		startCompoundUndoable();
		try
		{
			// The values go from this column into the argument column, as in the super.copy call
			// above.
			ccol.setTerm(term);
			ccol.setOrigin(origin);
			ccol.setRole(role);
			ccol.setCore(core);
			ccol.setContributesToKey(contributesToKey);
			ccol.setPrefixByIdentifier(prefixByIdentifier);
			ccol.setComputationalMethod(computationalMethod);
			ccol.setDisplayFormat(displayFormat);
			ccol.setQualifiers(qualifiers);
			ccol.setXmlDataType(xmlDataType);
			ccol.setXmlCodelist(xmlCodelist);
		}
		finally
		{
			endCompoundUndoable();
		}
	}

	@Override
	public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
	{
		// The base fields load first; then the metadata object for this column is fetched and its
		// clinical values are applied. Resetting the changed flag keeps the freshly loaded state
		// from counting as an unsaved edit, so saveToOMR skips it.
		super.loadFromOMR(omr);
		Column mdoColumn = (Column)omr.acquireOMRObject(this);
		getClinicalProperties(mdoColumn);
		setChanged(false);
	}

	/**
	 * Matches on set role, not name, and returns the first match; returns null when the column has
	 * no sets or none with that role.
	 */
	private PropertySet getClinicalPropertySet(Column mdoColumn) throws RemoteException, MdException
	{
		List sets = mdoColumn.getPropertySets();
		if (sets == null || sets.isEmpty())
		{
			return null;
		}
		ListIterator li = sets.listIterator();
		while (li.hasNext())
		{
			PropertySet propset = (PropertySet)li.next();
			if ("clinicalproperties".equals(propset.getSetRole()))
			{
				return propset;
			}
		}
		return null;
	}

	@Override
	public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
	{
		//nothing to save if this column has not changed
		if (!isChanged())
		{
			return;
		}

		super.saveToOMR(omr);
		Column mdoColumn = (Column)omr.acquireOMRObject(this);

		// Clinical properties are written only when the column belongs to a table with a public
		// type and isClinical() is true. This guard also ensures the cast to
		// IClinicalPhysicalTable in setClinicalProperties succeeds.
		ITable itable = getTable();
		if (itable == null || itable.getPublicType() == null || !isClinical())
		{
			return;
		}

		setClinicalProperties(mdoColumn, omr);
	}

	public String getTerm()
	{
		return term;
	}

	public void setTerm(String term)
	{
		this.term = term;
	}

	public String getOrigin()
	{
		return origin;
	}

	public void setOrigin(String origin)
	{
		this.origin = origin;
	}

	public String getRole()
	{
		return role;
	}

	public void setRole(String role)
	{
		this.role = role;
	}

	public String getCore()
	{
		return core;
	}

	public void setCore(String core)
	{
		this.core = core;
	}

	public boolean getContributesToKey()
	{
		return contributesToKey;
	}

	public void setContributesToKey(boolean contributesToKey)
	{
		this.contributesToKey = contributesToKey;
	}

	public boolean getPrefixByIdentifier()
	{
		return prefixByIdentifier;
	}

	public void setPrefixByIdentifier(boolean prefixByIdentifier)
	{
		this.prefixByIdentifier = prefixByIdentifier;
	}

	public String getComputationalMethod()
	{
		return computationalMethod;
	}

	public void setComputationalMethod(String computationalMethod)
	{
		this.computationalMethod = computationalMethod;
	}

	public String getDisplayFormat()
	{
		return displayFormat;
	}

	public void setDisplayFormat(String displayFormat)
	{
		this.displayFormat = displayFormat;
	}

	public String getQualifiers()
	{
		return qualifiers;
	}

	public void setQualifiers(String qualifiers)
	{
		this.qualifiers = qualifiers;
	}

	public String getXmlDataType()
	{
		return xmlDataType;
	}

	public void setXmlDataType(String val)
	{
		xmlDataType = val;
	}

	public String getXmlCodelist()
	{
		return xmlCodelist;
	}

	public void setXmlCodelist(String val)
	{
		xmlCodelist = val;
	}

    /**
     * Asks the table whether it is a clinical container, so columns of container tables count as
     * clinical too. A null table fails the instanceof test and gives false.
     */
    public boolean isClinical() {
        ITable table = getTable();
        if (table instanceof IClinicalPhysicalTable) {
            return ((IClinicalPhysicalTable)table).isClinicalContainer();
        } else return false;
    }
    /**
     * When the set is missing or empty, the fields keep their current values.
     */
    private void getClinicalProperties(Column mdoColumn) throws RemoteException, MdException
	{
		PropertySet clinicalPropertySet = getClinicalPropertySet(mdoColumn);
		if (clinicalPropertySet == null)
		{
			return;
		}
		
		//apply the stored property values to this column's fields
		List propertyList = clinicalPropertySet.getProperties();
		if (propertyList == null || propertyList.isEmpty())
		{
			return;
		}
		ListIterator li = propertyList.listIterator();
		while (li.hasNext())
		{
			Property prop = (Property)li.next();
			// Each stored default value is text; setField converts it for boolean properties.
			setField(prop.getPropertyName(), prop.getDefaultValue());
		}
		return;
	}
	
	/**
	 * Unlike the column lookup, this one matches the Job's property set by name. It returns that
	 * set's properties, or null when no set matches.
	 */
	private static List getPropertiesForPropertySet(Job job) throws RemoteException, MdException
	{
		List setList = job.getPropertySets();
		if (setList == null || setList.isEmpty())
		{
			return null;
		}
		ListIterator li = setList.listIterator();
		while (li.hasNext())
		{
			PropertySet set = (PropertySet)li.next();
			if ("ClinicalDomainColumn".equals(set.getName()))
			{
				return set.getProperties();
			}
		}
		return null;
	}

	/**
	 * Copies the descriptive attributes of a template property but not its default value;
	 * setClinicalProperties fills the default value afterwards from this column's fields.
	 */
	private static void copyPropertyValues(Property src, Property dest) throws RemoteException
	{
 		dest.setPropertyName(src.getPropertyName());
			dest.setPropertyRole(src.getPropertyRole());
			dest.setUseValueOnly(src.getUseValueOnly());
			dest.setDelimiter(src.getDelimiter());
			dest.setIsExpert(src.getIsExpert());
			dest.setIsLinked(src.getIsLinked());
			dest.setIsRequired(src.getIsRequired());
			dest.setIsUpdateable(src.getIsUpdateable());
			dest.setIsVisible(src.getIsVisible());
			dest.setSQLType(src.getSQLType());
			dest.setUsageVersion(src.getUsageVersion());
	}
	/**
	 * Set the clinical properties on the metadata object of this column from the column's current values.
	 * 
	 * @param mdoColumn
	 * the metadata object to store the custom properties
	 * @param omr
	 * an OMRAdapter instance 
	 * @throws RemoteException
	 * a problem during transmission
	 * @throws MdException
	 * a problem during metadata serialization
	 */
	private void setClinicalProperties(Column mdoColumn, OMRAdapter omr) throws RemoteException, MdException 
	{
		PropertySet clinicalPropertySet = getClinicalPropertySet(mdoColumn);

		//if no set has been assigned to this column, create one
		if (clinicalPropertySet == null)
		{
			//create the PropertySet
			MdFactory factory = omr.getOMRFactory();
			MdObjectStore store = omr.getOMRStore();
			String columnId = mdoColumn.getFQID();
			// New metadata objects are created in the column's repository, taken as the FQID text
			// before the first dot: for "R1.C9" it is "R1".
			String repository = columnId.substring(0, columnId.indexOf('.'));
			clinicalPropertySet = (PropertySet)factory.createComplexMetadataObject(store, "ClinicalProperties", "PropertySet", repository);
			clinicalPropertySet.setSetRole("clinicalproperties");
			// The set is attached to the column before any property is added to it.
			mdoColumn.getPropertySets().add(clinicalPropertySet);

			//get the properties to add to the property set from the associated data standard
			IClinicalPhysicalTable table = (IClinicalPhysicalTable)getTable();
			// The data standard's Job supplies the template properties for this column's set.
			Job dataStandardOwner = (Job)omr.acquireOMRObject(table.getDataStandardId(), "Job"); 
			List propList = getPropertiesForPropertySet(dataStandardOwner);
			if (propList != null)
			{
				ListIterator li = propList.listIterator();
				while (li.hasNext())
				{
					Property prop = (Property)li.next();
					
					//create a Property within the PropertySet for each entry in the ColumnProperties
					Property newProperty = (Property)factory.createComplexMetadataObject(store, prop.getName(), "Property", repository);
					clinicalPropertySet.getProperties().add(newProperty);
					copyPropertyValues(prop, newProperty);
				}
			}
		}

		//write this column's current values into the properties
		List propertyList = clinicalPropertySet.getProperties();
		if (propertyList == null || propertyList.isEmpty())
		{
			return;
		}
		ListIterator li = propertyList.listIterator();
		while (li.hasNext())
		{
			Property property = (Property)li.next();
			setPropertyDefaultValue(property);
		}
		return;
	}
}
