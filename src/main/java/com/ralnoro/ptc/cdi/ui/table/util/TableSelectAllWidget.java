package com.ralnoro.ptc.cdi.ui.table.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TableSelectAllWidget
{

    /** The widgets that make up the select/deselect all widget, and the table they act on. */
    private JButton selectAllButton;
    private JButton deselectAllButton;
    private JTable table;
    private Box unifiedWidget;


    /*
     * Constructor
     */
	public TableSelectAllWidget(JTable table)
	{
		this.table = table;
        // Buttons must exist before the listener is attached, since updateEnablement dereferences
        // them.
        createWidget();
        attachTableListenersToButtons();
	}
	
	

	public Box getUnifiedWidget()
	{
		return unifiedWidget;
	}

	
	
	/**
	 * Selects all rows of the table.
	 */
	protected void onSelectAll()
	{
		table.selectAll();
	}


	
	/**
	 * Clears the row selection of the table.
	 */
	protected void onDeselectAll()
	{
		table.clearSelection();
	}
	
	
	
    /**
     * Creates the select all and deselect all buttons, adds their action listeners
     * and puts them together in a horizontal box.
     */
    protected void createWidget()
    {    	
        unifiedWidget = Box.createHorizontalBox();

        selectAllButton = new JButton();
        selectAllButton.setText("Select All");
        selectAllButton.setMnemonic('S');
        selectAllButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
        		// Calls table.selectAll directly rather than onSelectAll, so overriding
        		// onSelectAll does not change this button.
        		table.selectAll();
            }
        });
        // Initial state only; after this, enablement follows selection changes through
        // updateEnablement.
        selectAllButton.setEnabled(table.getRowCount()>0);

        deselectAllButton = new JButton();
        deselectAllButton.setText("Deselect All");
        deselectAllButton.setMnemonic('D');
        deselectAllButton.setEnabled(false);
        deselectAllButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onDeselectAll();
            }
        });
        deselectAllButton.setEnabled(false);

        // The two buttons:
        unifiedWidget.add(selectAllButton);                 
        unifiedWidget.add(Box.createHorizontalStrut(6));
        unifiedWidget.add(deselectAllButton);

        // Glue keeps the buttons aligned to the left.
        unifiedWidget.add(Box.createHorizontalGlue());        
    }

    
    
 
    
    /**
     * Only selection changes are observed; adding or removing rows without a selection change
     * leaves the buttons stale until updateEnablement is called.
     */
    protected void attachTableListenersToButtons()
    {
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                updateEnablement();
            }
        });
    }


    
    /**
     * Calculates the enablement of the buttons and related widgets dependent on the row selection in table.
     * Call this method whenever the row selection changes.
     */
    public void updateEnablement()
    {        
    	int numSelectedRows = table.getSelectedRowCount();
        int numRows = table.getRowCount();
             
        // On an empty table both counts are 0, so Select All is disabled.
        selectAllButton.setEnabled(numSelectedRows != numRows);
        deselectAllButton.setEnabled(numSelectedRows != 0);    
    }

}
