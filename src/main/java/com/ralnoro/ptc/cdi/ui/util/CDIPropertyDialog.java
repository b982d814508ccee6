package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.workspace.WAPropertyDialog;

import java.awt.Frame;

/**
 * This class reflects common settings for Property Dialog
 */
public abstract class CDIPropertyDialog extends WAPropertyDialog
{
	/**
	 * Set only by onCancel; it stays false if the dialog is closed through OK.
	 */
	private boolean canceled;

	/**
	 * Property dialog box allows developer to set the properties on the
	 * object.
	 *
	 * @param owner
	 *        the Frame from which the dialog is displayed
	 * @param title
	 *        the String which is a title of a dialog
	 */
	protected CDIPropertyDialog(Frame owner, String title)
	{
		// The true argument asks the base dialog for a modal dialog.
		super(owner, title, true);
		setResizable(true);
	}

	protected void initialize()
	{
		super.initialize();
		m_btnOk.setMnemonic('O');
	}

    public boolean isApplyButtonVisible(){
    	return false;
    }

    public boolean isHelpButtonVisible(){
    	return false;
    }
	protected void updateButtonEnablement()
	{
		// Subclasses override isDataValid and call this when their inputs change to keep OK in
		// step.
		m_btnOk.setEnabled(isDataValid());
	}

	protected boolean isDataValid()
	{
		return true;
	}

	protected boolean onCancel()
	{
		canceled = true;
		return (super.onCancel());
	}

	/**
	 * @return true if the dialog was canceled, false otherwise
	 */
	public boolean wasCanceled()
	{
		return canceled;
	}
}
