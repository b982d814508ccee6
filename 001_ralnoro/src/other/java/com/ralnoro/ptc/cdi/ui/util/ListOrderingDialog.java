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
 * Abstract base dialog class providing a large list and up/down buttons
 * allowing the items within the list to be ordered. Subclasses must
 * implement applyOrdering.
 * 
 */
public abstract class ListOrderingDialog  extends WAStandardDialog {

    private static final int LABEL_LIST_SEPARATOR_HEIGHT = 6;
    private static final int UP_DOWN_BUTTON_SEPARATOR_WIDTH = 4;
    private static final int LIST_BUTTON_SEPARATOR_HEIGHT = 6;
    private static final int BELOW_BUTTONS_SEPARATOR_HEIGHT = 9;

    /**
     * Kept for building the list entries only; reordering changes the list widget, not this list.
     */
    private List<Object> objects;

    private java.awt.List listWidget;
    private JButton upButton;
    private JButton downButton;
    
    /**
     * A modal dialog. Each object is shown by its getListEntryString text, and the viewport size
     * sets the list's preferred size.
     */
    protected ListOrderingDialog(JDialog owner, List objects, String title, int viewportWidth, int viewportHeight) {

        super(owner, true);
        
        // set the title for this dialog
        setTitle(title);
        
        this.objects = objects;
        
        // make the panel that's going to go into the dialog.
        WAPanel mainPanel = new WAPanel();

        // create the topmostBox
        Box topmostBox = Box.createVerticalBox();

        // create the description box
        Box descripLabelBox = Box.createHorizontalBox();

        // assemble the description label and add it to the description box.
        JLabel descriptionLabel = new JLabel();
        descriptionLabel.setText("Move entries up and down to define ordering: ");
        descripLabelBox.add(descriptionLabel);
        descripLabelBox.add(Box.createHorizontalGlue());
        
        // set the mnemonic for this label
        descriptionLabel.setDisplayedMnemonic('M');

        // add the description label box to the topmost box
        topmostBox.add(descripLabelBox);

        // add the separator
        topmostBox.add(Box.createVerticalStrut(LABEL_LIST_SEPARATOR_HEIGHT));

        // make the list box and add it.
        topmostBox.add(createListWidgetWithUpAndDown(viewportWidth, viewportHeight));

        // add the topmost box to the dialog
        mainPanel.add(topmostBox);
        
        // Set after the list is built, because listWidget is null until
        // createListWidgetWithUpAndDown runs.
        descriptionLabel.setLabelFor(listWidget);

        // now set the main panel to be the main interface of this dialog.
        setMainPanel(mainPanel);
    }
    
    @Override
    protected void initialize() {
        super.initialize();
        // Runs after super.initialize so that m_btnOk exists.
        m_btnOk.setMnemonic('O');
    }
    
    /**
     * Callers must have a selection that is not the first row; button enablement ensures this.
     */
    protected void moveSelectedItemUp() {
        int selectedIndex = listWidget.getSelectedIndex();
        swapListWidgetItems(selectedIndex, selectedIndex - 1);
        // Moves the selection along with the moved item so it can be moved again.
        listWidget.select(selectedIndex - 1);
    }
    
    protected void moveSelectedItemDown() {
        int selectedIndex = listWidget.getSelectedIndex();
        swapListWidgetItems(selectedIndex, selectedIndex + 1);
        listWidget.select(selectedIndex + 1);
    }
    
    /**
     * Only the display strings are swapped. Subclasses read the new order through getListSize and
     * getListItemAt.
     */
    protected void swapListWidgetItems(int sourceIndex, int targetIndex) {
        String[] listItems = listWidget.getItems();
        String tempTarget = listItems[targetIndex];
        listWidget.replaceItem(listItems[sourceIndex], targetIndex);
        listWidget.replaceItem(tempTarget, sourceIndex);
        
    }
    
    /**
     * Up is off for the first row and down is off for the last; with no selection both are off. A
     * one-item list disables both.
     */
    protected void updateUpDownButtonEnablement() {
        if(listWidget.getSelectedIndexes().length == 0) {
            upButton.setEnabled(false);
            downButton.setEnabled(false);
        }
        else if(listWidget.getSelectedIndex() == listWidget.getItemCount() - 1) {
            // the last item can only move up if it is not also the first
            upButton.setEnabled(listWidget.getSelectedIndex() > 0);
            downButton.setEnabled(false);
        }
        else if(listWidget.getSelectedIndex() == 0) {
            upButton.setEnabled(false);
            downButton.setEnabled(true);            
        }
        else {
            upButton.setEnabled(true);
            downButton.setEnabled(true);
        }
    }
    
    protected Container createListWidgetWithUpAndDown(int viewportWidth, int viewportHeight) {
        
        //------------------------------ 
        // Create the list
        listWidget = new java.awt.List();
        Iterator<Object> i = objects.iterator();
        while (i.hasNext()) {
            Object o = i.next();
            listWidget.add(getListEntryString(o));
        }

        // NOTE Awt list widgets don't use action events--apparently they 
        // use item events instead
        listWidget.addItemListener( new ItemListener() {
            
            @Override
            public void itemStateChanged(ItemEvent e) {
                updateUpDownButtonEnablement();
            }
        });

        // Wrap the list in a scroll pane so that it's properly sized
        JScrollPane scrollPane = new JScrollPane(listWidget);
        scrollPane.getViewport().setPreferredSize(new Dimension(viewportWidth, viewportHeight));

        //-------------------------------------
        // Create the sub-container for the 2 buttons
        Box buttonBox = Box.createHorizontalBox();

        // make the Move Up button
        Box upBox = Box.createHorizontalBox();
        
        upButton = new JButton("Move Up\u25B2");
        upButton.setMnemonic('U');
        upBox.add(upButton);

        upButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveSelectedItemUp();
                updateUpDownButtonEnablement();
            }
        });

        // make the Move Down button
        Box downBox = Box.createHorizontalBox();
        downButton = new JButton("Move Down\u25BC");
        downButton.setMnemonic('D');
        downBox.add(downButton);

        downButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveSelectedItemDown();
                updateUpDownButtonEnablement();
            }
        });
        
        // Sets the starting state before any selection, so both buttons start disabled.
        updateUpDownButtonEnablement();
        
        // add the up/down button
        buttonBox.add(upBox);
        // add separator between buttons
        buttonBox.add(Box.createHorizontalStrut(UP_DOWN_BUTTON_SEPARATOR_WIDTH));
        buttonBox.add(downBox);
        buttonBox.add(Box.createHorizontalGlue());

        // Create outer container to allow adding separation between the horizontal box containing
        // the 2 buttons and the separator at the bottom of the dialog
        Box outerBox = Box.createVerticalBox();

        // add the scroll pane list
        outerBox.add(scrollPane);
        // add separator between list and buttons
        outerBox.add(Box.createVerticalStrut(LIST_BUTTON_SEPARATOR_HEIGHT));

        outerBox.add(buttonBox);
        // add separator between buttons and dialog bottom
        outerBox.add(Box.createVerticalStrut(BELOW_BUTTONS_SEPARATOR_HEIGHT));
        
        outerBox.add(new JSeparator());

        return outerBox;
    }
    
    @Override
    protected boolean onApply() {
        // The ordering is applied before the superclass handles Apply or OK.
        applyOrdering();
        return super.onApply();
    }
    
    @Override
    protected boolean onOK() {
        applyOrdering();
        return super.onOK();
    }
    
    protected int getListSize() {
        return listWidget.getItemCount();
    }
    
    protected String getListItemAt(int i) {
        return listWidget.getItem(i);
    }

    /**
     * Subclasses may override this to change the text shown for each object.
     */
    protected String getListEntryString(Object o) {
        return o.toString();
    }

    protected abstract void applyOrdering();
}
