/*
 * Contract for objects that report undo support and accept undoable edits.
 */
package com.ralnoro.ptc.cdi.plugin.transformations;

import javax.swing.undo.AbstractUndoableEdit;

public interface ReportPropertyUndoable {
    boolean isUndoableSupported();
    void addUndoable(AbstractUndoableEdit undoable);
}
