/*
 * Opens the refresh dialog for a domain chosen from a context menu, following the base class order
 * of go, preChecksPassed, then show. go resolves the selected table's ID to basic domain info,
 * loads the full Domain into a field and builds the dialog. preChecksPassed then reads that field
 * and the dialog to decide whether to show it, so it depends on go having run first, as the base
 * class actionPerformed ensures.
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

/**
 * Launches the RefreshDomain Dialog
 */
public class LaunchRefreshDomain extends LaunchContextMenuItem {
	
	/**
	 * Captured when the menu item is built and reused on every click.
	 */
	private SimpleObject selectedObject;
	/**
	 * Filled by go and read by preChecksPassed; it is reloaded on each click.
	 */
	private Domain selectedDomain;
	
	public LaunchRefreshDomain(SimpleObject selectedObject) {
		this.selectedObject = selectedObject;
	}
	
	/**
	  * 
	  * @see com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.LaunchContextMenuItem#go()
	  */
	protected Object go() {
		// Two server calls per click: the ID gives the basic info, and the basic info gives the
		// full Domain.
		DomainBasicInfo dInfo = 
			MetaDataServerInterfaceFactory.getServerInterface().getDomainInfo(selectedObject.getID());
		selectedDomain = MetaDataServerInterfaceFactory.getServerInterface().getDomain(dInfo);
		
		return (new RefreshDomainDialog(Workspace.getWorkspace(), getHeaderText(), selectedDomain));
	}
	
	/**
	  * 
	  * @see com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.LaunchContextMenuItem#getHeaderText()
	  */
	protected String getHeaderText() {
		return("Refresh Domain");
	}
	
	/**
	  * 
	  * @see com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.LaunchContextMenuItem#preChecksPassed()
	  */
	protected boolean preChecksPassed(Object o) {
		// A domain the server does not report as standard stops here with a warning, before the
		// dialog is consulted.
		if(MetaDataServerInterfaceFactory.
			getServerInterface().
			isStandardDomain(selectedDomain.getBasicInfo().getMetadataID()) == false) {
			MessageUtil.displayMessage("The selected domain is not based on a template", JOptionPane.WARNING_MESSAGE);
			return false;
		}				
		
		RefreshDomainDialog dlg = (RefreshDomainDialog) o;
		
		// When a template is found but the domains are identical, the user must confirm. Yes
		// switches the dialog to show-all and lets it open. No, or closing the prompt, leaves
		// areDifferent false, so nothing is shown.
		if (dlg.domainTemplateFound()) {
			boolean areDifferent = dlg.areDomainsDifferent();
			if (areDifferent == false) {
				int confirm = JOptionPane.showConfirmDialog(null, "The Standard Domain and Selected Domain are Identical, Continue?", "Refresh Domain", JOptionPane.YES_NO_OPTION);
				if (confirm == JOptionPane.YES_OPTION) {
					dlg.showAllOnly();
					areDifferent = true;
				}
			}
			return (areDifferent);
		}
		else {
			// When no template matches, the error names the domain identifier and the method falls
			// through to return false.
			String aSelectedDomain = selectedDomain.getBasicInfo().getDomainIdentifier(); 
			JOptionPane.showMessageDialog(null, "A Standard Domain Template matching Domain Idendifier \"" + aSelectedDomain + "\" was not found.", "Refresh Domain", JOptionPane.ERROR_MESSAGE);
		}
		
		return false; 
	}

	
	/**
	  * 
	  * @see com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.LaunchContextMenuItem#show()
	  */
	protected void show(Object o) {
		((RefreshDomainDialog) o).show();
	}
}
