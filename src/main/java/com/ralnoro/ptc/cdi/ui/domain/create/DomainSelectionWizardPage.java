/*
 * A page that shows domains grouped by study or submission in a tree and lets the user pick
 * exactly one to copy. addComponents builds the tree from the current domainsByClinicalComponent
 * list, and setDomainsByClinicalComponent repopulates it later. That setter needs addComponents to
 * have run first, since the tree is created there. Tree selection changes prompt the owner wizard
 * to refresh its buttons. isPageValid and getSelectedDomain both need exactly one selected domain.
 * dataModel is used only to name the standard in pageShown's warning.
 */
package com.ralnoro.ptc.cdi.ui.domain.create;

import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.util.ClinicalComponentDomains;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;
import com.ralnoro.ptc.cdi.ui.util.DomainsByClinCompTree;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class DomainSelectionWizardPage extends CDIWizardPage
{
	private DomainsByClinCompTree tree;
	private static final int SPACER_ABOVE_TABLE = 3;
	private DataModel dataModel;
	/**
	 * Set to an empty list in the constructor, so the tree can be populated and pageShown can test
	 * for emptiness before any data arrives.
	 */
	private List<ClinicalComponentDomains> domainsByClinicalComponent = null;

	
	public DomainSelectionWizardPage(CDIWizard ownerWizard)
	{
		super(ownerWizard);
		
		setDescription("Select a Domain to copy");
		domainsByClinicalComponent = new ArrayList<ClinicalComponentDomains>();
	}
	
	@Override
	public void addComponents()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		Box outmostBox = Box.createVerticalBox();
		Box tableBox = Box.createHorizontalBox();

		tree = new DomainsByClinCompTree();
		tree.addTreeSelectionListener(getTreeSelectionListener());
		// Populates from whatever list is current; with the initial empty list the tree shows no
		// domains until setDomainsByClinicalComponent supplies some.
		tree.populate(domainsByClinicalComponent);
		
		JScrollPane scrollPane = new JScrollPane(tree);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		tableBox.add(scrollPane);
		Component labelBox = createLabelComponent();

		outmostBox.add(labelBox);
		outmostBox.add(Box.createVerticalStrut(SPACER_ABOVE_TABLE));
		outmostBox.add(tableBox);

		add(outmostBox);
	}


	/**
	 * Protected so a subclass can supply a different label; the mnemonic S moves focus to the
	 * tree, which must already exist when this runs.
	 */
	protected Component createLabelComponent()
	{
		JLabel tableLabel = new JLabel("Available Domains by Study/Submission:");
		tableLabel.setDisplayedMnemonic('S');
		tableLabel.setLabelFor(tree);
		Box labelBox = Box.createHorizontalBox();
		labelBox.add(tableLabel);
		labelBox.add(Box.createHorizontalGlue());

		return labelBox;
	}
	

	public DataModel getDataModel()
	{
		return dataModel;
	}
	

	public void setDataModel(DataModel dataModel)
	{
		this.dataModel = dataModel;
	}
	
	@Override
	public boolean isPageValid()
	{
		List<DomainBasicInfo> treeSelection = tree.getSelectedDomains();

		// No selection, or several selected domains, leaves the page invalid.
		if (treeSelection.size() != 1)
		{
			return false;
		}
		return true;
	}

	
	public DomainBasicInfo getSelectedDomain()
	{
		List<DomainBasicInfo> treeSelection = tree.getSelectedDomains();
		if (treeSelection.size() == 1)
    	{
			return treeSelection.get(0);
    	}
		else
		{
			return null;
		}
	}


	public List<ClinicalComponentDomains> getDomainsByClinicalComponent()
	{
		return domainsByClinicalComponent;
	}


	public void setDomainsByClinicalComponent(List<ClinicalComponentDomains> domainsByClinicalComponent)
	{
		this.domainsByClinicalComponent = domainsByClinicalComponent;
		// The field and the tree are updated together, so pageShown's emptiness check matches what
		// the tree shows.
		tree.populate(domainsByClinicalComponent);
	}
	
	
	protected TreeSelectionListener getTreeSelectionListener()
	{
		return new TreeSelectionListener()
				{
					@Override
					public void valueChanged(TreeSelectionEvent e)
					{
						// A null node means the selection was cleared; this listener then skips
						// the button refresh.
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
						if (node == null)
							return;
						go();
					}

					public void go()
					{
						getOwnerWizard().updateNavigationButtons();
					}
				};
    }


	@Override
	public void pageShown()
	{
		// Only warns and does not block the page. Because it reads dataModel, setDataModel must
		// have been called before the page is shown with an empty list.
		if (domainsByClinicalComponent.isEmpty() == true)
		{
			JOptionPane.showMessageDialog(this, "No Domains have been created using data standard " + dataModel.getBasicInfo().toString(),
										  "No Domains Found", JOptionPane.WARNING_MESSAGE);
		}
	}
}
