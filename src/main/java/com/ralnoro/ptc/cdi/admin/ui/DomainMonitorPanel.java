/*
 * Read-only table view of a clinical component's domains, backed by a DomainMonitorTableModel,
 * with a Print button below it. Data moves through the WAPanel cycle. populateStore fills the
 * store once, moveDataToView loads it into the model and selects the first cell, and
 * moveDataToStore writes it back only when the panel is marked changed. Model changes, row drags
 * and row remaps set that changed flag, except that model changes are ignored while moveDataToView
 * has turned listening off.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAUndoManager;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class  DomainMonitorPanel extends WAPanel {

    /**
     * Serves as the empty border width on each side and as the vertical gap between the label, the
     * table and the button row.
     */
    private static final int BORDER_SIZE = 6;

    protected WsTable m_tblDomMonitor;
    protected JScrollPane m_scrDomMonitor;

    protected JButton m_btnNew;
    protected JButton m_btnShowJobs;
    protected JButton m_btnPrint;

    protected WsAbstractAction m_actNew;
    protected WsAbstractAction m_ShowJobsAction;
    protected WsAbstractAction m_actDelete;

    /**
     * Set when the user drags or remaps rows, and cleared once moveDataToStore writes the data
     * back.
     */
    protected boolean m_bOrderChanged;
    protected boolean m_bSaveOrder;

	protected ClinicalCompBasicInfo ccInfo;
  
    
    protected DomainMonitorTableModel m_domMonitor;

    /**
     * layoutWidgets adds the scroll pane and the Print button, so initialize must run first to
     * create them.
     */
    public DomainMonitorPanel(ClinicalCompBasicInfo ccInfo) {
      this.ccInfo = ccInfo;

    	m_domMonitor = new DomainMonitorTableModel(ccInfo);
		initialize();
        layoutWidgets();
    }

    public void initialize() {

        createDomMonitorTable();
        createButtons();

        setBorder(BorderFactory.createEmptyBorder(BORDER_SIZE, BORDER_SIZE,
                BORDER_SIZE, BORDER_SIZE));
    }


    /**
     * Builds the model, the table over it and the scroll pane that wraps it. layoutWidgets places
     * the scroll pane, not the bare table.
     */
    protected void createDomMonitorTable() {
        m_domMonitor = new DomainMonitorTableModel(ccInfo);
        m_domMonitor.addTableModelListener( createTableModelListener());

        m_tblDomMonitor = new WsTable(m_domMonitor);

        m_tblDomMonitor.getSelectionModel().addListSelectionListener(
                createTableSelectionListener());

        m_tblDomMonitor.setUndoManager(getWAUndoManager());
        m_tblDomMonitor.setColumnsReorderable(true);
        m_tblDomMonitor.setColumnHoldingEnabled(false);
        m_tblDomMonitor.setColumnHidingEnabled(false);
        m_tblDomMonitor.setRowHoldingEnabled(false);
        m_tblDomMonitor.setEditable(false);
        m_tblDomMonitor.setAutoResizeMode(WsTable.AUTO_RESIZE_LAST_COLUMN);
        // Column settings are restored under the key "DomainMonitorPanel", and
        // saveSettingsAndCleanUp saves them under the same key. The two strings must match for
        // saved layouts to come back.
        m_tblDomMonitor.restoreSettings("DomainMonitorPanel");
        m_tblDomMonitor.getSelectionModel().addListSelectionListener(createTableSelectionListener());

        m_tblDomMonitor.setCellSelectionEnabled(false);

        m_domMonitor.addTableModelListener( createTableModelListener());
        ((WsDefaultTableRowModel) (Object) m_tblDomMonitor.getRowModel())
                .addRowModelListener(createTableRowModelListener());

        m_scrDomMonitor = new JScrollPane(m_tblDomMonitor);
    }

    protected void createButtons() {

        m_btnPrint = new JButton("Print...");
 
        m_btnPrint.setMnemonic('P');
        m_btnPrint.addActionListener(new CPrintListener());
    }

    protected void layoutWidgets() {

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Label for the table
        Box tableLabelBox = Box.createHorizontalBox();
        JLabel tableLabel = new JLabel();
        tableLabel.setText("Domains:");
        tableLabel.setDisplayedMnemonic('D');
        // Pairing the 'D' mnemonic with setLabelFor lets the keyboard mnemonic move focus from the
        // label to the table.
        tableLabel.setLabelFor(m_tblDomMonitor);
        tableLabelBox.add(tableLabel);
        tableLabelBox.add(Box.createHorizontalGlue());
        add(tableLabelBox);
        add(Box.createVerticalStrut(BORDER_SIZE));
        
        add(m_scrDomMonitor);
        
        add(Box.createVerticalStrut(BORDER_SIZE));

        // Box for the buttons
        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(m_btnPrint);
 
        // The glue after the button takes up the spare width, keeping Print at the left edge of
        // the row.
        buttonBox.add(Box.createHorizontalGlue());
        add(buttonBox);
    }

    
    
    @Override
    public boolean validateData() {
        return true;
    }

    /**
     * Only a false value is passed on to the table model, so marking the panel unpopulated also
     * resets the model. A true value changes only the panel's own flag.
     */
    @Override
    public void setStorePopulated(boolean bStorePopulated) {
        super.setStorePopulated(bStorePopulated);
        if (!bStorePopulated) {
            m_domMonitor.setStorePopulated(bStorePopulated);
        }
    }

    /**
     * The store is loaded at most once, until setStorePopulated(false) clears the flag again.
     */
    public void populateStore() {
        if (isStorePopulated()) {
            return;
        }
        m_domMonitor.populateStore();
        setStorePopulated(true);
    }

    @Override
    public void moveDataToView() {

        // Listening is off while the model is refilled, so the table model events fired by the
        // load do not mark the panel as changed. Listening is turned back on after the first-cell
        // selection.
        setListeningForChanges(false);
        m_domMonitor.moveDataToModel();

        // The first cell is selected only when the model has at least one row.
        if (m_domMonitor.getRowCount() > 0) {
            m_tblDomMonitor.selectCell(0, 0);
        }
        setListeningForChanges(true);
    }

    @Override
    public void moveDataToStore() {

        // Nothing is written when the panel is unchanged. After a write, the model's row mappings
        // are reset with null and both change flags are cleared, so a second call with no new
        // edits returns at once.
        if (!hasDataChanged()) {
            return;
        }
        m_domMonitor.moveDataToStore();
        m_domMonitor.setRowMappings(null);
        setDataChanged(false);
        m_bOrderChanged = false;
    }

    @Override
    public void updateWorkspaceUIComponents(boolean isActive) {

        super.updateWorkspaceUIComponents(isActive);
    }

    @Override
    public void setEditable(boolean editable) {

        // Whatever value is passed, cells stay non-editable. Sorting, row reordering and column
        // hiding are switched on here, although column hiding was disabled when the table was
        // created.
        super.setEditable(editable);
        
        m_tblDomMonitor.setEditable(false);
        m_tblDomMonitor.setSortingEnabled(true);
        m_tblDomMonitor.setRowsReorderable(true);
        m_tblDomMonitor.setColumnHidingEnabled(true);
        
        updateActions();
}

    public void saveSettingsAndCleanUp() {
        m_tblDomMonitor.saveSettings("DomainMonitorPanel");

    }
    /**
     * Keeps the table's undo manager the same as the panel's when the panel's manager is replaced.
     */
    @Override
    public void setWAUndoManager(WAUndoManager mgrUndo) {
        super.setWAUndoManager(mgrUndo);
        m_tblDomMonitor.setUndoManager(mgrUndo);
    }

    protected ListSelectionListener createTableSelectionListener() {
        return new CTableSelectionListener();
    }

    protected WsTableRowModelListener createTableRowModelListener() {
        return new CTableRowModelListener();
    }

    protected TableModelListener createTableModelListener() {
        return new CTableModelListener();
    }

    protected class CTableSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            updateActions();
        }
    }

    /**
     * Only drags and remaps count as changes to the data. Hiding or showing rows leaves the
     * changed flag alone.
     */
    protected class CTableRowModelListener implements WsTableRowModelListener {
        public void rowDragged(TableRowModelEvent evt) {
            setDataChanged(true);
            m_bOrderChanged = true;
        }

        public void rowsHidden(WsTableRowModelEvent evt) {
        }

        public void rowsShown(WsTableRowModelEvent evt) {
        }

        public void rowsRemapped(ChangeEvent evt) {
            setDataChanged(true);
            m_bOrderChanged = true;
        }
    }

    public class CRowHeaderPopupMenuRequestListener implements
            WsPopupMenuRequestListener {
        public void popupMenuRequested(MouseEvent evt) {
            // Starts from the table's own row-header menu. A separator goes in only if that menu
            // already has items, then the m_actNew item is appended and the menu opens at the
            // mouse position.
            JPopupMenu mnuPopup = m_tblDomMonitor.createRowHeaderPopupMenu();

            WsUIUtilities.addSpaceIconToPopupMenu(mnuPopup);

            if (mnuPopup.getComponentCount() != 0) {
                mnuPopup.addSeparator();
            }

            mnuPopup.add(new JMenuItem(m_actNew));

            mnuPopup.show((Component) evt.getSource(), evt.getX(), evt.getY());
        }
    }

    public class CTablePopupMenuRequestListener implements
            WsPopupMenuRequestListener {
        public void popupMenuRequested(MouseEvent evt) {
            JPopupMenu mnuPopup = new JPopupMenu();
            mnuPopup.add(new JMenuItem(m_actNew));

            mnuPopup.show((Component) evt.getSource(), evt.getX(), evt.getY());
        }
    }

    /**
     * A model change marks the panel dirty only while listening is on, and moveDataToView switches
     * listening off during loads.
     */
    protected class CTableModelListener implements TableModelListener {
        public void tableChanged(TableModelEvent e) {
            if (isListeningForChanges()) {
                setDataChanged(true);
            }
        }
    }

    protected class CPrintListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The header is built from the component name each time Print is pressed.
            MessageFormat header = new MessageFormat("Model Usage:  "+ccInfo.getName());

            try {
                // FIT_WIDTH scales the table to the page width. A printer failure is shown as a
                // message instead of being thrown on.
                m_tblDomMonitor.print(JTable.PrintMode.FIT_WIDTH, header, null);
            } catch (PrinterException ex) {
                MessageUtil.displayMessage("Cannot print: "
                        + ex.getMessage());
            }
        }
    }

    protected void createActions() {

        // The action behind the "new" item in both popup menus is the show-jobs action.
        m_actNew = createShowJobsAction();
    }

    protected WsAbstractAction createShowJobsAction() {
        return new CShowJobsAction();
    }

    protected void updateActions() {
    }

    protected static class CShowJobsAction extends WsAbstractAction {


        public CShowJobsAction() {
            

        }

        public void actionPerformed(ActionEvent e) {
         }

    }






}
