/*
 * Context-menu action that loads the domain behind the selected workspace object from the metadata
 * server and opens a refresh dialog for it once some checks pass. go() looks up the domain by the
 * object's ID, stores it in selectedDomain and builds the dialog. preChecksPassed reads that
 * field, so go() must run first. The checks reject custom domains and domains with no matching
 * standard template, and ask the user to confirm when the two domains are identical; show() then
 * displays the dialog.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.domain.context.ui.RefreshDomainDialog;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import javax.swing.JOptionPane;

public class LaunchRefreshDomain extends LaunchContextMenuItem
{
	private SimpleObject selectedObject;
	/**
	 * Set by go() and read by preChecksPassed(); it stays null until go() has run.
	 */
	private Domain selectedDomain;
	
	public LaunchRefreshDomain(SimpleObject selectedObject) {
		this.selectedObject = selectedObject;
	}
	
	protected Object go() {
		// Two server calls: the object's ID gives the basic info, and that info is then used to
		// fetch the full domain.
		DomainBasicInfo dInfo = MetaDataServerInterfaceFactory.getServerInterface().getDomainInfo(selectedObject.getID());
		selectedDomain = MetaDataServerInterfaceFactory.getServerInterface().getDomain(dInfo);
		return new RefreshDomainDialog(Workspace.getWorkspace(), getHeaderText(), selectedDomain);
	}
	
	protected String getHeaderText() {
		return "Refresh Domain";
	}
	
	protected boolean preChecksPassed(Object dialog) {
		if (!MetaDataServerInterfaceFactory.getServerInterface().isStandardDomain(selectedDomain.getBasicInfo().getMetadataID())) {
			MessageUtil.displayMessage("The selected dataset is custom, and cannot be refreshed.", 2);
			return false;
		}
		RefreshDomainDialog dlg = (RefreshDomainDialog) dialog;
		if (dlg.domainTemplateFound()) {
			boolean areDifferent = dlg.areDomainsDifferent();
			// For identical domains the user decides. Yes calls showAllOnly() and passes the
			// check; any other answer, including closing the prompt, falls through to return
			// false.
			if(!areDifferent) {
				// Domains are identical - prompt whether to continue with refresh.
				int confirm = JOptionPane.showConfirmDialog(null, "The standard domain and selected domain are identical, Continue?", "Refresh Domain", JOptionPane.YES_NO_OPTION);
				if (confirm == JOptionPane.YES_OPTION) {
					dlg.showAllOnly();
					return true;
				}
			}
			// Reached when the domains differ (true) or when the user declined on identical
			// domains (false).
			return areDifferent;
		} else {
			JOptionPane.showMessageDialog(null, "A Standard Domain Template matching Domain Idendifier \"" + selectedDomain.getBasicInfo().getDomainIdentifier() + "\" was not found.", "Refresh Domain", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
	
	protected void show(Object dialog) {
		((RefreshDomainDialog) dialog).show();	
	}
}
