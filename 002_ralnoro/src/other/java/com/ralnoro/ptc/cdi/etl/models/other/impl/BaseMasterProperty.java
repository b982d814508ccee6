/*
 * Keeps a master property's constraints (default user value, length bounds, value bounds and the
 * customizable flag) as named extended attributes, each wrapped in a helper that tracks its value
 * and its new, changed and deletion flags. Getters create a helper holding a built-in default the
 * first time a constraint is read, and setters update or create helpers. Loading fills the helper
 * map from the stored property's extensions and then clears all change flags. Saving runs only
 * when the property or a helper has changed; it deletes flagged, default-valued or unlinked
 * Customizable attributes, writes the rest, and drops removed helpers from the map. initialize and
 * copyValues move constraints between a property specification and this object, using length
 * bounds for VARCHAR or type -1 and value bounds for INTEGER.
 */
package com.ralnoro.ptc.cdi.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.IExtendedAttribute;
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

public class BaseMasterProperty extends BaseExtendedProperty implements IMasterProperty {

    /**
     * Helpers keyed by extended attribute name, for example "MaximumLength"; there is one helper
     * per name, so setting the same name again updates the existing helper instead of adding
     * another.
     */
    private Map<String,PropertyHelper> m_mapPropertyConstraints;
  
    /**
     * getDefaultValue returns these defaults as strings when a constraint is first read, and
     * isSystemDefault compares against the same strings, so a constraint equal to its default (for
     * example MaximumLength "200") is deleted on save instead of stored.
     */
    private static final int DEFAULT_MAX_LENGTH = 200;
    private static final int DEFAULT_MIN_LENGTH = 0;
    private static final int DEFAULT_MAX = 8;
    private static final int DEFAULT_MIN = 3;
    private static final boolean DEFAULT_CUSTOMIZABLE = true;

    /**
     * Set from the stored extension list on load and recomputed after each save; setters do not
     * update it.
     */
    private int m_extensionCount;
    /**
     * Passed to super.setPropertyRole by both setPropertyRole and initialize, whatever role a
     * caller supplies.
     */
    private String m_role = "masterproperty";
    
    public BaseMasterProperty(String sID, IModel model) {
        super(sID, model);
        m_mapPropertyConstraints = new HashMap<String, PropertyHelper>();
    }

    public BaseMasterProperty(String sID, IModel model, IPropertySpecification spec) {
        this(sID, model);
        initialize(spec);
    }

    /**
     * isChanged also checks every helper, so a constraint edit alone is enough to trigger a save;
     * the base property is written before its extended attributes.
     */
    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
        // has to be changed
        if(!isChanged())
            return;
        super.saveToOMR(omr);
        saveExtendedAttributesToOMR(omr);
    }
    
    /**
     * setChanged(false) must come last, because building helpers copies the attributes' changed
     * flags and would otherwise leave a freshly loaded property looking modified.
     */
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.loadFromOMR(omr);
        loadExtendedAttributesFromOMR(omr);
        setChanged(false);
     }
  
    /**
     * Each stored extension becomes a helper keyed by its name; a repeated name overwrites the
     * earlier helper, so the map can hold fewer entries than m_extensionCount.
     */
    private void loadExtendedAttributesFromOMR(OMRAdapter omr) throws RemoteException, MdException {
        com.ralnoro.metadata.remote.Property property = (Property)omr.acquireOMRObject(this);

        List lExtendedAttributes = property.getExtensions();
        m_extensionCount = lExtendedAttributes.size();
        
        for (int iExtendedAttribute = 0; iExtendedAttribute < lExtendedAttributes.size(); iExtendedAttribute++) {
            com.ralnoro.metadata.remote.Extension extension = (com.ralnoro.metadata.remote.Extension)lExtendedAttributes.get(iExtendedAttribute);
            m_mapPropertyConstraints.put(extension.getName(), new PropertyHelper(extension.getName(), extension.getValue(), (IExtendedAttribute)omr.acquireObject(extension)));
        }

    }
    
    /**
     * Every helper's flag is cleared whatever bChanged is, so passing true marks only the base
     * object as changed.
     */
    public void setChanged(boolean bChanged) {
        super.setChanged(bChanged);
        for(PropertyHelper p:m_mapPropertyConstraints.values())
            p.setChanged(false);
    }
    
    public int getExtensionCount() { return m_extensionCount; }
  
    /**
     * A missing helper gets a new extended attribute from the object factory, created with this
     * property's ID; an existing helper goes through setValue, which marks it changed and cancels
     * any pending deletion.
     */
    private void setPropertyConstraint(String sName, String sValue) {
        PropertyHelper constraint = m_mapPropertyConstraints.get(sName);
      
        if(constraint == null) {
            IExtendedAttribute ex =  getObjectFactory().createNewExtendedAttribute(getID());
            ex.setName(sName);
            m_mapPropertyConstraints.put(sName, new PropertyHelper(sName, sValue, ex));
        } else {
            constraint.setValue(sValue);
        }
    }
    
    public boolean isChanged() {
        if(super.isChanged())
            return true;
      
        // The map is assigned only after the superclass constructor returns, so a call made before
        // that sees null and reports no constraint changes.
        if(m_mapPropertyConstraints == null)
            return false;
      
        for(PropertyHelper p:m_mapPropertyConstraints.values()) {
            if(p.isChanged)
                return true;
        }

      return false;
    }

    /**
     * The first read creates a helper holding the default, for example "8" for MaximumValue. Such
     * a helper is removed again on save by isSystemDefault, so reading alone never stores a
     * constraint.
     */
    private String getPropertyConstraint(String sName)
    {
        PropertyHelper constraint = m_mapPropertyConstraints.get(sName);
        if(constraint == null) {
            //no constraint yet, so create one holding the default value
            IExtendedAttribute ex = getObjectFactory().createNewExtendedAttribute(getID());
                ex.setName(sName);
            m_mapPropertyConstraints.put(sName, new PropertyHelper(sName, getDefaultValue(sName), ex));
        }
        return m_mapPropertyConstraints.get(sName).getValue();
    }
  
    public void deletePropertyConstraint(String sName) {
        // Does nothing if no constraint of that name has been set or read.
        PropertyHelper constraint = m_mapPropertyConstraints.get(sName);
        // The deletion only takes effect at saveToOMR; setting the same constraint before then
        // cancels it.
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
    
    /**
     * Unlinking flags a stored Customizable constraint for deletion; saveExtendedAttributesToOMR
     * also removes a new or changed Customizable on an unlinked property.
     */
    public void setIsLinked(boolean val) {
        super.setIsLinked(val);
        //this should remove the user set customization flag
        PropertyHelper prop=m_mapPropertyConstraints.get("Customizable");
        if (val == false && prop!= null)
        {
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
  
    /**
     * Integer.parseInt throws NumberFormatException if the stored text is not a number, for
     * example an empty value loaded from an extension; the same holds for the other numeric
     * getters.
     */
    public int getMaximumLengthValue() {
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
    
    /**
     * Removed names are gathered in lRemoved and taken out of the map only after the loop, because
     * removing from the map while iterating its values would throw
     * ConcurrentModificationException.
     */
    private void saveExtendedAttributesToOMR(OMRAdapter omr) throws RemoteException, MdException
    {
        com.ralnoro.metadata.remote.Property property = (Property)omr.acquireOMRObject(this);
        List<String> lRemoved = new ArrayList<String>();
        for(PropertyHelper p:m_mapPropertyConstraints.values())
        {
            // Flagged constraints are deleted and skip the saving below.
            if(p.flaggedForDeletion())
            {
                p.getExtendedAttribute().deleteFromOMR(omr);
                lRemoved.add(p.m_name);
                continue;
            }
            
            if (p.isSystemDefault()) 
            {
                p.getExtendedAttribute().deleteFromOMR(omr);
                lRemoved.add(p.m_name);
                continue;
            }

            if (p.isNew==true || p.isChanged==true) 
            {
                // An unlinked property never keeps a stored Customizable flag. It is deleted and
                // not saved.
                if (p.getExtendedAttribute().getName().equals("Customizable") && !this.isLinked())
                {
                    p.getExtendedAttribute().deleteFromOMR(omr);
                    lRemoved.add(p.m_name);
                    continue;
                }
                // The helper holds its value apart from the attribute, so the value is copied onto
                // the attribute just before it is saved.
                p.getExtendedAttribute().setValue(p.getValue());
                p.getExtendedAttribute().saveToOMR(omr);
                // Only an attribute that reports itself as new is added to the stored property's
                // extension list, so existing extensions are not added again.
                if(p.getExtendedAttribute().isNew())
                  property.getExtensions().add(omr.acquireOMRObject(p.getExtendedAttribute()));
                p.isNew = false;
                p.setChanged(false);
            }            
        }        
        // Only the removed helpers are dropped after saving; saved ones keep their values.
        for(String sName : lRemoved)
            m_mapPropertyConstraints.remove(sName);
        // For example, three extensions loaded, one flagged for deletion and one new constraint
        // saved leaves a count of three.
        m_extensionCount = property.getExtensions().size();
    }
  
    /**
     * Wraps one constraint: the string value, its extended attribute, and the new, changed and
     * delete flags that saveExtendedAttributesToOMR checks.
     */
    private class PropertyHelper {
      
        private String m_name; // name of the extended attribute
        private String m_value;
        private boolean isChanged = false;      // changed since last time
        private boolean m_delete = false;    // flagged for deletion
        private boolean isNew = false;          // new since last time

        private IExtendedAttribute m_ext;
        
        public PropertyHelper(String name, String value, IExtendedAttribute extendedAttribute) {
            m_name = name;
            // setValue marks the helper changed, but the next lines replace isNew and isChanged
            // with the attribute's own flags, so a fresh helper's state comes from its attribute.
            setValue(value);
            m_ext = extendedAttribute;
            isNew = extendedAttribute.isNew();
            isChanged = extendedAttribute.isChanged();
        }
        
        public String getValue() {
            return m_value;
        }
        
        public void setChanged(boolean changed) {
            isChanged = changed;
        }
        
        /**
         * A non-empty value equal to the current one is ignored; an empty value is always
         * reassigned and marks the helper changed. A null value throws NullPointerException at
         * isEmpty. Any accepted value cancels a pending deletion.
         */
        public void setValue(String value) {
            if(!value.isEmpty() && value.equals(m_value)) 
                return;

            m_value = value;
            setChanged(true);
            if(m_delete)
                m_delete = false;
        }
        
        public IExtendedAttribute getExtendedAttribute() {
            return m_ext;
        }

        public void delete() {
            //mark for deletion
            m_delete = true;
            // Marking changed makes the owner's isChanged report true, so the next save actually
            // runs and performs the deletion.
            isChanged = true;
        }
        
        public boolean flaggedForDeletion() {
            return m_delete;
        }
        
        /**
         * Names not listed return false. DefaultValue counts as default only when empty, matching
         * the empty string getDefaultValue gives it.
         */
        public boolean isSystemDefault() {
            if (m_name.equals("MinimumValue"))
            {
                return getValue().equals(Integer.toString(DEFAULT_MIN));
            }
            
            if (m_name.equals("MaximumValue"))
                return getValue().equals(Integer.toString(DEFAULT_MAX));

            if (m_name.equals("MinimumLength"))
                return getValue().equals(Integer.toString(DEFAULT_MIN_LENGTH));
            
            if (m_name.equals("MaximumLength"))
                return getValue().equals(Integer.toString(DEFAULT_MAX_LENGTH));

            if (m_name.equals("Customizable"))
            {
                return getValue().equals(Boolean.toString(DEFAULT_CUSTOMIZABLE));
            }
            
            if (m_name.equals("DefaultValue") && getValue().isEmpty())
            {
                return true;
            }

            return false;
        }
    }

    /**
     * Any name not listed, including DefaultValue, gets an empty string.
     */
    private String getDefaultValue(String propertyName)
    {
        if (propertyName.equals("MinimumValue"))
        {
            return Integer.toString(DEFAULT_MIN);
        }
        
        if (propertyName.equals("MaximumValue"))
        {
            return Integer.toString(DEFAULT_MAX);
        }

        if (propertyName.equals("MinimumLength"))
        {
            return Integer.toString(DEFAULT_MIN_LENGTH);
        }
        
        if (propertyName.equals("MaximumLength"))
        {
            return Integer.toString(DEFAULT_MAX_LENGTH);
        }

        if (propertyName.equals("Customizable"))
        {
            return Boolean.toString(DEFAULT_CUSTOMIZABLE);
        }
        
        return "";
    }

    /**
     * Only marks each constraint's attribute and then the property as deleted; nothing is removed
     * from the store here.
     */
    public void delete() {
        for(PropertyHelper p:m_mapPropertyConstraints.values())
            p.getExtendedAttribute().delete();
        
        super.delete();
    }

    public void deleteFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        // Attributes still reporting themselves as new are skipped, and the property itself is
        // deleted last.
        for(PropertyHelper p:m_mapPropertyConstraints.values()) {
          if(!p.getExtendedAttribute().isNew())
            p.getExtendedAttribute().deleteFromOMR(omr);
        }
        super.deleteFromOMR(omr);
    }
    
    public void setPropertyRole(String sValue) {
        //override to force the masterproperty role
        super.setPropertyRole(m_role);
    }  
    
    public boolean isCustomizable()
    {
        // Boolean.parseBoolean gives true only for "true" in any case; an unset constraint reads
        // its default "true".
        return Boolean.parseBoolean(getPropertyConstraint("Customizable"));
    }
    
    public void setCustomizable(boolean isCustomizable)
    {
        setPropertyConstraint("Customizable", Boolean.toString(isCustomizable));
    }
    
    /**
     * For example ["a","b","c"] with delimiter "," becomes "a,b,c", and an empty list becomes "".
     * Only the first character of the delimiter is used. The result goes to the base default value
     * through setDefaultValue, not to the DefaultValue constraint that setDefaultUserValue writes.
     */
    public void setValuesList(List<String> values)
    {
        if(values == null)
            return;
        
        //combine the list into a single delimited string stored as the default value
        StringBuilder sb = new StringBuilder();
        char delimiter = getDelimiter().charAt(0);
        for(int i=0; i<values.size(); i++) {
            sb.append(values.get(i));
            if(i<values.size()-1) {
                sb.append(delimiter);
            }
        }
        setDefaultValue(sb.toString());
    }
    
    public List<String> getValuesList()
    {
        List<String> returnList = new ArrayList<String>();
        
        //values are separated by the property's delimiter
        String valueString = getDefaultValue();
        if (valueString != null)
        {
            String delimiter = getDelimiter();
            
            // StringTokenizer treats each delimiter character as a separator and skips empty
            // tokens, so "a,,b" yields [a, b], and a value that itself contains the delimiter
            // comes back split.
            StringTokenizer st = new StringTokenizer(valueString, delimiter);
            
            while (st.hasMoreTokens())
            {
                String val = st.nextToken();
                returnList.add(val);
            }
        }
        
        return returnList;
    }
    
    public void clearValuesList()
    {
        // An empty default value reads back through getValuesList as an empty list.
        setDefaultValue("");
    }
    
    public void initialize(IPropertySpecification spec) {
        // The base initialize runs first so that getSQLType reflects the specification.
        // Constraints for other SQL types are not set here and read back as defaults.
        super.initialize(spec);

        setDefaultUserValue(spec.getDefaultValue());

        if ((getSQLType() == Types.VARCHAR) || (getSQLType() == -1)) {
            setMaximumLengthValue(spec.getMaximumLengthValue());
            setMinimumLengthValue(spec.getMinimumLengthValue());
        }

        if (getSQLType() == Types.INTEGER) {
            setMaximumValue(spec.getMaximumValue());
            setMinimumValue(spec.getMinimumValue());
        }

        setCustomizable(spec.canCustomizeLookupValues());
        setValuesList(spec.getLookupValues());

        // The role is set last, after all constraints have been copied.
        setPropertyRole(m_role);
    }
    
    /**
     * Reading constraints through the getters can create helpers holding defaults for constraints
     * that were never set.
     */
    protected void copyValues(IPropertySpecification spec) throws RemoteException {
        super.copyValues(spec);
        
        spec.setDefaultValue(getDefaultUserValue());
        spec.setLookupValues(getValuesList());
        spec.setCanCustomizeLookupValues(isCustomizable());
        
        if ((getSQLType() == Types.VARCHAR) || (getSQLType() == -1)) {
            spec.setMinimumLengthValue(getMinimumLengthValue());
            spec.setMaximumLengthValue(getMaximumLengthValue());
        }
        
        if (getSQLType() == Types.INTEGER) {
            spec.setMinimumValue(getMinimumValue());
            spec.setMaximumValue(getMaximumValue());
          
        }
        
    }
}
