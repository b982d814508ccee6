/*
 * Presents the properties of one clinical metadata object as a two-column Name/Value table and
 * writes edited values back. Each constructor first gathers a map from property name to property
 * specification. That map comes from a metadata lookup by ID, from a column, from a type's
 * property model or from the caller, and is handed to init. init builds a PropertyTableModel
 * holding one name-sorted row asset per property plus a name-to-value map, and dispatches
 * rendering and editing of the Value column on each asset's class. Editors validate when editing
 * stops, setValueAt records the new value, and commit pushes values to the metadata server or into
 * the wrapped column.
 */
package com.ralnoro.ptc.cdi.ui.properties;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.IProperty;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.ptc.cdi.etl.models.IClinicalObjectFactory;
import com.ralnoro.ptc.cdi.etl.models.data.IClinicalColumn;
import com.ralnoro.ptc.cdi.etl.models.data.impl.BaseClinicalColumn;
import com.ralnoro.ptc.cdi.etl.models.impl.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.etl.models.other.impl.LogicalTypePropertySpecificationTransition;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceBase;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalMetadataInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainColumnImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalPropertyImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.PropertySpecification;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.DataTableInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.swing.visuals.tableview.DefaultTableCellEditor;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractCellEditor;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A panel that retrieves and manages the display of properties of a clinical
 * smart object. This panel will display name/value pairs for the properties of
 * the clinical smart object. The property value will be displayed differently
 * than its name if a property is defined as boolean or linked (the value is
 * defined by a set of values). Boolean properties are displayed in a combo-box
 * with a value of "true" or "false". Linked properties are displayed in a
 * combo-box with a delimited set of values. Non-boolean, non-linked
 * properties are displayed in a text field. Modifications to the
 * properties may be persisted with commit.
 */
public class ClinicalPropertyTable
	extends AClinicalPropertyTableCommon
{
	/**
	 * Set only by the column constructor; when non-null, commit writes values into this column's
	 * property set through commitColumn instead of saving to the metadata server.
	 */
	private IClinicalColumn column;

	/**
	 * This constructor initializes the table to display the editable properties
	 * of the clinical smart object specified.
	 * 
	 * @param metadataID
	 *            metadata identifier of the clinical smart object whose
	 *            properties are to be viewed
	 */
	public ClinicalPropertyTable(String metadataID)
	{
		this(metadataID, true);
	}

	public ClinicalPropertyTable(IClinicalColumn column)
	{
		// Editable, with no excluded and no read-only property names; the rows come from the
		// column's logical type property specifications.
		this(column, true, new ArrayList(0), new ArrayList(0));
	}
	
	/**
	 * This constructor initializes the table to display the properties of the
	 * clinical smart object specified, and allows specification whether or not
	 * the properties are to be editable.
	 * 
	 * @param metadataID
	 *            metadata identifier of the clinical smart object whose
	 *            properties are to be viewed
	 * @param editable
	 *            boolean indicating whether or not the clinical smart object is
	 *            to be editable (only updateable properties are editable)
	 */
	public ClinicalPropertyTable(String metadataID, boolean editable)
	{
		this(metadataID, editable, new ArrayList(0));
	}

	/**
	 * This constructor initializes the table to display the properties  
	 * of the clinical smart object specified, and allows specification of  
	 * any properties to exclude from the table.
	 * 
	 * @param metadataID
	 *            metadata identifier of the clinical smart object whose
	 *            properties are to be viewed
	 * @param editable
	 *            boolean indicating whether or not the clinical smart object is
	 *            to be editable
	 * @param excludedPropertyNames
	 *            property names of properties to exclude from the table
	 */
	public ClinicalPropertyTable(String metadataID, boolean editable, List<String> excludedPropertyNames)
	{
		this(metadataID, editable, excludedPropertyNames, new ArrayList(0));
	}

	/**
	 * This constructor initializes the table to display the properties of the
	 * clinical smart object specified, and allows specification whether or not
	 * the properties are to be editable and allows specification of any
	 * properties to exclude from the table.
	 * 
	 * @param metadataID
	 *            metadata identifier of the clinical smart object whose
	 *            properties are to be viewed
	 * @param editable
	 *            boolean indicating whether or not the clinical smart object is
	 *            to be editable (only updateable properties are editable)
	 * @param excludedPropertyNames
	 *            property names of properties to exclude from the table
	 * @param readOnlyPropertyNames
	 *            property names of property to make read only in an editable table
	 *            
	 */
	public ClinicalPropertyTable(String metadataID, boolean editable, List<String> excludedPropertyNames, List<String> readOnlyPropertyNames)
	{
		// Both settings are applied before init because fillModel reads isEditable when it chooses
		// each row's asset kind.
		setEditable(editable);
		setReadOnlyPropertyNames(readOnlyPropertyNames);
		Map<String, PropertySpecificationInterface> propertySpecMap = null;
		try
		{
			Map<String, ClinicalPropertyInterface> propertiesMap = null;
			// Resolves the object by its metadata ID. The branches below pick the property source
			// by the object's runtime kind, testing physical table first, then column, then any
			// other clinical metadata object. An ID that resolves to null or to another kind
			// leaves propertiesMap null, which yields an empty table.
			MetadataInterface mi =
				((MetaDataServerInterfaceBase) MetaDataServerInterfaceFactory
					.getServerInterface()).getUtils().getSASMetadataByID(metadataID);
			if (mi != null)
			{
				if (mi instanceof PhysicalTableInterface)
				{
					ClinicalDomainInterface domain =
						new ClinicalDomainImpl((PhysicalTableInterface) mi);
					propertiesMap = domain.getClinicalProperties();
				}
				else if (mi instanceof ColumnInterface)
				{
					ClinicalDomainColumnInterface domainColumn =
						new ClinicalDomainColumnImpl((ColumnInterface) mi);
					propertiesMap = domainColumn.getClinicalProperties();
					
					// For a column, the column-group flag is asked of the server using the
					// identifier of the table that owns the column.
					DataTableInterface table = domainColumn.getTable();
					setColumnGroup(MetaDataServerInterfaceFactory.getServerInterface().isColumnGroup(table.getIdentifier()));
				}
				else if (mi instanceof ClinicalMetadataInterface)
				{
					ClinicalMetadataInterface clinmeta = (ClinicalMetadataInterface)mi;
					propertiesMap = clinmeta.getClinicalProperties();
				}
			}
			// Copies every property whose name is not excluded into a new map, so the exclusions
			// only read the map the domain object returned. For example, properties Label, Order
			// and Identifier with exclusions [Order] give a table with the Label and Identifier
			// rows.
			if (propertiesMap != null)
			{
				propertySpecMap = new HashMap<String, PropertySpecificationInterface>();
				Iterator<String> i = propertiesMap.keySet().iterator();
				while (i.hasNext())
				{
					String propName = i.next();
					if (!excludedPropertyNames.contains(propName))
					{
						propertySpecMap.put(propName, propertiesMap.get(propName));
					}
				}
			}
			else
			{
				propertySpecMap = new HashMap<String, PropertySpecificationInterface>();
			}
			init(propertySpecMap);
		}
		catch (ServiceException e)
		{
			// Failures are logged and reported through MessageUtil and not rethrown; when the
			// lookup throws, init is not reached.
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		catch (RemoteException e)
		{
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	protected ClinicalPropertyTable(IClinicalColumn column, boolean editable, List<String> excludedPropertyNames, List<String> readOnlyPropertyNames) {
		// Storing the column before anything else is what later routes commit to commitColumn.
		this.column = column;
		setEditable(editable);
		setReadOnlyPropertyNames(readOnlyPropertyNames);
        Map<String, PropertySpecificationInterface> propertySpecMap = null;
		try
		{
			// The column must be a BaseClinicalColumn, since it is cast to read its logical type
			// property specifications.
			propertySpecMap = ((BaseClinicalColumn) column).getLogicalTypePropertySpecifications();
			init(propertySpecMap);
		}
		catch (ServiceException e)
		{
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		catch (RemoteException e)
		{
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	/**
	 * This constructor initializes the table to display the properties of the
	 * clinical smart object specified as a Map.
	 * 
	 * @param propertySpecMap
	 *            map of property names to the property specifications to be
	 *            viewed
	 * @param editable
	 *            boolean indicating whether or not the clinical smart object is
	 *            to be editable (only updateable properties are editable)
	 * @param isColumnGroup
	 *            boolean indicating whether or not the clinical smart object is
	 *            a ColumnGroup
	 */
	public ClinicalPropertyTable(
		Map<String, PropertySpecificationInterface> propertySpecMap,
		boolean editable,
		boolean isColumnGroup)
	{
		// The caller's map becomes the model's own property map, so a later update clears and
		// refills that same map object.
		setEditable(editable);
		setColumnGroup(isColumnGroup);
		setReadOnlyPropertyNames(new ArrayList<String>(0));
		try
		{
			init(propertySpecMap);
		}
		catch (ServiceException e)
		{
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		catch (RemoteException e)
		{
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	/**
	 * This constructor initializes an empty table with no properties.
	 */
	public ClinicalPropertyTable()
	{
		// An empty map still produces a PropertyTableModel with no rows and installs the renderers
		// and editors, so update can fill the table later.
		setEditable(true);
		try
		{
			init(new HashMap<String, PropertySpecificationInterface>());
		}
		catch (ServiceException e)
		{
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		catch (RemoteException e)
		{
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	/**
	 * This constructor initializes the table to display the properties of the
	 * given type of clinical smart object.
	 * 
	 * @param smartObjectType
	 *            type of clinical smart object whose properties are to be
	 *            viewed
	 * @param dataStandardInfo
	 *            BasicInfo for the data standard information to be applied to
	 *            the properties. This parameter is required for smart object
	 *            types ClinicalDomain and ClinicalDomainColumn. For other smart
	 *            object types this parameter is ignored and may be null.
	 * @param excludedPropertyNames
	 *            list of property names to exclude from the table
	 */
	public ClinicalPropertyTable(
		String smartObjectType,
		DataModelBasicInfo dataStandardInfo,
		List<String> excludedPropertyNames)
	{
		setEditable(true);
		try
		{
			Map<String, PropertySpecificationInterface> propertySpecMap = null;
			// The finally block runs init even when getPropertyMap throws, so the table still
			// receives a PropertyTableModel; the exception then reaches the catch clauses below
			// after init has run.
			try
			{
				propertySpecMap =
					getPropertyMap(
						smartObjectType,
						dataStandardInfo,
						excludedPropertyNames);
			}
			finally
			{
				// A type with no property model returns null, and a failed load leaves null too.
				// In both cases the table gets an empty property model.
				if (propertySpecMap == null)
				{
					propertySpecMap = new HashMap<String, PropertySpecificationInterface>();
				}
				init(propertySpecMap);
			}
		}
		catch (ServiceException e)
		{
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		catch (RemoteException e)
		{
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	@Override
	public void changeSelection(int row, int column, boolean toggle, boolean extend)
    {
		super.changeSelection(row, column, toggle, extend);
        // Selecting a cell starts editing it at once and moves focus into the editor component, so
        // a single click or arrow move is enough to start typing. editCellAt returns false for the
        // Name column or a non-editable table, and then only the selection changes.
        if (editCellAt(row, column))
        {
        	Component editor = getEditorComponent();
            if (editor != null)
            {
            	editor.requestFocusInWindow();
            }
        }
    }

	/**
	 * This method allows specification of values to be overridden.
	 * 
	 * @param valuesMap
	 *            map of name/values
	 */
	public void setValueOverrides(Map<String, String> valuesMap)
	{
		((PropertyTableModel) getModel()).setValueOverrides(valuesMap);
	}

	/**
	 * This method updates the table to be used with a new data standard
	 * 
	 * @param smartObjectType
	 *            type of clinical smart object for which the table is to be
	 *            displayed
	 * @param dataStandardInfo
	 *            data standard BasicInfo instance if smartObjectType is for a
	 *            domain or domain column, ignored otherwise - may be null
	 * @param excludedPropertyNames
	 *            list of property names to exclude from the table
	 */
	public void update(
		String smartObjectType,
		DataModelBasicInfo dataStandardInfo,
		List<String> excludedPropertyNames)
	{
		try
		{
			Map<String, PropertySpecificationInterface> propertySpecMap =
				getPropertyMap(
					smartObjectType,
					dataStandardInfo,
					excludedPropertyNames);
			// A null map means the type has no property model; the table then keeps its current
			// rows instead of being emptied.
			if (propertySpecMap != null)
			{
				((PropertyTableModel) getModel())
					.updateProperties(propertySpecMap);
			}
		}
		catch (ServiceException e)
		{
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		catch (RemoteException e)
		{
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	/**
	 * Passes a null data standard, which getPropertyMap reads only for the ClinicalDomain and
	 * ClinicalDomainColumn types, so this overload suits the Study and Submission component types
	 * and types with no property model.
	 */
	public void update(
		String smartObjectType,
		List<String> excludedPropertyNames)
	{
		try
		{
			Map<String, PropertySpecificationInterface> propertySpecMap =
				getPropertyMap(
					smartObjectType,
					excludedPropertyNames);
			if (propertySpecMap != null)
			{
				((PropertyTableModel) getModel())
					.updateProperties(propertySpecMap);
			}
		}
		catch (ServiceException e)
		{
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		catch (RemoteException e)
		{
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	/**
	 * Selects a property model by exact type string. The two domain types read the data standard
	 * object named by the metadata ID in dataStandardInfo, which must therefore be non-null. The
	 * Study and Submission component types use the type property model from
	 * ClinicalApplicationUtils, and any other string yields null. Excluded names are removed from
	 * the returned map itself.
	 */
	protected Map<String, PropertySpecificationInterface> getPropertyMap(
		String smartObjectType,
		DataModelBasicInfo dataStandardInfo,
		List<String> excludedPropertyNames)
		throws ServiceException,
		RemoteException
	{
		Map<String, PropertySpecificationInterface> propertySpecMap = null;

		if ("ClinicalDomain".equals(smartObjectType))
		{
			ClinicalDataStandardInterface serverStandard =
					(ClinicalDataStandardInterface) ((MetaDataServerInterfaceBase) MetaDataServerInterfaceFactory
					.getServerInterface()).getUtils().getSASMetadataByID(dataStandardInfo.getMetadataID());
		    propertySpecMap =
				serverStandard.getDomainPropertyModel();
		}
		else if ("ClinicalDomainColumn".equals(smartObjectType))
		{
			ClinicalDataStandardInterface serverStandard =
				(ClinicalDataStandardInterface) ((MetaDataServerInterfaceBase) MetaDataServerInterfaceFactory
				.getServerInterface()).getUtils().getSASMetadataByID(dataStandardInfo.getMetadataID());
		    propertySpecMap =
				serverStandard.getDomainColumnPropertyModel();
		}
		else if("ClinicalComponent.Study".equals(smartObjectType) ||
			   "ClinicalComponent.Submission".equals(smartObjectType))
		{
			propertySpecMap =
				ClinicalApplicationUtils.getTypePropertyModel(smartObjectType);
		}
		// other smart object types have no property model
		if (propertySpecMap != null)
		{
			for (String propToExclude : excludedPropertyNames)
			{
				propertySpecMap.remove(propToExclude);
			}
		}
		return propertySpecMap;
	}

	protected Map<String, PropertySpecificationInterface> getPropertyMap(
		String smartObjectType,
		List<String> excludedPropertyNames)
		throws ServiceException,
		RemoteException
	{
		return getPropertyMap(smartObjectType, null, excludedPropertyNames);
	}

	/**
	 * Builds the model and then configures column 1, the Value column, whose cells hold the row
	 * assets. Rendering and editing are chosen by asset class: TextField uses the text-field pair,
	 * while TrueFalse and DropDown both use the drop-down pair. setModel comes first because
	 * JTable rebuilds its columns from a new model, so column 1 only exists to receive these
	 * settings afterwards.
	 */
	protected void init(Map<String, PropertySpecificationInterface> properties) throws RemoteException, ServiceException
	{
		PropertyTableModel propTableModel = new PropertyTableModel(properties);
		setModel(propTableModel);
		if (properties != null)
		{
			ClassBasedDDR cbr = new ClassBasedDDR();
			cbr.setRenderer(
				TextField.class,
				new TextFieldRenderer());
			cbr.setRenderer(
				TrueFalse.class,
				new DropDownRenderer());
			cbr.setRenderer(
				DropDown.class,
				new DropDownRenderer());
			getColumnModel().getColumn(1).setCellRenderer(
				cbr);

			ClassBasedDDE cbe = new ClassBasedDDE();
			cbe.setEditor(TextField.class, new TextFieldEditor());
			cbe.setEditor(TrueFalse.class, new DropDownEditor());
			cbe.setEditor(DropDown.class, new DropDownEditor());
			getColumnModel().getColumn(1).setCellEditor(
				cbe);
			// Selection highlighting is switched off; a click still reaches changeSelection, which
			// starts the edit.
			setRowSelectionAllowed(false);
			setColumnSelectionAllowed(false);
			// The popup trigger is tested on both press and release because platforms differ in
			// which mouse event carries it; an ordinary press instead gives focus back to any open
			// editor.
			addMouseListener(new MouseAdapter()
			{
				public void mousePressed(MouseEvent evt)
				{
					if (evt.isPopupTrigger())
					{
						showPopup(evt);
					}
					else if (getEditorComponent() != null)
					{
						getEditorComponent().requestFocus();
					}
				}

			    public void mouseReleased(MouseEvent e)
			    {
			      if (e.isPopupTrigger())
			      {
			    	  showPopup(e);
			      }
			    }
			});
		}
		// With this Swing client property the table ends its current edit when focus moves outside
		// it. It calls stopCellEditing, and the validation there runs, and it cancels the edit if
		// stopping is refused. It is set even when properties is null.
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}

	public void commit()
	{
		// A table built from a column commits into that column in memory; every other table writes
		// through to the metadata server.
		if (column != null)
		{
			commitColumn();
			return;
		}
		try
		{
			// A fresh ETL model and an OMR adapter labelled "apply properties" collect all
			// property changes so they go out together in one save call.
			MdFactory omrFactory = Workspace.getMdFactory();
			IModel ourEtlModelInstance = new BaseModel();
			IClinicalObjectFactory clinicalFactory = ClinicalObjectFactory.getInstance(ourEtlModelInstance);
			OMRAdapter omrAdapter = new OMRAdapter(ourEtlModelInstance, omrFactory, "apply properties");
			Map<String, PropertySpecificationInterface> propertiesMap = ((PropertyTableModel)getModel()).getProperties();
			Map<String,Object> propertyValuesMap = getPropertyValues();
			Iterator<String> i = propertiesMap.keySet().iterator();
			boolean propertyUpdated = false;
			// For each property, its current default value is reloaded from the server by the
			// wrapped property's identifier and compared as text with the edited value, with null
			// on either side counting as the empty string. For example, a boolean edit held as
			// Boolean.TRUE becomes "true" and is written only if the server holds something other
			// than "true".
			while (i.hasNext())
			{
				String key = i.next();
				PropertySpecificationInterface clinprop =  propertiesMap.get(key);
				String propertyMetadataID = clinprop.getWrappedProperty().getIdentifier();
				IProperty etlProperty = clinicalFactory.createProperty(propertyMetadataID);
				ourEtlModelInstance.loadFromOMR(etlProperty, Workspace.getMdFactory());
				String oldValue = etlProperty.getDefaultValue();
				if (oldValue == null) oldValue = "";
				Object newValue = propertyValuesMap.get(key);
				String newValueString = null;
				if (newValue == null) newValueString = "";
				else if (newValue instanceof Boolean) newValueString = ((Boolean)newValue).toString(); 
				else newValueString = newValue.toString();
				if (!oldValue.equals(newValueString))
				{
					etlProperty.setDefaultValue(newValueString);
					etlProperty.saveToOMR(omrAdapter);
					propertyUpdated = true;
				}
			}
			// The adapter is saved only when at least one property changed, and disposed
			// afterwards either way.
			if (propertyUpdated) omrAdapter.save();
			omrAdapter.dispose();
		}
		catch (ServiceException e)
		{
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		catch (RemoteException e)
		{
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}		
		catch (MdException e)
		{
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayMetadataExceptionMessage(e, e.getMessage());
		}		
	}

	/**
	 * Copies every value into the column's clinical property set by property name, without
	 * comparing against the old value. A missing value is passed as null rather than an empty
	 * string. A RemoteException on one property is reported and the loop continues with the next.
	 * The column is marked changed at the end even if no value differed.
	 */
	protected void commitColumn()
	{
		Map<String, PropertySpecificationInterface> propertiesMap = ((PropertyTableModel)getModel()).getProperties();
		Map<String,Object> propertyValuesMap = getPropertyValues();
		Iterator<String> i = propertiesMap.keySet().iterator();
		while (i.hasNext())
		{
			String key = i.next();
			String propertyName = key;
			Object val = propertyValuesMap.get(key);
			String propertyValue = null;
			if (val != null)
			{
				propertyValue = propertyValuesMap.get(key).toString();
			}
			try
			{							
				column.getClinicalPropertySet().getProperty(propertyName).setValue(propertyValue);
			}
			catch (RemoteException e)
			{
				ServerConnection.getInstance().getLogger().error(e);
				MessageUtil.displayRemoteExceptionMessage(e);
			}
		}
		column.setChanged(true);
	}

	/**
	 * Does nothing; edits are held in the model's value map and reach storage only through commit.
	 */
	public void rollback()
	{
		// nothing
	}

	@Override
	public Map<String, Object> getPropertyValues()
	{
		// Returns the model's live value map, not a copy, so callers see later edits and any
		// change they make alters what commit writes.
		return ((PropertyTableModel) getModel()).getPropertyValues();
	}

	/**
	 * Chooses a renderer for each cell from the runtime class of its value. Registered renderers
	 * live in explicitRenderers. renderersCache remembers the answer for every concrete class
	 * already looked up, fallbacks included, so the hierarchy search runs once per class.
	 */
	private class ClassBasedDDR implements TableCellRenderer
	{
	    private Map<Class<?>, TableCellRenderer> renderersCache = new HashMap<Class<?>, TableCellRenderer>();
	    private Map<Class<?>, TableCellRenderer> explicitRenderers = new HashMap<Class<?>, TableCellRenderer>();
	    
	    public ClassBasedDDR()
	    {
	    	// Registers Object.class as the fallback renderer used for null values and for classes
	    	// with no closer registration.
	    	setRenderer(
					Object.class,
					new DefaultTableCellRenderer());
	    }
	    
	    /**
	     * A registration also goes straight into the cache because getExplicitRenderer inspects
	     * only the supertypes of a class, never the class itself. Removing a registration clears
	     * the whole cache, since cached entries for subclasses may point to the renderer just
	     * removed.
	     */
	    public void setRenderer(Class<?> aClass, TableCellRenderer aRenderer)
	    {
	    	if (aRenderer != null)
	    	{
	    		renderersCache.put(aClass, aRenderer);
	    		explicitRenderers.put(aClass, aRenderer);
	    	}
	    	else
	    	{
	    		explicitRenderers.remove(aClass);
	    		renderersCache.clear();
	    	}
	    }
		
		@SuppressWarnings("unchecked")
		@Override
		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column)
		{
	        TableCellRenderer cr = null;
	        // A null value skips the lookup and gets the Object renderer. Otherwise the value's
	        // exact class is looked up in the cache, and on a miss the hierarchy search result is
	        // stored there. A TextField asset hits the entry setRenderer placed in the cache
	        // directly.
	        if (value != null)
	        {
	            Class<? extends Object> valueClass =
	            	(Class<? extends Object>)value.getClass();
	            cr =
	            	renderersCache.get(valueClass);
	            if (cr == null)
	            {
	                cr = getExplicitRenderer(valueClass);
	                renderersCache.put(valueClass, cr);
	            }
	        }
	        if (cr == null)
	        {
	            cr = explicitRenderers.get(Object.class);
	        }
	        Component component = cr.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	        return component;
		}
		
	    /**
	     * Breadth-first search up the type hierarchy. For each queued class, its interfaces and
	     * then its superclass are checked against the registrations, so the nearest registered
	     * supertype wins and, at equal depth, an interface beats the superclass. For a class
	     * extending TextField with no interfaces of its own, the first round checks TextField and
	     * returns its renderer. The visited set keeps interfaces reachable by several paths from
	     * being queued twice.
	     */
	    protected TableCellRenderer getExplicitRenderer(Class<?> valClass)
	    {
	        Queue<Class<?>> queue = new LinkedList<Class<?>>();
	        Set<Class<?>> visited = new HashSet<Class<?>>();
	        queue.add(valClass);
	        visited.add(valClass);
	        while (!queue.isEmpty())
	        {
	            Class<?> curClass = queue.remove();
	            List<Class<?>> supers = new LinkedList<Class<?>>();
	            for (Class<?> itrfce : curClass.getInterfaces())
	            {
	                supers.add(itrfce);
	            }
	            Class<?> superClass = curClass.getSuperclass();
	            if (superClass != null)
	            {
	            	supers.add(superClass);
	            }
	            for (Class<?> ifs : supers)
	            {
	                if (explicitRenderers.containsKey(ifs))
	                {
	                    return explicitRenderers.get(ifs);
	                }
	                if (!visited.contains(ifs))
	                {
			            queue.add(ifs);
	                    visited.add(ifs);
	                }
	            }
	        }
			return explicitRenderers.get(Object.class);
	    }
	}

	/**
	 * Editor counterpart of ClassBasedDDR, with the same registration, cache and hierarchy lookup.
	 * The field ce holds the delegate editor chosen for the cell being edited, and validation in
	 * stopCellEditing depends on which kind of delegate it is.
	 */
	private class ClassBasedDDE extends AbstractCellEditor implements
	TableCellEditor
	{
	    TableCellEditor ce = null;
	    private Map<Class<?>, TableCellEditor> editorsCache = new HashMap<Class<?>, TableCellEditor>();
	    private Map<Class<?>, TableCellEditor> explicitEditors = new HashMap<Class<?>, TableCellEditor>();

	    public ClassBasedDDE()
	    {
	    	setEditor(
					Object.class,
					new DefaultTableCellEditor());
	    }
	    
	    public void setEditor(Class<?> aClass, TableCellEditor aEditor)
	    {
	    	if (aEditor != null)
	    	{
	    		editorsCache.put(aClass, aEditor);
	    		explicitEditors.put(aClass, aEditor);
	    	}
	    	else
	    	{
	    		explicitEditors.remove(aClass);
	    		editorsCache.clear();
	    	}
	    }
		
		@SuppressWarnings("unchecked")
		@Override
		public Component getTableCellEditorComponent(
			JTable table,
			Object value,
			boolean isSelected,
			int row,
			int column)
		{
			// ce is reset for every edit so that a null value falls through to the Object editor
			// instead of reusing the previous cell's delegate.
			ce = null;
	        if (value != null)
	        {
	            Class<? extends Object> valueClass =
	            	(Class<? extends Object>)value.getClass();
	            ce =
	            	editorsCache.get(valueClass);
	            if (ce == null)
	            {
	                ce = getExplicitEditor(valueClass);
	                editorsCache.put(valueClass, ce);
	            }
	        }
	        if (ce == null)
	        {
	            ce = explicitEditors.get(Object.class);
	        }
	        Component component = ce.getTableCellEditorComponent(table, value, isSelected, row, column);
	        return component;
		}
		
	    /**
	     * Same breadth-first supertype search as getExplicitRenderer, run over the editor
	     * registrations.
	     */
	    protected TableCellEditor getExplicitEditor(Class<?> valClass)
	    {
	        Queue<Class<?>> queue = new LinkedList<Class<?>>();
	        Set<Class<?>> visited = new HashSet<Class<?>>();
	        queue.add(valClass);
	        visited.add(valClass);
	        while (!queue.isEmpty())
	        {
	            Class<?> curClass = queue.remove();
	            List<Class<?>> supers = new LinkedList<Class<?>>();
	            for (Class<?> itrfce : curClass.getInterfaces())
	            {
	                supers.add(itrfce);
	            }
	            Class<?> superClass = curClass.getSuperclass();
	            if (superClass != null)
	            {
	            	supers.add(superClass);
	            }
	            for (Class<?> ifs : supers)
	            {
	                if (explicitEditors.containsKey(ifs))
	                {
	                    return explicitEditors.get(ifs);
	                }
	                if (!visited.contains(ifs))
	                {
			            queue.add(ifs);
	                    visited.add(ifs);
	                }
	            }
	        }
	    	return explicitEditors.get(Object.class);
	    }

	    @Override
	    public Object getCellEditorValue()
	    {
	        // Handing back the delegate instead of its value lets PropertyTableModel.setValueAt
	        // tell text edits from drop-down edits by instanceof and then read the delegate's own
	        // getCellEditorValue.
	        return ce;
	    }
	    
        /**
         * Validates before editing may end. Text edits go through a TextFieldVerifier, and edits
         * in an editable drop-down combo are length-checked here; a non-editable combo and any
         * other delegate stop without checks. super.stopCellEditing notifies the table, which then
         * calls setValueAt, and it runs only when stopping is allowed. Returning false keeps the
         * editor open.
         */
        @Override
        public boolean stopCellEditing()
        {
    		boolean shouldStop = true;
    		if (ce != null)
    		{
    			if (ce instanceof TextFieldEditor)
    			{
    				TextFieldEditor tfe = (TextFieldEditor)ce;
    				TextFieldVerifier verifier = new TextFieldVerifier(tfe.getTextField());
    				shouldStop = verifier.shouldYieldFocus(tfe.getJTextField());
    			}
    			else if (ce instanceof DropDownEditor)
    			{
    				DropDownEditor dde = (DropDownEditor) ce;
    				if (dde.comboBox.isEditable())
        			{
    					DropDown dropDown = dde.dropDown;
    					String value = (String) dde.getCellEditorValue();
    					int minLength = dropDown.getMinLength();
    					int maxLength = dropDown.getMaxLength();
    					// A limit of 0 or less is not enforced. With minLength 2 and maxLength 8,
    					// the value "A" fails and the message is the property name followed by
    					// "value must be between 2 and 8 characters."; with both limits 3 it ends
    					// "value must be 3 characters."
    					if ((minLength > 0 && value.length() < minLength) || (maxLength > 0 && value.length() > maxLength))
    					{
    						String errorMsg = dropDown.getName() + " value must be ";
    						if (minLength == maxLength)
    						{
    							errorMsg += minLength + " characters.";
    						}
    						else
    						{
    							errorMsg += ("between " + minLength + " and " + maxLength + " characters.");
    						}
    						errorMsg += (StringUtils.NEWLINE + "Select 'OK' to fix or 'Cancel' to cancel edits.");
    						int confirm = JOptionPane.showConfirmDialog(null, errorMsg, "Invalid Entry", JOptionPane.OK_CANCEL_OPTION);
    						// OK keeps the editor open for correction. Cancel puts the last stored
    						// value back into the combo's text field before stopping, so
    						// setValueAt stores that old value again instead of the invalid one.
    						if (confirm == JOptionPane.OK_OPTION)
    						{
    							shouldStop = false;
    						}
    						else
    						{
        						JTextField tf =
        							(JTextField) dde.comboBox.getEditor().getEditorComponent();
        						tf.setText((String)((PropertyTableModel) getModel()).getPropertyValues().get(dropDown.getPropertyKey()));
    							shouldStop = true;
    						}
    					}
        			}
    			}
    		}
    		if (shouldStop) super.stopCellEditing();
    		return shouldStop;
        }
	}

	/**
	 * Table model whose rows are Asset objects sorted by name, with both columns of a row
	 * returning the same asset. properties is the specification map the rows were built from.
	 * propertyValueMap holds the current value of each property, including entries without a row
	 * such as IsSupplemental, and is what commit reads.
	 */
	private class PropertyTableModel extends BasePropertyTableModel
	{
		private List<Asset> assets;
		private Map<String, PropertySpecificationInterface> properties;
		private String[] colNames = { "Name", "Value" };
		private Map<String, Object> propertyValueMap;
		private Map<String, String> propertyValueOverrideMap;
		private boolean isSupplementalDomain;

		public PropertyTableModel(Map<String, PropertySpecificationInterface> properties) throws RemoteException,
		ServiceException
		{
			super();
			// Computed before fillModel because fillModel uses it for the Identifier row;
			// updateProperties keeps this value rather than recomputing it.
			isSupplementalDomain = getIsSupplementalDomain(properties);
			this.properties = properties;
			assets = new ArrayList<Asset>();
			propertyValueMap = new HashMap<String, Object>();
			fillModel();
		}

		/**
		 * Scans only ClinicalPropertyImpl entries, stopping early once IsSupplemental has been
		 * found and an Identifier starting with "SUPP" has been seen. For example, Identifier
		 * "SUPPAE" with IsSupplemental "false" returns true and flips the flag to true. Identifier
		 * "AE" with IsSupplemental "true" returns true with no change, and without an
		 * IsSupplemental property the result is false.
		 */
		private boolean getIsSupplementalDomain(Map<String, PropertySpecificationInterface> properties) throws RemoteException, ServiceException {
			
			boolean found_Supplemental_property = false;
			boolean found_Suppqual_Id = false;
			PropertySpecificationInterface tempProperty = null;
			
			if ( properties != null ) {
				
				Set<String> keySet = properties.keySet();
				Iterator<String> keys = keySet.iterator();
				
			    while( keys.hasNext() && (!found_Supplemental_property || !found_Suppqual_Id)) {
			    	
			    	String curKey = keys.next();
			    	PropertySpecificationInterface property = properties.get(curKey);
			    	
			    	if ( property instanceof ClinicalPropertyImpl ) {
			    		
			    		if ( curKey.equals("Identifier") ) {
			    			found_Suppqual_Id = property.getValue().startsWith("SUPP");
			    		} else if ( curKey.equals("IsSupplemental") ) {
			    			tempProperty = property;
			    			found_Supplemental_property = true;
			    		}
			    	}
			    }
			    
			    // A domain is supplemental when it has an IsSupplemental property and either
			    // its Identifier begins with "SUPP" or IsSupplemental is "true"
			    if ( found_Supplemental_property && found_Suppqual_Id ) {
			    	// If the Identifier starts with "SUPP", force the "IsSupplemental" property to true
			    	tempProperty.setValue(true);
			    	return true;
			    	
			    } else if ( found_Supplemental_property && tempProperty != null && tempProperty.getValue().equals("true")) {
			    	
			    	return true;
			    }
			}
			return false;
		}

		/**
		 * Override values are copied into propertyValueMap, even for names that have no row. They
		 * are then shown in each matching row whose value asset is a TextField or DropDown.
		 * Passing null drops the stored override map but leaves values copied by earlier calls in
		 * place. Listeners are told that all table data changed.
		 */
		public void setValueOverrides(Map<String, String> valuesMap)
		{
			propertyValueOverrideMap = valuesMap;
			if (propertyValueOverrideMap != null)
			{
				propertyValueMap.putAll(propertyValueOverrideMap);
			}
			int rowCount = getRowCount();
			for (int i = 0; i < rowCount; ++i)
			{
				Asset rowKey = (Asset)getValueAt(i, 0);
				String rowPropertyName = rowKey.getPropertyKey();
				if (propertyValueOverrideMap != null && propertyValueOverrideMap.containsKey(rowPropertyName))
				{
					Asset rowValue = (Asset)getValueAt(i, 1);
					if (rowValue instanceof TextField)
					{
						((TextField)rowValue).setValue(propertyValueOverrideMap.get(rowPropertyName));
					}
					else if (rowValue instanceof DropDown)
					{
						((DropDown)rowValue).setSelectedItem(propertyValueOverrideMap.get(rowPropertyName));
					}
				}
			}
			fireTableDataChanged();
		}

		/**
		 * Replaces the rows in place: the existing properties map object is cleared and refilled,
		 * so a map handed to the constructor changes too, and all assets and values are rebuilt
		 * from the new specifications. Overrides applied earlier are lost with the cleared value
		 * map.
		 */
		public void updateProperties(
			Map<String, PropertySpecificationInterface> properties)
			throws RemoteException,
			ServiceException
		{
			this.properties.clear();
			this.properties.putAll(properties);
			propertyValueMap.clear();
			assets.clear();
			fillModel();
			fireTableDataChanged();
		}

		public int getColumnCount()
		{
			return colNames.length;
		}

		public int getRowCount()
		{
			return (assets != null) ? assets.size() : 0;
		}

		public String getColumnName(int col)
		{
			return colNames[col];
		}

		/**
		 * The column index is ignored; both cells of a row hold the same Asset.
		 */
		public Object getValueAt(int row, int col)
		{
			return assets.get(row);
		}

		/**
		 * Only the Value column is editable, and only in an editable table.
		 */
		public boolean isCellEditable(int row, int col)
		{
			if (!isEditable())
			{
				return false;
			}

			return (col == 0) ? false : true;
		}

		/**
		 * Receives the delegate editor from ClassBasedDDE.getCellEditorValue, updates the row
		 * asset and records the value under the property key. Drop-down values are kept as the
		 * chosen String for linked properties and as a Boolean otherwise, where new Boolean(val)
		 * is true only for "true" in any case. So "TRUE" stores Boolean.TRUE, which commit later
		 * writes as "true". Any other value type changes nothing but still fires a cell update.
		 */
		public void setValueAt(Object value, int row, int col)
		{
			if (value instanceof TextFieldEditor)
			{
				TextField tf = (TextField) (assets.get(row));
				String val =
					(String) ((TextFieldEditor) value)
						.getCellEditorValue();
				tf.setValue(val);
				propertyValueMap.put(tf.getPropertyKey(), val);
			}
			else if (value instanceof AClinicalPropertyTableCommon.DropDownEditor)
			{
				DropDown dd = (DropDown) (assets.get(row));
				String val =
					(String) ((DropDownEditor) value).getCellEditorValue();
				dd.setSelectedItem(val);
				String key = dd.getPropertyKey();
				try
				{
					if (isLinkedProperty(properties.get(key)))
					{
						propertyValueMap.put(key, val);
					}
					else
					{
						propertyValueMap.put(key, new Boolean(val));
					}
				}
				catch (ServiceException e)
				{
					ServerConnection.getInstance().getLogger().error(e);
					MessageUtil.displayServiceExceptionMessage(e);
				}
				catch (RemoteException e)
				{
					ServerConnection.getInstance().getLogger().error(e);
					MessageUtil.displayRemoteExceptionMessage(e);
				}		
			}
			fireTableCellUpdated(row, col);
		}

		/**
		 * Builds one value entry per property and one row per property except IsSupplemental. The
		 * stored value is the current value for ClinicalPropertyImpl and
		 * LogicalTypePropertySpecificationTransition entries, and the default value otherwise. In
		 * a read-only table every row is a TextField. In an editable one, boolean properties get a
		 * TrueFalse, linked properties with real choices a DropDown, and the rest a TextField.
		 * Rows are sorted by display name, not by key.
		 */
		private void fillModel()
		throws RemoteException,
			ServiceException
		{
			if (properties != null)
			{
				Set<String> keySet = properties.keySet();
				Iterator<String> keys = keySet.iterator();
			    while( keys.hasNext() ) {
			    	String curKey = keys.next();
			    	PropertySpecificationInterface property = properties.get(curKey);
			    	String propertyDefault = property.getDefaultValue();
			    	if (property instanceof ClinicalPropertyImpl)
			    	{
			    		propertyDefault = property.getValue();
			    	}
			    	else if (property instanceof PropertySpecification)
			    	{
			    		propertyDefault = property.getDefaultValue();
			    	}
			    	else if (property instanceof LogicalTypePropertySpecificationTransition)
			    	{
			    		propertyDefault = property.getValue();
			    	}
			    	propertyValueMap.put(curKey, propertyDefault);
			    	
			    	
					if ( curKey.equals("IsSupplemental") ) continue;  // This field is treated as a special attribute for properties and should not be shown in the table directly
					
			    	if (!isEditable())
			    	{
				    	assets.add(new TextField(property));
			    	}
			    	else if (isBooleanProperty(property))
			    	{
			    		assets.add(new TrueFalse(property));
			    	}
			    	else if (isLinkedProperty(property))
			    	{
			    		assets.add(new DropDown(property));
			    	}
			    	else
			    	{
			    		TextField textField = new TextField(property);
			    		// For a supplemental domain the Identifier row is updateable only when the
			    		// table is editable and the specification itself allows updates.
			    		if (curKey.equals("Identifier") && isSupplementalDomain) {
			    			textField.setIsUpdateable(isEditable() && property.isUpdateable());
			    		}
			    		assets.add(textField);
			    	}
			    }
		    	Collections.sort(
		   			assets,
		   			new Comparator<Asset>()
		   			{
		    			public int compare(Asset a, Asset b)
		    			{
		    				return a.getName().compareTo(b.getName());
		    			}
		    		});
			}
		}

		public Map<String, PropertySpecificationInterface> getProperties()
		{
			return properties;
		}

		public Map<String, Object> getPropertyValues()
		{
			return propertyValueMap;
		}
	}

	/**
	 * A property counts as linked only when it is marked linked and also offers at least one
	 * choice. ClinicalPropertyImpl and transition specifications need a non-empty lookup list. A
	 * PropertySpecification needs its value string to split into at least one token on its
	 * delimiter, so value "A|B" with delimiter "|" gives two tokens and true, while "||" gives
	 * none and false. Any other kind is never linked.
	 */
	private boolean isLinkedProperty(PropertySpecificationInterface property)
			throws RemoteException, ServiceException {
		if (property instanceof ClinicalPropertyImpl
				|| property instanceof LogicalTypePropertySpecificationTransition) {
			if (property.isLinked()) {
				List<String> values = property.getLookupValues();
				return values == null || values.size() == 0 ? false : true;
			} else {
				return false;
			}
		} else if (property instanceof PropertySpecification) {
			PropertySpecification ps =
				(PropertySpecification) property;
			if (!property.isLinked()) {
				return false;
			} else {
                String values = ps.getValue();
				if (values == null)
					return false;
				StringTokenizer st =
					new StringTokenizer(values, ps
							.getDelimiter());
				if (st.countTokens() > 0) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}
	
	/**
	 * Checks a text edit against the row asset's length limits and, for the domainIdentifier
	 * property, its character rules. stopCellEditing creates one per stop attempt and passes the
	 * editor's Swing text field to shouldYieldFocus.
	 */
	private class TextFieldVerifier extends InputVerifier
	{
		private TextField textField;
		
		public TextFieldVerifier(TextField textField)
		{
			this.textField = textField;
		}
		
		public boolean verify(JComponent input)
		{
			if (!verifyFieldLength(input))
			{
				return false;
			}
			if (!verifyDomainIdentifier(input))
			{
				return false;
			}
			return true;
		}

		/**
		 * Applies only when the property key equals "domainIdentifier" ignoring case; the text
		 * must then pass both StringUtils checks. Every other property passes.
		 */
		public boolean verifyDomainIdentifier(JComponent input)
		{
			String propertyName = textField.getPropertyKey();
			if ("domainIdentifier".equalsIgnoreCase(propertyName))
			{
				JTextField tf = (JTextField) input;
				String candidateDomainIdentifier = tf.getText();
				if (!StringUtils.isAlphanumeric(candidateDomainIdentifier))
				{
					return false;
				}
				if (StringUtils.containsNonLetterInFirstTwoCharacters(candidateDomainIdentifier))
				{
					return false;
				}
			}
			return true;
		}
		
		/**
		 * A limit of 0 or less disables that bound. With min 1 and max 8, both the empty string
		 * and a nine-character string fail.
		 */
		public boolean verifyFieldLength(JComponent input)
		{
			JTextField tf = (JTextField) input;
			String val = tf.getText();
			if (textField.getMinLength() > 0
					&& val.length() < textField.getMinLength())
			{
				return false;
			}
			if (textField.getMaxLength() > 0
					&& val.length() > textField.getMaxLength())
			{
				return false;
			}
			return true;
		}

		/**
		 * Returns true to let editing end. Valid input ends it at once, and so does any input in a
		 * row whose asset is not updateable, without a dialog. Otherwise the dialog explains the
		 * length rule when the length check failed, and the identifier rule when it did not. OK
		 * (result 0) returns false to keep editing. Cancel restores the last stored value in the
		 * text field and returns true, so the old value is stored again.
		 */
		public boolean shouldYieldFocus(JComponent input)
		{
			boolean inputOK = verify(input);
			if (inputOK)
			{
				return true;
			}
			JTextField tf = (JTextField) input;
			if (!textField.getIsUpdateable())
			{
				return true;
			}

			String errorMsg = null;
			String dialogTitle = "Invalid Entry";

			int confirm = 0;
			if (!verifyFieldLength(input))
			{
				int minLength = textField.getMinLength();
				int maxLength = textField.getMaxLength();
				errorMsg = textField.getName() + " value must be ";
				if (minLength == maxLength)
				{
					errorMsg += minLength + " characters.";
				}
				else
				{
					errorMsg += ("between " + minLength + " and " + maxLength + " characters.");
				}
			}
			else
			{
				errorMsg = "Domain indentifiers can contain only alphanumeric characters,"
					+ StringUtils.NEWLINE
					+ "and cannot contain a digit in the first two positions.";
			}
			errorMsg += (StringUtils.NEWLINE + "Select 'OK' to fix or 'Cancel' to cancel edits.");
			confirm =
				JOptionPane.showConfirmDialog(null, errorMsg, dialogTitle, JOptionPane.OK_CANCEL_OPTION);
			if (confirm == 0)
			{
				return false;
			}
			else
			{
				tf.setText((String)((PropertyTableModel) getModel()).getPropertyValues().get(textField.getPropertyKey()));
				return true;
			}
		}
	}
}
