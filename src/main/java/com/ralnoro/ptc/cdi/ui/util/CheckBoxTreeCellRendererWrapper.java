package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.swing.visuals.BasicButton;
import com.ralnoro.swing.visuals.util.LayoutConstants;
import com.ralnoro.visuals.AutoSizingGridLayout;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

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
 * Lays out one tree row as a panel holding the check box and the state image, plus the wrapped
 * renderer's component. The wrapped component sits after the panel for left-to-right trees and
 * before it for right-to-left trees.
 */
public class CheckBoxTreeCellRendererWrapper extends JComponent implements TreeCellRenderer, LayoutConstants{
	

	/**
	 * The check box drawn beside each row of the tree.
	 */
	private JCheckBox checkBox;

	/**
	 * The renderer wrapped by this Check Box renderer wrapper.
	 */
	protected TreeCellRenderer renderer;

	/** Set to true if this wrapper was created around the tree's own renderer. */
	private boolean createdRenderer = false;
	
	/** 
	 * The checked state used to pick the check box image when the check box
	 * is rendered as selected.
	 */
	private int checkedState;
	
	/** Used to indicate that the CheckBox has focus. */
	private boolean checkBoxHasFocus;
	
	/*
	 * The tree to which this cell renderer was last applied.
	 */
	private CheckBoxTree checkTree;
	
	/** When a Node is pressed, we need to put it in the pressed state. */
	private int pressedRow;
	
	/** The row currently shown in the armed state. */
	private int armedRow;
	
	/** Image to represent checked state. */
	private BufferedImage checkBoxChecked;
	
	/** Image to represent unchecked state. */
	private BufferedImage checkBoxEmpty;
	
	/** Image to represent partially checked state. */
	private BufferedImage checkBoxPartial;
	
	/**
	 * The button used to show the icon for the checked state of the row.
	 */
	private AbstractButton image;
	
	/**
	 * The panel used to contain the checked state and the image.
	 */
	private JPanel checkImagePanel;

	/**
	 * The layout for this cell renderer.
	 */
	private AutoSizingGridLayout layout;

	/**
	 * The orientation which the previous update used. Used to determine if a lot of work
	 * needs to be done to construct the component.
	 */
	private boolean leftRight;

	/**
	 * Constructs an instance of <code>CheckBoxTreeCellRendererWrapper</code> that wraps
	 * the tree's current cell renderer.
	 * 
	 * @param tree The tree in use.
	 */
	public CheckBoxTreeCellRendererWrapper(JTree tree)
	{
		// The tree's current renderer must be read before this wrapper is installed on the tree,
		// or the wrapper would end up wrapping itself.
		this(tree.getCellRenderer());
		// This is set after the delegated constructor runs, so it marks this instance as wrapping
		// the tree's own renderer.
		createdRenderer = true;
		loadImages();
	}

	/**
	 * Constructs an instance of <code>CheckBoxTreeCellRendererWrapper</code> that wraps
	 * the passed in renderer.
	 * 
	 * @param renderer The renderer to be wrapped by this instance.
	 */
	public CheckBoxTreeCellRendererWrapper(TreeCellRenderer renderer)
	{
		super();
		setOpaque(false);
		// Starts as left-to-right so that the first left-to-right pass only appends the wrapped
		// component to the layout built below.
		this.leftRight = true;
		this.renderer = renderer;
		// -1 matches no row, so no row is drawn pressed or armed until a row is set.
		this.pressedRow = -1;
		this.armedRow = -1;
		this.checkBoxHasFocus = false;
		loadImages();
		checkBox = createDefaultCheckBox();
		
		// One row and two columns: the check box and image panel plus the wrapped component, with
		// a 5 pixel gap.
		layout = new AutoSizingGridLayout(1, 2, 5, 5, true, true, true);
		// Hidden children take no space, so a hidden check box or image leaves no gap.
		layout.setIgnoreSizeOfNonVisibleComponents(true);
		this.setLayout(layout);
		
		this.checkImagePanel = new JPanel();
		this.checkImagePanel.setOpaque(false);
		AutoSizingGridLayout checkLayout = new AutoSizingGridLayout(1, 2, 0, 0, true, true, true);
		checkLayout.setIgnoreSizeOfNonVisibleComponents(true);
		this.checkImagePanel.setLayout(checkLayout);
		this.checkImagePanel.add(this.checkBox);
		this.image = new BasicButton();
		this.image.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.image.setBorderPainted(false);
		this.image.setOpaque(false);
		this.image.setMargin(EMPTY_INSETS);
		this.checkImagePanel.add(this.image);
		
		this.add(this.checkImagePanel);
	}

	/**
	 * Returns true if this instance of cell renderer wrapper is the default renderer
	 * used to wrap the UI's renderer.
	 *  
	 * @return Returns true is this is the "default renderer".
	 */
	public boolean isDefaultRenderer()
	{
		return createdRenderer;
	}

	/**
	 * Creates the default check box used.
	 * @return A new check box painted with the check box images.
	 */
	public JCheckBox createDefaultCheckBox()
	{
	    return new JCheckBox(new CheckBoxIcon());
	}
	
	/**
	 * Returns the check box used to draw the checked state of a row.
	 * 
	 * @return Returns the check box currently used.
	 */
	public JCheckBox getCheckBox()
	{
		return checkBox;
	}
	
	/**
	 * Sets the check box to be used for this renderer.
	 * 
	 * @param newCheckBox The instance of a check box to be used for display
	 * of the tree.
	 */
	public void setCheckBox(JCheckBox newCheckBox)
	{
		if (checkBox != newCheckBox)
		{
			JCheckBox old = checkBox;
			checkBox = newCheckBox;
			int index = checkImagePanel.getComponentZOrder(old);
			if (index >= 0)
			{
				checkImagePanel.remove(index);
				checkImagePanel.add(newCheckBox, index);
			}
			
			firePropertyChange("checkBox", old, newCheckBox);
		}
	}

	/**
	 * Returns the wrapped cell renderer.
	 * @return The renderer wrapped by this instance.
	 */
	public TreeCellRenderer getCellRenderer()
	{
		return renderer;
	}
	
	/**
	 * Sets the cell renderer to be wrapped.
	 * 
	 * @param newRenderer The renderer to be wrapped.
	 */
	public void setCellRenderer(TreeCellRenderer newRenderer)
	{
		if (renderer != newRenderer)
		{
			TreeCellRenderer old = renderer;
			renderer = newRenderer;
			
			// The flag stays true only when either the old or the new renderer is null. Replacing
			// one non-null renderer with another clears it.
			if ( (old != null) && (newRenderer != null) )
				createdRenderer = false;
			else
				createdRenderer = true;
			
			firePropertyChange("cellRenderer", old, newRenderer);
		}
	}

	/**
	 * Sets the row that is currently pressed (as in the user is holding the
	 * mouse button down on this row).
	 * 
	 * @param row The row that is currently pressed.
	 */
	public void setPressedRow(int row)
	{
		if (pressedRow != row)
		{
			int old = pressedRow;
			pressedRow = row;
			firePropertyChange("pressedRow", old, row);
		}
	}
	
	/**
	 * Returns the row currently pressed.
	 * @return    The row currently pressed.
	 */
	public int getPressedRow()
	{
		return pressedRow;
	}
	
    /**
     * Sets the row that is currently armed.
     * 
     * @param row The row that is currently armed.
     */
    public void setArmedRow(int row) {
        if (armedRow != row) {
            int old = armedRow;
            armedRow = row;

            firePropertyChange("armedRow", old, row);
        }
    }
    
    /**
     * Returns the row currently armed.
     * @return    The row currently armed.
     */
    public int getArmedRow() {
        return armedRow;
    }
    
    /**
     * This property needs to be set whenever the check box is focused or blurred.
     * This is to ensure that the selected state of Nodes is rendered as expected.
     * 
     * @param checkBoxFocus Whether or not the check box is in focus.
     */
    public void setCheckBoxHasFocus(boolean checkBoxFocus)
    {
    	if (checkBoxHasFocus != checkBoxFocus)
    	{
    		checkBoxHasFocus = checkBoxFocus;
    		
    		// The flag already holds the new value, so the old value passed here is its negation.
    		firePropertyChange(
    				"checkBoxHasFocus", 
    				(checkBoxHasFocus?Boolean.FALSE:Boolean.TRUE), 
    				(checkBoxHasFocus?Boolean.TRUE:Boolean.FALSE)
    		);	
    	}
    }
    
    /**
     * Returns whether or not the Check Box is in focus.
     * 
     * @return Whether the Check Box has focus.
     */
    public boolean getCheckBoxHasFocus()
    {
    	return checkBoxHasFocus;
    }
	
	/**
	 * Creates a component that represents both the TreeCellRenderer and a check box.
	 */
	public Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
	        boolean isSelected,
	        boolean expanded,
	        boolean leaf,
	        int row,
	        boolean hasFocus)
	{
		// The delegate is called first so that its tooltip and component can be reused for this
		// row.
		Component component = renderer.getTreeCellRendererComponent(
				tree,
				value,
				isSelected,
				expanded,
				leaf,
				row,
				hasFocus);
		
		if( component instanceof JComponent) {
            setToolTipText(((JComponent)component).getToolTipText());
        }
		
		boolean ltr = tree.getComponentOrientation().isLeftToRight();
				
		// This component is shared by every row. The previous row's wrapped component must be
		// removed before the new one is added, or the components would pile up.
		if (getComponentCount() > 1)
		{
			// With the orientation unchanged, the previous component sits last for left-to-right
			// trees and first for right-to-left trees. With the orientation changed, everything is
			// rebuilt further down.
			if (ltr == leftRight)
			{
				if (ltr)
				{
					remove(1);
				}
				else
				{
					remove(0);
				}
			}
			else
			{
				checkImagePanel.removeAll();
				removeAll();
			}
		}
		// Cleared for every row so that an icon from an earlier row never shows on a row whose
		// path has no icon.
		image.setIcon(null);
		if (leaf)
			image.setVisible(false);
		else
			image.setVisible(true);
		
		if (tree instanceof CheckBoxTree)
		{
			checkTree = ((CheckBoxTree)tree);
			
			if (checkTree.getCheckedModel() != null && checkTree.getCheckedModel().getSelectionMode() == TreeSelectionModel.SINGLE_TREE_SELECTION)
			{
				// No state icon is shown per node in single selection mode.
				image.setVisible(false);
			}
			
			if (!checkTree.isShowSelectionIcon())
				image.setVisible(false);
			
			// Only the row whose number matches the stored armed or pressed row shows those
			// states. -1 matches no row.
			boolean armed = (row == armedRow);
			boolean pressed = (row == pressedRow);
			
			TreePath path = checkTree.getPathForRow(row);
			
			boolean checkBoxVisible = checkTree.isCheckBoxVisibleForPath(path);
			
			checkBox.setVisible(checkBoxVisible);
			
			boolean enabled = checkTree.isCheckBoxEnabledForPath(path);
			checkBox.setEnabled(enabled);
			
			if( checkBoxVisible && (checkTree.getCheckedModel() != null) )
			{
				boolean sel = checkTree.getCheckedModel().isPathSelected(path);
				// The check box shows armed or pressed only while it has focus and is enabled.
				// Otherwise the image shows them, so one row never shows both.
				if( enabled && checkBoxHasFocus ) {
					checkBox.getModel().setArmed(armed);
					checkBox.getModel().setPressed(pressed);
				}else {
					checkBox.getModel().setArmed(false);
					checkBox.getModel().setPressed(false);
				}
				checkBox.setSelected(sel);
				setCheckedState(checkTree.getCheckedState(path));
			}
			
			if (!checkTree.isIconVisibleForPath(path))
				image.setIcon(null);
			else
			{
				if (!checkBoxHasFocus)
				{
					image.getModel().setArmed(armed);
					image.getModel().setPressed(pressed);
				}
				else
				{
					image.getModel().setArmed(false);
					image.getModel().setPressed(false);
				}
					
				image.setIcon(checkTree.getIconForCheckedState(checkTree.getCheckedState(path)));
			}
		}
		
		// Both parts copy the tree's background so the row blends in even though the panel is not
		// opaque.
		checkBox.setBackground(tree.getBackground());
		image.setBackground(tree.getBackground());
		
		if (ltr == leftRight)
		{
			// The orientation has not changed since the last update pass,
			// so only the wrapped component needs to be re-added.
			if (ltr)
			{
				add(component);
			}
			else
			{
				add(component, 0);
			}
		}
		else 
		{
			// The orientation changed and everything was removed above, so the
			// check box, the image and the panel are re-added in the new order.
			if (ltr)
			{
				checkImagePanel.add(checkBox);
				checkImagePanel.add(image);
				this.add(checkImagePanel);
				add(component);
			}
			else
			{
				checkImagePanel.add(image);
				checkImagePanel.add(checkBox);
				add(component);
				this.add(checkImagePanel);
			}
		}
		
		// Stored so the next call can tell whether it only needs to swap the wrapped component.
		leftRight = ltr;
		
		// Returns the shared wrapper rather than the delegate's component, so callers must not
		// keep it between rows.
		return this;
	}

	/**
	 * Sets the current state of the Check Box for this renderer.
	 * 
	 * @param state The state of the check box.
	 */
	public void setCheckedState(int state)
	{
		checkedState = state;
	}
	
	/**
	 * Returns the current checked state for this renderer.
	 * 
	 * @return The current checked state for this renderer.
	 */
	public int getCheckedState()
	{
		return checkedState;
	}
	
	/**
	 * Returns the image used by the CheckBoxIcon.
	 * 
	 * @return The image used for the drawing of the checked state, or null.
	 */
	public BufferedImage getCheckStateImage()
	{
		// Checked, partial, or null. NOTHING_SELECTED and unknown states draw no image even when
		// the button is selected.
		switch (getCheckedState())
		{
			case CheckBoxTreeConstants.NODE_SELECTED:
				return checkBoxChecked;
			case CheckBoxTreeConstants.NODE_SOME_CHILDREN_SELECTED:
				return checkBoxPartial;
			case CheckBoxTreeConstants.NODE_ALL_CHILDREN_SELECTED:
				return checkBoxChecked;
			case CheckBoxTreeConstants.NODE_NO_CHILDREN_SELECTED:
				return checkBoxChecked;
			case CheckBoxTreeConstants.SOME_CHILDREN_SELECTED:
				return checkBoxPartial;
			case CheckBoxTreeConstants.ALL_CHILDREN_SELECTED:
				return checkBoxChecked;
			case CheckBoxTreeConstants.NOTHING_SELECTED:
			default:
				return null;
		}
	}
	
	
	/**
	 * Loads the check box images.
	 */
	private void loadImages()
	{
		// A missing resource or a read failure leaves the affected images null, and those states
		// then draw nothing.
		try 
		{
			checkBoxChecked = ImageIO.read(this.getClass().getResource("res/CheckBoxChecked.gif"));
			checkBoxEmpty = ImageIO.read(this.getClass().getResource("res/CheckBoxEmpty.gif"));
			checkBoxPartial = ImageIO.read(this.getClass().getResource("res/CheckBoxPartial.gif"));
		} 
		catch (Exception e)
		{} // In case something happens, the check box image won't draw.
	}

	// ---------------------------------- CheckBoxIcon ---------------------------------------
	
	/**
	 * This class allows the CheckBoxTreeCellRendererWrapper to paint the check
	 * box image at the appropriate size.
	 */
	private class CheckBoxIcon implements Icon
	{
		/**
		 * Paints this icon using the image for the button's selected state,
		 * scaled to the icon size.
		 */
		public void paintIcon(
				Component component, 
				Graphics g,
				int x, 
				int y)
		{
			AbstractButton abstractButton = (AbstractButton)component;
			ButtonModel buttonModel = abstractButton.getModel();
	
			BufferedImage img = null;
			
			if (buttonModel.isSelected())
			{
				// A selected box draws the image for this renderer's checkedState field, which
				// holds the state of the row being rendered.
				img = getCheckStateImage();
			}
			else
			{
				img = checkBoxEmpty;
			}
			
			/*
			 * The image is drawn offset by 1x1 and scaled to the icon size.
			 */
            g.drawImage(img,1,1,this.getIconWidth(), this.getIconHeight(), null);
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
}
