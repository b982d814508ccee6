/*
 * Shows the clinical administration objects in a Swing tree and handles user actions on them
 * through one shared popup menu, double-click, keyboard shortcuts and in-place editing of template
 * folders. The constructor builds each menu item and its listener once, and PopupHandler refills
 * the popup from those items each time it is about to appear, choosing them by the type and count
 * of the selected nodes. Actions open wizards or property dialogs, then call AdminTreeModel to
 * add, remove or refresh nodes. Because those model changes can collapse the tree, most actions
 * first capture the expanded paths and selection and restore them afterward, often through
 * SwingUtilities.invokeLater. The most recently constructed tree is published through a static
 * accessor, and a finished promotion triggers a full refresh that keeps expansion.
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
import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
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
import java.awt.Rectangle;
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
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree for the clinical administration objects: data standards, clinical components,
 * templates and terminology packages.
 */
public class AdminTree extends JTree implements PromotionCompletionListener {

  /**
   * Assigned in the constructor, so it holds the most recently constructed tree and stays null
   * until one has been built.
   */
  private static AdminTree INSTANCE;
  
  /**
   * Compared for equality with MouseEvent.getClickCount() in mousePressed, so only the second
   * press of a rapid sequence opens properties; a third press reports 3 and is ignored.
   */
  private static final int DOUBLE_CLICK_COUNT = 2;
  
  /**
   * One popup is shared by the mouse trigger and Shift+F10. Its contents are cleared and rebuilt
   * by PopupHandler every time it is about to become visible, so the menu-item fields below are
   * reused across showings rather than recreated.
   */
  private JPopupMenu popupMenu;
  /**
   * Kept as a field because the Delete key handler reuses its shouldShowDeleteMenuItem check, so
   * keyboard deletion obeys the same rules as the menu.
   */
  private PopupHandler popupHandler;
  private JMenuItem deleteMenuItem;
  private JMenuItem propertiesMenuItem;
  private JMenuItem openMenuItem;
  private JMenuItem refreshMenuItem;
  private JMenuItem repairMenuItem;
  private JMenuItem duplicateMenuItem;
  private JMenuItem newFolderTemplateMenuItem;
  private JMenuItem newTemplateFolderMenuItem;
  private JMenuItem newLibrefMenuItem;
  private JMenuItem importDataStandardMenuItem;
  private JMenuItem editPropertyModelMenuItem;
  private JMenuItem refreshStandardMetadataMenuItem;
  private JMenuItem columnGroupColumnEditMenuItem;
  private JMenuItem domainTemplateTableEditMenuItem;
  private JMenuItem domainTemplateColumnEditMenuItem;
  private JMenuItem monitorDomainStatusMenuItem;
  /**
   * A single action instance is reused for every showing. PopupHandler hands it the selected
   * clinical component just before the menu appears, and the action acts on that component when
   * the item is chosen.
   */
  private DomainMonitor domainMonitorAction;
  private JMenuItem analyzeModelUsageMenuItem;
  /**
   * Reused like domainMonitorAction. PopupHandler sets the selected data standard on it before the
   * menu is shown.
   */
  private DataModelAnalyzeUsage analyzeModelUsageAction;
  private AppPropertiesDialogFactory propertyDialogFactory;
  private JMenuItem newTermPackageMenuItem;
  private JMenuItem manageComplianceChecksMenuItem;
  
  /**
   * Returns the tree last passed through the constructor, or null if none has been created yet.
   */
  public static AdminTree getAdminTreeInstance() {
    return INSTANCE;
  }
  
  /**
   * Create a new AdminTree.
   */
  public AdminTree(List<DataModelBasicInfo> administrableDataModels) {
    // Every handler below casts getModel() to AdminTreeModel, so replacing the model with another
    // type would make those casts throw ClassCastException.
    setModel(new AdminTreeModel());
    INSTANCE = this;
    propertyDialogFactory = AppPropertiesDialogFactory.getInstance();
    
    popupMenu = new JPopupMenu();
    
    // With the root hidden and root handles shown, the top-level category nodes appear as roots,
    // each with its own expand handle.
    setRootVisible(false);
    setShowsRootHandles(true);
    // Editing is interrupted when the selection changes or another path is chosen; with this
    // setting, the interrupted edit is committed rather than cancelled, so a typed folder name is
    // kept.
    setInvokesStopCellEditing(true);
    setDragEnabled(false);
    setAutoscrolls(false);
    setScrollsOnExpand(false);
    // Turns on editing for the whole tree, but the isPathEditable override narrows it to
    // FolderTemplateFolder nodes.
    setEditable(true);
    setToolTipText("");
    
    // The same renderer instance is given to the cell editor, so the editor can read the icon the
    // renderer chose for folder template folders.
    AdminTreeRenderer rend = new AdminTreeRenderer();
    setCellRenderer(rend);
    AdminTreeCellEditor cellEditor = new AdminTreeCellEditor(this, rend);
    setCellEditor(cellEditor);
    
    // Discontiguous selection allows several nodes to be picked for one Delete. Most menu checks
    // still require exactly one selected node.
    getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    
    propertiesMenuItem = new JMenuItem("Properties");
    Icon propertiesIcon = WsAbstractIconFactory.getInstance().getIconForAction("Common:Properties");
    propertiesMenuItem.setIcon(propertiesIcon);
    propertiesMenuItem.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The wait cursor is restored in finally, so it comes back even if the dialog code
          // throws.
          Cursor oldCursor = Workspace.getWorkspace().getCursor();
          Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
          try {
            // Expansion and selection are captured before the dialog because showProperties may
            // refresh part of the model, which can collapse nodes. They are restored in
            // invokeLater so the restore runs after the model's events have been handled.
            final Collection<TreePath> expandedPaths = getAllExpandedPaths();
            final TreePath selectionPath = getSelectionPath();
            showProperties(selectionPath);
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                expand(expandedPaths);
                setSelectionPath(selectionPath);
              }});
          } finally {
            Workspace.getWorkspace().setCursor(oldCursor);
          }
        }
      });
    
    // Opens properties on a double-click over a node, but only for a single selection whose type
    // is accepted by shouldShowPropertiesMenuItem and is not a template folder, folder template or
    // data standard. The type test reads the current selection path, while showProperties receives
    // the path under the pointer.
    MouseListener doubleClickListener = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        TreePath selPath = getPathForLocation(e.getX(), e.getY());
        // If double click on an appropriate object show the Properties dialog
        if (selPath != null && e.getClickCount() == DOUBLE_CLICK_COUNT) {
          if (shouldShowPropertiesMenuItem() 
            && !(getSelectionPath().getLastPathComponent() instanceof FolderTemplateFolder) 
            && !(getSelectionPath().getLastPathComponent() instanceof FolderTemplate)
            && !(getSelectionPath().getLastPathComponent() instanceof DataModelBasicInfo)) {
            Cursor oldCursor = Workspace.getWorkspace().getCursor();
            Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            try {
              // Unlike the Properties menu action, the expanded paths are reopened right after the
              // dialog returns, without invokeLater and without removing duplicate paths.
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
    };
    addMouseListener(doubleClickListener);
    
    openMenuItem = new JMenuItem("Open");
    Icon openIcon = WsAbstractIconFactory.getInstance().getIconForAction("Common:Open");
    openMenuItem.setIcon(openIcon);
    openMenuItem.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            Object selectedObject = getSelectionPath().getLastPathComponent();
            // Only validation dataset nodes are opened, and shouldShowOpenMenuItem shows the item
            // only for them. Any other selection makes the action do nothing.
            if (selectedObject instanceof AdminTreeModel.ValidationDatasetNode) {
              PhysicalTableInterface table = ((AdminTreeModel.ValidationDatasetNode)selectedObject).getDataset();
              try {
                // The dataset is wrapped as a generic workspace object of type PhysicalTable so
                // the application's view factory can open it like any other table.
                SimpleObject so = new SimpleObjectImpl(table.getName(), table.getIdentifier(), "PhysicalTable", "Table");
                AppViewFactory.getInstance().showOpenView(so);
              } catch (ServiceException ex) {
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
    // Duplicate works on a clone of the selected folder template, so the wizard never edits the
    // original. The wizard also receives the model's full template list. A null created template
    // means nothing was made, and the tree is left alone.
    duplicateMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Object selectedObject = getSelectionPath().getLastPathComponent();
        
        if (selectedObject instanceof FolderTemplate) {
          final Collection<TreePath> expandedPaths = getAllExpandedPaths();
          FolderTemplate selectedTemplate = (FolderTemplate) selectedObject;
          try {
            FolderTemplate clonedTemplate = (FolderTemplate) selectedTemplate.clone();
            DuplicateFolderTemplateWizard wizDlg = new DuplicateFolderTemplateWizard(Workspace.getWorkspace(), ((AdminTreeModel) getModel()).getFolderTemplates(), clonedTemplate);
            wizDlg.show();
            FolderTemplate newTemplate = wizDlg.getCreatedTemplate();
            if (newTemplate != null) {
              // The new node's path is built as a sibling of the source template under the same
              // parent, before the model is changed, so it can be selected once the insert has
              // been processed.
              final TreePath newTreePath = getSelectionPath().getParentPath().pathByAddingChild(newTemplate);
              ((AdminTreeModel) getModel()).newFolderTemplate(getSelectionPath(), newTemplate, selectedTemplate);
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
    // Both column-property items share one label, so the popup looks the same whether it is opened
    // on column groups or on domain templates.
    final String tableLabel = "Clinical Table Properties...";
    
    columnGroupColumnEditMenuItem = new JMenuItem(columnLabel);
    columnGroupColumnEditMenuItem.setIcon(propertiesIcon);
    // Shown on a ColumnGroupsNode. The bulk wizard is opened only when that node's parent is a
    // data standard; any other parent makes the action do nothing. The wizard receives the model's
    // column groups for that standard.
    columnGroupColumnEditMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Cursor oldCursor = Workspace.getWorkspace().getCursor();
        Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
          Object selectedObjectParent = getSelectionPath().getParentPath().getLastPathComponent();
          if (selectedObjectParent instanceof DataModelBasicInfo) {
            DataModelBasicInfo dmInfo = (DataModelBasicInfo) selectedObjectParent;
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
    // Shown on a DomainTemplatesNode. It follows the same parent test and error handling as the
    // column-group item, but loads the standard's domain templates and opens the bulk
    // table-properties wizard.
    domainTemplateTableEditMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Cursor oldCursor = Workspace.getWorkspace().getCursor();
        Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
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
    // Also shown on a DomainTemplatesNode, next to the table item. It passes the same
    // domain-template list to the column-properties wizard instead.
    domainTemplateColumnEditMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Cursor oldCursor = Workspace.getWorkspace().getCursor();
        Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
          Object selectedObjectParent = getSelectionPath().getParentPath().getLastPathComponent();
          if (selectedObjectParent instanceof DataModelBasicInfo) {
            DataModelBasicInfo dmInfo = (DataModelBasicInfo) selectedObjectParent;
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
    
    /**
     * Create the Repair menu item
     */
    repairMenuItem = new JMenuItem("Repair");
    Icon repairIcon = WsAbstractIconFactory.getInstance().getIconForAction("Common:Restore");
    repairMenuItem.setIcon(repairIcon);
    // Repair dispatches on the selected type. Domain templates and column groups both go to the
    // domain repair launcher through setDomain, and terminology goes to the terminology launcher.
    // The original ActionEvent is forwarded, and any other type makes the action do nothing.
    repairMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Object selectedObject = getSelectionPath().getLastPathComponent();
        
        if (selectedObject instanceof DomainTemplateBasicInfo) {
          DomainTemplateBasicInfo dom = (DomainTemplateBasicInfo) selectedObject;
          LaunchRepairDomain rd = new LaunchRepairDomain();
          rd.setDomain(dom);
          rd.actionPerformed(e);
        } else if (selectedObject instanceof DomainColumnGroup) {
          DomainColumnGroup dom = (DomainColumnGroup) selectedObject;
          LaunchRepairDomain rd = new LaunchRepairDomain();
          rd.setDomain(dom);
          rd.actionPerformed(e);
        } else if (selectedObject instanceof ControlledTerminology) {
          ControlledTerminology term = (ControlledTerminology) selectedObject;
          LaunchRepairTerminology rd = new LaunchRepairTerminology();
          rd.setTerminology(term);
          rd.actionPerformed(e);
        }
      }});
    
    /**
     * Create the Delete menu item
     */
    deleteMenuItem = new JMenuItem("Delete");
    Icon deleteIcon = WsAbstractIconFactory.getInstance().getIconForAction("Common:Delete");
    deleteMenuItem.setIcon(deleteIcon);
    // Deletes everything selected. The menu item appears only when shouldShowDeleteMenuItem
    // accepts the whole selection.
    deleteMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        TreePath[] allSelectedPaths = getSelectionPaths();
        performDelete(allSelectedPaths);
      }
    });

    Icon newIcon = WsAbstractIconFactory.getInstance().getIconForAction("Common:New");
    
    /**
     * Create New Folder menu item
     */
    newTemplateFolderMenuItem = new JMenuItem("New Folder");
    newTemplateFolderMenuItem.setIcon(newIcon);
    // The model creates a folder under the selected folder or template and returns its path, or
    // null, in which case nothing happens. The follow-up runs later, after the insert has been
    // handled, and expands, selects and starts in-place editing so the user can name the folder
    // right away. Editing starts only if isPathEditable accepts the new node.
    newTemplateFolderMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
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
    // Shown on a FolderTemplateList node, so the new template is added under the selected list.
    // The wizard receives the current templates. After the insert, the list node is expanded
    // first, and then the previously expanded paths are reopened.
    newFolderTemplateMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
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
     * Create the New Library menu item
     */
    newLibrefMenuItem = new JMenuItem("New Library Template...");
    newLibrefMenuItem.setIcon(newIcon);
    // Shown on a LibraryTemplateList node. It follows the same pattern as the folder template
    // item: wizard, null check, model insert under the selection, then deferred expansion restore.
    newLibrefMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        final Collection<TreePath> expandedPaths = getAllExpandedPaths();
        AdminTreeModel model = (AdminTreeModel) getModel(); 
        LibraryTemplateList libraryTemplates = model.getLibraryTemplates();
        NewLibraryTemplateWizard wizDlg = new NewLibraryTemplateWizard(Workspace.getWorkspace(), libraryTemplates);
        wizDlg.show();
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
    
    /**
     * Create the Edit Property Model menu item
     */
    editPropertyModelMenuItem = new JMenuItem("Edit Property Model");
    Icon editModelIcon = WsAbstractIconFactory.getInstance().getIconForAction("Common:Edit");
    editPropertyModelMenuItem.setIcon(editModelIcon);
    // Chooses the logical type from the node's text. A ClinicalComponentTypeNode labelled
    // "Studies" gives the study type, and one labelled "Submissions" gives the submission type;
    // any other label opens nothing. A node whose text is "Data Standards" gives the data-standard
    // type. The matches ignore case, so a node labelled "studies" also opens the study model.
    editPropertyModelMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Object selectedObject = getSelectionPath().getLastPathComponent();
        String clinicalType = null;
        LogicalTypePropertyModelDialog miw = null;
        if (selectedObject instanceof AdminTreeModel.ClinicalComponentTypeNode) {
          if (selectedObject.toString().equalsIgnoreCase("Studies")) {
            clinicalType = "ClinicalComponent.Study";
          } else if (selectedObject.toString().equalsIgnoreCase("Submissions")) {
            clinicalType = "ClinicalComponent.Submission";
          }
          if (clinicalType != null) {
            miw = new LogicalTypePropertyModelDialog(Workspace.getWorkspace(), clinicalType);
          }
        } else if (selectedObject.toString().equalsIgnoreCase("Data Standards")) {
          miw = new LogicalTypePropertyModelDialog(Workspace.getWorkspace(), "ClinicalDataStandard");
        }
        if (miw != null) {
          miw.show();
        }
      }});
    
    /**
     * Create the Import menu item
     */
    importDataStandardMenuItem = new JMenuItem("Import...");
    Icon importStandardIcon = WsAbstractIconFactory.getInstance().getIconForAction("Common:Import");
    importDataStandardMenuItem.setIcon(importStandardIcon);
    // The wizard is shown only when it reports a connection to the application server; otherwise
    // the action ends silently. With no import plugins, an error message is shown instead.
    importDataStandardMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MetadataImportWizard miw = new MetadataImportWizard(Workspace.getWorkspace(), "Import Wizard");
        if (miw.isConnectedToSASAppServer()) {
          if (!miw.hasPlugins()) {
            MessageUtil.displayMessage("No metadata import plugins were found", JOptionPane.ERROR_MESSAGE);
          } else {
            miw.setModal(true);
            miw.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            miw.show();
            // Because the wizard is modal, show() blocks until it closes. Any return value other
            // than 2 triggers a refresh of the data standards under the selected node.
            if (miw.getReturnValue() != 2) {
              TreePath thePath = getSelectionPath();
              ((AdminTreeModel) getModel()).refreshDataStandards(thePath);
            }
          }
        }
      }});
    
    /**
     * Create Refresh menu item
     */
    refreshMenuItem = new JMenuItem("Refresh");
    Icon refreshIcon = WsAbstractIconFactory.getInstance().getIconForAction("Common:Refresh");
    refreshMenuItem.setIcon(refreshIcon);
    // F5 is declared as the item's accelerator. The action is the same full refresh used after
    // promotions.
    refreshMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
    refreshMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doRefreshAll();
      }});

    monitorDomainStatusMenuItem = new JMenuItem("Monitor Domain Status...");
    // The action object listens directly. It has no component of its own until PopupHandler sets
    // the selected clinical component on it.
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
    // Casts the selection to a data standard without checking. The item is shown only for a single
    // data standard that supports validation.
    manageComplianceChecksMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Object selectedObject = getSelectionPath().getLastPathComponent();
        ManageComplianceChecksAction checksAction = new ManageComplianceChecksAction((DataModelBasicInfo)selectedObject);
        checksAction.manageChecks();
      }});

    // Shown with Analyze Model Usage for a single selected data standard. The action casts the
    // selection to a standard accordingly.
    refreshStandardMetadataMenuItem = new JMenuItem("Refresh Metadata for Standard...");
    refreshStandardMetadataMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Cursor oldCursor = Workspace.getWorkspace().getCursor();
        try {
          // The wait cursor is set inside try, so finally always restores the cursor that was
          // saved first.
          Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
          DataModelBasicInfo selectedStandard = (DataModelBasicInfo)getSelectionPath().getLastPathComponent();
          TreePath thePath = getSelectionPath(); 
          MetadataRefreshWizard refreshWizard = new MetadataRefreshWizard(Workspace.getWorkspace(), selectedStandard);
          refreshWizard.setModal(true);
          refreshWizard.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
          refreshWizard.show();
          if (!refreshWizard.wasCancelled()) {
            // Captured only after a completed wizard run, and limited to the selected standard's
            // own subtree. JTree returns null when that path is not expanded, which the check
            // below handles.
            Enumeration<TreePath> expandedPaths = getExpandedDescendants(getSelectionPath());
            ((AdminTreeModel) getModel()).refreshDataStandards(thePath);
            if (expandedPaths != null) {
              expand(expandedPaths);
            }
            // The message names the standard through its display string and appears only after the
            // refresh and re-expansion.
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
          // The action runs its own dialog flow. Any return value other than 2 refreshes the
          // terminology nodes under the selected "Terminology Packages" node.
          NewTerminologyPackageAction newTermAction = new NewTerminologyPackageAction();
          newTermAction.newTerminologyPackage();
          if (newTermAction.getReturnValue() != 2) {
            TreePath thePath = getSelectionPath();
            ((AdminTreeModel) getModel()).refreshTerminologies(thePath);
          }
        } finally {
          Workspace.getWorkspace().setCursor(oldCursor);
        }
      }
    });
    
    // Listening to the popup's visibility is what keeps its contents current. The handler rebuilds
    // the menu however it was opened.
    popupHandler = new PopupHandler();
    popupMenu.addPopupMenuListener(popupHandler);

    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // The popup trigger is checked on both press and release because platforms differ in which
        // mouse event reports it.
        if (e.isPopupTrigger()) {
          // The closest row is used, so a click below the last row targets the last row. A row
          // that is already selected keeps the whole multiple selection, so Delete still applies
          // to every selected node.
          int row = getClosestRowForLocation(e.getX(), e.getY());
          
          if (!isRowSelected(row)) {
            setSelectionRow(row);
          }
         
          popupMenu.show((Component) e.getSource(), e.getX(), e.getY());
        }
      }
      
      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
          int row = getClosestRowForLocation(e.getX(), e.getY());
          
          if (!isRowSelected(row)) {
            setSelectionRow(row);
          }
          
          popupMenu.show((Component) e.getSource(), e.getX(), e.getY());
        }
      }
    });
    
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        switch (e.getKeyCode()) {
          // Enter toggles each selected row between expanded and collapsed.
          case KeyEvent.VK_ENTER :
            int[] selectedRows = getSelectionModel().getSelectionRows();

            // Rows are visited from last to first because expanding or collapsing a row shifts the
            // rows below it. For example, with rows 2 and 5 selected, expanding row 2 first would
            // move the old row 5 further down; handling row 5 first keeps both indexes valid.
            for (int i = selectedRows.length - 1;  i >= 0;  i--) {
              int curRow  = selectedRows[i];
              boolean expanded = isExpanded(curRow);
              
              if (!expanded) {
                expandRow(curRow);
              } else {
                collapseRow(curRow);
              }
            }

          break;
        case KeyEvent.VK_DELETE:
          // Keyboard deletion is allowed only when the popup's own delete rule accepts the current
          // selection.
          if (popupHandler.shouldShowDeleteMenuItem()) {
            TreePath[] allSelectedPaths = getSelectionPaths();
            performDelete(allSelectedPaths);
          }
          break;
        }
      }
    });
    
    //show the popup menu when Shift+F10 is pressed
    ActionListener actionListener = new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        TreePath path;
        Rectangle location;
        
        // The popup is placed at the top-left corner of the first selected row's bounds. Nothing
        // happens when no row is selected.
        int[] selectedRows = getSelectionModel().getSelectionRows();
        
        if (selectedRows.length == 0)
          return;
        
        path = getPathForRow(selectedRows[0]);
        location = getPathBounds(path);
        
        popupMenu.show(AdminTree.this, location.x, location.y);
      }
    };
    
    // WHEN_FOCUSED limits the binding to key presses made while this tree has focus.
    KeyStroke keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_F10, KeyEvent.SHIFT_MASK);
    registerKeyboardAction(actionListener, keystroke, JComponent.WHEN_FOCUSED);
    
    // Collapses the rows that are visible at this point, so the tree starts closed.
    collapseAll();
  }

  /**
   * Asks about each selected path in turn. Yes removes the node, No skips to the next one, and
   * Cancel stops the loop. A terminology still in use or a data standard that cannot be deleted
   * shows a warning and also ends the loop, so later selections are not processed. Afterward, the
   * expansion captured at the start is restored in a deferred call.
   */
  protected void performDelete(TreePath[] allSelectedPaths) {
    // Captured once, before any removal, so paths that disappeared during deletion are simply part
    // of what is re-expanded afterward.
    final Collection<TreePath> expandedPaths = getAllExpandedPaths();
    for (int i = 0; i < allSelectedPaths.length; i++) {
      Object selection = allSelectedPaths[i].getLastPathComponent();
      if (selection instanceof ClinicalCompBasicInfo) {
        ClinicalCompBasicInfo ccInfo = (ClinicalCompBasicInfo) selection;
        // The message includes the component's type in lower case. For example, type "Study" and
        // name "Alpha" give "All metadata for study 'Alpha' will be removed."
        int confirm = JOptionPane.showConfirmDialog(Workspace.getWorkspace(), 
            "All metadata for " + ccInfo.getType().getValue().toLowerCase() + " '" + ccInfo.getName() + "' will be removed." + 
            StringUtils.NEWLINE + "The folder and its contents will not be deleted. Proceed?", "Confirm Deletion", JOptionPane.YES_NO_CANCEL_OPTION);
        if (confirm == JOptionPane.YES_OPTION) {
           ((AdminTreeModel) getModel()).removeClinicalComponent(allSelectedPaths[i]);
        } else if (confirm == JOptionPane.CANCEL_OPTION) {
          break; // Quit out of loop. Rest of selections will be ignored.
        }
      } else if (selection instanceof FolderTemplateFolder) {
        FolderTemplateFolder dcf = (FolderTemplateFolder) selection;
        int confirm = JOptionPane.showConfirmDialog(Workspace.getWorkspace(), 
            "Folder '" + dcf.getName() + "' and any subfolders will be deleted from the folder template. Proceed?", "Confirm Deletion", JOptionPane.YES_NO_CANCEL_OPTION);
        if (confirm == JOptionPane.YES_OPTION) {
           ((AdminTreeModel) getModel()).removeDefaultContentFolder(allSelectedPaths[i]);
        } else if (confirm == JOptionPane.CANCEL_OPTION) {
          break; // Quit out of loop. Rest of selections will be ignored.
        }
      } else if (selection instanceof LibraryTemplate) {
        LibraryTemplate dcl = (LibraryTemplate) selection;
        int confirm = JOptionPane.showConfirmDialog(Workspace.getWorkspace(), 
            "Library '" + dcl.getName() + "' will be deleted from the default content. Proceed?", "Confirm Deletion", JOptionPane.YES_NO_CANCEL_OPTION);
        if (confirm == JOptionPane.YES_OPTION) {
           ((AdminTreeModel) getModel()).removeLibraryTemplate(allSelectedPaths[i]);
        } else if (confirm == JOptionPane.CANCEL_OPTION) {
          break; // Quit out of loop. Rest of selections will be ignored.
        }
      } else if (selection instanceof FolderTemplate) {
        FolderTemplate fst = (FolderTemplate) selection;
        int confirm = JOptionPane.showConfirmDialog(Workspace.getWorkspace(), 
            "Folder template '" + fst.getName() + "' will be deleted. Proceed?", "Confirm Deletion", JOptionPane.YES_NO_CANCEL_OPTION);
        if (confirm == JOptionPane.YES_OPTION) {
           ((AdminTreeModel) getModel()).removeFolderTemplate(allSelectedPaths[i]);
        } else if (confirm == JOptionPane.CANCEL_OPTION) {
          break; // Quit out of loop. Rest of selections will be ignored.
        }
      } else if (selection instanceof ControlledTerminology) {
        ControlledTerminology term = (ControlledTerminology) selection;
        // The server is asked which clinical components use this package. A non-empty answer
        // blocks deletion and lists their names separated by commas, for example "A, B" for two
        // components.
        List<ClinicalCompBasicInfo> referencingComps = MetaDataServerInterfaceFactory.getServerInterface().getClinCompsReferencingTerminology(term);
        if (referencingComps.size() != 0) { // Terminology can't be deleted if it's being referenced
          StringBuilder sb = new StringBuilder("Terminology package '");
          sb.append(term.getName()).append("' is referenced by the following:").append(StringUtils.NEWLINE);
          Iterator<ClinicalCompBasicInfo> compIterator = referencingComps.iterator();
          while (compIterator.hasNext()) {
            ClinicalCompBasicInfo comp = compIterator.next();
            sb.append(comp.getName());
            if (compIterator.hasNext()) {
              sb.append(", ");
            }
          }
          sb.append(StringUtils.NEWLINE).append("and cannot be deleted.");
          JOptionPane.showMessageDialog(Workspace.getWorkspace(), sb.toString(), "Cannot Delete Terminology Package", JOptionPane.WARNING_MESSAGE);
          // Leaves the whole loop, not just this item, so any remaining selected paths are not
          // deleted.
          break;
        }
        int confirm = JOptionPane.showConfirmDialog(Workspace.getWorkspace(), 
            "Controlled Terminology Package '" + term.getName() + "' will be removed." + StringUtils.NEWLINE +
            "Referenced libraries and datasets will not be deleted. Proceed?", "Confirm Deletion", JOptionPane.YES_NO_CANCEL_OPTION);
        if (confirm == JOptionPane.YES_OPTION) {
           ((AdminTreeModel) getModel()).removeControlledTerminology(allSelectedPaths[i]);
        } else if (confirm == JOptionPane.CANCEL_OPTION) {
          break; // Quit out of loop. Rest of selections will be ignored.
        }
      } else if (selection instanceof DomainTemplateBasicInfo) {
        DomainTemplateBasicInfo dtbi = (DomainTemplateBasicInfo)selection;
        String templateID = dtbi.getDomainIdentifier();
        int confirm = JOptionPane.showConfirmDialog(Workspace.getWorkspace(), 
            "Domain template '" + templateID + "' will be deleted from the standard. Proceed?", "Confirm Deletion", JOptionPane.YES_NO_CANCEL_OPTION);
        if (confirm == JOptionPane.YES_OPTION) {
          // Removal of a domain template runs through OpRequestUI with a progress message. The
          // path is copied into a final local so the Runnable can use it.
          OpRequestUI op = new OpRequestUI(Workspace.getWorkspace(), 
              "Deleting Domain Template '" + templateID + "'...", "Deleting Domain Template");
          final TreePath sPath = allSelectedPaths[i];
          op.execute(new Runnable() {
            public void run() {
              ((AdminTreeModel) getModel()).removeDomainTemplate(sPath);
            }});
          // The parent node is refreshed after the execute call, so the domain-template list is
          // redrawn without the removed entry.
          TreePath parentTreePath = TreeUtils.getParentPath(sPath);
          ((AdminTreeModel) getModel()).fireTreeRefreshed(parentTreePath);
        } else if (confirm == JOptionPane.CANCEL_OPTION) {
          break; // Quit out of loop. Rest of selections will be ignored. 
        }
        // Column groups can't be deleted here.
      } else if (selection instanceof DataModelBasicInfo) {
        DataModelBasicInfo dmbi = (DataModelBasicInfo) selection;
        // A data standard reports whether it can be deleted. When it cannot, a warning is shown
        // and the loop ends before any confirmation is asked.
        if (!dmbi.isDeletable()) {
          JOptionPane.showMessageDialog(Workspace.getWorkspace(), 
              "The data standard has dependent objects and cannot be deleted.", "Cannot Delete Data Standard", JOptionPane.WARNING_MESSAGE);
          break;
        }
        int confirm = JOptionPane.showConfirmDialog(Workspace.getWorkspace(), 
            "All metadata for data standard '" + dmbi.getModelName() + "' will be removed. Proceed?", "Confirm Deletion", JOptionPane.YES_NO_CANCEL_OPTION);
        // Removal of a data standard also runs through OpRequestUI. Unlike the domain-template
        // branch, no parent refresh follows here.
        if (confirm == JOptionPane.YES_OPTION) {
          OpRequestUI op = new OpRequestUI(Workspace.getWorkspace(), 
              "Cleaning up data standard metadata...", "Deleting Data Standard"); 
          final TreePath sPath = allSelectedPaths[i];
          op.execute(new Runnable() {
            public void run() {
              ((AdminTreeModel) getModel()).removeDataStandard(sPath);
            }});
        } else if (confirm == JOptionPane.CANCEL_OPTION) {
          break; // Quit out of loop. Rest of selections will be ignored.
        }
      }
    }
    // Deferred so the re-expansion runs after the events from the removals have been handled.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        expand(expandedPaths);
      }});
  }

  
  protected Collection<TreePath> getAllExpandedPaths() {
    // Gathers the expanded descendants of a path built from the string "CDI Administration".
    // TreeUtils then drops duplicate paths before the list is used to restore expansion.
    Enumeration<TreePath> expandedPaths = getExpandedDescendants(new TreePath("CDI Administration"));
    List<TreePath> expandedPathsList = new ArrayList<TreePath>();
    while (expandedPaths.hasMoreElements()) {
      TreePath path = expandedPaths.nextElement();
      expandedPathsList.add(path);
    }
    // The list, unlike the Enumeration it was built from, can be read later, including inside an
    // invokeLater callback.
    List<TreePath> filteredPaths = TreeUtils.filterDuplicatePaths(expandedPathsList);
    return filteredPaths;
  }
  
  /**
   * Expands each collected path. It is used after model changes to reopen what the user had open.
   */
  protected void expand(Collection<TreePath> paths) {
    for (TreePath p : paths) {
      expandPath(p);
    }
  }
  
  /**
   * Same as the Collection overload, but it consumes an Enumeration once as it is read.
   */
  protected void expand(Enumeration<TreePath> paths) {
    while (paths.hasMoreElements()) {
      expandPath(paths.nextElement());
    }
  }
  
  /**
   * Used by the Refresh item, the F5 accelerator and promotionComplete. It saves selection and
   * expansion, reloads the model, re-expands at once, and reselects later, once the refresh's
   * events have been processed.
   */
  protected void doRefreshAll() {
    Cursor oldCursor = Workspace.getWorkspace().getCursor();
    Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try {
      final TreePath[] selectedPaths = getSelectionPaths();
      final Collection<TreePath> expandedPaths = getAllExpandedPaths();
      // The full reload through AdminTreeModel.refresh(). The expansion captured above is what
      // lets the user's open nodes survive it.
      refresh();
      expand(expandedPaths);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          setSelectionPaths(selectedPaths);
        }});
    } finally {
      Workspace.getWorkspace().setCursor(oldCursor);
    }
  }
  
  protected void showProperties(TreePath path) {
    Object selectedObject = path.getLastPathComponent();
    try {
      // A LibraryTemplate is edited as a clone, with the original taken out of the list while the
      // dialog runs.
      if (selectedObject instanceof LibraryTemplate) {
        AdminTreeModel model = (AdminTreeModel) getModel();
        LibraryTemplateList defaultContent = model.getLibraryTemplates();
        LibraryTemplate originalLibref = (LibraryTemplate) selectedObject;
        // Editing a copy means a cancelled dialog leaves the original exactly as it was.
        LibraryTemplate libref = (LibraryTemplate) originalLibref.clone();
        // The original's index is recorded before removal so either object can be put back in the
        // same place. For example, if it was at index 3, add(3, ...) returns the entry to position
        // 3 after the list had shrunk.
        int originalLibrefIndex = defaultContent.getAllTemplates().indexOf(originalLibref);
        // The dialog receives the list without the entry being edited.
        defaultContent.getAllTemplates().remove(originalLibref);
        LibraryTemplatePropertyDialog propDlg = new LibraryTemplatePropertyDialog(Workspace.getWorkspace(), libref, defaultContent);
        propDlg.show();
        if (propDlg.wasCanceled()) { // Restore library to original
          defaultContent.getAllTemplates().add(originalLibrefIndex, originalLibref);
        } else {
          // On OK, the edited clone takes the original's place and the model is told about the
          // change.
          defaultContent.getAllTemplates().add(originalLibrefIndex, libref);
          ((AdminTreeModel) getModel()).modifyDefaultLibrary(getSelectionPath(), libref);
          // The selection is moved to the clone because the tree now holds a different object than
          // the one originally selected.
          setSelectionPath(TreeUtils.getParentPath(path).pathByAddingChild(libref));
        }
      } else if (selectedObject instanceof FolderTemplateFolder) {
        // The owning template is looked up from the path and passed to the dialog with the folder.
        AdminTreeModel model = (AdminTreeModel) getModel();
        FolderTemplate ownerTemplate = model.getOwnerTemplate(path);
        FolderTemplateFolder folder = (FolderTemplateFolder) selectedObject;
        // This dialog edits the folder object directly, so its name and description are saved
        // first and written back if the user cancels.
        String originalName = folder.getName();
        String originalDescription = folder.getDescription();
        FolderTemplateFolderPropertyDialog propDlg = new FolderTemplateFolderPropertyDialog(Workspace.getWorkspace(), folder, ownerTemplate);
        propDlg.show();
        if (propDlg.wasCanceled()) { // Restore folder to original
          folder.setName(originalName);
          folder.setDescription(originalDescription);
        } else {
          // On OK the changed folder is saved through DefaultContentUtils, and the parent node is
          // refreshed to show the new name.
          DefaultContentUtils.getInstance().updateFolderTemplateFolder(folder);
          ((AdminTreeModel) getModel()).fireTreeRefreshed(getSelectionPath().getParentPath());
        }
      } else if (selectedObject instanceof FolderTemplate) {
        // Folder templates follow the same save-and-restore pattern as folders. The dialog also
        // receives the full template list.
        FolderTemplate fst = (FolderTemplate) selectedObject;
        String originalName = fst.getName();
        String originalDescription = fst.getDescription();
        FolderTemplatePropertyDialog propDlg = new FolderTemplatePropertyDialog(Workspace.getWorkspace(), fst, ((AdminTreeModel) getModel()).getFolderTemplates());
        propDlg.show();
        if (propDlg.wasCanceled()) { // Restore template to original
          fst.setName(originalName);
          fst.setDescription(originalDescription);
        } else {
          DefaultContentUtils.getInstance().updateFolderTemplate(fst);
          ((AdminTreeModel) getModel()).fireTreeRefreshed(getSelectionPath().getParentPath());
        }
      } else if (selectedObject instanceof DataModelBasicInfo) {
        DataModelBasicInfo dataModelInfo = (DataModelBasicInfo) selectedObject;
        DataModelPropertyDialog propDlg = new DataModelPropertyDialog(Workspace.getWorkspace(), dataModelInfo);
        propDlg.show();
        // Only a confirmed data-standard dialog refreshes the data standards under the parent
        // node.
        if (!propDlg.wasCanceled()) {
          ((AdminTreeModel) getModel()).refreshDataStandards(getSelectionPath().getParentPath());
        }
      } else if (selectedObject instanceof DomainColumnGroup) {
        // Column groups are shown in the generic properties dialog as PhysicalTable objects,
        // wrapped from their name and metadata ID.
        DomainColumnGroup columnGroup = (DomainColumnGroup) selectedObject;
        SimpleObject so = new SimpleObjectImpl(columnGroup.getName(), columnGroup.getMetadataID(), "PhysicalTable", "Table");
        int dialogRC = propertyDialogFactory.showPropertiesDialog(Workspace.getWorkspace(), so);
        // A return value of 1 makes the code re-fetch the metadata object, using a key made of the
        // object's ID, a '/', and its metadata type, and then ask the server to refresh that
        // cached entity.
        if (dialogRC == 1) {
          MetadataInterface metadataObject = Workspace.getWorkspace().getUserContext().getAuthServer().fetch(so.getID() + '/' + so.getMetadataType());
          Workspace.getWorkspace().getUserContext().getAuthServer().refreshEntity(metadataObject);
        }
      } else if (selectedObject instanceof DomainTemplateBasicInfo) {
        DomainTemplateBasicInfo templateInfo = (DomainTemplateBasicInfo) selectedObject;
        SimpleObject so = new SimpleObjectImpl(templateInfo.getName(), templateInfo.getMetadataID(), "PhysicalTable", "Table");
        int dialogRC = propertyDialogFactory.showPropertiesDialog(Workspace.getWorkspace(), so);
        if (dialogRC == 1) {
          MetadataInterface metadataObject = Workspace.getWorkspace().getUserContext().getAuthServer().fetch(so.getID() + '/' + so.getMetadataType());
          Workspace.getWorkspace().getUserContext().getAuthServer().refreshEntity(metadataObject);
        }
      } else if (selectedObject instanceof AdminTreeModel.ValidationDatasetNode) {
        // Validation datasets use the same generic dialog and cache refresh. They also refresh the
        // data standards under the parent node.
        PhysicalTableInterface table = ((AdminTreeModel.ValidationDatasetNode)selectedObject).getDataset();
        SimpleObject so = new SimpleObjectImpl(table.getName(), table.getIdentifier(), "PhysicalTable", "Table");
        int dialogRC = propertyDialogFactory.showPropertiesDialog(Workspace.getWorkspace(), so);
        if (dialogRC == 1) {
          MetadataInterface metadataObject = Workspace.getWorkspace().getUserContext().getAuthServer().fetch(so.getID() + '/' + so.getMetadataType());
          Workspace.getWorkspace().getUserContext().getAuthServer().refreshEntity(metadataObject);
          ((AdminTreeModel) getModel()).refreshDataStandards(getSelectionPath().getParentPath());
        }
      } else if (selectedObject instanceof ClinicalCompBasicInfo) {
        ClinicalCompBasicInfo ccInfo = (ClinicalCompBasicInfo) selectedObject;
        ClinicalCompPropertyDialog propDlg = new ClinicalCompPropertyDialog(Workspace.getWorkspace(), ccInfo);
        // Clinical components and terminology packages refresh their parent list after their
        // dialog closes, whether or not it was cancelled.
        propDlg.show();
        ((AdminTreeModel) getModel()).refreshClinicalComponents(getSelectionPath().getParentPath());
      } else if (selectedObject instanceof ControlledTerminology) {
        ControlledTerminology term = (ControlledTerminology) selectedObject;
        ControlledTerminologyPropertyDialog propDlg = new ControlledTerminologyPropertyDialog(Workspace.getWorkspace(), term);
        propDlg.show();
        ((AdminTreeModel) getModel()).refreshTerminologies(getSelectionPath().getParentPath());
      } else {
        // Any other selected type shows a plain notice and changes nothing.
        JOptionPane.showMessageDialog(Workspace.getWorkspace(), "Not Implemented");
      } 
    } catch (RemoteException ex) {
      // Remote and service failures from any branch are shown to the user. This method does not
      // log them.
      MessageUtil.displayRemoteExceptionMessage(ex);
    } catch (ServiceException e) {
      MessageUtil.displayServiceExceptionMessage(e);
    }
  }
  
  /**
   * Reloads the model only. Callers that need expansion and selection kept use doRefreshAll
   * instead.
   */
  public void refresh() {
    ((AdminTreeModel) getModel()).refresh();
  }
  
  /**
   * Works from the bottom row upward so that collapsing a row does not change the indexes of rows
   * not yet visited. It acts only on rows visible when it starts.
   */
  public void collapseAll() {
    int rows = getRowCount();
    for (int i = rows - 1; i >= 0; i--) {
      collapseRow(i);
    }
  }

  /**
   * Check that we have an editable TreePath
   */
  @Override
  public boolean isPathEditable(TreePath path) {
    // JTree's editing machinery calls this. Only FolderTemplateFolder nodes can be renamed in
    // place, whatever setEditable says.
    if (path.getLastPathComponent() instanceof FolderTemplateFolder) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Call this method to show or hide the Properties menu item, as appropriate
   */
  protected boolean shouldShowPropertiesMenuItem() {
    // Used both to build the popup and by the double-click listener. It requires exactly one
    // selected node of a type that has a properties dialog in showProperties.
    if (getSelectionCount() != 1)
      return false;
    Object selectedObject = getSelectionPath().getLastPathComponent();
    
    return (selectedObject instanceof DataModelBasicInfo 
        || selectedObject instanceof ClinicalCompBasicInfo
        || selectedObject instanceof DomainTemplateBasicInfo 
        || selectedObject instanceof DomainColumnGroup
        || selectedObject instanceof LibraryTemplate 
        || selectedObject instanceof FolderTemplateFolder
        || selectedObject instanceof AdminTreeModel.ValidationDatasetNode 
        || selectedObject instanceof ControlledTerminology
        || selectedObject instanceof FolderTemplate);
  }

  /**
   * Shows the column-group column item only when a single ColumnGroupsNode is selected.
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
    // Uses the same DomainTemplatesNode test as the column check below, so the table and column
    // items always appear together.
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
    
    return selectedObject instanceof AdminTreeModel.DomainTemplatesNode;
  }

  /**
   * Call this method to show or hide the Open menu item, as appropriate
   */
  protected boolean shouldShowOpenMenuItem() {
    // Only validation datasets can be opened, and the Open item is added only when Properties is
    // also shown.
    if (getSelectionCount() != 1)
      return false;
    Object selectedObject = getSelectionPath().getLastPathComponent();
    
    return (selectedObject instanceof AdminTreeModel.ValidationDatasetNode);
  }

  /**
   * The PopupHandler fills the popup menu with the items that fit
   * the current selection just before the menu becomes visible.
   */
  class PopupHandler implements PopupMenuListener {


    /**
     * Nothing needs to happen when the menu is cancelled or hidden, because it is rebuilt on the
     * next showing.
     */
    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
      // Starts from an empty menu each time, so items and separators from an earlier selection
      // never carry over.
      popupMenu.removeAll();
      if (shouldShowPropertiesMenuItem()) {
        popupMenu.add(propertiesMenuItem);
        if (shouldShowOpenMenuItem()) {
          popupMenu.add(openMenuItem);
        }
        popupMenu.addSeparator();
      }
      
      if (shouldShowNewFolderTemplateMenuItem()) {
        popupMenu.add(newFolderTemplateMenuItem);
        popupMenu.addSeparator();
      }
      // New subfolder and new library template are mutually exclusive here through else-if, since
      // each applies to a different node type.
      if (shouldShowNewSubfolderMenuItem()) {
        popupMenu.add(newTemplateFolderMenuItem);
        popupMenu.addSeparator();
      } else if (shouldShowNewLibraryTemplateMenuItem()) {
        popupMenu.add(newLibrefMenuItem);
        popupMenu.addSeparator();
      }
      
      if (shouldShowPropertyModelEditor()) {
        popupMenu.add(editPropertyModelMenuItem);
        popupMenu.addSeparator();
      }
      
      if (shouldShowColumnGroupColumnEditMenuItem()) {
        popupMenu.add(columnGroupColumnEditMenuItem);
        popupMenu.addSeparator();
      }
      // No separator is added after the column item, so it groups with the table item that follows
      // it for the same node.
      if (shouldShowDomainTemplateColumnEditMenuItem()) {
        popupMenu.add(domainTemplateColumnEditMenuItem);
      }
      if (shouldShowDomainTemplateTableEditMenuItem()) {
        popupMenu.add(domainTemplateTableEditMenuItem);
        popupMenu.addSeparator();
      }
      
      if (shouldShowMetadataImportMenuItem()) {
        popupMenu.add(importDataStandardMenuItem);
        popupMenu.addSeparator();
      }
      if (shouldShowMonitorDomainsMenuItem()) {
        // The action is given its target just before the menu appears, so it must run from this
        // menu showing.
        domainMonitorAction.setClinicalComponent((ClinicalCompBasicInfo) getSelectionPath().getLastPathComponent());
        popupMenu.add(monitorDomainStatusMenuItem);
        popupMenu.addSeparator();
      }
      if (shouldShowDataModelAnalyzeUsageMenuItem()) {
        analyzeModelUsageAction.setDMInfo((DataModelBasicInfo) getSelectionPath().getLastPathComponent());
        popupMenu.add(analyzeModelUsageMenuItem);
        popupMenu.add(refreshStandardMetadataMenuItem);
        // When the compliance item follows, this separator is skipped. Analyze, Refresh Metadata
        // and Manage Compliance Checks then share one group, with a single separator after the
        // compliance item.
        if (!shouldShowManageComplianceChecksMenuItem()) {
          popupMenu.addSeparator();
        }
      }
      if (shouldShowManageComplianceChecksMenuItem()) {
        popupMenu.add(manageComplianceChecksMenuItem);
        popupMenu.addSeparator();
      }
      if (shouldShowDuplicateMenuItem()) {
        popupMenu.add(duplicateMenuItem);
      }
      if (shouldShowDeleteMenuItem()) {
        popupMenu.add(deleteMenuItem);
        popupMenu.addSeparator();
      }
      if (shouldShowNewTermMenuItem()) {
        popupMenu.add(newTermPackageMenuItem);
        popupMenu.addSeparator();
      }
      if (shouldShowRepairMenuItem()) {
        popupMenu.add(repairMenuItem);
        popupMenu.addSeparator();
      }

      if (shouldShowRefreshMenuItem()) {
        popupMenu.add(refreshMenuItem);
      }
    }
    
    /**
     * Shows compliance management only for one selected data standard that reports validation
     * support.
     */
    protected boolean shouldShowManageComplianceChecksMenuItem() {
      if (getSelectionCount() != 1) {
        return false;
      }
      
      Object selectedObject = getSelectionPath().getLastPathComponent();
      if (!(selectedObject instanceof DataModelBasicInfo)) {
        return false;
      }
      
      return ((DataModelBasicInfo)selectedObject).isValidationSupported();
    }
    
    protected boolean shouldShowNewTermMenuItem() {
      if (getSelectionCount() != 1) {
        return false;
      }
      Object selectedObject = getSelectionPath().getLastPathComponent();
      // Matches only when the node itself is the String "Terminology Packages", because
      // String.equals is false for any non-String object, unlike the toString tests elsewhere.
      return ("Terminology Packages".equals(selectedObject));
    }
    
    /**
     * Matches the three types that the Repair action can dispatch.
     */
    protected boolean shouldShowRepairMenuItem() {
      if (getSelectionCount() != 1) {
        return false;
      }
      Object selectedObject = getSelectionPath().getLastPathComponent();
      if (!(selectedObject instanceof DomainTemplateBasicInfo) && !(selectedObject instanceof DomainColumnGroup) && !(selectedObject instanceof ControlledTerminology)) {
        return false;
      }
      return true;
    }
    
    /**
     * Duplicate is offered only for a single folder template, the one type the Duplicate action
     * handles.
     */
    protected boolean shouldShowDuplicateMenuItem() {
      if (getSelectionCount() != 1) {
        return false;
      }
      Object selectedObject = getSelectionPath().getLastPathComponent();
      return (selectedObject instanceof FolderTemplate);
    }
    
    /**
     * The monitor item applies to one clinical component, which is then handed to the shared
     * action.
     */
    protected boolean shouldShowMonitorDomainsMenuItem() {
      if (getSelectionCount() != 1) {
        return false;
      }
      Object selectedObject = getSelectionPath().getLastPathComponent();
      return (selectedObject instanceof ClinicalCompBasicInfo);
    }
    
    /**
     * Also decides whether the Refresh Metadata item is shown, since both are added together.
     */
    protected boolean shouldShowDataModelAnalyzeUsageMenuItem() {
      if (getSelectionCount() != 1) {
        return false;
      }
      Object selectedObject = getSelectionPath().getLastPathComponent();
      return (selectedObject instanceof DataModelBasicInfo);
    }
    
    /**
     * Every selected node must be a deletable type. When more than one is selected, all of them
     * must have exactly the same runtime class, compared with getClass, so subclasses count as
     * different. For example, two folder templates pass, but a folder template plus a library
     * template fail. A single selection skips the class comparison.
     */
    protected boolean shouldShowDeleteMenuItem() {
      final int selectionCount = getSelectionCount();
      
      if (selectionCount < 1) {
        return false;
      }
      Object previousSelectedObject = null;
      for (int i = 0; i < selectionCount; i++) {
        // The selection paths are read again on each pass, with the index bounded by the count
        // taken before the loop.
        Object selectedObject = getSelectionPaths()[i].getLastPathComponent();
        boolean deletable = (selectedObject instanceof DataModelBasicInfo || selectedObject instanceof ClinicalCompBasicInfo 
            || selectedObject instanceof DomainTemplateBasicInfo || selectedObject instanceof FolderTemplateFolder
            || selectedObject instanceof LibraryTemplate || selectedObject instanceof ControlledTerminology
            || selectedObject instanceof FolderTemplate);
        if (!deletable) {
          return false; // If any of the items are not deletable, don't allow deletion
        } else {
          if (selectionCount > 1) {
            if (previousSelectedObject != null) {
              if (!previousSelectedObject.getClass().equals(selectedObject.getClass())) {
                return false; // If any of the items are not the same type, don't allow deletion of multiple selections
              }
            }
            previousSelectedObject = selectedObject;
          }
        }
      }
      return true;
    }
    
    /**
     * Refresh is offered for every selection, including an empty one.
     */
    protected boolean shouldShowRefreshMenuItem() {
      return true;
    }
    
    /**
     * New Folder applies to a template folder, adding a nested folder, or to a folder template,
     * adding a top-level folder.
     */
    protected boolean shouldShowNewSubfolderMenuItem() {
      if (getSelectionCount() != 1) {
        return false;
      }
      Object selectedObject = getSelectionPath().getLastPathComponent();
      if (selectedObject instanceof FolderTemplateFolder) {
        return true;
      }
      if (selectedObject instanceof FolderTemplate) {
        return true;
      }
      return false;
    }
    
    /**
     * The new-template item appears on the FolderTemplateList node, under which the action inserts
     * the template.
     */
    protected boolean shouldShowNewFolderTemplateMenuItem() {
      if (getSelectionCount() != 1) {
        return false;
      }
      Object selectedObject = getSelectionPath().getLastPathComponent();
      if (selectedObject instanceof FolderTemplateList) {
        return true;
      }
      return false;
    }
    
    protected boolean shouldShowPropertyModelEditor() {
      if (getSelectionCount() != 1) {
        return false;
      }
      Object selectedObject = getSelectionPath().getLastPathComponent();
      
      // This test is case-sensitive, while the action's own "Data Standards" test ignores case.
      // The item is shown only for the exact text.
      return (selectedObject instanceof AdminTreeModel.ClinicalComponentTypeNode || selectedObject.toString().equals("Data Standards"));
    }
    
    /**
     * Import is tied to the node whose text is exactly "Data Standards".
     */
    protected boolean shouldShowMetadataImportMenuItem() {
      if (getSelectionCount() != 1) {
        return false;
      }
      Object selectedObject = getSelectionPath().getLastPathComponent();      
      return selectedObject.toString().equals("Data Standards");
    }
    
    /**
     * The new-library item appears on the LibraryTemplateList node, which becomes the parent of
     * the new template.
     */
    protected boolean shouldShowNewLibraryTemplateMenuItem() {
      if (getSelectionCount() != 1) {
        return false;
      }
      Object selectedObject = getSelectionPath().getLastPathComponent();
      if (selectedObject instanceof LibraryTemplateList) {
        return true;
      }
      return false;
    }
  }

  /**
   * This class can add icons to the rendering of the Admin tree
   */
  private static class AdminTreeRenderer extends DefaultTreeCellRenderer {
    /**
     * Icons are loaded once per renderer instance. The terminology and generic component icons
     * come from the same public type.
     */
    private Icon libraryIcon = WsAbstractIconFactory.getInstance().getIconForPublicType("Library");
    private Icon tableIcon = WsAbstractIconFactory.getInstance().getIconForPublicType("Table");
    private Icon termIcon = WsAbstractIconFactory.getInstance().getIconForPublicType("ExternalFile");
    private Icon compIcon = WsAbstractIconFactory.getInstance().getIconForPublicType("ExternalFile");
    private Icon studyIcon;
    private Icon folderTemplateIcon;
    private Icon submissionIcon;
    private Icon folderClosedIcon;
    private Icon folderOpenIcon;
    
    public AdminTreeRenderer() {
      // The study and submission images are resolved relative to the package of
      // LaunchCreateStudyWizard. The folder and template images are resolved relative to this
      // renderer's own class.
      studyIcon = new ImageIcon(LaunchCreateStudyWizard.class.getResource("res/Study.gif"));
      submissionIcon = new ImageIcon(LaunchCreateStudyWizard.class.getResource("res/Submission.gif"));
      // The closed and open folder images replace the default folder icons, and they are what any
      // node without a specific icon below shows.
      folderClosedIcon = new ImageIcon(getClass().getResource("res/TreeClosed.gif"));
      folderOpenIcon = new ImageIcon(getClass().getResource("res/TreeOpen.gif"));
      setClosedIcon(folderClosedIcon);
      setOpenIcon(folderOpenIcon);
      folderTemplateIcon = new ImageIcon(getClass().getResource("res/Template.gif"));
    }
    
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      // Leaf is always passed as false, so nodes without children also get the open or closed
      // folder icon rather than the leaf icon. The type checks below then override the icon where
      // they apply.
      super.getTreeCellRendererComponent(tree, value, sel, expanded, false, row, hasFocus);
      if (value instanceof LibraryTemplate) {
        setIcon(libraryIcon);
      } else if (value instanceof DomainTemplateBasicInfo || value instanceof DomainColumnGroup || value instanceof AdminTreeModel.ValidationDatasetNode) {
        setIcon(tableIcon);
      } else if (value instanceof ControlledTerminology) {
        setIcon(termIcon);
      } else if (value instanceof ClinicalCompBasicInfo) {
        // Clinical components choose their icon from the type value: "Study" and "Submission" get
        // their own images, and any other value gets the generic component icon.
        ClinicalCompBasicInfo ccbi = (ClinicalCompBasicInfo) value;
        ClinicalProperty cp = ccbi.getType();
        String type = cp.getValue();
        if ("Study".equals(type)) {
          setIcon(studyIcon);
        } else if ("Submission".equals(type)) {
          setIcon(submissionIcon);
        } else {
          setIcon(compIcon);
        }
      } else if (value instanceof FolderTemplate) {
        setIcon(folderTemplateIcon);
      }
      return this;
    }
  }

  /**
   * Extends the default behavior of the Tree Cell Editor to
   * keep the icon of folder template folders while editing.
   */
  private static class AdminTreeCellEditor extends DefaultTreeCellEditor {
    /**
     * Shares the tree's renderer so the editor can take its icon and gap when laying out the edit
     * field.
     */
    public AdminTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
      super(tree, renderer);
    }
    
    /**
     * Set the editing icon and its offset.
     */
    @Override
    protected void determineOffset(JTree atree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
      if (value instanceof FolderTemplateFolder) {  // Only editable type
        // We need to handle the editing icon specially to allow editing of default content folders
        editingIcon = renderer.getIcon();
        // The text field starts after the icon plus the gap. For example, a 16-pixel-wide icon and
        // a 4-pixel gap give an offset of 20. The icon is whatever the shared renderer currently
        // holds.
        offset = renderer.getIconTextGap() + editingIcon.getIconWidth();
      } else {
        super.determineOffset(atree, value, isSelected, expanded, leaf, row);
      }
    }
  }
  
  /**
   * Show the root folder path of clinical components, otherwise the object's text
   */
  public String getToolTipText(MouseEvent evt) {
    // Returning null when the pointer is not over a row hides the tooltip. The empty tooltip text
    // set in the constructor is what registers the tree so this override is consulted.
    if (getRowForLocation(evt.getX(), evt.getY()) == -1)
      return null;
    TreePath curPath = getPathForLocation(evt.getX(), evt.getY());
    Object hoveredObject = curPath.getLastPathComponent();
    if (hoveredObject instanceof ClinicalCompBasicInfo) {
      ClinicalCompBasicInfo ccInfo = (ClinicalCompBasicInfo)hoveredObject;
      PathUrl rootFolderPath = ccInfo.getRootFolderPath();
      return (rootFolderPath != null) ? ccInfo.getRootFolderPath().getDisplayPath() : hoveredObject.toString();
    }
    return hoveredObject.toString();
  }

  /**
   * Called when a domain promotion finishes. It updates the progress message, then runs the full
   * refresh that keeps expansion and selection.
   */
  @Override
  public void promotionComplete(OpRequestUI progress) {
    progress.setMessage("Refreshing Clinical Administration tab...");
    doRefreshAll();
  }
}
