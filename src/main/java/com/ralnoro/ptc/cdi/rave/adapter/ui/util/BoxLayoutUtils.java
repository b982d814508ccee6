package com.ralnoro.ptc.cdi.rave.adapter.ui.util;

import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Provides public operations which assist with vertical and horizontal BoxLayout
 * processing.
 */
public class BoxLayoutUtils
{
	/**
	 * Defaults for the size given to each added component, in pixels; they change through the
	 * setters or the two argument constructor.
	 */
	public final static int DEFAULT_PREFERRED_WIDTH = 400;
	
	public final static int DEFAULT_PREFERRED_HEIGHT = 60;
	
	public final static int DEFAULT_VERTICAL_SPACER_SIZE = 24;
	
	/**
	 * Gap in pixels between a label and the component beneath it.
	 */
	public final static int INTERNAL_SPACER_HEIGHT = 6;
	
	
	/**
	 * Read when each component is built, so a change affects only components added afterwards.
	 */
	public int preferredWidth;
	
	public int preferredHeight;
	
	private int verticalSpacerSize = DEFAULT_VERTICAL_SPACER_SIZE;
	
	
	public BoxLayoutUtils()
	{
		this(DEFAULT_PREFERRED_WIDTH, DEFAULT_PREFERRED_HEIGHT);
	}	// no arg constructor
	
	
	public BoxLayoutUtils(int preferredWidth, int preferredHeight)
	{
		this.preferredWidth = preferredWidth;
		this.preferredHeight = preferredHeight;
	}	// constructor
	
	
	/**
	 * Adds a combo box to a panel along with an appropriate label. The caller 
	 * must obtain entries in the combo box by querying the returned combo 
	 * object. 
	 * 
	 * @param labelText the label to display immediately above the combo box
	 * @param mnemonic the keyboard shortcut for the combo box
	 * @param parent the panel (or other container) where the combo box is added
	 * @param options, the possible combo box entries
	 * @return a reference to the new combo box
	 */
	@SuppressWarnings("unchecked")
	public JComboBox addComboBox(String labelText, char mnemonic, 
			Container parent, String[] options)
	{
		// The array is passed to JComboBox as is; later changes to it are not tracked here.
		JComboBox comboBox = new JComboBox(options);
		buildLabelComponentPair(labelText, mnemonic, parent, comboBox);
		return comboBox;
	}	// addComboBox()
	
	
	/**
	 * Adds a combo box to a panel along with an appropriate label. The caller 
	 * must obtain entries in the combo box by querying the returned combo 
	 * object. 
	 * 
	 * @param labelText the label to display immediately above the combo box
	 * @param mnemonic the keyboard shortcut for the combo box
	 * @param parent the panel (or other container) where the combo box is added
	 * @param options, the possible combo box entries
	 * @return a reference to the new combo box
	 */
	@SuppressWarnings("unchecked")
	public JComboBox addComboBox(String labelText, char mnemonic, 
			Container parent, List<String> options)
	{
		// JComboBox takes a Vector, so the entries are copied into one; changes made later to the
		// caller's list do not reach the combo box.
		List<String> optionsVector = new Vector<String>();
		optionsVector.addAll(options);
		JComboBox comboBox = new JComboBox((Vector) optionsVector);
		buildLabelComponentPair(labelText, mnemonic, parent, comboBox);
		return comboBox;
	}	// addComboBox()
	
	
	/**
	 * Adds a template driven text field (WATextField) to a panel along with an 
	 * appropriate label. The caller must obtain entries in the text field by 
	 * querying the field object. 
	 * @param labelText the label to display immediately above the text field
	 * @param mnemonic the keyboard shortcut for the text field
	 * @param parent the panel (or other container) where the text field is added
	 * @return a reference to the new text field
	 */
	public JTextField addTextField(String labelText, char mnemonic, 
			Container parent)
	{
		JTextField field = new WATextField();
		buildLabelComponentPair(labelText, mnemonic, parent, field);
		return field;
	}	// addTextField()
	
	
	/**
	 * Adds a template driven text field (WATextField) to a panel along with an 
	 * appropriate label. The label, spacer and text field are added directly 
	 * to the parent. The caller must obtain entries in the text field by 
	 * querying the field object. 
	 * @param labelText the label to display with the text field
	 * @param mnemonic the keyboard shortcut for the text field
	 * @param parent the panel (or other container) where the text field is added
	 * @return a reference to the new text field
	 */
	public JTextField addTextFieldHoriz(String labelText, char mnemonic, 
			Container parent)
	{
		// Unlike addTextField, the label, spacer and field go straight into the parent instead of
		// a vertical box, so the parent's layout decides where they sit.
		JTextField field = new WATextField();
		buildLabelComponentPairHoriz(labelText, mnemonic, parent, field);
		return field;
	}	// addTextFieldHoriz()
	
	
	/**
	 * Adds a template driven text field (WATextField) to a panel along with an 
	 * appropriate label. The caller must obtain entries in the text field by 
	 * querying the field object. 
	 * @param labelText the label to display immediately above the text field
	 * @param mnemonic the keyboard shortcut for the text field
	 * @param maxLength the maximum number of characters the user is allowed to 
	 * enter
	 * @param parent the panel (or other container) where the text field is added
	 * @return a reference to the new text field
	 *
	 */
	public JTextField addTextField(String labelText, char mnemonic, 
			int maxLength, Container parent)
	{
		return addTextField(labelText, mnemonic, maxLength, parent, null);
	}	// addTextField()
	
	
	/**
	 * Adds a template driven text field (WATextField) to a panel along with an 
	 * appropriate label. The caller must obtain entries in the text field by 
	 * querying the field object. Optionally adds a Browse button to the right
	 * of the text box so the user can Browse for the file name he/she wishes to
	 * enter in the text box.
	 * @param labelText the label to display immediately above the text field
	 * @param mnemonic the keyboard shortcut for the text field
	 * @param maxLength the maximum number of characters the user is allowed to 
	 * enter
	 * @param parent the panel (or other container) where the text field is added
	 * @param browseButton a button configured by the caller
	 * @return a reference to the new text field
	 *
	 */
	public JTextField addTextField(String labelText, char mnemonic, 
			int maxLength, Container parent, JButton browseButton)
	{
		WATextField field = new WATextField();
		// maxLength is passed to WATextField as given and not checked here.
		field.setMaxCharacters(maxLength);
		buildLabelComponentPair(labelText, mnemonic, parent, field, false, 
				browseButton);
		return field;
	}	// addTextField()
	
	
	/**
	 * Adds an textarea field to a panel along with an appropriate label. The 
	 * caller must obtain entries in the textarea by querying the field object. 
	 * @param labelText the label to display immediately above the textarea
	 * @param mnemonic the keyboard shortcut for the textarea
	 * @param maxLength the maximum number of characters the user is allowed to 
	 * enter
	 * @param parent the panel (or other container) where the textarea is added
	 * @return a reference to the new textarea
	 *
	 */
	public JTextArea addTextArea(String labelText, char mnemonic, 
			int maxLength, Container parent)
	{
		WATextArea field = new WATextArea();
		field.setMaxCharacters(maxLength);
		// A text area is wrapped in a scroll pane so text longer than the preferred size can
		// scroll.
		buildLabelComponentPair(labelText, mnemonic, parent, field, true, null);
		return field;
	}	// addTextArea()
	
	
	/**
	 * Adds a collection of radio buttons to a panel along with an appropriate 
	 * label. The buttons are put in one button group. The caller is responsible 
	 * for querying the buttons to discover his selection. 
	 * @param labelText the label to display immediately above the buttons
	 * @param parent the panel (or other container) where the buttons are added
	 * @param buttons the collection of buttons to add
	 * @return a Box containing all the elements of this static control (vertical
	 * box containing a label and a set of radio buttons, each in its own box) 
	 */
	public Box addRadioBox(String labelText, Container parent, 
			JRadioButton[] buttons)
	{
		Box outerBox = Box.createVerticalBox();
		JLabel label = new JLabel(labelText);
		label.setText(labelText);
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		Box labelBox = Box.createHorizontalBox();
		labelBox.add(label);
		labelBox.add(Box.createHorizontalGlue());
		Box radioButtonsBox = Box.createVerticalBox();
		ButtonGroup buttonGroup = new ButtonGroup();
		// All buttons join one ButtonGroup, so only one can be selected at a time; an empty array
		// still adds the label.
		for(int i = 0; i < buttons.length; i++)
		{
			Box oneBoxBox = Box.createHorizontalBox();
			oneBoxBox.add(buttons[i]);
			buttonGroup.add(buttons[i]);
			oneBoxBox.add(Box.createHorizontalGlue());
			radioButtonsBox.add(oneBoxBox);
		}	// for each radio button
		outerBox.add(labelBox);
		// The rigid area is 1 pixel wide so it only adds vertical space.
		outerBox.add(Box.createRigidArea(new Dimension(1, INTERNAL_SPACER_HEIGHT)));
		outerBox.add(radioButtonsBox);
		parent.add(outerBox);
		return outerBox;
	}	// addRadioBox()
	
	
	/**
	 * Adds a vertical spacer of the current vertical spacer size to the parent.
	 * @param parent the panel (or other container) where the spacer is added
	 */
	public void addVerticalSpacer(Container parent)
	{
		parent.add(Box.createVerticalStrut(getVerticalSpacerSize()));
	}	// addVerticalSpacer()
	
	
	/**
	 * Adds a label and a set of checkboxes, each in its own box, where the 
	 * caller already has an array of JCheckBox objects.
	 * @param labelText the label to display immediately above the set of boxes
	 * @param parent the panel (or other container) where the checkboxes are added
	 * @param checkBoxes the collection of checkbox objects to add
	 */
	public void addCheckBoxes(String labelText, Container parent, 
			JCheckBox[] checkBoxes)
	{
		Box outerBox = Box.createVerticalBox();
		JLabel label = new JLabel(labelText);
		label.setText(labelText);
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		Box labelBox = Box.createHorizontalBox();
		labelBox.add(label);
		labelBox.add(Box.createHorizontalGlue());
		Box checkBoxesBox = Box.createVerticalBox();
		// Check boxes are not grouped, so each can be selected on its own.
		for(int i = 0; i < checkBoxes.length; i++)
		{
			Box oneBoxBox = Box.createHorizontalBox();
			oneBoxBox.add(checkBoxes[i]);
			oneBoxBox.add(Box.createHorizontalGlue());
			checkBoxesBox.add(oneBoxBox);
		}	// for each check box
		outerBox.add(labelBox);
		outerBox.add(Box.createRigidArea(new Dimension(1, INTERNAL_SPACER_HEIGHT)));
		outerBox.add(checkBoxesBox);
		parent.add(outerBox);
	}	// addCheckBoxes()
	
	
	private void buildLabelComponentPair(String labelText, char mnemonic, 
			Container parent, Component component)
	{
		buildLabelComponentPair(labelText, mnemonic, parent, component, 
				false, null);
	}	// buildLabelComponentPair()

	
	private void buildLabelComponentPairHoriz(String labelText, char mnemonic, 
			Container parent, Component component)
	{
		buildLabelComponentPairHoriz(labelText, mnemonic, parent, component, 
				false, null);
	}	// buildLabelComponentPairHoriz()

	
	/**
	 * Stacks the label above the component inside a new vertical box added to the parent. The
	 * label is bound to the component, so the mnemonic moves focus to it.
	 */
	private void buildLabelComponentPair(String labelText, char mnemonic, 
			Container parent, Component component, boolean wrapInScrollPane, 
			JButton browseButton)
	{
		Box outerBox = Box.createVerticalBox();
		JLabel label = new JLabel(labelText);
		label.setText(labelText);
		label.setDisplayedMnemonic(mnemonic);
		label.setLabelFor(component);
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		Box labelBox = Box.createHorizontalBox();
		labelBox.add(label);
		labelBox.add(Box.createHorizontalGlue());
		Box componentBox = Box.createHorizontalBox();
		if(wrapInScrollPane)
		{
			// When wrapped, the size is set on the scroll pane and the component inside keeps its
			// own size.
			JScrollPane scrollPane = new JScrollPane(component);
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setPreferredSize(new Dimension(getPreferredWidth(), 
					getPreferredHeight()));
			componentBox.add(scrollPane);
		}	// if ok to wrap in a scroll pane
		else
		{
			componentBox.add(component);
			// The maximum size is set equal to the preferred size so BoxLayout does not stretch
			// the field past it.
			component.setMaximumSize(new Dimension(getPreferredWidth(), 
					getPreferredHeight()));
			component.setPreferredSize(new Dimension(getPreferredWidth(), 
					getPreferredHeight()));
		}	 // else wrapInScrollPane)
		// If user wants to add a "Browse" button, do so now
		if(browseButton != null)
		{
			// A fixed 6 pixel gap between the field and the button.
			componentBox.add(Box.createHorizontalStrut(6));
			componentBox.add(browseButton);
		}	// browseButton
		// Trailing glue keeps the field and button at the left when the row is wider than them.
		componentBox.add(Box.createHorizontalGlue());
		outerBox.add(labelBox);
		outerBox.add(Box.createRigidArea(new Dimension(1, INTERNAL_SPACER_HEIGHT)));
		outerBox.add(componentBox);
		parent.add(outerBox);
	}	// buildLabelComponentPair()

	
	/**
	 * Same as buildLabelComponentPair, but the three pieces are added straight to the parent with
	 * no enclosing box.
	 */
	private void buildLabelComponentPairHoriz(String labelText, char mnemonic, 
			Container parent, Component component, boolean wrapInScrollPane, 
			JButton browseButton)
	{
		JLabel label = new JLabel(labelText);
		label.setText(labelText);
		label.setDisplayedMnemonic(mnemonic);
		label.setLabelFor(component);
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		Box labelBox = Box.createHorizontalBox();
		labelBox.add(label);
		labelBox.add(Box.createHorizontalGlue());
		Box componentBox = Box.createHorizontalBox();
		if(wrapInScrollPane)
		{
			JScrollPane scrollPane = new JScrollPane(component);
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setPreferredSize(new Dimension(getPreferredWidth(), 
					getPreferredHeight()));
			componentBox.add(scrollPane);
		}	// if ok to wrap in a scroll pane
		else
		{
			componentBox.add(component);
			component.setMaximumSize(new Dimension(getPreferredWidth(), 
					getPreferredHeight()));
			component.setPreferredSize(new Dimension(getPreferredWidth(), 
					getPreferredHeight()));
		}	 // else wrapInScrollPane)
		// If user wants to add a "Browse" button, do so now
		if(browseButton != null)
		{
			componentBox.add(Box.createHorizontalStrut(6));
			componentBox.add(browseButton);
		}	// browseButton
		componentBox.add(Box.createHorizontalGlue());
		parent.add(labelBox);
		parent.add(Box.createRigidArea(new Dimension(1, INTERNAL_SPACER_HEIGHT)));
		parent.add(componentBox);
	}	// buildLabelComponentPairHoriz()

	
	public int getPreferredWidth()
	{
		return preferredWidth;
	}	// getPreferredWidth()


	public void setPreferredWidth(int preferredWidth)
	{
		this.preferredWidth = preferredWidth;
	}	// setPreferredWidth()


	public int getPreferredHeight()
	{
		return preferredHeight;
	}	// getPreferredHeight()


	public void setPreferredHeight(int preferredHeight)
	{
		this.preferredHeight = preferredHeight;
	}	// setPreferredHeight()


	public int getVerticalSpacerSize()
	{
		return verticalSpacerSize;
	}	// getVerticalSpacerSize()


	public void setVerticalSpacerSize(int verticalSpacerSize)
	{
		this.verticalSpacerSize = verticalSpacerSize;
	}	// setVerticalSpacerSize()


	public JButton createJButton(String label, char mnemonic)
	{
		JButton button = new JButton();
		button.setText(label);
		button.setMnemonic(mnemonic);
		return button;
	}	// createJButton()
	
	
	/**
	 * No label or mnemonic is set; the glue keeps the check box at the left.
	 */
	public JCheckBox addCheckBox(String text, Container parent)
	{
		Box outerBox = Box.createVerticalBox();
		JCheckBox checkbox = new JCheckBox(text);
		Box oneBoxBox = Box.createHorizontalBox();
		oneBoxBox.add(checkbox);
		oneBoxBox.add(Box.createHorizontalGlue());
		outerBox.add(oneBoxBox);
		parent.add(outerBox);
		return checkbox;
	}	// addCheckBox()
}	// class BoxLayoutUtils
