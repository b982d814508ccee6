/*
 * Builds the property dialog for one library template: a General tab that wraps the editing panel,
 * followed by any authorization plugin tabs loaded from the server for that template. Edits to the
 * name or libref field call updateButtonEnablement, and isDataValid reports the panel's page
 * validity. On OK, the panel's data is applied first and then validated; if validation fails, the
 * base class OK handling is not run.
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
 * Dialog displayed when right-clicking a LibraryTemplate node in the default
 * folders tree and selecting properties.
 */
@SuppressWarnings("serial")
public class LibraryTemplatePropertyDialog extends CDIPropertyDialog {

	/**
	 * Preferred dialog size in pixels, 560 wide by 500 high, applied in the constructor.
	 */
	private static final int WIDTH = 560;
	private static final int HEIGHT = 500;

	private LibraryTemplateGeneralPropertyTab generalPage;

	/**
	 * Creates an instance of LibraryTemplatePropertyDialog.
	 * 
	 * @param owner
	 *            The parent frame for this dialog.
	 * @param libref
	 *            The library template being edited.
	 * @param defaultContent
	 *            Contains information about the names of all library templates.
	 *            May be null.
	 */
	public LibraryTemplatePropertyDialog(Frame owner,
			LibraryTemplate libref, LibraryTemplateList defaultContent) {
		super(owner, "Library Template Properties");

		setPreferredSize(new Dimension(WIDTH, HEIGHT));

		generalPage = new LibraryTemplateGeneralPropertyTab(libref,
				defaultContent);
		addTab(generalPage);
		// Each field gets its own listener instance, and insert, remove and attribute changes all
		// trigger the same button update.
		generalPage.getPanel().getNameField().getDocument().addDocumentListener(getDocumentUpdateListener());
		generalPage.getPanel().getLibrefField().getDocument().addDocumentListener(getDocumentUpdateListener());
		try {
			// Fetches metadata at the template's ID with "/Extension" appended; if the fetch
			// fails, the exception is logged rather than thrown, so the dialog still opens with
			// its General tab.
			MetadataInterface object = Workspace.getWorkspace().getUserContext().getAuthServer().fetch(libref.getMetadataID() + "/Extension");
			CMetadata libRef = (CMetadata)object.getRepositoryEntity();   
		List tabs = ClinicalApplicationUtils.getAuthorizationPluginTabs(libRef);
		if(tabs != null && tabs.size() > 0)
		   for(int iTab=0; iTab < tabs.size(); iTab++){
			// Every list element must be a WAPropertyTab or this cast fails; each tab is added
			// under its own title.
			WAPropertyTab tab = (WAPropertyTab)tabs.get(iTab);
		    addTab(tab.getTitle(), tab);  
		   }
		} catch (ServiceException e) {	
			ServerConnection.getInstance().getLogger().error(e);
		} catch (RemoteException e) {		
			ServerConnection.getInstance().getLogger().error(e);
		}
	}
	
	protected DocumentListener getDocumentUpdateListener() {
        return new DocumentListener() {
            public void changedUpdate(DocumentEvent e) { go(); }
            public void insertUpdate(DocumentEvent e) { go(); }
            public void removeUpdate(DocumentEvent e) { go(); }

            public void go() {
            	updateButtonEnablement();
            }
        };
    }

	@Override
	protected boolean isDataValid() {
		return generalPage.getPanel().isPageValid();
	}

	@Override
	protected boolean onOK() {

		// Data is applied before validateData so the check sees what the user typed.
		generalPage.getPanel().applyData();

		boolean isValid = generalPage.getPanel().validateData();
		if (!isValid) {
			return false;
		}

		return super.onOK();
	}
}
