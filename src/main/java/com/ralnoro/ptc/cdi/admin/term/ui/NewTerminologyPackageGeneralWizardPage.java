/*
 * Wizard page that collects a name, version and description for a new terminology package.
 * addComponents sizes rows from the preferred size of a sample text field and text area, then
 * builds the three inputs. The name and version fields refresh the wizard's navigation buttons on
 * every edit. isPageValid requires a non-blank name, and applyData copies the trimmed text into
 * the terminology object passed in.
 */
package com.ralnoro.ptc.cdi.admin.term.ui;

import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A wizard panel for general properties on the ControlledTerminology object
 */
public class NewTerminologyPackageGeneralWizardPage extends CDIWizardPage {

	private static final int BOTTOM_PUSH_STRUT_HEIGHT = 21;
	/**
	 * A zero-width strut; the glue added after it is what pushes the fields to the left.
	 */
	private static final int RIGHT_PUSH_STRUT_WIDTH = 0;
	private static final int MAX_LENGTH_NAME_FIELD = 60;
	private static final int MAX_LENGTH_DESCRIPTION_FIELD = 200;
	private static final int WIDGET_ROWS = 4;
	private static final int WIDGET_COLUMNS = 100;

	/**
	 * Supplied by the constructor; this page only writes to it, in applyData.
	 */
	private ControlledTerminology terminology;

	private JTextField nameField;
	private JTextField versionField;
	private JTextArea descriptionField;

	/**
	 * Constructor.
	 * 
	 * @param ownerWizard
	 *            owning wizard
	 * @param terminology
	 *            the ControlledTerminology object
	 */
	public NewTerminologyPackageGeneralWizardPage(CDIWizard ownerWizard,
			ControlledTerminology terminology) {
		super(ownerWizard);
		this.terminology = terminology;

		setDescription("Specify general information for the new Terminology Package");
	}

	/**
	 * Perform layout/initialization activities.
	 */
	public void addComponents() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		Box outerBox = Box.createHorizontalBox();
		Box componentBox = Box.createVerticalBox();

		// Built only to measure: its preferred size at 100 columns sets the width and row height
		// given to BoxLayoutUtils.
		JTextField tf = new JTextField(WIDGET_COLUMNS);
		Dimension d1 = tf.getPreferredSize();

		BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils(d1.width,
				d1.height);
		createAndAddNameField(boxLayoutUtils, componentBox);
		boxLayoutUtils.addVerticalSpacer(componentBox);
		createAndAddVersionField(boxLayoutUtils, componentBox);
		boxLayoutUtils.addVerticalSpacer(componentBox);

		// Also used only for measuring: four rows of text give the taller height used for the
		// description field.
		JTextArea ta = new JTextArea(WIDGET_ROWS, WIDGET_COLUMNS);
		Dimension d2 = ta.getPreferredSize();

		// Changed after the name and version fields are built, so only the description field and
		// later additions get this height.
		boxLayoutUtils.setPreferredHeight(d2.height);
		createAndAddDescriptionField(boxLayoutUtils, componentBox);

		boxLayoutUtils.addVerticalSpacer(componentBox);

		componentBox.add(Box.createVerticalStrut(BOTTOM_PUSH_STRUT_HEIGHT));

		outerBox.add(componentBox);
		outerBox.add(Box.createHorizontalStrut(RIGHT_PUSH_STRUT_WIDTH));
		outerBox.add(Box.createHorizontalGlue());

		add(outerBox);
	}

	protected void createAndAddNameField(BoxLayoutUtils boxLayoutUtils,
			Box componentBox) {
		nameField = boxLayoutUtils.addTextField("Name:", 'A',
				MAX_LENGTH_NAME_FIELD, componentBox);
		nameField.getDocument().addDocumentListener(getDocumentUpdateListener());
	}

	protected void createAndAddVersionField(BoxLayoutUtils boxLayoutUtils,
			Box componentBox) {
		versionField = boxLayoutUtils.addTextField("Version:", 'V',
				MAX_LENGTH_NAME_FIELD, componentBox);
		versionField.getDocument().addDocumentListener(getDocumentUpdateListener());
	}

	protected void createAndAddDescriptionField(BoxLayoutUtils boxLayoutUtils,
			Box componentBox) {
		descriptionField = boxLayoutUtils.addTextArea("Description:", 'D',
				MAX_LENGTH_DESCRIPTION_FIELD, componentBox);
		// Long descriptions wrap onto new lines instead of growing sideways.
		descriptionField.setLineWrap(true);
	}

	protected DocumentListener getDocumentUpdateListener() {
		// Every insert, removal or attribute change on an attached field asks the owner wizard to
		// refresh its navigation buttons, so they can follow isPageValid as the user types. The
		// description field has no listener attached.
		return new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				go();
			}

			public void insertUpdate(DocumentEvent e) {
				go();
			}

			public void removeUpdate(DocumentEvent e) {
				go();
			}

			public void go() {
				getOwnerWizard().updateNavigationButtons();
			}
		};
	}

	/**
	 * Apply the user's changes to the terminology package.
	 */
	public void applyData() {
		terminology.setName(nameField.getText().trim());
		terminology.setTerminologyPackageVersion(versionField.getText().trim());
		terminology.setDescription(descriptionField.getText().trim());
	}

	/**
	 * Is the page in a valid state?
	 * 
	 * @return whether or not the page is in a valid state
	 */
	public boolean isPageValid() {
		// A whitespace-only name fails: "   " trims to length 0, so this returns false.
		return nameField.getText().trim().length() > 0;
	}

	/**
	 * Called when the page is shown.
	 */
	public void pageShown() {
		highlightNameField();
	}

	public void highlightNameField() {
		nameField.requestFocusInWindow();
		nameField.selectAll();
	}

	/**
	 * This panel contains the first component to receive focus.
	 * 
	 * @return the name field
	 */
	public Component getDefaultFocusComponent() {
		// Selecting all the text means that typing replaces any existing name.
		nameField.selectAll();
		return nameField;
	}
}
