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
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A wizard page for defining the default library for a new analysis dataset.
 */
public class LibraryWizardPage extends CDISimpleWizardPage {
    // The line separator for this platform
    private static final String LINE_SEP = System.getProperty("line.separator");

    private static final int SPACER_ABOVE_TABLE = 3;

    // Strings for labels used on the page.
    private static final String NO_LIBRARIES_WARNING =
        "There are no default libraries.";

    private static final int WARNING_LABEL_WIDTH = 356;

    private static final int WARNING_LABEL_HEIGHT = 14;

    private SASLibraryTable libraryTable;

    private JLabel noLibrariesLabel;

    private List<SASLibrary> availableLibraries = new Vector<SASLibrary>();

    private SASLibrary selectedLibrary;

    private CreateAnalysisDatasetWizardBase wizard;

    private ClinicalCompBasicInfo selectedComponent;

    /**
     * Constructor for this wizard page.
     * <p>
     * It adds the labels, table and other information for this page.
     * 
     * @param ownerWizard
     * The wizard this page will be part of.
     * @param descr
     * The text to display as the description for this wizard page.
     */
    public LibraryWizardPage(CreateAnalysisDatasetWizardBase ownerWizard,
        String descr) {
        super(ownerWizard);

        // initialize instance fields
        wizard = ownerWizard;
        setDescription(descr);
        selectedComponent = null;

        // Add the components to the page
        addComponents();
    }

    @Override
    public void addComponents() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Layout of the wizard page
        Box outmostBox = Box.createVerticalBox();

        // Table box
        Box tableBox = Box.createHorizontalBox();

        // Table
        libraryTable = new SASLibraryTable();
        // Only one library can be chosen, so the listener below sees at most one selected row.
        libraryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        libraryTable.setLibraries(availableLibraries);
        libraryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // add listener for library selection changed
        libraryTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    List<SASLibrary> selectedLibs =
                        libraryTable.getSelectedLibraries();
                    // Anything other than exactly one selected library, including a cleared
                    // selection, leaves no library chosen.
                    selectedLibrary =
                        (selectedLibs.size() == 1) ? selectedLibs.get(0) : null;
                    // The navigation buttons depend on whether a library is chosen, so they are
                    // refreshed on every selection change.
                    wizard.updateNavigationButtons();
                }
            });

        // put table in scroll pane
        JScrollPane scrollPane = new JScrollPane(libraryTable);
        scrollPane
        .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane
        .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        // add to table box
        tableBox.add(scrollPane);

        // table label (with mnemonic)
        Component labelBox = createLabelComponent();
        outmostBox.add(labelBox);
        outmostBox.add(Box.createVerticalStrut(SPACER_ABOVE_TABLE));
        outmostBox.add(tableBox);

        // "no libraries" warning
        Box noLibrariesLabelBox = Box.createHorizontalBox();
        // The label starts empty and only shows the warning once setAvailableLibraries is given an
        // empty list.
        noLibrariesLabel = new JLabel();
        noLibrariesLabel.setText(""); // set to blanks initially
        Font font = noLibrariesLabel.getFont();
        Font boldFont = font.deriveFont(Font.BOLD);
        noLibrariesLabel.setFont(boldFont);
        noLibrariesLabelBox.add(noLibrariesLabel);
        // Fixing both the minimum and maximum size keeps the label the same size whether it shows
        // the warning or nothing.
        noLibrariesLabel.setMinimumSize(new Dimension(WARNING_LABEL_WIDTH,
            WARNING_LABEL_HEIGHT));
        noLibrariesLabel.setMaximumSize(new Dimension(WARNING_LABEL_WIDTH,
            WARNING_LABEL_HEIGHT));

        outmostBox.add(Box.createVerticalStrut(6));
        outmostBox.add(noLibrariesLabelBox);
        add(outmostBox);
    }

    protected Component createLabelComponent() {
        // table label (with mnemonic)
        JLabel tableLabel = new JLabel("Available Libraries:");
        // The mnemonic moves focus to the library table, which is the component set with
        // setLabelFor.
        tableLabel.setDisplayedMnemonic('S');
        tableLabel.setLabelFor(libraryTable);
        Box labelBox = Box.createHorizontalBox();
        labelBox.add(tableLabel);
        labelBox.add(Box.createHorizontalGlue());
        return labelBox;
    }

    /**
     * The warning text tracks the list passed in, so an empty list shows it and any other list
     * clears it.
     */
    public void setAvailableLibraries(List<SASLibrary> libraries) {
        libraryTable.setLibraries(libraries);
        noLibrariesLabel.setText((libraries.size() == 0)
            ? NO_LIBRARIES_WARNING : "");
    }

    @Override
    public boolean validateData() {
        return true;
    }

    @Override
    public void onNext() {
        // A null library is passed on as it stands when nothing is selected.
        wizard.setSelectedLibrary(selectedLibrary);
    }

    public boolean doDataExchange(boolean saveToModel) {
        if (saveToModel) {
            // copy values to wizard
            wizard.setSelectedLibrary(selectedLibrary);
        } else {
            // if clinical component changed, get the available libraries
            ClinicalCompBasicInfo cc = wizard.getSelectedClinicalComponent();
            // This compares references, so the libraries are fetched again only when the wizard
            // holds a different component object; going back and forth with the same one keeps the
            // current table.
            if (selectedComponent != cc) {
                // clinical component changed - get data
                selectedComponent = cc;
                // get the full clinical component instance so we can get its
                // libraries
                ClinicalComponent fullClinCompInstance =
                    wizard.getMetadataServerInterface()
                    .getClinicalComponent(cc);
                List<SASLibrary> ccLibraries =
                    fullClinCompInstance.getSelectableLibraries();
                setAvailableLibraries(ccLibraries);
            }
        }
        return true;
    }

    public void clearLibrarySelection() {
        libraryTable.clearSelection();
        selectedLibrary = null;
    }

    /**
     * With no library selected the summary reads "Library: (none selected)" followed by a line
     * separator.
     */
    public String createFinishString() {
        StringBuilder sb = new StringBuilder("Library: ");
        sb.append((selectedLibrary == null) ? "(none selected)"
            : selectedLibrary.getName());
        sb.append(LINE_SEP);
        return sb.toString();
    }
}
