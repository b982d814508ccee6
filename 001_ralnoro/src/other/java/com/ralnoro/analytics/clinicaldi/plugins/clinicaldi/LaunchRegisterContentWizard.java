/*
 * Runs as a context-menu action that opens the register-content wizard for a selected folder and
 * its clinical metadata object. go() builds the wizard. preChecksPassed() then runs run() through
 * an OpRequestUI progress request. run() fetches the object from the repository and decides
 * whether it is a component or a data standard. It also checks for a duplicate identifier and,
 * when one exists, loads the object and its implemented domains into the wizard. The fields set by
 * run() carry its outcome back to preChecksPassed(), which either shows a message or sets the
 * wizard's panel type.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalMetadataInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.MetadataBrowseUtils;
import com.ralnoro.ptc.cdi.ui.studycomponent.RegisterStudyContentWizard;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Action class to launch the Register Content Wizard
 */
public class LaunchRegisterContentWizard extends LaunchContextMenuItem
				implements Runnable{
	private static final int PROGRESS_DELAY = 10; 
	private SimpleObject selectedObjectFolder;
	private BrowseMetadataInterface clinicalBrowseComponent;
	private List objectList = null;
	/**
	 * Assigned only in go(), and both run() and preChecksPassed() dereference it, so go() must
	 * have run before either of them.
	 */
	private RegisterStudyContentWizard wizard;
	/**
	 * Stays null until run() has fetched the object; it is then "ClinicalComponent" or
	 * "ClinicalDataStandard", and preChecksPassed() treats null as a failed load.
	 */
	private String clinicalType;
	/**
	 * Set by run() from the duplicate check on copiedComponentId; only when true is the wizard
	 * filled with data and allowed to open.
	 */
	private boolean isValidCopy = false;
	private String copiedComponentId;
	private static WAdminResource BUNDLE = WAdminResource.getBundle(LaunchRegisterContentWizard.class);
	
	public LaunchRegisterContentWizard(SimpleObject selectedFolder, BrowseMetadataInterface clinicalObject) {
		selectedObjectFolder = selectedFolder;
		clinicalBrowseComponent = clinicalObject;
	}
		
	@Override
	protected String getHeaderText() {
		return BUNDLE.getString("LaunchRegisterContentWizard.Header.txt");
	}

	@Override
	protected Object go() {
		wizard = new RegisterStudyContentWizard(Workspace.getWorkspace(), getHeaderText());
		return wizard;
	}

	@Override
	protected boolean preChecksPassed(Object entity) {
		// load the selected component in the background (see run())
		OpRequestUI op=new OpRequestUI();
		op.setDelayBeforeProgressCancelDialog(PROGRESS_DELAY);
		op.setTitle(BUNDLE.getString("LaunchRegisterContentWizard.Oprequest.Title.txt"));
		op.setMessage(BUNDLE.getString("LaunchRegisterContentWizard.Oprequest.Message.txt"));
		// The checks below read fields that run() sets on this instance, so they depend on execute
		// having finished run() before returning.
		op.execute(this);
		
		// clinicalType is still null if run() failed before the fetch, and run() has already
		// reported the error.
		if(clinicalType == null)
		{
			return false;
		}
		if(!isValidCopy)
		{
			String type;
			// Any type other than "ClinicalComponent" is worded as "standard" in the message.
			if(clinicalType.equals("ClinicalComponent"))
			{
				type = "component";
			}
			else 
			{
				type = "standard";
			}
			// Severity 1 is the same value as JOptionPane.INFORMATION_MESSAGE, which the repair
			// actions in this package pass to this method.
			MessageUtil.displayMessage(
					BUNDLE.formatString("LaunchRegisterContentWizard.NoDupDomainsFound.Message.txt",
					type),
					1);
		}else
		{
			// Passes the type string so the wizard shows the panel for a component or for a
			// standard.
			wizard.setComponentPanel(clinicalType);
		}
		return isValidCopy;
	}

	@Override
	protected void show(Object aWizard) {
		((WAWizardDialog)aWizard).show();
	}
	
	public void run() {
		try
		{
			String reposId;
			// With change management on, the checkin repository is used. Otherwise the repository
			// comes from the folder ID, whose part before the first dot becomes the suffix. For
			// example, "R1.F7" gives "A0000001.R1".
			if (Workspace.getWorkspace().isChangeManagementOn())
			{
		    	reposId = "A0000001." + Workspace.getWorkspace().getCheckinRepositoryId();
			}
			else{
		    	String id = selectedObjectFolder.getID();
		    	// The ID must contain a dot, since indexOf returns -1 otherwise and substring(0,
		    	// -1) throws StringIndexOutOfBoundsException.
		    	id = id.substring(0, id.indexOf('.')); 
		    	reposId = "A0000001." + id;
			}
        	// The ID is resolved to a repository name first, and that name is then used to get the
        	// repository to fetch from.
        	String reposName = Workspace.getWorkspace().getUserContext().getAuthServer().getRepositoryName(reposId);
        	final RepositoryInterface server = Workspace.getWorkspace().getUserContext().getAuthServer().getRepository(reposName);
			
			ClinicalMetadataInterface component;
			component = (ClinicalMetadataInterface)server.fetch(clinicalBrowseComponent.getISEntityKey());
			
			// Any fetched object that is not a ClinicalComponentInterface is cast to
			// ClinicalDataStandardInterface and handled as a standard.
			if(component instanceof ClinicalComponentInterface){
					
				clinicalType = "ClinicalComponent";
				copiedComponentId = ((ClinicalComponentInterface)component).getComponentIdentifier();
				isValidCopy = MetadataBrowseUtils.componentHasDuplicate(copiedComponentId);
			} else{
				clinicalType = "ClinicalDataStandard";
				copiedComponentId = ((ClinicalDataStandardInterface)component).getStandardIdentifier();
				isValidCopy = MetadataBrowseUtils.standardHasDuplicate(copiedComponentId);
			}
			if(isValidCopy){
				// The fetched object takes the selected folder's name before it is handed to the
				// wizard.
				component.setName(selectedObjectFolder.getName());
		        objectList = component.getAllImplementedDomains();
        
				// The wizard reads these three keys: the object itself, its type string and its
				// list of implemented domains.
				wizard.addWizardData("COMPONENT", component);
				wizard.addWizardData("COMPONENT_TYPE", clinicalType);
				wizard.addWizardData("REPAIRABLEOBJECTLIST", objectList);
			}
		}catch(ServiceException e){
			// Both failure kinds are logged and shown with severity 0, the value of
			// JOptionPane.ERROR_MESSAGE. If the failure came before the fetch, clinicalType stays
			// null and preChecksPassed() returns false.
			Workspace.getWorkspace().getDefaultLogger().error(e.getLocalizedMessage());
			MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
		}catch(RemoteException e){
			Workspace.getWorkspace().getDefaultLogger().error(e.getLocalizedMessage());
			MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
		}
	}
}
