package com.ralnoro.ptc.cdi.ui.metadata.importer.plugins;

import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.MetadataImporterUtil;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * AbstractPropertyAdapter provides a common structure and helper methods for
 * its extending classes. This class implements TableModel.
 * 
 */
public abstract class AbstractPropertyAdapter implements TableModel {

	/**
	 * VALUE_INDEX is not read anywhere in this class; queryForPropertyData reads the value by the
	 * literal index 2 instead, so changing this constant alone changes nothing.
	 */
	private static final int VALUE_INDEX = 2; // The index of the column that contains the property values.

	/* The indices of the columns that are returned by the 
	 * TableModel getValueAt method.
	 */
	private static final int INDEX_ISVISIBLE = 0;
	/**
	 * These indices must stay in step with the order of COLUMNS and COLUMN_CLASS, because
	 * getValueAt and setValueAt switch on them and getColumnName and getColumnClass index the
	 * arrays directly.
	 */
	private static final int INDEX_LABEL = 1;
	private static final int INDEX_REQUIRED = 2;
	private static final int INDEX_UPDATEABLE = 3;
	private static final int INDEX_LINKED = 4;
	private static final int INDEX_LOOKUPVALUES = 5;
	private static final int INDEX_CANCUSTOMIZELOOKUP = 6;
	private static final int INDEX_DEFAULTVALUE = 7;

	/**
	 * COLUMNS holds the names of the columns in their display order.
	 */
	protected static String [] COLUMNS = { "Use Property?", "Name", "Required", "Updateable", "Uses Lookups", "Lookup Values", "Lookup Customizable?","DefaultValue" };

	/**
	 * COLUMN_CLASS is used when instantiating column cells based on the
	 * type of value to be contained therein.
	 */
	protected static Class<?> [] COLUMN_CLASS = { Boolean.class, String.class, Boolean.class, Boolean.class, Boolean.class, ArrayList.class, Boolean.class, String.class};

	/** WsAppServer used to access repository server for properties. */
	private WsAppServer appServer;

	/** Property Map used to locate PropertySpecification objects. */
	protected Map<String, PropertySpecificationInterface> propertyMap = null;

	/** List of properties. */
	protected List <PropertySpecificationInterface> properties; 

	/** Database driver-specific query string used to retrieve properties. */
	protected abstract String getQuery();

	/** Database driver-specific method used to determine the associated
	 *  property for each from the Database result set.
	 */
	protected abstract String mapColumnNameToPropertyName(String columnName);

	/**
	 * AbstractPropertyAdapter constructor.
	 * @param appServer        
	 * The WsAppServer object created during login.
	 * @param props
	 * Map of PropertySpecification objects used to locate properties.
	 */
	protected AbstractPropertyAdapter(WsAppServer appServer, Map <String, PropertySpecificationInterface> props) {
		this.appServer = appServer;
		propertyMap = props;
		// The list is built from the map's values, so row order follows the map's iteration order
		// rather than the order of the key strings.
		properties = new ArrayList<PropertySpecificationInterface>(props.values());
	}

	/** setValueLists sets the lookupvalues and isLinked properties for specified property objects.
	 *  @param  propertiesMap
	 *  The lists of values to be assigned to specified properties, keyed by property name.
	 */
	public void setValueLists(Map<String, List<String>> propertiesMap) {
		// A name with no matching property key is skipped silently, so query rows for unknown
		// properties leave no trace.
		Set<String> keys = propertiesMap.keySet();
		try {
			for (String propertyName: keys) {
				PropertySpecificationInterface ps = null;
				for (PropertySpecificationInterface p : properties) {
					final String pkey = p.getKey();
					if (pkey.equals(propertyName)) {
						// The property is fetched again from propertyMap, so the map entry, not
						// the list element, is the object that gets updated.
						ps = propertyMap.get(pkey);
						break;
					}
				}
				if (ps != null) {
					ps.setLookupValues(propertiesMap.get(propertyName));
					// Any property given a list is marked linked, even when that list is empty or
					// holds only empty values.
					ps.setIsLinked(true);
				}
			}
		}

		catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			MessageUtil.displayRemoteExceptionMessage(e);
		}

	}

	/** queryForPropertyData performs the property query and invokes setValueLists
	 *  with the values found.
	 *  @param includeNoValue
	 *  True includes rows with an empty value string; false excludes them.
	 *  
	 */
	protected void queryForPropertyData(boolean includeNoValue) {
		MVAResultSet rs = null;
		try {
			String query = getQuery();
			rs = appServer.submitSQLStatement(query);
			
			Map<String, List<String>> propertiesMap = new HashMap<String, List<String>>();
			List<String> values = null;
			
			// The empty string is the starting "previous key", so the first row always opens a new
			// list unless its mapped key is also empty.
			String property = "";

			while (rs.next()) {
				String columnName = rs.getString("column").trim();
				String key = mapColumnNameToPropertyName(columnName);
				String value = rs.getString(2);
				if (value != null) {
					value = value.trim();
				}

				// A null value is counted as empty too, so when includeNoValue is true the list
				// may hold null entries.
				if (value == null || value.length() == 0) {
					//no value should only be added if we are supposed to be adding empties
					if (!includeNoValue) {
						continue;
					}
				} 
				
				// Values are grouped by comparing against the previous row's key only, so rows
				// must come back sorted by property. If a key shows up again after another key,
				// put replaces its earlier list and those values are lost.
				if (!property.equals(key)) {
					values = new ArrayList<String>();
					propertiesMap.put(key, values);
				}

				values.add(value);
				// property is only updated for rows that were kept, so skipped empty rows do not
				// break a run of the same key.
				property = key;
			} // end while
			
			// Lookup values are applied only when the whole result set has been read; an SQL
			// failure partway through applies none of them.
			setValueLists(propertiesMap);

		} catch (WsAppServerFailException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage() , 0);
			Workspace.getWorkspace();
			Workspace.getDefaultLogger().debug(e.getMessage());
		} catch (SQLException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
			Workspace.getWorkspace();
			Workspace.getDefaultLogger().debug(e.getMessage());
		} finally {
			try {
				if (rs != null) {
					// The result set is closed on every path, and a failure while closing is
					// logged and reported separately from the query error.
					rs.close();
				}
			} catch (SQLException se) {
				Workspace.getWorkspace();
				Workspace.getDefaultLogger().debug(se.getMessage());
				MetadataImporterUtil.showLogAccessErrorDialog(appServer,
						se);
			}
		}
	}

	/**
	 * @param l
	 *            the listener to add to the table modifications list.
	 */
	@Override
	public void addTableModelListener(TableModelListener l) {
		// Not used.
	}

	/**
	 * setProperties replaces the list of properties and rebuilds the propertyMap from it.
	 *
	 * @param properties list of property specifications
	 */
	public void setProperties(List <PropertySpecificationInterface> properties) {
		this.properties = properties;
		// The map is rebuilt from the new list, so later entries with a duplicate key replace
		// earlier ones, while the list still keeps every row.
		propertyMap = new HashMap<String, PropertySpecificationInterface>(properties.size());
		try {
			for (PropertySpecificationInterface spec : properties) {
				propertyMap.put(spec.getKey(), spec);
			}
		} catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	/**
	 * getProperties returns the list of property specifications.
	 * 
	 * @return the list of property specifications.
	 */
	public List <PropertySpecificationInterface> getProperties() {
		return properties;
	}


	/**
	 * getProperty returns a property .
	 * 
	 * @return PropertySpecification object.
	 */
	public final PropertySpecificationInterface getProperty(String propertyName) {
		return propertyMap.get(propertyName);
	}

	/**
	 * @param l
	 *            the listener to remove from the table modifications list.
	 */
	@Override
	public void removeTableModelListener(TableModelListener l) {
		// Not used.
	}
	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	@Override
	public final Class<?> getColumnClass(int columnIndex) {
		// Only indices 0 to 7 are valid; anything else throws ArrayIndexOutOfBoundsException from
		// the array access.
		return COLUMN_CLASS[columnIndex];
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public final int getColumnCount() {
		return COLUMNS.length;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	@Override
	public final String getColumnName(int columnIndex) {
		return COLUMNS[columnIndex];
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return properties.size();
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		try {
			final String pkey = properties.get(rowIndex).getKey();
			// The row is looked up by key in propertyMap, so a list element whose key is not in
			// the map gives a null ps and a NullPointerException.
			final PropertySpecificationInterface ps = propertyMap.get(pkey);

			switch (columnIndex) {
			case INDEX_ISVISIBLE: {
				return ps.isVisible();
			}
			case INDEX_LABEL: {
				return ps.getPropertyLabel();
			}
			case INDEX_REQUIRED:
				return ps.isRequired();
			case INDEX_UPDATEABLE:
				return ps.isUpdateable();
			case INDEX_LINKED:
				return ps.isLinked();
			case INDEX_LOOKUPVALUES:
				return ps.getLookupValues();
			case INDEX_CANCUSTOMIZELOOKUP:
				return ps.canCustomizeLookupValues();
			case INDEX_DEFAULTVALUE: 
				return ps.getDefaultValue();
			// An unknown column index falls through to the final return and gives null instead of
			// an exception.
			default:
				break;
			}
		}
		catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return null;
	}

	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		try {
			final String pkey = properties.get(rowIndex).getKey();
			final PropertySpecificationInterface ps = propertyMap.get(pkey);

			// Expert properties are read-only in every column, and all other properties are
			// editable in every column, including the lookup values column, which setValueAt
			// ignores.
			return !ps.isExpert();
		}
		catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return false;
	}

	/**
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		try {
			final String pkey = properties.get(rowIndex).getKey();
			final PropertySpecificationInterface ps = propertyMap.get(pkey);


			switch (columnIndex) {
			case INDEX_ISVISIBLE:
				// value.toString() throws on a null value. Any string other than "true", ignoring
				// case, parses as false.
				ps.setIsVisible(Boolean.parseBoolean(value.toString()));
				break;
			case INDEX_LABEL:
				ps.setPropertyLabel(value.toString());
				break;
			case INDEX_REQUIRED:
				ps.setIsRequired(Boolean.parseBoolean(value.toString()));
				break;
			case INDEX_UPDATEABLE:
				ps.setIsUpdateable(Boolean.parseBoolean(value.toString()));
				break;
			case INDEX_LINKED:
				ps.setIsLinked(Boolean.parseBoolean(value.toString()));
				break;
			case INDEX_LOOKUPVALUES:
				// The lookupvalues can only be set internally
				break;
			case INDEX_CANCUSTOMIZELOOKUP:
				ps.setCanCustomizeLookupValues(Boolean.parseBoolean(value.toString()));
				break;
			case INDEX_DEFAULTVALUE:
				ps.setDefaultValue(value.toString());
				break;
			default:
				// Unlike getValueAt, an unknown column index here throws instead of being ignored.
				throw new ArrayIndexOutOfBoundsException(columnIndex);
			}
		} catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}
}
