package com.ralnoro.ptc.cdi.ui.properties.bulk;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.server.ServerConnection;
import com.ralnoro.ptc.cdi.ui.util.UIUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * Popped up from the bulk properties editing page, allows the user to edit
 * the value of a single column, and then apply it across multiple domains.
 */
public class BulkColumnEditDialog extends JDialog {

    /** Resource bundle to load strings from **/
    private static WAdminResource BUNDLE =
            WAdminResource.getBundle(BulkColumnEditDialog.class);

	private static final int SPACER_SMALL = 4;
	private static final int SPACER_MEDIUM = 6;

	private static final int DIALOG_WIDTH = 540;
	private static final int DIALOG_HEIGHT = 112;
	private static final int COMPONENT_WIDTH = 320;
	private static final int COMPONENT_HEIGHT = 40;
	
	
	// The components on the dialog:
	private JButton okButton;
	
	
	// The called-back widget that does the work of modifying the common values for a single
	// column in the properties table:
	private BulkColumnEditWidget widget;

	
	/**
	 * Only the cancel listener sets this, through the Cancel button, Escape, Ctrl+W or the title
	 * bar's close button. The caller applies the value when it is false.
	 */
	private boolean canceled = false;

	public BulkColumnEditDialog(Window owner, final PropertySpecificationInterface propspec, String title,
	                            String initialValue, final List<ClinicalPropertyInterface> propertiesToUpdate)
			throws ServiceException, RemoteException {
		// JDialog(Window, String) is modeless. The caller makes it modal before showing it.
		super(owner, title);
		
        // The dialog has a fixed preferred size:
        setPreferredSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));

        // The widget keeps initialValue so it can tell whether the user has changed it.
        widget = new BulkColumnEditWidget(propspec, initialValue, propertiesToUpdate);

        JPanel contPanel = new JPanel();
        
        contPanel.setLayout(new javax.swing.BoxLayout(contPanel, javax.swing.BoxLayout.Y_AXIS));
        contPanel.setBorder(new EmptyBorder(SPACER_SMALL, 6, 6, SPACER_SMALL));
        
        // The first component in this panel should be a label with the name of the property
        String propLabelText = propspec.getPropertyLabel() + " Value:";
		JLabel label = new JLabel(propLabelText);
		label.setDisplayedMnemonic('V');
		Box labelBox = Box.createHorizontalBox();
		labelBox.add(label);
		labelBox.add(Box.createHorizontalGlue());
		contPanel.add(labelBox);
        
        // The next component is the edit component:
        Component comp = widget.getWidget();
        
        // Set the size of the widget so that it is more reasonable. 
        comp.setPreferredSize(new Dimension(COMPONENT_WIDTH, COMPONENT_HEIGHT));
        contPanel.add(comp);
        contPanel.add(Box.createVerticalGlue());
        
        // Establish this label for mnemonic listening:
        label.setLabelFor(comp);
        
        JPanel btnPanel = new JPanel();
        btnPanel.setLayout(new BoxLayout(btnPanel,BoxLayout.X_AXIS));
        btnPanel.add(Box.createHorizontalGlue());
    
        okButton = UIUtils.createJButton(BUNDLE.getString("Dialogs.OKButton.txt"));
        // Enter presses OK, but only while the listener below keeps it enabled.
        getRootPane().setDefaultButton(okButton);
        
        // Whenever the value of the property is updated in the widget, enable the
        // OK button only if the value has changed and is valid.
        widget.addColumnValueUpdateListener(new BulkColumnEditWidget.ColumnValueUpdateListener()
            {
                @Override
                public void valueUpdated()
                {
                	try
						{
						// OK is enabled only when the value both differs from the starting value
						// and is valid. On a failure the button keeps its previous state.
						okButton.setEnabled(widget.isValueChangedFromInitial() && widget.isValid());
						}
					catch (ServiceException e)
						{
						ServerConnection.getInstance().getLogger().error(e);
						}
					catch (RemoteException e)
						{
						ServerConnection.getInstance().getLogger().error(e);
						}
                }
            });
        // The same holds before any edit, so the starting value alone cannot be applied.
        okButton.setEnabled(widget.isValueChangedFromInitial() && widget.isValid());
		
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	// OK closes without setting canceled. getValue still works after dispose because
            	// the widget is kept in a field.
            	BulkColumnEditDialog.this.setVisible(false);
            	BulkColumnEditDialog.this.dispose();
            }
        });
        btnPanel.add(okButton);

        JButton cancelBtn = new JButton(BUNDLE.getString("Dialogs.CancelButton.txt"));
        ActionListener cancelListener = new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                	canceled=true;
                	BulkColumnEditDialog.this.setVisible(false);
                    BulkColumnEditDialog.this.dispose();
                }
            };
        cancelBtn.addActionListener(cancelListener);

        // Add key binding for the ESCape key
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes Escape cancel from any component in the dialog, not only
        // the focused button.
        rootPane.registerKeyboardAction(cancelListener,
                stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        // add key binding for Ctrl+W as well
        KeyStroke stroke2 = KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK);
        getRootPane().registerKeyboardAction(cancelListener,    stroke2, JComponent.WHEN_IN_FOCUSED_WINDOW);
        // and the title bar's close button cancels too
        addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    cancelListener.actionPerformed(null);
                }
            });
        
        btnPanel.add(cancelBtn);

        contPanel.add(Box.createVerticalStrut(SPACER_SMALL));
        contPanel.add(btnPanel);

        setContentPane(contPanel);
        // Pack it a final time, so that the dialog is shown with a coherent layout
        pack();
	}
	
	
	public boolean isCanceled() {
		return canceled;
	}
	
	public String getValue() {
		return widget.getValue();
	}
}
