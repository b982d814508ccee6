/*
 * Backs the administration JTree with a Swing TreeModel whose nodes mix fixed label strings, the
 * small label-carrying node classes defined below, and metadata objects fetched through the server
 * interfaces. getChild, getChildCount, getIndexOfChild and isLeaf dispatch on the parent's label
 * or type. Several server-backed lists are cached lazily in fields that stay null until first
 * asked for, and refresh plus the refresh* methods clear those caches and send
 * treeStructureChanged to the registered listeners. The remove*, new* and rename paths change the
 * server and the cached lists together, then refire the event at the affected parent path, some of
 * them deferred with SwingUtilities.invokeLater. Child order must agree between getChild and
 * getIndexOfChild, so both filter and sort the clinical component instances the same way.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponentDefaultContent;
import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DefaultContentFolder;
import com.ralnoro.ptc.cdi.metadata.DefaultContentLibref;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.FolderTemplate;
import com.ralnoro.ptc.cdi.metadata.FolderTemplateFolder;
import com.ralnoro.ptc.cdi.metadata.FolderTemplateList;
import com.ralnoro.ptc.cdi.metadata.LibraryTemplate;
import com.ralnoro.ptc.cdi.metadata.LibraryTemplateList;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.serverinterface.DefaultContentUtils;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.ui.util.TreeUtils;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.awt.Cursor;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class AdminTreeModel implements TreeModel {
	
	/**
	 * Upper bound on the folder names valueForPathChanged accepts; a longer name is dropped
	 * without any message and the old name stays.
	 */
	private static final int MAX_LENGTH_FOLDER_NAME = 60;
	
	/**
	 * Positions of the three children getChild builds under a data model. getChildCount exposes
	 * index 2, the validation node, only when the data model reports validation support.
	 */
	public static final int INDEX_STD_COL_GROUPS      = 0;
	public static final int INDEX_STD_DOMAIN_TEMPLATES = 1;
	public static final int INDEX_STD_VALIDATION       = 2;

	/**
	 * Must agree with the two cases getChild handles for the Defaults label: 0 gives the folder
	 * template list and 1 gives the library template list.
	 */
	private static final int DEFAULTS_NODE_CHILD_COUNT = 2;

	/**
	 * Each cache below is null until its getter first loads it; setting one back to null makes the
	 * next query reload from the server.
	 */
	private List<DataModelBasicInfo> orderedDataModels;
	private List<ClinicalCompBasicInfo> clinicalCompInfos;

	/**
	 * Every structure event is sent to each listener here, in registration order.
	 */
	private List<TreeModelListener> listeners = new ArrayList<TreeModelListener>();
	/**
	 * Default content per clinical component type label. getClinCompDefaultContent fills it one
	 * type at a time, and newDefaultLibrary discards the whole map.
	 */
	private Map<String, ClinicalComponentDefaultContent> clinCompDefaultContentMap;
	private List<ControlledTerminology> terminologies;
	private FolderTemplateList folderTemplates;
	private LibraryTemplateList libraryTemplates;

	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(l);
	}

	protected void fireTreeRefreshed() {
		// Uses a one-element path holding the root label, which equals getRoot's value, so the
		// whole tree is reloaded.
		fireTreeRefreshed(new TreePath("CDI Administration"));
	}
	
	protected void fireTreeRefreshed(TreePath refreshPath) {
		// Builds a new event for each listener; treeStructureChanged makes the tree query this
		// model again for everything below refreshPath.
		for (TreeModelListener l : listeners) {
			TreeModelEvent e = new TreeModelEvent(this, refreshPath);
			l.treeStructureChanged(e);
		}
	}

	public void refresh() {
		// Drops every cache, the default content map included, before refreshing from the root;
		// each getter reloads from the server the next time the tree asks for its branch.
		orderedDataModels = null;
		clinicalCompInfos = null;
		clinCompDefaultContentMap = null;
		terminologies = null;
		libraryTemplates = null;
		folderTemplates = null;

		fireTreeRefreshed();
	}
	
	protected void removeClinicalComponent(TreePath removalPath) {
		// Paths whose last node is not a ClinicalCompBasicInfo are ignored. The server delete
		// comes first; removing the same object from the cached instance list then lets the child
		// counts shrink without a reload.
		Object removed = removalPath.getLastPathComponent();
		
		if (removed instanceof ClinicalCompBasicInfo) {
			ClinicalCompBasicInfo ccInfo = (ClinicalCompBasicInfo)removed;
			MetaDataServerInterfaceFactory.getServerInterface().deleteClinicalComponent(ccInfo);
			clinicalCompInfos.remove(removed);
			TreePath parentTreePath = TreeUtils.getParentPath(removalPath);
			fireTreeRefreshed(parentTreePath);
		}

	}

	protected void removeControlledTerminology(TreePath removalPath) {
		// Same order as the other removals: the server delete, then the cached terminology list,
		// then a structure event on the parent of the removed node.
		Object removed = removalPath.getLastPathComponent();
		
		if (removed instanceof ControlledTerminology) {
			ControlledTerminology term = (ControlledTerminology)removed;
			MetaDataServerInterfaceFactory.getServerInterface().removeControlledTerminology(term);
			terminologies.remove(removed);
			TreePath parentTreePath = TreeUtils.getParentPath(removalPath);
			fireTreeRefreshed(parentTreePath);
		}
	}
	
	protected void removeDataStandard(TreePath removalPath) {
		// Removing from orderedDataModels keeps the remaining entries in their sorted order, so no
		// re-sort is needed before the refresh.
		Object removed = removalPath.getLastPathComponent();
		
		if (removed instanceof DataModelBasicInfo) {
			DataModelBasicInfo dataStandard = (DataModelBasicInfo)removed;
			MetaDataServerInterfaceFactory.getServerInterface().deleteDataStandard(dataStandard);
			orderedDataModels.remove(removed);
			TreePath parentTreePath = TreeUtils.getParentPath(removalPath);
			fireTreeRefreshed(parentTreePath);
		}
	}

	protected void removeDomainTemplate(TreePath removalPath) {
		// Only the server is updated here. Domain templates are not cached in this model, and
		// getDomainTemplates reloads them from the server each time a template branch is queried.
		Object removed = removalPath.getLastPathComponent();
		
		if (removed instanceof DomainTemplateBasicInfo) {
			DomainTemplateBasicInfo domainTemplate = (DomainTemplateBasicInfo)removed;
			MetaDataServerInterfaceFactory.getServerInterface().deleteDomainTemplate(domainTemplate);
		}
	}

	protected void removeDefaultContentFolder(TreePath removalPath) {
		// Handles two kinds of folder node: default content folders under a clinical component
		// type, and template folders under a folder template. In each case the folder is unlinked
		// from its in-memory parent list before the server delete. The refresh of the parent path
		// is then posted to run later on the event queue.
		Object removed = removalPath.getLastPathComponent();
		
		if (removed instanceof DefaultContentFolder) {
			String cctype = getClinicalComponentType(removalPath);
			ClinicalComponentDefaultContent defaultContent = getClinCompDefaultContent(cctype);
			// The node one step above the removed folder is either another folder or the Root
			// Folder subcategory node. A parent of any other kind leaves the cached lists
			// untouched, but the server delete still runs.
			Object parentObject = removalPath.getPathComponent(removalPath.getPathCount() - 2);
			if (parentObject instanceof DefaultContentFolder) {
				((DefaultContentFolder)parentObject).getSubfolders().remove(removed);
			} else if (parentObject instanceof DefaultContentSubcategoryNode) {
				DefaultContentSubcategoryNode node = (DefaultContentSubcategoryNode)parentObject;
				// Only the Root Folder subcategory node holds top-level folders, which live in the
				// default content's own list rather than inside a parent folder.
				if ("Root Folder".equals(node.toString())) {
					defaultContent.getTopLevelSubfolders().remove(removed);
				}
			}
			
			MetaDataServerInterfaceFactory.getServerInterface().deleteDefaultContentFolder((DefaultContentFolder)removed);
			final TreePath parentTreePath = TreeUtils.getParentPath(removalPath);
			// Posted with invokeLater instead of fired inline, so listeners receive the event
			// after the current event handler has returned.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					fireTreeRefreshed(parentTreePath);
				}
			});
		} else if (removed instanceof FolderTemplateFolder) {

			// A template folder's direct parent is either another FolderTemplateFolder or the
			// owning FolderTemplate, which keeps its top-level folders in a list of its own.
			Object parentObject = removalPath.getParentPath().getLastPathComponent();
			
			if (parentObject instanceof FolderTemplateFolder) {
				((FolderTemplateFolder) parentObject).getSubfolders().remove(removed);
			} else if (parentObject instanceof FolderTemplate) {
				FolderTemplate fst = (FolderTemplate) parentObject;
				fst.getTopLevelSubfolders().remove(removed);
			}
			
			DefaultContentUtils.getInstance().deleteFolderTemplateFolder((FolderTemplateFolder) removed);

			final TreePath parentTreePath = removalPath.getParentPath();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					fireTreeRefreshed(parentTreePath);
				}
			});
		}
		
	}
	
	/**
	 * Refresh the tree
	 */
	protected void removeFolderTemplate(TreePath removalPath) {
		// The refresh goes to the grandparent rather than the parent. The parent is the cached
		// FolderTemplateList object, and that object is replaced once the cache is cleared below,
		// so the refreshed path must stop above it.
		Object removed = removalPath.getLastPathComponent();
		if (removed instanceof FolderTemplate) {
			
			FolderTemplate folderTemplate = (FolderTemplate) removed;

			DefaultContentUtils.getInstance().deleteFolderTemplate(folderTemplate);
			
			final TreePath parentTreePath = removalPath.getParentPath().getParentPath();
			// Set folder templates to null so it will get refreshed
			this.folderTemplates = null;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					fireTreeRefreshed(parentTreePath);
				}
			});
		}
	}
	
	/**
	 * Refresh the tree
	 */
	protected void removeLibraryTemplate(TreePath removalPath) {

		// Unlike removeFolderTemplate, this method keeps the cached list object and edits it
		// directly, so the path through it stays valid for the refresh.
		Object removed = removalPath.getLastPathComponent();
		if (removed instanceof LibraryTemplate) {
			
			LibraryTemplateList defaultContent = getLibraryTemplates();
			defaultContent.getAllTemplates().remove(removed);
			
			DefaultContentUtils.getInstance().deleteClinicalComponentDefaultContentLibrary((LibraryTemplate)removed);
			
			final TreePath parentTreePath = TreeUtils.getParentPath(removalPath);
			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					fireTreeRefreshed(parentTreePath);
				}
			});
		}
	}

	protected void removeDefaultContentLibref(TreePath removalPath) {
		// The cached default content for the component type found on the path loses the libref
		// before the server call. The server call takes the type string as well as the libref.
		Object removed = removalPath.getLastPathComponent();
		
		if (removed instanceof DefaultContentLibref) {
			String cctype = getClinicalComponentType(removalPath);
			ClinicalComponentDefaultContent defaultContent = getClinCompDefaultContent(cctype);
			defaultContent.getLibrefs().remove(removed);
			MetaDataServerInterfaceFactory.getServerInterface().deleteClinicalComponentDefaultContentLibrary(cctype, (DefaultContentLibref)removed);
			final TreePath parentTreePath = TreeUtils.getParentPath(removalPath);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					fireTreeRefreshed(parentTreePath);
				}
			});
		}
		
	}

	protected List<ClinicalCompBasicInfo> getClinicalCompInfos() {
		// Loads all clinical components once and shows the wait cursor during the server call; the
		// finally block restores the previous cursor even if the call throws. The cached list
		// itself is returned, so removeClinicalComponent edits it in place.
		if (clinicalCompInfos == null) {
			Cursor oldCursor = Workspace.getWorkspace().getCursor();
			Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			try {
				clinicalCompInfos = MetaDataServerInterfaceFactory.getServerInterface().getAllClinicalComponents();
			} finally {
				Workspace.getWorkspace().setCursor(oldCursor);
			}
		}
		return clinicalCompInfos;
	}

	protected List<DataModelBasicInfo> getDataModelsList() {
		if (orderedDataModels == null) {
			// The list is created and assigned before the fetch. If the server call throws, an
			// empty list stays cached until refresh or refreshDataStandards clears it.
			orderedDataModels = new ArrayList<DataModelBasicInfo>();
			Cursor oldCursor = Workspace.getWorkspace().getCursor();
			Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			try {
				Set<DataModelBasicInfo> currentDataModelInfos = MetaDataServerInterfaceFactory.getServerInterface().getAllDataModelInfos();
				orderedDataModels.addAll(currentDataModelInfos);
				// Uses String.compareTo on toString, which is case-sensitive, so every uppercase
				// initial sorts before every lowercase one: "Zeta" comes before "alpha".
				Collections.sort(orderedDataModels, new Comparator<DataModelBasicInfo>() {
					public int compare(DataModelBasicInfo o1, DataModelBasicInfo o2) {
						return o1.toString().compareTo(o2.toString());
					}
				});
			} finally {
				Workspace.getWorkspace().setCursor(oldCursor);
			}
		}
		return orderedDataModels;
	}

	protected List<ControlledTerminology> getTerminologies() {
		if (terminologies == null) {
			Cursor oldCursor = Workspace.getWorkspace().getCursor();
			Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			try {
				// Copies the server result into a new ArrayList, so removeControlledTerminology
				// changes only this cached copy. Because the list is assigned before addAll, a
				// failed fetch leaves an empty list cached.
				terminologies = new ArrayList<ControlledTerminology>();
				terminologies.addAll(MetaDataServerInterfaceFactory.getServerInterface().getAllControlledTerminologies());
			} finally {
				Workspace.getWorkspace().setCursor(oldCursor);
			}
		}
		return terminologies;
	}

	public ClinicalComponentDefaultContent getClinCompDefaultContent(String clinCompType) {
		// Asks the server only when the map has no entry for the type. A null answer is stored as
		// null, and HashMap.get returns null for it as well, so that type is fetched again on
		// every later call. Libraries and folders are re-sorted by name on every call, hits
		// included, so edits made through the returned object are back in order the next time the
		// tree asks.
		if (clinCompDefaultContentMap == null) {
			clinCompDefaultContentMap = new HashMap<String, ClinicalComponentDefaultContent>();
		}
		ClinicalComponentDefaultContent defaultContent = clinCompDefaultContentMap.get(clinCompType);
		
		if (defaultContent == null) {
			defaultContent = MetaDataServerInterfaceFactory.getServerInterface().getClinicalComponentDefaultContent(clinCompType);
			clinCompDefaultContentMap.put(clinCompType, defaultContent);
		}
		if (defaultContent != null) {
			defaultContent.sortLibrariesByName();
			defaultContent.sortFoldersByName();
		}
		return defaultContent;
	}

	public LibraryTemplateList getLibraryTemplates() {
		// Loaded once and sorted by name. newDefaultLibrary for templates clears the field to
		// force a fresh, sorted load.
		if (this.libraryTemplates == null) {
			this.libraryTemplates = DefaultContentUtils.getInstance().getAllLibraryTemplates();
			libraryTemplates.sortLibrariesByName();
		}
		return this.libraryTemplates;
	}
	
	public FolderTemplateList getFolderTemplates() {
		// Same lazy pattern for folder templates. removeFolderTemplate and both newFolderTemplate
		// overloads clear the field, so a new list object then appears under the Defaults node.
		if (this.folderTemplates == null) {
			folderTemplates = DefaultContentUtils.getInstance().getAllFolderTemplates();
			folderTemplates.sortByName();
		}
		return this.folderTemplates;
	}
	
	protected List<DomainColumnGroup> getDomainColumnGroupsSimple(DataModelBasicInfo dataModelInfo) {
		
		// Fetches the full data model and its column groups, without columns, on every call with
		// no caching. Groups are sorted by name ignoring case, so "ab" sorts before "AC". The
		// cursor is restored in finally even though the return happens inside the try.
		Cursor oldCursor = Workspace.getWorkspace().getCursor();
		Workspace.getWorkspace().setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
		
		DataModel fullDataModel = null;
		try {
			fullDataModel = MetaDataServerInterfaceFactory.getServerInterface().getDataModel(dataModelInfo);
			
			List<DomainColumnGroup> colgroups = MetaDataServerInterfaceFactory.getServerInterface().getDomainColumnGroupsWithoutColumns(fullDataModel);
			
			Collections.sort(colgroups, new Comparator<DomainColumnGroup>() {
				public int compare(DomainColumnGroup o1, DomainColumnGroup o2) {
					return o1.getName().compareToIgnoreCase(o2.getName());
				}
			});
			
			return colgroups;
		} finally {
			Workspace.getWorkspace().setCursor(oldCursor);
		}
	}

	protected List<DomainColumnGroup> getDomainColumnGroups(DataModelBasicInfo dataModelInfo) {
		// Makes the same server calls as getDomainColumnGroupsSimple but keeps the server's order.
		// getChild, getChildCount and getIndexOfChild all use this variant, so they agree with
		// each other as long as the server returns a stable order.
		Cursor oldCursor = Workspace.getWorkspace().getCursor();
		Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		DataModel fullDataModel = null;
		try {
			fullDataModel = MetaDataServerInterfaceFactory.getServerInterface().getDataModel(dataModelInfo);
			return MetaDataServerInterfaceFactory.getServerInterface().getDomainColumnGroupsWithoutColumns(fullDataModel);
		} finally {
			Workspace.getWorkspace().setCursor(oldCursor);
		}
	}

	protected List<DomainTemplateBasicInfo> getDomainTemplates(DataModelBasicInfo dataModelInfo) {
		Cursor oldCursor = Workspace.getWorkspace().getCursor();
		Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		DataModel fullDataModel = null;
		try {
			// The return value of getDomainTemplates is ignored; the list returned is the one the
			// full data model holds after that call. Nothing is cached, so each tree query makes
			// both server calls again.
			fullDataModel = MetaDataServerInterfaceFactory.getServerInterface().getDataModel(dataModelInfo);
			MetaDataServerInterfaceFactory.getServerInterface().getDomainTemplates(fullDataModel);
			return fullDataModel.getDomainTemplates();
		} finally {
			Workspace.getWorkspace().setCursor(oldCursor);
		}
	}

	protected List<ValidationDatasetNode> getValidationDatasets(DataModelBasicInfo dataModelInfo) {
		// Wraps each dataset of the data model's validation library in a ValidationDatasetNode and
		// sorts the nodes by dataset name. A RemoteException from the listing or from a node
		// constructor is logged and shown. Whatever nodes were built before it are then returned
		// unsorted, possibly none.
		Cursor oldCursor = Workspace.getWorkspace().getCursor();
		Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		List<ValidationDatasetNode> returnList = new ArrayList<ValidationDatasetNode>();
		try {
			SASLibrary validationLibrary = dataModelInfo.getValidationLibrary();
			List<PhysicalTableInterface> datasets = MetaDataServerInterfaceFactory.getServerInterface().getDatasets(validationLibrary);
			for (PhysicalTableInterface d : datasets) {
				returnList.add(new ValidationDatasetNode(d));
			}
			Collections.sort(returnList, new Comparator<ValidationDatasetNode>() {
				public int compare(ValidationDatasetNode o1, ValidationDatasetNode o2) {
					// compare cannot throw a checked exception, so a failed name lookup is
					// reported and the pair is treated as equal.
					try {
						return o1.getDataset().getName().compareTo(o2.getDataset().getName());
					} catch (RemoteException e) {
						ServerConnection.getInstance().getLogger().error(e);
						MessageUtil.displayRemoteExceptionMessage(e);
					}
					return 0;
				}
			});
		} catch (RemoteException e) {
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		} finally {
			Workspace.getWorkspace().setCursor(oldCursor);
		}
		return returnList;
	}

	public Object getChild(Object parent, int index) {

		// Fixed label strings are matched first by equality, then node types by instanceof.
		// Several node objects are built fresh on each call, so whether a later lookup matches
		// them depends on the equals each class defines.
		if (parent.equals("CDI Administration")) {
			// The first two root children are built here as component type nodes; every other
			// index is read from AdminConstants.CHILDREN_OF_ROOT at the same position.
			if (index == 0) {
				return new ClinicalComponentTypeNode("Study");
			} else if (index == 1) {
				return new ClinicalComponentTypeNode("Submission");
			} else {
				return AdminConstants.CHILDREN_OF_ROOT[index];
			}
		} else if (parent.equals("Data Standards")) {
			// Indexes into the cached data model list, sorted by label.
			return getDataModelsList().get(index);
		} else if (parent instanceof DataModelBasicInfo) {
			DataModelBasicInfo dataModelInfo = (DataModelBasicInfo) parent;
			// Positions follow the INDEX_STD constants; any other index yields an empty string.
			switch (index) {
			case AdminTreeModel.INDEX_STD_COL_GROUPS: return new ColumnGroupsNode(dataModelInfo);
			case AdminTreeModel.INDEX_STD_DOMAIN_TEMPLATES: return new DomainTemplatesNode(dataModelInfo);
			case AdminTreeModel.INDEX_STD_VALIDATION: return new ValidationDatasetsNode(dataModelInfo);
			default: return "";
			}
		} else if (parent instanceof ColumnGroupsNode) {
			DataModelBasicInfo dataModelInfo = ((ColumnGroupsNode)parent).getDataModelInfo();
			// Each lookup goes back to the server through getDomainColumnGroups, and so does each
			// lookup in the two branches below.
			return getDomainColumnGroups(dataModelInfo).get(index);
		} else if (parent instanceof DomainTemplatesNode) {
			DataModelBasicInfo dataModelInfo = ((DomainTemplatesNode)parent).getDataModelInfo();
			return getDomainTemplates(dataModelInfo).get(index);
		} else if (parent instanceof ValidationDatasetsNode) {
			DataModelBasicInfo dataModelInfo = ((ValidationDatasetsNode)parent).getDataModelInfo();
			return getValidationDatasets(dataModelInfo).get(index);
		} else if (parent instanceof ClinicalComponentTypeNode) {
			ClinicalComponentTypeNode node = (ClinicalComponentTypeNode)parent;
			// Each component type has these two subcategories in this fixed order; other indexes
			// fall through to the final return.
			switch (index) {
			case 0: return new ClinicalComponentSubcategoryNode("Default Content", node);
			case 1: return new ClinicalComponentSubcategoryNode("Instances", node);
			}
		} else if (parent instanceof ClinicalComponentSubcategoryNode) {
			ClinicalComponentSubcategoryNode node = (ClinicalComponentSubcategoryNode)parent;
			String subcategory = node.toString();
			String compType = node.getComponentType().toString();
			if ("Default Content".equals(subcategory)) {
				switch (index) {
				case 0: return new DefaultContentSubcategoryNode("Root Folder", node.getComponentType());
				case 1: return new DefaultContentSubcategoryNode("Libraries", node.getComponentType());
				}
			} else if ("Instances".equals(subcategory)) {
				// Instances are filtered by a case-insensitive match on the type's value and then
				// sorted by name; getIndexOfChild repeats exactly this filter and sort so the
				// indexes line up. For example, an info whose type value is "study" still appears
				// under the Study node.
				List<ClinicalCompBasicInfo> infosMatchingCompType = new ArrayList<ClinicalCompBasicInfo>();
				List<ClinicalCompBasicInfo> allClinicalComps = getClinicalCompInfos();
				for (ClinicalCompBasicInfo info : allClinicalComps) {
					if (compType.equalsIgnoreCase(info.getType().getValue())) {
						infosMatchingCompType.add(info);
					}
				}
				Collections.sort(infosMatchingCompType, new Comparator<ClinicalCompBasicInfo>() {
					public int compare(ClinicalCompBasicInfo o1,
							ClinicalCompBasicInfo o2) {
						return o1.getName().compareTo(o2.getName());
					}
				});
				return infosMatchingCompType.get(index);
			}
		} else if (parent instanceof DefaultContentSubcategoryNode) {
			DefaultContentSubcategoryNode node = (DefaultContentSubcategoryNode) parent;
			String cctype = node.getComponentType().toString();
			// Libraries maps to the librefs list and Root Folder to the top-level folder list of
			// the cached default content for the node's component type.
			ClinicalComponentDefaultContent defaultContent = getClinCompDefaultContent(cctype);
			if ("Libraries".equals(node.toString())) {
				return defaultContent.getLibrefs().get(index);
			} else if ("Root Folder".equals(node.toString())) {
				return defaultContent.getTopLevelSubfolders().get(index);
			}
		} else if (parent instanceof DefaultContentFolder) {
			DefaultContentFolder folder = (DefaultContentFolder)parent;
			return folder.getSubfolders().get(index);
		} else if ("Controlled Terminology".equals(parent)) {
			return getTerminologies().get(index);
		} else if (parent instanceof FolderTemplateFolder) {
			
			FolderTemplateFolder folder = (FolderTemplateFolder) parent;
			
			return folder.getSubfolders().get(index);
			
		} else if (parent.equals("Defaults")) {
			
			// The children of the Defaults label are the two cached template lists themselves,
			// acting as tree nodes. Clearing a cache makes a different object appear at the same
			// position.
			switch(index) {
				case 0:
					return getFolderTemplates();
				case 1:
					return getLibraryTemplates();
					
				default:
					return "";
			}
			
		} else if (parent instanceof FolderTemplateList) {
			
			return  ((FolderTemplateList)parent).get(index);
			
		} else if (parent instanceof FolderTemplate) {
			
			FolderTemplate fst = (FolderTemplate) parent;
			return fst.getTopLevelSubfolders().get(index);
		} else if (parent instanceof LibraryTemplateList) {
			
			return  ((LibraryTemplateList)parent).getAllTemplates().get(index);
		}
 
		// Reached for parents that no branch handles, and for unmatched indexes or labels in the
		// branches that do not return in every case.
		return "dunno";
	}

	public int getChildCount(Object parent) {

		// Mirrors getChild branch by branch: each count must equal the number of indexes getChild
		// answers for the same parent.
		if (parent.equals(getRoot())) {
			// The root count is the array length, while getChild builds indexes 0 and 1 itself and
			// reads the array only from index 2 on.
			return AdminConstants.CHILDREN_OF_ROOT.length;
		} else if (parent.equals("Data Standards")) {
			return getDataModelsList().size();
		} else if (parent instanceof DataModelBasicInfo) {
			// A data model has the fixed child labels plus one more when validation is supported.
			// For example, if that array holds two labels, a model with validation has 3 children,
			// and the last one is at INDEX_STD_VALIDATION.
			boolean supportsValidation = ((DataModelBasicInfo)parent).isValidationSupported();
			int count = AdminConstants.CHILD_STRINGS_OF_DATA_MODEL.length;
			if (supportsValidation) {
				count = count + 1;
			}
			return count;
		} else if (parent instanceof ColumnGroupsNode) {
			DataModelBasicInfo dataModelInfo = ((ColumnGroupsNode)parent).getDataModelInfo();
			return getDomainColumnGroups(dataModelInfo).size();
		} else if (parent instanceof DomainTemplatesNode) {
			DataModelBasicInfo dataModelInfo = ((DomainTemplatesNode)parent).getDataModelInfo();
			return getDomainTemplates(dataModelInfo).size();
		} else if (parent instanceof ValidationDatasetsNode) {
			DataModelBasicInfo dataModelInfo = ((ValidationDatasetsNode) parent).getDataModelInfo();
			return getValidationDatasets(dataModelInfo).size();
		} else if (parent instanceof ClinicalComponentTypeNode) {
			return AdminConstants.CLIN_COMP_SUBCATEGORIES.length;
		} else if (parent instanceof ClinicalComponentSubcategoryNode) {
			ClinicalComponentSubcategoryNode node = (ClinicalComponentSubcategoryNode)parent;
			String subcategory = node.toString();
			String compType = node.getComponentType().toString();
			if ("Default Content".equals(subcategory)) {
				return AdminConstants.DEFAULT_CONTENT_SUBCATEGORIES.length;
			} else if ("Instances".equals(subcategory)) {

				// Applies the same case-insensitive type match as getChild; sorting is skipped
				// because only the size matters.
				List<ClinicalCompBasicInfo> allClinicalComps = getClinicalCompInfos();
				List<ClinicalCompBasicInfo> infosMatchingCompType = new ArrayList<ClinicalCompBasicInfo>();
				for (ClinicalCompBasicInfo info : allClinicalComps) {
					if (compType.equalsIgnoreCase(info.getType().getValue())) {
						infosMatchingCompType.add(info);
					}
				}
				return infosMatchingCompType.size();
			}
		} else if (parent instanceof DefaultContentSubcategoryNode) {
			DefaultContentSubcategoryNode node = (DefaultContentSubcategoryNode) parent;
			String cctype = node.getComponentType().toString();
			ClinicalComponentDefaultContent defaultContent = getClinCompDefaultContent(cctype);
			// A null default content, which getClinCompDefaultContent can return, gives 0 children
			// through the final return.
			if (defaultContent != null) {
				if ("Libraries".equals(node.toString())) {
					return defaultContent.getLibrefs().size();
				} else if ("Root Folder".equals(node.toString())) {
					return defaultContent.getTopLevelSubfolders().size();
				}
			}
		} else if (parent instanceof DefaultContentFolder) {
			DefaultContentFolder folder = (DefaultContentFolder)parent;
			return folder.getSubfolders().size();
		} else if ("Controlled Terminology".equals(parent)) {
			return getTerminologies().size();
		} else if (parent instanceof FolderTemplateFolder) {
			
			FolderTemplateFolder folder = (FolderTemplateFolder) parent;
			return folder.getSubfolders().size();
			
		} else if (parent instanceof LibraryTemplateList) {
			
			return ((LibraryTemplateList)parent).getAllTemplates().size();
		
		} else if (parent.equals("Defaults")) {
			
			// Matches the two positions getChild serves for this label.
			return DEFAULTS_NODE_CHILD_COUNT;
			
		} else if (parent instanceof FolderTemplateList) {
			
			return ((FolderTemplateList)parent).size();
			
		} else if (parent instanceof FolderTemplate) {
			
			FolderTemplate fst = (FolderTemplate) parent;
			return fst.getTopLevelSubfolders().size();
		}

		return 0;
	}

	public int getIndexOfChild(Object parent, Object child) {

		// Returns -1 where List.indexOf finds nothing, and 0 for combinations no branch resolves,
		// including a root child that matches no CHILDREN_OF_ROOT entry.
		if (parent.equals(getRoot())) {
			for (int i = 0; i < AdminConstants.CHILDREN_OF_ROOT.length; i++) {
				if (child.equals(AdminConstants.CHILDREN_OF_ROOT[i])) {
					return i;
				}
			}
		} else if (parent.equals("Data Standards")) {
			return getDataModelsList().indexOf(child);
		} else if (parent instanceof DataModelBasicInfo) {
			// Children of a data model are matched by label, first against the fixed labels and
			// then against the validation node, which sits right after them at the array's length.
			for (int i = 0; i < AdminConstants.CHILD_STRINGS_OF_DATA_MODEL.length; i++) {
				if (child.toString().equals(AdminConstants.CHILD_STRINGS_OF_DATA_MODEL[i])) {
					return i;
				}
			}
			if (child.toString().equals("Validation Datasets")) {
				return AdminConstants.CHILD_STRINGS_OF_DATA_MODEL.length;
			}
		} else if (parent instanceof ColumnGroupsNode) {
			DataModelBasicInfo dataModelInfo = ((ColumnGroupsNode)parent).getDataModelInfo();
			// indexOf relies on the column group's own equals, and the list is fetched fresh from
			// the server for this call.
			return getDomainColumnGroups(dataModelInfo).indexOf(child);
		} else if (parent instanceof DomainTemplatesNode) {
			DataModelBasicInfo dataModelInfo = ((DomainTemplatesNode)parent).getDataModelInfo();
			return getDomainTemplates(dataModelInfo).indexOf(child);
		} else if (parent instanceof ValidationDatasetsNode) {
			DataModelBasicInfo dataModelInfo = ((ValidationDatasetsNode)parent).getDataModelInfo();
			return getValidationDatasets(dataModelInfo).indexOf(child);
		} else if (parent instanceof ClinicalComponentTypeNode) {
			for (int i = 0; i < AdminConstants.CLIN_COMP_SUBCATEGORIES.length; i++) {
				// Subcategories are matched by label only, so a subcategory node of any component
				// type is found here.
				if (child.toString().equals(AdminConstants.CLIN_COMP_SUBCATEGORIES[i])) {
					return i;
				}
			}
		} else if (parent instanceof ClinicalComponentSubcategoryNode) {
			ClinicalComponentSubcategoryNode node = (ClinicalComponentSubcategoryNode)parent;
			String subcategory = node.toString();
			String compType = node.getComponentType().toString();
			if ("Default Content".equals(subcategory)) {
				for (int i = 0; i < AdminConstants.DEFAULT_CONTENT_SUBCATEGORIES.length; i++) {
					if (child.toString().equals(AdminConstants.DEFAULT_CONTENT_SUBCATEGORIES[i])) {
						return i;
					}
				}
			} else if ("Instances".equals(subcategory)) {
				List<ClinicalCompBasicInfo> allClinicalComps = getClinicalCompInfos();
				List<ClinicalCompBasicInfo> infosMatchingCompType = new ArrayList<ClinicalCompBasicInfo>();
				for (ClinicalCompBasicInfo info : allClinicalComps) {
					if (compType.equalsIgnoreCase(info.getType().getValue())) {
						infosMatchingCompType.add(info);
					}
				}
				Collections.sort(infosMatchingCompType, new Comparator<ClinicalCompBasicInfo>() {
					public int compare(ClinicalCompBasicInfo o1,
							ClinicalCompBasicInfo o2) {
						return o1.getName().compareTo(o2.getName());
					}
				});
				// The list is filtered and sorted exactly as in getChild, so the index returned is
				// the one getChild serves.
				return infosMatchingCompType.indexOf(child);
			}
		} else if (parent instanceof DefaultContentSubcategoryNode) {
			DefaultContentSubcategoryNode node = (DefaultContentSubcategoryNode) parent;
			String cctype = node.getComponentType().toString();
			ClinicalComponentDefaultContent defaultContent = getClinCompDefaultContent(cctype);
			if (defaultContent != null) {
				if ("Libraries".equals(node.toString())) {
					return defaultContent.getLibrefs().indexOf(child);
				} else if ("Root Folder".equals(node.toString())) {
					return defaultContent.getTopLevelSubfolders().indexOf(child);
				}
			}
		} else if (parent instanceof DefaultContentFolder) {
			DefaultContentFolder folder = (DefaultContentFolder)parent;
			return folder.getSubfolders().indexOf(child);
		} else if ("Controlled Terminology".equals(parent)) {
			return getTerminologies().indexOf(child);
		} else if (parent instanceof FolderTemplateFolder) {
			
			FolderTemplateFolder folder = (FolderTemplateFolder) parent;
			return folder.getSubfolders().indexOf(child);
			
		} else if (parent instanceof FolderTemplate) {
			
			FolderTemplate template = (FolderTemplate) parent;
			return template.getTopLevelSubfolders().indexOf(child);
		} else if (parent instanceof FolderTemplateList) {
			
			// Template lists are searched by the template's name, not by the object. A child of
			// any other type falls through to 0.
			if (child instanceof FolderTemplate) {
				FolderTemplate template = (FolderTemplate) child;
				return ((FolderTemplateList)parent).indexOf(template.getName());
			}
			
		} else if (parent instanceof LibraryTemplateList) {
			
			if (child instanceof LibraryTemplate) {
				LibraryTemplate template = (LibraryTemplate) child;
				return ((LibraryTemplateList)parent).indexOf(template.getName());
			}
			
		} else if (parent.equals("Defaults")) {
			
			// Anything other than the folder template list is given 1, the library template
			// position.
			if (child instanceof FolderTemplateList) {
				return 0;
			} else {
				return 1;
			}
		}

		return 0;
	}

	public Object getRoot() {
		// The label checks against "CDI Administration" elsewhere in this class depend on this
		// exact value.
		return "CDI Administration";
	}

	public boolean isLeaf(Object node) {
		// Nodes that hold a child list are leaves only when that list is empty, and record-like
		// nodes are always leaves. Everything else, including the label strings and grouping
		// nodes, reports false and is expanded through getChildCount.
		if (node instanceof DefaultContentSubcategoryNode) {
			DefaultContentSubcategoryNode theNode = (DefaultContentSubcategoryNode) node;
			String cctype = theNode.getComponentType().toString();
			ClinicalComponentDefaultContent defaultContent = getClinCompDefaultContent(cctype);
			// When default content is null, execution reaches the final false, so the subcategory
			// shows as expandable with zero children.
			if (defaultContent != null) {
				if ("Libraries".equals(theNode.toString())) {
					return (defaultContent.getLibrefs().size() == 0);
				} else if ("Root Folder".equals(theNode.toString())) {
					return (defaultContent.getTopLevelSubfolders().size() == 0);
				}
			}
		} else if (node instanceof DefaultContentFolder) {
			DefaultContentFolder folder = (DefaultContentFolder)node;
			return (folder.getSubfolders().size() == 0);
		} else if (node  instanceof DefaultContentLibref) {
			return true;
		} else if (node instanceof DomainTemplateBasicInfo) {
			return true;
		} else if (node instanceof DomainColumnGroup) {
			return true;
		} else if (node instanceof ClinicalCompBasicInfo) {
			return true;
		} else if (node instanceof ValidationDatasetNode) {
			return true;
		} else if (node instanceof ControlledTerminology) {
			return true;
		} else if (node instanceof FolderTemplateFolder) {
			FolderTemplateFolder folder = (FolderTemplateFolder) node;
			return folder.getSubfolders().size() == 0;
			
		} else if (node instanceof FolderTemplate) {
			
			return ((FolderTemplate)node).getTopLevelSubfolders().isEmpty();
			
		} else if (node instanceof FolderTemplateList) {
			
			return ((FolderTemplateList)node).isEmpty();
		} else if (node instanceof LibraryTemplate) {
			
			return true;
		} else if (node instanceof LibraryTemplateList) {
			
			return ((LibraryTemplateList)node).getAllTemplates().isEmpty();
		}
		return false;
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(l);
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
		// Handles in-place renaming of the two folder kinds and ignores any other edited node.
		// Empty or over-long names are dropped silently, and slashes or a name already used at the
		// same level bring up a warning dialog. Only then are the in-memory name set, the siblings
		// re-sorted, the parent refreshed and the server rename called, in that order.
		Object changedObject = path.getLastPathComponent();
		if (changedObject instanceof DefaultContentFolder) {
			// newValue must be a String, as a text cell editor supplies; any other type makes this
			// cast throw ClassCastException. This branch checks the name untrimmed, while the
			// template branch below trims it first.
			String newName = (String)newValue;
			if (StringUtils.isEmpty(newName)) return;
			if (newName.length() > MAX_LENGTH_FOLDER_NAME) return;
			
			DefaultContentFolder folder = (DefaultContentFolder)changedObject;
			String cctype = getClinicalComponentType(path);
			ClinicalComponentDefaultContent defaultContent = getClinCompDefaultContent(cctype);
			
			if (StringUtils.containsForwardOrBackwardSlash(newName)) {
				JOptionPane.showMessageDialog(Workspace.getWorkspace(), "'" + newName + "' is not a valid folder name.", "Invalid Folder Name", JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (defaultContent.folderNameTaken(folder, newName)) {
				JOptionPane.showMessageDialog(Workspace.getWorkspace(), "A default folder definition with name '" + newName + "' already exists at this level.", "Folder Name Already Exists", JOptionPane.WARNING_MESSAGE);
				return;
			}
			folder.setName(newName);
			defaultContent.sortFoldersByName();
			// The in-memory rename and refresh come before the server call, so the tree already
			// shows the new name when the server rename is made.
			fireTreeRefreshed(path.getParentPath());
			MetaDataServerInterfaceFactory.getServerInterface().renameClinicalComponentDefaultContentFolder(folder, newName);
		} else if (changedObject instanceof FolderTemplateFolder) {
			
			// After trimming, a value of only spaces becomes empty and is ignored, and "  Raw  "
			// is stored as "Raw".
			String newName = ((String) newValue).trim();
			if (StringUtils.isEmpty(newName)) {
				return;
			}

			if (newName.length() > MAX_LENGTH_FOLDER_NAME) {
				return;
			}
			
			FolderTemplateFolder folder = (FolderTemplateFolder) changedObject;
			// The owning template is needed because name clashes and sorting are checked within
			// that template.
			FolderTemplate fst = getOwnerTemplate(path);
			
			// Make sure that no slashes, forward or backward, exist in the new name
			if (StringUtils.containsForwardOrBackwardSlash(newName)) {
				JOptionPane.showMessageDialog(Workspace.getWorkspace(), 
						"'" + newName + "' is not a valid folder name.", 
						"Invalid Folder Name", 
						JOptionPane.WARNING_MESSAGE);
				return;
			}

			if (fst.folderNameTaken(folder, newName)) {
				JOptionPane.showMessageDialog(Workspace.getWorkspace(), 
						"A template folder named '" + newName + "' already exists at this level.", 
						"Folder Already Exists", 
						JOptionPane.WARNING_MESSAGE);
				return;
			}

			folder.setName(newName);
			
			fst.sortFoldersByName();
			
			fireTreeRefreshed(path.getParentPath());
			
			DefaultContentUtils.getInstance().renameFolderTemplateFolder(folder, newName);
		}
	}

    protected FolderTemplate getOwnerTemplate(TreePath folderPath) {
	    // Walks up from a template folder one level per loop pass until a FolderTemplate is found;
	    // when the last node is of any other kind, null is returned straight away.
	    Object obj = folderPath.getLastPathComponent();
	    if (obj instanceof FolderTemplateFolder) {
	    	while (obj != null) {
	    		TreePath parentPath = folderPath.getParentPath();
	    		obj = parentPath.getLastPathComponent();
	    		if (obj instanceof FolderTemplate) {
	    			return (FolderTemplate) obj;
	    		} else {
	    			// Keep on looking
	    			folderPath = parentPath;
	    		}
	    	}
	    }
	    return null;
    }
	
	/**
	 * Base for nodes whose display is a fixed label: toString returns the label and compareTo
	 * orders by it, case-sensitively. equals and hashCode are not overridden here, so a subclass
	 * that does not define them compares by identity.
	 */
	abstract static class StringCarrierNode implements Comparable<StringCarrierNode> {
		
		private String label;
		
		protected StringCarrierNode(String label) {
			this.label = label;
		}
		
		public String toString() {
			return label;
		}

		public int compareTo(StringCarrierNode o) {
			return this.toString().compareTo(o.toString());
		}
	}
	
	// this node represents the string for a given clinical component type, such as "Study" or "Submission"
	static class ClinicalComponentTypeNode extends StringCarrierNode {

		public ClinicalComponentTypeNode(String compType) {
			super(compType);
		}
		
		/**
		 * Equal only to an object of exactly this class with the same label, so a fresh "Study"
		 * node from getChild matches one already held in a tree path.
		 */
		@Override
		public boolean equals(Object obj) {
			if (!this.getClass().equals(obj.getClass())) return false;
			return this.toString().equals(obj.toString());
		}
		
		@Override
		public int hashCode() {
			return this.toString().hashCode();
		}
		
	}

	static class ClinicalComponentSubcategoryNode extends StringCarrierNode {

		private ClinicalComponentTypeNode componentType;
		
		public ClinicalComponentSubcategoryNode(String category, ClinicalComponentTypeNode parent) {
			super(category);
			componentType = parent;
		}

		public ClinicalComponentTypeNode getComponentType() {
			return componentType;
		}
		
		/**
		 * Two subcategory nodes match only when both label and component type match, so
		 * "Instances" under Study differs from "Instances" under Submission. The hash joins both
		 * labels; "Instances" under "Study" hashes as "InstancesStudy".
		 */
		@Override
		public boolean equals(Object other) {
			if (this.getClass().equals(other.getClass())) {
				ClinicalComponentSubcategoryNode otherNode = (ClinicalComponentSubcategoryNode)other;
				return (this.toString().equals(other.toString()) && this.componentType.equals(otherNode.getComponentType()));
			} else {
				return false;
			}
		}
		
		@Override
		public int hashCode() {
			return (this.toString() + this.getComponentType().toString()).hashCode();
		}
	}

	static class DefaultContentSubcategoryNode extends StringCarrierNode {

		private ClinicalComponentTypeNode componentType;
		
		public DefaultContentSubcategoryNode(String category, ClinicalComponentTypeNode parent) {
			super(category);
			componentType = parent;
		}

		public ClinicalComponentTypeNode getComponentType() {
			return componentType;
		}
		
		/**
		 * Only class and label are compared. The component type is not part of equality, so the
		 * Root Folder node of one type equals the Root Folder node of another.
		 */
		@Override
		public boolean equals(Object obj) {
			if (!this.getClass().equals(obj.getClass())) return false;
			return this.toString().equals(obj.toString());
		}
		
		@Override
		public int hashCode() {
			return this.toString().hashCode();
		}
	}

	/**
	 * Carries the data model whose column groups getChild lists beneath it. It keeps the inherited
	 * identity equality, so each getChild call yields a node that is not equal to earlier ones.
	 */
	static class ColumnGroupsNode extends StringCarrierNode {

		private DataModelBasicInfo dataModelInfo;
		
		public ColumnGroupsNode(DataModelBasicInfo dataModelInfo) {
			super("Column Groups");
			this.dataModelInfo = dataModelInfo;
		}
	
		public DataModelBasicInfo getDataModelInfo() {
			return dataModelInfo;
		}

	}

	/**
	 * The label is the dataset name, read in the constructor through a call that may throw
	 * RemoteException.
	 */
	static class ValidationDatasetNode extends StringCarrierNode {

		private PhysicalTableInterface dataset;

		public ValidationDatasetNode(PhysicalTableInterface dataset) throws RemoteException {
			super(dataset.getName());
			this.dataset = dataset;
		}

		public PhysicalTableInterface getDataset() {
			return dataset;
		}

		/**
		 * Equality and hash use the dataset's toString rather than the label, so two wrappers
		 * whose datasets print the same compare equal.
		 */
		@Override
		public boolean equals(Object obj) {
			if (!obj.getClass().equals(this.getClass())) {
				return false;
			} else {
				return this.getDataset().toString().equals(((ValidationDatasetNode)obj).getDataset().toString());
			}
		}
		
		@Override
		public int hashCode() {
			return this.getDataset().toString().hashCode();
		}

	}

	static class ValidationDatasetsNode extends StringCarrierNode {

		private DataModelBasicInfo dataModelInfo;
		
		public ValidationDatasetsNode(DataModelBasicInfo dataModelInfo) {
			super("Validation Datasets");
			this.dataModelInfo = dataModelInfo;
		}

		public DataModelBasicInfo getDataModelInfo() {
			return dataModelInfo;
		}
	
		/**
		 * Compares the label only; the data model is ignored, so the validation nodes of different
		 * data models compare equal.
		 */
		@Override
		public boolean equals(Object obj) {
			if (!obj.getClass().equals(this.getClass())) {
				return false;
			} else {
				return this.toString().equals(((ValidationDatasetsNode)obj).toString());
			}
		}
		
		@Override
		public int hashCode() {
			return this.toString().hashCode();
		}

	}

	static class DomainTemplatesNode extends StringCarrierNode {

		private DataModelBasicInfo dataModelInfo;
		
		public DomainTemplatesNode(DataModelBasicInfo dataModelInfo) {
			super("Domain Templates");
			this.dataModelInfo = dataModelInfo;
		}
	
		public DataModelBasicInfo getDataModelInfo() {
			return dataModelInfo;
		}

		/**
		 * Compares the label only, as in ValidationDatasetsNode, so domain template nodes of
		 * different data models compare equal.
		 */
		@Override
		public boolean equals(Object obj) {
			if (!obj.getClass().equals(this.getClass())) {
				return false;
			} else {
				return this.toString().equals(((DomainTemplatesNode)obj).toString());
			}
		}
		
		@Override
		public int hashCode() {
			return this.toString().hashCode();
		}

	}

	public TreePath newSubfolder(TreePath treePath) {
		// Adds an auto-named default content folder, either at the top level when the parent is
		// the Root Folder node or inside another folder, and then creates it on the server. The
		// folder goes into the in-memory list first and is taken out again if the server call
		// throws ServiceException or RemoteException, in which case null is returned. Any other
		// parent, including the Libraries node, returns null with nothing changed.
		DefaultContentFolder newFolder = new DefaultContentFolder();
		Object parent = treePath.getLastPathComponent();
		String cctype = null;
		ClinicalComponentDefaultContent defaultContent = null;
		TreePath newPath = treePath;
		DefaultContentFolder parentFolder = null;
		if (parent instanceof DefaultContentSubcategoryNode) {
			DefaultContentSubcategoryNode node = (DefaultContentSubcategoryNode)parent;
			cctype = node.getComponentType().toString();
			defaultContent = getClinCompDefaultContent(cctype);
			if ("Root Folder".equals(node.toString())) {
				newFolder.setName(generateDefaultFolderName(defaultContent.getTopLevelSubfolders()));
				defaultContent.getTopLevelSubfolders().add(newFolder);
				defaultContent.sortLibrariesByName();
				newPath = treePath.pathByAddingChild(newFolder);
				boolean success = true;
				try {
					// parentFolder is still null on this branch, so the server receives only the
					// new folder and the component type.
					MetaDataServerInterfaceFactory.getServerInterface().createClinicalComponentDefaultContentFolder(parentFolder, newFolder, cctype);
				} catch (ServiceException e) {
					success = false;
					ServerConnection.getInstance().getLogger().error(e);
					MessageUtil.displayServiceExceptionMessage(e);
				} catch (RemoteException e) {
					success = false;
					ServerConnection.getInstance().getLogger().error(e);
					MessageUtil.displayRemoteExceptionMessage(e);
				}
				if (success) {
					// The refresh covers the parent; the returned path ends in the new folder, so
					// the caller can select it.
					fireTreeRefreshed(treePath);
					return newPath;
				} else {
					defaultContent.getTopLevelSubfolders().remove(newFolder);
					return null;
				}
			} 
		} else if (parent instanceof DefaultContentFolder) {
			parentFolder = (DefaultContentFolder) parent;
			newFolder.setName(generateDefaultFolderName(parentFolder.getSubfolders()));
			// The component type comes from the nearest subcategory node above the folder on the
			// path.
			cctype = getClinicalComponentType(treePath);
			defaultContent = getClinCompDefaultContent(cctype);
			parentFolder.getSubfolders().add(newFolder);
			defaultContent.sortLibrariesByName();
			newPath = treePath.pathByAddingChild(newFolder);
			boolean success = true;
			try {
				MetaDataServerInterfaceFactory.getServerInterface().createClinicalComponentDefaultContentFolder(parentFolder, newFolder, cctype);
			} catch (ServiceException e) {
				success = false;
				ServerConnection.getInstance().getLogger().error(e);
				MessageUtil.displayServiceExceptionMessage(e);
			} catch (RemoteException e) {
				success = false;
				ServerConnection.getInstance().getLogger().error(e);
				MessageUtil.displayRemoteExceptionMessage(e);
			}
			if (success) {
				fireTreeRefreshed(treePath);
				return newPath;
			} else {
				parentFolder.getSubfolders().remove(newFolder);
				return null;
			}
		}
		return null;
	}

	/**
	 * Create a new DefaultContentLibref object for a Clinical Component type
	 * 
	 * @param treePath The tree path the new Libref will be inserted into
	 * @param newLibref The previously created DefaultContentLibref object to be inserted
	 */
	public void newDefaultLibrary(TreePath treePath, DefaultContentLibref newLibref) {
		// After the server create, the whole per-type map is dropped rather than one entry, so
		// every type reloads on its next lookup; this type reloads at once and is sorted before
		// the refresh.
		String cctype = getClinicalComponentType(treePath); 
		MetaDataServerInterfaceFactory.getServerInterface().createClinicalComponentDefaultContentLibrary(cctype, newLibref);
		clinCompDefaultContentMap = null;

		ClinicalComponentDefaultContent defaultContent = getClinCompDefaultContent(cctype);
		defaultContent.sortLibrariesByName();
		fireTreeRefreshed(treePath);
	}

	public void modifyDefaultLibrary(TreePath treePath, DefaultContentLibref libref) {
		// Only the server copy is updated here. The refresh is fired at TreeUtils.getParentPath of
		// the given path.
		MetaDataServerInterfaceFactory.getServerInterface().updateClinicalComponentDefaultContentLibrary(libref);
		fireTreeRefreshed(TreeUtils.getParentPath(treePath));
	}
	
	public TreePath newDefaultFolder(TreePath parentPath) {
		// Template-side counterpart of newSubfolder. A FolderTemplate parent gets a new top-level
		// folder and a FolderTemplateFolder parent gets a nested one, both named by
		// generateTemplateFolderName. Either is removed again if the server throws
		// ServiceException or RemoteException. Any other parent returns null without changes.
		FolderTemplateFolder newFolder = new FolderTemplateFolder();

		Object parent = parentPath.getLastPathComponent();
		
		FolderTemplate folderTemplate = null;
		TreePath newPath = parentPath;

		if (parent instanceof FolderTemplate) {
			folderTemplate = (FolderTemplate) parent;
			newFolder.setName(generateTemplateFolderName(folderTemplate.getTopLevelSubfolders()));
			folderTemplate.getTopLevelSubfolders().add(newFolder);
			newPath = parentPath.pathByAddingChild(newFolder);
			boolean success = true;
			
			try {
				DefaultContentUtils.getInstance().createFolderTemplateFolder(folderTemplate, newFolder);
			} catch (ServiceException e) {
				success = false;
				ServerConnection.getInstance().getLogger().error(e);
				MessageUtil.displayServiceExceptionMessage(e);
			} catch (RemoteException e) {
				success = false;
				ServerConnection.getInstance().getLogger().error(e);
				MessageUtil.displayRemoteExceptionMessage(e);
			}
			
			if (success) {
				fireTreeRefreshed(parentPath);
				return newPath;
			} else {
				folderTemplate.getTopLevelSubfolders().remove(newFolder);
				return null;
			}
		}
		
		if (parent instanceof FolderTemplateFolder) {
			FolderTemplateFolder parentFolder = (FolderTemplateFolder) parent;
			newFolder.setName(generateTemplateFolderName(parentFolder.getSubfolders()));
			parentFolder.getSubfolders().add(newFolder);
			newPath = parentPath.pathByAddingChild(newFolder);
			
			boolean success = true;
			try {
				DefaultContentUtils.getInstance().createFolderTemplateFolder(parentFolder, newFolder);
			} catch (ServiceException e) {
				success = false;
				ServerConnection.getInstance().getLogger().error(e);
				MessageUtil.displayServiceExceptionMessage(e);
			} catch (RemoteException e) {
				success = false;
				ServerConnection.getInstance().getLogger().error(e);
				MessageUtil.displayRemoteExceptionMessage(e);
			}
			if (success) {
				fireTreeRefreshed(parentPath);
				return newPath;
			} else {
				parentFolder.getSubfolders().remove(newFolder);
				return null;
			}
		}
		
		return null;
	}
	
	public void newDefaultLibrary(TreePath treePath, LibraryTemplate newLibref) {
		// Template version of the libref overload above: it creates the template on the server,
		// clears the cache and loads a fresh, sorted list before refreshing the given path.
		DefaultContentUtils.getInstance().createClinicalComponentDefaultContentLibrary(newLibref);
		libraryTemplates = null;
		LibraryTemplateList defaultContent = getLibraryTemplates();
		defaultContent.sortLibrariesByName();
		fireTreeRefreshed(treePath);
	}
	
	public void newFolderTemplate(TreePath treePath, FolderTemplate newTemplate) {
		// The cache is reloaded eagerly before the event. When a template is selected, the refresh
		// goes to its parent so that the new sibling appears; otherwise the selected path itself
		// is refreshed.
		DefaultContentUtils.getInstance().createFolderTemplate(newTemplate);
		this.folderTemplates = null;
		getFolderTemplates();
		Object selectedObject = treePath.getLastPathComponent();
		if (selectedObject instanceof FolderTemplate) {
			fireTreeRefreshed(treePath.getParentPath());
		} else {
			fireTreeRefreshed(treePath);
		}
	}
	
	public void newFolderTemplate(TreePath treePath, FolderTemplate newTemplate, FolderTemplate sourceOfCopy) {
		// Same as the two-argument form, except that sourceOfCopy is passed to the server create
		// along with the new template.
		DefaultContentUtils.getInstance().createFolderTemplate(sourceOfCopy, newTemplate);
		this.folderTemplates = null;
		getFolderTemplates();
		Object selectedObject = treePath.getLastPathComponent();
		if (selectedObject instanceof FolderTemplate) {
			fireTreeRefreshed(treePath.getParentPath());
		} else {
			fireTreeRefreshed(treePath);
		}
	}
	
	public void modifyDefaultLibrary(TreePath treePath, LibraryTemplate libref) {
		DefaultContentUtils.getInstance().updateLibraryTemplate(libref);
		fireTreeRefreshed(TreeUtils.getParentPath(treePath));
	}
	
	/**
	 * Obtain the Clinical Component type, such as Study, Submission, etc
	 * 
	 * @param treePath The javax.swing.TreePath of the clinical component to start the search
	 * @return The Clinical Component type, such as Study, Submission, etc
	 */
	public String getClinicalComponentType(TreePath treePath) {
		// Scans from the last path element toward the root and takes the type of the nearest
		// DefaultContentSubcategoryNode. It returns null when the path has none, as for paths
		// under the folder templates.
		String cctype = null;
		for (int i = treePath.getPathCount() - 1; i >= 0; i--) {
			Object cur = treePath.getPathComponent(i);
			if (cur instanceof DefaultContentSubcategoryNode) {
				cctype = ((DefaultContentSubcategoryNode)cur).getComponentType().toString();
				break;
			}
		}
		return cctype;
	}

	protected String generateDefaultFolderName(List<DefaultContentFolder> existingFoldersAtSameLevel) {

		// Tries "Untitled", then "Untitled2", "Untitled3" and so on, never "Untitled1", and
		// returns the first name not used at that level. With "Untitled" and "Untitled2" present,
		// counter moves to 2 and then 3, giving "Untitled3". The check is case-sensitive, so an
		// existing "untitled" does not block "Untitled".
		String baseName = "Untitled";
		String candidateName = baseName;
		boolean foundGoodName = false;

		int counter = 1;
		while (!foundGoodName) {
			if (nameExistsInFoldersList(candidateName, existingFoldersAtSameLevel)) {
				counter++;
				candidateName = baseName + counter;
			} else {
				foundGoodName = true;
			}
		}
		return candidateName;
	}

	protected boolean nameExistsInFoldersList(String name, List<DefaultContentFolder> foldersList) {
		// Exact, case-sensitive match on each folder's name; an empty list gives false.
		for (DefaultContentFolder f : foldersList) {
			if (name.equals(f.getName())) {
				return true;
			}
		}
		return false;
	}

	protected String generateTemplateFolderName(List<FolderTemplateFolder> existingFoldersAtSameLevel) {
		// Same numbering scheme as generateDefaultFolderName, applied to template folders.
		String baseName = "Untitled";
		String candidateName = baseName;
		
		boolean foundGoodName = false;
		int counter = 1;
		while (! foundGoodName) {
			if (nameExistsInTemplateFoldersList(candidateName, existingFoldersAtSameLevel)) {
				counter++;
				candidateName = baseName + counter;
			} else {
				foundGoodName = true;
			}
		}
		return candidateName;
	}
	protected boolean nameExistsInTemplateFoldersList(String name, List<FolderTemplateFolder> foldersList) {
		for (FolderTemplateFolder f : foldersList) {
			if (name.equals(f.getName())) {
				return true;
			}
		}
		return false;
    }

	public void refreshDataStandards(TreePath thePath) {
		// Reloads the data model list right away rather than on the next query, then refreshes the
		// given path.
		orderedDataModels = null;
		getDataModelsList();
		fireTreeRefreshed(thePath);
	}

	public void refreshTerminologies(TreePath thePath) {
		// Reloads the terminologies eagerly before refreshing the given path.
		terminologies = null;
		getTerminologies();
		fireTreeRefreshed(thePath);
	}

	public void refreshClinicalComponents(TreePath thePath) {
		// Reloads all clinical component instances eagerly before refreshing the given path.
		clinicalCompInfos = null;
		getClinicalCompInfos();
		fireTreeRefreshed(thePath);
	}

}
