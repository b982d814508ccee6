/*
 * Lets a user move column groups between two trees, a pool of available ones on the left and the
 * chosen ones on the right, with Add and Remove buttons between them. addComponent must run first,
 * since it builds the trees, buttons and label that every setter and getSelectedColumns use. After
 * that, setDataModel or setColumnGroups fill both trees from the same groups. Selecting in one
 * tree clears the other, and each selection change re-evaluates which button is enabled. Each move
 * is reported to registered ColumnChoiceListeners, and getSelectedColumns reads the result from
 * the right-hand tree.
 */
package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * The ColumnChooser component allows a user to select which data model columns they wish to include.  
 * Users select which columns to include via two tree views, one representing the pool of available columns, 
 * the other representing the columns the user has selected to include.
 */
public class ColumnChooser {
	
	private static final int TREE_PREFERRED_WIDTH = 400;
	private static final int TREE_PREFERRED_HEIGHT = 400;
	/**
	 * Used for both the preferred and the minimum size of each button, so BoxLayout keeps them at
	 * 86 by 60 instead of shrinking them.
	 */
	private static final int ADD_REMOVE_BUTTON_PREFERRED_WIDTH = 86;
	private static final int ADD_REMOVE_BUTTON_PREFERRED_HEIGHT = 60;
	private static final int ABOVE_TREE_SPACER_HEIGHT = 4;
	private static final int ADD_REMOVE_SPACER_WIDTH = 6;
	private static final int WARNING_LABEL_TOP_BUFFER_HEIGHT = 2;
	private static final int WARNING_LABEL_RIGHT_BUFFER_WIDTH = 32;
	/**
	 * Shown only when the groups in use contain at least one required column (see setDataModel and
	 * setColumnGroups).
	 */
	private static final String WARNING_LABEL_TEXT = "[ ] = required column (cannot be removed)";
	
	private ColumnGroupsTree sourceTree;
	private ColumnGroupsTree destinationTree;
	
	private JButton addButton;
	private JButton removeButton;
	
	private JLabel requiredWarningLabel;

	/** What the chosen items are called in the tree labels ("Columns", "Variables"). */
	private String columnsName = "Columns";

	public ColumnChooser() {
	}

	/**
	 * @param columnsName what the chosen items are called in the tree labels, e.g. "Variables".
	 */
	public ColumnChooser(String columnsName) {
		this.columnsName = columnsName;
	}
	
	public static interface ColumnChoiceListener{
		public void columnAdded();
		public void columnRemoved();
	}
	
	public void addColumnChoiceListener(ColumnChoiceListener l){
		columnChoiceListeners.add(l);
	}
	
	public void removeColumnChoiceListener(ColumnChoiceListener l){
		columnChoiceListeners.remove(l);
	}
	
	/**
	 * Notified in registration order, and only after a move has already been applied to both
	 * trees.
	 */
	private List<ColumnChoiceListener> columnChoiceListeners = new ArrayList<ColumnChoiceListener>();
	/**
	 * Fires once per Add click, however many groups or columns were moved.
	 */
	protected void fireColumnAdded(){
		for(ColumnChoiceListener l:columnChoiceListeners){
			l.columnAdded();
		}
	}
	
	protected void fireColumnRemoved(){
		for(ColumnChoiceListener l:columnChoiceListeners){
			l.columnRemoved();
		}
	}
	
	/**
	 * @param parent the container into which this ColumnChooser's widgets are to be added
	 */
	public void addComponent(Container parent){
		// The three boxes go left to right: source tree, buttons, destination tree. The warning
		// label sits beneath them, right-aligned by the glue in createWarningLabelBox.
		Box topmostBox = Box.createVerticalBox();
		Box mainComponentBox = Box.createHorizontalBox();
		mainComponentBox.add(createSourceTreeBox());
		mainComponentBox.add(createAddRemoveButtonBox());
		mainComponentBox.add(createDestinationTreeBox());
		topmostBox.add(mainComponentBox);
		topmostBox.add(Box.createVerticalStrut(WARNING_LABEL_TOP_BUFFER_HEIGHT));
		topmostBox.add(createWarningLabelBox());
		parent.add(topmostBox);
	}
	
	protected Component createWarningLabelBox() {
		Box warningLabelBox = Box.createHorizontalBox();
		requiredWarningLabel = new JLabel();
		requiredWarningLabel.setText(WARNING_LABEL_TEXT);
		warningLabelBox.add(Box.createHorizontalGlue());
		warningLabelBox.add(requiredWarningLabel);
		warningLabelBox.add(Box.createHorizontalStrut(WARNING_LABEL_RIGHT_BUFFER_WIDTH));
		return warningLabelBox;
	}

	protected Component createDestinationTreeBox(){
		destinationTree = new ColumnGroupsTree();
		// The destination tree shows required columns while the source tree does not, so required
		// columns are visible only on the chosen side.
		destinationTree.setShowingMandatoryColumns(true);
		destinationTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener(){
			public void valueChanged(TreeSelectionEvent e) {
				// Clearing the source selection keeps at most one tree selected, so Add and Remove
				// are never enabled together. The clear fires the source listener, but with
				// nothing selected there it does not clear back.
				if(destinationTree.isAnyNodeSelected()){
					sourceTree.clearSelection();
				}
				updateAddRemoveButtonEnablement();
			}});
		return createTreeBox(destinationTree, "Selected " + columnsName + ":", 'S');
	}
	

	protected Component createSourceTreeBox() {
		sourceTree = new ColumnGroupsTree();
		sourceTree.setShowingMandatoryColumns(false);
		sourceTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener(){
			public void valueChanged(TreeSelectionEvent e) {
				if(sourceTree.isAnyNodeSelected()){
					ColumnChooser.this.destinationTree.clearSelection();
				}
				updateAddRemoveButtonEnablement();
			}});
		return createTreeBox(sourceTree, "Available " + columnsName + ":", 'v');
	}
	
	/**
	 * Add is driven only by the source tree and Remove only by the destination tree.
	 */
	protected void updateAddRemoveButtonEnablement(){
		updateButtonEnablement(sourceTree, addButton);
		updateButtonEnablement(destinationTree, removeButton);
	}
	
	/**
	 * The button is enabled only when something other than the root is selected and at least one
	 * selected group has member columns.
	 */
	protected void updateButtonEnablement(ColumnGroupsTree tree, JButton button){
		boolean enableIt = true;
		if(!tree.isAnyNodeSelected()){
			enableIt = false;
		}else if(!tree.isRootNodeDirectlySelected()){
			List<DomainColumnGroup> sourceSelection = tree.getSelection();
			int colCount = 0;
			// The loop keeps the size of the first non-empty group. For groups of sizes 0, 0 and
			// 3, colCount ends at 3 and the button is enabled. For sizes 0 and 0, or an empty
			// selection list, it stays 0 and the button is disabled.
			for(DomainColumnGroup cg:sourceSelection){
				colCount = cg.getMemberColumns().size();
				if(0 != colCount){
					break;
				}
			}
			if(colCount == 0){
				enableIt = false;
			}
		}else{
			//the root has been directly selected
			enableIt = false;
		}
		
		button.setEnabled(enableIt);		
	}
	

	protected Component createTreeBox(JTree tree, String label, char mnemonic) {
		Box treeBox = Box.createVerticalBox();
		JScrollPane scrollPane = new JScrollPane(tree);
		scrollPane.setPreferredSize(new Dimension(TREE_PREFERRED_WIDTH, TREE_PREFERRED_HEIGHT));
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		JLabel leftLabel = new JLabel(label);
		// With setLabelFor, pressing the mnemonic moves focus to the tree rather than to the
		// label.
		leftLabel.setDisplayedMnemonic(mnemonic);
		leftLabel.setLabelFor(tree);
		Box labelBox = Box.createHorizontalBox();
		labelBox.add(leftLabel);
		labelBox.add(Box.createHorizontalGlue());
		treeBox.add(labelBox);
		treeBox.add(Box.createVerticalStrut(ABOVE_TREE_SPACER_HEIGHT));
		treeBox.add(scrollPane);
		return treeBox;
	}

	protected Component createAddRemoveButtonBox() {
		Box buttonPairBox = Box.createVerticalBox();
		BoxLayoutUtils uiUtils = new BoxLayoutUtils();
		
		Box addButtonBox = Box.createHorizontalBox();
		addButton = uiUtils.createJButton("Add\u25ba", 'A');
		addButton.setToolTipText("Add column(s) to selection");
		// Starts disabled because nothing is selected until the user clicks a tree.
		addButton.setEnabled(false);
		addButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// The same selection list goes into the destination and then out of the source, so
				// it must be read before either tree changes.
				List<DomainColumnGroup> selection = sourceTree.getSelection();
				destinationTree.add(selection);
				sourceTree.remove(selection);
				fireColumnAdded();
				// Clearing the selection and then re-evaluating leaves both buttons disabled until
				// the user selects again.
				sourceTree.clearSelection();
				updateAddRemoveButtonEnablement();
			}});
		addButtonBox.add(Box.createHorizontalStrut(ADD_REMOVE_SPACER_WIDTH));
		addButtonBox.add(Box.createHorizontalGlue());
		addButton.setPreferredSize(new Dimension(ADD_REMOVE_BUTTON_PREFERRED_WIDTH, ADD_REMOVE_BUTTON_PREFERRED_HEIGHT));
		addButton.setMinimumSize(new Dimension(ADD_REMOVE_BUTTON_PREFERRED_WIDTH, ADD_REMOVE_BUTTON_PREFERRED_HEIGHT));
		addButtonBox.add(addButton);
		addButtonBox.add(Box.createHorizontalGlue());
		addButtonBox.add(Box.createHorizontalStrut(ADD_REMOVE_SPACER_WIDTH));
		buttonPairBox.add(addButtonBox);
		
		Box removeButtonBox = Box.createHorizontalBox();
		removeButton = uiUtils.createJButton("\u25c4Remove", 'R');
		removeButton.setToolTipText("Remove column(s) from selection");
		removeButtonBox.add(Box.createHorizontalStrut(ADD_REMOVE_SPACER_WIDTH));
		removeButtonBox.add(Box.createHorizontalGlue());
		removeButton.setPreferredSize(new Dimension(ADD_REMOVE_BUTTON_PREFERRED_WIDTH, ADD_REMOVE_BUTTON_PREFERRED_HEIGHT));
		removeButton.setMinimumSize(new Dimension(ADD_REMOVE_BUTTON_PREFERRED_WIDTH, ADD_REMOVE_BUTTON_PREFERRED_HEIGHT));
		removeButtonBox.add(removeButton);
		removeButtonBox.add(Box.createHorizontalGlue());
		removeButtonBox.add(Box.createHorizontalStrut(ADD_REMOVE_SPACER_WIDTH));
		
		removeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				List<DomainColumnGroup> selection = destinationTree.getSelection();
				// Required columns are stripped from the selected groups first, so only optional
				// columns go back to the source tree and are taken out of the destination. This
				// edits the lists returned by getMemberColumns in place.
				filterOutMandatoryColumns(selection);
				sourceTree.add(selection);
				destinationTree.remove(selection);
				fireColumnRemoved();
				destinationTree.clearSelection();
				updateAddRemoveButtonEnablement();
			}
			
			private void filterOutMandatoryColumns(List<DomainColumnGroup> selection){
				Iterator<DomainColumnGroup> i = selection.iterator();
				while(i.hasNext()){
					DomainColumnGroup dcg = i.next();
					filterOutMandatoryColumns(dcg);
				}
			}
			
			private void filterOutMandatoryColumns(DomainColumnGroup group){
				List<DomainColumn> columnList = group.getMemberColumns();
				// Walking backwards lets remove(i) shift only elements already visited, so no
				// column is skipped. For required flags [true, false, true], index 2 goes, then
				// index 0, leaving the one optional column.
				for(int i = columnList.size()-1; i >= 0; i--){
					// Equivalent to isRequired() being true.
					if(false != columnList.get(i).isRequired()){
						columnList.remove(i);
					}
				}			
			}
		});
		
		removeButton.setEnabled(false);
		
		buttonPairBox.add(removeButtonBox);
		buttonPairBox.add(Box.createVerticalGlue());
		
		return buttonPairBox;
	}
	
	/**
	 * Configure the widget with the data model for which the user will be choosing columns.
	 * @param dataModel the data model for which the user will be choosing columns
	 */
	public void setDataModel(DataModel dataModel){
		// Both trees get the same defined groups. What each tree displays from them depends on its
		// showing-mandatory-columns setting.
		initializeSourceTree(dataModel);
		initializeDestinationTree(dataModel);
		requiredWarningLabel.setVisible(dataModelHasAMandatoryColumn(dataModel));
		// Only Remove is reset here, since repopulating the destination tree could leave it
		// enabled for a selection that no longer applies.
		removeButton.setEnabled(false);
	}
	
	/**
	 * Returns true on the first required column found in any group. With no groups, or only empty
	 * groups, it returns false.
	 */
	protected boolean dataModelHasAMandatoryColumn(DataModel dataModel){
		final List<DomainColumnGroup> colGroups = dataModel.getDefinedGroups();
		for(DomainColumnGroup curGroup:colGroups){
			final List<DomainColumn> columns = curGroup.getMemberColumns();
			for(DomainColumn curColumn:columns){
				if(true == curColumn.isRequired()){
					return true;
					}
				}
			}
		return false;
	}

	protected void initializeSourceTree(DataModel dataModel) {
		sourceTree.populateInitial(dataModel.getDefinedGroups());
	}

	protected void initializeDestinationTree(DataModel dataModel) {
		destinationTree.populateInitial(dataModel.getDefinedGroups());
	}
	
	/**
	 * Get the list of columns that the user has selected to include.
	 * @return the list of columns that the user has selected to include.
	 */
	public List<DomainColumn> getSelectedColumns(){
		// Reflects the destination tree's current contents, including any required columns it
		// shows.
		return destinationTree.getAllColumns();
	}
	
	/**
	 * Configure this ColumnChooser with the list of available column groups 
	 * from which the user can choose columns.
	 * @param selectedGroups the list of column groups that the user can choose
	 * columns from.
	 */
	public void setAvailableGroups(List<DomainColumnGroup> selectedGroups) {
		// Both trees receive the same list, and neither tree's selection nor the button state is
		// reset here.
		sourceTree.setAvailableGroups(selectedGroups);
		destinationTree.setAvailableGroups(selectedGroups);
	}

	/**
	 * Configure the widget with the column groups from which the user will be choosing columns,
	 * as setDataModel does with a data model's defined groups.
	 * @param groups the column groups to choose columns from
	 */
	public void setColumnGroups(List<DomainColumnGroup> groups) {
		sourceTree.populateInitial(groups);
		destinationTree.populateInitial(groups);
		// A throwaway DataModel wraps the groups only so that dataModelHasAMandatoryColumn can be
		// reused for the warning label.
		DataModel groupsModel = new DataModel();
		groupsModel.setDefinedGroups(groups);
		requiredWarningLabel.setVisible(dataModelHasAMandatoryColumn(groupsModel));
		removeButton.setEnabled(false);
	}

}
