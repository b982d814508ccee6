package com.ralnoro.ptc.cdi.plugin.transformations.compliance;

import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.util.ClinicalComponentDomains;
import com.ralnoro.ptc.cdi.toolkitinterface.RetrieveDomains;
import com.ralnoro.ptc.cdi.ui.util.CheckboxTreeCheckListener;
import com.ralnoro.ptc.cdi.ui.util.DomainsByClinCompCheckboxTree;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

/**
 * Sets the Domains for the Compliance Check that the checks will be run
 * against.
 */
public class ComplianceCheckDomainsPropertyTab extends WAPropertyTab {
	/** The serial Version UID. */
	private static final long serialVersionUID = -2399947044824976690L;
	
	/** The transformation model for the Compliance Check. */
	private ComplianceTransformModel transformModel;
	
	/** The Clinical Components and their available Domains. */
	private List<ClinicalComponentDomains> ccDomainsStructure;
	
	/** The Domains initially selected for the Compliance Check when this tab was first opened. */
	private List<DomainBasicInfo> originalSelectedDomains;
	
	/** UI: The clinical components to Domains tree for the domains. */
	private DomainsByClinCompCheckboxTree tree;
	
	/**
	 * Constructor for the Compliance Check domains tab.
	 * @param transformModel The transform model for the Compliance Check.
	 */
	public ComplianceCheckDomainsPropertyTab(ComplianceTransformModel transformModel) {
		// Set tab name and keep a reference to the Compliance Check transform model.
		setName("Domains");
		this.transformModel = transformModel;
		this.ccDomainsStructure = new ArrayList<ClinicalComponentDomains>();
		
		// Get data and init UI.
		initData();
		initUI();
	}
	
	/**
	 * Initialize the data for this tab.
	 */
	protected void initData() {
		loadDomains();
		// Copy taken after the model is read, so Cancel can put back the domains as they were when
		// the tab opened.
		originalSelectedDomains = new ArrayList<DomainBasicInfo>(transformModel.getDomains());
	}
	
	/**
	 * Restores the originally selected Domains when the dialog is canceled.
	 */
	@Override
	public void onParentCancel() {
		// Restore the originally selected Domains.
		transformModel.resetDomains(originalSelectedDomains);
		// The domains are restored before the parent cancel runs, since the check listener writes
		// every change to the model at once.
		super.onParentCancel();
	}
	
	/**
	 * Get all the Domains that may be selected for the Compliance Check.
	 */
	protected void loadDomains() {
		// Refresh Domain info.
		ccDomainsStructure.clear();
		
		// Retrieve the list of clinical components and their available Domains.
		RetrieveDomains domainsGetter = new RetrieveDomains();
		OpRequestUI op = new OpRequestUI();
		op.setTitle("Retrieving Domains...");
		op.setMessage("Retrieving Domains");
		// Runs the retrieval behind a progress UI; if it does not finish, the structure stays
		// empty and the tree shows no components.
		op.execute(domainsGetter);
		if (domainsGetter.isFinished())
			ccDomainsStructure = domainsGetter.getClinCompsDomains();
	}
	
	/**
	 * Initializes the UI.
	 */
	protected void initUI() {
		// Set layout for the domains tab.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		// Create the tab label.
		JLabel label = createAndAddTableLabel();
		
		// Create the tree showing clinical components and Domains to click.
		createAndAddTree();
		
		// Wire the label to the tree containing the Domains.
		label.setLabelFor(tree);
	}
	
	/**
	 * Creates and adds a label for the tab.
	 * @return Tab label control.
	 */
	protected JLabel createAndAddTableLabel() {
		// Create label using an easily customizable box.
		JLabel label = new JLabel();
		label.setText("Domains to Check:");
		label.setDisplayedMnemonic('D');
		Box labelBox = Box.createHorizontalBox();
		labelBox.add(label);
		labelBox.add(Box.createHorizontalGlue());
		
		// Add a vertical buffer and the label box to this component.
		add(Box.createVerticalStrut(6));
		add(labelBox);
		add(Box.createVerticalStrut(6));
		
		return label;
	}
	
	/**
	 * Creates and adds a tree containing the clinical components and their Domains.
	 */
	protected void createAndAddTree() {
		// Create tree.
		List<DomainBasicInfo> domains = transformModel.getDomains();
		// The tree starts with the model's current domains checked.
		tree = new DomainsByClinCompCheckboxTree(ccDomainsStructure, domains);
		
		// Add tree to scroll pane.
		JScrollPane scrollPane = new JScrollPane(tree);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		// Add panel to horizontal box.  The scrollpane resizing dynamically
		// doesn't deal well with box resizing which messes up the vertical
		// scrollbar, so adding a horizontal wrapper box for the scroll pane
		// is important so that the dynamic scroll pane resizing will not
		// mess up the scrollbar appearing as needed.
		Box tableBox = Box.createHorizontalBox();
		tableBox.add(scrollPane);
		add(tableBox);
		add(Box.createVerticalStrut(6));
		
        // Add listener for checking/unchecking and letting model update when
        // check state changes.
        tree.addCheckListener(new CheckboxTreeCheckListener() {
            // Each check toggle writes the full checked set to the model right away;
            // onParentCancel undoes this.
            public void checkedStateChanged(TreePath checkedPath, boolean checked) {
                // Show wait cursor.
                Cursor oldCursor = getCursor();
                try {
                    setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    // update model with selected Domains.
                    applyDataToModel();
                } finally {
                    // Reset cursor.
                    setCursor(oldCursor);
                }
            }
        });
	}
	
	/**
	 * Gets the parent dialog that contains this property tab.
	 * @return The parent dialog.
	 */
	protected JDialog getParentDialog() {
		// Loop up the UI component tree.
		for (Component parent = getParent(); parent != null; parent = parent.getParent()) {
			// Look for the first JDialog instance encountered in the tree.
			if (parent instanceof JDialog)
				return ((JDialog) parent);
		}
		
		return null;
	}
	
	/**
	 * Sets the selected Domain information to the transform model.
	 */
	protected void applyDataToModel() {
		// Set Domains.
		transformModel.setDomains(tree.getCheckedDomains());
	}
}
