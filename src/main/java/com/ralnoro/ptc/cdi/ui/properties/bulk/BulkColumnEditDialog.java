/*
 * Shows one property value in a small dialog with a label, the editor from BulkColumnEditWidget,
 * and OK and Cancel buttons. The widget tells the dialog about every edit, and OK is enabled only
 * while the value differs from its start and passes the widget's checks. Cancel, Escape, Ctrl+W
 * and the window's close button all go through one listener that sets the canceled flag. After the
 * dialog closes, callers read isCanceled and then getValue.
 */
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

public class BulkColumnEditDialog extends JDialog {

	/**
	 * Resource bundle that supplies the OK and Cancel button labels.
	 */
	private static WAdminResource BUNDLE = WAdminResource.getBundle(BulkColumnEditDialog.class);
    
    private static final int SPACER_SMALL = 4;
    private static final int SPACER_MEDIUM = 6;
	
    private static final int DIALOG_WIDTH = 540;
    /**
     * Preferred size of the whole dialog; pack at the end of the constructor sizes the dialog from
     * it.
     */
    private static final int DIALOG_HEIGHT = 112;
    private static final int COMPONENT_WIDTH = 320;
	private static final int COMPONENT_HEIGHT = 40;
	
	private JButton okButton;
	
	/**
	 * Owns the editor component; getValue still reads from it after the dialog is disposed.
	 */
	private BulkColumnEditWidget widget;
	/**
	 * Set to true only by the cancel listener; OK leaves it false.
	 */
	private boolean canceled = false;
	

		
	public BulkColumnEditDialog( Window owner,
		final PropertySpecificationInterface propspec, 
		String title, 
		String initialValue,
		List<ClinicalPropertyInterface> propertiesToUpdate
	) throws ServiceException, RemoteException {
		
		super(owner, title);
		
		setPreferredSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
		
		this.widget = new BulkColumnEditWidget(propspec, initialValue, propertiesToUpdate);
		
		JPanel contPanel = new JPanel();
		contPanel.setLayout(new BoxLayout(contPanel, BoxLayout.Y_AXIS));
        contPanel.setBorder(new EmptyBorder(SPACER_SMALL, SPACER_MEDIUM, SPACER_MEDIUM, SPACER_SMALL));

        JLabel label = new JLabel(propspec.getPropertyLabel() + " Value:");
        // Paired with setLabelFor below, so the V mnemonic moves focus to the editor component.
        label.setDisplayedMnemonic('V');
        
        Box labelBox = Box.createHorizontalBox();
        labelBox.add(label);
        labelBox.add(Box.createHorizontalGlue());
        contPanel.add(labelBox);
        
		Component comp = this.widget.getWidget();
        comp.setPreferredSize(new Dimension(COMPONENT_WIDTH, COMPONENT_HEIGHT));
        contPanel.add(comp);
        
        // Vertical glue keeps the label and editor at the top when the dialog is resized.
        contPanel.add(Box.createVerticalGlue());
        
        label.setLabelFor(comp);
        
        
        JPanel btnPanel = new JPanel();
        btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.X_AXIS));
        btnPanel.add(Box.createHorizontalGlue());

        //OK Button
        this.okButton = UIUtils.createJButton(BUNDLE.getString("Dialogs.OKButton.txt"));
        // Enter triggers OK as the default button, but only while OK is enabled.
        this.getRootPane().setDefaultButton(this.okButton);
        // OK is enabled only when the value differs from the initial one and passes validation.
        // The listener fires on edits, not at construction, so the starting state is set after it.
        this.widget.addColumnValueUpdateListener( new BulkColumnEditWidget.ColumnValueUpdateListener(){
        	public void valueUpdated(){
            	try {
					// If a check throws, the exception is logged and the button keeps its previous
					// enabled state.
					okButton.setEnabled( widget.isValueChangedFromInitial() && widget.isValid() );
				} catch (ServiceException e) {
					ServerConnection.getInstance().getLogger().error(e);
				} catch (RemoteException e) {
					ServerConnection.getInstance().getLogger().error(e);
				}
            }
        } );
        this.okButton.setEnabled( widget.isValueChangedFromInitial() && widget.isValid() );
        this.okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // OK only hides and disposes; the value stays in the widget for getValue.
                setVisible(false);
                dispose();
            }
        });
        btnPanel.add(this.okButton);

        //Cancel Button
        JButton cancelBtn = new JButton(BUNDLE.getString("Dialogs.CancelButton.txt"));
        ActionListener cancelListener = new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                canceled = true;
                setVisible(false);
                dispose();
            }
        };
        cancelBtn.addActionListener(cancelListener);
        
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Escape is bound at the root pane for the whole focused window, so it cancels from any
        // component.
        rootPane.registerKeyboardAction(cancelListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        
        KeyStroke muchBetterStroke = KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK);
        // Ctrl+W is a second way to cancel through the same listener.
        getRootPane().registerKeyboardAction(cancelListener, muchBetterStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        // The title bar's close button reuses the Cancel listener as well.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                // A null event is passed; the cancel listener does not read its event.
                cancelListener.actionPerformed(null);
            }
        });
        
        btnPanel.add(cancelBtn);

        contPanel.add(Box.createVerticalStrut(SPACER_SMALL));
        contPanel.add(btnPanel);

        setContentPane(contPanel);
        
        pack();
	}
	

	
	
	
	
	/**
	 * True only if the dialog was closed by Cancel, Escape, Ctrl+W or the close button.
	 */
	public boolean isCanceled()
    {
        return canceled;
    }
	
	
    public String getValue()
    {
		return this.widget.getValue();
    }
	
}
