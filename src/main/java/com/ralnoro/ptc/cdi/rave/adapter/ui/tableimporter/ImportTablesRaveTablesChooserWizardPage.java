package com.ralnoro.ptc.cdi.rave.adapter.ui.tableimporter;

import com.ralnoro.ptc.cdi.rave.adapter.ui.util.table.RaveTablesTable;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.table.TableSelectAllWidget;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.CDIWizard;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.CDIWizardPage;
import com.ralnoro.ptc.rave.api.objects.odm.FormDef;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This is the first page, and gathers information about which Rave table to import.
 */
public class ImportTablesRaveTablesChooserWizardPage extends CDIWizardPage
{
	private static WAdminResource BUNDLE = WAdminResource.getBundle(ImportTablesRaveTablesChooserWizardPage.class);
	/**
	 * Preferred and maximum size of the scrolled table, in pixels, so the box layout does not
	 * stretch it.
	 */
	private static final int TABLEPANE_WIDTH = 560;
	private static final int TABLEPANE_HEIGHT = 256;
	
	private List<FormDef> availableRaveTables;
	private RaveTablesTable table;
	private TableSelectAllWidget selectAllWidget;
	
	public ImportTablesRaveTablesChooserWizardPage(CDIWizard wizard, List<FormDef> availableRaveTables)
	{
		super(wizard);
		this.availableRaveTables = availableRaveTables;
		// Builds the widgets before the description is set; the table and the select-all widget
		// exist once the constructor returns.
		layoutWidgets();
		setDescription(BUNDLE.getString("ImportTablesRaveTableChooserWizardPage.description.txt"));
	}
	
	/**
	 * Creates the gui components for this wizard page.
	 */
	@Override
	public void addComponents()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// The table must be created before the selection buttons, since the select-all widget is
		// built around it.
		createAndAddTablesTable();
		add(Box.createVerticalStrut(6));
		createAndAddSelectionButtons();
		add(Box.createVerticalGlue());
	}
	
	/**
	 * Creates and fills in the widgets for the Rave table list displayed to the user
	 * and adds them to this page.
	 */
	protected void createAndAddTablesTable()
	{
		table = new RaveTablesTable(availableRaveTables);
		table.getTables();
		table.setRowSelectionAllowed(true);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// listen for selections
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Each selection change rechecks isPageValid so Next is enabled only while a row
				// is selected.
				getOwnerWizard().updateNavigationButtons();
			}
		});
		JScrollPane pane = new JScrollPane(table);
		//Create the label for the table list
		JLabel tableLabel = new JLabel();
		tableLabel.setText(BUNDLE.getString("ImportTablesRaveTableChooserWizardPage.table.label.txt"));
		// Alt+T moves focus to the table through the label.
		tableLabel.setDisplayedMnemonic('T');
		tableLabel.setLabelFor(table);
		//Create the horizontal boxes to keep the label above the table, and left justified
		Box labelBox = Box.createHorizontalBox();
		labelBox.add(tableLabel);
		labelBox.add(Box.createHorizontalGlue());
		Box tableBox = Box.createHorizontalBox();
		tableBox.add(pane);
		// Horizontal glue keeps the fixed-width table left-justified instead of centred.
		tableBox.add(Box.createHorizontalGlue());
		//Set the look of the table list
		pane.setPreferredSize(new Dimension(TABLEPANE_WIDTH, TABLEPANE_HEIGHT));
		pane.setMaximumSize(new Dimension(TABLEPANE_WIDTH, TABLEPANE_HEIGHT));
		//Add the boxes
		add(labelBox);
		add(Box.createVerticalStrut(6));
		add(tableBox);
	}
	
	/**
	 * Create and fill the select all/select none widget for the table list.
	 */
	protected void createAndAddSelectionButtons()
	{
		Box componentBox = Box.createHorizontalBox();
		selectAllWidget = new TableSelectAllWidget(table);
		componentBox.add(selectAllWidget.getUnifiedWidget());
		add(componentBox);
	}
	
	@Override
	public boolean isPageValid()
	{
		// At least one table must be selected to leave this page.
		return table.getSelectedRowCount() >= 1;
	}
	
	/**
	 * Returns the table's single selected form, while the wizard uses getSelectedTables.
	 */
	public FormDef getSelectedTable()
	{
		return table.getSelectedTable();
	}
	
	public List<FormDef> getSelectedTables()
	{
		return table.getSelectedTables();
	}
}
