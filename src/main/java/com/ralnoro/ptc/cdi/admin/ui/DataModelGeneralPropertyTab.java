/*
 * Property tab that lists a data standard's clinical properties in a table loaded by the
 * standard's metadata ID. Property edits are kept pending in the table until the parent dialog
 * closes. OK commits them and Cancel rolls them back, each before handing on to the superclass.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.ui.properties.ClinicalPropertyTable;
import com.ralnoro.workspace.WAPropertyTab;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class DataModelGeneralPropertyTab extends WAPropertyTab
	{
		private DataModelBasicInfo dataModelInfo;
		private ClinicalPropertyTable clinicalPropertiesTable;

		public DataModelGeneralPropertyTab(DataModelBasicInfo dmInfo)
		{
			setName("Properties");
			dataModelInfo=dmInfo;
			addComponents();
		}

		public void addComponents()
		
			{
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			
			// Small top gap, followed after the table by glue that takes up the leftover height.
			add(Box.createVerticalStrut(6));
			
			createAndAddPropertiesTable();
			
			add(Box.createVerticalGlue());
			}
		
		/**
		 * Create and add the properties table along with its label
		 */
		protected void createAndAddPropertiesTable()
			{
				// The table is built from the metadata ID alone; dataModelInfo is kept for
				// getDataModelInfo.
				clinicalPropertiesTable=new ClinicalPropertyTable(dataModelInfo.getMetadataID());			
				JLabel tableLabel=new JLabel();
				tableLabel.setText("Properties:");
				tableLabel.setDisplayedMnemonic('P');
				// Links the label to the table, so the P mnemonic moves focus into the table.
				tableLabel.setLabelFor(clinicalPropertiesTable);
							
				Box labelBox=Box.createHorizontalBox();
				labelBox.add(tableLabel);
				labelBox.add(Box.createHorizontalGlue());
				
				Box tableBox=Box.createHorizontalBox();
				JScrollPane scrollPane= new JScrollPane(clinicalPropertiesTable);
				scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
	            // Horizontal scrolling is turned off, so the table is fitted to the scroll pane's
	            // width.
	            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				tableBox.add(scrollPane);
							
				add(labelBox);
				add(Box.createVerticalStrut(6));
				add(tableBox);
			}	
			
		/**
		 * @return the dataModelInfo
		 */
		public DataModelBasicInfo getDataModelInfo()
			{
			return dataModelInfo;
			}
		
		/**
		 * Commits the table's edits before the superclass finishes the OK handling.
		 */
		@Override
		 public void  onParentOK()
		 {
			 clinicalPropertiesTable.commit();
			 super.onParentOK(); 
		 }
		
		/**
		 * Discards the table's pending edits before the superclass handles cancel.
		 */
		@Override
		public void onParentCancel()
			{
				clinicalPropertiesTable.rollback();
				super.onParentCancel();
			}
	}
