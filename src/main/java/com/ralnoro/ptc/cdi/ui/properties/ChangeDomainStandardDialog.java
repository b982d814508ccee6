package com.ralnoro.ptc.cdi.ui.properties;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.util.DataModelUtils;
import com.ralnoro.ptc.cdi.ui.util.CDIStandardDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog that lists compatible standards in sorted order; the caller reads the choice with
 * getSelectedStandard once it closes.
 */
public class ChangeDomainStandardDialog extends CDIStandardDialog {
	private static final int WIDTH = 320;
	private static final int HEIGHT = 140;

	private static final int STRUT_MEDIUM = 4;
	private static final int STRUT_LARGE = 6;
    private static final int STRUT_BOTTOM = 80;

	private List<DataModelBasicInfo> availableStandards;
	private JComboBox standardsComboBox;

	/**
	 * Ctor.
	 * 
	 * @param owner
	 *            The parent frame.
	 * @param availableStandards
	 *            The list of compatible data standards.
	 */
	public ChangeDomainStandardDialog(Frame owner,
			List<DataModelBasicInfo> availableStandards) {
		super(owner, "Change Standard Association of Domains");

		setModal(true);
		setResizable(true);
		setSize(new Dimension(WIDTH, HEIGHT));
		setPreferredSize(new Dimension(WIDTH, HEIGHT));

		// Sorts the caller's list in place, so the caller sees the new order too.
		DataModelUtils.sortDataStandardsList(availableStandards);
		this.availableStandards = availableStandards;

		uiLayout();
	}

	/*
	 * Layout the screen components.
	 */
	protected void uiLayout() {
		Box mainBox = Box.createVerticalBox();
		mainBox.add(Box.createVerticalStrut(STRUT_LARGE));

		// First create the label so it can be associated with the combo box
		// too.
		final JLabel comboLabel = createAndAddLabel(mainBox);
		mainBox.add(Box.createVerticalStrut(STRUT_MEDIUM));

		// Add the combo.
		createAndAddCombo(mainBox);
		// Can only be linked after the combo exists. The link sends the label's mnemonic 's' to
		// the combo.
		comboLabel.setLabelFor(standardsComboBox);

        // Add some space below the combobox.
        mainBox.add(Box.createVerticalStrut(STRUT_BOTTOM));

        mainBox.add(Box.createVerticalGlue());
		mainBox.setBorder(new EmptyBorder(4, 6, 6, 6));

		add(mainBox);
	}

	/*
	 * Create the combo box that displays the standards.
	 */
	protected void createAndAddCombo(Box mainBox) {
        standardsComboBox = new JComboBox();
        for (DataModelBasicInfo aStandard: availableStandards) {
		    standardsComboBox.addItem(aStandard);
        }
		Box innerBox = Box.createHorizontalBox();
		innerBox.add(standardsComboBox);
		mainBox.add(innerBox);
	}

	/*
	 * Create and default the label.
	 * @param mainBox
	 * 				The box where everything should fit.
	 * @return
	 * 				the label created.
	 */
	protected JLabel createAndAddLabel(Box mainBox) {
		JLabel label = new JLabel();
		label.setText("Compatible data standards:");
		label.setDisplayedMnemonic('s');

		Box labelBox = Box.createHorizontalBox();
		labelBox.add(label);
		labelBox.add(Box.createHorizontalGlue());
		mainBox.add(labelBox);
		
		return label;
	}
	
	/**
	 * The DataModelBasicInfo of the user selection.
	 * 
	 * @return the selected standard info.
	 */
	public DataModelBasicInfo getSelectedStandard() {
		// Returns null when the list is empty; there is no default selection otherwise.
		return (DataModelBasicInfo)standardsComboBox.getSelectedItem();
	}

}
