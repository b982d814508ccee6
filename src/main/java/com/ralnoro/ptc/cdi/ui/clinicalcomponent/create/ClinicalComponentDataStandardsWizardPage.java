package com.ralnoro.ptc.cdi.ui.clinicalcomponent.create;

import com.ralnoro.ptc.cdi.api.util.StringUtils;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.util.DataModelUtils;
import com.ralnoro.ptc.cdi.odm.api.ODMDefineMiner;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;
import com.ralnoro.ptc.cdi.ui.util.DataStandardTable;
import com.ralnoro.ptc.cdi.ui.util.ICDISimpleWizardPage;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Allows user to specify data standards for a clinical compoenent - or none.
 * Serves both the create wizard (CDIWizard) and the ClinicalComponentWizard, a simple wizard whose
 * pages keep their data in the wizard's data (this page under "DATASTANDARDS").
 */
public class ClinicalComponentDataStandardsWizardPage extends CDIWizardPage implements ICDISimpleWizardPage {
  
  private static final String NO_STANDARDS_WARNING = "No active data standards were found.";
  
  private static final int WARNING_LABEL_WIDTH = 356;
  private static final int WARNING_LABEL_HEIGHT = 14;

  /**
   * all the data standards, sorted by name
   */
  private List<DataModelBasicInfo> dataStandards;
  
  /**
   * table showing all available data standards
   */
  private DataStandardTable table;

  /** The ClinicalComponentWizard that owns this page, or null in the create wizard. */
  private ClinicalComponentWizard wizard;

  private ODMDefineMiner currentStudyMiner;
  
  /**
   * Constructor.  Creates and populates the table
   * 
   * @param dataStandardsSet all the available data standards.
   * @param ownerWizard wizard that owns this page.
   */
  public ClinicalComponentDataStandardsWizardPage(Set<DataModelBasicInfo> dataStandardsSet,
                                                  CDIWizard ownerWizard) {
    super(ownerWizard);
    // The set is copied into a list so it can be sorted; a null set throws here, so the null check
    // in addComponents only guards a later change.
    dataStandards = new ArrayList<DataModelBasicInfo>(dataStandardsSet);
    DataModelUtils.sortDataStandardsList(dataStandards);
    // The table is built here rather than in addComponents because getSelectedDataStandards reads
    // it even if the page was never laid out.
    table = new DataStandardTable(dataStandards);
    setDescription("Select the Data Standards to apply");
  }

  /**
   * Constructor for the ClinicalComponentWizard: creates, populates and lays out the page.
   *
   * @param ownerWizard wizard that owns this page.
   * @param dataStandardsSet all the available data standards.
   */
  public ClinicalComponentDataStandardsWizardPage(ClinicalComponentWizard ownerWizard,
                                                  Set<DataModelBasicInfo> dataStandardsSet) {
    this(dataStandardsSet, null);
    wizard = ownerWizard;
    setDescription(WAdminResource.getBundle(ClinicalComponentWizard.class)
        .getString("ClinicalComponentWizard.dataStandards.description.text"));
    addComponents();
  }
  
  @Override
  public void addComponents() {
    
    // X_AXIS lets mainBox stretch across the full page width.
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    
    Box mainBox = Box.createVerticalBox();
    
    Box labelBox = Box.createHorizontalBox();
    JLabel label  = new JLabel();
    label.setText("Select the Data Standards:");
    label.setDisplayedMnemonic('S');
    // Ties the mnemonic to the table, so Alt+S moves focus into it.
    label.setLabelFor(table);

    Box tableBox = Box.createHorizontalBox();
    JScrollPane scrollPane = new JScrollPane(table);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

    
    labelBox.add(label);
    labelBox.add(Box.createHorizontalGlue());
    tableBox.add(scrollPane);
    
    mainBox.add(labelBox);
    mainBox.add(Box.createVerticalStrut(6));
    mainBox.add(tableBox);
    
    // The warning is decided once, at layout time; the list is fixed after construction, so it
    // never needs updating.
    if (dataStandards == null || dataStandards.isEmpty()) {
      addNoStandardsLabel(mainBox);
    }
    add(mainBox);
  }
  
  
  /**
   * Adds a label inside the provided box, indicating that there are not any
   * data standards avaiable.
   * 
   * @param parentBox adds the label as a child of this box
   */
  protected void addNoStandardsLabel(Box parentBox) {
    JLabel noStandardsLabel = new JLabel();
    Box noStandardsLabelBox = Box.createHorizontalBox();
    
    noStandardsLabel.setText(ClinicalComponentDataStandardsWizardPage.NO_STANDARDS_WARNING);
    Font font = noStandardsLabel.getFont();
    // Bold is derived from the label's current font so the look-and-feel face and size are kept.
    Font boldFont = font.deriveFont(Font.BOLD);
    noStandardsLabel.setFont(boldFont);
    noStandardsLabelBox.add(noStandardsLabel);
      
    // Set the alignment and sizes of the warning label.
    noStandardsLabel.setAlignmentX(0.5f);
    // Equal minimum and maximum sizes pin the label at 356 by 14 so the box layout neither
    // stretches nor squeezes it.
    noStandardsLabel.setMinimumSize(new Dimension(ClinicalComponentDataStandardsWizardPage.WARNING_LABEL_WIDTH,
        ClinicalComponentDataStandardsWizardPage.WARNING_LABEL_HEIGHT));
    noStandardsLabel.setMaximumSize(new Dimension(ClinicalComponentDataStandardsWizardPage.WARNING_LABEL_WIDTH,
        ClinicalComponentDataStandardsWizardPage.WARNING_LABEL_HEIGHT));
    
    parentBox.add(Box.createVerticalStrut(6));
    parentBox.add(noStandardsLabelBox);
    
  }
  
  /**
   * Returns all the selected DataModels.
   * 
   * @return all selected data standards.
   */
  public List<DataModelBasicInfo> getSelectedDataStandards() {
    // Selection is read live from the table each call, so the result reflects the current
    // checkboxes.
    return table.getSelectedStandards();
  }

  /**
   * Populate the data model with data from the widgets in this page.
   *
   * @param saveToModel True transfers data from controls to the data model.
   *
   * @return True if the data that was retrieved from the model is valid for
   *         the controls that it populates.
   */
  public boolean doDataExchange(boolean saveToModel) {
    if (saveToModel && wizard != null) {
      wizard.addWizardData("DATASTANDARDS", table.getSelectedStandards());
    }
    return true;
  }

  /**
   * Called by the ClinicalComponentWizard to generate the text that will be
   * displayed in the confirmation panel of the wizard when the wizard
   * finishes normally.
   *
   * @return A string containing summary information describing the users data
   *         standards selections on this page.
   */
  public String createFinishString() {
    StringBuffer sb = new StringBuffer();
    List<DataModelBasicInfo> standards = table.getSelectedStandards();

    if (standards != null) {
      Iterator<DataModelBasicInfo> index = standards.iterator();
      while (index.hasNext()) {
        sb.append(index.next().getDisplayString());

        if (index.hasNext()) {
          sb.append(StringUtils.NEWLINE + "                      ");
        }
      }
    }

    if (sb.length() == 0)
      sb.append("None Selected");

    // The label is padded to line up the colon with the "Contributing Studies" summary line.
    return "Data Standards      : " + sb.toString()
        + System.getProperty("line.separator");
  }

  /**
   * When the ClinicalComponentWizard is importing, a different study miner from an earlier page
   * clears the selection, so standards picked for another study are not kept.
   */
  @Override
  public void pageShown() {
    if (wizard != null && wizard.getIsImported()) {
      ODMDefineMiner newStudyMiner = (ODMDefineMiner) wizard.getWizardData("STUDYMINER");
      if (currentStudyMiner == null || !newStudyMiner.equals(currentStudyMiner)) {
        currentStudyMiner = newStudyMiner;
        table.clearSelection();
      }
    }
  }

}
