/*
 * Creates the code list SAS table from a CodelistTableCreationSpec and then marks its metadata as
 * a Rave code list table. applyMetadata wraps the created metadata table, flags it, tries to
 * record the clinical view version fetched for the study, and writes the wrapper and table
 * updates. A failure to fetch the version is logged and shown as a warning but does not stop the
 * updates.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.codelisttable;

import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.smartobjects.server.ServerConnection;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.CodelistTableRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.SASTableCreationSpec;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.SASTableCreator;
import com.ralnoro.ptc.rave.api.connect.RaveTransactionException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

import javax.swing.JOptionPane;

/**
 * Builds SAS data set which stores the RAVE CodeList
 * information.
 * 
 */
public class NewCodelistTableCreator extends SASTableCreator
{
    /**
     * Study used only in applyMetadata to look up the clinical view version.
     */
    private ClinicalStudyRaveWrapper study;

    /**
     * Constructor
     */
    public NewCodelistTableCreator(FolderInterface targetFolder, String tableName, String tableDescription,
            SASLibrary sasLibrary, ClinicalStudyRaveWrapper study)
    {
        // The spec is built before the superclass constructor runs, so its columns are already
        // defined when the creator receives it.
        super(new CodelistTableCreationSpec(targetFolder, tableName, tableDescription, sasLibrary));
        this.study = study;
    }

    /**
     * @see com.ralnoro.ptc.cdi.rave.adapter.core.util.SASTableCreator
     *      #applyMetadata(com.ralnoro.ptc.cdi.rave
     *      .adapter.core.util.SASTableCreationSpec)
     */
    protected void applyMetadata(SASTableCreationSpec tableSpec) throws ServiceException, RemoteException
    {
        CodelistTableRaveWrapper wrapper = new CodelistTableRaveWrapper(getMetadataTable(tableSpec));
        wrapper.setRaveCodelistTable(true);
        try
        {
            String clinicalViewVersion = CDIMetadataUtils.fetchClinicalViewVersion(study);
            wrapper.setRaveClinicalViewVersion(clinicalViewVersion);
        }
        catch (SasPasswordEncodingException e)
        {
            // Either caught exception leaves the version unset, and control falls through to the
            // updates below.
            Workspace.getDefaultLogger().error(e);
            MessageUtil.displayChainedExceptionMessage(e, e.getLocalizedMessage(), JOptionPane.WARNING_MESSAGE);
        }
        catch (RaveTransactionException ex)
        {
            ServerConnection.getInstance().getLogger().error(ex);
            MessageUtil.displayChainedExceptionMessage(ex, ex.getLocalizedMessage(),
                    JOptionPane.WARNING_MESSAGE);
        }
        // Runs whether or not the version was set; both the wrapper and its underlying table are
        // updated.
        wrapper.update();
        wrapper.getTable().update();
    }
}
