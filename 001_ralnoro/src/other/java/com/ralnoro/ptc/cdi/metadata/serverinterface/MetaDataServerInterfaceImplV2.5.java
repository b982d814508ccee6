/*
 * Turns server metadata (folders, physical tables and their columns) into the client's clinical
 * objects: domain summaries, full domains and domain templates. Entry points accept an object ID,
 * a PathUrl, a browse object or a table. They resolve it through getUtils() to a FolderInterface,
 * PhysicalTableInterface or ColumnInterface, wrap tables in ClinicalDomainImpl and columns in
 * ClinicalDomainColumnImpl, and copy their properties into DomainBasicInfo, Domain or
 * DomainTemplate objects made by the matching DataModel. Folder tests look only at a folder's
 * direct children, while getContainingClinicalComponent walks up through parent folders. Many
 * public methods catch ServiceException and RemoteException, log them, show a message through
 * MessageUtil and return null, false or a partly built object instead of throwing.
 */
package com.ralnoro.ptc.cdi.metadata.serverinterface;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainTemplate;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalSubmissionInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainColumnImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalWrapper;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.TextStoreInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Relies on inherited helpers (getUtils, getServerConnection, getDataModel,
 * getSourceDataModelInfo, populateDomainDetails, populateColumnFromServer, getLibrary,
 * showDomainInvalidMessage) for server access and for filling the model objects.
 */
public class MetaDataServerInterfaceImplV2 extends MetaDataServerInterfaceBase implements IMetaDataServerInterface {

	@Override
	public ClinicalCompBasicInfo getContainingClinicalComponent(FolderInterface folder) {
		ClinicalCompBasicInfo returnInfo = null;
		FolderInterface parentFolder;
		if (folder != null) {
			try {
				// isClinicalComponentRootFolder handles its own exceptions, so a failed child
				// lookup counts as "not a root" and the search moves on to the parent.
				if (isClinicalComponentRootFolder(folder)) {
					returnInfo = getClinicalComponentInfoFromFolder(folder);
				} else {
					parentFolder = folder.getParent();
					if (parentFolder != null) {
						returnInfo = getContainingClinicalComponent(parentFolder);
					}
				}
			} catch (ServiceException e) {
				getServerConnection().getLogger().error(e);
				MessageUtil.displayServiceExceptionMessage(e);
			} catch (RemoteException e) {
				getServerConnection().getLogger().error(e);
				MessageUtil.displayRemoteExceptionMessage(e);
			}
		}
		return returnInfo;
	}

	@Override
	public List<DomainBasicInfo> getContainedDomains(CMetadata folderCandidate) throws ServiceException, RemoteException {
		List<DomainBasicInfo> returnList = new ArrayList<DomainBasicInfo>();
		if (folderCandidate != null) {
			String oid = folderCandidate.getId();
			MetadataInterface mdi = getUtils().getSASMetadataByID(oid);
			if (mdi instanceof FolderInterface) {
				FolderInterface fi = (FolderInterface)mdi;
				List containedTables = fi.getItemsByType("PhysicalTable");
				Iterator i = containedTables.iterator();
				Object o;
				PhysicalTableInterface table;
				DomainBasicInfo dbi;
				while (i.hasNext()) {
					o = i.next();
					// Assumes every item returned for the "PhysicalTable" type implements
					// PhysicalTableInterface; any other item would raise ClassCastException.
					table = (PhysicalTableInterface) o;
					if (this.isDomain(table)) {
						dbi = this.getDomainInfo(table);
						returnList.add(dbi);
					}
				}
			}
		}
		// Sorts by domain identifier, ignoring case. Collections.sort is stable, so identifiers
		// such as "ae" and "AE" compare equal and keep the order the folder listed them in.
		Collections.sort(returnList, new Comparator<DomainBasicInfo>() {
			@Override
			public int compare(DomainBasicInfo o1, DomainBasicInfo o2) {
				return o1.getDomainIdentifier().compareToIgnoreCase(o2.getDomainIdentifier());
			}
		});
		return returnList;
	}

	/**
	 * True as soon as one direct child implements ClinicalComponentInterface; grandchildren are
	 * not checked. The folder must be non-null, because getChildren is called before any check. A
	 * RemoteException or ServiceException is logged and shown, and the result is false.
	 */
	public boolean isClinicalComponentRootFolder(FolderInterface folder) {
		boolean result = false;
		try {
			List folderChildren = folder.getChildren();
			Iterator i = folderChildren.iterator();
			Object o;
			while (i.hasNext()) {
				o = i.next();
				if (o instanceof ClinicalComponentInterface) {
					result = true;
					break;
				}
			}
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		return result;
	}

	@Override
	public boolean isClinicalComponentRootFolder(PathUrl folderPath) {
		boolean result = false;
		try {
			FolderInterface folder = getUtils().getFolder(folderPath);
			result = isClinicalComponentRootFolder(folder);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		return result;
	}

	@Override
	public boolean isClinicalComponentRootFolder(SimpleBrowseObject folderObject) {
		boolean isRoot = false;
		try {
			String oid = folderObject.getID();
			MetadataInterface mdi = getUtils().getSASMetadataByID(oid);
			if (mdi instanceof FolderInterface) {
				FolderInterface fi = (FolderInterface)mdi;
				isRoot = this.isClinicalComponentRootFolder(fi);
			}
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return isRoot;
	}

	@Override
	public boolean isClinicalComponentRootFolder(IComplexPersistableObject candidate) {
		boolean isRoot = false;
		try {
			String oid = candidate.getID();
			MetadataInterface mdi = getUtils().getSASMetadataByID(oid);
			if (mdi instanceof FolderInterface) {
				FolderInterface fi = (FolderInterface)mdi;
				isRoot = this.isClinicalComponentRootFolder(fi);
			}
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return isRoot;
	}

	@Override
	public boolean isClinicalComponentRootFolder(CMetadata candidate) {
		boolean isRoot = false;
		if (candidate != null) {
			try {
				String oid = candidate.getId();
				MetadataInterface mdi = getUtils().getSASMetadataByID(oid);
				if (mdi instanceof FolderInterface) {
					FolderInterface fi = (FolderInterface)mdi;
					isRoot = this.isClinicalComponentRootFolder(fi);
				}
			} catch (ServiceException e) {
				getServerConnection().getLogger().error(e);
				MessageUtil.displayServiceExceptionMessage(e);
			} catch (RemoteException e) {
				getServerConnection().getLogger().error(e);
				MessageUtil.displayRemoteExceptionMessage(e);
			}
		}
		return isRoot;
	}

	/**
	 * Same shape as isClinicalComponentRootFolder(FolderInterface), but it looks for a
	 * ClinicalSubmissionInterface child and returns from inside the loop at the first match.
	 */
	public boolean isSubmissionRootFolder(FolderInterface folder) {
		try {
			List folderChildren = folder.getChildren();
			Iterator i = folderChildren.iterator();
			Object o;
			while (i.hasNext()) {
				o = i.next();
				if (o instanceof ClinicalSubmissionInterface) {
					return true;
				}
			}
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		return false;
	}

	@Override
	public boolean isSubmissionRootFolder(SimpleBrowseObject folderObject) {
		boolean isRoot = false;
		try {
			String oid = folderObject.getID();
			MetadataInterface mdi = getUtils().getSASMetadataByID(oid);
			if (mdi instanceof FolderInterface) {
				FolderInterface fi = (FolderInterface)mdi;
				isRoot = this.isSubmissionRootFolder(fi);
			}
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return isRoot;
	}

	@Override
	public DomainBasicInfo getDomainInfo(IComplexPersistableObject clientTable) {
		String metadataID = clientTable.getID();
		return getDomainInfo(metadataID);
	}

	@Override
	public DomainBasicInfo getDomainInfo(PathUrl tablePathUrl) {
		DomainBasicInfo basicInfo = null;
		try {
			// The object at the path must be a physical table, because the cast is not guarded. A
			// null lookup result leaves the return value null.
			PhysicalTableInterface sasTable = (PhysicalTableInterface)getUtils().getSASMetadataByPathUrl(tablePathUrl);
			if (sasTable != null) {
				basicInfo = getDomainInfo(sasTable);
			}
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return basicInfo;
	}

	@Override
	public DomainBasicInfo getDomainInfo(String tableMetadataID) {
		DomainBasicInfo basicInfo = null;
		try {
			PhysicalTableInterface sasTable = (PhysicalTableInterface)getUtils().getSASMetadataByID(tableMetadataID);
			if (sasTable != null) {
				basicInfo = getDomainInfo(sasTable);
			}
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return basicInfo;
	}

	@Override
	public DomainBasicInfo getDomainInfo(String tableMetadataID, boolean hideRemoteException) {
		DomainBasicInfo basicInfo = null;
		try {
			PhysicalTableInterface sasTable = (PhysicalTableInterface)getUtils().getSASMetadataByID(tableMetadataID);
			if (sasTable != null) {
				basicInfo = getDomainInfo(sasTable,hideRemoteException);
			}
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			if (!hideRemoteException) {
				MessageUtil.displayRemoteExceptionMessage(e);
			}
		}
		return basicInfo;
	}

	@Override
	public DomainBasicInfo getDomainInfo(PhysicalTableInterface sasTable) {
		DomainBasicInfo basicInfo = null;
		try {
			ClinicalDomainInterface domain = new ClinicalDomainImpl(sasTable);
			basicInfo = new DomainBasicInfo(getSourceDataModelInfo(domain));
			// The domain identifier is set only when the "Identifier" clinical property exists;
			// otherwise it stays at whatever DomainBasicInfo sets by default.
			ClinicalPropertyInterface clinicalIDProperty = domain.getClinicalProperty("Identifier");
			if (clinicalIDProperty != null) {
				basicInfo.setDomainIdentifier(clinicalIDProperty.getValue());
			}
			basicInfo.setTableName(sasTable.getTableName());
			basicInfo.setSasTableName(sasTable.getPhysicalTableAttributes().getSasTableName());
			basicInfo.setMemberType(sasTable.getPhysicalTableAttributes().getMemberType());
			basicInfo.setMetadataID(domain.getIdentifier());

			// The display name comes from the domain's description, not from its table name.
			basicInfo.setName(domain.getDescription());

			FolderInterface parentFolder = domain.getParent();
			if (parentFolder != null) {
				basicInfo.setParentFolder(parentFolder.getPathUrl());
			}
			// Called even when parentFolder is null, in which case the display path is the empty
			// string.
			String parentDisplayPath = this.getDisplayPath(parentFolder);
			basicInfo.setParentFolderDisplayPath(parentDisplayPath);

			// Boolean.parseBoolean yields true only for "true" in any letter case, so a missing
			// value or any other text leaves the flag false.
			ClinicalPropertyInterface templateProp = domain.getClinicalProperty("IsCustom");
			if (templateProp != null) {
				basicInfo.setCustom(Boolean.parseBoolean(templateProp.getValue()));
			}
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return basicInfo;
	}

	/**
	 * Prefers the folder's PathUrl display path. Without a PathUrl, the path is built from folder
	 * names up to the top. For example, DM inside Study1 inside Root gives "/Root/Study1/DM",
	 * using names for every ancestor even if one of them has a PathUrl. A null folder gives "".
	 */
	protected String getDisplayPath(FolderInterface folder) throws IllegalStateException, ServiceException, RemoteException {
		String returnString = "";
		if (folder != null) {
			PathUrl pathUrl = folder.getPathUrl();
			if (pathUrl == null) {
				// no path URL: build the path from the folder names up to the root
				String name;
				while (folder != null) {
					name = folder.getName();
					returnString = "/" + name + returnString;
					folder = folder.getParent();
				}
			} else {
				returnString = pathUrl.getDisplayPath();
			}
		}
		return returnString;
	}

	/**
	 * Fills the same fields, in the same order, as getDomainInfo(PhysicalTableInterface). The
	 * difference is that the message for a RemoteException is skipped when hideRemoteException is
	 * true.
	 */
	protected DomainBasicInfo getDomainInfo(PhysicalTableInterface sasTable, boolean hideRemoteException) {
		DomainBasicInfo basicInfo = null;
		try {
			ClinicalDomainInterface domain = new ClinicalDomainImpl(sasTable);
			basicInfo = new DomainBasicInfo(getSourceDataModelInfo(domain));
			ClinicalPropertyInterface clinicalIDProperty = domain.getClinicalProperty("Identifier");
			if (clinicalIDProperty != null) {
				basicInfo.setDomainIdentifier(clinicalIDProperty.getValue());
			}
			basicInfo.setTableName(sasTable.getTableName());
			basicInfo.setSasTableName(sasTable.getPhysicalTableAttributes().getSasTableName());
			basicInfo.setMemberType(sasTable.getPhysicalTableAttributes().getMemberType());
			basicInfo.setMetadataID(domain.getIdentifier());

			basicInfo.setName(domain.getDescription());

			FolderInterface parentFolder = domain.getParent();
			if (parentFolder != null) {
				basicInfo.setParentFolder(parentFolder.getPathUrl());
			}
			String parentDisplayPath = this.getDisplayPath(parentFolder);
			basicInfo.setParentFolderDisplayPath(parentDisplayPath);

			ClinicalPropertyInterface templateProp = domain.getClinicalProperty("IsCustom");
			if (templateProp != null) {
				basicInfo.setCustom(Boolean.parseBoolean(templateProp.getValue()));
			}
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			if (!hideRemoteException) {
				MessageUtil.displayRemoteExceptionMessage(e);
			}
		}
		return basicInfo;
	}

	@Override
	public void getDomainColumnInfo(String metadataID, DomainColumn domainColumn) {
		try {
			ColumnInterface column = (ColumnInterface) getUtils().getSASMetadataByID(metadataID);
			ClinicalDomainColumnImpl cdci = new ClinicalDomainColumnImpl(column);
			populateColumnFromServer(domainColumn,cdci,true);
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	@Override
	public DomainTemplate getDomainTemplate(DomainTemplateBasicInfo templateInfo) {
		DomainTemplate returnTemplate = null;
		try {
			DataModel dataModel = getDataModel(templateInfo.getSourceDataModelID());
			returnTemplate = dataModel.createDomainTemplate();
			returnTemplate.setBasicInfo(templateInfo);
			PhysicalTableInterface serverTableRaw = (PhysicalTableInterface)getUtils().getSASMetadataByID(templateInfo.getMetadataID());
			ClinicalDomainInterface serverTable = new ClinicalDomainImpl(serverTableRaw);
			populateDomainDetails(returnTemplate,serverTable);
			List<ColumnInterface> serverColumns = serverTable.getColumns();
			// Every server column is wrapped before the loop, so the key lookup below compares
			// against already wrapped columns.
			List<ClinicalDomainColumnInterface> smurtColumns = new ArrayList<ClinicalDomainColumnInterface>(serverColumns.size());
			for (ColumnInterface curServerColumn : serverColumns) {
				smurtColumns.add(new ClinicalDomainColumnImpl(curServerColumn));
			}
			List<ColumnInterface> keys = serverTable.getDomainKeys();
			List<DomainColumn> memberColumns = returnTemplate.getMemberColumns();
			DomainColumn curColumn;
			for (ClinicalDomainColumnInterface curServerColumn : smurtColumns) {
				curColumn = dataModel.createDomainColumn();
				populateColumnFromServer(curColumn,curServerColumn,false);

				// A column is marked as a key when its name matches a key entry, and its sequence
				// number is that entry's zero-based position. For example, with keys [STUDYID,
				// USUBJID], USUBJID gets 1. If the same name appears twice among the keys, the
				// later position wins.
				if (keys != null) {
					int nkeys = keys.size();
					ColumnInterface kc;
					for (int i = 0; i < nkeys; i++) {
						kc = keys.get(i);
						// The name comparison is exact and case-sensitive.
						if (kc.getName().equals(curColumn.getName())) {
							curColumn.setContributesToKey(true);
							curColumn.setKeySequenceNumber(i);
						}
					}
				}

				memberColumns.add(curColumn);
			}
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnTemplate;
	}

	@Override
	public Domain getDomain(DomainBasicInfo domainBasicInfo) {
		Domain returnDomain = null;
		ClinicalCompBasicInfo ownerCCInfo = null;
		try {
			DataModel dataModel = getDataModel(domainBasicInfo.getSourceDataModelID());
			returnDomain = dataModel.createDomain();
			returnDomain.setBasicInfo(domainBasicInfo);
			PhysicalTableInterface serverTable = (PhysicalTableInterface) getUtils().getSASMetadataByID(domainBasicInfo.getMetadataID());
			if (serverTable == null) {
				return null;
			}

			// The modify date is copied only when the server object is also a Metadata instance;
			// otherwise it is left unset.
			if (serverTable instanceof Metadata) {
				Date lastModifiedDate = ((Metadata)serverTable).getModifyDate();
				returnDomain.setMetadataLastModified(lastModifiedDate);
			}
			ClinicalDomainInterface smurtDomain = new ClinicalDomainImpl(serverTable);
			// refresh runs before the owner lookup and before any details or columns are read from
			// the wrapper.
			smurtDomain.refresh();
			// The search for the owning component starts at the table's parent folder and walks
			// upward.
			ownerCCInfo = getContainingClinicalComponent(serverTable.getParent());
			returnDomain.setOwningClinicalComponent(ownerCCInfo);
			populateDomainDetails(returnDomain,smurtDomain);
			// The library is set only when one is found, so the domain keeps its default
			// otherwise.
			SASLibrary lib = getLibrary(serverTable);
			if (lib != null) {
				returnDomain.setLibrary(lib);
			}

			String quickNoteText = getQuickNoteText(serverTable);
			returnDomain.setComment(quickNoteText);

			List<ColumnInterface> serverColumns = smurtDomain.getColumns();
			List<ClinicalDomainColumnInterface> smurtColumns = new ArrayList<ClinicalDomainColumnInterface>(serverColumns.size());
			for (ColumnInterface curServerColumn : serverColumns) {
				smurtColumns.add(new ClinicalDomainColumnImpl(curServerColumn));
			}
			List<ColumnInterface> keys = smurtDomain.getDomainKeys();
			DomainColumn curColumn;

			for (ClinicalDomainColumnInterface curServerColumn : smurtColumns) {
				curColumn = dataModel.createDomainColumn();
				populateColumnFromServer(curColumn,curServerColumn,false);

				// Same key matching as in getDomainTemplate: the zero-based key position becomes
				// the sequence number, and a repeated key name keeps the last position.
				if (keys != null) {
					int nkeys = keys.size();
					ColumnInterface kc;
					for (int i = 0; i < nkeys; i++) {
						kc = keys.get(i);
						if (kc.getName().equals(curColumn.getName())) {
							curColumn.setContributesToKey(true);
							curColumn.setKeySequenceNumber(i);
						}
					}
				}

				returnDomain.getMemberColumns().add(curColumn);
			}
		} catch (NullPointerException ne) {
			// incomplete metadata: return whatever was built so far
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			// "{none}" is reported when the failure happened before the owning clinical component
			// was resolved.
			String ownerCCName = "{none}";
			if (ownerCCInfo != null) {
				ownerCCName = ownerCCInfo.getName();
			}
			showDomainInvalidMessage(null, returnDomain.getBasicInfo().getDomainIdentifier(), ownerCCName, e.getMessage());
		}
		return returnDomain;
	}

	/**
	 * Reuses the table as a ClinicalWrapper when it already is one; otherwise it wraps it in
	 * ClinicalDomainImpl. Returns null when there is no quick note text store.
	 */
	protected String getQuickNoteText(PhysicalTableInterface table) throws RemoteException, ServiceException {
		ClinicalWrapper clinicalWrapper = null;
		if (table instanceof ClinicalWrapper) {
			clinicalWrapper = (ClinicalWrapper)table;
		} else {
			clinicalWrapper = new ClinicalDomainImpl(table);
		}
		String quickNote = null;
		TextStoreInterface tsi = clinicalWrapper.getQuickNote();
		if (tsi != null) {
			quickNote = tsi.getText();
		}
		return quickNote;
	}

	/**
	 * Column counterpart of the table version: an existing ClinicalWrapper is reused, otherwise
	 * the column is wrapped in ClinicalDomainColumnImpl. Returns null when there is no quick note.
	 */
	protected String getQuickNoteText(ColumnInterface column) throws RemoteException, ServiceException {
		ClinicalWrapper clinicalWrapper = null;
		if (column instanceof ClinicalWrapper) {
			clinicalWrapper = (ClinicalWrapper)column;
		} else {
			clinicalWrapper = new ClinicalDomainColumnImpl(column);
		}
		String quickNote = null;
		TextStoreInterface tsi = clinicalWrapper.getQuickNote();
		if (tsi != null) {
			quickNote = tsi.getText();
		}
		return quickNote;
	}

	@Override
	public void flushServerCache() throws ServiceException, RemoteException {
		ServerConnection sc = ServerConnection.getInstance();

		ServerInterface s = sc.getUserContext().getAuthServer();
		if (s instanceof OMIServer) {
			OMIServer omis = (OMIServer)s;
			omis.flushAllCachedObjects();
		}
	}

	/**
	 * Shortcut for the three-argument getDomain with true as its last argument.
	 */
	protected Domain getDomain(String metadataID, DataModelBasicInfo dmInfo) {
		return getDomain(metadataID, dmInfo, true);
	}

}
