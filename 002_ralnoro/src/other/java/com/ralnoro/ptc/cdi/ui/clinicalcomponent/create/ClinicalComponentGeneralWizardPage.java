package com.ralnoro.ptc.cdi.ui.clinicalcomponent.create;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.FolderTemplate;
import com.ralnoro.ptc.cdi.metadata.FolderTemplateList;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.odm.objects.Study;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.ptc.cdi.ui.util.CDIStudyMiner;
import com.ralnoro.ptc.cdi.ui.util.FolderLocationChooser;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A Wizard Page that allows the user to enter general information for a
 * Clinical Component. This generally includes the name, the description and the
 * folder template for the folder that will be created to hold the component.
 * This same page is currently used for both studies and submissions.
 *
 */
public class ClinicalComponentGeneralWizardPage extends CDISimpleWizardPage
{
    /**
     * A zero-width strut. The glue after it pushes the fields to the left.
     */
    private static final int RIGHT_PUSH_STRUT_WIDTH = 0;

    /**
     * Maximum character count passed to the name field.
     */
    private static final int MAX_LENGTH_NAME_FIELD = 60;

    private static final int MAX_LENGTH_DESCRIPTION_FIELD  = 200;

    private static final int LARGE_TEXT_COMPONENT_LENGTH = 100;

    private static final int TEXT_AREA_HEIGHT = 4;

    /**
     * The summary label is padded with spaces to 20 characters. For example, "Study Name" (10
     * characters) gets 10 spaces before ": ".
     */
    private static final int MAX_SUMMARY_NAME_LENGTH = 20;

    private final ClinicalComponentWizard wizard;

    // attributes that will be set on the wizard for the clinical component
    private IMetaDataServerInterface mdi;
    private String clinicalComponentName;

    private String clinicalComponentDescription;

    private FolderTemplateList folderTemplates;

    private FolderTemplate selectedFolderTemplate;

    // non-attribute widgets
    private JTextField nameField;

    private JTextArea  descriptionField;

    private JComboBox  folderComboBox;

    private FolderLocationChooser locationChooser;

    private PathUrl parentFolder;

    /**
     * "INITIALIZED" matches neither method, so the first pageShown always takes the change branch.
     */
    private String  prevCreationMethod;
    /**
     * Name and description typed for each creation method, restored when the user switches
     * methods.
     */
    private Map<String, ClinicalComponentGeneralInfo> componentInfo;

    private static WAdminResource Bundle = WAdminResource.getBundle(ClinicalComponentWizard.class);

    /**
     * Constructor for the ClinicalComponentGeneralWizardPage class.
     * 
     * @param ownerWizard is the Wizard that contains this page.
     * 
     * @param initialFolderSelection is the Path to the folder that is initially
     * shown when the FolderLocationChooser dialog is displayed, or null
     * if no folder is to be selected. 
     * 
     * @param templates is the FolderTemplateList object with the 
     * folder templates displayed in the Folder drop down list on this page.
     * It is acceptable for this object to be not null and empty. If so, then
     * the combo box will be disabled. 
     * 
     * @throws NullPointerException if the caller sets the templates 
     * parameter to null.
     *  
     */
    public ClinicalComponentGeneralWizardPage(
            ClinicalComponentWizard ownerWizard, 
            PathUrl initialFolderSelection,
            FolderTemplateList templates)
    {
        super(ownerWizard);
        this.wizard = ownerWizard;
        this.mdi = MetaDataServerInterfaceFactory.getServerInterface();
        this.folderTemplates = templates;
        this.prevCreationMethod = "INITIALIZED";
        this.componentInfo = new HashMap<String, ClinicalComponentGeneralInfo>();
        setDescription(Bundle.getString("ClinicalComponentWizard.general.description.text"));
        
        // Must be set before addComponents, because createAndAddLocationChooser reads
        // getParentFolder to build the chooser.
        setParentFolder(initialFolderSelection);  
                    
        initialize(); 
        layoutWidgets();
        addComponents();
    }
    
    /**
     * Adds the contained components for the component page.
     */
    @Override
    public void addComponents()
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // create container box
        Box outerBox = Box.createHorizontalBox();
        Box componentBox = Box.createVerticalBox();

        // name field and its associated label, add to box
        JTextField tf = new JTextField(LARGE_TEXT_COMPONENT_LENGTH);
        // The preferred size of a 100-column field is reused for the combo box and the location
        // field, so all three share one width.
        Dimension d1 = tf.getPreferredSize();
        BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils(d1.width, d1.height);
        createAndAddNameField(boxLayoutUtils, componentBox);

        boxLayoutUtils.addVerticalSpacer(componentBox);

        // description field and its associated label, add to box
        JTextArea ta = new JTextArea(TEXT_AREA_HEIGHT, LARGE_TEXT_COMPONENT_LENGTH);
        Dimension d2 = ta.getPreferredSize();
        // Only the height changes for the description area. The width stays the same as the name
        // field.
        boxLayoutUtils.setPreferredHeight(d2.height);
        createAndAddDescriptionField(boxLayoutUtils, componentBox);

        boxLayoutUtils.addVerticalSpacer(componentBox);
        
        // folder template combo box, and its associated label, add to box
        createAndAddFolderSelector(boxLayoutUtils, componentBox);
        folderComboBox.setPreferredSize(d1);

        boxLayoutUtils.addVerticalSpacer(componentBox);

        // folder location chooser and its associated label, add to box
        createAndAddLocationChooser(componentBox);
        this.locationChooser.setFolderLocationFieldSize(d1);
        
        boxLayoutUtils.addVerticalSpacer(componentBox);

        // add to outer box
        outerBox.add(componentBox);
        outerBox.add(Box.createHorizontalStrut(ClinicalComponentGeneralWizardPage.RIGHT_PUSH_STRUT_WIDTH));
        outerBox.add(Box.createHorizontalGlue());

        // put the outer box on the page
        add(outerBox);
        
    }

    protected void createAndAddNameField(BoxLayoutUtils boxLayoutUtils, Box componentBox)
    {
        this.nameField = boxLayoutUtils.addTextField("Name:", 'A', MAX_LENGTH_NAME_FIELD, componentBox);
        this.nameField.getDocument().addDocumentListener(getDocumentUpdateListener());
    }
    
    protected void createAndAddDescriptionField(BoxLayoutUtils boxLayoutUtils, Box componentBox)
    {
        this.descriptionField = boxLayoutUtils.addTextArea("Description:", 'D', 
                MAX_LENGTH_DESCRIPTION_FIELD, componentBox);
        this.descriptionField.setLineWrap(true);
    }
    
    protected void createAndAddFolderSelector(BoxLayoutUtils boxLayoutUtils, Box componentBox)
    {
        String templateNames[] = null; 
        
        // An empty template list shows a single disabled "(None Available)" entry, so the combo
        // box is never empty.
        if (!this.folderTemplates.isEmpty())
        {
            templateNames = this.folderTemplates.getTemplateNames();
        }
        else 
        {
            templateNames = new String[] { "(None Available)" };
        }
        
        this.folderComboBox = boxLayoutUtils.addComboBox("Folder template:", 
                'F', componentBox, templateNames);
        if (this.folderTemplates.isEmpty())
        {
            this.folderComboBox.setEnabled(false);
        }
        
    }

    protected void createAndAddLocationChooser(Box componentBox)
    {
        this.locationChooser = new FolderLocationChooser(getParentFolder());
        this.locationChooser.addLocationUpdateListener
        (
                new FolderLocationChooser.FolderLocationUpdateListener() 
                { 
                    public void folderLocationUpdated()
                    {
                        // Highlights the location field whenever the chosen folder fails the
                        // wizard's study/submission containment check.
                        if(isInvalidValidContainerForComponent())
                        {
                            ClinicalComponentGeneralWizardPage.this.locationChooser.highlightFolderLocationField();    
                        }                    
                    }     
                });
        componentBox.add(this.locationChooser.getComponent());
    }

    public boolean doDataExchange(boolean saveToModel)
    {
        if(saveToModel)
        {
            this.wizard.addWizardData("COMPONENTNAME",        
                    getClinicalComponentName());    
            this.wizard.addWizardData("COMPONENTDESCRIPTION", 
                    getClinicalComponentDescription());
            // Stores the index, not the template. When the combo box is disabled, the index is
            // that of the placeholder entry.
            this.wizard.addWizardData("DESTINATIONFOLDERTYPE", 
                    this.folderComboBox.getSelectedIndex());             
            this.wizard.addWizardData("DESTINATIONPATH", getParentFolder());
            this.wizard.addWizardData("FOLDERTEMPLATE", getFolderTemplate());
        }
        return true;
    }

    @Override
    public boolean validateData()
    {
        // Reads the widgets into the fields first, because every check below uses the applied
        // values.
        this.applyData();
        String candidateFolderName = getClinicalComponentName();

        // The checks run in order: name legality, then folder containment, then name collision.
        // Each failure returns false before anything is stored.
        if (!ClinicalCompBasicInfo.isLegalName(candidateFolderName))
        {
            JOptionPane.showMessageDialog(this, "'" + candidateFolderName + "' is not a valid "
                    + this.wizard.getComponentType() + " name.", "Invalid " 
                    + this.wizard.getComponentType() + " Name",
                    JOptionPane.WARNING_MESSAGE);
            highlightNameField();
            return false;
        }

        // No dialog is shown here. The location listener highlights the field instead.
        if (isInvalidValidContainerForComponent())
        {
            return false;
        }
 

        // The folder being created takes the component name, so an existing folder with that name
        // in the parent blocks creation.
        if (this.mdi.folderExists(getParentFolder(), candidateFolderName))
        {
            JOptionPane.showMessageDialog(this,
                    "A folder with name '" + candidateFolderName + "' already exists within '"
                            + getParentFolder().getDisplayPath() + "'.", "Folder Already Exists",
                    JOptionPane.WARNING_MESSAGE);
            highlightNameField();
            return false;
        }

        // Saves to the wizard only after all checks pass.
        doDataExchange(true);

        return true;
    }

    public String createFinishString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append(this.wizard.getComponentType() + " Name");
        while (sb.length() < MAX_SUMMARY_NAME_LENGTH)
        {
            sb.append(' ');
        }
        sb.append(": " + getClinicalComponentName());
        return sb.toString() + System.getProperty("line.separator");
    }

    public void applyData()
    {
        // Name and description are trimmed. The per-method copies kept in pageShown are not
        // trimmed.
        this.clinicalComponentName = this.nameField.getText().trim();
        this.clinicalComponentDescription = this.descriptionField.getText().trim();
        
        setParentFolder(this.locationChooser.getLocation());
        // Looks up the template by its display name, the text selected in the combo box.
        this.selectedFolderTemplate = this.folderTemplates
                .getFolderTemplate((String) this.folderComboBox.getSelectedItem());
    }

    /**
     * Retrieves the name of the Clinical Component entered by the user.
     * 
     * @return String representing the name of the Clinical Component.
     */
    protected String getClinicalComponentName()
    {
        return this.clinicalComponentName;
    }

    /**
     * Retrieves the FolderTemplate specified by the user.
     * 
     * @return the selected FolderTemplate.
     */
    protected FolderTemplate getFolderTemplate()
    {
        return this.selectedFolderTemplate;
    }

    /**
     * Sets the name of the Clinical Component.
     * @param name representing the name of the Clinical Component.
     */
    protected void setClinicalComponentName(String name)
    {
        this.clinicalComponentName = name;
    }
    
    /**
     * Retrieves the description of the Clinical Component entered by the user.
     * 
     * @return String representing the description of the Clinical Component.
     */
    protected String getClinicalComponentDescription()
    {
    	return this.clinicalComponentDescription;
    }
    
    /**
     * Sets the description of the Clinical Component.
     * @param description representing the description of the Clinical Component.
     */
    protected void setClinicalComponentDescription(String description)
    {
    	this.clinicalComponentDescription = description;
    }

    @Override
    public boolean isPageValid()
    {
        // Only checks that the name is not blank. Legality and uniqueness are checked in
        // validateData.
        boolean nameIsValid = this.nameField.getText().trim().length() > 0;
        return nameIsValid;
    }

    protected PathUrl getParentFolder()
    {
        return this.parentFolder;
    }
    
    protected void setParentFolder(PathUrl parentFolder)
    {
        this.parentFolder = parentFolder;
    }

    @Override
    public void pageShown()
    {
        if(this.wizard.getIsImportable())
        {
            ClinicalComponentGeneralInfo info = null;
            String currCreationMethod, creationMethodToBeLeft;     
            
            // Expects "ISIMPORTED" to hold a Boolean. If it is missing, this throws
            // NullPointerException.
            if(((Boolean)(getOwnerWizard().
                    getWizardData("ISIMPORTED"))).booleanValue())
            {
                currCreationMethod = "IMPORTED";
                creationMethodToBeLeft = "USER_DEFINED";
            }
            else
            {
                currCreationMethod = "USER_DEFINED";
                creationMethodToBeLeft = "IMPORTED";
            }            

            if (prevCreationMethod.equals(currCreationMethod)) 
            {
                highlightNameField();
            }
            else 
            {
                
                // save information for the creation method being left
                if(prevCreationMethod.equals(creationMethodToBeLeft))
                {
                    // An entry always exists here, because prevCreationMethod only becomes a real
                    // method after the put below (or a restore of an existing entry) has run for
                    // it.
                    info = componentInfo.get(creationMethodToBeLeft);
                                    
                    info.setClinicalComponentName(this.nameField.getText());
                    info.setClinicalComponentDescription(this.descriptionField.getText());                
                }           
                
                // initialize name and description fields with information for the current method
                info = componentInfo.get(currCreationMethod);
                
                if (info != null) 
                {
                    // Reinitialize name and description with user entered values
                    this.nameField.setText(info.getClinicalComponentName());
                    this.descriptionField.setText(info.getClinicalComponentDescription()); 
                }
                else
                {
                    // Initialize name and description 
                    if (currCreationMethod.equals("IMPORTED"))
                    {
                        CDIStudyMiner studyMiner = 
                            (CDIStudyMiner)this.wizard.getWizardData(
                                    "STUDYMINER"); 
                        // When there is no study miner, the current field text is kept and saved
                        // as the imported entry.
                        if (studyMiner != null)
                        {
                            Study theStudy = studyMiner.getStudy();           
                            this.nameField.setText(theStudy.getName());
                            this.descriptionField.setText(theStudy.getDescription());             
                        }
                    }
                    else
                    {
                        this.nameField.setText("");
                        this.descriptionField.setText(""); 
                    }
                    
                    componentInfo.put(currCreationMethod, 
                            new ClinicalComponentGeneralInfo(this.nameField.getText(), 
                                    this.descriptionField.getText()));
                }
                this.prevCreationMethod = currCreationMethod;
            }
        }
        highlightNameField();
    }
    
    private void highlightNameField()
    {
        this.nameField.requestFocusInWindow();
        this.nameField.selectAll();        
    }
    
    /**
     * Returns the component that should receive the focus when the page is
     * displayed. The name field overrides the superclass' implementation.
     */
    public Component getDefaultFocusComponent()
    {
        this.nameField.selectAll();    
        return this.nameField;
    }
    
    /**
     * Resolves the clinical component that contains the chosen location and asks the wizard
     * whether placing this component there is disallowed.
     */
    private boolean isInvalidValidContainerForComponent()
    {
        ClinicalCompBasicInfo containingCompInfo = this.mdi.getContainingClinicalComponent(this.locationChooser.getLocation());           
        return this.wizard.isInvalidContainmentOfStudyAndSubmission(containingCompInfo);
    }
    
    /**
     * Holds the untrimmed name and description for one creation method.
     */
    private static class ClinicalComponentGeneralInfo
    {
        private String clinicalComponentName;
        private String clinicalComponentDescription;
        
        public ClinicalComponentGeneralInfo(String clinicalComponentName, 
                String clinicalComponentDescription)
        {
            this.clinicalComponentName = clinicalComponentName;
            this.clinicalComponentDescription = clinicalComponentDescription;
        }
        
        protected String getClinicalComponentName()
        {
            return this.clinicalComponentName;
        }
        
        protected void setClinicalComponentName(String clinicalComponentName)
        {
            this.clinicalComponentName = clinicalComponentName;
        }
        
        protected String getClinicalComponentDescription()
        {
            return this.clinicalComponentDescription;
        }
        
        protected void setClinicalComponentDescription(String clinicalComponentDescription)
        {
            this.clinicalComponentDescription = clinicalComponentDescription;
        }
    }     
    
}
