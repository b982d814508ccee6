/*
 * Offers the available analysis standards in a single-selection table and records the chosen one.
 * Each selection change stores the selected standard and asks the wizard to update its navigation
 * buttons, and isPageValid holds true only while a standard is stored. Both the constructor and
 * setDataModelBasicInfos copy the given set into a sorted list for the table; only
 * setDataModelBasicInfos preselects a lone standard. onNext passes the stored standard to the
 * wizard, and createFinishString describes it.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.util.DataModelUtils;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.ptc.cdi.ui.util.DataStandardTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AnalysisStandardSelectionWizardPage extends CDISimpleWizardPage
{
   private static final String LINE_SEP = System.getProperty("line.separator");
   private CreateAnalysisDatasetWizard wizard;
   
   private List<DataModelBasicInfo> dataStandards;
   
   private DataStandardTable table;
   
   private DataModelBasicInfo selectedDataModel = null;

   public AnalysisStandardSelectionWizardPage(CreateAnalysisDatasetWizard ownerWizard, String description, Set<DataModelBasicInfo> dataModelBasicInfos)
   {
      super(ownerWizard);
      
      wizard = ownerWizard;
      setDescription(description);
      dataStandards = new ArrayList<DataModelBasicInfo>(dataModelBasicInfos);
      DataModelUtils.sortDataStandardsList(dataStandards);
      table = new DataStandardTable(dataStandards);
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
         {
            public void valueChanged(ListSelectionEvent e)
            {
               // The stored value is what isPageValid, onNext and createFinishString read.
               selectedDataModel = table.getSelectedStandard();
               wizard.updateNavigationButtons();
            }
         });
      
      // Must run after the table is built, because the layout wraps it in a scroll pane and names
      // it as the label's target.
      addComponents();
   }
   
   @Override
   public void addComponents()
   {
      setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
      
      Box mainBox = Box.createVerticalBox();
   
      Box labelBox = Box.createHorizontalBox();
      JLabel label = new JLabel();
      label.setText("Select an Analysis Standard:");
      // With setLabelFor, the 'S' mnemonic moves focus to the table.
      label.setDisplayedMnemonic('S');
      label.setLabelFor(table);
      labelBox.add(label);
      labelBox.add(Box.createHorizontalGlue());

      Box tableBox = Box.createHorizontalBox();
      JScrollPane scrollPane = new JScrollPane(table);
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      tableBox.add(scrollPane);
      
      mainBox.add(labelBox);
      mainBox.add(Box.createVerticalStrut(6));
      mainBox.add(tableBox);
      
      add(mainBox);
   }
   
   public void setDataModelBasicInfos(Set<DataModelBasicInfo> dataModelBasicInfos)
   {
      dataStandards = new ArrayList<DataModelBasicInfo>(dataModelBasicInfos);
      DataModelUtils.sortDataStandardsList(dataStandards);
      table.setDataStandards(dataStandards);

      // When exactly one standard is offered, it is selected for the user.
      if (dataStandards.size() == 1)
      {
         table.selectStandard(dataStandards.get(0));
      }
   }   

   @Override
   public void onNext()
   {
      super.onNext();
      
      wizard.setCurrentDataModel(selectedDataModel);
   }
   
   public boolean isPageValid()
   {
      return selectedDataModel != null;
   }
   
   /**
    * Reads selectedDataModel without a null check, so it relies on a standard having been chosen.
    * The result is "Standard: " followed by the display string and the platform line separator.
    */
   public String createFinishString()
   {
      StringBuilder sb = new StringBuilder("Standard: ");
      sb.append(selectedDataModel.getDisplayString());
      sb.append(LINE_SEP);
      
      return sb.toString();
   }
}
