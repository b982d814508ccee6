/*
 * Exposes five attributes of a clinical domain column (data type, name, length, label and
 * nullability) as single editable properties, with the string key choosing which one. Reads come
 * from the column or its ColumnAttributes. Writes change both the column and its attributes, then
 * call update() on the column. Any other key only stores and returns a local string.
 */
package com.ralnoro.ptc.cdi.refreshdomain.core;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnAttributes;

import java.rmi.RemoteException;

/**
 * This class is a wrapper for single properties on domain columns
 * 
 */
public class PropertyWrapperGeneralColumn extends PropertyWrapper
{
	/**
	 * Length applied to the column and to both attribute lengths whenever the data type is set to
	 * "N".
	 */
	private static final int DEFAULT_LENGTH_NUMERIC = 8;

	/**
	 * The special ID for the column type properties
	 */
	private String dummyPropertyID;

	/**
	 * The special value for this property
	 */
	private String dummyPropertyValue;

	/**
	 * The column this property is on
	 */
	private ClinicalDomainColumnInterface clinicalColumn;

	/**
	 * Constructor
	 * 
	 * @param dummyPropertyID
	 * @param clinicalColumn
	 */
	public PropertyWrapperGeneralColumn(String dummyPropertyID, ClinicalDomainColumnInterface clinicalColumn)
	{
		// The key is fixed at construction and chooses the branch in every getter and in setValue.
		this.dummyPropertyID = dummyPropertyID;
		this.clinicalColumn = clinicalColumn;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.ptc.cdi.refreshdomain.core.PropertyWrapper#getPropertyLabel()
	 */
	public String getPropertyLabel() throws RemoteException, ServiceException
	{
		if ("DATATYPE".equals(dummyPropertyID))
		{
			return "Data Type";
		}
		else if ("NAME".equals(dummyPropertyID))
		{
			return "Column Name";
		}
		else if ("LENGTH".equals(dummyPropertyID))
		{
			return "Length";
		}
		else if ("LABEL".equals(dummyPropertyID))
		{
			return "Label";
		}
		else if ("NULLABLE".equals(dummyPropertyID))
		{
			return "Is Nullable";
		}
		// Unrecognised keys have no label.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.ptc.cdi.refreshdomain.core.PropertyWrapper#getPropertyKey()
	 */
	public String getPropertyKey() throws ServiceException, RemoteException
	{
		return dummyPropertyID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.ptc.cdi.refreshdomain.core.PropertyWrapper#getPropertyValue()
	 */
	public String getPropertyValue() throws ServiceException, RemoteException
	{
		if ("DATATYPE".equals(dummyPropertyID))
		{
			return clinicalColumn.getColumnAttributes().getSasColumnType();
		}
		else if ("NAME".equals(dummyPropertyID))
		{
			return clinicalColumn.getName();
		}
		else if ("LENGTH".equals(dummyPropertyID))
		{
			// String concatenation turns the int length into decimal text, for example 8 becomes
			// "8".
			return "" + clinicalColumn.getColumnLength();
		}
		else if ("LABEL".equals(dummyPropertyID))
		{
			return clinicalColumn.getDescription();
		}
		else if ("NULLABLE".equals(dummyPropertyID))
		{
			// Produces "true" or "false", which Boolean.parseBoolean in setValue reads back
			// unchanged.
			return "" + clinicalColumn.getColumnAttributes().isNullable();
		}
		// Fallback for unrecognised keys: the last value passed to setValue, or null before any
		// call.
		return dummyPropertyValue;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.ptc.cdi.refreshdomain.core.PropertyWrapper#getPropertyDisplayValue()
	 */
	public String getPropertyDisplayValue() throws ServiceException, RemoteException
	{
		if ("DATATYPE".equals(dummyPropertyID))
		{
			String columntype = clinicalColumn.getColumnAttributes().getSasColumnType();
			// Any type other than "N", including null, is shown as Character.
			if ("N".equals(columntype))
			{
				return "Numeric";
			}
			else
			{
				return "Character";
			}
		}
		return super.getPropertyDisplayValue();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.ptc.cdi.refreshdomain.core.PropertyWrapper#setValue(java.lang.String)
	 */
	public void setValue(String propvalue) throws ServiceException, RemoteException
	{
		if ("DATATYPE".equals(dummyPropertyID))
		{
			// Choosing "N" also resets all three lengths to 8, for example "N" makes a length of
			// 200 become 8; other types leave the length untouched.
			clinicalColumn.setColumnType(propvalue);
			ColumnAttributes colattrs = clinicalColumn.getColumnAttributes();
			colattrs.setSasColumnType(propvalue);
			if ("N".equals(propvalue))
			{
				clinicalColumn.setColumnLength(DEFAULT_LENGTH_NUMERIC);
				colattrs.setColumnLength(DEFAULT_LENGTH_NUMERIC);
				colattrs.setSasColumnLength(DEFAULT_LENGTH_NUMERIC);
			}
			// The changed attributes are set back on the column before update() is called.
			clinicalColumn.setColumnAttributes(colattrs);
			clinicalColumn.update();
		}
		else if ("NAME".equals(dummyPropertyID))
		{
			clinicalColumn.setName(propvalue);

			ColumnAttributes colattrs = clinicalColumn.getColumnAttributes();
			colattrs.setColumnName(propvalue);
			colattrs.setSasColumnName(propvalue);
			clinicalColumn.setColumnAttributes(colattrs);
			clinicalColumn.update();

		}
		else if ("LENGTH".equals(dummyPropertyID))
		{
			// A non-numeric value makes Integer.parseInt throw NumberFormatException before the
			// column is changed.
			clinicalColumn.setColumnLength(Integer.parseInt(propvalue));

			ColumnAttributes colattrs = clinicalColumn.getColumnAttributes();
			colattrs.setColumnLength(Integer.parseInt(propvalue));
			colattrs.setSasColumnLength(Integer.parseInt(propvalue));
			clinicalColumn.setColumnAttributes(colattrs);
			clinicalColumn.update();
		}
		else if ("LABEL".equals(dummyPropertyID))
		{
			clinicalColumn.setDescription(propvalue);

			ColumnAttributes colattrs = clinicalColumn.getColumnAttributes();
			colattrs.setDescription(propvalue);
			clinicalColumn.setColumnAttributes(colattrs);
			clinicalColumn.update();
		}
		else if ("NULLABLE".equals(dummyPropertyID))
		{
			ColumnAttributes colattrs = clinicalColumn.getColumnAttributes();
			// Boolean.parseBoolean gives true only for "true", ignoring case; any other text, or
			// null, gives false.
			colattrs.setNullable(Boolean.parseBoolean(propvalue));
			clinicalColumn.setColumnAttributes(colattrs);
			clinicalColumn.update();
		}
		// Stored for every key, but getPropertyValue returns it only for unrecognised keys,
		// because known keys read the live column.
		dummyPropertyValue = propvalue;
	}

}
