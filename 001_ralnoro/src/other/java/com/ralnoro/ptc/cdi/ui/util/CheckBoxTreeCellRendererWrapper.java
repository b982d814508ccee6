package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.swing.visuals.BasicButton;
import com.ralnoro.swing.visuals.util.LayoutConstants;
import com.ralnoro.visuals.AutoSizingGridLayout;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A TreeCellComponent that allows checkboxes and state images to be added to a Tree.
 * <p>If you create a TreeCellRendererWrapper for a JTree <b>without</b> using a CheckBoxTree you will want to 
 * use a flat Tree model (root node does not have to be hidden). Otherwise you will see the "spacer" issue where
 * there is space allocated for all the controls and the whole tree looks indented as you go deeper (with no 
 * added value).</p>
 */

public class CheckBoxTreeCellRendererWrapper extends JComponent implements TreeCellRenderer, LayoutConstants
{
    private JCheckBox checkBox;
    protected TreeCellRenderer renderer;
    private CheckBoxTree checkTree;
    /**
     * -1 means no row is pressed or armed; it never matches a real tree row.
     */
    private int pressedRow;
    private int armedRow;
    private boolean checkBoxHasFocus;
    private AbstractButton image;
    private JPanel checkImagePanel;
    private AutoSizingGridLayout layout;
    /**
     * Records the orientation used for the last render, so the next call can tell whether the
     * tree's orientation has changed.
     */
    private boolean leftRight;
    private boolean createdRenderer = false;
    /** The version of the check image. */
    private BufferedImage checkBoxChecked;
    /** The version of the unchecked image. */
    private BufferedImage checkBoxEmpty;
    /** The version of the partial image. */
    private BufferedImage checkBoxPartial;
    /** The state of the checkbox. */
    private int checkedState;

    public CheckBoxTreeCellRendererWrapper(JTree tree) {
        this(tree.getCellRenderer());
        // createdRenderer is set after the delegated constructor runs, so the images are loaded
        // twice along this path.
        createdRenderer = true;
        loadImages();
    }
    
    public CheckBoxTreeCellRendererWrapper(TreeCellRenderer renderer) {
        setOpaque(false);
        leftRight = true;
        this.renderer = renderer;
        this.pressedRow = -1;
        this.armedRow = -1;
        this.checkBoxHasFocus = false;
        loadImages();
        checkBox = createDefaultCheckBox();
        // 5, 5 is hgap and vgap for background spacing behind the checkbox/image.
        layout = new AutoSizingGridLayout(1, 2, 5, 5, true, true, true);
        layout.setIgnoreSizeOfNonVisibleComponents(true);
        setLayout(layout);
      
        checkImagePanel = new JPanel();
        checkImagePanel.setOpaque(false);
        
        // No spacer between check and image; otherwise same as layout.
        AutoSizingGridLayout checkLayout = new AutoSizingGridLayout(1, 2, 0, 0, true, true, true);
        checkLayout.setIgnoreSizeOfNonVisibleComponents(true);
        checkImagePanel.setLayout( checkLayout);

        checkImagePanel.add(checkBox);
        
        image = new BasicButton();// Must be able to set the image so use BasicButton.
        // space before the actual image.
        image.setBorder( BorderFactory.createEmptyBorder(0, 0, 0, 0));
        image.setBorderPainted(false);
        image.setOpaque(false);
        image.setMargin(EMPTY_INSETS);
        checkImagePanel.add(image);
    
        add(checkImagePanel);
    }
    
    public boolean isDefaultRenderer() {
       return createdRenderer;
    }
    
    public JCheckBox createDefaultCheckBox() {
        return new JCheckBox(new CheckBoxIcon());
    }

    public JCheckBox getCheckBox() { 
        return checkBox;
    }

    public void setCheckBox(JCheckBox newCheckBox) {
        if (this.checkBox != newCheckBox) {
            JCheckBox old = checkBox;
            this.checkBox = newCheckBox;
            if (old != null && newCheckBox != null && old.getParent() == checkImagePanel) {
                int index = checkImagePanel.getComponentZOrder(old);
                checkImagePanel.remove(index);
                checkImagePanel.add(newCheckBox, index);
            }
            firePropertyChange("checkBox", old, newCheckBox);
        }
    }
    
    public TreeCellRenderer getCellRenderer() { 
        return renderer;
    }

    public void setCellRenderer( TreeCellRenderer newRenderer) {
        if (this.renderer != newRenderer) { 
            TreeCellRenderer old = renderer;
            this.renderer = newRenderer;
            // createdRenderer stays true only when the old or new renderer is null.
            if ((old != null) && (newRenderer != null)) {
                createdRenderer = false;
            }
            else {
                createdRenderer = true;
            }
            firePropertyChange("cellRenderer", old, newRenderer);
        }
    }   
    
    public void setPressedRow(int row) {
        if (pressedRow != row) { 
            int old = pressedRow;
            this.pressedRow = row;
            firePropertyChange("pressedRow", old, row);
        }
    }
    public int getPressedRow() { 
        return pressedRow;
    }

    public void setArmedRow(int row) {
        if (armedRow != row) { 
            int old = armedRow;
            this.armedRow = row;
            firePropertyChange("armedRow", old, row);
        }
    }
    public int getArmedRow() { 
        return armedRow;
    }

    public void setCheckBoxHasFocus(boolean checkBoxFocus) {
        if (checkBoxHasFocus != checkBoxFocus) { 
            this.checkBoxHasFocus = checkBoxFocus;
            // The field is already updated, so the negated value gives the old value for the
            // event.
            firePropertyChange("checkBoxHasFocus", !checkBoxHasFocus, checkBoxHasFocus);
        }
    }

    public boolean getCheckBoxHasFocus() {
        return checkBoxHasFocus;
    }
                            
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {

        // The wrapped renderer draws the node itself; this wrapper only adds the checkbox and
        // state image next to it. The wrapper returns itself, so one instance is reused for every
        // row.
        Component component = renderer.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
        if (component instanceof JComponent) {            
            setToolTipText(((JComponent)component).getToolTipText());
        }
        boolean ltr = tree.getComponentOrientation().isLeftToRight();
        // With more than one child, the node component from the previous row is still attached.
        // With the same orientation only that component is removed: left-to-right it sits at index
        // 1, right-to-left at index 0. When the orientation flips, every child is removed so the
        // order can be rebuilt.
        if (getComponentCount() > 1)
        {
            if (ltr == leftRight) {            
                // The rendered component has been recycled by the tree,
                // so don't switch the component orientation; just remove
                // the previously added renderer component.
                if (ltr) {
                    // remove update component
                    remove(1);
                }
                else {
                    // remove update component
                    remove(0);
                }
            }
            else {
                // tree orientation change
                checkImagePanel.removeAll();
                removeAll();
            }
                
        }

        // The icon is cleared on every call so that a recycled renderer never shows the previous
        // row's state image.
        image.setIcon( null);
        // only add a "state image" to non-leaf nodes.
        if ( leaf) image.setVisible(false);
        else       image.setVisible(true);
        
        if (tree instanceof CheckBoxTree) {
            checkTree = (CheckBoxTree)tree;

            // don't show pictures for single selection mode trees.
            if ( checkTree.getCheckedModel() != null && checkTree.getCheckedModel().getSelectionMode() == TreeSelectionModel.SINGLE_TREE_SELECTION) {
                image.setVisible( false);
            }
            
            if ( !checkTree.isShowSelectionIcon()) {
                image.setVisible( false);
            }
            
            // Armed and pressed state is shown only on the row the mouse is acting on; every other
            // row renders as released.
            boolean armed = row == armedRow;
            boolean pressed = row == pressedRow;
            TreePath path = checkTree.getPathForRow(row);

            boolean checkBoxVisible = checkTree.isCheckBoxVisibleForPath(path);
            checkBox.setVisible(checkBoxVisible);

            boolean enabled = checkTree.isCheckBoxEnabledForPath(path);
            checkBox.setEnabled(enabled);
            
            if (checkBoxVisible && checkTree.getCheckedModel() != null) {
                boolean sel = checkTree.getCheckedModel().isPathSelected(path);
                // The press feedback goes either to the checkbox, when it has focus and is
                // enabled, or to the state image, never to both.
                if (enabled && checkBoxHasFocus) {
                    checkBox.getModel().setArmed(armed);
                    checkBox.getModel().setPressed(pressed);
                }
                else {
                    checkBox.getModel().setArmed(false);
                    checkBox.getModel().setPressed(false);
                }
                // The checkbox shows the checked model's selection for this path, not the tree's
                // own selection.
                checkBox.setSelected(sel);
                setCheckedState(checkTree.getCheckedState(path));
            }
            
            // Select icon visible so display the image information
            if (!checkTree.isIconVisibleForPath(path)) {
                image.setIcon( null);
            }
            else {
                if (!checkBoxHasFocus) {
                    image.getModel().setArmed(armed);
                    image.getModel().setPressed(pressed);
                }
                else {
                    image.getModel().setArmed(false);
                    image.getModel().setPressed(false);
                }
                // Adding the appropriate state image.
                image.setIcon( checkTree.getIconForCheckedState(checkTree.getCheckedState(path)));
            }
        }

        // Copy the background color to both check box and image
        checkBox.setBackground(tree.getBackground());
        image.setBackground(tree.getBackground());

        // With the same orientation, only the node component is put back: after the panel when
        // left-to-right, before it when right-to-left. After a flip the panel's contents and both
        // children are re-added in mirrored order.
        if (ltr == leftRight) {
            // Safe to switch component Orientation.
            if (ltr) {
                add(component);
            } 
            else {
                add(component, 0);
            }
        }
        else {
            if (ltr) {
                checkImagePanel.add(checkBox);
                checkImagePanel.add(image);
                add(checkImagePanel);
                add(component);
            }
            else {
                checkImagePanel.add(image);
                checkImagePanel.add(checkBox);
                add(component);
                add(checkImagePanel);
            }    
        }
        
        // The orientation is saved last so that the next call compares against what was just laid
        // out.
        leftRight = ltr;
        return this;
    }
    
    private class CheckBoxIcon implements Icon {
           public void paintIcon(Component c, Graphics g, int x, int y)
           {
               AbstractButton abstractButton = (AbstractButton) c;
               ButtonModel buttonModel = abstractButton.getModel();
               BufferedImage img = null;
               // Find the image, depending on check state
               if ( buttonModel.isSelected()) {
            	   // A selected box draws the image for the wrapper's checkedState, which holds the
            	   // row's state. An unrecognized state gives null, and nothing is drawn.
            	   img = getCheckStateImage();
               }
               else {
            	   img = checkBoxEmpty;
               }
               // paint the image
               g.drawImage(
                       img,
                       1,
                       1,
                       getIconWidth(),
                       getIconHeight(), null);
           }

        public int getIconWidth()
        {
            return 16;
        }

        public int getIconHeight()
        {
            return 16;
        }
    }

    /*------------------
     * BEGIN state/images
     */
    /**
     * Set the child check state.
     * @param newCheckedState The check state.
     */
    public void setCheckedState( int newCheckedState) {
    	checkedState = newCheckedState;
    }

    /**
     * Return the child check state.
     * @return The check state.
     */
    public int getCheckedState() { return checkedState; }
    
    /**
     * Return the image for the current checked state, or null if the state
     * has no image.
     */
    public BufferedImage getCheckStateImage() {
    	// Only the states 2, 4, 8, 16, 32 and 64 have an image; 4 and 32 map to the partial image
    	// and the rest to the checked image.
    	switch( getCheckedState()) {
		case 2:  return checkBoxChecked;
		case 4:  return checkBoxPartial;
		case 8:  return checkBoxChecked;
		case 16: return checkBoxChecked;
		case 32: return checkBoxPartial;
		case 64: return checkBoxChecked;
		default:
			return null;
    	}
    }

    /**
     * Load the check images.
     */
    private void loadImages()
    {
        try
        {
            Class<?> prefixRes = this.getClass();
            URL url = null;

            // Resources resolve relative to the runtime class's package, so a subclass in another
            // package must ship its own res folder.
            url = prefixRes.getResource("res/CheckBoxChecked.gif");
  			checkBoxChecked = ImageIO.read( url);

            url = prefixRes.getResource("res/CheckBoxEmpty.gif");
  			checkBoxEmpty = ImageIO.read( url);

            url = prefixRes.getResource("res/CheckBoxPartial.gif");
  			checkBoxPartial = ImageIO.read( url);
        }
        catch (Exception e)
        {

        }
    }

    /*---------------
     * END state/images
     */
}
