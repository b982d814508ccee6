package com.ralnoro.ptc.cdi.ui.clinicalcomponent.create;

import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;
import com.ralnoro.ptc.cdi.ui.util.SASLibraryTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * This wizard page allows a user to select one or more libraries for a clinical component.
 */
public class CreateClinicalComponentLibraryWizardPage extends CDIWizardPage {
  
  /**
   * Vertical spacing between the label for the table and the table itself.
   */
  private static final int SPACER_ABOVE_TABLE = 3; 
  
  private static final String NO_LIBRARIES_WARNING = "There are no default librefs.";
  private static final int WARNING_LABEL_WIDTH = 356;
  private static final int WARNING_LABEL_HEIGHT = 14;
  
  
  /**
   * Displays a message indicating that there are no libraries available.
   */
  private JLabel noLibrariesLabel;
  
  /**
   * Table of the available libraries.
   */
  private SASLibraryTable libraryTable;

  /**
   * List of available libraries.
   */
  private List<SASLibrary> availableLibraries = new Vector<SASLibrary>();

  private String clinicalComponentType;
  
  /**
   * 
   * @param ownerWizard the wizard that owns this page.
   */
  public CreateClinicalComponentLibraryWizardPage(CDIWizard ownerWizard) {
    super(ownerWizard);
    setDescription("Select the libraries to create");
  }

  @Override
  public void addComponents() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    Box outmostBox = Box.createVerticalBox();
    Box tableBox = Box.createHorizontalBox();
    
    libraryTable = new SASLibraryTable();
    // Fills the table with the still-empty default list; the real libraries arrive later through
    // setLibraries, after the components exist.
    libraryTable.setLibraries(availableLibraries);
    // With auto-resize off the columns keep their own widths, and the always-visible horizontal
    // scroll bar handles overflow.
    libraryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    JScrollPane scrollPane = new JScrollPane(libraryTable);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    
    tableBox.add(scrollPane);
    
    Component labelBox = createLabelComponent();
    outmostBox.add(labelBox);
    outmostBox.add(Box.createVerticalStrut(CreateClinicalComponentLibraryWizardPage.SPACER_ABOVE_TABLE));
    outmostBox.add(tableBox);

    Box noLibrariesLabelBox = Box.createHorizontalBox();
    noLibrariesLabel = new JLabel();
    // The label is created empty so its space is reserved; setLibraries fills or clears the
    // warning text.
    noLibrariesLabel.setText(""); // will be changed later when libraries are set.
    Font font = noLibrariesLabel.getFont();
    Font boldFont = font.deriveFont(Font.BOLD); 
    noLibrariesLabel.setFont(boldFont);
    noLibrariesLabelBox.add(noLibrariesLabel);
    // Fixed 356 by 14 size keeps the warning row's height constant whether or not text is shown.
    noLibrariesLabel.setMinimumSize( new Dimension (WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));
    noLibrariesLabel.setMaximumSize( new Dimension (WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));
    outmostBox.add(Box.createVerticalStrut(6));
    outmostBox.add(noLibrariesLabelBox);
    add(outmostBox);
    
  }   
  
  /**
   * Creates a Box that contains the "Available Librefs:" label.
   * 
   * @return a box that contains the "Available Librefs:" label.
   */
  protected Component createLabelComponent() {
   
    JLabel tableLabel = new JLabel("Available Librefs:");
    // S is also the mnemonic on the data standards page; the two pages are shown separately.
    tableLabel.setDisplayedMnemonic('S');
    // libraryTable must already exist when this runs, so addComponents calls it after creating the
    // table.
    tableLabel.setLabelFor(libraryTable);
    
    Box labelBox = Box.createHorizontalBox();
    labelBox.add(tableLabel);
    labelBox.add(Box.createHorizontalGlue());
    
    return labelBox;
  }

  /**
   * Sets the list of libraries that are displayed in the table.
   * 
   * @param libraries the list of libraries.
   */
  public void setLibraries(List<SASLibrary> libraries) {
    // Must be called after addComponents, since both the table and the label are created there; a
    // null list throws on size().
    libraryTable.setLibraries(libraries);
    // An empty list shows the warning; any other size clears it, so calling again with libraries
    // removes an old warning.
    if (libraries.size() == 0) {
      noLibrariesLabel.setText(NO_LIBRARIES_WARNING);
    }
    else {
      noLibrariesLabel.setText("");
    } 
  }
  
  /**
   * Retrieves the selected libraries from the table.
   * 
   * @return List of selected sas libraries.
   */
  public List<SASLibrary> getSelectedLibraries() {
    return libraryTable.getSelectedLibraries();
  }

  /**
   * Sets the clinical compoent type.
   * 
   * @param ccType the clinical component type.
   */
  public void setClinicalComponentType(String ccType) {
    this.clinicalComponentType = ccType; 
  }
  
  /**
   * Gets the clinical compoent type.
   * 
   * @return the clinical component type.
   */
  public String getClinicalComponentType() {
    return clinicalComponentType;
  }

}
