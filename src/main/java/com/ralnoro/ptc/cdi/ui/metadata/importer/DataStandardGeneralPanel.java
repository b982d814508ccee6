/*
 * Shows and edits the general properties of a clinical data standard: name, description, formal
 * name, identifier, type, version and vendor. The constructor or setMetadataObject binds a
 * standard and its repository entity, and one of them must run with a non-null standard before the
 * widgets are loaded, validated or saved. moveDataToView fills the widgets and uses the identifier
 * to decide whether the standard is new. validateData checks the input, and moveDataToStore writes
 * back only the values that differ. Name and description are written to the repository entity and
 * the other values to the standard itself.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalDataStandardUtil;
import com.ralnoro.ptc.cdi.metadata.smartobjects.visuals.BooleanComboBox;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/**
 *
 * Panel which displays properties for a Data Standard.
 *
 */
public class DataStandardGeneralPanel extends WAPanel {
	/**
	 * Upper length, in characters, for the name, identifier, formal name, vendor and version
	 * fields.
	 */
	private static final int TEXT_FIELD_MAXCHARS     =  60;
	/**
	 * Preferred pixel size of the scrolled description area, together with the height below; the
	 * layout can stretch it further.
	 */
	private static final int DESCRIPTION_PANE_WIDTH  = 200;
	private static final int DESCRIPTION_PANE_HEIGHT = 150;
	/**
	 * Upper length, in characters, of the description text.
	 */
	private static final int DESCRIPTION_MAXCHARS    = 200;

	/**
	 * Standard being edited; every load, save and validation path dereferences it, so it may be
	 * null only until setMetadataObject is called.
	 */
	protected ClinicalDataStandardInterface m_dataStandard;
	/**
	 * Repository entity of m_dataStandard, cast to Root; moveDataToStore writes the name and
	 * description through it rather than through the standard.
	 */
	protected Root m_oMetadata;

	protected JLabel m_lblName;
	protected WATextField m_txtName;
	protected JLabel m_lblDescription;
	protected JScrollPane m_scrDescription;
	protected WATextArea m_txtDescription;
	protected JLabel m_lblIdentifier;
	protected WATextField m_txtIdentifier;
	protected JLabel m_lblUsesModel;
	protected BooleanComboBox m_usesModel;
	protected JLabel m_lblType;
	protected WAComboBox m_type;
	protected JLabel m_lblFmlName;
	protected WATextField m_txtFmlName;
	protected JLabel m_lblVendor;
	protected WATextField m_txtVendor;
	protected JLabel m_lblVersion;
	protected WATextField m_txtVersion;
	/**
	 * Starts true and is cleared by moveDataToView when the identifier has no dollar sign; nothing
	 * here sets it back to true. While it is true, validateData also requires identifier, type and
	 * version and checks that the identifier is unique.
	 */
	protected boolean isNew;

	/**
	 * Resource bundle that supplies every label, mnemonic, tooltip and error text by key.
	 */
	private static WAdminResource Bundle = WAdminResource.getBundle(DataStandardGeneralPanel.class);

	/**
	 * Builds and lays out the widgets but does not fill them; with a null standard the entity
	 * stays null until setMetadataObject is called. A RemoteException from fetching the entity is
	 * shown and skips both initialize and layoutWidgets.
	 */
	public DataStandardGeneralPanel(ClinicalDataStandardInterface dataStandard) {
		try {
			m_dataStandard = dataStandard;
			isNew = true;
			if (m_dataStandard!=null) {
				m_oMetadata = (Root)m_dataStandard.getRepositoryEntity();
			}
			initialize();
			layoutWidgets();
		} catch (RemoteException e) {
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}
 

	/**
	 * Returns the text component used to hold the name of this data standard.
	 */
	public JTextComponent getNameComponent() {
		return m_txtName;
	}


	/**
	 * Returns the text component used to hold the description.
	 */
	public JTextComponent getDescriptionComponent() {
		return m_txtDescription;
	}


	/**
	 * Returns the text component used to hold the identifier.
	 */
	public JTextComponent getIdentifierComponent() {
		return m_txtIdentifier;
	}

	/**
	 * Checks that the user input (for example, name and identifier) is valid before
	 * saving and displays a warning if it is not.
	 *
	 * @return  Returns <b>true</b> if the input is valid.
	 */
	@Override
	public boolean validateData() {

		// Input that has not changed is accepted without any checks, so the rules below only run
		// after a widget reports a change.
		if (!hasDataChanged()) {
			return true;
		}

		try {

			// Check that the name is OK
			String newString = m_txtName.getText().trim();
			// The name rules apply only when the trimmed name differs from the stored one. They
			// run in order: empty, then WsMetadataNameUtil.isNameValid, then unique in the data
			// standards folder. The first failure shows a message, focuses the name field and
			// returns false.
			if (!newString.equals(m_dataStandard.getName())) {
				if (newString.length() == 0) {
					MessageUtil.displayMessage(Bundle.getString("DataStandardGeneralPanel.nameRequiredError.txt"), Bundle.getString("DataStandardGeneralPanel.nameError.txt"), JOptionPane.ERROR_MESSAGE);
					m_txtName.requestFocus();
					return false;
				}
				if (!WsMetadataNameUtil.isNameValid(newString)) {
					MessageUtil.displayMessage(Bundle.getString("DataStandardGeneralPanel.invalidNameError.txt"), Bundle.getString("DataStandardGeneralPanel.nameError.txt"), JOptionPane.ERROR_MESSAGE);
					m_txtName.requestFocus();
					return false;
				}
				if (!WsMetadataNameUtil.isNameUniqueInFolder(newString, ClinicalApplicationUtils.getDataStandardsFolder(), "Folder" )) {
					MessageUtil.displayMessage(Bundle.getString("DataStandardGeneralPanel.duplicateNameError.txt"), Bundle.getString("DataStandardGeneralPanel.nameError.txt"), JOptionPane.ERROR_MESSAGE);
					m_txtName.requestFocus();
					return false;
				}
			}
			// Identifier, type and version are locked for existing standards, so they are
			// required, and the identifier is checked for uniqueness, only while the standard is
			// new.
			if (isNew) {

				String newIdentifier = m_txtIdentifier.getText().trim();
				if (newIdentifier.length() == 0) {
					MessageUtil.displayMessage(Bundle.getString("DataStandardGeneralPanel.identifierRequiredError.txt"), Bundle.getString("DataStandardGeneralPanel.identifierError.txt"), JOptionPane.ERROR_MESSAGE);
					m_txtIdentifier.requestFocus();
					return false;
				}
				if (!ClinicalDataStandardUtil.isIdentifierUnique(newIdentifier)) {	
					MessageUtil.displayMessage(Bundle.getString("DataStandardGeneralPanel.duplicateIdentifierError.txt"), Bundle.getString("DataStandardGeneralPanel.identifierError.txt"), JOptionPane.ERROR_MESSAGE);
					m_txtIdentifier.requestFocus();
					return false;
				}
				// The type combo is editable, so the selection may be typed text; text made only
				// of whitespace counts as empty after trimming.
				String newType = m_type.getSelectedItem().toString().trim();
				if (newType.length() == 0) {
					MessageUtil.displayMessage(Bundle.getString("DataStandardGeneralPanel.typeRequiredError.txt"), Bundle.getString("DataStandardGeneralPanel.typeError.txt"), JOptionPane.ERROR_MESSAGE);
					m_type.requestFocus();
					return false;
				}
				String newVersion = m_txtVersion.getText().trim();
				if (newVersion.length() == 0) {
					MessageUtil.displayMessage(Bundle.getString("DataStandardGeneralPanel.versionRequiredError.txt"), Bundle.getString("DataStandardGeneralPanel.versionError.txt"), JOptionPane.ERROR_MESSAGE);
					m_txtVersion.requestFocus();
					return false;
				}
			}

			// The length bounds come from the standard's Identifier property and apply to new and
			// existing standards alike. For example, with bounds 1 and 8 a nine-character
			// identifier is rejected, and both bounds are formatted into the message.
			ClinicalPropertyInterface identifierProperty = m_dataStandard.getClinicalProperty("Identifier");
			String identifier = m_txtIdentifier.getText().trim();

			if (identifier.length() < identifierProperty.getMinimumLengthValue() || identifier.length() > identifierProperty.getMaximumLengthValue()) {
				MessageUtil.displayMessage(Bundle.formatString("DataStandardGeneralPanel.invalidIdentifierLengthError.txt", (Integer)identifierProperty.getMinimumLengthValue(),(Integer) identifierProperty.getMaximumLengthValue()), Bundle.getString("DataStandardGeneralPanel.identifierError.txt"), JOptionPane.ERROR_MESSAGE);
				m_txtIdentifier.requestFocus();
				return false;
			}
			return true;
		}
		catch (RemoteException e) {
			MessageUtil.displayMessage(Bundle.getString("DataStandardGeneralPanel.exception.txt"), e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			// A repository or service failure during validation is reported and returns false,
			// so unchecked data is not accepted.
			return false;
		}
		catch (ServiceException e) {
			MessageUtil.displayMessage(Bundle.getString("DataStandardGeneralPanel.exception.txt"), e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Direction flag used by the wizard tab: true saves the widgets to the standard and false
	 * reloads the widgets. It always returns true, and load failures surface as RemoteException.
	 */
	public boolean doDataExchange(boolean bSaveToModel) throws RemoteException
	{
		if (bSaveToModel)
			moveDataToStore();
		else
			moveDataToView();
		return true;
	}

	/**
	 * (Re)loads the widgets with the current data from the store (meaning, the
	 * metadata repository or cache).
	 */
	@Override
	public void moveDataToView() throws RemoteException {

		try {
			// An identifier containing a dollar sign is treated as new. Any other identifier locks
			// type, identifier and version, so they cannot be changed on an existing standard.
			if (!m_dataStandard.getIdentifier().contains("$") ) {
				isNew = false;
				m_type.setEnabled(false);
				m_txtIdentifier.setEnabled(false);
				m_txtVersion.setEnabled(false);
				// For an existing standard, change listening is off while the widgets are filled
				// and is turned back on at the end; for a new standard it stays on throughout.
				setListeningForChanges(false);
			} else {
				setListeningForChanges(true);
			}

			ClinicalPropertyInterface typeProperty = m_dataStandard.getClinicalProperty("Type");
			if (typeProperty != null) {
				// Lookup values of the Type property become the combo's items; a missing property
				// or an empty list leaves the items as they were.
				List values = typeProperty.getLookupValues();
				if (values != null && values.size() > 0) {
					m_type.addItems(values);
				}
			}

			m_txtName.setText(m_dataStandard.getName());
			m_txtDescription.setText(m_dataStandard.getDescription());
			m_txtIdentifier.setText(m_dataStandard.getStandardIdentifier() );
			// Selection happens after the lookup items are added, so a stored type can match one
			// of them.
			String standardType = m_dataStandard.getStandardType();
			if (standardType != null && standardType.length() > 0) {
				m_type.setSelectedItem(standardType);
			} else {
				// default to the first value in the list
				m_type.setSelectedIndex(0);
			}
			m_txtFmlName.setText(m_dataStandard.getStandardName());
			m_txtVersion.setText(m_dataStandard.getStandardVersion() );
			m_txtVendor.setText(m_dataStandard.getStandardVendor() );
			setListeningForChanges(true);
		}
		catch (ServiceException e) {
			// A ServiceException is rethrown as a RemoteException that carries only its message,
			// so callers handle one exception type.
			throw new RemoteException(e.getLocalizedMessage());
		}

	}

	/**
	 * Saves the data in the UI components to the store.
	 */
	@Override
	public void moveDataToStore() {

		// Nothing is written unless a widget reported a change.
		if (!hasDataChanged()) {
			return;
		}

		try {

			// Each value is compared with its stored counterpart and written only when it differs.
			String oldString = m_oMetadata.getName();
			String newString = m_txtName.getText().trim();

			if (!newString.equals(oldString)) {
				m_oMetadata.setName(newString);
			}

			// The stored description is read from the standard, but a changed description is
			// written through the repository entity.
			oldString = m_dataStandard.getDescription();
			newString = m_txtDescription.getText().trim();

			if (!newString.equals(oldString)) {
				m_oMetadata.setDesc(newString);
			}

			oldString = m_dataStandard.getStandardIdentifier();
			newString = m_txtIdentifier.getText().trim();

			if (!newString.equals(oldString)) {
				m_dataStandard.setStandardIdentifier(newString);
			}

			oldString = m_dataStandard.getStandardName();
			newString = m_txtFmlName.getText().trim();

			if (!newString.equals(oldString)) {
				m_dataStandard.setStandardName(newString);
			}

			oldString = m_dataStandard.getStandardType();
			// Unlike the text fields, the selected type is written without trimming.
			newString = m_type.getSelectedItem().toString();

			if (!newString.equals(oldString)) {
				m_dataStandard.setStandardType(newString);
			}

			oldString = m_dataStandard.getStandardVendor();
			newString = m_txtVendor.getText().trim();

			if (!newString.equals(oldString)) {
				m_dataStandard.setStandardVendor(newString);
			}

			oldString = m_dataStandard.getStandardVersion();
			newString = m_txtVersion.getText().trim();

			if (!newString.equals(oldString)) {
				m_dataStandard.setStandardVersion(newString);
			}
			// The changed flag is cleared only after every write has succeeded; an exception
			// leaves it set, so a later call writes the values again.
			setDataChanged(false);
		} catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}


	/**
	 * Updates the workspace UI components; this panel adds nothing beyond
	 * the superclass behaviour.
	 *
	 * @param bActive  When <b>true</b> indicates that this panel is
	 * active within the current workspace.
	 */
	@Override
	public void updateWorkspaceUIComponents(boolean bActive) {
		super.updateWorkspaceUIComponents(bActive);
	}


	/**
	 * Sets whether the name and description fields are editable.
	 */
	@Override
	public void setEditable(boolean bEditable)
	{
		// Only name and description follow the editable flag here; identifier, type and version
		// follow the enabled state set in moveDataToView.
		super.setEditable(bEditable);
		m_txtName.setEditable(bEditable);
		m_txtDescription.setEditable(bEditable);
	}


	/**
	 * Method part of the MVC implementation, should normally only be needed to be called from the constructor.
	 */
	protected void initialize() {

		// Each field gets a length limit and a tooltip, and its label takes its mnemonic from the
		// first character of a bundle string. Each field is also registered for change listening.
		m_txtName = new WATextField();
		m_txtName.setMaxCharacters(TEXT_FIELD_MAXCHARS);
		m_txtName.setToolTipText(Bundle.getString("DataStandardGeneralPanel.Tooltip.Name.txt"));
		m_lblName = new JLabel(Bundle.getString("DataStandardGeneralPanel.Label.Name.txt"));
		m_lblName.setDisplayedMnemonic(Bundle.getString("DataStandardGeneralPanel.Label.Name.mnem").charAt(0));
		m_lblName.setLabelFor(m_txtName);
		listenForDataChangesTo(m_txtName);

		// create the description pane
		m_txtDescription = new WATextArea();
		m_txtDescription.setMaxCharacters(DESCRIPTION_MAXCHARS);
		m_txtDescription.setLineWrap(true);
		m_txtDescription.setWrapStyleWord(true);
		m_txtDescription.setToolTipText(Bundle.getString("DataStandardGeneralPanel.Tooltip.Desc.txt"));
		m_lblDescription = new JLabel(Bundle.getString("DataStandardGeneralPanel.Label.Desc.txt"));
		m_lblDescription.setDisplayedMnemonic(Bundle.getString("DataStandardGeneralPanel.Label.Desc.mnem").charAt(0));
		m_lblDescription.setLabelFor(m_txtDescription);

		// The text area reaches the layout through this scroll pane, not directly.
		m_scrDescription = new JScrollPane(m_txtDescription);
		listenForDataChangesTo(m_txtDescription);

		m_txtIdentifier = new WATextField();
		m_txtIdentifier.setMaxCharacters(TEXT_FIELD_MAXCHARS);
		m_txtIdentifier.setToolTipText(Bundle.getString("DataStandardGeneralPanel.Tooltip.Identifier.txt"));
		m_lblIdentifier = new JLabel(Bundle.getString("DataStandardGeneralPanel.Label.Identifier.txt"));
		m_lblIdentifier.setDisplayedMnemonic(Bundle.getString("DataStandardGeneralPanel.Label.Identifier.mnem").charAt(0));
		m_lblIdentifier.setLabelFor(m_txtIdentifier);
		listenForDataChangesTo(m_txtIdentifier);

		m_usesModel = new BooleanComboBox();
		m_usesModel.setToolTipText(Bundle.getString("DataStandardGeneralPanel.Tooltip.UsesModel.txt"));
		m_lblUsesModel = new JLabel(Bundle.getString("DataStandardGeneralPanel.Label.UsesModel.txt"));
		m_lblUsesModel.setDisplayedMnemonic(Bundle.getString("DataStandardGeneralPanel.Label.UsesModel.mnem").charAt(0));
		m_lblUsesModel.setLabelFor(m_usesModel);
		listenForDataChangesTo(m_usesModel);

		m_type = new WAComboBox();
		m_type.setToolTipText(Bundle.getString("DataStandardGeneralPanel.Tooltip.Type.txt"));
		m_lblType = new JLabel(Bundle.getString("DataStandardGeneralPanel.Label.Type.txt"));
		m_lblType.setDisplayedMnemonic(Bundle.getString("DataStandardGeneralPanel.Label.Type.mnem").charAt(0));
		m_lblType.setLabelFor(m_type);
		// Editable so that a type outside the lookup values can be entered; validateData then only
		// checks that it is not blank.
		m_type.setEditable(true);
		listenForDataChangesTo(m_type);

		m_txtFmlName = new WATextField();
		m_txtFmlName.setMaxCharacters(TEXT_FIELD_MAXCHARS);
		m_txtFmlName.setToolTipText(Bundle.getString("DataStandardGeneralPanel.Tooltip.FormalName.txt"));
		m_lblFmlName = new JLabel(Bundle.getString("DataStandardGeneralPanel.Label.FormalName.txt"));
		m_lblFmlName.setDisplayedMnemonic(Bundle.getString("DataStandardGeneralPanel.Label.FormalName.mnem").charAt(0));
		m_lblFmlName.setLabelFor(m_txtFmlName);
		listenForDataChangesTo(m_txtFmlName);

		m_txtVendor = new WATextField();
		m_txtVendor.setMaxCharacters(TEXT_FIELD_MAXCHARS);
		m_txtVendor.setToolTipText(Bundle.getString("DataStandardGeneralPanel.Tooltip.Vendor.txt"));
		m_lblVendor = new JLabel(Bundle.getString("DataStandardGeneralPanel.Label.Vendor.txt"));
		m_lblVendor.setDisplayedMnemonic(Bundle.getString("DataStandardGeneralPanel.Label.Vendor.mnem").charAt(0));
		m_lblVendor.setLabelFor(m_txtVendor);
		listenForDataChangesTo(m_txtVendor);

		m_txtVersion = new WATextField();
		m_txtVersion.setMaxCharacters(TEXT_FIELD_MAXCHARS);
		m_txtVersion.setToolTipText(Bundle.getString("DataStandardGeneralPanel.Tooltip.Version.txt"));
		m_lblVersion = new JLabel(Bundle.getString("DataStandardGeneralPanel.Label.Version.txt"));
		m_lblVersion.setDisplayedMnemonic(Bundle.getString("DataStandardGeneralPanel.Label.Version.mnem").charAt(0));
		m_lblVersion.setLabelFor(m_txtVersion);
		listenForDataChangesTo(m_txtVersion);
	}


	/**
	 * Method part of the MVC implementation, should normally only be needed to be called from the constructor.
	 */
	protected void layoutWidgets()
	{

		// Create this panel
		GridBagLayout layout = new GridBagLayout();

		// Labels go in column 0 and fields start at column 1, one row each for rows 1 to 6.
		setLayout(layout);
		
		m_scrDescription.setPreferredSize(new Dimension(DESCRIPTION_PANE_WIDTH, DESCRIPTION_PANE_HEIGHT));

		// Layout the widgets
		add(m_lblName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		// Name, description and formal name span columns 1 to 3. Identifier, type and vendor take
		// only column 1, which leaves room on row 5 for the version label and field in columns 2
		// and 3.
		add(m_txtName, new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

		add(m_lblDescription, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		// The description is the only cell with vertical weight and it fills both ways, so it
		// takes up any extra height.
		add(m_scrDescription, new GridBagConstraints(1, 2, 3, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));

		add(m_lblFmlName, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(m_txtFmlName, new GridBagConstraints(1, 3, 3, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

		add(m_lblIdentifier, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(m_txtIdentifier, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

		add(m_lblType, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(m_type, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

		add(m_lblVersion, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(m_txtVersion, new GridBagConstraints(3, 5, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

		add(m_lblVendor, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(m_txtVendor, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
	}

	/**
	 * Sets the metadata object for this class to display.
	 *
	 * @param  dataStandard The data standard metadata object to display.
	 * @throws RemoteException
	 */
	public void setMetadataObject (ClinicalDataStandardInterface dataStandard) throws RemoteException {
		// Rebinds without reloading the widgets; the wizard tab follows this with
		// doDataExchange(false). A null argument throws when the entity is fetched.
		m_dataStandard = dataStandard;
		m_oMetadata = (Root) dataStandard.getRepositoryEntity();
	}

	/**
	 * Marks the store as populated on the first call; there are no models
	 * to load in this panel.
	 */
	public void populateStore() {
		// Only the first call sets the flag; later calls return early.
		if (isStorePopulated()) {
			return;
		}
		setStorePopulated(true);
	}

}
