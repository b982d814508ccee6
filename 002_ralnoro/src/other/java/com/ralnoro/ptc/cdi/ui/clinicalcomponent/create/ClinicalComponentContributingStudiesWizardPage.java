/*
 * Shows every clinical study from the metadata server in a selectable table and saves the user's
 * selection into the owning wizard's data under "STUDIES". The table starts empty and is filled
 * each time the page is shown. The study list is fetched from the server only once and then
 * cached. validateData saves the selection and always passes, and createFinishString builds a
 * summary line from the same selection.
 */
package com.ralnoro.ptc.cdi.ui.clinicalcomponent.create;

import com.ralnoro.ptc.cdi.api.util.StringUtils;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.table.util.ClinicalComponentsTable;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * A Wizard Page that allows the user to select studies for submissions
 *
 */
public class ClinicalComponentContributingStudiesWizardPage extends CDISimpleWizardPage
{

    private List<ClinicalCompBasicInfo> allStudies;
    /**
     * Created empty here and filled by pageShown, so the server is not queried while the page is
     * being constructed.
     */
    private ClinicalComponentsTable table = new ClinicalComponentsTable(new ArrayList<ClinicalCompBasicInfo>());
    private static WAdminResource      Bundle = WAdminResource.getBundle(ClinicalComponentWizard.class);

    public ClinicalComponentContributingStudiesWizardPage(ClinicalComponentWizard ownerWizard)
    {
        super(ownerWizard);
        setDescription(Bundle.getString("ClinicalComponentWizard.contributingStudies.description.text"));
        initialize();
        layoutWidgets();
        addComponents();
    }
    
    @Override
    public void addComponents()
    {
        
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        
        Box mainBox   = Box.createVerticalBox();
        
        Box labelBox  = Box.createHorizontalBox();
        JLabel label = new JLabel();
        label.setText("Select the studies that contribute to this submission:");
        label.setDisplayedMnemonic('S');
        // Pairing the mnemonic with setLabelFor lets Alt+S move focus to the table.
        label.setLabelFor(this.table);
        
        Box tableBox = Box.createHorizontalBox();
        JScrollPane scrollPane = new JScrollPane(this.table);
               
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        
        labelBox.add(label);
        labelBox.add(Box.createHorizontalGlue());
        
        tableBox.add(scrollPane);
        
        mainBox.add(labelBox);        
        // A 6-pixel gap separates the label row from the table.
        mainBox.add(Box.createVerticalStrut(6));
        mainBox.add(tableBox);
        
        // put the mainBox on the page
        add(mainBox);
        
    }
    
    @Override
    public void pageShown()
    {
        // The table is refilled on every showing, but the list itself comes from the cache after
        // the first call.
        this.table.setClinicalComponents(getAllStudies());
        super.pageShown();
    }
    
    
    
    public List<ClinicalCompBasicInfo> getAllStudies()
    {
        // The server is queried only while the cache is null, so a null result would be requested
        // again on the next call.
        if (this.allStudies == null)
            {
                this.allStudies = MetaDataServerInterfaceFactory.getServerInterface().getAllClinicalStudies();
            }
        return this.allStudies;
    }
    

    public boolean doDataExchange(boolean saveToModel)
    {
        if(saveToModel) 
        {
            // Stores the table's current selection, which may be empty.
            getOwnerWizard().addWizardData("STUDIES", 
                    this.table.getSelectedClinicalComponents());
        }
        
        return true;
    }
    
    @Override
    public boolean validateData()
    {
        //We don't really need to validate the data, just save it
        //to the model.  ie, it's ok if no studies are selected.
        doDataExchange(true);
        
        return true;
    }

    public String createFinishString()
    {
        StringBuffer sb = new StringBuffer();
        
        List<ClinicalCompBasicInfo> studies = this.table.getSelectedClinicalComponents();
        if(studies != null)
        {
            for(Iterator<ClinicalCompBasicInfo> index = studies.iterator(); index.hasNext(); )
            {
                sb.append(index.next().getName());
                // The separator goes only between names, so there is no trailing break, and the
                // padding aligns each later name under the first one. For example, selecting A and
                // B gives "Contributing Studies: A", then a new line with B indented to match.
                if(index.hasNext())
                    sb.append(StringUtils.NEWLINE + "                      ");    
                
            }
        }
        
        // Reached when nothing is selected, so the summary still shows a value.
        if(sb.length() == 0)
            sb.append("None Selected");
        
        return "Contributing Studies: " + sb.toString() + System.getProperty("line.separator");
    }
    
}
