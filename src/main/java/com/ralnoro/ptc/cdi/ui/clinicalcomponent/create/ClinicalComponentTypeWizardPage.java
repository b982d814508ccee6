package com.ralnoro.ptc.cdi.ui.clinicalcomponent.create;

import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;

/**
 * Provides controls to specify the type of clinical component to create.
 */
public class ClinicalComponentTypeWizardPage extends CDIWizardPage {
  
  /**
   * Empty space at the bottom, needed to make sure that page stays aligned with top of parent.
   */
  private static final int BOTTOM_STRUT_HEIGHT = 400;
  
  /** 
   * The Clinical Component types
   */
  private List<String> ccTypes;
  
  
  /** CC type*/
  private String selectedType;

  /**
   * contains all the possible CC Types
   */
  private JComboBox typesComboBox;

  /**
   * Sets up data members and wizard description.
   * 
   * @param ccTypes the available CC Types.
   * @param ownerWizard wizard that owns this page.
   */
  public ClinicalComponentTypeWizardPage(List<String> ccTypes,
                                         CDIWizard ownerWizard) {
    super(ownerWizard);
    // The list is kept by reference, not copied; later changes by the caller show up when
    // addComponents runs.
    this.ccTypes = ccTypes;
    setDescription("Select the type to create");
  }

  
  @Override
  public void addComponents() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    
    BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
    typesComboBox = boxLayoutUtils.addComboBox("Type:",  'T', this, ccTypes);
    boxLayoutUtils.addVerticalSpacer(this);
    
    // default the first type to the selected type
    if (ccTypes.size() > 0) {
      typesComboBox.setSelectedIndex(0);
      // The combo box fires no event for this preset, so the field is set directly to match it.
      setSelectedType(ccTypes.get(0));
    }
    
   
    // The tall strut takes up the spare height so the combo box stays at the top instead of being
    // centred.
    add(Box.createVerticalStrut(ClinicalComponentTypeWizardPage.BOTTOM_STRUT_HEIGHT));
    // The listener is added after the default selection so that setting index 0 does not trigger
    // it.
    typesComboBox.addActionListener(new ActionListener(){
      /**
       * {@inheritDoc}
       */
      public void actionPerformed(ActionEvent ae) {
        JComboBox cb = (JComboBox)ae.getSource();
        // The cast assumes every item is a String, which holds because the combo box is filled
        // from ccTypes.
        setSelectedType((String)cb.getSelectedItem());
      }
    });
  }   

  public void resetFields(DataModel dataModel) {
    // nothing to reset
  }

  /**
   * Returns the value in the Type combo box.
   * 
   * @return A string representing the selected type.
   */
  public String getSelectedType() {
    return selectedType;
  }

  public void setSelectedType(String selectedType) {
    this.selectedType = selectedType;
  }

}
