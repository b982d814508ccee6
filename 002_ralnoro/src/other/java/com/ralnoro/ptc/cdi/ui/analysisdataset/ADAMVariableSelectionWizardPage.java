/*
 * Lets the user choose analysis variables from the wizard's template column groups, and checks
 * that choice for compliance. doDataExchange fills the column chooser when the page loads.
 * doDataExchange and onNext both push the chosen columns back to the wizard through
 * setSelectedVariables, which marks the columns that match template keys. The compliance button
 * runs checkCompliance, which rebuilds the parallel lists adamVars and allFailures.
 * showComplianceFailures then reads those lists, so the two calls must stay in that order.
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

import java.awt.Component;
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

    //Constants
    private static final int STRUT_SIZE = 10;

    //Member vars
    private CreateAnalysisDatasetWizard wizard;
    private ColumnChooser columnChooser;
    /**
     * Holds the last group list given to the chooser. doDataExchange compares it by reference, not
     * by content.
     */
    private List<DomainColumnGroup> columnGroups;
    private List<DomainColumn> selectedColumns;
    private JButton complianceButton;
    /**
     * Parallel to allFailures: entry i is the variable whose failures are allFailures entry i. A
     * null entry stands for the dataset-wide inclusion failures.
     */
    private List<GenericVariable> adamVars;
    private List<List<ADAMComplianceCheck>> allFailures;

    public ADAMVariableSelectionWizardPage(
            final CreateAnalysisDatasetWizard wiz,
            final String descr )
    {
        super( wiz );
        wizard = wiz;
        setDescription( descr );
        addComponents();
        selectedColumns = null;
        columnGroups = null;
    }

    @Override
	public void addComponents()
    {
        setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );

        Box topPanel = Box.createHorizontalBox();
        Box bottomPanel = Box.createHorizontalBox();

        add( topPanel );
        add( Box.createVerticalStrut( STRUT_SIZE ) );
        add( bottomPanel );

        columnChooser = new ColumnChooser( "Variables" );

        columnChooser.addComponent( topPanel );

        // Both callbacks are empty. The selection is read only when the page saves or checks
        // compliance.
        ColumnChooser.ColumnChoiceListener ccl = new ColumnChooser.ColumnChoiceListener() {
            public void columnAdded()
            {
            }

            public void columnRemoved()
            {
            };

        };
        columnChooser.addColumnChoiceListener( ccl );

        //Add Compliance Checking button at the bottom of the panel
        complianceButton = new JButton( "Check Compliance" );
        complianceButton.setEnabled( true );
        complianceButton.addActionListener( new ActionListener() {
            public void actionPerformed( final ActionEvent e )
            {

                // checkCompliance must run first because it rebuilds the lists the dialog reads.
                // Whether to show the dialog is decided from those lists, not from the returned
                // flag.
                checkCompliance();
                showComplianceFailures();

            }
        } );
        complianceButton.setAlignmentX( Component.RIGHT_ALIGNMENT );
        bottomPanel.add( complianceButton );
    }



    //Passes the chosen columns to the wizard, marking those that belong to the template's keys
    private void setSelectedVariables()
    {
        selectedColumns = columnChooser.getSelectedColumns();
        List<ADAMDomainColumn> adamVars = new ArrayList<>( selectedColumns.size() );

        // fill in each selected column's information from the metadata server
        IMetaDataServerInterface mdi = this.wizard.getMetadataServerInterface();
        // nkeys counts template keys not yet matched. Once it reaches zero, the key search is
        // skipped for the remaining columns. For example, with keys STUDYID and USUBJID it goes 2,
        // 1, 0.
        List<DomainColumn> keys = this.wizard.getDomainTemplate().getKeyColumnsInOrder();
        int nkeys = keys.size();

        for( DomainColumn col : selectedColumns )
        {
            mdi.getDomainColumnInfo( col.getMetadataID(), col );
			// Each selected column must be an ADAMDomainColumn, or this cast throws.
			adamVars.add((ADAMDomainColumn)col);

            if( nkeys > 0 )
            {
                String colName = col.getName();

                for( DomainColumn key : keys )
                {
                    // Names match case-sensitively, and only the first matching key is used. A key
                    // column takes that key's sequence number and is made non-nullable.
                    if( colName.equals( key.getName() ) )
                    {
                        col.setContributesToKey( true );
                        col.setKeySequenceNumber( key.getKeySequenceNumber() );
						col.setNullable(false);
                        nkeys--;
                        break;
                    }
                }
            }
        }


        wizard.setSelectedVariables( adamVars );
		
		// Runs after the wizard has the new list. The page's condition state comes from the
		// wizard's answer for this page.
		setConditionState( wizard.getNextPage4xyzVars( this ) );						
    }

    /**
     * Linear scan with an exact, case-sensitive match. An empty list gives false.
     */
    private boolean containsVariableName( final List<DomainColumn> columns, final String name )
    {
        for( DomainColumn col : columns )
        {
            if( col.getName().equals( name ) )
                return true;
        }
        return false;
    }


    /**
     * Returns true only when no entry was recorded. A variable whose checker result is a non-null
     * but empty list still counts as an entry.
     */
    private boolean checkCompliance()
    {
        selectedColumns = columnChooser.getSelectedColumns();

        ComplianceChecker checker = new ComplianceChecker();
		// Both lists start fresh on each call, so repeated clicks do not pile up old results.
		adamVars = new ArrayList<GenericVariable>();
		allFailures = new ArrayList<List<ADAMComplianceCheck>>();
		
		String dataset = wizard.getDatasetType();
		// Flags are cleared before any checkInclusion call. Failures are read only after both the
		// selected and the source variables are marked.
		VariableInclusion.clearInclusionFlags( dataset );

		for( DomainColumn col : selectedColumns )
        {
			ADAMDomainColumn acol = (ADAMDomainColumn)col;
			
			String name = acol.getName();
			
			VariableInclusion.checkInclusion( dataset, name );
			
			// The first argument is null here, whereas ADAMDatasetInFolderTree passes itself.
			GenericVariable gv = new DomainVariable( null, acol );
			
			// A null result means the variable gets no entry.
			List<ADAMComplianceCheck> failures = checker.checkVariable( gv );
			if( failures != null )
			{
				adamVars.add( gv );
				allFailures.add( failures );
			}
		}

		List<GenericVariable> srcvars = wizard.getSelectedSourceVariables();
		if( srcvars != null )
		{
			for( GenericVariable gv : wizard.getSelectedSourceVariables() )
			{
				String varName = gv.getName();
				VariableInclusion.checkInclusionForxxVars( dataset, varName );
			}
		}
    	
    	List<VariableInclusionCheck> inclusionFailures = VariableInclusion.getInclusionFailures( dataset );
		
		// Dependency checks run only for dataset types that VariableDependency accepts.
		if( VariableDependency.appliesToDataset( wizard.getDatasetType() ) )
		{
	        for( DomainColumn col : selectedColumns )
	        {
				VariableDependencyCheck check = VariableDependency.getVariableDependencyCheck( col.getName() );
				
				if( check != null && !containsVariableName( selectedColumns, check.getDependentVariableName() ) )
				{
					// A selected variable whose dependent variable was not selected is a compliance failure.
					
					//We may be adding to an existing failure for this var
					int sz = adamVars.size();
					boolean found = false;
					// The null inclusion entry is appended only after this loop, so every entry
					// seen here is a DomainVariable. The column is matched by identity so its new
					// failure joins that variable's existing list.
					for( int i = 0; i < sz; i++ )
					{
						DomainVariable dv = (DomainVariable) adamVars.get( i );
						if( dv.getDomainColumn() == col ) //Yes, we can use ==, assuming the list was really unique
						{
							allFailures.get( i ).add( check );
							found = true;
							break;
						}
					}
					
					// No earlier entry exists, so a new one-item failure list is started for this
					// column.
					if( !found )
					{
						GenericVariable gv = new DomainVariable( null, col );
						List<ADAMComplianceCheck> cch = new ArrayList<>( 1 );
						cch.add( check );
						adamVars.add( gv );
						allFailures.add( cch );
					}
				}
			}
		}
		
		if( inclusionFailures != null && !inclusionFailures.isEmpty() )
		{
			// A null variable paired with a copy of the inclusion failures. Readers of adamVars
			// must allow for null.
			adamVars.add( null );
			allFailures.add( new ArrayList( inclusionFailures ) );
		}			
			

		if( allFailures.size() > 0 )
		{
			return false;
		}
		else
			return true;            

    }

    private void showComplianceFailures()
    {
        // Entries are always added in pairs, so both lists have the same size. When both are empty
        // a message replaces the dialog.
        if( adamVars.size() == 0 && allFailures.size() == 0 )
        {
            JOptionPane.showMessageDialog( this, "There are no compliance failures.", "No Compliance Failures", JOptionPane.INFORMATION_MESSAGE );
        }
        else
        {
            NonComplianceDialog dialog = new NonComplianceDialog( wizard, "Compliance Failures",
                    adamVars, allFailures);
            dialog.show();
        }

    }
        
    @Override
	public boolean doDataExchange( final boolean saveToModel )
    {
        if( saveToModel )
        {
            setSelectedVariables();
        }
        else
        {
            //Only reset the column chooser when the template groups have changed.
            List<DomainColumnGroup> dcgs = this.wizard.getTemplateGroups();
            // The same list object means nothing has changed, so the chooser is not reset.
            if( columnGroups != dcgs )
            {
                columnGroups = dcgs;
                columnChooser.setColumnGroups( dcgs );
            }
        }
        return true;
    }

	@Override
	public boolean isPageValid()
	{
		// Always valid, so compliance failures never block moving to the next page.
		return true;
	}

    @Override
	public void onNext()
    {
        //Store the selected variables in the wizard.
        setSelectedVariables();

    }

}
