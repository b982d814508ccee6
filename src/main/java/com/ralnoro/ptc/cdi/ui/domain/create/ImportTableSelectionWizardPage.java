/*
 * Lets the user pick one or more tables (item group definitions) from the study definition in
 * wizard data "STUDYMINER" and saves them under "TABLES". A selection listener keeps
 * selectedItemGroupDefs and the page-valid flag in step with the table and refreshes the wizard's
 * navigation buttons. The select-all widget also sets the flag directly. pageShown repopulates the
 * table and resets validity only when a different study miner arrives. On validation the page asks
 * the metadata server about identifier clashes and then name clashes in "SELECTEDFOLDER". Any
 * clash raises a warning dialog and refuses the page, and the selection is saved only when both
 * checks pass.
 */
package com.ralnoro.ptc.cdi.ui.domain.create;

import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.odm.api.ODMDefineMiner;
import com.ralnoro.ptc.cdi.odm.objects.base.AbstractItemGroupDef;
import com.ralnoro.ptc.cdi.ui.table.util.TableSelectAllWidget;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizard;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.ptc.cdi.ui.util.ItemGroupDefTable;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ImportTableSelectionWizardPage
    extends CDISimpleWizardPage
{
	/**
	 * This many names fill a line before createFinishString wraps; see the trace in that loop.
	 */
	private static final int TABLES_PER_ROW=7;
		
    private IMetaDataServerInterface mdi;
    private ODMDefineMiner currentStudyMiner;
	/**
	 * The listener replaces this list on each selection change; it starts empty, so
	 * createFinishString and the collision checks work before any selection.
	 */
	private List<AbstractItemGroupDef> selectedItemGroupDefs;
	private ItemGroupDefTable itemGroupDefTable;
	private TableSelectAllWidget selectAllWidget;
    /**
     * isPageValid returns this flag; it stays false until something is selected or select-all is
     * used.
     */
    private boolean isPageValid;
    /**
     * labelStr is read in addComponents, so initialize must run first, as the constructor order
     * ensures.
     */
    private String modelType, descStr, labelStr;

    private static WAdminResource Bundle = WAdminResource.getBundle(ImportTableWizard.class);

    public ImportTableSelectionWizardPage(CDISimpleWizard ownerWizard) {
        super(ownerWizard);
        initialize();
        layoutWidgets();
        addComponents();
    }
    
    @Override
    public void initialize() {
        mdi = MetaDataServerInterfaceFactory.getServerInterface();
    	selectedItemGroupDefs = new ArrayList<AbstractItemGroupDef>();
    	
    	modelType = (String) getOwnerWizard().getWizardData("MODELTYPE");
    	// A missing model type throws here; any value other than "ADAM" gets the domain-selection
    	// texts.
    	if(modelType.equals("ADAM"))
    	{
    		descStr="ImportTableWizard.analysisTableSelection.description.text";
    		labelStr="ImportTableWizard.analysisTableSelection.label.text";
    	}
    	else
    	{
    		descStr="ImportTableWizard.domainSelection.description.text";
    		labelStr="ImportTableWizard.domainSelection.label.text";
    	}
		setDescription(Bundle.getString(descStr));
    }
    
    @Override
    public void addComponents() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    	
        Box labelBox = Box.createHorizontalBox();
        JLabel tableLabel = new JLabel();
		tableLabel.setText(Bundle.getString(labelStr));
		tableLabel.setDisplayedMnemonic('T');
        labelBox.add(tableLabel);
        labelBox.add(Box.createHorizontalGlue());
        
        itemGroupDefTable = new ItemGroupDefTable();
        itemGroupDefTable.getSelectionModel().addListSelectionListener(
        		new ListSelectionListener(){
        			public void valueChanged(ListSelectionEvent e) {
        				selectedItemGroupDefs = itemGroupDefTable.getSelectedItemGroupDefs();
        				// The page is valid exactly when at least one table is selected.
        				setIsPageValid(selectedItemGroupDefs.size()!=0);
        				getOwnerWizard().updateNavigationButtons();
        			}
        		}
        );
        
        Box tableBox = Box.createHorizontalBox();
        JScrollPane tablePane = new JScrollPane(itemGroupDefTable);
        tablePane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        tablePane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        tableBox.add(tablePane);
        // Mnemonic 'T' on the label moves focus to the table.
        tableLabel.setLabelFor(itemGroupDefTable);

        add(labelBox);
        add(Box.createVerticalStrut(6));
        add(tableBox);
        add(Box.createVerticalStrut(6));
        
        createAndAddSelectionButtons();
    }

    protected void createAndAddSelectionButtons()
    {
    	// After the widget's own action, select-all marks the page valid and deselect-all marks it
    	// invalid.
    	selectAllWidget = new TableSelectAllWidget(itemGroupDefTable) {
            @Override
            protected void onSelectAll() {
            	super.onSelectAll();
            	setIsPageValid(true);
            }

            @Override
            protected void onDeselectAll() {
            	super.onDeselectAll();
            	setIsPageValid(false);
            }
    	};
    	
    	add(selectAllWidget.getUnifiedWidget());
    }

    public boolean doDataExchange(boolean saveToModel) {
        if(saveToModel) {
            getOwnerWizard().addWizardData("TABLES", getSelectedItemGroupDefs());
        }
        return true;
    }

    @Override
    public boolean validateData() {
    	// The && short-circuits, so the name check and its dialog run only if no identifier
    	// clashed; the user sees at most one dialog per attempt.
    	if(checkTableIdentifierCollisionInFolder()&&checkTableNameCollisionInFolder())
    	{
    		doDataExchange(true);
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    
    @Override
    public void pageShown() {    
    	ODMDefineMiner newStudyMiner = (ODMDefineMiner)getOwnerWizard().getWizardData("STUDYMINER");
    	
        //repopulate table if we have a new study
        if(currentStudyMiner==null || !(newStudyMiner.equals(currentStudyMiner))) {
        	currentStudyMiner = newStudyMiner;
        	// The new study's groups replace the rows, and the selection and validity are reset so
        	// choices from the previous study are not carried forward.
        	itemGroupDefTable.repopulate(currentStudyMiner.getItemGroupDefs());
        	itemGroupDefTable.clearSelection(); 
            selectAllWidget.updateEnablement();
            setIsPageValid(false);
        }
    }

    public String createFinishString() {
    	List<AbstractItemGroupDef>tables = getSelectedItemGroupDefs();
    	StringBuffer sb = new StringBuffer();
    	sb.append("Tables to import    : ");
    	// A separator follows every name but the last, which gets a line separator. After index i
    	// with i != 0 and i % 7 == 0, a comma, line break and indent are written. With 10 tables,
    	// indexes 0 to 7 share the first line and 8 and 9 the second. An empty list yields only
    	// the prefix, with no line separator.
    	for(int i=0;i<tables.size();i++) {
    		sb.append(tables.get(i).getName());
    		if(i+1!=tables.size()) {
    			if(i!=0&&i%TABLES_PER_ROW==0) {
    				sb.append(","+ System.getProperty("line.separator") + "                      ");
    			} else {
    				sb.append(", ");
    			}
    		} else {
    			sb.append(System.getProperty("line.separator"));
    		}
    	}
    	return sb.toString();
    };
    
    @Override
    public boolean isPageValid()
    {
    	return isPageValid;
    }
    
	public void setIsPageValid(boolean state)
	{
		this.isPageValid = state;
	}
	
	private List<AbstractItemGroupDef> getSelectedItemGroupDefs() {
		return this.selectedItemGroupDefs;
	}
	
	/**
	 * Each selected table's name is checked as a domain identifier in the target folder. One clash
	 * gives a singular dialog naming it, several give a comma-joined list, and any clash returns
	 * false.
	 */
	private boolean checkTableIdentifierCollisionInFolder() 
	{
        PathUrl targetFolder = (PathUrl) getOwnerWizard().getWizardData("SELECTEDFOLDER");
		List<AbstractItemGroupDef> collidingTables = new ArrayList<AbstractItemGroupDef>();
    	
    	//add colliding item groups to list
		for(AbstractItemGroupDef table : selectedItemGroupDefs)
    	{
    		if(mdi.domainIDExistsInFolder(targetFolder, table.getName()))
    			collidingTables.add(table);
    	}
		
		//if collisions found, report warning dialog to user
		if(collidingTables.size()!=0)
		{
	    	if(collidingTables.size() == 1)
	    	{
	    		//singular warning
	    		JOptionPane.showMessageDialog(this, "A table with identifier '" + collidingTables.get(0).getName()
	    													+ "' already exists in folder '" + targetFolder.getDisplayPath() + "'.",
	    													"Table ID Already Exists in Folder", JOptionPane.WARNING_MESSAGE);
	    	} else {
	    		//plural warning
	    		// build string of table identifiers
	    		StringBuilder idString = new StringBuilder();
				// The iterator appends ", " only when another entry follows, giving for example
				// "AE, DM" with no trailing comma.
				Iterator<AbstractItemGroupDef> i = collidingTables.iterator();
	    		while(i.hasNext())
	    		{
	    			idString.append(i.next().getName());
	    			if(i.hasNext()) idString.append(", ");
	    		}
	    		//report warning
	    		JOptionPane.showMessageDialog(this, "Tables with identifiers " + idString
														+ " already exist in folder '" + targetFolder.getDisplayPath() + "'.",
														"Table IDs Already Exist in Folder", JOptionPane.WARNING_MESSAGE);
	    	}
	    		return false;
		} else {
			return true;
		}
	}
	
	/**
	 * This follows the identifier check's pattern but compares each table's label against existing
	 * domain names in the folder.
	 */
	private boolean checkTableNameCollisionInFolder() 
	{
        PathUrl targetFolder = (PathUrl) getOwnerWizard().getWizardData("SELECTEDFOLDER");
		List<AbstractItemGroupDef> collidingTables = new ArrayList<AbstractItemGroupDef>();
    	
    	//add colliding item groups to list
		for(AbstractItemGroupDef table : selectedItemGroupDefs)
    	{
    		// Here the label, not getName, is the value tested for a clash.
    		if(mdi.domainNameExistsInFolder(targetFolder, table.getLabel()))
    			collidingTables.add(table);
    	}
		
		//if collisions found, report warning dialog to user
		if(collidingTables.size()!=0)
		{
	    	if(collidingTables.size() == 1)
	    	{
	    		//singular warning
	    		JOptionPane.showMessageDialog(this, "A table with name '" + collidingTables.get(0).getLabel()
	    													+ "' already exists in folder '" + targetFolder.getDisplayPath() + "'.",
	    													"Table Name Already Exists in Folder", JOptionPane.WARNING_MESSAGE);
	    	} else {
	    		//plural warning
	    		// build string of table names
	    		StringBuilder idString = new StringBuilder();
				Iterator<AbstractItemGroupDef> i = collidingTables.iterator();
	    		while(i.hasNext())
	    		{
	    			idString.append(i.next().getLabel());
	    			if(i.hasNext()) idString.append(", ");
	    		}
	    		//report warning
	    		JOptionPane.showMessageDialog(this, "Tables named " + idString
														+ " already exist in folder '" + targetFolder.getDisplayPath() + "'.",
														"Table Names Already Exist in Folder", JOptionPane.WARNING_MESSAGE);
	    	}
	    		return false;
		} else {
			return true;
		}
	}
	
}
