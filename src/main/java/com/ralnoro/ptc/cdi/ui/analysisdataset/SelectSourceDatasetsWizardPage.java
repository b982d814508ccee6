package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.ptc.cdi.ui.util.CheckboxTreeCheckListener;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.MessageUtil;

import java.awt.Cursor;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.tree.TreePath;

/**
 * A wizard page for selecting source datasets for a new analysis dataset.
 */
public class SelectSourceDatasetsWizardPage extends CDISimpleWizardPage {
    // The line separator for this platform
    private static final String LINE_SEP =
        System.getProperty("line.separator");

    // owning wizard
    private CreateAnalysisDatasetWizard wizard;
    // selectable source datasets
    private List<ItemInFolderTree> datasets;
    // datasets that are checked in the tree
    private List<DatasetInFolderTree> selectedDatasets;
    // root item for tree
    private ItemInFolderTree rootItem;
    // The tree of datasets in folders.
    private DatasetsInFoldersCheckboxTree tree;
    // current clinical component
    private ClinicalCompBasicInfo clinicalComponent;

    /**
     * Constructor for the select source datasets wizard page.
     * 
     * @param ownerWizard
     * The wizard this page will be part of.
     * @param descr
     * The text to use as the description for this wizard page.
     */
    public SelectSourceDatasetsWizardPage(CreateAnalysisDatasetWizard
        ownerWizard, String descr) {
        super(ownerWizard);

        // initialize instance fields
        wizard = ownerWizard;
        setDescription(descr);
        datasets = new ArrayList<ItemInFolderTree>();
        selectedDatasets = new ArrayList<DatasetInFolderTree>();
        rootItem = null;
        clinicalComponent = null;

        // add components
        initUI();
    }

    @Override
    public void addComponents() {
        // nop
    }

    /**
     * Initialize the user interface: the label and the dataset tree.
     */
    protected void initUI() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Table label
        JLabel label = createAndAddTableLabel();

        // Tree
        createAndAddTree();

        // assign tree to label now we have both
        label.setLabelFor(tree);
    }

    protected JLabel createAndAddTableLabel() {
        // table label (with mnemonic)
        JLabel label = new JLabel();
        label.setText("Datasets to select as sources:");
        label.setDisplayedMnemonic('D');
        Box labelBox = Box.createHorizontalBox();
        labelBox.add(label);
        labelBox.add(Box.createHorizontalGlue());
        add(Box.createVerticalStrut(6));
        add(labelBox);
        add(Box.createVerticalStrut(6));
        return label;
    }

    protected void createAndAddTree() {
        // tree
        tree = new DatasetsInFoldersCheckboxTree(datasets, selectedDatasets,
            rootItem);
        // put tree in scroll pane
        JScrollPane scrollPane = new JScrollPane(tree);
        scrollPane.setHorizontalScrollBarPolicy(
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        Box tableBox = Box.createHorizontalBox();

        // add to table box
        tableBox.add(scrollPane);
        // layout table box
        add(tableBox);
        add(Box.createVerticalStrut(6));

        // Add listener for tree check events so the list of selected datasets
        // dynamically reflects which nodes have checkbox state set to checked.
        tree.addCheckListener(new CheckboxTreeCheckListener() {
            public void checkedStateChanged(TreePath checkedPath,
                boolean checked) {
                Cursor oldCursor = getCursor();
                try {
                    setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    // The list is replaced with the tree's current checked datasets rather than
                    // changed in place. The shared list handed to the tree at construction is
                    // therefore no longer the same object.
                    selectedDatasets = tree.getCheckedDatasets();
                } finally {
                   setCursor(oldCursor);
                }
            }
        });
    }

    @Override
    public void onNext() {
        List<DatasetInFolderTree> datasets = tree.getCheckedDatasets();
        wizard.setSelectedSourceDatasets(datasets);
        // If datasets list is not empty, use NEXT condition. Otherwise skip
        // the page for selecting variables.
        String s = datasets.isEmpty() ? "SKIPSRCVARS" : "NEXT";
        setConditionState(s);
    }

    @Override
    public boolean validateData() {
        // Any permutation of 0 to all nodes selected could be chosen.
        return true;
    }

    @Override
    public boolean isPageValid() {
        // The page is always valid.
        return true;
    }

    public boolean doDataExchange(boolean saveToModel) {
        if (saveToModel) {
            // copy values to wizard
            wizard.setSelectedSourceDatasets(tree.getCheckedDatasets());
        } else {
            // if clinical component changed, get the available source datasets
            ClinicalCompBasicInfo currentClinComp =
                wizard.getSelectedClinicalComponent();
            // This compares references. The first call always loads, because clinicalComponent
            // starts as null and getData sets it.
            if (currentClinComp == clinicalComponent) {
                // no change
                return true;
            }
            getData();
            tree.refresh(datasets, selectedDatasets, rootItem);
        }
        return true;
    }

    public boolean getData() {
        // The lists are cleared in place rather than replaced, because the tree was built with
        // these same list objects.
        datasets.clear();
        selectedDatasets.clear();
        clinicalComponent = wizard.getSelectedClinicalComponent();
        rootItem = new StudyInFolderTree("", clinicalComponent.getName());
        IMetaDataServerInterface mdi = wizard.getMetadataServerInterface();
        PathUrl ccpath = clinicalComponent.getRootFolderPath();
        String fullpath = ccpath.getDisplayPath();
        // The root folder's path length is used to cut each table path down to a path relative to
        // the study root.
        int root_len = fullpath.length();
        // Get the PhysicalTableInterface objects for the datasets.
        List<PhysicalTableInterface> tables =
            mdi.getTablesInFolderHierarchy(ccpath);
        // Create a tree item for each table, with its name and its path
        // relative to the study's root folder.
        for (PhysicalTableInterface table : tables) {
            try {
                String pathname = table.getPathUrl().getDisplayPath();
                // For example, with root "/S" and table "/S/a/t", name is "t" and the folder
                // "/S/a" becomes "a". A table directly in the root gets an empty path.
                int lastSlashIndex = pathname.lastIndexOf('/');
                String name = pathname.substring(lastSlashIndex + 1);
                String path = pathname.substring(0, lastSlashIndex);
                path = (path.length() == root_len) ? "" :
                        path.substring(root_len + 1);
                String identifier = table.getIdentifier();
                // Domains are SDTM or ADAM datasets, anything else a plain table
                if (mdi.isDomain(identifier)) {
                    // SDTM or ADAM dataset
                    DomainBasicInfo curDomainInfo = mdi.getDomainInfo(
                        identifier, true);
                    // Domains without domain info are left out of the tree.
                    if (curDomainInfo != null) {
                        String model = curDomainInfo.getSourceDataModelID()
                            .getBaseModelName();
                        // A domain whose base model is not "SDTM" is treated as an ADAM dataset.
                        DatasetInFolderTree dif = "SDTM".equals(model) ?
                            new SDTMDatasetInFolderTree(path, name,
                                curDomainInfo, mdi) : new
                                ADAMDatasetInFolderTree(path, name,
                                    curDomainInfo, mdi);
                        datasets.add(dif);
                    }
                } else {
                    TableInFolderTree tbl = new TableInFolderTree(path, name,
                        table);
                    datasets.add(tbl);
                }
            } catch (ServiceException e) {
                MessageUtil.displayServiceExceptionMessage(e);
            } catch (RemoteException e) {
                MessageUtil.displayRemoteExceptionMessage(e);
            }
        }
        return true;
    }

    public String createFinishString() {
        List<DatasetInFolderTree> datasets = tree.getCheckedDatasets();
        StringBuilder sb = new StringBuilder(
            "Sources (relative to study's folder location): ");
        if (datasets.isEmpty()) {
            sb.append("none selected");
            sb.append(LINE_SEP);
            return sb.toString();
        }
        sb.append(LINE_SEP);
        for (DatasetInFolderTree ds : datasets) {
            sb.append("  ");
            String path = ds.getPath();
            // Datasets in the study's root folder are listed by name alone, with no leading slash.
            if (!path.isEmpty()) {
                sb.append(path).append('/');
            }
            sb.append(ds.getName());
            sb.append(LINE_SEP);
        }
        return sb.toString();
    }
}
