/*
 * Shows a modal side-by-side comparison of a domain definition against its associated standard
 * template, and lets the user copy checked template columns and properties onto the domain. The
 * constructor fetches the template, builds two pairs of tree panels, and shows the differences
 * pair first. One pair shows full data without check boxes; the other shows differences only.
 * setSplitPane decides which pair is live, and the expansion, selection and check-box listeners
 * mirror each action in one tree onto the related node of the other, matching nodes by name. Apply
 * rolls the checked nodes of both trees into containers and sends them to the server interface. It
 * then reloads the domain and rebuilds every panel while reopening previously expanded nodes.
 */
package com.ralnoro.ptc.cdi.ui.domain.context.ui;

import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainDefinition;
import com.ralnoro.ptc.cdi.metadata.serverinterface.DomainColumnPropertyTypes;
import com.ralnoro.ptc.cdi.metadata.serverinterface.DomainTablePropertyTypes;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainBooleanProperty;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainClinicalColumn;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainClinicalColumnProperty;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainDefinitionBase;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainDefinitionColumn;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainDefinitionContainer;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainProperty;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainPropertyColumn;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CheckBoxTreeCellRendererWrapper;
import com.ralnoro.ptc.cdi.ui.util.CheckBoxTreeConstants;
import com.ralnoro.ptc.cdi.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * When no template is found, the constructor builds no components, so the buttons, split panes and
 * tree panels stay null; domainTemplateFound reports this case.
 */
public class RefreshDomainDialog extends JDialog implements ActionListener, TreeExpansionListener, TreeSelectionListener {
	private static final int						WIDTH						= 600;
	private static final int						HEIGHT						= 400;
	private static final int						APPLY_CLOSE_SPACER_WIDTH	= 88;
	/**
	 * View modes for setSplitPane: zero selects the full-data panels, and any other value selects
	 * the differences panels.
	 */
	private static final int						SHOW_ALL_COLUMN_DATA		= 0;
	private static final int						SHOW_DIFF_COLUMN_DATA		= 1;
	/**
	 * Added to the tree split pane's divider location when the header divider is moved, so the two
	 * header labels line up over the two trees.
	 */
	private static final int						SPLITPANE_DIVIDER_OFFSET	= 2;
	private static final int						SPLITPANE_DIVIDER_SIZE		= 10;
	private static final double						SPLITPANE_RESIZE_WEIGHT		= .5;
	/**
	 * Server interface used to look up the template, apply the refresh and reload the domain.
	 */
	private IMetaDataServerInterface				mdi;
    private String									headerText;
	/**
	 * Replaced by a freshly loaded copy after each apply, so later rebuilds compare against the
	 * refreshed domain.
	 */
	private DomainDefinition						selectedDomain;
	private DomainDefinition						domainTemplate;
	/**
	 * The pair currently shown in the split pane; setSplitPane points these at either the All or
	 * the Dif panels, and every listener and the apply step work through them.
	 */
	private DomainTreePanel							selectedDomainTreePanel;
	private DomainTreePanel							domainTemplateTreePanel;
    /**
     * setAllDomainData fills these with full data, then setDiffDomainData replaces them with
     * difference-only data, so after buildDomainPanels they hold the differences.
     */
    private DomainDefinitionContainer				tdData;
    private DomainDefinitionContainer				sdData;
	/**
	 * Set by buildDomainPanels; true when any column or domain-level property differs.
	 */
	private boolean									domainsAreDifferent;
	/**
	 * True when shared columns keep the template's relative order; drives the value of the
	 * COLUMNORDER property node.
	 */
	private boolean									defaultColumnOrder;
	private DomainTablePropertyTypes[]				domainProperties;
	private DomainColumnPropertyTypes[]				columnProperties;
	/**
	 * The All trees have their check boxes turned off; the Dif trees keep the tree's default
	 * check-box settings and are the only ones given a pressed-row listener.
	 */
	private DomainTreePanel							vAllDomainPanel;
	private DomainTreePanel							vAllSelectPanel;
	private DomainTreePanel							vDifDomainPanel;
	private DomainTreePanel							vDifSelectPanel;
	protected JPanel								theCenterPanel;
	protected JButton								btnApply;
	protected JButton								btnClose;
	protected JToggleButton							btnView;
	protected JSplitPane							headerPane;
	protected JSplitPane							splitPane;

	public RefreshDomainDialog(Frame owner, String title, Domain pSelectedDomain) {
		super(owner, title, true);
		this.headerText = title;
		selectedDomain = pSelectedDomain;
		mdi = MetaDataServerInterfaceFactory.getServerInterface();
		BoxLayoutUtils uiUtils = new BoxLayoutUtils();
		// A null template skips the whole build below.
		domainTemplate = mdi.getAssociatedDomainTemplate(pSelectedDomain);
		if (domainTemplate != null) {
			domainProperties = DomainTablePropertyTypes.values();
			columnProperties = DomainColumnPropertyTypes.values();
			buildDomainPanels();
			this.setPreferredSize(new Dimension(WIDTH, HEIGHT));
			this.setLocationByPlatform(true);
			JPanel theNorthPanel = new JPanel();
			theNorthPanel.setLayout(new BoxLayout(theNorthPanel, BoxLayout.PAGE_AXIS));
			JToolBar toolBar = new JToolBar("Refresh Domain Toolbar");
			toolBar.setFloatable(false);
			toolBar.setAlignmentX(JToolBar.LEFT_ALIGNMENT);
			// The differences view is shown first, so the toggle ends up labelled View All and
			// carries the all command; actionPerformed swaps label and command on each switch.
			btnView = new JToggleButton("View Differences");
			btnView.setMnemonic('V');
			btnView.setPreferredSize(null);
			btnView.setMinimumSize(btnView.getPreferredSize());
			btnView.setMaximumSize(btnView.getPreferredSize());
			btnView.setActionCommand("all");
			btnView.setText("View All");
			btnView.addActionListener(this);
			toolBar.add(btnView);
			theNorthPanel.add(toolBar);
			JPanel tp = new JPanel();
			tp.add(new JLabel("Standard Domain Template"));
			tp.setBorder(BorderFactory.createLineBorder(Color.black));
			JPanel ip = new JPanel();
			ip.add(new JLabel("Domain"));
			ip.setBorder(BorderFactory.createLineBorder(Color.black));
			// Header split pane holding the two side labels; its divider is kept in step with the
			// tree split pane by the resize listeners added in buildDomainPanels.
			headerPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tp, ip);
			headerPane.setAlignmentX(JSplitPane.LEFT_ALIGNMENT);
			headerPane.setOneTouchExpandable(false);
			headerPane.setResizeWeight(SPLITPANE_RESIZE_WEIGHT);
			headerPane.setDividerSize(SPLITPANE_DIVIDER_SIZE);
			theNorthPanel.add(headerPane);
			
			this.add(theNorthPanel, BorderLayout.PAGE_START);
			theCenterPanel = new JPanel();
			theCenterPanel.setLayout(new BoxLayout(theCenterPanel, BoxLayout.PAGE_AXIS));
			this.add(new JScrollPane(theCenterPanel), BorderLayout.CENTER);
			splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			splitPane.setOneTouchExpandable(true);
			splitPane.setResizeWeight(SPLITPANE_RESIZE_WEIGHT);
			splitPane.setDividerSize(SPLITPANE_DIVIDER_SIZE);
			theCenterPanel.add(splitPane);
			setSplitPane(SHOW_DIFF_COLUMN_DATA);
			JPanel theActionPanel = new JPanel();
			btnApply = uiUtils.createJButton("Apply Checked", 'A');
			btnApply.setToolTipText("Apply all checked from Standard Domain to Local");
			// Apply starts disabled and is enabled only by valueChanged or the diff action, when
			// the template tree has checked objects.
			btnApply.setEnabled(false);
			btnApply.addActionListener(this);
			theActionPanel.add(btnApply);
			theActionPanel.add(Box.createHorizontalStrut(APPLY_CLOSE_SPACER_WIDTH));
			btnClose = uiUtils.createJButton("Close", 'C');
			btnClose.addActionListener(this);
			theActionPanel.add(btnClose);
			this.add(theActionPanel, BorderLayout.PAGE_END);
			// Storing the current size as the preferred size keeps the pack calls made on every
			// view switch from shrinking a dialog the user has resized.
			addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {
					setPreferredSize(getSize());
				}
			});
			this.validate();
			this.pack();
		}
	}
	public boolean areDomainsDifferent() {
		return domainsAreDifferent;
	}
	public boolean domainTemplateFound() {
		return (domainTemplate != null);
	}
	public void showAllOnly() {
		btnView.setText("View Differences");
		btnView.setActionCommand("diff");
		btnView.setSelected(false);
		btnView.setEnabled(false);
		btnApply.setEnabled(false);
		setSplitPane(SHOW_ALL_COLUMN_DATA);
		this.validate();
		this.pack();
	}
	/**
	 * Dispatches on the action command. diff and all switch views and swap the toggle's label and
	 * command, and Apply Checked pushes checked nodes to the server. Close disposes the dialog,
	 * first asking for confirmation while Apply is enabled, which signals checked nodes not yet
	 * applied.
	 */
	public void actionPerformed(ActionEvent e) {
		if ("diff".equals(e.getActionCommand())) {
			// With no differences the diff view would be empty, so the toggle stays unselected and
			// a message is shown instead.
			if (domainsAreDifferent) {
				btnView.setText("View All");
				btnView.setActionCommand("all");
				btnView.setSelected(false);
				setSplitPane(SHOW_DIFF_COLUMN_DATA);
				// Re-enables Apply if checks made earlier in the diff template tree are still
				// present.
				btnApply.setEnabled(getCheckedData(domainTemplateTreePanel.getDomainTree()).length != 0);
				this.validate();
				this.pack();
				repaint();
			}
			else {
				btnView.setSelected(false);
				this.showDomainsAreIdenticalMsgBox();
			}
		}
		else if ("all".equals(e.getActionCommand())) {
			btnView.setText("View Differences");
			btnView.setActionCommand("diff");
			btnView.setSelected(false);
			// The full-data trees have no check boxes, so Apply is disabled while they are shown.
			btnApply.setEnabled(false);
			setSplitPane(SHOW_ALL_COLUMN_DATA);
			this.validate();
			this.pack();
			repaint();
		}
		else if ("Apply Checked".equals(e.getActionCommand())) {
			// Both trees belong to the pair currently shown in the split pane.
			DomainTree dtTree = domainTemplateTreePanel.getDomainTree();
			DomainTree sdTree = selectedDomainTreePanel.getDomainTree();
			Object[] dtObjects = getCheckedData(dtTree);
			Object[] sdObjects = getCheckedData(sdTree);
			List<DomainDefinition> selectedDomains = new ArrayList<DomainDefinition>();
			selectedDomains.add(selectedDomain);
			// The template and the domain each get a container holding only their own checked
			// nodes; the domain is also passed in a one-element list.
			mdi.refreshDomain(rollupCheckedData(domainTemplate, dtObjects), rollupCheckedData(selectedDomain, sdObjects), selectedDomains);
			// Reloads the domain by its metadata ID so the rebuild compares against what the
			// server now holds; the cast relies on the selected definition being a Domain, as the
			// constructor's parameter was.
			DomainBasicInfo dInfo = mdi.getDomainInfo(((Domain) selectedDomain).getBasicInfo().getMetadataID());
			selectedDomain = mdi.getDomain(dInfo);
			// Expanded nodes are recorded by name before the rebuild replaces every tree, so they
			// can be reopened in the new trees.
			Map<String, TreePath> dtPaths = getExpandedTreePaths(dtTree);
			Map<String, TreePath> vaDPaths = getExpandedTreePaths(vAllDomainPanel.getDomainTree());
			Map<String, TreePath> vaSPaths = getExpandedTreePaths(vAllSelectPanel.getDomainTree());
			buildDomainPanels();
			restoreExpandedNodes(vAllDomainPanel.getDomainTree(), null, null, vaDPaths);
			restoreExpandedNodes(vAllSelectPanel.getDomainTree(), null, null, vaSPaths);
			// If the refresh left no differences, showAllOnly switches to the full view and
			// disables the toggle.
			if (domainsAreDifferent) {
				setSplitPane(SHOW_DIFF_COLUMN_DATA);
				restoreExpandedNodes(domainTemplateTreePanel.getDomainTree(), null, null, dtPaths);
				btnApply.setEnabled(false);
				this.validate();
				this.pack();
			}
			else
				showAllOnly();
			repaint();
		}
		else if ("Close".equals(e.getActionCommand())) {
			if (btnApply.isEnabled()) {
				int confirm = JOptionPane.showConfirmDialog(this, "Changes have not been applied." + StringUtils.NEWLINE + "Discard changes and close?",
						"Confirm Close", JOptionPane.OK_CANCEL_OPTION);
				if (confirm == JOptionPane.OK_OPTION)
					this.dispose();
			}
			else
				this.dispose();
		}
	}
	/**
	 * isDefaultColumnOrder must run before addDomainLevelProperties. It reads column 0 of each
	 * container as the Columns node and casts its children to DomainClinicalColumn, and the
	 * property column is inserted at index 0 only afterwards.
	 */
	private void setAllDomainData() {
    	tdData = buildAllDomainColumnData(domainTemplate);
    	sdData = buildAllDomainColumnData(selectedDomain);
    	defaultColumnOrder = isDefaultColumnOrder();
    	addDomainLevelProperties(false);
	}
	/**
	 * The All panels are built while tdData and sdData hold full data. setDiffDomainData then
	 * assigns new difference containers to those fields before the Dif panels are built, so this
	 * order is what gives each pair its data.
	 */
	private void buildDomainPanels() {
    	setAllDomainData();
    	vAllDomainPanel = new DomainTreePanel(new DomainTreeModel(tdData));
    	DomainTree adTree = vAllDomainPanel.getDomainTree();
    	adTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    	adTree.addTreeExpansionListener(this);
    	adTree.addTreeSelectionListener(this);
    	adTree.getCheckedModel().addTreeSelectionListener(this);
    	// Check boxes are turned off on every node level of the full-data trees.
    	adTree.setCheckBoxOnRootNode(false);
    	adTree.setCheckBoxOnParentNodes(false);
    	adTree.setCheckBoxOnLeafNodes(false);
    	vAllSelectPanel = new DomainTreePanel(new DomainTreeModel(sdData));
    	DomainTree asTree = vAllSelectPanel.getDomainTree();
    	asTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    	asTree.addTreeSelectionListener(this);
    	asTree.addTreeExpansionListener(this);
    	asTree.setCheckBoxOnRootNode(false);
    	asTree.setCheckBoxOnParentNodes(false);
    	asTree.setCheckBoxOnLeafNodes(false);
    	// Moving the header divider to the tree divider plus the offset keeps each label over its
    	// tree; -1 means the tree divider has no location yet.
    	vAllSelectPanel.addComponentListener(new ComponentAdapter() {
    		public void componentResized(ComponentEvent e) {
    			if (splitPane.getDividerLocation() != -1)
    				headerPane.setDividerLocation(splitPane.getDividerLocation() + SPLITPANE_DIVIDER_OFFSET);
    		}
    	});
    	if (domainTemplate != null)
    		domainsAreDifferent = setDiffDomainData();
    	vDifDomainPanel = new DomainTreePanel(new DomainTreeModel(tdData));
    	DomainTree ddTree = vDifDomainPanel.getDomainTree();
    	ddTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    	ddTree.addTreeExpansionListener(this);
    	ddTree.addTreeSelectionListener(this);
    	ddTree.getCheckedModel().addTreeSelectionListener(this);
    	((DomainTree.DomainTreeCellRenderer) ddTree.getCellRenderer()).getRenderer().addPropertyChangeListener("pressedRow", this.new PressedRowListener());
    	vDifSelectPanel = new DomainTreePanel(new DomainTreeModel(sdData));
    	DomainTree dsTree = vDifSelectPanel.getDomainTree();
    	dsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    	dsTree.addTreeSelectionListener(this);
    	dsTree.addTreeExpansionListener(this);
    	// The root of the selected-domain diff tree is checked before its checked-model listener
    	// is added, so this initial check does not reach valueChanged.
    	dsTree.checkPath(dsTree.getPathForRow(0), true, true);
    	dsTree.getCheckedModel().addTreeSelectionListener(this);
    	((DomainTree.DomainTreeCellRenderer) dsTree.getCellRenderer()).getRenderer().addPropertyChangeListener("pressedRow", this.new PressedRowListener());
    	vDifSelectPanel.addComponentListener(new ComponentAdapter() {
    		public void componentResized(ComponentEvent e) {
    			if (splitPane.getDividerLocation() != -1)
    				headerPane.setDividerLocation(splitPane.getDividerLocation() + SPLITPANE_DIVIDER_OFFSET);
    		}
    	});
	}
	/**
	 * Builds a Domain-Level Properties column for each side. With diffData false, every property
	 * is added and the columns always go in. With diffData true, only properties whose display
	 * strings differ are added, and the columns go in only if at least one was. Inserting at index
	 * 0 places them before the Columns node. Returns whether the columns were inserted.
	 */
	private boolean addDomainLevelProperties(boolean diffData) {
		DomainPropertyColumn dtProps = new DomainPropertyColumn("Domain-Level Properties", domainTemplate);
		DomainPropertyColumn sdProps = new DomainPropertyColumn("Domain-Level Properties", selectedDomain);
		boolean propertiesAdded = false;
		for (int i = 0; i < domainProperties.length; i++) {
			DomainTablePropertyTypes property = domainProperties[i];
			switch (property) {
				case COLUMNORDER :
					// This breaks only when diffData is true and the order is default, so the full
					// view always shows COLUMNORDER and the diff view shows it only when the order
					// differs. The template side is always true.
					if (diffData && (!diffData || defaultColumnOrder))
							break;
					dtProps.addChild(new DomainBooleanProperty(property, new Boolean(true), dtProps));
					sdProps.addChild(new DomainBooleanProperty(property, new Boolean(defaultColumnOrder), sdProps));
					break;
				default :
					// Properties are compared through their display strings, so two values that
					// print the same text count as equal.
					DomainProperty tProp = new DomainProperty(property, dtProps);
					DomainProperty sProp = new DomainProperty(property, sdProps);
					String tPropVal = tProp.toString();
					String sPropVal = sProp.toString();
					if ((diffData && !tPropVal.equals(sPropVal)) || !diffData) {
						dtProps.addChild(tProp);
						sdProps.addChild(sProp);
					}
			}
		}
		if (!diffData || (diffData && dtProps.getChildren().size() > 0)) {
			tdData.addColumn(0, dtProps);
			sdData.addColumn(0, sdProps);
			propertiesAdded = true;
		}
		return propertiesAdded;
	}
	// True when the template columns that also exist in the selected domain appear there in the same relative order
	private boolean isDefaultColumnOrder() {		
		// Empty containers count as default order. Indices i and j walk template and selected
		// columns together; i-- or j-- cancels one loop increment to skip an extra column on one
		// side. Example: for template A,B,C against selected A,X,C, X is not in the template, so j
		// moves on to C while i stays on B. B against C finds no later B, so j stays while i
		// moves. C then matches and the result is true. Against A,C,B, B meets C, a later B is
		// found, and the result is false.
		if (tdData.getColumns().size() != 0 && sdData.getColumns().size() != 0) {
			List<Object> dtCols = tdData.getColumns().get(0).getChildren();
			List<Object> sdCols = sdData.getColumns().get(0).getChildren();
			for (int i = 0, j = 0; i < dtCols.size() && j < sdCols.size(); i++, j++) {
				String dtName = ((DomainClinicalColumn) dtCols.get(i)).toString();
				String sdName = ((DomainClinicalColumn) sdCols.get(j)).toString();
				if (!dtName.equalsIgnoreCase(sdName)) {
					// A selected column the template lacks is skipped, keeping the same template
					// column for the next comparison.
					if (!containsColumnName(dtCols, sdName)) {
						i--;
						continue;
					}
					// A later selected column matching the current template column means that
					// column was passed over, so the order differs.
					for (int k = j + 1; k < sdCols.size(); k++) {
						sdName = ((DomainClinicalColumn) sdCols.get(k)).toString();
						if (dtName.equalsIgnoreCase(sdName))
							return false;
					}
					j--;
				}
			}
			return true;
		}
		else
			return true;
	}
	/**
	 * Matches display names ignoring case, the same rule used by the comparisons in
	 * isDefaultColumnOrder.
	 */
	private boolean containsColumnName(List<Object> cols, String name) {
		for (Object col : cols) {
			if (col.toString().equalsIgnoreCase(name))
				return true;
		}
		return false;
	}
	/**
	 * Every member column gets one child per column property type, added as the enum values
	 * themselves. The Columns node is added only when the definition has member columns, so an
	 * empty definition yields a container with no columns.
	 */
	private DomainDefinitionContainer buildAllDomainColumnData(DomainDefinition definition) {
		DomainDefinitionContainer domain = new DomainDefinitionContainer(definition);
		DomainDefinitionColumn clinicalCols = new DomainDefinitionColumn("Columns");
		DomainClinicalColumn cData = null;
		List<DomainColumn> tc = definition.getMemberColumns();
		for (Iterator<DomainColumn> indx = tc.iterator(); indx.hasNext();) {
			DomainColumn c = indx.next();
			cData = new DomainClinicalColumn(c);		
			clinicalCols.addChild(cData);
			for (int i = 0; i < columnProperties.length; i++)
				cData.addChild(columnProperties[i]);
		}
		if (clinicalCols.getChildren().size() > 0)
			domain.addColumn(clinicalCols);
		return domain;
	}
	/**
	 * Builds difference-only containers. Selected-domain columns are mapped by exact name with
	 * their list position. Each template column is then either template-only, added without
	 * property children, or matched; a matched pair is added only if some property's display
	 * string differs, and it carries just the differing properties. Selected nodes are inserted at
	 * their original position. Example: template A,B against selected A, with one property of A
	 * differing, gives both sides an A holding that property, plus a template-only B.
	 */
	private boolean setDiffDomainData() {
		DomainClinicalColumn tcData = null;
		DomainClinicalColumn scData = null;
		tdData = new DomainDefinitionContainer(domainTemplate);
		sdData = new DomainDefinitionContainer(selectedDomain);
		DomainDefinitionColumn tdColumn = new DomainDefinitionColumn("Columns");
		DomainDefinitionColumn sdColumn = new DomainDefinitionColumn("Columns");
		Map<String, DomainTreeModel.ColumnData> sdMap = new Hashtable<String, DomainTreeModel.ColumnData>();
		List<DomainColumn> sc = selectedDomain.getMemberColumns();
		for (int i = 0; i < sc.size(); i++) {
			DomainColumn c = sc.get(i);
			DomainTreeModel.ColumnData cd = new DomainTreeModel.ColumnData(c);
			cd.setColumnOrder(i);
			sdMap.put(c.getName(), cd);
		}
		List<DomainColumn> tc = domainTemplate.getMemberColumns();
		for (Iterator<DomainColumn> tcIndx = tc.iterator(); tcIndx.hasNext();) {
			DomainColumn c = tcIndx.next();
			DomainTreeModel.ColumnData sd = sdMap.get(c.getName());
			boolean addColumn = true;
			if (sd == null) {
				tcData = new DomainClinicalColumn(c);
				tdColumn.addChild(tcData);
			}
			else {
				// Reset so the first property comparison of each matched column creates a fresh
				// pair of nodes.
				tcData = null;
				for (int i = 0; i < columnProperties.length; i++) {
					if (tcData == null) {
						tcData = new DomainClinicalColumn(c);
						scData = new DomainClinicalColumn(sd.getColumn());
					}
					DomainClinicalColumnProperty tProp = new DomainClinicalColumnProperty(columnProperties[i], tcData);
					DomainClinicalColumnProperty sProp = new DomainClinicalColumnProperty(columnProperties[i], scData);
					String tPropVal = tProp.toString();
					String sPropVal = sProp.toString();				
					if (!tPropVal.equals(sPropVal)) {
						if (addColumn) {
							tdColumn.addChild(tcData);
							sdColumn.addChild(sd.getColumnOrder(), scData);
							addColumn = false;
						}
						tcData.addChild(tProp);
						scData.addChild(sProp);
					}				
				}
				// Removing matched names leaves only selected-only columns in the map for the pass
				// below.
				sdMap.remove(c.getName());
			}			
		}
		// Columns left in the map exist only in the selected domain
		if (!sdMap.isEmpty()) {
			// Walking the selected list rather than the map keeps these columns in their original
			// order.
			for (Iterator<DomainColumn> scIndx = sc.iterator(); scIndx.hasNext();) {
				DomainColumn c = scIndx.next();
				DomainTreeModel.ColumnData cd = sdMap.get(c.getName());
				if (cd != null) {
					scData = new DomainClinicalColumn(c);
					sdColumn.addChild(cd.getColumnOrder(), scData);
				}
			}
		}
		// With no column differences, the result depends only on whether domain-level properties
		// differ; otherwise the properties are still added and the result is true.
		if (tdColumn.getChildren().size() == 0 && sdColumn.getChildren().size() == 0)
			return addDomainLevelProperties(true);
		else {
			tdData.addColumn(tdColumn);
			sdData.addColumn(sdColumn);
			addDomainLevelProperties(true);
			return true;
		}
	}
    /**
     * Switches the shown pair and the title suffix; every listener and the apply step read the two
     * current-panel fields set here.
     */
    private void setSplitPane(int mode) {
		if (mode == SHOW_ALL_COLUMN_DATA) {
			 this.setTitle(headerText + ":  All");
			 domainTemplateTreePanel = vAllDomainPanel;
			 selectedDomainTreePanel = vAllSelectPanel;
		}
		else {
			 this.setTitle(headerText + ":  Differences");
			 domainTemplateTreePanel = vDifDomainPanel;
			 selectedDomainTreePanel = vDifSelectPanel;
		}
		splitPane.setLeftComponent(domainTemplateTreePanel);
		splitPane.setRightComponent(selectedDomainTreePanel);
	}
	/**
	 * Mirrors an expansion onto the other shown tree; only the root and column nodes are mirrored.
	 * The root expands the other root. A column node expands the first row after the root whose
	 * node prints exactly the same name. When no such row exists, the source node is selected and
	 * the other tree's selection is cleared. The mirrored expansion also reaches this listener
	 * from the other tree.
	 */
	public void treeExpanded(TreeExpansionEvent e) {
		TreePath path = e.getPath();
		Object node = path.getLastPathComponent();
		DomainTree srcTree = null;
		DomainTree expTree = null;
		if (isEventFromTemplatePanel(path)) {
			srcTree = domainTemplateTreePanel.getDomainTree();
			expTree = selectedDomainTreePanel.getDomainTree();
		}
		else {
			srcTree = selectedDomainTreePanel.getDomainTree();
			expTree = domainTemplateTreePanel.getDomainTree();
		}
		if (node instanceof DomainDefinitionContainer) {
			expTree.getSelectionModel().setSelectionPath(expTree.getPathForRow(0));
			expTree.expandRow(0);
		}
		else if (isDomainColumn(node)) {
			String columnName = node.toString();
			for (int i = 1; i < expTree.getRowCount(); i++) {
				String expName = expTree.getPathForRow(i).getLastPathComponent().toString();
				if (expName.equals(columnName)) {
					expTree.getSelectionModel().setSelectionPath(expTree.getPathForRow(i));
  					expTree.expandRow(i);
  					return;
				}
			}
			srcTree.getSelectionModel().setSelectionPath(path);
			expTree.getSelectionModel().setSelectionPath(null);
		}
	}
	/**
	 * Mirrors a collapse onto the other shown tree, using the same matching rules as treeExpanded.
	 */
	public void treeCollapsed(TreeExpansionEvent e) {
		TreePath path = e.getPath();
		Object node = path.getLastPathComponent();
		DomainTree srcTree = null;
		DomainTree colTree = null;
		if (isEventFromTemplatePanel(path)) {
			srcTree = domainTemplateTreePanel.getDomainTree();
			colTree = selectedDomainTreePanel.getDomainTree();
		}
		else {
			srcTree = selectedDomainTreePanel.getDomainTree();
			colTree = domainTemplateTreePanel.getDomainTree();
		}
		if (node instanceof DomainDefinitionContainer) {
			colTree.getSelectionModel().setSelectionPath(colTree.getPathForRow(0));
			colTree.collapseRow(0);
		}
		else if (isDomainColumn(node)) {
			String columnName = node.toString();
			for (int i = 1; i < colTree.getRowCount(); i++) {
				String colName = colTree.getPathForRow(i).getLastPathComponent().toString();
				if (colName.equals(columnName)) {
					colTree.getSelectionModel().setSelectionPath(colTree.getPathForRow(i));
					colTree.collapseRow(i);
					return;
				}
			}
			srcTree.getSelectionModel().setSelectionPath(path);
			colTree.getSelectionModel().setSelectionPath(null);
		}
	}
	/**
	 * Handles two event sources: selections in a DomainTree, and changes in a tree's checked
	 * model, whose source is not a DomainTree.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		TreePath path = e.getPath();
		Object node = path.getLastPathComponent();
		if (e.getSource() instanceof DomainTree) {
			DomainTree srcTree = null;
			DomainTree tgtTree = null;
			if (isEventFromTemplatePanel(path)) {
				srcTree = domainTemplateTreePanel.getDomainTree();
				tgtTree = selectedDomainTreePanel.getDomainTree();
			}
			else {
				srcTree = selectedDomainTreePanel.getDomainTree();
				tgtTree = domainTemplateTreePanel.getDomainTree();
			}
			// The target's listener is removed so the mirrored selection does not call this method
			// back; every way out of this branch adds it again, and any new return must do so too.
			tgtTree.removeTreeSelectionListener(this);
			if (node instanceof DomainDefinitionContainer) {
				if (!tgtTree.getSelectionModel().isPathSelected(tgtTree.getPathForRow(0)))
					tgtTree.getSelectionModel().setSelectionPath(tgtTree.getPathForRow(0));
			}
			else if (isDomainColumn(node) || node instanceof DomainClinicalColumnProperty || node instanceof DomainProperty) {
				// buildSubPath drops the root so rows can be compared by their own nodes;
				// areNodesRelated looks only at the last component.
				TreePath srcPath = buildSubPath(path, 1);
				for (int i = 1; i < tgtTree.getRowCount(); i++) {
					TreePath expPath = buildSubPath(tgtTree.getPathForRow(i), 1);
					if (areNodesRelated(srcPath.getLastPathComponent(), expPath.getLastPathComponent())) {
						if (!tgtTree.getSelectionModel().isPathSelected(tgtTree.getPathForRow(i)))
							tgtTree.getSelectionModel().setSelectionPath(tgtTree.getPathForRow(i));
						tgtTree.addTreeSelectionListener(this);
						return;
    				}
				}
				// With no related node, the source keeps its selection and the other tree's
				// selection is cleared, with the source listener off so these calls do not
				// re-enter.
				srcTree.removeTreeSelectionListener(this);
				srcTree.getSelectionModel().setSelectionPath(path);
				tgtTree.getSelectionModel().setSelectionPath(null);
				srcTree.addTreeSelectionListener(this);
			}
			tgtTree.addTreeSelectionListener(this);
		}
		else {
			DomainTree srcTree = null;
			if (isEventFromTemplatePanel(path))
				srcTree = domainTemplateTreePanel.getDomainTree();
			else
				srcTree = selectedDomainTreePanel.getDomainTree();
			Object[] checked = getCheckedData(srcTree);
			List<Object> cList = Arrays.asList(checked);
			List<Object> pList = null;
			// With a single checked object, a lone checked root that has children is unchecked,
			// and any other single check has its parents checked. Both cases return before Apply
			// is updated.
			if (cList.size() == 1)
			{
				if (cList.get(0) instanceof DomainDefinitionContainer && srcTree.getModel().getChildCount(srcTree.getModel().getRoot()) > 0)
						srcTree.checkPath(srcTree.getPathForRow(0), false, false);
				else
					srcTree.checkParents(path, true, false);
				return;
			}
			else if (node instanceof DomainClinicalColumn) {
				pList = ((DomainDefinitionColumn) path.getParentPath().getLastPathComponent()).getChildren();
				if (!listContainsOne(cList, pList)) {
					srcTree.checkPath(path.getParentPath(), false, false);
					return;
				}
			}
			else if (node instanceof DomainClinicalColumnProperty && srcTree.getCheckedState(path) == CheckBoxTreeConstants.NODE_SELECTED) {
				pList = ((DomainClinicalColumnProperty) node).getParent().getChildren();
				if (!listContainsOne(cList, pList)) {
					srcTree.checkPath(path.getParentPath(), false, false);
					return;
				}
			}
			else if (node instanceof DomainProperty && srcTree.getCheckedState(path) == CheckBoxTreeConstants.NODE_SELECTED) {
				pList = ((DomainProperty) node).getParent().getChildren();
				if (!listContainsOne(cList, pList)) {
					srcTree.checkPath(path.getParentPath(), false, false);
					return;
				}
			}
			// Apply follows only the template tree: it is enabled when that tree has any checked
			// object.
			btnApply.setEnabled(getCheckedData(domainTemplateTreePanel.getDomainTree()).length > 0);
		}
	}
	/**
	 * Uses List.contains, so membership is by equals; an empty pList gives false.
	 */
	private boolean listContainsOne(List<Object> cList, List<Object> pList) {
		boolean foundOne = false;
		for (int j = 0; j < pList.size(); j++) {
			if (cList.contains(pList.get(j))) {
				foundOne = true;
				break;
			}
		}
		return foundOne;
	}
	// A path not found in the selected domain tree must come from the template tree
	private boolean isEventFromTemplatePanel(TreePath path) {
		// JTree.getRowForPath also returns -1 for a path hidden under a collapsed parent, so this
		// relies on the event path being visible in its own tree.
		return (selectedDomainTreePanel.getDomainTree().getRowForPath(path) == -1 ? true : false);
	}
	private Object[] getCheckedData(DomainTree tree) {
		return tree.getCheckedObjects();
	}
	/**
	 * Copies components from index first to the end; with first 1, the path root, Columns, A
	 * becomes Columns, A. TreePath.getPathComponent throws for an index past the end, so a
	 * one-component root path cannot be passed with first 1, which is why row loops start at 1.
	 */
	private TreePath buildSubPath(TreePath path, int first) {
		TreePath subPath = new TreePath(path.getPathComponent(first));
		for (int i = first + 1; i < path.getPathCount(); i++)
			subPath = subPath.pathByAddingChild(path.getPathComponent(i));
		return subPath;
	}
	/**
	 * Rebuilds a container from a flat array of checked objects, whose order must put each
	 * container before its children. A column joins the last Columns node seen, a column property
	 * joins the last column, and a domain property joins the last property column; items met
	 * before their container are dropped. The first checked object is skipped. Boolean properties
	 * keep their value, and other properties are recreated from their type under the new parent.
	 */
	private DomainDefinitionContainer rollupCheckedData(DomainDefinition domainDef, Object[] checkedData) {
		DomainDefinitionContainer domain = new DomainDefinitionContainer(domainDef);
		DomainDefinitionColumn genericContainer = null;
		DomainPropertyColumn propertyContainer = null;
		DomainClinicalColumn rollColumn = null;
		DomainClinicalColumn domainColumn = null;
		for (int i = 1; i < checkedData.length; i++) {
			Object item = checkedData[i];
			if (item instanceof DomainPropertyColumn) {
				DomainPropertyColumn propertyColumn = (DomainPropertyColumn) item;
				propertyContainer = new DomainPropertyColumn(propertyColumn.toString(), propertyColumn.getDomain());
				domain.addColumn(propertyContainer);
			}
			else if (item instanceof DomainDefinitionColumn) {
				genericContainer = new DomainDefinitionColumn(((DomainDefinitionColumn)item).toString());
				domain.addColumn(genericContainer);
			}
			else if (item instanceof DomainClinicalColumn && genericContainer != null) {
				rollColumn = (DomainClinicalColumn) item;
				domainColumn = new DomainClinicalColumn(rollColumn.getDomainColumn());
				genericContainer.addChild(domainColumn);
			}
			else if (item instanceof DomainClinicalColumnProperty && domainColumn != null) {
				DomainClinicalColumnProperty dpData = (DomainClinicalColumnProperty) item;
				domainColumn.addChild(dpData.getDomainColumnProperty());
			}
			else if (item instanceof DomainProperty && propertyContainer != null) {
				if (item instanceof DomainBooleanProperty) {
					DomainBooleanProperty dProp = (DomainBooleanProperty) item;
					propertyContainer.addChild(
							new DomainBooleanProperty(dProp.getDomainProperty(), dProp.getBooleanPropertyValue(), propertyContainer));
				}
				else {
					DomainProperty dProp = (DomainProperty) item;
					propertyContainer.addChild(new DomainProperty(dProp.getDomainProperty(), propertyContainer));
				}
			}
		}
		return domain;
	}
	/**
	 * Pairs nodes of the same kind across the two trees. Roots always match, column nodes match by
	 * exact display name, column properties by type name plus parent column name, and domain
	 * properties by type name alone. Mixed kinds or a null give false.
	 */
	private boolean areNodesRelated(Object node1, Object node2) {
		if (node1 != null && node2 != null) {
    		if (node1 instanceof DomainDefinitionContainer && node2  instanceof DomainDefinitionContainer)
    			return true;
    		else if (node1 instanceof DomainClinicalColumn && node2  instanceof DomainClinicalColumn)
    			return ((DomainClinicalColumn) node1).toString().equals(((DomainClinicalColumn) node2).toString());
    		else if (node1 instanceof DomainDefinitionColumn && node2  instanceof DomainDefinitionColumn)
    			return ((DomainDefinitionColumn) node1).toString().equals(((DomainDefinitionColumn) node2).toString());
    		else if (node1 instanceof DomainClinicalColumnProperty && node2  instanceof DomainClinicalColumnProperty) {
    			String p1Name = ((DomainClinicalColumnProperty) node1).getDomainColumnProperty().name();
    			String p1ParentName = ((DomainClinicalColumnProperty) node1).getParent().toString();
    			String p2Name = ((DomainClinicalColumnProperty) node2).getDomainColumnProperty().name();
    			String p2ParentName = ((DomainClinicalColumnProperty) node2).getParent().toString();
    			return (p1Name.equals(p2Name) && p1ParentName.equals(p2ParentName));
    		}
    		else if (node1 instanceof DomainProperty && node2  instanceof DomainProperty) {
    			String p2Name = ((DomainProperty) node2).getDomainProperty().name();
    			String p1Name = ((DomainProperty) node1).getDomainProperty().name();
    			return p1Name.equals(p2Name);
    		}
    		else
    			return false;
    	}
		else
			return false;
	}
	/**
	 * Returns the full path of the first row after the root whose node relates to the last node of
	 * srcPath, or null when no row does.
	 */
	private TreePath getRelatedNodePath(TreePath srcPath,  DomainTree tgtTree) {
		TreePath tgtPath = null;
		for (int i = 1; i < tgtTree.getRowCount(); i++) {
			TreePath candidatePath = buildSubPath(tgtTree.getPathForRow(i), 1);
			if (areNodesRelated(srcPath.getLastPathComponent(), candidatePath.getLastPathComponent())) {
				tgtPath = tgtTree.getPathForRow(i);
				break;
			}
		}
		return tgtPath;
	}
	/**
	 * With a null parent, the message box is placed using Swing's default frame rather than over
	 * this dialog.
	 */
	private void showDomainsAreIdenticalMsgBox() {
		JOptionPane.showMessageDialog(null, "The Standard Domain and Selected Domain are identical", "Refresh Domain",
				JOptionPane.INFORMATION_MESSAGE);
	}
	/**
	 * Keys are display names, so two expanded nodes printing the same name keep only the later
	 * path. Only the keys matter to restoreExpandedNodes, because the paths point into a tree
	 * about to be replaced. An unexpanded root gives an empty map.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, TreePath> getExpandedTreePaths(DomainTree tree) {		
		Enumeration<TreePath> paths = tree.getExpandedDescendants(tree.getPathForRow(0));
		Map<String, TreePath> pathMap = new Hashtable<String, TreePath>();
		if (paths != null) {
			while (paths.hasMoreElements()) {
				TreePath expPath = paths.nextElement();
				if (expPath.getLastPathComponent() instanceof DomainDefinitionBase)
					pathMap.put(expPath.getLastPathComponent().toString(), expPath);
			}
		}
		return pathMap;
	}
	/**
	 * Walks the new model depth-first from the root and expands each DomainDefinitionBase node
	 * whose name is a key. Children are visited before their parent, and JTree.expandPath also
	 * expands ancestors, so a matched child opens its parents too. Scanning a node's children ends
	 * at the first child that is not a DomainDefinitionBase.
	 */
	private void restoreExpandedNodes(DomainTree tree, TreePath parentPath, Object node, Map<String, TreePath> pathMap) {
		if (pathMap != null && pathMap.size() > 0) {
		    TreeModel model = tree.getModel();
		    if (node == null)
		    	node = model.getRoot();
		    if (parentPath == null)
		    	parentPath = new TreePath(node);
		    int count = model.getChildCount(node);
		    for (int i = 0; i < count; i++) {
		      Object child = model.getChild(node, i);
		      if (!(child instanceof DomainDefinitionBase))
		    	  return;
		      restoreExpandedNodes(tree, parentPath.pathByAddingChild(child), child, pathMap);
		      String key = child.toString();
		      if (pathMap.get(key) != null)
		    	  tree.expandPath(parentPath.pathByAddingChild(child));
		    }
		}
	}
	/**
	 * Both the Columns container and single column nodes count as column nodes when mirroring
	 * expansion and selection.
	 */
	private boolean isDomainColumn(Object component) {
		return (component instanceof DomainDefinitionColumn || component instanceof DomainClinicalColumn);
	}
	/**
	 * Reacts to the renderer's pressedRow property in either Dif tree and ignores a negative row.
	 * Comparing the source with the selected tree's renderer tells which tree was pressed.
	 */
	class PressedRowListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			CheckBoxTreeCellRendererWrapper source = (CheckBoxTreeCellRendererWrapper) e.getSource();
			int pressedRow = source.getPressedRow();
			if (pressedRow >= 0) {
				DomainTree dtTree = domainTemplateTreePanel.getDomainTree();
				DomainTree sdTree = selectedDomainTreePanel.getDomainTree();
				if (source.equals(((DomainTree.DomainTreeCellRenderer) sdTree.getCellRenderer()).getRenderer()))
					setNodes(pressedRow, sdTree, dtTree);
				else
					setNodes(pressedRow, dtTree, sdTree);
			}
		}
		// Mirrors a check box press in one tree onto the related node of the other tree
		private void setNodes(int pressedRow, DomainTree srcTree, DomainTree tgtTree) {
			Object srcComponent = null;
			Object tgtComponent = null;
			// Row 0 is the root and is compared whole, because buildSubPath needs at least two
			// components. For other rows, the same row in the other tree is tried first, and a
			// search by relation is used when the nodes there differ.
			TreePath srcPath = srcTree.getPathForRow(pressedRow);
			if (srcPath != null)
				srcComponent = (pressedRow > 0 ? buildSubPath(srcPath, 1).getLastPathComponent() : srcPath.getLastPathComponent());
			TreePath tgtPath =  tgtTree.getPathForRow(pressedRow);
				if (tgtPath != null)
					tgtComponent = (pressedRow > 0 ? buildSubPath(tgtPath, 1).getLastPathComponent() : tgtPath.getLastPathComponent());
			if (!areNodesRelated(srcComponent, tgtComponent)) {
				tgtPath = getRelatedNodePath(srcPath, tgtTree);
				if (tgtPath == null)
					return;
			}
			// Tracing the four cases: both checked, only the source checked, or neither checked
			// all leave the target checked; only when the target is checked and the source is not
			// is the target unchecked.
			boolean srcPressed = srcTree.getCheckedModel().isPathSelected(srcPath);
			boolean tgtPressed = tgtTree.getCheckedModel().isPathSelected(tgtPath);
			if (srcPressed && tgtPressed)
				tgtPressed = !tgtPressed;
			tgtTree.checkPath(tgtPath, !tgtPressed, false);
		}
	}
}
