/*
 * Adapts administration metadata into a Swing TreeModel whose fixed string nodes are the root,
 * "Data Standards", "Terminology Packages" and "Defaults". Their children are data models,
 * clinical components, terminologies, and folder and library templates loaded through the metadata
 * server interface and DefaultContentUtils. Top-level lists are cached in fields and reloaded
 * lazily after refresh() or a refreshX method sets them to null. Lists under a data model are
 * fetched again on every call, and getChild, getChildCount and getIndexOfChild apply the same
 * filter and sort so indexes agree between calls. Create, rename and remove methods change the
 * server and the in-memory lists, then send treeStructureChanged to listeners for the affected
 * subtree.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.FolderTemplate;
import com.ralnoro.ptc.cdi.metadata.FolderTemplateFolder;
import com.ralnoro.ptc.cdi.metadata.FolderTemplateList;
import com.ralnoro.ptc.cdi.metadata.LibraryTemplate;
import com.ralnoro.ptc.cdi.metadata.LibraryTemplateList;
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
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * AdminTreeModel represents the tree structure on which the Administration tree
 * will be based. The structure is hard-coded in the nodes created herein, as
 * well as how to "navigate" through and to the children.
 */
public class AdminTreeModel implements TreeModel {
	/**
	 * Upper limit on a trimmed folder name in valueForPathChanged; a longer name is dropped
	 * without a message and the folder keeps its old name.
	 */
	private static final int MAX_LENGTH_FOLDER_NAME = 60;
	
	// Integers that indicate the current index corresponding to the type of node containing it.
	public static final int INDEX_STD_COL_GROUPS = 0;
	public static final int INDEX_STD_DOMAIN_TEMPLATES = 1;
	public static final int INDEX_STD_VALIDATION = 2;
	
	
	/**
	 * Must match the two cases in getChild's "Defaults" branch: 0 is the folder template list and
	 * 1 is the library template list.
	 */
	private static final int DEFAULTS_NODE_CHILD_COUNT = 2;
	
	// Cached so that the server is not queried again on every lookup
	private List<DataModelBasicInfo> orderedDataModels;
	private List<ClinicalCompBasicInfo> clinicalCompInfos;

	/**
	 * Lazily loaded and sorted by name in getFolderTemplates; null means it will be loaded again
	 * on the next lookup.
	 */
	private FolderTemplateList folderTemplates;
	private LibraryTemplateList libraryTemplates;
	/**
	 * Receives treeStructureChanged from fireTreeRefreshed; entries are added and removed by
	 * identity through the List methods.
	 */
	private List<TreeModelListener> listeners = new ArrayList<TreeModelListener>();
	private List<ControlledTerminology> terminologies;
	
	public AdminTreeModel() {
	}

	// TreeModelInterface methods/functions

	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(l);
	}
	
	/**
	 * Refreshes from a one-element path holding the same string getRoot returns, so listeners
	 * rebuild the whole tree.
	 */
	protected void fireTreeRefreshed() {
		fireTreeRefreshed(new TreePath("CDI Administration"));
	}
	/**
	 * A new event is built for each listener, all carrying the same path; treeStructureChanged
	 * tells the view to re-query everything under that path.
	 */
	protected void fireTreeRefreshed(TreePath refreshPath) {
		for (TreeModelListener l : listeners) {
			TreeModelEvent e = new TreeModelEvent(this, refreshPath);
			l.treeStructureChanged(e);
		}
	}
	/**
	 * Clears all five caches so the next getChild or getChildCount call reloads them from the
	 * server, then refreshes from the root.
	 */
	public void refresh() {
		orderedDataModels = null;
		clinicalCompInfos = null;
		libraryTemplates = null;
		terminologies = null;
		folderTemplates = null;
		fireTreeRefreshed();
	}
	/**
	 * Acts only when the path ends in a clinical component; other paths are ignored without a
	 * notice.
	 */
	protected void removeClinicalComponent(TreePath removalPath) {
		Object removed = removalPath.getLastPathComponent();
		if (removed instanceof ClinicalCompBasicInfo) {
			ClinicalCompBasicInfo ccInfo = (ClinicalCompBasicInfo) removed;
			
			// The server delete comes first, then the cached list is edited in place rather than
			// reloaded, so the remaining entries keep their cached order.
			MetaDataServerInterfaceFactory.getServerInterface().deleteClinicalComponent(ccInfo);
			this.clinicalCompInfos.remove(removed);
			TreePath parentTreePath = TreeUtils.getParentPath(removalPath);
			fireTreeRefreshed(parentTreePath);
		}
	}
	protected void removeControlledTerminology(TreePath removalPath) {
		Object removed = removalPath.getLastPathComponent();
		if (removed instanceof ControlledTerminology) {
			ControlledTerminology term = (ControlledTerminology) removed;
			
			MetaDataServerInterfaceFactory.getServerInterface().removeControlledTerminology(term);
			this.terminologies.remove(removed);
			TreePath parentTreePath = TreeUtils.getParentPath(removalPath);
			fireTreeRefreshed(parentTreePath);
		}
	}
	/**
	 * Unlike the other remove methods, the cache and tree change only when the server reports
	 * success; a false result leaves the data standard listed.
	 */
	protected void removeDataStandard(TreePath removalPath) {
		Object removed = removalPath.getLastPathComponent();
		if (removed instanceof DataModelBasicInfo) {
			DataModelBasicInfo dataStandard = (DataModelBasicInfo) removed;
			
			boolean success = MetaDataServerInterfaceFactory.getServerInterface().deleteDataStandard(dataStandard);
			if (success) {
				this.orderedDataModels.remove(removed);
				TreePath parentTreePath = TreeUtils.getParentPath(removalPath);
				fireTreeRefreshed(parentTreePath);
			}
		}
	}
	
	/**
	 * Does NOT refresh the tree.
	 */
	protected void removeDomainTemplate(TreePath removalPath) {
		// The server delete is the only effect; the caller has to fire any refresh of the tree.
		Object removed = removalPath.getLastPathComponent();
		if (removed instanceof DomainTemplateBasicInfo) {
			DomainTemplateBasicInfo domainTemplate = (DomainTemplateBasicInfo) removed;
			MetaDataServerInterfaceFactory.getServerInterface().deleteDomainTemplate(domainTemplate);
		}
	}
	
	/**
	 * Refresh the tree.
	 */
	protected void removeDefaultContentFolder(TreePath removalPath) {
		// Only a FolderTemplateFolder is removed. Its owner is either another folder or a
		// FolderTemplate, so the matching subfolder list is edited in memory before the server
		// delete.
		Object removed = removalPath.getLastPathComponent();
		if (removed instanceof FolderTemplateFolder) {

			Object parentObject = removalPath.getParentPath().getLastPathComponent();
			
			if (parentObject instanceof FolderTemplateFolder) {
				((FolderTemplateFolder) parentObject).getSubfolders().remove(removed);
			} else if (parentObject instanceof FolderTemplate) {
				FolderTemplate fst = (FolderTemplate) parentObject;
				fst.getTopLevelSubfolders().remove(removed);
			}
			
			DefaultContentUtils.getInstance().deleteFolderTemplateFolder((FolderTemplateFolder) removed);

			final TreePath parentTreePath = removalPath.getParentPath();
			// The refresh is posted to the event thread, so listeners run after the current event
			// handler has returned.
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
		Object removed = removalPath.getLastPathComponent();
		if (removed instanceof FolderTemplate) {
			
			FolderTemplate folderTemplate = (FolderTemplate) removed;

			DefaultContentUtils.getInstance().deleteFolderTemplate(folderTemplate);
			
			// A template sits under its FolderTemplateList, and the list sits under "Defaults".
			// Because the cache is cleared and a new list object replaces the old one, the refresh
			// starts at "Defaults", which then supplies the reloaded list.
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

		Object removed = removalPath.getLastPathComponent();
		if (removed instanceof LibraryTemplate) {
			
			// Goes through the getter, so the cached list is loaded first if it is null. The
			// template is then taken out of that same cached object and the list node stays valid
			// in the tree.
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

	// Tree-builder methods

	protected List<ClinicalCompBasicInfo> getClinicalCompInfos() {
		
		// Loaded once and kept until refresh or refreshClinicalComponents clears it; the wait
		// cursor is put back in finally even when the server call throws.
		if (this.clinicalCompInfos == null) {
			Cursor oldCursor = Workspace.getWorkspace().getCursor();
			Workspace.getWorkspace().setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
			try {
				this.clinicalCompInfos = MetaDataServerInterfaceFactory.getServerInterface().getAllClinicalComponents();
			} finally {
				Workspace.getWorkspace().setCursor(oldCursor);
			}
		}
		return this.clinicalCompInfos;
	}
	
	protected List<DataModelBasicInfo> getDataModelsList() {
		
		// The field is set to an empty list before the server call. If that call throws, the empty
		// list stays cached until refresh or refreshDataStandards clears it.
		if (this.orderedDataModels == null) {
			orderedDataModels = new ArrayList<DataModelBasicInfo>();
			Cursor oldCursor = Workspace.getWorkspace().getCursor();
			Workspace.getWorkspace().setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
			try {
				Set<DataModelBasicInfo> currentDataModelInfos = MetaDataServerInterfaceFactory.getServerInterface().getAllDataModelInfos();

				orderedDataModels.addAll(currentDataModelInfos);
				// Sorts by each model's toString text, case-sensitive, so uppercase names sort
				// before lowercase ones. getChild and getIndexOfChild under "Data Standards" both
				// use this order.
				Collections.sort(orderedDataModels, new Comparator<DataModelBasicInfo>() {
					public int compare(DataModelBasicInfo o1, DataModelBasicInfo o2) {
						return o1.toString().compareTo(o2.toString());
					}
				});
			} finally {
				Workspace.getWorkspace().setCursor(oldCursor);
			}
		}
		return this.orderedDataModels;
	}
	
	protected List<ControlledTerminology> getTerminologies() {
		if (this.terminologies == null) {
			Cursor oldCursor = Workspace.getWorkspace().getCursor();
			Workspace.getWorkspace().setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
			try {
				// The list is created before the fetch, so a failing fetch leaves an empty list
				// cached until refresh or refreshTerminologies clears it.
				this.terminologies = new ArrayList<ControlledTerminology>();
				this.terminologies.addAll(MetaDataServerInterfaceFactory.getServerInterface().getAllControlledTerminologies());
			} finally {
				Workspace.getWorkspace().setCursor(oldCursor);
			}
		}
		return this.terminologies;
	}
	
	public LibraryTemplateList getLibraryTemplates() {
		// DefaultContentUtils supplies the templates and they are sorted by name once per load;
		// removeLibraryTemplate edits this cached object directly.
		if (this.libraryTemplates == null) {
			this.libraryTemplates = DefaultContentUtils.getInstance().getAllLibraryTemplates();
			libraryTemplates.sortLibrariesByName();
		}
		return this.libraryTemplates;
	}
	
	public FolderTemplateList getFolderTemplates() {
		// Folder templates are sorted by name when loaded; newFolderTemplate and
		// removeFolderTemplate clear this field so the next call reloads it.
		if (this.folderTemplates == null) {
			folderTemplates = DefaultContentUtils.getInstance().getAllFolderTemplates();
			folderTemplates.sortByName();
		}
		return this.folderTemplates;
	}
	
	protected List<DomainColumnGroup> getDomainColumnGroupsSimple(DataModelBasicInfo dataModelInfo) {
		
		// Nothing is cached here. Each call loads the full model and its column groups (without
		// columns) from the server, so each getChild, getChildCount and getIndexOfChild for a
		// column group node makes these server calls.
		Cursor oldCursor = Workspace.getWorkspace().getCursor();
		Workspace.getWorkspace().setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
		
		DataModel fullDataModel = null;
		try {
			fullDataModel = MetaDataServerInterfaceFactory.getServerInterface().getDataModel(dataModelInfo);
			
			List<DomainColumnGroup> colgroups = MetaDataServerInterfaceFactory.getServerInterface().getDomainColumnGroupsWithoutColumns(fullDataModel);
			
			// Case-insensitive name order, for example "ae" before "CM" before "dm". Every call
			// sorts the same way, so the indexes reported by getChild and getIndexOfChild agree.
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
	
	/**
	 * Not cached: the full model is fetched on every call, with the wait cursor restored in
	 * finally.
	 */
	protected List<DomainTemplateBasicInfo> getDomainTemplates(DataModelBasicInfo dataModelInfo) {
		Cursor oldCursor = Workspace.getWorkspace().getCursor();
		Workspace.getWorkspace().setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
		
		DataModel fullDataModel = null;
		try {
			fullDataModel = MetaDataServerInterfaceFactory.getServerInterface().getDataModel(dataModelInfo);
			
			// The value returned by this call is not used; the result is read from the fetched
			// model's own domain template list on the next line.
			MetaDataServerInterfaceFactory.getServerInterface().getDomainTemplates(fullDataModel);
			
			return fullDataModel.getDomainTemplates();
		} finally {
			Workspace.getWorkspace().setCursor(oldCursor);
		}
    }
	
	/**
	 * Does populate the returned objects.
	 */
	protected List<ValidationDatasetNode> getValidationDatasets(DataModelBasicInfo dataModelInfo) {
		// Wraps each physical table in a ValidationDatasetNode and sorts by dataset name. A server
		// failure is logged and shown to the user, and whatever nodes were built before the
		// failure are returned unsorted, or an empty list if the failure came first.
		Cursor oldCursor = Workspace.getWorkspace().getCursor();
		Workspace.getWorkspace().setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
		
		List<ValidationDatasetNode> returnList = new ArrayList<ValidationDatasetNode>();
		
		try {
			List<PhysicalTableInterface> datasets = MetaDataServerInterfaceFactory.getServerInterface().getValidationDatasets(dataModelInfo);
			
			
			for (PhysicalTableInterface d : datasets) {
				returnList.add(new ValidationDatasetNode(d));
			}
			
			// If a name lookup throws inside the comparator, the error is logged and shown, and
			// the pair is treated as equal so the sort can finish.
			Collections.sort(returnList, new Comparator<ValidationDatasetNode>() {
				public int compare(ValidationDatasetNode o1, ValidationDatasetNode o2) {
					try {
						return o1.getDataset().getName().compareTo(o2.getDataset().getName());
					} catch (RemoteException e) {
						ServerConnection.getInstance().getLogger().error(e);
						MessageUtil.displayRemoteExceptionMessage(e);
						return 0;
					}
				}
			});
			
		} catch (RemoteException e1) {
			ServerConnection.getInstance().getLogger().error(e1);
			MessageUtil.displayRemoteExceptionMessage(e1);
			return returnList;
		} catch (ServiceException e) {
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
			return returnList;
		} finally {
			Workspace.getWorkspace().setCursor(oldCursor);
		}
		
		return returnList;
    }
	
	
	// TreeModel methods

	public Object getChild(Object parent, int index) {

		// Each parent type has its own branch. Fixed string parents are matched with equals.
		// Wrapper nodes such as ColumnGroupsNode or DomainTemplatesNode are created fresh on each
		// call and carry the data model, and their children are fetched again from the server
		// every time.
		if (parent.equals("CDI Administration")) {
			if (index == AdminConstants.getRootIndex("Studies")) {
				return new ClinicalComponentTypeNode("Studies");
			} else if (index == AdminConstants.getRootIndex("Submissions")) {
				return new ClinicalComponentTypeNode("Submissions");
			}
			// Studies and Submissions get ClinicalComponentTypeNode objects whose label drives
			// filtering. Every other root index returns the fixed entry from CHILDREN_OF_ROOT.
			return AdminConstants.CHILDREN_OF_ROOT[index];
			
		} else if (parent.equals("Data Standards")) {
			// Indexes follow the toString order built in getDataModelsList.
			return getDataModelsList().get(index);
			
		} else if (parent instanceof DataModelBasicInfo) {
			DataModelBasicInfo dataModelInfo = (DataModelBasicInfo) parent;
			// The index constants give the child order: column groups, then domain templates, then
			// validation datasets. getChildCount offers the third child only when the model
			// supports validation.
			switch (index) {
				case INDEX_STD_COL_GROUPS:
					return new ColumnGroupsNode(dataModelInfo);
				case INDEX_STD_DOMAIN_TEMPLATES:
					return new DomainTemplatesNode(dataModelInfo);
				case INDEX_STD_VALIDATION:
					return new ValidationDatasetsNode(dataModelInfo);
				default:
					return "";
			}

			
		} else if (parent instanceof ColumnGroupsNode) {
			
			DataModelBasicInfo dataModelInfo = ((ColumnGroupsNode)parent).getDataModelInfo();
			
			// Fetched and sorted again on each call, so the same index returns the same group as
			// long as the server data has not changed.
			List<DomainColumnGroup> colgroups = getDomainColumnGroupsSimple(dataModelInfo);
			return  colgroups.get(index);
			
		} else if (parent instanceof DomainTemplatesNode) {
			
			DataModelBasicInfo dataModelInfo = ((DomainTemplatesNode)parent).getDataModelInfo();

			
			List<DomainTemplateBasicInfo> domaintemplates = getDomainTemplates(dataModelInfo);
			return domaintemplates.get(index);
			
		} else if (parent instanceof ValidationDatasetsNode) {
			
			DataModelBasicInfo dataModelInfo = ((ValidationDatasetsNode)parent).getDataModelInfo();

			List<ValidationDatasetNode> datasets = getValidationDatasets(dataModelInfo);
			return datasets.get(index);
			
		} else if (parent instanceof ClinicalComponentTypeNode) {
			ClinicalComponentTypeNode node = (ClinicalComponentTypeNode)parent;
			String compType = node.toString();
			// The filter and sort are rebuilt on every call. getChildCount and getIndexOfChild
			// repeat the same filter, and getIndexOfChild the same sort, so indexes agree between calls.
			List<ClinicalCompBasicInfo> infosMatchingCompType = new ArrayList<ClinicalCompBasicInfo>();
			List<ClinicalCompBasicInfo> allClinicalComps = getClinicalCompInfos();
			for (ClinicalCompBasicInfo info : allClinicalComps) {
				if (componentTypeMatches(compType, info)) {
					infosMatchingCompType.add(info);
				}
			}
			
			Collections.sort(infosMatchingCompType, new Comparator<ClinicalCompBasicInfo>() {
				public int compare(ClinicalCompBasicInfo o1, ClinicalCompBasicInfo o2) {
					return o1.getName().compareTo(o2.getName());
				}
			});
			return infosMatchingCompType.get(index);
		} else if (parent instanceof FolderTemplateFolder) {
			
			FolderTemplateFolder folder = (FolderTemplateFolder) parent;
			
			// Subfolders are read straight from the in-memory folder object, which
			// newDefaultFolder and removeDefaultContentFolder edit in place.
			return folder.getSubfolders().get(index);
			
		} else if (parent.equals("Terminology Packages")) {
			return getTerminologies().get(index);
			
		} else if (parent.equals("Defaults")) {
			
			// The returned lists are the cached objects, so getIndexOfChild and the remove methods
			// work on the same instances the tree shows.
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
		} else {
			// This picks up lots of events, just return something.
			return "???";
		}
	}

	/**
	 * Must agree with getChild branch by branch. Unknown parents report zero children, which keeps
	 * the "???" fallback in getChild from being asked for.
	 */
	public int getChildCount(Object parent) {
		
		if (parent.equals(getRoot())) {
			return AdminConstants.CHILDREN_OF_ROOT.length;
			
		} else if (parent.equals("Data Standards")) {
			return getDataModelsList().size();
			
		} else if (parent instanceof DataModelBasicInfo) {
			
			// The count is the number of fixed child labels plus one for validation. With N
			// labels, a model that supports validation reports N+1 children and getChild index N
			// returns the validation node.
			boolean supportsValidation = ((DataModelBasicInfo)parent).isValidationSupported();
			int count = AdminConstants.CHILD_STRINGS_OF_DATA_MODEL.length;
			if (supportsValidation) {
				count++;
			}
			return count;
			
		} else if (parent instanceof ColumnGroupsNode) {
			
			DataModelBasicInfo dataModelInfo = ((ColumnGroupsNode)parent).getDataModelInfo();

			// A fresh server fetch, the same one getChild makes, so the size matches the list
			// getChild indexes into.
			List<DomainColumnGroup> colgroups = getDomainColumnGroupsSimple(dataModelInfo);
			
			return colgroups.size();
		} else if (parent instanceof DomainTemplatesNode) {
			
			DataModelBasicInfo dataModelInfo = ((DomainTemplatesNode)parent).getDataModelInfo();

			List<DomainTemplateBasicInfo> domaintemplates = getDomainTemplates(dataModelInfo);
			
			return domaintemplates.size();
		} else if (parent instanceof ValidationDatasetsNode) {
			
			DataModelBasicInfo dataModelInfo = ((ValidationDatasetsNode)parent).getDataModelInfo();

			List<ValidationDatasetNode> datasets = getValidationDatasets(dataModelInfo);
			return datasets.size();
		} else if (parent instanceof ClinicalComponentTypeNode) {
			ClinicalComponentTypeNode node = (ClinicalComponentTypeNode)parent;
			String compType = node.toString();
			List<ClinicalCompBasicInfo> allClinicalComps = getClinicalCompInfos();
			List<ClinicalCompBasicInfo> infosMatchingCompType = new ArrayList<ClinicalCompBasicInfo>();
			for (ClinicalCompBasicInfo info : allClinicalComps) {
				if (componentTypeMatches(compType, info)) {
					infosMatchingCompType.add(info);
				}
			}
			
			return infosMatchingCompType.size();
		} else if (parent instanceof FolderTemplateFolder) {
			
			FolderTemplateFolder folder = (FolderTemplateFolder) parent;
			return folder.getSubfolders().size();
			
		} else if (parent instanceof LibraryTemplateList) {
			
			return ((LibraryTemplateList)parent).getAllTemplates().size();
		
		} else if (parent.equals("Terminology Packages")) {
			
			return getTerminologies().size();
			
		} else if (parent.equals("Defaults")) {
			
			// Fixed at two: the folder template list and the library template list.
			return DEFAULTS_NODE_CHILD_COUNT;
			
		} else if (parent instanceof FolderTemplateList) {
			
			return ((FolderTemplateList)parent).size();
			
		} else if (parent instanceof FolderTemplate) {
			
			FolderTemplate fst = (FolderTemplate) parent;
			return fst.getTopLevelSubfolders().size();
		} else {
			// Also covers leaf objects such as domain templates, column groups and terminologies.
			return 0;
		}
	}

	/**
	 * The tree label is compared with the server's type value ignoring case. Plural labels also
	 * accept the singular form, so tree "Studies" matches server "study" through the second check.
	 */
	protected boolean componentTypeMatches(String componentTypeFromTree, ClinicalCompBasicInfo ccInfo) {
		
		String componentTypeFromServer = ccInfo.getType().getValue();
		if (componentTypeFromTree.equalsIgnoreCase(componentTypeFromServer)) {
			return true;
		}
		if (componentTypeFromTree.equals("Studies") && componentTypeFromServer.equalsIgnoreCase("Study")) {
			return true;
		}
		if (componentTypeFromTree.equals("Submissions") && componentTypeFromServer.equalsIgnoreCase("Submission")) {
			return true;
		}
	    return false;
    }

	/**
	 * Inverse of getChild for each parent type. List lookups return -1 when the child is missing,
	 * and parents with no branch, or an unmatched child, fall through to 0.
	 */
	public int getIndexOfChild(Object parent, Object child) {
		if (parent.equals(getRoot())) {
			// The root items are hard-coded and easily findable
			for (int i = 0; i < AdminConstants.CHILDREN_OF_ROOT.length; i++) {
				if (child.equals(AdminConstants.CHILDREN_OF_ROOT[i])) {
					return i;
				}
			}
			
		} else if (parent.equals("Data Standards")) {
			// indexOf uses the elements' equals, so the child must compare equal to an entry in
			// the cached, sorted list.
			return getDataModelsList().indexOf(child);
			
		} else if (parent instanceof DataModelBasicInfo) {
			// The child strings are hard-coded and easily findable
			for (int i = 0; i < AdminConstants.CHILD_STRINGS_OF_DATA_MODEL.length; i++) {
				// Fixed children of a data model are matched by their label text, so fresh wrapper
				// instances from getChild are found.
				if (child.toString().equals(AdminConstants.CHILD_STRINGS_OF_DATA_MODEL[i])) {
					return i;
				}
			}
			// The validation child follows the fixed labels, at the index equal to their count, as
			// in getChildCount.
			if (child.toString().equals("Validation Datasets")) {
				return AdminConstants.CHILD_STRINGS_OF_DATA_MODEL.length;
			}
		} else if (parent instanceof ColumnGroupsNode) {
			
			DataModelBasicInfo dataModelInfo = ((ColumnGroupsNode)parent).getDataModelInfo();

			List<DomainColumnGroup> colgroups = getDomainColumnGroupsSimple(dataModelInfo);
			
			return colgroups.indexOf(child);
		} else if (parent instanceof DomainTemplatesNode) {
			
			DataModelBasicInfo dataModelInfo = ((DomainTemplatesNode)parent).getDataModelInfo();

			List<DomainTemplateBasicInfo> domaintemplates = getDomainTemplates(dataModelInfo);
			
			return domaintemplates.indexOf(child);
		} else if (parent instanceof ValidationDatasetsNode) {
			
			DataModelBasicInfo dataModelInfo = ((ValidationDatasetsNode)parent).getDataModelInfo();

			List<ValidationDatasetNode> datasets = getValidationDatasets(dataModelInfo);
			return datasets.indexOf(child);
		} else if (parent instanceof ClinicalComponentTypeNode) {
			ClinicalComponentTypeNode node = (ClinicalComponentTypeNode)parent;
			String compType = node.toString();
			List<ClinicalCompBasicInfo> allClinicalComps = getClinicalCompInfos();
			List<ClinicalCompBasicInfo> infosMatchingCompType = new ArrayList<ClinicalCompBasicInfo>();
			for (ClinicalCompBasicInfo info : allClinicalComps) {
				if (componentTypeMatches(compType, info)) {
					infosMatchingCompType.add(info);
				}
			}
			
			// Same name sort as getChild, so a component's position here is the index getChild
			// returns for it.
			Collections.sort(infosMatchingCompType, new Comparator<ClinicalCompBasicInfo>() {
				public int compare(ClinicalCompBasicInfo o1, ClinicalCompBasicInfo o2) {
					return o1.getName().compareTo(o2.getName());
				}
			});
			return infosMatchingCompType.indexOf(child);
		} else if (parent instanceof FolderTemplateFolder) {
			
			FolderTemplateFolder folder = (FolderTemplateFolder) parent;
			return folder.getSubfolders().indexOf(child);
			
		} else if (parent instanceof FolderTemplate) {
			
			FolderTemplate template = (FolderTemplate) parent;
			int index = template.getTopLevelSubfolders().indexOf(child);
			return index;
		} else if (parent instanceof FolderTemplateList) {
			
			if (child instanceof FolderTemplate) {
				FolderTemplate template = (FolderTemplate) child;
				// The list is searched by template name rather than object identity, so a template
				// reloaded from the server still finds its position.
				int index = ((FolderTemplateList)parent).indexOf(template.getName());
				return index;
			}
			
		} else if (parent instanceof LibraryTemplateList) {
			
			if (child instanceof LibraryTemplate) {
				LibraryTemplate template = (LibraryTemplate) child;
				int index = ((LibraryTemplateList)parent).indexOf(template.getName());
				return index;
			}
			
		} else if (parent.equals("Terminology Packages")) {
			
			return getTerminologies().indexOf(child);
			
		} else if (parent.equals("Defaults")) {
			
			// Any child other than the folder template list is taken to be the library list at
			// index 1, as laid out in getChild.
			if (child instanceof FolderTemplateList) {
				return 0;
			} else {
				return 1;
			}
		}

		// Sometimes we can't return a result.
		return 0;
	}

	/**
	 * A plain string; branches in getChild and getChildCount compare against this same text.
	 */
	public Object getRoot() {
		return "CDI Administration";
	}

	/**
	 * Folder-like nodes are leaves only when empty. The listed metadata types are always leaves.
	 * Everything else, including the fixed string nodes and wrapper nodes, counts as expandable
	 * even with no children.
	 */
	public boolean isLeaf(Object node) {
		
		if (node instanceof FolderTemplateFolder) {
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
		}
		return false;
	}

	/**
	 * Removes by equals and ignores a listener that was never added.
	 */
	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(l);

	}

	/**
	 * Only folder renames are handled; edits to any other node type are ignored. The new value is
	 * cast to String and trimmed, so " Data " becomes "Data".
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {

		Object changedObject = path.getLastPathComponent();
		
		if (changedObject instanceof FolderTemplateFolder) {
			
			// An empty or whitespace-only name is dropped silently and the folder keeps its old
			// name.
			String newName = ((String) newValue).trim();
			if (StringUtils.isEmpty(newName)) {
				return;
			}

			// For example, a 61-character name is rejected with no dialog.
			if (newName.length() > MAX_LENGTH_FOLDER_NAME) {
				return;
			}
			
			FolderTemplateFolder folder = (FolderTemplateFolder) changedObject;
			FolderTemplate fst = getOwnerTemplate(path);
			
			// Make sure that no slashes, forward or backward, exist in the new name
			if (StringUtils.containsForwardOrBackwardSlash(newName)) {
				JOptionPane.showMessageDialog(Workspace.getWorkspace(), 
						"'" + newName + "' is not a valid folder name.", 
						"Invalid Folder Name", 
						JOptionPane.WARNING_MESSAGE);
				return;
			}

			// Uniqueness is checked by the owning template at the folder's level, before any
			// change is made.
			if (fst.folderNameTaken(folder, newName)) {
				JOptionPane.showMessageDialog(Workspace.getWorkspace(), 
						"A template folder named '" + newName + "' already exists at this level.", 
						"Folder Already Exists", 
						JOptionPane.WARNING_MESSAGE);
				return;
			}

			// The name changes in memory and the siblings are re-sorted and refreshed before the
			// server rename call, so the tree shows the new name even while that call is still
			// running.
			folder.setName(newName);
			
			fst.sortFoldersByName();
			
			fireTreeRefreshed(path.getParentPath());
			
			DefaultContentUtils.getInstance().renameFolderTemplateFolder(folder, newName);
		}
	}

    /**
     * Walks up the path from a folder, one parent at a time, until it reaches the FolderTemplate
     * that owns it; for a path not ending in a folder it returns null.
     */
    protected FolderTemplate getOwnerTemplate(TreePath folderPath) {
	    Object obj = folderPath.getLastPathComponent();
	    if (obj instanceof FolderTemplateFolder) {
	    	// Each pass moves folderPath one level up, so nested folders such as Template/A/B
	    	// reach Template after two steps.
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
     * Base for tree nodes shown by a fixed label; toString returns the label and compareTo orders
     * by it, case-sensitive.
     */
    abstract static class StringCarrierNode implements Comparable<StringCarrierNode> {
    	private String s;
    	protected StringCarrierNode(String s) {
    		this.s = s;
    	}
    	public String toString() {
    		return s;
    	}
		public int compareTo(StringCarrierNode o) {
			return toString().compareTo(o.toString());
		}
    }
    
	/**
	 * getChild makes a new instance on each call, so equality by class and label lets the tree
	 * match the fresh node to the one already shown.
	 */
	static class ClinicalComponentTypeNode extends StringCarrierNode {
		public ClinicalComponentTypeNode(String compType) {
			super(compType);
		}
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (! getClass().equals(obj.getClass())) {
				return false;
			}
			return toString().equals(obj.toString());
		}
		public int hashCode() {
			return toString().hashCode();
		}
	}
	/**
	 * Carries the data model whose column groups getChild loads. It has no equals override, so
	 * instances compare by identity.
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
	 * Labelled with the dataset name. The constructor can throw RemoteException because reading
	 * that name is a remote call.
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
		 * Two nodes are equal when their datasets' toString values match; hashCode uses the same
		 * string so hashed collections agree with equals.
		 */
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (! obj.getClass().equals(getClass())) {
				return false;
			}
			return getDataset().toString().equals(((ValidationDatasetNode)obj).getDataset().toString());
		}
		public int hashCode() {
			return getDataset().toString().hashCode();
		}
	}
	
	/**
	 * Equality compares only class and the fixed label, so a node created fresh by getChild equals
	 * the one it replaces.
	 */
	static class ValidationDatasetsNode extends StringCarrierNode {
		private DataModelBasicInfo dataModelInfo;
		public ValidationDatasetsNode(DataModelBasicInfo dataModelInfo) {
			super("Validation Datasets");
			this.dataModelInfo = dataModelInfo;
		}
		public DataModelBasicInfo getDataModelInfo() {
			return dataModelInfo;
		}
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (! obj.getClass().equals(getClass())) {
				return false;
			}
			return toString().equals(((ValidationDatasetsNode)obj).toString());
		}
		public int hashCode() {
			return toString().hashCode();
		}
	}
	/**
	 * Same label-only equality as ValidationDatasetsNode; the data model is carried only for
	 * loading children.
	 */
	static class DomainTemplatesNode extends StringCarrierNode {
		private DataModelBasicInfo dataModelInfo;
		public DomainTemplatesNode(DataModelBasicInfo dataModelInfo) {
			super("Domain Templates");
			this.dataModelInfo = dataModelInfo;
		}
		public DataModelBasicInfo getDataModelInfo() {
			return dataModelInfo;
		}
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (! obj.getClass().equals(getClass())) {
				return false;
			}
			return toString().equals(((DomainTemplatesNode)obj).toString());
		}
		public int hashCode() {
			return toString().hashCode();
		}
	}
	
	/**
	 * Adds a folder named by generateDefaultFolderName under a template or a folder. The in-memory
	 * list is updated first, then the server create runs. On success the new path is returned for
	 * the caller to use; on failure the folder is taken out again and null is returned.
	 */
	public TreePath newDefaultFolder(TreePath parentPath) {
		FolderTemplateFolder newFolder = new FolderTemplateFolder();

		Object parent = parentPath.getLastPathComponent();
		
		FolderTemplate folderTemplate = null;
		TreePath newPath = parentPath;

		if (parent instanceof FolderTemplate) {
			folderTemplate = (FolderTemplate) parent;
			// The name is generated from the siblings at the same level only, so "Untitled" can
			// appear again under a different parent.
			newFolder.setName(generateDefaultFolderName(folderTemplate.getTopLevelSubfolders()));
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
				// Rolls back the in-memory add so the tree does not show a folder the server never
				// created; no refresh is fired on this path.
				folderTemplate.getTopLevelSubfolders().remove(newFolder);
				return null;
			}
		}
		
		if (parent instanceof FolderTemplateFolder) {
			FolderTemplateFolder parentFolder = (FolderTemplateFolder) parent;
			newFolder.setName(generateDefaultFolderName(parentFolder.getSubfolders()));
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
		
		// Reached when the selected node is neither a template nor a folder; nothing is created.
		return null;
	}
	
	/**
	 * Creates the library on the server, then reloads the whole cached list so the new entry
	 * appears in name order before the refresh.
	 */
	public void newDefaultLibrary(TreePath treePath, LibraryTemplate newLibref) {
		DefaultContentUtils.getInstance().createClinicalComponentDefaultContentLibrary(newLibref);
		libraryTemplates = null;
		LibraryTemplateList defaultContent = getLibraryTemplates();
		defaultContent.sortLibrariesByName();
		fireTreeRefreshed(treePath);
	}
	
	/**
	 * Reloads the template cache right away. When the selection is an existing template, the
	 * refresh starts at its parent list; otherwise it starts at the selected node, which is
	 * expected to be the list or an ancestor.
	 */
	public void newFolderTemplate(TreePath treePath, FolderTemplate newTemplate) {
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
	
	/**
	 * Same as the two-argument form, but the server creates the new template from sourceOfCopy.
	 */
	public void newFolderTemplate(TreePath treePath, FolderTemplate newTemplate, FolderTemplate sourceOfCopy) {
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
	
	/**
	 * Updates the library on the server and refreshes from the parent of the given path; the
	 * cached list object is not reloaded.
	 */
	public void modifyDefaultLibrary(TreePath treePath, LibraryTemplate libref) {
		DefaultContentUtils.getInstance().updateLibraryTemplate(libref);
		fireTreeRefreshed(TreeUtils.getParentPath(treePath));
	}

	/**
	 * Starts at "Untitled" and then tries "Untitled2", "Untitled3" and so on, never "Untitled1".
	 * With "Untitled" and "Untitled2" taken, the counter goes 2, then 3, and the method returns
	 * "Untitled3".
	 */
	protected String generateDefaultFolderName(List<FolderTemplateFolder> existingFoldersAtSameLevel) {
		String baseName = "Untitled";
		String candidateName = baseName;
		
		boolean foundGoodName = false;
		int counter = 1;
		while (! foundGoodName) {
			if (nameExistsInFoldersList(candidateName, existingFoldersAtSameLevel)) {
				counter++;
				candidateName = baseName + counter;
			} else {
				foundGoodName = true;
			}
		}
		return candidateName;
	}
	/**
	 * Exact, case-sensitive match on folder names, so "untitled" does not block "Untitled".
	 */
	protected boolean nameExistsInFoldersList(String name, List<FolderTemplateFolder> foldersList) {
		for (FolderTemplateFolder f : foldersList) {
			if (name.equals(f.getName())) {
				return true;
			}
		}
		return false;
    }

    /**
     * Clears and reloads the data model cache now, with the wait cursor, before notifying
     * listeners, so the redraw reads an already filled list.
     */
    public void refreshDataStandards(TreePath thePath) {
    	orderedDataModels = null;
    	getDataModelsList();
    	fireTreeRefreshed(thePath);
    }

    /**
     * Same reload-then-refresh order as refreshDataStandards, applied to the terminology list.
     */
    public void refreshTerminologies(TreePath thePath) {
    	terminologies = null;
    	getTerminologies();
    	fireTreeRefreshed(thePath);
    }

    /**
     * Reloads every clinical component; the Studies and Submissions nodes filter this one list for
     * their children.
     */
    public void refreshClinicalComponents(TreePath thePath) {
    	clinicalCompInfos = null;
    	getClinicalCompInfos();
    	fireTreeRefreshed(thePath);
    }
}
