/* Stand-in for the host program's Workspace: the program's start (main) and its one plain main
   window. It connects to the metadata server stand-in over the sample repository, loads the
   plug-ins registered with java.util.ServiceLoader and shows the folders tree (with plug-in icon
   decorations), the New and Tools menus, the right-click menu, Properties, the Options dialog and
   the tabs that plug-ins add (not the real host). */
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.wadmin.app.ApplicationOptionsPluginInterface;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.plugins.ContextMenuPluginInterface;
import com.ralnoro.workspace.plugins.IconDecoratorPluginInterface;
import com.ralnoro.workspace.plugins.MainTabbedPanePlugin;
import com.ralnoro.workspace.plugins.NewMenuPluginInterface;
import com.ralnoro.workspace.plugins.ToolsMenuPluginInterface;
import com.ralnoro.workspace.visuals.tree.FoldersTree;

public class Workspace extends javax.swing.JFrame
{
   /** The host's plug-in points, loaded at start-up. */
   public static final String[] PLUGIN_INTERFACES = {
      "com.ralnoro.workspace.plugins.ContextMenuPluginInterface",
      "com.ralnoro.workspace.plugins.NewMenuPluginInterface",
      "com.ralnoro.workspace.plugins.ToolsMenuPluginInterface",
      "com.ralnoro.workspace.plugins.IconDecoratorPluginInterface",
      "com.ralnoro.workspace.plugins.DiagramIconDecoratorPluginInterface",
      "com.ralnoro.workspace.plugins.MainTabbedPanePlugin",
      "com.ralnoro.workspace.plugins.MetadataVisualsPluginInterface",
      "com.ralnoro.wadmin.app.PropertyTabFactoryPluginInterface",
      "com.ralnoro.wadmin.app.ApplicationOptionsPluginInterface",
      "com.ralnoro.etl.models.impl.DataObjectFactoryPluginInterface",
      "com.ralnoro.etl.models.impl.ObjectFactoryFactoryPluginInterface",
      "com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface",
      "com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface",
   };

   private static Workspace workspace;
   private static boolean debug;
   private static final Map<String, ILogger> loggers = new HashMap<String, ILogger>();

   private final PluginLoader pluginLoader = new PluginLoader();
   private final WsStatusBar statusBar = new WsStatusBar();
   private InMemoryInformationService informationService;
   private WorkspaceFile appDefaultsFile;
   private WAdminTreeObject treeObject;
   private JTabbedPane mainTabs;
   private JMenu newMenu;
   private JMenu toolsMenu;
   private boolean skipInitializeDesktopLayout;
   private boolean checkJobCompatibility;
   private boolean foundationServicesConnection;
   private boolean singleSignOnEnabled;
   private boolean checksProjectRepository;
   private boolean serverStatusCheckEnabled;

   public static void main(String[] args)
   {
      processCommandLineArguments(args);
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            Workspace ws = new Workspace("Clinical Data Integration - Workspace");
            try
            {
               ws.startConnection(ws, true);
            }
            catch (ServiceException e)
            {
               MessageUtil.displayServiceExceptionMessage(e);
               System.exit(1);
            }
            ws.startupDesktop();
            ws.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            ws.setVisible(true);
         }
      });
   }

   public Workspace(String title)
   {
      super(title);
      workspace = this;
   }

   /** The running workspace; one is made (not shown, not connected) when none runs yet. */
   public static Workspace getWorkspace()
   {
      if (workspace == null)
         new Workspace("Workspace");
      return workspace;
   }

   public static void processCommandLineArguments(String[] args)
   {
      for (String a : args)
      {
         if ("-debug".equalsIgnoreCase(a))
            debug = true;
      }
   }

   public static boolean isDebug()
   {
      return debug;
   }

   public static synchronized ILogger getLogger(String name)
   {
      ILogger log = loggers.get(name);
      if (log == null)
      {
         log = new WsLogger(name);
         loggers.put(name, log);
      }
      return log;
   }

   public static ILogger getDefaultLogger()
   {
      return getLogger("com.ralnoro.workspace");
   }

   /** The remote-model factory of the connected metadata server. */
   public static com.ralnoro.metadata.remote.MdFactory getMdFactory()
   {
      InformationServiceInterface is = getWorkspace().getInformationService();
      return is instanceof InMemoryInformationService ? ((InMemoryInformationService) is).getServer().getMdFactory() : null;
   }

   public static void handleRemoteException(RemoteException e)
   {
      MessageUtil.displayRemoteExceptionMessage(e);
   }

   /** The folder the application keeps its settings in (a setting, else the user's home). */
   public static String getAppDataPath()
   {
      return System.getProperty("workspace.appData", System.getProperty("user.home") + File.separator + ".workspace");
   }

   // ------------------------------------------------------------------ connection

   /** Connects to the metadata server stand-in (the sample repository) unless connected already. */
   public void startConnection(Workspace ws, boolean bStartup) throws ServiceException
   {
      if (ws.informationService == null)
         ws.informationService = InMemoryInformationService.fromSampleRepository();
      if (ws.informationService == null)
         throw new ServiceException("The metadata server could not be reached.");
      getDefaultLogger().debug("Connected to the metadata server");
   }

   public void startFoundationServices() throws ServiceException
   {
      startConnection(this, false);
   }

   public void validateFoundationServices() throws ServiceException
   {
      if (informationService == null || getUserContext() == null)
         throw new ServiceException("The foundation services are not started.");
   }

   public InformationServiceInterface getInformationService()
   {
      return informationService;
   }

   /** Hands the workspace a repository (tests give each a fresh one). */
   public void setInformationService(InMemoryInformationService service)
   {
      informationService = service;
   }

   public MdFactory getMdObjectFactory()
   {
      return getMdFactory();
   }

   /** The metadata server the workspace is connected to. */
   public OMIServer getMetadataServer()
   {
      return informationService == null ? null : informationService.getServer();
   }

   public UserContextInterface getUserContext()
   {
      return informationService == null ? null : informationService.getUserContext();
   }

   /** The short id of the repository new objects go to (the foundation repository). */
   public String getDefaultRepositoryId()
   {
      return informationService == null ? null : informationService.getFoundationRepository().getShortId();
   }

   public String getCheckinRepositoryId()
   {
      return getDefaultRepositoryId();
   }

   public boolean isChangeManagementOn()
   {
      return false;
   }

   public PluginLoader getPluginLoader()
   {
      return pluginLoader;
   }

   public WsStatusBar getStatusBar()
   {
      return statusBar;
   }

   public WAdminTreeObject getTreeObject()
   {
      return treeObject;
   }

   public JTabbedPane getMainTabs()
   {
      return mainTabs;
   }

   public JMenu getNewMenu()
   {
      return newMenu;
   }

   public JMenu getToolsMenu()
   {
      return toolsMenu;
   }

   public void setAppDefaultsFile(WorkspaceFile file)
   {
      appDefaultsFile = file;
   }

   public void setSkipInitializeDesktopLayout(boolean b)
   {
      skipInitializeDesktopLayout = b;
   }

   public void setCheckJobCompatibility(boolean b)
   {
      checkJobCompatibility = b;
   }

   public void setFoundationServicesConnection(boolean b)
   {
      foundationServicesConnection = b;
   }

   public void setSingleSignOnEnabled(boolean b)
   {
      singleSignOnEnabled = b;
   }

   public void setApplicationChecksProjectRepository(boolean b)
   {
      checksProjectRepository = b;
   }

   public void setServerStatusCheckEnabled(boolean b)
   {
      serverStatusCheckEnabled = b;
   }

   // ------------------------------------------------------------------ the desktop

   /** Loads the plug-ins and, unless told to skip it, lays out the main window. */
   public void startupDesktop()
   {
      for (String name : PLUGIN_INTERFACES)
         pluginLoader.getPlugins(name);
      AppViewFactory.getInstance().addOpener(com.ralnoro.wadmin.jobeditor.JobEditor.OPENER);
      AppViewFactory.getInstance().addOpener(com.ralnoro.wadmin.app.TableDataView.OPENER);
      if (!skipInitializeDesktopLayout)
         initializeDesktopLayout();
   }

   protected void initializeDesktopLayout()
   {
      FoldersTree tree = new FoldersTree(FoldersTree.repositoryLoader(false));
      treeObject = new WAdminTreeObject(tree);
      tree.setCellRenderer(new DecoratedRenderer());
      tree.addMouseListener(new MouseAdapter()
      {
         public void mousePressed(MouseEvent e) { popup(e); }
         public void mouseReleased(MouseEvent e) { popup(e); }
         public void mouseClicked(MouseEvent e)
         {
            // a folder's double click only opens or closes it in the tree
            if (e.getClickCount() == 2 && getSelectedObject() instanceof SimpleObject
               && !"Folder".equals(((SimpleObject) getSelectedObject()).getPublicType()))
               AppViewFactory.getInstance().showOpenView((SimpleObject) getSelectedObject());
         }
      });

      mainTabs = new JTabbedPane();
      mainTabs.addTab("Folders", new JScrollPane(tree));
      for (Object o : pluginLoader.getPlugins(MainTabbedPanePlugin.class.getName()))
      {
         MainTabbedPanePlugin p = (MainTabbedPanePlugin) o;
         JComponent tab = p.getTab();
         if (tab != null)
            mainTabs.addTab(p.getTabTitle(), p.getTabIcon(), tab, p.getTabToolTipText());
      }

      setJMenuBar(createMenuBar());
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(mainTabs, BorderLayout.CENTER);
      getContentPane().add(statusBar, BorderLayout.SOUTH);
      setPreferredSize(new Dimension(900, 650));
      pack();
   }

   protected JMenuBar createMenuBar()
   {
      JMenuBar bar = new JMenuBar();
      JMenu file = new JMenu("File");
      file.add(item("Exit", new ActionListener()
      {
         public void actionPerformed(ActionEvent e) { dispose(); }
      }));
      bar.add(file);

      newMenu = new JMenu("New");
      for (Object o : pluginLoader.getPlugins(NewMenuPluginInterface.class.getName()))
         addItems(newMenu, ((NewMenuPluginInterface) o).getNewMenuItems());
      bar.add(newMenu);

      toolsMenu = new JMenu("Tools");
      for (Object o : pluginLoader.getPlugins(ToolsMenuPluginInterface.class.getName()))
         addItems(toolsMenu, ((ToolsMenuPluginInterface) o).getToolsMenuItems());
      if (toolsMenu.getMenuComponentCount() > 0)
         toolsMenu.addSeparator();
      toolsMenu.add(item("Options...", new ActionListener()
      {
         public void actionPerformed(ActionEvent e) { showOptions(); }
      }));
      bar.add(toolsMenu);
      return bar;
   }

   private static JMenuItem item(String label, ActionListener l)
   {
      JMenuItem item = new JMenuItem(label);
      item.addActionListener(l);
      return item;
   }

   private static void addItems(JComponent menu, JMenuItem[] items)
   {
      if (items != null)
         for (JMenuItem i : items)
            if (i != null)
               menu.add(i);
   }

   /** The object of the selected tree node, or null. */
   public Object getSelectedObject()
   {
      Object[] sel = treeObject == null ? new Object[0] : treeObject.getFoldersTree().getSelectedObjects();
      return sel.length == 1 ? sel[0] : null;
   }

   /** The right-click menu of the objects selected in the tree: the plug-ins' items and Properties. */
   public JPopupMenu createContextMenu()
   {
      final Object[] selected = treeObject.getFoldersTree().getSelectedObjects();
      WsActionContextInterface context = new WsActionContextInterface()
      {
         public Object[] getSelectedObjects() { return selected; }
      };
      JPopupMenu menu = new JPopupMenu();
      for (Object o : pluginLoader.getPlugins(ContextMenuPluginInterface.class.getName()))
      {
         List items = ((ContextMenuPluginInterface) o).getContextMenuItems(context);
         if (items != null)
            addItems(menu, (JMenuItem[]) items.toArray(new JMenuItem[items.size()]));
      }
      if (selected.length == 1 && selected[0] instanceof SimpleObject)
      {
         if (menu.getComponentCount() > 0)
            menu.addSeparator();
         menu.add(item("Properties", new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               AppPropertiesDialogFactory.getInstance().showPropertiesDialog(Workspace.this, (SimpleObject) selected[0]);
            }
         }));
      }
      return menu;
   }

   private void popup(MouseEvent e)
   {
      if (!e.isPopupTrigger())
         return;
      JTree tree = treeObject.getFoldersTree();
      TreePath path = tree.getPathForLocation(e.getX(), e.getY());
      if (path != null && !tree.isPathSelected(path))
         tree.setSelectionPath(path);
      JPopupMenu menu = createContextMenu();
      if (menu.getComponentCount() > 0)
         menu.show((Component) e.getSource(), e.getX(), e.getY());
   }

   /** The Options dialog: one tab per options plug-in. */
   public WAPropertyDialog createOptionsDialog()
   {
      WAPropertyDialog dlg = new WAPropertyDialog(this, "Options", true);
      for (Object o : pluginLoader.getPlugins(ApplicationOptionsPluginInterface.class.getName()))
      {
         WAPropertyTab tab = ((ApplicationOptionsPluginInterface) o).getApplicationOptionTab();
         if (tab != null)
            dlg.addTab(tab);
      }
      return dlg;
   }

   private void showOptions()
   {
      createOptionsDialog().show();
   }

   /** The icons the decorator plug-ins draw over the object's icon in the tree. */
   public List<Icon> getIconDecorations(SimpleObject so)
   {
      List<Icon> l = new ArrayList<Icon>();
      for (Object p : pluginLoader.getPlugins(IconDecoratorPluginInterface.class.getName()))
      {
         Icon decoration = ((IconDecoratorPluginInterface) p).getIconDecoration(so);
         if (decoration != null)
            l.add(decoration);
      }
      return l;
   }

   /** Draws each repository object with its icon and the plug-ins' decorations over it. */
   private class DecoratedRenderer extends DefaultTreeCellRenderer
   {
      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                    boolean leaf, int row, boolean hasFocus)
      {
         super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
         Object o = ((DefaultMutableTreeNode) value).getUserObject();
         if (o instanceof SimpleObject)
         {
            Icon icon = getIcon();
            for (Icon decoration : getIconDecorations((SimpleObject) o))
               icon = WsAbstractIconFactory.overlay(icon, decoration);
            setIcon(icon);
         }
         return this;
      }
   }
}
