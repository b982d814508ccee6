/*
 * Builds a "Clinical" tab for a domain column object. It shows the object's description in a
 * disabled label field above a scrollable table of the column's properties. The constructor lays
 * out the widgets first and then fills the label. The table is created during layout and is later
 * committed when the parent dialog is confirmed, or rolled back when it is cancelled.
 */
package com.ralnoro.ptc.cdi.ui.properties;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * Provides Clinical-specific properties tab for views of the Domain (i.e., target table) columns.
 * 
 *
 */
public class DomainColumnPropertyTab extends WAPropertyTab {
    private static final int PREFERRED_WIDGET_HEIGHT = 20;   
    private static final int TAB_WIDTH = 480;
    private static final int TAB_HEIGHT = 480;
    private static final int PROPTABLE_WIDTH = 400;
    private static final int PROPTABLE_HEIGHT = 300;

    private JTextField labelField;
    private ClinicalPropertyTableETL propertiesTable;

    public DomainColumnPropertyTab(IComplexPersistableObject columnObject) {
       super();
       setName("Clinical");
       // Layout must run before populateFields, because labelField is only created in layoutUI;
       // reversing the order would dereference a null field.
       layoutUI(columnObject);
       populateFields(columnObject);
    }
    
    /**
     * Populate fields with values from the object.
     */
    protected void populateFields(IComplexPersistableObject columnObject) {
		String label = columnObject.getDescription();
		// A null description leaves the label field at its initial empty text.
		if ( label != null ) {
			labelField.setText(label);
		}
	}
    
    /**
     * Build the layout for the gui
     */
	protected void layoutUI(IComplexPersistableObject columnObject) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		BoxLayoutUtils layoutUtils = new BoxLayoutUtils(PROPTABLE_WIDTH, PREFERRED_WIDGET_HEIGHT);
		
		layoutUtils.addVerticalSpacer(this);
		
		labelField = layoutUtils.addTextFieldHoriz("Label:", 'L', this);
		// The label is display-only, so it is both non-editable and disabled.
		labelField.setEditable(false);
		labelField.setEnabled(false);
		
		layoutUtils.addVerticalSpacer(this);
		
		// The table must exist before addPropertiesTable, which wraps it in a scroll pane and
		// points the label at it.
		createPropertiesTable(columnObject);
		addPropertiesTable(this);

		setMaximumSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));
        setPreferredSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));
        setSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));	
	}
	
	/**
	 * Create the property table.
	 */
	protected void createPropertiesTable(IComplexPersistableObject columnObject) {
        propertiesTable = new ClinicalPropertyTableETL(columnObject);
	}
	
	/**
	 * Adds the properties table, with its label, to the given container.
	 * @param mainBox
	 */
	protected void addPropertiesTable(Container mainBox) {
        JLabel tableLabel = new JLabel();
        tableLabel.setText("Properties:");
        tableLabel.setDisplayedMnemonic('P');
        // Linking the label lets its 'P' mnemonic move keyboard focus to the table.
        tableLabel.setLabelFor(propertiesTable);
        Box labelBox = Box.createHorizontalBox();
        labelBox.add(tableLabel);
        labelBox.add(Box.createHorizontalGlue());
        
        Box tableBox = Box.createHorizontalBox();
        JScrollPane scrollPane = new JScrollPane(propertiesTable);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // The horizontal scrollbar is suppressed. The 400x300 maximum size plus the trailing glue
        // keeps the table from stretching across the 480-wide tab.
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setMaximumSize(new  Dimension(PROPTABLE_WIDTH, PROPTABLE_HEIGHT));
        tableBox.add(scrollPane);
        tableBox.add(Box.createHorizontalGlue());
        
        mainBox.add(labelBox);
        mainBox.add(Box.createVerticalStrut(6));
        mainBox.add(tableBox);
	}
		
	/**
	 * Commits the property table when the parent is confirmed.
	 */
	public void onParentOK() {
		// Table edits are committed before the base OK handling runs.
		propertiesTable.commit();
		super.onParentOK();
	}
	
	public void onParentCancel() {
		// On cancel, any pending table edits are discarded before the base handler runs.
		if ( propertiesTable != null ) {
			propertiesTable.rollback();
		}
		super.onParentCancel();
	}
}
