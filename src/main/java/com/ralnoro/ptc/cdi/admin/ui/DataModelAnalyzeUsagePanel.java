/*
 * Builds a Swing panel that shows, for a chosen data standard, which domains in the selected
 * studies or submissions use which of the standard's columns. Construction runs InitializeTab
 * through an OpRequestUI, which loads the standard's column groups, builds an empty tree table and
 * lays out the study list, the domain-type filter, the details button and the print button.
 * Pressing the details button runs CCData over the selected studies, which fills domainHash and
 * domainIds, and then replaces the table with one built from those results. Right-clicking a
 * domain column header opens a menu that can list the domain's folder paths in a modal dialog or
 * start a promotion, which scans the same studies again and rebuilds the table.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponent;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.promotedomain.PromoteDomainAction;
import com.ralnoro.ptc.cdi.promotedomain.PromotionCompletionListener;
import com.ralnoro.ptc.cdi.ui.util.CDIStandardDialog;
import com.ralnoro.ptc.cdi.ui.util.TreeTable;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WARootPane;
import com.ralnoro.workspace.WsButtonsLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.CellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DataModelAnalyzeUsagePanel extends JPanel {

	// general fields
	private DataModelBasicInfo dmInfo;
	private JList studylist;
	private JButton showDetailsButton;
	private JButton printButton;
	private TreeTable modelUsageTable;
	private static IMetaDataServerInterface Mdsi = MetaDataServerInterfaceFactory
			.getServerInterface();
	private List<ClinicalComponent> allClinComps;
	/**
	 * Studies picked at the last details request. The promotion listener reuses this list to scan
	 * the same studies again.
	 */
	private List<ClinicalComponent> selectedClinComps = new Vector<ClinicalComponent>();
	/**
	 * Distinct domain identifiers that passed the type filter in the last scan. The details button
	 * uses an empty list to decide that nothing was found.
	 */
	private List<String> domainIds = new Vector<String>();
	private List<DomainColumnGroup> columnGroups;
	/**
	 * Holds one entry per distinct domain, keyed by identifier, type flag and column bit set. It
	 * stays null until CCData first runs and is cleared and refilled on each scan after that.
	 */
	private Map<String, DataModelAnalyzeUsagePanel.DomainData> domainHash = null;
	/**
	 * Total number of columns across all column groups, which is the length of each domain's
	 * column bit set. For example, groups of 3 and 2 columns give 5.
	 */
	private int nColumnBits;

	private JScrollPane scrollPane;
	private JComboBox domTypeBox;

	private Frame owner;

	private static String CALC_ALL_COLUMN_WIDTHS = "all columns";
	private static String CALC_TREE_COLUMN_WIDTH = "tree column";

	/**
	 * Only stores its arguments and hands InitializeTab to an OpRequestUI. The child components
	 * and the first table are created inside that runnable, not here.
	 */
	public DataModelAnalyzeUsagePanel(Frame owner, DataModelBasicInfo dmInfo,
			List<ClinicalComponent> allClinComps) {
		this.owner = owner;
		this.dmInfo = dmInfo;
		this.allClinComps = allClinComps;

		OpRequestUI op = new OpRequestUI();
		op.setTitle("Retrieving Data Standard");
		op.setMessage("Loading Data Standard Information");
		op.execute(new InitializeTab());
	}

	/**
	 * Stacks the study list, the filter row, the table and the print button vertically, with
	 * 6-pixel struts between them and on both sides. It needs modelUsageTable to exist already,
	 * because createAndAddUsageTable wraps it in the scroll pane.
	 */
	protected void addComponents() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		Box mainBox = Box.createVerticalBox();

		mainBox.add(Box.createVerticalStrut(6));
		createAndAddStudyList(mainBox);
		mainBox.add(Box.createVerticalStrut(6));

		createAndAddShowInfoButton(mainBox);
		mainBox.add(Box.createVerticalStrut(6));

		createAndAddUsageTable(mainBox);
		mainBox.add(Box.createVerticalStrut(6));

		createAndAddPrintButton(mainBox);
		mainBox.add(Box.createVerticalStrut(6));

		add(Box.createHorizontalStrut(6));
		add(mainBox);
		add(Box.createHorizontalStrut(6));
	}

	protected void createAndAddUsageTable(Box mainBox) {
		JLabel label = new JLabel("Domain Details:");
		label.setDisplayedMnemonic('D');
		label.setLabelFor(modelUsageTable);
		Box labelBox = Box.createHorizontalBox();
		labelBox.add(label);
		labelBox.add(Box.createHorizontalGlue());
		mainBox.add(labelBox);
		mainBox.add(Box.createVerticalStrut(6));

		// Keeps this scroll pane in a field so that setScrollPaneContents can later swap a rebuilt
		// table into its viewport.
		scrollPane = new JScrollPane(modelUsageTable);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.getViewport().setBackground(Color.WHITE);
		Box paneBox = Box.createHorizontalBox();
		paneBox.add(scrollPane);
		mainBox.add(paneBox);
	}

	protected void createAndAddStudyList(Box mainBox) {
		// Sorts the caller's list in place, so the list model and allClinComps both end up in name
		// order.
		sortCCList(allClinComps);
		studylist = new ToolTipJList(allClinComps);
		studylist.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		studylist.addListSelectionListener(new StudyListListener());
		JScrollPane listScroller = new JScrollPane(studylist);

		Box labelBox = Box.createHorizontalBox();
		JLabel label = new JLabel("Studies/Submissions:");
		labelBox.add(label);
		label.setDisplayedMnemonic('C');
		label.setLabelFor(studylist);
		labelBox.add(Box.createHorizontalGlue());
		mainBox.add(labelBox);
		mainBox.add(Box.createVerticalStrut(6));

		Box scrollerBox = Box.createHorizontalBox();
		scrollerBox.add(listScroller);
		mainBox.add(scrollerBox);
	}

	protected void createAndAddShowInfoButton(Box mainBox) {
		JLabel domainTypesLabel = new JLabel();
		domainTypesLabel.setText("Show domains of type: ");
		domainTypesLabel.setDisplayedMnemonic('t');

		List<String> domTypes = new Vector<String>();
		domTypes.add("All");
		domTypes.add("Custom");
		domTypes.add("Standard");
		// The filter entries "All", "Custom" and "Standard" are matched by their text in CCData
		// and in the no-domains message. Renaming one means changing those comparisons as well.
		domTypeBox = new JComboBox(domTypes.toArray());
		Dimension d = domTypeBox.getPreferredSize();
		// Setting the minimum and maximum to the preferred width plus 4 stops the box layout from
		// stretching or squeezing the combo box.
		d.width += 4;
		domTypeBox.setMinimumSize(d);
		domTypeBox.setMaximumSize(d);
		domTypeBox.setSelectedIndex(0);
		// The filter and the details button start disabled. StudyListListener turns them on once
		// at least one study is selected.
		domTypeBox.setEnabled(false);

		showDetailsButton = new JButton("Show Domain Details");
		showDetailsButton.setMnemonic('S');
		showDetailsButton.setEnabled(false);
		showDetailsButton.addActionListener(new GetInfoListener());

		Box bh = Box.createHorizontalBox();
		bh.add(Box.createHorizontalGlue());
		bh.add(domainTypesLabel);
		bh.add(domTypeBox);
		bh.add(Box.createHorizontalStrut(6));
		bh.add(showDetailsButton);

		mainBox.add(bh);
	}

	protected void createAndAddPrintButton(Box mainBox) {
		Box buttonBox = Box.createHorizontalBox();

		printButton = new JButton("Print...");
		printButton.setMnemonic('P');
		// Printing stays disabled until a details request finds at least one domain.
		printButton.setEnabled(false);

		printButton.addActionListener(new PrintListener());
		buttonBox.add(printButton);
		buttonBox.add(Box.createHorizontalGlue());
		mainBox.add(buttonBox);
	}

	/**
	 * Builds a new TreeTable object from the current columnGroups and domainHash and puts it in
	 * the viewport in place of the old one. Callers follow this with validate and repaint so the
	 * swap becomes visible.
	 */
	private void setScrollPaneContents() {
		scrollPane.getViewport().remove(modelUsageTable);
		setModelUsageTable();
		scrollPane.getViewport().add(modelUsageTable);
	}

	private class PrintListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			MessageFormat header = new MessageFormat("Model Usage:  "
					+ dmInfo.getDisplayString());
			try {
				// FIT_WIDTH shrinks the table to fit the page width, and the header line carries
				// the data standard's display string. A PrinterException is logged and also shown
				// to the user.
				modelUsageTable.print(JTable.PrintMode.FIT_WIDTH, header, null);
			} catch (PrinterException e2) {
				ServerConnection.getInstance().getLogger().error(e2);
				MessageUtil.displayMessage("Cannot print %s%n", e2.getMessage());
			}
		}
	}

	public DataModelBasicInfo getDataModelInfo() {
		return dmInfo;
	}

	private class StudyListListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// Ignores events fired while the selection is still being dragged and acts only on the
			// final selection. Both controls are enabled exactly when one or more rows are
			// selected.
			if (!e.getValueIsAdjusting()) {
				if (studylist.getSelectedIndices().length == 0) {
					domTypeBox.setEnabled(false);
					showDetailsButton.setEnabled(false);
				} else {
					domTypeBox.setEnabled(true);
					showDetailsButton.setEnabled(true);
				}
			}
		}
	}

	private class GetInfoListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Both lists are cleared before the scan so that results from an earlier request do
			// not carry over into this one.
			selectedClinComps.clear();
			domainIds.clear();
			Object[] selectedItems = studylist.getSelectedValues();
			for (int i = 0; i < selectedItems.length; i++) {
				selectedClinComps.add((ClinicalComponent) selectedItems[i]);
			}
			OpRequestUI op = new OpRequestUI();
			op.setTitle("Retrieving Domain Data");
			op.setMessage("Retrieving domains from the selected studies/submissions");
			op.execute(new CCData(selectedClinComps));

			// The table rebuild and the empty check below read domainHash and domainIds, which
			// CCData fills. They reflect this request only once that run has finished.
			setScrollPaneContents();
			validate();
			repaint();

			// An empty domainIds means that no domain in the selected studies passed the type
			// filter. The warning names the filter in use and the data standard, and printing is
			// disabled again.
			if (domainIds.size() == 0) {
				String message = "The selected studies/submissions contain no ";
				String domType = (String) domTypeBox.getSelectedItem();
				if (domType.equals("All")) {
					message += "Domains";
				} else if (domType.equals("Standard")) {
					message += "Standard Domains";
				} else if (domType.equals("Custom")) {
					message += "Custom Domains";
				}

				message += " that implement data standard '" + dmInfo.getModelName() + "'.";

				JOptionPane.showMessageDialog(null, message, "No Domains Found",
						JOptionPane.WARNING_MESSAGE);
				printButton.setEnabled(false);
			} else {
				printButton.setEnabled(true);
			}
		}
	}

	/**
	 * Scans the given studies for domains that implement the current data standard and passes the
	 * current domTypeBox filter. It groups them into domainHash so that each entry collects the
	 * folder paths of every matching domain instance.
	 */
	private class CCData implements Runnable {

		List<ClinicalComponent> clinComps;

		public CCData(List<ClinicalComponent> clinComps) {
			this.clinComps = clinComps;
		}

		public void run() {
			// The map object is created only once and reused afterwards. The table model built by
			// setModelUsageTable receives this same instance.
			if (domainHash != null) {
				domainHash.clear();
			} else {
				domainHash = new Hashtable<String, DataModelAnalyzeUsagePanel.DomainData>();
			}
			String domType = (String) domTypeBox.getSelectedItem();

			ClinicalCompBasicInfo ccbi = null;
			Iterator<ClinicalComponent> iCC = clinComps.iterator();
			while (iCC.hasNext()) {
				ClinicalComponent currCCI = iCC.next();
				ccbi = currCCI.getBasicInfo();
				// Asks the server for the full domains of one study under the current data
				// standard, passing true as the final argument.
				List<Domain> domains = Mdsi.getFullDomains(ccbi, dmInfo, true);
				Iterator<Domain> iDomains = domains.iterator();
				while (iDomains.hasNext()) {
					Domain domain = iDomains.next();
					DomainData domainData = new DomainData(domain);
					boolean isStandard = domainData.isStandardDomain();
					// For example, with "Custom" selected, a domain that the server reports as
					// standard is skipped entirely and recorded nowhere.
					if (domType.equals("All")
							|| (domType.equals("Standard") && isStandard)
							|| (domType.equals("Custom") && !isStandard)) {
						String domainId = domain.getBasicInfo().getDomainIdentifier();
						// Each group's columns take consecutive bits, starting where the previous
						// group ended. With groups of 3 and 2 columns, the first group uses bits 0
						// to 2 and the second uses bits 3 and 4. A set bit means that the domain
						// contains that column.
						BitSet columnBits = new BitSet(nColumnBits);
						int bitOffset = 0;

						for (DomainColumnGroup colGroup : columnGroups) {
							List<DomainColumn> columns = colGroup.getMemberColumns();
							String columnName;
							for (int bIndx = 0; bIndx < columns.size(); bIndx++) {
								DomainColumn column = columns.get(bIndx);
								columnName = column.getName();
								if (column.isDomainPrefixOnNameRequired()) {
									// Columns that need a domain prefix are looked up under the
									// first two characters of the identifier followed by the
									// column name. For example, domain "AE" and column "SEQ" give
									// "AESEQ". This requires identifiers of at least two
									// characters, or substring throws.
									columnName = domainId.substring(0, 2) + columnName;
								}
								columnBits.set(bitOffset + bIndx, domain.containsColumn(columnName));
							}
							bitOffset += columns.size();
						}
						// Domains with the same identifier, type and column set share one entry
						String domainKey = domainId + ":" + (isStandard ? "S" : "C") + ":"
								+ columnBits.hashCode();

						// An identifier is recorded once, even when it appears in several studies
						// or under several column sets.
						if (domainIds.contains(domainId) == false) {
							domainIds.add(domainId);
						}
						// The first domain seen with a given key becomes the entry's
						// representative and keeps its bit set. Later matches do not replace it;
						// they only add their folder path to that entry.
						if (domainHash.containsKey(domainKey) == false) {
							domainData.setColumnBits(columnBits);
							domainHash.put(domainKey, domainData);
						}
						// Re-reads the map so that the path below is added to the stored entry,
						// whether it was just inserted or already there. For example, an "AE"
						// domain with identical columns in two studies ends up as one entry with
						// two paths.
						domainData = domainHash.get(domainKey);
						domainData
								.addFolderPath(((DomainBasicInfo) domain.getBasicInfo())
										.getParentFolder());
					}
				}
			}
		}
	}

	/**
	 * Ties one representative Domain to its column bit set and to the folder of every domain
	 * instance that was grouped with it. The bits stay null until CCData stores them for a new
	 * key.
	 */
	protected static class DomainData {
		private Domain domain;
		private BitSet columnBits;
		private List<PathUrl> folderPaths;

		public DomainData(Domain domain) {
			this.domain = domain;
			folderPaths = new ArrayList<PathUrl>();
		}

		public Domain getDomain() {
			return domain;
		}

		public void setColumnBits(BitSet columnBits) {
			this.columnBits = columnBits;
		}

		public BitSet getColumnBits() {
			return columnBits;
		}

		/**
		 * Asks the metadata server on each call instead of caching the answer, so it can reflect a
		 * change made by a promotion.
		 */
		public boolean isStandardDomain() {
			return Mdsi.isStandardDomain(domain.getBasicInfo().getMetadataID());
		}

		public void addFolderPath(PathUrl folderPath) {
			folderPaths.add(folderPath);
		}

		public List<PathUrl> getFolderPaths() {
			return folderPaths;
		}

	}

	private void setModelUsageTable() {
		DataModelAnalyzeUsageTableModel model = new DataModelAnalyzeUsageTableModel(columnGroups,
				domainHash);
		// A fresh TreeTable is built from the current columnGroups and domainHash on every call.
		// Listeners and renderers attached to an earlier table stay with that old object.
		modelUsageTable = new TreeTable(model);
		modelUsageTable.getTableHeader().setReorderingAllowed(true);
		modelUsageTable.setRowSelectionAllowed(true);
		modelUsageTable.setColumnSelectionAllowed(false);
		modelUsageTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		modelUsageTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Hides the tree root so the tree column starts with the root's children.
		modelUsageTable.getTree().setRootVisible(false);

		class CellRendererWith15FolderIcons extends DefaultTreeCellRenderer {
			public CellRendererWith15FolderIcons() {
				// Closed and open folder icons are loaded from resources next to AdminTree and
				// replace the renderer's default folder icons.
				ImageIcon folderClosedIcon = new ImageIcon(AdminTree.class
						.getResource("res/TreeClosed.gif"));
				ImageIcon folderOpenIcon = new ImageIcon(AdminTree.class
						.getResource("res/TreeOpen.gif"));
				setClosedIcon(folderClosedIcon);
				setOpenIcon(folderOpenIcon);
			}
		}
		DefaultTreeCellRenderer cellRenderer = new CellRendererWith15FolderIcons();

		modelUsageTable.getTree().setCellRenderer(cellRenderer);
		modelUsageTable.getTree().addTreeExpansionListener(new TreeExpansionListener() {
			public void treeCollapsed(TreeExpansionEvent e) {
			}

			public void treeExpanded(TreeExpansionEvent e) {
				// Expanding a node can show longer labels, so only the tree column is measured
				// again. The other columns keep their widths.
				calcColumnWidths(modelUsageTable, CALC_TREE_COLUMN_WIDTH);
			}
		});

		// Auto-resize is off, so each column takes the preferred width measured here from its
		// header and cells.
		calcColumnWidths(modelUsageTable, CALC_ALL_COLUMN_WIDTHS);

		modelUsageTable.getTableHeader().addMouseListener(new MouseAdapter() {
			private void maybeShowPopup(MouseEvent e) {
				// Called on both press and release because Swing platforms differ in which of
				// these events counts as the popup trigger.
				if (e.isPopupTrigger() && modelUsageTable.isEnabled()) {
					Point p = new Point(e.getX(), e.getY());
					int col = modelUsageTable.getTableHeader().columnAtPoint(p);
					// The clicked view column is converted to a model index because the header
					// allows reordering. Model column 0 is skipped, so only later columns can open
					// the menu.
					int mcol = modelUsageTable.getColumnModel().getColumn(col).getModelIndex();

					if (mcol > 0) {
						// Finds the domain entry behind the clicked column using the key the table
						// model reports for it. Columns with no matching entry show no menu.
						DomainData dData = domainHash.get(model.getColumnKey(mcol));
						if (dData != null) {
							// Cancels any edit in progress before the menu opens.
							cancelCellEditing();

							// Menu items available when right-clicking a domain column header.
							JPopupMenu contextMenu = createContextMenu(dData);
							if (contextMenu != null && contextMenu.getComponentCount() > 0) {
								contextMenu.show(modelUsageTable, p.x, p.y);
							}
						}
					}
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				maybeShowPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				maybeShowPopup(e);
			}
		});

	}

	/**
	 * Cancels the table's current editor, if there is one, and discards any uncommitted value.
	 */
	private void cancelCellEditing() {
		CellEditor ce = modelUsageTable.getCellEditor();
		if (ce != null) {
			ce.cancelCellEditing();
		}
	}

	/**
	 * "Display Domain Paths..." is always present. "Promote..." is added only for a custom domain
	 * or a supplemental one.
	 */
	private JPopupMenu createContextMenu(final DomainData domainData) {
		JPopupMenu contextMenu = new JPopupMenu();

		JMenuItem folderMenu = new JMenuItem();
		folderMenu.setText("Display Domain Paths...");
		folderMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog is modal and shows itself from its constructor, so this handler
				// returns once the dialog has been closed.
				new FolderDialog(owner, "Domain Paths", domainData);
			}
		});
		contextMenu.add(folderMenu);

		if (domainData.isStandardDomain() == false || domainData.getDomain().isSupplemental()) {
			JMenuItem promoteMenu = new JMenuItem();
			promoteMenu.setText("Promote...");
			// The panel's window ancestor must be a Dialog, or this cast throws when the menu is
			// built.
			final PromoteDomainAction promoteAction = PromoteDomainAction.getPromoteAction(
					(Dialog) SwingUtilities.getWindowAncestor(DataModelAnalyzeUsagePanel.this),
					domainData.getDomain(), dmInfo);
			promoteMenu.addActionListener(promoteAction);
			// The same selected studies are scanned again once the domain is promoted, so the
			// rebuilt table shows the domain under its new type.
			promoteAction.addPromotionCompletionListener(new PromotionCompletionListener() {
				public void promotionComplete(OpRequestUI progress) {
					progress.setMessage("Updating Study/Submission Information");
					progress.execute(new CCData(selectedClinComps));
					setScrollPaneContents();
					validate();
					repaint();
				}
			});
			// The admin tree is also notified of completed promotions whenever an instance exists.
			if (AdminTree.getAdminTreeInstance() != null) {
				promoteAction.addPromotionCompletionListener(AdminTree.getAdminTreeInstance());
			}
			contextMenu.add(promoteMenu);
		}

		return contextMenu;
	}

	/**
	 * Creates a domain template on the server from the given domain and then marks that domain as
	 * standard, in that order.
	 */
	private static class CreateStandardDomainTemplate implements Runnable {
		private Domain domain;

		public CreateStandardDomainTemplate(Domain domain) {
			this.domain = domain;
		}

		public void run() {
			Mdsi.createDomainTemplate(domain);
			Mdsi.setStandardDomain((DomainBasicInfo) domain.getBasicInfo(), true);
		}
	}

	/**
	 * Sets each measured column's preferred width to the widest of its header and its cell
	 * renderer components, plus the column margin. Columns are measured from last to first, and in
	 * tree mode only the first column is measured. If there is no header renderer and no rows, the
	 * width stays -1 and the column is left unchanged.
	 */
	private void calcColumnWidths(JTable table, String columnMode) {
		JTableHeader header = table.getTableHeader();
		TableCellRenderer defaultHeaderRenderer = null;

		if (header != null) {
			defaultHeaderRenderer = header.getDefaultRenderer();
		}
		TableColumnModel columns = table.getColumnModel();
		TableModel data = modelUsageTable.getModel();
		int margin = columns.getColumnMargin();
		int rowCount = data.getRowCount();
		// In tree mode only the first (tree) column is measured
		int columnCount = columnMode.equals(CALC_TREE_COLUMN_WIDTH) ? 0 : columns.getColumnCount() - 1;
		for (int i = columnCount; i >= 0; --i) {
			TableColumn column = columns.getColumn(i);
			int columnIndex = column.getModelIndex();
			int width = -1;

			TableCellRenderer h = column.getHeaderRenderer();
			if (h == null) {
				h = defaultHeaderRenderer;
			}
			if (h != null) {
				Component c = h.getTableCellRendererComponent(table, column.getHeaderValue(), false,
						false, -1, i);
				width = c.getPreferredSize().width;
			}

			for (int row = rowCount - 1; row >= 0; --row) {
				// The renderer is chosen by view column, while the value is read by model index.
				// This keeps the measurement correct after the user reorders columns.
				TableCellRenderer r = table.getCellRenderer(row, i);
				Component c = r.getTableCellRendererComponent(table, data.getValueAt(row, columnIndex),
						false, false, row, i);
				width = Math.max(width, c.getPreferredSize().width);
			}

			if (width >= 0) {
				column.setPreferredWidth(width + margin);
			}
		}

	}

	/**
	 * Runs the initial load: it fetches the data model, reads its column groups and counts their
	 * columns into nColumnBits. It then builds the first table and the layout in that order,
	 * because addComponents places the table that already exists.
	 */
	private class InitializeTab implements Runnable {
		public void run() {
			setName("Analyze Model Usage");

			DataModel dataModel = Mdsi.getDataModel(dmInfo);
			// The defined groups are read from the data model only after this server call has been
			// made on it.
			Mdsi.getDomainColumnGroups(dataModel);
			columnGroups = dataModel.getDefinedGroups();
			nColumnBits = 0;
			for (DomainColumnGroup colGroup : columnGroups) {
				nColumnBits += colGroup.getMemberColumns().size();
			}

			// At this point domainHash is still null, so the first table is built before any study
			// has been scanned.
			setModelUsageTable();
			addComponents();
		}
	}

	protected void sortCCList(List<ClinicalComponent> ccList) {
		Collections.sort(ccList, new Comparator<ClinicalComponent>() {
			// Compares study names with String.compareTo, so the order is case-sensitive, with
			// uppercase letters before lowercase ones.
			public int compare(ClinicalComponent o1, ClinicalComponent o2) {
				return o1.getBasicInfo().getName().compareTo(o2.getBasicInfo().getName());
			}
		});
	}

	/**
	 * Shows the description of the study under the mouse as the tooltip for the whole list.
	 */
	private class ToolTipJList extends JList {

		/**
		 * The row whose description is currently set as the tooltip, or -1 after focus is gained.
		 * It lets mouse moves within the same row skip resetting the text.
		 */
		private int index = -1;

		public ToolTipJList(List items) {
			super(items.toArray());
			addMouseMotionListener(new MouseMotionAdapter() {
				public void mouseMoved(MouseEvent e) {
					ToolTipJList theList = (ToolTipJList) e.getSource();
					ListModel model = theList.getModel();
					int newIndex = theList.locationToIndex(e.getPoint());
					if (newIndex != index) {
						if (newIndex > -1) {
							String text = ((ClinicalComponent) model.getElementAt(newIndex))
									.getBasicInfo().getDescription();
							// A blank description clears the tooltip, so nothing pops up for that
							// study.
							theList.setToolTipText(text.equals("") ? null : text);
							index = newIndex;
						}
					}
				}
			});
			addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					// Resetting the index makes the next mouse move set the tooltip again, even
					// over the same row.
					index = -1;
				}

				public void focusLost(FocusEvent e) {
					ToolTipJList theList = (ToolTipJList) e.getSource();
					theList.setToolTipText(null);
				}
			});
		}

		/**
		 * Returns the component-wide text set by the motion listener instead of JList's default
		 * per-cell renderer lookup.
		 */
		public String getToolTipText(MouseEvent e) {
			return super.getToolTipText();
		}
	}

	/**
	 * A modal dialog listing, for one domain entry, each grouped folder path with the domain's
	 * type and its containing study. Clicking a header sorts the rows by that column.
	 */
	private class FolderDialog extends CDIStandardDialog {
		private static final int WIDTH = 500;
		private static final int HEIGHT = 400;

		public FolderDialog(Frame parent, String title, DomainData domainData) {
			super(parent, title);

			setPreferredSize(new Dimension(WIDTH, HEIGHT));
			setResizable(true);
			setModal(true);

			JPanel tablePanel = new JPanel();
			tablePanel.setLayout(new BorderLayout());
			getContentPane().add(tablePanel);

			List<String> columnNames = new Vector<String>();
			columnNames.add("Domain Path");
			columnNames.add("Domain Type");
			columnNames.add("Study/Submission");
			// A table model that also serves as its own row comparator. currCol selects the column
			// to compare, and ascendCol holds the direction for each column, 1 or -1.
			class MyTableModel extends DefaultTableModel implements Comparator {
				private int currCol;
				private List<Integer> ascendCol;
				private final Integer one = new Integer(1);
				private final Integer minusOne = new Integer(-1);

				public MyTableModel(List<String> columnNames) {
					super(columnNames.toArray(), 0);
					ascendCol = new Vector<Integer>();
					for (int i = 0; i < columnNames.size(); i++) {
						ascendCol.add(one);
					}
				}

				/**
				 * Null rows and null cells come first in ascending order. Numbers compare by
				 * double value, booleans put false before true, and strings compare ignoring case.
				 * Other Comparables use compareTo, falling back to toString order if that throws.
				 * The result is multiplied by the column's direction.
				 */
				public int compare(Object v1, Object v2) {
					int ascending = ascendCol.get(currCol).intValue();

					if (v1 == null && v2 == null) {
						return 0;
					} else if (v2 == null) {
						return 1 * ascending;
					} else if (v1 == null) {
						return -1 * ascending;
					}

					Object o1 = ((Vector) v1).get(currCol);
					Object o2 = ((Vector) v2).get(currCol);

					if (o1 == null && o2 == null) {
						return 0;
					} else if (o2 == null) {
						return 1 * ascending;
					} else if (o1 == null) {
						return -1 * ascending;
					}

					if (o1 instanceof Number && o2 instanceof Number) {
						Number n1 = (Number) o1;
						double d1 = n1.doubleValue();
						Number n2 = (Number) o2;
						double d2 = n2.doubleValue();

						int comp = (new Double(d1)).compareTo(new Double(d2));
						if (comp == 0) {
							return 0;
						} else if (comp > 0) {
							return 1 * ascending;
						} else {
							return -1 * ascending;
						}

					} else if (o1 instanceof Boolean && o2 instanceof Boolean) {
						Boolean bool1 = (Boolean) o1;
						boolean b1 = bool1.booleanValue();
						Boolean bool2 = (Boolean) o2;
						boolean b2 = bool2.booleanValue();

						if (b1 == b2) {
							return 0;
						} else if (b1) {
							return 1 * ascending;
						} else {
							return -1 * ascending;
						}
					} else if (o1 instanceof String && o2 instanceof String) {
						String c1 = ((String) o1).toLowerCase();
						String c2 = ((String) o2).toLowerCase();
						return c1.compareTo(c2) * ascending;

					} else if (o1 instanceof Comparable && o2 instanceof Comparable) {
						Comparable c1 = (Comparable) o1;
						Comparable c2 = (Comparable) o2;
						try {
							return c1.compareTo(c2) * ascending;
						} catch (ClassCastException cce) {
							ServerConnection.getInstance().getLogger().error(cce);
							MessageUtil.displayMessage(cce.getMessage());
						}
					}

					String s1 = o1.toString();
					String s2 = o2.toString();
					return s1.compareTo(s2) * ascending;
				}

				/**
				 * Sorts with the current direction, then flips that column's stored direction. The
				 * first click on a column sorts it ascending, the next descending, and so on.
				 */
				public void sort() {
					Collections.sort(dataVector, this);

					Integer val = ascendCol.get(currCol);
					ascendCol.remove(currCol);
					if (val.equals(one)) {
						ascendCol.add(currCol, minusOne);
					} else {
						ascendCol.add(currCol, one);
					}
				}

				public void sortByColumn(int column) {
					currCol = column;
					sort();
					// A whole-table change event makes the JTable redraw all rows in their new
					// order.
					fireTableChanged(new TableModelEvent(this));
				}

				public void addMouseListenerToHeaderInTable(JTable table) {
					final MyTableModel sorter = this;
					final JTable tableView = table;
					tableView.setColumnSelectionAllowed(false);
					MouseAdapter listMouseListener = new MouseAdapter() {
						public void mouseClicked(MouseEvent e) {
							TableColumnModel columnModel = tableView.getColumnModel();
							int viewColumn = columnModel.getColumnIndexAtX(e.getX());
							int column = tableView.convertColumnIndexToModel(viewColumn);
							// Only single clicks on a real column sort. A click outside any column
							// gives -1 and is ignored.
							if (e.getClickCount() == 1 && column != -1) {
								sorter.sortByColumn(column);
							}
						}
					};
					JTableHeader th = tableView.getTableHeader();
					th.addMouseListener(listMouseListener);
				}
			}

			MyTableModel model = new MyTableModel(columnNames);

			// Every row shows the type of the entry's representative domain, because all instances
			// grouped under one key share that type.
			String domainType = (domainData.isStandardDomain() ? "Standard" : "Custom");
			List<PathUrl> paths = domainData.getFolderPaths();
			for (int i = 0; i < paths.size(); i++) {
				PathUrl path = paths.get(i);
				List<String> rowData = new Vector<String>();
				rowData.add(path.getDisplayPath());
				rowData.add(domainType);
				// Asks the server for the study or submission that contains each path, and shows
				// its name in the third column.
				rowData.add(Mdsi.getContainingClinicalComponent(path).getName());
				model.addRow((Vector) rowData);
			}

			JTable table = new JTable(model);
			// The table is disabled and does not allow row selection, so rows cannot be selected,
			// while header clicks still reach the sort listener.
			table.setEnabled(false);
			table.setRowSelectionAllowed(false);
			model.addMouseListenerToHeaderInTable(table);

			JScrollPane scrollPane = new JScrollPane(table);
			tablePanel.add(scrollPane, BorderLayout.CENTER);

			pack();
			// The dialog is modal, so this call blocks until the user closes it.
			setVisible(true);
		}

		/**
		 * Replaces the inherited button row with a single cancel button labelled "Close", which
		 * also acts as the root pane's default button.
		 */
		protected void updateButtonsPanel() {
			m_pnlButtons.removeAll();
			m_pnlButtons.setLayout(new WsButtonsLayout());

			m_pnlButtons.add(m_btnCancel);

			m_btnCancel.setText("Close");
			m_btnCancel.setMnemonic('C');

			((WARootPane) getRootPane()).setRealDefaultButton(m_btnCancel);
		}
	}
}
