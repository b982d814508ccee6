/*
 * Context-menu action that opens a refresh dialog comparing a selected domain table with its
 * standard template. Following the base class order, go loads the domain from the metadata server
 * and builds the RefreshDomainDialog under a wait cursor. preChecksPassed then validates the
 * domain type and the template match, and it may switch the dialog to view-only mode. show then
 * displays the dialog. selectedDomain is state shared between steps: go sets it and
 * preChecksPassed reads it.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.api.util.StringUtils;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.refreshdomain.ui.RefreshDomainDialog;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Cursor;
import java.rmi.RemoteException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class LaunchRefreshDomain extends LaunchContextMenuItem {
	private SimpleObject selectedObject;
	/**
	 * Assigned in go before the dialog is built, so whenever go returns a dialog this field is
	 * non-null when preChecksPassed runs.
	 */
	private Domain selectedDomain;
	
	public LaunchRefreshDomain(SimpleObject selectedObject) {
		this.selectedObject = selectedObject;
	}
	
	protected Object go() {
		JDialog dlg = null;
		// Saved so that the finally block restores the previous cursor whether loading succeeds or
		// fails.
		Cursor oldCursor = Workspace.getWorkspace().getCursor();
		try {
			// Create a wait cursor for when we're creating the dialog box.
			Workspace.getWorkspace().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			DomainBasicInfo dInfo = MetaDataServerInterfaceFactory.
					getServerInterface().getDomainInfo(selectedObject.getID());
			selectedDomain = MetaDataServerInterfaceFactory.getServerInterface().getDomain(dInfo);
			dlg = new RefreshDomainDialog(Workspace.getWorkspace(), getHeaderText(), selectedDomain);									
		}
		catch (ServiceException e) {
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		catch (RemoteException e) {
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		finally {
			Workspace.getWorkspace().setCursor(oldCursor);
		}
		// Null when either server call or the dialog construction failed; the user has already
		// been shown that error.
		return dlg;
	}
	
	protected String getHeaderText() {
		return "Refresh Domain";
	}
	
	protected boolean preChecksPassed(Object o) {
		// The dialog could not be created; the error has already been reported.
		if (o == null) {
			return false;
		}
		try {
			// SDTM and SEND domains must have a template in the standard, an ADAM domain passes
			// only if isCustom is true, and any other type, including null, is rejected. For
			// example, ADAM with isCustom false is refused with a warning, while ADAM with
			// isCustom true goes on to the template check.
			if (!"SDTM".equals(selectedDomain.getBasicInfo().getDomainType()) &&
					!"SEND".equals(selectedDomain.getBasicInfo().getDomainType())) {
				if (!"ADAM".equals(selectedDomain.getBasicInfo().getDomainType())) {
					MessageUtil.displayMessage("The selected domain's standard type (SDTM, SEND, ADaM) could not be determined.", 
							javax.swing.JOptionPane.WARNING_MESSAGE);
					return false;
				}
				if (!selectedDomain.isCustom()) {
					MessageUtil.displayMessage("The selected user-defined ADaM dataset is not user-defined, and " +
							"cannot be refreshed against the data standard.",  javax.swing.JOptionPane.WARNING_MESSAGE);
					return false;
				}
			} else if (!MetaDataServerInterfaceFactory.getServerInterface().
					isStandardDomain(selectedDomain.getBasicInfo().getMetadataID())) {
				MessageUtil.displayMessage("The selected domain is custom, and has no domain template in the data standard.", 
						javax.swing.JOptionPane.WARNING_MESSAGE);
				return false;
			}
			RefreshDomainDialog dlg = (RefreshDomainDialog)o;
			// If no template matches, the action ends with an error. If the template and domain
			// have equivalent properties, the user is offered view-only mode. If they differ, the
			// user needs WriteMetadata permission or is offered view-only mode.
			if (dlg.domainTemplateFound()) {
				boolean areDifferent = dlg.areDomainsDifferent();
				if (!areDifferent) {
					int confirm = JOptionPane.showConfirmDialog(null, "The standard domain template and the selected domain "+
					        StringUtils.NEWLINE+
							"have equivalent clinical properties."+StringUtils.NEWLINE+StringUtils.NEWLINE+
							"Continue in view-only mode?"+StringUtils.NEWLINE,
							"Refresh Domain", JOptionPane.YES_NO_OPTION);
					if (confirm == JOptionPane.YES_OPTION) {
						// showAllOnly switches the dialog to view-only mode before returning true
						// lets show open it.
						dlg.showAllOnly();
						return true;
					}
					else 
						return false;
				} else {
					// Check, do they have the WRITE_METADATA type of permission?
					if (!MetaDataServerInterfaceFactory.getServerInterface().
							userHasPermission(selectedDomain.getBasicInfo().getMetadataID(), "WriteMetadata")) {
						// No write permission.  Continue in view-only mode?
						int confirm = JOptionPane.showConfirmDialog(null, "You do not have Write Metadata authorization to this table."+
		                        StringUtils.NEWLINE+StringUtils.NEWLINE+
								"Continue in view-only mode?"+StringUtils.NEWLINE,
								"Refresh Domain", JOptionPane.YES_NO_OPTION);
						if (confirm == JOptionPane.YES_OPTION) {
							dlg.showAllOnly();
							return true;
						}
						else 
							return false;
					}	
					else
						return true;
				}
			} else {
				// No domain template found.  Inform the user.
				JOptionPane.showMessageDialog(null,"A standard domain template matching Domain Identifier \""+
						selectedDomain.getBasicInfo().getDomainIdentifier()+"\" was not found.",
						"Refresh Domain", JOptionPane.ERROR_MESSAGE);
				return false;				
			}
		}
		catch (ServiceException e) {
			// A server failure during the checks is logged and reported, and the dialog is not
			// shown.
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
			return false;
		}
		catch (RemoteException e) {
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
			return false;
		}
	}
	
	/**
	 * Called only after preChecksPassed returned true, so o is the RefreshDomainDialog built in
	 * go.
	 */
	protected void show(Object o) {
		((RefreshDomainDialog)o).show();
	}
}
