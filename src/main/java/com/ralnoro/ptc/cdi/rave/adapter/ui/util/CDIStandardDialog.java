package com.ralnoro.ptc.cdi.rave.adapter.ui.util;

import com.ralnoro.workspace.WARootPane;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WsButtonsLayout;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * Extends WAStandardDialog with a few extensions. Specifically adds 
 * support for disabling the OK and Apply buttons while the dialog is not yet to 
 * ready to be approved. Descendants will override isDataValid() to indicate 
 * when the dialog can approved; the implementation in this class always returns 
 * true and so leaves the OK and Apply buttons enabled.
 */
public class CDIStandardDialog extends WAStandardDialog
{

	/**
	 * Set by onCancel and never cleared, so it stays true for the life of the dialog.
	 */
	private boolean canceled;
	
	
	public CDIStandardDialog(Frame owner, String title)
	{
		// The dialog is built with its third argument true and then made modeless, so the caller
		// is not blocked.
		super(owner, title, true);
		setApplyButtonVisible(true);
		setModal(false);
	}	// constructor
	
	
	public CDIStandardDialog(JDialog owner, String title)
	{
		super(owner, title, true);
		setApplyButtonVisible(true);
		setModal(false);
	}	// constructor
	
	
	/**
	 * Overrides WAStandardDialog.initialize(). After the fields are added to the 
	 * dialog, the mnemonics of the OK and Apply buttons are set and the data is 
	 * validated. If the data is not yet valid, the OK and Apply buttons are 
	 * disabled.
	 */
	@Override
	protected void initialize()
	{
		super.initialize();
		m_btnOk.setMnemonic('O');
		m_btnApply.setMnemonic('A');
		// Runs after super.initialize() so the buttons exist before they are enabled or disabled.
		updateButtonEnablement();
	}	// initialize()

	
	/**
	 * Dialog data changed in some way, so it may be necessary to enable or 
	 * disable Ok and Apply.
	 */
	protected void updateButtonEnablement()
	{
		// Null checks let this run before the buttons have been created.
		if(m_btnOk != (JButton)null)
		{
			m_btnOk.setEnabled(isDataValid());
		}	// if Ok button has been added to display
		if(m_btnApply != (JButton)null)
		{
			m_btnApply.setEnabled(isDataValid());
		}	// if Apply button has been added to display
	}	// updateButtonEnablement()
	
	
	/**
	 * Implement this method in the descending dialog class such that when it 
	 * returns true, the dialog is in a state where the user can properly select
	 * OK and have it be accepted. Returns true by default, which means that the 
	 * OK button is always enabled.
	 * @return true if the dialog is in a fully displayed state such that it 
	 * can be approved; false otherwise.
	 */
	protected boolean isDataValid()
	{
		return true;
	}	// isDataValid()
	
	
	/**
	 * Operation performed when the user clicks Cancel.
	 * @return the result of the superclass cancel handling
	 */
	@Override
	protected boolean onCancel()
	{
		// Recorded before the superclass handles the cancel, so wasCanceled() is already true
		// while that runs.
		canceled = true;
		return super.onCancel();
	} // onCancel()
	
	
	/**
	 * Has the user clicked Cancel on this dialog previously?
	 */
	public boolean wasCanceled()
	{
		return canceled;
	}	// wasCanceled()
	

	
	/*
	 * A non-editable dialog shows Cancel as its default button; an editable 
	 * one shows OK and Cancel with OK as the default button. Apply is added 
	 * when visible.
	 */
	protected void updateButtonsPanel()
    {
        m_pnlButtons.removeAll();
        m_pnlButtons.setLayout(new WsButtonsLayout());
        // A read-only dialog shows only Cancel, as its default button; an editable one shows OK
        // first, then Cancel.
        if (!isEditable())
        {
	        m_pnlButtons.add(m_btnCancel);
        }	// if not editing allowed to the dialog
        else
        {
        	m_pnlButtons.add(m_btnOk);
        }	// else editing is allowed
        if (isEditable())
        {
        	m_pnlButtons.add(m_btnCancel);
        }
        if(isApplyButtonVisible())
        {
        	m_pnlButtons.add(m_btnApply);
        }	// if Apply button is visible
        // Apply is enabled here even when isDataValid() is false, until updateButtonEnablement
        // runs again.
        m_btnApply.setEnabled(true);
        ((WARootPane)this.getRootPane()).setRealDefaultButton(isEditable() ? 
        		m_btnOk : m_btnCancel);
    }	// updateButtonsPanel()

	
	/**
	 * All descendants of this class should use this method to get access to the 
	 * Apply button on the dialog if they need to manipulate it for any reason 
	 * (most typically to change its enabled state).
	 * @return the Apply button on the dialog if one exists (in this class, we 
	 * assume that it does).
	 */
	protected JButton getApplyButton()
	{
		return m_btnApply;
	}	// getApplyButton()

	
	/**
	 * This method can be used to access the OK button of this dialog. With the 
	 * reference, a descendant may change its enabled state.
	 * @return the OK button on the dialog if one exists (in this class, we 
	 * assume that it does).
	 */
	protected JButton getOKButton()
	{
		return m_btnOk;
	}	// getOKButton()
}	// class CDIStandardDialog
