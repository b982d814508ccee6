package com.ralnoro.ptc.cdi.rave.adapter.transform.data.common;

import com.ralnoro.ptc.cdi.rave.adapter.ui.util.BoxLayoutUtils;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * This class is used by the "Pull ODM Data from Rave" tool. 
 * It is displayed when the "Pull ODM Data from Rave" 
 * transform is edited. The purpose of this panel is 
 * to allow the user to configure an email address to receive notifications
 * in case of mismatched metadata.
 */
public class RaveDataPullNotificationsPanel extends WAPropertyTab
{
	private static WAdminResource BUNDLE = WAdminResource.getBundle(RaveDataPullNotificationsPanel.class);

    private static final int DEFAULT_WIDGET_HEIGHT = 24;

	private ARaveDataPullModel model;

	/**
	 * Check box to enable notifications.
	 *
	 * @see #updateEmailTextField
	 */
	private JCheckBox notifyCheckBox;

	/**
	 * Text field for the recipient's email.
	 *
	 * @see #updateEmailTextField
	 */
	private JTextField emailTextField;

	/** Radio button option to try extracting table data from Rave */
	private JRadioButton attemptButton;
	/** Radio button option to skip extracting table data from Rave */
	private JRadioButton skipButton;

	/**
	 * Constructor.
	 * @param raveExtractModel model to store the panel's selections
	 */
	public RaveDataPullNotificationsPanel(ARaveDataPullModel raveExtractModel)
	{
		super();

		this.model = raveExtractModel;

		setName(BUNDLE.getString("RaveDataPullNotificationsPanel.tab.title.txt"));

		buildPanel();
	}

	/**
	 * Builds the panel's UI.
	 */
	protected void buildPanel()
	{
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        add(Box.createVerticalStrut(6));
        BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
        boxLayoutUtils.setPreferredHeight(DEFAULT_WIDGET_HEIGHT);

        // The label and mnemonics here are literal strings, while the radio button texts come from
        // the resource bundle.
        notifyCheckBox = boxLayoutUtils.addCheckBox("Send Email on Potential Table Metadata Mismatch", this);
        notifyCheckBox.setMnemonic('M');
        // The address field is kept in step with the checkbox every time the user toggles it.
        notifyCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateEmailTextField();
            }
        });

        emailTextField = boxLayoutUtils.addTextField("Address:", 'A', this);

        boxLayoutUtils.addVerticalSpacer(this);

        this.attemptButton = new JRadioButton(BUNDLE.getString("RaveDataPullNotificationsPanel.option.mismatch.continue.txt"));
        this.attemptButton.setMnemonic('E');
        this.skipButton = new JRadioButton(BUNDLE.getString("RaveDataPullNotificationsPanel.option.mismatch.skip.txt"));
        this.skipButton.setMnemonic('S');
        boxLayoutUtils.addRadioBox("On Potential Mismatch:", this, new JRadioButton[] { this.attemptButton,
        																this.skipButton });

        boxLayoutUtils.addVerticalSpacer(this);

        // The model must be applied before the enable state is computed, because
        // updateEmailTextField reads the checkbox state that applyModel sets.
        applyModel();
        updateEmailTextField();
	}

	/**
	 * Enables/disables or changes the emailTextField UI depending on the state of the checkBox.
	 */
	protected void updateEmailTextField()
	{
		boolean notifyEnabled = this.notifyCheckBox.isSelected();
		this.emailTextField.setEditable(notifyEnabled);
		this.emailTextField.setEnabled(notifyEnabled);
	}

	/**
	 * Updates the GUI components to reflect the model's current values.
	 */
	protected void applyModel()
	{
		// A missing selection object falls back to the defaults for display only; nothing is
		// written back to the model here.
		RaveDataPullNotificationSelections selections = model.getNotificationOptions();
		if (selections == null)
		{
			selections = new RaveDataPullNotificationSelections();
		}
		this.notifyCheckBox.setSelected(selections.isNotificationActive());
		this.emailTextField.setText(selections.getEmailAddress());
		// Exactly one radio button is selected here, so skipButton.isSelected() in onParentOK
		// fully determines the skip choice.
		if (selections.isSkippingExtractActive())
		{
			this.skipButton.setSelected(true);
		}
		else
		{
			this.attemptButton.setSelected(true);
		}
	}

	/**
	 * This is called by the property dialog when the user clicks OK.
	 * It will update the model.
	 */
	@Override
	public void onParentOK()
	{
		// Unlike applyModel, this path expects the model to already hold a selection object.
		RaveDataPullNotificationSelections options = model.getNotificationOptions();
		
		// The snapshot must be taken before the setters run, so the change event can carry both
		// the old and the new state.
		RaveDataPullNotificationSelections oldOptions = (RaveDataPullNotificationSelections) options.clone();
		options.setNotificationActive(this.notifyCheckBox.isSelected());
		// The address is saved even while notification is off, but the code generator reads it
		// only when notification is active. Trimming stores an empty string for blank input, never
		// null.
		options.setEmailAddress(this.emailTextField.getText().trim());
        options.setSkippingExtractActive(this.skipButton.isSelected());

        // The same options instance is changed in place, so listeners see the new values only
        // through the second argument.
        model.fireChanged(oldOptions, options);

		super.onParentOK();
	}
}
