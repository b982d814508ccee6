package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponent;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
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
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * LibraryWizardPage provides the ability to select the default SAS library
 * for an analysis that will be created. This page is used within
 * {@linkplain CreateAnalysisDatasetWizardBase}.
 */
public class LibraryWizardPage extends CDISimpleWizardPage
{
    private static final String LINE_SEP = System.getProperty("line.separator");
    private static final int SPACER_ABOVE_TABLE = 3;
    private static final String NO_LIBRARIES_WARNING = "There are no default libraries.";
    private static final int WARNING_LABEL_WIDTH = 356;
    private static final int WARNING_LABEL_HEIGHT = 14;

    private SASLibraryTable libraryTable;
    private JLabel noLibrariesLabel;
    private List<SASLibrary> availableLibraries;
    private SASLibrary selectedLibrary;
    private CreateAnalysisDatasetWizardBase wizard;
    private ClinicalCompBasicInfo selectedComponent;
    
    /**
     * A LibraryWizardPage is created with an "owner" wizard and a 
     * WizardPage-specific description. After creating the page, call
     * {@linkplain LibraryWizardPage#setAvailableLibraries(List)} to
     * populate the list of libraries in the page.
     * @param ownerWizard The parent wizard; receives the selected library.
     * @param descr WizardPage-specific description.
     */
    public LibraryWizardPage(CreateAnalysisDatasetWizardBase ownerWizard, String descr)
    {
        super(ownerWizard);

        this.availableLibraries = new Vector<SASLibrary>();
        this.wizard = ownerWizard;
        setDescription(descr);

        selectedComponent = null;
        addComponents();
    }
    
    @Override
    public void addComponents()
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        
        // Panel used to contain list of libraries
        Box outmostBox = Box.createVerticalBox();
        Box tableBox = Box.createHorizontalBox();
        // Create the library table
        libraryTable = new SASLibraryTable(); 
        libraryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);  
        // The table starts out bound to an empty list; real rows arrive later through
        // setAvailableLibraries.
        libraryTable.setLibraries(availableLibraries);
        libraryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        libraryTable.getSelectionModel().addListSelectionListener(new  ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    List<SASLibrary> selectedLibs = libraryTable.getSelectedLibraries();
                    // The table uses single selection, so a list of any size other than one,
                    // including an empty one after the selection is cleared, leaves no library
                    // selected.
                    selectedLibrary = (selectedLibs.size() == 1) ? selectedLibs.get(0) : null;
                    // The wizard is told after every selection change so its buttons follow the
                    // current selection.
                    wizard.updateNavigationButtons();
                }
            });
        JScrollPane scrollPane = new JScrollPane(libraryTable);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        tableBox.add(scrollPane);

        // Build the label component
        Component labelBox = createLabelComponent();
        
        // Add the label above the table
        outmostBox.add(labelBox);
        outmostBox.add(Box.createVerticalStrut(SPACER_ABOVE_TABLE));
        outmostBox.add(tableBox);

        // Add the warning label
        Box noLibrariesLabelBox = Box.createHorizontalBox();
        noLibrariesLabel = new JLabel();
        noLibrariesLabel.setText("");
        Font font = noLibrariesLabel.getFont();
        Font boldFont = font.deriveFont(Font.BOLD);
        noLibrariesLabel.setFont(boldFont);
        noLibrariesLabelBox.add(noLibrariesLabel);
        // Minimum and maximum are pinned to the same size so the box keeps the label at 356 by 14
        // whether it holds the warning or an empty string.
        noLibrariesLabel.setMinimumSize(new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));
        noLibrariesLabel.setMaximumSize(new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));
        outmostBox.add(Box.createVerticalStrut(6));
        outmostBox.add(noLibrariesLabelBox);

        // Add the label and table
        add(outmostBox);
    }

    /**
     * createLabelComponent() creates the component that contains the label
     * for the library list; it is created in a separate method for easy
     * augmentation.
     * @return Component containing the label.
     */
    protected Component createLabelComponent()
    {
        // Add the label on top of the table
        JLabel tableLabel = new JLabel("Available Libraries:");
        tableLabel.setDisplayedMnemonic('S');
        tableLabel.setLabelFor(libraryTable);
        
        Box labelBox = Box.createHorizontalBox();
        labelBox.add(tableLabel);
        labelBox.add(Box.createHorizontalGlue());
        return labelBox;
    }
    
    /**
     * setAvailableLibraries() assigns the list of available libraries for the
     * UI table; all existing rows are replaced by the list.
     * 
     * @param libraries List of SASLibrary objects; can be an empty list.
     */
    public void setAvailableLibraries(List<SASLibrary> libraries)
    {
        libraryTable.setLibraries(libraries);
        // The warning shows only for an empty list and is cleared otherwise, so a reload that
        // finds libraries hides an earlier warning. A null list would throw here.
        noLibrariesLabel.setText((libraries.size() == 0) ? NO_LIBRARIES_WARNING : "");
    }
    
    @Override
    public boolean validateData()
    {
        // No specific validation required
        return true;
    }
    
    @Override
    public void onNext()
    {
        // selectedLibrary may be null; it is passed to the wizard as is.
        wizard.setSelectedLibrary(selectedLibrary);
    }

    public boolean doDataExchange(boolean saveToModel)
    {
        if (saveToModel)
        {
            wizard.setSelectedLibrary(selectedLibrary);
        }
        else
        {
            // Reload the libraries only when the selected
            // clinical component changes.
            ClinicalCompBasicInfo cc = wizard.getSelectedClinicalComponent();
            // Components are compared by reference, so a different object for the same component
            // still triggers a reload. The first load always runs because selectedComponent starts
            // as null.
            if (selectedComponent != cc)
            {
                selectedComponent = cc;
                // The full component is fetched from the metadata server only on a reload, which
                // keeps the server round trip off repeated visits to this page.
                ClinicalComponent fullClinCompInstance = wizard.getMetadataServerInterface().
                                                        getClinicalComponent(cc);
                List<SASLibrary> ccLibraries = fullClinCompInstance.getSelectableLibraries();
                // Replacing the rows does not reset selectedLibrary here, so a library chosen for
                // an earlier component stays recorded until the table selection changes.
                setAvailableLibraries(ccLibraries);
            }
        }
        return true;
    }

    public void clearLibrarySelection()
    {
        libraryTable.clearSelection();
        selectedLibrary = null;
    }

    public String createFinishString()
    {
        StringBuilder sb = new StringBuilder("Library: ");
        // The summary names the library or says none is selected, followed by a line separator.
        sb.append((selectedLibrary == null) ? "(none selected)" : selectedLibrary.getName());
        sb.append(LINE_SEP);
        return sb.toString();
    }
}
