package com.ralnoro.ptc.cdi.refreshdomain.core;

import com.ralnoro.collection.Pair;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.impl.PhysicalTableImpl;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainDefinition;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerUtils;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceBase;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerUtilsImplV2;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainColumnImpl;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.MessageUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Implemented interface for refreshing domains on a metadata server from a
 * standard domain.
 */
public class RefreshDomainServer extends MetaDataServerInterfaceBase implements IRefreshDomainServer
{
	/**
	 * Static instance to the Server to use
	 */
	private static IRefreshDomainServer INSTANCE = null;

	/**
	 * Lazily creates one shared instance, connecting first if needed. There is no synchronization,
	 * so concurrent first calls can each build an instance.
	 */
	public static IRefreshDomainServer getInstance()
	{
		if (INSTANCE == null)
		{
			ServerConnection connection = ServerConnection.getInstance();
			if (!connection.isConnected())
			{
				connection.connect();
			}
			INSTANCE = new RefreshDomainServer();
		}
		return INSTANCE;
	}

	/**
	 * Default Constructor
	 */
	public RefreshDomainServer()
	{
		super();
	}

	protected IMetaDataServerUtils createUtilsObject()
	{
		return new MetaDataServerUtilsImplV2(this.getServerConnection());
	}

	public void refreshDomain(DomainDefinitionContainer domainTemplateContainer,
			DomainDefinitionContainer standardDomainContainer, List<DomainDefinition> selectedDomains)
	{
		try
		{
			// The server table is the standard domain being refreshed; the template container
			// supplies the values to copy into it.
			PhysicalTableInterface localServerTable = (PhysicalTableInterface) this.getUtils().getSASMetadataByID(standardDomainContainer.getDomainDefinition().getBasicInfo().getMetadataID());

			DataModelBasicInfo standardInfo = domainTemplateContainer.getDomainDefinition().getBasicInfo().getSourceDataModelID();
			ClinicalDataStandardInterface dataStandard = (ClinicalDataStandardInterface) this.getUtils().getSASMetadataByID(standardInfo.getMetadataID());

			List<DomainDefinitionColumn> selectedDefinitionColumns = domainTemplateContainer.getColumns();
			boolean sortSelectedDomain = false;
			for (DomainDefinitionColumn curDefinitionColumn : selectedDefinitionColumns)
			{
				// The first child decides how the whole group is handled: a table-property group
				// or a column group. An empty group is skipped.
				if (curDefinitionColumn.getChildren().size() != 0)
				{
					Object o = curDefinitionColumn.getChildren().get(0);

					// Handle Properties
					if (o instanceof DomainPropertyClinicalTable)
					{
						List<Object> selectedStandardDomainProperties = curDefinitionColumn.getChildren();
						for (Object property : selectedStandardDomainProperties)
						{
							if (property instanceof DomainBooleanProperty)
							{
								// The boolean property sets the reorder flag rather than a domain
								// property, and is skipped for value copying.
								sortSelectedDomain = ((DomainBooleanProperty) property).getBooleanPropertyValue();
								continue;
							}
							DomainPropertyClinicalTable curDomainTempateProperty = (DomainPropertyClinicalTable) property;
							PropertyWrapper standardDomainProperty = standardDomainContainer.getTableProperties().getProperty(
									curDomainTempateProperty.getProperty().getPropertyKey());
							this.applyNewValueToExistingDomainProperty(standardDomainProperty, curDomainTempateProperty.getPropertyValue());
						}
					}
					// Handle Columns
					else if (o instanceof DomainClinicalColumn)
					{
						List<Object> selectedStandardColumns = curDefinitionColumn.getChildren();
						for (Object selectedStandardColumn : selectedStandardColumns)
						{
							DomainClinicalColumn curStandardColumn = (DomainClinicalColumn) selectedStandardColumn;

							// For each column, that column can have properties
							// associated with it
							List<Object> standardPropData = curStandardColumn.getChildren();

							// Ensure that the selected standard domain
							// has that same column name. We only care
							// about matching names at this level.
							DomainColumn localColumnObject = curStandardColumn.getCorrespondingColumn(standardDomainContainer);
							// Columns matched by name get their properties overwritten; unmatched
							// ones are created from the data standard, which also forces a reorder
							// at the end.
							if (localColumnObject != null)
							{
								ColumnInterface localServerColumn = (ColumnInterface) this.getUtils().getSASMetadataByID(localColumnObject.getMetadataID());

								for (Object pdata : standardPropData)
								{
									DomainPropertyClinicalColumn propdata = (DomainPropertyClinicalColumn) pdata;
									String domainTemplatePropvalue = propdata.getPropertyValue();
									PropertyWrapper domainTemplateProperty = propdata.getProperty();

									// Now supply the new value (from the
									// standard) to the standard domain.
									PropertySetDomainColumn standardDomainColumnPropset = standardDomainContainer.getTableProperties().getColumnPropertySet(
											localColumnObject.getName());
									PropertyWrapper standardDomainPropWrapper = standardDomainColumnPropset.getProperty(domainTemplateProperty.getPropertyKey());

									applyNewValueToExistingColumnProperty(localServerColumn, standardDomainPropWrapper, domainTemplatePropvalue);
								}
								// One update per existing column, after all of its properties are
								// set.
								localServerColumn.update();
							}
							else
							{
								// A new column is added at the table's end, so the later reorder
								// is needed to place it correctly.
								refreshDomainWithNewColumn(dataStandard, curStandardColumn, localServerTable);
								sortSelectedDomain = true;
							}
						}
					}
				}
			}
			// Deletion runs after all additions and updates, then the table is saved once before
			// any reorder.
			this.deleteLocalColumnsAsNeeded(standardDomainContainer, domainTemplateContainer, localServerTable);
			localServerTable.update();
			if (sortSelectedDomain)
			{
				// The domain is read back from the server so the reorder sees the columns just
				// added or removed.
				DomainBasicInfo localDomainInfo = MetaDataServerInterfaceFactory.getServerInterface().getDomainInfo(localServerTable);
				DomainDefinition localDomainDef = MetaDataServerInterfaceFactory.getServerInterface().getDomain(localDomainInfo);
				this.refreshDomainColumnReorder(domainTemplateContainer.getDomainDefinition(), localDomainDef);
			}
		}
		catch (ServiceException e)
		{
			// Every failure is logged and shown to the user rather than rethrown, so callers
			// cannot tell whether the refresh finished; steps before the failure stay applied.
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		catch (RemoteException e)
		{
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		catch (MdException e)
		{
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayMetadataExceptionMessage(e, e.getMessage());
		}
	}

	/**
	 * Copies the ordered key columns from srcDomain into targetDomain
	 * 
	 * @param srcDomainDef
	 * @param targetDomainDef
	 * @param targetServerDomain
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected void copyKeyDefinitions(DomainDefinition srcDomainDef, DomainDefinition targetDomainDef, ClinicalDomainInterface targetServerDomain)
			throws RemoteException, ServiceException
	{
		List<DomainColumn> orderedKeyColumns = srcDomainDef.getKeyColumnsInOrder();
		// With no key columns, existing primary keys on the target are left unchanged.
		if (orderedKeyColumns.size() > 0)
		{
			List<String> keyStrings = new ArrayList<String>();
			for (DomainColumn c : orderedKeyColumns)
			{
				// Keys absent from the target are dropped while keeping the source order; for
				// source keys A, B, C with B missing, the target gets A, C.
				if (targetDomainDef.containsColumn(c.getName()))
				{
					keyStrings.add(c.getName());
				}
			}
			targetServerDomain.setDomainPrimaryKeys(keyStrings);
			// Flushed right away so the key change reaches the server.
			targetServerDomain.getRepository().getServer().flush();
		}
	}

	/**
	 * This will reorder the specified local domain to match the specified standard domain.
	 * 
	 * @param standardDomain
	 * @param localDomain
	 */
	@SuppressWarnings("unchecked")
	protected void refreshDomainColumnReorder(DomainDefinition standardDomain, DomainDefinition localDomain) throws ServiceException, RemoteException,
			MdException
	{
		final List<DomainColumn> standardColumnList = standardDomain.getMemberColumns();

		PhysicalTableInterface localServerDomain = (PhysicalTableInterface) this.getUtils().getSASMetadataByID(localDomain.getBasicInfo().getMetadataID());
		Object logical = localServerDomain.getRepositoryEntity();
		PhysicalTableImpl logicalTable = (PhysicalTableImpl) logical;

		// The list is sorted in place and then written back, so it must be the association list
		// itself, not a copy.
		List localLogicalColumns = logicalTable.getColumns();
		Collections.sort(localLogicalColumns, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				try
				{
					Column col1 = (Column) o1;
					Column col2 = (Column) o2;

					Pair foundIndices = findColumnIndices(col1.getName(), col2.getName());

					int col1Index = (Integer) foundIndices.getFirst();
					int col2Index = (Integer) foundIndices.getSecond();

					// Columns not in the standard domain get Integer.MAX_VALUE and sort last.
					// Subtracting that from a small index cannot overflow, because both indices
					// are non-negative.
					return col1Index - col2Index;
				}
				catch (RemoteException e)
				{
					RefreshDomainServer.this.getServerConnection().getLogger().error(e);
					MessageUtil.displayRemoteExceptionMessage(e);
					// On a remote failure the pair compares as equal, keeping the sort going with
					// an unreliable order.
					return 0;
				}
			}

			/**
			 * Returns the indices for the two specified columns.
			 * 
			 * @param col1Name
			 * @param col2Name
			 * @return
			 */
			protected Pair findColumnIndices(String col1Name, String col2Name)
			{
				Integer col1Index = Integer.MAX_VALUE;
				Integer col2Index = Integer.MAX_VALUE;
				// Stops once both names are found. The else-if means that when both names are
				// equal, only the first index is set and the second stays MAX_VALUE.
				for (int i = 0; i < standardColumnList.size() && (col1Index == Integer.MAX_VALUE || col2Index == Integer.MAX_VALUE); i++)
				{
					String nameToTest = standardColumnList.get(i).getName();
					if (nameToTest.equals(col1Name))
					{
						col1Index = i;
					}
					else if (nameToTest.equals(col2Name))
					{
						col2Index = i;
					}
				}
				return new Pair(col1Index, col2Index);
			}
		});

		logicalTable.setColumns((AssociationList) localLogicalColumns);

		localServerDomain.update();
		// Refreshed after update so the local object reflects the server's new column order.
		localServerDomain.refresh();
	}

	/**
	 * Update the domain with a new column from the selected standard domain.
	 * 
	 * @param dataStandard
	 * @param curStandardColumn
	 * @param localServerTable
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected void refreshDomainWithNewColumn(ClinicalDataStandardInterface dataStandard, DomainClinicalColumn curStandardColumn,
			PhysicalTableInterface localServerTable) throws ServiceException, RemoteException
	{
		String standardMetadataID = curStandardColumn.getDomainColumn().getMetadataID();
		ColumnInterface standardColumn = (ColumnInterface) this.getUtils().getSASMetadataByID(standardMetadataID);
		String newColumnName = curStandardColumn.getDomainColumn().getName();

		// The new column is created on the local table first, then filled with the standard
		// column's general and clinical settings.
		ClinicalDomainColumnInterface newColumn = dataStandard.newDomainColumn(newColumnName, localServerTable);
		this.getUtils().copyColumn(standardColumn, newColumn);
		this.copyClinicalProperties(standardColumn, newColumn);
	}

	/**
	 * Remove clinical columns from the local domain that are not in the standard domain.
	 * 
	 * @param localDomainContainer
	 * @param standardDomainContainer
	 * @param localServerTable
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected void deleteLocalColumnsAsNeeded(DomainDefinitionContainer localDomainContainer, DomainDefinitionContainer standardDomainContainer,
			PhysicalTableInterface localServerTable) throws ServiceException, RemoteException
	{
		// First collect the local columns that are missing from the standard domain.
		Map<String, DomainColumn> standardTable = new Hashtable<String, DomainColumn>();
		for (DomainColumn standardColumn : standardDomainContainer.getDomainDefinition().getMemberColumns())
		{
			standardTable.put(standardColumn.getName(), standardColumn);
		}
		Map<String, DomainColumn> removeTable = new Hashtable<String, DomainColumn>();
		for (DomainColumn localColumn : localDomainContainer.getDomainDefinition().getMemberColumns())
		{
			// Compares by exact column name only; a case difference counts as a different column.
			if (standardTable.get(localColumn.getName()) == null)
			{
				removeTable.put(localColumn.getName(), localColumn);
			}
		}
		// Nothing to delete, so the cleanup scan and server lookups are skipped.
		if (removeTable.size() == 0)
		{
			return;
		}
		// Now remove any columns from the removal map that were just selected. So we don't needlessly delete them only to re-add them later.
		for (DomainDefinitionColumn localColumns : localDomainContainer.getColumns())
		{
			for (Object localColumn : localColumns.getChildren())
			{
				if (localColumn instanceof DomainClinicalColumn)
				{
					DomainColumn checked = ((DomainClinicalColumn) localColumn).getDomainColumn();
					// Any column in the selected groups is kept, including columns that were just
					// added in this refresh.
					if (removeTable.get(checked.getName()) != null)
					{
						removeTable.remove(checked.getName());
					}
				}
			}
		}
		// The removeTable now represents the columns that need to be deleted locally.
		for (DomainColumn column : removeTable.values())
		{
			ColumnInterface serverColumn = (ColumnInterface) this.getUtils().getSASMetadataByID(column.getMetadataID());
			// Removes the column from the table only; the caller updates the table afterwards.
			localServerTable.removeColumn(serverColumn);
		}
	}

	/**
	 * Apply a new value (from a standard domain) to the specified column on the specified domain
	 * 
	 * @param serverColumn
	 * @param prop
	 * @param propvalue
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected void applyNewValueToExistingColumnProperty(ColumnInterface serverColumn, PropertyWrapper prop, String propvalue)
			throws ServiceException, RemoteException
	{
		// The server column is not used; the wrapper already holds the column it writes to.
		prop.setValue(propvalue);
	}

	/**
	 * Apply a new value (from a standard domain) to the specified table
	 * 
	 * @param prop
	 * @param propvalue
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected void applyNewValueToExistingDomainProperty(PropertyWrapper prop, String propvalue) throws ServiceException, RemoteException
	{
		prop.setValue(propvalue);
	}

	/**
	 * Copy the clinical properties from src column to dest column
	 * 
	 * @param srcColumn
	 * @param destColumn
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected void copyClinicalProperties(ColumnInterface srcColumn, ColumnInterface destColumn) throws ServiceException, RemoteException
	{
		// Both sides are wrapped the same way so property keys line up between source and
		// destination.
		ClinicalDomainColumnInterface src = new ClinicalDomainColumnImpl(srcColumn);
		ClinicalDomainColumnInterface dest = new ClinicalDomainColumnImpl(destColumn);

		PropertySetDomainColumn srcProps = new PropertySetDomainColumn(src);
		PropertySetDomainColumn destProps = new PropertySetDomainColumn(dest);

		List<PropertyWrapper> allSourceProperties = srcProps.getAll();
		for (PropertyWrapper srcProperty : allSourceProperties)
		{
			PropertyWrapper destProperty = destProps.getProperty(srcProperty.getPropertyKey());
			// Source properties with no matching destination key are skipped instead of failing.
			if (destProperty != null)
			{
				destProperty.setValue(srcProperty.getPropertyValue());
			}
		}
	}
}
