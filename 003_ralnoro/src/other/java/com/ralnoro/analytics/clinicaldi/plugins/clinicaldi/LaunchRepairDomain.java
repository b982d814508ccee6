package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.metadata.DomainDefinitionBasicInfo;
import com.ralnoro.ptc.cdi.ui.metadata.repair.VerifyDomain;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsLockManager;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Repairs the specified metadata
 */   
public class LaunchRepairDomain implements ActionListener {
	/**
	 * {@link VerifyDomain} used to verify a domain with the physical table.
	 */
	private VerifyDomain vf;
	/**
	 * {@link SimpleObject} whose data is used to verify the domain.
	 */
	private SimpleObject domain;
	/**
	 * Instance of ResourceBundle.
	 */
	private static WAdminResource BUNDLE = WAdminResource.getBundle(LaunchRepairDomain.class);
	/**
	 *  A static constant to hold the default progress bar delay in milliseconds.
	 */
	private static final int PROGRESS_DELAY = 10;
	/**
	 *  A static constant to hold the default progress bar width in pixels.
	 */
	private static final int PROGRESS_WIDTH = 300;
	/**
	 *  A static constant to hold the default progress bar height in pixels.
	 */
	private static final int PROGRESS_HEIGHT = 20;
	/**
	 *  A static constant to hold the results dialog width in pixels.
	 */
	private static final int RESULTS_LIST_WIDTH = 200;
	/**
	 *  A static constant to hold the results dialog height in pixels.
	 */
	private static final int RESULTS_LIST_HEIGHT = 100;
	/**
	 * Creates a new instance of {@link LaunchRepairDomain}.
	 */
	public LaunchRepairDomain() {

	}
	public LaunchRepairDomain(SimpleObject selectedObject) {
		this.domain = selectedObject;
		
	}
	/**
	 * Rebuilds a SimpleObject typed as a PhysicalTable so the same verify and repair path works
	 * from domain info.
	 */
	public void setDomain(DomainDefinitionBasicInfo domainInfo) {
		//re-create a SimpleObject from the domain name/id
		this.domain = new SimpleObjectImpl(domainInfo.getName(), domainInfo.getMetadataID(), "PhysicalTable", "Table");  //$NON-NLS-1$ //$NON-NLS-2$;
	}
	/**
	 * Same as above, but built from a column group's name and metadata ID.
	 */
	public void setDomain(DomainColumnGroup columnGroup) {
		//re-create a SimpleObject from the column group name/id
		this.domain = new SimpleObjectImpl(columnGroup.getName(), columnGroup.getMetadataID(), "PhysicalTable", "Table");  //$NON-NLS-1$ //$NON-NLS-2$;
	}

	public void actionPerformed(ActionEvent e) {
try {
	/** check if in use */
	WsLockManager locker = WsLockManager.getInstance();
	
	// A domain locked by another operation is not verified or repaired; the user is told it is in
	// use and nothing else happens.
	if (locker.isLocked(domain.getID())) {
		MessageUtil.displayMessage(BUNDLE.formatString("LaunchRepairDomain.inuse.txt",domain.getName()),2); //$NON-NLS-1$
		return;
	}

	e.getSource();
	vf = new VerifyDomain(domain);
	vf.analyze();
	if (vf.isRepairNeeded()){
		JList results = new JList();
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setPreferredSize(new Dimension(RESULTS_LIST_WIDTH,RESULTS_LIST_HEIGHT));
		scrollPane.setViewportView(results);
		results.setListData(vf.createSummaryString().toArray());
		int result = MessageUtil.displayDetailsMessage( BUNDLE.getString("LaunchRepairDomain.problems.txt"),
			0,
			0,scrollPane);
		// 0 is the first choice of the confirmation dialog; any other answer skips the repair.
		if (result == 0 ) {
			OpRequestUI op = new OpRequestUI();
			op.setTitle(BUNDLE.getString("LaunchRepairDomain.repair.title.txt")); //$NON-NLS-1$
			op.setMessage(BUNDLE.getString("LaunchRepairDomain.repair.message.txt")); //$NON-NLS-1$
			op.setDelayBeforeProgressCancelDialog(PROGRESS_DELAY);
			op.setMessagePreferredSize(new Dimension(PROGRESS_WIDTH,PROGRESS_HEIGHT));

			RepairMetadata rm = new RepairMetadata();
			// The repair runs in the background behind a progress dialog. The flag is checked
			// afterwards so that a repair that did not finish shows no results.
			op.execute(rm);

			List badList = vf.getRepairProblems();
			if (rm.isCompleted()) {
				JList repairResults = new JList();
				JScrollPane repairResultsPane = new JScrollPane();
				repairResultsPane.setPreferredSize(new Dimension(RESULTS_LIST_WIDTH,RESULTS_LIST_HEIGHT));
				repairResultsPane.setViewportView(repairResults);
				List successList = vf.getRepairSuccess();
				if (successList != null)
					repairResults.setListData(successList.toArray());

				// A null problem list means the repair was clean. Otherwise the successes and
				// problems are combined into one list, so the issues dialog shows both.
				if (badList == null)
					MessageUtil.displayDetailsMessage( BUNDLE.getString("LaunchRepairDomain.success.message.txt"),
						1,
						repairResultsPane); 
				else		 {
					List problemList = vf.getRepairProblems();

					List combinedList = new ArrayList();
					if (successList != null)
						combinedList.addAll(successList);

					if (problemList != null)
						combinedList.addAll(problemList);

					repairResults.setListData(combinedList.toArray());

					MessageUtil.displayDetailsMessage( BUNDLE.getString("LaunchRepairDomain.issues.message.txt"),
							1,
							repairResultsPane); 

				}	

			}

		}
	
	}

	else
		MessageUtil.displayMessage( BUNDLE.getString("LaunchRepairDomain.noproblems.message.txt"),
			1);
	// Runs only on the normal path; if an exception is caught above, the verifier is not disposed.
	vf.dispose();
}
catch (IllegalStateException is) {
	MessageUtil.displayMessage( is.getLocalizedMessage(),
		0); 
}
catch (RemoteException re) {
	MessageUtil.displayRemoteExceptionMessage(re);
}
catch (ServiceException se) {
	MessageUtil.displayServiceExceptionMessage(se);
	
}

}
/**
 * Runnable handed to OpRequestUI. isCompleted becomes true only if repair() returns without
 * throwing.
 */
private class RepairMetadata implements Runnable {
	private boolean isCompleted = false;

	public void run() {
		vf.repair();
		isCompleted = true;
	}

	public 	boolean isCompleted() {
		return isCompleted;
	}
}
}
