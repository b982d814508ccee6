/*
 * Panel that edits the ordered list of terminology tables (datasets) of one ControlledTerminology.
 * The rows are held in a TerminologySetTable as a working copy, filled from the terminology when
 * the panel is built. Move Up and Move Down reorder a single selected row. Add appends the tables
 * chosen in a modal AddTerminologySetWizard, and Remove deletes the selected rows after a
 * confirmation. Every table selection change recomputes which buttons are enabled. The terminology
 * itself changes only when applyData copies the rows back.
 */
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

@SuppressWarnings("serial")
public class TerminologySetTablePanel extends JPanel
{
    private TerminologySetTable table;
    private JButton upButton;
    private JButton downButton;
    private ControlledTerminology terminology;
    private JButton addButton;
    private JButton removeButton;

    /**
     * addComponents must run before initData, because it creates the table that initData fills.
     */
    public TerminologySetTablePanel(ControlledTerminology terminology)
    {
        this.terminology = terminology;
        addComponents();
        initData();
    }
    protected void initData()
    {
        // Edits made after this call stay in the table until applyData writes them back.
        table.addTables(terminology.getTerminologyTables());
    }        
    public void addComponents()
    {
        //First component is a label, second is the table and third is the buttons
        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
        Box outerBox= Box.createVerticalBox();
        createAndAddTable(outerBox);
        outerBox.add(Box.createVerticalStrut(6));
        createUpDownButtonBox(outerBox);
        createAndAddAddRemoveButtons(outerBox);
        add(outerBox);
    }
    protected void createAndAddTable(Box componentBox)
    {
        table= new TerminologySetTable();
        // This selection listener is the only place updateButtonEnablement is triggered, so button
        // state follows the current selection.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                updateButtonEnablement();
            }
        });
        JScrollPane pane= new JScrollPane(table);
        JLabel tableLabel= new JLabel();
        // TODO pull out localized string
        tableLabel.setText("Selected datasets:");
        tableLabel.setDisplayedMnemonic('S');
        tableLabel.setLabelFor(table);
        Box outerBox=Box.createVerticalBox();
        Box labelBox= Box.createHorizontalBox();
        labelBox.add(tableLabel);
        labelBox.add(Box.createHorizontalGlue());
        Box tableBox= Box.createHorizontalBox();
        tableBox.add(pane);
        outerBox.add(labelBox);
        outerBox.add(Box.createVerticalStrut(6));
        outerBox.add(tableBox);
        componentBox.add(outerBox);
    }
    protected Component createUpDownButtonBox(Box componentBox)
    {
        BoxLayoutUtils uiUtils= new BoxLayoutUtils();
        Box upDownButtonBox=Box.createHorizontalBox();
        //up button     
        Box upButtonBox = Box.createVerticalBox();
        // Disabled at first because no row is selected yet; updateButtonEnablement turns it on
        // later.
        upButton=uiUtils.createJButton("Move Up\u25b2", 'U');
        upButton.setEnabled(false);
        upButton.addActionListener(new ActionListener()
        {
            
            @Override
            public void actionPerformed(ActionEvent e)
            {
                int[] selectionIndices= table.getSelectedRows();
                // A move happens only when exactly one row is selected; any multi-row selection is
                // ignored.
                if(selectionIndices.length==1)
                {
                    int rowIndex= selectionIndices[0];
                    table.moveRowUp(rowIndex);
                }
            }
        });
        upButtonBox.add(upButton);
        //down button
        Box downButtonBox= Box.createVerticalBox();
        final String newDownUIString="Move Down\u25bc";
        downButton=uiUtils.createJButton(newDownUIString, 'D');
        downButton.setEnabled(false);
        
        downButton.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                int[] selectionIndices= table.getSelectedRows();
                if(selectionIndices.length==1)
                {
                    int rowIndex= selectionIndices[0];
                    table.moveRowDown(rowIndex);
                }
            }
        });
        downButtonBox.add(downButton);
        upDownButtonBox.add(upButtonBox);
        upDownButtonBox.add(downButtonBox);
        upDownButtonBox.add(Box.createHorizontalGlue());
        componentBox.add(upDownButtonBox);
        return upDownButtonBox;
    }
    protected void createAndAddAddRemoveButtons(Box componentBox)
    {
        addButton=new JButton();
        addButton.setText("Add...");
        addButton.setMnemonic('A');
        addButton.addActionListener(new ActionListener()
        {
            
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The wizard gets the tables already in the list, and it is shown modally, so
                // setVisible blocks until it closes.
                AddTerminologySetWizard wizard = new AddTerminologySetWizard(Workspace.getWorkspace(), table.getTables());
                wizard.setModal(true);
                wizard.setVisible(true);
                // The selection is read only after the modal wizard has closed, and those tables
                // are appended to the rows already present.
                List<DataTableInterface> tables= wizard.getSelectedTables();
                table.addTables(tables);
          
            }
        });
        removeButton=new JButton();
        removeButton.setText("Remove");
        removeButton.setMnemonic('R');
        removeButton.setEnabled(false);
        removeButton.addActionListener(new ActionListener()
        {
            
            @Override
            public void actionPerformed(ActionEvent e)
            {
                int confirm=JOptionPane.showConfirmDialog(TerminologySetTablePanel.this, "Are you sure you want to remove the selected datasets?", "Confirm Removal",
                                                          JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                // Rows are removed only on an explicit Yes; No or closing the dialog leaves the
                // table unchanged.
                if(JOptionPane.YES_OPTION==confirm)
                {
                    //delete selected rows
                    table.removeTables(table.getSelectedRows());
                }
            }
        });
        Box buttonBox= Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(addButton);
        buttonBox.add(Box.createHorizontalStrut(6));
        buttonBox.add(removeButton);
        componentBox.add(buttonBox);
    }
    /**
     * Remove is enabled for any non-empty selection. Up and Down need exactly one selected row in
     * a table of more than one row. For example, with 3 rows, selecting row 0 enables only Down,
     * selecting row 2 enables only Up, and selecting row 1 enables both. An empty table has no
     * selection, so it falls to the last branch and both stay disabled.
     */
    protected void updateButtonEnablement()
    {
        int selectionCount=table.getSelectedRowCount();
        removeButton.setEnabled(selectionCount!=0);
        
        int rowCount=table.getRowCount();
        
        // With a single row there is nowhere to move it, even when that row is selected.
        if(rowCount==1)
        {
            upButton.setEnabled(false);
            downButton.setEnabled(false);
        }
        else if(selectionCount==1)
        {
            
            int rowIndex= table.getSelectedRow();
            if(rowIndex==0)
            {
                upButton.setEnabled(false);
                downButton.setEnabled(true);
            }
            else if(rowIndex==table.getRowCount()-1)
            {
                upButton.setEnabled(true);
                downButton.setEnabled(false);
            }
            else
            {
               upButton.setEnabled(true);
               downButton.setEnabled(true); 
            }           
        }
        else
        {
            upButton.setEnabled(false);
            downButton.setEnabled(false);
        }
    }
    public void applyData()
    {
        // Clearing and then adding all rows replaces the contents of the list returned by
        // getTerminologyTables, in table order, so the Up and Down moves decide the stored order.
        terminology.getTerminologyTables().clear();
        terminology.getTerminologyTables().addAll(table.getTables());
    }
    /**
     * No rule is set on the rows, so an empty list is also accepted.
     */
    public boolean isPageValid()
    {
        return true;
    }   
    public List<DataTableInterface> getTables()
    {
       return table.getTables();
    }
    
}
