package com.ralnoro.ptc.cdi.metadata.serverinterface;
import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DataModel;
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
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MetaDataServerInterfaceImplV2 extends MetaDataServerInterfaceBase implements IMetaDataServerInterface {

	public ClinicalCompBasicInfo getContainingClinicalComponent(PathUrl tableURL) {
		ClinicalCompBasicInfo returnInfo = null;
		try {
			MetadataInterface md = getUtils().getSASMetadataByPathUrl(tableURL);
			if (md == null) {
				return returnInfo;
			}
			if (md instanceof FolderInterface) {
				return getContainingClinicalComponent((FolderInterface) md);
			}
			// A non-folder object, such as a table, starts the search from its parent folder. A
			// null parent is handled by the folder overload, which then returns null.
			return getContainingClinicalComponent(md.getParent());
		} catch (ServiceException se) {
			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (RemoteException re) {
			getServerConnection().getLogger().error(re);
			MessageUtil.displayRemoteExceptionMessage(re);
		}
		return returnInfo;
	}

	/**
	 * Walks up the folder tree one parent at a time until a folder qualifies as a clinical
	 * component root. Returns null for a null folder, on reaching the top of the tree, or after a
	 * server error has been logged and shown.
	 */
	public ClinicalCompBasicInfo getContainingClinicalComponent(FolderInterface curFolderToEval) {
		ClinicalCompBasicInfo returnInfo = null;
		if (curFolderToEval != null) {
			try {
				// A folder is a component root when any direct child implements
				// ClinicalComponentInterface; the component info is built from that folder.
				if (isClinicalComponentRootFolder(curFolderToEval)) {
					returnInfo = getClinicalComponentInfoFromFolder(curFolderToEval);
				} else {
					FolderInterface parentFolder = curFolderToEval.getParent();
					if (parentFolder == null) {
						return returnInfo;
					}
					return getContainingClinicalComponent(parentFolder);
				}
			} catch (ServiceException se) {
				getServerConnection().getLogger().error(se);
				MessageUtil.displayServiceExceptionMessage(se);
			} catch (RemoteException re) {
				getServerConnection().getLogger().error(re);
				MessageUtil.displayRemoteExceptionMessage(re);
			}
		}
		return returnInfo;
	}

	/**
	 * Looks only at the folder's direct children and stops at the first clinical component. A
	 * server error is logged and shown, and the method then reports false, so an error and a
	 * non-root folder look the same to the caller.
	 */
	public boolean isClinicalComponentRootFolder(FolderInterface curFolderToEval) {
		boolean result = false;
		try {
			List folderChildren = curFolderToEval.getChildren();
			Iterator it = folderChildren.iterator();

			while (it.hasNext()) {

				Object curChild = it.next();
				if (curChild instanceof ClinicalComponentInterface) {
					result = true;
					break;
				}
			}

		} catch (RemoteException re) {

			getServerConnection().getLogger().error(re);
			MessageUtil.displayRemoteExceptionMessage(re);

		} catch (ServiceException se) {

			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		}

		return result;
	}

	public boolean isClinicalComponentRootFolder(PathUrl folderPath) {
		boolean result = false;
		try {
			FolderInterface fi = getUtils().getFolder(folderPath);
			result = isClinicalComponentRootFolder(fi);
		} catch (RemoteException re) {

			getServerConnection().getLogger().error(re);
			MessageUtil.displayRemoteExceptionMessage(re);

		} catch (ServiceException se) {

			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		}
		return result;
	}

	public boolean isClinicalComponentRootFolder(SimpleBrowseObject folderObject) {
		boolean isRoot = false;
		try {
			String oid = folderObject.getID();
			MetadataInterface mdi = getUtils().getSASMetadataByID(oid);
			// An ID that resolves to anything other than a folder, including null, is simply not a
			// root.
			if (mdi instanceof FolderInterface) {
				isRoot = isClinicalComponentRootFolder((FolderInterface) mdi);
			}
		} catch (ServiceException se) {
			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (RemoteException re) {
			getServerConnection().getLogger().error(re);
			MessageUtil.displayRemoteExceptionMessage(re);
		}

		return isRoot;
	}

	public boolean isClinicalComponentRootFolder(IComplexPersistableObject candidate) {
		boolean isRoot = false;
		try {
			String oid = candidate.getID();
			MetadataInterface mdi = getUtils().getSASMetadataByID(oid);
			if (mdi instanceof FolderInterface) {
				isRoot = isClinicalComponentRootFolder((FolderInterface) mdi);
			}
		} catch (ServiceException se) {
			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (RemoteException re) {
			getServerConnection().getLogger().error(re);
			MessageUtil.displayRemoteExceptionMessage(re);
		}

		return isRoot;
	}

	public boolean isClinicalComponentRootFolder(CMetadata candidate) {
		boolean isRoot = false;
		// Only this overload guards against a null argument; the others fail with a
		// NullPointerException when given null.
		if (candidate != null) {
			try {
				String oid = candidate.getId();
				MetadataInterface mdi = getUtils().getSASMetadataByID(oid);
				if (mdi instanceof FolderInterface) {
					isRoot = isClinicalComponentRootFolder((FolderInterface) mdi);
				}
			} catch (ServiceException se) {
				getServerConnection().getLogger().error(se);
				MessageUtil.displayServiceExceptionMessage(se);
			} catch (RemoteException re) {
				getServerConnection().getLogger().error(re);
				MessageUtil.displayRemoteExceptionMessage(re);
			}
		}
		return isRoot;
	}

	/**
	 * Same direct-child test as for component roots, but looking for ClinicalSubmissionInterface;
	 * errors also end in false.
	 */
	public boolean isSubmissionRootFolder(FolderInterface curFolderToEval) {
		try {
			List folderChildren = curFolderToEval.getChildren();
			Iterator it = folderChildren.iterator();

			while (it.hasNext()) {

				Object curChild = it.next();
				if (curChild instanceof ClinicalSubmissionInterface) {
					return true;
				}
			}

			return false;
		} catch (RemoteException re) {

			getServerConnection().getLogger().error(re);
			MessageUtil.displayRemoteExceptionMessage(re);

			return false;
		} catch (ServiceException se) {

			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);

			return false;
		}
	}

	/**
	 * @param folderObject an object in the repository
	 * @return a boolean value indicating if the folder is a clinical
	 *         submission root
	 */
	public boolean isSubmissionRootFolder(SimpleBrowseObject folderObject) {
		boolean isRoot = false;
		try {
			String oid = folderObject.getID();
			MetadataInterface mdi = getUtils().getSASMetadataByID(oid);
			if (mdi instanceof FolderInterface) {
				isRoot = isSubmissionRootFolder((FolderInterface) mdi);
			}
		} catch (ServiceException se) {
			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (RemoteException re) {
			getServerConnection().getLogger().error(re);
			MessageUtil.displayRemoteExceptionMessage(re);
		}
		return isRoot;
	}

	/*
	 * Domain management
	 */

	public DomainBasicInfo getDomainInfo(IComplexPersistableObject clientTable) {
		String metadataID = clientTable.getID();
		return getDomainInfo(metadataID);
	}

	public DomainBasicInfo getDomainInfo(PathUrl tablePathUrl) {
		DomainBasicInfo basicInfo = null;
		try {
			// The cast throws ClassCastException when the path names metadata that is not a
			// physical table. Null lookups return null instead of an empty info object.
			PhysicalTableInterface sasTable = (PhysicalTableInterface) getUtils().getSASMetadataByPathUrl(tablePathUrl);
			if (sasTable != null) {
				basicInfo = getDomainInfo(sasTable);
			}
		} catch (ServiceException se) {
			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (RemoteException re) {
			getServerConnection().getLogger().error(re);
			MessageUtil.displayRemoteExceptionMessage(re);
		}
		return basicInfo;
	}

	public DomainBasicInfo getDomainInfo(String tableMetadataID) {
		DomainBasicInfo basicInfo = null;
		try {
			PhysicalTableInterface sasTable = (PhysicalTableInterface) getUtils().getSASMetadataByID(tableMetadataID);
			if (sasTable != null) {
				basicInfo = getDomainInfo(sasTable);
			}
		} catch (ServiceException se) {
			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (RemoteException re) {
			getServerConnection().getLogger().error(re);
			MessageUtil.displayRemoteExceptionMessage(re);
		}
		return basicInfo;
	}

	/**
	 * Same as the public lookup, but remote failures can be logged without a message shown to the
	 * user. Service failures are always shown.
	 */
	protected DomainBasicInfo getDomainInfo(String tableMetadataID, boolean hideRemoteException) {
		DomainBasicInfo basicInfo = null;
		try {
			PhysicalTableInterface sasTable = (PhysicalTableInterface) getUtils().getSASMetadataByID(tableMetadataID);
			if (sasTable != null) {
				basicInfo = getDomainInfo(sasTable, hideRemoteException);
			}
		} catch (ServiceException se) {
			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (RemoteException re) {
			getServerConnection().getLogger().error(re);
			if (!hideRemoteException) {
				MessageUtil.displayRemoteExceptionMessage(re);
			}
		}
		return basicInfo;
	}

	/**
	 * Always returns a non-null info object. After a server error it keeps only the fields set
	 * before the failure. DomainIdentifier and IsCustom are optional; when IsCustom is missing,
	 * the custom flag keeps DomainBasicInfo's default.
	 */
	protected DomainBasicInfo getDomainInfo(PhysicalTableInterface sasTable) {
		DomainBasicInfo basicInfo = new DomainBasicInfo();
		try {
			ClinicalDomainInterface domain = new ClinicalDomainImpl(sasTable);
			ClinicalPropertyInterface clinicalIDProperty = domain.getClinicalProperty("DomainIdentifier");
			if (clinicalIDProperty != null) {
				basicInfo.setDomainIdentifier(clinicalIDProperty.getValue());
			}
			basicInfo.setTableName(sasTable.getTableName());
			basicInfo.setSasTableName(sasTable.getPhysicalTableAttributes().getSasTableName());
			basicInfo.setMemberType(sasTable.getPhysicalTableAttributes().getMemberType());
			basicInfo.setMetadataID(domain.getIdentifier());
			basicInfo.setName(domain.getDescription());
			if (domain.getParent() != null) {
				basicInfo.setParentFolder(domain.getParent().getPathUrl());
			}
			ClinicalPropertyInterface templateProp = domain.getClinicalProperty("IsCustom");
			if (templateProp != null) {
				// Boolean.parseBoolean treats any text other than a case-insensitive "true" as
				// false.
				basicInfo.setCustom(Boolean.parseBoolean(templateProp.getValue()));
			}
			basicInfo.setSourceDataModelID(getSourceDataModelInfo(domain));
		} catch (ServiceException se) {
			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (java.rmi.RemoteException re) {
			getServerConnection().getLogger().error(re);
			MessageUtil.displayRemoteExceptionMessage(re);
		}
		return basicInfo;
	}

	/**
	 * Identical to the overload above except that remote errors are shown to the user only when
	 * hideRemoteException is false.
	 */
	protected DomainBasicInfo getDomainInfo(PhysicalTableInterface sasTable, boolean hideRemoteException) {
		DomainBasicInfo basicInfo = new DomainBasicInfo();
		try {
			ClinicalDomainInterface domain = new ClinicalDomainImpl(sasTable);
			ClinicalPropertyInterface clinicalIDProperty = domain.getClinicalProperty("DomainIdentifier");
			if (clinicalIDProperty != null) {
				basicInfo.setDomainIdentifier(clinicalIDProperty.getValue());
			}
			basicInfo.setTableName(sasTable.getTableName());
			basicInfo.setSasTableName(sasTable.getPhysicalTableAttributes().getSasTableName());
			basicInfo.setMemberType(sasTable.getPhysicalTableAttributes().getMemberType());
			basicInfo.setMetadataID(domain.getIdentifier());
			basicInfo.setName(domain.getDescription());
			if (domain.getParent() != null) {
				basicInfo.setParentFolder(domain.getParent().getPathUrl());
			}
			ClinicalPropertyInterface templateProp = domain.getClinicalProperty("IsCustom");
			if (templateProp != null) {
				basicInfo.setCustom(Boolean.parseBoolean(templateProp.getValue()));
			}
			basicInfo.setSourceDataModelID(getSourceDataModelInfo(domain));
		

		} catch (ServiceException se) {
			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (java.rmi.RemoteException re) {
			getServerConnection().getLogger().error(re);
			if (!hideRemoteException) {
				MessageUtil.displayRemoteExceptionMessage(re);
			}
		}

		return basicInfo;
	}

	public DomainTemplate getDomainTemplate(DomainTemplateBasicInfo templateInfo) {
		DomainTemplate returnTemplate = null;

		try {
			// create the template from its data model
			DataModel dataModel = getDataModel(templateInfo.getSourceDataModelID());
			// The data model chosen by the template's source model ID decides which concrete
			// DomainTemplate and DomainColumn types are created below.
			returnTemplate = dataModel.createDomainTemplate();
			returnTemplate.setBasicInfo(templateInfo);

			// get the server table behind the template
			PhysicalTableInterface serverTableRaw = (PhysicalTableInterface) getUtils().getSASMetadataByID(templateInfo.getMetadataID());
			ClinicalDomainInterface serverTable = new ClinicalDomainImpl(serverTableRaw);
			// get property: classification
			ClinicalPropertyInterface clinicalClassifierPropInt = serverTable.getClinicalProperty("DomainClassification");
			// Classification, purpose, structure, archive file name and archive title are read
			// without a null check, so a template missing any of them fails here with a
			// NullPointerException that no catch below handles. Only IsSupplemental is optional.
			returnTemplate.getDomainClass().setValue(clinicalClassifierPropInt.getValue());
			// get property: purpose
			ClinicalPropertyInterface clinicalPurposePropInt = serverTable.getClinicalProperty("DomainPurpose");
			returnTemplate.getPurpose().setValue(clinicalPurposePropInt.getValue());
			// get property: structure
			ClinicalPropertyInterface clinicalStructurePropInt = serverTable.getClinicalProperty("DomainStructure");
			returnTemplate.getStructure().setValue(clinicalStructurePropInt.getValue());
			// get property: Archive File Name
			ClinicalPropertyInterface archiveNamePropInt = serverTable.getClinicalProperty("DomainArchiveFilename");
			returnTemplate.setArchiveFileName(archiveNamePropInt.getValue());
			// get property: Archive Title
			ClinicalPropertyInterface archiveTitlePropInt = serverTable.getClinicalProperty("DomainArchiveTitle");
			returnTemplate.setArchiveTitle(archiveTitlePropInt.getValue());
			// get property: supplemental
			ClinicalPropertyInterface supplementalPropInt = serverTable.getClinicalProperty("IsSupplemental");
			if (supplementalPropInt != null) {
				returnTemplate.setSupplemental(supplementalPropInt.getBooleanValue());
			}

			// copy columns
			List<ColumnInterface> serverColumns = (List<ColumnInterface>) serverTable.getColumns();
			List<ClinicalDomainColumnInterface> smurtColumns = new ArrayList<ClinicalDomainColumnInterface>(serverColumns.size());
			for (ColumnInterface curServerColumn : serverColumns) {
				smurtColumns.add(new ClinicalDomainColumnImpl(curServerColumn));
			}

			// copy column keys
			List<ColumnInterface> keys = serverTable.getDomainKeys();
			for (ClinicalDomainColumnInterface curServerColumn : smurtColumns) {
				DomainColumn curColumn = dataModel.createDomainColumn();
				// The false argument is passed the same way for templates and domains; columns are
				// built from the data model so their type matches the template's model.
				populateColumnFromServer(curColumn, curServerColumn, false);

				if (keys != null) {
					// see if this column contributes to the key
					boolean key = false;
					for (ColumnInterface kc : keys) {
						// Key membership is matched by exact, case-sensitive column name. A column
						// counts as a key if any of the domain keys has the same name.
						if (kc.getName().equals(curColumn.getName())) {
							key = true;
							break;
						}
					}
					if (key) {
						curColumn.setContributesToKey(true);
					}
				}

				returnTemplate.getMemberColumns().add(curColumn);
			}

		} catch (ServiceException se) {
			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (java.rmi.RemoteException re) {
			getServerConnection().getLogger().error(re);
			MessageUtil.displayRemoteExceptionMessage(re);
		}

		return returnTemplate;
	}

	public Domain getDomain(DomainBasicInfo domainBasicInfo) {
		Domain returnDomain = null;
		ClinicalCompBasicInfo ownerCCInfo = null;
		try {
			// create internal domain
			DataModel dataModel = getDataModel(domainBasicInfo.getSourceDataModelID());
			returnDomain = dataModel.createDomain();
			returnDomain.setBasicInfo(domainBasicInfo);

			// get the server table behind the domain
			PhysicalTableInterface serverTable = (PhysicalTableInterface) getUtils().getSASMetadataByID(domainBasicInfo.getMetadataID());
			// getSASMetadataByID can return null for an ID with no server table; returning null
			// here rather than the half-built domain lets callers tell a missing table from one
			// whose properties are incomplete.
			if (serverTable == null){
				return null;
			}
			
			// The modify date can be read only when the table is also a Metadata instance;
			// otherwise the domain keeps no last-modified date.
			if (serverTable instanceof Metadata){
				Date lastModifiedDate = ((Metadata)serverTable).getModifyDate();
				returnDomain.setMetadataLastModified(lastModifiedDate);
				
			}
			
			ClinicalDomainInterface smurtDomain = new ClinicalDomainImpl(serverTable);
			// Refresh before reading clinical properties and columns, so the values come from the
			// server's current state rather than what the wrapper held when it was built.
			smurtDomain.refresh();

			// get property: classification
			ClinicalPropertyInterface clinicalClassifierPropInt = smurtDomain.getClinicalProperty("DomainClassification");
			returnDomain.getDomainClass().setValue(clinicalClassifierPropInt.getValue());
			// get owning CC
			ownerCCInfo = getContainingClinicalComponent(serverTable.getParent());
			returnDomain.setOwningClinicalComponent(ownerCCInfo);

			// get property: purpose
			ClinicalPropertyInterface clinicalPurposePropInt = smurtDomain.getClinicalProperty("DomainPurpose");
			returnDomain.getPurpose().setValue(clinicalPurposePropInt.getValue());
			// get property: structure
			ClinicalPropertyInterface clinicalStructurePropInt = smurtDomain.getClinicalProperty("DomainStructure");
			returnDomain.getStructure().setValue(clinicalStructurePropInt.getValue());
			// get property: Archive File Name
			ClinicalPropertyInterface archPropInt = smurtDomain.getClinicalProperty("DomainArchiveFilename");
			returnDomain.setArchiveFileName(archPropInt.getValue());
			// get property: Archive Title
			ClinicalPropertyInterface archTitlePropInt = smurtDomain.getClinicalProperty("DomainArchiveTitle");
			if (archTitlePropInt != null)
				returnDomain.setArchiveTitle(archTitlePropInt.getValue());
			// get property: supplemental
			ClinicalPropertyInterface supplementalPropInt = smurtDomain.getClinicalProperty("IsSupplemental");
			if (supplementalPropInt != null) {
				returnDomain.setSupplemental(supplementalPropInt.getBooleanValue());
			}
			// get library
			SASLibrary lib = getLibrary(serverTable);
			if (lib != null) {
				returnDomain.setLibrary(lib);
			}

			//get comment
			String quickNoteText = getQuickNoteText(serverTable);
			returnDomain.setComment(quickNoteText);
			
			
			// copy columns
			List<ColumnInterface> serverColumns = (List<ColumnInterface>) smurtDomain.getColumns();
			List<ClinicalDomainColumnInterface> smurtColumns = new ArrayList<ClinicalDomainColumnInterface>(serverColumns.size());
			for (ColumnInterface curServerColumn : serverColumns) {
				smurtColumns.add(new ClinicalDomainColumnImpl(curServerColumn));
			}

			// copy column keys
			List<ColumnInterface> keys = smurtDomain.getDomainKeys();
			for (ClinicalDomainColumnInterface curServerColumn : smurtColumns) {
				DomainColumn curColumn = dataModel.createDomainColumn();
				populateColumnFromServer(curColumn, curServerColumn, false);

				if (keys != null) {
					// see if this column contributes to the key
					boolean key = false;
					for (ColumnInterface kc : keys) {
						if (kc.getName().equals(curColumn.getName())) {
							key = true;
							break;
						}
					}
					if (key) {
						curColumn.setContributesToKey(true);
					} else {
						curColumn.setContributesToKey(false);
					}
				}

				returnDomain.getMemberColumns().add(curColumn);
			}

		} catch(NullPointerException ne){
			// missing domain properties: return the domain as far as it was built
		}
		catch (ServiceException se) {
			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (java.rmi.RemoteException re) {
			getServerConnection().getLogger().error(re);
			String ownerCCName = "{none}";
			if (ownerCCInfo != null) {
				ownerCCName = ownerCCInfo.getName();
			}
			// A remote failure is reported as an invalid domain naming the owning clinical
			// component, or "{none}" when the failure came before the owner lookup finished.
			// returnDomain is already set whenever getDataModel and createDomain have succeeded.
			showDomainInvalidMessage(null, returnDomain.getBasicInfo().getDomainIdentifier(), ownerCCName, re.getMessage());
		}

		return returnDomain;
	}

	
	/**
	 * Reuses the table as the wrapper when it already is one, and otherwise wraps it in a domain.
	 * Returns null when the table has no quick note.
	 */
	protected String getQuickNoteText(PhysicalTableInterface table) throws java.rmi.RemoteException, ServiceException{
			ClinicalWrapper clinicalWrapper = null;
			if (table instanceof ClinicalWrapper){
				clinicalWrapper = (ClinicalWrapper) table;
			}
			else{
				clinicalWrapper = new ClinicalDomainImpl(table);
			}
			
			String quickNote = null;
			TextStoreInterface tsi = clinicalWrapper.getQuickNote();
			if (tsi != null){
				quickNote = tsi.getText();
			}
			return quickNote;
	}
}
