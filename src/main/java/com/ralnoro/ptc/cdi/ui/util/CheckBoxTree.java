package com.ralnoro.ptc.cdi.ui.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A tree whose rows carry a check box. The checked rows are kept as the paths of a second
 * selection model (the checked model), apart from the tree's own selection. Checking a row may
 * check its children and its parents as well; each change is told to the check listeners.
 * Rows are checked by a click on their check box, by the space key on the selected row, or by
 * {@link #checkPath(TreePath, boolean, boolean)}.
 */
public class CheckBoxTree extends JTree
{
	/**
	 * Kept apart from the tree's own selection, so checking a row never selects it and selecting a
	 * row never checks it.
	 */
	private final TreeSelectionModel checkedModel = new DefaultTreeSelectionModel();
	private final List<CheckboxTreeCheckListener> checkListeners = new ArrayList<CheckboxTreeCheckListener>();

	private boolean checkBoxShouldCheckChildren;
	private boolean checkBoxShouldCheckParents;

	private boolean checkBoxOnRootNode = true;
	private boolean checkBoxOnParentNodes = true;
	private boolean checkBoxOnLeafNodes = true;

	private Icon noneSelectedIcon;
	private Icon nodeSelectedIcon;
	private Icon someChildrenSelectedIcon;
	private Icon allChildrenSelectedIcon;
	private Icon nodeAndSomeChildrenSelectedIcon;
	private Icon nodeAndAllChildrenSelectedIcon;

	public CheckBoxTree()
	{
		super();
		// Any set of unrelated paths can be checked at once. The renderer hides the state image
		// when this model is in single selection mode.
		checkedModel.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		// The wrapper takes the renderer the tree holds at this point.
		setCellRenderer(new CheckBoxTreeCellRendererWrapper(this));

		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				int row = getRowForLocation(e.getX(), e.getY());
				// -1 means the press hit no row. A disabled tree ignores presses.
				if (row == -1 || !isEnabled())
				{
					return;
				}
				// The row bounds start after the indent and expand handle, so the check box area
				// is measured from bounds.x.
				Rectangle bounds = getRowBounds(row);
				// The check box is drawn first in the row, so a press on its width toggles it.
				if (e.getX() < bounds.x + new JCheckBox().getPreferredSize().width)
				{
					toggle(getPathForRow(row));
				}
			}
		});
		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				// Space acts on the lead selection path. The event is consumed so the tree does
				// not handle the key as well.
				if (e.getKeyCode() == KeyEvent.VK_SPACE && getLeadSelectionPath() != null && isEnabled())
				{
					toggle(getLeadSelectionPath());
					e.consume();
				}
			}
		});
	}

	private void toggle(TreePath path)
	{
		if (isCheckBoxEnabledForPath(path))
		{
			// The new state is the opposite of the path's own checked state. A node that only has
			// checked children therefore becomes checked.
			checkPath(path, !checkedModel.isPathSelected(path), checkBoxShouldCheckChildren);
		}
	}

	/**
	 * Checks or unchecks the path. With applyToChildren, every path below it gets the same
	 * state; when checking and the tree checks parents, every path above it is checked too. The
	 * check listeners are told afterwards.
	 */
	public void checkPath(TreePath path, boolean checked, boolean applyToChildren)
	{
		if (path == null)
		{
			return;
		}
		// The path is set first, then its descendants, then its parents. Unchecking never touches
		// the parents.
		setChecked(path, checked);
		if (applyToChildren)
		{
			applyToDescendants(path, checked);
		}
		// A parent is checked even when some of its other children stay unchecked.
		if (checked && checkBoxShouldCheckParents)
		{
			for (TreePath parent = path.getParentPath(); parent != null; parent = parent.getParentPath())
			{
				setChecked(parent, true);
			}
		}
		repaint();
		// A copy is iterated, so a listener may add or remove listeners while being told.
		// Listeners are told once, with the starting path, however many paths changed.
		for (CheckboxTreeCheckListener listener : new ArrayList<CheckboxTreeCheckListener>(checkListeners))
		{
			listener.checkedStateChanged(path, checked);
		}
	}

	/**
	 * Checks or unchecks every path above the path (not the path itself). With applyToChildren,
	 * every path below each of them gets the same state. The check listeners are told afterwards.
	 */
	public void checkParents(TreePath path, boolean checked, boolean applyToChildren)
	{
		if (path == null)
		{
			return;
		}
		// The loop goes up to and includes the root. The path itself is left unchanged, yet it is
		// the path the listeners receive.
		for (TreePath parent = path.getParentPath(); parent != null; parent = parent.getParentPath())
		{
			setChecked(parent, checked);
			if (applyToChildren)
			{
				applyToDescendants(parent, checked);
			}
		}
		repaint();
		for (CheckboxTreeCheckListener listener : new ArrayList<CheckboxTreeCheckListener>(checkListeners))
		{
			listener.checkedStateChanged(path, checked);
		}
	}

	private void setChecked(TreePath path, boolean checked)
	{
		if (checked)
		{
			checkedModel.addSelectionPath(path);
		}
		else
		{
			checkedModel.removeSelectionPath(path);
		}
	}

	private void applyToDescendants(TreePath path, boolean checked)
	{
		TreeModel model = getModel();
		Object node = path.getLastPathComponent();
		for (int i = 0; i < model.getChildCount(node); i++)
		{
			// Child paths are built from the model, not from the rows shown, so collapsed subtrees
			// are changed too. The recursion goes one level deeper for each tree level.
			TreePath childPath = path.pathByAddingChild(model.getChild(node, i));
			setChecked(childPath, checked);
			applyToDescendants(childPath, checked);
		}
	}

	/**
	 * The objects (last path components) of all checked paths, in tree order: a parent before
	 * its children, children in model order (callers rebuild the checked structure from it).
	 */
	public Object[] getCheckedObjects()
	{
		List<Object> objects = new ArrayList<Object>();
		TreeModel model = getModel();
		// A missing model or root gives an empty array.
		if (model != null && model.getRoot() != null)
		{
			collectChecked(new TreePath(model.getRoot()), objects);
		}
		return objects.toArray();
	}

	private void collectChecked(TreePath path, List<Object> objects)
	{
		// Walks the whole model, so a checked path whose node is no longer in the model is left
		// out.
		if (checkedModel.isPathSelected(path))
		{
			objects.add(path.getLastPathComponent());
		}
		TreeModel model = getModel();
		Object node = path.getLastPathComponent();
		for (int i = 0; i < model.getChildCount(node); i++)
		{
			collectChecked(path.pathByAddingChild(model.getChild(node, i)), objects);
		}
	}

	public TreeSelectionModel getCheckedModel()
	{
		return checkedModel;
	}

	public void addCheckListener(CheckboxTreeCheckListener listener)
	{
		checkListeners.add(listener);
	}

	public void removeCheckListener(CheckboxTreeCheckListener listener)
	{
		checkListeners.remove(listener);
	}

	/**
	 * The state of the path and its children, one of the CheckBoxTreeConstants.
	 */
	public int getCheckedState(TreePath path)
	{
		// A null path counts as having nothing checked.
		if (path == null)
		{
			return CheckBoxTreeConstants.NOTHING_SELECTED;
		}
		boolean nodeChecked = checkedModel.isPathSelected(path);
		Object node = path.getLastPathComponent();
		// Only direct children are counted. Example: a node with 3 children of which 2 are
		// checked, and the node unchecked, gives SOME_CHILDREN_SELECTED.
		int childCount = getModel().getChildCount(node);
		int checkedChildren = 0;
		for (int i = 0; i < childCount; i++)
		{
			if (checkedModel.isPathSelected(path.pathByAddingChild(getModel().getChild(node, i))))
			{
				checkedChildren++;
			}
		}
		if (nodeChecked)
		{
			if (childCount == 0)
				return CheckBoxTreeConstants.NODE_SELECTED;
			if (checkedChildren == childCount)
				return CheckBoxTreeConstants.NODE_ALL_CHILDREN_SELECTED;
			// Example: the node is checked and 0 of its 3 children are checked, which gives
			// NODE_NO_CHILDREN_SELECTED.
			return checkedChildren == 0 ? CheckBoxTreeConstants.NODE_NO_CHILDREN_SELECTED
					: CheckBoxTreeConstants.NODE_SOME_CHILDREN_SELECTED;
		}
		// The childCount guard keeps an unchecked leaf from matching 0 == 0 and being reported as
		// ALL_CHILDREN_SELECTED.
		if (childCount > 0 && checkedChildren == childCount)
			return CheckBoxTreeConstants.ALL_CHILDREN_SELECTED;
		return checkedChildren > 0 ? CheckBoxTreeConstants.SOME_CHILDREN_SELECTED
				: CheckBoxTreeConstants.NOTHING_SELECTED;
	}

	public Icon getIconForCheckedState(int state)
	{
		switch (state)
		{
			case CheckBoxTreeConstants.NODE_SELECTED:
			// A checked node with no checked children shows the same icon as a checked leaf.
			case CheckBoxTreeConstants.NODE_NO_CHILDREN_SELECTED:
				return nodeSelectedIcon;
			case CheckBoxTreeConstants.NODE_SOME_CHILDREN_SELECTED:
				return nodeAndSomeChildrenSelectedIcon;
			case CheckBoxTreeConstants.NODE_ALL_CHILDREN_SELECTED:
				return nodeAndAllChildrenSelectedIcon;
			case CheckBoxTreeConstants.SOME_CHILDREN_SELECTED:
				return someChildrenSelectedIcon;
			case CheckBoxTreeConstants.ALL_CHILDREN_SELECTED:
				return allChildrenSelectedIcon;
			// NOTHING_SELECTED and any unknown state both map here.
			default:
				return noneSelectedIcon;
		}
	}

	/**
	 * State icons are shown only when at least one is set.
	 */
	public boolean isShowSelectionIcon()
	{
		// Setting any one icon turns the state images on. States whose icon is unset then show no
		// icon.
		return noneSelectedIcon != null || nodeSelectedIcon != null || someChildrenSelectedIcon != null
				|| allChildrenSelectedIcon != null || nodeAndSomeChildrenSelectedIcon != null
				|| nodeAndAllChildrenSelectedIcon != null;
	}

	/**
	 * A path shows a check box unless its kind of node (root, parent or leaf) was set to show none.
	 */
	public boolean isCheckBoxVisibleForPath(TreePath path)
	{
		if (path == null)
		{
			return false;
		}
		// The root is tested before the leaf case, so a root without children follows the root
		// setting.
		if (path.getParentPath() == null)
		{
			return checkBoxOnRootNode;
		}
		// Leafness comes from the model. For AbstractTreeTableModel this means having no children.
		if (getModel().isLeaf(path.getLastPathComponent()))
		{
			return checkBoxOnLeafNodes;
		}
		return checkBoxOnParentNodes;
	}

	public boolean isCheckBoxEnabledForPath(TreePath path)
	{
		// Hidden check boxes cannot be toggled, and no check box can be toggled while the tree is
		// disabled.
		return isCheckBoxVisibleForPath(path) && isEnabled();
	}

	public boolean isIconVisibleForPath(TreePath path)
	{
		// Every row that has a path gets a state icon. A null path, such as a row outside the
		// tree, gets none.
		return path != null;
	}

	public void setCheckBoxShouldCheckChildren(boolean b)
	{
		checkBoxShouldCheckChildren = b;
	}

	public void setCheckBoxShouldCheckParents(boolean b)
	{
		checkBoxShouldCheckParents = b;
	}

	public void setCheckBoxOnRootNode(boolean b)
	{
		checkBoxOnRootNode = b;
	}

	public void setCheckBoxOnParentNodes(boolean b)
	{
		checkBoxOnParentNodes = b;
	}

	public void setCheckBoxOnLeafNodes(boolean b)
	{
		checkBoxOnLeafNodes = b;
	}

	public void setNoneSelectedIcon(Icon icon)
	{
		noneSelectedIcon = icon;
	}

	public void setNodeSelectedIcon(Icon icon)
	{
		nodeSelectedIcon = icon;
	}

	public void setSomeChildrenSelectedIcon(Icon icon)
	{
		someChildrenSelectedIcon = icon;
	}

	public void setAllChildrenSelectedIcon(Icon icon)
	{
		allChildrenSelectedIcon = icon;
	}

	public void setNodeAndSomeChildrenSelectedIcon(Icon icon)
	{
		nodeAndSomeChildrenSelectedIcon = icon;
	}

	public void setNodeAndAllChildrenSelectedIcon(Icon icon)
	{
		nodeAndAllChildrenSelectedIcon = icon;
	}
}
