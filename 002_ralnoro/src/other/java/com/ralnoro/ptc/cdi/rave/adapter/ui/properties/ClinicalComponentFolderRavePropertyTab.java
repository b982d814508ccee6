/*
 * Builds a vertical Swing property tab for a RAVE study wrapper and saves its edits when the
 * parent dialog's OK is pressed. The constructor captures the wrapper and its archive, then
 * layoutUI stacks four sections: a properties table, a codelist table widget, an archive folder
 * chooser and a log table widget. Edits are held in the table and in folderPath rather than saved
 * at once. onParentOK copies them into the archive and the wrapper and calls update on each, so
 * the table and folderPath fields are the state shared between layout and the OK handler.
 */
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
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 *
 * A RAVE property tab for customizing RAVE load jobs and data tables generated from RAVE metadata.
 * 
 *
 */
public class ClinicalComponentFolderRavePropertyTab extends RavePropertyTab
{
    /**
     * Used for the maximum, preferred and current width of the whole tab, paired with TAB_HEIGHT
     * at the end of layoutUI.
     */
    private static final int TAB_WIDTH = 360;

    private static final int TAB_HEIGHT = 120;

    /**
     * Minimum and preferred size of the properties table's scroll pane, set separately from the
     * tab's own 360 by 120 size.
     */
    private static final int TABLE_WIDTH = 504;

    private static final int TABLE_HEIGHT = 200;

    /**
     * Height of the strut added below the last section.
     */
    private static final int BOTTOM_STRUT_HEIGHT = 300;
    
    /**
     * Resolves the label, button and dialog title keys used by the section builders.
     */
    private static WAdminResource BUNDLE = WAdminResource.getBundle(ClinicalComponentFolderRavePropertyTab.class);

    /**
     * Set by createAndAddPropertiesTable and read by onParentOK to get the chosen character length
     * multiplier.
     */
    private RaveStudyPropertiesTable table;
    private ClinicalStudyRaveWrapper raveWrapper;
    private ODMDocumentArchive archive;
    /**
     * Pending archive folder path: seeded from the archive, replaced by the Browse dialog, and
     * written to the archive only in onParentOK.
     */
    private String folderPath;

    /**
     * Constructor
     * 
     * @param raveWrapper
     */
    public ClinicalComponentFolderRavePropertyTab(ClinicalStudyRaveWrapper raveWrapper)
    {
        super();
        this.raveWrapper = raveWrapper;
        // The archive may be null; the chooser and onParentOK tolerate that.
        this.archive = raveWrapper.getODMDocumentArchive();
        // Runs last because the section builders read raveWrapper and archive.
        layoutUI();
    }

    /**
     * Add components to this component.
     * 
     */
    protected void layoutUI()
    {
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.add(Box.createVerticalStrut(6));        
        // One try covers all four sections, so a failure in one skips every section after it; for
        // example, a RemoteException from the properties table leaves out the codelist, archive
        // and log sections.
        try
        {
            createAndAddPropertiesTable();        
            add(Box.createVerticalStrut(24));

            createAndAddCodelistTableCreator();        
            add(Box.createVerticalStrut(24));
            
            createAndAddArchiveChooser();
            add(Box.createVerticalStrut(24));
            
            createAndAddLogTableCreator();
        }
        catch (RemoteException e)
        {
            Workspace.getDefaultLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        catch (ServiceException e)
        {
            Workspace.getDefaultLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        }
        catch (SasPasswordEncodingException e)
        {
            // A password encoding failure is only logged, with no message shown to the user.
            Workspace.getDefaultLogger().error(e);
        }
        // Runs after the try whether or not a section failed, so the tab always gets its spacing
        // and size.
        this.add(Box.createVerticalStrut(BOTTOM_STRUT_HEIGHT));  
        this.add(Box.createVerticalGlue());
        this.setMaximumSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));        
        this.setPreferredSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));
        this.setSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));        
     }

    protected void createAndAddPropertiesTable() throws ServiceException,
            RemoteException, SasPasswordEncodingException {

        table = new RaveStudyPropertiesTable(raveWrapper);

        JLabel tableLabel = new JLabel();
        tableLabel.setText(BUNDLE.getString("ClinicalComponentFolderRavePropertyTab.table.label.txt"));
        tableLabel.setDisplayedMnemonic('P');
        // Pressing the P mnemonic moves focus to the table.
        tableLabel.setLabelFor(table);

        Box labelBox = Box.createHorizontalBox();
        labelBox.add(tableLabel);
        labelBox.add(Box.createHorizontalGlue());

        Box tableBox = Box.createHorizontalBox();
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane
                .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane
                .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setMinimumSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
        scrollPane.setPreferredSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
        tableBox.setAlignmentY(BOTTOM_ALIGNMENT);
        tableBox.add(scrollPane);
        // Glue after the scroll pane keeps the table pinned to the left of its row.
        tableBox.add(Box.createHorizontalGlue());

        this.add(labelBox);
        this.add(Box.createVerticalStrut(6));
        this.add(tableBox);
    }

    protected void createAndAddArchiveChooser() throws ServiceException,
            RemoteException {

        Box outerBox = Box.createHorizontalBox();
        Box innerBox = Box.createVerticalBox();
               
        Box labelBox = Box.createHorizontalBox();
        JLabel archivePathLabel = new JLabel();
        archivePathLabel.setText(BUNDLE.getString("ClinicalComponentFolderRavePropertyTab.folderchooser.label.txt"));

        labelBox.add(archivePathLabel);
        labelBox.add(Box.createHorizontalGlue());

        Box controlBox = Box.createHorizontalBox();                
     
        // Final so the Browse listener can read it.
        final JTextField archivePathTextField = new JTextField();
        if (archive != null && archive.getFolderPath() != null)
        {
            folderPath = archive.getFolderPath();
            archivePathTextField.setText(folderPath);            
        }
        
        // Disabled so the path can change only through the Browse dialog.
        archivePathTextField.setEnabled(false);
                
        JButton browseButton = new JButton();
        browseButton.setText(BUNDLE.getString("ClinicalComponentFolderRavePropertyTab.browse.label.txt"));
        controlBox.add(browseButton);            
     
        browseButton.setMnemonic('B');
        browseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The dialog opens at whatever path the field currently shows.
                String initialPath = archivePathTextField.getText();
                String path = DIStudioUIUtils
                        .openRemoteFolderDialog(
                                Workspace.getWorkspace(), 
                                initialPath, 
                                BUNDLE.getString("ClinicalComponentFolderRavePropertyTab.folderchooser.dialog.title.txt"));                                                                
                // A null result leaves folderPath and the field as they were.
                if (path != null)
                {
                    folderPath = path;
                    archivePathTextField.setText(path);
                }
            }
        });
               
        // Adding the button a second time moves it after the text field, since a component has
        // only one place in its container.
        controlBox.add(archivePathTextField);
        controlBox.add(browseButton);
            
        innerBox.add(labelBox);
        innerBox.add(Box.createVerticalStrut(6));
        innerBox.add(controlBox);            
     
        outerBox.add(innerBox);
              
        this.add(outerBox); 
    }

    protected void createAndAddCodelistTableCreator() {
    	// The widget gets this tab as well as the wrapper.
    	CodelistTableChooserWidget widget = new CodelistTableChooserWidget(raveWrapper, this);
        this.add(widget.getWidget());
        widget.updateTableUIs();        
    }

    protected void createAndAddLogTableCreator() {
        LogTableChooserWidget widget = new LogTableChooserWidget(raveWrapper, this);
        this.add(widget.getWidget());
        widget.updateLogTableUIs();
    }

    /**
     * When parent "OK" pushed, do database updates.
     */
    @Override
    public void onParentOK()
    {
        try
        {
            // Skipped when the wrapper has no archive, so folderPath is then never saved; a
            // failure in archive.update also skips the wrapper update below, since both share one
            // try.
            if (archive != null)
            {
                archive.setFolderPath(folderPath);
                archive.update();
            }
            
            // Stores the integer value of the multiplier chosen in the table, which the following
            // update then persists with the wrapper.
            raveWrapper.setCharacterLengthMultiplier(table.getCharacterLengthMultiplier().getMultiplier());
            raveWrapper.update();                                                                                  
        }
        catch (RemoteException e)
        {
            Workspace.getDefaultLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        catch (ServiceException e)
        {
            Workspace.getDefaultLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } finally {
        	// In finally, so the parent's OK handling runs even when an update fails and its error
        	// has been shown.
        	super.onParentOK();
        }
    }
}
