package com.ralnoro.ptc.cdi.ui.clinicalcomponent.create;

import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;
import com.ralnoro.ptc.cdi.ui.util.ClinicalCompTerminologyPanel;

import javax.swing.Box;
import javax.swing.BoxLayout;

/**
 * Provides controls to specify CC terminology for a Clinical Component.
 */
public class CreateClinicalComponentTermWizardPage extends CDIWizardPage {
  
  /**
   * Empty space at the bottom, needed to make sure that page stays aligned with top of parent.
   */
  private static final int BOTTOM_PUSH_STRUT_HEIGHT = 400;
  
  /** selection panel */
  private ClinicalCompTerminologyPanel terminologySelector;
  
  /**
   * Sets up data members and wizard description.
   * 
   * @param ownerWizard wizard that owns this page.
   */
  public CreateClinicalComponentTermWizardPage(CDIWizard ownerWizard) {
    super(ownerWizard);
    setDescription("Select a terminology package");
  }
  
  @Override
  public void addComponents() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    
    terminologySelector = new ClinicalCompTerminologyPanel(getOwnerWizard());
    // The panel gets the owner wizard so it can work with wizard state directly.
    add(terminologySelector);
    // The tall strut keeps the panel pinned to the top of the page.
    add(Box.createVerticalStrut(CreateClinicalComponentTermWizardPage.BOTTOM_PUSH_STRUT_HEIGHT));
  }
  
  public ControlledTerminology getSelectedTerminology() {
    // Valid only after addComponents has created the panel; the terminology comes from the panel's
    // current clinical component info.
    return terminologySelector.getClinicalCompInfo().getTerminology();
  }
  
}
