/*
 * Lets the user pick ADaM variables from the wizard's template column groups and, on request,
 * check the picked variables for compliance. When the page is loaded, doDataExchange fills the
 * ColumnChooser from the wizard's template groups. When it is saved, or on onNext,
 * setSelectedVariables fills each chosen column from the metadata server, marks columns whose
 * names match template key columns, and hands the list to the wizard. The compliance button runs
 * checkCompliance and then showComplianceFailures. That order matters because the dialog reads the
 * adamVars and allFailures fields that checkCompliance rebuilds.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.ADAMDomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.ui.analysisdataset.compliance.ADAMComplianceCheck;
import com.ralnoro.ptc.cdi.ui.analysisdataset.compliance.ComplianceChecker;
import com.ralnoro.ptc.cdi.ui.analysisdataset.compliance.VariableDependency;
import com.ralnoro.ptc.cdi.ui.analysisdataset.compliance.VariableDependencyCheck;
import com.ralnoro.ptc.cdi.ui.analysisdataset.compliance.VariableInclusion;
import com.ralnoro.ptc.cdi.ui.analysisdataset.compliance.VariableInclusionCheck;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.ptc.cdi.ui.util.ColumnChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;

public class ADAMVariableSelectionWizardPage extends CDISimpleWizardPage
{
   private static final int STRUT_SIZE = 10;
   private CreateAnalysisDatasetWizard wizard;
   private ColumnChooser columnChooser;
   private List<DomainColumnGroup> columnGroups;
   private List<DomainColumn> selectedColumns;
   private JButton complianceButton;
   /**
    * Parallel to allFailures: entry i of allFailures holds the failed checks for entry i here. A
    * null entry stands for the dataset-wide inclusion failures.
    */
   private List<GenericVariable> adamVars;
   private List<List<ADAMComplianceCheck>> allFailures;
   
   public ADAMVariableSelectionWizardPage(CreateAnalysisDatasetWizard ownerWizard, String descr)
   {
      super(ownerWizard);

      wizard = ownerWizard;
      setDescription(descr);

      addComponents();

      // Starting with columnGroups at null means the first load that returns a non-null group list
      // always differs from it, so that list reaches the chooser.
      selectedColumns = null;
      columnGroups = null;
   }

   public void addComponents()
   {
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

      Box topPanel = Box.createHorizontalBox();
      Box bottomPanel = Box.createHorizontalBox();

      add(topPanel);
      add(Box.createVerticalStrut(STRUT_SIZE));
      add(bottomPanel);

      columnChooser = new ColumnChooser("Variables");
      columnChooser.addComponent(topPanel);
      columnChooser.addColumnChoiceListener(new ColumnChooser.ColumnChoiceListener()
         {
            public void columnAdded()
            {
            }
            
            public void columnRemoved()
            {
            }
         });

      complianceButton = new JButton("Check Compliance");
      complianceButton.setEnabled(true);
      complianceButton.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               // The boolean result is not used; showComplianceFailures works only from the fields
               // this call fills.
               checkCompliance();

               showComplianceFailures();
            }
         });
      complianceButton.setAlignmentX((float)1.0);
      bottomPanel.add(complianceButton);
   }
   
   /**
    * The local adamVars list hides the field of the same name, and it is this local list that goes
    * to the wizard. Every selected column is cast to ADAMDomainColumn, so the chooser must return
    * that subtype or a ClassCastException follows.
    */
   private void setSelectedVariables()
   {
      selectedColumns = columnChooser.getSelectedColumns();

      List<ADAMDomainColumn> adamVars = new ArrayList<ADAMDomainColumn>(selectedColumns.size());
      
      IMetaDataServerInterface metadataServer = wizard.getMetadataServerInterface();
      List<DomainColumn> keys = wizard.getDomainTemplate().getKeyColumnsInOrder();

      // Counts template keys not yet matched; once it reaches zero, later columns skip the key
      // scan, e.g. with 2 keys matched by the first two columns, the rest are not compared.
      int nkeys = keys.size();
      
      for (DomainColumn col : selectedColumns)
      {
         // Fills col in place with the information stored under its metadata ID before it is
         // passed on.
         metadataServer.getDomainColumnInfo(col.getMetadataID(), col);

         adamVars.add((ADAMDomainColumn)col);

         if (nkeys > 0)
         {
            String colName = col.getName();
            
            for (DomainColumn key : keys)
            {
               if (colName.equals(key.getName()))
               {
                  col.setContributesToKey(true);
                  col.setKeySequenceNumber(key.getKeySequenceNumber());
                  // A column that is part of the key cannot be nullable, so it takes the key's
                  // sequence number and loses nullability.
                  col.setNullable(false);
                  nkeys -= 1;
                  break;
               }
            }
         }
      }

      wizard.setSelectedVariables(adamVars);
      setConditionState(wizard.getNextPage4xyzVars(this));
   }

   /**
    * Exact, case-sensitive name comparison; an empty list gives false.
    */
   private boolean containsVariableName(List<DomainColumn> columns, String name)
   {
      for (DomainColumn col : columns)
      {
         if (col.getName().equals(name))
            return true;
      }
      
      return false;
   }
   
   /**
    * Rebuilds both parallel lists from scratch on each call and returns true only when no entry of
    * any kind was added.
    */
   private boolean checkCompliance()
   {
      selectedColumns = columnChooser.getSelectedColumns();

      ComplianceChecker checker = new ComplianceChecker();

      adamVars = new ArrayList<GenericVariable>();
      allFailures = new ArrayList<List<ADAMComplianceCheck>>();
      
      String dataset = wizard.getDatasetType();

      // reset the inclusion flags before checking
      VariableInclusion.clearInclusionFlags(dataset);

      for (DomainColumn col : selectedColumns)
      {
         ADAMDomainColumn adamColumn = (ADAMDomainColumn)col;
         String name = adamColumn.getName();

         // Each selected name is reported for the dataset after the flags were cleared, so
         // getInclusionFailures reflects only the current selection.
         VariableInclusion.checkInclusion(dataset, name);
         
         GenericVariable genericVar = new DomainVariable(null, adamColumn);
         List<ADAMComplianceCheck> failures = checker.checkVariable(genericVar);
         // Any non-null result, even an empty list, adds one entry to each list at the same index.
         if (failures != null)
         {
            adamVars.add(genericVar);
            allFailures.add(failures);
         }
      }

      // check the inclusion of xx variables among the selected source variables
      List<GenericVariable> sourceVars = wizard.getSelectedSourceVariables();
      if (sourceVars != null)
      {
         for (GenericVariable genericVar : wizard.getSelectedSourceVariables())
         {
            String varName = genericVar.getName(); 
            VariableInclusion.checkInclusionForxxVars(dataset, varName);
         }
      }

      List<VariableInclusionCheck> inclusionFailures = VariableInclusion.getInclusionFailures(dataset);
      
      // check dependencies if appropriate
      if (VariableDependency.appliesToDataset(wizard.getDatasetType()))
      {
         for (DomainColumn col : selectedColumns)
         {
            VariableDependencyCheck check = VariableDependency.getVariableDependencyCheck(col.getName());
            // A failure arises when a selected variable has a dependency check and the variable it
            // depends on is not selected, e.g. A requires B but only A is chosen.
            if (check != null && !containsVariableName(selectedColumns, check.getDependentVariableName()))
            {
               // dependent check failed, so see if this variable has other compliance failures
               int count = adamVars.size();
               boolean found = false;
               // Looks up the column by identity so that a dependency failure joins the column's
               // existing failure list instead of creating a second entry for it.
               for (int i = 0; i < count; i++)
               {
                  // Every entry added so far was built as a DomainVariable; the null inclusion
                  // entry is appended only after this loop.
                  DomainVariable dv = (DomainVariable)adamVars.get(i);
                  if (dv.getDomainColumn() == col)
                  {
                     allFailures.get(i).add(check);
                     found = true;
                     break;
                  }
               }

               // just add dependency compliance failure
               if (!found)
               {
                  GenericVariable genericVar = new DomainVariable(null, col);
                  List<ADAMComplianceCheck> checks = new ArrayList<ADAMComplianceCheck>(1);
                  checks.add(check);
                  adamVars.add(genericVar);
                  allFailures.add(checks);
               }
            }
         }
      }

      // add overall inclusion failures 
      if (inclusionFailures != null && !inclusionFailures.isEmpty())
      {
         // The null placeholder keeps both lists the same length while carrying failures that
         // belong to no single variable.
         adamVars.add(null);
         allFailures.add(new ArrayList(inclusionFailures));
      }
      
      if (allFailures.size() > 0)
         return false;

      return true;
   }

   private void showComplianceFailures()
   {
      // Both lists grow together, so both being empty means no check produced an entry.
      if (adamVars.size() == 0 && allFailures.size() == 0)
      {
         JOptionPane.showMessageDialog(this, "There are no compliance failures.", "No Compliance Failures", JOptionPane.INFORMATION_MESSAGE);
      }
      else
      {
         NonComplianceDialog dialog = new NonComplianceDialog(wizard, "Compliance Failures", adamVars, allFailures);
         dialog.show();
      }
   }

   /**
    * Always returns true. On load, the groups are passed to the chooser only when the wizard
    * returns a different list object than last time (a reference comparison).
    */
   public boolean doDataExchange(boolean saveToModel)
   {
      if (saveToModel)
      {
         setSelectedVariables();
      }
      else
      {
         List<DomainColumnGroup> groups = wizard.getTemplateGroups();
         if (columnGroups != groups)
         {
            columnGroups = groups;
            columnChooser.setColumnGroups(groups);
         }
      }
      
      return true;
   }

   public boolean isPageValid()
   {
      return true;
   }

   /**
    * Saves the current selection to the wizard, just as a save through doDataExchange does.
    */
   public void onNext()
   {
      // save the user selection
      setSelectedVariables();
   }
}
