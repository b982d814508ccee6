/*
 * Single-column JTable that edits a list of strings in place. The model's setValueAt accepts a new
 * value only when it differs from the old one and the supplied validator approves it. An accepted
 * edit replaces the string in the list, then notifies each EditableStringListListener with the
 * row, the old value and the new value. Turning editing off also clears the selection and cancels
 * any edit in progress.
 */
package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.util.IValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

public class EditableStringList extends JTable {

    /**
     * Notified in registration order by fireEditOccurred.
     */
    private List<EditableStringListListener> listeners;

    public EditableStringList(String columnTitle, List<String> contents, IValidator<String> validator) {
        super();

        setModel(new EditableStringListModel(columnTitle, contents, validator));
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listeners = new ArrayList<EditableStringListListener>();
    }

    public void addListener(EditableStringListListener l) {
        listeners.add(l);
    }

    public void removeListener(EditableStringListListener l) {
        listeners.remove(l);
    }

    protected void fireEditOccurred(int row, String oldValue, String newValue) {
        Iterator<EditableStringListListener> i = listeners.iterator();
        while (i.hasNext()) {
            EditableStringListListener l = i.next();
            l.stringEdited(row, oldValue, newValue);
        }
    }

    public void setEditable(boolean editable) {
        if (editable == false) {
            this.clearSelection();
        }
        ( (EditableStringListModel) getModel()).setEditable(editable);        
    }
    
    public boolean isEditable() {
        return ( (EditableStringListModel) getModel()).isEditable();
    }
    
    /**
     * The model keeps the given list itself and changes it in place on later edits; the
     * data-changed event makes the table read the rows again.
     */
    public void setValues(List<String> contents) {
        ((EditableStringListModel)getModel()).setContents(contents);
        ( (EditableStringListModel) getModel()).fireTableDataChanged();
    }

    protected class EditableStringListModel extends AbstractTableModel {
        private String columnTitle;
        private List<String> contents;
        private boolean editable;
        private IValidator<String> validator;

        public EditableStringListModel(String columnTitle, List<String> contents,
                                       IValidator<String> validator) {
            super();
            // The caller's list is stored, not copied, so accepted edits change that list
            // directly.
            this.contents = contents;
            this.columnTitle = columnTitle;
            editable = true;
            this.validator = validator;
        }

        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return contents.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return contents.get(rowIndex);
        }

        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            String oldValue = contents.get(rowIndex);
            // A value that is unchanged or that the validator rejects is dropped without notice:
            // the list keeps the old string and no listener is called.
            if (!oldValue.equals(value) && validator.validate( (String) value)) {
                contents.remove(rowIndex);
                contents.add(rowIndex, (String) value);

                // AbstractTableModel.setValueAt does nothing, so the list update above is what
                // actually stores the value.
                super.setValueAt(value, rowIndex, columnIndex);
                fireEditOccurred(rowIndex, oldValue, (String) value);
            }
        }

        public String getColumnName(int column) {
            return columnTitle;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return isEditable();
        }

        public List<String> getContents() {
            return contents;
        }

        public void setContents(List<String> contents) {
            this.contents = contents;
        }

        protected boolean isEditable() {
            return editable;
        }

        protected void setEditable(boolean editable) {
            if (editable == false) {
                // Cancelling, rather than stopping, the active editor discards any half-typed
                // value instead of submitting it through setValueAt.
                TableCellEditor activeEditor = getCellEditor();
                if (activeEditor != null) {
                    activeEditor.cancelCellEditing();
                }
            }

            // isCellEditable returns this flag for every cell, so the change applies to all rows
            // at once.
            this.editable = editable;
        }
    }

}
