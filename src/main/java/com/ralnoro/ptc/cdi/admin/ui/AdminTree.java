/*
 * Shows clinical administration metadata as a Swing tree backed by AdminTreeModel. It also
 * supplies the actions behind the tree's context menu. The constructor builds every menu item
 * once. Each time the popup opens, PopupHandler clears the menu and re-adds only the items whose
 * should-show checks pass for the current selection. Most actions read the selected node, switch
 * on its class, run a wizard or dialog, and then call an AdminTreeModel method. Several actions
 * take a snapshot of the expanded paths before the model changes and replay it afterwards, often
 * via invokeLater. Long actions switch to a wait cursor and restore the saved cursor in a finally
 * block.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.LaunchCreateStudyWizard;
import com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.LaunchRepairDomain;
import com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.LaunchRepairTerminology;
import com.ralnoro.ptc.cdi.admin.checks.ui.ManageComplianceChecksAction;
import com.ralnoro.ptc.cdi.admin.defaults.ui.DuplicateFolderTemplateWizard;
import com.ralnoro.ptc.cdi.admin.defaults.ui.FolderTemplateFolderPropertyDialog;
import com.ralnoro.ptc.cdi.admin.defaults.ui.FolderTemplatePropertyDialog;
import com.ralnoro.ptc.cdi.admin.defaults.ui.LibraryTemplatePropertyDialog;
import com.ralnoro.ptc.cdi.admin.defaults.ui.NewFolderTemplateWizard;
import com.ralnoro.ptc.cdi.admin.defaults.ui.NewLibraryTemplateWizard;
import com.ralnoro.ptc.cdi.admin.term.ui.ControlledTerminologyPropertyDialog;
import com.ralnoro.ptc.cdi.admin.term.ui.NewTerminologyPackageAction;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponentDefaultContent;
import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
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
import com.ralnoro.ptc.cdi.metadata.properties.ClinicalProperty;
import com.ralnoro.ptc.cdi.metadata.serverinterface.DefaultContentUtils;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.promotedomain.PromotionCompletionListener;
import com.ralnoro.ptc.cdi.ui.metadata.importer.MetadataImportWizard;
import com.ralnoro.ptc.cdi.ui.metadata.properties.LogicalTypePropertyModelDialog;
import com.ralnoro.ptc.cdi.ui.metadata.refresh.MetadataRefreshWizard;
import com.ralnoro.ptc.cdi.ui.properties.bulk.BulkColumnGroupColumnPropertiesWizard;
import com.ralnoro.ptc.cdi.ui.properties.bulk.BulkColumnPropertiesWizard;
import com.ralnoro.ptc.cdi.ui.properties.bulk.BulkDomainPropertiesWizard;
import com.ralnoro.ptc.cdi.ui.util.TreeUtils;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractIconFactory;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class represents the default content tree hierarchy, with clinical components, data models, 
 * reference libraries and reference folders organized into categories.
 * 
 */
public class AdminTree extends JTree implements PromotionCompletionListener {

	/**
	 * Click count at which a mouse press opens the properties dialog. A third rapid press reports
	 * a count of 3 and is ignored.
	 */
	private static final int DOUBLE_CLICK_COUNT = 2;

	/**
	 * A single popup reused for every right-click. PopupHandler empties it and refills it from the
	 * fields below each time it is about to appear.
	 */
	private JPopupMenu popupMenu;
	/**
	 * Menu items created once in the constructor and re-added to the popup as needed. Their
	 * listeners read the tree's selection when clicked, not when the menu was built.
	 */
	private JMenuItem deleteMenuItem, propertiesMenuItem, openMenuItem, refreshMenuItem, repairMenuItem, 
				newSubfolderMenuItem, newLibrefMenuItem, importDataStandardMenuItem, editPropertyModelMenuItem,
				monitorDomainStatusMenuItem;
	/**
	 * One reusable action object. PopupHandler sets its clinical component each time the Monitor
	 * item is shown, so a click acts on the component that was selected when the menu opened.
	 */
	private DomainMonitor domainMonitorAction;
	private JMenuItem analyzeModelUsageMenuItem;
	/**
	 * Reusable action whose data standard PopupHandler sets just before adding the Analyze item.
	 */
	private DataModelAnalyzeUsage analyzeModelUsageAction;
	/**
	 * Obtained once in the constructor. showProperties uses it for table-like nodes: column
	 * groups, domain templates and validation datasets.
	 */
	private AppPropertiesDialogFactory propertyDialogFactory;
	private JMenuItem newTermPackageMenuItem;
	private JMenuItem manageComplianceChecksMenuItem;
	private JMenuItem duplicateMenuItem;
	private JMenuItem newFolderTemplateMenuItem;
	private JMenuItem newTemplateFolderMenuItem;
	private JMenuItem newLibraryTemplateMenuItem;
	private JMenuItem columnGroupColumnEditMenuItem;
	private JMenuItem domainTemplateTableEditMenuItem;
	private JMenuItem domainTemplateColumnEditMenuItem;
	private JMenuItem refreshStandardMetadataMenuItem;

	/**
	 * Toplevel constructor
	 * @param administrableDataModels not used by the tree
	 */
	public AdminTree(final List<DataModelBasicInfo> administrableDataModels) {
		// The model must be set first. Every action, and showProperties, casts getModel() to
		// AdminTreeModel, so installing a model of any other class would make those casts throw
		// ClassCastException.
		this.setModel(new AdminTreeModel());
		
		propertyDialogFactory = AppPropertiesDialogFactory.getInstance();
		
		popupMenu = new JPopupMenu();
		
		// With the root hidden and root handles shown, the top-level categories appear as the
		// visible roots, each with its own expand handle.
		this.setRootVisible(false);
		this.setShowsRootHandles(true);
		
		// If an inline rename is interrupted, for example by selecting another node or by a model
		// change, Swing commits the edited text through stopCellEditing instead of discarding it.
		this.setInvokesStopCellEditing(true);
		this.setDragEnabled(false);
		this.setAutoscrolls(false);
		this.setScrollsOnExpand(false);
		// The tree as a whole is editable, but isPathEditable below limits inline editing to
		// folder nodes.
		this.setEditable(true);
		// A non-null tool tip registers the tree with the ToolTipManager, so the per-row
		// getToolTipText(MouseEvent) override further down is consulted.
		this.setToolTipText("");
	    
		// The same renderer instance is handed to the cell editor, so the editor's offset
		// calculation sees the icons this renderer set.
		AdminTreeRenderer rend = new AdminTreeRenderer();
		this.setCellRenderer(rend);
		AdminTreeCellEditor cellEditor = new AdminTreeCellEditor(this, rend);
		this.setCellEditor(cellEditor);
		
		// Discontiguous selection lets Delete act on several unrelated nodes at once. Most other
		// items require exactly one selected node.
		this.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		
		propertiesMenuItem = new JMenuItem("Properties");
		Icon propertiesIcon = WsAbstractIconFactory.getInstance().getIconForAction("Common:Properties");
		propertiesMenuItem.setIcon(propertiesIcon);
		propertiesMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The previous cursor is saved and then restored in the finally block, so the wait
				// cursor is cleared even if showProperties throws an unchecked exception.
				Cursor oldCursor = Workspace.getWorkspace().getCursor();
				Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
				try {	
					// The paths expanded under the path built from "CDI Administration" are
					// captured before the dialog runs. Several property dialogs end by firing a
					// model refresh, and replaying these paths afterwards restores the user's
					// expansion state.
					Enumeration<TreePath> expandedPaths = getExpandedDescendants(new TreePath("CDI Administration"));
					showProperties(getSelectionPath());
					// expandPath also makes a path's ancestors viewable, so the order in which the
					// enumeration returns the paths does not matter.
					while (expandedPaths.hasMoreElements()) {
						TreePath path = expandedPaths.nextElement();
						expandPath(path);
					}
				} finally {
					Workspace.getWorkspace().setCursor(oldCursor);  
				}
			}
		});

		MouseListener doubleClickListener = new MouseAdapter() {	    
            public void mousePressed(MouseEvent e){
                // The path under the pointer is null when the press lands on empty space, so those
                // presses are ignored.
                TreePath selPath = getPathForLocation(e.getX(), e.getY());
                if(selPath != null){
                    if(e.getClickCount()==DOUBLE_CLICK_COUNT){
                    	// Folder templates and their folders keep double-click for expanding and
                    	// editing.
                    	if (shouldShowPropertiesMenuItem()
                    		&& !(getSelectionPath().getLastPathComponent() instanceof FolderTemplateFolder) 
                    		&& !(getSelectionPath().getLastPathComponent() instanceof FolderTemplate)) {
							// The eligibility test above uses the tree's current selection, while
							// the dialog is opened for selPath, the row that was actually pressed.
							Cursor oldCursor = Workspace.getWorkspace().getCursor();
							Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
							try {
								// Same capture, dialog and re-expand sequence as the Properties
								// menu item, so a double-click and the menu leave the tree in the
								// same state.
								Enumeration<TreePath> expandedPaths = getExpandedDescendants(new TreePath("CDI Administration"));
			                    showProperties(selPath);
			                    while (expandedPaths.hasMoreElements()) {
			                    	TreePath path = expandedPaths.nextElement();
			                    	expandPath(path);
			                    }
							} finally {
								Workspace.getWorkspace().setCursor(oldCursor);     
							}
                        }
                    }
                }
            }
        };     
        this.addMouseListener(doubleClickListener);
		
        openMenuItem = new JMenuItem("Open");
		Icon openIcon = WsAbstractIconFactory.getInstance().getIconForAction("Common:Open");
		openMenuItem.setIcon(openIcon);
		openMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only validation dataset nodes have an open action. For any other selected node
				// the click does nothing, and shouldShowOpenMenuItem adds this item only for such
				// nodes.
				Object selectedObject = getSelectionPath().getLastPathComponent();
				if (selectedObject instanceof AdminTreeModel.ValidationDatasetNode) {
					PhysicalTableInterface table = ((AdminTreeModel.ValidationDatasetNode)selectedObject).getDataset();
					try {
						// The dataset's name and identifier are wrapped, with the PhysicalTable
						// and Table type strings, into a SimpleObject that the workspace view
						// factory can open.
						SimpleObject so = new SimpleObjectImpl(table.getName(), table.getIdentifier(), "PhysicalTable", "Table");
						AppViewFactory.getInstance().showOpenView(so);
					} catch (ServiceException ex) {
						// Both failure kinds are logged through the server connection's logger and
						// then reported to the user. The tree itself is left unchanged.
						ServerConnection.getInstance().getLogger().error(ex);
						MessageUtil.displayServiceExceptionMessage(ex);
					}
					catch (RemoteException ex) {
						ServerConnection.getInstance().getLogger().error(ex);
						MessageUtil.displayRemoteExceptionMessage(ex);
					}
				}
			}
		});

		/**
		 * Create the Duplicate menu item
		 */
		duplicateMenuItem = new JMenuItem("Duplicate...");
		Icon duplicateIcon = WsAbstractIconFactory.getInstance().getIconForAction("Common:Copy");
		duplicateMenuItem.setIcon(duplicateIcon);
		duplicateMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Duplication is handled only for folder templates. shouldShowDuplicateMenuItem
				// offers the item for no other node type.
				Object selectedObject = getSelectionPath().getLastPathComponent();
				
				if (selectedObject instanceof FolderTemplate) {
					// The snapshot is taken before the wizard runs, because adding the new
					// template fires model events that can collapse the tree.
					final Collection<TreePath> expandedPaths = getAllExpandedPaths();
					FolderTemplate selectedTemplate = (FolderTemplate) selectedObject;
					try {
						// The wizard works on a clone rather than on the selected template. The
						// untouched original is later passed to newFolderTemplate as the source of
						// the copy.
						FolderTemplate clonedTemplate = (FolderTemplate) selectedTemplate.clone();
						DuplicateFolderTemplateWizard wizDlg = new DuplicateFolderTemplateWizard(Workspace.getWorkspace(), ((AdminTreeModel) getModel()).getFolderTemplates(), clonedTemplate);
						wizDlg.show();
						// A null result means the wizard produced no template, and nothing in the
						// model or tree changes.
						FolderTemplate newTemplate = wizDlg.getCreatedTemplate();
						if (newTemplate != null) {
							// The new template's path is built as a sibling of the selected
							// template: the selected path's parent with the new template appended.
							final TreePath newTreePath = getSelectionPath().getParentPath().pathByAddingChild(newTemplate);
							((AdminTreeModel) getModel()).newFolderTemplate(getSelectionPath(), newTemplate, selectedTemplate);
							// Deferring with invokeLater lets the model's change events be
							// processed first. The re-expansion and the selection of the new path
							// then apply to the rebuilt rows.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									expand(expandedPaths);
									setSelectionPath(newTreePath);
								}});
						}
					} catch (CloneNotSupportedException ex) { // Can't do anything about this
					}
				}
			}});
		
		/**
		 * Create the column group column edit properties menu item
		 */
		final String columnLabel = "Clinical Column Properties...";
		// Both column items share columnLabel, so the column group item and the domain template
		// column item show the same text.
		final String tableLabel = "Clinical Table Properties...";
		
		columnGroupColumnEditMenuItem = new JMenuItem(columnLabel);
		columnGroupColumnEditMenuItem.setIcon(propertiesIcon);
		columnGroupColumnEditMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Cursor oldCursor = Workspace.getWorkspace().getCursor();
				Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
				try {
					// The column groups node must sit directly under a data standard. If the
					// parent is anything else, no wizard opens, and the finally block still
					// restores the cursor.
					Object selectedObjectParent = getSelectionPath().getParentPath().getLastPathComponent();
					if (selectedObjectParent instanceof DataModelBasicInfo) {
						DataModelBasicInfo dmInfo = (DataModelBasicInfo) selectedObjectParent;
						// The model supplies the data standard's column groups, which the bulk
						// wizard edits together.
						List<DomainColumnGroup> columnGroups = ((AdminTreeModel) getModel()).getDomainColumnGroupsSimple(dmInfo);
						BulkColumnPropertiesWizard wiz = new BulkColumnGroupColumnPropertiesWizard(Workspace.getWorkspace(), "Clinical Column Properties", dmInfo, columnGroups, true);
						wiz.show();
					}
				} catch (RemoteException ex) {
					MessageUtil.displayRemoteExceptionMessage(ex);
					ServerConnection.getInstance().getLogger().error(ex);
				} catch (ServiceException ex) {
					MessageUtil.displayServiceExceptionMessage(ex);
					ServerConnection.getInstance().getLogger().error(ex);
				} finally {
					Workspace.getWorkspace().setCursor(oldCursor);
				}
			}});
		
		/**
		 * Create the domain template table edit properties menu item
		 */
		domainTemplateTableEditMenuItem = new JMenuItem(tableLabel);
		domainTemplateTableEditMenuItem.setIcon(propertiesIcon);
		domainTemplateTableEditMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Cursor oldCursor = Workspace.getWorkspace().getCursor();
				Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
				try {
					// Same parent check as the column group item, but the wizard receives the data
					// standard's domain templates and edits table-level properties.
					Object selectedObjectParent = getSelectionPath().getParentPath().getLastPathComponent();
					if (selectedObjectParent instanceof DataModelBasicInfo) {
						DataModelBasicInfo dmInfo = (DataModelBasicInfo) selectedObjectParent;
						List<DomainTemplateBasicInfo> domainTemplates = ((AdminTreeModel) getModel()).getDomainTemplates(dmInfo);
						BulkDomainPropertiesWizard wiz = new BulkDomainPropertiesWizard(Workspace.getWorkspace(), "Clinical Table Properties", dmInfo, domainTemplates, true);
						wiz.show();
					}
				} catch (RemoteException ex) {
					MessageUtil.displayRemoteExceptionMessage(ex);
					ServerConnection.getInstance().getLogger().error(ex);
				} catch (ServiceException ex) {
					MessageUtil.displayServiceExceptionMessage(ex);
					ServerConnection.getInstance().getLogger().error(ex);
				} finally {
					Workspace.getWorkspace().setCursor(oldCursor);
				}
			}});
		
		/**
		 * Create the domain template column edit properties menu item
		 */
		domainTemplateColumnEditMenuItem = new JMenuItem(columnLabel);
		domainTemplateColumnEditMenuItem.setIcon(propertiesIcon);
		domainTemplateColumnEditMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Cursor oldCursor = Workspace.getWorkspace().getCursor();
				Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
				try {
					Object selectedObjectParent = getSelectionPath().getParentPath().getLastPathComponent();
					if (selectedObjectParent instanceof DataModelBasicInfo) {
						DataModelBasicInfo dmInfo = (DataModelBasicInfo) selectedObjectParent;
						// Uses the same domain template list as the table item above, but opens
						// the column-level bulk wizard on it.
						List<DomainTemplateBasicInfo> domainTemplates = ((AdminTreeModel) getModel()).getDomainTemplates(dmInfo);
						BulkColumnPropertiesWizard wiz = new BulkColumnPropertiesWizard(Workspace.getWorkspace(), "Clinical Column Properties", dmInfo, domainTemplates, true);
						wiz.show();
					}
				} catch (RemoteException ex) {
					MessageUtil.displayRemoteExceptionMessage(ex);
					ServerConnection.getInstance().getLogger().error(ex);
				} catch (ServiceException ex) {
					MessageUtil.displayServiceExceptionMessage(ex);
					ServerConnection.getInstance().getLogger().error(ex);
				} finally {
					Workspace.getWorkspace().setCursor(oldCursor);
				}
			}});

		repairMenuItem = new JMenuItem("Repair");
		Icon repairIcon = WsAbstractIconFactory.getInstance().getIconForAction("Common:Restore");
		repairMenuItem.setIcon(repairIcon);
		repairMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object selectedObject = getSelectionPath().getLastPathComponent();
				// Domain templates and column groups are both repaired by LaunchRepairDomain, and
				// terminology packages by LaunchRepairTerminology. The original ActionEvent is
				// forwarded to the launched action. Any other node type does nothing.
				if (selectedObject instanceof DomainTemplateBasicInfo) {
					DomainTemplateBasicInfo dom = (DomainTemplateBasicInfo)selectedObject;
					LaunchRepairDomain rd = new LaunchRepairDomain();
					rd.setDomain(dom);
					rd.actionPerformed(e);
				} else if (selectedObject instanceof DomainColumnGroup) {
					DomainColumnGroup dom = (DomainColumnGroup)selectedObject;
					LaunchRepairDomain rd = new LaunchRepairDomain();
					rd.setDomain(dom);
					rd.actionPerformed(e);
				} else if (selectedObject instanceof ControlledTerminology) {
					ControlledTerminology term = (ControlledTerminology)selectedObject;
					LaunchRepairTerminology rd = new LaunchRepairTerminology();
					rd.setTerminology(term);
					rd.actionPerformed(e);
				}
			}
		});

		deleteMenuItem = new JMenuItem("Delete");
		Icon deleteIcon = WsAbstractIconFactory.getInstance().getIconForAction("Common:Delete");
		deleteMenuItem.setIcon(deleteIcon);
		deleteMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each selected path is confirmed separately. Yes removes that node, and No skips
				// it. Closing the dialog returns CLOSED_OPTION, which matches neither branch, so
				// it behaves like No. Cancel returns at once, and earlier removals stay in place.
				// For example, with three folders selected, answering Yes and then Cancel removes
				// only the first folder.
				TreePath[] allSelectedPaths = getSelectionPaths();
				for (int i = 0; i < allSelectedPaths.length; i++) {
					Object selection = allSelectedPaths[i].getLastPathComponent();
					// For a clinical component only its metadata is removed through the model. As
					// the prompt says, the folder and its contents stay.
					if (selection instanceof ClinicalCompBasicInfo) {
						ClinicalCompBasicInfo ccInfo = (ClinicalCompBasicInfo)selection;							
						int confirm = JOptionPane.showConfirmDialog(AdminTree.this,
								"All metadata for " + ccInfo.getType().getValue().toLowerCase() + " '" + ccInfo.getName() + "' will be removed."
										 + StringUtils.NEWLINE + "The folder and its contents will not be deleted. Proceed?",
								"Confirm Deletion", JOptionPane.YES_NO_CANCEL_OPTION
						);
						if (confirm == JOptionPane.YES_OPTION) {
							((AdminTreeModel)getModel()).removeClinicalComponent(allSelectedPaths[i]);
						} else if (confirm == JOptionPane.CANCEL_OPTION) {
							return;
						}
					} else if (selection instanceof FolderTemplateFolder) {
						FolderTemplateFolder dcf = (FolderTemplateFolder) selection;
						int confirm = JOptionPane.showConfirmDialog(AdminTree.this, 
								"Folder '" + dcf.getName() + "' and any subfolders will be deleted from the folder template. Proceed?", "Confirm Deletion", JOptionPane.YES_NO_CANCEL_OPTION);
						if (confirm == JOptionPane.YES_OPTION) {
							((AdminTreeModel) getModel()).removeDefaultContentFolder(allSelectedPaths[i]);
						} else if (confirm == JOptionPane.CANCEL_OPTION) {
							return;
						}
					} else if (selection instanceof LibraryTemplate) {
						LibraryTemplate dcl = (LibraryTemplate) selection;
						int confirm = JOptionPane.showConfirmDialog(AdminTree.this, 
								"Library '" + dcl.getName() + "' will be deleted from the default content. Proceed?", "Confirm Deletion", JOptionPane.YES_NO_CANCEL_OPTION);
						if (confirm == JOptionPane.YES_OPTION) {
							((AdminTreeModel) getModel()).removeLibraryTemplate(allSelectedPaths[i]);
						} else if (confirm == JOptionPane.CANCEL_OPTION) {
							return;
						}
					} else if (selection instanceof FolderTemplate) {
						FolderTemplate fst = (FolderTemplate) selection;
						int confirm = JOptionPane.showConfirmDialog(AdminTree.this, 
								"Folder template '" + fst.getName() + "' will be deleted. Proceed?", "Confirm Deletion", JOptionPane.YES_NO_CANCEL_OPTION);
						if (confirm == JOptionPane.YES_OPTION) {
							((AdminTreeModel) getModel()).removeFolderTemplate(allSelectedPaths[i]);
						} else if (confirm == JOptionPane.CANCEL_OPTION) {
							return;
						}
					} else if (selection instanceof DefaultContentFolder) {
						DefaultContentFolder dcf = (DefaultContentFolder)selection;						
						if (MetaDataServerInterfaceFactory.getServerInterface().isEmpty(dcf)) {
							int confirm = JOptionPane.showConfirmDialog(AdminTree.this,
									"Folder  '" + dcf.getName() + "' will be deleted from the default content. Proceed?",
									"Confirm Deletion", JOptionPane.YES_NO_CANCEL_OPTION
							);
							if (confirm == JOptionPane.YES_OPTION) {
								((AdminTreeModel)getModel()).removeDefaultContentFolder(allSelectedPaths[i]);
							} else if (confirm == JOptionPane.CANCEL_OPTION) {
								return;
							}							
						} else {
							// This warning does not return, so the loop goes on to the remaining
							// selected nodes.
							JOptionPane.showMessageDialog(
									AdminTree.this, 
									"Folder '" + dcf.getName() + "' is not empty. Remove its contents before deleting.", 
									"Cannot Delete",
									JOptionPane.WARNING_MESSAGE
							);							
						}
					} else if (selection instanceof DefaultContentLibref) {
						DefaultContentLibref dcl = (DefaultContentLibref)selection;						
						int confirm = JOptionPane.showConfirmDialog(AdminTree.this,
								"Library  '" + dcl.getName() + "' will be deleted from the default content. Proceed?",
								"Confirm Deletion", JOptionPane.YES_NO_CANCEL_OPTION
						);
						if (confirm == JOptionPane.YES_OPTION) {
							((AdminTreeModel)getModel()).removeDefaultContentLibref(allSelectedPaths[i]);
						} else if (confirm == JOptionPane.CANCEL_OPTION) {
							return;
						}							
					} else if (selection instanceof ControlledTerminology) {
						ControlledTerminology term = (ControlledTerminology)selection;		
						// The server lists the clinical components that reference this terminology
						// package. A non-empty list blocks deletion.
						List<ClinicalCompBasicInfo> referencingComps = MetaDataServerInterfaceFactory.getServerInterface().getClinCompsReferencingTerminology(term);
						if (referencingComps.size() != 0) {
							StringBuilder sb = new StringBuilder("Terminology package '");
							sb.append(term.getName()).append("' is referenced by the following:").append(StringUtils.NEWLINE);
							// Iterating explicitly lets the separator go only between names.
							// Components A, B and C produce "A, B, C" with no trailing comma.
							for (Iterator<ClinicalCompBasicInfo> compIterator = referencingComps.iterator(); compIterator.hasNext();) {
								ClinicalCompBasicInfo comp = compIterator.next();
								sb.append(comp.getName());
								if (compIterator.hasNext()) {
									sb.append(", ");
								}
							}
							sb.append(StringUtils.NEWLINE).append("and cannot be deleted.");
							JOptionPane.showMessageDialog(
									AdminTree.this, 
									sb.toString(), 
									"Cannot Delete Terminology Package",
									JOptionPane.WARNING_MESSAGE
							);							
							// Returning here also abandons every selected node after this package,
							// including ones already confirmed for nothing yet.
							return;							
						}
						int confirm = JOptionPane.showConfirmDialog(AdminTree.this,
								"Controlled Terminology Package '" + term.getName() + "' will be removed."
								 + StringUtils.NEWLINE + "Referenced libraries and datasets will not be deleted. Proceed?",
								"Confirm Deletion", JOptionPane.YES_NO_CANCEL_OPTION
						);
						if (confirm == JOptionPane.YES_OPTION) {
							((AdminTreeModel)getModel()).removeControlledTerminology(allSelectedPaths[i]);
						} else if (confirm == JOptionPane.CANCEL_OPTION) {
							return;
						}							
					} else if (selection instanceof DomainTemplateBasicInfo) {
						DomainTemplateBasicInfo dtbi = (DomainTemplateBasicInfo)selection;
						// The prompt and the progress title name the template by its domain
						// identifier, not by its display name.
						String templateID = dtbi.getDomainIdentifier();
						int confirm = JOptionPane.showConfirmDialog(AdminTree.this,
								"Domain template '" + templateID + "' will be deleted from the standard. Proceed?",
								"Confirm Deletion", JOptionPane.YES_NO_CANCEL_OPTION
						);
						if (confirm == JOptionPane.YES_OPTION) {
							// The removal runs under an OpRequestUI progress dialog. sPath is a
							// final copy of the current path because the anonymous Runnable cannot
							// capture the changing loop index.
							OpRequestUI op = new OpRequestUI(Workspace.getWorkspace(), "Deleting Domain Template '" + templateID + "'...", "Deleting Domain Template");
							final TreePath sPath = allSelectedPaths[i];
							op.execute(new Runnable() {
								public void run() {
									((AdminTreeModel)getModel()).removeDomainTemplate(sPath);
								}
							});
							// Once execute returns, the template's parent path is refreshed so the
							// removed node disappears from the tree.
							TreePath parentTreePath = TreeUtils.getParentPath(sPath);
							((AdminTreeModel)getModel()).fireTreeRefreshed(parentTreePath);
						} else if (confirm == JOptionPane.CANCEL_OPTION) {
							return;
						}							
					} else if (selection instanceof DataModelBasicInfo) {
						DataModelBasicInfo dmbi = (DataModelBasicInfo) selection;						
						// An undeletable data standard ends the whole loop, so any nodes selected
						// after it are not processed.
						if (!dmbi.isDeletable()) {
							JOptionPane.showMessageDialog(
									AdminTree.this, 
									"The data standard has dependent objects and cannot be deleted.", 
									"Cannot Delete Data Standard",
									JOptionPane.WARNING_MESSAGE
							);
							return;
						}
						int confirm = JOptionPane.showConfirmDialog(AdminTree.this,
								"All metadata for data standard '" + dmbi.getModelName() + "' will be removed. Proceed?",
								"Confirm Deletion", JOptionPane.YES_NO_CANCEL_OPTION
						);
						if (confirm == JOptionPane.YES_OPTION) {
							// The data standard is removed under a progress dialog. Unlike the
							// domain template branch, no explicit parent refresh follows here.
							OpRequestUI op = new OpRequestUI(Workspace.getWorkspace(), "Cleaning up data standard metadata...", "Deleting Data Standard");
							final TreePath sPath = allSelectedPaths[i];
							op.execute(new Runnable() {
								
								public void run() {
									((AdminTreeModel)getModel()).removeDataStandard(sPath);
								}
							});
						} else if (confirm == JOptionPane.CANCEL_OPTION) {
							return;
						}							
					}
				}
			}
		});

		Icon newIcon = WsAbstractIconFactory.getInstance().getIconForAction("Common:New");
		newSubfolderMenuItem = new JMenuItem("New Subfolder");
		newSubfolderMenuItem.setIcon(newIcon);
		newSubfolderMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The model creates the subfolder and returns its path, or null when nothing was
				// created. The deferred runnable expands, selects and starts an inline rename of
				// the new node, so the user can type its name immediately. isPathEditable must
				// accept the new node for that rename to begin.
				final TreePath newPath = ((AdminTreeModel)getModel()).newSubfolder(getSelectionPath());  
				if (newPath != null) {
					SwingUtilities.invokeLater(
							new Runnable() {
								public void run() {
									setExpandedState(newPath, true);
									setSelectionPath(newPath);
									startEditingAtPath(newPath);
								}
							}
					);
				}
			}
		});

		newLibrefMenuItem = new JMenuItem("New Default Library ...");
		newLibrefMenuItem.setIcon(newIcon);
		newLibrefMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AdminTreeModel model = (AdminTreeModel)getModel();
				// The clinical component type is derived from the selected path and picks which
				// default content the wizard adds the library to.
				String ccType = model.getClinicalComponentType(getSelectionPath());
				ClinicalComponentDefaultContent defaultContent = model.getClinCompDefaultContent(ccType);
				NewDefaultLibrefWizard wizDlg = new NewDefaultLibrefWizard(Workspace.getWorkspace(), defaultContent);				
				wizDlg.show();				
				// A null result means the wizard created no library, so the model is not touched.
				DefaultContentLibref newLibref = wizDlg.getCreatedLibref();
				if (newLibref != null) {
					((AdminTreeModel)getModel()).newDefaultLibrary(getSelectionPath(), newLibref);
					SwingUtilities.invokeLater(
							new Runnable() {
								public void run() {
									// Expands whatever path is selected when the deferred runnable
									// runs, so the new library is visible under its category.
									setExpandedState(getSelectionPath(), true);
								}
							}
					);
				}
			}
		});
		
		/**
		 * Create New Folder menu item
		 */
		newTemplateFolderMenuItem = new JMenuItem("New Folder");
		newTemplateFolderMenuItem.setIcon(newIcon);
		newTemplateFolderMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Same create, expand, select and rename sequence as New Subfolder, but the model
				// adds a folder to a folder template.
				final TreePath newPath = ((AdminTreeModel) getModel()).newDefaultFolder(getSelectionPath());
				if (newPath != null) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							setExpandedState(newPath, true);
							setSelectionPath(newPath);
							startEditingAtPath(newPath);
						}});
				}
			}});
		
		/**
		 * Create New Folder Template menu item
		 */
		newFolderTemplateMenuItem = new JMenuItem("New Folder Template...");
		newFolderTemplateMenuItem.setIcon(newIcon);
		newFolderTemplateMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The snapshot is taken before the wizard and replayed after the model inserts the
				// template. The wizard also receives the existing templates.
				final Collection<TreePath> expandedPaths = getAllExpandedPaths();
				NewFolderTemplateWizard wizDlg = new NewFolderTemplateWizard(Workspace.getWorkspace(), ((AdminTreeModel) getModel()).getFolderTemplates());
				wizDlg.show();
				FolderTemplate newTemplate = wizDlg.getCreatedTemplate();
				if (newTemplate != null) {
					((AdminTreeModel) getModel()).newFolderTemplate(getSelectionPath(), newTemplate);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							setExpandedState(getSelectionPath(), true);
							expand(expandedPaths);
						}});
				}
			}});
		
		/**
		 * Create the New Library Template menu item
		 */
		newLibraryTemplateMenuItem = new JMenuItem("New Library Template...");
		newLibraryTemplateMenuItem.setIcon(newIcon);
		newLibraryTemplateMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final Collection<TreePath> expandedPaths = getAllExpandedPaths();
				AdminTreeModel model = (AdminTreeModel) getModel(); 
				LibraryTemplateList libraryTemplates = model.getLibraryTemplates();
				NewLibraryTemplateWizard wizDlg = new NewLibraryTemplateWizard(Workspace.getWorkspace(), libraryTemplates);
				wizDlg.show();
				// A library template goes into the model through newDefaultLibrary, the same
				// method name the default library item uses for DefaultContentLibref.
				LibraryTemplate newLibref = wizDlg.getCreatedLibref();
				if (newLibref != null) {
					((AdminTreeModel) getModel()).newDefaultLibrary(getSelectionPath(), newLibref);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							setExpandedState(getSelectionPath(), true);
							expand(expandedPaths);
						}});
				}
			}});
		
		editPropertyModelMenuItem = new JMenuItem("Edit Property Model");
		Icon editModelIcon = WsAbstractIconFactory.getInstance().getIconForAction("Common:Edit");
		editPropertyModelMenuItem.setIcon(editModelIcon);
		editPropertyModelMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The dialog's logical type comes from the selected node. A component type node
				// named Study (compared without regard to case) maps to ClinicalComponent.Study,
				// and Submission to ClinicalComponent.Submission; any other type name passes null.
				// The node labelled Data Standards maps to ClinicalDataStandard.
				Object selectedObject = getSelectionPath().getLastPathComponent();
				String clinicalType = null;
				LogicalTypePropertyModelDialog miw = null;
					if (selectedObject instanceof AdminTreeModel.ClinicalComponentTypeNode) {
						if (selectedObject.toString().equalsIgnoreCase("Study")) {
							clinicalType = "ClinicalComponent.Study";
						} else if (selectedObject.toString().equalsIgnoreCase("Submission")) {
							clinicalType = "ClinicalComponent.Submission";
						}			
						miw = new LogicalTypePropertyModelDialog(Workspace.getWorkspace(), clinicalType);
					} else if (selectedObject.toString().equalsIgnoreCase("Data Standards")) {
						miw = new LogicalTypePropertyModelDialog(Workspace.getWorkspace(), "ClinicalDataStandard");						
					}
					miw.show();
			 }
		});
		
		
		importDataStandardMenuItem = new JMenuItem("Import...");
		Icon importStandardIcon = WsAbstractIconFactory.getInstance().getIconForAction("Common:Import");
		importDataStandardMenuItem.setIcon(importStandardIcon);
		importDataStandardMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { 
				// The wizard is built before the plugin check. When no import plugins exist, an
				// error message is shown and the wizard is never displayed.
				MetadataImportWizard miw = new MetadataImportWizard(Workspace.getWorkspace(), "Import Wizard");
				if (!miw.hasPlugins()) {
					MessageUtil.displayMessage(
							"No metadata import plugins were found",
							JOptionPane.ERROR_MESSAGE
					);
				} else {
					// Making the wizard modal means show() blocks until it closes, so the return
					// value read next is final.
					miw.setModal(true);
					miw.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
					miw.show();
					// Any result other than CANCEL_OPTION counts as a possible import and triggers
					// a refresh of the data standards under the selected path.
					if (miw.getReturnValue() != JOptionPane.CANCEL_OPTION) {
						TreePath thePath = getSelectionPath();
						((AdminTreeModel)getModel()).refreshDataStandards(thePath);						
					}
				}
			}
		});
		
		refreshMenuItem = new JMenuItem("Refresh");
		Icon refreshIcon = WsAbstractIconFactory.getInstance().getIconForAction("Common:Refresh");
		refreshMenuItem.setIcon(refreshIcon);
		// F5 is shown as the accelerator for this item. The item itself always runs the full
		// refresh in doRefreshAll.
		refreshMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		refreshMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doRefreshAll();
			}
		});
		
		monitorDomainStatusMenuItem = new JMenuItem("Monitor Domain Status...");
		// The DomainMonitor instance is the item's listener for the tree's lifetime. PopupHandler
		// points it at the selected component before each display.
		domainMonitorAction = new DomainMonitor();
		monitorDomainStatusMenuItem.addActionListener(domainMonitorAction);

		analyzeModelUsageMenuItem = new JMenuItem("Analyze Model Usage...");
		analyzeModelUsageAction = new DataModelAnalyzeUsage();
		Icon analyzeIcon = WsAbstractIconFactory.getInstance().getIconForAction("Common:Analyze");
		analyzeModelUsageMenuItem.setIcon(analyzeIcon);
		analyzeModelUsageMenuItem.addActionListener(analyzeModelUsageAction);
		
		manageComplianceChecksMenuItem = new JMenuItem("Manage Compliance Checks...");
		Icon editIcon = WsAbstractIconFactory.getInstance().getIconForAction("Common:Edit");
		manageComplianceChecksMenuItem.setIcon(editIcon);
		manageComplianceChecksMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object selectedObject = getSelectionPath().getLastPathComponent();
				// The cast relies on PopupHandler, which adds this item only when exactly one data
				// standard that supports validation is selected.
				ManageComplianceChecksAction checksAction = new ManageComplianceChecksAction((DataModelBasicInfo)selectedObject);				
				checksAction.manageChecks();
			}
		});
		
		refreshStandardMetadataMenuItem = new JMenuItem("Refresh Metadata for Standard...");
		refreshStandardMetadataMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Here the wait cursor is set inside the try block. A failure while setting it
				// still falls through to the restoring finally.
				Cursor oldCursor = Workspace.getWorkspace().getCursor();
				try {
					Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
					// The standard and its path are read before the modal wizard opens, so the
					// refresh targets the node the user chose.
					DataModelBasicInfo selectedStandard = (DataModelBasicInfo)getSelectionPath().getLastPathComponent();
					TreePath thePath = getSelectionPath(); 
					MetadataRefreshWizard refreshWizard = new MetadataRefreshWizard(Workspace.getWorkspace(), selectedStandard);
					refreshWizard.setModal(true);
					refreshWizard.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
					refreshWizard.show();
					if (!refreshWizard.wasCancelled()) {
						// JTree returns null when the selected path is not currently expanded,
						// hence the null check before replaying the paths.
						Enumeration<TreePath> expandedPaths = getExpandedDescendants(getSelectionPath());
						((AdminTreeModel) getModel()).refreshDataStandards(thePath);
						if (expandedPaths != null) {
							expand(expandedPaths);
						}
						// The confirmation is shown only after a wizard that was not cancelled,
						// once the refresh and re-expansion are done.
						MessageUtil.displayMessage("The refresh of data standard '" + selectedStandard.getDisplayString() + "' is complete.", "Refresh Complete", JOptionPane.INFORMATION_MESSAGE);
					}
				} finally {
					Workspace.getWorkspace().setCursor(oldCursor);
				}
			}});

		newTermPackageMenuItem = new JMenuItem("New Terminology Package...");
		newTermPackageMenuItem.setIcon(newIcon);
		newTermPackageMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Cursor oldCursor = Workspace.getWorkspace().getCursor();
				Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
				try {							
					// The action runs its own creation dialog. Any result other than CANCEL_OPTION
					// refreshes the terminology nodes under the selected path.
					NewTerminologyPackageAction newTermAction = new NewTerminologyPackageAction();
					newTermAction.newTerminologyPackage();
					if (newTermAction.getReturnValue() != JOptionPane.CANCEL_OPTION) {
						TreePath thePath = getSelectionPath();
						((AdminTreeModel)getModel()).refreshTerminologies(thePath);						
					}
				} finally {
					Workspace.getWorkspace().setCursor(oldCursor);  
				}
			}
		});
		
		// Swing shows this popup on the platform's popup trigger. The listener registered next
		// rebuilds its contents just before each display.
		this.setComponentPopupMenu(popupMenu);
		popupMenu.addPopupMenuListener(new PopupHandler());

		// Enter toggles every selected row. Rows are walked from the end of the array, so when
		// they are listed in ascending order, expanding a lower row does not shift rows still to
		// be handled. With rows 2 and 5 selected, handling 2 first with three children would move
		// 5 to 8.
		this.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (KeyEvent.VK_ENTER == e.getKeyCode()) {
					int [] selectedRows = getSelectionModel().getSelectionRows();
					for(int i=selectedRows.length-1; i >= 0; i--) {
						int curRow = selectedRows[i];
						boolean expanded = isExpanded(curRow);
						if(! expanded) {
							expandRow(curRow);
						} else {
							collapseRow(curRow);
						}
					}
				}
			}
		});	
		
		// initialize expansions
		collapseAll();
	}
	
	/**
	 * Collects the expanded paths under the "CDI Administration" path into a list and passes it
	 * through TreeUtils.filterDuplicatePaths. The Duplicate and New Template actions replay the
	 * result with expand(Collection).
	 */
	protected Collection<TreePath> getAllExpandedPaths() {
		Enumeration<TreePath> expandedPaths = getExpandedDescendants(new TreePath("CDI Administration"));
		List<TreePath> expandedPathsList = new ArrayList<TreePath>();
		while (expandedPaths.hasMoreElements()) {
			TreePath path = expandedPaths.nextElement();
			expandedPathsList.add(path);
		}
		return TreeUtils.filterDuplicatePaths(expandedPathsList);
	}
	
	/**
	 * expandPath makes each path's ancestors viewable too, so the collection can be replayed in
	 * any order. Leaf paths are left as they are.
	 */
	protected void expand(Collection<TreePath> paths) {
		for (TreePath p : paths) {
			expandPath(p);
		}
	}
	
	/**
	 * Consumes the enumeration, so a given enumeration can be replayed only once.
	 */
	protected void expand(Enumeration<TreePath> paths) {
		while (paths.hasMoreElements()) {
			expandPath(paths.nextElement());
		}
	}

	/**
	 * Full refresh that keeps the view. It saves the selection, snapshots the expanded paths,
	 * rebuilds the model, re-expands the snapshot and restores the selection. TreePath equality
	 * compares path components, so a path is restored only if the refreshed model's nodes are
	 * equal to the old ones.
	 */
	protected void doRefreshAll() {
		Cursor oldCursor = Workspace.getWorkspace().getCursor();
		Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try {	
			// A null array, meaning nothing was selected, is passed back to setSelectionPaths at
			// the end and leaves the selection empty.
			TreePath[] selectedPaths = getSelectionPaths();		
			Enumeration<TreePath> expandedPaths = getExpandedDescendants(new TreePath("CDI Administration"));
			List<TreePath> expandedPathsList = new ArrayList<TreePath>();
			while (expandedPaths.hasMoreElements()) {
				TreePath path = expandedPaths.nextElement();
				expandedPathsList.add(path);
			}
			List<TreePath> filteredPaths = TreeUtils.filterDuplicatePaths(expandedPathsList);
			refresh();
			for (TreePath p: filteredPaths) {
				// Paths that the refresh left expanded are skipped, and only collapsed ones are
				// expanded again.
				if (!isExpanded(p)) {
					expandPath(p);
				}
			}
			setSelectionPaths(selectedPaths);
		} finally {
			Workspace.getWorkspace().setCursor(oldCursor);  
		}
	}

	/**
	 * Opens the dialog matching the node's class. Library entries are edited on a clone and
	 * swapped back into their list at the same index. Folders and templates are edited in place,
	 * and their name and description are restored on cancel. Table-like nodes go to the workspace
	 * property dialog. Data standards, components and terminologies refresh their category after
	 * every dialog, whether cancelled or not.
	 */
	protected void showProperties(TreePath path) {
		Object selectedObject = path.getLastPathComponent();
		try {
			if (selectedObject instanceof LibraryTemplate) {
				AdminTreeModel model = (AdminTreeModel) getModel();
				LibraryTemplateList defaultContent = model.getLibraryTemplates();
				LibraryTemplate originalLibref = (LibraryTemplate) selectedObject;
				LibraryTemplate libref = (LibraryTemplate) originalLibref.clone();
				// The position is recorded before the original is removed, so the clone or the
				// original can be put back in the same slot. At index 2 of 5, removal leaves 4
				// entries and the add puts the entry back at index 2.
				int originalLibrefIndex = defaultContent.getAllTemplates().indexOf(originalLibref);
				// The original is taken out of the list while the dialog runs, so the dialog
				// receives the list without the entry being edited.
				defaultContent.getAllTemplates().remove(originalLibref);
				LibraryTemplatePropertyDialog propDlg = new LibraryTemplatePropertyDialog(Workspace.getWorkspace(), libref, defaultContent);
				propDlg.show();
				// On cancel the unchanged original goes back into its slot and the edited clone is
				// discarded.
				if (propDlg.wasCanceled()) { // Restore library to original
					defaultContent.getAllTemplates().add(originalLibrefIndex, originalLibref);
				} else {
					defaultContent.getAllTemplates().add(originalLibrefIndex, libref);
					((AdminTreeModel) getModel()).modifyDefaultLibrary(getSelectionPath(), libref);
					// The selection moves to the clone's path, because the original object is no
					// longer in the template list.
					setSelectionPath(TreeUtils.getParentPath(path).pathByAddingChild(libref));
				}
			} else if (selectedObject instanceof FolderTemplateFolder) {
				AdminTreeModel model = (AdminTreeModel) getModel();
				// The model finds the folder template that owns this folder from its path, and the
				// dialog receives that template with the folder.
				FolderTemplate ownerTemplate = model.getOwnerTemplate(path);
				FolderTemplateFolder folder = (FolderTemplateFolder) selectedObject;
				// Name and description are saved because the dialog edits the folder object
				// directly. Cancel copies these values back.
				String originalName = folder.getName();
				String originalDescription = folder.getDescription();
				FolderTemplateFolderPropertyDialog propDlg = new FolderTemplateFolderPropertyDialog(Workspace.getWorkspace(), folder, ownerTemplate);
				propDlg.show();
				if (propDlg.wasCanceled()) { // Restore folder to original
					folder.setName(originalName);
					folder.setDescription(originalDescription);
				} else {
					// On OK the folder is persisted through DefaultContentUtils, and its parent is
					// refreshed so the renamed node is redrawn.
					DefaultContentUtils.getInstance().updateFolderTemplateFolder(folder);
					((AdminTreeModel) getModel()).fireTreeRefreshed(getSelectionPath().getParentPath());
				}
			} else if (selectedObject instanceof FolderTemplate) {
				FolderTemplate fst = (FolderTemplate) selectedObject;
				String originalName = fst.getName();
				String originalDescription = fst.getDescription();
				FolderTemplatePropertyDialog propDlg = new FolderTemplatePropertyDialog(Workspace.getWorkspace(), fst, ((AdminTreeModel) getModel()).getFolderTemplates());
				propDlg.show();
				if (propDlg.wasCanceled()) { // Restore template to original
					fst.setName(originalName);
					fst.setDescription(originalDescription);
				} else {
					// Template changes are persisted through DefaultContentUtils before the parent
					// refresh.
					DefaultContentUtils.getInstance().updateFolderTemplate(fst);
					((AdminTreeModel) getModel()).fireTreeRefreshed(getSelectionPath().getParentPath());
				}
			} else if (selectedObject instanceof DefaultContentLibref) {
				AdminTreeModel model = (AdminTreeModel)getModel();
				// The clinical component type taken from the path selects the default content
				// whose library list is edited.
				String cctype = model.getClinicalComponentType(getSelectionPath());			
				ClinicalComponentDefaultContent defaultContent = model.getClinCompDefaultContent(cctype);
				DefaultContentLibref originalLibref = (DefaultContentLibref)selectedObject;
				DefaultContentLibref libref = (DefaultContentLibref)originalLibref.clone();
				int originalLibrefIndex = defaultContent.getLibrefs().indexOf(originalLibref);
				defaultContent.getLibrefs().remove(originalLibref);
				DefaultLibrefPropertyDialog propDlg = new DefaultLibrefPropertyDialog(Workspace.getWorkspace(), libref, defaultContent);
				propDlg.show();
				if (propDlg.wasCanceled()) {
					defaultContent.getLibrefs().add(originalLibrefIndex, originalLibref);
				} else {					
					defaultContent.getLibrefs().add(originalLibrefIndex, libref);
					((AdminTreeModel)getModel()).modifyDefaultLibrary(getSelectionPath(), libref);
					setSelectionPath(TreeUtils.getParentPath(path).pathByAddingChild(libref));
				}
			} else if (selectedObject instanceof DefaultContentFolder) {
				AdminTreeModel model = (AdminTreeModel)getModel();
				String cctype = model.getClinicalComponentType(getSelectionPath());			
				ClinicalComponentDefaultContent defaultContent = model.getClinCompDefaultContent(cctype);
				DefaultContentFolder folder = (DefaultContentFolder)selectedObject;
				String originalName = folder.getName();
				String originalDescription = folder.getDescription();
				DefaultFolderPropertyDialog propDlg = new DefaultFolderPropertyDialog(Workspace.getWorkspace(), folder, defaultContent);
				propDlg.show();
				if (propDlg.wasCanceled()) {
					folder.setName(originalName);
					folder.setDescription(originalDescription);
				} else {
					// Default content folders are persisted through the server interface, whereas
					// template folders above go through DefaultContentUtils.
					MetaDataServerInterfaceFactory.getServerInterface().updateDefaultContentFolder(folder);
					((AdminTreeModel)getModel()).fireTreeRefreshed(getSelectionPath().getParentPath());		
				}
			} else if (selectedObject instanceof DataModelBasicInfo) {
				DataModelBasicInfo dataModelInfo = (DataModelBasicInfo) selectedObject;
				// After the dialog closes, the data standards under the parent are refreshed
				// regardless of how the dialog ended.
				DataModelPropertyDialog propDlg = new DataModelPropertyDialog(Workspace.getWorkspace(), dataModelInfo);
				propDlg.show();				
				((AdminTreeModel)getModel()).refreshDataStandards(getSelectionPath().getParentPath());			
			} else if (selectedObject instanceof DomainColumnGroup) {
				DomainColumnGroup columnGroup = (DomainColumnGroup) selectedObject;
				SimpleObject so = new SimpleObjectImpl(columnGroup.getName(), columnGroup.getMetadataID(), "PhysicalTable", "Table");
				int dialogRC = propertyDialogFactory.showPropertiesDialog(Workspace.getWorkspace(), so);
				// Only a dialog result of 1 reloads the table's metadata.
				if (dialogRC == 1) {
					// The object is fetched from the authorization server by its ID and metadata
					// type joined with a slash, and then refreshed there.
					MetadataInterface metadataObject = 
						Workspace.getWorkspace().getUserContext().getAuthServer().fetch(so.getID() + '/' + so.getMetadataType());
					Workspace.getWorkspace().getUserContext().getAuthServer().refreshEntity(metadataObject);
				}
			} else if (selectedObject instanceof DomainTemplateBasicInfo) {
				DomainTemplateBasicInfo templateInfo = (DomainTemplateBasicInfo) selectedObject;
				SimpleObject so = new SimpleObjectImpl(templateInfo.getName(), templateInfo.getMetadataID(), "PhysicalTable", "Table");
				int dialogRC = propertyDialogFactory.showPropertiesDialog(Workspace.getWorkspace(), so);
				if (dialogRC == 1) {
					MetadataInterface metadataObject = 
						Workspace.getWorkspace().getUserContext().getAuthServer().fetch(so.getID() + '/' + so.getMetadataType());
					Workspace.getWorkspace().getUserContext().getAuthServer().refreshEntity(metadataObject);
				}
			} else if (selectedObject instanceof AdminTreeModel.ValidationDatasetNode) {
				PhysicalTableInterface table = ((AdminTreeModel.ValidationDatasetNode)selectedObject).getDataset();
				SimpleObject so = new SimpleObjectImpl(table.getName(), table.getIdentifier(), "PhysicalTable", "Table");
				int dialogRC = propertyDialogFactory.showPropertiesDialog(Workspace.getWorkspace(), so);
				if (dialogRC == 1) {
					MetadataInterface metadataObject = 
						Workspace.getWorkspace().getUserContext().getAuthServer().fetch(so.getID() + '/' + so.getMetadataType());
					Workspace.getWorkspace().getUserContext().getAuthServer().refreshEntity(metadataObject);
				}
			} else if (selectedObject instanceof ClinicalCompBasicInfo) {
				ClinicalCompBasicInfo ccInfo = (ClinicalCompBasicInfo) selectedObject;
				ClinicalCompPropertyDialog propDlg = new ClinicalCompPropertyDialog(Workspace.getWorkspace(), ccInfo);
				propDlg.show();				
				((AdminTreeModel)getModel()).refreshClinicalComponents(getSelectionPath().getParentPath());			
			} else if (selectedObject instanceof ControlledTerminology) {
				ControlledTerminology term = (ControlledTerminology) selectedObject;
				ControlledTerminologyPropertyDialog propDlg = new ControlledTerminologyPropertyDialog(Workspace.getWorkspace(), term);
				propDlg.show();				
				((AdminTreeModel)getModel()).refreshTerminologies(getSelectionPath().getParentPath());			
			} else {
				// Node types not handled above, such as category nodes, get a placeholder message
				// instead of a dialog.
				JOptionPane.showMessageDialog(this, "Not Implemented");
			}
		} catch (RemoteException ex) {
			// Server failures in any branch are shown to the user. Unlike the menu actions,
			// nothing is logged here.
			MessageUtil.displayRemoteExceptionMessage(ex);
		} catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);		
		}
	}

	public void refresh() {
		((AdminTreeModel)getModel()).refresh();
	}

	/**
	 * Rows are collapsed from the last to the first. Collapsing a row removes only the rows below
	 * it, so the indices still to visit stay valid. If row 0 were expanded with children at rows 1
	 * and 2, collapsing it first would make the loop skip rows that no longer exist.
	 */
	public void collapseAll() {
		int rows = getRowCount();
		for(int i = rows-1; i>=0; i--) {
			collapseRow(i);
		}
	}

	/**
	 * Swing's tree UI consults this before starting an edit. The New Subfolder and New Folder
	 * actions depend on it when they call startEditingAtPath.
	 */
	public boolean isPathEditable(TreePath path) {
		// Only default content folders and folder template folders can be renamed inline.
		if (path.getLastPathComponent() instanceof DefaultContentFolder
				|| path.getLastPathComponent() instanceof FolderTemplateFolder) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Exactly one node of a listed type must be selected. The double-click handler also calls
	 * this, and then excludes folder templates and their folders.
	 */
	protected boolean shouldShowPropertiesMenuItem() {
		if (getSelectionCount() != 1)
			return false;
		Object selectedObject = getSelectionPath().getLastPathComponent();
		return (
				(selectedObject instanceof DataModelBasicInfo) ||
				(selectedObject instanceof ClinicalCompBasicInfo) ||
				(selectedObject instanceof DomainTemplateBasicInfo) ||
				(selectedObject instanceof DomainColumnGroup) ||
				(selectedObject instanceof DefaultContentLibref) ||
				(selectedObject instanceof DefaultContentFolder) ||
				(selectedObject instanceof AdminTreeModel.ValidationDatasetNode) ||
				(selectedObject instanceof ControlledTerminology) ||
				(selectedObject instanceof LibraryTemplate) ||
				(selectedObject instanceof FolderTemplateFolder) ||
				(selectedObject instanceof FolderTemplate)
		);
	}

	/**
	 * The column group bulk editor is offered only on the column groups category node, and only
	 * when it is the sole selection.
	 */
	protected boolean shouldShowColumnGroupColumnEditMenuItem() {
		if (getSelectionCount() != 1)
			return false;
		Object selectedObject = getSelectionPath().getLastPathComponent();
		
		return selectedObject instanceof AdminTreeModel.ColumnGroupsNode;
	}

	/**
	 * Call this method to show or hide the Clinical Table Properties menu item, as appropriate
	 */
	protected boolean shouldShowDomainTemplateTableEditMenuItem() {
		if (getSelectionCount() != 1)
			return false;
		Object selectedObject = getSelectionPath().getLastPathComponent();
		
		return selectedObject instanceof AdminTreeModel.DomainTemplatesNode;
	}

	/**
	 * Call this method to show or hide the Clinical Column Properties menu item, as appropriate
	 */
	protected boolean shouldShowDomainTemplateColumnEditMenuItem() {
		if (getSelectionCount() != 1)
			return false;
		Object selectedObject = getSelectionPath().getLastPathComponent();
		
		// This test is identical to the one for the table item, so the Clinical Column and
		// Clinical Table items always appear together.
		return selectedObject instanceof AdminTreeModel.DomainTemplatesNode;
	}

	/**
	 * Open is shown only for a single validation dataset node, matching the only case its listener
	 * handles.
	 */
	protected boolean shouldShowOpenMenuItem() {
		if (getSelectionCount() != 1)
			return false;
		Object selectedObject = getSelectionPath().getLastPathComponent();
		return (
				(selectedObject instanceof AdminTreeModel.ValidationDatasetNode) 
		);
	}
	
	/**
	 * Rebuilds the popup in a fixed order: properties and open; new-item entries; property model;
	 * bulk edits; import; monitor; analysis; compliance; duplicate and delete; new terminology;
	 * repair; refresh last. Separators close most groups.
	 */
	class PopupHandler implements PopupMenuListener {

		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			// Clearing first is needed because the same items are reused. Without it, separators
			// would pile up and stale items would remain.
			AdminTree.this.getComponentPopupMenu().removeAll();	
			
			if (shouldShowPropertiesMenuItem()) {
				AdminTree.this.getComponentPopupMenu().add(propertiesMenuItem);
				
				if (shouldShowOpenMenuItem()) {
					AdminTree.this.getComponentPopupMenu().add(openMenuItem);
				}
				
				getComponentPopupMenu().addSeparator();				
			}
			if (shouldShowNewFolderTemplateMenuItem()) {
				getComponentPopupMenu().add(newFolderTemplateMenuItem);
				getComponentPopupMenu().addSeparator();
			}
			// At most one of these four creation items is added. The first test that matches wins.
			if (shouldShowNewSubfolderMenuItem()) {
				getComponentPopupMenu().add(newSubfolderMenuItem);
				getComponentPopupMenu().addSeparator();
			} else if (shouldShowNewLibrefMenuItem()) {
				getComponentPopupMenu().add(newLibrefMenuItem);
				getComponentPopupMenu().addSeparator();
			} else if (shouldShowNewTemplateFolderMenuItem()) {
				getComponentPopupMenu().add(newTemplateFolderMenuItem);
				getComponentPopupMenu().addSeparator();
			} else if (shouldShowNewLibraryTemplateMenuItem()) {
				getComponentPopupMenu().add(newLibraryTemplateMenuItem);
				getComponentPopupMenu().addSeparator();
			}

			if(shouldShowPropertyModelEditor()) {
				getComponentPopupMenu().add(editPropertyModelMenuItem);
				getComponentPopupMenu().addSeparator();
			}
			
			if (shouldShowColumnGroupColumnEditMenuItem()) {
				getComponentPopupMenu().add(columnGroupColumnEditMenuItem);
				getComponentPopupMenu().addSeparator();
			}
			// No separator is added here, so the column item sits directly above the table item,
			// whose branch adds the separator for both.
			if (shouldShowDomainTemplateColumnEditMenuItem()) {
				getComponentPopupMenu().add(domainTemplateColumnEditMenuItem);
			}
			if (shouldShowDomainTemplateTableEditMenuItem()) {
				getComponentPopupMenu().add(domainTemplateTableEditMenuItem);
				getComponentPopupMenu().addSeparator();
			}
			
			if(shouldShowMetadataImportMenuItem()) {
				getComponentPopupMenu().add(importDataStandardMenuItem);
				getComponentPopupMenu().addSeparator();
			}
			
			if(shouldShowMonitorDomainsMenuItem()) {
				// The monitor action's target is fixed at the moment the menu opens, from the
				// single selected clinical component.
				domainMonitorAction.setClinicalComponent((ClinicalCompBasicInfo) getSelectionPath().getLastPathComponent());
				AdminTree.this.getComponentPopupMenu().add(monitorDomainStatusMenuItem);
				getComponentPopupMenu().addSeparator();			
			}
			
			if(shouldShowDataModelAnalyzeUsageMenuItem()) {
				// A selected data standard gets both the usage analysis and the metadata refresh
				// items.
				analyzeModelUsageAction.setDMInfo((DataModelBasicInfo) getSelectionPath().getLastPathComponent());
				AdminTree.this.getComponentPopupMenu().add(analyzeModelUsageMenuItem);
				AdminTree.this.getComponentPopupMenu().add(refreshStandardMetadataMenuItem);
				// The separator is skipped when the compliance item follows, because that branch
				// adds its own. This prevents two separators in a row.
				if (!shouldShowManageComplianceChecksMenuItem()) {
					getComponentPopupMenu().addSeparator();			
				}
			}
			
			if (shouldShowManageComplianceChecksMenuItem()) {
				AdminTree.this.getComponentPopupMenu().add(manageComplianceChecksMenuItem);
				getComponentPopupMenu().addSeparator();			
			}
		
			// No separator after Duplicate, so for a folder template it sits next to Delete, whose
			// branch adds the separator.
			if (shouldShowDuplicateMenuItem()) {
				getComponentPopupMenu().add(duplicateMenuItem);
			}
			if(shouldShowDeleteMenuItem()) {
				getComponentPopupMenu().add(deleteMenuItem);
				getComponentPopupMenu().addSeparator();
			}
			
			if (shouldShowNewTermMenuItem()) {
				AdminTree.this.getComponentPopupMenu().add(newTermPackageMenuItem);				
				getComponentPopupMenu().addSeparator();
			}
			
			if(shouldShowRepairMenuItem()) {
				getComponentPopupMenu().add(repairMenuItem);
				getComponentPopupMenu().addSeparator();
			}
			
			// Refresh is always added, last, with no separator after it.
			if(shouldShowRefreshMenuItem()) {					
				getComponentPopupMenu().add(refreshMenuItem);
			}
		}

		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		}

		public void popupMenuCanceled(PopupMenuEvent e) {
		}

		/**
		 * Shown only for a single data standard whose isValidationSupported returns true.
		 */
		protected boolean shouldShowManageComplianceChecksMenuItem() {
			if (getSelectionCount() != 1)
				return false;
			Object selectedObject = getSelectionPath().getLastPathComponent();
			if (!(selectedObject instanceof DataModelBasicInfo)) {
				return false;
			}
			return ((DataModelBasicInfo)selectedObject).isValidationSupported();
		}
		
		protected boolean shouldShowNewTermMenuItem() {
			if (getSelectionCount() != 1)
				return false;
			Object selectedObject = getSelectionPath().getLastPathComponent();
			// The literal's equals matches only when the node object is itself a String equal to
			// "Controlled Terminology". A node object of another class never matches, whatever its
			// toString returns.
			return ("Controlled Terminology".equals(selectedObject));
		}

		protected boolean shouldShowRepairMenuItem() {
			if (getSelectionCount() != 1)
				return false;
			Object selectedObject = getSelectionPath().getLastPathComponent();
			// Matches the three node kinds the Repair listener dispatches on.
			return ((selectedObject instanceof DomainTemplateBasicInfo) || 
					(selectedObject instanceof DomainColumnGroup) ||
					(selectedObject instanceof ControlledTerminology));
		}

		protected boolean shouldShowDuplicateMenuItem() {
			if (getSelectionCount() != 1)
				return false;
			Object selectedObject = getSelectionPath().getLastPathComponent();
			return (selectedObject instanceof FolderTemplate);
		}

		protected boolean shouldShowMonitorDomainsMenuItem() {
			if (getSelectionCount() != 1)
				return false;
			Object selectedObject = getSelectionPath().getLastPathComponent();
			return (selectedObject instanceof ClinicalCompBasicInfo);
		}
		
		protected boolean shouldShowDataModelAnalyzeUsageMenuItem() {
			if (getSelectionCount() != 1)
				return false;
			Object selectedObject = getSelectionPath().getLastPathComponent();
			return (selectedObject instanceof DataModelBasicInfo);
		}

		/**
		 * Delete allows several nodes, but every selected node must be of a deletable type. A data
		 * standard selected together with a category node hides the item.
		 */
		protected boolean shouldShowDeleteMenuItem() {
			int selectionCount = getSelectionCount();			
			if (selectionCount < 1)
				return false;
			boolean deletable;
			for (int i = 0; i < selectionCount; i++) {
				Object selectedObject = getSelectionPaths()[i].getLastPathComponent();
				deletable = selectedObject instanceof DataModelBasicInfo ||
							selectedObject instanceof ClinicalCompBasicInfo ||
							selectedObject instanceof DomainTemplateBasicInfo ||
							selectedObject instanceof DefaultContentFolder ||
							selectedObject instanceof DefaultContentLibref || 
							selectedObject instanceof ControlledTerminology ||
							selectedObject instanceof FolderTemplateFolder ||
							selectedObject instanceof LibraryTemplate ||
							selectedObject instanceof FolderTemplate;
				if (!deletable)
					return false;
			}
			return true;
		}

		protected boolean shouldShowRefreshMenuItem() {
			return true;
		}

		/**
		 * A new subfolder can go under the default content subcategory labelled Root Folder, or
		 * under any existing default content folder.
		 */
		protected boolean shouldShowNewSubfolderMenuItem() {
			if (getSelectionCount() != 1)
				return false;
			Object selectedObject = getSelectionPath().getLastPathComponent();
			if (selectedObject instanceof AdminTreeModel.DefaultContentSubcategoryNode) {
				AdminTreeModel.DefaultContentSubcategoryNode node = (AdminTreeModel.DefaultContentSubcategoryNode)selectedObject;
				return ("Root Folder".equals(node.toString()));	
			} else if (selectedObject instanceof DefaultContentFolder) { 
				return true;
			}
			return false;
		}

		protected boolean shouldShowPropertyModelEditor() {
			if (getSelectionCount() != 1)
				return false;
			Object selectedObject = getSelectionPath().getLastPathComponent();
			// This label test is case-sensitive, while the Edit Property Model action compares the
			// labels without regard to case.
			return (selectedObject instanceof AdminTreeModel.ClinicalComponentTypeNode || 
					selectedObject.toString().equals("Data Standards"));
		}
		
		protected boolean shouldShowMetadataImportMenuItem() {
			if (getSelectionCount() != 1)
				return false;
			Object selectedObject = getSelectionPath().getLastPathComponent();
			// Import is offered only on the node labelled Data Standards.
			return (selectedObject.toString().equals("Data Standards"));
		}

		protected boolean shouldShowNewLibrefMenuItem() {
			if (getSelectionCount() != 1)
				return false;
			Object selectedObject = getSelectionPath().getLastPathComponent();
			// New default libraries are created only from the subcategory node labelled Libraries.
			if (selectedObject instanceof AdminTreeModel.DefaultContentSubcategoryNode) {
				AdminTreeModel.DefaultContentSubcategoryNode node = (AdminTreeModel.DefaultContentSubcategoryNode)selectedObject;
				return ("Libraries".equals(node.toString()));	
			}
			return false;
		}

		protected boolean shouldShowNewTemplateFolderMenuItem() {
			if (getSelectionCount() != 1)
				return false;
			Object selectedObject = getSelectionPath().getLastPathComponent();
			// A new template folder can be added inside a folder template or inside one of its
			// folders.
			if (selectedObject instanceof FolderTemplateFolder) {
				return true;
			}
			if (selectedObject instanceof FolderTemplate) {
				return true;
			}
			return false;
		}

		protected boolean shouldShowNewFolderTemplateMenuItem() {
			if (getSelectionCount() != 1)
				return false;
			Object selectedObject = getSelectionPath().getLastPathComponent();
			// New folder templates are created from the folder template list node.
			if (selectedObject instanceof FolderTemplateList) {
				return true;
			}
			return false;
		}

		protected boolean shouldShowNewLibraryTemplateMenuItem() {
			if (getSelectionCount() != 1)
				return false;
			Object selectedObject = getSelectionPath().getLastPathComponent();
			// New library templates are created from the library template list node.
			if (selectedObject instanceof LibraryTemplateList) {
				return true;
			}
			return false;
		}		
	};
	
	/**
	 * Loads its icons once per renderer. Public type icons come from the workspace icon factory.
	 * Study and Submission images are resolved relative to LaunchCreateStudyWizard's package, and
	 * folder and template images relative to this class's own package.
	 */
	private static class AdminTreeRenderer extends DefaultTreeCellRenderer {	    
	    private Icon libraryIcon = WsAbstractIconFactory.getInstance().getIconForPublicType("Library");
	    private Icon tableIcon = WsAbstractIconFactory.getInstance().getIconForPublicType("Table");
	    /**
	     * Terminology packages and clinical components other than studies and submissions share
	     * the same icon.
	     */
	    private Icon termIcon = WsAbstractIconFactory.getInstance().getIconForPublicType("ExternalFile");
	    private Icon compIcon = WsAbstractIconFactory.getInstance().getIconForPublicType("ExternalFile");
	    private Icon studyIcon;
	    private Icon folderTemplateIcon;
		private Icon submissionIcon;
	    private Icon folderClosedIcon;
	    private Icon folderOpenIcon;
        
        public AdminTreeRenderer() {
		    Class<LaunchCreateStudyWizard> cl = LaunchCreateStudyWizard.class;
			studyIcon = new ImageIcon(cl.getResource("res/Study.gif"));
			submissionIcon = new ImageIcon(cl.getResource("res/Submission.gif"));
			folderClosedIcon = new ImageIcon(getClass().getResource("res/TreeClosed.gif"));
			folderOpenIcon = new ImageIcon(getClass().getResource("res/TreeOpen.gif"));
			// These become the open and closed icons for non-leaf rows. Because the render call
			// below always passes leaf as false, every row starts with one of these folder icons.
			setClosedIcon(folderClosedIcon);
	    	setOpenIcon(folderOpenIcon);
			folderTemplateIcon = new ImageIcon(getClass().getResource("res/Template.gif"));
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // Forcing leaf to false gives every node a folder icon by default. The checks below
            // then replace it for libraries, tables, terminologies, components and templates.
            // Folders and category nodes keep the folder icon even when they have no children.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, false, row, hasFocus);
            if (value instanceof DefaultContentLibref || value instanceof LibraryTemplate) {
            	this.setIcon(libraryIcon);            
            } else if (value instanceof DomainTemplateBasicInfo || value instanceof DomainColumnGroup || value instanceof AdminTreeModel.ValidationDatasetNode) {
            	this.setIcon(tableIcon);
            } else if (value instanceof ControlledTerminology) {
            	this.setIcon(termIcon);
            } else if (value instanceof ClinicalCompBasicInfo) {
    			ClinicalCompBasicInfo ccbi = (ClinicalCompBasicInfo) value;
    			
    			// The component's type property value picks the icon. Only the exact,
    			// case-sensitive values Study and Submission get their own images.
    			ClinicalProperty cp = ccbi.getType();
    			String type = cp.getValue();
    			if ("Study".equals(type)) {
    				this.setIcon(studyIcon);
    			} else if ("Submission".equals(type)) {
    				this.setIcon(submissionIcon);
    			} else {
    				this.setIcon(compIcon);
    			}
    		} else if (value instanceof FolderTemplate) {
    			this.setIcon(folderTemplateIcon);
    		}
            return this;
        }
	}
	
	/**
	 * For the two renamable folder types the editor takes the icon the shared renderer currently
	 * holds, and shifts the text field by the icon width plus the gap. A 16-pixel icon with a gap
	 * of 4 gives an offset of 20. Other nodes use the default offset.
	 */
	private static class AdminTreeCellEditor extends DefaultTreeCellEditor {
	
		public AdminTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
			super(tree, renderer);
		}
		
		protected void determineOffset(JTree atree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
			if (value instanceof DefaultContentFolder || value instanceof FolderTemplateFolder) {
                editingIcon = renderer.getIcon();
                offset = renderer.getIconTextGap() + editingIcon.getIconWidth();
            } else {
            	super.determineOffset(atree, value, isSelected, expanded, leaf, row);
            }
		}		
	}
	
	/**
	 * Returns null when the pointer is not over a row, so no tip is shown. A clinical component
	 * row shows its root folder's display path, and every other row returns an empty string.
	 */
	public String getToolTipText(MouseEvent evt) {
	       if (getRowForLocation(evt.getX(), evt.getY()) == -1)
	    	          return null;
	    	       TreePath curPath = getPathForLocation(evt.getX(), evt.getY());
	    	       Object hoveredObject = curPath.getLastPathComponent();
	    	       if (hoveredObject instanceof ClinicalCompBasicInfo) {
	    	       	ClinicalCompBasicInfo ccInfo = (ClinicalCompBasicInfo) hoveredObject;
					// A component may have no root folder path, and the null check avoids calling
					// getDisplayPath on null.
					PathUrl rootFolderPath = ccInfo.getRootFolderPath();
					if (rootFolderPath != null) {
						return ccInfo.getRootFolderPath().getDisplayPath();
					} else {
						return "";
					}
	    	       } else {	    	    	  
	    	    	   return "";
	    	       }
	}

	/**
	 * Holds the most recently constructed tree. It stays null until the first tree is built.
	 */
	private static AdminTree INSTANCE;

	{
		// Instance initializers run after the JTree superclass constructor but before the
		// AdminTree constructor body. The field therefore refers to the newest tree even while its
		// constructor is still running.
		INSTANCE = this;
	}

	/**
	 * Gives code outside the tree access to the most recently constructed tree.
	 */
	public static AdminTree getAdminTreeInstance() {
		return INSTANCE;
	}

	/**
	 * When a promotion finishes, the progress dialog's message is updated and the full refresh
	 * runs, keeping the expanded paths and the selection.
	 */
	public void promotionComplete(OpRequestUI progress) {
		progress.setMessage("Refreshing Clinical Administration tab...");
		doRefreshAll();
	}
}
