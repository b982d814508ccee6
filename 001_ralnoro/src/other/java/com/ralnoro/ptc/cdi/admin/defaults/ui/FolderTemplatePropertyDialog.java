/*
 * A properties dialog for a folder template, starting with a general tab whose name field drives
 * button enablement through a document listener. It then asks the user context's auth server for
 * the template's folder entry and adds any authorization plugin tabs returned for it. If that
 * lookup fails with a service or remote error, the error is logged and the dialog keeps only the
 * general tab. On OK, the general panel's values are applied, validated with user-facing messages,
 * and only valid data is passed to the base class's OK handling.
 */
package com.ralnoro.ptc.cdi.admin.defaults.ui;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.ptc.cdi.metadata.FolderTemplate;
import com.ralnoro.ptc.cdi.metadata.FolderTemplateList;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.ptc.cdi.ui.util.CDIPropertyDialog;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Properties dialog for folder templates.
 *
 */
public class FolderTemplatePropertyDialog extends CDIPropertyDialog {

  private static final int WIDTH = 560;
  private static final int HEIGHT = 560;

  private FolderTemplateGeneralPropertyTab generalPage;

  public FolderTemplatePropertyDialog(Frame owner,
      FolderTemplate folderTemplate, FolderTemplateList allFolderTemplates) {
    super(owner, "Folder Template Properties");

    setPreferredSize(new Dimension(WIDTH, HEIGHT));

    generalPage = new FolderTemplateGeneralPropertyTab(folderTemplate,
        allFolderTemplates);
    addTab(generalPage);

    // Only the name field is watched, so edits elsewhere on the panel do not refresh the buttons
    // until another event does.
    generalPage.getPanel().getNameField().getDocument()
        .addDocumentListener(getDocumentUpdateListener());

    // Obtain authorization plugin tabs (if any)
    try {
      // The entry is looked up by the template's metadata ID with "/Folder" appended, for example
      // an ID of 42 gives "42/Folder".
      MetadataInterface object = Workspace.getWorkspace().getUserContext()
          .getAuthServer().fetch(folderTemplate.getMetadataID() + "/Folder");

      List tabs = ClinicalApplicationUtils
          .getAuthorizationPluginTabs((CMetadata) object.getRepositoryEntity());

      // A null or empty list adds nothing; each returned tab is added in list order under its own
      // title, after the general tab.
      if (tabs != null && tabs.size() > 0) {
        for (int iTab = 0; iTab < tabs.size(); iTab++) {
          WAPropertyTab tab = (WAPropertyTab) tabs.get(iTab);
          this.addTab(tab.getTitle(), tab);
        }
      }
    } catch (ServiceException e) {
      // Both exception types are logged and swallowed, so construction still succeeds without
      // plugin tabs.
      ServerConnection.getInstance().getLogger().error(e);
    } catch (RemoteException e) {
      ServerConnection.getInstance().getLogger().error(e);
    }

  }

  protected DocumentListener getDocumentUpdateListener() {
    return new DocumentListener() {
      @Override
      public void changedUpdate(DocumentEvent e) {
        go();
      }

      @Override
      public void insertUpdate(DocumentEvent e) {
        go();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        go();
      }

      public void go() {
        updateButtonEnablement();
      }
    };
  }

  @Override
  protected boolean isDataValid() {
    // Validity is taken solely from the general panel; plugin tabs play no part in enabling OK.
    return generalPage.getPanel().isPageValid();
  }

  /* Called when the user clicks OK, and applies data, validates it, etc. */
  @Override
  protected boolean onOK() {

    // Panel data is applied before validation and is not rolled back when validation fails.
    generalPage.getPanel().applyData();

    // Validate data: use method in general page that gives user meaningful
    // messages if the data is not valid
    boolean isValid = generalPage.getPanel().validateData();
    if (!isValid) {
      return false;
    }

    return super.onOK();

  }

}
