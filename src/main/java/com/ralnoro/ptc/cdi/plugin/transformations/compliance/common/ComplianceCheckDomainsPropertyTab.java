package com.ralnoro.ptc.cdi.plugin.transformations.compliance.common;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.util.ClinicalComponentDomains;
import com.ralnoro.ptc.cdi.toolkitinterface.RetrieveDomains;
import com.ralnoro.ptc.cdi.ui.util.CheckboxTreeCheckListener;
import com.ralnoro.ptc.cdi.ui.util.DataStandardSelectionListener;
import com.ralnoro.ptc.cdi.ui.util.DomainsByClinCompCheckboxTree;
import com.ralnoro.ptc.cdi.ui.util.DomainsByClinCompCheckboxTreeModel;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

/**
 * Tab that shows domains to check.
 */
public class ComplianceCheckDomainsPropertyTab extends WAPropertyTab 
implements DataStandardSelectionListener{
    private static final long serialVersionUID = -8452317751484444476L;
    private AComplianceTransformModel transformModel;
    // Hold the list of clinical components and their domains.
    private List<ClinicalComponentDomains> ccDomainsStructure;

    // Table to hold the domains
    private DomainsByClinCompCheckboxTree tree;

    // Label for the table
    private JLabel tableLabel;
    
    // Model types
    private List<String> modelTypes;

    // Domains selected when the tab opened, put back if the dialog is cancelled
    private List<DomainBasicInfo> originalSelectedDomains;

    // The bundle to lookup resource strings
    private static final WAdminResource BUNDLE = WAdminResource
            .getBundle(AComplianceTransformModel.class);

    /**
     * Constructor for the domains property tab.
     * 
     * @param transformModel
     *            The transform model
     */
    public ComplianceCheckDomainsPropertyTab(
            AComplianceTransformModel transformModel) {
        this.setName("Tables");
        this.transformModel = transformModel;

        initData();
        initUI();

    }

    /**
     * Initialize the data model.
     */
    protected void initData() {
        // Find the model types supported by the transform
        modelTypes = transformModel.getModelTypes();
        // Initialize the selected type to the first available if we don't have a selected type already.
        if (!modelTypes.isEmpty() && transformModel.getSelectedModelType().equals("")){
            // An empty selected type means none was chosen, and it defaults to the first supported
            // type; with no supported types it is left empty.
            transformModel.setSelectedModelType(modelTypes.get(0));
        }
        originalSelectedDomains = new ArrayList<DomainBasicInfo>(transformModel.getDomains());
        ccDomainsStructure = new ArrayList<ClinicalComponentDomains>();
        // Domains are loaded during construction, before the UI is built, because
        // setTableLabelText and addTree read ccDomainsStructure.
        loadDomains();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.workspace.WAPropertyTab#onParentCancel()
     */
    public void onParentCancel() {
        // The check listener writes every change to the model at once; put back the domains as
        // they were when the tab opened.
        transformModel.setDomains(originalSelectedDomains);
        super.onParentCancel();
    }

    /**
     * Loads domains for the data models of the selected model type.
     */
    protected void loadDomains() {
        // Clearing first means that if the retrieval below does not finish, the tab is left with
        // no domains instead of stale ones.
        ccDomainsStructure.clear();
        // List of data models that we want to retrieve domains for
        List<DataModelBasicInfo> dmInfos = new ArrayList<DataModelBasicInfo>();
        // Get the data models that match the selected model type.
            dmInfos = transformModel.getDataModels(transformModel
                    .getSelectedModelType());
        // Request to get CCs and Domains.
        RetrieveDomains domainsGetter = new RetrieveDomains(dmInfos);
        OpRequestUI op = new OpRequestUI();
        op.setTitle("Retrieving Domains...");
        op.setMessage("Retrieving Domains");
        // The retrieval runs through OpRequestUI under a progress title and message; its result is
        // used only when the getter reports it finished.
        op.execute(domainsGetter);
        if (domainsGetter.isFinished()) {
            ccDomainsStructure = domainsGetter.getClinCompsDomainsList();
        }
    }

    /**
     * Initialize the GUI for this property tab.
     */
    protected void initUI() {
        // Removing all children first lets initUI run again without leaving duplicate labels or
        // trees in the layout.
        removeAll();
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        tableLabel = addTableLabel();

        // The label text depends on ccDomainsStructure, so it must be set after loadDomains has
        // filled it.
        setTableLabelText();


        addTree();
        // The tree only exists once addTree has run
        tableLabel.setLabelFor(tree);
    }

    /**
     * Add the label that goes above the table.
     * 
     * @return the Label that was added.
     */
    protected JLabel addTableLabel() {
        JLabel label = new JLabel();
        label.setDisplayedMnemonic('b');

        Box labelBox = Box.createHorizontalBox();
        labelBox.add(label);
        labelBox.add(Box.createHorizontalGlue());

        add(Box.createVerticalStrut(6));
        add(labelBox);
        add(Box.createVerticalStrut(6));
        return label;
    }

    /**
     * Sets the table label text base on what's in the data model
     */
    private void setTableLabelText() {

        Font font = tableLabel.getFont();
        // An empty domain structure switches the label to a bold warning in place of the normal
        // plain heading.
        if (ccDomainsStructure.size() > 0) {
            tableLabel.setText(BUNDLE.getString("CDIComplianceTransformModel.TablesToCheck.txt"));
            tableLabel.setFont(font.deriveFont(Font.PLAIN));
        } else {
            tableLabel
                    .setText(BUNDLE
                            .getString("CDIComplianceTransformModel.No_Domains_found_Warning.txt"));
            tableLabel.setFont(font.deriveFont(Font.BOLD));
        }
    }

    /**
     * Adds a treeview model of Clinical Compponents and their child domains,
     * along with a check box for each domain. The domains already in the
     * transform model are checked
     */
    protected void addTree() {
        List<DomainBasicInfo> domains = transformModel.getDomains();
        // Domains already held by the transform model are passed in so their boxes start out
        // checked.
        tree = new DomainsByClinCompCheckboxTree(ccDomainsStructure, domains);

        // Place the tree in a scroll pane
        JScrollPane scrollPane = new JScrollPane(tree);
        scrollPane
                .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane
                .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        add(scrollPane);

        add(Box.createVerticalStrut(6));
        tree.addCheckListener(new CheckboxTreeCheckListener() {

            @Override
            public void checkedStateChanged(TreePath checkedPath, boolean checked) {

                // Each check event rebuilds the whole domain list from the tree's current checked
                // objects instead of applying only the toggled path.
                List<DomainBasicInfo> domains = new ArrayList<DomainBasicInfo>();

                Object[] checkedObjects = tree.getCheckedObjects();
                for (int i = 0; i < checkedObjects.length; i++) {
                    
                    // Only domain wrappers are collected; other checked nodes, such as clinical
                    // components, are skipped.
                    if (checkedObjects[i] instanceof DomainsByClinCompCheckboxTreeModel.DomainInfoWrapper){
                        DomainsByClinCompCheckboxTreeModel.DomainInfoWrapper dw = (DomainsByClinCompCheckboxTreeModel.DomainInfoWrapper) checkedObjects[i];
                        domains.add(dw.getDomainInfo());
                    }
                    
                }
                // The model's domain list is replaced wholesale, so unchecking every box stores an
                // empty list.
                transformModel.setDomains(domains);

                // The wait cursor is set and restored around an empty block, so it has no visible
                // effect.
                Cursor oldSrcCursor = getCursor();
                try {
                    setCursor(new Cursor(Cursor.WAIT_CURSOR));
                   
                }finally{
                    setCursor(oldSrcCursor);
                }
            }
        });

    }

    /**
     * @return the closest enclosing JDialog, or null if there is none.
     */
    protected JDialog getParentDialog() {
        // Traverse the parent hierarchy till we find the JDialog
        Component parent = this.getParent();
        while (parent != null) {
            if (parent instanceof JDialog) {
                return (JDialog) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    @Override
    public void dataStandardSelectionChanged(DataModelBasicInfo newStandard) {
        
    }
}
