/*
 * Lets the user pick a SAS library for a table import and saves the selection in the owning
 * wizard's data under "LIBRARY". The constructor runs initialize, layoutWidgets and addComponents
 * in that order, so the table exists before pageShown runs. On each showing, pageShown reads
 * "DATASTANDARD" and "COMPONENTPARENT" from the wizard data. A changed data standard clears the
 * table selection, and a changed parent reloads the selectable libraries from the metadata server
 * and shows a bold warning when there are none. validateData always accepts the page after pushing
 * the selection back to the wizard.
 */
package com.ralnoro.ptc.cdi.ui.domain.create;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponent;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizard;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.ptc.cdi.ui.util.SASLibraryTable;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

public class ImportTableLibraryWizardPage
    extends CDISimpleWizardPage
{
	/**
	 * The label gets the same minimum and maximum size, so its box keeps one size whether its text
	 * is empty or set.
	 */
	private static final int SPACER_ABOVE_TABLE=3, WARNING_LABEL_WIDTH=356, WARNING_LABEL_HEIGHT=14;
	
	/**
	 * These hold the last parent and data model that pageShown saw; they stay null until the first
	 * showing, which forces the first load.
	 */
	ClinicalCompBasicInfo currentParent;
	DataModelBasicInfo currentDataModel;

    private SASLibraryTable libraryTable;
    private JLabel noLibrariesLabel;
	/**
	 * This list starts empty, so the table built in addComponents has no rows until pageShown
	 * loads the parent's libraries.
	 */
	private List<SASLibrary> availableLibraries = new Vector<SASLibrary>();
	private static WAdminResource Bundle = WAdminResource.getBundle(ImportTableWizard.class);

    public ImportTableLibraryWizardPage(CDISimpleWizard ownerWizard) {
        super(ownerWizard);
        initialize();
        layoutWidgets();
        addComponents();
    };
    
    @Override
    public void initialize() {
    	// The model type must already be in the wizard data when the page is built, or this line
    	// throws on null; only "ADAM" selects the analysis-table description key.
    	String modelType = (String) getOwnerWizard().getWizardData("MODELTYPE");
    	setDescription(Bundle.getString(modelType.equals("ADAM") ? "ImportTableWizard.analysisTableLibrarySelection.description.text":"ImportTableWizard.librarySelection.description.text"));    	
    }

    @Override
    public void addComponents() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        
        Box outmostBox  = Box.createVerticalBox();
        Box tableBox  = Box.createHorizontalBox();

        libraryTable = new SASLibraryTable();
        // With single selection the table yields at most one library, and createFinishString
        // prints only the first entry.
        libraryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
        libraryTable.setLibraries(availableLibraries);
        // Auto-resize is off, so the columns keep their widths and wide content scrolls under the
        // always-shown horizontal bar.
        libraryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        JScrollPane scrollPane = new JScrollPane(libraryTable);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);        
        tableBox.add(scrollPane);
        
        Component labelBox = createLabelComponent();
        outmostBox.add(labelBox);
        outmostBox.add(Box.createVerticalStrut(SPACER_ABOVE_TABLE));
        outmostBox.add(tableBox);

        Box noLibrariesLabelBox  = Box.createHorizontalBox();
        noLibrariesLabel = new JLabel();
        // The label starts blank; pageShown fills it only when the chosen parent has no libraries.
        noLibrariesLabel.setText("");
        Font font = noLibrariesLabel.getFont();
		Font boldFont = font.deriveFont(Font.BOLD);
		noLibrariesLabel.setFont(boldFont);
        noLibrariesLabelBox.add(noLibrariesLabel);
        noLibrariesLabel.setMinimumSize(new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));
        noLibrariesLabel.setMaximumSize(new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));
        
        outmostBox.add(Box.createVerticalStrut(6));
        outmostBox.add(noLibrariesLabelBox);
        
        add(outmostBox);
    }
    
    protected Component createLabelComponent()
    {
    	JLabel tableLabel = new JLabel("Available Libraries:");
    	tableLabel.setDisplayedMnemonic('S');
    	// This runs after libraryTable is created in addComponents, so mnemonic 'S' moves focus to
    	// the table.
    	tableLabel.setLabelFor(libraryTable);
    	
    	Box labelBox = Box.createHorizontalBox();
    	labelBox.add(tableLabel);
    	labelBox.add(Box.createHorizontalGlue());
    	
    	return labelBox;
    }

    /**
     * Loading (false) does nothing, and both directions report success.
     */
    public boolean doDataExchange(boolean saveToModel) {
        if(saveToModel) {
            getOwnerWizard().addWizardData("LIBRARY", getSelectedLibraries());
        }
        return true;
    }

    @Override
    public boolean validateData() {
        doDataExchange(true);
        return true;
    }

    public String createFinishString() {
        StringBuffer sb = new StringBuffer();
        List<SASLibrary> libraries = getSelectedLibraries();
        // A null or empty selection gives "None Selected". Choosing library X gives "Library
        // : X" followed by the platform line separator.
        if(libraries==null||libraries.size()<=0) {
            sb.append("None Selected");
        } else {
            sb.append(libraries.get(0).getName());
        }
        
        return "Library             : " + sb.toString()+System.getProperty("line.separator");
    };
    
    @Override
    public void pageShown() {
        DataModelBasicInfo newDataModel = (DataModelBasicInfo)getOwnerWizard().getWizardData("DATASTANDARD");
        // A different data standard only clears the selection; the library list is reloaded only
        // when the parent changes.
        if(currentDataModel==null || !(newDataModel.equals(currentDataModel))) {
        	currentDataModel = newDataModel;
        	libraryTable.clearSelection();
        }
        
		ClinicalCompBasicInfo newParent = (ClinicalCompBasicInfo)getOwnerWizard().getWizardData("COMPONENTPARENT");
		// The server is queried only when the parent differs from the last one seen, so showing
		// the page again with the same parent costs no round trip.
		if(currentParent==null || !(newParent.equals(currentParent))) {
			currentParent = newParent;
			
			IMetaDataServerInterface mdi = MetaDataServerInterfaceFactory.getServerInterface();
			
			ClinicalComponent fullClinCompInstance = mdi.getClinicalComponent(currentParent);
			List<SASLibrary> libraries = fullClinCompInstance.getSelectableLibraries();
			libraryTable.setLibraries(libraries);
			// An empty list sets the warning; a non-empty list blanks any warning left over from a
			// previous parent.
			if(libraries.size()==0) {
				noLibrariesLabel.setText(Bundle.getString("ImportTableWizard.librarySelection.noLibraries.text"));
			} else {
				noLibrariesLabel.setText("");
			}
		}
    }
    

    private List<SASLibrary> getSelectedLibraries()
    {
    	return this.libraryTable.getSelectedLibraries();
    }
}
