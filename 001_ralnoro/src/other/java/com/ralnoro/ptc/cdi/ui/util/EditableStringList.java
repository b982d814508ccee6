/*
 * Shows a list of strings as a one-column, single-selection table whose cells can be edited in
 * place while editing is enabled. The table model holds the given list itself rather than a copy
 * and writes accepted edits straight into it, so the caller's list changes too. An edit is
 * accepted only if it differs from the current string and the validator approves it. After each
 * accepted edit the registered listeners are told the row, the old value and the new value, in the
 * order they were added.
 */
package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.util.IValidator;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

public class EditableStringList extends JTable {
    
    private List<EditableStringListListener> listeners;

    public EditableStringList(String columnTitle, List<String> contents, IValidator<String> validator) {
        this.setModel(new EditableStringListModel(columnTitle, contents, validator));
        
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        this.listeners = new ArrayList<EditableStringListListener>();
    }
    
    public void addListener(EditableStringListListener l) {
        this.listeners.add(l);
    }
    
    public void removeListener(EditableStringListListener l) {
        this.listeners.remove(l);
    }
    
    protected void fireEditOccurred(int row, String oldValue, String newValue) {
        for (EditableStringListListener l: this.listeners) {
            l.stringEdited(row, oldValue, newValue);
        }
    }
    
    /**
     * Turning editing off also clears the selection and, through the model, cancels any cell
     * editor in progress, so a half-typed value is dropped.
     */
    public void setEditable(boolean editable) {
        if (!editable) {
            this.clearSelection();
        }
        ((EditableStringListModel)this.getModel()).setEditable(editable);
    }
    
    public boolean isEditable() {
        return ((EditableStringListModel)this.getModel()).isEditable();
    }
    
    /**
     * Swaps in a new list by reference and refreshes every row; later edits are written into this
     * list.
     */
    public void setValues(List<String> contents) {
        ((EditableStringListModel)this.getModel()).setContents(contents);
        ((EditableStringListModel)this.getModel()).fireTableDataChanged();
    }

    protected class EditableStringListModel extends AbstractTableModel {
        private String columnTitle;
        private List<String> contents;
        private boolean editable;
        private IValidator<String> validator;
        
        public EditableStringListModel(String columnTitle, List<String> contents, IValidator<String> validator) {
            this.contents = contents;
            this.columnTitle = columnTitle;
            this.editable = true;
            this.validator = validator;
        }

        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return this.contents.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return this.contents.get(rowIndex);
        }
        
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            String oldValue = this.contents.get(rowIndex);
            // Returning here for an unchanged or rejected value means neither the list nor the
            // listeners see the edit; retyping the same string fires no event.
            if (oldValue.equals(value) || !this.validator.validate((String)value)) {
                return;
            }
            // Removing and then inserting at the same index replaces the string and keeps the row
            // count the same.
            this.contents.remove(rowIndex);
            this.contents.add(rowIndex, (String)value);
            super.setValueAt(value, rowIndex, columnIndex);
            fireEditOccurred(rowIndex, oldValue, (String)value);
        }
        
        public String getColumnName(int column) {
            return columnTitle;
        }
        
        /**
         * One flag governs every cell, so the whole table is either editable or not.
         */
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
            if (!editable) {
                // setValueAt does not check the flag, so cancelling the open editor here keeps a
                // pending value from being committed after editing is turned off.
                TableCellEditor activeEditor = EditableStringList.this.getCellEditor();
                if (activeEditor != null) {
                    activeEditor.cancelCellEditing();
                }
            }
            this.editable = editable;
        }
    }    
}
