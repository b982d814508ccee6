/*
 * Builds the property dialog for one data standard. It fetches the standard's repository object
 * from the authorization server, then adds tabs in this sequence: general, standard-specific,
 * domain properties, column properties, notes and extensions. Any tabs supplied by authorization
 * plug-ins come last. Server errors are logged and shown to the user instead of being thrown, so
 * the dialog is still constructed.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.ptc.cdi.ui.metadata.properties.PropertyDefinitionTab;
import com.ralnoro.ptc.cdi.ui.util.CDIPropertyDialog;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.visuals.JOMANotesTab;
import com.ralnoro.wadmin.visuals.WAExtAttrPropertyTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;

import java.awt.Dimension;
import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

public class DataModelPropertyDialog extends CDIPropertyDialog {
  private static final int WIDTH = 600, HEIGHT = 550;

  private WAPropertyTab generalTab;

  private DataModelGeneralPropertyTab propertyPage;

  private WAPropertyTab noteTab;

  private WAPropertyTab extTab;

  private Map domainMap;
  private Map columnMap;

  //	 initialize constructor with the data standard info and the parent frame
  public DataModelPropertyDialog(Frame owner, DataModelBasicInfo dmInfo) {
    super(owner, "Data Standard Properties");

    // set the size of the dialog
    this.setMinimumSize(new Dimension(WIDTH, HEIGHT));
    // The minimum and preferred sizes are both 600 by 550, so the dialog opens at a size it cannot
    // shrink below.
    this.setPreferredSize(new Dimension(WIDTH, HEIGHT));
    
    ClinicalDataStandardInterface object=null;
    // add the property tabs to the dialog
    try {
      // The object is looked up by the standard's metadata ID with "/Job" appended, and it must
      // implement ClinicalDataStandardInterface. The general, notes and extension tabs use its
      // repository entity cast to Job. The plug-in lookup below casts that same entity to
      // CMetadata.
      object = (ClinicalDataStandardInterface) Workspace.getWorkspace().getUserContext()
          .getAuthServer().fetch(dmInfo.getMetadataID() + "/Job");
 
      generalTab = new WAGeneralPropertyTab (
    		  (Job)object.getRepositoryEntity());
      addTab(generalTab);
      
      propertyPage = new DataModelGeneralPropertyTab(dmInfo);

      addTab(propertyPage);

      // Both property maps come from the fetched standard, and each is kept in a field.
      // Domain-level properties get their own tab, placed before the column-level tab.
      domainMap = object.getDomainPropertyModel();

      WAPropertyTab domainTab = new PropertyDefinitionTab(domainMap, false);
      domainTab.setName("Domain Properties");
      addTab(domainTab);

      columnMap = object.getDomainColumnPropertyModel();

      WAPropertyTab columnTab = new PropertyDefinitionTab(columnMap, false);
      columnTab.setName("Column Properties");
      addTab(columnTab);
      
      noteTab = new JOMANotesTab((Job)object.getRepositoryEntity()); 
      noteTab.setName("Notes");
      addTab(noteTab);
      
      extTab = new WAExtAttrPropertyTab((Job) object.getRepositoryEntity());
      extTab.setName("Extensions");
      addTab(extTab);
      
      // add any authorization plug-in's property tabs
      List tabs =
          ClinicalApplicationUtils.getAuthorizationPluginTabs((CMetadata) object
              .getRepositoryEntity());
      // A null or empty plug-in list adds nothing. Each plug-in tab is added under its own title,
      // not a name set here.
      if (tabs != null && tabs.size() > 0) {
        for (int iTab = 0; iTab < tabs.size(); iTab++) {
          WAPropertyTab tab = (WAPropertyTab) tabs.get(iTab);
          addTab(tab.getTitle(), tab);
        }
      }
    } catch (RemoteException e) {
      // If any call in the try block fails, the tabs already added stay and the remaining ones are
      // skipped. The constructor still returns normally.
      ServerConnection.getInstance().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    } catch (ServiceException e) {
      ServerConnection.getInstance().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    }

  }
}
