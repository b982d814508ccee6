/*
 * Lets the user choose an ADaM data model and a source data model from two combo boxes and check
 * the domains of each in its own checkbox tree, laid out as two columns. The constructor first
 * reads the model lists, the selected types and the checked domains from the shared transform
 * model, and fetches each selected model's domains through RetrieveDomains run by OpRequestUI.
 * Only then does it build the UI from that data. Combo box listeners reload domains and clear
 * checked selections when the model changes. Tree check listeners write the checked domains back
 * to the transform model, and onParentCancel restores the state saved when the tab opened.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.adam.compliance;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.util.ClinicalComponentDomains;
import com.ralnoro.ptc.cdi.toolkitinterface.RetrieveDomains;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CheckboxTreeCheckListener;
import com.ralnoro.ptc.cdi.ui.util.DataStandardSelectionListener;
import com.ralnoro.ptc.cdi.ui.util.DomainsByClinCompCheckboxTree;
import com.ralnoro.ptc.cdi.ui.util.DomainsByClinCompCheckboxTreeModel;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

/**
 * A property tab used to select the ADaM and source data models and the domains
 * checked by the ADaM compliance transform.
 */

public class ComplianceCheckAdamDomainsPropertyTab extends WAPropertyTab implements DataStandardSelectionListener {
	private static final long serialVersionUID = -8452317751484444476L;
	
	/**
	 * Shared with the rest of the transform: the tab reads its model lists and selections, and
	 * every listener writes the user's choices straight back to it.
	 */
	private AdamComplianceTransformModel transformModel;

	/**
	 * Clinical components with their domains for the selected ADaM model, as last returned by
	 * RetrieveDomains; the ADaM tree is built from it, and its size picks the label text.
	 */
	private List<ClinicalComponentDomains> ccDomainsStructure; 
	private List<ClinicalComponentDomains> ccSrcDomainsStructure;

	/**
	 * Checkbox trees for the ADaM and source domains; their check listeners rebuild the model's
	 * domain lists on every change.
	 */
	private DomainsByClinCompCheckboxTree tree; 
	private DomainsByClinCompCheckboxTree srcTree;
	private JComboBox adamModelTypesField;

	private JComboBox sourceModelTypesField;

	/**
	 * Model types and domains selected when the tab opened, put back on the transform model if the
	 * dialog is cancelled.
	 */
	private String originalSelectedModelType;

	private String originalSelectedSrcModelType;

	private List<DomainBasicInfo> originalDomains;

	private List<DomainBasicInfo> originalSrcDomains;

	private static final WAdminResource BUNDLE =  WAdminResource.getBundle(AdamComplianceTransformModel.class);

	/**
	 * Preferred size in pixels of both model combo boxes.
	 */
	private static final int FIELD_HEIGHT = 20;
	private static final int COMBO_WIDTH  = 240;

	/**
	 * Model type strings offered by the two combo boxes; loadDomains and loadSrcDomains match them
	 * against base model name and version joined by one space.
	 */
	private List<String> adamTypes;
	private List<String> srcTypes;

	private JLabel adamTableLabel;

	private JLabel srcTableLabel;

	/**
	 * Constructor takes an AdamComplianceTransformModel and creates the tab.
	 * @param transformModel
	 */
	public ComplianceCheckAdamDomainsPropertyTab(AdamComplianceTransformModel transformModel) {
		setName(BUNDLE.getString("AdamComplianceTransformModel.Tables.txt"));
		this.transformModel = transformModel;
		// initData must run before initUI, because the combo boxes are filled from adamTypes and
		// srcTypes and the trees and labels read the domain structures that initData loads.
		initData();
		initUI();
	}

	//initialize stored info using the transform model
	protected void initData() {
		adamTypes = transformModel.getAdamModels();
		srcTypes = transformModel.getSrcModels();
		// An empty selected type with types available selects the first one, so with types [A, B]
		// and selection "" the model gets A, and A is also saved as the original;
		// getSelectedModelType must not return null here.
		if(!adamTypes.isEmpty() && transformModel.getSelectedModelType().equals(""))
			transformModel.setSelectedModelType(adamTypes.get(0));
		originalSelectedModelType = transformModel.getSelectedModelType();
		
		if(!srcTypes.isEmpty() && transformModel.getSelectedSrcModelType().equals(""))
			transformModel.setSelectedSrcModelType(srcTypes.get(0));
		originalSelectedSrcModelType = transformModel.getSelectedSrcModelType();
		// Copies of the lists are saved, so the restore on cancel puts back the content the lists
		// held when the tab opened.
		originalDomains = new ArrayList<DomainBasicInfo>(transformModel.getDomains());
		originalSrcDomains = new ArrayList<DomainBasicInfo>(transformModel.getSrcDomains());

		// Created before loading because loadDomains and loadSrcDomains clear these lists first.
		ccDomainsStructure = new ArrayList<ClinicalComponentDomains>();
		ccSrcDomainsStructure = new ArrayList<ClinicalComponentDomains>();

		loadDomains();
		loadSrcDomains();
	}

	public void onParentCancel() {
		super.onParentCancel();
		// The model types and the domain selections, which a model change empties and the tree
		// listeners set, are put back as they were when the tab opened.
		transformModel.setSelectedModelType(originalSelectedModelType);
		transformModel.setSelectedSrcModelType(originalSelectedSrcModelType);
		transformModel.setDomains(originalDomains);
		transformModel.setSrcDomains(originalSrcDomains);
	}

	/**
	 *  Retrieves the domains of the selected ADaM data model.   
	 */
	protected void loadDomains() {
		// Cleared first so that, when retrieval does not finish, the structure stays empty and the
		// label shows the no-domains warning instead of stale domains.
		ccDomainsStructure.clear();
		List<DataModelBasicInfo> adamDmInfos = new ArrayList<DataModelBasicInfo>();
		adamDmInfos = transformModel.getAdamDataModelInfos();
		List<DataModelBasicInfo> dmInfos = new ArrayList<DataModelBasicInfo>();
		for (DataModelBasicInfo dmbi : adamDmInfos){
			String modelName = dmbi.getBaseModelName();
			String modelVersion = dmbi.getBaseModelVersion();
			// E.g. base name "ADaM" and version "2.1" give "ADaM 2.1", which matches a selected
			// type "adam 2.1" since case is ignored; when nothing matches, an empty list goes to
			// RetrieveDomains.
			String key = modelName + ' ' + modelVersion;
			if (key.equalsIgnoreCase(transformModel.getSelectedModelType())) {
				dmInfos.add(dmbi);
			}
		}
		RetrieveDomains domainsGetter = new RetrieveDomains(dmInfos);
		OpRequestUI op = new OpRequestUI();
		op.setTitle(BUNDLE.getString("AdamComplianceTransformModel.AdamRetrieve.txt"));
		op.setMessage(BUNDLE.getString("AdamComplianceTransformModel.AdamRetrieve.txt"));
		// The retrieval runs under a progress operation titled with the bundle text; its result
		// replaces the structure only when isFinished reports true.
		op.execute(domainsGetter);
		if(domainsGetter.isFinished()) {
			ccDomainsStructure = domainsGetter.getClinCompsDomainsList();
		}
		
	}

	/**
	 *  Retrieves the domains of the selected source data model.   
	 */
	protected void loadSrcDomains() {
		// Works like loadDomains, but uses the source model infos and the selected source type,
		// and fills ccSrcDomainsStructure.
		ccSrcDomainsStructure.clear();
		List<DataModelBasicInfo> srcDmInfos = new ArrayList<DataModelBasicInfo>();
		srcDmInfos = transformModel.getSrcDataModelInfos();
		List<DataModelBasicInfo> dmInfos = new ArrayList<DataModelBasicInfo>();
		for (DataModelBasicInfo dmbi : srcDmInfos){
			String modelName = dmbi.getBaseModelName();
			String modelVersion = dmbi.getBaseModelVersion();
			String key = modelName + ' ' + modelVersion;
			if (key.equalsIgnoreCase(transformModel.getSelectedSrcModelType())) {
				dmInfos.add(dmbi);
			}
		}
		RetrieveDomains srcDomainsGetter = new RetrieveDomains(dmInfos);
		OpRequestUI op = new OpRequestUI();
		op.setTitle(BUNDLE.getString("AdamComplianceTransformModel.SrcRetrieve.txt"));
		op.setMessage(BUNDLE.getString("AdamComplianceTransformModel.SrcRetrieve.txt"));
		op.execute(srcDomainsGetter);
		if(srcDomainsGetter.isFinished()) {
			ccSrcDomainsStructure = srcDomainsGetter.getClinCompsDomainsList();
		}
		
	}

	/**
	 * Method to initialize the components of the view.
	 */
	protected void initUI() {
		// Clears the panel so it is built from nothing; components are then stacked vertically.
		removeAll();
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

		//add horizontal box for two columns of components
		Box groupBox = Box.createHorizontalBox();
		add(groupBox);
		createLeftBoxUI( groupBox );
		// Puts a 12-pixel gap between the ADaM column on the left and the source column on the
		// right.
		groupBox.add(Box.createHorizontalStrut(12));
		createRightBoxUI( groupBox );

		//enable now that groups in place
		if(!adamTypes.isEmpty())
			adamModelTypesField.setEnabled(true);
		// A combo box is enabled here only when its type list is not empty; otherwise it keeps the
		// state BoxLayoutUtils.addComboBox gave it.
		if(!srcTypes.isEmpty())
			sourceModelTypesField.setEnabled(true);
	}

	protected void createLeftBoxUI(Box groupBox) {
		Box lBox = Box.createVerticalBox();
		groupBox.add(lBox);
		addAdamDataModelTypeField(lBox); //this field needs to be before adam table
		adamTableLabel = addAdamTableLabel(lBox);
		adamTableLabel.setLabelFor(tree);
		// The label text depends on whether ccDomainsStructure holds any domains, so it must
		// follow loadDomains in initData.
		setAdamTableLabelText();
		
		addAdamTree(lBox);
	}

	protected void createRightBoxUI(Box groupBox) {
		Box rBox = Box.createVerticalBox();
		groupBox.add(rBox);
		addSourceDataModelTypeField(rBox); //this field needs to be before src table
		srcTableLabel = addSrcTableLabel(rBox);
		srcTableLabel.setLabelFor(srcTree);
		setSrcTableLabelText();
		addSrcTree(rBox);
	}

	protected void addAdamDataModelTypeField(Box theBox) {
		Box comboBoxBox = Box.createHorizontalBox();
		theBox.add(comboBoxBox);
		BoxLayoutUtils layoutUtils = new BoxLayoutUtils();
		adamModelTypesField = layoutUtils.addComboBox(BUNDLE.getString("AdamComplianceTransformModel.AdamModel.txt"), 'D', comboBoxBox, adamTypes);
		adamModelTypesField.setPreferredSize(new Dimension(COMBO_WIDTH, FIELD_HEIGHT));
		// The stored type is selected before the item listener is added, so this first selection
		// does not trigger the change handling below.
		adamModelTypesField.setSelectedItem(transformModel.getSelectedModelType());
		adamModelTypesField.setEditable(false);
		adamModelTypesField.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED events for an item other than the stored type count; this skips
				// the DESELECTED half of each change and the re-selection made after a refusal.
				if (e.getStateChange() == ItemEvent.SELECTED
						&& !transformModel.getSelectedModelType().equals(e.getItem())) {
					// With no domains checked, confirm stays YES_OPTION, so the switch goes ahead without asking.
					int confirm = JOptionPane.YES_OPTION;
					if(transformModel.getDomains().size() > 0)
						confirm = JOptionPane.showConfirmDialog(ComplianceCheckAdamDomainsPropertyTab.this,
								BUNDLE.getString("AdamComplianceTransformModel.Warning.ChangeAdamModel.txt"), 
								BUNDLE.getString("AdamComplianceTransformModel.Warning.ChangeModel.DialogTitle.txt"), 
								JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					if (JOptionPane.YES_OPTION == confirm) {
						// The order matters: loadDomains filters by the selected type, so the type
						// is set first; the tree is then refreshed with nothing checked, the
						// model's ADaM domains are emptied to match, and the label follows the new
						// structure.
						transformModel.setSelectedModelType((String) adamModelTypesField.getSelectedItem());
						loadDomains();
						tree.refresh(ccDomainsStructure, new ArrayList<DomainBasicInfo>()); 
						transformModel.setDomains(new ArrayList<DomainBasicInfo>());
						setAdamTableLabelText();
					} else {
						// On refusal the previous model is selected again; the SELECTED event this
						// raises matches the current model and is ignored.
						adamModelTypesField.setSelectedItem(transformModel.getSelectedModelType());
						// Notifies the combo box's popup menu listeners that the popup was
						// cancelled after the selection is put back.
						adamModelTypesField.firePopupMenuCanceled();
					}
				}
			}
		});
		theBox.add(Box.createVerticalStrut(6));
	}
	
	protected void addSourceDataModelTypeField(Box theBox) {
		Box comboBoxBox = Box.createHorizontalBox();
		theBox.add(comboBoxBox);
		BoxLayoutUtils layoutUtils = new BoxLayoutUtils();
		sourceModelTypesField = layoutUtils.addComboBox(BUNDLE.getString("AdamComplianceTransformModel.SrcModel.txt"), 'D', comboBoxBox, srcTypes);
		sourceModelTypesField.setPreferredSize(new Dimension(COMBO_WIDTH, FIELD_HEIGHT));
		sourceModelTypesField.setSelectedItem(transformModel.getSelectedSrcModelType());
		sourceModelTypesField.setEditable(false);
		sourceModelTypesField.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED
						&& !transformModel.getSelectedSrcModelType().equals(e.getItem())) {
					int confirm = JOptionPane.YES_OPTION;
					// Works the same way as the ADaM combo box: confirm is YES_OPTION when no
					// source domains are checked.
					if(transformModel.getSrcDomains().size() > 0) {
						confirm = JOptionPane.showConfirmDialog(ComplianceCheckAdamDomainsPropertyTab.this,
								BUNDLE.getString("AdamComplianceTransformModel.Warning.ChangeSourceModel.txt"), 
								BUNDLE.getString("AdamComplianceTransformModel.Warning.ChangeModel.DialogTitle.txt"), 
								JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					}
					if (JOptionPane.YES_OPTION == confirm) {
						// The same order as for the ADaM model: set the source type, reload its
						// domains, refresh the tree with nothing checked, empty the model's source
						// domains, update the label.
						transformModel.setSelectedSrcModelType((String) sourceModelTypesField.getSelectedItem());
						loadSrcDomains();
						srcTree.refresh(ccSrcDomainsStructure, new ArrayList<DomainBasicInfo>()); 
						transformModel.setSrcDomains(new ArrayList<DomainBasicInfo>());
						setSrcTableLabelText();
					} else {
						// On refusal the previous source model is selected again, and the event
						// this raises is ignored by the check above.
						sourceModelTypesField.setSelectedItem(transformModel.getSelectedSrcModelType());
						sourceModelTypesField.firePopupMenuCanceled();
					}
				}
			}
		});
		theBox.add(Box.createVerticalStrut(6));
	}

	protected JLabel addAdamTableLabel(Box theBox) {
		JLabel label = new JLabel();

		// Alt+b moves focus to the component set with setLabelFor.
		label.setDisplayedMnemonic('b');
		Box labelBox = Box.createHorizontalBox();
		labelBox.add(label);
		labelBox.add(Box.createHorizontalGlue());

		// 6-pixel gaps above and below the label row; the horizontal glue keeps the label against
		// the left edge.
		theBox.add(Box.createVerticalStrut(6));
		theBox.add(labelBox);
		theBox.add(Box.createVerticalStrut(6));

		return label;
	}

	/**
	 * A non-empty structure shows the tables caption in plain font; an empty one shows the
	 * no-domains warning in bold. The font is derived from the label's current font, so repeated
	 * calls change only the style.
	 */
	private void setAdamTableLabelText() {
		Font font = adamTableLabel.getFont();
		if(ccDomainsStructure.size() > 0) {
			adamTableLabel.setText(BUNDLE.getString("AdamComplianceTransformModel.AdamTables.txt"));
			adamTableLabel.setFont(font.deriveFont(Font.PLAIN));
		}
		else {
			adamTableLabel.setText(BUNDLE.getString("AdamComplianceTransformModel.No_Domains_found_Warning.txt"));	   	
			adamTableLabel.setFont(font.deriveFont(Font.BOLD));
		}
	}

	protected void addAdamTree(Box theBox) {
		// The tree is built with the model's current ADaM domains, so domains saved earlier show
		// as checked.
		List<DomainBasicInfo> domains = transformModel.getDomains();	
		tree = new DomainsByClinCompCheckboxTree(ccDomainsStructure, domains);		
		JScrollPane scrollPane = new JScrollPane(tree);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		theBox.add(scrollPane);
		theBox.add(Box.createVerticalStrut(6));

		tree.addCheckListener(new CheckboxTreeCheckListener(){
			public void checkedStateChanged(TreePath checkedPath, boolean checked) {
				// Every check change rebuilds the whole list from the tree's checked objects,
				// keeping only DomainInfoWrapper nodes, so clinical component nodes are left out;
				// the model's list is replaced, not edited.
				List<DomainBasicInfo> domains = new ArrayList<DomainBasicInfo>();
				Object[] checkedObjects = tree.getCheckedObjects();
				for(int i = 0; i < checkedObjects.length; i++) {
					if(checkedObjects[i] instanceof DomainsByClinCompCheckboxTreeModel.DomainInfoWrapper) {						
						domains.add(((DomainsByClinCompCheckboxTreeModel.DomainInfoWrapper)checkedObjects[i]).getDomainInfo());
					}
				}
				transformModel.setDomains(domains);
				final Cursor oldSrcCursor = getCursor();
				try {
					setCursor(new Cursor(Cursor.WAIT_CURSOR));

				} finally {
					setCursor(oldSrcCursor);
				}
			}		
		});
	}

	protected JLabel addSrcTableLabel(Box theBox) {

		JLabel labelSrc = new JLabel();

		labelSrc.setDisplayedMnemonic('T');
		Box labelSrcBox = Box.createHorizontalBox();
		labelSrcBox.add(labelSrc);
		labelSrcBox.add(Box.createHorizontalGlue());

		theBox.add(Box.createVerticalStrut(6));
		theBox.add(labelSrcBox);
		theBox.add(Box.createVerticalStrut(6));

		return labelSrc;
	}

	private void setSrcTableLabelText() {
		Font font = srcTableLabel.getFont();
		if(ccSrcDomainsStructure.size() > 0) {
			srcTableLabel.setText(BUNDLE.getString("AdamComplianceTransformModel.SrcTables.txt"));
			srcTableLabel.setFont(font.deriveFont(Font.PLAIN));
		}
		else{
			srcTableLabel.setText(BUNDLE.getString("AdamComplianceTransformModel.No_Domains_found_Warning.txt"));	   	
			srcTableLabel.setFont(font.deriveFont(Font.BOLD));
		}
	}

	protected void addSrcTree(Box theBox) {
		List<DomainBasicInfo> srcDomains = transformModel.getSrcDomains();
		srcTree = new DomainsByClinCompCheckboxTree(ccSrcDomainsStructure, srcDomains);
		JScrollPane scrollSrcPane = new JScrollPane(srcTree);
		scrollSrcPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollSrcPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		theBox.add(scrollSrcPane);
		theBox.add(Box.createVerticalStrut(6));

		srcTree.addCheckListener(new CheckboxTreeCheckListener(){
			public void checkedStateChanged(TreePath checkedPath, boolean checked) {
				// Same as the ADaM tree listener, but writes the checked source domains with
				// setSrcDomains.
				List<DomainBasicInfo> domains = new ArrayList<DomainBasicInfo>();
				Object[] checkedObjects = srcTree.getCheckedObjects();
				for(int i = 0; i < checkedObjects.length; i++) {
					if(checkedObjects[i] instanceof DomainsByClinCompCheckboxTreeModel.DomainInfoWrapper) {						
						domains.add(((DomainsByClinCompCheckboxTreeModel.DomainInfoWrapper)checkedObjects[i]).getDomainInfo());
					}
				}
				transformModel.setSrcDomains(domains);
				final Cursor oldSrcCursor = getCursor();
				try {
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
				} finally {
					setCursor(oldSrcCursor);
				}
			}		
		});
	}

	/**
	 * Walks up the parent chain and returns the nearest JDialog ancestor, or null when the tab is
	 * not inside a dialog.
	 */
	protected JDialog getParentDialog() {
		for (Component parent = getParent(); parent != null; parent = parent.getParent()) {
			if (parent instanceof JDialog) {
				return (JDialog) parent;
			}
		}
		return null;
	}

	/**
	 * Data standard selection changes are ignored by this tab.
	 */
	public void dataStandardSelectionChanged(DataModelBasicInfo newStandard) {
	}


}
