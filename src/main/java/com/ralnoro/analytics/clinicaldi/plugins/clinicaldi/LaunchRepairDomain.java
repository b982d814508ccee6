/*
 * Checks a domain table for metadata problems and repairs them after the user confirms.
 * actionPerformed() first refuses to proceed if the workspace lock manager reports the domain's ID
 * as locked. Otherwise it builds a VerifyDomain and analyzes it, and when repair is needed it
 * shows the summary and asks yes or no. On yes, it runs the inner RepairMetadata through an
 * OpRequestUI progress request and then reports the successes and any problems. The domain comes
 * from the constructor or from one of the setDomain() overloads, which let scripts pass domain
 * metadata and call actionPerformed(null). All user-facing text comes from the resource bundle.
 */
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
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * This class checks a Domain for metadata problems and repairs them
 * after getting explicit confirmation to do so. 
 * 
 */
public class LaunchRepairDomain implements ActionListener {

	//Constants
	private static final int RESULTS_LIST_WIDTH = 200;
	private static final int RESULTS_LIST_HEIGHT = 100;
	private static final int PROGRESS_WIDTH = 300;
	private static final int PROGRESS_HEIGHT = 20;
	private static final int PROGRESS_DELAY = 10; 
	
	/**
	 * Left null by the no-argument constructor, so a setDomain() overload must be called before
	 * actionPerformed(), which reads its ID at once.
	 */
	private SimpleObject domain;

	/**
	 * Shared between actionPerformed() and RepairMetadata.run(), which repairs this same verifier
	 * instance.
	 */
	private VerifyDomain vf;
	
	private static WAdminResource BUNDLE = WAdminResource.getBundle(LaunchRepairDomain.class);
	
	public LaunchRepairDomain() {
	}
	
	public LaunchRepairDomain(SimpleObject selectedObject){
		domain = selectedObject;
	}
	
	/**
	 * Sets the domain from a Domain Interface allowing for script based repair
	 * For Example
LaunchRepairDomain rep = new LaunchRepairDomain();
rep.setDomain(domain1);
rep.actionPerformed(null);

	 * @param domainInfo
	 */
	public void setDomain(DomainDefinitionBasicInfo domainInfo) {
		// Both overloads build the same SimpleObject shape from a name and metadata ID, typed as a
		// physical table, so VerifyDomain treats either source alike.
		this.domain = new SimpleObjectImpl(domainInfo.getName(), domainInfo.getMetadataID(), "PhysicalTable", "Table");
	}
	
	/**
	 * Sets the domain from a Domain ColumnGroup allowing for script based repair
	 * @param columnGroup
	 */
	public void setDomain(DomainColumnGroup columnGroup) {
		this.domain = new SimpleObjectImpl(columnGroup.getName(), columnGroup.getMetadataID(), "PhysicalTable", "Table");
	}

	/**
	 * Perform the action for this item.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			// A locked domain gets a warning naming it and an early return, so no verifier is
			// created and nothing is disposed.
			if (WsLockManager.getInstance().isLocked(domain.getID()))
			{
				MessageUtil.displayMessage(BUNDLE.formatString("LaunchRepairDomain.inuse.txt", domain.getName()), JOptionPane.WARNING_MESSAGE);
				return;
			}
			vf = new VerifyDomain(domain);
			// Must run before isRepairNeeded() and createSummaryString() are read.
			vf.analyze();
	        if (vf.isRepairNeeded()) {
	        	// Display the issue summary in a dialog and ask if the user wants to repair
	        	JList results = new JList();
		        JScrollPane scrollPane = new JScrollPane();
		        scrollPane.setPreferredSize(new Dimension(RESULTS_LIST_WIDTH, RESULTS_LIST_HEIGHT));
		        scrollPane.setViewportView(results);
		        // One summary string per list row.
		        results.setListData(vf.createSummaryString().toArray());
	        	
		        int result = MessageUtil.displayDetailsMessage(BUNDLE.getString("LaunchRepairDomain.problems.txt"), 
	        			JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION, scrollPane);    	
		        // Any answer but Yes skips the repair, and only dispose runs.
		        if (result == JOptionPane.YES_OPTION) {
		    		OpRequestUI op=new OpRequestUI();
		    		op.setTitle(BUNDLE.getString("LaunchRepairDomain.repair.title.txt"));
		    		op.setMessage(BUNDLE.getString("LaunchRepairDomain.repair.message.txt"));
		      		op.setDelayBeforeProgressCancelDialog(PROGRESS_DELAY);
		    		op.setMessagePreferredSize(new Dimension(PROGRESS_WIDTH, PROGRESS_HEIGHT));
		    		RepairMetadata rm = new RepairMetadata();
		    		// The outcome is read right after this call, through the inner object's flag
		    		// and the verifier's lists.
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
	        				MessageUtil.displayDetailsMessage(BUNDLE.getString("LaunchRepairDomain.success.message.txt"), 
	        						JOptionPane.INFORMATION_MESSAGE, repairResultsPane);		        			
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
	        				MessageUtil.displayDetailsMessage(BUNDLE.getString("LaunchRepairDomain.issues.message.txt"), 
    	        					JOptionPane.INFORMATION_MESSAGE, repairResultsPane);
	        	        }			        
	        		}
	        	    	
		        }

	        }
	        else {
	        	// Reached when analysis finds nothing to repair.
	        	MessageUtil.displayMessage(BUNDLE.getString("LaunchRepairDomain.noproblems.message.txt"), JOptionPane.INFORMATION_MESSAGE);
	        }

	        // Reached only on the normal path, because an exception in the try jumps to a catch
	        // clause and skips this call.
	        vf.dispose();
		}
		catch (IllegalStateException is  ) {
			// Each exception kind is shown to the user rather than thrown to the caller.
			MessageUtil.displayMessage(is.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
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
