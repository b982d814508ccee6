package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.ui.metadata.repair.VerifyTerminology;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Repairs the specified metadata.
 */   
public class LaunchRepairTerminology implements ActionListener {
	/**
	 * {@link VerifyTerminology} used to verify the controlled terminology.
	 */
	private VerifyTerminology vf;
	/**
	 * {@link SimpleObject} whose data is used to verify the terminology.
	 */
	private SimpleObject term;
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
	
	public LaunchRepairTerminology() {

	}
	public LaunchRepairTerminology(SimpleObject selectedObject) {
		this.term = selectedObject;
			}
	/**
	 * Wraps the terminology as a SimpleObject of type "Job" / "ControlledTerminology" so
	 * VerifyTerminology can load it by metadata ID.
	 */
	public void setTerminology(ControlledTerminology termInfo) {
		//re-create a SimpleObject from the termInfo id/type
		this.term = new SimpleObjectImpl(termInfo.getName(), termInfo.getMetadataID(), "Job", "ControlledTerminology");  //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void actionPerformed(ActionEvent e) {
try {
	e.getSource();
	
	vf = new VerifyTerminology(term);
	vf.analyze();
	if (vf.isRepairNeeded()){
		JList results = new JList();
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setPreferredSize(new Dimension(RESULTS_LIST_WIDTH,RESULTS_LIST_HEIGHT));
		scrollPane.setViewportView(results);
		results.setListData(vf.createSummaryString().toArray());
		int result = MessageUtil.displayDetailsMessage( "Problems were found with the clinical metadata. Do you want to repair?", //$NON-NLS-1$
			JOptionPane.ERROR_MESSAGE,
			JOptionPane.YES_NO_OPTION,scrollPane);
		// Any answer but Yes leaves the terminology unchanged.
		if (result == JOptionPane.YES_OPTION ) {
			OpRequestUI op = new OpRequestUI();
			op.setTitle("Metadata Repair"); //$NON-NLS-1$
			op.setMessage("Repairing Metadata"); //$NON-NLS-1$
			op.setDelayBeforeProgressCancelDialog(PROGRESS_DELAY);
			op.setMessagePreferredSize(new Dimension(PROGRESS_WIDTH,PROGRESS_HEIGHT));

			RepairMetadata rm = new RepairMetadata();
			// Blocks until the background repair ends; the completion flag is then used to tell a
			// finished repair from an aborted one.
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

				// A null problem list means a clean repair. Otherwise the successes are listed
				// first, then the problems.
				if (badList == null)
					MessageUtil.displayDetailsMessage( "Repair completed successfully", //$NON-NLS-1$
						JOptionPane.INFORMATION_MESSAGE,
						repairResultsPane); 
				else		 {
					List problemList = vf.getRepairProblems();

					List combinedList = new ArrayList();
					if (successList != null)
						combinedList.addAll(successList);

					if (problemList != null)
						combinedList.addAll(problemList);

					repairResults.setListData(combinedList.toArray());

					MessageUtil.displayDetailsMessage( "Repair completed with issues", //$NON-NLS-1$
							JOptionPane.INFORMATION_MESSAGE,
							repairResultsPane); 

				}	

			}

		}
	
	}

	else
		MessageUtil.displayMessage( "No Problems Found",JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
	// Only the normal path disposes the verifier; caught exceptions skip this call.
	vf.dispose();
}
catch (IllegalStateException is) {
	MessageUtil.displayMessage( is.getLocalizedMessage(),
		JOptionPane.ERROR_MESSAGE);
}
catch (RemoteException re) {
	MessageUtil.displayRemoteExceptionMessage(re);
}
catch (ServiceException se) {
	MessageUtil.displayServiceExceptionMessage(se);
	
}

}
/**
 * isCompleted is set only after vf.repair() returns normally, so a throwing repair leaves it
 * false.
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
