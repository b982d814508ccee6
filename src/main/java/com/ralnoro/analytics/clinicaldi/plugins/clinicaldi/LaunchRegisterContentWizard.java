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

import javax.swing.JOptionPane;

/**
 * This class is used to Launch the Register Content Wizard plug-in.
 * It gets the the selected Clinical Component or Standard to be imported along with
 * its destination
 */
public class LaunchRegisterContentWizard extends LaunchContextMenuItem implements  Runnable {
	/**
	 * This variable is used to hold the prgress time
	 * in miili-seconds
	 */
	private static final int PROGRESS_DELAY = 10;
	/**
	 * wizard instance
	 */
	private RegisterStudyContentWizard wizard;
	/**
	 * A variable to keep the status of the copy
	 */
	private boolean isValidCopy = false;
	/**
	 * Variable to hold the copied component Identifier
	 */
	private String copiedComponentId;
	/**
	 * instance of ResourceBundle
	 */
	private static WAdminResource BUNDLE = WAdminResource.getBundle(LaunchRegisterContentWizard.class);

/**
 * This method will initialize the plug-In
 * @param SimpleObject selectedFolder
 * @param BrowseMetadataInterface clinicalObject the clinical component or standard to register
 */
	public LaunchRegisterContentWizard(SimpleObject selectedFolder, BrowseMetadataInterface clinicalObject){
		selectedObjectFolder=selectedFolder;
		clinicalBrowseComponent = clinicalObject;
	}

	/**
	 * This method overrides the  LaunchContextMenuItem method.
	 * It returns the header text of the wizard
	 */
	@Override
	protected String getHeaderText() {
		return BUNDLE.getString("LaunchRegisterContentWizard.Header.txt"); //$NON-NLS-1$
	}

	/**
	 * This method overrides the  LaunchContextMenuItem method.
	 * It creates the wizard entity
	 * @return
	 */
	@Override
	protected Object go() {
			wizard = new RegisterStudyContentWizard(Workspace.getWorkspace(), getHeaderText());
			return wizard;
	}

	/**
	 * This method overrides the  LaunchContextMenuItem method.
	 * It checks the copied component or standard for duplicates and
	 * displays a message if none is found
	 * @param Object entity
	 */
	@Override
	protected boolean preChecksPassed(Object entity) {
		OpRequestUI op = new OpRequestUI();
		op.setDelayBeforeProgressCancelDialog(PROGRESS_DELAY);
		op.setTitle(BUNDLE.getString("LaunchRegisterContentWizard.Oprequest.Title.txt")); //$NON-NLS-1$
		op.setMessage(BUNDLE.getString("LaunchRegisterContentWizard.Oprequest.Message.txt")); //$NON-NLS-1$
		// Runs this object's run() method on a background thread behind a progress dialog;
		// isValidCopy and clinicalType are read right after, so they must be set by run() before
		// this returns.
		op.execute(this);
		if (!isValidCopy) {
			String type;
			// clinicalType is only set by run(), so if run() failed with an exception it may still
			// be null here and the message then says "standard".
			if ("ClinicalComponent".equals(clinicalType))
				type = "component";
			else type = "standard";
			MessageUtil.displayMessage(BUNDLE.formatString("LaunchRegisterContentWizard.NoDupDomainsFound.Message.txt",type),JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
		}
		else
			wizard.setComponentPanel(clinicalType) ;	
		return isValidCopy;
	}

	/**
	 * This method overrides the  LaunchContextMenuItem method.
	 * It shows the wizard
	 * @param dialog
	 */
	@Override
	protected void show(Object dialog) {
		((WAWizardDialog)dialog).show();
	}


	/**
	 * This method runs in a background thread started by the OpRequestUI object.
	 * It fetches the component or standard, checks it for duplicates and
	 * adds it as wizard data to the wizard for later processing
	 */
	public void run() {
		String reposId;
		try {

			//  Build the repository ID from the check-in repository or from the folder's ID
			boolean isChangeMgt = Workspace.getWorkspace().isChangeManagementOn();
			// With change management on, objects live in the check-in repository, so the folder's
			// own ID can't be used to locate the repository.
			if (isChangeMgt) 
				reposId = "A0000001." + Workspace.getWorkspace().getCheckinRepositoryId();  //$NON-NLS-1$
			else {
				String id = selectedObjectFolder.getID();
				// The repository part of a folder ID is everything before the first dot. For
				// example, "A5X.B7" gives "A0000001.A5X". An ID with no dot makes indexOf return
				// -1 and substring throw.
				reposId = "A0000001." + id.substring( 0, id.indexOf( '.' )); //$NON-NLS-1$
			}


			String reposName = Workspace.getWorkspace().getUserContext().getAuthServer().getRepositoryName( reposId);
			RepositoryInterface server = Workspace.getWorkspace().getUserContext().getAuthServer().getRepository(reposName);
			// Anything that is not a ClinicalComponentInterface is treated as a data standard in
			// the else branch, so any other type fails with a ClassCastException there.
			ClinicalMetadataInterface component = (ClinicalMetadataInterface) server.fetch(clinicalBrowseComponent.getISEntityKey());
			if (component instanceof ClinicalComponentInterface) {
				clinicalType = "ClinicalComponent";
				copiedComponentId = ((ClinicalComponentInterface)component).getComponentIdentifier();
				isValidCopy = MetadataBrowseUtils.componentHasDuplicate(copiedComponentId);
			}
			else{
				clinicalType = "ClinicalDataStandard";
				copiedComponentId = ((ClinicalDataStandardInterface)component).getStandardIdentifier();
				isValidCopy =MetadataBrowseUtils.standardHasDuplicate(copiedComponentId) ;
			}
			if (isValidCopy) {
				// The fetched object takes the selected folder's name before it is handed to the
				// wizard.
				component.setName(selectedObjectFolder.getName());
				objectList = component.getAllImplementedDomains();
				// These keys are how the wizard finds the component, its type and the domain list
				// later, so they must match what the wizard reads.
				wizard.addWizardData("COMPONENT", component); //$NON-NLS-1$
				wizard.addWizardData("COMPONENT_TYPE", clinicalType); //$NON-NLS-1$
				wizard.addWizardData("REPAIRABLEOBJECTLIST", objectList); //$NON-NLS-1$
			}
		} catch (ServiceException e){
			// Only ServiceException and RemoteException are caught, and isValidCopy stays false,
			// so preChecksPassed shows its "no duplicates" message as well as this error.
			Workspace.getWorkspace();
			Workspace.getDefaultLogger().error( e.getLocalizedMessage());
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE); 
		} catch (RemoteException e) {
			Workspace.getWorkspace();
			Workspace.getDefaultLogger().error( e.getLocalizedMessage());
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE); 
		}
	}

	private String clinicalType;
	private List objectList=null;
	private SimpleObject selectedObjectFolder;
	private BrowseMetadataInterface clinicalBrowseComponent;
}
