/*
 * Shows a domain's details in a tab. The constructor looks up the domain's basic info and its full
 * representation from the metadata server. It then adds non-editable name, data standard and
 * study-or-submission fields, followed by a table of the domain's properties. The owner text comes
 * only from the full domain, while the other fields use the basic info. The table is given an
 * exclusion list of two property names and a read-only list of one name; its edits are committed
 * on the parent's OK and rolled back on Cancel.
 */
package com.ralnoro.ptc.cdi.ui.properties;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

public class DomainPropertyTab extends WAPropertyTab
{

	private static final int PREFERRED_WIDGET_HEIGHT =  20;
	private static final int TAB_WIDTH               = 480;
	private static final int TAB_HEIGHT              = 480;

	private static final int PROPTABLE_WIDTH         = 400;
	private static final int PROPTABLE_HEIGHT        = 300;

	private ClinicalPropertyTable propertiesTable;

	/**
	 * Both lists are rebuilt in createAndAddPropertiesTable and handed to the table's constructor.
	 */
	private List<String> propertyExclusionList;
	private List<String> propertyReadOnlyList;

	//----------------------------------------------------------------------------------

	public DomainPropertyTab(IComplexPersistableObject obj)
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		// lightweight domain basic info
		DomainBasicInfo basicInfo = MetaDataServerInterfaceFactory.getServerInterface().getDomainInfo(obj);
		
		// see if there is information we need in the full domain representation too
		Domain theFullDomain = MetaDataServerInterfaceFactory.getServerInterface().getDomain(basicInfo);

		// instantiate utility to set widths and heights for entry fields using the preferred height and table width
		BoxLayoutUtils layoutUtils = new BoxLayoutUtils(PROPTABLE_WIDTH, PREFERRED_WIDGET_HEIGHT);

		layoutUtils.addVerticalSpacer(this);

		// domain name
		JTextField nameField = layoutUtils.addTextFieldHoriz("Domain Name:", 'D', this);
		nameField.setText(basicInfo.getName());
		// Non-editable but still enabled, unlike the fields in the other tabs, so the text can
		// still be selected.
		nameField.setEditable(false);

		layoutUtils.addVerticalSpacer(this);

		// data standard
		JTextField dataModelField = layoutUtils.addTextFieldHoriz("Data Standard:", 'M', this);
		// The data standard is filled only when both the domain identifier and the name are
		// non-null; otherwise the field stays empty.
		if(!(basicInfo.getDomainIdentifier() == null || basicInfo.getName() == null))
		{
			dataModelField.setText(basicInfo.getSourceDataModelID().getDisplayString());
		}
		dataModelField.setEditable(false);

		layoutUtils.addVerticalSpacer(this);
		
		// study or submission
		JTextField ownerClinCompField = layoutUtils.addTextFieldHoriz("Study/Submission:", 'L', this);
		String ccString = ""; 
		// The owner text stays empty unless a full domain with an owner exists. For an owner named
		// Trial1 of type Study it reads "Trial1 (Study)".
		if (theFullDomain != null)
		{
			ClinicalCompBasicInfo owningClinicalComponent = theFullDomain.getOwningClinicalComponent();
			if (owningClinicalComponent != null)
			{
				ccString = owningClinicalComponent.getName() + " (" + owningClinicalComponent.getType().getValue() + ")";
			}
		}
		
		ownerClinCompField.setText(ccString);
		ownerClinCompField.setEditable(false);
		
		layoutUtils.addVerticalSpacer(this);

		// properties table
		createAndAddPropertiesTable(basicInfo);

		// fixed tab size
		setMaximumSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));
		setPreferredSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));
		setSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));
	}

	//----------------------------------------------------------------------------------

	protected void createAndAddPropertiesTable(DomainBasicInfo domainInfo)
	{
		// save off any properties we want excluded
		propertyExclusionList = new ArrayList<String>();
		// Property names passed to the table as ones to exclude.
		propertyExclusionList.add("UsesTemplate");
		propertyExclusionList.add("IsSplit");	

		// save off any properties that should be read-only
		propertyReadOnlyList = new ArrayList<String>();
		// The one property name the table is told to treat as read-only.
		propertyReadOnlyList.add("IsCustom");

		// create the properties table
		propertiesTable = new ClinicalPropertyTable(domainInfo.getMetadataID(), propertyExclusionList, propertyReadOnlyList);

		JLabel tableLabel = new JLabel();
		tableLabel.setText("Properties:");
		tableLabel.setDisplayedMnemonic('P');
		tableLabel.setLabelFor(propertiesTable);

		Box labelBox = Box.createHorizontalBox();
		labelBox.add(tableLabel);
		labelBox.add(Box.createHorizontalGlue());

		Box tableBox = Box.createHorizontalBox();
		JScrollPane scrollPane = new JScrollPane(propertiesTable); 
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// Capped at 400 by 300, the same width given to BoxLayoutUtils, with vertical scrolling as
		// needed and no horizontal bar.
		scrollPane.setMaximumSize(new Dimension(PROPTABLE_WIDTH, PROPTABLE_HEIGHT));
		tableBox.add(scrollPane);         
		tableBox.add(Box.createHorizontalGlue());

		add(labelBox);
		add(Box.createVerticalStrut(6));
		add(tableBox);        
	}

	//----------------------------------------------------------------------------------

	@Override
	public void onParentOK()
	{
		// The constructor always creates propertiesTable, so unlike the column tab no null check
		// is made before committing.
		propertiesTable.commit();
		super.onParentOK();
	}

	@Override
	public void onParentCancel()
	{
		// Table edits are rolled back before the Cancel event reaches the superclass.
		propertiesTable.rollback();
		super.onParentCancel();
	}

}
