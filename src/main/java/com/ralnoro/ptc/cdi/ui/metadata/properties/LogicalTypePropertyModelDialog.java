package com.ralnoro.ptc.cdi.ui.metadata.properties;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.ui.util.CDIStandardDialog;

import java.awt.Frame;

/**
 * Modal editor for property model defaults; it only hosts a PropertyModelTabbedPanel and hides the
 * Apply button, so changes are taken when the dialog closes.
 */
public class LogicalTypePropertyModelDialog extends CDIStandardDialog {

    /**
     * Shows the property model of one clinical logical type, or the Study and Submission models
     * when the type is "ClinicalComponent".
     */
    public LogicalTypePropertyModelDialog(Frame frmOwner, String clinicalLogicalType) {
        super(frmOwner, "Edit Property Model Defaults");
        
        // initialize UI elements
        setApplyButtonVisible(false);
        setMainPanel(new PropertyModelTabbedPanel(clinicalLogicalType));
    }
    
    // Shows the domain and domain column property models of a data standard
    public LogicalTypePropertyModelDialog(Frame frmOwner, ClinicalDataStandardInterface object) {
        super(frmOwner, "Edit Property Model Defaults");
        
        // initialize UI elements
        setApplyButtonVisible(false);
        setMainPanel(new PropertyModelTabbedPanel(object));
    }

}
