/*
 * Shows a mapped table's Rave form as name–value rows, read once from the wrapper in the
 * constructor: a comment flag or clinical view version first, then the form name, identifier and
 * repeat flag.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.TableRaveWrapper;
import com.ralnoro.ptc.rave.api.objects.odm.FormDef;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;

public class RaveTablePropertiesTableModel extends PropertyPairsTableModel
{
	private static WAdminResource BUNDLE = WAdminResource.getBundle(RaveTablePropertiesTableModel.class);
	
	private FormDef raveFormDef;
		
	private String clinicalViewVersion;
	
	private boolean isCommentTable;

	public RaveTablePropertiesTableModel(TableRaveWrapper raveTableWrapper) 
			throws ServiceException, RemoteException
	{
		isCommentTable = raveTableWrapper.isRaveCommentTable();
		clinicalViewVersion = raveTableWrapper.getRaveClinicalViewVersion();
		raveFormDef = raveTableWrapper.getRaveFormDefShallow();
		populate();
	}

	@Override
	protected void populate()
	{
		buildPropertyList();
	}

	protected void buildPropertyList()
	{
		// With no form definition nothing is added, even for a comment table.
		if (raveFormDef != null)
		{
			// A comment table gets a yes row in place of the version row, since the flag is always
			// true on this branch; other tables show the clinical view version, which may be null.
			if (isCommentTable)
			{
				addPropertyYesNo(BUNDLE.getString("RaveTablePropertiesTableModel.propname.comment.txt"), isCommentTable);
			}
			else
			{
				addProperty(BUNDLE.getString("RaveTablePropertiesTableModel.propname.version.txt"), clinicalViewVersion);
			}
			addProperty(BUNDLE.getString("RaveTablePropertiesTableModel.propname.name.txt"), raveFormDef.getName());
			addProperty(BUNDLE.getString("RaveTablePropertiesTableModel.propname.oid.txt"), raveFormDef.getOid());
			addPropertyYesNo(BUNDLE.getString("RaveTablePropertiesTableModel.propname.repeating.txt"), 
					raveFormDef.isRepeating());
		}
	}

}
