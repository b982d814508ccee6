/*
 * Opens the property dialog for a folder template, with a General tab for name and description
 * plus any extra tabs returned by authorization plugins. The plugin tabs are looked up from the
 * auth server entry for the template's metadata ID and added after General. Name edits refresh
 * button enablement, and onOK stores the fields into the template and validates them before
 * deferring to the superclass.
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

public class FolderTemplatePropertyDialog extends CDIPropertyDialog
{
   private static final int WIDTH = 560;
   private static final int HEIGHT = 560;
   private FolderTemplateGeneralPropertyTab generalPage;

   public FolderTemplatePropertyDialog(Frame owner, FolderTemplate folderTemplate, FolderTemplateList allFolderTemplates)
   {
      super(owner, "Folder Template Properties");
      setPreferredSize(new Dimension(WIDTH, HEIGHT));

      generalPage = new FolderTemplateGeneralPropertyTab(folderTemplate, allFolderTemplates);
      addTab(generalPage);

      // Add document listener to name field
      generalPage.getPanel().getNameField().getDocument().addDocumentListener(getDocumentUpdateListener());

 
		// A ServiceException or RemoteException from the lookup is only logged, so the dialog
		// still opens with just the General tab. Other exceptions are not caught here.
		try
		{

			// get and add any other tabs defined within authorization plugins...
			MetadataInterface object = Workspace.getWorkspace().getUserContext().getAuthServer().fetch(folderTemplate.getMetadataID() + "/Folder");
			List tabs = ClinicalApplicationUtils.getAuthorizationPluginTabs((CMetadata) object.getRepositoryEntity());
			if (tabs != null && tabs.size() > 0)
			{
				for (int iTab = 0; iTab < tabs.size(); iTab++)
				{
					// Each list element is cast to WAPropertyTab and added under its own title, in
					// list order. A null or empty list adds no tabs.
					WAPropertyTab tab = (WAPropertyTab)tabs.get(iTab);
		    		addTab(tab.getTitle(), tab);
		    	}
			}
		}
		catch (ServiceException e)
		{
			ServerConnection.getInstance().getLogger().error(e);
		}
		catch (RemoteException e)
		{
			ServerConnection.getInstance().getLogger().error(e);
		}
    	
   }

   protected DocumentListener getDocumentUpdateListener()
   {
      return new DocumentListener()
         {
            public void changedUpdate(DocumentEvent e)
            {
               go();
            }

            public void insertUpdate(DocumentEvent e)
            {
               go();
            }

            public void removeUpdate(DocumentEvent e)
            {
               go();
            }

            public void go()
            {
               updateButtonEnablement();
            }
         };
   }

   protected boolean isDataValid()
   {
      return generalPage.getPanel().isPageValid();
   }

   protected boolean onOK()
   {
      // applyData runs first because validateData reads the name from the template, not from the
      // field.
      generalPage.getPanel().applyData();
      boolean isValid = generalPage.getPanel().validateData();
      if (!isValid)
      {
         return false;
      }
      return super.onOK();
   }
}
