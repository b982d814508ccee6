/*
 * Provides a Swing tab for editing property definitions held in a map keyed by property name:
 * label, SQL type, min/max length or value, active and required flags, default value and lookup
 * values. moveDataToView fills the property list and selects its first entry, and each selection
 * change goes through PropertySelectionListener. That listener validates the min/max fields,
 * writes the widgets into the outgoing activeProperty through updateProperty, and then loads the
 * newly selected property into the widgets. updateProperty records each written property name in
 * propertyUpdateList, and moveDataToStore later calls update on every recorded property. The
 * lookup New, Save and Delete buttons change the lookup list, the default-lookup combo and
 * activeProperty together, so these three stay in step.
 */
package com.ralnoro.ptc.cdi.ui.metadata.properties;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.LinkedPropertyContents;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Change tracking relies on members inherited from WAPropertyTab that are not declared here:
 * listenForDataChangesTo, setListeningForChanges, hasDataChanged, m_bDataChanged, validateData and
 * populateStore.
 */
public class PropertyDefinitionTab extends WAPropertyTab {
	
	// types - Character, Boolean, Date, Numeric
	private JScrollPane propertyScrollPane = null;
	private JLabel labelLabel = null;
	/**
	 * Items are the property names from propertySelectionList in the same order, so a selection
	 * index in this list is also an index into propertySelectionList.
	 */
	private JList m_propertyListBox = null;
	/**
	 * Name of the property selected the last time the min/max fields passed validation; the
	 * selection listener reverts the list to it when validation fails.
	 */
	private String lastValidPropertySelection;
	private JTextField labelTextField = null;
	private JLabel typeLabel = null;
	/**
	 * Item order matters: indexes 0 to 3 map to VARCHAR, BOOLEAN, DATE and INTEGER in
	 * updateProperty and back again in doPropertyUpdate, and validateCharFieldMinMaxLengths
	 * compares the selected item with the texts "Character" and "Numeric".
	 */
	private JComboBox typeComboBox = null;
	private JLabel minLabel = null;
	private JLabel maxLabel = null;
	/**
	 * Min and max hold a length for Character properties and a value for Numeric properties; the
	 * label texts are switched to match in doPropertyUpdate.
	 */
	private JTextField minTextField = null;
	private JTextField maxTextField = null;
	private JCheckBox activeCheckBox = null;
	private JCheckBox requiredCheckBox = null;
	/**
	 * Three default-value widgets share one grid cell; doPropertyUpdate and LookupCheckedListener
	 * make one of them visible depending on the type and the Use Lookups box.
	 */
	private JTextField defaultTextField = null;
	private JLabel defaultLabel = null;
	private JComboBox defaultLookupComboBox = null;
	private JComboBox defaultBooleanComboBox = null;
	private JScrollPane lookupScrollPane = null;
	private JList lookupListBox = null;
	private JLabel lookupLabel = null;
	private JCheckBox customizableCheckBox = null;
	private JCheckBox useLookups = null;

	private JLabel propertiesLabel = null;
	private JButton newButton = null;
	private JButton saveButton = null;
	private JButton deleteButton = null;

	//Values for lookups
	private JTextField lookupValueTextField = null;
	private JLabel lookupValueLabel = null;
	/**
	 * Built once from the map keys on the first moveDataToView and never rebuilt, so later calls
	 * keep the same order and list indexes.
	 */
	private List propertySelectionList = null;
	/**
	 * Shallow copy of the caller's map, so adding or removing keys here leaves the caller's map
	 * alone, while the PropertySpecificationInterface values are shared objects.
	 */
	private Map propertyMap = null;
	/**
	 * Only when true can the type be changed; initialize disables the type combo for existing
	 * properties.
	 */
	private boolean isNewProperty = false;
	private LoggerInterface logger = null;

	//List to contain properties that have been changed
	private List<String> propertyUpdateList = null;
	/**
	 * Wrapper for the property currently shown. It stays null until the first selection is
	 * handled, and lookup Save and Delete modify it directly.
	 */
	private LinkedPropertyContents activeProperty;
	
	/**
	 * Upper bound on the Character min and max lengths in both validation methods.
	 */
	private static final int MAX_CHAR_LENGTH = 1024;
	/**
	 * Pixel sizes: the tab prefers 500 by 400, and each default-value widget prefers 240 by 20.
	 */
	private static final int PREFERRED_WIDTH = 500;
	private static final int PREFERRED_HEIGHT = 400;
	private static final int PREFERRED_DEFAULT_FIELD_WIDTH = 240;
	private static final int PREFERRED_DEFAULT_FIELD_HEIGHT = 20;

	/**
	 * Fields are set before initialize because initialize reads isNewProperty, and layoutWidgets
	 * needs every widget to exist; no property data is shown until moveDataToView runs.
	 */
	public PropertyDefinitionTab(Map propertyMap, boolean isNewProperty) {
		this.propertyMap = new HashMap(propertyMap);
		this.isNewProperty = isNewProperty;
		// The logger is taken from the workspace singleton, so a workspace must exist before this
		// tab is built.
		this.logger = Workspace.getWorkspace().getDefaultLogger();
		propertyUpdateList = new ArrayList<String>();
		initialize();
		layoutWidgets();
	}

	/**
	 * This method initializes the UI widgets
	 * 
	 */
	protected void initialize() {
		labelLabel = new JLabel();
		labelLabel.setText("Label:");
		typeLabel = new JLabel();
		typeLabel.setText("Type:");
		minLabel = new JLabel();
		minLabel.setText("Min Length/Value:");
		maxLabel = new JLabel();
		maxLabel.setText("Max Length/Value:");
		defaultLabel = new JLabel();
		defaultLabel.setText("Default Value:");
		lookupLabel = new JLabel();
		lookupLabel.setText("Lookup Values");
		
		propertiesLabel = new JLabel();
		propertiesLabel.setText("Properties");
		
		//Property list
		m_propertyListBox = new JList();
		// Single selection keeps getMinSelectionIndex equal to the selected row in the listeners.
		m_propertyListBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// This listener drives the whole save-the-old, load-the-new cycle whenever the selected
		// property changes.
		m_propertyListBox.getSelectionModel().addListSelectionListener(
				new PropertySelectionListener());
		propertyScrollPane = new JScrollPane();
		propertyScrollPane.setViewportView(m_propertyListBox);

		// For label field
		labelTextField = new JTextField();
		listenForDataChangesTo(labelTextField);

		//For type field
		typeComboBox = new JComboBox();
		typeComboBox.addItem("Character"); // 12
		typeComboBox.addItem("Boolean"); // 16
		typeComboBox.addItem("Date"); // 91
		typeComboBox.addItem("Numeric"); // 4
		// Only a new property registers the type combo for change tracking; for an existing
		// property the combo is disabled and only set by code.
		if (isNewProperty){
			listenForDataChangesTo(typeComboBox);
		}
		else
			typeComboBox.setEnabled(false);
		
		// For min/max fields
		minTextField = new IntegerTextField();
		listenForDataChangesTo(minTextField);
		// Both min and max fields use IntegerTextField. Its key filter lets letters typed with Alt
		// held through, so parse failures are still possible and are reported by the validation
		// methods.
		maxTextField = new IntegerTextField();
		listenForDataChangesTo(maxTextField);

		// CheckBoxes
		activeCheckBox = new JCheckBox();
		activeCheckBox.setText("Active");
		listenForDataChangesTo(activeCheckBox);
		requiredCheckBox = new JCheckBox();
		requiredCheckBox.setText("Required");
		listenForDataChangesTo(requiredCheckBox);

		// For default value
		defaultTextField = new JTextField();
		listenForDataChangesTo(defaultTextField);
		defaultLookupComboBox = new JComboBox();
		listenForDataChangesTo(defaultLookupComboBox);		
		defaultBooleanComboBox = new JComboBox();
		// The blank first item means no default; doPropertyUpdate selects an item by matching the
		// stored default string.
		defaultBooleanComboBox.addItem(""); // Blank for none
		defaultBooleanComboBox.addItem("true");
		defaultBooleanComboBox.addItem("false");
		listenForDataChangesTo(defaultBooleanComboBox);

		//Values for lookups
		lookupValueTextField = new JTextField();
		// Keeps the Save button in step with the lookup entry text, which decides whether Save may
		// add a value.
		lookupValueTextField.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e) {}

			public void keyReleased(KeyEvent e) {
				// keyReleased runs after the edit has reached the field, so deleting the last
				// character disables Save here.
				if (lookupValueTextField.getText().trim().length() == 0){
					saveButton.setEnabled(false);
				}
			}

			public void keyTyped(KeyEvent e) {
				// Typing a value turns the field into an add-new-value entry, so Delete is
				// disabled and Save enabled.
				// The typed character is not yet in the field, so it is checked as well.
				char c = e.getKeyChar();
				if (lookupValueTextField.getText().trim().length() > 0
						|| (!Character.isWhitespace(c) && !Character.isISOControl(c))){
					deleteButton.setEnabled(false);
					saveButton.setEnabled(true);
				}
			}});
		
		newButton = new JButton("  New  ");
		newButton.addActionListener(new NewButtonActionListener());
		
		saveButton = new JButton(" Save  ");
		saveButton.addActionListener(new SaveButtonActionListener());
		// Save and Delete start disabled; typing, lookup list selection, the New button and
		// setLookupUIState switch them later.
		saveButton.setEnabled(false);
		
		deleteButton = new JButton("Delete");
		deleteButton.addActionListener(new DeleteButtonActionListener());	
		deleteButton.setEnabled(false);
	
		lookupValueLabel = new JLabel();
		lookupValueLabel.setText("Lookup Value:");
		lookupValueLabel.setLabelFor(lookupScrollPane);
		
		lookupListBox = new JList();
		listenForDataChangesTo(lookupListBox);
		lookupScrollPane = new JScrollPane();	
		lookupScrollPane.setViewportView(lookupListBox);
			
		
		//use DefaultListModel so we can add and remove items.
		DefaultListModel model = new DefaultListModel();    	
		// SaveButtonActionListener, DeleteButtonActionListener and setLookups cast this model to
		// DefaultListModel, so it must stay a DefaultListModel.
		lookupListBox.setModel(model);
		lookupListBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Selecting a lookup copies its text into the entry field and enables Delete.
		lookupListBox.getSelectionModel().addListSelectionListener(
				new LookupListListener());
		listenForDataChangesTo(lookupListBox);

		//Checkboxes
		customizableCheckBox = new JCheckBox();
		customizableCheckBox.setText("Lookups are Customizable");
		// add an ActionListener to enable/disable min/max value fields, if needed
		customizableCheckBox.addActionListener(new CustomCheckedListener());
		listenForDataChangesTo(customizableCheckBox);

		useLookups = new JCheckBox();
		useLookups.setText("Use Lookups");
		// Toggling Use Lookups enables the customizable box and switches the min/max, lookup and
		// default-value widgets.
		useLookups.addActionListener(new LookupCheckedListener());
		listenForDataChangesTo(useLookups);		
	}

	/**
	 * This method lays out the controls in the java panel
	 * 
	 */
	protected void layoutWidgets() {

		// Grid plan: the property list fills columns 0 and 1 over rows 1 to 9, editor labels sit
		// in column 2 and editors in columns 3 to 5, row 10 is the lookup entry row, and row 11
		// holds the lookup list across all six columns.
		GridBagConstraints lblLabel = new GridBagConstraints(0, 0,
				                                             1, 1,
				                                             0, 0,
				                                             GridBagConstraints.NORTHWEST,
				                                             GridBagConstraints.CENTER,
				                                             new Insets(0, 0, 0, 0),
				                                             0, 0);
		
		// Weights of 1 in both directions let the property list take the spare space beside the
		// editor rows.
		GridBagConstraints propertyConstraints = new GridBagConstraints(0, 1,
														                 2, 9,
														                 1, 1,
														                 GridBagConstraints.NORTHWEST,
														                 GridBagConstraints.BOTH,
														                 new Insets(0, 0, 0, 0),
														                 0, 0);
		
		GridBagConstraints labelConstraints = new GridBagConstraints(2, 1,
														              1, 1,
														              0, 0,
														              GridBagConstraints.NORTHEAST,
														              GridBagConstraints.NONE,
														              new Insets(0, 0, 0, 0),
														              0, 0);
		
		GridBagConstraints labelFieldConstraints = new GridBagConstraints(3, 1,
																		   3, 1,
																		   0, 0,
																		   GridBagConstraints.NORTHWEST,
																		   GridBagConstraints.HORIZONTAL,
																		   new Insets(0, 0, 0, 0),
																		   0, 0);

		GridBagConstraints typeLabelConstraints = new GridBagConstraints(2, 2,
														                  1, 1,
														                  0, 0,
														                  GridBagConstraints.NORTHEAST,
														                  GridBagConstraints.NONE,
														                  new Insets(0, 0, 0, 0),
														                  0, 0);
		
		GridBagConstraints typeComboConstraints = new GridBagConstraints(3, 2,
														                  3, 1,
														                  0, 0,
														                  GridBagConstraints.NORTHWEST,
														                  GridBagConstraints.HORIZONTAL,
														                  new Insets(0, 0, 0, 0),
														                  0, 0);
		
		GridBagConstraints minLabelConstraints = new GridBagConstraints(2, 3,
														                 1, 1,
														                 0, 0,
														                 GridBagConstraints.NORTHEAST,
														                 GridBagConstraints.NONE, new Insets(
																				                             0,
																				                             0, 0, 0),
														                 0, 0);
		
		GridBagConstraints minFieldConstraints = new GridBagConstraints(3, 3,
														                 3, 1,
														                 0, 0,
														                 GridBagConstraints.NORTHWEST,
														                 GridBagConstraints.HORIZONTAL,
														                 new Insets(0, 0, 0, 0),
														                 0, 0);

		GridBagConstraints maxLabelConstraints = new GridBagConstraints(2, 4, 1, 1, 0, 0,
																         GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
		
		GridBagConstraints maxFieldConstraints = new GridBagConstraints(3, 4,
														                 3, 1,
														                 0, 0,
														                 GridBagConstraints.NORTHWEST,
														                 GridBagConstraints.HORIZONTAL,
														                 new Insets(0, 0, 0, 0),
														                 0, 0);
		
		GridBagConstraints defaultLabelConstraints = new GridBagConstraints(2, 5, 1, 1, 0, 0,
														                     GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
														                     0, 0);
		
		GridBagConstraints defaultFieldConstraints = new GridBagConstraints(3, 5,
														                     3, 1,
														                     0, 0,
														                     GridBagConstraints.NORTHWEST,
														                     GridBagConstraints.HORIZONTAL,
														                     new Insets(0, 0, 0, 0),
														                     0, 0);

		// Same cell (3,5) as defaultFieldConstraints; defaultLookupFieldConstraints and
		// defaultBooleanFieldConstraints overlap the text field, and visibility decides which
		// widget shows.
		GridBagConstraints defaultLookupFieldConstraints = new GridBagConstraints(3, 5,
														                                3, 1,
														                                0, 0,
														                                GridBagConstraints.NORTHWEST,
														                                GridBagConstraints.HORIZONTAL,
														                                new Insets(0, 0, 0, 0),
														                                0, 0);

		GridBagConstraints defaultBooleanFieldConstraints = new GridBagConstraints(3, 5,
														                                3, 1,
														                                0, 0,
														                                GridBagConstraints.NORTHWEST,
														                                GridBagConstraints.HORIZONTAL,
														                                new Insets(0, 0, 0, 0),
														                                0, 0);

		GridBagConstraints activeConstraints = new GridBagConstraints(3, 6,
														                3, 1,
														                0, 0,
														                GridBagConstraints.NORTHWEST,
														                GridBagConstraints.NONE,
														                new Insets(0, 0, 0, 0),
														                0, 0);

		GridBagConstraints requiredConstraints = new GridBagConstraints(3, 7,
														                  3, 1,
														                  0, 0,
														                  GridBagConstraints.NORTHWEST,
														                  GridBagConstraints.NONE,
														                  new Insets(0, 0, 0, 0),
														                  0, 0);
		
		GridBagConstraints lookupConstraints = new GridBagConstraints(3, 8,
														               3, 1,
														               0, 0,
														               GridBagConstraints.NORTHWEST,
														               GridBagConstraints.NONE,
														               new Insets(0, 0, 0, 0),
														               0, 0);
		
		GridBagConstraints customizeConstraints = new GridBagConstraints(3, 9,
														                 3, 1,
														                 0, 0,
														                 GridBagConstraints.NORTHWEST,
														                 GridBagConstraints.NONE,
														                 new Insets(0, 0, 0, 0),
														                 0, 0);
		GridBagConstraints lookupValLabelConstraints = new GridBagConstraints(0, 10,
														                  1, 1,
														                  0, 0,
														                  GridBagConstraints.NORTHEAST,
														                  GridBagConstraints.HORIZONTAL,
														                  new Insets(0, 0, 0, 0),
														                  0, 0);
		
		// A horizontal weight of 1 lets the lookup entry field stretch across its two columns.
		GridBagConstraints lookupValConstraints = new GridBagConstraints(1, 10,
						                                 2, 1,
					                                     1, 0,
		                                                 GridBagConstraints.NORTHEAST,
		                                                 GridBagConstraints.HORIZONTAL,
		                                                 new Insets(0, 0, 0, 0),
		                                                 0, 0);		
		
		GridBagConstraints newLookupVconstraints = new GridBagConstraints(3, 10,
				                                         1, 1,
		                                                 0, 0,
		                                                 GridBagConstraints.WEST,
		                                                 GridBagConstraints.NONE,
		                                                 new Insets(0, 0, 0, 0),
		                                                 0, 0);
		
		GridBagConstraints saveButtonConstraints = new GridBagConstraints(4, 10,
														                  1, 1,
														                  0, 0,
														                  GridBagConstraints.WEST,
														                  GridBagConstraints.NONE,
														                  new Insets(0, 0, 0, 0),
														                  0, 0);
		
		GridBagConstraints deleteLookupValConstraints = new GridBagConstraints(5, 10,
														                  1, 1,
														                  0, 0,
														                  GridBagConstraints.WEST,
														                  GridBagConstraints.NONE,
														                  new Insets(0, 0, 0, 0),
														                  0, 0);

		// The lookup list also has weights of 1 and 1, so it shares the vertical spare space with
		// the property list.
		GridBagConstraints lookupListBoxConstraints = new GridBagConstraints(0,
				                 11,
				                 6, 1,
				                 1, 1,
				                 GridBagConstraints.CENTER,
				                 GridBagConstraints.BOTH,
				                 new Insets(0, 0, 0, 0),
				                 0, 0);

		setLayout(new GridBagLayout());	
		setPreferredSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));
		add(propertiesLabel, lblLabel);    //add properties label to panel
		add(propertyScrollPane, propertyConstraints); //add properties list to panel
		add(labelLabel, labelConstraints);	
		add(labelTextField, labelFieldConstraints);
		add(typeLabel, typeLabelConstraints);
		add(typeComboBox, typeComboConstraints);
		add(minLabel, minLabelConstraints);
		add(minTextField, minFieldConstraints);
		add(maxLabel, maxLabelConstraints);
		add(maxTextField, maxFieldConstraints);
		add(defaultLabel, defaultLabelConstraints);
		add(defaultTextField, defaultFieldConstraints);
		// Giving all three overlapping default widgets the same preferred size keeps the cell the
		// same size whichever one is visible, because GridBagLayout skips hidden components when
		// sizing.
		defaultTextField.setPreferredSize(new Dimension(PREFERRED_DEFAULT_FIELD_WIDTH, PREFERRED_DEFAULT_FIELD_HEIGHT));
		add(defaultLookupComboBox, defaultLookupFieldConstraints);	
		defaultLookupComboBox.setPreferredSize(new Dimension(PREFERRED_DEFAULT_FIELD_WIDTH, PREFERRED_DEFAULT_FIELD_HEIGHT));
		add(defaultBooleanComboBox, defaultBooleanFieldConstraints);
		defaultBooleanComboBox.setPreferredSize(new Dimension(PREFERRED_DEFAULT_FIELD_WIDTH, PREFERRED_DEFAULT_FIELD_HEIGHT));
		add(activeCheckBox, activeConstraints);
		add(requiredCheckBox, requiredConstraints);
		add(useLookups, lookupConstraints);
		add(customizableCheckBox, customizeConstraints);		
		add(lookupValueLabel, lookupValLabelConstraints);
		add(lookupValueTextField, lookupValConstraints);
		add(newButton, newLookupVconstraints);
		add(saveButton, saveButtonConstraints);
		add(deleteButton, deleteLookupValConstraints);
		add(lookupScrollPane, lookupListBoxConstraints);
	}

	/**
	 * This method performs the data exchange between the dialog box and the model.
	 *
	 * @param saveToModel is true when moving data from the dialog box to the model, false otherwise.
	 * @return true if the data exchange was successful, false otherwise.
	 */
	public boolean doDataExchange(boolean saveToModel) throws RemoteException {
		// Always returns true; any failure either shows a message inside the move methods or
		// propagates as a RemoteException.
		logger.debug("doDataExchange(" + saveToModel + ")");
		if (saveToModel)
			moveDataToStore();
		else
			moveDataToView();
		return true;
	}

	/**
	 * Adds only debug logging before delegating to the inherited implementation.
	 */
	public void populateStore() throws MdException, RemoteException {
		logger.debug("populateStore()");
		super.populateStore();
	}
	
	/**
	 * Writes the selected property only when the inherited hasDataChanged reports a change, then
	 * calls update on every name collected so far. A ServiceException is shown to the user, and a
	 * RemoteException propagates to doDataExchange.
	 */
	public void moveDataToStore() throws RemoteException {

		logger.debug("moveDataToStore()");
		try {
			if (hasDataChanged()) {
				String propertyName = (String) m_propertyListBox.getSelectedValue();
				// A fresh local wrapper around the selected property's wrapped property is built
				// here, separate from the activeProperty field.
				LinkedPropertyContents activeProperty = new LinkedPropertyContents(((PropertySpecificationInterface) propertyMap.get(propertyName)).getWrappedProperty());
				updateProperty(activeProperty);
				updateChangedProperties();				
			}
		} catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);			
		}
	}

	public void moveDataToView() {
		logger.debug("moveDataToView()");
		// Change listening is off while the list is refilled. setSelectedIndex still fires
		// PropertySelectionListener, which loads the first property into the widgets.
		setListeningForChanges(false);
		// The list is built only on the first call, so repeated calls keep the same order.
		if (propertySelectionList == null) {
			propertySelectionList = new ArrayList(propertyMap.size());
			propertySelectionList.addAll(propertyMap.keySet());
		}
		m_propertyListBox.setListData(propertySelectionList.toArray());
		// With an empty map nothing can be selected, so lastValidPropertySelection becomes null.
		m_propertyListBox.setSelectedIndex(0);
		lastValidPropertySelection = (String) m_propertyListBox.getSelectedValue();
		setListeningForChanges(true);
	}

	/**
	 * Returns the live list of names recorded by updateProperty, not a copy.
	 */
	public List getUpdateList() {
		return propertyUpdateList;
	}

	/**
	 * Calls update on each recorded property in order. The first failure stops the loop and skips
	 * the remaining names. The list is not cleared afterwards, so every later call updates all
	 * names collected so far again.
	 */
	private void updateChangedProperties() {
		if (propertyUpdateList.size() > 0) {
			try {
				for (Object aPropertyUpdateList : propertyUpdateList) {
					String propertyname = (String) aPropertyUpdateList;
					PropertySpecificationInterface prop = (PropertySpecificationInterface) propertyMap.get(propertyname);
					prop.getWrappedProperty().update();
				}
			} catch (ServiceException e) {
				Workspace.getDefaultLogger().error(e);
				MessageUtil.displayServiceExceptionMessage(e);
			} catch (RemoteException e) {
				Workspace.getDefaultLogger().error(e);
				MessageUtil.displayRemoteExceptionMessage(e);
			}
		}
	}

	/**
	 * 
	 * JTextField that limits input to integers
	 *
	 */
	public static class IntegerTextField extends JTextField {

		/**
		 * Characters rejected outright; the minus sign is absent here because it is handled
		 * separately below.
		 */
		static final String BADCHARS = "`~!@#$%^&*()_+=\\|\"':;?/>.<, ";

		@Override
		public void processKeyEvent(KeyEvent ev) {

			// processKeyEvent also sees key pressed and released events. For keys without a
			// character, getKeyChar is CHAR_UNDEFINED, which is neither a letter nor in BADCHARS,
			// so those keys pass.
			char c = ev.getKeyChar();

			if ((Character.isLetter(c) && !ev.isAltDown()) || (BADCHARS.indexOf(c) > -1)) {
				ev.consume();
				return;
			}
			// Minus is accepted only into an empty field, making it a leading sign: typing "-5"
			// into an empty field works, while "5-" or a minus before existing digits is rejected.
			if (c == '-' && getDocument().getLength() > 0) ev.consume();
			else super.processKeyEvent(ev);
		}
	}

	/**
	 * Updates a given LinkedPropertyContents instance with the contents of the
	 * page's user interface components.
	 * 
	 * @param property the LinkedPropertyContents object
	 * @throws RemoteException 
	 */
	private void updateProperty(LinkedPropertyContents property) throws RemoteException {
		// Runs only when the inherited change check reports a change. It adds the property name to
		// propertyUpdateList once, with no duplicates, and then copies the label, type, min/max,
		// flags, default value and lookup values from the widgets.
		if (hasDataChanged()) {			
			try {
				
				// Get the name of the property
				String propertyName = property.getBaseProperty().getKey();
				
				// Add property to update list
				if (!propertyUpdateList.contains(propertyName))
					propertyUpdateList.add(propertyName);

				property.getBaseProperty().setName(labelTextField.getText());
				int type = java.sql.Types.NULL;
				// Maps combo index to SQL type; for example, index 3 "Numeric" gives
				// Types.INTEGER, so min/max go to setMinimumValue and setMaximumValue. Boolean and
				// Date ignore the min/max fields.
				switch (typeComboBox.getSelectedIndex()) {
					case 0:
						type = java.sql.Types.VARCHAR;
						break;
					case 1:
						type = java.sql.Types.BOOLEAN;
						break;
					case 2:
						type = java.sql.Types.DATE;
						break;
					case 3:
						type = java.sql.Types.INTEGER;
						break;
					default:
						type = java.sql.Types.VARCHAR;
						break;
				}
				property.setSQLType(type);
				if (type == java.sql.Types.VARCHAR)	{
					// An empty min or max field leaves the value already stored on the property
					// unchanged.
					if (minTextField.getText().length() > 0)
						property.setMinimumLengthValue(Integer.parseInt(minTextField.getText()));
					if (maxTextField.getText().length() > 0)
						property.setMaximumLengthValue(Integer.parseInt(maxTextField.getText()));
				}
				else if (type == java.sql.Types.INTEGER) {
					if (minTextField.getText().length() > 0)
						property.setMinimumValue(Integer.parseInt(minTextField.getText()));
					if (maxTextField.getText().length() > 0)
						property.setMaximumValue(Integer.parseInt(maxTextField.getText()));
				}
				property.setIsVisible(activeCheckBox.isSelected());
				property.setIsRequired(requiredCheckBox.isSelected());
				property.setIsLinked(useLookups.isSelected());
				property.setIsCustomizable(customizableCheckBox.isSelected());

				// Check for a default text value
				if (useLookups.isSelected())
					property.setDefaultValue((String)defaultLookupComboBox.getSelectedItem());					
				else if (type == java.sql.Types.BOOLEAN )
					property.setDefaultValue((String)defaultBooleanComboBox.getSelectedItem());		
				else				
					property.setDefaultValue(defaultTextField.getText());
		
				// Check for lookup values
				ListModel lookupModel = lookupListBox.getModel();		
				// An empty lookup list writes nothing, so it never clears stored linked values;
				// Delete removes values from activeProperty directly instead.
				if (lookupModel.getSize() > 0) {
					List lookupList = new ArrayList();
					for (int index=0; index < lookupModel.getSize(); index++) {
						lookupList.add(lookupModel.getElementAt(index));
					}
					property.setLinkedPropertyValues(lookupList);	
				}
				
			} catch (ServiceException e) {
				Workspace.getDefaultLogger().error(e);
				MessageUtil.displayServiceExceptionMessage(e);
			}
		}
	}

	private class LookupListListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e)	{
			ListSelectionModel lsm = (ListSelectionModel)e.getSource();
			// The index is -1 when the selection is cleared, so clearing leaves the entry text and
			// the Delete button as they are.
			int index = lsm.getMinSelectionIndex();
			if (index >= 0 ) {
				String value = ((String)lookupListBox.getModel().getElementAt(index));
				lookupValueTextField.setText(value);
				deleteButton.setEnabled(true);		
			}
		}		
	}
	
	private class LookupCheckedListener implements ActionListener	{
		public void actionPerformed(ActionEvent actionEvent) {
			AbstractButton abstractButton = (AbstractButton) actionEvent.getSource();
			// The customizable box is enabled only while lookups are on, whatever the property
			// type.
			boolean selected = abstractButton.getModel().isSelected();
			customizableCheckBox.setEnabled(selected);
			boolean minMaxState;
			switch (typeComboBox.getSelectedIndex()) {
			// Only Character (0) and Numeric (3) switch the other widgets; Boolean and Date fall
			// through to default and change nothing else.
			case 0: // string
			case 3: // numeric
				// Reduces to "lookups off or customizable": for example, lookups on with
				// customizable off disables min and max.
				if ((!selected) || (selected && customizableCheckBox.isSelected()))
					minMaxState = true;
				else
					minMaxState = false;
				setMinMaxUIState(true, minMaxState);
				// setLookupUIState also clears the entry text and the lookup selection, and
				// disables Save and Delete.
				setLookupUIState(selected);
				defaultLookupComboBox.setVisible(selected);
				defaultTextField.setVisible(!selected);
				break;
			default:
				break;
			}
		}
	}
	
	private class CustomCheckedListener implements ActionListener	{
		public void actionPerformed(ActionEvent actionEvent) {
			AbstractButton abstractButton = (AbstractButton) actionEvent.getSource();
			// Min/max become enabled exactly when the box is checked, without looking at the type
			// or the Use Lookups box.
			setMinMaxUIState(true, abstractButton.getModel().isSelected());
		}
	}
	
	/**
	 * Enables or disables the lookup value controls and clears their contents
	 * 
	 * @param state
	 */
	private void setLookupUIState(boolean state) {
		// Save and Delete are disabled in both states because the entry text is cleared below, so
		// there is nothing to save or delete.
		newButton.setEnabled(state);
		saveButton.setEnabled(false);
		deleteButton.setEnabled(false);
		lookupLabel.setEnabled(state);
		lookupValueLabel.setEnabled(state);
		lookupValueTextField.setEnabled(state);
		lookupValueTextField.setText("");
		lookupListBox.setEnabled(state);
		lookupListBox.getSelectionModel().clearSelection();
		lookupScrollPane.setEnabled(state);
	}	
	
	/**
	 * Sets the visible and enable properties of the Min/Max fields
	 * 
	 * @param visible
	 * @param enabled
	 */
	private void setMinMaxUIState(boolean visible, boolean enabled)
	{
		// Visibility and enabled state are set independently, so the fields can be visible but
		// greyed out.
		minLabel.setVisible(visible);
		minTextField.setVisible(visible);
		maxLabel.setVisible(visible);
		maxTextField.setVisible(visible);
		minLabel.setEnabled(enabled);
		minTextField.setEnabled(enabled);
		maxLabel.setEnabled(enabled);
		maxTextField.setEnabled(enabled);
	}

	private class PropertySelectionListener implements ListSelectionListener {

		/**
		 * Set just before the code reverts the selection; the revert fires this listener again
		 * synchronously, and that nested call only resets the flag and returns.
		 */
		private boolean revertingPropertySelection = false;
		public void valueChanged(ListSelectionEvent e) {
			try {

				// We get called when we programmatically revert the property listbox selection.
				if (revertingPropertySelection) {
					revertingPropertySelection = false;
					return;
				}

				// Validate min/max value fields
				String validationResult = validateCharFieldMinMaxLengths();
				boolean valid = (validationResult.length() == 0);
				if (!valid) {
					JOptionPane.showMessageDialog(PropertyDefinitionTab.this, validationResult, "Invalid Length", JOptionPane.WARNING_MESSAGE);
					revertingPropertySelection = true;
					// Passing false means the list does not scroll to the restored entry.
					m_propertyListBox.setSelectedValue(lastValidPropertySelection, false);
					JTextField badField = getInvalidField();
					// should be a non-null valid JTextField
					if (badField != null) {
						badField.requestFocusInWindow();
						badField.selectAll();
					}
				}

				if (valid) {
					revertingPropertySelection = false;
					
					// Save the last valid selection in case one of the text fields is left empty
					lastValidPropertySelection = (String) m_propertyListBox.getSelectedValue();

					// The min/max fields are valid so proceed with the property update
					doPropertyUpdate(e);
				}

			} catch (RemoteException re) {
				MessageUtil.displayRemoteExceptionMessage(re);
			} catch (ServiceException se) {
				MessageUtil.displayServiceExceptionMessage(se);
			}
		}

		/**
		 * Order matters: updateProperty must read the widgets while they still show the outgoing
		 * property. If the new property were loaded first, its own values would be written into
		 * the old one.
		 */
		protected void doPropertyUpdate(ListSelectionEvent e)
		throws RemoteException, ServiceException {
			
			// Save existing property
			updateProperty(activeProperty);
			// Change listening is switched off while the widgets are filled and switched back on
			// at both normal exits.
			setListeningForChanges(false);
			
			// Clear/update lookup fields
			lookupListBox.clearSelection();
			lookupValueTextField.setText(null);
			saveButton.setEnabled(false);
			deleteButton.setEnabled(false);

			// Get the name of the new property to be displayed
			ListSelectionModel lsm = (ListSelectionModel)e.getSource();
			int index = lsm.getMinSelectionIndex();
			// A cleared selection leaves the widgets showing the previous property's values.
			if (index < 0) {
				setListeningForChanges(true);
				return;
			}

			// The selection index doubles as an index into propertySelectionList because both
			// share the same order.
			String propertyName = (String) propertySelectionList.get(index);
			activeProperty = new LinkedPropertyContents(
				 ((PropertySpecificationInterface) propertyMap.get(propertyName)).getWrappedProperty());
			labelTextField.setText(activeProperty.getBaseProperty().getName());
			index = 0;
			// Reverse of the mapping in updateProperty; for example, Types.INTEGER gives index 3,
			// and any unlisted type is shown as Character at index 0.
			switch (activeProperty.getSQLType()) {
			case java.sql.Types.VARCHAR:
				index = 0;
				 break;
			case java.sql.Types.BOOLEAN:
				 index = 1;
				 break;
			case java.sql.Types.DATE:
				 index = 2;
				 break;
			case java.sql.Types.INTEGER:
				 index = 3;
				 break;
			default:
				index = 0;
				break;
			}
			typeComboBox.setSelectedIndex(index);			
			activeCheckBox.setSelected(activeProperty.isVisible());
			requiredCheckBox.setSelected(activeProperty.isRequired());
			useLookups.setSelected(activeProperty.isLinked());
			customizableCheckBox.setSelected(activeProperty.isCustomizable());
			// Clear the min/max text field so invalid value can be detected
			minTextField.setText(null);
			maxTextField.setText(null);

			// The Character and Numeric branches differ only in reading length or value getters
			// and in the min/max label texts.
			if (activeProperty.getSQLType() == java.sql.Types.VARCHAR) {
				// setLookups runs first so the default-lookup combo already holds the stored
				// values when its selection is set below.
				setLookups(activeProperty.getLinkedPropertyValues());	
				// Enable Lookup settings
				useLookups.setVisible(true);
				useLookups.setEnabled(true);
				customizableCheckBox.setVisible(true);
				customizableCheckBox.setEnabled(useLookups.isSelected());
				// Setup default text value	
				defaultBooleanComboBox.setVisible(false);
				defaultLookupComboBox.setVisible(useLookups.isSelected());
				defaultTextField.setVisible(!useLookups.isSelected());
				defaultTextField.setText(activeProperty.getDefaultValue());
				// A non-editable JComboBox ignores an item it does not contain, so a default
				// missing from the lookups leaves the blank item added by setLookups selected.
				defaultLookupComboBox.setSelectedItem(activeProperty.getDefaultValue());
				minTextField.setText(Integer.toString(activeProperty.getMinimumLengthValue()));
				maxTextField.setText(Integer.toString(activeProperty.getMaximumLengthValue()));
				minLabel.setText("Min Length:");
				maxLabel.setText("Max Length:");
				// Set min/max state and visibility
				boolean minMaxState;
				// Same rule as LookupCheckedListener: min/max are enabled unless lookups are on
				// and not customizable.
				if ((!useLookups.isSelected()) || (useLookups.isSelected() && customizableCheckBox.isSelected()))
					minMaxState = true;
				else
					minMaxState = false;
				setMinMaxUIState(true, minMaxState);
				// Also clears the lookup entry field and disables Save and Delete for the newly
				// shown property.
				setLookupUIState(useLookups.isSelected());
			}
			else if (activeProperty.getSQLType() == java.sql.Types.INTEGER) {
				setLookups(activeProperty.getLinkedPropertyValues());		
				// Enable Lookup settings
				useLookups.setVisible(true);
				useLookups.setEnabled(true);
				customizableCheckBox.setVisible(true);
				customizableCheckBox.setEnabled(useLookups.isSelected());
				// Setup default text value
				defaultBooleanComboBox.setVisible(false);
				defaultLookupComboBox.setVisible(useLookups.isSelected());
				defaultTextField.setVisible(!useLookups.isSelected());
				defaultTextField.setText(activeProperty.getDefaultValue());
				defaultLookupComboBox.setSelectedItem(activeProperty.getDefaultValue());
				minTextField.setText(Integer.toString(activeProperty.getMinimumValue()));
				maxTextField.setText(Integer.toString(activeProperty.getMaximumValue()));
				minLabel.setText("Min Value:");
				maxLabel.setText("Max Value:");
				// Set min/max state and visibility
				boolean minMaxState;
				if ((!useLookups.isSelected()) || (useLookups.isSelected() && customizableCheckBox.isSelected()))
					minMaxState = true;
				else
					minMaxState = false;
				setMinMaxUIState(true, minMaxState);
				setLookupUIState(useLookups.isSelected());
			}
			else {
				// If Boolean
				if (activeProperty.getSQLType() == java.sql.Types.BOOLEAN) {
					defaultBooleanComboBox.setVisible(true);
					defaultBooleanComboBox.setEnabled(true);
					defaultBooleanComboBox.getModel().setSelectedItem(activeProperty.getDefaultValue());
					// Setup default text value
					defaultLookupComboBox.setVisible(false);
					defaultTextField.setVisible(false);
				}
				else {
					defaultTextField.setText(activeProperty.getDefaultValue());
				}
				// Disable Lookup settings but turn off lookups first
				setLookups(null);
				useLookups.setVisible(false);
				useLookups.setEnabled(false);
				customizableCheckBox.setVisible(false);
				customizableCheckBox.setEnabled(false);
				setLookupUIState(false);
				// Min/max are hidden for Boolean and Date, and their text stays empty after being
				// cleared above.
				setMinMaxUIState(false, false);
			}
			setListeningForChanges(true);
		}
	}
	
	private void setLookups(List<String> lookupList) {
		// A null or empty list is treated as no values, leaving the list empty and the combo
		// holding only the blank item.
		if ((lookupList == null) || (lookupList.size() == 0)) {
			lookupList = new ArrayList<String>();
		}
		DefaultListModel listModel = (DefaultListModel) lookupListBox.getModel();
		listModel.clear();
		defaultLookupComboBox.removeAllItems();
		// The blank first item becomes the selected one, so index 0 means no default; input values
		// are added in order, duplicates included.
		defaultLookupComboBox.addItem(""); // Add blank for no default value
		Iterator lookups = lookupList.iterator();
		while (lookups.hasNext()) {
			String item = (String)lookups.next();
			listModel.addElement(item);
			defaultLookupComboBox.addItem(item);			
		}	
	}
	
	private class NewButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Clears the entry so the next typed text is a new value; Save stays disabled until a
			// character is typed.
			lookupValueTextField.setText(null);
			lookupValueTextField.requestFocus();
			saveButton.setEnabled(false);
			deleteButton.setEnabled(false);
			lookupListBox.clearSelection();
		}
	}
	
	private class SaveButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// getText returns an empty string rather than null after setText(null), so the length
			// check is enough.
			String text = lookupValueTextField.getText();
			if (text.length() > 0) {
				try {			
					DefaultListModel x = (DefaultListModel) lookupListBox.getModel();
					// The duplicate check uses exact, case-sensitive equality on untrimmed text,
					// so " a" and "a" count as different values.
					if (!x.contains(text)) {
						x.addElement(text);
						lookupValueTextField.setText(null);				
						lookupListBox.clearSelection();
						// The value is added to the list, the property and the default combo
						// together so all three keep the same values.
						activeProperty.addLinkedPropertyValue(text);
						defaultLookupComboBox.addItem(text);
						deleteButton.setEnabled(false);
						saveButton.setEnabled(false);
						// Marks the tab changed through the inherited flag, since a lookup edit
						// touches none of the tracked widgets.
						m_bDataChanged = true;
					}
					else
					{
						MessageUtil.displayMessage("Lookup value already exists", JOptionPane.ERROR_MESSAGE);
					}
				} catch (RemoteException e2) {
					MessageUtil.displayRemoteExceptionMessage(e2);
				}
			}		
		}
	}

	private class DeleteButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The value removed is the entry text. It matches a list item because Delete is
			// enabled only by a list selection and typing disables it again.
			String text = lookupValueTextField.getText();
			if (text.length() > 0) {
				try {
					lookupListBox.requestFocus();
					DefaultListModel x = (DefaultListModel) lookupListBox.getModel();
					x.remove(x.indexOf(text));
					activeProperty.removeLinkedPropertyValue(text);
					// Removes the value from the list, the property and the default combo
					// together, keeping all three in step.
					defaultLookupComboBox.removeItem(text);
					deleteButton.setEnabled(false);
					lookupValueTextField.setText(null);
					lookupListBox.clearSelection();
					m_bDataChanged = true;
				} catch (RemoteException e2) {
					Workspace.getDefaultLogger().error(e2);
					MessageUtil.displayRemoteExceptionMessage(e2);
				}
			}		
		}
	}

	/**
	 * This method validates data.
	 *
	 * @return true if data validated, false otherwise
	 */
	public boolean validateData() {
		// A failure in the inherited validation returns false without showing the min/max dialog.
		if( ! super.validateData() ) return false;
		String validationResult = validateCharFieldMinMaxLengths();
		boolean valid = (validationResult.length() == 0);
		if (!valid) {
			// Shows the same warning and focuses the same field as the selection listener does on
			// a failed selection change.
			JOptionPane.showMessageDialog(PropertyDefinitionTab.this, validationResult, "Invalid Length", JOptionPane.WARNING_MESSAGE);
			JTextField badField = getInvalidField();
			// should be a non-null valid JTextField
			if (badField != null) {
				badField.requestFocusInWindow();
				badField.selectAll();
			}
		}
		return valid;
	}

	/**
	 * Checks run in a fixed order (parse errors first, then ranges, min before max), so the first
	 * failing field is returned. For example, min "10" with max "5" returns the min field through
	 * the final comparison. Empty fields count as 0.
	 */
	protected JTextField getInvalidField() {
		int minValue = 0;
		int maxValue = 0;
		if (minTextField.getText().length() > 0) {
			try {
				minValue = Integer.parseInt(minTextField.getText());
			} catch (NumberFormatException e) {
				return minTextField;
			}
		}
		if (maxTextField.getText().length() > 0) {
			try {
				maxValue = Integer.parseInt(maxTextField.getText());
			} catch (NumberFormatException e) {
				return maxTextField;
			}
		}
		// The range checks use MAX_CHAR_LENGTH whatever the type, but a Numeric validation fails
		// only on a parse error, and that field is returned first.
		if (minValue < 0) return minTextField;
		if (minValue > MAX_CHAR_LENGTH) return minTextField;
		if (maxValue < 0) return maxTextField;
		if (maxValue > MAX_CHAR_LENGTH) return maxTextField;
		if (minValue > maxValue) return minTextField;
		return null;
	}

	/**
	 * Returns an empty string when valid, or one message per problem, each ending with
	 * StringUtils.NEWLINE. For example, min "-3" with max "2000" on a Character property gives two
	 * messages.
	 */
	protected String validateCharFieldMinMaxLengths() {

		// Only the Character type is range-checked. Numeric min/max values are only checked to be
		// integers.
		boolean numeric = "Numeric".equals(typeComboBox.getSelectedItem());
		// Boolean and Date properties are never checked, so they always validate.
		if (!numeric && !"Character".equals(typeComboBox.getSelectedItem())) return "";
		String what = numeric ? "value" : "length";

		// A field that is empty or fails to parse counts as 0 in the range checks. So min "5" with
		// an empty max also reports that the minimum exceeds the maximum.
		int minValue = 0;
		int maxValue = 0;
		StringBuilder sb = new StringBuilder();
		if (minTextField.getText().length() > 0) {
			try {
				minValue = Integer.parseInt(minTextField.getText());
			} catch (NumberFormatException e) {
				sb.append("The minimum " + what + " must be expressed as an integer value.");
				sb.append(StringUtils.NEWLINE);
			}
		}
		if (maxTextField.getText().length() > 0) {
			try {
				maxValue = Integer.parseInt(maxTextField.getText());
			} catch (NumberFormatException e) {
				sb.append("The maximum " + what + " must be expressed as an integer value.");
				sb.append(StringUtils.NEWLINE);
			}
		}
		if (numeric) return sb.toString();
		// The checks are else-if pairs because a single value cannot be both below zero and above
		// MAX_CHAR_LENGTH.
		if (minValue < 0) {
			sb.append("The minimum length cannot be less than zero.");
			sb.append(StringUtils.NEWLINE);
		}
		else if (minValue > MAX_CHAR_LENGTH) {
			sb.append("The minimum length cannot be greater than " + MAX_CHAR_LENGTH + ".");
			sb.append(StringUtils.NEWLINE);
		}
		if (maxValue < 0) {
			sb.append("The maximum length cannot be less than zero.");
			sb.append(StringUtils.NEWLINE);
		}
		else if (maxValue > MAX_CHAR_LENGTH) {
			sb.append("The maximum length cannot be greater than " + MAX_CHAR_LENGTH + ".");
			sb.append(StringUtils.NEWLINE);
		}
		// This check runs even after a range error, so min "2000" with max "10" reports both the
		// 1024 limit and the min/max ordering.
		if (minValue > maxValue) {
			sb.append("The minimum length cannot be greater than the maximum length.");
			sb.append(StringUtils.NEWLINE);
		}
		return sb.toString();
	}
}
