package com.ralnoro.ptc.cdi.admin.term.ui;

import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.services.information.metadata.DataTableInterface;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
* A JPanel containing a two-dimensional table in which a list of terminology set datasets can be placed.
*/
public class TerminologySetTablePanel extends JPanel  {

	/** The terminology set table contained by this panel. */
	private TerminologySetTable table;
	/** The move up button. */
	private JButton upButton;
	/** The move down button. */
	private JButton downButton;
	/** The controlled terminology object being edited. */
	private ControlledTerminology terminology;
	/** The add button. */
	private JButton addButton;
	/** The remove button. */
	private JButton removeButton;


	public TerminologySetTablePanel(ControlledTerminology terminology) {
		super();
		this.terminology = terminology;
		// The components must be built before initData, since it fills the table they create.
		addComponents();
		initData();
	}
	
	/**
	* Initializes the table data.
	*/
	protected void initData() {
		// The tables are copied into the panel's own list, so edits do not touch the terminology
		// until applyData runs.
		table.addTables(terminology.getTerminologyTables());
	}
	
	/**
	* Adds the components to this panel.
	*/
	public void addComponents() {
	  
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		Box outerBox = Box.createVerticalBox();
		
		createAndAddTable(outerBox);
	    
	    outerBox.add(Box.createVerticalStrut(6));
	    
	    // Create the container to hold the up and down buttons.
		createUpDownButtonBox(outerBox);
		
		// Create the container to hold the buttons
	    createAndAddAddRemoveButtons(outerBox);	
	    
	    // The prompt Box is now created. Now add this Box to the parent.
	    add(outerBox);
	}
	
	 /**
     * Creates the terminology set table and adds the table and its
     * corresponding label to <tt>componentBox</tt>.
     *
     * @param componentBox the box in which to add all created components.
     */
    protected void createAndAddTable(Box componentBox) {
       table = new TerminologySetTable();
       // Button enablement is recomputed on every selection change, including the changes caused
       // by moves and removals.
       table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateButtonEnablement();
			}        	  
       });
       JScrollPane pane = new JScrollPane(table);
       JLabel tableLabel = new JLabel();
       tableLabel.setText("Selected datasets:");
       tableLabel.setDisplayedMnemonic('S');
       tableLabel.setLabelFor(table);

       Box outerBox = Box.createVerticalBox();
       Box labelBox = Box.createHorizontalBox();
       labelBox.add(tableLabel);
       labelBox.add(Box.createHorizontalGlue());
       Box tableBox = Box.createHorizontalBox();
       tableBox.add(pane);
       outerBox.add(labelBox);
       outerBox.add(Box.createVerticalStrut(6));
       outerBox.add(tableBox);
       componentBox.add(outerBox);
    }

	protected Component createUpDownButtonBox(Box componentBox) {
		BoxLayoutUtils uiUtils = new BoxLayoutUtils();
		// The box that holds all the components in the Up and Down section.
		Box upDownButtonBox = Box.createHorizontalBox();

		// ======================= Create the Up section. =======================
		Box upButtonBox = Box.createVerticalBox();

		// Create and add the Up Arrow button
		upButton = uiUtils.createJButton("Move Up\u25b2", 'U');
		upButton.setEnabled(false);
		upButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] selectionIndices = table.getSelectedRows();
				// Moving acts only on a single selected row, matching the enablement rules.
				if (selectionIndices.length == 1) {
					int rowIndex = selectionIndices[0];
					table.moveRowUp(rowIndex);                
				}
			}
		});
		upButtonBox.add(upButton);


		// ======================= Create the Down section. =======================
		Box downButtonBox = Box.createVerticalBox();

		// Create and add the Down button
		downButton = uiUtils.createJButton("Move Down\u25bc", 'D');
		downButton.setEnabled(false);
		downButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] selectionIndices = table.getSelectedRows();
				if (selectionIndices.length == 1) {
					int rowIndex = selectionIndices[0];
					table.moveRowDown(rowIndex);                
				}
			}
		});
		downButtonBox.add(downButton);


		// ======================= Add the Up and Down button boxes to the panel. =======================
		upDownButtonBox.add(upButtonBox);
		upDownButtonBox.add(downButtonBox);
		upDownButtonBox.add(Box.createHorizontalGlue());
		componentBox.add(upDownButtonBox);

		return upDownButtonBox;
	}

    
    /**
    * Creates and adds two buttons (Add and Remove) to <tt>componentBox</tt>
 	* @param componentBox the box in which to add the buttons.
    */
    protected void createAndAddAddRemoveButtons(Box componentBox) {
		addButton = new JButton();
		addButton.setText("Add...");
		addButton.setMnemonic('A');
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {               
				// The current tables are passed so the wizard knows what is already selected.
				// Whatever it returns is appended; a null result is ignored by the model.
				AddTerminologySetWizard wizard = new AddTerminologySetWizard(Workspace.getWorkspace(), table.getTables());
				wizard.setModal(true);
				wizard.setVisible(true);
				List<DataTableInterface> tables = wizard.getSelectedTables();
				table.addTables(tables);
			}
		});
	
		removeButton = new JButton();
		removeButton.setText("Remove");
		removeButton.setMnemonic('R');
		removeButton.setEnabled(false);
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Confirm the removal from the user.
				int confirm = JOptionPane.showConfirmDialog(TerminologySetTablePanel.this, "Are you sure you want to remove the selected datasets?",
						"Confirm Removal", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
				// Removal happens only on an explicit Yes; closing the dialog counts as No.
				if(JOptionPane.YES_OPTION == confirm) {
					table.removeTables(table.getSelectedRows());
				}
			}
		});
    
		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(Box.createHorizontalGlue());
		buttonBox.add(addButton);
		buttonBox.add(Box.createHorizontalStrut(6));      
		buttonBox.add(removeButton);
    
		componentBox.add(buttonBox);
    }
    
    /**
     * Updates the enablement of the buttons based on the current set of selected rows. Both the Up and Down buttons will be
     * enabled if there is exactly one row selected and that row is not on top or bottom of the table. If there is only one
     * row, both will be disabled.
     */
    protected void updateButtonEnablement() {
    	
    	// Determine the enablement of the Remove button.
        int selectionCount = table.getSelectedRowCount(); 
        removeButton.setEnabled(selectionCount!=0);
        
        int rowCount = table.getRowCount();
        
        // With a single row neither move makes sense, whatever is selected.
        if (rowCount==1) {
            upButton.setEnabled(false);
            downButton.setEnabled(false);
        }
        else if (selectionCount == 1) {
        	// The first row cannot move up and the last row cannot move down.
            int rowIndex = table.getSelectedRow();
            if (rowIndex == 0) {
                upButton.setEnabled(false);
                downButton.setEnabled(true);
            }
            else if (rowIndex == table.getRowCount()-1) {
                upButton.setEnabled(true);
                downButton.setEnabled(false);    
            }
            else {
                upButton.setEnabled(true);
                downButton.setEnabled(true);
            }
        }
        else {
            upButton.setEnabled(false);
            downButton.setEnabled(false);    
        }
    }
    
	/**
	 * The terminology's own list is cleared and refilled in place, so holders of that list see the
	 * new contents and order. The order is taken from the panel's table.
	 */
	public void applyData() {
		// Remove the original terminology tables.
		terminology.getTerminologyTables().clear();
		// Add all the updated tables.
		terminology.getTerminologyTables().addAll(table.getTables());		
	}

	public boolean isPageValid() {
		return true;
	}


	public List<DataTableInterface> getTables() {
		return table.getTables();
	}
}
