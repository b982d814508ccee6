/*
 * Refreshes an existing codelist table with the study's current Rave codelists. actionPerformed
 * first checks that a Rave server and credentials exist. It then compares the Rave clinical view
 * version stored on the table with the one fetched now, and asks the user to confirm. doUpdate
 * clears the table, extracts the codelists from Rave and fills the table inside a progress
 * operation. After that, actionPerformed records the fetched version on the table unless
 * updateFailed was set. The updateFailed field is shared state between the Runnable in doUpdate
 * and the code that follows the doUpdate call.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.codelist;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalStudyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.server.ServerConnection;
import com.ralnoro.ptc.cdi.rave.adapter.core.codelisttable.CodelistTableFiller;
import com.ralnoro.ptc.cdi.rave.adapter.core.codelisttable.RaveCodelistExtractor;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.CodelistTableRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.RaveServerUtils;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.RaveMessageDialogs;
import com.ralnoro.ptc.rave.api.auth.RaveCredentials;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.ptc.rave.api.connect.RaveTransactionException;
import com.ralnoro.ptc.rave.api.objects.odm.CodeList;
import com.ralnoro.ptc.rave.api.util.StringUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Update the codelist table with codelists from Rave
 * 
 * This is a codelist table to Rave update. The logic is as follows:
 * -prompt if there has been no Rave study data update since last update (or original extract)
 * -prompt for confirmation of entire table replacement of contents
 * -Remove all current data from the table.
 * -Add current codelists (after extraction from Rave) to the table.
 * -record current Rave clinical view study version number
 * 
 *
 */
public class UpdateCodelistsAction implements ActionListener
{
    /**
     * Resource bundle holding the progress title and progress message shown by doUpdate.
     */
    private static WAdminResource BUNDLE = WAdminResource.getBundle(UpdateCodelistsAction.class);
    /**
     * Delay before the cancel dialog of doUpdate's progress operation, and the preferred size of
     * its message area.
     */
    private static final int PROGRESS_CANCEL_DELAY = 500;
    private static final int PROGRESS_WIDTH = 240;
    private static final int PROGRESS_HEIGHT = 20;

    /**
     * The table being refreshed and the study whose Rave codelists are extracted into it.
     */
    private CodelistTableRaveWrapper codelistTableWrapper;
    private ClinicalStudyInterface study;
    /**
     * Reset to false at the start of doUpdate. The Runnable sets it to true only when it catches
     * WsAppServerCodeException; every other caught failure leaves it false.
     */
    private boolean updateFailed;

    /**
     * Constructor
     * 
     * @param codelistTableWrapper
     * @param study
     */
    public UpdateCodelistsAction(CodelistTableRaveWrapper codelistTableWrapper, ClinicalStudyInterface study)
    {
        this.codelistTableWrapper = codelistTableWrapper;
        this.study = study;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Sets a wait cursor on the whole workspace. The outer finally restores it on every path,
        // including the early returns from the checks.
        Cursor oldCursor = Workspace.getWorkspace().getCursor();
        try
        {
            Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            try
            {
                // make sure we have connection to at least one Rave server
                List<RaveServerInfo> servers = RaveServerUtils.getRaveApiServerInfos();
    
                // With no Rave server configured, the user is warned and nothing further happens.
                if (servers.size() == 0)
                {
                    RaveMessageDialogs.showNoRaveServersFoundWarning(Workspace.getWorkspace());
                    return;
                }
                else
                {
                    // we have a valid servers, now make sure we have credentials
                    ClinicalStudyRaveWrapper raveStudy = new ClinicalStudyRaveWrapper(study);
                    RaveServerInfo raveServerInfo = raveStudy.getRaveServer();
                    // Credentials are looked up for the server that this study is linked to, not
                    // for just any server. A null result warns the user and stops the action.
                    RaveCredentials raveCredentials = RaveServerUtils.getRaveCredentials(raveServerInfo);
    
                    if (raveCredentials == null)
                    {
                        RaveMessageDialogs.showNoRaveCredentialsFoundWarning(Workspace.getWorkspace(), raveServerInfo);
                        return;
                    }
                }
            }
            catch (RemoteException ex)
            {
                // Errors from the server and credentials checks are shown here and the action
                // returns, so no version check or table change happens.
                Workspace.getDefaultLogger().error(ex);
                MessageUtil.displayRemoteExceptionMessage(ex);
                return;
            }
            catch (ServiceException ex)
            {
                Workspace.getDefaultLogger().error(ex);
                MessageUtil.displayServiceExceptionMessage(ex);
                return;
            }
            catch (SasPasswordEncodingException ex)
            {
                Workspace.getDefaultLogger().error(ex);
                MessageUtil.displayChainedExceptionMessage(ex, ex.getLocalizedMessage(), JOptionPane.WARNING_MESSAGE);
                return;
            }
    
            // check for version and prompt user if it has not changed
            // if it has not changed, give user a chance to cancel
            boolean okToContinue = true;
            // A null stored version skips trimming and, in compareAndConfirmVersions, also skips
            // the unchanged-version prompt.
            String tableVersion = codelistTableWrapper.getRaveClinicalViewVersion();
            if (tableVersion != null)
            {
                tableVersion = tableVersion.trim();
            }
    
            ClinicalStudyRaveWrapper raveStudy = new ClinicalStudyRaveWrapper(study);
            // Both versions are trimmed, so whitespace alone never counts as a change. For
            // example, a stored "12 " and a fetched "12" are treated as equal, and the user is
            // prompted.
            String raveVersion = CDIMetadataUtils.fetchClinicalViewVersion(raveStudy).trim();
            // There are two prompts in order: the unchanged-version prompt, then the full-replace
            // prompt. A no to either returns before the table is touched.
            okToContinue = compareAndConfirmVersions(tableVersion, raveVersion);
            if (okToContinue)
            {
                okToContinue = confirmDataReplace();
                if (okToContinue)
                {
                    doUpdate();
                    
                    // The new version is recorded and saved only when updateFailed is still false
                    // after doUpdate returns.
                    if (!updateFailed)
                    {
                        // finally set the version for the table
                        codelistTableWrapper.setRaveClinicalViewVersion(raveVersion);
                        codelistTableWrapper.update();
                    }
                }
            }
        }
        catch (ServiceException ex)
        {
            // Failures from fetching the version, from doUpdate setup or from saving the version
            // land here. They are logged through the server connection's logger, not the workspace
            // logger used above.
            ServerConnection.getInstance().getLogger().error(ex);
            MessageUtil.displayServiceExceptionMessage(ex);
        }
        catch (RemoteException ex)
        {
            ServerConnection.getInstance().getLogger().error(ex);
            MessageUtil.displayRemoteExceptionMessage(ex);
        }
        catch (SasPasswordEncodingException ex)
        {        
            ServerConnection.getInstance().getLogger().error(ex);
            MessageUtil.displayChainedExceptionMessage(ex, ex.getLocalizedMessage(), JOptionPane.WARNING_MESSAGE);
        }
        catch (RaveTransactionException ex)
        {
            ServerConnection.getInstance().getLogger().error(ex);
            RaveMessageDialogs.showRaveApiError(Workspace.getWorkspace(), ex);
        }
        finally
        {
            Workspace.getWorkspace().setCursor(oldCursor);
        }
    }

    /**
     * This method performs the actual update of the codelist table
     */
    protected void doUpdate() throws RemoteException, ServiceException
    {
        // execute the work
        OpRequestUI op = new OpRequestUI();
        op.setDelayBeforeProgressCancelDialog(PROGRESS_CANCEL_DELAY);
        op.setMessagePreferredSize(new Dimension(PROGRESS_WIDTH, PROGRESS_HEIGHT));
        op.setTitle(BUNDLE.getString("UpdateCodelistsAction.progress.title.txt"));
        op.setMessage(BUNDLE.getString("UpdateCodelistsAction.progress.message.txt"));
        
        // The library is resolved from the table's own library before the operation runs. It is
        // held in a final local for the Runnable.
        SASLibraryInterface tableLibraryInterface = codelistTableWrapper.getTable().getLibrary();
        final SASLibrary library = CDIMetadataUtils.getSASLibraryFromInterface(tableLibraryInterface);
        // Reset on every call so that a failure from an earlier run does not block recording the
        // version this time.
        updateFailed = false;
        
        op.execute(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // clear all current rows from the table to prep it for new codelists
                        CDIMetadataUtils.clearDataTableData(codelistTableWrapper.getTable());
                        
                        // Get the codelists and populate the table
                        ClinicalStudyRaveWrapper raveStudy = new ClinicalStudyRaveWrapper(study);
                        // The table has already been cleared at this point. If extraction or
                        // filling throws, the table stays empty until a later update succeeds.
                        RaveCodelistExtractor codelistExtractor = new RaveCodelistExtractor(raveStudy);
                        codelistExtractor.run();
                        List<CodeList> raveCodeLists = codelistExtractor.getRaveCodeLists();

                        CodelistTableFiller tableFiller = new CodelistTableFiller(raveCodeLists);
                        // The table is filled by name within its library, using the codelists just
                        // extracted for this study.
                        tableFiller.fillTable(library, codelistTableWrapper.getTable().getTableName());
                        
                        // This message is reached only when clearing, extraction and filling all
                        // complete without an exception.
                        JOptionPane.showMessageDialog(Workspace.getWorkspace(), "The codelist table update was successful.", "Success", JOptionPane.INFORMATION_MESSAGE);
                    }
                    catch (WsAppServerCodeException e)
                    {
                        // This is the only failure that marks the update as failed and so stops
                        // actionPerformed from recording the new version.
                        updateFailed = true;
                        Workspace.getDefaultLogger().error(e);
                        MessageUtil.displayChainedExceptionMessage(e, e.getLocalizedMessage(), JOptionPane.WARNING_MESSAGE);
                    }
                    catch (RemoteException e)
                    {
                        Workspace.getDefaultLogger().error(e);
                        MessageUtil.displayRemoteExceptionMessage(e);                                                       
                    }
                    catch (MdException e)
                    {
                        Workspace.getDefaultLogger().error(e);
                        MessageUtil.displayMetadataExceptionMessage(e, e.getMessage());
                    }
                    catch (WsAppServerLibraryException e)
                    {
                        Workspace.getDefaultLogger().error(e);
                        MessageUtil.displayChainedExceptionMessage(e, e.getLocalizedMessage(), JOptionPane.WARNING_MESSAGE);
                    }
                    catch (WsAppServerFailException e)
                    {
                        Workspace.getDefaultLogger().error(e);
                        MessageUtil.displayChainedExceptionMessage(e, e.getLocalizedMessage(), JOptionPane.WARNING_MESSAGE);
                    }
                    catch (ServiceException e)
                    {
                        Workspace.getDefaultLogger().error(e);
                        MessageUtil.displayServiceExceptionMessage(e);                                                      
                    }
                }
            });
    }

    /**
     * Compare the version for the study and warn if nothing has changed. 
     */
    protected boolean compareAndConfirmVersions(String tableVersion, String raveVersion)
    {
        // The prompt appears only when a stored version exists and exactly equals the fetched one.
        // For example, "5" and "5" prompt the user, while "5" and "6", or a null stored version,
        // return true without asking. Closing the dialog counts as not yes, so the method returns
        // false.
        if (tableVersion != null && tableVersion.equals(raveVersion))
        {
            String message =
                    "The Rave Clinical View (" + tableVersion + ") has not changed" + StringUtils.NEWLINE + "since the original import of these codelists."
                        + StringUtils.NEWLINE + "Continue with extract?";
            String title = "Rave Clinical View Unchanged. Continue?";
            int confirm = JOptionPane.showConfirmDialog(Workspace.getWorkspace(), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (JOptionPane.YES_OPTION != confirm)
            {
                // user does not want to continue, so return false
                return false;
            }
        }

        // return true by default/assumption
        return true;
    }

    /**
     * Asks once before any data is removed. Answering no or closing the dialog returns false, and
     * actionPerformed then skips doUpdate.
     */
    protected boolean confirmDataReplace()
    {
        String message =
                "All contents of the table will be replaced with current Rave codelist data for this study.  " + StringUtils.NEWLINE + "Continue?";
        String title = "Continue?";
        int confirm = JOptionPane.showConfirmDialog(Workspace.getWorkspace(), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (JOptionPane.YES_OPTION != confirm)
        {
            // user does not want to continue, so return false
            return false;
        }

        // return true by default/assumption
        return true;

    }
}
