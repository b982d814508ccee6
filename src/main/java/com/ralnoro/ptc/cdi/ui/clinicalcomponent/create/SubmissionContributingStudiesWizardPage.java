/*
 * Wizard page that shows the clinical studies fetched from the metadata server in a scrollable
 * table and reports which ones the user selected. The study list is fetched on first use and
 * cached. The table is refilled from that cache each time the page is shown. The owning wizard
 * reads the selection when the user leaves this page.
 */
package com.ralnoro.ptc.cdi.ui.clinicalcomponent.create;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.table.util.ClinicalComponentsTable;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Submission contributing studies wizard page.
 * 
 */
public class SubmissionContributingStudiesWizardPage extends CDIWizardPage
{

   /**
    * Stays null until getAllStudies fetches it; once it holds a list, later calls reuse it without
    * querying the server again.
    */
   private List<ClinicalCompBasicInfo> allStudies;
   /**
    * Created with an empty list so the table exists before addComponents wraps it and pageShown
    * fills its rows.
    */
   private ClinicalComponentsTable table = new ClinicalComponentsTable(new ArrayList<ClinicalCompBasicInfo>());

   /**
    * Constructor.
    * 
    * @param ownerWizard the owning wizard
    */
   public SubmissionContributingStudiesWizardPage(CDIWizard ownerWizard) {
      super(ownerWizard);
      setDescription("Select the studies that contribute to this submission."); //$NON-NLS-1$
   }

   /**
    * @see com.ralnoro.ptc.cdi.ui.util.CDIWizardPage#addComponents()
    */
   @Override
   public void addComponents()
   {

      setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

      Box mainBox = Box.createVerticalBox();

      Box labelBox = Box.createHorizontalBox();
      JLabel label = new JLabel();
      label.setText("Select the studies that contribute to this submission:");
      label.setDisplayedMnemonic('S');
      // Links the label to the table so the S mnemonic moves keyboard focus into the table.
      label.setLabelFor(table);

      Box tableBox = Box.createHorizontalBox();
      JScrollPane scrollPane = new JScrollPane(table);
      scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

      labelBox.add(label);
      // The glue pushes the label to the left edge of its row.
      labelBox.add(Box.createHorizontalGlue());
      tableBox.add(scrollPane);
      mainBox.add(labelBox);
      mainBox.add(Box.createVerticalStrut(6));
      mainBox.add(tableBox);

      add(mainBox);
   }
   /**
    * @see com.ralnoro.ptc.cdi.ui.util.CDIWizardPage#pageShown()
    */
   @Override
   public void pageShown()
   {
      // The rows come from the cached list, so only the first display of the page queries the
      // server.
      table.setClinicalComponents(getAllStudies());

      super.pageShown();
   }

   /**
    * @return the studies selected in the table
    */
   public List<ClinicalCompBasicInfo> getSelectedClinicalComponents()
   {
      // The creating wizard copies this into the creation spec and skips the copy when the result
      // is null.
      return table.getSelectedClinicalComponents();
   }

   /**
    * @return the allStudies
    */
   public List<ClinicalCompBasicInfo> getAllStudies()
   {
      if (allStudies == null) {
         allStudies = MetaDataServerInterfaceFactory.getServerInterface().getAllClinicalStudies();
      }
      return allStudies;
   }

}
