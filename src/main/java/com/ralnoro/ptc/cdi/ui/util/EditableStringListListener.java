/*
 * Receives each accepted EditableStringList edit: the row index, old string and new string.
 */
package com.ralnoro.ptc.cdi.ui.util;

public interface EditableStringListListener {
    public void stringEdited(int editedIndex, String oldValue, String newValue);
}
