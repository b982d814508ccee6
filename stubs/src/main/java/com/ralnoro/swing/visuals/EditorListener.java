/* Stand-in for the host program's EditorListener: told when an editor starts, stops and changes its value (not the real host). */
package com.ralnoro.swing.visuals;

import javax.swing.event.ChangeEvent;

public interface EditorListener
{
   void editingStarted(ChangeEvent e);
   void editingStopped(ChangeEvent e);
   void valueChanged(ChangeEvent e);
}
