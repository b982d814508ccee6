package com.ralnoro.ptc.cdi.rave.adapter.ui.properties;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.TableColumnRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.table.RaveTableColumnPropertiesTable;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.rmi.RemoteException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Rave property tab for a table column.
 */
public class TableColumnRavePropertyTab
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
     * Maximum and preferred size of the scroll pane, in pixels. At 492, it is taller than the
     * physical table tab, so more column properties show without scrolling.
     */
    private static final int TABLE_WIDTH = 640;

    private static final int TABLE_HEIGHT = 492;
    
    /**
     * Shorter than the 300 used by the other Rave tabs, to offset the taller table.
     */
    private static final int BOTTOM_STRUT_HEIGHT = 250;

    /**
     * Resource bundle for this class.
     */
    private static WAdminResource BUNDLE =
        WAdminResource.getBundle(TableColumnRavePropertyTab.class);

    /**
     * The RaveTableColumnProperties table. 
     */
    private RaveTableColumnPropertiesTable table;

    /**
     * A wrapper for the Rave table column.
     */
    private TableColumnRaveWrapper raveWrapper;

    /**
     * @param theRaveWrapper a wrapped pointer to a Rave study table column.
     */
    public TableColumnRavePropertyTab(TableColumnRaveWrapper theRaveWrapper)
    {
        super();
        this.raveWrapper = theRaveWrapper;
        this.layoutUI();
    }

    /**
     * Sets the layout manager and the other properties of the panel.
     */
    protected void layoutUI()
    {
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // If building the table fails, the error is logged and shown, and only the spacing and
        // sizes below are laid out.
        this.add(Box.createVerticalStrut(6));
        try
        {
            createAndAddPropertiesTable();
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

        this.add(Box.createVerticalStrut(BOTTOM_STRUT_HEIGHT));
        this.add(Box.createVerticalGlue());
        // All three sizes are 360 by 120, smaller than the 640 by 492 table; BoxLayout and the
        // scroll pane's sizes decide what is shown.
        this.setMaximumSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));
        this.setPreferredSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));
        this.setSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));
    }

    /**
     * Internal method to create and add the RaveTableColumnProperties table to the
     * panel.
     * 
     * @throws ServiceException if a remote exception cannot be converted to a
     *         ServiceException.
     * @throws RemoteException if the table cannot be (re)populated, reset, or
     *         validate changes.
     */
    protected void createAndAddPropertiesTable()
        throws ServiceException, RemoteException
    {
        this.table = new RaveTableColumnPropertiesTable(this.raveWrapper);
        JLabel tableLabel = new JLabel();
        tableLabel.setText(BUNDLE.getString("TableColumnRavePropertyTab.table.label.txt"));
        tableLabel.setDisplayedMnemonic('P');
        tableLabel.setLabelFor(this.table);
        Box labelBox = Box.createHorizontalBox();
        labelBox.add(tableLabel);
        labelBox.add(Box.createHorizontalGlue());
        Box tableBox = Box.createHorizontalBox();
        JScrollPane scrollPane = new JScrollPane(this.table);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // A maximum stops BoxLayout from stretching the scroll pane past 640 by 492; the pane may
        // still shrink.
        scrollPane.setMaximumSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
        scrollPane.setPreferredSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
        tableBox.setAlignmentY(JComponent.BOTTOM_ALIGNMENT);
        tableBox.add(scrollPane);
        tableBox.add(Box.createHorizontalGlue());
        this.add(labelBox);
        this.add(Box.createVerticalStrut(6));
        this.add(tableBox);
    }

}
