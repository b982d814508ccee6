/*
 * A dialog base with a visible Apply button that stays non-modal. OK and Apply are enabled from
 * isDataValid, which subclasses override. A cancel is recorded so callers can ask wasCanceled
 * afterwards.
 */
package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.workspace.WARootPane;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WsButtonsLayout;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;

public class CDIStandardDialog extends WAStandardDialog
{
	private boolean canceled;

	public CDIStandardDialog(Frame owner, String title)
	{
		super(owner, title, true);
		setApplyButtonVisible(true);
		// The superclass is built with its modal flag true, and this call then makes the dialog
		// non-modal, so showing it does not block the caller.
		setModal(false);
	}

	public CDIStandardDialog(JDialog owner, String title)
    {
        super(owner, title, true);
        setApplyButtonVisible(true);
        setModal(false);
    }
	protected void initialize()
	{
		super.initialize();
		m_btnOk.setMnemonic('O');
		m_btnApply.setMnemonic('A');
		updateButtonEnablement();
	}

	protected void updateButtonEnablement()
	{
	    // The null checks keep this from failing if it runs before the buttons have been created.
	    if(m_btnOk!=null){m_btnOk.setEnabled(isDataValid());}
	    if(m_btnApply!=null){m_btnApply.setEnabled(isDataValid());}
	}

	protected boolean isDataValid()
	{
		return true;
	}

	protected boolean onCancel()
	{
		// The flag is set before the superclass handles the cancel. Nothing here clears it, so
		// after the first cancel wasCanceled keeps returning true.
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

	protected void updateButtonsPanel()
	{
		m_pnlButtons.removeAll();
		m_pnlButtons.setLayout( new WsButtonsLayout() );
		// A read-only dialog gets only Cancel, plus Apply when visible. An editable one gets OK
		// then Cancel, and the default button follows the same choice.
		if(!isEditable())
		    m_pnlButtons.add( m_btnCancel );
		else
		    m_pnlButtons.add( m_btnOk );
		if(isEditable())
		    m_pnlButtons.add(m_btnCancel);
		if(isApplyButtonVisible())
		    m_pnlButtons.add(m_btnApply);
        m_btnApply.setEnabled(true);
        if(isEditable())
            ((WARootPane)getRootPane()).setRealDefaultButton(m_btnOk);
		else
		    ((WARootPane)getRootPane()).setRealDefaultButton(m_btnCancel);
	}

	protected JButton getApplyButton(){
		return this.m_btnApply;
	}

    protected JButton getOKButton(){
        return this.m_btnOk;
    }

}
