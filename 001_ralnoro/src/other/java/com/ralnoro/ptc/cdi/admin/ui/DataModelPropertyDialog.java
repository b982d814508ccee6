/*
 * Builds a tabbed property dialog for one data standard and writes its metadata back on save. The
 * constructor fetches the standard's server object, keeps its repository entity as a Job, and adds
 * tabs in order: General, standard properties, Domain Properties, Column Properties, Notes,
 * Extensions, then plugin tabs. The two property-definition tabs are built from maps the server
 * object supplies. A remote or service failure is logged and shown, leaving the tabs added so far.
 * doDataExchange runs the base exchange and, on save, writes the entity, returning false if that
 * write fails.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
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

/**
 * Modal dialog displaying data model properties.
 */
public class DataModelPropertyDialog extends CDIPropertyDialog
{
    private static final int WIDTH  = 600;
    private static final int HEIGHT = 550;
    
    private WAPropertyTab generalTab;
    private DataModelGeneralPropertyTab propertyPage;
    private WAPropertyTab noteTab;
    private WAPropertyTab extTab;
    /**
     * These are the property model maps from the server object that back the Domain Properties and
     * Column Properties tabs.
     */
    private Map domainMap;
    private Map columnMap;
    private CMetadata repositoryEntity;
    
    /**
     * Initializes the property dialog by using the data standard
     * metadata object. 
     * @param owner the owning frame
     * @param dmInfo the data standard
     */
    public DataModelPropertyDialog(Frame owner, DataModelBasicInfo dmInfo)
    {
        // Unlike the clinical component dialog, this title stays fixed and is not changed after
        // the fetch.
        super(owner, "Data Standard Properties");
        
        // Set the dialog size.
        setMinimumSize(new Dimension(WIDTH, HEIGHT));
        // Together with the minimum size above, this makes the dialog start at 600 by 550 and
        // keeps it from being shrunk below that.
        setPreferredSize(new Dimension(WIDTH, HEIGHT));
        
        ClinicalDataStandardInterface dataStandardObject = null;
        
        try
        {
            // The key is the standard's metadata ID with "/Job" appended, and the result must
            // implement ClinicalDataStandardInterface.
            dataStandardObject = (ClinicalDataStandardInterface)Workspace.getWorkspace().getUserContext().getAuthServer().fetch(dmInfo.getMetadataID()+"/Job");
            // On a failed fetch repositoryEntity stays null and a later save skips the metadata write.
            repositoryEntity = (Job)dataStandardObject.getRepositoryEntity();
            
            generalTab = new WAGeneralPropertyTab(repositoryEntity);
            addTab(generalTab);
            
            // Add the data Standard General properties page.
            propertyPage = new DataModelGeneralPropertyTab(dmInfo);
            addTab(propertyPage);

            // Add the domain property page.
            domainMap = dataStandardObject.getDomainPropertyModel();
            // Both property-definition tabs take a map straight from the server object, and the
            // same false flag is passed to each.
            WAPropertyTab domainTab = new PropertyDefinitionTab(domainMap, false);
            domainTab.setName("Domain Properties");
            addTab(domainTab);
            
            // Add the column property page.
            columnMap = dataStandardObject.getDomainColumnPropertyModel();
            WAPropertyTab columnTab = new PropertyDefinitionTab(columnMap, false);
            columnTab.setName("Column Properties");
            addTab(columnTab);
            
            // Add the "Notes" tab.
            noteTab = new JOMANotesTab((Job)repositoryEntity);
            noteTab.setName("Notes");
            addTab(noteTab);

            // Add the "Extensions" tab.
            extTab = new WAExtAttrPropertyTab((Job)dataStandardObject.getRepositoryEntity());
            extTab.setName("Extensions");            
            addTab(extTab);

            // Plugin tabs go last, each under its own title; a null or empty list adds none, and
            // each element must be a WAPropertyTab.
            List tabs = ClinicalApplicationUtils.getAuthorizationPluginTabs(repositoryEntity);
            if (tabs != null && tabs.size() > 0) {
            	for (int iTab = 0; iTab < tabs.size(); iTab++) {		
            		WAPropertyTab tab = (WAPropertyTab) tabs.get(iTab);
            		addTab(tab.getTitle(), tab);		
            	}
            }                                              
        }
        catch (RemoteException e)
        {
            ServerConnection.getInstance().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        catch (ServiceException e)
        {
            ServerConnection.getInstance().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        }
    }
    
    /**
     * Exchanges the dialog data and, when saving, writes the metadata changes.
     */
    protected boolean doDataExchange(boolean save)
    {        
        boolean retval = super.doDataExchange(save);
        
        // Without save, only the base exchange runs and nothing is sent to the server.
        if (save && repositoryEntity != null)
        {
            try
            {   
                repositoryEntity.updateMetadataAll();
            }
            catch (RemoteException e)
            {
                ServerConnection.getInstance().getLogger().error(e);
                MessageUtil.displayRemoteExceptionMessage(e);
                // A failed write turns the result false even when the base exchange succeeded, so
                // the caller sees the save as failed.
                retval = false;
            }
            catch (MdException e)
            {
                ServerConnection.getInstance().getLogger().error(e);
                MessageUtil.displayMetadataExceptionMessage(e , e.getLocalizedMessage());
                retval = false;
            }
        }
        
        return retval;
    }
}
