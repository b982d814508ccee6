package com.ralnoro.ptc.cdi.rave.adapter.ui.properties;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ODMDocumentArchive;
import com.ralnoro.ptc.cdi.rave.adapter.ui.codelist.CodelistTableChooserWidget;
import com.ralnoro.ptc.cdi.rave.adapter.ui.logtable.LogTableChooserWidget;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.DIStudioUIUtils;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.table.RaveStudyPropertiesTable;
import com.ralnoro.services.ServiceException;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Rave property tab for a clinical study component folder.
 */
public class ClinicalComponentFolderRavePropertyTab
    extends RavePropertyTab
{
    /**
     * Width of this tab in the properties window, in pixels. (<code>{@value TAB_WIDTH}</code>)
     */
    private static final int TAB_WIDTH = 360;

    /**
     * Height of this tab in the properties window, in pixels. (<code>{@value TAB_HEIGHT}</code>)
     */
    private static final int TAB_HEIGHT = 120;

    /**
     * Preferred and minimum size of the scroll pane that holds the properties table, in pixels.
     * The minimum keeps the table from being squeezed below 604 by 200 when the tab is smaller.
     */
    private static final int TABLE_WIDTH = 604;

    private static final int TABLE_HEIGHT = 200;
    
    /**
     * Fixed space under the last widget, in pixels. It is added even when building the widgets
     * fails part way.
     */
    private static final int BOTTOM_STRUT_HEIGHT = 300;

    /**
     * Resource bundle for this class.
     */
    private static WAdminResource BUNDLE =
        WAdminResource.getBundle(ClinicalComponentFolderRavePropertyTab.class);

    /**
     * The RaveStudyProperties table. 
     */
    private RaveStudyPropertiesTable table;

    /**
     * A wrapper for the RaveStudy.
     */
    private ClinicalStudyRaveWrapper raveWrapper;

    /**
     * Archive taken from the study wrapper. It may be null; the chooser then starts empty.
     */
    private ODMDocumentArchive archive;
    
    /**
     * Folder chosen for the archive. It is written back to the archive only when the parent
     * window's OK is handled.
     */
    private String folderPath;

    /**
     * @param theRaveWrapper a wrapped pointer to a Rave study.
     */
    public ClinicalComponentFolderRavePropertyTab(ClinicalStudyRaveWrapper theRaveWrapper)
    {
        super();
        this.raveWrapper = theRaveWrapper;
        // Read before layoutUI, because the archive chooser reads this field while the layout is
        // built.
        this.archive = theRaveWrapper.getODMDocumentArchive();
        this.layoutUI();
    }

    /**
     * Sets the layout manager and the other properties of the panel.
     */
    protected void layoutUI()
    {
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        this.add(Box.createVerticalStrut(6));
        // All widgets share one try block, so an exception stops every widget after the one that
        // failed. For example, a failure in the codelist widget leaves out the archive chooser and
        // the log widget, while the properties table stays.
        try
        {
            createAndAddPropertiesTable();

            this.add(Box.createVerticalStrut(24));
            createAndAddCodelistTableCreator();

            this.add(Box.createVerticalStrut(24));
            createAndAddArchiveChooser();
            
            this.add(Box.createVerticalStrut(24));
            createAndAddLogTableCreator();
        }
        catch (RemoteException remoteException)
        {
            Workspace.getDefaultLogger().error(remoteException);
            MessageUtil.displayRemoteExceptionMessage(remoteException);
        }
        catch (ServiceException serviceException)
        {
            Workspace.getDefaultLogger().error(serviceException);
            MessageUtil.displayServiceExceptionMessage(serviceException);
        }
        catch (SasPasswordEncodingException e)
        {
            // A password encoding failure is only logged; unlike the other two cases, no message
            // is shown to the user.
            Workspace.getDefaultLogger().error(e);
        }

        // The bottom strut and glue run after the try block, so the tab keeps its spacing even
        // when a widget is missing.
        this.add(Box.createVerticalStrut(BOTTOM_STRUT_HEIGHT));
        this.add(Box.createVerticalGlue());
        // Maximum, preferred and current size are all set to 360 by 120, which is smaller than the
        // 604-pixel table; BoxLayout and the scroll pane's minimum size decide what is actually
        // shown.
        this.setMaximumSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));
        this.setPreferredSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));
        this.setSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));
    }

    /**
     * Internal method to create and add the RaveStudyProperties table to the
     * panel.
     * 
     * @throws ServiceException if a remote exception cannot be converted to a
     *         ServiceException.
     * @throws RemoteException if the table cannot be (re)populated, reset, or
     *         validate changes.
     */
    protected void createAndAddPropertiesTable()
        throws ServiceException, RemoteException, SasPasswordEncodingException
    {
        this.table = new RaveStudyPropertiesTable(this.raveWrapper);
        JLabel tableLabel = new JLabel();
        tableLabel.setText(BUNDLE.getString("ClinicalComponentFolderRavePropertyTab.table.label.txt"));
        tableLabel.setDisplayedMnemonic('P');
        tableLabel.setLabelFor(this.table);
        Box labelBox = Box.createHorizontalBox();
        labelBox.add(tableLabel);
        labelBox.add(Box.createHorizontalGlue());
        Box tableBox = Box.createHorizontalBox();
        JScrollPane scrollPane = new JScrollPane(this.table);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Unlike the other tabs, this sets a minimum size rather than a maximum, so the scroll
        // pane may grow past 604 by 200 but not shrink below it.
        scrollPane.setMinimumSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
        scrollPane.setPreferredSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
        tableBox.setAlignmentY(JComponent.BOTTOM_ALIGNMENT);
        tableBox.add(scrollPane);
        tableBox.add(Box.createHorizontalGlue());
        this.add(labelBox);
        this.add(Box.createVerticalStrut(6));
        this.add(tableBox);
    }

    /**
     * Internal method to create and add the archive folder chooser.
     * @throws RemoteException if the clinical study folder chooser component cannot be obtained.
     * @throws ServiceException if the clinical study folder chooser component cannot be obtained.
     */
    protected void createAndAddArchiveChooser()
        throws ServiceException, RemoteException
    {
        Box outerBox = Box.createHorizontalBox();
        Box innerBox = Box.createVerticalBox();

        Box labelBox = Box.createHorizontalBox();
        final JLabel archivePathLabel = new JLabel();
        archivePathLabel.setText(BUNDLE.getString("ClinicalComponentFolderRavePropertyTab.folderchooser.label.txt"));
        labelBox.add(archivePathLabel);
        labelBox.add(Box.createHorizontalGlue());
        
        Box controlBox = Box.createHorizontalBox();
        final JTextField archivePathTextField = new JTextField();
        // folderPath keeps its default of null unless the archive has a path. In that case
        // onParentOK later writes null back unless a folder is picked.
        if (this.archive != null && this.archive.getFolderPath() != null) {
            this.folderPath = this.archive.getFolderPath();
            archivePathTextField.setText(this.folderPath);
        }
        // The field is disabled, so the path can only change through the Browse dialog.
        archivePathTextField.setEnabled(false);

        final JButton browseButton = new JButton();
        browseButton.setText(BUNDLE.getString("ClinicalComponentFolderRavePropertyTab.browse.label.txt"));
        // The button is added here and again below, after the text field. A Swing component has
        // only one parent, so the second add moves it and the button ends up to the right of the
        // field.
        controlBox.add(browseButton);
        browseButton.setMnemonic('B');
        browseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The dialog opens at the path currently shown, or at an empty path when none is
                // set.
                String initialPath = archivePathTextField.getText();
                String path = DIStudioUIUtils.openRemoteFolderDialog(
                        Workspace.getWorkspace(),
                        initialPath,
                        BUNDLE.getString("ClinicalComponentFolderRavePropertyTab.folderchooser.dialog.title.txt"));
                // A null path, from a cancelled dialog, leaves both the field and folderPath
                // unchanged.
                if (path != null) {
                    ClinicalComponentFolderRavePropertyTab.this.folderPath = path;
                    archivePathTextField.setText(path);
                }
            }
        });
        
        controlBox.add(archivePathTextField);
        controlBox.add(browseButton);
        
        innerBox.add(labelBox);
        innerBox.add(Box.createVerticalStrut(6));
        innerBox.add(controlBox);
        outerBox.add(innerBox);
        
        this.add(outerBox);
    }
    
    /**
     * Internal method to create and add the codelist dataset table.
     */
    protected void createAndAddCodelistTableCreator()
    {
        CodelistTableChooserWidget widget =
            new CodelistTableChooserWidget(this.raveWrapper, this);
        this.add(widget.getWidget());
        // Called after the widget is added to this panel, so the table UIs are updated in place.
        widget.updateTableUIs();
    }

    /**
     * Internal method to create and add the log dataset table.
     */
    protected void createAndAddLogTableCreator()
    {
        LogTableChooserWidget widget = new LogTableChooserWidget(this.raveWrapper, this);
        this.add(widget.getWidget());
        // Called after the widget is added to this panel, so the log table UIs are updated in
        // place.
        widget.updateLogTableUIs();
    }
    
    /**
     * Saves the archive folder path and then delegates to the parent OK handling.
     */
    @Override
    public void onParentOK()
    {
        try
        {
            // The archive may be null, as the chooser allows; the folder path is then not saved.
            if (this.archive != null) {
                this.archive.setFolderPath(this.folderPath);
                this.archive.update();
            }
        }
        catch (RemoteException e)
        {
            Workspace.getDefaultLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        catch (ServiceException theServiceException)
        {
            Workspace.getDefaultLogger().error(theServiceException);
            MessageUtil.displayServiceExceptionMessage(theServiceException);
        }
        finally
        {
            // Runs in finally, so the parent's OK handling always happens, even when saving the
            // folder path fails.
            super.onParentOK();
        }
    }
}
