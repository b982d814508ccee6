package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.workspace.Workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Template class to simplify enforcing the best practice of constructing the
 * context menu dialogs before knowing if they should be displayed.
 * 
 */
public abstract class LaunchContextMenuItem implements ActionListener {
	/**
	 * The status text is set before anything else, so it still shows when go() or a check fails.
	 * show() runs only if preChecksPassed accepts what go() returned.
	 */
	public void actionPerformed(ActionEvent e) {
		Workspace.getWorkspace().getStatusBar().setText(getHeaderText());
		Object o = go();
		if (preChecksPassed(o)) {
			show(o);
		}
	}

	protected abstract boolean preChecksPassed(Object o);
	/**
	 * Builds the object to display, or returns null on failure. preChecksPassed must accept null.
	 */
	protected abstract Object go();
	protected abstract String getHeaderText();
	protected abstract void show(Object o);
}
