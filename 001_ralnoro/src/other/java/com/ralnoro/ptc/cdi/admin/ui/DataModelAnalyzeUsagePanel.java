/*
 * Swing panel that shows which domains in the chosen studies/submissions use one data standard,
 * and lets the user promote one of those domains. The constructor runs InitializeTab under a
 * progress UI; it loads the standard's column groups, builds the first tree table and lays out the
 * panel. Choosing studies enables the type filter and details button. GetInfoListener snapshots
 * the selection into selectedClinComps, runs CCData to refill domainHash, rebuilds the table from
 * columnGroups and domainHash, and fills the promote combo. A completed promotion, from the button
 * or the header context menu, reruns CCData on that snapshot and rebuilds the table.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponent;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.promotedomain.PromoteDomainAction;
import com.ralnoro.ptc.cdi.promotedomain.PromotionCompletionListener;
import com.ralnoro.ptc.cdi.ui.util.TreeTable;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DataModelAnalyzeUsagePanel extends JPanel {

	/**
	 * Data standard under analysis; passed to every server query, to PromoteDomainAction and to
	 * the print header.
	 */
	private DataModelBasicInfo dmInfo;
	private JList studylist;
	private JButton showDetailsButton;
	private JComboBox promoteComboBox;
	private JButton promoteButton;
	private JButton printButton;
	/**
	 * Replaced by a new TreeTable on each rebuild, so any code holding the old instance sees stale
	 * data; setScrollPaneContents swaps the new one into the viewport.
	 */
	private TreeTable modelUsageTable;
	/**
	 * One static server interface shared by every instance of this panel and by
	 * DomainData.isStandardDomain.
	 */
	private static IMetaDataServerInterface Mdsi = MetaDataServerInterfaceFactory
			 	.getServerInterface();
	private List<ClinicalComponent> allClinComps;
	/**
	 * Snapshot of the list selection taken at the last Show Domain Details click; promotion
	 * refreshes reuse it, so changing the list selection without clicking does not change what a
	 * refresh loads.
	 */
	private List<ClinicalComponent> selectedClinComps =
	   			new Vector<ClinicalComponent>();
	private List<DomainColumnGroup> columnGroups;
	/**
	 * Key is the parent folder display path, '/', then the domain identifier; null until the first
	 * details request. The header popup looks domains up by the table model's column key, so those
	 * keys must use this same form.
	 */
	private Map<String, DomainData> domainHash;
	private JScrollPane scrollPane;
	private JComboBox domTypeBox;
	private Dialog owner;
	/**
	 * Mode strings for calcColumnWidths, compared there with equals.
	 */
	private static String CALC_ALL_COLUMN_WIDTHS = "all columns";
	private static String CALC_TREE_COLUMN_WIDTH = "tree column";
	private static final String DOMAIN_TYPE_CUSTOM = "Custom";
	private static final String DOMAIN_TYPE_STANDARD = "Standard";
	private static final String DOMAIN_TYPE_ALL = "All";
	private static final int PADDING_MEDIUM = 4;
	private static final int PADDING_SMALL = 2;
	private static final int PROMOTE_COMBO_WIDTH = 64;
	private static final int PROMOTE_COMBO_HEIGHT = 22;
	private static final int PROMOTE_COMBO_BUFFER_LEFT = 28;   
	
	/**
	 * Stores the arguments, then runs InitializeTab; child components are only added inside that
	 * task, so the panel stays empty until it runs. createAndAddStudyList later sorts allClinComps
	 * in place, reordering the caller's list.
	 */
	public DataModelAnalyzeUsagePanel(Dialog owner, DataModelBasicInfo dmInfo,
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
	 * Stacks the rows vertically with fixed struts and side margins. modelUsageTable must already
	 * exist, because createAndAddUsageTable wraps it; InitializeTab therefore calls
	 * setModelUsageTable first.
	 */
	protected void addComponents() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		Box mainBox = Box.createVerticalBox();
		mainBox.add(Box.createVerticalStrut(PADDING_MEDIUM + PADDING_SMALL));
		createAndAddStudyList(mainBox);
		mainBox.add(Box.createVerticalStrut(PADDING_MEDIUM + PADDING_SMALL));
		createAndAddShowInfoButton(mainBox);
		mainBox.add(Box.createVerticalStrut(PADDING_MEDIUM + PADDING_SMALL));
		createAndAddUsageTable(mainBox);
		mainBox.add(Box.createVerticalStrut(PADDING_MEDIUM + PADDING_SMALL));
		createAndAddPrintButton(mainBox);
		mainBox.add(Box.createVerticalStrut(
				2*PADDING_MEDIUM + PADDING_SMALL));
		createAndAddPromotePanel(mainBox);			
		mainBox.add(Box.createVerticalStrut(
				2*PADDING_MEDIUM + PADDING_SMALL));
		add(Box.createHorizontalStrut(PADDING_MEDIUM + PADDING_SMALL));
		add(mainBox);
		add(Box.createHorizontalStrut(PADDING_MEDIUM + PADDING_SMALL));
	}

	/**
	 * Wraps whatever table exists now; the scrollPane field is kept so setScrollPaneContents can
	 * swap in later tables.
	 */
	protected void createAndAddUsageTable(Box mainBox) {

		JLabel label = new JLabel("Domain details:");
		label.setDisplayedMnemonic('D');
		label.setLabelFor(modelUsageTable);
		Box labelBox = Box.createHorizontalBox();
		labelBox.add(label);
		labelBox.add(Box.createHorizontalGlue());
		mainBox.add(labelBox);
		mainBox.add(Box.createVerticalStrut(PADDING_MEDIUM + PADDING_SMALL));
		scrollPane = new JScrollPane(modelUsageTable);
		scrollPane.setHorizontalScrollBarPolicy
									(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy
									(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.getViewport().
									setBackground(Color.WHITE);
		Box paneBox = Box.createHorizontalBox();
		paneBox.add(scrollPane);
		mainBox.add(paneBox);

	}

	/**
	 * The list is sorted by name before the JList copies it, so the display order matches
	 * sortCCList.
	 */
	protected void createAndAddStudyList(Box mainBox) {
		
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
		mainBox.add(Box.createVerticalStrut
							(PADDING_MEDIUM + PADDING_SMALL));  
		Box scrollerBox = Box.createHorizontalBox();
		scrollerBox.add(listScroller);
		mainBox.add(scrollerBox);

	}

	/**
	 * Filter combo and details button start disabled; StudyListListener enables them once a study
	 * is selected.
	 */
	protected void createAndAddShowInfoButton(Box mainBox) {

		JLabel domainTypesLabel = new JLabel();
		domainTypesLabel.setText("Show domains of type: ");
		domainTypesLabel.setDisplayedMnemonic('t');
		List<String> domTypes = new Vector<String>();
		// Insertion order makes index 0 "All", which setSelectedIndex(0) picks as the default
		// filter.
		domTypes.add(DOMAIN_TYPE_ALL);
		domTypes.add(DOMAIN_TYPE_CUSTOM);
		domTypes.add(DOMAIN_TYPE_STANDARD);
		domTypeBox = new JComboBox(domTypes.toArray());
		Dimension d = domTypeBox.getPreferredSize();
		// The combo is fixed at its preferred width plus PADDING_MEDIUM pixels, as both minimum
		// and maximum, so the horizontal Box cannot stretch it.
		d.width = d.width + PADDING_MEDIUM; 
		domTypeBox.setMinimumSize(d);
		domTypeBox.setMaximumSize(d);
		domTypeBox.setSelectedIndex(0);
		domTypeBox.setEnabled(false);
		showDetailsButton = new JButton("Show Domain Details");
		showDetailsButton.setMnemonic('S');
		showDetailsButton.setEnabled(false);
		showDetailsButton.addActionListener(new GetInfoListener());
		Box bh = Box.createHorizontalBox();
		bh.add(Box.createHorizontalGlue());
		bh.add(domainTypesLabel);
		bh.add(domTypeBox);
		bh.add(Box.createHorizontalStrut
							(PADDING_MEDIUM + PADDING_SMALL));
		bh.add(showDetailsButton);
		mainBox.add(bh);

	}

	protected void createAndAddPrintButton(Box mainBox) {

		Box buttonBox = Box.createHorizontalBox();
		printButton = new JButton("Print...");
		printButton.setMnemonic('P');
		printButton.setEnabled(false);
		printButton.addActionListener(new PrintListener());
		buttonBox.add(printButton);
		buttonBox.add(Box.createHorizontalGlue());
		mainBox.add(buttonBox);

	}

	/**
	 * Builds the Domain combo, the Promote button and a path label under them; the combo is fixed
	 * at 64 by 22 pixels, so the full path is shown in the label instead.
	 */
	protected void createAndAddPromotePanel(Box mainBox) {
		Box selectionBox = Box.createHorizontalBox();
		final JLabel domainLabel = new JLabel("Domain:");
		domainLabel.setDisplayedMnemonic('o');
		selectionBox.add(Box.createHorizontalStrut(PADDING_SMALL));
		selectionBox.add(domainLabel);
		promoteComboBox = new JComboBox();
		promoteComboBox.setPrototypeDisplayValue("  " +
				"    ");		
		promoteComboBox.setPreferredSize(new Dimension(PROMOTE_COMBO_WIDTH,
								PROMOTE_COMBO_HEIGHT));
		promoteComboBox.setMaximumSize(promoteComboBox.getPreferredSize());
		selectionBox.add(Box.createHorizontalStrut
								(PROMOTE_COMBO_BUFFER_LEFT));
		selectionBox.add(promoteComboBox);
		promoteComboBox.setEnabled(false);
		domainLabel.setLabelFor(promoteComboBox);
		promoteButton = new JButton("Promote...");
		promoteButton.setMnemonic('m');
		promoteButton.setEnabled(false);
		selectionBox.add(Box.createHorizontalStrut(PADDING_MEDIUM));
		selectionBox.add(promoteButton);		
		// Casts the combo's selected item to DomainData. The button is only enabled after
		// GetInfoListener has added at least one item, and the first item added becomes the
		// selection.
		promoteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			   Cursor oldCursor = getCursor();
			   try {
				  setCursor(new Cursor(Cursor.WAIT_CURSOR));
				  PromoteDomainAction promoteAction =
					 PromoteDomainAction.getPromoteAction(owner,
						 ((DomainData)promoteComboBox
														.getSelectedItem()).getDomain(),
														dmInfo);
				  // Once promotion finishes, reloads domains for the same selectedClinComps
				  // snapshot through the given progress UI, then rebuilds the table. The combo is
				  // not refilled here, so it keeps the DomainData objects from the last details
				  // request.
				  promoteAction.addPromotionCompletionListener(
						 new PromotionCompletionListener() {
					 		public void promotionComplete(OpRequestUI progress) {
								progress.setMessage("Updating Study/Submission Information");
								progress.execute(new CCData(selectedClinComps));
								setScrollPaneContents();
								validate();
								repaint();
							}
				  });
				  // The admin tree is also notified when a shared instance exists, so it can
				  // refresh its own view.
				  if (AdminTree.getAdminTreeInstance() != null) {
					 promoteAction.addPromotionCompletionListener(AdminTree.getAdminTreeInstance());
				  }
				  promoteAction.actionPerformed(e);
					} finally {
						setCursor(oldCursor);
				  }
			   }
		   });
		selectionBox.add(Box.createHorizontalGlue());
		mainBox.add(selectionBox);
		mainBox.add(Box.createVerticalStrut(PADDING_MEDIUM));
		final String defaultLabelText = "Domain path:";
		final JLabel domainPathLabel = new JLabel();
		domainPathLabel.setText(defaultLabelText);
		Box pathLabelBox = Box.createHorizontalBox();
		pathLabelBox.add(Box.createHorizontalStrut(PADDING_SMALL));
		pathLabelBox.add(domainPathLabel);
		pathLabelBox.add(Box.createHorizontalGlue());
		mainBox.add(pathLabelBox);
		// removeAllItems fires this listener with a null selection, which resets the label to its
		// default text.
		promoteComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DomainData selection =
					(DomainData)promoteComboBox.getSelectedItem();
				if (selection == null) {
					domainPathLabel.setText(defaultLabelText); 
				} else {
					// Example: folder path "/Proj/S1" and identifier "DM" give the label "Domain
					// path:  /Proj/S1/DM".
					String fullPath = selection.getFolderPath() + '/' +
					selection.getDomainIdentifier();
					domainPathLabel.setText(defaultLabelText +
						"  " + fullPath);
				}
			}
		});
	}

	/**
	 * A plain model update would not reach the viewport, because setModelUsageTable creates a new
	 * table object; the old one is removed and the new one added.
	 */
	private void setScrollPaneContents() {
		scrollPane.getViewport().remove(modelUsageTable);
		setModelUsageTable();
		scrollPane.getViewport().add(modelUsageTable);
	}
	
	/**
	 * Prints the current table scaled to page width, with the data standard's display string in
	 * the header and no footer; a PrinterException is logged and shown to the user.
	 */
	private class PrintListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
		   MessageFormat header = new MessageFormat("Model Usage:  " +
		   		 									dmInfo.getDisplayString());
		   try {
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

	/**
	 * Ignores events fired while the selection is still changing, then enables the filter and
	 * details button only if at least one study is selected.
	 */
	private class StudyListListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (e.getValueIsAdjusting() == false) {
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

	/**
	 * Full refresh: snapshot the selection, reload domains with the current filter, rebuild the
	 * table, then either warn and disable the print and promote controls or enable them and refill
	 * the combo.
	 */
	private class GetInfoListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
		   Cursor oldCursor = getCursor();
		   try {
			  setCursor(new Cursor(Cursor.WAIT_CURSOR));
			  selectedClinComps.clear();
			  if (domainHash == null) {
				 domainHash = new HashMap<String, DomainData>();
			  }
			  // Cleared here as well as in CCData, so results from an earlier request cannot
			  // survive.
			  domainHash.clear();
			  Object[] selectedItems = studylist.getSelectedValues();
			  for (int i=0; i < selectedItems.length; i++) {
				 selectedClinComps.add((ClinicalComponent)selectedItems[i]);
			  }
			  // Empties the combo before loading, so stale domains cannot be promoted while the
			  // reload runs.
			  promoteComboBox.removeAllItems();
			  OpRequestUI op = new OpRequestUI();
			  op.setTitle("Retrieving Domain Data");
			  op.setMessage("Retrieving domains from the selected studies/submissions");
			  // The lines after this read domainHash as soon as execute returns, so they depend on
			  // CCData having finished by then.
			  op.execute(new CCData(selectedClinComps));
			  setScrollPaneContents();
			  validate();
			  repaint();
			  if (domainHash.isEmpty()) {
				 String message = "The selected studies/submissions contain no ";
				 String domType = (String)domTypeBox.getSelectedItem();
				 // These literals match DOMAIN_TYPE_ALL, DOMAIN_TYPE_STANDARD and
				 // DOMAIN_TYPE_CUSTOM; the chosen filter is named in the warning.
				 if (domType.equals("All")) {
					message += "Domains";
				 } else if (domType.equals("Standard")) {
					message += "Standard Domains";
				 } else if (domType.equals("Custom")) {
					message += "Custom Domains";
				 }
				 message += " that implement data standard '" + dmInfo.getModelName() + "'.";
				 JOptionPane.showMessageDialog(null,
					message, "No Domains Found", JOptionPane.WARNING_MESSAGE);
				 printButton.setEnabled(false);
				 promoteComboBox.setEnabled(false);
				 promoteButton.setEnabled(false);
			  } else {
				 printButton.setEnabled(true);
				 promoteComboBox.setEnabled(true);
				 promoteButton.setEnabled(true);
				 List<DomainData> domains = new ArrayList<DomainData>(domainHash.values());
				 // Orders by domain identifier, then by folder path when the identifiers are
				 // equal, both compared ignoring case. Example: AE in /B, DM in /A, AE in /A sorts
				 // to AE /A, AE /B, DM /A.
				 Collections.sort(domains, new Comparator<DomainData>() {
					public int compare(DomainData o1, DomainData o2) {
					 if (o1.getDomainIdentifier().equals(
								 o2.getDomainIdentifier())) {
						return o1.getFolderPath().compareToIgnoreCase
													 (o2.getFolderPath());								
					 } else {
						return o1.getDomainIdentifier().compareToIgnoreCase
										 			(o2.getDomainIdentifier());						
					 }
				    } 
				 });
				 for (DomainData d : domains) {
					promoteComboBox.addItem(d);
				 }
			  }
		   } finally {
			  setCursor(oldCursor);
		   }
		}
	}  

	/**
	 * Rebuilds domainHash from the given components, reading the type filter at run time, so a
	 * filter change applies at the next run.
	 */
	private class CCData implements Runnable {

		List<ClinicalComponent> clinComps;
		
		public CCData(List<ClinicalComponent> clinComps) {
		   this.clinComps = clinComps;
		}
		  
		public void run() {

		   // Reuses the existing map instance so that the earlier results are emptied before the
		   // new domains are added.
		   if (domainHash != null) {
			  domainHash.clear();
		   } else {
			  domainHash = new HashMap<String, DomainData>();
		   }
		   String domType = (String)domTypeBox.getSelectedItem();
		   ClinicalCompBasicInfo ccbi = null;
		   for (ClinicalComponent currCCI : clinComps) {
				ccbi = currCCI.getBasicInfo();
				List<Domain> domains = Mdsi.getFullDomains(ccbi,
						 										dmInfo, true);
				for (Domain domain : domains) {
					DomainData domainData = new DomainData(domain);
					boolean isStandard = domainData.isStandardDomain();
					// Keeps a domain if the filter is All, or if its standard/custom status
					// matches the filter. That status costs one server call per domain.
					if (domType.equals(DOMAIN_TYPE_ALL) ||
						(domType.equals(DOMAIN_TYPE_STANDARD) &&
						isStandard) ||
						(domType.equals(DOMAIN_TYPE_CUSTOM) &&
						!isStandard)) {
					   String domainId = domain.getBasicInfo().getDomainIdentifier();
					   String domainParentPath = ((DomainBasicInfo)domain.getBasicInfo())
													   						.getParentFolderDisplayPath();
				       // Two domains with the same parent path and identifier share a key, so the
				       // one seen later replaces the earlier entry.
				       String fullPathWithIdentifier = domainParentPath + '/' + domainId;
				       domainHash.put(fullPathWithIdentifier, domainData);
					}
				}
		   }
		}

	}

	/**
	 * Wraps a Domain for the combo box. toString returns only the identifier, so domains with the
	 * same identifier look alike in the combo and are told apart by the path label.
	 */
	protected static class DomainData {

		private Domain domain;
		
		public DomainData(Domain domain) {
			this.domain = domain;
		}

		public Domain getDomain() {
			return domain;
		}

		/**
		 * Asks the server on every call; nothing is cached.
		 */
		public boolean isStandardDomain() {
			return Mdsi.isStandardDomain(domain.getBasicInfo().getMetadataID());
		}
     
		public String getFolderPath() {
			return ((DomainBasicInfo)domain.getBasicInfo())
					.getParentFolderDisplayPath();
		}

		public String getDomainIdentifier() {
			return domain.getBasicInfo().getDomainIdentifier();
		}

        public String toString() {
        	return getDomainIdentifier();
        }
        
	}

	/**
	 * Builds a new model and tree table from columnGroups and domainHash. The header tooltip shows
	 * the model's column key for every column except model column 0, the tree column.
	 */
	private void setModelUsageTable() {  
		 DataModelAnalyzeUsageTableModel model = new DataModelAnalyzeUsageTableModel
										(columnGroups, domainHash);
		 modelUsageTable = new TreeTable(model) {
			protected JTableHeader createDefaultTableHeader() {
				return new JTableHeader(columnModel) {
					public String getToolTipText(MouseEvent e) {
						Point p = e.getPoint();
						int index = columnModel.getColumnIndexAtX(p.x);
						int realIndex =
							columnModel.getColumn(index).getModelIndex();
						if (realIndex == 0) return null;
						String colKey = model.getColumnKey(realIndex);
						return colKey;
					}
				};
			}
		};
		modelUsageTable.getTableHeader().setReorderingAllowed(true);
		modelUsageTable.setRowSelectionAllowed(true);
		modelUsageTable.setColumnSelectionAllowed(false);
		// Auto-resize is off, so the preferred widths set by calcColumnWidths are kept and the
		// scroll pane scrolls horizontally when the columns are too wide.
		modelUsageTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); 
		modelUsageTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		modelUsageTable.getTree().setRootVisible(false);
		/************************* renderer class **************************/		
		class CellRendererWith15FolderIcons extends DefaultTreeCellRenderer {

			public CellRendererWith15FolderIcons() {
				ImageIcon folderClosedIcon = new ImageIcon
						(AdminTree.class.getResource("res/TreeClosed.gif"));
				ImageIcon folderOpenIcon = new ImageIcon
					(AdminTree.class.getResource("res/TreeOpen.gif"));
				setClosedIcon(folderClosedIcon);
				setOpenIcon(folderOpenIcon);
			}
		}
		/************************* renderer class **************************/
		modelUsageTable.getTree().setCellRenderer
									(new CellRendererWith15FolderIcons());
		// Expanding a node can show wider labels, so only the tree column is measured again; the
		// other columns keep their widths.
		modelUsageTable.getTree().addTreeExpansionListener(
				new TreeExpansionListener() {
			public void treeCollapsed(TreeExpansionEvent e) {}
			public void treeExpanded(TreeExpansionEvent e) {
				calcColumnWidths((JTable)modelUsageTable,
								   CALC_TREE_COLUMN_WIDTH);
			}
		});
		calcColumnWidths((JTable)modelUsageTable, CALC_ALL_COLUMN_WIDTHS);
		// Runs the check on both press and release, because Swing reports the popup trigger on
		// either event depending on the platform.
		modelUsageTable.getTableHeader().addMouseListener(new MouseAdapter() {
			private void maybeShowPopup(MouseEvent e) {
				if(e.isPopupTrigger() &&
				   modelUsageTable.isEnabled()) {
					Point p = new Point(e.getX(), e.getY());						
					int col = modelUsageTable.getTableHeader().
									columnAtPoint(p);
					int mcol = modelUsageTable.getColumnModel().
									getColumn(col).getModelIndex();
					// Model index 0 is the tree column and has no domain, so no menu is shown for
					// it.
					if (mcol <= 0) return;
					DomainData dData = domainHash.get(model.getColumnKey(mcol));
					if (dData != null) {
					   // Any cell edit is cancelled before the menu opens, so a half-finished edit
					   // is not applied to a table that a promotion refresh will replace.
					   cancelCellEditing();
					   JPopupMenu contextMenu = createContextMenu(dData);
					   if (contextMenu != null &&
						   contextMenu.getComponentCount() > 0) {							
						   contextMenu.show(modelUsageTable, p.x, p.y);
					   } 
					}
				 } 
			}

			public void mousePressed(MouseEvent e) {
			   maybeShowPopup(e);
			}

			public void mouseReleased(MouseEvent e) {
			   maybeShowPopup(e);
			}
		});
	 }

	private void cancelCellEditing() {
		CellEditor ce = modelUsageTable.getCellEditor();
		if (ce != null) {
		   ce.cancelCellEditing();
		}
	 }
	 
	/**
	 * Builds a one-item menu whose item runs a new PromoteDomainAction for this domain; on
	 * completion it refreshes the table the same way as the Promote button.
	 */
	private JPopupMenu createContextMenu(final DomainData domainData) {
		JPopupMenu contextMenu = new JPopupMenu();
		JMenuItem promoteMenu = new JMenuItem();
		promoteMenu.setText("Promote...");
		final PromoteDomainAction promoteAction =
			PromoteDomainAction.getPromoteAction(owner, domainData.getDomain(),
											        dmInfo);
		promoteMenu.addActionListener(promoteAction);
		promoteAction.addPromotionCompletionListener
						(new PromotionCompletionListener() {
			public void promotionComplete(OpRequestUI progress) {
				progress.setMessage("Updating Study/Submission Information");
				progress.execute(new CCData(selectedClinComps));
				setScrollPaneContents();
				validate();
				repaint();
			 }
		   });
		if (AdminTree.getAdminTreeInstance() != null) {
			promoteAction.addPromotionCompletionListener(AdminTree.getAdminTreeInstance());
		}
		contextMenu.add(promoteMenu);
		return contextMenu;
	}

	/**
	 * Sets each column's preferred width to the widest of its header and every cell's renderer
	 * preferred size, plus the column margin. Example: header 40, cells 55 and 30, margin 1 gives
	 * 56. In tree mode only view column 0 is measured.
	 */
	private void calcColumnWidths(JTable table, String columnMode) {
		JTableHeader header = table.getTableHeader();
		TableCellRenderer defaultHeaderRenderer = null;
		if (header != null) defaultHeaderRenderer = header.getDefaultRenderer();
		TableColumnModel columns = table.getColumnModel();
		TableModel data = modelUsageTable.getModel();
		int margin = columns.getColumnMargin();
		int rowCount = data.getRowCount();
		int columnCount = columnMode.equals(CALC_TREE_COLUMN_WIDTH) ? 0 :
							 columns.getColumnCount() - 1;
		for (int i = columnCount; i >= 0; i--) {
			TableColumn column = columns.getColumn(i);
			int columnIndex = column.getModelIndex();
			int width = -1;
			TableCellRenderer h = column.getHeaderRenderer();
			if (h == null) h = defaultHeaderRenderer;
			if (h != null) {
				Component c = h.getTableCellRendererComponent(table,
							column.getHeaderValue(), false, false, -1, i);
				width = c.getPreferredSize().width;
			}
			for (int row = rowCount-1; row >= 0; row--) {
				TableCellRenderer r = table.getCellRenderer(row, i);
				Component c = r.getTableCellRendererComponent(
					  table, data.getValueAt(row, columnIndex), false,
					  false, row, i);
				width = Math.max(width, c.getPreferredSize().width);
			}
			// Width stays -1 only when there is no header renderer and no rows, and then the
			// column is left unchanged.
			if (width >= 0)  {
				column.setPreferredWidth(width + margin);
			}
		}
	}

	/**
	 * Loads the data model and its column groups before building the first table, whose domainHash
	 * is not yet filled, and lays out the panel only after that table exists.
	 */
	private class InitializeTab implements Runnable {

		public void run() {
			setName("Analyze Model Usage");
			DataModel dataModel = Mdsi.getDataModel(dmInfo);
			Mdsi.getDomainColumnGroups(dataModel);
			columnGroups = dataModel.getDefinedGroups();
			setModelUsageTable();
			addComponents();
		}
	}
	
	/**
	 * Sorts in place by name, using case-sensitive String.compareTo.
	 */
	protected void sortCCList(List<ClinicalComponent> ccList) {
		Collections.sort(ccList, new Comparator<ClinicalComponent>() {
			public int compare(ClinicalComponent o1, ClinicalComponent o2) {
			 return o1.getBasicInfo().getName().
						 compareTo(o2.getBasicInfo().getName());
			}
		});
	}
	
	/**
	 * JList whose single list-wide tooltip is the description of the item under the mouse; an
	 * empty description removes the tooltip.
	 */
	private class ToolTipJList extends JList {

	   /**
	    * Index of the item whose description was last set; -1 forces the next mouse move to set it
	    * again.
	    */
	   private int index = -1;
	   
       public ToolTipJList(List items) {
    	   super(items.toArray());
		   addMouseMotionListener(new MouseMotionAdapter() {
			  public void mouseMoved(MouseEvent e) {
				 ToolTipJList theList = (ToolTipJList)e.getSource();
				 ListModel model = theList.getModel();
				 int newIndex = theList.locationToIndex(e.getPoint());
				 // locationToIndex returns -1 only for an empty list; otherwise it returns the
				 // nearest item, even below the last row.
				 if (newIndex != index && newIndex > -1) {
					String text = ((ClinicalComponent)model.getElementAt(newIndex)).
							getBasicInfo().getDescription();
					theList.setToolTipText(text.equals("") ? null : text);
					index = newIndex;
				 }
			  }
		   });
		   // Gaining focus resets the cache so the tooltip is set again; losing focus removes it.
		   addFocusListener(new FocusAdapter() {
			  public void focusGained(FocusEvent e) {
				 index = -1;
			  }
			  public void focusLost(FocusEvent e) {
				 ToolTipJList theList = (ToolTipJList)e.getSource();
				 theList.setToolTipText(null);
			  }
		   });
	    }
       
	   /**
	    * Ignores the event and returns the text set by the mouse listener, instead of asking the
	    * cell renderer for a tooltip.
	    */
	   public String getToolTipText(MouseEvent e) {
		  return super.getToolTipText();
	   }
    }
    
}
