/*
 * Checks a controlled terminology for metadata problems and repairs them after the user confirms.
 * actionPerformed() builds a VerifyTerminology for the selected object and analyzes it. If repair
 * is needed, it shows the summary in a scrolling list and asks yes or no. On yes, it runs the
 * inner RepairMetadata through an OpRequestUI progress request. Afterwards it shows the repair
 * successes, plus any problems, in a second list. The terminology comes from the constructor or
 * from setTerminology(), which lets scripts pass a ControlledTerminology and call
 * actionPerformed(null).
 */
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
import javax.swing.JScrollPane;

/**
 * This class checks a Terminology for metadata problems and repairs them
 * after getting explicit confirmation to do so.
 * 
 */
public class LaunchRepairTerminology implements ActionListener {

	//Constants
	private static final int RESULTS_LIST_WIDTH = 200;
	/**
	 * Preferred sizes in pixels for the results lists and the progress message.
	 */
	private static final int RESULTS_LIST_HEIGHT = 100;
	private static final int PROGRESS_WIDTH = 300;
	private static final int PROGRESS_HEIGHT = 20;
	private static final int PROGRESS_DELAY = 10; 
	
	/**
	 * Left null by the no-argument constructor, so setTerminology() must be called before
	 * actionPerformed().
	 */
	private SimpleObject term;

	/**
	 * Shared between actionPerformed() and RepairMetadata.run(), which repairs this same verifier
	 * instance.
	 */
	private VerifyTerminology vf;
	
	public LaunchRepairTerminology() {
	}
	
	public LaunchRepairTerminology(SimpleObject selectedObject){
		term = selectedObject;
	}
	
	/**
	 * Sets the terminology from a Terminology Interface allowing for script based repair
	 * For Example
LaunchRepairTerminology rep = new LaunchRepairTerminology();
rep.setTerminology(term);
rep.actionPerformed(null);

	 * @param termInfo
	 */
	public void setTerminology(ControlledTerminology termInfo) {
		// Wraps the terminology's name and metadata ID in a SimpleObject with fixed type strings,
		// so VerifyTerminology can take it like a selected object.
		this.term = new SimpleObjectImpl(termInfo.getName(), termInfo.getMetadataID(), "Job", "ControlledTerminology");
	}

	/**
	 * Perform the action for this item.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			vf = new VerifyTerminology(term);
			// Must run before isRepairNeeded() and createSummaryString() are read.
			vf.analyze();
	        if (vf.isRepairNeeded()) {
	        	// Display the issue summary in a dialog and ask if the user wants to repair
	        	JList results = new JList();
		        JScrollPane scrollPane = new JScrollPane();
		        scrollPane.setPreferredSize(new Dimension(RESULTS_LIST_WIDTH, RESULTS_LIST_HEIGHT));
		        scrollPane.setViewportView(results);
		        results.setListData(vf.createSummaryString().toArray());
	        	
		        // The arguments 0 and 0 are the values of JOptionPane.ERROR_MESSAGE and
		        // YES_NO_OPTION, which the domain version of this action passes by name.
		        int result = MessageUtil.displayDetailsMessage("Problems were found with the clinical metadata. Do you want to repair?", 
	        			0, 0, scrollPane);    	
		        // 0 is JOptionPane.YES_OPTION, so any other answer skips the repair and goes
		        // straight to dispose().
		        if (result == 0) {
		    		OpRequestUI op=new OpRequestUI();
		    		op.setTitle("Metadata Repair");
		    		op.setMessage("Repairing Metadata");
		      		op.setDelayBeforeProgressCancelDialog(PROGRESS_DELAY);
		    		op.setMessagePreferredSize(new Dimension(PROGRESS_WIDTH, PROGRESS_HEIGHT));
		    		RepairMetadata rm = new RepairMetadata();
		    		op.execute(rm);
		    		// A null problem list after the repair selects the success message below.
		    		List badList = vf.getRepairProblems();
		        	// isCompleted becomes true only after vf.repair() returns, so if repair
		        	// throws, no result dialog is shown.
		        	if (rm.isCompleted()) {
	        	        JList repairResults = new JList();
	        	        JScrollPane repairResultsPane = new JScrollPane();
	        	        repairResultsPane.setPreferredSize(new Dimension(RESULTS_LIST_WIDTH, RESULTS_LIST_HEIGHT));
	        	        repairResultsPane.setViewportView(repairResults);
	        	        List successList = vf.getRepairSuccess();
	        	        if (successList != null) {
	        	        	repairResults.setListData(successList.toArray());
	        	        }
	        	        if (badList == null) {
	        				MessageUtil.displayDetailsMessage("Repair completed successfully", 
	        						1, repairResultsPane);		        			
	        	        }
	        	        else {
	        	        	List problemList = vf.getRepairProblems();
	        	        	// Successes are listed first, then problems, and a null list adds
	        	        	// nothing.
	        	        	List combinedList = new ArrayList();
	        	        	if (successList != null) {
	        	        		combinedList.addAll(successList);
	        	        	}
	        	        	if (problemList != null) {
	        	        		combinedList.addAll(problemList);
	        	        	}
	        	        	repairResults.setListData(combinedList.toArray());
	        				MessageUtil.displayDetailsMessage("Repair completed with issues", 
    	        					1, repairResultsPane);
	        	        }			        
	        		}
	        	    	
		        }

	        }
	        else {
	        	MessageUtil.displayMessage("No Problems Found", 1);
	        }

	        // Reached only on the normal path, because an exception in the try jumps to a catch
	        // clause and skips this call.
	        vf.dispose();
		}
		catch (IllegalStateException is  ) {
			// Each exception kind is shown to the user rather than thrown to the caller.
			MessageUtil.displayMessage(is.getLocalizedMessage(), 0);
		}
		catch (RemoteException re) { MessageUtil.displayRemoteExceptionMessage(re); }
		catch (ServiceException se) { MessageUtil.displayServiceExceptionMessage(se); }
		
	}

	/**
	 * Class that can be used to background repair of metadata
	 */
	private class RepairMetadata implements Runnable {
		/**
		 * Written by the worker in run() and read by actionPerformed() after op.execute returns.
		 */
		private boolean isCompleted=false;
		public void run() {
			vf.repair();
			isCompleted = true;			
		}
		public boolean isCompleted() { return isCompleted; }
	}

}
