/* Stand-in for the host program's WAUndoManager: the undo history of an editor (not the real host). */
package com.ralnoro.workspace;

import javax.swing.undo.UndoManager;

public class WAUndoManager extends UndoManager
{
}
