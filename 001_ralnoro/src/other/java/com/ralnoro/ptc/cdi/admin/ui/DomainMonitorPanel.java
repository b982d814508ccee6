/*
 * Shows the domains of one clinical component in a read-only, sortable table with a Print button.
 * The constructor builds the table model. initialize then creates the table, its listeners and the
 * button, and layoutWidgets stacks a label, the scroll pane and the button row. The workspace
 * lifecycle drives the data: populateStore runs once until the store is marked unpopulated,
 * moveDataToView reloads rows with change tracking paused, and moveDataToStore clears the dirty
 * and order flags. Listeners set the shared dirty flag on model events while tracking is on, and
 * on row drags or remaps, which also set m_bOrderChanged.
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

/**
 * Domain Monitor panel.
 * 
 */
public class DomainMonitorPanel extends WAPanel {

	
	/**
	 * Pixel size used for the empty border on all four sides and for the vertical gaps above and
	 * below the table.
	 */
	private static final int BORDER_SIZE = 6;

	/**
	 * Table bound to m_domMonitor; its layout settings are restored and saved under the key
	 * "DomainMonitorPanel".
	 */
	protected WsTable m_tblDomMonitor;

	protected JScrollPane m_scrDomMonitor;

	protected JButton m_btnNew;

	protected JButton m_btnShowJobs;

	protected JButton m_btnPrint;


	protected WsAbstractAction m_actNew;


	protected WsAbstractAction m_ShowJobsAction;

	protected WsAbstractAction m_actDelete;


	/**
	 * Set when rows are dragged or remapped, and cleared only in moveDataToStore after a save.
	 */
	protected boolean m_bOrderChanged;

	protected boolean m_bSaveOrder;

	/**
	 * Clinical component whose domains are listed; it also supplies the name in the print header.
	 */
	protected ClinicalCompBasicInfo ccInfo;
	
	/**
	 * Model the table shows; it is reassigned in createDomMonitorTable, and every later call works
	 * on that instance.
	 */
	protected DomainMonitorTableModel m_domMonitor;


	/**
	 * Construct a new Domain Monitor panel.
	 * 
	 */
	public DomainMonitorPanel(ClinicalCompBasicInfo ccInfo) {
		this.ccInfo = ccInfo;
		m_domMonitor = new DomainMonitorTableModel(ccInfo);
		// initialize must run before layoutWidgets, because layoutWidgets adds the scroll pane and
		// button that initialize creates.
		initialize();
		layoutWidgets();
	}

	/**
	 * Initialize the domain monitor table, the buttons and the border.
	 */
	public void initialize() {
		createDomMonitorTable();	
		createButtons();
		setBorder(BorderFactory.createEmptyBorder(BORDER_SIZE, BORDER_SIZE, 
		    BORDER_SIZE, BORDER_SIZE));
	}

	/**
	 * Creates the domain monitor table.
	 */
	protected void createDomMonitorTable() {

		// Each model construction asks the metadata server for the component's domains, so the
		// domain list is fetched when this model is built.
		m_domMonitor = new DomainMonitorTableModel(ccInfo);
		m_domMonitor.addTableModelListener(createTableModelListener());
		// The table configured below lets columns be reordered but not held or hidden, allows no
		// row holding and no cell editing, and restores its saved settings under the same key that
		// saveSettingsAndCleanUp writes.
		m_tblDomMonitor = new WsTable(m_domMonitor);
		((WsTable)m_tblDomMonitor).getSelectionModel().addListSelectionListener(createTableSelectionListener());
		((WsTable)m_tblDomMonitor).setUndoManager(getWAUndoManager());
		((WsTable)m_tblDomMonitor).setColumnsReorderable(true);
		((WsTable)m_tblDomMonitor).setColumnHoldingEnabled(false);
		((WsTable)m_tblDomMonitor).setColumnHidingEnabled(false);
		((WsTable)m_tblDomMonitor).setRowHoldingEnabled(false);
		((WsTable)m_tblDomMonitor).setEditable(false);
		((WsTable)m_tblDomMonitor).setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		((WsTable)m_tblDomMonitor).restoreSettings("DomainMonitorPanel");
		((WsTable)m_tblDomMonitor).getSelectionModel().addListSelectionListener(
		createTableSelectionListener());

		((WsTable)m_tblDomMonitor).setCellSelectionEnabled(false);
		

		m_domMonitor.addTableModelListener(createTableModelListener());
		
		((WsDefaultTableRowModel)m_tblDomMonitor.getRowModel()).addRowModelListener(
		createTableRowModelListener());
		
		 // The scroll pane wraps the finished table and is what layoutWidgets adds to the panel.
		 m_scrDomMonitor = new JScrollPane(m_tblDomMonitor);
	}


	/**
	 * Creates buttons of the panel.
	 */
	protected void createButtons() {

		// The P mnemonic triggers the button, which prints through CPrintListener.
		m_btnPrint = new JButton();
		m_btnPrint.setText("Print...");
		m_btnPrint.setMnemonic('P');
		m_btnPrint.addActionListener(new CPrintListener());
	}


	/**
	 * Layouts the widgets.
	 */

	protected void layoutWidgets() {
		                                              
		// Children stack top to bottom: label row, gap, scrolled table, gap, button row.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		Box tableLabelBox = Box.createHorizontalBox();
		JLabel tableLabel = new JLabel();
		tableLabel.setText("Domains:");
		tableLabel.setDisplayedMnemonic('D');
		// Linking the label lets its D mnemonic move focus to the table.
		tableLabel.setLabelFor(m_tblDomMonitor);
		tableLabelBox.add(tableLabel);	
		// Horizontal glue keeps the label, and below it the Print button, at the left edge.
		tableLabelBox.add(Box.createHorizontalGlue());

		add(tableLabelBox);

		add(Box.createVerticalStrut(BORDER_SIZE));		
		add(m_scrDomMonitor);		
		add(Box.createVerticalStrut(BORDER_SIZE));

		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(m_btnPrint);		
		buttonBox.add(Box.createHorizontalGlue());

		add(buttonBox);

	}


	/**
	 * Always passes, since the table cells are set non-editable and hold nothing to check.
	 */
	public boolean validateData() {		
		return true;
	}


	public void setStorePopulated(boolean bStorePopulated) {

		super.setStorePopulated(bStorePopulated);

		// Only a reset is passed to the model, so marking the panel unpopulated also marks the
		// model unpopulated, while marking it populated leaves the model alone.
		if (!bStorePopulated) {
			m_domMonitor.setStorePopulated(bStorePopulated);
		}
	}

	
	public void populateStore() {

		// This guard makes loading run once; setStorePopulated(false) must be called before
		// another load can happen.
		if (isStorePopulated()) {
			return;
		}

		m_domMonitor.populateStore();
		setStorePopulated(true);
	}

	

	public void moveDataToView() {

		// Change tracking is off while rows reload, so the delete and insert events the model
		// fires do not reach setDataChanged through CTableModelListener.
		setListeningForChanges(false);
		m_domMonitor.moveDataToModel();
		// The first cell is selected only when at least one row exists; on an empty table
		// selectCell is skipped.
		if (m_domMonitor.getRowCount() > 0) {
			m_tblDomMonitor.selectCell(0, 0);
		}
		setListeningForChanges(true);

	}

	public void moveDataToStore() {

		// Nothing is written, and the flags stay as they are, unless a listener marked the data
		// changed.
		if (!hasDataChanged()) {
			return;
		}

		m_domMonitor.moveDataToStore();

		// Row mappings are cleared and the dirty and order flags reset, so the next edit or drag
		// starts a fresh change.
		m_domMonitor.setRowMappings(null);
		setDataChanged(false);

		m_bOrderChanged = false;
	}

	
	public void updateWorkspaceUIComponents(boolean bActive) {
		super.updateWorkspaceUIComponents(bActive);
	}

	public void setEditable(boolean bEditable) {

		// Whatever bEditable is, cells stay non-editable while sorting, row reordering and column
		// hiding are switched on; a row drag then marks both the data and the order as changed.
		super.setEditable(bEditable);

		((WsTable)m_tblDomMonitor).setEditable(false);

		((WsTable)m_tblDomMonitor).setSortingEnabled(true);
		((WsTable)m_tblDomMonitor).setRowsReorderable(true);
		((WsTable)m_tblDomMonitor).setColumnHidingEnabled(true);

		updateActions();
	}

	/**
	 * Stores table settings under the same key that createDomMonitorTable restores from.
	 */
	public void saveSettingsAndCleanUp() {
		((WsTable)m_tblDomMonitor).saveSettings("DomainMonitorPanel");
	}


	public void setWAUndoManager(WAUndoManager mgrUndo) {

		// The table keeps its own reference to the undo manager, so it is updated along with the
		// panel's.
		super.setWAUndoManager(mgrUndo);

		// Set the undo manager on our custom ui
		((WsTable)m_tblDomMonitor).setUndoManager(mgrUndo);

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

		/**
		 * Every selection change refreshes actions through updateActions.
		 */
		public void valueChanged(ListSelectionEvent e){
			updateActions();
		}
	}

	
	protected class CTableRowModelListener implements WsTableRowModelListener {

		
		public void rowDragged(TableRowModelEvent e) {
			
			// Dragging a row changes the display order, which counts as an unsaved change.
			setDataChanged(true);
			m_bOrderChanged = true;

		}

		
		/**
		 * Hiding or showing rows does not mark the data changed.
		 */
		public void rowsHidden(WsTableRowModelEvent e) {			
		}

		
		public void rowsShown(WsTableRowModelEvent e) {		
		}

		
		public void rowsRemapped(ChangeEvent e) {
			
			// Remapped rows are treated the same as a drag.
			setDataChanged(true);
			m_bOrderChanged = true;
		}		
	}


	/**
	 * The request handler for popup menu requests on the domain monitor 
	 * table row header.	
	 */

	public class CRowHeaderPopupMenuRequestListener implements WsPopupMenuRequestListener {

		/**
		 * Action fired when a popup menu is requested.
		 */
		public void popupMenuRequested(MouseEvent e) {
			JPopupMenu mnuPopup;

			// The row header menu starts with the table's own entries and gets a space icon, then
			// ends with the m_actNew item.
			mnuPopup = m_tblDomMonitor.createRowHeaderPopupMenu();
			WsUIUtilities.addSpaceIconToPopupMenu(mnuPopup);

			// A separator is added only if the table menu already has items, so an empty menu does
			// not start with one.
			if (mnuPopup.getComponentCount() != 0) {
				mnuPopup.addSeparator();
			}

			mnuPopup.add(new JMenuItem(m_actNew));

			// Shown at the mouse position within the component that raised the request.
			mnuPopup.show((Component)e.getSource(), e.getX(), e.getY());
		}
	}


	/**
	 * The request handler for popup menu requests on the domain monitor
	 * table.	
	 */

	public class CTablePopupMenuRequestListener implements WsPopupMenuRequestListener {

		/**
		 * Action fired when a popup menu is requested.
		 */
		public void popupMenuRequested(MouseEvent e) {
			JPopupMenu mnuPopup;

			// The table body menu holds only the m_actNew item.
			mnuPopup = new JPopupMenu();
			mnuPopup.add(new JMenuItem(m_actNew));

			mnuPopup.show((Component)e.getSource(), e.getX(), e.getY());
		}
	}	


	protected class CTableModelListener implements TableModelListener {

		public void tableChanged(TableModelEvent e) {

			// Events that arrive while tracking is off, such as during moveDataToView, are
			// ignored.
			if (isListeningForChanges()) {
				setDataChanged(true);
			}
		}
	} 


	protected class CPrintListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {

			// The header is a fixed prefix followed by the component name; passing null omits the
			// footer.
			MessageFormat header = new MessageFormat ("Model Usage:  " + ccInfo.getName()); 
			try {
				// FIT_WIDTH scales the table down to the page width; a PrinterException is shown
				// to the user as a message instead of being thrown.
				m_tblDomMonitor.print(JTable.PrintMode.FIT_WIDTH, header, null);
			} catch (PrinterException ex) {
				MessageUtil.displayMessage("Cannot print: " + ex.getMessage());
			}

		}
	}


	protected void createActions() {
		// m_actNew receives the action built by createShowJobsAction, so a subclass overrides that
		// factory to change the popup item.
		m_actNew =  createShowJobsAction();	

	}


	protected WsAbstractAction createShowJobsAction() {
		return new CShowJobsAction();
	}

	
	protected void updateActions() {	
	}


	protected static class CShowJobsAction extends WsAbstractAction {

		
		public CShowJobsAction () {			
		}

		
		public void actionPerformed(ActionEvent e) {
		    
		}
	}	

}
