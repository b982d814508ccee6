/*
 * Shows a property tab where the user checks domains in a tree grouped by clinical component and
 * can open a dialog to order the checked ones. The tab edits the transform model's
 * CrtDDSDomainSelections in place, and each check change rebuilds that object's selected list from
 * the tree. A clone taken at construction serves two ends: on Cancel it is written back into the
 * model, and on OK it is compared with the edited selection to decide whether the model is marked
 * changed and a change event fired.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds;

import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.util.ClinicalComponentDomains;
import com.ralnoro.ptc.cdi.ui.util.CheckboxTreeCheckListener;
import com.ralnoro.ptc.cdi.ui.util.DomainOrderDialog;
import com.ralnoro.ptc.cdi.ui.util.DomainsByClinCompCheckboxTree;
import com.ralnoro.ptc.cdi.ui.util.DomainsByClinCompCheckboxTreeModel;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.tree.TreePath;

@SuppressWarnings("nls")
public class CrtDdsDomainSelectionPanel extends WAPropertyTab implements CheckboxTreeCheckListener {

	private static final long serialVersionUID = 7589773280411751551L;

	/**
	 * The model's own selection object, edited directly by this tab.
	 */
	private CrtDDSDomainSelections domainSelection;

	/**
	 * Snapshot taken before any edits; restored on Cancel and compared against on OK.
	 */
	private CrtDDSDomainSelections originalDomainSelection;

	private DomainsByClinCompCheckboxTree tree;

	private JButton sortButton;

	private List<ClinicalComponentDomains> domainsByClinicalComponent = new ArrayList<ClinicalComponentDomains>();

	private static final int SPACER_ABOVE_TABLE = 3;

	private CrtDdsTransformModel crtDdsTransformModel;

	public CrtDdsDomainSelectionPanel(CrtDdsTransformModel crtDdsTransformModel) {
		this(crtDdsTransformModel.getDomainSelections());
		// Assigned only after the delegated constructor has built the panel, so buildPanel cannot
		// use it.
		this.crtDdsTransformModel = crtDdsTransformModel;
	}

	public CrtDdsDomainSelectionPanel(CrtDDSDomainSelections transformParams) {

		this.domainSelection = transformParams;
		// The clone must come before the refresh so the snapshot holds the selection and available
		// domains as they were when the tab opened.
		this.originalDomainSelection = (CrtDDSDomainSelections) transformParams.clone();
		transformParams.refreshAvailableDomains();
		buildPanel();
		setName("Domains");
	}

	protected void rollbackModel() {
		// Puts the snapshot object itself into the model, replacing the edited selection object.
		this.crtDdsTransformModel.setDomainSelections(originalDomainSelection);
	}

	@Override
	public void onParentCancel() {
		rollbackModel();
		super.onParentCancel();
	}

	protected void buildPanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		Box outmostBox = Box.createVerticalBox();
		Component labelBox = createLabelComponent();
		outmostBox.add(labelBox);
		outmostBox.add(Box.createVerticalStrut(SPACER_ABOVE_TABLE));

		Box tableBox = Box.createHorizontalBox();
		this.domainsByClinicalComponent = this.domainSelection.getClinCompsDomains();
		List<DomainBasicInfo> selDoms = this.domainSelection.getSelectedDomains();
		tree = new DomainsByClinCompCheckboxTree(domainsByClinicalComponent, selDoms);
		tree.addCheckListener(this);
		JScrollPane scrollPane = new JScrollPane(tree);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		tableBox.add(scrollPane);
		outmostBox.add(tableBox);

		Box sortButtonBox = Box.createHorizontalBox();
		sortButtonBox.add(Box.createHorizontalGlue());
		sortButton = new JButton();
		sortButton.setText("Order Domains ...");
		sortButton.setMnemonic('r');
		sortButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// the enclosing dialog sits six levels above this panel
				Container parent = CrtDdsDomainSelectionPanel.this.getParent();
				Container gramps = parent.getParent();
				Container greatGramps = gramps.getParent();
				Container greatgreatGramps = greatGramps.getParent();
				Container dialogContainer = greatgreatGramps.getParent();

				// The cast requires the ancestor reached by this chain of getParent calls to be a
				// JDialog.
				JDialog dialog = (JDialog) dialogContainer.getParent();
				// The dialog receives the selection's own list object rather than a copy.
				DomainOrderDialog orderDialog = new DomainOrderDialog(dialog, domainSelection.getSelectedDomains());

				orderDialog.setVisible(true);
			}
		});
		sortButtonBox.add(sortButton);
		outmostBox.add(Box.createVerticalStrut(SPACER_ABOVE_TABLE));
		outmostBox.add(sortButtonBox);

		add(outmostBox);
	}

	protected Component createLabelComponent() {

		JLabel tableLabel = new JLabel("Available Domains by Study/Submission:");
		tableLabel.setDisplayedMnemonic('S');
		tableLabel.setLabelFor(tree);

		Box labelBox = Box.createHorizontalBox();
		labelBox.add(tableLabel);
		labelBox.add(Box.createHorizontalGlue());
		return labelBox;
	}

	public void checkedStateChanged(TreePath checkedPath, boolean checked) {
		// The selection is rebuilt from every checked node rather than from the single changed
		// path, so its order follows the tree's getCheckedObjects order; checked nodes that are
		// not domain wrappers are skipped.
		this.domainSelection.getSelectedDomains().clear();
		Object[] checkedObjects = tree.getCheckedObjects();
		for (int i = 0; i < checkedObjects.length; i++) {
			if (checkedObjects[i] instanceof DomainsByClinCompCheckboxTreeModel.DomainInfoWrapper) {
				this.domainSelection.getSelectedDomains()
						.add(((DomainsByClinCompCheckboxTreeModel.DomainInfoWrapper) checkedObjects[i]).getDomainInfo());
			}
		}
		// Ordering needs at least two domains: with one checked domain the button is disabled,
		// with two it is enabled.
		this.sortButton.setEnabled(this.domainSelection.getSelectedDomains().size() > 1);
	}

	/**
	 * Marks the model as changed when the selection differs from the original.
	 */
	@Override
	public void onParentOK() {
		// Because equals is order-sensitive, reordering the same domains also counts as a change.
		if (!this.domainSelection.equals(originalDomainSelection)) {
			this.crtDdsTransformModel.setChanged(true);
			this.crtDdsTransformModel.fireChanged(this.originalDomainSelection, this.domainSelection);
		}
		super.onParentOK();
	}
}
