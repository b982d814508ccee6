package com.ralnoro.ptc.cdi.ui.clinicalcomponent.create;

import com.ralnoro.ptc.cdi.metadata.DefaultContentLibref;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.ptc.cdi.ui.util.SASLibraryTable;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Libraries page of the ClinicalComponentWizard: the default librefs of the component type, of
 * which the user picks those to create with the component. Leaving the page stores the picked
 * libraries under "LIBRARIES".
 */
public class ClinicalComponentLibrariesWizardPage extends CDISimpleWizardPage
{
	private static final int SPACER_ABOVE_TABLE = 3;
	private static final int WARNING_LABEL_WIDTH = 356;
	private static final int WARNING_LABEL_HEIGHT = 14;

	private static WAdminResource Bundle = WAdminResource.getBundle(ClinicalComponentWizard.class);

	private final ClinicalComponentWizard wizard;
	private SASLibraryTable libraryTable;

	public ClinicalComponentLibrariesWizardPage(ClinicalComponentWizard ownerWizard)
	{
		super(ownerWizard);
		wizard = ownerWizard;
		setDescription(Bundle.getString("ClinicalComponentWizard.libraries.description.text"));
		initialize();
		layoutWidgets();
		addComponents();
	}

	public void addComponents()
	{
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		// The libraries offered are the default librefs set up for the component type.
		List<SASLibrary> libraries = new Vector<SASLibrary>();
		// Read from the server once, when the page is built. Each default libref of the component
		// type becomes one row.
		for (DefaultContentLibref libref : MetaDataServerInterfaceFactory.getServerInterface()
				.getClinicalComponentDefaultContent(wizard.getComponentType()).getLibrefs())
		{
			libraries.add(new SASLibrary(libref));
		}
		libraryTable = new SASLibraryTable();
		libraryTable.setLibraries(libraries);
		// With auto-resize off, the columns keep their own widths. The horizontal scroll bar,
		// which is always shown, reaches the columns past the view.
		libraryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		JLabel tableLabel = new JLabel("Available Librefs:");
		// Alt+S moves focus to the table through setLabelFor.
		tableLabel.setDisplayedMnemonic('S');
		tableLabel.setLabelFor(libraryTable);
		Box labelBox = Box.createHorizontalBox();
		labelBox.add(tableLabel);
		labelBox.add(Box.createHorizontalGlue());

		Box tableBox = Box.createHorizontalBox();
		JScrollPane scrollPane = new JScrollPane(libraryTable);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		tableBox.add(scrollPane);

		Box outmostBox = Box.createVerticalBox();
		outmostBox.add(labelBox);
		outmostBox.add(Box.createVerticalStrut(SPACER_ABOVE_TABLE));
		outmostBox.add(tableBox);

		// With no default librefs, the empty table is still shown with a bold notice under it. The
		// label's minimum and maximum sizes are both 356 by 14, so BoxLayout neither stretches nor
		// squeezes it.
		if (libraries.isEmpty())
		{
			JLabel noLibrariesLabel = new JLabel("There are no default librefs.");
			noLibrariesLabel.setFont(noLibrariesLabel.getFont().deriveFont(Font.BOLD));
			noLibrariesLabel.setMinimumSize(new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));
			noLibrariesLabel.setMaximumSize(new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));
			Box noLibrariesLabelBox = Box.createHorizontalBox();
			noLibrariesLabelBox.add(noLibrariesLabel);
			outmostBox.add(Box.createVerticalStrut(6));
			outmostBox.add(noLibrariesLabelBox);
		}
		add(outmostBox);
	}

	/**
	 * Populate the data model with data from the widgets in this page.
	 *
	 * @param saveToModel True transfers data from controls to the data model.
	 *
	 * @return True if the data that was retrieved from the model is valid
	 *         for the controls that it populates.
	 */
	public boolean doDataExchange(boolean saveToModel)
	{
		if (saveToModel)
		{
			// Only the rows selected in the table are stored, not every library offered.
			wizard.addWizardData("LIBRARIES", libraryTable.getSelectedLibraries());
		}
		return true;
	}

	/**
	 * @return the summary line of the libraries picked on this page.
	 */
	public String createFinishString()
	{
		StringBuffer sb = new StringBuffer();
		Iterator<SASLibrary> index = libraryTable.getSelectedLibraries().iterator();
		while (index.hasNext())
		{
			sb.append(index.next().getName());
			if (index.hasNext())
			{
				sb.append(", ");
			}
		}
		// An empty selection reads "None Selected". Two picked libraries named A and B give "A,
		// B".
		if (sb.length() == 0)
			sb.append("None Selected");

		// The label is padded to the same width as the other summary lines, so the values line up.
		return "Libraries           : " + sb.toString() + System.getProperty("line.separator");
	}
}
