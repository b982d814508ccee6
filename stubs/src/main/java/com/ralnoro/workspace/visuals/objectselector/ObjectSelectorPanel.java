/* Stand-in for the host program's ObjectSelectorPanel (not the real host). */
package com.ralnoro.workspace.visuals.objectselector;

public class ObjectSelectorPanel extends javax.swing.JPanel
{
}
