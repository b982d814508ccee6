package com.ralnoro.ptc.cdi.etl.models.impl;

import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.PropertySpecification;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/**
 * This class implements a wrapper for the PropertySpecification objects that are
 * the backing for the properties of a column in the physical table that is also
 * a part of a clinical structure.
 */
public class BaseClinicalColumnPropertyImpl extends PropertySpecification
{
   private String key;
   private BaseClinicalColumn clinicalColumn;

   /**
    * Constructor
    * @param ps the property specification to wrap
    * @param bcc the BaseClinicalColumn that this property resides on
    * 
    * @throws RemoteException
    * @throws ServiceException
    */
   public BaseClinicalColumnPropertyImpl(final PropertySpecification ps,
         final BaseClinicalColumn bcc)
      throws RemoteException, ServiceException
   {
      // The wrapped property comes from the given specification; the rest of its settings are
      // copied one by one below, so a new setting on PropertySpecification is not carried over
      // unless it is added here.
      super(ps.getWrappedProperty());
      key = ps.getKey();
      clinicalColumn = bcc;
      setDescription(ps.getDescription());
      setPropertyRole(ps.getPropertyRole());
      setIsRequired(ps.isRequired());
      setIsUpdateable(ps.isUpdateable());
      setIsVisible(ps.isVisible());
      setIsLinked(ps.isLinked());
      setIsExpert(ps.isExpert());
      setUsesValueOnly(ps.usesValueOnly());
      setDefaultValue(ps.getDefaultValue());
      setLookupValues(ps.getLookupValues());
      setSQLType(ps.getSQLType());
      setDelimiter(ps.getDelimiter());
      setPairedAttribute(ps.getPairedAttributeName(),
         ps.getPairedAttributeValueOnTrue());
      setCanCustomizeLookupValues(ps.canCustomizeLookupValues());
      // range limits are only copied for SQL type 4
      if (getSQLType() == 4) {
         setMinimumValue(ps.getMinimumValue());
         setMinimumLengthValue(ps.getMinimumLengthValue());
         setMaximumValue(ps.getMaximumValue());
         setMaximumLengthValue(ps.getMaximumLengthValue());
      }
      // The value is stored on the column, not on this object, so every later get or set goes
      // through the column under the same key.
      clinicalColumn.setField(key, ps.getValue());
   }

   /**
    * @return the underlying value for this property
    */
   public String getValue()
   {
      // Reads from the column each time, so changes made to the column directly are seen here.
      return clinicalColumn.getField(key);
   }

   /**
    * Sets the string value for this property
    * 
    * @param value the value to set
    */
   public void setValue(final String value)
   {
      clinicalColumn.setField(key, value);
   }

   /**
    * Sets the boolean value for this property
    * 
    * @param booleanValue the value to set
    */
   public void setValue(final Boolean booleanValue)
   {
      clinicalColumn.setField(key, booleanValue);
   }

   /**
    * Integer values are ignored by this property.
    * 
    * @param integerValue the value that is ignored
    */
   public void setValue(final int integerValue)
   {
   }

   /**
    * @return the boolean value of this property
    * @throws RemoteException
    */
   public Boolean getBooleanValue() throws java.rmi.RemoteException
   {
      // Only properties whose type reports boolean may be read this way; other types fail rather
      // than coerce.
      if (!isBoolean()) {
         throw new RemoteException("Property is not boolean. check the SQLType.");
      }
      return clinicalColumn.getBooleanValue(key);
   }

   /**
    * @return the int value of this property
    * @throws RemoteException
    */
   public int getIntegerValue() throws java.rmi.RemoteException
   {
      if (!isInteger()) {
         throw new RemoteException(
            "Property is not an integer. check the SQLType.");
      }
      try {
         // A null or non-numeric stored field makes parseInt throw, which is reported as a
         // RemoteException with the parse message.
         return Integer.parseInt(clinicalColumn.getField(key));
      }
      catch (NumberFormatException ex) {
         throw new RemoteException(ex.getLocalizedMessage());
      }
   }

}
// end class file
