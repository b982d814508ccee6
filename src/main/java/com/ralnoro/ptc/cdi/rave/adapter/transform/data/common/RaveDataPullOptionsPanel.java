package com.ralnoro.ptc.cdi.rave.adapter.transform.data.common;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.TableRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.table.RaveConnectedTablesTable;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.table.TableSelectAllWidget;
import com.ralnoro.services.ServiceException;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * The RaveDataPullOptionsPanel implements a user interface that displays options to
 * compose an extract of data from Rave clinical studies. Shown is
 * a combo box for selection of EDC study and an EDC table list
 * panel for selection of one or more tables in the EDC data model to extract.
 * 
 */
public class RaveDataPullOptionsPanel extends WAPropertyTab {
	private static WAdminResource BUNDLE = WAdminResource.getBundle(RaveDataPullOptionsPanel.class);

	// Sizes
	private static final int WIDTH_COMBO = 360;
	private static final int HEIGHT_COMBO = 24;
	private static final int DEFAULT_WIDGET_HEIGHT = 24;
	private static final int WARNING_LABEL_WIDTH = 272;
	private static final int WARNING_LABEL_HEIGHT = 14;
	
	// Widget references
	private JComboBox raveStudiesComboBox;
	private TableSelectAllWidget selectAllWidget;
	private JLabel warningLabel;

	// Data model (supports round-trip data)
	private ARaveDataPullModel model;
	
	// Table to select EDC tables
	private RaveConnectedTablesTable table;

	// ---------- Constructor ----------

	/**
	 * Creates a new RaveDataPullOptionsPanel.
	 * @param raveExtractModel the data model for the node implemented
	 * @param containingStudy the Rave clinical study for which the node is defined
	 */
	public RaveDataPullOptionsPanel(
			ARaveDataPullModel raveExtractModel, ClinicalStudyRaveWrapper containingStudy) {
		// The model is stored before buildPanel runs, because buildPanel reads and writes it and
		// seeds the selections from it.
		this.model = raveExtractModel;
		// Must be set before buildPanel, since getInitialStudy falls back to it when the model
		// holds no study.
		this.containingStudy = containingStudy;
		setName(BUNDLE.getString("RaveDataPullOptionsPanel.tab.title.txt"));
		try {
			buildPanel();
		} catch (ServiceException ex) {
			Workspace.getDefaultLogger().error(ex);
			MessageUtil.displayServiceExceptionMessage(ex);
		} catch (RemoteException ex) {
			Workspace.getDefaultLogger().error(ex);
			MessageUtil.displayRemoteExceptionMessage(ex);
		} catch (SasPasswordEncodingException ex) {
			// Only logged; no message is shown for this exception, and a failed build leaves the
			// panel partly built.
			Workspace.getDefaultLogger().error(ex);
		}
	}
	
	/**
	 * Invokes methods to create the panel UI components.
	 * @throws RemoteException 
	 * @throws ServiceException 
	 * @throws SasPasswordEncodingException 
	 */
	protected void buildPanel() throws ServiceException, RemoteException, SasPasswordEncodingException {
		// The panel uses a BoxLayout layout manager with vertical orientation
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(Box.createVerticalStrut(6));
		
		// Layout utility provides easy vertical layout
		BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
		boxLayoutUtils.setPreferredHeight(DEFAULT_WIDGET_HEIGHT);

		List<ClinicalStudyRaveWrapper> raveStudyList = CDIMetadataUtils.getRaveStudiesToWhichUserHasID();
		// The selections object shares the model's table list by reference, so later edits through
		// setSelectedTables also change what the model returns.
		raveDataPullSelections = new RaveDataPullSelections(model.getSelectedStudy(), model.getSelectedTables());
		// Runs after the selections are seeded, because getInitialStudy may write the containing
		// study into the model.
		ClinicalStudyRaveWrapper initialStudy = getInitialStudy(raveStudyList);

		// Add the study selection combo box
		buildComboBox(boxLayoutUtils, raveStudyList, initialStudy);		
		// Add a spacer between the combo box and the table
		boxLayoutUtils.addVerticalSpacer(this);

		// The combo box is built first, so a study chosen there when initialStudy was null is taken
		// from the model and passed here, so the table starts with the shown study.
		if (initialStudy == null && !raveStudyList.isEmpty()) {
			initialStudy = model.getSelectedStudy();
		}
		buildTable(initialStudy);

		// Add selection buttons
		add(Box.createVerticalStrut(6));
		// Must follow buildTable, since the select-all widget is built around the table and reads
		// it for enablement.
		createAndAddSelectionButtons();
		
		// Add warning labels
		add(Box.createVerticalStrut(6));
		// Must come last: updateWarningLabel reads both the combo box and the table, and would
		// fail if either were still null.
		createAndAddWarningLabel();
	}

	/**
	 * Returns the initial study to select for use in initializing the panel.
	 * The current stored selection is used; if there is none, the study for
	 * which the node is defined is used instead. The resulting study is
	 * compared to the studies listed in the given Collection of studies to
	 * which the user has access identities. If it is not found there, null
	 * is returned.
	 * @param raveStudyList the studies to which the user has access identities
	 * @return the initial study, or null
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected ClinicalStudyRaveWrapper getInitialStudy(Collection<ClinicalStudyRaveWrapper> raveStudyList) throws ServiceException, RemoteException {
		ClinicalStudyRaveWrapper initialStudy = model.getSelectedStudy();
		if (initialStudy == null) {
			// If there is no previously-selected study, set the initial
			// selection to the containing study. This is verified below.
			model.setSelectedStudy(this.containingStudy);
			initialStudy = model.getSelectedStudy();
		}
		
		if (initialStudy != null) {
			boolean found = false;

			// getIdentifier() is the unique identifier.
			String initialStudyID = initialStudy.getClinicalStudy().getIdentifier();
			
			// Compare list of studies to which user has identities against 
			// the initial study. If it is not found on the list, the initial
			// study is set to null.
			for (ClinicalStudyRaveWrapper candidate : raveStudyList) {
				String candidateID = candidate.getClinicalStudy().getIdentifier();
				// Studies are matched by identifier, not by object identity, because the model's
				// wrapper and the listed wrappers may be different objects.
				if (candidateID.equals(initialStudyID)) {
					found = true;
					break;
				}
			}
			if (!found) {
				// A null result makes buildComboBox fall back to the first listed study.
				initialStudy = null;
			}
			return initialStudy;
		} else {
			// Here initialStudy is null, so null is returned.
			return initialStudy;	
		}
	}
	
	/**
	 * Builds the "Select tables.." label and the tables table.
	 * @param initialStudy the initial study selected in the view
	 * @throws RemoteException 
	 * @throws ServiceException 
	 */
	protected void buildTable(ClinicalStudyRaveWrapper initialStudy) throws ServiceException, RemoteException {
		// Add label 
		JLabel tableLabel = new JLabel();
		tableLabel.setText(BUNDLE.getString("RaveDataPullOptionsPanel.table.label.txt"));
		tableLabel.setDisplayedMnemonic('T');

		Box labelBox = Box.createHorizontalBox();
		labelBox.add(tableLabel);
		labelBox.add(Box.createHorizontalGlue());
		add(labelBox);
		
		// Add table (initially using the selected study or no study)
		table = new RaveConnectedTablesTable(initialStudy);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tableLabel.setLabelFor(table);
	
		// Wrap the table in a JScrollPane
		JScrollPane scrollPane = new JScrollPane(table);

		add(scrollPane);

		// Selected tables are applied before setRaveStudy below; that call may change or clear the
		// selection.
		List<TableRaveWrapper> selectedTables = model.getSelectedTables();
		if (!selectedTables.isEmpty()) { 
			// Initially select these tables if present
			table.setSelectedTables(selectedTables);
		}

		table.setRaveStudy(initialStudy);
	}

	/**
	 * Builds the combo box from which users can select a study.
	 * @param boxLayoutUtils a layout utility used to add the combo box
	 * @param raveStudyList list of Rave studies, sorted in place
	 * @param initialStudy the study to select initially, or null to select the first study
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected void buildComboBox(BoxLayoutUtils boxLayoutUtils, 
			List<ClinicalStudyRaveWrapper> raveStudyList,
			ClinicalStudyRaveWrapper initialStudy)
	throws RemoteException, ServiceException
	{
		// Sorting must happen before the names are built, so that combo index i and raveStudyList
		// index i name the same study; the listener relies on this.
		CDIMetadataUtils.sortByCDI(raveStudyList);
		// Get lists needed to created combo box
		List<String> studyNames = new ArrayList<>();
		for (ClinicalStudyRaveWrapper study : raveStudyList) {
			studyNames.add(study.getClinicalStudy().getName());
		}

		raveStudiesComboBox = boxLayoutUtils.addComboBox(
				BUNDLE.getString("RaveDataPullOptionsPanel.study.combo.label.txt"), 'S', this,  studyNames);

        // Adjust the width of the combo box
        raveStudiesComboBox.setPreferredSize(new Dimension(WIDTH_COMBO, HEIGHT_COMBO));

        // Make disabled if empty
        if (raveStudyList.isEmpty()) {
        	raveStudiesComboBox.setEnabled(false);
        	
        // Otherwise, select the previous study or the first study
        // if there is no previous study.
        } else {
        	if (initialStudy == null) {
        		raveStudiesComboBox.setSelectedIndex(0);
        		initialStudy = raveStudyList.get(0);
        		// The model is updated here so it matches the visible choice; the combo's own
        		// event is not relied on, as the listener is added later.
        		model.setSelectedStudy(initialStudy);
        	} else {
				// No break, so with duplicate identifiers the last match wins; if none matches,
				// the combo keeps its default selection.
				for (int i=0; i < raveStudyList.size(); i++) {
					if (initialStudy.getClinicalStudy().getIdentifier().equals(raveStudyList.get(i).getClinicalStudy().getIdentifier())) {
						raveStudiesComboBox.setSelectedIndex(i);
					}
				}
        	}
        }
        
        // Add an ActionListener so that we know when a user has
        // made a different selection.
        raveStudiesComboBox.addActionListener(new ActionListener() {
        			
        			// Added after the initial selection is set, so building the panel never fires
        			// this handler.
        			public void actionPerformed(ActionEvent e) {
        				// Update the cursor to WAIT_CURSOR
        				Cursor oldCursor = getCursor();
        				try {
        					setCursor(new Cursor(Cursor.WAIT_CURSOR));
        					
        					// getSelectedIndex is -1 when nothing is selected, which would throw
        					// here; the list is never empty once the combo is enabled.
        					ClinicalStudyRaveWrapper selection = raveStudyList.get(raveStudiesComboBox.getSelectedIndex());

        					// Push new selection into data model
        					model.setSelectedStudy(selection);

        					// Update the table if already created
        					if (table != null) {
        						table.setRaveStudy(selection);
        						// selectAllWidget is created after the table, so it is set
        						// whenever a user can fire this event.
        						selectAllWidget.updateEnablement();
        					}
        					updateWarningLabel();
        				} catch (ServiceException ex) {
        					Workspace.getDefaultLogger().error(ex);
        					MessageUtil.displayServiceExceptionMessage(ex);
        				} catch (RemoteException ex) {
        					Workspace.getDefaultLogger().error(ex);
        					MessageUtil.displayRemoteExceptionMessage(ex);
        				} finally {
        					// Set the cursor back to its original state
        					setCursor(oldCursor);
        				}
        			}
        });
	}

	/**
	 * Adds all panel selection buttons as a single row 
	 */
	protected void createAndAddSelectionButtons() {
		Box componentBox = Box.createHorizontalBox();
		selectAllWidget = new TableSelectAllWidget(table);
		componentBox.add(selectAllWidget.getUnifiedWidget());
		selectAllWidget.updateEnablement();
		add(componentBox);
	}

	/**
	 * The string to use when there is no warning at all
	 * (needed to ensure label is added to panel).
	 */
	private static final String WARNING_NONE = " ";

	/**
	 * Adds the warning label
	 */
	protected void createAndAddWarningLabel() {
		Box componentBox = Box.createHorizontalBox();
		warningLabel = new JLabel();

		// Set font to bold always to ensure readability
		Font font = warningLabel.getFont();
		Font boldFont = font.deriveFont(Font.BOLD);
		warningLabel.setFont(boldFont);
		
		// Set the initial warning text
		updateWarningLabel();
		// Fix the size of the box
		componentBox.add(warningLabel);
		// The box and label are both pinned to 272 by 14 so warning text of any length cannot
		// resize the panel.
		componentBox.setMinimumSize(new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));
		componentBox.setMaximumSize(new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));
		// Fix the size of the label
		warningLabel.setMinimumSize(new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));
		warningLabel.setMaximumSize(new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));
		add(componentBox);
	}

	// Warning messages
	private final static String WARNING_NO_CONNECTED_STUDIES = BUNDLE.getString("RaveDataPullOptionsPanel.warning.nostudy.txt");
	private final static String WARNING_NO_TABLES = BUNDLE.getString("RaveDataPullOptionsPanel.warning.notables.txt");

	/**
	 * Updates the warning label for no studies or no tables message
	 */
	protected void updateWarningLabel() {
        // An empty combo is checked first, because with no study the table is also empty and the
        // study warning is the more useful one.
        if (raveStudiesComboBox.getItemCount() == 0) {
			warningLabel.setText(WARNING_NO_CONNECTED_STUDIES);
        } else if (table.getRowCount() == 0) {
			warningLabel.setText(WARNING_NO_TABLES);
        } else {
			// A single space keeps the label a line high so the layout does not jump when a
			// warning appears or goes.
			warningLabel.setText(WARNING_NONE);        	
        }
	}

	// ---------- Panel state ----------

	private ClinicalStudyRaveWrapper containingStudy; // Study for which the node is defined
	private RaveDataPullSelections raveDataPullSelections = null;	

	// ---------- Override for storing panel state ---------- 

	/**
	 * Returns the Rave data pull selections held by the panel.
	 * @return the selections produced by the panel
	 */
	protected RaveDataPullSelections getRaveDataExtractSelections() {
		return raveDataPullSelections;
	}

	/**
	 * Stores the current selections and notifies the model of the change.
	 */
	@Override
	public void onParentOK() {
		// Clones are taken before and after the update, because the selections object is changed
		// in place and the listener needs two separate snapshots.
		RaveDataPullSelections oldOptions = (RaveDataPullSelections)getRaveDataExtractSelections().clone();

		// Selected Rave study - set in model
		raveDataPullSelections.setSelectedStudy(model.getSelectedStudy());
		
		// Selected tables (real Rave tables) - set in model
		raveDataPullSelections.setSelectedTables(table.getSelectedTables());
		
		RaveDataPullSelections newOptions = (RaveDataPullSelections)getRaveDataExtractSelections().clone();

		model.fireChanged(oldOptions, newOptions);
		// Called after the change is fired, so listeners see the new selections before the parent
		// finishes.
		super.onParentOK();
	}

}
