/*
 * Swing property tab where the user picks a data model, a clinical component and the tables
 * (domains) to transform. It edits a live CrtDDSDomainSelections and keeps a clone taken at
 * construction as a snapshot. Combo box changes, after a confirmation when domains are selected,
 * reload or clear the selection and rebuild the domain table. Table selection events copy the
 * selected rows into the live object. OK compares the live object with the snapshot to decide
 * whether to fire a change, and Cancel puts the snapshot back into the transform model.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds;

import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.DomainOrderDialog;
import com.ralnoro.ptc.cdi.ui.util.DomainTable;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATabbedPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Property tab for selecting the data model, clinical component and tables.
 */
public class CrtDdsDomainSelectionPanel extends WAPropertyTab implements ListSelectionListener, Comparable<DomainBasicInfo> {
	private static final long serialVersionUID = 7589773280411751551L;
	private CrtDDSDomainSelections domainSelection;
	private CrtDDSDomainSelections originalDomainSelection;
	private JButton sortButton;
	private static final int SPACER_ABOVE_TABLE = 3;
	private CrtDdsTransformModel crtDdsTransformModel;
	private static final int FIELD_HEIGHT = 20;
	private static final int COMBO_WIDTH = 240;
	private JComboBox modelTypesComboBox, clinCompComboBox;
	private JLabel domainTableLabel;
	private DomainTable domainTable;

	private static final WAdminResource BUNDLE = WAdminResource.getBundle(CrtDdsDomainSelectionPanel.class);

	/**
	 * Creates a new <code>CrtDdsDomainSelectionPanel</code> with the 
	 * specified model.
	 * 
	 * @param crtDdsTransformModel - <code>CrtDdsTransformModel</code> with the data for the domains.
	 */
	public CrtDdsDomainSelectionPanel(CrtDdsTransformModel crtDdsTransformModel) {
		// Delegates to the other constructor, which builds the whole panel before
		// crtDdsTransformModel is assigned, so nothing reached during construction may read that
		// field.
		this(crtDdsTransformModel.getDomainSelections());
		this.crtDdsTransformModel = crtDdsTransformModel;
	}

	/**
	 * Creates a new <code>CrtDdsDomainSelectionPanel</code> with the 
	 * specified <code>CrtDDSDomainSelections</code>.
	 * 
	 * @param transformParams - <code>CrtDDSDomainSelections</code> containing the domainselection data.
	 */
	public CrtDdsDomainSelectionPanel(CrtDDSDomainSelections transformParams) {
		domainSelection = transformParams;
		// The clone gets its own list of cloned clinical-component domains and a new list holding
		// the same selected domain objects, so edits to the live lists do not show in the
		// snapshot.
		originalDomainSelection = (CrtDDSDomainSelections) transformParams.clone();
		// Must run before buildPanel, because the combo boxes and table are filled from the
		// refreshed components and the component chosen here.
		validateInitialDomainData();
		buildPanel();
		setName(BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.Name.txt"));
	}

	/**
	 * If the selected model yields no clinical components, falls back to the first available model
	 * and clears the component; otherwise a stored component not found is replaced by the first in
	 * sorted order, e.g. found [AE, CM] with stored "LB" gives "AE".
	 */
	private void validateInitialDomainData() {
		domainSelection.refreshAvailableDomains();
		List<String> clinComps = domainSelection.getAvailableClinComps();
		if (clinComps.isEmpty()) {
			List<String> modelTypes = domainSelection.getAvailableDataModels();
			// Requires at least one available data model, as get(0) throws on an empty list.
			domainSelection.setSelectedDataModel(modelTypes.get(0));
			domainSelection.setSelectedClinComp(null);
			domainSelection.refreshAvailableDomains();
		} else {
			if (!clinComps.contains(domainSelection.getSelectedClinComp())) {
				domainSelection.setSelectedClinComp(clinComps.get(0));
			}
		}
	}

	protected void rollbackModel() {
		// Puts the construction-time snapshot back into the transform model, dropping every edit
		// made on domainSelection.
		crtDdsTransformModel.setDomainSelections(originalDomainSelection);
	}

	@Override
	public void onParentCancel() {
		rollbackModel();
		super.onParentCancel();
	}

	protected void buildPanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		Box outmostBox = Box.createVerticalBox();

		// Both combo boxes must exist before the table, because populateDomainTable reads
		// clinCompComboBox's item count.
		addDataModelTypeComboBox(outmostBox);
		outmostBox.add(Box.createVerticalStrut(24));

		addClinCompSelectComboBox(outmostBox);
		outmostBox.add(Box.createVerticalStrut(24));

		createTableLabel(outmostBox);
		outmostBox.add(Box.createVerticalStrut(SPACER_ABOVE_TABLE));
		
		addTableSelector(outmostBox);
		addSortButton(outmostBox);
		add(outmostBox);
	}
	
	private void createTableLabel(Box box) {
		domainTableLabel = new JLabel();
		domainTableLabel.setDisplayedMnemonic('S');
		domainTableLabel.setLabelFor(domainTable);
		setDomainTableLabelText();
		
		Box labelBox = Box.createHorizontalBox();
		labelBox.add(domainTableLabel);
		labelBox.add(Box.createHorizontalGlue());
		box.add(labelBox);
	}

	private void addDataModelTypeComboBox(Box box) {
		BoxLayoutUtils layoutUtils = new BoxLayoutUtils();
		modelTypesComboBox = layoutUtils.addComboBox(BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.DataModelTypeComboLabel.txt"), 'T', box, domainSelection.getAvailableDataModels());
		modelTypesComboBox.setPreferredSize(new Dimension(COMBO_WIDTH, FIELD_HEIGHT));
		modelTypesComboBox.setEditable(false);
		// Set before the listener is attached, so the initial selection does not run the change
		// handler.
		modelTypesComboBox.setSelectedItem(domainSelection.getSelectedDataModel());
		
		modelTypesComboBox.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				String newSelectedModelType = (String) modelTypesComboBox.getSelectedItem();
				// Reselecting the current model is ignored; only a different model goes on.
				if(!domainSelection.getSelectedDataModel().equals(newSelectedModelType)) {
					int confirm = JOptionPane.YES_OPTION;
					// With no domains selected confirm stays YES, so the change happens without a
					// prompt.
					if(domainSelection.getSelectedDomains().size() > 0) {
						confirm = JOptionPane.showConfirmDialog(CrtDdsDomainSelectionPanel.this, BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.Warning.ChangeModel.txt"),
								  BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.Warning.ChangeModel.DialogTitle.txt"),
								  JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					}
					if(JOptionPane.YES_OPTION == confirm) {
						domainSelection.setSelectedDataModel(newSelectedModelType);
						// The new model's components must be loaded before resetClinCompItems
						// reads them, and the selection cleared before the table is rebuilt with
						// nothing restored.
						domainSelection.initializeData();
						domainSelection.clearSelectedDomains();
						// Refilling the box selects its first item and fires a SELECTED event;
						// since the selection was just cleared, the component listener stores that
						// item without a prompt.
						resetClinCompItems();
						setDomainTableLabelText();
						populateDomainTable(false);
					} else {
						// Reverting fires actionPerformed again, but the equality check above
						// makes that call do nothing.
						modelTypesComboBox.setSelectedItem(domainSelection.getSelectedDataModel());
						modelTypesComboBox.firePopupMenuCanceled();
					}
				}
			}
		});
	}

	private void addClinCompSelectComboBox(Box box) {
		BoxLayoutUtils layoutUtils = new BoxLayoutUtils();
		clinCompComboBox = layoutUtils.addComboBox(BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.ClinCompComboLabel.txt"), 'v', box, domainSelection.getAvailableClinComps());
		clinCompComboBox.setPreferredSize(new Dimension(COMBO_WIDTH, FIELD_HEIGHT));
		clinCompComboBox.setEditable(false);
		String selectedClinComp = domainSelection.getSelectedClinComp(); 
		// When no component is stored, the first one is selected and also stored so the combo and
		// the model agree.
		if(selectedClinComp != null) {
			clinCompComboBox.setSelectedItem(selectedClinComp);
		} else if(!domainSelection.getAvailableClinComps().isEmpty()) {
			clinCompComboBox.setSelectedIndex(0);
			domainSelection.setSelectedClinComp((String) clinCompComboBox.getSelectedItem());
		}
		
		clinCompComboBox.addItemListener(new ItemListener() {
							
			public void itemStateChanged(ItemEvent e) {
				// The DESELECTED event for the old item and a SELECTED event for the stored item
				// are both skipped.
				if (e.getStateChange() == ItemEvent.SELECTED && !e.getItem().equals(domainSelection.getSelectedClinComp())) {
					int confirm = JOptionPane.YES_OPTION;
					if(domainSelection.getSelectedDomains().size() > 0) {
						confirm = JOptionPane.showConfirmDialog(CrtDdsDomainSelectionPanel.this, BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.Warning.ChangeClinComp.txt"),
								  BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.Warning.ChangeClinComp.DialogTitle.txt"),
								  JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);	
					}
					if(JOptionPane.YES_OPTION == confirm) {
						domainSelection.setSelectedClinComp((String) clinCompComboBox.getSelectedItem());
						domainSelection.clearSelectedDomains();
						// With isInit false the table shows the new component's domains with no
						// row selected.
						populateDomainTable(false);
					} else {
						// Setting the old item back fires another SELECTED event; as it equals
						// the stored component it is ignored.
						clinCompComboBox.setSelectedItem(domainSelection.getSelectedClinComp());
						clinCompComboBox.firePopupMenuCanceled();
					}
				}							
			}
		});	
	}
	
	private void addTableSelector(Box box) {
		Box tableBox = Box.createHorizontalBox();
		domainTable = new DomainTable();
		populateDomainTable(true);
		// Attached after the initial fill, so restoring the original selection does not go through
		// valueChanged.
		domainTable.getSelectionModel().addListSelectionListener(this);
		JScrollPane scrollPane = new JScrollPane(domainTable);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		tableBox.add(scrollPane);		
		box.add(tableBox);
	}
	
	private void addSortButton(Box box) {
		Box sortButtonBox = Box.createHorizontalBox();
		sortButtonBox.add(Box.createHorizontalGlue());
		sortButton = new JButton();
		sortButton.setText(BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.OrderTables.txt"));
		sortButton.setMnemonic('r');
		// Ordering needs at least two selected domains; valueChanged keeps this rule up to date.
		sortButton.setEnabled(domainSelection.getSelectedDomains().size() > 1);
		sortButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The owning dialog sits six levels above this tab.
				Container parent = getParent();
				Container gramps = parent.getParent();
				Container greatGramps = gramps.getParent();
				Container greatgreatGramps = greatGramps.getParent();
				Container ancestor = greatgreatGramps.getParent();
				// Throws ClassCastException if the container nesting differs from the expected
				// depth.
				JDialog dialog = (JDialog) ancestor.getParent();
				// Passes the live selected-domains list itself, not a copy.
				DomainOrderDialog orderDialog = new DomainOrderDialog(dialog, domainSelection.getSelectedDomains(), BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.OrderTables.Title.txt"));
				orderDialog.setVisible(true);
			}
		});
		sortButtonBox.add(sortButton);
		box.add(Box.createVerticalStrut(SPACER_ABOVE_TABLE));
		box.add(sortButtonBox);
	}
	
	/**
	 * Each selection change replaces the model's selected list with the table's selected rows, in
	 * the order DomainTable returns them.
	 */
	public void valueChanged(ListSelectionEvent e) {
        if (e.getSource().equals(domainTable.getSelectionModel())) {
    		domainSelection.getSelectedDomains().clear();
    		domainSelection.getSelectedDomains().addAll(domainTable.getSelectedDomains());
        }
		// Runs for every event, outside the source check.
		sortButton.setEnabled(domainSelection.getSelectedDomains().size() > 1);
	}
	
	@Override
	public boolean validateData() {
		// Validation fails only when one domain identifier is selected more than once.
		if (hasDuplicateTables()) {
			return false;
		}
		return true;		
	}
	
	public void onParentOK() {
		// equals compares only the selected lists element by element, so reordering the same
		// tables counts as a change, while switching model with an empty selection before and
		// after does not.
		if (!domainSelection.equals(originalDomainSelection)) {
			crtDdsTransformModel.setChanged(true);
			crtDdsTransformModel.fireChanged(originalDomainSelection, domainSelection);
		}
		super.onParentOK();
	}

	/**
	 * Sets text for the label for the Available Tables for clinical component box based on the presence of tables for that clinical component
	 */
	private void setDomainTableLabelText() {
		Font font = domainTableLabel.getFont();
		// Decides by whether the model has any clinical components at all, not by the tables of
		// the selected component.
		if(domainSelection.getClinCompsDomains().size() > 0) {
			domainTableLabel.setText(BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.AvailableTables.txt"));
			domainTableLabel.setFont(font.deriveFont(Font.PLAIN));
		} else {
			domainTableLabel.setText(BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.NoTables.txt"));
			domainTableLabel.setFont(font.deriveFont(Font.BOLD));
		}
	}
	
	private void resetClinCompItems() {
		clinCompComboBox.removeAllItems();
		for(String ccName: domainSelection.getAvailableClinComps()) {
			clinCompComboBox.addItem(ccName);
		}		
	}

	private void populateDomainTable(boolean isInit) {
		List<DomainBasicInfo> domains;
		// An empty table is shown when the combo has no items or no component is stored.
		if(clinCompComboBox.getItemCount() > 0 && domainSelection.getSelectedClinComp() != null) {
			domains = domainSelection.getDomainsForClinComp(domainSelection.getSelectedClinComp());
			// Sorts the list held in the clinical-component map itself, so its stored order
			// changes too.
			Collections.sort(domains, DomainIDComparator);
		} else {
			domains = new ArrayList<DomainBasicInfo>();
		}
		domainTable.repopulate(domains);
		
		if(isInit) {
			// Restores rows from the snapshot; each selected domain selects the first equal row,
			// and domains not in this component's list are skipped.
			List<DomainBasicInfo> selectedDomains = originalDomainSelection.getSelectedDomains();
			if(selectedDomains.size() > 0) {
				ListSelectionModel selectionModel = domainTable.getSelectionModel();
				for(int i = 0; i < selectedDomains.size(); i++) {
					for(int j = 0; j < domains.size(); j++) {
						if(domains.get(j).equals(selectedDomains.get(i))) {
							selectionModel.addSelectionInterval(j, j);
							break;
						}
					}
				}
			}
		}
	}
	
	private boolean hasDuplicateTables() {
		int selListSize = domainTable.getSelectedDomains().size();
		
		if (selListSize > 0) {
			List<DomainBasicInfo> selectedDomains = domainTable.getSelectedDomains();		
			Set<String> duplicateSet = new HashSet<String>();
			int index = 0;
			// Compares each identifier with the later ones only; e.g. [AE, CM, AE] finds AE at
			// index 2 and gives {AE}, and a set reports an identifier selected three times once.
			do {
				String domainID = selectedDomains.get(index).getDomainIdentifier();
				for(int i = index + 1 ; i < selListSize ; i++) {
					if (domainID.equals(selectedDomains.get(i).getDomainIdentifier())) {
						duplicateSet.add(domainID);
						break;
					}				
				}
				index++;	
			} while (index < selListSize);
			
			if (duplicateSet.size() > 0) {
				// Switches the tabbed panel to this tab before showing the error, so the offending
				// selection is visible.
				WATabbedPanel panel = (WATabbedPanel) getParent().getParent();
				panel.setSelectedTab(this);
				JOptionPane.showMessageDialog(this, BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.Error.Table.Multiples.txt") + " " +
						StringUtils.NEWLINE + duplicateSet.toString() + StringUtils.NEWLINE + BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.Error.Table.Correct.txt"),
						BUNDLE.getString("CDICrtDdsTransformModel.TablesTab.Error.Table.DialogName.txt"), JOptionPane.ERROR_MESSAGE);
				return true;
			}
		}
		return false;
	}

	public int compareTo(DomainBasicInfo domain) {
	    return 1;
	}

	/**
	 * Orders by upper-cased domain identifier, so case is ignored: "ae" and "CM" compare as "AE"
	 * before "CM".
	 */
	public static Comparator<DomainBasicInfo> DomainIDComparator = new Comparator<DomainBasicInfo>() {
	    public int compare(DomainBasicInfo id1, DomainBasicInfo id2) {
		    String name1 = id1.getDomainIdentifier().toUpperCase();
		    String name2 = id2.getDomainIdentifier().toUpperCase();
		    return name1.compareTo(name2);
	    }
	};
	
}
