package com.ralnoro.ptc.cdi.refreshdomain.ui;

import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainDefinition;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainImpl;
import com.ralnoro.ptc.cdi.refreshdomain.core.DomainBooleanProperty;
import com.ralnoro.ptc.cdi.refreshdomain.core.DomainClinicalColumn;
import com.ralnoro.ptc.cdi.refreshdomain.core.DomainDefinitionBase;
import com.ralnoro.ptc.cdi.refreshdomain.core.DomainDefinitionColumn;
import com.ralnoro.ptc.cdi.refreshdomain.core.DomainDefinitionContainer;
import com.ralnoro.ptc.cdi.refreshdomain.core.DomainPropertyClinicalColumn;
import com.ralnoro.ptc.cdi.refreshdomain.core.DomainPropertyClinicalTable;
import com.ralnoro.ptc.cdi.refreshdomain.core.DomainPropertyColumn;
import com.ralnoro.ptc.cdi.refreshdomain.core.PropertySetDomainColumn;
import com.ralnoro.ptc.cdi.refreshdomain.core.PropertySetDomainTable;
import com.ralnoro.ptc.cdi.refreshdomain.core.PropertyWrapper;
import com.ralnoro.ptc.cdi.refreshdomain.core.RefreshDomainServer;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CheckBoxTreeCellRendererWrapper;
import com.ralnoro.ptc.cdi.ui.util.CheckBoxTreeConstants;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.workspace.MessageUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class RefreshDomainDialog extends JDialog implements ActionListener, TreeExpansionListener, TreeSelectionListener {
    /**
     * Outer box margin
     */
    private static final int MARGIN = 4;

    /**
     * Width of dialog box
     */
    private static final int WIDTH = 720;

    /**
     * Height of dialog box
     */
    private static final int HEIGHT = 480;

    /**
     * Width of spacer between Apply and Close buttons
     */
    private static final int APPLY_CLOSE_SPACER_WIDTH = 6;

    /**
     * Mode for the SplitPane to show all data
     */
    private static final int SHOW_ALL_COLUMN_DATA = 0;

    /**
     * Mode for the SplitPane to show only different column data
     */
    private static final int SHOW_DIFF_COLUMN_DATA = 1;

    /**
     * These are here to fix the lenght of the header split divider to line-up with the
     * domain data lengths
     */
    private static final int SPLITPANE_DIVIDER_OFFSET = 2;

    /**
     * This is used to keep the headr split divider aligned with the body split divider
     * when resizing
     */
    private static final int SPLITPANE_DIVIDER_OFFSET_RESIZE = 8;

    /**
     * Size of divider
     */
    private static final int SPLITPANE_DIVIDER_SIZE = 10;

    /**
     * Resize weight of split panes
     */
    private static final double SPLITPANE_RESIZE_WEIGHT = 0.02;
    /**
     * Close button action command
     */
    private static final String ACTION_COMMAND_CLOSE = "Close";

    /**
     * Center panel of this dialog
     */
    protected JPanel theCenterPanel;

    /**
     * Apply button
     */
    protected JButton btnApply;

    /**
     * Close button
     */
    protected JButton btnClose;

    /**
     * toggle button
     */
    protected JToggleButton btnView;

    /**
     * This displays the Domain labels in two separate JPanel objects above the two
     * trees. These are displayed in a JSplitPane so that the values match each other vertically
     */
    protected JSplitPane headerPane;

    /**
     * Split panel to hold tables
     */
    protected JSplitPane splitPane;

    /**
     * Heading for window panel
     */
    private String headerText;

    /**
     * Domain eclipsed in the Data Explorer (i.e. the selected domain table)
     */
    private DomainDefinition selectedDomain;

    /**
     * Matching domain template for the selected domain
     */
    private DomainDefinition domainTemplate;

    /**
     * This is the tree showing the currently selected domain. It can either show all data or only that data
     * different than the standard domain template, depending on user preference
     */
    private DomainTreePanel selectedDomainTreePanel;

    /**
     * This is the tree showing the standard domain template. It can either show all data or only the data
     * different from the currently selected domain, depending on user preference
     */
    private DomainTreePanel domainTemplateTreePanel;

    /**
     * This holds either the all or the diff data for the standard domain template
     */
    private DomainDefinitionContainer tdData;

    /**
     * This holds either the all or the diff data for the selected domain table
     */
    private DomainDefinitionContainer sdData;

    /**
     * This is set in the buildDomainPanels() method and holds true if both domains
     * have ANY differences
     */
    private boolean domainsAreDifferent;

    /**
     * This is set in the setAllDomainData() method and holds true if both domains
     * have the same default column order
     */
    private boolean defaultColumnOrder;

    /**
     * This is all the Key/Value pairs available for the selected domain Table and Column properties
     */
    private PropertySetDomainTable standardDomainProperties;

    /**
     * This is all the Key/Value pairs available for standard domain template Table and Column properties
     */
    private PropertySetDomainTable domainTemplateProperties;

    /**
     * This holds all the domain data for the template domain
     */
    private DomainTreePanel vAllDomainPanel;

    /**
     * This holds all the domain data for the selected domain
     */
    private DomainTreePanel vAllSelectPanel;

    /**
     * This holds the domain data of the template domain that differs from the selected domain
     */
    private DomainTreePanel vDifDomainPanel;

    /**
     * This holds the domain data of the selected domain that differs from the template domain
     */
    private DomainTreePanel vDifSelectPanel;

    /**
     * Class constructor; this builds all the GUI components, but does not show them.
     */
    public RefreshDomainDialog(Frame owner, String headerText, Domain selectedDomain) throws com.ralnoro.services.ServiceException, RemoteException {
	super(owner, headerText, true);
	this.headerText = headerText;
	this.selectedDomain = selectedDomain;

	// Used to create the buttons
	BoxLayoutUtils uiUtils = new BoxLayoutUtils();

	// When no template is associated the dialog is left empty and unsized; callers are expected to
	// check domainTemplateFound first.
	domainTemplate = com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory.getServerInterface().getAssociatedDomainTemplate(selectedDomain);

	if (domainTemplate != null) {
	    String domainID = this.selectedDomain.getBasicInfo().getMetadataID();
	    com.ralnoro.services.information.metadata.MetadataInterface mi = com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory.getServerInterface().getSASMetadataByID(
		    domainID);
	    com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface domInt = new ClinicalDomainImpl(
		    (com.ralnoro.services.information.metadata.PhysicalTableInterface) mi);
	    standardDomainProperties = new PropertySetDomainTable(domInt);

	    // set domain template properties
	    String templateID = domainTemplate.getBasicInfo().getMetadataID();
	    com.ralnoro.services.information.metadata.MetadataInterface templateMI = com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory.getServerInterface()
		    .getSASMetadataByID(templateID);

	    com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface templateInt = new ClinicalDomainImpl(
		    (com.ralnoro.services.information.metadata.PhysicalTableInterface) templateMI);
	    domainTemplateProperties = new PropertySetDomainTable(templateInt);

	    // creates the tree panels
	    buildDomainPanels();

	    setPreferredSize(new Dimension(WIDTH, HEIGHT));

	    setLocationByPlatform(true);

	    // lay out the dialog box
	    JPanel theNorthPanel = new JPanel();
	    theNorthPanel.setLayout(new BoxLayout(theNorthPanel, BoxLayout.PAGE_AXIS));

	    // add the north panel with the view toggle button
	    JToolBar toolBar = new JToolBar("Refresh Domain Toolbar");
	    toolBar.setFloatable(false);
	    toolBar.setAlignmentX(Component.LEFT_ALIGNMENT);

	    // VIEW ALL button
	    btnView = new JToggleButton("View Differences");
	    btnView.setMnemonic('V');
	    // prevent button from growing too big
	    btnView.setPreferredSize(null);
	    btnView.setMinimumSize(btnView.getPreferredSize());
	    btnView.setMaximumSize(btnView.getPreferredSize());
	    // The dialog opens in the differences view, so the toggle offers the "all" view first.
	    btnView.setActionCommand("all");
	    btnView.setText("View All");
	    btnView.addActionListener(this);
	    toolBar.add(btnView);

	    theNorthPanel.add(toolBar);

	    theNorthPanel.setBorder(new EmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));

	    // add domain header split pane
	    JPanel tp = new JPanel();
	    tp.add(new JLabel("Standard Domain Template"));
	    tp.setBorder(BorderFactory.createLineBorder(Color.black));
	    JPanel ip = new JPanel();
	    ip.add(new JLabel("Domain"));
	    ip.setBorder(BorderFactory.createLineBorder(Color.black));
	    headerPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tp, ip);
	    headerPane.setAlignmentX(Component.LEFT_ALIGNMENT);
	    headerPane.setOneTouchExpandable(false);
	    headerPane.setResizeWeight(SPLITPANE_RESIZE_WEIGHT);
	    headerPane.setDividerSize(SPLITPANE_DIVIDER_SIZE);
	    theNorthPanel.add(headerPane);
	    add(theNorthPanel, BorderLayout.PAGE_START);

	    // add the Center panel
	    theCenterPanel = new JPanel();
	    theCenterPanel.setBorder(new EmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
	    theCenterPanel.setLayout(new BoxLayout(theCenterPanel, BoxLayout.PAGE_AXIS));
	    add(new JScrollPane(theCenterPanel), BorderLayout.CENTER);

	    // add horizontal split pane for domain info
	    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	    splitPane.setOneTouchExpandable(true);
	    splitPane.setResizeWeight(SPLITPANE_RESIZE_WEIGHT);
	    splitPane.setDividerSize(SPLITPANE_DIVIDER_SIZE);
	    theCenterPanel.add(splitPane);
	    // The difference panels exist at this point because buildDomainPanels ran above.
	    setSplitPane(SHOW_DIFF_COLUMN_DATA);

	    // add panel with Apply and Close buttons
	    JPanel theActionPanel = new JPanel();
	    theActionPanel.setLayout(new BoxLayout(theActionPanel, BoxLayout.X_AXIS));

	    theActionPanel.add(Box.createHorizontalGlue());

	    // APPLY CHECKED button
	    btnApply = uiUtils.createJButton("Apply Checked", 'A');
	    btnApply.setToolTipText("Apply all checked from Standard Domain to Local");
	    // Apply starts disabled until a template item is checked.
	    btnApply.setEnabled(false);
	    btnApply.addActionListener(this);
	    theActionPanel.add(btnApply);

	    theActionPanel.add(Box.createHorizontalStrut(APPLY_CLOSE_SPACER_WIDTH));

	    btnClose = uiUtils.createJButton("Close", 'C');

	    getRootPane().setDefaultButton(btnClose);
	    btnClose.addActionListener(this);

	    // register the Escape key to close the dialog
	    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
	    // The same action command as the Close button is used, so Escape also prompts when changes
	    // are unapplied.
	    rootPane.registerKeyboardAction(this, ACTION_COMMAND_CLOSE, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

	    // register Ctrl-W keystroke to close the dialog
	    KeyStroke stroke2 = KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK);
	    getRootPane().registerKeyboardAction(this, ACTION_COMMAND_CLOSE, stroke2, JComponent.WHEN_IN_FOCUSED_WINDOW);

	    theActionPanel.add(btnClose);
	    theActionPanel.setBorder(new EmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));

	    add(theActionPanel, BorderLayout.PAGE_END);

	    // keep the preferred size in line with the current size on resize
	    addComponentListener(new ComponentAdapter() {
		@Override
		public void componentResized(ComponentEvent e) {
		    // Keeping the preferred size equal to the current size stops later pack calls from
		    // shrinking the dialog back to its first size.
		    setPreferredSize(getSize());
		}
	    });

	    validate();
	    pack();
	}
    }

    /**
     * Returns the differences state; true if both domains have differences, otherwise false
     * 
     * @return
     */
    public boolean areDomainsDifferent() {
	return domainsAreDifferent;
    }

    /**
     * Returns true if the selected domain's associated Domain Template could be found, otherwise false. If this
     * returns false, then this dialog only effectively displays the currently selected domain data and cannot be
     * used to augment the domain with information from a template.
     * 
     * @return
     */
    public boolean domainTemplateFound() {
	return domainTemplate != null;
    }

    /**
     * Use this method to display all data when no difference data is available
     */
    public void showAllOnly() {
	btnView.setText("View Differences");
	btnView.setActionCommand("diff");
	btnView.setSelected(false);
	btnView.setEnabled(false);
	btnApply.setEnabled(false);

	setSplitPane(SHOW_ALL_COLUMN_DATA);
	validate();
	pack();
    }

    /**
     * Handles toggle, apply and close button events
     */
    @Override
    public void actionPerformed(ActionEvent e) {
	if ("diff".equals(e.getActionCommand())) {
	    if (domainsAreDifferent) {
		btnView.setText("View All");
		btnView.setActionCommand("all");
		btnView.setSelected(false);

		setSplitPane(SHOW_DIFF_COLUMN_DATA);

		// Apply is only enabled when the template tree has checks, since only template values are
		// applied.
		btnApply.setEnabled(getCheckedData(domainTemplateTreePanel.getDomainTree()).length != 0);
		validate();
		pack();
		repaint();
	    } else {
		btnView.setSelected(false);
		// There is nothing to switch to, so the toggle is left in the "View Differences" state.
		showDomainsAreIdenticalMsgBox();
	    }
	} else if ("all".equals(e.getActionCommand())) {
	    btnView.setText("View Differences");
	    btnView.setActionCommand("diff");
	    btnView.setSelected(false);
	    btnApply.setEnabled(false);

	    setSplitPane(SHOW_ALL_COLUMN_DATA);
	    validate();
	    pack();
	    repaint();
	} else if ("Apply Checked".equals(e.getActionCommand())) {
	    Cursor oldCursor = getCursor();
	    try {
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// first, get objects that are checked
		DomainTree dtTree = domainTemplateTreePanel.getDomainTree();
		DomainTree sdTree = selectedDomainTreePanel.getDomainTree();
		Object[] dtObjects = getCheckedData(dtTree);
		Object[] sdObjects = getCheckedData(sdTree);

		// now, apply the checked data to the selected domain
		List<DomainDefinition> selectedDomains = new ArrayList<DomainDefinition>();
		selectedDomains.add(selectedDomain);
		// The template side supplies the checked values; the selected side carries checked items
		// of the local domain.
		DomainDefinitionContainer dtDomain = rollupCheckedData(domainTemplate, dtObjects, domainTemplateProperties);
		DomainDefinitionContainer sdDomain = rollupCheckedData(selectedDomain, sdObjects, standardDomainProperties);

		RefreshDomainServer.getInstance().refreshDomain(dtDomain, sdDomain, selectedDomains);
		// refresh domain to get new columns
		DomainBasicInfo dInfo = com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory.getServerInterface().getDomainInfo(
			((Domain) selectedDomain).getBasicInfo().getMetadataID());
		// The selected domain is reloaded after the refresh so the rebuilt trees show the stored
		// result.
		selectedDomain = com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory.getServerInterface().getDomain(dInfo);

		// find expanded nodes on current trees, and set
		// them back later
		Map<String, TreePath> dtPaths = getExpandedTreePaths(dtTree);
		Map<String, TreePath> vaDPaths = getExpandedTreePaths(vAllDomainPanel.getDomainTree());
		Map<String, TreePath> vaSPaths = getExpandedTreePaths(vAllSelectPanel.getDomainTree());

		// build the new trees with new domain data
		buildDomainPanels();
		restoreExpandedNodes(vAllDomainPanel.getDomainTree(), null, null, vaDPaths);
		restoreExpandedNodes(vAllSelectPanel.getDomainTree(), null, null, vaSPaths);

		if (domainsAreDifferent) {
		    // set the correct split pane data, this will automatically set the
		    // right template and selected tree variables to the corresponding
		    // trees on screen
		    setSplitPane(SHOW_DIFF_COLUMN_DATA);

		    restoreExpandedNodes(domainTemplateTreePanel.getDomainTree(), null, null, dtPaths);
		    btnApply.setEnabled(false);
		    validate();
		    pack();
		} else {
		    // No differences remain after applying, so only the full view is offered.
		    showAllOnly();
		}
		repaint();
	    } catch (com.ralnoro.services.ServiceException ex) {
		ServerConnection.getInstance().getLogger().error(ex);
		MessageUtil.displayServiceExceptionMessage(ex);
	    } catch (RemoteException ex) {
		ServerConnection.getInstance().getLogger().error(ex);
		MessageUtil.displayRemoteExceptionMessage(ex);
	    } finally {
		setCursor(oldCursor);
	    }
	} else if (ACTION_COMMAND_CLOSE.equals(e.getActionCommand())) {
	    // Apply is enabled only while template items are checked and unapplied, so it acts as the
	    // unsaved-changes flag.
	    if (btnApply.isEnabled()) {
		int confirm = JOptionPane.showConfirmDialog(this, "Changes have not been applied." + StringUtils.NEWLINE + "Discard changes and close?", "Confirm Close", JOptionPane.OK_CANCEL_OPTION);
		if (confirm == JOptionPane.OK_OPTION) {
		    dispose();
		}
	    } else {
		dispose();
	    }
	}
    }

    /**
     * gets and stores the domain data for ALL domain panels
     * 
     * @throws RemoteException
     * @throws ServiceException
     */
    private void setAllDomainData() throws com.ralnoro.services.ServiceException, RemoteException {
	// get all ClinicalDomain and column data
	tdData = buildAllDomainColumnData(domainTemplate, domainTemplateProperties);
	sdData = buildAllDomainColumnData(selectedDomain, standardDomainProperties);

	// check whether the column orders are the same
	defaultColumnOrder = isDefaultColumnOrder();

	// add all the domain properties for domain template and standard
	addDomainLevelProperties(false);
    }

    /**
     * Builds the domain panels containing ALL and DIFFERENT tree components.
     * 
     * @throws ServiceException
     * @throws RemoteException
     */
    private void buildDomainPanels() throws com.ralnoro.services.ServiceException, RemoteException {
	// create all column data and store in private domain fields tdData
	// and sdData
	setAllDomainData();

	// view all domain data panel: template domain with all columns
	vAllDomainPanel = new DomainTreePanel(new DomainTreeModel(tdData));
	DomainTree adTree = vAllDomainPanel.getDomainTree();
	adTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

	adTree.addTreeExpansionListener(this);
	adTree.addTreeSelectionListener(this);
	adTree.getCheckedModel().addTreeSelectionListener(this);

	// disable checkboxes on root, parent, and child nodes.
	adTree.setCheckBoxOnRootNode(false);
	adTree.setCheckBoxOnParentNodes(false);
	adTree.setCheckBoxOnLeafNodes(false);

	// view all domain data panel: selected domain with all columns
	vAllSelectPanel = new DomainTreePanel(new DomainTreeModel(sdData));
	DomainTree asTree = vAllSelectPanel.getDomainTree();
	asTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

	asTree.addTreeSelectionListener(this);
	asTree.addTreeExpansionListener(this);
	// disable checkboxes on root, parent, and child nodes.
	asTree.setCheckBoxOnRootNode(false);
	asTree.setCheckBoxOnParentNodes(false);
	asTree.setCheckBoxOnLeafNodes(false);

	vAllSelectPanel.addComponentListener(new ComponentAdapter() {
	    @Override
	    public void componentResized(ComponentEvent e) {
		if (splitPane.getDividerLocation() != -1) {
		    // The header divider follows the body divider, shifted by a small offset so the labels
		    // line up with the trees.
		    headerPane.setDividerLocation(splitPane.getDividerLocation() + SPLITPANE_DIVIDER_OFFSET);
		}
	    }
	});

	if (domainTemplate != null) {
	    // setDiffDomainData replaces tdData and sdData with difference-only containers, so the
	    // "all" panels must be built before this call and the difference panels after it.
	    domainsAreDifferent = setDiffDomainData();
	}

	// view differences panel: domain model w/ differences for template
	vDifDomainPanel = new DomainTreePanel(new DomainTreeModel(tdData));
	DomainTree ddTree = vDifDomainPanel.getDomainTree();
	ddTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

	ddTree.addTreeExpansionListener(this);
	ddTree.addTreeSelectionListener(this);

	ddTree.getCheckedModel().addTreeSelectionListener(this);

	DomainTree.DomainTreeCellRenderer cellRender = (DomainTree.DomainTreeCellRenderer) ddTree.getCellRenderer();
	cellRender.getRenderer().addPropertyChangeListener("pressedRow", new PressedRowListener());

	// view differences panel: domain model w/ differences for selected domain
	vDifSelectPanel = new DomainTreePanel(new DomainTreeModel(sdData));
	DomainTree dsTree = vDifSelectPanel.getDomainTree();
	dsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

	dsTree.addTreeSelectionListener(this);
	dsTree.addTreeExpansionListener(this);

	// The whole selected-domain differences tree starts checked; this happens before the
	// checked-model listener is added below so it does not trigger valueChanged.
	dsTree.checkPath(dsTree.getPathForRow(0), true, true);

	dsTree.getCheckedModel().addTreeSelectionListener(this);

	cellRender = (DomainTree.DomainTreeCellRenderer) dsTree.getCellRenderer();
	cellRender.getRenderer().addPropertyChangeListener("pressedRow", new PressedRowListener());

	// new component listener, this is used to keep the divider pixel location
	// matched on resize, widening it to fit the left tree
	vDifSelectPanel.getDomainTree().addComponentListener(new ComponentAdapter() {
	    @Override
	    public void componentResized(ComponentEvent e) {
		if (splitPane.getDividerLocation() != -1) {
		    Dimension leftTreeSize = domainTemplateTreePanel.getDomainTree().getSize();

		    // The body divider is widened to fit the whole template tree, with extra room for the
		    // divider, and never narrowed.
		    if (leftTreeSize.getWidth() > splitPane.getDividerLocation()) {
			splitPane.setDividerLocation((int) leftTreeSize.getWidth() + SPLITPANE_DIVIDER_OFFSET_RESIZE);
		    }
		    headerPane.setDividerLocation(splitPane.getDividerLocation() + SPLITPANE_DIVIDER_OFFSET);
		}
	    }
	});
    }

    /**
     * Add domain properties to the provided Containers
     * 
     * @param diffData
     * @throws RemoteException
     * @throws ServiceException
     */
    private boolean addDomainLevelProperties(boolean diffData) throws com.ralnoro.services.ServiceException, RemoteException {
	// add columnorder branch from standard domain columns list
	DomainPropertyColumn dtProps = new DomainPropertyColumn("Domain-Level Properties", domainTemplate);
	DomainPropertyColumn sdProps = new DomainPropertyColumn("Domain-Level Properties", selectedDomain);

	boolean propertiesAdded = false;
	Collection<PropertyWrapper> allStandardDomainProperties = standardDomainProperties.getAll();

	for (PropertyWrapper standardDomainProperty : allStandardDomainProperties) {
	    PropertyWrapper domainTemplateProperty = domainTemplateProperties.getProperty(standardDomainProperty.getPropertyKey());

	    // COLUMNORDER is shown unless only differences are wanted and the orders match;
	    // TemplateIdentifier is left out of the differences
	    if ("COLUMNORDER".equals(standardDomainProperty.getPropertyKey())) {
		// With diffData false the COLUMNORDER pair is always shown; with diffData true only when
		// the orders differ. The template side is always true, and the selected side carries the
		// computed result.
		if (!diffData || diffData && !defaultColumnOrder) {
		    dtProps.addChild(new DomainBooleanProperty(domainTemplateProperty, new Boolean(true), dtProps));
		    sdProps.addChild(new DomainBooleanProperty(standardDomainProperty, new Boolean(defaultColumnOrder), sdProps));
		}
	    } else if ("TemplateIdentifier".equals(standardDomainProperty.getPropertyKey()) && diffData) {
		// Don't want any TemplateIdentifier changes
		continue;
	    } else {
		// first check for differences
		DomainPropertyClinicalTable templateProp = new DomainPropertyClinicalTable(domainTemplateProperty, dtProps);
		DomainPropertyClinicalTable domainProp = new DomainPropertyClinicalTable(standardDomainProperty, sdProps);
		String tPropVal = templateProp.toString();
		String sPropVal = domainProp.toString();
		// The two values are compared by their rendered text, so properties that display the same
		// are not treated as differences.
		if (diffData && !tPropVal.equals(sPropVal) || !diffData) {
		    dtProps.addChild(templateProp);
		    sdProps.addChild(domainProp);
		}
	    }
	}

	// In the differences view the domain-level branch is only added when at least one property
	// differed, so an empty branch is never shown.
	if (!diffData || diffData && dtProps.getChildren().size() > 0) {
	    // Inserting at index 0 puts the domain-level branch ahead of the "Columns" branch in both
	    // containers, keeping the two trees row-aligned.
	    tdData.addColumn(0, dtProps);
	    sdData.addColumn(0, sdProps);
	    propertiesAdded = true;
	}
	return propertiesAdded;
    }

    /**
     * Returns true if the Standard Domain and Selected Domain have the same default column order, otherwise fale.
     * 
     * @return
     */
    private boolean isDefaultColumnOrder() {
	// Column names need to match. However, if we have one difference (i.e. mydate is missing
	// in one domain table), all subsequent columns in our loop won't match, even though their
	// order is the same.
	if (tdData.getColumns().size() == 0 || sdData.getColumns().size() == 0) {
	    // An empty container is treated as having the same order; isDefaultColumnOrder assumes
	    // index 0 holds the "Columns" branch, which holds because setAllDomainData calls it before
	    // the domain-level branch is inserted at 0.
	    return true; // no differences if no columns exist in either domain container
	}

	List dtCols = tdData.getColumns().get(0).getChildren();
	List sdCols = sdData.getColumns().get(0).getChildren();

	// loop over both column lists and compare names
	int j = 0;
	for (int i = 0; i < dtCols.size() && j < sdCols.size(); i++, j++) {
	    String dtName = ((DomainClinicalColumn) dtCols.get(i)).toString();
	    String sdName = ((DomainClinicalColumn) sdCols.get(j)).toString();

	    if (!dtName.equalsIgnoreCase(sdName)) {
		// A selected column the template lacks is skipped, keeping the same template column for
		// the next comparison.
		if (!containsColumnName(dtCols, sdName)) {
		    i--;
		    continue;
		}
		// if this diff is due to a missing column(s) in the local table, set the next domain template column
		// to last j index (i.e. skip the last diff and search the rest) else this diff is due to a reorder
		// so return false
		for (int k = j + 1; k < sdCols.size(); k++) {
		    // A template name found further down the selected list means the column was moved, not
		    // dropped, so the orders differ.
		    sdName = ((DomainClinicalColumn) sdCols.get(k)).toString();
		    if (dtName.equalsIgnoreCase(sdName)) {
			return false; // columns are not in same default order
		    }
		}
		// The mismatched template column is missing from the selected domain, so j is moved back
		// to compare the next template column against the same selected column. Example: template
		// A,B,C and selected A,C; B finds no later match, j steps back and C then matches C.
		j--;
	    }
	}
	return true; // both default orders are the same
    }

    private boolean containsColumnName(List cols, String name) {
	for (Object col : cols) {
	    if (col.toString().equalsIgnoreCase(name)) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Builds a container holding all columns and column properties of one domain
     * 
     * @param d
     * @param tablePropSet
     * @return
     * @throws ServiceException
     * @throws RemoteException
     */
    private DomainDefinitionContainer buildAllDomainColumnData(DomainDefinition d, PropertySetDomainTable tablePropSet) throws com.ralnoro.services.ServiceException, RemoteException {
	DomainDefinitionContainer domain = new DomainDefinitionContainer(d, tablePropSet);

	DomainDefinitionColumn clinicalCols = new DomainDefinitionColumn("Columns");
	DomainClinicalColumn cData = null;

	List<DomainColumn> tc = d.getMemberColumns();
	for (DomainColumn c : tc) {
	    cData = new DomainClinicalColumn(c);
	    clinicalCols.addChild(cData);
	    PropertySetDomainColumn columnPropertySet = tablePropSet.getColumnPropertySet(c.getName());
	    if (columnPropertySet != null) {
		List<PropertyWrapper> allColumnProperties = columnPropertySet.getAll();
		for (PropertyWrapper colprop : allColumnProperties) {
		    cData.addChild(colprop);
		}
	    }
	}

	if (!clinicalCols.getChildren().isEmpty()) {
	    domain.addColumn(clinicalCols);
	}

	return domain;
    }

    /**
     * Sets up the different information between the template domain and standard domain including column order
     * differences and extra/missing columns between the two domain tables.
     * 
     * @throws ServiceException
     * @throws RemoteException
     */
    private boolean setDiffDomainData() throws com.ralnoro.services.ServiceException, RemoteException {
	DomainClinicalColumn tcData = null;
	DomainClinicalColumn scData = null;

	// create domain containers
	tdData = new DomainDefinitionContainer(domainTemplate, domainTemplateProperties);
	sdData = new DomainDefinitionContainer(selectedDomain, standardDomainProperties);

	DomainDefinitionColumn tdColumn = new DomainDefinitionColumn("Columns");
	DomainDefinitionColumn sdColumn = new DomainDefinitionColumn("Columns");

	// construct map of selected domain columns
	Map<String, DomainTreeModel.ColumnData> sdMap = new Hashtable<String, DomainTreeModel.ColumnData>();
	List<DomainColumn> sc = selectedDomain.getMemberColumns();
	for (int i = 0; i < sc.size(); i++) {
	    DomainColumn c = sc.get(i);
	    DomainTreeModel.ColumnData cd = new DomainTreeModel.ColumnData(c);
	    // The original position is kept so that differing and added columns can be inserted at
	    // their place in the selected domain's order.
	    cd.setColumnOrder(i);
	    // The map is keyed by exact column name, so a name that differs only in case counts as
	    // missing on one side and added on the other.
	    sdMap.put(c.getName(), cd);
	}

	// look for column properties differences first
	List<DomainColumn> tc = domainTemplate.getMemberColumns();
	for (DomainColumn c : tc) {
	    DomainTreeModel.ColumnData sd = sdMap.get(c.getName());
	    if (sd != null) { // we found a match so compare props
		tcData = null;
		boolean addColumn = true;
		// Assumes every template column has a column property set; a missing set would throw here.
		List<PropertyWrapper> allDomainTemplateColumnProperties = domainTemplateProperties.getColumnPropertySet(c.getName()).getAll();
		PropertySetDomainColumn standardDomainColumnPropertiesSet = standardDomainProperties.getColumnPropertySet(c.getName());
		for (PropertyWrapper templateColProp : allDomainTemplateColumnProperties) {
		    if (standardDomainColumnPropertiesSet != null) {
			PropertyWrapper standardDomainColProp = standardDomainColumnPropertiesSet.getProperty(templateColProp.getPropertyKey());

			if (tcData == null) {
			    tcData = new DomainClinicalColumn(c);
			    scData = new DomainClinicalColumn(sd.getColumn());
			}

			DomainPropertyClinicalColumn tProp = new DomainPropertyClinicalColumn(templateColProp, tcData);
			DomainPropertyClinicalColumn sProp = new DomainPropertyClinicalColumn(standardDomainColProp, scData);
			String tPropVal = tProp.toString();
			String sPropVal = sProp.toString();
			if (!tPropVal.equals(sPropVal)) {
			    if (addColumn) {
				tdColumn.addChild(tcData);
				// Inserting at the original index; addChild keeps an index past the end in range.
				sdColumn.addChild(sd.getColumnOrder(), scData);
				addColumn = false;
			    }
			    tcData.addChild(tProp);
			    scData.addChild(sProp);
			}
		    }
		}
		// Matched columns are removed so only columns present in the selected domain but not in
		// the template are left in the map.
		sdMap.remove(c.getName());
	    } else {
		// Column doesn't exist in selected domain, so assume template column missing from domain and add
		tcData = new DomainClinicalColumn(c);
		tdColumn.addChild(tcData);
	    }
	}

	// Any names left in selected map indicate addition columns
	if (!sdMap.isEmpty()) {
	    // this way we preserve the existing order
	    Iterator<DomainColumn> scIndx = sc.iterator();
	    while (scIndx.hasNext()) {
		DomainColumn c = scIndx.next();
		DomainTreeModel.ColumnData cd = sdMap.get(c.getName());
		if (cd != null) {
		    scData = new DomainClinicalColumn(c);
		    sdColumn.addChild(cd.getColumnOrder(), scData);
		}
	    }
	}

	// If no column differences or additions found, check for domain-level
	// difference...
	if (tdColumn.getChildren().size() == 0 && sdColumn.getChildren().size() == 0) {
	    // With no column-level differences, the result depends only on whether domain-level
	    // properties differ.
	    return addDomainLevelProperties(true);
	}

	tdData.addColumn(tdColumn);
	sdData.addColumn(sdColumn);

	// Now check for domain level property differences and addition.
	addDomainLevelProperties(true);

	// Column differences were found, so the domains are different whatever
	// addDomainLevelProperties returns.
	return true;
    }

    /**
     * This returns the correct set of data to display in the JSplitPanel
     * 
     * @param mode
     */
    private void setSplitPane(int mode) {
	if (mode == SHOW_ALL_COLUMN_DATA) {
	    setTitle(headerText + ":  All");
	    domainTemplateTreePanel = vAllDomainPanel;
	    selectedDomainTreePanel = vAllSelectPanel;
	} else {
	    setTitle(headerText + ":  Differences");
	    domainTemplateTreePanel = vDifDomainPanel;
	    selectedDomainTreePanel = vDifSelectPanel;
	}
	splitPane.setLeftComponent(domainTemplateTreePanel);
	splitPane.setRightComponent(selectedDomainTreePanel);
    }

    /**
     * Expands corresponding rows of selected domain and domain template trees
     */
    @Override
    public void treeExpanded(TreeExpansionEvent e) {
	TreePath path = e.getPath();
	Object o = path.getLastPathComponent();

	DomainTree srcTree, expTree;
	srcTree = expTree = null;

	if (isEventFromTemplatePanel(path)) {
	    srcTree = domainTemplateTreePanel.getDomainTree();
	    expTree = selectedDomainTreePanel.getDomainTree();
	} else {
	    srcTree = selectedDomainTreePanel.getDomainTree();
	    expTree = domainTemplateTreePanel.getDomainTree();
	}

	if (o instanceof DomainDefinitionContainer) {
	    expTree.getSelectionModel().setSelectionPath(expTree.getPathForRow(0));
	    expTree.expandRow(0);
	} else if (isDomainColumn(o)) {
	    String columnName = o.toString();
	    // Row 0 is always the single domain container, so matching starts at row 1; the match is
	    // by exact display name.
	    for (int i = 1; i < expTree.getRowCount(); i++) { // start at 1 because there is only one DomainDefinitionContainer objects
		String expName = expTree.getPathForRow(i).getLastPathComponent().toString();
		if (expName.equals(columnName)) {
		    expTree.getSelectionModel().setSelectionPath(expTree.getPathForRow(i));
		    expTree.expandRow(i);
		    // no need to look any further, return
		    return;
		}
	    }

	    // No matching row found, so un-highlight the other side to
	    // indicate to the user that it's not expandable
	    srcTree.getSelectionModel().setSelectionPath(path);
	    expTree.getSelectionModel().setSelectionPath(null);
	}
    }

    /**
     * Collapses corresponding rows of selected domain and domain template trees
     */
    @Override
    public void treeCollapsed(TreeExpansionEvent e) {
	TreePath path = e.getPath();
	Object o = path.getLastPathComponent();

	DomainTree srcTree, colTree;
	srcTree = colTree = null;

	if (isEventFromTemplatePanel(path)) {
	    srcTree = domainTemplateTreePanel.getDomainTree();
	    colTree = selectedDomainTreePanel.getDomainTree();
	} else {
	    srcTree = selectedDomainTreePanel.getDomainTree();
	    colTree = domainTemplateTreePanel.getDomainTree();
	}

	if (o instanceof DomainDefinitionContainer) {
	    // highlight the corresponding object
	    colTree.getSelectionModel().setSelectionPath(colTree.getPathForRow(0));
	    colTree.collapseRow(0);
	} else if (isDomainColumn(o)) {
	    String columnName = o.toString();
	    for (int i = 1; i < colTree.getRowCount(); i++) {
		String colName = colTree.getPathForRow(i).getLastPathComponent().toString();
		if (colName.equals(columnName)) {
		    // highlight the corresponding object
		    colTree.getSelectionModel().setSelectionPath(colTree.getPathForRow(i));
		    colTree.collapseRow(i);

		    // no need to look any further, return
		    return;
		}
	    }

	    // No matching row found, so un-highlight the
	    // other side to indicate to the user that it's not
	    // collapsable
	    srcTree.getSelectionModel().setSelectionPath(path);
	    colTree.getSelectionModel().setSelectionPath(null);
	}
    }

    /**
     * Highlights the corresponding opposite tree when an item on either side is selected, and
     * handles checkbox events from the checked models of the trees.
     * 
     * @param e
     */
    @Override
    public void valueChanged(TreeSelectionEvent e) {
	TreePath path = e.getPath();
	Object o = path.getLastPathComponent();

	// if event came from tree, this is a selection event
	if (e.getSource() instanceof DomainTree) {
	    DomainTree srcTree, tgtTree;
	    srcTree = tgtTree = null;

	    if (isEventFromTemplatePanel(path)) {
		srcTree = domainTemplateTreePanel.getDomainTree();
		tgtTree = selectedDomainTreePanel.getDomainTree();
	    } else {
		srcTree = selectedDomainTreePanel.getDomainTree();
		tgtTree = domainTemplateTreePanel.getDomainTree();
	    }
	    // remove selection listener to avoid event loops
	    tgtTree.removeTreeSelectionListener(this);

	    if (o instanceof DomainDefinitionContainer) {
		// highlight the corresponding object
		if (!tgtTree.getSelectionModel().isPathSelected(tgtTree.getPathForRow(0))) {
		    tgtTree.getSelectionModel().setSelectionPath(tgtTree.getPathForRow(0));
		}
	    } else if (isDomainColumn(o) || o instanceof DomainPropertyClinicalColumn || o instanceof DomainPropertyClinicalTable) {
		// first, build this selected columns path (sans ClinicalDomain) that we can compare to the expanded rows
		TreePath srcPath = buildSubPath(path, 1);

		for (int i = 1; i < tgtTree.getRowCount(); i++) {
		    // start at 1 because there is only one ClinicalDomain objects
		    TreePath expPath = buildSubPath(tgtTree.getPathForRow(i), 1);
		    try {
			if (areNodesRelated(srcPath.getLastPathComponent(), expPath.getLastPathComponent())) {
			    // highlight corresponding object on opposite tree
			    if (!tgtTree.getSelectionModel().isPathSelected(tgtTree.getPathForRow(i))) {
				tgtTree.getSelectionModel().setSelectionPath(tgtTree.getPathForRow(i));
			    }
			    // Re-attached before the early return because the re-attach at the end of the
			    // branch is skipped.
			    tgtTree.addTreeSelectionListener(this);

			    // no need to look any further, return
			    return;
			}
		    } catch (com.ralnoro.services.ServiceException ex) {
			ServerConnection.getInstance().getLogger().error(ex);
		    } catch (RemoteException ex) {
			ServerConnection.getInstance().getLogger().error(ex);
		    }
		}

		// we failed to find a related node, probably because opposite tree hasn't been expanded
		// Un-highlight the opposite component.
		srcTree.removeTreeSelectionListener(this);
		srcTree.getSelectionModel().setSelectionPath(path);
		tgtTree.getSelectionModel().setSelectionPath(null);
		srcTree.addTreeSelectionListener(this);
	    }
	    tgtTree.addTreeSelectionListener(this);
	} else {
	    // event came from a checked model, this is a check event

	    DomainTree srcTree = null;

	    if (isEventFromTemplatePanel(path)) {
		srcTree = domainTemplateTreePanel.getDomainTree();
	    } else {
		srcTree = selectedDomainTreePanel.getDomainTree();
	    }

	    Object[] checked = getCheckedData(srcTree);
	    List cList = Arrays.asList(checked);
	    // Only one checked entry is left, which is either the root alone or a single item.
	    if (cList.size() == 1) {
		// only the root is checked while it has children: uncheck it
		if (cList.get(0) instanceof DomainDefinitionContainer) {
		    // A root checked on its own while it has children means every child was unchecked, so
		    // the root is cleared too.
		    if (srcTree.getModel().getChildCount(srcTree.getModel().getRoot()) > 0) {
			srcTree.checkPath(srcTree.getPathForRow(0), false, false);
			return;
		    }
		}

		// The single checked node also gets its ancestors checked so the rollup sees the branch
		// containers it needs.
		srcTree.checkParents(path, true, false);
		return;
	    }

	    // uncheck the parent if none of its children is checked any more
	    if (o instanceof DomainClinicalColumn) {
		List pList = ((DomainDefinitionColumn) path.getParentPath().getLastPathComponent()).getChildren();

		if (!listContainsOne(cList, pList)) {
		    // redirect this event to the parent node
		    srcTree.checkPath(path.getParentPath(), false, false);
		    return;
		}
	    } else if (o instanceof DomainPropertyClinicalColumn && srcTree.getCheckedState(path) == CheckBoxTreeConstants.NODE_SELECTED) {
		List pList = ((DomainPropertyClinicalColumn) o).getParent().getChildren();

		if (!listContainsOne(cList, pList)) {
		    // redirect this event to the parent node
		    srcTree.checkPath(path.getParentPath(), false, false);
		    return;
		}
	    } else if (o instanceof DomainPropertyClinicalTable && srcTree.getCheckedState(path) == CheckBoxTreeConstants.NODE_SELECTED) {
		List pList = ((DomainPropertyClinicalTable) o).getParent().getChildren();

		if (!listContainsOne(cList, pList)) {
		    // redirect this event to the parent node
		    srcTree.checkPath(path.getParentPath(), false, false);
		    return;
		}
	    }

	    // Apply is enabled only by checks on the template side, since applying copies template
	    // data onto the selected domain.
	    btnApply.setEnabled(getCheckedData(domainTemplateTreePanel.getDomainTree()).length > 0);
	}
    }

    /**
     * Returns true if any of the object in pList are contained in cList
     * 
     * @param cList
     * @param pList
     * @return
     */
    private boolean listContainsOne(List cList, List pList) {
	boolean foundOne = false;

	for (int j = 0; j < pList.size(); j++) {
	    if (cList.contains(pList.get(j))) {
		foundOne = true;
		break;
	    }
	}
	return foundOne;
    }

    /**
     * Returns true if the event came from the template side tree (i.e. the path is not found on the selected side).
     * Otherwise, it returns false which means the path is related to the selected tree.
     * 
     * @param path
     * @return
     */
    private boolean isEventFromTemplatePanel(TreePath path) {
	// indicates this object is not found in the selected domain tree
	return selectedDomainTreePanel.getDomainTree().getRowForPath(path) == -1;
    }

    /**
     * Returns the checked data from the given tree
     * 
     * @return
     */
    private Object[] getCheckedData(DomainTree tree) {
	return tree.getCheckedObjects();
    }

    /**
     * Builds a filtered TreePath
     * 
     * @param path
     * @param first
     * @return
     */
    private TreePath buildSubPath(TreePath path, int first) {
	// Starting at index 1 drops the domain root; for example a path root, Columns, AGE becomes
	// Columns, AGE.
	TreePath subPath = new TreePath(path.getPathComponent(first));
	for (int i = first + 1; i < path.getPathCount(); i++) {
	    subPath = subPath.pathByAddingChild(path.getPathComponent(i));
	}

	return subPath;
    }

    /**
     * Builds DomainDefinitionContainer from checked tree items.
     * 
     * @param checkedData
     * @return
     * @throws ServiceException
     * @throws RemoteException
     */
    private DomainDefinitionContainer rollupCheckedData(DomainDefinition domainDef, Object[] checkedData, PropertySetDomainTable tablePropSet) throws com.ralnoro.services.ServiceException,
	    RemoteException {
	// create new domain
	DomainDefinitionContainer domain = new DomainDefinitionContainer(domainDef, tablePropSet);

	DomainDefinitionColumn genericContainer = null;
	DomainPropertyColumn propertyContainer = null;
	DomainClinicalColumn rollColumn = null;
	DomainClinicalColumn domainColumn = null;
	// start at 1 to skip the root node
	for (int i = 1; i < checkedData.length; i++) {
	    Object o = checkedData[i];

	    if (o instanceof DomainPropertyColumn) {
		DomainPropertyColumn propertyColumn = (DomainPropertyColumn) o;
		propertyContainer = new DomainPropertyColumn(propertyColumn.toString(), propertyColumn.getDomain());
		domain.addColumn(propertyContainer);
	    } else if (o instanceof DomainDefinitionColumn) {
		genericContainer = new DomainDefinitionColumn(((DomainDefinitionColumn) o).toString());
		domain.addColumn(genericContainer);
	    } else if (o instanceof DomainClinicalColumn && genericContainer != null) {
		rollColumn = (DomainClinicalColumn) o;
		domainColumn = new DomainClinicalColumn(rollColumn.getDomainColumn());
		genericContainer.addChild(domainColumn);
	    } else if (o instanceof DomainPropertyClinicalColumn && domainColumn != null) {
		DomainPropertyClinicalColumn dpData = (DomainPropertyClinicalColumn) o;
		// Column properties attach to the most recently added column, so they must follow their
		// column in the checked list.
		domainColumn.addChild(dpData.getProperty());
	    } else if (o instanceof DomainPropertyClinicalTable && propertyContainer != null) {
		// DomainBooleanProperty is tested first because it is also a DomainPropertyClinicalTable,
		// and its boolean value must be carried over.
		if (o instanceof DomainBooleanProperty) {
		    DomainBooleanProperty dProp = (DomainBooleanProperty) o;
		    propertyContainer.addChild(new DomainBooleanProperty(dProp.getProperty(), dProp.getBooleanPropertyValue(), propertyContainer));
		} else {
		    DomainPropertyClinicalTable dProp = (DomainPropertyClinicalTable) o;
		    propertyContainer.addChild(new DomainPropertyClinicalTable(dProp.getProperty(), propertyContainer));
		}
	    }
	}
	return domain;
    }

    /**
     * Returns true if the two nodes correspond to each other in the two trees (false if either is null)
     * 
     * @param o1
     * @param o2
     * @return
     * @throws ServiceException
     * @throws RemoteException
     */
    private boolean areNodesRelated(Object o1, Object o2) throws com.ralnoro.services.ServiceException, RemoteException {
	if (o1 == null || o2 == null) {
	    return false;
	}

	if (o1 instanceof DomainDefinitionContainer && o2 instanceof DomainDefinitionContainer) {
	    return true;
	} else if (o1 instanceof DomainClinicalColumn && o2 instanceof DomainClinicalColumn) {
	    // Columns are matched by display name only, case-sensitively.
	    return ((DomainClinicalColumn) o1).toString().equals(((DomainClinicalColumn) o2).toString());
	} else if (o1 instanceof DomainDefinitionColumn && o2 instanceof DomainDefinitionColumn) {
	    return ((DomainDefinitionColumn) o1).toString().equals(((DomainDefinitionColumn) o2).toString());
	} else if (o1 instanceof DomainPropertyClinicalColumn && o2 instanceof DomainPropertyClinicalColumn) {
	    String p1Name = ((DomainPropertyClinicalColumn) o1).getProperty().getPropertyKey();
	    String p1ParentName = ((DomainPropertyClinicalColumn) o1).getParent().toString();
	    String p2Name = ((DomainPropertyClinicalColumn) o2).getProperty().getPropertyKey();
	    String p2ParentName = ((DomainPropertyClinicalColumn) o2).getParent().toString();
	    // A column property matches only when both its key and its owning column name match.
	    return p1Name.equals(p2Name) && p1ParentName.equals(p2ParentName);
	} else if (o1 instanceof DomainPropertyClinicalTable && o2 instanceof DomainPropertyClinicalTable) {
	    String p2Name = ((DomainPropertyClinicalTable) o2).getProperty().getPropertyKey();
	    String p1Name = ((DomainPropertyClinicalTable) o1).getProperty().getPropertyKey();
	    // Domain-level properties are matched by key alone because there is just one domain-level
	    // branch.
	    return p1Name.equals(p2Name);
	}
	return false;
    }

    /**
     * Returns a TreePath on the target tree that is related to the provided source tree path
     * 
     * @param srcPath
     * @param tgtTree
     * @return
     * @throws ServiceException
     * @throws RemoteException
     */
    private TreePath getRelatedNodePath(TreePath srcPath, DomainTree tgtTree) throws com.ralnoro.services.ServiceException, RemoteException {
	TreePath candidatePath;
	TreePath tgtPath = null;

	for (int i = 1; i < tgtTree.getRowCount(); i++) {
	    // start at 1 because there is only one ClinicalDomain objects
	    candidatePath = buildSubPath(tgtTree.getPathForRow(i), 1);
	    if (areNodesRelated(srcPath.getLastPathComponent(), candidatePath.getLastPathComponent())) {
		tgtPath = tgtTree.getPathForRow(i);
		break;
	    }
	}
	return tgtPath;
    }

    /**
     * Displays a message that indicates the two domains are identical
     */
    private void showDomainsAreIdenticalMsgBox() {
	// With a null parent the message is centred on the screen instead of over this dialog.
	JOptionPane.showMessageDialog(null, "The Standard Domain and Selected Domain are identical", "Refresh Domain", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Returns the expanded domain nodes of the tree, keyed by their names
     * 
     * @param tree
     * @return Map<String, TreePath>
     */
    private Map<String, TreePath> getExpandedTreePaths(DomainTree tree) {
	// Expanded paths are keyed by display name, so two expanded nodes with the same name keep only
	// the last one found.
	Enumeration paths = tree.getExpandedDescendants(tree.getPathForRow(0));
	Map<String, TreePath> pathMap = new Hashtable<String, TreePath>();

	if (paths != null) {
	    TreePath expPath;
	    while (paths.hasMoreElements()) {
		expPath = (TreePath) paths.nextElement();

		// only remember domain nodes
		if (expPath.getLastPathComponent() instanceof DomainDefinitionBase) {
		    pathMap.put(expPath.getLastPathComponent().toString(), expPath);
		}
	    }
	}

	return pathMap;
    }

    /**
     * recursive method that restores the Expanded values of the store trees
     * 
     * @param tree
     * @param p
     * @param node
     * @param pathMap
     */
    private void restoreExpandedNodes(DomainTree tree, TreePath p, Object node, Map<String, TreePath> pathMap) {
	// Stopping condition -- if there are no expanded nodes, then return
	if (pathMap == null || pathMap != null && pathMap.size() <= 0) {
	    return;
	}

	TreeModel model = tree.getModel();

	// base condition
	if (node == null) {
	    node = model.getRoot();
	}
	if (p == null) {
	    p = new TreePath(node);
	}

	int count = model.getChildCount(node);
	for (int i = 0; i < count; i++) {
	    // restore children
	    Object child = model.getChild(node, i);

	    // we've reached the leaves if we hit a property, so don't try to
	    // look through them
	    if (!(child instanceof DomainDefinitionBase)) {
		// Children of a node are either all branches or all property leaves, so the first
		// non-branch child ends the scan of this level.
		return;
	    }

	    // Children are visited before their own expansion; expandPath also opens hidden ancestors.
	    restoreExpandedNodes(tree, p.pathByAddingChild(child), child, pathMap);

	    String key = child.toString();
	    if (pathMap.get(key) != null) {
		tree.expandPath(p.pathByAddingChild(child));
	    }
	}
    }

    /**
     * Return true if this object is a column, otherwise returns false
     * 
     * @param o
     * @return
     */
    private boolean isDomainColumn(Object o) {
	return o instanceof DomainDefinitionColumn || o instanceof DomainClinicalColumn;
    }

    /**
     * This class listens for the pressedRow property change event that occurs when a checkbox
     * is clicked on...
     */
    class PressedRowListener implements PropertyChangeListener {
	@Override
	public void propertyChange(PropertyChangeEvent e) {
	    CheckBoxTreeCellRendererWrapper source = (CheckBoxTreeCellRendererWrapper) e.getSource();
	    int pressedRow = source.getPressedRow();

	    // If get pressed row returns -1, then we had no pressed row -- this tells us that a mouse was
	    // clicked outside of a cell node
	    if (pressedRow >= 0) {
		DomainTree dtTree = domainTemplateTreePanel.getDomainTree();
		DomainTree sdTree = selectedDomainTreePanel.getDomainTree();
		try {
		    if (source.equals(((DomainTree.DomainTreeCellRenderer) sdTree.getCellRenderer()).getRenderer())) {
			setNodes(pressedRow, sdTree, dtTree);
		    } else { // event came from domain template side
			setNodes(pressedRow, dtTree, sdTree);
		    }
		} catch (com.ralnoro.services.ServiceException ex) {
		    ServerConnection.getInstance().getLogger().error(ex);
		} catch (RemoteException ex) {
		    ServerConnection.getInstance().getLogger().error(ex);
		}
	    }
	}

	/**
	 * This is used to effectively pass through the state of the checkbox from the srcTree to the tgtTree
	 * 
	 * @param pressedRow
	 * @param srcTree
	 * @param tgtTree
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	private void setNodes(int pressedRow, DomainTree srcTree, DomainTree tgtTree) throws com.ralnoro.services.ServiceException, RemoteException {
	    TreePath srcPath;
	    TreePath tgtPath;

	    Object srcComponent = null;
	    Object tgtComponent = null;

	    // first, get source path of pressed row and component
	    srcPath = srcTree.getPathForRow(pressedRow);
	    if (srcPath != null) {
		// Row 0 is the domain root; for deeper rows the path is rebuilt without that root so nodes
		// from the two trees can be compared by areNodesRelated, which only looks at the last
		// component.
		srcComponent = pressedRow > 0 ? buildSubPath(srcPath, 1).getLastPathComponent() : srcPath.getLastPathComponent();
	    }

	    // get corresponding path and component on target tree
	    tgtPath = tgtTree.getPathForRow(pressedRow);
	    if (tgtPath != null) {
		tgtComponent = pressedRow > 0 ? buildSubPath(tgtPath, 1).getLastPathComponent() : tgtPath.getLastPathComponent();
	    }

	    // if they are not related, must find it first on target tree
	    if (!areNodesRelated(srcComponent, tgtComponent)) {
		// The same row number on the other tree can hold a different node once one tree has more
		// or fewer children expanded, so the matching node is searched for by name.
		tgtPath = getRelatedNodePath(srcPath, tgtTree);

		// if not successful, just return
		if (tgtPath == null) {
		    // No related node is visible on the target tree, so nothing is mirrored.
		    return;
		}
	    }

	    // get check state of both trees at the pressed row
	    boolean srcPressed = srcTree.getCheckedModel().isPathSelected(srcPath);
	    boolean tgtPressed = tgtTree.getCheckedModel().isPathSelected(tgtPath);
	    // if they are both checked, the target gets checked again
	    if (srcPressed && tgtPressed) {
		tgtPressed = !tgtPressed;
	    }

	    // check tgt accordingly
	    tgtTree.checkPath(tgtPath, !tgtPressed, false);
	}
    }
}
