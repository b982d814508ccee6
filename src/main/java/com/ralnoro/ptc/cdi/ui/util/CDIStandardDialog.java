package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.workspace.WARootPane;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WsButtonsLayout;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;

public class CDIStandardDialog extends WAStandardDialog {
	private boolean canceled;

	public CDIStandardDialog(Frame owner, String title) {
		super(owner, title, true);
		setApplyButtonVisible(true);
		// The dialog is built modal and then switched to non-modal, so setVisible returns at once;
		// callers that need to block must call setModal(true) themselves.
		setModal( false);
	}

	public CDIStandardDialog(Dialog owner, String title) {
		super(owner, title, true);
		setApplyButtonVisible(true);
		setModal( false);
	}

	public CDIStandardDialog(JDialog owner, String title) {
		super(owner, title, true);
		setApplyButtonVisible(true);
		setModal( false);
	}
	
	protected void initialize() {
		super.initialize();
		// Mnemonics are set after super.initialize because the buttons are expected to exist only
		// once the base class has built them.
		m_btnOk.setMnemonic( 'O');
		m_btnApply.setMnemonic( 'A');
		updateButtonEnablement();
	}

	// Subclass should override this, call super then add checks for your specific data.
	protected void updateButtonEnablement() {
		// Guards against null buttons in case this runs before the base class has created them.
		if ( m_btnOk != null) m_btnOk.setEnabled( isDataValid());
		if ( m_btnApply != null) m_btnApply.setEnabled( isDataValid());
	}
	
	protected boolean isDataValid() {
		return true;
	}
	
	protected boolean onCancel() {
		// Recorded before delegating, so wasCanceled is true even if the base cancel handling
		// returns false.
		canceled = true;
		return super.onCancel();
	}
	
	public boolean wasCanceled() {
		return canceled;
	}
	
    protected void updateButtonsPanel() {
        m_pnlButtons.removeAll();
        m_pnlButtons.setLayout( new WsButtonsLayout() );

        // Read-only dialogs show Cancel first; editable ones show OK first.
        if (!isEditable()) 
        	m_pnlButtons.add( m_btnCancel );
        else
        	m_pnlButtons.add( m_btnOk );

        // When editable, Cancel follows OK; when read-only, Cancel was already added first and is
        // not added again.
        if ( isEditable() )
            m_pnlButtons.add( m_btnCancel );

        if ( isApplyButtonVisible() )
            m_pnlButtons.add( m_btnApply );
        // Apply is always enabled here, even when the data is invalid, until
        // updateButtonEnablement runs again.
        m_btnApply.setEnabled( true );

        // Only ONE default button is shown: 'OK' when editing, otherwise 'Cancel'.
        // The WARootPane's "real default button" also turns off the default
        // button status of the other buttons.
        ((WARootPane)getRootPane()).setRealDefaultButton(isEditable() ? m_btnOk : m_btnCancel);

    }

    protected JButton getApplyButton() { return m_btnApply; }
    protected JButton getOKButton() { return m_btnOk; }


}
