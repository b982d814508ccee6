package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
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

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

public class DataStandardGeneralPanel extends WAPanel {

  private static final int TEXT_FIELD_MAXCHARS = 60;
  private static final int DESCRIPTION_PANE_WIDTH = 200;
  private static final int DESCRIPTION_PANE_HEIGHT = 150;
  private static final int DESCRIPTION_MAXCHARS = 200;

  protected ClinicalDataStandardInterface m_dataStandard;

  // string widgets
  protected JLabel m_lblName;
  protected WATextField m_txtName;
  protected JLabel m_lblDescription;
  protected JScrollPane m_scrDescription;
  protected WATextArea m_txtDescription;
  protected JLabel m_lblIdentifier;
  protected WATextField m_txtIdentifier;

  // boolean widgets
  protected JLabel m_lblUsesModel;
  protected BooleanComboBox m_usesModel;

  protected JLabel m_lblFmlName;
  protected WATextField m_txtFmlName;
  protected JLabel m_lblVendor;
  protected WATextField m_txtVendor;
  protected JLabel m_lblVersion;
  protected WATextField m_txtVersion;

  private MetadataImportWizard wizard;
  protected boolean isNew;

  private static WAdminResource Bundle = WAdminResource.getBundle(DataStandardGeneralPanel.class);

  public DataStandardGeneralPanel(MetadataImportWizard wizard,
      ClinicalDataStandardInterface dataStandard) {
    this.wizard = wizard;
    m_dataStandard = dataStandard;
    isNew = true;

    initialize();
    layoutWidgets();
  }

  /**
   * Gets the name component of this panel.
   * 
   * @return the name text field
   */
  public JTextComponent getNameComponent() {
    return m_txtName;
  }

  /**
   * Gets the description component of this panel.
   * 
   * @return the description text area
   */
  public JTextComponent getDescriptionComponent() {
    return m_txtDescription;
  }

  /**
   * Gets the identifier component of this panel.
   * 
   * @return the identifier text field
   */
  public JTextComponent getIdentifierComponent() {
    return m_txtIdentifier;
  }

  /**
   * Called by the Workspace Manager when the user makes a request to hide or show the window. This method must be overridden by panels needing to validate data. The return value of <code>true</code> indicates it is OK to hide
   * the window. Otherwise, a <code>false</code> value is returned, indicating that the data is not in a complete or consistent state.
   * 
   * @return <code>true</code> if the data is valid; <code>false</code> otherwise
   */
  public boolean validateData() {
    // Unchanged data is accepted without checks, so a panel showing an existing standard is never
    // rejected here even if its stored values would now fail.
    if (!hasDataChanged())
      return true;

    try {
      String newString;

      // Validate the name attribute
      newString = m_txtName.getText().trim();
      // Name checks run only when the trimmed text differs from the stored name, so keeping the
      // current name skips the uniqueness lookup that would otherwise find the object itself.
      if (!newString.equals(m_dataStandard.getName())) {
        if (newString.length() == 0) {
          MessageUtil.displayMessage(Bundle
              .getString("DataStandardGeneralPanel.nameRequiredError.txt"), Bundle
              .getString("DataStandardGeneralPanel.nameError.txt"), 0);
          m_txtName.requestFocus();
          return false;
        }

        // Check for invalid characters in the name
        if (!WsMetadataNameUtil.isNameValid(newString)) {
          MessageUtil.displayMessage(Bundle
              .getString("DataStandardGeneralPanel.invalidNameError.txt"), Bundle
              .getString("DataStandardGeneralPanel.nameError.txt"), 0);
          m_txtName.requestFocus();
          return false;
        }

        // Uniqueness is checked against the data standards folder only; a name reused elsewhere is
        // accepted.
        if (!WsMetadataNameUtil.isNameUniqueInFolder(newString, ClinicalApplicationUtils
            .getDataStandardsFolder(), "Folder")) {
          MessageUtil.displayMessage(Bundle
              .getString("DataStandardGeneralPanel.duplicateNameError.txt"), Bundle
              .getString("DataStandardGeneralPanel.nameError.txt"), 0);
          m_txtName.requestFocus();
          return false;
        }
      }

      // isNew is cleared by moveDataToView for a stored standard, and for those the identifier and
      // version fields are disabled, so these required and unique checks apply only to standards
      // being created.
      if (isNew) {

        String newIdentifier = m_txtIdentifier.getText().trim();
        if (newIdentifier.length() == 0) {
          MessageUtil.displayMessage(Bundle
              .getString("DataStandardGeneralPanel.identifierRequiredError.txt"), Bundle
              .getString("DataStandardGeneralPanel.identifierError.txt"),
              0);
          m_txtIdentifier.requestFocus();
          return false;
        }

        if (!ClinicalApplicationUtils.isIdentifierUnique(newIdentifier)) {
          MessageUtil.displayMessage(Bundle
              .getString("DataStandardGeneralPanel.duplicateIdentifierError.txt"), Bundle
              .getString("DataStandardGeneralPanel.identifierError.txt"),
              0);
          m_txtIdentifier.requestFocus();
          return false;
        }

        String newVersion = m_txtVersion.getText().trim();
        if (newVersion.length() == 0) {
          MessageUtil.displayMessage(Bundle
              .getString("DataStandardGeneralPanel.versionRequiredError.txt"), Bundle
              .getString("DataStandardGeneralPanel.versionError.txt"),
              0);
          m_txtVersion.requestFocus();
          return false;
        }
      }

      // Check for identifier length requirement
      ClinicalPropertyInterface identifierProperty = m_dataStandard.getClinicalProperty("Identifier");
      String identifier = m_txtIdentifier.getText().trim();
      if (identifier.length() < identifierProperty.getMinimumLengthValue()
          || identifier.length() > identifierProperty.getMaximumLengthValue()) {
        String msg = Bundle.formatString("DataStandardGeneralPanel.invalidIdentifierLengthError.txt", Integer.valueOf(identifierProperty
            .getMinimumLengthValue()), Integer.valueOf(identifierProperty.getMaximumLengthValue()));
        MessageUtil.displayMessage(msg, Bundle.getString("DataStandardGeneralPanel.identifierError.txt"), 0);
        m_txtIdentifier.requestFocus();
        return false;
      }

    } catch (RemoteException e) {
      MessageUtil.displayMessage(Bundle.getString("DataStandardGeneralPanel.exception.txt"), e.getLocalizedMessage(),
          0);
      return false;
    } catch (ServiceException e) {
      MessageUtil.displayMessage(Bundle.getString("DataStandardGeneralPanel.exception.txt"), e.getLocalizedMessage(),
          0);
      return false;
    }
    return true;
  }

  /**
   * Transfers data between the metadata object and the values of the control objects
   * 
   * @param bSaveToModel - true moves the control values to the metadata object, false moves the metadata values to the controls
   */
  public boolean doDataExchange(boolean bSaveToModel) throws RemoteException {
    if (bSaveToModel) {
      moveDataToStore();
    } else {
      moveDataToView();
    }
    return true;
  }

  /**
   * Moves the values from the Metadata object to the user interface.
   */

  public void moveDataToView() throws RemoteException {
    try {

      // An identifier containing "$" marks a standard not yet stored; any other identifier is
      // treated as existing, which locks identifier and version and clears isNew.
      String id = m_dataStandard.getIdentifier();
      if (id.contains("$")) {
        setListeningForChanges(true);
      } else {
        isNew = false;
        m_txtIdentifier.setEnabled(false);
        m_txtVersion.setEnabled(false);
        // Listening is off while the fields are filled so loading values does not mark the panel
        // as changed; it is switched back on below in both branches.
        setListeningForChanges(false);
      }

      m_txtName.setText(m_dataStandard.getName());
      m_txtDescription.setText(m_dataStandard.getDescription());
      m_txtIdentifier.setText(m_dataStandard.getStandardIdentifier());
      m_txtFmlName.setText(m_dataStandard.getStandardName());
      m_txtVersion.setText(m_dataStandard.getStandardVersion());
      m_txtVendor.setText(m_dataStandard.getStandardVendor());

      /*
       * If we turn off listening for changes we need to turn it on.
       */
      setListeningForChanges(true);

    } catch (ServiceException e) {
      // ServiceException is rethrown as RemoteException so callers deal with the single checked
      // type declared by doDataExchange.
      throw new RemoteException(e.getLocalizedMessage());
    }
  }

  /**
   * Moves the values from the user interface to the Metadata model object.
   */

  public void moveDataToStore() {
    try {

      // Nothing to save when no data has changed
      if (!hasDataChanged())
        return;

      String oldString;
      String newString;

      // Get the name attribute
      oldString = m_dataStandard.getName();
      // All values are trimmed before comparing, so text differing from the stored value only by
      // surrounding spaces still calls the setter and stores the trimmed form.
      newString = m_txtName.getText().trim();
      if (!newString.equals(oldString)) {
        m_dataStandard.setName(newString);
      }

      // Get the description attribute
      oldString = m_dataStandard.getDescription();
      newString = m_txtDescription.getText().trim();
      if (!newString.equals(oldString)) {
        m_dataStandard.setDescription(newString);
      }

      // Get the identifier attribute
      oldString = m_dataStandard.getStandardIdentifier();
      newString = m_txtIdentifier.getText().trim();
      if (!newString.equals(oldString)) {
        m_dataStandard.setStandardIdentifier(newString);
      }

      // Get the formal name attribute
      oldString = m_dataStandard.getStandardName();
      newString = m_txtFmlName.getText().trim();
      if (!newString.equals(oldString)) {
        m_dataStandard.setStandardName(newString);
      }

      // Get the vendor attribute
      oldString = m_dataStandard.getStandardVendor();
      newString = m_txtVendor.getText().trim();
      if (!newString.equals(oldString)) {
        m_dataStandard.setStandardVendor(newString);
      }

      // Get the version attribute
      oldString = m_dataStandard.getStandardVersion();
      newString = m_txtVersion.getText().trim();
      if (!newString.equals(oldString)) {
        m_dataStandard.setStandardVersion(newString);
      }

      // Cleared only after every setter succeeds; an exception above leaves the panel marked as
      // changed so a later save tries again.
      setDataChanged(false);

    } catch (ServiceException e) {
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      MessageUtil.displayRemoteExceptionMessage(e);
    }
  }

  /**
   * Called by the Workspace to update UI components (such as menu items) relating to this panel. This method must be called when the panel is activated or deactivated and any time the editable state of this panel changes.
   * This method must be overridden by the panel to update custom toolbar or menu items associated with the panel.
   * 
   * @param bActive indicates whether this panel is activated or deactivated
   */
  public void updateWorkspaceUIComponents(boolean bActive) {

    super.updateWorkspaceUIComponents(bActive);
  }

  /**
   * Specifies whether the attributes for the panel can be edited. Subclasses must override this method if they have an editable state.
   * 
   * @param bEditable <code>true</code> if the panel allows for edits, <code>false</code> otherwise
   */

  public void setEditable(boolean bEditable) {
    // Only name and description follow the editable state; the other fields keep their own enabled
    // state set in moveDataToView.
    super.setEditable(bEditable);
    m_txtName.setEditable(bEditable);
    m_txtDescription.setEditable(bEditable);
  }

  /**
   * Used by the constructor to initialize the various GUI components
   */
  protected void initialize() {

    /*
     * Construct the controls and widgets used by this panel.
     */

    // TextField for name
    m_txtName = new WATextField();
    m_txtName.setMaxCharacters(TEXT_FIELD_MAXCHARS);
    m_txtName.setToolTipText(Bundle.getString("DataStandardGeneralPanel.Tooltip.Name.txt"));

    m_lblName = new JLabel(Bundle.getString("DataStandardGeneralPanel.Label.Name.txt"));
    m_lblName.setDisplayedMnemonic(Bundle.getString("DataStandardGeneralPanel.Label.Name.mnem").charAt(0));
    m_lblName.setLabelFor(m_txtName);
    listenForDataChangesTo(m_txtName);

    // TextArea for description
    m_txtDescription = new WATextArea();
    m_txtDescription.setMaxCharacters(DESCRIPTION_MAXCHARS);
    m_txtDescription.setLineWrap(true);
    m_txtDescription.setWrapStyleWord(true);
    m_txtDescription.setToolTipText(Bundle.getString("DataStandardGeneralPanel.Tooltip.Desc.txt"));

    m_lblDescription = new JLabel(Bundle.getString("DataStandardGeneralPanel.Label.Desc.txt"));
    m_lblDescription.setDisplayedMnemonic(Bundle.getString("DataStandardGeneralPanel.Label.Desc.mnem").charAt(0));
    m_lblDescription.setLabelFor(m_txtDescription);

    m_scrDescription = new JScrollPane(m_txtDescription);
    listenForDataChangesTo(m_txtDescription);

    // TextField for Identifier
    m_txtIdentifier = new WATextField();
    m_txtIdentifier.setMaxCharacters(TEXT_FIELD_MAXCHARS);
    m_txtIdentifier.setToolTipText(Bundle.getString("DataStandardGeneralPanel.Tooltip.Identifier.txt"));

    m_lblIdentifier = new JLabel(Bundle.getString("DataStandardGeneralPanel.Label.Identifier.txt"));
    m_lblIdentifier.setDisplayedMnemonic(Bundle.getString("DataStandardGeneralPanel.Label.Identifier.mnem").charAt(0));
    m_lblIdentifier.setLabelFor(m_txtIdentifier);
    listenForDataChangesTo(m_txtIdentifier);

    // ComboBox for UsesModel
    m_usesModel = new BooleanComboBox();
    m_usesModel.setToolTipText(Bundle.getString("DataStandardGeneralPanel.Tooltip.UsesModel.txt"));

    m_lblUsesModel = new JLabel(Bundle.getString("DataStandardGeneralPanel.Label.UsesModel.txt"));
    m_lblUsesModel.setDisplayedMnemonic(Bundle.getString("DataStandardGeneralPanel.Label.UsesModel.mnem").charAt(0));
    m_lblUsesModel.setLabelFor(m_usesModel);
    // The combo box is watched for changes, but moveDataToStore never reads its value and
    // layoutWidgets never adds it to the panel.
    listenForDataChangesTo(m_usesModel);

    // TextField for Formal Name
    m_txtFmlName = new WATextField();
    m_txtFmlName.setMaxCharacters(TEXT_FIELD_MAXCHARS);
    m_txtFmlName.setToolTipText(Bundle.getString("DataStandardGeneralPanel.Tooltip.FormalName.txt"));

    m_lblFmlName = new JLabel(Bundle.getString("DataStandardGeneralPanel.Label.FormalName.txt"));
    m_lblFmlName.setDisplayedMnemonic(Bundle.getString("DataStandardGeneralPanel.Label.FormalName.mnem").charAt(0));
    m_lblFmlName.setLabelFor(m_txtFmlName);
    listenForDataChangesTo(m_txtFmlName);

    // TextField for Vendor
    m_txtVendor = new WATextField();
    m_txtVendor.setMaxCharacters(TEXT_FIELD_MAXCHARS);
    m_txtVendor.setToolTipText(Bundle.getString("DataStandardGeneralPanel.Tooltip.Vendor.txt"));

    m_lblVendor = new JLabel(Bundle.getString("DataStandardGeneralPanel.Label.Vendor.txt"));
    m_lblVendor.setDisplayedMnemonic(Bundle.getString("DataStandardGeneralPanel.Label.Vendor.mnem").charAt(0));
    m_lblVendor.setLabelFor(m_txtVendor);
    listenForDataChangesTo(m_txtVendor);

    // TextField for Version
    m_txtVersion = new WATextField();
    m_txtVersion.setMaxCharacters(TEXT_FIELD_MAXCHARS);
    m_txtVersion.setToolTipText(Bundle.getString("DataStandardGeneralPanel.Tooltip.Version.txt"));

    m_lblVersion = new JLabel(Bundle.getString("DataStandardGeneralPanel.Label.Version.txt"));
    m_lblVersion.setDisplayedMnemonic(Bundle.getString("DataStandardGeneralPanel.Label.Version.mnem").charAt(0));
    m_lblVersion.setLabelFor(m_txtVersion);
    listenForDataChangesTo(m_txtVersion);

  }

  /**
   * Used by the constructor to lay out the various GUI components
   */
  protected void layoutWidgets() {

    setLayout(new GridBagLayout());

    // Size the description pane
    m_scrDescription.setPreferredSize(new Dimension(DESCRIPTION_PANE_WIDTH, DESCRIPTION_PANE_HEIGHT));

    // Add the name UI components
    add(m_lblName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    add(m_txtName, new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

    // Add the description UI components
    add(m_lblDescription, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    GridBagConstraints gridBagConstraints = new GridBagConstraints(1, 2, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0);
    add(m_scrDescription, gridBagConstraints);

    // Add the formal name UI components
    add(m_lblFmlName, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    add(m_txtFmlName, new GridBagConstraints(1, 3, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

    // Add the identifier UI components
    add(m_lblIdentifier, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    // Identifier, version and vendor span one column while name, description and formal name span
    // three, so the short fields stay narrow.
    add(m_txtIdentifier, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

    // Add the formal version UI components
    add(m_lblVersion, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    add(m_txtVersion, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

    // Add the formal vendor UI components
    add(m_lblVendor, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    add(m_txtVendor, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

  }

  /**
   * Sets the metadata object for this panel.
   * 
   * @param dataStandard is a ClinicalDataStandardInterface object to be displayed by the panel
   */
  public void setMetadataObject(ClinicalDataStandardInterface dataStandard) {
    m_dataStandard = dataStandard;
  }

  /**
   * Marks the store as populated; only the first call has an effect.
   */
  public void populateStore() {

    // Only the first call sets the flag; later calls return at once.
    if (isStorePopulated())
      return;
    setStorePopulated(true);
  }
}
