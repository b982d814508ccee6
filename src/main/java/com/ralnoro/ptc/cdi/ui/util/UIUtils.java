/*
 * Static Swing helpers. One places a dialog centred over its owner window while keeping it on
 * screen. The others build a button, check box, menu item or label from a property-bundle label
 * string. Each builder takes its display text from Util.getLabelWithoutMnemonic. When
 * Util.getDisplayedMnemonicIndex returns zero or more, it also sets the mnemonic key from
 * Util.getDisplayedMnemonic and underlines that index.
 */
package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.swing.visuals.util.Util;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

public class UIUtils {
	/**
	 * Does nothing when the dialog has no owner. getLocationOnScreen requires the owner to be
	 * showing on screen.
	 */
	public static void centerDialogToOwner(Dialog dlg) {
		// center the dialog with respect to the window
		// that invoked this dialog if the window exists
		Window owner = dlg.getOwner();
		if (owner != null) {
			Dimension ownerDimension = owner.getSize();
			Point ownerTopLeft = owner.getLocationOnScreen();
			Dimension thisDimension = dlg.getSize();
			// Shifting right by one halves the size difference. For an owner at x=100 that is 800
			// wide and a dialog 300 wide, x becomes 100 + 250 = 350. A dialog wider than its owner
			// gives a negative offset: -100 >> 1 is -50.
			ownerTopLeft.x += (ownerDimension.width - thisDimension.width) >> 1;
			ownerTopLeft.y += (ownerDimension.height - thisDimension.height) >> 1;

			// if alignment causes dialog to go off the screen, align to edge of screen
			if (ownerTopLeft.x < 0)
				ownerTopLeft.x = 0;
			if (ownerTopLeft.y < 0)
				ownerTopLeft.y = 0;

			// The size is clamped to the screen before the edge checks. Otherwise pulling the
			// origin back from the right or bottom edge could make it negative. For example, on a
			// 1920-wide screen a 500-wide dialog at x=1600 moves to x=1420.
			Dimension screen = dlg.getToolkit().getScreenSize();
			if (thisDimension.width>screen.width)
				thisDimension.width=screen.width;
			if (thisDimension.height>screen.height)
				thisDimension.height=screen.height;
			if (ownerTopLeft.x+thisDimension.width>screen.width)
				ownerTopLeft.x=screen.width-thisDimension.width;
			if (ownerTopLeft.y+thisDimension.height>screen.height)
				ownerTopLeft.y=screen.height-thisDimension.height;
			
			// Applies the clamped position and the possibly shrunk size in one call.
			dlg.setBounds(ownerTopLeft.x, ownerTopLeft.y, thisDimension.width, thisDimension.height);
		}
	}
	/**
	 * Sets both the mnemonic key and the index to underline only when the string carries a
	 * mnemonic position.
	 */
	public static JButton createJButton(String labelTextFromPropertyBundle)
	{
		String label = Util.getLabelWithoutMnemonic(labelTextFromPropertyBundle);
		int index = Util.getDisplayedMnemonicIndex(labelTextFromPropertyBundle);
		JButton button = new JButton(label);
		if (index > -1) {
			int mnemonic = Util.getDisplayedMnemonic(labelTextFromPropertyBundle);
			button.setMnemonic(mnemonic);
			button.setDisplayedMnemonicIndex(index);
		}
		return button;		
	}
	
	public static JCheckBox createJCheckBox(String labelTextFromPropertyBundle)
	{
		String label = Util.getLabelWithoutMnemonic(labelTextFromPropertyBundle);
		int index = Util.getDisplayedMnemonicIndex(labelTextFromPropertyBundle);
		JCheckBox checkBox = new JCheckBox(label);
		if (index > -1) {
			int mnemonic = Util.getDisplayedMnemonic(labelTextFromPropertyBundle);
			checkBox.setMnemonic(mnemonic);
			checkBox.setDisplayedMnemonicIndex(index);
		}
		return checkBox;		
	}
	
	public static JMenuItem createJMenuItem(String labelTextFromPropertyBundle)
	{
		String label = Util.getLabelWithoutMnemonic(labelTextFromPropertyBundle);
		int index = Util.getDisplayedMnemonicIndex(labelTextFromPropertyBundle);
		JMenuItem menuItem = new JMenuItem(label);
		if (index > -1) {
			int mnemonic = Util.getDisplayedMnemonic(labelTextFromPropertyBundle);
			menuItem.setMnemonic(mnemonic);
			menuItem.setDisplayedMnemonicIndex(index);
		}
		return menuItem;		
	}
	
	/**
	 * setLabelFor links the label to forComponent, so pressing the label's mnemonic moves focus to
	 * that component.
	 */
	public static JLabel createLabelFor(String labelTextFromPropertyBundle, JComponent forComponent)
	{
		String text = Util.getLabelWithoutMnemonic(labelTextFromPropertyBundle);
		int index = Util.getDisplayedMnemonicIndex(labelTextFromPropertyBundle);
		JLabel label = new JLabel(text);
		label.setLabelFor(forComponent);
		if (index > -1) {
			int mnemonic = Util.getDisplayedMnemonic(labelTextFromPropertyBundle);
			label.setDisplayedMnemonic(mnemonic);
			label.setDisplayedMnemonicIndex(index);
		}
		return label;		
	}

}
