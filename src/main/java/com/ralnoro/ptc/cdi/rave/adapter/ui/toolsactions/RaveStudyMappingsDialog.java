/*
 * Builds a resizable dialog that shows study mapping rows in a table under a caption. The
 * constructor passes the list to addComponents, which hands it to createAndAddMappingsTable; that
 * method wraps the table in a scroll pane and stacks it under its label inside a bordered box.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.toolsactions;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.CDICloseOnlyDialog;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.table.RaveCDIStudyMappingTable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * A dialog which displays a table of existing Rave study to CDI study mappings 
 * information.
 */
public class RaveStudyMappingsDialog extends CDICloseOnlyDialog
{
	/**
	 * Used both as the empty border on every side and as the gap between the label and the table.
	 */
	private static final int BORDER_WIDTH = 6;
	private static final int TABLEPANE_WIDTH = 768;
	private static final int TABLEPANE_HEIGHT = 280;
	
	private static WAdminResource BUNDLE = 
		WAdminResource.getBundle(RaveStudyMappingsDialog.class);

	
	public RaveStudyMappingsDialog(List<ClinicalStudyRaveWrapper> wrappedStudies)
	{
		super(Workspace.getWorkspace(), 
				BUNDLE.getString("RaveStudyMappingsDialog.title.txt"));
		setResizable(true);
		addComponents(wrappedStudies);
	}	// constructor
	
	
	public void addComponents(List<ClinicalStudyRaveWrapper> wrappedStudies)
	{	
		createAndAddMappingsTable(wrappedStudies);
	}	// addComponents()
	
	
	protected void createAndAddMappingsTable(List<ClinicalStudyRaveWrapper> 
		wrappedStudies)
	{
		// Stacks the label row, a spacer and the table row from top to bottom.
		Box box = Box.createVerticalBox();
		box.setBorder(new EmptyBorder(BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH, 
				BORDER_WIDTH));
		RaveCDIStudyMappingTable table = new 
			RaveCDIStudyMappingTable(wrappedStudies);
		JScrollPane pane = new JScrollPane(table);

		pane.setPreferredSize(new Dimension(TABLEPANE_WIDTH, TABLEPANE_HEIGHT));
		// Maximum equals preferred (768x280), so BoxLayout does not stretch the scroll pane when
		// the dialog is enlarged.
		pane.setMaximumSize(new Dimension(TABLEPANE_WIDTH, TABLEPANE_HEIGHT));

		JLabel label = new JLabel();
		label.setText(BUNDLE.getString("RaveStudyMappingsDialog.mappingstable." +
				"label.txt"));
		label.setDisplayedMnemonic('M');
		// The mnemonic moves focus to the table rather than the label.
		label.setLabelFor(table);
		Box labelBox = Box.createHorizontalBox();
		labelBox.add(label);
		// The glue pushes the label to the left edge of its row.
		labelBox.add(Box.createHorizontalGlue());
		
		Box paneBox = Box.createHorizontalBox();
		paneBox.add(pane);
		
		box.add(labelBox);
		box.add(Box.createVerticalStrut(BORDER_WIDTH));
		box.add(paneBox);
		this.add(box);
	}	// createAndAddMappingsTable()
}	// class RaveStudyMappingsDialog
