/*
 * Abstract modal dialog that shows a list of objects as strings and lets the user reorder them
 * with Move Up and Move Down buttons. The constructor stores the objects and builds a
 * java.awt.List filled through getListEntryString. It wires the list's selection changes and both
 * buttons to updateUpDownButtonEnablement, so a button is enabled only when its move is possible.
 * Moving only swaps strings in the widget. The objects list is untouched until OK or Apply calls
 * applyOrdering, which subclasses implement by reading the widget order through getListSize and
 * getListItemAt.
 */
package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/**
 * Supports re-ordering a list of objects by moving its items up and down in a dialog.
 */


public abstract class ListOrderingDialog extends WAStandardDialog {
    private static final int LABEL_LIST_SEPARATOR_HEIGHT = 6;
    private static final int UP_DOWN_BUTTON_SEPARATOR_WIDTH = 4;
    private static final int LIST_BUTTON_SEPARATOR_HEIGHT = 6;
    private static final int BELOW_BUTTONS_SEPARATOR_HEIGHT = 9;
    
    /**
     * Read once, when the list widget is filled; this class never reorders it.
     */
    private List<Object> objects;
    private java.awt.List listWidget;
    private JButton upButton;
    private JButton downButton;
    
    protected ListOrderingDialog(JDialog owner, List objects, String title, int viewportWidth, int viewportHeight) {
        super(owner, true);
        setTitle(title);
        // Must be set before createListWidgetWithUpAndDown runs, because that method iterates it.
        this.objects = objects;
        WAPanel mainPanel = new  WAPanel();
        
        Box topmostBox = Box.createVerticalBox();
        
        Box descripLabelBox = Box.createHorizontalBox();
        JLabel descriptionLabel = new JLabel();
        descriptionLabel.setText("Move entries up and down to define ordering: ");
        descripLabelBox.add(descriptionLabel);
        descripLabelBox.add(Box.createHorizontalGlue());
        
        descriptionLabel.setDisplayedMnemonic('M');
        topmostBox.add(descripLabelBox);
        topmostBox.add(Box.createVerticalStrut(LABEL_LIST_SEPARATOR_HEIGHT));
        
        topmostBox.add(createListWidgetWithUpAndDown(viewportWidth, viewportHeight));
        
        mainPanel.add(topmostBox);
        // Done after the list widget exists, because createListWidgetWithUpAndDown is where
        // listWidget is assigned.
        descriptionLabel.setLabelFor(listWidget);
        setMainPanel(mainPanel);
    }
    
    /**
     * Set the dialog up by configuring the OK button to have a mnemonic.
     * 
     * @see com.ralnoro.workspace.WAStandardDialog#initialize()
     */
   protected void initialize() {
       super.initialize();
       
       // Adds an O mnemonic to the inherited OK button after the standard dialog setup has run.
       m_btnOk.setMnemonic('O');
   }
    
   protected void moveSelectedItemUp() {
       // Requires a selection below the top, which the up button's enablement ensures; for
       // example, selection 3 swaps items 3 and 2, then selects 2.
       int selectedIndex = listWidget.getSelectedIndex();
       
       swapListWidgetItems(selectedIndex, selectedIndex - 1);
       listWidget.select(selectedIndex - 1);
   }
   
   protected void moveSelectedItemDown() {
       // Mirrors moving up: selection 1 swaps items 1 and 2, then selects 2; the down button is
       // disabled on the last item.
       int selectedIndex = listWidget.getSelectedIndex();
       
       swapListWidgetItems(selectedIndex, selectedIndex + 1);
       listWidget.select(selectedIndex + 1);
   }
   
   protected void swapListWidgetItems(int sourceIndex, int targetIndex) {
       // The items are read into an array before either replacement, so the target's old text is
       // still available after its slot is overwritten.
       String[] listItems = listWidget.getItems();
       String tempTarget = listItems[targetIndex];
       
       listWidget.replaceItem(listItems[sourceIndex], targetIndex);
       listWidget.replaceItem(tempTarget, sourceIndex);
   }
   
   protected void updateUpDownButtonEnablement() {
       // Cases are checked in order. With nothing selected, both buttons are disabled. On the last
       // item, only up can be enabled, and only if the item is not also the first, so a one-item
       // list disables both. On the first item, only down is enabled. Anything else enables both.
       // With three items, selecting index 2 enables up and disables down.
       if (listWidget.getSelectedIndexes().length == 0) {
           upButton.setEnabled(false);
           downButton.setEnabled(false);
       } else if (listWidget.getSelectedIndex() == listWidget.getItemCount() - 1) {
           // the last item is also the first one when the list has a single entry
           upButton.setEnabled(listWidget.getSelectedIndex() > 0);
           downButton.setEnabled(false);
       } else if (listWidget.getSelectedIndex() == 0) {
           upButton.setEnabled(false);
           downButton.setEnabled(true);
       } else {
           upButton.setEnabled(true);
           downButton.setEnabled(true);
       }
   }
   
   protected Container createListWidgetWithUpAndDown(int viewportWidth, int viewportHeight) {
       
       listWidget = new java.awt.List();
       
       Iterator<Object> i = objects.iterator();
       while (i.hasNext()) {
           Object o = i.next();
           listWidget.add(getListEntryString(o));
       }
       
       // User selection changes refresh the buttons here, and the button handlers refresh them
       // again after each move.
       listWidget.addItemListener(new ItemListener(){
        public void itemStateChanged(ItemEvent e) {
            updateUpDownButtonEnablement();
        }});
       JScrollPane scrollPane = new JScrollPane(listWidget);
       scrollPane.getViewport().setPreferredSize(new Dimension(viewportWidth, viewportHeight));

       
       Box buttonBox = Box.createHorizontalBox();
       Box upBox = Box.createHorizontalBox();
       upButton = new JButton("Move Up\u25B2");
       upButton.setMnemonic('U');
       upBox.add(upButton);
       
       upButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
               moveSelectedItemUp();      
               updateUpDownButtonEnablement();
            }});
       
       Box downBox = Box.createHorizontalBox();
       downButton = new JButton("Move Down\u25BC");
       downButton.setMnemonic('D');
       downBox.add(downButton);
       
       downButton.addActionListener(new ActionListener(){
           public void actionPerformed(ActionEvent e) {
               moveSelectedItemDown();      
               updateUpDownButtonEnablement();
           }});       
       // Called before any item is selected, so both buttons start disabled.
       updateUpDownButtonEnablement();
       
       buttonBox.add(upBox);
       buttonBox.add(Box.createHorizontalStrut(UP_DOWN_BUTTON_SEPARATOR_WIDTH));
       buttonBox.add(downBox);
       buttonBox.add(Box.createHorizontalGlue());
        
       Box outerBox = Box.createVerticalBox();
       outerBox.add(scrollPane);
       outerBox.add(Box.createVerticalStrut(LIST_BUTTON_SEPARATOR_HEIGHT));
       outerBox.add(buttonBox);
       
       // add some room before the standard dialog button row
       outerBox.add(Box.createVerticalStrut(BELOW_BUTTONS_SEPARATOR_HEIGHT));
       
       // add a separator above the dialog button row
       outerBox.add(new JSeparator());
       
       return outerBox;
   }

   /**
    * Handles the Apply action by applying the list-ordering to the 
    * underlying item list.
    * 
    * @see com.ralnoro.workspace.WAStandardDialog#onApply()
    */
    protected boolean onApply() {
        // The subclass applies the new order before the standard Apply handling runs.
        applyOrdering();
        return super.onApply();
    }

    protected boolean onOK() {
        // Same order as Apply: the ordering is applied before the standard OK handling.
        applyOrdering();
        return super.onOK();
    }

    abstract protected void applyOrdering();
    
    protected int getListSize() {
        // Together with getListItemAt, lets applyOrdering read the strings in their current
        // on-screen order.
        return listWidget.getItemCount();
    }
    
    protected String getListItemAt(int i) {
        return listWidget.getItem(i);
    }
    
    /**
     * Gets the string that will be added to the list widget to represent
     * an object. Subclasses may override to customize behavior. Default
     * implementation just takes toString() on the object.
     * 
     * @param o
     * @return
     */
    protected String getListEntryString(Object o) {
        // Called once per object while the widget is filled, so later changes to an object do not
        // update its entry.
        return o.toString();
    }
    
}
