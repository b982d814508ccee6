package com.ralnoro.ptc.cdi.ui.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Keeps the listeners of a tree model and tells them of changes; the base of AbstractTreeModel.
 */
public class TreeModelSupport
{
	private final List<TreeModelListener> listeners = new ArrayList<TreeModelListener>();

	public void addTreeModelListener(TreeModelListener listener)
	{
		// Null and duplicate listeners are ignored, so each listener gets each event once.
		if (listener != null && !listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	public void removeTreeModelListener(TreeModelListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Tells every listener that the structure below the event's path has changed.
	 */
	public void fireTreeStructureChanged(TreeModelEvent event)
	{
		// The loop runs over a copy, so a listener may add or remove listeners while it is being
		// notified.
		for (TreeModelListener listener : new ArrayList<TreeModelListener>(listeners))
		{
			listener.treeStructureChanged(event);
		}
	}
}
