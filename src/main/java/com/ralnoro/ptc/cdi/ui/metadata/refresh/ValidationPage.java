package com.ralnoro.ptc.cdi.ui.metadata.refresh;

import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

/**
 * This page allows the user to determine if they want to refresh the validation data.
 */
public class ValidationPage extends CDISimpleWizardPage {
    
    private static final String
        CHECKBOX_LABEL = "Refresh Validation Data";
    
    /**
     * The checkbox starts unselected, so the wizard is told nothing until the user clicks it.
     */
    private MetadataRefreshWizard wizard;
    
    // check box to determine if the validation data should be refreshed
    private JCheckBox refreshValidationCB;
    
    // user wants the validation data refreshed
    private boolean refreshValidation;
    
    public ValidationPage(MetadataRefreshWizard wizard, String descr) {
        super(wizard);
        this.wizard = wizard;
        setDescription(descr);
        addComponents();
    }
    
    /**
     * Add this wizard page's swing elements.
     */
    @Override
    public void addComponents() {
        
        // infrastructure
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        
        // set the check box
        refreshValidationCB = new JCheckBox(CHECKBOX_LABEL);
        refreshValidationCB.setMnemonic('r');
        refreshValidationCB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The wizard is updated on each click, so its flag always matches the box after
                // the first click.
                refreshValidation = refreshValidationCB.isSelected();
                wizard.setRefreshValidation(refreshValidation);
            }
        });
        add(refreshValidationCB);
    }
    
    /**
     * Reads the checkbox directly rather than the cached field, which stays false until a click.
     */
    public boolean refreshValidationData() {
        return refreshValidationCB.isSelected();
    }
    
    /**
     * Create the string for this page on the final panel.
     * 
     * @return The string for this page.
     */
    public String createFinishString() {
        if (refreshValidationData()) {
            return "Refresh validation data";
        }

        return "Do not refresh validation data";
    }
}
