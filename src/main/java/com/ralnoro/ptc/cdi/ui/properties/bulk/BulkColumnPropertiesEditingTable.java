/*
 * Column-property editing table, backed by a new BulkColumnPropertiesEditingTableModel.
 */
package com.ralnoro.ptc.cdi.ui.properties.bulk;

public class BulkColumnPropertiesEditingTable extends ABulkPropertiesEditingTable {
	
	public BulkColumnPropertiesEditingTable(){
		super( new BulkColumnPropertiesEditingTableModel() );
	}
	
	
}
