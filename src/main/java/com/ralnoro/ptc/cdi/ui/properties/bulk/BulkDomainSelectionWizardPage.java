package com.ralnoro.ptc.cdi.ui.properties.bulk;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.ui.table.util.TableSelectAllWidget;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;

import java.util.Collection;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard page for selecting clinical domains for the bulk properties editing operation.
 */
public class BulkDomainSelectionWizardPage extends CDIWizardPage 
{
    private PathUrl folderRootPath;
    private Map<ClinicalDataStandardInterface, Collection<PhysicalTableInterface>> standardToDomainMap;
    private BulkDomainSelectionTable domainsTable;
    /**
     * Defaults to false, so the four-argument constructor always shows paths.
     */
    private boolean hidingPaths;
    
    /**
     * Constructor to be used for context injection.
     * @param ownerWizard The wizard to which this page belongs.
     */
    public BulkDomainSelectionWizardPage(PathUrl folderRootPath, CDIWizard ownerWizard, Map<ClinicalDataStandardInterface, Collection<PhysicalTableInterface>> standardToDomainMap, String description)
    {
        super(ownerWizard);
        this.standardToDomainMap = standardToDomainMap;
        this.folderRootPath = folderRootPath;
        setDescription(description);
    }
    
    /**
     * Constructor to be used for context injection.
     * @param ownerWizard The wizard to which this page belongs.
     */
    public BulkDomainSelectionWizardPage(PathUrl folderRootPath, CDIWizard ownerWizard, Map<ClinicalDataStandardInterface, Collection<PhysicalTableInterface>> standardToDomainMap, String description, boolean hidingPaths)
    {
        this(folderRootPath, ownerWizard, standardToDomainMap, description);
        this.hidingPaths = hidingPaths;
    }
    
    /**
     * @see com.ralnoro.ptc.cdi.ui.util.CDIWizardPage#addComponents()
     */
    @Override
    public void addComponents()
    {
        // Box layout!
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        
        // Define the list component.
        if (hidingPaths) {
            // The choice of table must happen before any use of domainsTable below, and it decides
            // the model's column layout.
            domainsTable = new BulkDomainSelectionPathlessTable(folderRootPath, standardToDomainMap);
        }
        else {
            domainsTable = new BulkDomainSelectionTable(folderRootPath, standardToDomainMap);
        }
        domainsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        domainsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        
        // Generate the scroll pane and add it.        
        JScrollPane scrollPane = new JScrollPane(domainsTable);
        add(scrollPane);
        
        // Pre-select all components.  Ok to do this because a table selection listener isn't registered yet.
        domainsTable.selectAll();
        
        // Register a list selection listener so we can notify the wizard.
        domainsTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                /** 
                 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
                 */
                public void valueChanged(ListSelectionEvent e) 
                {
                    // Every selection change re-checks isPageValid through the wizard's navigation
                    // buttons.
                    getOwnerWizard().updateNavigationButtons();
                }
            }
        );
        
        // "Select All" and "Clear All" buttons!
        TableSelectAllWidget widget = new TableSelectAllWidget(domainsTable);
        add(widget.getUnifiedWidget());
        // Brings the button states in line with the full preselection made above.
        widget.updateEnablement();
    }
    
    
    /**
     * Obtains the selected domains from the table.
     * @return The selected domains.  Format: Clinical Domain connected to its parent standard.
     */
    public DomainStandardList getSelectedDomains()
    {
        // Only valid after addComponents has created domainsTable; before then this throws
        // NullPointerException.
        return domainsTable.getSelectedDomains();
    }
    
    /**
     * @see com.ralnoro.ptc.cdi.ui.util.CDIWizardPage#isPageValid()
     */
    @Override
    public boolean isPageValid()
    {
        // Must have at least one selection.
        return domainsTable.getSelectedRowCount() != 0;
    }
}
