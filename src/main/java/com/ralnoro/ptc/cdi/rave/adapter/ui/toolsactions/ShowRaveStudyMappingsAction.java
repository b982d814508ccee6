package com.ralnoro.ptc.cdi.rave.adapter.ui.toolsactions;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.CDIStandardDialog;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.RaveMessageDialogs;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Action which displays a modeless dialog containing a table of existing Rave 
 * study to CDI study mappings, or a warning if no connected studies are found.
 */
public class ShowRaveStudyMappingsAction implements ActionListener
{
	/**
	 * Preferred size of 640 by 260 pixels; the table pane inside asks for 768, so the table may
	 * scroll sideways.
	 */
	private static final int DIALOG_WIDTH = 640;
	private static final int DIALOG_HEIGHT = 260;

	   
    public void actionPerformed(ActionEvent e)
    {
    	List<ClinicalStudyRaveWrapper> wrappedStudies;
		Cursor oldCursor = Workspace.getWorkspace().getCursor();
		
    	try
    	{
    		// Show the wait cursor while the studies are loaded
    		Workspace.getWorkspace().setCursor(
    				new Cursor(Cursor.WAIT_CURSOR));
    		// Loading may throw ServiceException or RemoteException; both are handled below and
    		// the cursor is always restored.
    		wrappedStudies = CDIMetadataUtils.getAllRaveStudies();
    		if (wrappedStudies.size() == 0)
    		{
    			RaveMessageDialogs.showNoConnectedStudiesFoundWarning(
    					Workspace.getWorkspace());
    		}	// if no connected Rave studies
    		else
    		{
    			// Sorted in place before the table is built, so rows appear in the order sortByCDI
    			// gives.
    			CDIMetadataUtils.sortByCDI(wrappedStudies);
                CDIStandardDialog dlg = new RaveStudyMappingsDialog(
                		wrappedStudies);
                dlg.setPreferredSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
                dlg.show();
    		}	// else 1 or more existing connected Rave studies exist
    	}	// try
    	catch(ServiceException ex)
		{
			Workspace.getDefaultLogger().error(ex);
			MessageUtil.displayServiceExceptionMessage(ex);
		}	// catch ServiceException
		catch(RemoteException ex)
		{
			Workspace.getDefaultLogger().error(ex);
			MessageUtil.displayRemoteExceptionMessage(ex);
		}	// catch RemoteException
		finally
		{
			// Return cursor back to where it was when action was performed
			Workspace.getWorkspace().setCursor(oldCursor);
		}	// finally reset cursor
    }	// actionPerformed()

}	// class ShowRaveStudyMappingsAction
