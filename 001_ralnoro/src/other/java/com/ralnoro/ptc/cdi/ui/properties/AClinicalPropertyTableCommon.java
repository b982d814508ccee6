/*
 * Shows properties as table rows whose value cells hold Asset objects (text, drop-down or
 * true/false) built from a property specification, and turns each Asset into a Swing component
 * through the renderer and editor classes below. The table-level flags for editable, column group
 * and read-only names are read once, when each Asset is built, to fix whether it can be updated.
 * The model's isCellEditable uses that result to decide which cells the editors may open.
 * Multi-line text cells are not edited in place: a right-click menu opens a dialog whose result is
 * written both to the map from getPropertyValues and to the cell's TextField, and then the cell is
 * repainted. Subclasses supply the model and that map.
 */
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
 * Column 0 holds the property label and column 1 its Asset; both showPopup and
 * editMultilineProperty act only on column 1.
 */
public abstract class AClinicalPropertyTableCommon extends JTable {
    private static final String TOOLTIP_NOT_EDITABLE = "This property value cannot be edited";

    private static final String TOOLTIP_MULTILINE = "This property can contain multiple lines of text. Right-click to edit.";

    /**
     * Each RGB component is 100 of 255, so COLOR_MULTILINE is a mid grey that marks disabled
     * multi-line text apart from the look-and-feel's usual disabled colour.
     */
    private static final int GREY_VALUE_MULTILINE = 100;
    private static final Color COLOR_MULTILINE = new Color(GREY_VALUE_MULTILINE,
            GREY_VALUE_MULTILINE, GREY_VALUE_MULTILINE); // create a more
    // visible grey

    // color for multi-line
    // text.

    private JPopupMenu contextMenu;
    /**
     * These three fields are read only in the Asset constructors, so they must be set before the
     * assets are built; changing them later leaves assets that already exist unchanged.
     */
    private boolean editable;
    private boolean isColumnGroup;
    private List<String> readOnlyPropertyNames;

    /**
     * Starts as null and is filled from the first text component that renders or edits a cell;
     * both text classes use it to restore the normal disabled colour after the grey multi-line
     * one.
     */
    private Color defaultDisabledColor;

    protected AClinicalPropertyTableCommon() {
    }

    /**
     * Only the first call has any effect, so every later renderer or editor reuses the colour
     * taken from the first component instead of its own.
     */
    protected void setDefaultDisabledColor(Color c) {
        if (defaultDisabledColor == null) {
            defaultDisabledColor = c;
        }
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

    public List<String> getReadOnlyPropertyNames() {
        return readOnlyPropertyNames;
    }

    public void setReadOnlyPropertyNames(List<String> readOnlyPropertyNames) {
        this.readOnlyPropertyNames = readOnlyPropertyNames;
    }

    /**
     * Two overloads exist because the two specification interfaces are unrelated; each tests only
     * the SQL type against java.sql.Types.BOOLEAN.
     */
    protected boolean isBooleanProperty(IPropertySpecification property) {
        return property.getSQLType() == Types.BOOLEAN;
    }

    protected boolean isBooleanProperty(PropertySpecificationInterface property)
        throws RemoteException, ServiceException {
        return property.getSQLType() == Types.BOOLEAN;
    }

    /**
     * Common state for every value cell: the label that toString returns and the key that indexes
     * getPropertyValues.
     */
    protected abstract class Asset {
        private String name;
        private String propertyKey;
        private boolean isUpdateable;

        protected Asset(PropertySpecificationInterface property)
            throws RemoteException, ServiceException {
            name = property.getPropertyLabel();
            propertyKey = property.getKey();
            // A key in the read-only list makes the asset fixed, whatever the other flags say.
            if (getReadOnlyPropertyNames() != null && getReadOnlyPropertyNames().contains(propertyKey)) {
                isUpdateable = false;
            } else {
                // Because && binds tighter than ||, this reads editable AND (columnGroup OR
                // (updateable AND NOT expert)); for example an editable table, not a column group,
                // with an updateable expert property gives false, while the same property in a
                // column group gives true.
                isUpdateable = isEditable() && (isColumnGroup() || property.isUpdateable() && !property.isExpert());
            }
        }

        /**
         * Same rule as the other constructor, but the key comes from getPropertyName rather than
         * getKey.
         */
        protected Asset(IPropertySpecification property) {
            name = property.getPropertyLabel();
            propertyKey = property.getPropertyName();
            if (getReadOnlyPropertyNames() != null && getReadOnlyPropertyNames().contains(propertyKey)) {
                isUpdateable = false;
            } else {
                isUpdateable = isEditable() && (isColumnGroup() || property.isUpdateable() && !property.isExpert());
            }
        }

        public String getName() {
            return name;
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

        @Override
        public String toString() {
            return getName();
        }
    }

    /**
     * Text value plus its length limits; minLength and maxLength are handed to the multi-line
     * dialog.
     */
    protected class TextField extends Asset {
        private String value;
        private int minLength;
        private int maxLength;
        private boolean multiline;

        public TextField(IPropertySpecification property) throws RemoteException {
            super(property);
            minLength = property.getMinimumLengthValue();
            maxLength = property.getMaximumLengthValue();
            if (property instanceof IClinicalProperty) {
                // A clinical property supplies its actual value, with a boolean one shown as the
                // text "true" or "false"; a plain specification supplies its default value
                // instead.
                value = isBooleanProperty(property) ? Boolean.toString(property.getBooleanValue()) : property.getValue();
            } else if (property instanceof IPropertySpecification) {
                value = property.getDefaultValue();
            }
            // LONGVARCHAR text is treated as multi-line, which keeps it out of in-place editing
            // and routes it to the dialog.
            multiline = (property.getSQLType() == Types.LONGVARCHAR);
        }

        public TextField(PropertySpecificationInterface property)
            throws RemoteException, ServiceException {
            super(property);
            minLength = property.getMinimumLengthValue();
            maxLength = property.getMaximumLengthValue();
            // Three implementation classes are told apart; a property of any other class leaves
            // value null.
            if (property instanceof ClinicalPropertyImpl) {
                value = isBooleanProperty(property) ? Boolean
                    .toString(property.getBooleanValue()) : property
                    .getValue();
            } else if (property instanceof PropertySpecification) {
                value = property.getDefaultValue();
            } else if (property instanceof LogicalTypePropertySpecificationTransition) {
                value = property.getValue();
            }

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
     * One renderer component is shared by every text cell, so each branch sets every state it
     * relies on rather than trusting the last cell's settings.
     */
    protected class TextFieldRenderer extends JTextField implements
        TableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(final JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
            // The cast assumes that any cell using this renderer holds a TextField.
            TextField tf = (TextField)value;

            setDefaultDisabledColor(getDisabledTextColor());

            // Fixed properties and multi-line properties are both shown disabled, but only
            // multi-line ones get the grey colour and the right-click hint.
            if (!tf.getIsUpdateable()) {
                setDisabledTextColor(defaultDisabledColor);
                setEditable(false);
                setEnabled(false);
                setToolTipText(TOOLTIP_NOT_EDITABLE);
            } else if (tf.isMultiline()) {
                setDisabledTextColor(AClinicalPropertyTableCommon.COLOR_MULTILINE);
                setEditable(false);
                setEnabled(false);
                setToolTipText(TOOLTIP_MULTILINE);
            } else {
                setDisabledTextColor(defaultDisabledColor);
                setEditable(true);
                setEnabled(true);
                setToolTipText(null);
            }

            setText(tf.getValue());
            // An empty border lets the text field fill the cell without its own frame.
            setBorder(BorderFactory.createEmptyBorder());

            return this;
        }
    }

    /**
     * Unlike the renderer, this builds a new JTextField each time a cell starts editing, so its
     * settings never carry over from one cell to the next.
     */
    protected class TextFieldEditor extends AbstractCellEditor implements
        TableCellEditor {
        /**
         * Kept so callers can reach the cell's TextField and the live component while the edit is
         * running.
         */
        TextField textField;
        JTextField jTextField;

        @Override
        public Component getTableCellEditorComponent(final JTable table,
            Object value, boolean isSelected, int row, int column) {
            textField = (TextField)value;
            jTextField = new JTextField();

            AClinicalPropertyTableCommon.this.setDefaultDisabledColor(jTextField
                .getDisabledTextColor());

            jTextField.setText(textField.getValue());
            jTextField.setBorder(BorderFactory.createEmptyBorder());

            if (!textField.getIsUpdateable()) {
                jTextField
                    .setDisabledTextColor(defaultDisabledColor);
                jTextField.setEditable(false);
                jTextField.setEnabled(false);
                jTextField.setToolTipText(TOOLTIP_NOT_EDITABLE);
                // Each branch adds or removes popupListener, so only a multi-line field ends up
                // with the right-click menu.
                jTextField.removeMouseListener(popupListener);
            } else if (textField.isMultiline()) {
                jTextField
                    .setDisabledTextColor(COLOR_MULTILINE);
                jTextField.setEditable(false);
                jTextField.setEnabled(false);
                jTextField.setToolTipText(TOOLTIP_MULTILINE);
                jTextField.addMouseListener(popupListener);
            } else {
                jTextField
                    .setDisabledTextColor(defaultDisabledColor);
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

        @Override
        public Object getCellEditorValue() {
            // Returns the typed String, not the TextField, so whatever stores the edit has to
            // handle a String.
            return jTextField.getText();
        }
    }

    /**
     * A choice list; when canCustomizeLookupValues is true the combo box also accepts typed
     * values, which is why the length limits are only read in that case.
     */
    protected class DropDown extends Asset {
        private List<String> items;
        private String selectedItem;
        private boolean canCustomizeLookupValues;
        private int minLength;
        private int maxLength;

        public DropDown(PropertySpecificationInterface property)
            throws RemoteException, ServiceException {
            super(property);

            if (property instanceof ClinicalPropertyImpl) {
                canCustomizeLookupValues = property.canCustomizeLookupValues();
            } else if (property instanceof PropertySpecification) {
                // A plain specification reports customisability through the property it wraps,
                // read by way of LinkedPropertyContents.
                LinkedPropertyContents linkedProperty = new LinkedPropertyContents(
                    property.getWrappedProperty());
                canCustomizeLookupValues = linkedProperty.isCustomizable();
            } else if (property instanceof LogicalTypePropertySpecificationTransition) {
                canCustomizeLookupValues = property.canCustomizeLookupValues();
            }

            // Without custom values minLength and maxLength keep their default of 0.
            if (canCustomizeLookupValues) {
                minLength = property.getMinimumLengthValue();
                maxLength = property.getMaximumLengthValue();
            }

            // Lookup values supply the choices for clinical and transition properties, while a
            // plain specification lists them in its own value; in every case the helper resolves
            // the current or default value against those items to get the selection.
            if (property instanceof ClinicalPropertyImpl) {
                items = property.getLookupValues();
                selectedItem = StringUtils.getMatchingListItemCaseInsensitive(
                    items, property.getValue());
            } else if (property instanceof PropertySpecification) {
                PropertySpecification ps = (PropertySpecification)property;

                // The specification's value is a delimited list of choices, for example "A|B" with
                // delimiter "|" gives [A, B]. Empty tokens are skipped by StringTokenizer, and a
                // null value (no list) gives none.
                String values = ps.getValue();
                StringTokenizer st = new StringTokenizer(values != null ? values : "",
                    ps.getDelimiter());

                items = new ArrayList<String>();
                while (st.hasMoreTokens()) {
                    items.add(st.nextToken());
                }

                selectedItem = StringUtils.getMatchingListItemCaseInsensitive(
                    items, ps.getDefaultValue());
            } else if (property instanceof LogicalTypePropertySpecificationTransition) {
                items = property.getLookupValues();
                selectedItem = StringUtils.getMatchingListItemCaseInsensitive(
                    items, property.getValue());
            }

        }

        /**
         * Same process for the ETL interface; here the delimited list is read from getValue as
         * given.
         */
        public DropDown(IPropertySpecification property) {
            super(property);

            if (property instanceof IClinicalProperty) {
                canCustomizeLookupValues = property.canCustomizeLookupValues();
            } else if (property instanceof IPropertySpecification) {
                canCustomizeLookupValues = property.canCustomizeLookupValues();
            }

            if (canCustomizeLookupValues) {
                minLength = property.getMinimumLengthValue();
                maxLength = property.getMaximumLengthValue();
            }

            if (property instanceof IClinicalProperty) {
                items = property.getLookupValues();
                selectedItem = StringUtils.getMatchingListItemCaseInsensitive(
                    items, property.getValue());
            } else if (property instanceof IPropertySpecification) {
                IPropertySpecification ps = property;

                String values = ps.getValue();
                StringTokenizer st = new StringTokenizer(values,
                    ps.getDelimiter());

                items = new ArrayList<String>();
                while (st.hasMoreTokens()) {
                    items.add(st.nextToken());
                }

                selectedItem = StringUtils.getMatchingListItemCaseInsensitive(
                    items, ps.getDefaultValue());
            }

        }

        public void setItems(List<String> items) {
            this.items = items;
        }

        /**
         * Gives an empty array when no list was set, so the renderer and editor can loop without a
         * null check.
         */
        public Object[] getItems() {
            if (items == null) {
                return new String[0];
            } else {
                return items.toArray();
            }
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

    /**
     * A drop-down limited to the two strings "true" and "false", with no typed values allowed.
     */
    protected class TrueFalse extends DropDown {
        /**
         * Field initialisers run only after super(property) returns, so DropDown's constructor
         * first fills items from the property and these lines then replace them.
         */
        protected final List<String> values = new ArrayList<String>();

        public TrueFalse(PropertySpecificationInterface property)
            throws RemoteException, ServiceException {
            super(property);

            values.add("true");
            values.add("false");

            super.setItems(values);
            // Set directly on the field, because DropDown has no setter for it and its constructor
            // may have set it to true.
            super.canCustomizeLookupValues = false;

            // The selection comes from the boolean value for a clinical property, from the default
            // for a plain specification, and from getValue for a transition property.
            if (property instanceof ClinicalPropertyImpl) {
                super.setSelectedItem(Boolean.toString(property
                    .getBooleanValue()));
            } else if (property instanceof PropertySpecification) {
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
            super.canCustomizeLookupValues = false;

            // For the ETL interface a clinical property's raw getValue string is used as is, with
            // no boolean conversion.
            if (property instanceof IClinicalProperty) {
                super.setSelectedItem(property.getValue());
            } else {
                super.setSelectedItem(property.getDefaultValue());
            }
        }
    }

    /**
     * One combo box renders every drop-down cell, refilled from the cell's DropDown on each call.
     */
    protected class DropDownRenderer extends JComboBox implements
        TableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {

            DropDown dd = (DropDown)value;

            Object[] listItems = dd.getItems();

            // The renderer is reused for every cell, so start from an empty list.
            this.removeAllItems();
            for (Object listItem : listItems) {
                this.addItem(listItem);
            }

            // An empty string at index 0 offers a blank choice ahead of the real items.
            this.insertItemAt("", 0);
            this.setEnabled(dd.getIsUpdateable());
            // Editability is set before the selection because a non-editable JComboBox ignores
            // setSelectedItem for a value that is not in its list; setting it first lets a custom
            // value still be shown.
            this.setEditable(dd.canCustomizeLookupValues());
            this.setSelectedItem(dd.getSelectedItem());

            setBorder(BorderFactory.createEmptyBorder());

            return this;
        }
    }

    /**
     * Builds a new combo box for each edit, filled the same way as DropDownRenderer.
     */
    protected class DropDownEditor extends AbstractCellEditor implements
        TableCellEditor {
        DropDown dropDown;
        JComboBox comboBox;

        @Override
        public Component getTableCellEditorComponent(JTable table,
            Object value, boolean isSelected, int row, int column) {
            comboBox = new JComboBox();
            dropDown = (DropDown)value;

            Object[] listItems = dropDown.getItems();

            for (Object listItem : listItems) {
                comboBox.addItem(listItem);
            }

            comboBox.insertItemAt("", 0);
            comboBox.setEnabled(dropDown.getIsUpdateable());
            comboBox.setEditable(dropDown.canCustomizeLookupValues());
            // A fixed cell cannot take focus either, so keyboard navigation passes over it.
            comboBox.setFocusable(dropDown.getIsUpdateable());
            comboBox.setSelectedItem(dropDown.getSelectedItem());
            comboBox.setBorder(BorderFactory.createEmptyBorder());

            return comboBox;
        }

        @Override
        public Object getCellEditorValue() {
            // An editable combo box returns the text typed in its editor, which may not be one of
            // the items; otherwise the chosen list item is returned, and either way it is not the
            // DropDown.
            if (comboBox.isEditable()) {
                return comboBox.getEditor().getItem();
            } else {
                return comboBox.getSelectedItem();
            }

        }
    }

    /*
     * Right-clicking a multi-line text field shows a menu whose item opens a
     * separate dialog for editing the text.
     */
    private MouseListener popupListener = new MouseAdapter() {
        // Both press and release are checked because platforms differ on which event reports the
        // popup trigger.
        @Override
        public void mousePressed(MouseEvent evt) {
            if (evt.isPopupTrigger()) {
                showPopup(evt);
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                showPopup(e);
            }
        }
    };

    /**
     * Looks up the cell under the mouse and shows the edit menu only on column 1 when that cell
     * holds a multi-line TextField.
     */
    protected void showPopup(MouseEvent me) {
        Point p = me.getPoint();
        int row = rowAtPoint(p);
        int col = columnAtPoint(p);

        if (col == 1) {
            Object cellObject = getValueAt(row, col);
            if (cellObject instanceof TextField) {
                TextField tfDefinition = (TextField)cellObject;
                if (tfDefinition.isMultiline()) {
                    // The menu is rebuilt for each click so that its action uses this row and
                    // column.
                    createContextMenu(row, col);
                    contextMenu.show(AClinicalPropertyTableCommon.this, p.x, p.y);
                }
            }
        }
    }

    /**
     * Replaces contextMenu with a one-item menu whose action runs editMultilineProperty for the
     * row and column given.
     */
    protected void createContextMenu(final int row, final int col) {
        contextMenu = new JPopupMenu();

        // Use an edit icon.
        final JMenuItem menuItem = new JMenuItem("Edit...");
        Icon editIcon = WsAbstractIconFactory.getInstance().getIconForAction("Common:Edit");
        menuItem.setIcon(editIcon);
        contextMenu.add(menuItem);

        menuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                editMultilineProperty(row, col);
            }
        });
    }

    /**
     * Opens the multi-line dialog for a column 1 TextField and, unless it is cancelled, stores the
     * new text.
     */
    protected void editMultilineProperty(int row, int col) {
        if (col == 1) {
            Object cellObject = getValueAt(row, col);
            if (cellObject instanceof TextField) {
                TextField tfDefinition = (TextField)cellObject;

                String propName = tfDefinition.getName();
                String propKey = tfDefinition.getPropertyKey();
                // The starting text comes from the getPropertyValues map, not from the TextField,
                // so the map must hold a String under this key.
                String propValue = (String)getPropertyValues().get(propKey);
                int minLength = tfDefinition.getMinLength();
                int maxLength = tfDefinition.getMaxLength();

                MultilinePropertyEditDialog dlg = new MultilinePropertyEditDialog(
                    Workspace.getWorkspace(), propName, propValue, minLength, maxLength);
                dlg.show();

                // wasCanceled and getNewValue are read after show returns.
                if (!dlg.wasCanceled()) {
                    String newValue = dlg.getNewValue();
                    // The map and the TextField are both updated so the stored value and the
                    // displayed one stay equal.
                    getPropertyValues().put(propKey, newValue);

                    tfDefinition.setValue(newValue);
                     ((BasePropertyTableModel)this.getModel()).fireTableCellUpdated(row, col);

                }
            }
        }
    }

    /*
     * The current property values, keyed by property key.
     */
    public abstract Map<String, Object> getPropertyValues();

    /*
     * Base implementation of TableModel.
     */
    protected abstract class BasePropertyTableModel extends AbstractTableModel {
        /**
         * A cell is editable only when the table is editable, the column is not 0, and its Asset
         * is updateable and not multi-line text; a value that is not an Asset counts as editable
         * once the first two checks pass.
         */
        @Override
        public boolean isCellEditable(int row, int col) {
            // Cell is editable if the table is editable and the selected cell
            // is not the first column and is editable.
            if (!isEditable()) {
                return false; // table is not editable
            }

            if (col == 0) {
                return false; // cannot edit the label column
            }

            // getValueAt here is the model's own method, so the check sees the stored Asset.
            Object o = getValueAt(row, col);
            if (o instanceof Asset) {
                Asset ass = (Asset)o;
                if (!ass.isUpdateable) {
                    return false; // asset is not editable
                } else if (ass instanceof TextField) {
                    TextField tf = (TextField)ass;
                    if (tf.isMultiline()) {
                        return false; // edit dlg will be used for this text
                    }
                }
            }
            return true;
        }
    }
}
