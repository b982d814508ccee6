package com.ralnoro.ptc.cdi.plugin.transformations.crtdds.validation;

import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;

/**
 * 
 * This class is responsible for the panel used to specify the logging level for
 * the validation.
 * 
 */

public class DefineValidationParamsPanel extends WAPropertyTab {

    private static final int WIDTH_COMBO = 240;

    private static final int HEIGHT_COMBO = 24;

    private static final int DEFAULT_WIDGET_HEIGHT = 24;

    private DefineValidationOptions validationParams;

    private DefineValidationOptions originalValidationParams;

    // combo box for specifying the log level.
    private JComboBox logLevelComboBox;

    private CrtDdsValidationModel crtDdsValidationModel;

    /**
     * The model field is assigned only after the other constructor has built the panel, so
     * listener callbacks fired during construction see a null model.
     */
    public DefineValidationParamsPanel(CrtDdsValidationModel crtDdsValidationModel) {
        this(crtDdsValidationModel.getValidationOptions());
        this.crtDdsValidationModel = crtDdsValidationModel;
    }

    public DefineValidationParamsPanel(DefineValidationOptions validationParams) {
        this.validationParams = validationParams;
        // The snapshot taken at construction is what rollbackModel restores; later commits do not
        // update it.
        originalValidationParams = (DefineValidationOptions) validationParams.clone();

        buildPanel();
        initializeUI();

        setName("Validation");
    }

    public DefineValidationParamsPanel() {
        this(new DefineValidationOptions());
        setName("Validation");
    }

    public DefineValidationOptions getValidationParams() {
        return validationParams;
    }

    protected void commitToModel() {
        // Comparison is by display string, so an out-of-range stored level reads as "Warning" and
        // selecting Warning is then treated as no change.
        String oldLogLevel = getValidationParams().getLogLevelString();
        String newLogLevel = logLevelComboBox.getSelectedItem().toString();

        // only update the model if new value doesn't match old value
        if (!newLogLevel.equals(oldLogLevel)) {
            // set the new value
            getValidationParams().setLogLevelWithString(newLogLevel);

          	// notify the model of the changed log level
            if (crtDdsValidationModel != null) {
                crtDdsValidationModel.optionsUpdated(oldLogLevel, newLogLevel);
            }
        }
    }
    
    /**
     * Only the options object is restored; the model is not notified of the reverted level.
     */
    protected void rollbackModel() {
        String oldLogLevel = getValidationParams().getLogLevelString();
        String newLogLevel = originalValidationParams.getLogLevelString();

        // only set log level if new value doesn't match old value
        if (!newLogLevel.equals(oldLogLevel)) {
            // set the new value
            getValidationParams().setLogLevelWithString(newLogLevel);
        }
    }

    // Builds the log level combo box and associated label
    protected void buildPanel() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();

        boxLayoutUtils.setPreferredHeight(DefineValidationParamsPanel.DEFAULT_WIDGET_HEIGHT);

        logLevelComboBox = boxLayoutUtils.addComboBox("Log level:", 'l', this,
                DefineValidationOptions.LOG_LEVEL_STRINGS);
        logLevelComboBox.setPreferredSize(new Dimension(WIDTH_COMBO, HEIGHT_COMBO));

        // Every selection change commits at once, so the model is updated before the dialog's OK.
        logLevelComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                commitToModel();
            }
        });
        
        boxLayoutUtils.addVerticalSpacer(this);
    }

    protected void initializeUI() {
        // Setting the selection can fire the action listener; commitToModel skips the update when
        // the value is unchanged.
        logLevelComboBox.setSelectedItem(validationParams.getLogLevelString());

    }

}
