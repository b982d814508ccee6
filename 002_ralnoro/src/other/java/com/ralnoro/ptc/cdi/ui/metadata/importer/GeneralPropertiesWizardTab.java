/*
 * Wizard page that builds a new clinical data standard from the wizard's chosen source, type and
 * version, then shows it in an embedded general-properties panel for editing. In the view
 * direction it rebuilds the standard only when one of those three choices has changed since the
 * last showing. In the save direction the panel writes its edits into the standard, which is then
 * republished under "DATASTANDARD". Validation also picks the next wizard step, with an
 * ADaM-specific branch.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceBase;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

public class GeneralPropertiesWizardTab extends WsDescriptionWizardTab {

  protected DataStandardGeneralPanel m_appPanel;
  protected MetadataImportWizard wizard;
  protected ClinicalDataStandardInterface dataStandard;
  protected ClinicalMetadataImportInterface source;
  /**
   * Source, type and version from the last rebuild; they start null, so the first showing always
   * rebuilds.
   */
  private ClinicalMetadataImportInterface lastSource;
  private String lastType, lastVersion;

  public GeneralPropertiesWizardTab(MetadataImportWizard wizard) {
    super();
    this.wizard = wizard;
    // Created without a standard; setMetadataObject supplies one before any data exchange.
    m_appPanel = new DataStandardGeneralPanel(wizard, null);
    initialize();
    layoutWidgets();
  }

  protected void initialize() {
    this.setLayout(new BorderLayout(0, 0));
    this.add(m_appPanel, BorderLayout.NORTH);
  }

  protected boolean checkDataStandardChanged() {

    boolean standardChanged = false;

    // SOURCE, TYPE and VERSION must be present, since equals is called on each value and a null
    // would throw.
    ClinicalMetadataImportInterface source = (ClinicalMetadataImportInterface) wizard.getWizardData("SOURCE");
    if (!source.equals(lastSource)) {
      // All three checks run even after a change is found, so every remembered value stays current
      // for the next comparison.
      standardChanged = true;
      lastSource = source;
    }

    String type = (String) wizard.getWizardData("TYPE");
    if (!type.equals(lastType)) {
      standardChanged = true;
      lastType = type;
    }

    String version = (String) wizard.getWizardData("VERSION");
    if (!version.equals(lastVersion)) {
      standardChanged = true;
      lastVersion = version;
    }

    return standardChanged;
  }

  public boolean doDataExchange(boolean saveToModel) throws RemoteException {

    if (saveToModel == false) { // view direction
      if (checkDataStandardChanged()) {

        source = (ClinicalMetadataImportInterface) wizard.getWizardData("SOURCE");
        dataStandard = (ClinicalDataStandardInterface) wizard
            .getWizardData("DATASTANDARD");
        initializeData();
        if (dataStandard == null) {
          // Clearing the remembered source forces a rebuild on the next showing, so a failed build
          // is retried instead of skipped.
          lastSource = null;
          return false;
        }

        wizard.addWizardData("DATASTANDARD", dataStandard);
        m_appPanel.setMetadataObject(dataStandard);
        m_appPanel.doDataExchange(false);

      }
    } else {
      // The panel skips its save when nothing changed, but the standard is republished either way.
      m_appPanel.doDataExchange(true);
      wizard.addWizardData("DATASTANDARD", dataStandard);
    }

    return true;
  }

  private void initializeData() {

    ServerInterface si = null;
    ServerConnection connection = ((MetaDataServerInterfaceBase) MetaDataServerInterfaceFactory.getServerInterface())
        .getServerConnection();
    ClinicalObjectFactory factory = ClinicalObjectFactory.getInstance();

    try {

      si = connection.getUserContext().getAuthServer();

      String type = (String) wizard.getWizardData("TYPE");
      // Keeps the text after the first '-', e.g. "CDISC-ADAM" gives "ADAM"; with no '-' indexOf is
      // -1 and the whole type is kept.
      String commonType = type.substring(type.indexOf('-') + 1);
      String version = (String) wizard.getWizardData("VERSION");
      String name = WsMetadataNameUtil.getUniqueNameForType("Job", "New Data Standard");

      dataStandard = (ClinicalDataStandardInterface) factory.newMetadata(null, name,
          si.getFoundationRepository(), "ClinicalDataStandard", commonType);

      dataStandard.setName(name);
      dataStandard.setStandardVersion(version);
      dataStandard.setDescription(source.getDataStandardComment(type, version));
      dataStandard.setToolkitIdentifier(type);
      dataStandard.setStandardIdentifier(source.getIdentifier(type, version));
      dataStandard.getClinicalProperty("SupportsValidation").setValue(
          Boolean.valueOf(source.supportsToolkitValidation(type)));
      dataStandard.getClinicalProperty("UsesModel").setValue(Boolean.TRUE);

    } catch (ServiceException e) {
      // A null standard tells doDataExchange that the build failed.
      dataStandard = null;
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      dataStandard = null;
      MessageUtil.displayRemoteExceptionMessage(e);
    }

  }

  public boolean validateData() {
    String type = (String) wizard.getWizardData("TYPE");
    // "NEXT-ADAM" routes ADaM imports to their own next step; every other type uses "NEXT".
    setConditionState("CDISC-ADAM".equals(type) ? "NEXT-ADAM" : "NEXT");
    return m_appPanel.validateData();
  }
}
