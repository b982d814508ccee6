package com.ralnoro.ptc.cdi.ui.clinicalcomponent.create;

import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.ptc.cdi.ui.properties.ClinicalPropertyTable;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Provides controls to specify the CC properties needed for a Clinical
 * Component.
 */
public class CreateClinicalComponentPropertiesWizardPage extends CDIWizardPage {

  /**
   * Data elements.
   */
  private ClinicalPropertyTable clinicalPropertiesTable;
  // names of the properties to exclude from the display.
  private List<String> propertyExclusionList;


  /**
   * Sets up data members and wizard description.
   * 
   * 
   * @param ownerWizard
   *          wizard that owns this page.
   */
  public CreateClinicalComponentPropertiesWizardPage(CDIWizard ownerWizard) {
    super(ownerWizard);
    setDescription("Specify property values");
    // ComponentIdentifier is always left out of the property table, whatever the component type.
    propertyExclusionList = new ArrayList<String>();
    propertyExclusionList
        .add("ComponentIdentifier");
  }

  @Override
  public void addComponents() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    // Called before the table exists; setClinicalComponentType and getPropertyValues need
    // addComponents to have run first.
    add(Box.createVerticalStrut(6));
    
    createAndAddPropertiesTable();
  }

  /**
   * Creates a table for the clinical component properties and adds it to the
   * wizard page.
   * 
   */
  protected void createAndAddPropertiesTable() {

    clinicalPropertiesTable = new ClinicalPropertyTable();
    JLabel tableLabel = new JLabel();
    tableLabel.setText("Properties:");
    tableLabel.setDisplayedMnemonic('P');
    tableLabel.setLabelFor(clinicalPropertiesTable);

    Box labelBox = Box.createHorizontalBox();
    labelBox.add(tableLabel);
    labelBox.add(Box.createHorizontalGlue());

    Box tableBox = Box.createHorizontalBox();
    JScrollPane scrollPane = new JScrollPane(clinicalPropertiesTable);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    // With the horizontal scroll bar turned off, the columns must fit within the page width.
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);    
    tableBox.add(scrollPane);
    

    add(labelBox);
    add(Box.createVerticalStrut(6));
    add(tableBox);
  }

  /**
   * Gets the properties that the user specified.
   * 
   * @return all the property values, keyed by property name.
   */
  public Map<String, Object> getPropertyValues() {
    return clinicalPropertiesTable.getPropertyValues();

  }

  /**
   * Sets the clinicalComponentType which determines the properties to display
   * 
   * @param value
   *          the new clinicalComponentType.
   */
  public void setClinicalComponentType(String value) {

    // Pending edits are discarded before the table reloads, so values typed for a previous type do
    // not carry over to the new one.
    clinicalPropertiesTable.rollback();
    // The UI type string is mapped to its server type, which decides which properties the table
    // shows.
    clinicalPropertiesTable.update(ClinicalApplicationUtils
        .getClinicalComponentServerType(value), propertyExclusionList);
  }
}
