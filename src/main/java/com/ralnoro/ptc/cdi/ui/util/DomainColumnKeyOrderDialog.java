package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainDefinition;

import javax.swing.JDialog;

public class DomainColumnKeyOrderDialog extends ListOrderingDialog 
{
	private static final int VIEWPORT_WIDTH = 160;
	private static final int VIEWPORT_HEIGHT = 120;
	
	private DomainDefinition originalDomainTemplate;
	
	public DomainColumnKeyOrderDialog(JDialog owner, DomainDefinition originalDomain) 
	{
		// Starts from the domain's key columns in their current order.
		super(owner, originalDomain.getKeyColumnsInOrder(), "Order Domain Keys", VIEWPORT_WIDTH, VIEWPORT_HEIGHT);
		
		originalDomainTemplate = originalDomain;
	}
	
	/**
	 * This returns the name of the column, since column names are expected
	 * to be unique within a domain.
	 * @param o a Domain Column
	 */
	@Override
	protected String getListEntryString(Object o)
	{
		return ((DomainColumn)o).getName();
	}
	
	/**
	 * Sets the key sequence number of each column in the original domain
	 */
	@Override
	protected void applyOrdering()
	{
		for (int i=0; i<getListSize(); i++)
		{
			String columnName = getListItemAt(i);
			
			// Look up the column by name
			DomainColumn column = originalDomainTemplate.findColumnWithName(columnName);
			// Sequence numbers start at 0 and follow the dialog order. Lookup by name expects
			// names to be unique and present, otherwise this throws on null.
			column.setKeySequenceNumber(i);
		}
	}
}
