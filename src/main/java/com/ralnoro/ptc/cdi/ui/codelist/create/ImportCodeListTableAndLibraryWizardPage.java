/*
 * Wizard page where the user names the new code list table, gives an optional description and
 * picks one target library from a single-selection table. pageShown loads the libraries of the
 * clinical component stored under COMPONENTPARENT, reloading only when that parent changes, and
 * shows a bold warning when none are available. isPageValid requires a non-empty name and a
 * selected library, and library selection changes re-evaluate the navigation buttons. validateData
 * checks the name, the library's paths, Create permission and name clashes before doDataExchange
 * writes TABLENAME, TABLEDESCRIPTION and LIBRARY into the wizard data that the wizard's onFinish
 * reads.
 */
package com.ralnoro.ptc.cdi.ui.codelist.create;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.ptc.cdi.api.util.StringUtils;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponent;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.shared.SASUtils;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizard;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.ptc.cdi.ui.util.SASLibraryTable;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ImportCodeListTableAndLibraryWizardPage extends CDISimpleWizardPage {

    private static final int SPACER_ABOVE_TABLE = 6;

    private static final int SPACER_AFTER_NAMEFIELD = 12;

    // needed to ensure that component is given a reasonable size
    private static final int LARGE_TEXT_COMPONENT_LENGTH = 100;

    /**
     * Passed to addTextField as the name field's maximum length.
     */
    private static final int MAX_LENGTH_NAME_FIELD = 32;
    
    private static final int MAX_LENGTH_DESCRIPTION_FIELD = 200;

    private static final int TEXT_AREA_HEIGHT = 4;
    
    private static final int WARNING_LABEL_WIDTH = 356;
    
    private static final int WARNING_LABEL_HEIGHT = 14;
    
    /**
     * Parent whose libraries are currently loaded. It is null until the first pageShown, which
     * forces the first load.
     */
    ClinicalCompBasicInfo currentParent;

    // Fields
    private JTextField nameField;

    private JTextArea descriptionField;

    // for selecting the library the code list table should be written to
    private SASLibraryTable libraryTable;

    // flag for no available libraries so that the user doesn't try to continue with
    // no libraries available to select
    private JLabel noLibrariesLabel;

    /**
     * Empty at construction, so the library table shows no rows until pageShown loads the real
     * list.
     */
    private List<SASLibrary> availableLibraries = new Vector();

    private static WAdminResource Bundle = (WAdminResource) WAdminResource.getBundle(ImportCodeListWizard.class);

    /**
     * This panel is the final step for the import code list wizard because the
     * "Finish" button is enabled.
     */
    public ImportCodeListTableAndLibraryWizardPage(CDISimpleWizard ownerWizard) {
        // Fixed call order: addComponents creates nameField, descriptionField and libraryTable,
        // which every getter and check on this page needs.
        super(ownerWizard);
        setDescription(Bundle.getString("ImportCodeListWizard.tableAndLibrarySelection.description.text"));

        initialize();
        layoutWidgets();
        addComponents();
    }

    // must be overridden
    public void addComponents() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        Box outmostBox = Box.createVerticalBox();

        Box tableNameBox = Box.createVerticalBox();

        // this just lays out the labels and text fields
        { // start block

            // A throwaway 100-column text field is measured only to give BoxLayoutUtils a baseline
            // preferred width and height.
            JTextField tf = new JTextField(LARGE_TEXT_COMPONENT_LENGTH);
            Dimension d1 = tf.getPreferredSize();
            BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils(d1.width, d1.height);

            createAndAddNameField(boxLayoutUtils, tableNameBox);

            outmostBox.add(tableNameBox);
            outmostBox.add(Box.createVerticalStrut(SPACER_AFTER_NAMEFIELD));

            JTextArea ta = new JTextArea(TEXT_AREA_HEIGHT, LARGE_TEXT_COMPONENT_LENGTH);
            Dimension d2 = ta.getPreferredSize();
            // Only the height is switched, to the preferred height of a 4-row text area, before
            // the description area is added.
            boxLayoutUtils.setPreferredHeight(d2.height);
            createAndAddDescriptionField(boxLayoutUtils, outmostBox);
            boxLayoutUtils.addVerticalSpacer(outmostBox);

        } // end block

        Box libraryBox = Box.createHorizontalBox();

        // ////////// Library Table //////////

        libraryTable = new SASLibraryTable();
        libraryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        libraryTable.setLibraries(availableLibraries);

        // need table to not autosize because the label is getting truncated
        libraryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Selection changes re-run the navigation button update, since isPageValid depends on
        // whether a library is selected.
        libraryTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                getOwnerWizard().updateNavigationButtons();
            }
        });

       JScrollPane scrollPane = new JScrollPane(libraryTable);
       // With auto-resize off, columns keep their widths, so the horizontal scrollbar is always
       // shown for wide tables.
       scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
       scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
       libraryBox.add(scrollPane);

        Component labelBox = createLabelComponent();

        outmostBox.add(labelBox);
        outmostBox.add(Box.createVerticalStrut(SPACER_ABOVE_TABLE));
        outmostBox.add(libraryBox);
        
        Box noLibrariesLabelBox = Box.createHorizontalBox();
        // Starts empty and is set only by pageShown. The fixed minimum and maximum size keep its
        // space reserved even while it is blank.
        noLibrariesLabel = new JLabel();
        noLibrariesLabel.setText("");
        Font font = noLibrariesLabel.getFont();
        Font boldFont = font.deriveFont(Font.BOLD);
        noLibrariesLabel.setFont(boldFont);
        noLibrariesLabelBox.add(noLibrariesLabel);
        noLibrariesLabel.setMinimumSize(new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));
        noLibrariesLabel.setMaximumSize(new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));
        outmostBox.add(Box.createVerticalStrut(SPACER_ABOVE_TABLE));
        outmostBox.add(noLibrariesLabelBox);
            
        add(outmostBox);
    }
    
    protected void createAndAddNameField(BoxLayoutUtils boxLayoutUtils, Box componentBox) {
        nameField = boxLayoutUtils.addTextField("Name:", 'A', MAX_LENGTH_NAME_FIELD, componentBox);
        // Edits to the name notify the page's document update listener.
        nameField.getDocument().addDocumentListener(getDocumentUpdateListener());
    }

    protected void createAndAddDescriptionField(BoxLayoutUtils boxLayoutUtils, Box componentBox) {
        descriptionField = boxLayoutUtils.addTextArea("Description:", 'D', MAX_LENGTH_DESCRIPTION_FIELD, componentBox);
        descriptionField.setLineWrap(true);
    }

    protected Component createLabelComponent() {

        JLabel tableLabel = new JLabel("Available Libraries:");
        tableLabel.setDisplayedMnemonic('S');
        tableLabel.setLabelFor(libraryTable);

        Box labelBox = Box.createHorizontalBox();
        labelBox.add(tableLabel);
        labelBox.add(Box.createHorizontalGlue());

        return labelBox;
    }

    /**
     * There's no model data to transfer here, just table name, description and library
     */
    public boolean doDataExchange(boolean saveToModel) {
        // Only the save direction writes anything; loading does nothing, and the method always
        // returns true.
        if (saveToModel) {
            getOwnerWizard().addWizardData("TABLENAME", getTableName());
            getOwnerWizard().addWizardData("TABLEDESCRIPTION", getTableDescription());
            getOwnerWizard().addWizardData("LIBRARY", getSelectedLibrary());
            
        }

        return true;
    }
    
    public boolean validateData () 
    {
        SASLibrary library = getSelectedLibrary();
        try
        {
        	// The name is checked first, so an invalid name is rejected before any server call.
        	if (!SASUtils.isValidSASName(getTableName())) {
        		MessageUtil.displayMessage(Bundle.getString("ImportCodeListWizard.tableAndLibrarySelection.tableNameError.text"), JOptionPane.ERROR_MESSAGE);
        		return false;
        	}
        	
            IMetaDataServerInterface mdi = MetaDataServerInterfaceFactory.getServerInterface();
            SASLibraryInterface lib = (SASLibraryInterface) mdi.getSASMetadataByID (library.getMetadataID());
            // A library with no using packages is rejected, since the table would have no path to
            // be written to.
            List pathList = lib.getUsingPackages();
            
            if (pathList.isEmpty())
            {
           		MessageUtil.displayMessage(Bundle.getString("ImportCodeListWizard.tableAndLibrarySelection.pathError.txt"), JOptionPane.ERROR_MESSAGE);
        		return false;            	
            }
            
	            // The user must hold "Create" permission on the library.
	            if (!lib.isAuthorized("Create"))
	            {
	           		MessageUtil.displayMessage(Bundle.getString("ImportCodeListWizard.tableAndLibrarySelection.permissionError.txt"),
	        			Bundle.getString("ImportCodeListWizard.tableAndLibrarySelection.permissionError.title.txt"),
	        			JOptionPane.ERROR_MESSAGE);
	        		return false;            	
	            }
        
            CMetadata cmObject = (CMetadata) lib.getRepositoryEntity();
        	com.ralnoro.metadata.remote.SASLibrary cmLibrary = (com.ralnoro.metadata.remote.SASLibrary) cmObject;
            // Only PhysicalTable entries are compared, ignoring case, so a new name "dm" clashes
            // with an existing table "DM".
            List existingTables = cmLibrary.getTables();
            Iterator i = existingTables.iterator();
            while (i.hasNext()){
            	Object o= i.next();
            	if (o instanceof PhysicalTable) {
            		PhysicalTable mdTable= (PhysicalTable) o;
            		if (mdTable.getName().equalsIgnoreCase(getTableName()))
            		{
            			JOptionPane.showMessageDialog(this,"An object with the supplied name already exists in the selected library.","Cannot Create Codelist Table",JOptionPane.WARNING_MESSAGE);
            			return false;
            		}            
            	}
            }
        } catch (RemoteException e) {
            Workspace.getDefaultLogger().error(e);
            MessageUtil
            .displayRemoteExceptionMessage(e);
            return false;
        } catch (MdException e) {
            Workspace.getDefaultLogger().error(e);
            MessageUtil
            .displayMetadataExceptionMessage(e, e.getMessage());
            return false;
        } catch (ServiceException e) {
            Workspace.getDefaultLogger().error(e);
            MessageUtil
            .displayServiceExceptionMessage(e);
            return false;
        }
        
        // The wizard data is saved only after every check has passed.
        doDataExchange(true);
        return true;
    }

    /**
     * The CDISimpleFinishPage takes the "FINISHTEXT" property of the wizard
     * model and displays it on the summary page.
     */
    public String createFinishString() {
        // For name "trial" and library LIB1, this yields "Table Name          : TRIAL", a newline,
        // then "Library             : LIB1" plus the line separator; with no selection, "None
        // Selected" is shown.
        StringBuffer sb = new StringBuffer();
        sb.append("Table Name          : " + getTableName().toUpperCase() + StringUtils.NEWLINE);
        sb.append("Library             : ");
        SASLibrary library = getSelectedLibrary();
        if (library != null) {
            sb.append(library.getName());
        } else {
            sb.append ("None Selected");
        }

        return sb.toString() + System.getProperty("line.separator");
    }

    public void pageShown() 
    {
        // update the available libraries if necessary
        ClinicalCompBasicInfo newParent = (ClinicalCompBasicInfo) getOwnerWizard().getWizardData("COMPONENTPARENT");

        // The first showing always loads. Later showings reload only when COMPONENTPARENT differs
        // from the parent already loaded.
        if (currentParent == null) {
            // fresh and new?
        }
        else if (newParent.equals(currentParent)) {
            // same parent
            return;
        }
        currentParent = newParent;

        IMetaDataServerInterface mdi = MetaDataServerInterfaceFactory.getServerInterface ();
        // The full clinical component is fetched because only it provides the selectable
        // libraries.
        ClinicalComponent fullClinCompInstance = mdi.getClinicalComponent(currentParent);

        List<SASLibrary> libraries = fullClinCompInstance.getSelectableLibraries();
        libraryTable.setLibraries(libraries);
        
        // An empty list shows the warning text, and a non-empty one clears it, so a stale warning
        // does not remain after the parent changes.
        if (libraries.size() == 0) {
            noLibrariesLabel.setText(Bundle.getString("ImportCodeListWizard.tableAndLibrarySelection.noLibraries.text"));
        }
        else {
            noLibrariesLabel.setText("");
        }
    }

    public boolean isPageValid()
    {
    	// The name is trimmed, so a name of only spaces counts as empty.
    	boolean nameIsValid= (getTableName().length()>0);
        return (nameIsValid && getSelectedLibrary() != null);
    }
    
    private String getTableName () {
        return nameField.getText ().trim();
    }
    
    private String getTableDescription () {
        return descriptionField.getText ().trim();
    }

    private SASLibrary getSelectedLibrary() 
    {
        List<SASLibrary> sasLibraries = libraryTable.getSelectedLibraries();
        // Returns the first selected row, or null when nothing is selected; single-selection mode
        // allows at most one.
        return sasLibraries.size() > 0 ? sasLibraries.get(0) : null;
    }
    
}
