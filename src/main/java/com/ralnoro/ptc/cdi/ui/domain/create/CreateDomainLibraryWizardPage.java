/*
 * Shows the SAS libraries a domain can be assigned to in a single-selection table, with a bold
 * warning label below it when there are none. addComponents creates the table and the label, and
 * setAvailableLibraries and clearLibrarySelection use those fields, so both must be called only
 * after addComponents has run. The domain wizard fills the list when leaving the location page,
 * clears the selection when the data standard changes, and reads the choice through
 * getSelectedLibraries.
 */
package com.ralnoro.ptc.cdi.ui.domain.create;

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
import javax.swing.ListSelectionModel;

/**
 * Wizard page to get the library to assign for the Domain(s)
 */
public class CreateDomainLibraryWizardPage extends CDIWizardPage{
	private static final int SPACER_ABOVE_TABLE                  = 3;
	private static final String NO_LIBRARIES_WARNING = "There are no default libraries.";
	private static final int WARNING_LABEL_WIDTH = 356;
	private static final int WARNING_LABEL_HEIGHT = 14;

	private SASLibraryTable                      libraryTable;
	private JLabel                               noLibrariesLabel;
	/**
	 * Starts empty and is handed to the table only when it is built; later lists go straight to
	 * the table and leave this field unchanged.
	 */
	private List<SASLibrary> availableLibraries = new Vector<SASLibrary>();

	public CreateDomainLibraryWizardPage(CDIWizard ownerWizard) {
		super(ownerWizard);
		setDescription("Select a library to assign to the Domain(s)");
	}

	/**
	 * Adds specialized components to this wizard.
	 */
	@Override
	public void addComponents() {

		this.setLayout( new BoxLayout(this, BoxLayout.Y_AXIS) );
		Box  outmostBox            = Box.createVerticalBox();
		Box  tableBox              = Box.createHorizontalBox();
		libraryTable     = new SASLibraryTable();
		// Single selection means at most one library is normally returned, though the wizard still
		// rejects more than one.
		libraryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		libraryTable.setLibraries( availableLibraries );
		// With auto-resize off, columns keep their own widths, so the horizontal scroll bar is
		// always shown to reach wide columns.
		libraryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		JScrollPane  scrollPane    = new JScrollPane(libraryTable);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		tableBox.add(scrollPane);

		// Add the label component to the label box, and add both boxes.
		Component labelComponent   = createLabelComponent();
		outmostBox.add( labelComponent );
		outmostBox.add( Box.createVerticalStrut(SPACER_ABOVE_TABLE) );
		outmostBox.add( tableBox );

		// add warning label
		Box noLibrariesLabelBox           = Box.createHorizontalBox();
		noLibrariesLabel  = new JLabel();
		// Stays empty until setAvailableLibraries reports an empty list.
		noLibrariesLabel.setText("");
		Font font = noLibrariesLabel.getFont();
		Font boldFont = font.deriveFont(Font.BOLD);
		noLibrariesLabel.setFont(boldFont);
		noLibrariesLabelBox.add(noLibrariesLabel);
		// Equal minimum and maximum sizes keep the layout steady whether the warning text is shown
		// or blank.
		noLibrariesLabel.setMinimumSize( new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT) );
		noLibrariesLabel.setMaximumSize( new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT) );
		outmostBox.add( Box.createVerticalStrut(6) );
		outmostBox.add( noLibrariesLabelBox );

		// Add components to page
		this.add( outmostBox ); // Add the outer box to the page.
	}

	/**
	 * Create the left-justified label for the library table.
	 *
	 * @return the label
	 */
	protected Component createLabelComponent() {
		JLabel tableLabel = new JLabel("Available Libraries:");
		tableLabel.setDisplayedMnemonic('S');
		// Needs libraryTable to exist already, so this method must run after the table is created
		// in addComponents; Alt+S then moves focus to the table.
		tableLabel.setLabelFor(libraryTable);
		Box labelBox = Box.createHorizontalBox();
		labelBox.add( tableLabel );
		labelBox.add( Box.createHorizontalGlue() );

		return labelBox;
	}

	public void setAvailableLibraries( List<SASLibrary> libraries )
	{
	  libraryTable.setLibraries( libraries );
    // The list must not be null, since its size is read here; an empty list shows the warning and
    // any other list clears it.
    if( libraries.size() == 0 )
	    noLibrariesLabel.setText(NO_LIBRARIES_WARNING);
	  else
	    noLibrariesLabel.setText("");
	}

	public List<SASLibrary> getSelectedLibraries()
	{
    // Returns an empty list when nothing is selected, which the wizard turns into a null library.
    return libraryTable.getSelectedLibraries();
  }

	public void clearLibrarySelection() {
		libraryTable.clearSelection();
	}

}
