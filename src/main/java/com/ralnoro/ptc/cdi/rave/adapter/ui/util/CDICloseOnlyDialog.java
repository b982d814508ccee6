package com.ralnoro.ptc.cdi.rave.adapter.ui.util;

import com.ralnoro.workspace.WARootPane;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsButtonsLayout;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * There are some CDI dialogs that have only a Close button. This abstract 
 * class shows only the OK button, relabeled as Close, and makes it the 
 * default button.
 */
public abstract class CDICloseOnlyDialog extends CDIStandardDialog
{
	private static WAdminResource BUNDLE = 
		WAdminResource.getBundle(CDICloseOnlyDialog.class);
	

	/**
	 * Subclasses pass the owner frame and title through to CDIStandardDialog, which makes the
	 * dialog modeless.
	 */
	protected CDICloseOnlyDialog(Frame owner, String title)
	{
		super(owner, title);
	}	// constructor
	

	protected CDICloseOnlyDialog(JDialog owner, String title)
	{
		super(owner, title);
	}	// constructor
	
	
	/**
	 * Only the OK button is shown, relabeled as Close, so Cancel and Apply never appear even
	 * though the superclass makes Apply visible.
	 */
	@Override
	protected void updateButtonsPanel()
	{
        // The panel is cleared first so buttons added earlier are not repeated.
        m_pnlButtons.removeAll();
        m_pnlButtons.setLayout(new WsButtonsLayout());
        m_pnlButtons.add(m_btnOk);
        m_btnOk.setText(BUNDLE.getString("CDICloseOnlyDialog.closebutton.label" +
        		".txt"));
        ((WARootPane)getRootPane()).setRealDefaultButton(m_btnOk);
    }	// updateButtonsPanel()
}	// class CDICloseOnlyDialog
