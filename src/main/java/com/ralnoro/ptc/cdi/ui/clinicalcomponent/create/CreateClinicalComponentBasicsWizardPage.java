package com.ralnoro.ptc.cdi.ui.clinicalcomponent.create;

import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;
import com.ralnoro.ptc.cdi.ui.util.FolderLocationChooser;
import com.ralnoro.services.information.metadata.PathUrl;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Provides controls to specify the general information needed to create a clinical
 * Application component.
 */
public class CreateClinicalComponentBasicsWizardPage extends CDIWizardPage {

  /**
   * Empty space at the bottom, needed to make sure that page stays aligned with top of parent.
   */
  private static final int BOTTOM_PUSH_STRUT_HEIGHT = 21;

  /**
   * Empty space at the right of the components.
   */
  private static final int RIGHT_PUSH_STRUT_WIDTH = 0; 
  
  /**
   * Maximum length in chars for name field
   */
  private static final int MAX_LENGTH_NAME_FIELD = 60; 

  /**
   * Maximum length in chars for description field
   */
  private static final int MAX_LENGTH_DESCRIPTION_FIELD = 200; 

  /**
   * Column count used to size the text components and the location field.
   */
  private static final int LARGE_TEXT_COMPONENT_LENGTH = 100;
  
  /**
   * Default height of the text area.
   */
  private static final int TEXT_AREA_HEIGHT = 4;

  /** data members */
  private String clinicalComponentName;
  private String clinicalComponentDescription;

  /** gui elements */
  private JTextField nameField;
  private JTextArea descriptionField;
  private FolderLocationChooser locationChooser;
  private PathUrl initialFolderSelection;  // location to start the chooser
  private PathUrl parentFolder;  // folder that the user actually selected

  /**
   * Sets up data members and wizard description.
   * 
   * @param ownerWizard wizard that owns this page.
   * @param initialFolderSelection folder to start the chooser from.  Can be null.
   */
  public CreateClinicalComponentBasicsWizardPage(CDIWizard ownerWizard, PathUrl initialFolderSelection) {
    super(ownerWizard);
    this.initialFolderSelection = initialFolderSelection;
    setDescription("Specify general information");
  }

  @Override
  public void addComponents() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    Box outerBox = Box.createHorizontalBox();
    Box componentBox = Box.createVerticalBox();
    
    // Use a dummy text field to get best width for all of the components.
    JTextField tf = new JTextField(LARGE_TEXT_COMPONENT_LENGTH);
    Dimension d1 = tf.getPreferredSize();
    BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils(d1.width, d1.height);
    
    createAndAddNameField(boxLayoutUtils, componentBox);
    
    boxLayoutUtils.addVerticalSpacer(componentBox);
    
    // Use a dummy text area to get the best height.
    JTextArea ta = new JTextArea(TEXT_AREA_HEIGHT, LARGE_TEXT_COMPONENT_LENGTH);
    Dimension d2 = ta.getPreferredSize();
    
    boxLayoutUtils.setPreferredHeight(d2.height);
    
    createAndAddDescriptionField(boxLayoutUtils, componentBox);
    
    boxLayoutUtils.addVerticalSpacer(componentBox);

    locationChooser = new FolderLocationChooser(initialFolderSelection);
    // Reusing d1 makes the location field as wide as the name field so their edges line up.
    locationChooser.setFolderLocationFieldSize(d1);
    componentBox.add(locationChooser.getComponent());
    
    boxLayoutUtils.addVerticalSpacer(componentBox);
    
    // This is to "push" the components from the bottom (empty space)
    componentBox.add(Box.createVerticalStrut(CreateClinicalComponentBasicsWizardPage.BOTTOM_PUSH_STRUT_HEIGHT));
    outerBox.add(componentBox);
    
    // This is to "push" the components from the right (empty space)
    outerBox.add(Box.createHorizontalStrut(CreateClinicalComponentBasicsWizardPage.RIGHT_PUSH_STRUT_WIDTH));
    outerBox.add(Box.createHorizontalGlue());
    add(outerBox);
  }
 
  /**
   * Creates the name field and adds it to the given box.
   * 
   * @param boxLayoutUtils helper used to lay out the field
   * @param componentBox box that receives the field
   */
  protected void createAndAddNameField(BoxLayoutUtils boxLayoutUtils, Box componentBox) {
    nameField = boxLayoutUtils.addTextField("Name:", 'A', MAX_LENGTH_NAME_FIELD, componentBox);
    // Each keystroke in the name field re-runs isPageValid through updateNavigationButtons,
    // enabling Next only once a name is present.
    nameField.getDocument().addDocumentListener(getDocumentUpdateListener());
  }
  
  /**
   * Creates the description field and adds it to the given box.
   * 
   * @param boxLayoutUtils helper used to lay out the field
   * @param componentBox box that receives the field
   */
  protected void createAndAddDescriptionField(BoxLayoutUtils boxLayoutUtils, Box componentBox) {
    descriptionField = boxLayoutUtils.addTextArea("Description:", 'D', MAX_LENGTH_DESCRIPTION_FIELD, componentBox);
    // Line wrap keeps long descriptions inside the fixed width rather than scrolling sideways.
    descriptionField.setLineWrap(true);
  }  

  @Override
  protected DocumentListener getDocumentUpdateListener() {
    return new DocumentListener() {
      public void changedUpdate(DocumentEvent e) {
        // All three document events go through the same refresh, so inserts, removals and
        // attribute changes behave alike.
        go();
      }

      public void insertUpdate(DocumentEvent e) {
        go();
      }

      public void removeUpdate(DocumentEvent e) {
        go();
      }

      public void go() {
        getOwnerWizard().updateNavigationButtons();
      }
    };
  }

  public void applyData() {
    // Apply the information obtained from the UI controls to the wizard
    // data.
    clinicalComponentName = nameField.getText().trim();
    clinicalComponentDescription = descriptionField.getText().trim();
    
    setParentFolder(locationChooser.getLocation());
  }

  /*
   * Getters and Setters
   */
  public String getClinicalComponentName() {
    return clinicalComponentName;
  }
  protected void setClinicalComponentName(String name) {
    this.clinicalComponentName = name;
  }
  public String getClinicalComponentDescription() {
    return clinicalComponentDescription;
  }
  protected void setClinicalComponentDescription(String description) {
    this.clinicalComponentDescription = description;
  }
  
  
  @Override
  public boolean isPageValid() {
    // A name made only of spaces counts as empty, which matches the trimming in applyData.
    return nameField.getText().trim().length() > 0;
  }
  
  public PathUrl getParentFolder() {
    return parentFolder;
  }
  protected void setParentFolder(PathUrl parentFolder) {
    this.parentFolder = parentFolder;
  }
  
  @Override
  public void pageShown() {
    highlightNameField();
  }
  
  public void highlightNameField() {
    // Focus is only requested, so it may arrive after selectAll; the text is selected either way.
    nameField.requestFocusInWindow();
    nameField.selectAll();
  }
  
  public Component getDefaultFocusComponent() {
    this.nameField.selectAll();
    return nameField;
  }
}
