package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * One side of the column chooser: a tree of column groups and their columns. The source side
 * ("showing mandatory columns" off) starts with the groups' optional columns, the destination
 * side (on) with their required columns, shown in brackets because they cannot be removed.
 * Columns move between the sides as groups holding the moved columns.
 */
public class ColumnGroupsTree extends JTree
{
	private static final String ROOT_LABEL = "Column Groups";

	private boolean showingMandatoryColumns;
	/** The groups in the order given, and the columns each holds on this side. */
	private final Map<String, DomainColumnGroup> groups = new LinkedHashMap<String, DomainColumnGroup>();
	/**
	 * Both maps are keyed by group name, so two groups with the same name share one entry and the
	 * later one wins. Insertion order sets the order of the group nodes.
	 */
	private final Map<String, List<DomainColumn>> columns = new LinkedHashMap<String, List<DomainColumn>>();
	private final DefaultMutableTreeNode root;

	public ColumnGroupsTree()
	{
		super(new DefaultTreeModel(new DefaultMutableTreeNode(ROOT_LABEL)));
		root = (DefaultMutableTreeNode) getModel().getRoot();
		// Discontiguous selection lets the user pick several groups and columns at once, and
		// getSelection merges them.
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		setShowsRootHandles(true);
		setCellRenderer(new DefaultTreeCellRenderer()
		{
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
					boolean leaf, int row, boolean hasFocus)
			{
				Object shown = value;
				Object o = ((DefaultMutableTreeNode) value).getUserObject();
				if (o instanceof DomainColumn)
				{
					DomainColumn col = (DomainColumn) o;
					shown = col.isRequired() ? "[" + col.getName() + "]" : col.getName();
				}
				else if (o instanceof DomainColumnGroup)
				{
					shown = ((DomainColumnGroup) o).getName();
				}
				return super.getTreeCellRendererComponent(tree, shown, sel, expanded, leaf, row, hasFocus);
			}
		});
	}

	public void setShowingMandatoryColumns(boolean showingMandatoryColumns)
	{
		this.showingMandatoryColumns = showingMandatoryColumns;
	}

	/**
	 * Fills the tree from the data standard's groups: the required columns on the side showing
	 * mandatory columns, the others on the other side.
	 */
	public void populateInitial(List<DomainColumnGroup> definedGroups)
	{
		// Clearing first makes repeated calls replace the previous groups rather than extend them.
		groups.clear();
		columns.clear();
		for (DomainColumnGroup group : definedGroups)
		{
			groups.put(group.getName(), group);
			List<DomainColumn> shown = new ArrayList<DomainColumn>();
			for (DomainColumn col : group.getMemberColumns())
			{
				// Each column lands on exactly one side. For example, in a group with required A
				// and optional B and C, the destination side gets A and the source side gets B and
				// C.
				if (col.isRequired() == showingMandatoryColumns)
				{
					shown.add(col);
				}
			}
			columns.put(group.getName(), shown);
		}
		rebuild();
	}

	/**
	 * Limits the tree to the given groups, filled as by {@link #populateInitial(List)}.
	 */
	public void setAvailableGroups(List<DomainColumnGroup> availableGroups)
	{
		populateInitial(availableGroups);
	}

	public boolean isAnyNodeSelected()
	{
		return getSelectionCount() > 0;
	}

	public boolean isRootNodeDirectlySelected()
	{
		// This is true only when the root row itself is selected, not when only its children are.
		return isPathSelected(new TreePath(root));
	}

	/**
	 * The selected columns, as copies of their groups holding just those columns; a selected
	 * group stands for all its columns on this side.
	 */
	public List<DomainColumnGroup> getSelection()
	{
		Map<String, List<DomainColumn>> selected = new LinkedHashMap<String, List<DomainColumn>>();
		// Seeding the map from groups makes the result follow group order rather than the order in
		// which nodes were clicked.
		for (String name : groups.keySet())
		{
			selected.put(name, new ArrayList<DomainColumn>());
		}
		TreePath[] paths = getSelectionPaths();
		if (paths != null)
		{
			for (TreePath path : paths)
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				Object o = node.getUserObject();
				if (o instanceof DomainColumnGroup)
				{
					// addAll skips names already present, so selecting a group and one of its
					// columns yields each column once.
					addAll(selected.get(((DomainColumnGroup) o).getName()), columns.get(((DomainColumnGroup) o).getName()));
				}
				else if (o instanceof DomainColumn)
				{
					// A column node's parent is always a group node, as rebuild creates them. The
					// root's user object is a String and matches neither branch, so selecting the
					// root adds nothing.
					DomainColumnGroup group = (DomainColumnGroup) ((DefaultMutableTreeNode) node.getParent()).getUserObject();
					addAll(selected.get(group.getName()), Collections.singletonList((DomainColumn) o));
				}
			}
		}
		List<DomainColumnGroup> result = new ArrayList<DomainColumnGroup>();
		for (Map.Entry<String, List<DomainColumn>> e : selected.entrySet())
		{
			if (!e.getValue().isEmpty())
			{
				result.add(copyOf(groups.get(e.getKey()), e.getValue()));
			}
		}
		return result;
	}

	/**
	 * Adds the columns of the given groups, keeping each group's columns in the data standard's
	 * order.
	 */
	public void add(List<DomainColumnGroup> addedGroups)
	{
		for (DomainColumnGroup added : addedGroups)
		{
			// Groups not loaded on this side are skipped.
			DomainColumnGroup group = groups.get(added.getName());
			if (group == null)
			{
				continue;
			}
			List<DomainColumn> shown = columns.get(group.getName());
			List<DomainColumn> ordered = new ArrayList<DomainColumn>();
			for (DomainColumn col : group.getMemberColumns())
			{
				// Walking the stored group's member list keeps the data standard's order. Added
				// columns that this group does not hold are dropped.
				if (contains(shown, col) || contains(added.getMemberColumns(), col))
				{
					ordered.add(col);
				}
			}
			columns.put(group.getName(), ordered);
		}
		rebuild();
	}

	/**
	 * Removes the columns of the given groups.
	 */
	public void remove(List<DomainColumnGroup> removedGroups)
	{
		for (DomainColumnGroup removed : removedGroups)
		{
			List<DomainColumn> shown = columns.get(removed.getName());
			if (shown == null)
			{
				continue;
			}
			List<DomainColumn> kept = new ArrayList<DomainColumn>();
			for (DomainColumn col : shown)
			{
				if (!contains(removed.getMemberColumns(), col))
				{
					kept.add(col);
				}
			}
			columns.put(removed.getName(), kept);
		}
		rebuild();
	}

	/**
	 * All columns on this side, group by group.
	 */
	public List<DomainColumn> getAllColumns()
	{
		List<DomainColumn> all = new ArrayList<DomainColumn>();
		for (List<DomainColumn> cols : columns.values())
		{
			all.addAll(cols);
		}
		return all;
	}

	private void rebuild()
	{
		root.removeAllChildren();
		for (Map.Entry<String, List<DomainColumn>> e : columns.entrySet())
		{
			// Groups with no columns on this side get no node.
			if (e.getValue().isEmpty())
			{
				continue;
			}
			DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(groups.get(e.getKey()));
			for (DomainColumn col : e.getValue())
			{
				// Passing false for allowsChildren makes column nodes render as leaves.
				groupNode.add(new DefaultMutableTreeNode(col, false));
			}
			root.add(groupNode);
		}
		((DefaultTreeModel) getModel()).reload();
		// getRowCount is read on every pass, so rows revealed by an expansion are expanded too and
		// the whole tree opens.
		for (int i = 0; i < getRowCount(); i++)
		{
			expandRow(i);
		}
	}

	private static void addAll(List<DomainColumn> target, List<DomainColumn> added)
	{
		for (DomainColumn col : added)
		{
			if (!contains(target, col))
			{
				target.add(col);
			}
		}
	}

	private static boolean contains(List<DomainColumn> cols, DomainColumn col)
	{
		for (DomainColumn c : cols)
		{
			// Columns are matched by name, not by identity or equals.
			if (c.getName().equals(col.getName()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * A copy of the group holding the given columns, so that callers may change its column list.
	 */
	private static DomainColumnGroup copyOf(DomainColumnGroup group, List<DomainColumn> cols)
	{
		DomainColumnGroup copy = (DomainColumnGroup) group.clone();
		copy.getMemberColumns().clear();
		copy.getMemberColumns().addAll(cols);
		return copy;
	}
}
