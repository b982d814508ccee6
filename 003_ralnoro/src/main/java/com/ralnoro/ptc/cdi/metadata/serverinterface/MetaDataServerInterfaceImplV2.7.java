package com.ralnoro.ptc.cdi.metadata.serverinterface;

import com.ralnoro.collection.Pair;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.impl.PhysicalTableImpl;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponent;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainDefinition;
import com.ralnoro.ptc.cdi.metadata.DomainTemplate;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainImpl;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainBooleanProperty;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainClinicalColumn;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainClinicalColumnProperty;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainDefinitionColumn;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainDefinitionContainer;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainProperty;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.OMIServerRepository;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.MessageUtil;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MetaDataServerInterfaceImplV2 extends MetaDataServerInterfaceBase implements IMetaDataServerInterface {

    /*
     * For the List of domain object IDs in domInfo;
     *  this method will return the trasformations and 
     *  ClassifierMaps that are associated with that domain in 
     *  an eventual target role in one nice place 
     */
    @SuppressWarnings("unchecked")
    public Map<String, List<List<BrowseMetadataInterface>>> getTrgTransforms(List<String> domInfo) {
        List<BrowseMetadataInterface> cMapInfo = null;
        Map<String, List<List<BrowseMetadataInterface>>> trgInfo = new HashMap<String, List<List<BrowseMetadataInterface>>>();
        String select = "";
        String template = "";

        // Duplicate IDs in domInfo are searched again, and each new result replaces the earlier
        // entry in the map.
        for (int i = 0; i < domInfo.size(); i++) {
            String domainID = domInfo.get(i);
            List<List<BrowseMetadataInterface>> transList = new ArrayList<List<BrowseMetadataInterface>>();
            /*
             * Need to get the distinct transformations that this domain occurs in.
             */
            // First - Transformations.
            select = "<XMLSelect search=\"Select[ClassifierTargets/PhysicalTable[@Id='" + domainID + "']]" + "\"/>";
            template = "<Templates><Select  Desc=\"\" Name=\"\"><Steps> " + "<TransformationStep Name=\"\" TransformRole=\"\" />" + "\t</Steps></Select> </Templates>";
            cMapInfo = doSearch(select, template, "Select");
            if (cMapInfo != null) {
                transList.add(cMapInfo);
            }

            // ClassifierMaps
            select = "<XMLSelect search=\"ClassifierMap[ClassifierTargets/PhysicalTable[@Id='" + domainID + "']]" + "\"/>";
            template = "<Templates><ClassifierMap  Desc=\"\" Name=\"\" ><Steps> " + "<TransformationStep Name=\"\" TransformRole=\"\"/></Steps></ClassifierMap> </Templates>";
            cMapInfo = doSearch(select, template, "ClassifierMap");
            if (cMapInfo != null) {
                transList.add(cMapInfo);
            }

            // Joins:
            select = "<XMLSelect search=\"Join[ClassifierTargets/PhysicalTable[@Id='" + domainID + "']]" + "\"/>";
            template = "<Templates><Join  Desc=\"\" Name=\"\" ><Steps> " + "<TransformationStep Name=\"\" TransformRole=\"\"/> </Steps></Join> </Templates>";
            cMapInfo = doSearch(select, template, "Join");
            if (cMapInfo != null) {
                transList.add(cMapInfo);
            }
            // Each domain always gets an entry. Its list holds up to three results in the order
            // Select, ClassifierMap, Join, and a list is left out when its search failed, so a
            // list's position alone does not tell which category it is.
            trgInfo.put(domainID, transList);
        }
        return trgInfo;
    }

    /**
     * Search for objects by type and template.
     * 
     * @param select the search string
     * @param template the OMR template
     * @param objectTypeName the type name
     * @return list of objects matched by the search
     */
    private List<BrowseMetadataInterface> doSearch(String select, String template, String objectTypeName) {
        List<BrowseMetadataInterface> searchResults = null;
        // 388 is passed as-is to the OMR search flags; the value itself is not interpreted here.
        int flags = 388;

        try {
            // Perform the search.
            Filter filter = new Filter();
            filter.setExplicitSearchString("omi", select);
            filter.setOMRFlags(flags);
            filter.setOMRTemplate(template);
            filter.setType(objectTypeName);
            ServerInterface si = getServerConnection().getUserContext().getAuthServer();
            // A RemoteException or ServiceException is logged and null is returned, so callers
            // must check for null; getTrgTransforms does this and leaves that category out.
            searchResults = si.browseSearch(filter);
        } catch (RemoteException re) {
            getServerConnection().getLogger().error(re.getMessage());
        } catch (ServiceException se) {
            getServerConnection().getLogger().error(se.getMessage());
        }

        return searchResults;
    }

    public DomainTemplate getAssociatedDomainTemplate(Domain standardDomain) {
        try {
            // We need the MetadataID of the ClinicalDataStandard that
            // the standardDomain came from: (e.g. "." or an extension, null is okay.)
            String standardMetadataID = standardDomain.getBasicInfo().getSourceDataModelID().getMetadataID();

            // Get the metadataobject for it.
            ClinicalDataStandardInterface serverStandard = (ClinicalDataStandardInterface) getUtils().getSASMetadataByID(standardMetadataID);

            // Get the standard domain template's DomainIdentifier:
            String domainIdentifier = standardDomain.getBasicInfo().getDomainIdentifier();

            // Get the clinical Domain's with that ID:
            ClinicalDomainInterface domainTemplate = serverStandard.getDomainTemplate(domainIdentifier);
            // A standard that has no template for this identifier returns null without showing the
            // user any message. Errors are shown and also return null.
            if (domainTemplate == null) return null;
            // Find the CDIDomainTemplate for this LocalDomaiuiTemplate:
            DomainTemplateBasicInfo dtInfo = getDomainTemplateInfo(domainTemplate);
            return getDomainTemplate(dtInfo);
        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        return null;
    }

    public DomainTemplate getAssociatedDomainTemplate(DomainBasicInfo dbi) {
        try {
            // We need the MetadataID of the ClinicalDataStandard that
            // the standardDomain came from: (e.g. "." or an extension, null is okay.)
            String standardMetadataID = dbi.getSourceDataModelID().getMetadataID();

            // Get the metadataobject for it.
            ClinicalDataStandardInterface serverStandard = (ClinicalDataStandardInterface) getUtils().getSASMetadataByID(standardMetadataID);

            // Get the standard domain template's DomainIdentifier:
            String domainIdentifier = dbi.getDomainIdentifier();

            // Get the clinical Domain's with that ID:
            ClinicalDomainInterface domainTemplate = serverStandard.getDomainTemplate(domainIdentifier);
            // This does the same as the Domain overload but starts from the basic info directly.
            // Both overloads must be kept in step.
            if (domainTemplate == null) return null;
            // Find the CDIDomainTemplate for this LocalDomaiuiTemplate:
            DomainTemplateBasicInfo dtInfo = getDomainTemplateInfo(domainTemplate);
            return getDomainTemplate(dtInfo);
        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        return null;
    }

    protected DomainTemplateBasicInfo getDomainTemplateInfo(ClinicalDomainInterface serverDomain) {
        DomainTemplateBasicInfo basicInfo = new DomainTemplateBasicInfo();
        try {
            // The server domain is wrapped so that clinical properties and physical table
            // attributes can be read. On error the partly filled basicInfo is still returned, not
            // null.
            ClinicalDomainInterface domain = new ClinicalDomainImpl(serverDomain);
            // This reads the DomainIdentifier property; if it is absent the call that follows will
            // fail.
            ClinicalPropertyInterface clinicalIDProperty = domain.getClinicalProperty("DomainIdentifier");

            basicInfo.setDomainIdentifier(clinicalIDProperty.getValue());
            basicInfo.setTableName(domain.getTableName());
            basicInfo.setSasTableName(domain.getPhysicalTableAttributes().getSasTableName());
            basicInfo.setMemberType(domain.getPhysicalTableAttributes().getMemberType());
            basicInfo.setMetadataID(domain.getIdentifier());
            basicInfo.setName(domain.getDescription());

            basicInfo.setSourceDataModelID(getSourceDataModelInfo(domain));

        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        return basicInfo;
    }

    protected DataModelBasicInfo getSourceDataModelInfo(ClinicalDomainInterface domain) throws RemoteException, ServiceException {
        ClinicalDataStandardInterface sourceStandard = domain.getDataStandard();
        return getDataModelBasicInfo(sourceStandard);
    }

    public RepositoryInterface getRepository(String repositoryID) throws RemoteException {
        RepositoryInterface theRepository = null;
        @SuppressWarnings("rawtypes")
        List repoList = getServerConnection().getUserContext().getRepositories();
        for (Object r : repoList) {
            if (r instanceof OMIServerRepository) {
                OMIServerRepository cRepo = (OMIServerRepository) r;
                String candidateID = cRepo.getDefaultRepositoryId();
                // The repository ID seen here is the part after the first '.'. With no '.',
                // indexOf returns -1 and the whole string is kept. For example,
                // "A0000001.B1234567" is compared as "B1234567". Only the first match is returned;
                // null means no repository matched.
                int dotIndex = candidateID.indexOf('.');
                candidateID = candidateID.substring(dotIndex + 1);
                if (candidateID.equals(repositoryID)) {
                    theRepository = cRepo;
                    break;
                }
            }
        }
        return theRepository;
    }

    public Set<ClinicalComponent> getClinicalComponentsUsingDataModel(DataModelBasicInfo dmInfo) {
        Set<ClinicalComponent> returnSet = new HashSet<ClinicalComponent>();

        try {
            ClinicalDataStandardInterface std = (ClinicalDataStandardInterface) getUtils().getSASMetadataByID(dmInfo.getMetadataID());

            Job standardJob = (Job) std.getRepositoryEntity();
            @SuppressWarnings("rawtypes")
            List targets = standardJob.getSpecTargetTransformations();
            for (Object o : targets) {
                Job ccJob = (Job) o;
                String repoID = ccJob.getRepositoryID();
                RepositoryInterface theRepository = getRepository(repoID);
                // A target job whose repository is not among the user's repositories is skipped
                // quietly. The set can also be returned partly filled if an exception stops the
                // loop.
                if (theRepository != null) {
                    ClinicalComponentInterface smurtComponent = (ClinicalComponentInterface) theRepository.factoryProcess(ccJob);
                    ClinicalCompBasicInfo ccInfo = getClinicalComponentInfo(smurtComponent);
                    ClinicalComponent ccInstance = getClinicalComponent(ccInfo);
                    returnSet.add(ccInstance);
                }
            }

        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        } catch (MdException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayMetadataExceptionMessage(e, e.getMessage());
        }
        return returnSet;
    }

    /**
     * Refreshes a domain from the source, but only adds the selected properties/columns/etc.. back to the domain.
     * 
     * @param standardDomain the source domain to use as an update source
     * @param localDomain the domain to update
     * @param selectedDomains the selected domain(s); not used here
     */
    public void refreshDomain(DomainDefinitionContainer standardDomain, DomainDefinitionContainer localDomain, List<DomainDefinition> selectedDomains) {
        try {
            // get the SAS Domain Object
            PhysicalTableInterface localServerTable = (PhysicalTableInterface) getUtils().getSASMetadataByID(localDomain.getDomainDefinition().getBasicInfo().getMetadataID());
            // get the Source Data Model to find the original Standards ID.
            DataModelBasicInfo standardInfo = standardDomain.getDomainDefinition().getBasicInfo().getSourceDataModelID();
            // Get the Data Standard Object:
            ClinicalDataStandardInterface dataStandard = (ClinicalDataStandardInterface) getUtils().getSASMetadataByID(standardInfo.getMetadataID());

            List<DomainDefinitionColumn> selectedDefinitionColumns = standardDomain.getColumns();
            /*
             * We need to know if the order of columns changed or not; a selected
             * DomainBooleanProperty among the domain properties carries this.
             */
            boolean sortSelectedDomain = false;
            for (DomainDefinitionColumn curDefinitionColumn : selectedDefinitionColumns) {
                // A definition column with no children contributes nothing. The type of the first
                // child decides how all of its children are treated, so each group is assumed to
                // hold a single kind of child.
                if (curDefinitionColumn.getChildren().size() != 0) {
                    // DomainDefinitionColumns on the DomainDefinition tab are either
                    // DomainClinicalColumns (for columns) or DomainProperties (for the domain itself):
                    Object o = curDefinitionColumn.getChildren().get(0);
                    if (o instanceof DomainProperty) {
                        List<Object> selectedStandardDomainProperties = curDefinitionColumn.getChildren();
                        for (Object property : selectedStandardDomainProperties) {
                            if (property instanceof DomainBooleanProperty) {
                                // If more than one DomainBooleanProperty is present, the last one
                                // wins. Any other child is cast to DomainProperty, so every child
                                // in this group must be one or the other.
                                sortSelectedDomain = ((DomainBooleanProperty) property).getBooleanPropertyValue();
                            } else {
                                DomainProperty curSelectedStdDomainProp = (DomainProperty) property;
                                // A new ClinicalDomainImpl wrapper is built around the same local
                                // table for each property. Each property is applied to the local
                                // table by itself before the table is updated further down.
                                applyNewValueToExistingDomainProperty(new ClinicalDomainImpl(localServerTable), curSelectedStdDomainProp.getDomainProperty(), curSelectedStdDomainProp.getPropertyValue());
                            }
                        }
                    } else if (o instanceof DomainClinicalColumn) {
                        // Sync the DomainProperties on a per-column basis:
                        // Applying the selected properties from the SELECTED TEMPLATE:
                        List<Object> selectedStandardColumns = curDefinitionColumn.getChildren();
                        for (Object selectedStandardColumn : selectedStandardColumns) {
                            DomainClinicalColumn curStandardColumn = (DomainClinicalColumn) selectedStandardColumn;
                            // get a list of the ColumnProperties for this DomainColumn:
                            List<Object> standardPropData = curStandardColumn.getChildren();
                            // A null result means the local domain has no matching column. The
                            // standard column is then created locally and not updated.
                            DomainColumn localColumnObject = curStandardColumn.getCorrespondingColumn(localDomain);
                            if (localColumnObject != null) {
                                // COLUMN EXISTS IN DOMAIN: (this is an update).
                                ColumnInterface localServerColumn = (ColumnInterface) getUtils().getSASMetadataByID(localColumnObject.getMetadataID());
                                for (Object pdata : standardPropData) {
                                    DomainClinicalColumnProperty propdata = (DomainClinicalColumnProperty) pdata;
                                    DomainColumnPropertyTypes proptype = propdata.getDomainColumnProperty();
                                    String propvalue = propdata.getPropertyValue();
                                    applyNewValueToExistingColumnProperty(localServerColumn, proptype, propvalue);
                                }
                                // Each existing column is updated once, after all of its selected
                                // properties have been applied, not once per property.
                                localServerColumn.update();
                            } else {
                                // COLUMN DOES NOT EXISTS IN DOMAIN: (this is an add).
                            	refreshDomainWithNewColumn(dataStandard, curStandardColumn, localServerTable);
                            }
                        }
                    }
                }
            }
            // At this point, any new columns have been added and any changed columns have been synced.
            // We need to remove any columns that don't match.
            deleteLocalColumnsAsNeeded(localDomain, standardDomain, localServerTable);

            // Need to update this server object here or we'll possibly lose this work.
            localServerTable.update();
            if (sortSelectedDomain) {
                // If the source domain got re-sorted, then we need to re-sort the target domain:
                DomainBasicInfo localDomainInfo = getDomainInfo(localServerTable);
                DomainDefinition localDomainDef = getDomain(localDomainInfo);
                refreshDomainColumnReorder(standardDomain.getDomainDefinition(), localDomainDef);
            }

        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        } catch (MdException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayMetadataExceptionMessage(e, e.getMessage());
        }
    }

    protected void copyKeyDefinitions(DomainDefinition srcDomainDef, DomainDefinition targetDomainDef, ClinicalDomainInterface targetServerDomain) throws RemoteException, ServiceException {
        // update any keys:
        List<DomainColumn> orderedKeyColumns = srcDomainDef.getKeyColumnsInOrder();
        // An empty key list leaves the target's keys unchanged rather than clearing them. Key
        // columns the target lacks are dropped, and the order of the rest is kept.
        if (orderedKeyColumns.size() > 0) {
            List<String> keyStrings = new ArrayList<String>();
            for (DomainColumn c : orderedKeyColumns) {
                if (targetDomainDef.containsColumn(c.getName())) {
                    keyStrings.add(c.getName());
                }
            }
            targetServerDomain.setDomainPrimaryKeys(keyStrings);
            // Sets the new key and keeps the table memory cache in synch with
            // the OMI information: 
            targetServerDomain.getRepository().getServer().flush();
        }
    }

    protected void refreshDomainColumnReorder(DomainDefinition standardDomain, DomainDefinition localDomain) throws ServiceException, RemoteException, MdException {
        /*
         * Sorts the columns of the local server table into the order of the standard
         * domain's member columns (columns missing from the standard go last), then
         * updates and refreshes the server object. Called from 'refreshDomain' above.
         */
        final List<DomainColumn> standardColumnList = standardDomain.getMemberColumns();
        PhysicalTableInterface localServerDomain = (PhysicalTableInterface) getUtils().getSASMetadataByID(localDomain.getBasicInfo().getMetadataID());
        Object logical = localServerDomain.getRepositoryEntity();
        PhysicalTableImpl logicalTable = (PhysicalTableImpl) logical;
        @SuppressWarnings("unchecked")
		List<Column> localLogicalColumns = (List<Column>) logicalTable.getColumns();
        // Columns are ordered by their position in the standard domain's member list; a column the
        // standard lacks gets Integer.MAX_VALUE, so it sorts after every matched column. Two
        // unmatched columns compare as equal, and because Collections.sort is stable they keep
        // their current relative order.
        Collections.sort(localLogicalColumns, new Comparator() {
            public int compare(Object o1, Object o2) {
            	try {
                    Column col1 = (Column) o1;
                    Column col2 = (Column) o2;
                    @SuppressWarnings("rawtypes")
					Pair foundIndices = findColumnIndices(col1.getName(), col2.getName());
                    int col1Index = (Integer) foundIndices.getFirst();
                    int col2Index = (Integer) foundIndices.getSecond();
                    // Subtracting indices cannot overflow: a matched index is at least zero and at
                    // most MAX_VALUE, so the difference stays within int range. For example, 3
                    // against MAX_VALUE gives a negative result and 0 against 5 gives -5.
                    return (col1Index - col2Index);
				} catch (RemoteException e) {
	                getServerConnection().getLogger().error(e);
	                MessageUtil.displayRemoteExceptionMessage(e);
				}
            	// When the name lookup throws, the pair compares as equal, so that pair keeps its
            	// current order rather than stopping the whole sort.
            	return 0;
            }

            @SuppressWarnings("rawtypes")
			protected Pair findColumnIndices(String col1Name, String col2Name) {
                Integer col1Index = Integer.MAX_VALUE;
                Integer col2Index = Integer.MAX_VALUE;
                // The scan stops once both names are found. The else-if means that when col1Name
                // equals col2Name only col1Index is set and col2Index stays MAX_VALUE, but the
                // sort never compares a column with itself by name, so in practice this only
                // matters for duplicate column names.
                for (int i = 0; (i < standardColumnList.size()) && ((col1Index == Integer.MAX_VALUE) || (col2Index == Integer.MAX_VALUE)); i++) {
                    String nameToTest = standardColumnList.get(i).getName();
                    if (nameToTest.equals(col1Name)) {
                        col1Index = i;
                    } else if (nameToTest.equals(col2Name)) {
                        col2Index = i;
                    }
                }
                return new Pair(col1Index, col2Index);
            }
        });
        // The sorted list is the same object returned by getColumns, cast back to AssociationList,
        // so the reorder is written through the logical table. update sends it to the server and
        // refresh reloads the local copy from the server.
        logicalTable.setColumns((AssociationList) localLogicalColumns);
        localServerDomain.update();
        localServerDomain.refresh();
    }

	protected void refreshDomainWithNewColumn(ClinicalDataStandardInterface dataStandard, DomainClinicalColumn curStandardColumn, PhysicalTableInterface localServerTable) throws ServiceException, RemoteException {
		// The new column is created from the standard column's name in the local table. Its
		// attributes are copied first and its clinical properties after that.
		String standardMetadataID = curStandardColumn.getDomainColumn().getMetadataID();
		ColumnInterface standardColumn = (ColumnInterface) getUtils().getSASMetadataByID(standardMetadataID);
		String newColumnName = curStandardColumn.getDomainColumn().getName();
		ClinicalDomainColumnInterface newColumn = dataStandard.newDomainColumn(newColumnName, localServerTable);
		getUtils().copyColumn(standardColumn, newColumn);
		copyClinicalProperties(standardColumn, newColumn);
	}

    protected void deleteLocalColumnsAsNeeded(DomainDefinitionContainer localDomain, DomainDefinitionContainer standardDomain, PhysicalTableInterface localServerTable) throws ServiceException, RemoteException {
        // take the column list from the standard domain and build a mapping of it:
        Map<String, DomainColumn> standardTable = new Hashtable<String, DomainColumn>();
        for (DomainColumn standardColumn : standardDomain.getDomainDefinition().getMemberColumns()) {
            standardTable.put(standardColumn.getName(), standardColumn);
        }

        // take the local columns and build a mapping of columns to remove:
        Map<String, DomainColumn> removeTable = new Hashtable<String, DomainColumn>();
        for (DomainColumn localColumn : localDomain.getDomainDefinition().getMemberColumns()) {
            // Columns are matched by name only, so a renamed column counts as removed in the local
            // domain and as new in the standard domain.
            if (standardTable.get(localColumn.getName()) == null) {
                // not found in standard, add it to the remove table:
                removeTable.put(localColumn.getName(), localColumn);
            }
        }
        if (removeTable.size() == 0) {
            // no columns to remove form local table, done.
            return;
        }

        // Keep any column that appears as a DomainClinicalColumn of the localDomain:
        // drop those from the remove table.
        for (DomainDefinitionColumn localColumns : localDomain.getColumns()) {
            for (Object localColumn : localColumns.getChildren()) {
                if (localColumn instanceof DomainClinicalColumn) {
                    DomainColumn checked = ((DomainClinicalColumn) localColumn).getDomainColumn();
                    if (removeTable.get(checked.getName()) != null) {
                        removeTable.remove(checked.getName());
                    }
                }
            }
        }
        // iterate over the columns remaining on the removeTable and remove them from the localTable:
        for (DomainColumn column : removeTable.values()) {
            ColumnInterface serverColumn = (ColumnInterface) getUtils().getSASMetadataByID(column.getMetadataID());

            // Columns are removed from the table object here, but they are only kept on the server
            // by the localServerTable.update call in refreshDomain.
            localServerTable.removeColumn(serverColumn);
        }
    }
}
