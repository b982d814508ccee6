/*
 * Shows an ordered list of ADaM domain columns as an eight-column Swing table in which users tick
 * the Key and Nullable flags and reorder rows. The inner TableModel holds the list and reaches the
 * enclosing wizard page for the Values and Source cells and for the key and nullable checks.
 * ColumnModel supplies the headers, widths and checkbox editors in the same column order as the
 * model's index constants. The outer table's methods change the list through the model, fire a
 * change event, then reselect the moved rows, because a full data-change event clears the
 * selection. The model keeps the caller's list itself, so edits and moves show up in that list.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.api.util.SASDataTypes;
import com.ralnoro.ptc.cdi.metadata.ADAMDomainColumn;
import com.ralnoro.ptc.cdi.ui.table.util.TableUtils;
import com.ralnoro.ptc.cdi.ui.util.CDITableColumnModel;
import com.ralnoro.swing.visuals.tableview.BooleanRenderer;
import com.ralnoro.workspace.WAComboBox;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class VariableOrderingTable extends JTable {
    /**
     * Platform line separator, used to break each warning dialog's message onto two lines.
     */
    private static final String NEW_LINE = System.getProperty("line.separator");

    /**
     * Non-static so getValueAt and setValueAt can reach the enclosing table's wizard field.
     */
    class TableModel extends AbstractTableModel {
        /**
         * Column positions; they must follow the order in which ColumnModel.buildModel adds its
         * columns, or cells will appear under the wrong headers.
         */
        private static final int NAME_INDEX    = 0;
        private static final int DESC_INDEX    = 1;
        private static final int KEY_INDEX     = 2;
        private static final int TYPE_INDEX    = 3;
        private static final int LENGTH_INDEX  = 4;
        private static final int NULL_INDEX    = 5;
        private static final int VALUES_INDEX  = 6;
        private static final int SOURCE_INDEX  = 7;
        private static final int COLUMN_COUNT  = 8;

        private List<ADAMDomainColumn> elements = new ArrayList<ADAMDomainColumn>();

        public TableModel() {}

        public void setElements(List<ADAMDomainColumn> elements) {
            // Keeps a reference to the given list rather than a copy; a null list yields zero
            // rows.
            this.elements = elements;

            fireTableDataChanged();
        }

        /**
         * Removes the elements with the given index values
         * @param indexes the index values to be removed.
         * Note: this must be in ascending order
         */
        public void removeElements(int[] indexes) {
            // Walks from the last index down, so each removal leaves the lower indexes still to be
            // removed unchanged. For {1, 3}, row 3 goes first, whereas removing row 1 first would
            // shift the old row 3 to 2.
            for (int i = indexes.length - 1; i >= 0; i--) {
                int row = indexes[i];
                this.elements.remove(row);
                // One delete event per row, fired right after that row leaves the list so the
                // view's row count stays in step.
                fireTableRowsDeleted(row, row);
            }
        }

        public List<ADAMDomainColumn> getElements() {
            return elements;
        }

        // TableModel implementation
        public int getRowCount() {
            return this.elements == null ? 0 : elements.size();
        }

        public int getColumnCount() {
            return COLUMN_COUNT;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            ADAMDomainColumn domainColumn = elements.get(rowIndex);

            switch (columnIndex) {
                case NAME_INDEX: return domainColumn.getName();
                case DESC_INDEX: return domainColumn.getLabel();
                // Length is returned as text while Key and Nullable come back as boxed Booleans
                // for the checkbox renderers; any column index outside the eight falls through to
                // an empty string.
                case LENGTH_INDEX: return String.valueOf(domainColumn.getLength());
                case TYPE_INDEX: return domainColumn.getSasDataType();
                case KEY_INDEX: return domainColumn.getContributesToKey();
                case NULL_INDEX: return domainColumn.isNullable();
                case VALUES_INDEX: return wizard.getParameterValues(domainColumn);
                case SOURCE_INDEX: return wizard.getSourceValue(domainColumn);
            }
            return "";
        }
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the Key and Nullable checkboxes can be edited; every other column is read-only.
            switch (columnIndex) {
                case NAME_INDEX: return false;
                case DESC_INDEX: return false;
                case KEY_INDEX: return true;
                case TYPE_INDEX: return false;
                case LENGTH_INDEX: return false;
                case NULL_INDEX: return true;
                case VALUES_INDEX: return false;
                case SOURCE_INDEX: return false;
            }
            return false;
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            ADAMDomainColumn domainColumn = elements.get(rowIndex);
            boolean val;
            // Both flags are read before any change, so each branch compares against the state
            // before this edit.
            boolean null_value = domainColumn.isNullable();
            boolean key_value = domainColumn.getContributesToKey();
            // The branches keep one rule: at least one key variable must be non-nullable.
            // hasNonNullKeyVariableExceptThisOne checks for such a variable while leaving this
            // column out.
            switch (columnIndex) {
                case KEY_INDEX:
                    // The checkbox editor delivers a Boolean; any other value type would throw
                    // ClassCastException here.
                    val = ((Boolean) value).booleanValue();
                    // Unchanged value: nothing to do, but the cell update event below still fires.
                    if (val == key_value)
                        break;

                    // Turning the key on always succeeds, possibly clearing nullable; turning it
                    // off succeeds only while another non-null key variable remains.
                    if (val) {
                        // Turning on key
                        // If this column is nullable, we have a problem - you can't be null and a key value
                        if (null_value) {
                            // Example: if this nullable column is the only key candidate, no other
                            // non-null key exists, so the user is warned and nullable is cleared
                            // before the key is set.
                            if (wizard.hasNonNullKeyVariableExceptThisOne(domainColumn))
                                ; // We can be null if we have others that are not nullable
                            else {
                                JOptionPane.showMessageDialog(wizard,
                                            "Variable '" + domainColumn.getName() + "' cannot be both a key and have a null value," + NEW_LINE +
                                            "the nullable attribute will be set to false.",
                                            "Cannot be null and part of the key",
                                            JOptionPane.WARNING_MESSAGE);
                                domainColumn.setNullable(false);
                            }
                        }
                        domainColumn.setContributesToKey(true);
                    } else {
                        // Turning off key
                        // Only allowed if another non-null key variable remains
                        if (wizard.hasNonNullKeyVariableExceptThisOne(domainColumn))
                            domainColumn.setContributesToKey(false);
                        else {
                            // On refusal the key flag stays true, and the event below redraws the
                            // checkbox as ticked.
                            JOptionPane.showMessageDialog(wizard,
                                        "There must be at least one key variable that is not nullable," + NEW_LINE +
                                        "this variable's key attribute will continue to be true.",
                                        "Must have at least one non-null variable in the key",
                                        JOptionPane.WARNING_MESSAGE);
                        }
                    }
                    break;
                case NULL_INDEX:
                    val = ((Boolean) value).booleanValue();
                    if (val == null_value)
                        break;

                    // A non-key column may become nullable freely, and clearing nullable never
                    // breaks the rule, so those paths need no check.
                    if (val) {
                        // Turning null attribute on.  A key variable may only be nullable if another non-null key variable exists.
                        if (key_value) {
                            // A key variable may become nullable only if another non-null key
                            // exists; otherwise the request is declined with a warning and
                            // nullable stays false.
                            if (wizard.hasNonNullKeyVariableExceptThisOne(domainColumn))
                                domainColumn.setNullable(true); // We can be null if we have others that are not nullable
                            else {
                                JOptionPane.showMessageDialog(wizard,
                                            "Variable '" + domainColumn.getName() + "' cannot be both a key and have a null value," + NEW_LINE +
                                            "ignoring the setting of nullable to true.",
                                            "Cannot be null and part of the key",
                                            JOptionPane.WARNING_MESSAGE);
                                domainColumn.setNullable(false);
                            }
                        } else
                            domainColumn.setNullable(true);
                    } else {
                        // Do nothing with the key bit, and just set nullable to false.
                        domainColumn.setNullable(false);
                    }
                    break;
            }
            // Fired even when a change was declined or nothing changed, so the edited checkbox is
            // redrawn from the model's actual value.
            fireTableCellUpdated(rowIndex, columnIndex);
        }

        public void moveRowUp(int rowIndex) {
            // Row 0 cannot move up and out-of-range indexes are ignored; no event fires here,
            // because the outer table fires one. Example: [A, B, C] with rowIndex 2 becomes [A, C,
            // B].
            if ((rowIndex > 0) && (rowIndex < elements.size())) {
                ADAMDomainColumn column = elements.get(rowIndex);
                elements.remove(rowIndex);
                elements.add(rowIndex -1, column);
            }
        }

        public void moveRowDown(int rowIndex) {
            // The last row cannot move down, since the upper bound is size minus one.
            if ((rowIndex >=0) && (rowIndex < (elements.size() -1))) {
                ADAMDomainColumn column = elements.get(rowIndex);
                elements.remove(rowIndex);
                elements.add(rowIndex +1, column);
            }
        }

        List<ADAMDomainColumn> removeElements(int startIndex, int endIndex) {
            int size = endIndex - startIndex + 1;
            List<ADAMDomainColumn> values = new ArrayList<ADAMDomainColumn>(size);

            // Removes the inclusive range by deleting at startIndex each time, because the list
            // shifts left after every removal; the returned list keeps the original order.
            // Example: 2..4 removes three times at index 2.
            for (int i = startIndex; i <= endIndex; i++) {
                values.add(elements.get(startIndex));
                elements.remove(startIndex);
            }
            return values;
        }
        public void moveRowsUp(int startIndex, int endIndex) {
            // Example: [A, B, C, D] with block 2..3 becomes [A, B], then the block is inserted at
            // 1, giving [A, C, D, B]. A block starting at row 0 is left alone.
            if (startIndex > 0) {
                List<ADAMDomainColumn> values = removeElements(startIndex, endIndex);
                elements.addAll((startIndex -1), values);
            }
        }
        public void moveRowsDown(int startIndex, int endIndex) {
            // After the block is removed, the row that followed it sits at startIndex, so
            // inserting at startIndex + 1 puts the block just after it. Example: [A, B, C, D] with
            // 0..1 gives [C, A, B, D].
            if (endIndex < (elements.size() -1)) {
                List<ADAMDomainColumn> values = removeElements(startIndex, endIndex);
                elements.addAll((startIndex +1), values);
            }
        }
    }

    /**
     * Builds the headers, preferred widths and editors; the column order here defines the
     * positions that the model's index constants assume.
     */
    static class ColumnModel extends CDITableColumnModel {
        private static final int NAME_LEN    = 60;
        private static final int DESC_LEN    = 180;
        private static final int KEY_LEN     = 30;
        private static final int TYPE_LEN    = 66;
        private static final int LENGTH_LEN  = 45;
        private static final int NULL_LEN    = 48;
        private static final int VALUES_LEN  = 200;
        private static final int SOURCE_LEN  = 150;

        private static final String NAME      = "Name";
        private static final String DESC      = "Description";
        private static final String KEY       = "Key";
        private static final String TYPE      = "Type";
        private static final String LENGTH    = "Length";
        private static final String NULL      = "Nullable";
        private static final String VALUES    = "Values";
        private static final String SOURCE    = "Source";

        javax.swing.table.TableColumn dataTypeColumn;

        public ColumnModel() {
            super();
        }
        protected void buildModel() {
            addColumn(NAME, NAME_LEN);
            addColumn(DESC, DESC_LEN);
            javax.swing.table.TableColumn col = addColumn(KEY, KEY_LEN);
            // BooleanRenderer serves both as the Key renderer and as the component of its
            // DefaultCellEditor, so it must be a checkbox type that DefaultCellEditor accepts.
            BooleanRenderer booleanRenderer = new BooleanRenderer();
            booleanRenderer.setEnabled(true);
            DefaultCellEditor cellEditor = new DefaultCellEditor(booleanRenderer);
            // A click count of zero lets any click start editing, so a single click toggles the
            // box.
            cellEditor.setClickCountToStart(0);
            col.setCellEditor(cellEditor);
            col.setCellRenderer(booleanRenderer);
            
            dataTypeColumn = addColumn(TYPE, TYPE_LEN);
            JComboBox types = new WAComboBox();
            // The combo choices are the lower-cased names of the character and numeric SAS types.
            types.addItem(SASDataTypes.CHARACTER.toString().toLowerCase());
            types.addItem(SASDataTypes.NUMERIC.toString().toLowerCase());
            
            dataTypeColumn.setCellEditor(new DefaultCellEditor(types));
            addColumn(LENGTH, LENGTH_LEN);
            // Nullable gets its own renderer instance, used both to draw and to edit, with the
            // same zero click count.
            BooleanRenderer booleanRendererNullable = new BooleanRenderer();
            javax.swing.table.TableColumn nullableColumn = addColumn(NULL, NULL_LEN);
            DefaultCellEditor nullableCellEditor = new DefaultCellEditor(booleanRendererNullable);
            nullableCellEditor.setClickCountToStart(0);
            nullableColumn.setCellEditor(nullableCellEditor);
            nullableColumn.setCellRenderer(booleanRendererNullable);
            addColumn(VALUES, VALUES_LEN);
            addColumn(SOURCE, SOURCE_LEN);


            return;
        }

    }

    private TableModel model;
    private ColumnModel colModel;
    private VariableOrderingWizardPage wizard;

    public VariableOrderingTable(VariableOrderingWizardPage wizard) {
        super();
        this.wizard = wizard;
        // The model goes in first; setColumnModel then installs the prepared headers, widths and
        // editors in place of any columns created from the model.
        setModel(model = new TableModel());
        setColumnModel(colModel = new ColumnModel());
    }

    public TableModel getTableModel() {
        return model;
    }

    public void setElements(List<ADAMDomainColumn> elements) {
        model.setElements(elements);
    }

    public void addElement(ADAMDomainColumn var) {
        List<ADAMDomainColumn> elements = model.getElements();
        int index = elements.size();
        // Appends straight to the model's list, then reports the one new row. Example: with five
        // rows the new one is index 5.
        elements.add(var);
        model.fireTableRowsInserted(index, index);
    }

    public void addElements(List<ADAMDomainColumn> newElements) {
        List<ADAMDomainColumn> elements = model.getElements();
        int index = elements.size();
        // Example: five existing rows plus three new ones fire an insert for rows 5 to 7.
        elements.addAll(newElements);
        int lastIndex = index + newElements.size() - 1;
        model.fireTableRowsInserted(index, lastIndex);
    }

    public void removeSelectedElements() {
        // JTable returns the selected rows in ascending order, which the model's backward removal
        // needs.
        model.removeElements(this.getSelectedRows());
    }

    public void fireTableDataChanged() {
        model.fireTableDataChanged();
    }

    public void moveRowUp(int rowIndex) {
        DefaultListSelectionModel selectionModel = (DefaultListSelectionModel) getSelectionModel();
        int position = rowIndex - 1;
        model.moveRowUp(rowIndex);
        // A full data-change event clears the JTable selection, so the moved row is reselected
        // afterwards and handed to ensureRowVisible. Example: moving row 3 up reselects row 2.
        model.fireTableDataChanged();
        selectionModel.setSelectionInterval(position, position);
        TableUtils.ensureRowVisible(this, position);
    }

    //
    // Precondition: indexes must be in ascending order
    //
    public void moveRowsUp(int[] indexes) {
        DefaultListSelectionModel selectionModel = (DefaultListSelectionModel) getSelectionModel();
        // Only the first and last indexes are read, so rows between them move as one block even if
        // they were not selected.
        int startPosition = indexes[0];
        int newPosition = startPosition -1;
        int endPosition = indexes[indexes.length - 1];
        model.moveRowsUp(startPosition, endPosition);
        model.fireTableDataChanged();
        // The block now starts one row earlier; for indexes {2, 3} the selection becomes rows 1 to
        // 2.
        selectionModel.setSelectionInterval(newPosition, endPosition -1);
        TableUtils.ensureRowVisible(this, newPosition);
    }


    public void moveRowDown(int rowIndex) {
        DefaultListSelectionModel selectionModel = (DefaultListSelectionModel) getSelectionModel();
        int position = rowIndex + 1;
        model.moveRowDown(rowIndex);
        model.fireTableDataChanged();
        selectionModel.setSelectionInterval(position, position);
        TableUtils.ensureRowVisible(this, position);
    }

    //
    // Precondition: indexes must be in ascending order
    //
    public void moveRowsDown(int[] indexes) {
        DefaultListSelectionModel selectionModel = (DefaultListSelectionModel) getSelectionModel();
        int startPosition = indexes[0];
        int newPosition = startPosition +1;
        int endPosition = indexes[indexes.length - 1];
        model.moveRowsDown(startPosition, endPosition);
        model.fireTableDataChanged();
        // For indexes {0, 1} the moved block occupies rows 1 to 2.
        selectionModel.setSelectionInterval(newPosition, endPosition + 1);
        TableUtils.ensureRowVisible(this, newPosition);
    }
}
