/*
 * Lists the Rave metadata behind one column as name–value rows. The constructor copies these
 * values from the wrapper: the item definition and its reference, the shallow item group
 * definition and its reference, the codelist, and the codelist qualifier role and target. It then
 * builds the rows at once. Each group of rows is added only when its source object is non-null.
 * Labels come from the class resource bundle, except for the two qualifier rows.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ColumnCodelistRole;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.TableColumnRaveWrapper;
import com.ralnoro.ptc.rave.api.objects.enums.ODMDataTypes130;
import com.ralnoro.ptc.rave.api.objects.odm.CodeList;
import com.ralnoro.ptc.rave.api.objects.odm.ItemDef;
import com.ralnoro.ptc.rave.api.objects.odm.ItemGroupDef;
import com.ralnoro.ptc.rave.api.objects.odm.ItemGroupRef;
import com.ralnoro.ptc.rave.api.objects.odm.ItemRef;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;

public class RaveTableColumnPropertiesTableModel extends PropertyPairsTableModel
{
	/**
	 * Resource bundle for the row labels; each key is looked up by name when its row is added.
	 */
	private static WAdminResource BUNDLE = WAdminResource.getBundle(RaveTableColumnPropertiesTableModel.class);

	private ItemDef raveItemDef;

	private ItemRef raveItemRef;

	private ItemGroupDef raveItemGroupDef;

	private ItemGroupRef raveItemGroupRef;

	private CodeList codeList;
	
	private ColumnCodelistRole codelistRole;
	
	private String codelistQualifierFor;


	public RaveTableColumnPropertiesTableModel(TableColumnRaveWrapper raveColumnWrapper)
			throws ServiceException, RemoteException
	{
		raveItemDef = raveColumnWrapper.getRaveItemDef();
		raveItemRef = raveColumnWrapper.getRaveItemRef();
		raveItemGroupDef = raveColumnWrapper.getRaveItemGroupDefShallow();
		raveItemGroupRef = raveColumnWrapper.getRaveItemGroupRef();
		
		codeList = raveColumnWrapper.getRaveCodeList();
		codelistRole = raveColumnWrapper.getCodelistInfoRole();
		codelistQualifierFor = raveColumnWrapper.getCodelistInfoFor();

		populate();
	}

	
	@Override
	protected void populate()
	{
		buildPropertyList();
	}

	
	protected void buildPropertyList()
	{
		// Row order is fixed here: item definition, item reference, codelist, group definition,
		// group reference, then qualifier. This differs from the order in which the builders are
		// declared.
		buildItemDefProperties();
		buildItemRefProperties();
		buildItemCodelistProperties();
		buildItemGroupDefProperties();
		buildItemGroupRefProperties();
		buildCodelistQualifierProperties();
	}


	protected void buildItemDefProperties()
	{
		if (raveItemDef != null)
		{
			addProperty(BUNDLE.getString("RaveTableColumnPropertiesTableModel.propname.itemdef.name.txt"),
					raveItemDef.getName());
			addProperty(BUNDLE.getString("RaveTableColumnPropertiesTableModel.propname.itemdef.oid.txt"),
					raveItemDef.getOid());
			addProperty(BUNDLE.getString("RaveTableColumnPropertiesTableModel.propname.itemdef.type.txt"), 
					raveItemDef.getDataType().toString().toLowerCase());
			int length = raveItemDef.getLength(); 
			// A length of -1 marks no length, and the row is left out; any other value, including
			// zero, is shown.
			if (-1 != length)
			{
				addProperty(BUNDLE.getString("RaveTableColumnPropertiesTableModel.propname.itemdef.length.txt"), 
						length);
			}
		}
	}
	
	
	protected void buildItemRefProperties()
	{
		if (raveItemRef != null)
		{
			addPropertyYesNo(BUNDLE.getString("RaveTableColumnPropertiesTableModel.propname.itemref.mandatory.txt"), 
					raveItemRef.isMandatory());
			// The order row appears only when the reference defines an order number.
			if (raveItemRef.isOrderNumberDefined())
			{
				int orderNumber = raveItemRef.getOrderNumber();
				addProperty(BUNDLE.getString("RaveTableColumnPropertiesTableModel.propname.itemref.order.txt"), 
						orderNumber);
			}
		}
	}
	
	

	protected void buildItemGroupDefProperties()
	{
		if (raveItemGroupDef != null)
		{
			addProperty(BUNDLE.getString("RaveTableColumnPropertiesTableModel.propname.itemgroupdef.name.txt"), 
					raveItemGroupDef.getName());
			addProperty(BUNDLE.getString("RaveTableColumnPropertiesTableModel.propname.itemgroupdef.oid.txt"), 
					raveItemGroupDef.getOid());
			addPropertyYesNo(BUNDLE.getString("RaveTableColumnPropertiesTableModel.propname.itemgroupdef.repeat.txt"), 
					raveItemGroupDef.isRepeating());
		}
	}

	
	protected void buildItemCodelistProperties()
	{
		if (codeList != null)
		{
			addProperty(BUNDLE.getString("RaveTableColumnPropertiesTableModel.propname.itemdef.codelist.name.txt"), 
					codeList.getName());
			addProperty(BUNDLE.getString("RaveTableColumnPropertiesTableModel.propname.itemdef.codelist.oid.txt"), 
					codeList.getOid());
			// The codelist type is shown through ODMDataTypes130's string mapping rather than the
			// lower-cased toString used for the item type.
			addProperty(BUNDLE.getString("RaveTableColumnPropertiesTableModel.propname.itemdef.codelist.type.txt"), 
					ODMDataTypes130.getODMDataTypeString(codeList.getDataType()));
		}
	}

	
	protected void buildCodelistQualifierProperties()
	{
		if (codelistRole != null)
		{
			// Qualifier labels are literal text, not bundle keys; the "For" row is added whenever
			// a role exists, even if its target is null.
			addProperty("Coded Value Qualifier Role", codelistRole.toString());
			addProperty("Coded Value Qualifier For", codelistQualifierFor);
		}
	}

	protected void buildItemGroupRefProperties()
	{
		if (raveItemGroupRef != null)
		{
			addPropertyYesNo(BUNDLE.getString("RaveTableColumnPropertiesTableModel.propname.itemgroupref.mandatory.txt"), 
					raveItemGroupRef.isMandatory());
			// As with the item reference, the group order row is shown only when an order number
			// is defined.
			if (raveItemGroupRef.isOrderNumberDefined())
			{
				int orderNumber = raveItemGroupRef.getOrderNumber();
				addProperty(BUNDLE.getString("RaveTableColumnPropertiesTableModel.propname.itemgroupref.order.txt"), 
						orderNumber);
			}
		}		
	}


}
