/*
 * A properties dialog for a library template, built the same way as the folder template dialog but
 * watching two fields. Both the name and libref fields refresh button enablement as the user
 * types. The constructor then fetches the template's extension entry from the auth server and adds
 * whatever authorization plugin tabs it yields, logging instead of failing on service or remote
 * errors. OK applies the general panel's data, runs its message-producing validation, and defers
 * to the base class only when that passes.
 */
package com.ralnoro.ptc.cdi.admin.defaults.ui;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.ptc.cdi.metadata.LibraryTemplate;
import com.ralnoro.ptc.cdi.metadata.LibraryTemplateList;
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
 * Properties dialog for library templates.
 * 
 */
public class LibraryTemplatePropertyDialog extends CDIPropertyDialog {

  private static final int WIDTH = 560;
  private static final int HEIGHT = 500;

  private LibraryTemplateGeneralPropertyTab generalPage;

  // Constructors
  // ------------

  /**
   * Creates a new LibraryTemplatePropertyDialog.
   * 
   * @param libref
   *          source libref
   * @param defaultContent
   *          list of all templates
   */
  public LibraryTemplatePropertyDialog(Frame owner, LibraryTemplate libref,
      LibraryTemplateList defaultContent) {

    super(owner, "Library Template Properties");

    setPreferredSize(new Dimension(WIDTH, HEIGHT));

    generalPage = new LibraryTemplateGeneralPropertyTab(libref, defaultContent);
    addTab(generalPage);

    // Separate listener instances are attached to the name and libref fields, so a change in
    // either one re-evaluates isDataValid through the base dialog.
    generalPage.getPanel().getNameField().getDocument()
        .addDocumentListener(getDocumentUpdateListener());
    generalPage.getPanel().getLibrefField().getDocument()
        .addDocumentListener(getDocumentUpdateListener());

    // Obtain authorization plugin tabs (if any)
    try {
      // The lookup key is the metadata ID plus "/Extension", unlike folder templates, which use
      // "/Folder".
      MetadataInterface object = Workspace.getWorkspace().getUserContext()
          .getAuthServer().fetch(libref.getMetadataID() + "/Extension");

      List tabs = ClinicalApplicationUtils
          .getAuthorizationPluginTabs((CMetadata) object.getRepositoryEntity());

      // Tabs are cast to WAPropertyTab one by one; a null or empty list leaves only the general
      // tab.
      if (tabs != null && tabs.size() > 0) {
        for (int iTab = 0; iTab < tabs.size(); iTab++) {
          WAPropertyTab tab = (WAPropertyTab) tabs.get(iTab);
          this.addTab(tab.getTitle(), tab);
        }
      }
    } catch (ServiceException e) {
      // Errors from the fetch or tab lookup are only logged; the dialog opens with whatever tabs
      // were added before the failure.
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
    // Only the general panel decides whether OK is enabled.
    return generalPage.getPanel().isPageValid();
  }

  /* Called when the user 'closes' the window by clicking OK */
  @Override
  protected boolean onOK() {

    // Values are written through before validation, so a failed check still leaves them applied.
    generalPage.getPanel().applyData();

    // Validate data: use method in general page that gives user meaningful
    // messages if the data is not valid
    boolean isValid = generalPage.getPanel().validateData();
    // Returning false skips super.onOK, so the base class's OK handling does not run for invalid
    // data.
    if (!isValid) {
      return false;
    }

    return super.onOK();
  }

}
