package com.ralnoro.ptc.cdi.ui.domain.create;

import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;
import com.ralnoro.ptc.cdi.ui.util.DomainTemplatesTable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard page listing the domain templates of the data standard chosen on the previous page; the
 * user selects one or more, and one domain is created per selected template.
 */
public class DomainTemplateSelectionWizardPage extends CDIWizardPage
{
	private DomainTemplatesTable table;

	public DomainTemplateSelectionWizardPage(CDIWizard ownerWizard)
	{
		super(ownerWizard);

		table = new DomainTemplatesTable();
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// Refreshes navigation on every selection change, so Next follows isPageValid,
				// which needs at least one selected template.
				getOwnerWizard().updateNavigationButtons();
			}
		});

		setDescription("Select the domain templates from which to create domains");
	}

	@Override
	public void addComponents()
	{
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		Box mainBox = Box.createVerticalBox();
		Box labelBox = Box.createHorizontalBox();
		JLabel label = new JLabel();
		label.setText("Select Domain Templates:");
		label.setDisplayedMnemonic('T');
		label.setLabelFor(table);
		Box tableBox = Box.createHorizontalBox();
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		labelBox.add(label);
		labelBox.add(Box.createHorizontalGlue());
		tableBox.add(scrollPane);
		mainBox.add(labelBox);
		mainBox.add(Box.createVerticalStrut(6));
		mainBox.add(tableBox);

		add(mainBox);
	}

	/**
	 * Lists the templates of the given data standard (already read from the server by the wizard);
	 * any earlier selection is dropped.
	 */
	public void setDataModel(DataModel dataModel)
	{
		List<DomainTemplateBasicInfo> templates = new ArrayList<DomainTemplateBasicInfo>();
		// A null data model leaves the table empty, so the page stays invalid until a model with
		// templates is set.
		if (dataModel != null)
		{
			templates.addAll(dataModel.getDomainTemplates());
		}
		table.clearSelection();
		table.repopulate(templates);
	}

	public List<DomainTemplateBasicInfo> getSelectedDomainTemplates()
	{
		// Reads the table's selection on each call instead of caching it, so the wizard gets the
		// rows selected at the moment it asks.
		return table.getSelectedDomainTemplates();
	}

	@Override
	public boolean isPageValid()
	{
		return getSelectedDomainTemplates().size() > 0;
	}
}
