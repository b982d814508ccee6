package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * Utility code for using a BoxLayout in a JPanel.
 */

public class BoxLayoutUtils {

    /**
     * Defaults for the field size; 400 by 60 pixels unless the two-argument constructor is used.
     */
    public static final int DEFAULT_PREFERRED_WIDTH=400;
    public static final int DEFAULT_PREFERRED_HEIGHT=60;
    public static final int DEFAULT_VERTICAL_SPACER_SIZE=24;
    /**
     * Also used as the horizontal gap before a browse button, not only as a vertical spacer.
     */
    public static final int INTERNAL_SPACER_HEIGHT=6;

    public int preferredWidth;
    public int preferredHeight;
    private int verticalSpacerSize;

    public BoxLayoutUtils() {
        this(DEFAULT_PREFERRED_WIDTH, DEFAULT_PREFERRED_HEIGHT);
    }

    public BoxLayoutUtils(int preferredWidth, int preferredHeight) {
        this.verticalSpacerSize=DEFAULT_VERTICAL_SPACER_SIZE;
        this.preferredWidth=preferredWidth;
        this.preferredHeight=preferredHeight;
    }

    public JComboBox addComboBox(String labelText, char mnemonic, Container parent, String[] options) {
        JComboBox comboBox= new JComboBox(options);
        buildLabelComponentPair(labelText, mnemonic, parent, comboBox);
        return comboBox;
    }

    public JComboBox addComboBox(String labelText, char mnemonic, Container parent, List<String> options) {
        // The Vector constructor of JComboBox is used so the combo shares a copy, not the caller's
        // list.
        List optionsVector=new Vector();
        optionsVector.addAll(options);
        // Later changes to the caller's list do not reach the combo box, since the items were
        // copied above.
        JComboBox comboBox= new JComboBox((Vector)optionsVector);
        buildLabelComponentPair(labelText, mnemonic, parent, comboBox);
        return comboBox;
    }

   /**
     * Add a JTextField to the parent, inside a Vertical box with a label above it.
     * @param labelText The main label.
     * @param mnemonic The mnemonic.
     * @param parent The parent container to add the field to.
     * @return The field that was added.
     */
    public JTextField addTextField(String labelText, char mnemonic, Container parent) {
        JTextField field=new WATextField();
        buildLabelComponentPair(labelText, mnemonic, parent, field);
        return field;
    }

   /**
     * Add a label, a small spacer and a JTextField directly to the parent.
     * @param labelText The main label.
     * @param mnemonic The mnemonic.
     * @param parent The parent container to add the field to.
     * @return The field that was added.
     */
	public JTextField addTextFieldHoriz(String labelText, char mnemonic, Container parent) {
		JTextField field=new WATextField();
		buildLabelComponentPairHoriz(labelText, mnemonic, parent, field);
		return field;
	}

    /**
     * Add a JTextField to the parent, inside a Vertical box with a label above it.
     * @param labelText The main label.
     * @param mnemonic The mnemonic.
     * @param maxLength The maximum allowed number of characters in the text field.
     * @param parent The parent container to add the field to.
     * @return The field that was added.
     */
    public JTextField addTextField(String labelText, char mnemonic, int maxLength, Container parent) {
        return addTextField(labelText, mnemonic, maxLength, parent, null);
    }

    /**
     * Add a JTextField to the parent, inside a Vertical box with a label above it.
     * @param labelText The main label.
     * @param mnemonic The mnemonic.
     * @param maxLength The maximum allowed number of characters in the text field.
     * @param parent The parent container to add the field to.
     * @param browseButton An optional button which sits to the right of the field.
     * @return The field that was added.
     */
    public JTextField addTextField(String labelText, char mnemonic, int maxLength, Container parent, JButton browseButton) {
        WATextField field=new WATextField();
        field.setMaxCharacters(maxLength);
        buildLabelComponentPair(labelText, mnemonic, parent, field, false, browseButton);
        return field;
    }

    /**
     * Add a JTextArea to the parent, wrapped in a scroll pane inside a Vertical box with a label above it.
     * @param labelText The main label.
     * @param mnemonic The mnemonic.
     * @param maxLength The maximum allowed number of characters in the text field.
     * @param parent The parent container to add the field to.
     * @return The field that was added.
     */
    public JTextArea addTextArea(String labelText, char mnemonic, int maxLength, Container parent) {
        WATextArea field=new WATextArea();
        field.setMaxCharacters(maxLength);
        buildLabelComponentPair(labelText, mnemonic, parent, field, true, null);
        return field;
    }

    /**
     * Builds a label over a column of radio buttons; grouping the buttons for exclusivity is up to
     * the caller.
     */
    public Box addRadioBox(String labelText, Container parent,JRadioButton[] buttons) {
        Box outerBox=Box.createVerticalBox();

        JLabel label=new JLabel(labelText);
        label.setText(labelText);
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        Box labelBox=Box.createHorizontalBox();
        labelBox.add(label);
        labelBox.add(Box.createHorizontalGlue());
        Box radioButtonsBox=Box.createVerticalBox();

        // Each button gets its own row with trailing glue so it stays left aligned rather than
        // centered.
        for (int i = 0; i < buttons.length; i++) {
            Box oneBoxBox=Box.createHorizontalBox();
            oneBoxBox.add(buttons[i]);
            oneBoxBox.add(Box.createHorizontalGlue());
            radioButtonsBox.add(oneBoxBox);
        }
        //add labelBox to outerBox
        outerBox.add(labelBox);
        // A rigid area 1 pixel wide and INTERNAL_SPACER_HEIGHT (6) pixels tall separates the label
        // from its controls.
        outerBox.add(Box.createRigidArea(new Dimension(1,INTERNAL_SPACER_HEIGHT)));
        //add radioButtonsBox to outerBox
        outerBox.add(radioButtonsBox);
        parent.add(outerBox);

        return outerBox;
    }

    /**
     * Uses the current spacer size, which defaults to 24 but may be changed through
     * setVerticalSpacerSize.
     */
    public void addVerticalSpacer(Container parent) {
        parent.add(Box.createVerticalStrut(getVerticalSpacerSize()));
    }

    /**
     * Same layout as addRadioBox, but the box is not returned to the caller.
     */
    public void addCheckBoxes(String labelText, Container parent, JCheckBox[] checkBoxes) {
        Box outerBox=Box.createVerticalBox();

        JLabel label=new JLabel(labelText);
        label.setText(labelText);
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        Box labelBox=Box.createHorizontalBox();
        labelBox.add(label);
        labelBox.add(Box.createHorizontalGlue());
        Box checkBoxesBox=Box.createVerticalBox();

        for (int i = 0; i < checkBoxes.length; i++) {
            Box oneBoxBox=Box.createHorizontalBox();
            oneBoxBox.add(checkBoxes[i]);
            oneBoxBox.add(Box.createHorizontalGlue());
            checkBoxesBox.add(oneBoxBox);
        }
        //add labelBox to outerBox
        outerBox.add(labelBox);
        outerBox.add(Box.createRigidArea(new Dimension(1,INTERNAL_SPACER_HEIGHT)));
        //add checkBoxesBox to outerBox
        outerBox.add(checkBoxesBox);
        parent.add(outerBox);
    }

    /**
     * Builds a JLabel-component pair in the format we commonly use with a BoxLayout.
     * @param labelText The text for the label.
     * @param mnemonic The mnemonic.
     * @param parent The parent container to add the new box component to.
     * @param component The component associated with the label.
     */
    private void buildLabelComponentPair(String labelText, char mnemonic,
                                         Container parent, Component component) {
        buildLabelComponentPair(labelText, mnemonic, parent, component, false, null);
    }

	/**
	 * Adds label, spacer and field straight into the parent, so the parent's own layout decides
	 * their arrangement.
	 */
	private void buildLabelComponentPairHoriz(String labelText, char mnemonic, Container parent, Component component) {
		buildLabelComponentPairHoriz(labelText, mnemonic, parent, component, false, null);
	}
    /**
     * Builds a JLabel-component pair in the format we commonly use with a BoxLayout.
     * @param labelText The text for the label.
     * @param mnemonic The mnemonic.
     * @param parent The parent container to add the new box component to.
     * @param component The component associated with the label.
     * @param wrapInScrollPane Whether the component is placed inside a scroll pane.
     * @param browseButton An optional button which sits to the right of the field.
     */
    private void buildLabelComponentPair(String labelText, char mnemonic,
                                         Container parent, Component component, boolean wrapInScrollPane,
                                         JButton browseButton) {
        // The label and the component are stacked in one vertical box, which is then added to the
        // parent as a single child.
        Box outerBox=Box.createVerticalBox();
        JLabel label=new JLabel(labelText);
        label.setText(labelText);
        label.setDisplayedMnemonic(mnemonic);
        // Without this the displayed mnemonic would show but would not move focus.
        label.setLabelFor(component); // make sure the focus goes to this component when the mnemonic is used
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        Box labelBox=Box.createHorizontalBox();
        labelBox.add(label);
        // Trailing glue keeps the label at the left edge of the row.
        labelBox.add(Box.createHorizontalGlue());
        Box componentBox=Box.createHorizontalBox();
        if (wrapInScrollPane) {
            // The size goes on the scroll pane, so the text area can grow inside it and scroll.
            JScrollPane scrollPane=new JScrollPane(component);
            scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            scrollPane.setPreferredSize(new Dimension(getPreferredWidth(), getPreferredHeight()));
            componentBox.add(scrollPane);
        }
        else {
            componentBox.add(component);
            // Setting the maximum size as well stops BoxLayout from stretching the field past the
            // preferred width and height.
            component.setMaximumSize(new Dimension(getPreferredWidth(), getPreferredHeight()));
            component.setPreferredSize(new Dimension(getPreferredWidth(), getPreferredHeight()));
        }
        if (browseButton != null) {
            // The strut reuses INTERNAL_SPACER_HEIGHT, giving a 6 pixel gap between the field and
            // the button.
            componentBox.add(Box.createHorizontalStrut(INTERNAL_SPACER_HEIGHT));
            componentBox.add(browseButton);
        }
        componentBox.add(Box.createHorizontalGlue());

        //add labelBox to outerBox
        outerBox.add(labelBox);
        outerBox.add(Box.createRigidArea(new Dimension(1,INTERNAL_SPACER_HEIGHT)));
        //add componentBox to outerBox
        outerBox.add(componentBox);
        parent.add(outerBox);
    }

	/**
	 * Unlike buildLabelComponentPair, nothing is wrapped in an outer box, so three separate
	 * children go into the parent.
	 */
	private void buildLabelComponentPairHoriz(String labelText, char mnemonic, Container parent, Component component,
			boolean wrapInScrollPane, JButton browseButton) {
		JLabel label=new JLabel(labelText);
		label.setText(labelText);
		label.setDisplayedMnemonic(mnemonic);
		label.setLabelFor(component); // make sure the focus goes to this component when the mnemonic is used
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		Box labelBox=Box.createHorizontalBox();
		labelBox.add(label);
		labelBox.add(Box.createHorizontalGlue());
		Box componentBox=Box.createHorizontalBox();
		if (wrapInScrollPane) {
			JScrollPane scrollPane=new JScrollPane(component);
			scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setPreferredSize(new Dimension(getPreferredWidth(), getPreferredHeight()));
			componentBox.add(scrollPane);
	    }
		else {
			componentBox.add(component);
			component.setMaximumSize(new Dimension(getPreferredWidth(), getPreferredHeight()));
			component.setPreferredSize(new Dimension(getPreferredWidth(), getPreferredHeight()));
        }
		if (browseButton != null) {
			componentBox.add(Box.createHorizontalStrut(INTERNAL_SPACER_HEIGHT));
			componentBox.add(browseButton);
        }
		componentBox.add(Box.createHorizontalGlue());
        //add labelBox to parent
		parent.add(labelBox);
		parent.add(Box.createRigidArea(new Dimension(1,INTERNAL_SPACER_HEIGHT)));
        //add componentBox to parent
		parent.add(componentBox);
	}

	/**
	 * @return Returns the preferredWidth.
	 */
	public int getPreferredWidth() {
		// Read at build time, so a change affects only components added afterwards.
		return preferredWidth;
	}
	/**
	 * @param preferredWidth The preferredWidth to set.
	 */
	public void setPreferredWidth(int preferredWidth) {
		this.preferredWidth = preferredWidth;
	}
	/**
	 * @return Returns the preferredHeight.
	 */
	public int getPreferredHeight() {
		return preferredHeight;
	}
	/**
	 * @param preferredHeight The preferredHeight to set.
	 */
	public void setPreferredHeight(int preferredHeight) {
		this.preferredHeight = preferredHeight;
	}
	/**
	 * @return Returns the verticalSpacerSize.
	 */
	public int getVerticalSpacerSize() {
		return verticalSpacerSize;
	}
	/**
	 * @param verticalSpacerSize The verticalSpacerSize to set.
	 */
	public void setVerticalSpacerSize(int verticalSpacerSize) {
		this.verticalSpacerSize = verticalSpacerSize;
	}

    /**
     * Creates a JButton with the proper label and mnemonic.
     * @param label The label for the button.
     * @param mnemonic The mnemonic for the button.
     * @return A new JButton with the proper label and mnemonic.
     */
    public JButton createJButton(String label, char mnemonic) {
        // The mnemonic should be a character from the label so it is underlined in the text.
        JButton butt=new JButton();
        butt.setText(label);
        butt.setMnemonic(mnemonic);
        return butt;
    }

    /**
     * The checkbox sits in its own row with trailing glue so it stays left aligned.
     */
    public JCheckBox addCheckBox(String text, Container parent) {
        Box outerBox=Box.createVerticalBox();
        JCheckBox checkbox=new JCheckBox(text);
        Box oneBoxBox=Box.createHorizontalBox();
        oneBoxBox.add(checkbox);
        oneBoxBox.add(Box.createHorizontalGlue());

        outerBox.add(oneBoxBox);
        parent.add(outerBox);

        return checkbox;
    }

}
