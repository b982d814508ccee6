/*
 * Shows two drop-down lists, one for the Define version and one for the log level, and keeps them
 * in step with the validation options held by the model. The constructor stores the model, then
 * lays the lists out top to bottom with spacers between them. moveDataToView copies the stored
 * option strings into the lists. moveDataToStore writes back only the values that differ. When any
 * value changed, it marks the model changed and fires an event carrying a snapshot taken before
 * the edits, together with the current options.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds.validation;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.plugin.transformations.crtdds.DefineProductionOptions;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Dimension;
import java.rmi.RemoteException;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;

/**
 * DefineValidationParamsPanel is the main GUI panel for this transformation.
 */
public class DefineValidationParamsPanel extends WAPropertyTab
{
	/**
	 * Both lists get the same preferred size of 240 by 24 pixels, set after BoxLayoutUtils has
	 * created them.
	 */
	private static final int WIDTH_COMBO = 240;
	private static final int HEIGHT_COMBO = 24;
	private static final int DEFAULT_WIDGET_HEIGHT = 24;
	/**
	 * Gap used for the spacer above the first list, between the lists and after the last one.
	 */
	private static final int TOP_SPACER_HEIGHT = 12;

	/** CRT DDS Validation model.  */
	private CrtDdsValidationModel transformModel;

	private JComboBox versionComboBox;
	private JComboBox logLevelComboBox;

	/**
	 * Standard constructor.
	 * @param crtDdsValidationModel model associated with this transformation's visuals
	 */

	public DefineValidationParamsPanel(CrtDdsValidationModel crtDdsValidationModel)
	{
		transformModel = crtDdsValidationModel;
		this.buildPanel();
		this.setName("Validation"); //$NON-NLS-1$
	}

	public DefineValidationOptions getValidationParams()
	{
		// The options are fetched from the model on every call, so the panel keeps no options of
		// its own.
		return transformModel.getValidationOptions();
	}

	/** 
	 * Build the entire panel.
	 */
	protected void buildPanel()
	{
		this.setLayout(new javax.swing.BoxLayout(this, BoxLayout.Y_AXIS));

		// Build the general parameters panel contained withing the graphical panel.
		BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
		boxLayoutUtils.setPreferredHeight(DEFAULT_WIDGET_HEIGHT);
		boxLayoutUtils.setVerticalSpacerSize(TOP_SPACER_HEIGHT);
		boxLayoutUtils.addVerticalSpacer(this);

		// The version list offers the strings from DefineProductionOptions, so a stored version
		// must match one of them exactly to be shown as selected.
		versionComboBox = (JComboBox)boxLayoutUtils.addComboBox("Define version:",'v',this,DefineProductionOptions.VERSION_STRINGS);
		versionComboBox.setPreferredSize(new Dimension(WIDTH_COMBO, HEIGHT_COMBO));
		
		boxLayoutUtils.addVerticalSpacer(this);	
		logLevelComboBox = (JComboBox)boxLayoutUtils.addComboBox("Log level:",'l',this,DefineValidationOptions.LOG_LEVEL_STRINGS);
		logLevelComboBox.setPreferredSize(new Dimension(WIDTH_COMBO, HEIGHT_COMBO));
		boxLayoutUtils.addVerticalSpacer(this);
	}

	public void moveDataToStore() throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException
	{
		boolean changed = false;
		// The clone is taken before any setter runs, so the event's old value keeps the earlier
		// log level and version.
		DefineValidationOptions OldOptions =
			(DefineValidationOptions)getValidationParams().clone();

		String existingLogLevel = getValidationParams().getLogLevelString();
		String newLogLevel = (String)logLevelComboBox.getSelectedItem().toString();
		// The new value is set only when the strings differ, so storing without edits fires no
		// change event.
		if (!existingLogLevel.equals(newLogLevel))
		{
			getValidationParams().setLogLevelWithString(newLogLevel);
			changed = true;
		}
		String existingStandardVersion = getValidationParams().getStandardVersion();
		String newStandardVersion = (String)versionComboBox.getSelectedItem().toString();
		if (!existingStandardVersion.equals(newStandardVersion))
		{
			getValidationParams().setStandardVersion(newStandardVersion);
			changed = true;
		}

		// Propagate the changes to the model.
		if (changed)
		{
			DefineValidationOptions newOptions = getValidationParams();
			transformModel.setChanged(true);
			transformModel.fireChanged(OldOptions, newOptions);		
		}

		super.moveDataToStore();
	}

	public void moveDataToView() throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException
	{
		// The null checks skip any list not yet built.
		super.moveDataToView();
		if (logLevelComboBox != null)
			logLevelComboBox.setSelectedItem(getValidationParams().getLogLevelString());
		if (versionComboBox != null)
			versionComboBox.setSelectedItem(getValidationParams().getStandardVersion());
	}
}
