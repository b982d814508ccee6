/*
 * Shows the properties of a clinical table or column, or a given map of property specifications,
 * as a two-column name/value Swing table, and writes edited values back to the metadata server. A
 * constructor gathers the properties, drops excluded names and hands them to init. init installs a
 * PropertyTableModel plus class-dispatching renderers and editors on the value column. The model
 * keeps one Asset per visible row and a map of current values. Cell edits and setValueOverrides
 * update that map, and commit compares it with each specification's stored value, saving only
 * those that differ. Edits are checked by TextFieldVerifier and by ClassBasedDDE.stopCellEditing
 * before values reach the model.
 */
package com.ralnoro.ptc.cdi.ui.properties;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.impl.BaseColumn;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.ptc.cdi.etl.models.IDataStandard;
import com.ralnoro.ptc.cdi.etl.models.data.IClinicalColumn;
import com.ralnoro.ptc.cdi.etl.models.data.IClinicalTable;
import com.ralnoro.ptc.cdi.etl.models.data.impl.BaseClinicalColumn;
import com.ralnoro.ptc.cdi.etl.models.other.IClinicalProperty;
import com.ralnoro.ptc.cdi.etl.models.other.IClinicalPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySpecification;
import com.ralnoro.ptc.cdi.etl.models.other.impl.BaseClinicalProperty;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.util.StringUtils;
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
 A JTable to display CDI etl object properties, where the properties have been
 molded into IPropertySpecification interfaces
 */
public class ClinicalPropertyTableETL extends AClinicalPropertyTableCommon {
	/**
	 * Set only by the constructors that take an object. commit uses it to update the table's own
	 * property set and to decide whether to save. commit calls isChanged on it unconditionally, so
	 * commit needs a non-null object.
	 */
	private IComplexPersistableObject objectOfInterest;

    public ClinicalPropertyTableETL(IComplexPersistableObject objectOfInterest) {
        // Defaults to an editable table with no excluded and no read-only property names.
        this(objectOfInterest, true, new ArrayList<String>(0), new ArrayList<String>(0));
    }

    public ClinicalPropertyTableETL(IComplexPersistableObject objectOfInterest, List<String> excludedPropertyNames, List<String> readOnlyPropertyNames) {
        this(objectOfInterest, true, excludedPropertyNames, readOnlyPropertyNames);
    }

    public ClinicalPropertyTableETL(IComplexPersistableObject objectOfInterest, boolean editable) {
        // Editability is given; there are no exclusions and no read-only names.
        this(objectOfInterest, editable, new ArrayList<String>(0));
    }

    public ClinicalPropertyTableETL(IComplexPersistableObject objectOfInterest, boolean editable, List<String> excludedPropertyNames) {
        this(objectOfInterest, editable, excludedPropertyNames, new ArrayList<String>(0));
    }


    /**
     * Main constructor that all object-based constructors chain to. It collects the object's
     * properties into a map keyed by property name, keeps those not excluded, and builds the table
     * model from them.
     */
    public ClinicalPropertyTableETL(IComplexPersistableObject objectOfInterest, boolean editable, List<String> excludedPropertyNames, List<String> readOnlyPropertyNames) {
        this.objectOfInterest = objectOfInterest;
        // Editability must be set before init runs, because fillModel reads isEditable to choose
        // each row's Asset type.
        this.setEditable(editable);
        this.setReadOnlyPropertyNames(readOnlyPropertyNames);

        Map<String, IPropertySpecification> propertySpecMap = new HashMap<String, IPropertySpecification>();
        try {
            Map<String, IClinicalProperty> propertiesMap = new HashMap<String, IClinicalProperty>();

            // A null object, or one that is neither an IClinicalTable nor a BaseColumn, leaves the
            // map empty and gives a table with no rows.
            if (objectOfInterest != null) {
                if (objectOfInterest instanceof IClinicalTable) {
                    //get the properties via the Table
                    IClinicalTable table = (IClinicalTable) objectOfInterest;

                    IClinicalPropertySet propset = table.getClinicalPropertySet();
                     	
                    Set<String> propnames = propset.getPropertyNames();
                    for (String pname : propnames) {
                        propertiesMap.put(pname, propset.getProperty(pname));
                    }
                } else if (objectOfInterest instanceof BaseColumn) {
                    //Get the properties via the Column
                    ITable parentTable = ((BaseColumn) objectOfInterest).getTable();

                    MdFactory omrFactory = Workspace.getMdFactory();
                    // A fresh model and adapter are made per call. The finally below disposes the
                    // adapter even when loading fails.
                    IModel ourEtlModelInstance = new BaseModel(); // get this fresh every time
                    OMRAdapter omrAdapter = new OMRAdapter(ourEtlModelInstance, omrFactory, "apply properties");
                    try {

                    IClinicalColumn column = null;

                    if (parentTable instanceof IClinicalTable) {
                        // a new column is used as is, an existing one is reloaded by its id
                        if (!objectOfInterest.isNew()) {
                            // An existing column is rebuilt from its ID and model and then loaded
                            // from the metadata store below, so the rows show stored values. A new
                            // column has nothing stored and is read as it is.
                            column = new BaseClinicalColumn(((BaseColumn) objectOfInterest).getID(), ((BaseColumn) objectOfInterest).getModel());
                        } else {
                            // Only a new column reaches this cast, so a new BaseColumn here must
                            // also implement IClinicalColumn.
                            column = (IClinicalColumn) objectOfInterest;
                        }
                    } else {
                        BaseColumn baseColumn = (BaseColumn) objectOfInterest;
                        // For a column whose table is not clinical, the data standard is looked up
                        // through the adapter and passed, with the "PhysicalTable" type, when
                        // rebuilding the column.
                        IDataStandard std = BaseClinicalColumn.findDataStandard(baseColumn, omrAdapter);
                        // a new column is used as is, an existing one is reloaded as a physical table column
                        if (!objectOfInterest.isNew()) {
                            column = new BaseClinicalColumn(baseColumn.getID(), baseColumn.getModel(), "PhysicalTable", std);
                        } else {
                            column = (IClinicalColumn) objectOfInterest;
                        }
                    }

                    if (!objectOfInterest.isNew()) {
                        column.loadFromOMR(omrAdapter);
                    }
					
                    //load its props into the map
                    IClinicalPropertySet propset = column.getClinicalPropertySet();
                     	
                    Set<String> propnames = propset.getPropertyNames();
                    for (String pname : propnames) {
                        propertiesMap.put(pname, propset.getProperty(pname));
                    }
						
                    //Find the table and check if a ColumnGroup
                    ITable table = ((BaseColumn) objectOfInterest).getTable();

                    // The column-group flag is asked from the server by the parent table's ID.
                    // Only the column path sets it here.
                    setColumnGroup(MetaDataServerInterfaceFactory.getServerInterface().isColumnGroup(table.getID()));
                    } finally {
                        omrAdapter.dispose();
                    }
                }
            }

            //Keep only the properties that are not excluded
            if (propertiesMap != null) {
                // Exclusion is by exact, case-sensitive name match through List.contains.
                for (Iterator<String> i = propertiesMap.keySet().iterator(); i.hasNext();) {
                    String propName = i.next();
                    if (!excludedPropertyNames.contains(propName)) {
                        propertySpecMap.put(propName, propertiesMap.get(propName));
                    }
                }
            }
            // init runs only when gathering succeeded. After a RemoteException or MdException, the
            // error is logged and shown to the user instead.
            init(propertySpecMap);
        } catch (java.rmi.RemoteException e) {
                	ServerConnection.getInstance().getLogger().error(e);
                	MessageUtil.displayRemoteExceptionMessage(e);
                    	
        } catch (MdException e) {
                	ServerConnection.getInstance().getLogger().error(e);
                	MessageUtil.displayMetadataExceptionMessage(e, e.getMessage());
        }
    }

    /**
     * Builds the table from ready-made specifications. No object is held, so the column-group flag
     * comes from the caller.
     */
    public ClinicalPropertyTableETL(Map<String, IPropertySpecification> propertySpecMap, boolean editable, boolean isColumnGroup) {
        this.setEditable(editable);
        this.setColumnGroup(isColumnGroup);
        this.setReadOnlyPropertyNames(new ArrayList<String>(0));

        try {
            init(propertySpecMap);
        } catch (java.rmi.RemoteException e) {
                	ServerConnection.getInstance().getLogger().error(e);
                	MessageUtil.displayRemoteExceptionMessage(e);
         }
    }

    /**
     * An empty editable table. Rows can be supplied later through
     * PropertyTableModel.updateProperties.
     */
    public ClinicalPropertyTableETL() {
        this.setEditable(true);

        try {
            init(new HashMap<String, IPropertySpecification>());
        } catch (java.rmi.RemoteException e) {
                	ServerConnection.getInstance().getLogger().error(e);
                	MessageUtil.displayRemoteExceptionMessage(e);
        }
    }
	
    /**
     * This gets called whenever the user selects a cell in the table. Request
     * the focus for their selection.
     */
  public void changeSelection(int row, int column, boolean toggle, boolean extend) {
		super.changeSelection(row, column, toggle, extend);
		// Starting an edit on every selection means a single click enters edit mode, and the
		// editor gets keyboard focus at once.
		if (editCellAt(row, column)) {
			Component editor = getEditorComponent();
			if (editor != null) {
				editor.requestFocusInWindow();
			}
		}
	}
	
    /**
     * Delegates to the model, which writes the overrides into the value map so that a following
     * commit saves them.
     */
    public void setValueOverrides(Map<String, String> valuesMap) {
        ((PropertyTableModel)this.getModel()).setValueOverrides(valuesMap);
    }

    protected void init(Map<String, IPropertySpecification> properties) throws java.rmi.RemoteException {
        // Building the model runs fillModel, which reads isEditable and, through
        // getIsSupplementalDomain, may set the IsSupplemental property.
        PropertyTableModel propTableModel = new PropertyTableModel(properties);

        this.setModel(propTableModel);

        // With a null map the model has no rows, and the table keeps its default renderer, editor
        // and mouse handling.
        if (properties != null) {
            // configure renderers and editors
            ClassBasedDDR cbr = new ClassBasedDDR();
            // Dispatch is by the runtime class of the Asset returned for the cell. TextField,
            // TrueFalse and DropDown get their own renderers; anything else falls back to a
            // DefaultTableCellRenderer.
            cbr.setRenderer(TextField.class, new TextFieldRenderer());
            cbr.setRenderer(TrueFalse.class, new DropDownRenderer());
            cbr.setRenderer(DropDown.class, new DropDownRenderer());
            // Only column 1, the value column, uses these.
            this.getColumnModel().getColumn(1).setCellRenderer(cbr);

			ClassBasedDDE cbe = new ClassBasedDDE();
            // The editor for a cell is picked the same way. Its getCellEditorValue returns the
            // chosen delegate editor, which PropertyTableModel.setValueAt expects.
            cbe.setEditor(TextField.class, new TextFieldEditor());
            cbe.setEditor(TrueFalse.class, new DropDownEditor());
            cbe.setEditor(DropDown.class, new DropDownEditor());
            this.getColumnModel().getColumn(1).setCellEditor(cbe);
			
            // only allow cells to be selected, not the whole row
            this.setRowSelectionAllowed(false);
            this.setColumnSelectionAllowed(false);

            this.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent evt) {
                    // Popup triggers are checked on both press and release because platforms
                    // differ on which of the two reports isPopupTrigger.
                    if (evt.isPopupTrigger()) {
                        showPopup(evt);
                    } else {
                        // An ordinary click hands focus to the active editor, if there is one.
                        if (getEditorComponent() != null) {
                            getEditorComponent().requestFocus();
                        }
                    }
                }

                public void mouseReleased(MouseEvent e) {
                    if (e.isPopupTrigger()) {
                        showPopup(e);
                    }
                }
            });
        }

        //This sets it so the default editor terminates anytime the focus
        // goes away, and is also needed to make JTextField
        // inputVerifiers work on their fields included in a JTable.
        this.putClientProperty("terminateEditOnFocusLost", Boolean.valueOf(true));
    }

    /**
     * Writes changed values back. Each specification's stored value, with null read as "", is
     * compared with its entry in the model's value map turned into a string; a Boolean becomes
     * "true" or "false". Only unequal entries are set, on the specification and on the
     * IClinicalTable's own property set. A BaseClinicalProperty of an already stored object is
     * also saved through the adapter. A RemoteException on one property is reported and the loop
     * goes on with the next.
     */
    public void commit() {
        try {
            MdFactory omrFactory = Workspace.getMdFactory();
            IModel ourEtlModelInstance = new BaseModel(); // get this fresh every time
            OMRAdapter omrAdapter = new OMRAdapter(ourEtlModelInstance, omrFactory, "apply properties");

            Map<String, IPropertySpecification> propertiesMap = ((PropertyTableModel)this.getModel()).getProperties();

            Map<String, Object> propertyValuesMap = this.getPropertyValues();

            boolean propertyUpdated = false;
            for (Iterator<String> i = propertiesMap.keySet().iterator(); i.hasNext();) {	
                String key = i.next();

                IPropertySpecification etlProperty = propertiesMap.get(key);

                String oldValue = etlProperty.getValue();
                // Null counts as empty, so a null stored value and an empty cell compare equal and
                // nothing is written.
                if (oldValue == null) oldValue = "";

                Object newValue = propertyValuesMap.get(key);
                String newValueString = null;

                // A key missing from the value map also yields "". For example, stored "ABC" with
                // no entry becomes an update to "".
                if (newValue == null) {
                    newValueString = "";
                } else if (newValue instanceof Boolean) {
                    newValueString = ((Boolean)newValue).toString();
                } else {    
                    newValueString = newValue.toString();
                }
				
                // update property if it has changed
                if (!oldValue.equals(newValueString)) {
                    try {
                        //set the value on the parent object
                        // NOTE: but only do this if the parent object has properties
                        // so far we only know about IClinicalTable and their IClinicalProperties
                        if (objectOfInterest instanceof IClinicalTable) {
                            ((IClinicalTable)objectOfInterest).getClinicalPropertySet().getProperty(etlProperty.getPropertyName()).setValue(newValueString);
                        }
                        etlProperty.setValue(newValueString);
						
                        // Properties of an object not yet stored skip the per-property save; only
                        // their in-memory value changes.
                        if (etlProperty instanceof BaseClinicalProperty && !objectOfInterest.isNew()) {
                            ((BaseClinicalProperty)etlProperty).saveToOMR(omrAdapter);
                        }
                        propertyUpdated = true;
                    } catch (java.rmi.RemoteException e) {
                        ServerConnection.getInstance().getLogger().error(e);
                        MessageUtil.displayRemoteExceptionMessage(e);
                    }
                }
            }

            // if the object isn't already marked as changed,
            //  mark it only when a property was really updated.
            if (!objectOfInterest.isChanged()) {
                objectOfInterest.setChanged(propertyUpdated);
            }

            // Only save if there is real change, not just simulated.
            if (propertyUpdated) omrAdapter.save();
            omrAdapter.dispose();
        } catch (java.rmi.RemoteException e) {
                	ServerConnection.getInstance().getLogger().error(e);
                	MessageUtil.displayRemoteExceptionMessage(e);
                    	
        } catch (MdException e) {
                	ServerConnection.getInstance().getLogger().error(e);
                	MessageUtil.displayMetadataExceptionMessage(e, e.getMessage());
        }
    }

    public void rollback() {

    }

    /**
     * Returns the model's live value map, not a copy; it is what commit compares against.
     */
    public Map<String, Object> getPropertyValues() {
        return ((PropertyTableModel)this.getModel()).getPropertyValues();
    }

    /**
     * Holds one Asset per visible property, sorted by name. It also holds a map from every
     * property key, including the hidden IsSupplemental, to its current shown or edited value.
     * Both columns of a row return the same Asset, and the renderers and editors decide how to
     * present it. The specification map is kept by reference, so updateProperties changes the
     * caller's map too.
     */
    protected class PropertyTableModel extends BasePropertyTableModel {
        private List<Asset> assets;
        private Map<String, IPropertySpecification> properties;
        /**
         * These two names fix the column count at two.
         */
        private String[] colNames = { "Name", "Value" };
        private Map<String, Object> propertyValueMap;
        /**
         * Null until setValueOverrides is called.
         */
        private Map<String, String> propertyValueOverrideMap;
		private boolean isSupplementalDomain;

        public PropertyTableModel(Map<String, IPropertySpecification> properties) throws RemoteException {
            super();
			
 			// Computed before fillModel, which reads it for the Identifier row.
 			isSupplementalDomain = getIsSupplementalDomain(properties);

            this.properties = properties;
            assets = new ArrayList<Asset>();
            propertyValueMap = new HashMap<String, Object>();

            fillModel();
        }
	
		/**
		 * The scan stops once both an Identifier and an IsSupplemental clinical property have been
		 * seen. If the Identifier value starts with "SUPP" and IsSupplemental exists,
		 * IsSupplemental is set to true and the result is true. For example, Identifier "SUPPAE"
		 * with IsSupplemental "false" yields true and flips the flag. Otherwise the result is true
		 * only when IsSupplemental already reads exactly "true", so Identifier "AE" with "TRUE"
		 * yields false.
		 */
		private boolean getIsSupplementalDomain(Map<String, IPropertySpecification> properties) {
			boolean found_Supplemental_property = false;
			boolean found_Suppqual_Id = false;
			IPropertySpecification property = null;
			IPropertySpecification tempProperty = null;
			if (properties != null) {
				Set<String> keySet = properties.keySet();
				Iterator<String> keys = keySet.iterator();
				while (keys.hasNext() && (found_Supplemental_property==false || found_Suppqual_Id==false)) { 
					String curKey = keys.next();
					property = properties.get(curKey);
					// Entries that are not IClinicalProperty are ignored, even under these keys.
					if (property instanceof IClinicalProperty) { 
						if (curKey.equals("Identifier")) {
							found_Suppqual_Id = property.getValue().startsWith("SUPP");
							continue;
						}
						else if (curKey.equals("IsSupplemental")) {
							tempProperty = property;
							found_Supplemental_property = true;
							continue;
						}
					}
				}
				if (found_Supplemental_property==true && found_Suppqual_Id==true) {
					tempProperty.setValue(Boolean.valueOf(true));
					return true;
				}
				else if (found_Supplemental_property && tempProperty != null && tempProperty.getValue().equals("true")) {
					return true;
				}
			}
			return false;
		}

        /**
         * Merges the overrides into the value map, so commit treats them as new values, then
         * pushes each override into the row whose property key matches. A null map leaves values
         * and rows unchanged but still fires a data change. Rows whose Asset is neither a
         * TextField nor a DropDown get only the value map update.
         */
        public void setValueOverrides(Map<String, String> valuesMap) {
            propertyValueOverrideMap = valuesMap;

            if (propertyValueOverrideMap != null) {
                propertyValueMap.putAll(propertyValueOverrideMap);
            }

            // apply the overrides to the matching rows
            int rowCount = this.getRowCount();
            for (int i = 0; i < rowCount; i++) {
                // Column 0 returns the row's Asset, so this cast holds for every row.
                Asset rowKey = (Asset)this.getValueAt(i, 0);
                String rowPropertyName = rowKey.getPropertyKey();
				
                if (propertyValueOverrideMap != null && propertyValueOverrideMap.containsKey(rowPropertyName)) {
                    Asset rowValue = (Asset)this.getValueAt(i, 1);
                    if (rowValue instanceof TextField) {
                        ((TextField)rowValue).setValue(propertyValueOverrideMap.get(rowPropertyName));
                    } else if (rowValue instanceof DropDown) {
                        ((DropDown)rowValue).setSelectedItem(propertyValueOverrideMap.get(rowPropertyName));
                    }
                }
            }
            this.fireTableDataChanged();
        }

        /**
         * Replaces the contents of the existing maps and list in place, then refills them.
         * References obtained earlier from getProperties and getPropertyValues therefore see the
         * new data. Overrides merged earlier and unsaved edits are dropped from the value map.
         */
        public void updateProperties(Map<String, IPropertySpecification> properties) throws RemoteException {
            this.properties.clear();
            this.properties.putAll(properties);
            propertyValueMap.clear();
            assets.clear();

            fillModel();

            fireTableDataChanged();
        }

        public int getColumnCount() {
            return colNames.length;
        }

        public int getRowCount() {
            return assets != null ? assets.size() : 0;
        }

        public String getColumnName(int col) {
            return colNames[col];
        }

        public Object getValueAt(int row, int col) {
            // The column is ignored, because both cells of a row hold the same Asset.
            return assets.get(row);
        }

        /**
         * JTable passes in the result of ClassBasedDDE.getCellEditorValue, which is the delegate
         * editor itself. The branches therefore test for the editor type and read the typed text
         * from it. Both the row's Asset and the value map are updated; any other value only fires
         * the cell update.
         */
        public void setValueAt(Object value, int row, int col) {
            if (value instanceof TextFieldEditor) {
                TextField tf = ((TextField)assets.get(row));

                String val = (String)(((TextFieldEditor)value).getCellEditorValue());

                tf.setValue(val);
                propertyValueMap.put(tf.getPropertyKey(), val);
            } else if (value instanceof DropDownEditor) {
                DropDown dd = ((DropDown)assets.get(row));

                String val = (String)(((DropDownEditor)value).getCellEditorValue());

                dd.setSelectedItem(val);
                String key = dd.getPropertyKey();
					
                    // Linked drop-downs keep the chosen string. Other drop-downs store a Boolean
                    // built by new Boolean, so "true" in any letter case gives true, and every
                    // other string, including null, gives false.
                    if (isLinkedProperty(properties.get(key))) {
						propertyValueMap.put(key, val);
					} else {
                        propertyValueMap.put(key, new Boolean(val));
					}
				
			}

            this.fireTableCellUpdated(row, col);
        }

        /**
         * Adds one row per property except IsSupplemental, and seeds the value map for every key.
         * An IClinicalProperty is seeded with its current value and any other specification with
         * its default; commit later compares against these seeds. Row types are chosen in order:
         * every row is a TextField when the table is not editable. Otherwise a boolean property
         * gets a TrueFalse, a linked one gets a DropDown, and the rest get a TextField.
         */
        private void fillModel() throws RemoteException {
            if (properties != null) {
				Set<String> keySet = properties.keySet();
                Iterator<String> keys = keySet.iterator();			
                while (keys.hasNext()) { 
					String curKey = keys.next();
					IPropertySpecification property = properties.get(curKey);
					String propertyDefault = property.getDefaultValue();

					if (property instanceof IClinicalProperty) {
						propertyDefault = property.getValue();
					} else if (property instanceof IPropertySpecification) {
						propertyDefault = property.getDefaultValue();
					}
                                
                                        // add to value map for dirty check
                                        propertyValueMap.put(curKey, propertyDefault);

					//Don't put supplemental property in list of displayable properties
                    if (curKey.equals("IsSupplemental")) { 
						continue;	
					}
                    		
					if (!ClinicalPropertyTableETL.this.isEditable()) {
                        assets.add(new TextField(property));
                    	continue;
                    }

                    // if is boolean, has a true / false dropdown in the value column	
                    if (ClinicalPropertyTableETL.this.isBooleanProperty(property)) {
                        assets.add(new TrueFalse(property));
                    	continue;
                    }

                    if (ClinicalPropertyTableETL.this.isLinkedProperty(property)) {
                        assets.add(new DropDown(property));
                        continue;
                    }
                    
					TextField textField = new TextField(property);
					
					// In a supplemental domain the Identifier field's updatability follows the
					// property's own updateable flag. The table is editable at this point, so the
					// conjunction reduces to that flag.
					if (curKey.equals("Identifier") && isSupplementalDomain) {
						 textField.setIsUpdateable(ClinicalPropertyTableETL.this.isEditable() && property.isUpdateable());
					}
					 
					assets.add(textField);
                }
                
                //Sort the assets
                Collections.sort(assets,
            		new Comparator<Asset>() {
        	     		// Sorting uses String.compareTo on the display names, so it is
        	     		// case-sensitive: "Zeta" sorts before "alpha". Row order need not match
        	     		// the map's key order.
        	     		public int compare(final Asset a, final Asset b) {
    	        			return a.getName().compareTo(b.getName());
                		}
            		}
            	);
            }
        }

        public Map<String, IPropertySpecification> getProperties() {
            return properties;
        }

        public Map<String, Object> getPropertyValues() {
            return propertyValueMap;
        }
    }

    /**
     * A clinical property counts as linked only when it is flagged linked and has at least one
     * lookup value. Any other specification needs the linked flag and a non-null value that splits
     * into at least one token on its delimiter. "A|B" with delimiter "|" gives two tokens and
     * true, while "" or "||" gives none, since StringTokenizer skips empty tokens, and false.
     */
    private boolean isLinkedProperty(IPropertySpecification property) {
        //If a Clinical property just check if linked.
        if (property instanceof IClinicalProperty) {
            if (property.isLinked()) {
                List<String> values = ((IClinicalProperty)property).getLookupValues();
                return (values != null && values.size() != 0);
            } else {
                return false;
            }
        } else {
            //Derived objects check metadata and value to determine if a Linked Property
            if (property.isLinked()) {
                String values = property.getValue();
                if (values == null) return false;
                StringTokenizer st = new StringTokenizer(values, property.getDelimiter());
                return (st.countTokens() > 0);
            } else {
                return false;
            }
        }
    }

    /**
     * Checks the text of one TextField row's editor. ClassBasedDDE.stopCellEditing creates one for
     * each stop attempt and asks it through shouldYieldFocus.
     */
    private class TextFieldVerifier extends InputVerifier	{
        private TextField  textField;

		public TextFieldVerifier(TextField textField) {
			this.textField = textField;
		}

		public boolean verify(JComponent input)	{
			if (!verifyFieldLength(input)) return false;
		
			if (!verifyDomainIdentifier(input)) return false;
		
			return true;
		}
		
		/**
		 * Applies only to the property keyed domainIdentifier, matched ignoring case. The text
		 * must be alphanumeric and pass the StringUtils check on its first two characters; every
		 * other property passes.
		 */
		public boolean verifyDomainIdentifier(JComponent input) {
			//short circuit when we know we don't need to validate
			String propertyName = textField.getPropertyKey();
			if ("domainIdentifier".equalsIgnoreCase(propertyName)) { 
				JTextField tf = (JTextField)input;
				String candidateDomainIdentifier = tf.getText();
				if (!StringUtils.isAlphanumeric(candidateDomainIdentifier)) {
					return false;
				}
				else if (StringUtils.containsNonLetterInFirstTwoCharacters(candidateDomainIdentifier)) {
					return false;
				}
			}
			return true;			
		}
		
		/**
		 * A minimum or maximum of zero or less means no bound on that side. For example, min 2 and
		 * max 8 reject "A" and "ABCDEFGHI" and accept "AB".
		 */
		public boolean verifyFieldLength(JComponent input) {
			JTextField tf = (JTextField)input;
			String val = tf.getText();
			if (textField.getMinLength() > 0) {
				if (val.length() < textField.getMinLength()) {
					return false;
				}
			}
			
			if (textField.getMaxLength() > 0) {
				if (val.length() > textField.getMaxLength()) {
					return false;
				}
			}
			
			return true;
		}
        /**
         * Returns true to let editing end. Valid text ends it at once, and so does invalid text in
         * a field that is not updateable. Otherwise a dialog explains the problem: the length
         * message if the length check fails, else the domain identifier message.
         */
        public boolean shouldYieldFocus(JComponent input)
        {
 			String errorMsg = null;
            boolean inputOK = verify(input);
            
			if (inputOK) {
                return true;
            }
			
			JTextField tf = (JTextField)input;
		 			
			//short circuit when field does not need to be validated
			if (!textField.getIsUpdateable()) {
				return true;
			}

			String dialogTitle = "Invalid Entry";
			int confirm = 0;
			if (!verifyFieldLength(input)) {
				 int minLength = textField.getMinLength(); 
                 int maxLength = textField.getMaxLength();
				 errorMsg = textField.getName() + " value must be ";
				 
				 // Equal bounds give a fixed-length message, so min 2 and max 2 give "must be 2
				 // characters.". Other bounds print both numbers as they are, including zero for
				 // an unset one.
				 if (minLength == maxLength) {
					 errorMsg += minLength + " characters.";
				 }
				 else {
					 errorMsg += "between " + minLength + " and " + maxLength + " characters.";
				 }
            } 
			else {
				errorMsg = "Domain indentifiers can contain only alphanumeric characters," + StringUtils.NEWLINE + "and cannot contain a digit in the first two positions.";
			}
		
			errorMsg += StringUtils.NEWLINE + "Select 'OK' to fix or 'Cancel' to cancel edits.";
			confirm = JOptionPane.showConfirmDialog(null, errorMsg, dialogTitle, JOptionPane.OK_CANCEL_OPTION);
            
			// OK keeps the editor open for correction. Cancel or closing the dialog restores the
			// last value in the model's value map and lets editing end.
			if (confirm == JOptionPane.OK_OPTION) {
                return false;
			} 
			else {
				//reset the field value to what it was previously
				tf.setText((String)(((PropertyTableModel)getModel()).getPropertyValues().get(textField.getPropertyKey())));
			    return true;
            }
        }
    }
	
	/**
	 * Picks a delegate editor by the class of the cell value and forwards to it. The chosen
	 * delegate is kept in ce between getTableCellEditorComponent and the later getCellEditorValue
	 * and stopCellEditing calls for the same edit.
	 */
	private class ClassBasedDDE extends AbstractCellEditor implements TableCellEditor {
		TableCellEditor ce = null;
		/**
		 * editorsCache maps each value class seen to its resolved editor. explicitEditors holds
		 * only registered classes and is what the search consults.
		 */
		private Map<Class<?>, TableCellEditor> editorsCache = new HashMap<Class<?>, TableCellEditor>(); // Where the editors will be cached
		private Map<Class<?>, TableCellEditor> explicitEditors = new HashMap<Class<?>, TableCellEditor>(); // Editors registered explicitly
		public ClassBasedDDE() {
			super();
			// Setting the default editor...
			setEditor(Object.class, new DefaultTableCellEditor());
		}

		public void setEditor(Class<?> aClass, TableCellEditor aEditor) {
			if (aEditor != null) { // If an editor has been specified :-
				editorsCache.put(aClass, aEditor); // Add it to the cell editors cache
				explicitEditors.put(aClass, aEditor); // Add it to the cell editors specified
			} else { // Else, if the editor is null :-
				// Cached entries for other classes may have resolved to the removed editor through
				// inheritance, so the whole cache is cleared rather than one entry.
				explicitEditors.remove(aClass); // Remove the matching editor
				editorsCache.clear(); // Clear completely the cell editors cache
			}
		}

		/**
		 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

			ce = null; // Initialized to null for cleansing purposes

			// A null value skips the lookup and gets the Object.class editor.
			if (value != null) { // If the specified value is not null...
				Class<? extends Object> valueClass = value.getClass();
				// We test if the editor has already been found
				ce = editorsCache.get(valueClass);
				if (ce == null) { // if it is not the case...
					// Find the explicit editor
					ce = getExplicitEditor(valueClass);
					// The resolved editor is cached under the exact class, so later cells of that
					// class skip the search.
					editorsCache.put(valueClass, ce);
				}
			}

			if (ce == null) { // If the editor has still not been found...
					// ...Tries to obtain the default editor
				ce = explicitEditors.get(Object.class);
			}

			return ce.getTableCellEditorComponent(table, value, isSelected, row, column);
		}

		/**
		 * Searches the interfaces and superclasses of the given class breadth-first
		 * for an explicitly registered editor, falling back to the default one.
		 */
		protected TableCellEditor getExplicitEditor(Class<?> valClass) {
			Queue<Class<?>> queue = new LinkedList<Class<?>>();
			Set<Class<?>> visited = new HashSet<Class<?>>();
			queue.add(valClass);
			visited.add(valClass);
			// The exact class is not matched here; its own registration is found earlier through
			// editorsCache, which setEditor also fills. At each level the interfaces are checked
			// before the superclass. So if a value implements a registered interface and extends a
			// registered class, the interface's editor wins.
			while (!queue.isEmpty()) {
				Class<?> curClass = queue.remove();
				List<Class<?>> supers = new LinkedList<Class<?>>();
				for (Class<?> itrfce : curClass.getInterfaces()) {
					supers.add(itrfce);
				}

				Class<?> superClass = curClass.getSuperclass();
				if (superClass != null) {
					supers.add(superClass);
				}

				for (Class<?> ifs : supers) {
                                    if (explicitEditors.containsKey(ifs)) {
						return explicitEditors.get(ifs);
                                    } else if (!visited.contains(ifs)) {
						queue.add(ifs);
						visited.add(ifs);
					}
				}
			}
			// Reached only when the walk never meets a registered type, as for an interface, whose
			// getSuperclass is null. A class chain ends at Object, which the constructor
			// registers.
			return explicitEditors.get(Object.class);
		}
	    
		/**
	     * @see javax.swing.CellEditor#getCellEditorValue()
	     */
	    public Object getCellEditorValue() {
	        // Returns the delegate editor, not its value; PropertyTableModel.setValueAt relies on
	        // this to read the text from the delegate.
	        return ce;
	    }
	    
	    /**
	     * A TextFieldEditor is judged by a new TextFieldVerifier. A DropDownEditor with an
	     * editable combo box gets the same length check and dialog as text fields, and Cancel
	     * restores the stored value into the combo box's text editor. Non-editable drop-downs and
	     * other editors always stop.
	     */
	    public boolean stopCellEditing() {
	    	// hook for performing any necessary pre-commit validation
	    	boolean shouldStop = true;
	    	if (ce != null) {
				if (ce instanceof TextFieldEditor) {
					TextFieldEditor tfe = (TextFieldEditor) ce;
					TextFieldVerifier verifier = new TextFieldVerifier(tfe.getTextField());
					shouldStop = verifier.shouldYieldFocus(tfe.getJTextField());
				} else if (ce instanceof DropDownEditor) {
					DropDownEditor dde = (DropDownEditor)ce;
					if (dde.comboBox.isEditable()) {
						DropDown dropDown = dde.dropDown;
						String value = (String)dde.getCellEditorValue();
						int minLength = dropDown.getMinLength(); 
						int maxLength = dropDown.getMaxLength();
						if ((minLength > 0 && value.length() < minLength) ||
							(maxLength > 0 && value.length() > maxLength)) {
							String errorMsg = dropDown.getName() + " value must be ";
							if (minLength == maxLength) {
								errorMsg += minLength + " characters.";
							}
							 else {
								errorMsg += "between " + minLength + " and " + maxLength + " characters.";
							 }
							errorMsg += StringUtils.NEWLINE + "Select 'OK' to fix or 'Cancel' to cancel edits.";
							int confirm = JOptionPane.showConfirmDialog(null, errorMsg, "Invalid Entry", JOptionPane.OK_CANCEL_OPTION);
							if (confirm == JOptionPane.OK_OPTION) {
								shouldStop = false;
							} 
							else {
								JTextField tf = (JTextField)(dde.comboBox.getEditor().getEditorComponent());
								tf.setText((String)(((PropertyTableModel)getModel()).getPropertyValues().get(dropDown.getPropertyKey())));
								shouldStop = true;
							}
						}
					}
				}
			}

			// Only when stopping does the parent fire editingStopped. JTable then reads
			// getCellEditorValue and calls setValueAt; returning false keeps the editor open.
			if (shouldStop) {
				super.stopCellEditing();
			}
			
			return shouldStop;
	    }
  	}
	
	/**
	 * Same class-based dispatch as ClassBasedDDE, but for renderers. It keeps no per-call state,
	 * so the chosen renderer stays a local.
	 */
	private class ClassBasedDDR implements TableCellRenderer {
		private Map<Class<?>, TableCellRenderer> renderersCache = new HashMap<Class<?>, TableCellRenderer>(); // Where the renderers will be cached
		private Map<Class<?>, TableCellRenderer> explicitRenderers = new HashMap<Class<?>, TableCellRenderer>(); // Renderers registered explicitly

		public ClassBasedDDR() {
			super();

			// Setting the default renderer...
			setRenderer(Object.class, new DefaultTableCellRenderer());
		}

		public void setRenderer(Class<?> aClass, TableCellRenderer aRenderer) {
			if (aRenderer != null) { // If a renderer has been specified :-
				renderersCache.put(aClass, aRenderer); // Add it to the cell renderers cache
				explicitRenderers.put(aClass, aRenderer); // Add it to the cell renderers specified
			} else { // Else, if the renderer is null :-
				// As with editors, clearing the whole cache drops entries that inherited the
				// removed renderer.
				explicitRenderers.remove(aClass); // Remove the matching renderer
				renderersCache.clear(); // Clear completely the cell renderers cache
			}
		}

		/**
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object,
		 * boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			TableCellRenderer cr = null; // Initialized to null for cleansing purposes

			// A null value, or a class whose search finds nothing, is drawn with the Object.class
			// DefaultTableCellRenderer.
			if (value != null) { // If the specified value is not null...
				Class<? extends Object> valueClass = value.getClass();
				// We test if the renderer has already been found
				cr = renderersCache.get(valueClass);
				if (cr == null) { // if it is not the case...
					// Find the explicit renderer
					cr = getExplicitRenderer(valueClass);
					renderersCache.put(valueClass, cr);
				}
			}

			if (cr == null) { // If the renderer has still not been found...
					// ...Tries to obtain the default renderer
				cr = explicitRenderers.get(Object.class);
			}
			return cr.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}

		/**
		 * Searches the interfaces and superclasses of the given class breadth-first
		 * for an explicitly registered renderer, falling back to the default one.
		 */
		protected TableCellRenderer getExplicitRenderer(Class<?> valClass) {
			Queue<Class<?>> queue = new LinkedList<Class<?>>();
			Set<Class<?>> visited = new HashSet<Class<?>>();
			queue.add(valClass);
			visited.add(valClass);
			// Same breadth-first order as getExplicitEditor: interfaces come before the superclass
			// at each level, and each type is queued at most once.
			while (!queue.isEmpty()) {
				Class<?> curClass = queue.remove();
				List<Class<?>> supers = new LinkedList<Class<?>>();
				for (Class<?> itrfce : curClass.getInterfaces()) {
					supers.add(itrfce);
				}

				Class<?> superClass = curClass.getSuperclass();
				if (superClass != null) {
					supers.add(superClass);
				}

				for (Class<?> ifs : supers) {
                                    if (explicitRenderers.containsKey(ifs)) {
						return explicitRenderers.get(ifs);
                                    } else if (!visited.contains(ifs)) {
					    queue.add(ifs);
					    visited.add(ifs);
				    }
				}
			}
			return explicitRenderers.get(Object.class);
		}
		
	}
}
