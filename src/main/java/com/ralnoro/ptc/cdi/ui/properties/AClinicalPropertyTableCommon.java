package com.ralnoro.ptc.cdi.ui.properties;

import com.ralnoro.ptc.cdi.etl.models.other.IClinicalProperty;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySpecification;
import com.ralnoro.ptc.cdi.etl.models.other.impl.LogicalTypePropertySpecificationTransition;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalPropertyImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.LinkedPropertyContents;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.PropertySpecification;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractIconFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * This abstract base class contains common methods and fields to share between classes
 * representing ETL-specific and META-specific clinical properties. 
 *
 */
abstract public class AClinicalPropertyTableCommon extends JTable {
   
    private static final String TOOLTIP_NOT_EDITABLE = "This property value cannot be edited"; 
	private static final String TOOLTIP_MULTILINE    = "This property can contain multiple lines of text. Right-click to edit.";
	
	// Color used for the text in multi-line properties, because they cannot be edited
	private static final int GREY_VALUE_MULTILINE = 100;
	/**
	 * Fixed mid-grey, so multi-line values read differently from the Look-and-Feel disabled grey
	 * used for read-only cells.
	 */
	private static final Color COLOR_MULTILINE = new Color(GREY_VALUE_MULTILINE, GREY_VALUE_MULTILINE, GREY_VALUE_MULTILINE); 

	private JPopupMenu    	contextMenu; // Popup menu attached to the table, to edit multi-line properties
	private boolean 	  	editable;
	private boolean       	isColumnGroup;
	/**
	 * When non-null, entries are matched against property keys or names, never labels.
	 */
	private List<String>    readOnlyPropertyNames; // Equivalent to "non-updateable" but takes precedence.
	/**
	 * Set once from the first renderer or editor that runs; stays null until a cell is painted or
	 * edited.
	 */
	private Color         	defaultDisabledColor;  // Store the color of disabled text in system Look-and-Feel  

	/**
	 *  This listener is added whenever the editable text field has a multi-line 
	 *  property, as it will respond to a right-click by showing the multi-line editor.
	 */
	private MouseListener popupListener = new MouseAdapter() {
		// Both press and release are checked because platforms differ on which event is the popup
		// trigger.
		public void mousePressed(MouseEvent evt) {
			if (evt.isPopupTrigger()) {
				showPopup(evt);
			}
		}

		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
				showPopup(e);
			}
		}			
	};

	
	protected AClinicalPropertyTableCommon() {
		super();
	}
	
	// Store the color of the disabled text in the current Look-and-Feel.  Only the first color
	// seen is kept.
	protected void setDefaultDisabledColor(Color c) {
		// Later calls are ignored, so a color changed afterwards on a renderer cannot overwrite
		// the first one.
		if (defaultDisabledColor == null) defaultDisabledColor = c;
	}
	
    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }   
    
    public boolean isColumnGroup() {
        return isColumnGroup;
    }

    public void setColumnGroup(boolean isColumnGroup) {
        this.isColumnGroup = isColumnGroup;
    }
    
    // Gives us the rare ability to force a cell to be read-only.  It takes precedence to any
    // lower-level settings about a cell being updateable.  If a property is listed in the readOnlyPropertyNames
    // list then it will be forced to be read-only, regardless of ETL-specific or META-specific settings.
    public List<String> getReadOnlyPropertyNames() {
        return readOnlyPropertyNames;
    }

    public void setReadOnlyPropertyNames(List<String> readOnlyPropertyNames) {
        this.readOnlyPropertyNames = readOnlyPropertyNames;
    }
    
    protected boolean isBooleanProperty(IPropertySpecification property) {
		if (property.getSQLType() == Types.BOOLEAN) 
			return true;
		return false;
    }

    protected boolean isBooleanProperty(PropertySpecificationInterface property) throws RemoteException,
    	ServiceException {
		if (property.getSQLType() == Types.BOOLEAN) 
			return true;
		return false;
    }

    /**
     * This class is a base class for all cell Assets which displays name and updateable information.
     * Enforces the populating of the Name field in subclasses to allow the table to sort the Name column.
     */
    protected abstract class Asset {
        private String aName;
        private String propertyKey;
        private boolean isUpdateable;
        
        // Apply several rules to determine whether a property should be read-only.
        protected Asset(PropertySpecificationInterface property) throws RemoteException, ServiceException {
            // Reads table flags at construction, so setEditable, setColumnGroup and
            // setReadOnlyPropertyNames must be called before Assets are built.
            aName = property.getPropertyLabel();
            propertyKey = property.getKey();
            
            // Property must not be listed in the read-only list, the property table must be "editable", property must be updateable
            // (with or without override by the parent group), and not be isExpert. Property names are checked, not labels.
            if (getReadOnlyPropertyNames() != null && getReadOnlyPropertyNames().contains(propertyKey)) {
                isUpdateable = false;
            } else {
                // Column groups bypass the property's own updateable and expert flags, but still
                // need an editable table.
                isUpdateable = isEditable() && (isColumnGroup() || (property.isUpdateable() && !property.isExpert()));            	
            }
        }

        // Apply several rules to determine whether a property should be read-only.
        protected Asset(IPropertySpecification property) {
            aName = property.getPropertyLabel();
            // The key for this kind is the property name, so the read-only list must hold names
            // here too.
            propertyKey = property.getPropertyName();
            
            // Property must not be listed in the read-only list, the property table must be "editable", property must be updateable
            // (with or without override by the parent group), and not be isExpert. Property names are checked, not labels.
            if (getReadOnlyPropertyNames() != null && getReadOnlyPropertyNames().contains(propertyKey)) {
                isUpdateable = false;
            } else {
                // A column group makes every property updateable when the table is editable, even
                // expert ones.
                isUpdateable = isEditable() && (isColumnGroup() || (property.isUpdateable() && !property.isExpert()));            	
            }
        }

        public String getName() {
            return aName;
        }
        
        public boolean getIsUpdateable() {
            return isUpdateable;
        }
        
        public void setIsUpdateable(boolean isUpdateable) {
            this.isUpdateable = isUpdateable;
        }
        
        public String getPropertyKey() {
            return propertyKey;
        }

        /**
         * Required for object to appear correctly in JTable objects.
         */
        public String toString() {
            return getName();
        }
    }

    /**
     * Represents a property whose value is edited as text
     */
    protected class TextField extends Asset {
        private String  value;
        private int 	minLength;
        private int 	maxLength;
        private boolean multiline;

        public TextField(IPropertySpecification property) throws RemoteException {
            super(property);
            this.minLength = property.getMinimumLengthValue();
            this.maxLength = property.getMaximumLengthValue();
            
            if (property instanceof IClinicalProperty) {
		    	// Booleans are stored as the text "true" or "false" so the cell shows them like
		    	// any other value.
		    	this.value = isBooleanProperty(property) ? Boolean.toString(property.getBooleanValue()) : property.getValue();
			} else if (property instanceof IPropertySpecification) {
			    // Synthesize this Asset object from a property specification,
			    // not a clinical property value.
			    this.value = property.getDefaultValue();
			}
			
			// Long text values are edited in the multi-line editor.
		    multiline = (property.getSQLType() == Types.LONGVARCHAR);
		}
        
        public TextField(PropertySpecificationInterface property) throws RemoteException, ServiceException {
            super(property);
            this.minLength = property.getMinimumLengthValue();
            this.maxLength = property.getMaximumLengthValue();
            if (property instanceof ClinicalPropertyImpl) {
		    	// The ClinicalPropertyImpl check comes first because it may also match the later
		    	// types.
		    	this.value = isBooleanProperty(property) ? Boolean.toString(property.getBooleanValue()) : property.getValue();
			} else if (property instanceof PropertySpecification) {
			    // Synthesize this Asset object from a property specification,
			    // not a clinical property value.
			    this.value = property.getDefaultValue();
			} else if (property instanceof LogicalTypePropertySpecificationTransition) {
			    // Any other implementation leaves value null, which the renderer then shows as
			    // empty text.
			    this.value = property.getValue();
			}
			
			// Long text values are edited in the multi-line editor.
		    multiline = (property.getSQLType() == Types.LONGVARCHAR);
		}

		public void setValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
        
        public int getMinLength() {
            return minLength;
        }        

        public int getMaxLength() {
            return maxLength;
        }        
        
        public boolean isMultiline() {
        	return multiline;
        }
    }

    /**
     * Renders a TextField object as a static text item.
     */
    protected class TextFieldRenderer extends JTextField implements TableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            TextField tf = (TextField) value;
            
            // Get the standard color as interpreted by the current Look-and-Feel. We don't want to hard-code it.
            setDefaultDisabledColor(getDisabledTextColor());
            
            if(!tf.getIsUpdateable()) {
                // Restores the default color, because this single renderer instance may have
                // painted a multi-line cell before.
                setDisabledTextColor(defaultDisabledColor);
                setEditable(false);
                setEnabled(false);
                setToolTipText(TOOLTIP_NOT_EDITABLE);
            }
            else if (tf.isMultiline()) {
                // Multi-line cells are disabled so in-place typing is impossible; they change only
                // through the popup editor.
                setDisabledTextColor(COLOR_MULTILINE);
                setEditable(false);
                setEnabled(false);
                setToolTipText(TOOLTIP_MULTILINE);            	
            }
            else {
                setDisabledTextColor(defaultDisabledColor);
                setEditable(true);
                setEnabled(true);
                setToolTipText(null);
            }

            setText(tf.getValue());            
            setBorder(BorderFactory.createEmptyBorder()); 
            return this;
        }
    }

    /**
     *  Editable version of JTextField
     */
    protected class TextFieldEditor extends AbstractCellEditor implements TableCellEditor {
        TextField textField;
        JTextField jTextField;

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            textField = (TextField) value;

            // A new field per edit, so listeners from earlier edits never carry over.
            jTextField = new JTextField();
            
            // Get the standard color as interpreted by the current Look-and-Feel. We don't want to hard-code it.
            setDefaultDisabledColor(jTextField.getDisabledTextColor());
            
            jTextField.setText(textField.getValue());
            jTextField.setBorder(BorderFactory.createEmptyBorder());
            
            if(!textField.getIsUpdateable()) {
                jTextField.setDisabledTextColor(defaultDisabledColor);
                jTextField.setEditable(false);
                jTextField.setEnabled(false);
                jTextField.setToolTipText(TOOLTIP_NOT_EDITABLE);
                // Removing a listener that was never added is harmless; kept for symmetry with the
                // multi-line branch.
                jTextField.removeMouseListener(popupListener);   
            }
            else if (textField.isMultiline()) {
                jTextField.setDisabledTextColor(COLOR_MULTILINE);
                jTextField.setEditable(false);
                jTextField.setEnabled(false);
                jTextField.setToolTipText(TOOLTIP_MULTILINE);            	
                // This field is disabled, so a right-click reaches showPopup through this
                // listener.
                jTextField.addMouseListener(popupListener);
            }
            else {
                jTextField.setDisabledTextColor(defaultDisabledColor);
                jTextField.setEditable(true);
                jTextField.setEnabled(true);
                jTextField.setToolTipText(null);
                jTextField.removeMouseListener(popupListener);
            }
            return jTextField;
        }

        public TextField getTextField() {
            return textField;
        }
        public JTextField getJTextField() {
            return jTextField;
        }

        public Object getCellEditorValue() {
            // Returns raw text; length limits from TextField are not applied here.
            return jTextField.getText();
        }
    }
    
    /**
     * Represents a property whose value is edited as a dropdown, which can be editable.
     */
    protected class DropDown extends Asset {
        private List<String> items;
        private String selectedItem;
        private boolean canCustomizeLookupValues;
        private int minLength;
        private int maxLength;
        
        public DropDown(PropertySpecificationInterface property) throws RemoteException, ServiceException {
            super(property);
			
			//  ClinicalPropertyImpl:			   canCustomize = property.canCustomizeLookupValues();
			//  PropertySpecification:            canCustomize = linkedProperty.isCustomizable();
			//  LogicalTypePropertySpecification: canCustomize = property.canCustomizeLookupValues();
			
            if (property instanceof ClinicalPropertyImpl) {
		        // The lookup flag comes from a different source for each property kind, as listed
		        // above.
		        canCustomizeLookupValues = property.canCustomizeLookupValues();		      
            }
            else if (property instanceof PropertySpecification) {
	            // Plain specifications keep the customizable flag in their wrapped linked
	            // property.
	            LinkedPropertyContents linkedProperty = new LinkedPropertyContents(property.getWrappedProperty());
				canCustomizeLookupValues = linkedProperty.isCustomizable(); 
            }
            else if (property instanceof LogicalTypePropertySpecificationTransition) {
            	canCustomizeLookupValues = property.canCustomizeLookupValues();
            }
            
            // Lengths are read only for customizable lists; otherwise both stay 0.
            if (canCustomizeLookupValues) {
	            minLength = property.getMinimumLengthValue();
	            maxLength = property.getMaximumLengthValue();
            }
			
			if (property instanceof ClinicalPropertyImpl) {
			    items = property.getLookupValues();
            	// Case-insensitive match, so a stored "YES" selects the list item "Yes".
            	selectedItem = StringUtils.getMatchingListItemCaseInsensitive(items, property.getValue());
            }
			else if (property instanceof PropertySpecification) {
				PropertySpecification ps = (PropertySpecification)property;
                String values = ps.getValue();
                // The value holds every choice joined by the delimiter. Empty tokens are dropped,
                // so "A,,B" with "," gives [A, B]; a null value gives none.
                StringTokenizer st = new  StringTokenizer(values != null ? values : "", ps.getDelimiter());
                
                items = new ArrayList<String>();
                while (st.hasMoreTokens()) {
                    items.add(st.nextToken());
                }      
                selectedItem = StringUtils.getMatchingListItemCaseInsensitive(items, ps.getDefaultValue());            
            }
			else if (property instanceof LogicalTypePropertySpecificationTransition) {
		        items = property.getLookupValues();
            	selectedItem = StringUtils.getMatchingListItemCaseInsensitive(items, property.getValue());
            }
        }
        
        /**
         * Builds a DropDown object from the given property specification.
         * @param property
         */
        public DropDown(IPropertySpecification property) {
            super(property);
			
            if (property instanceof IClinicalProperty) {
		        canCustomizeLookupValues = property.canCustomizeLookupValues();
            }
            else if (property instanceof IPropertySpecification) {
            	// Both branches read the same flag; a clinical property is also a specification.
            	canCustomizeLookupValues = property.canCustomizeLookupValues();
            }
            
            if (canCustomizeLookupValues) {
	            minLength = property.getMinimumLengthValue();
	            maxLength = property.getMaximumLengthValue();
            }
			
			if (property instanceof IClinicalProperty) {
			    items = property.getLookupValues();
            	selectedItem = StringUtils.getMatchingListItemCaseInsensitive(items, property.getValue());
            }
			else if (property instanceof IPropertySpecification) {
				IPropertySpecification ps = property;
                String values = ps.getValue();
                StringTokenizer st = new  StringTokenizer(values, ps.getDelimiter());
                
                items = new ArrayList<String>();
                while (st.hasMoreTokens()) {
                    items.add(st.nextToken());
                }      
                selectedItem = StringUtils.getMatchingListItemCaseInsensitive(items, ps.getDefaultValue());            
            }
        }

        public void setItems(List<String> items) {
            this.items = items;
        }
        public Object[] getItems() {
            if (items == null) {
                // An empty array lets renderers loop safely when no items were ever set.
                return new String[]{};
            }
            return items.toArray();
        }
        
        public void setSelectedItem(String selectedItem) {
            this.selectedItem = selectedItem;
        }
        public String getSelectedItem() {
            return selectedItem;
        }
        
        public boolean canCustomizeLookupValues() {
            return canCustomizeLookupValues;
        }
        
        public int getMinLength() {
            return minLength;
        }        

        public int getMaxLength() {
            return maxLength;
        }        
    }
    
    protected class TrueFalse extends DropDown {
        /**
         * Holds the fixed "true"/"false" choices and replaces the list built by DropDown.
         */
        final protected List<String> values = new ArrayList<String>();
        
        // PropertySpecificationInterface ==> ClinicalProperty
        public TrueFalse(PropertySpecificationInterface property) throws RemoteException, ServiceException {
			super(property);

            values.add("true");
            values.add("false");
            super.setItems(values);

            // Only the fixed true/false values may be chosen.
            super.canCustomizeLookupValues = false;
			
			if (property instanceof ClinicalPropertyImpl) {
			    // Uses the parsed boolean, so any stored value shows as exactly "true" or "false".
			    super.setSelectedItem(Boolean.toString(property.getBooleanValue()));
            }
			else if (property instanceof PropertySpecification) {
			    super.setSelectedItem(property.getDefaultValue());
            } else if (property instanceof LogicalTypePropertySpecificationTransition) {
            	super.setSelectedItem(property.getValue());
            }
        }

        public TrueFalse(IPropertySpecification property) {
            super(property);

            values.add("true");
            values.add("false");
            super.setItems(values);

            // Only the fixed true/false values may be chosen.
            super.canCustomizeLookupValues = false;
			
			if (property instanceof IClinicalProperty) {
		    	// Raw value is used here; a case different from "true"/"false" will not match any
		    	// item.
		    	super.setSelectedItem(property.getValue());
            }
			else {
			    super.setSelectedItem(property.getDefaultValue());
            }
        }
    }
    
    
    protected class DropDownRenderer extends JComboBox implements TableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            DropDown dd = (DropDown) value;

            // The renderer is reused for every cell, so drop the items of the previous cell.
            removeAllItems();

            Object[] listItems = dd.getItems();            
            for (Object listItem : listItems) {
                addItem(listItem);
            }
            
            // A blank first entry lets an unset value show as empty; it is added even when items
            // are empty.
            insertItemAt("", 0);

            setEnabled(dd.getIsUpdateable());
            setEditable(dd.canCustomizeLookupValues()); 
            // Selecting before the items are added has no entry to match and shows nothing in a
            // non-editable box.
            setSelectedItem(dd.getSelectedItem()); // !!!Must be done after items are added!!!
            setBorder(BorderFactory.createEmptyBorder());
            
            return this;
        }
    }
    
    protected class DropDownEditor extends AbstractCellEditor implements TableCellEditor {
        DropDown dropDown;
        JComboBox comboBox;

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            comboBox = new JComboBox();
            dropDown = (DropDown) value;

            Object[] listItems = dropDown.getItems();            
            for (Object listItem : listItems) {
                comboBox.addItem(listItem);
            }
            
            // Insert an empty first entry for an unset value.
            comboBox.insertItemAt("", 0);
            
            comboBox.setEnabled(dropDown.getIsUpdateable());
            comboBox.setEditable(dropDown.canCustomizeLookupValues()); 
            // Not focusable when read-only, so keyboard navigation skips the combo box.
            comboBox.setFocusable(dropDown.getIsUpdateable());
            comboBox.setSelectedItem(dropDown.getSelectedItem()); // !!!Must be done after items are added!!!
            comboBox.setBorder(BorderFactory.createEmptyBorder());
            
            return comboBox;
        }

        public Object getCellEditorValue() {
            if (comboBox.isEditable()) {
                // For editable boxes the typed text is read from the editor, since it may not be
                // committed as the selection yet.
                return comboBox.getEditor().getItem();
            }
            else {
                return comboBox.getSelectedItem();
            }
        }
    }
    
    protected void showPopup(MouseEvent me){
    	Point p=me.getPoint();
    	int row = this.rowAtPoint(p);
    	int col = this.columnAtPoint(p);
    	
    	// Show the context menu only for a multi-line TextField in the value column
    	if (col == 1) {
		    Object cellObject = getValueAt(row, col);
		    if (cellObject instanceof TextField) {
		    	TextField tfDefinition = (TextField)cellObject;
		    	if (tfDefinition.isMultiline()) {
    	   		 	// Menu rebuilt each time so the Edit action captures this row and column.
    	   		 	createContextMenu(row, col);
    	   		 	contextMenu.show(this, p.x, p.y);
		    	}
		    }
    	}
	}
    
    protected void createContextMenu(final int row, final int col) {
   	 	contextMenu = new JPopupMenu();
   	 	JMenuItem menuItem = new JMenuItem("Edit...");
   	 	
   	 	Icon editIcon = WsAbstractIconFactory.getInstance().getIconForAction("Common:Edit");
    	menuItem.setIcon(editIcon);   	 	
   	 	contextMenu.add(menuItem);
    	
    	menuItem.addActionListener (new ActionListener () {
    		public void actionPerformed(ActionEvent e) {
    			editMultilineProperty(row, col);
    	    }
    	});
    }
    
    protected void editMultilineProperty(int row, int col) {
    	if(col == 1) {
	   		 Object cellObject = getValueAt(row, col);
	   		 if (cellObject instanceof TextField) {
	   			 TextField tfDefinition = (TextField)cellObject;
	   			 
				String propName  = tfDefinition.getName();
				String propKey   = tfDefinition.getPropertyKey();
				// Reads the current value from the value map, not the TextField, so unsaved edits
				// are seen.
				String propValue = (String)getPropertyValues().get(propKey);
				int minLength = tfDefinition.getMinLength();
				int maxLength = tfDefinition.getMaxLength();
					
				MultilinePropertyEditDialog dlg = new MultilinePropertyEditDialog(Workspace.getWorkspace(), propName, propValue, minLength, maxLength);
				// Modal dialog; execution waits here until it closes.
				dlg.show();
				if(!dlg.wasCanceled()) {
					String newValue = dlg.getNewValue();
					// Map and Asset are both updated so the commit and the display agree.
					getPropertyValues().put(propKey, newValue);
					tfDefinition.setValue(newValue);
					((BasePropertyTableModel)getModel()).fireTableCellUpdated(row, col);
				}
	   		 }
    	}
    }
    

    /**
     * Returns the map of property values being edited.
     */
    public abstract Map<String, Object> getPropertyValues();


    /**
     * Derived classes must implement the table model interface. 
     * However, a convenience class is provided here so that the "isCellEditable" method can be
     * implemented until there's an argument that can't be handled here.
     */
    protected abstract class BasePropertyTableModel extends AbstractTableModel {
        
        /**
         * Uses table flags rather than this model's state, so every subclass follows the same
         * rules.
         */
        public boolean isCellEditable(int row, int col) {
            // Overall table must be editable
            if(!isEditable()) {
                return false;
            }

            // Cell in column 0 (name) is never editable. Cells in column 1 (value) must be editable individually
            if (col == 0) { 
                return false;
            }
            
            Object o = getValueAt(row, col);
            if(o instanceof Asset) {
                Asset ass = (Asset)o;
                // If cell is not updateable...
                if(!ass.isUpdateable) {
                    return false;
                }
                
                // If it is a TextField and is multiline...
                if ((ass instanceof TextField)) {
                    TextField tf = (TextField)ass;
                    // Multi-line text goes only through the popup dialog, never in-place editing.
                    if (tf.isMultiline())
                    	return false;
                }
            }
            // Values that are not Assets are editable once the table is editable.
            return true;
        }
    }
        
}
