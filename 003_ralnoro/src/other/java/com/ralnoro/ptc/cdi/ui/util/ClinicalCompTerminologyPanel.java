/*
 * Shows and edits the single terminology package held by a ClinicalCompBasicInfo, inside an owner
 * dialog. The text field is display-only. Add opens a modal selection dialog, and Remove asks for
 * confirmation before clearing the terminology. After each change, populateFields redraws the
 * field from ccInfo, and then updateButtonEnablement sets the buttons from the field text. The
 * ccInfo object is edited in place and is what getClinicalCompInfo returns.
 */
package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.admin.ui.ClinicalCompAddTerminologyDialog;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ClinicalCompTerminologyPanel extends JPanel
{
	private static final int PREFERRED_WIDGET_WIDTH = 560;
	private static final int PREFERRED_WIDGET_HEIGHT = 20;
	
	private ClinicalCompBasicInfo ccInfo;
	private JDialog ownerDialog;
	
	private JTextField terminologyPackageField;
	private JButton addTerminologyButton;
	private JButton removeTerminologyButton;
	
	public ClinicalCompTerminologyPanel(JDialog ownerDialog, ClinicalCompBasicInfo ccInfo)
	{
		super();
		
		this.ownerDialog = ownerDialog;
		this.ccInfo = ccInfo;
		
		// The components must exist first, because the next two calls read and write the field and
		// buttons.
		addComponents();
		populateFields(ccInfo);
		// This runs after populateFields because it reads the text that populateFields just wrote.
		updateButtonEnablement();
	}
	
	public ClinicalCompTerminologyPanel(JDialog ownerDialog)
	{
		this(ownerDialog, new ClinicalCompBasicInfo());
	}
	
	public void addComponents()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	
		add(Box.createVerticalStrut(6));
		createAndAddTerminologyField(ccInfo);
		
		add(Box.createVerticalGlue());
	}
	
	/**
	 * The listeners capture this parameter; addComponents passes the ccInfo field, so both buttons
	 * change the object that getClinicalCompInfo returns.
	 */
	protected void createAndAddTerminologyField(final ClinicalCompBasicInfo ccInfo)
	{
		BoxLayoutUtils layoutUtils = new BoxLayoutUtils(PREFERRED_WIDGET_WIDTH, PREFERRED_WIDGET_HEIGHT);
		
		terminologyPackageField = layoutUtils.addTextFieldHoriz("Terminology Package:", 'm', this);
		// The field is both uneditable and disabled, so its text changes only through
		// populateFields.
		terminologyPackageField.setEditable(false);
		terminologyPackageField.setEnabled(false);
		
		add(Box.createVerticalStrut(6));
		Box termButtonBox = Box.createHorizontalBox();
		termButtonBox.add(Box.createHorizontalGlue());
		
		addTerminologyButton = new JButton();
		addTerminologyButton.setText("Add...");
		addTerminologyButton.setMnemonic('A');
		addTerminologyButton.addActionListener(new ActionListener()
		{
		
			public void actionPerformed(ActionEvent e)
			{
				ClinicalCompAddTerminologyDialog dialog = new ClinicalCompAddTerminologyDialog(ownerDialog,
						ccInfo.getTerminology());
				dialog.setModal(true);
		
				dialog.setVisible(true);
				// A canceled dialog leaves ccInfo and the display untouched.
				if (!dialog.wasCanceled())
				{
					ControlledTerminology ct = dialog.getSelectedTerminology();
					ccInfo.setTerminology(ct);
					
					populateFields(ccInfo);
					updateButtonEnablement();
				}
			}
		});
		
		removeTerminologyButton = new JButton();
		removeTerminologyButton.setText("Remove");
		removeTerminologyButton.setMnemonic('R');
		removeTerminologyButton.addActionListener(new ActionListener()
		{
		
			public void actionPerformed(ActionEvent e)
			{
				// Remove is enabled only while the field shows a non-blank name, so a terminology
				// is set when this runs.
				int confirm = JOptionPane.showConfirmDialog(ClinicalCompTerminologyPanel.this,
						"Are you sure you want to make terminology package '" + ccInfo.getTerminology().getName()
								+ "' inaccessible?", "Confirm Removal", JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE);
		
				// Yes returns YES_OPTION, which shares the value 0 with OK_OPTION; No or closing
				// the dialog changes nothing.
				if (JOptionPane.OK_OPTION == confirm)
				{
					ccInfo.setTerminology(null);
					
					populateFields(ccInfo);
					updateButtonEnablement();
				}
			}
		});
		
		termButtonBox.add(addTerminologyButton);
		termButtonBox.add(Box.createHorizontalStrut(6));
		termButtonBox.add(removeTerminologyButton);
		
		add(termButtonBox);
	}
	
	protected void populateFields(final ClinicalCompBasicInfo ccInfo)
	{
		// A null terminology clears both the text and the tooltip.
		final boolean isTermSpecified = (ccInfo.getTerminology() != null);
				
		if (isTermSpecified)
		{
			terminologyPackageField.setText(ccInfo.getTerminology().getName());
			terminologyPackageField.setToolTipText(ccInfo.getTerminology().getDescription());
		}
		else
		{
			terminologyPackageField.setText("");
			terminologyPackageField.setToolTipText(null);
		}
	}
	
	protected void updateButtonEnablement()
	{
		// Exactly one button is enabled; a name of only spaces trims to length 0, so Add stays
		// enabled as if none were set.
		String termValue = terminologyPackageField.getText().trim();
		
		addTerminologyButton.setEnabled(termValue.length() == 0);
		removeTerminologyButton.setEnabled(termValue.length() != 0);
	}
	
	public ClinicalCompBasicInfo getClinicalCompInfo()
	{
		return ccInfo;
	}
}
