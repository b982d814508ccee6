/*
 * Builds a tabbed property dialog for one clinical component and writes its metadata back on save.
 * The constructor fetches the component's server object from the user's authorization server and
 * takes its repository entity as a Job. It then adds tabs in a fixed order: General, component
 * properties, Data Standards, Contributing Studies (submissions only), Notes, Extensions, and
 * finally any plugin tabs. A remote or service failure is logged and shown, and the dialog keeps
 * only the tabs added before it. doDataExchange runs the base exchange and then, on save, calls
 * updateMetadataAll on the shared repository entity.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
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

/**
 * Modal dialog displaying clinical component properties.
 */
public class ClinicalCompPropertyDialog extends CDIPropertyDialog
{
    private static final int WIDTH  = 600;
    private static final int HEIGHT = 550;
    
    private WAPropertyTab generalTab;
    private ClinicalCompGeneralPropertyTab propertiesPage;
    private WAPropertyTab noteTab;
    private WAPropertyTab extTab;
    private WAPropertyTab dataStandardsTab;
    private WAPropertyTab contributingStandardsTab;
    /**
     * Set from the fetched component; the General, Notes and Extensions tabs and the save in
     * doDataExchange all work on this same entity.
     */
    private CMetadata repositoryEntity;
    
    /**
     * Initializes the property dialog by using the clinical component
     * metadata object. 
     * @param owner the owning frame
     * @param ccInfo the clinical component
     */
    public ClinicalCompPropertyDialog(Frame owner, ClinicalCompBasicInfo ccInfo)
    {
        // This is a provisional title from the basic info; it is replaced after a successful fetch
        // and stays if the fetch throws.
        super(owner, ccInfo.getTypeUppercase() + " Properties");
        
        // Set the dialog size.
        setPreferredSize(new Dimension(WIDTH, HEIGHT));
        
        ClinicalComponentInterface clinCompObject = null;
        
        try
        {        
            // The lookup key is the component's metadata ID with "/Job" appended, and the returned
            // object must implement ClinicalComponentInterface or the cast throws.
            clinCompObject = (ClinicalComponentInterface)Workspace.getWorkspace().getUserContext().getAuthServer().fetch(ccInfo.getMetadataID()+"/Job");
            
            // Set the title after retrieving the metadata object.
            String type = clinCompObject.getType();
            // Keeps the text after the first dot: a type of "x.Study" gives "Study Properties" and
            // "x.y.Study" gives "y.Study Properties". A type with no dot is used whole, because
            // indexOf returns -1 and the substring starts at 0.
            setTitle(type.substring(type.indexOf('.')+1)+" Properties");
            
            // The entity must be a Job; the Notes tab below casts it to Job again.
            repositoryEntity = (Job)clinCompObject.getRepositoryEntity();
            
            generalTab = new WAGeneralPropertyTab(repositoryEntity);
            addTab(generalTab);
            
            // Add the clinical component General properties page.
            propertiesPage = new ClinicalCompGeneralPropertyTab(this, ccInfo);
            addTab(propertiesPage);
            
            // Add the Data Standards tab
            dataStandardsTab = new ClinCompDataStandardsPropertyTab(ccInfo, this);
            addTab(dataStandardsTab);
            
            // Add the Contributing Studies tab if it is a submission
            if ("submission".equalsIgnoreCase(ccInfo.getType().getValue())) {
                contributingStandardsTab = new SubmissionContributingStudiesPropertyTab(ccInfo, this);
                addTab(contributingStandardsTab);
            }
            
            // Add the "Notes" tab.
            noteTab = new JOMANotesTab((Job)repositoryEntity);
            noteTab.setName("Notes");
            addTab(noteTab);

            // Add the "Extensions" tab.
            extTab = new WAExtAttrPropertyTab(repositoryEntity);
            extTab.setName("Extensions");            
            addTab(extTab);
                        
            // Plugin tabs are appended after all built-in tabs, each under its own title; a null
            // or empty list adds none, and each element must be a WAPropertyTab.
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
        // The base exchange runs first, and its result is what the method returns; a failed
        // metadata write below is logged and shown but leaves that result unchanged.
        boolean retval = super.doDataExchange(save);
        
        if (save)
        {
            try
            {
                repositoryEntity.updateMetadataAll();
            }
            catch (RemoteException e)
            {
                ServerConnection.getInstance().getLogger().error(e);
                MessageUtil.displayRemoteExceptionMessage(e);
            }
            catch (MdException e)
            {
                ServerConnection.getInstance().getLogger().error(e);
                MessageUtil.displayMetadataExceptionMessage(e , e.getLocalizedMessage());
            }
        }
        
        return retval;
    }
}
