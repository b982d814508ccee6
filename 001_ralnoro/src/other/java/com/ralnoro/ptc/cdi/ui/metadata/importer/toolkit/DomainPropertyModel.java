/*
 * Builds the domain property model. The constructor loads property data through the inherited
 * queryForPropertyData(true) and then reconciles linked flags. mapColumnNameToPropertyName renames
 * three lowercase column names to property names and passes every other name through unchanged.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainPropertyModelAdapter;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;
import java.util.Map;

public class DomainPropertyModel extends DomainPropertyModelAdapter
{
	private static final String COL_CLASS = "class";
	private static final String COL_PURPOSE = "purpose";
	private static final String COL_STRUCTURE = "structure";
	
	public DomainPropertyModel(WsAppServer appServer, Map<String, PropertySpecificationInterface> properties)
	{
		super(appServer, properties);
		queryForPropertyData(true);
		
		reconcilePropertyDataWithDefaults();
	}

	@Override
	protected String mapColumnNameToPropertyName(String columnName)
	{
		// For example, "purpose" becomes "Purpose". The equals test is case-sensitive, so "Class"
		// matches nothing and is returned as it is.
		String key = columnName;
		
		if (COL_CLASS.equals(columnName))
			key = "Classification";
		
		else if (COL_PURPOSE.equals(columnName))
			key = "Purpose";
		
		else if (COL_STRUCTURE.equals(columnName))
			key = "Structure";
		
		return key;
	}
	
	/**
	 * Clears the linked flag on any property that has no lookup values, so no property stays
	 * linked without a list. A RemoteException or ServiceException is shown to the user through
	 * MessageUtil and ends the loop, which leaves later properties unchanged.
	 */
	protected void reconcilePropertyDataWithDefaults() 
	{
		try 
		{
			for (PropertySpecificationInterface property : properties)
			{
				if (property.isLinked() && property.getLookupValues() == null)
				{
					property.setIsLinked(false);
				}
			}
		} 
		catch (RemoteException e) 
		{
			MessageUtil.displayRemoteExceptionMessage(e);
		} 
		catch (ServiceException e) 
		{
			MessageUtil.displayServiceExceptionMessage(e);
		}
	}
}
