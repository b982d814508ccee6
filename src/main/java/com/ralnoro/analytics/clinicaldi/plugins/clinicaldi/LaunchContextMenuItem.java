package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.workspace.Workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Base class for launching context menu items.
 */
public abstract class LaunchContextMenuItem implements ActionListener {
	/**
	  * 
	  * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	  */
	public void actionPerformed(ActionEvent e) {
		// The status bar text is set before go() runs, so it shows even when pre-checks later
		// fail.
		Workspace.getWorkspace().getStatusBar().setText(getHeaderText());
	    // go() always runs before the checks, so its work happens even when nothing ends up shown.
	    Object o = go();
	    
	    // if there are no special issues, show the dialog 
	    if (preChecksPassed(o)) {
	    	// The result of go() is passed unchanged to show(), so both must agree on its runtime
	    	// type.
	    	show(o);
	    }
	}
	
	/**
	 * Checks the object produced by "go()" before it is shown.
	 * @return true if the object should be shown to the user.
	 */
	protected abstract boolean preChecksPassed(Object o); 

	
	/**
	 * Function containing the main work.
	 * @return A model of the object to display to the user.
	 */
	protected abstract Object go(); 

	/**
	 * Get the title of the dialog.
	 * @return the dialog title.
	 */
	protected abstract String getHeaderText();

	/**
	 * Launch the dialog.
	 */
	protected abstract void show(Object o);
}
