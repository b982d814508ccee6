package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.ptc.cdi.ui.util.DomainTemplatesTable;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Wizard page for selecting the template to use when creating an analysis dataset.
 *
 */
public class DatasetTypeSelectionWizardPage extends CDISimpleWizardPage
{
	// Constants
	private static final String LINE_SEP = System.getProperty( "line.separator" );
	
    private static final String TABLE_LABEL_TEXT = "Available Analysis Dataset Templates:";
    private static final String ADSL = "ADSL";
    
    /**
     * -1 means no row is disabled. convertRowIndexToView(-1) is used as a never-matching index in
     * the renderer and the selection model.
     */
    private static final int INVALID_INDEX = -1;

	// Data members
	private CreateAnalysisDatasetWizardBase wizard;
	private DataModel dataModel;
	private DataModelBasicInfo dataModelBasicInfo;
	private List<DomainTemplateBasicInfo> selectedTemplates;
	private DomainTemplateBasicInfo selectedTemplate;
	private DomainTemplatesTable table;
	
	private IMetaDataServerInterface mdi;

	private boolean doesADSLexist;
	private CustomRenderer renderer;
	
	/**
	 * Model index of the ADSL row, which cannot be selected while an ADSL dataset already exists
	 * in the folder.
	 */
	private int disabledRow = INVALID_INDEX;
	
	private boolean useCustom;
	
	/**
	 * Constructor.

	 * @param ownerWizard
	 * @param descr
	 * @param useCustom
	 */
	public DatasetTypeSelectionWizardPage( CreateAnalysisDatasetWizardBase ownerWizard, String descr, boolean useCustom )
	{
		super( ownerWizard );

		wizard = ownerWizard;
		this.useCustom = useCustom;
		setDescription( descr );
		dataModelBasicInfo = null;
		selectedTemplates = new ArrayList<DomainTemplateBasicInfo>();
		selectedTemplate = null;

		mdi = wizard.getMetadataServerInterface();
		
		addComponents();
	}

	/**
	 * Create the visual components of the page
	 *
	 */
	@Override
	public void addComponents()
	{
		setLayout( new BoxLayout(this, BoxLayout.Y_AXIS) );

		// Add the label
		Box labelBox = Box.createHorizontalBox();
		JLabel tableLabel = new JLabel();
		tableLabel.setText( TABLE_LABEL_TEXT );

		tableLabel.setDisplayedMnemonic( 'T' );
		labelBox.add( tableLabel );
		labelBox.add( Box.createHorizontalGlue() );

		// Add the table
		table = new DomainTemplatesTable();
		// The disabled row always reports itself as unselected, so it is not highlighted. The
		// index is converted to view order so the check still works when the table is sorted.
		table.setSelectionModel( new DefaultListSelectionModel() {
			@Override
			public boolean isSelectedIndex( int index ) {
				return index == table.convertRowIndexToView( disabledRow )
						? false: super.isSelectedIndex( index );
			}
		});
		table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        table.setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );

		table.getSelectionModel().addListSelectionListener( new ListSelectionListener()
		{
			@Override
			public void valueChanged( ListSelectionEvent e ) {
				/*
				 * Also save the selected templates so they will be saved in case of a back/next
				 * to this page.
				 */
				selectedTemplates = table.getSelectedDomainTemplates();
				// A template counts as chosen only when exactly one row is selected; otherwise it
				// is null and the page is invalid.
				selectedTemplate = selectedTemplates.size() == 1? selectedTemplates.get( 0 ): null;
				wizard.updateNavigationButtons();
			}
		});
		
		renderer = new CustomRenderer();
		table.setDefaultRenderer( String.class, renderer );

        Box tableBox = Box.createHorizontalBox();
        JScrollPane tablePane = new JScrollPane( table );
        tablePane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
        tablePane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        tableBox.add( tablePane );

        // Required for accessibility. Associates the label with the component
        tableLabel.setLabelFor( tablePane );

		// Add boxes to the page
		add( labelBox );
        add( Box.createVerticalStrut( 6 ));
		add( tableBox );
	}

	/**
	 * Save info when needed and check if it has been modified.
	 */
	public boolean doDataExchange( boolean saveToModel )
	{
		if ( saveToModel )
		{
			wizard.setSelectedTemplate( selectedTemplate );
		}
		else
		{
			
			DataModelBasicInfo currentModel = wizard.getCurrentDataModel();

			// Templates are reloaded only when the data model object changes, which keeps the
			// selection when the user goes back and forth between pages.
			if ( dataModelBasicInfo == currentModel )
			{
				return true;
			}

			dataModelBasicInfo = currentModel;
			dataModel = mdi.getDataModel( dataModelBasicInfo );
			wizard.setDataModel( dataModel );
	
			// The return value is ignored; the templates are read afterwards from
			// dataModel.getDomainTemplates.
			mdi.getDomainTemplates( dataModel, useCustom );

			List<DomainTemplateBasicInfo> allTemplates = dataModel.getDomainTemplates();

			// Clear the selection and repopulate the list with the new items
			table.clearSelection();
			table.repopulate( allTemplates );
	
			// Set the selected index if only one template is present
			if ( allTemplates.size() == 1 )
			{
				// A lone template is selected automatically. If it is ADSL and disabled,
				// selectedTemplate is cleared again below.
				table.setRowSelectionInterval( 0, 0 );
				selectedTemplate = allTemplates.get( 0 );
				wizard.updateNavigationButtons();
			}
			else
			{
				selectedTemplate = null;
			}
			
			/*
			 * Check to see if ADSL exists in this folder.
			 */
			doesADSLexist = wizard.doesDatasetExist( ADSL );
			// Any previous disabled row is cleared before the check, so a model with no ADSL
			// template disables nothing.
			disabledRow = INVALID_INDEX;
			renderer.disableRow( disabledRow );
			
			if ( doesADSLexist )
			{
				/*
				 * Iterate through and disable the row where ADSL is present:
				 */
				for ( int i = 0; i < allTemplates.size(); i++ )
				{
					DomainTemplateBasicInfo dt = allTemplates.get( i );
					if ( dt.getDomainIdentifier().equals( ADSL ))
					{
						disabledRow = i;
						renderer.disableRow( disabledRow );
						if ( dt == selectedTemplate )
						{
							selectedTemplate = null;
							wizard.updateNavigationButtons();
						}
						break;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Returns true if a template is selected.
	 *
	 * @see com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage#isPageValid()
	 */
	@Override
	public boolean isPageValid()
	{
		return selectedTemplate != null;
	}

	/**
	 * Save the current values to the model when the user clicks on next.
	 *
	 * @see com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage#onNext()
	 */
	@Override
	public void onNext()
	{
		wizard.setSelectedTemplate( selectedTemplate );
	}

	/**
	 * Returns the information to include on the summary page. Includes the template
	 * used to create the domain.
	 *
	 */
	public String createFinishString()
	{
		StringBuilder sb = new StringBuilder( "Dataset Type: " );

		sb.append( selectedTemplate.getName() );
		sb.append( LINE_SEP );

		return sb.toString();
	}
	
	/**
	 * Custom renderer which disables a row in a table if ADSL is present
	 * in this folder.
	 */
	class CustomRenderer extends DefaultTableCellRenderer
	{
		int rowToDisable = INVALID_INDEX;
		
		public CustomRenderer() {
		}
		
		public void disableRow( int row )
		{
			rowToDisable = row;
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int col)
		{
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			// The renderer returns itself, which is the same component that super returned, now
			// enabled or disabled for this row.
			comp.setEnabled( row != table.convertRowIndexToView( rowToDisable ));
			return this;
		}
	}
}
